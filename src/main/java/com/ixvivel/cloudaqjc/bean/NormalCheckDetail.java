/*
 * Holds one detail row of a normal check as plain mutable fields with getters, setters and a
 * toString for logging. It points to its parent check through normalCheckId and to an item through
 * itemContentId. No value is checked anywhere, so any value, null included, is stored as given.
 */
package com.ixvivel.cloudaqjc.bean;

public class NormalCheckDetail {
    private String id;
    private String normalCheckId;
    /**
     * checkPart, itemContentId and userId start as empty strings, while id, normalCheckId and
     * fbfxName start as null, so callers reading an unset instance must handle both cases.
     */
    private String checkPart = "";
    private String itemContentId = "";
    private String userId = "";
    private String fbfxName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNormalCheckId() {
        return normalCheckId;
    }

    public void setNormalCheckId(String normalCheckId) {
        this.normalCheckId = normalCheckId;
    }

    public String getCheckPart() {
        return checkPart;
    }

    public void setCheckPart(String checkPart) {
        this.checkPart = checkPart;
    }

    public String getItemContentId() {
        return itemContentId;
    }

    public void setItemContentId(String itemContentId) {
        this.itemContentId = itemContentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFbfxName() {
        return fbfxName;
    }

    public void setFbfxName(String fbfxName) {
        this.fbfxName = fbfxName;
    }

    @Override
    public String toString() {
        return "NormalCheckDetail [id=" + id + ", normalCheckId="
                + normalCheckId + ", checkPart=" + checkPart
                + ", itemContentId=" + itemContentId + ", userId=" + userId
                + ", fbfxName=" + fbfxName + "]";
    }
}
