/*
 * Wraps a list of CateData so one entry of CateData.subcity can hold the next level down.
 */
package com.dortefen.wbmarketing.utils.Bean;

import java.util.List;

public class CateList {
    List<CateData> list;

    public List<CateData> getList() {
        return list;
    }

    public void setList(List<CateData> list) {
        this.list = list;
    }
}
