/*
 * Wraps one NearByDataBean list, held by reference and null until setList runs.
 */
package com.dortefen.wbmarketing.utils.Bean;

import java.util.List;

public class NearByData {

    private List<NearByDataBean> list;

    public List<NearByDataBean> getList() {
        return list;
    }

    public void setList(List<NearByDataBean> list) {
        this.list = list;
    }

}
