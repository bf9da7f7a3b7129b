/*
 * Holds six string fields, including an address, title, content and version, each stored and
 * returned unchanged through plain accessors.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class VersionDataBean {

    private String address;
    private String content;
    /**
     * Kept as a String, not a boolean, so callers must interpret the text themselves, and it is
     * null when never set.
     */
    private String isForcedToUpdate;
    private String title;
    /**
     * Also a String, and nothing here parses it into a yes or no value.
     */
    private String usehttps;
    private String version;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getIsForcedToUpdate() {
        return isForcedToUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getUsehttps() {
        return usehttps;
    }

    public String getVersion() {
        return version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsForcedToUpdate(String isForcedToUpdate) {
        this.isForcedToUpdate = isForcedToUpdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsehttps(String usehttps) {
        this.usehttps = usehttps;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
