/*
 * Holds six text fields describing one follow-up entry, with plain getters and setters and a
 * toString listing them in declaration order. Nothing parses or validates: createdOn stays as
 * whatever text was set, so ordering records by it depends on that text's format, and an unset
 * field is null.
 */
package com.dortefen.wbmarketing.crm.model.bean;

public class FollowRecordBean {

    private String title;
    private String createdByName;
    private String createdOn;
    private String createdByBspId;
    /**
     * Held as text like BaseInfoBean's stageId, so the two can be compared with equals.
     */
    private String previousStageId;
    private String subject;

    public String getCreatedByBspId() {
        return createdByBspId;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getPreviousStageId() {
        return previousStageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public void setCreatedByBspId(String createdByBspId) {
        this.createdByBspId = createdByBspId;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setPreviousStageId(String previousStageId) {
        this.previousStageId = previousStageId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A null field shows up as the quoted text null, for example createdOn='null', because string
     * concatenation converts null that way.
     */
    @Override
    public String toString() {
        return "FollowRecordBean{" +
                "title='" + title + '\'' +
                ", createdByName='" + createdByName + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", createdByBspId='" + createdByBspId + '\'' +
                ", previousStageId='" + previousStageId + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }
}
