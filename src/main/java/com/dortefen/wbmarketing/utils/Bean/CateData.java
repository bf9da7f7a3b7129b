/*
 * Holds one category node: an int id, a name, a depth and a list of CateList children. Each
 * CateList wraps a further list of CateData, so the two classes nest into a tree of any depth. The
 * setters store the given values and list reference as they are, with no checks.
 */
package com.dortefen.wbmarketing.utils.Bean;

import java.util.List;

public class CateData {

    private int cateid;

    private String catename;

    private int depth;

    private List<CateList> subcity;

    public int getCateid() {
        return this.cateid;
    }

    public String getCatename() {
        return this.catename;
    }

    public int getDepth() {
        return this.depth;
    }

    public List<CateList> getSubcity() {
        return this.subcity;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setSubcity(List<CateList> subcity) {
        this.subcity = subcity;
    }
}
