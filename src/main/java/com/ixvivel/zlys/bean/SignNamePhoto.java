/*
 * Holds one signature row: its id, the id of the record it signs, the image path, two int codes,
 * the signer's id and name, and a creation date. Plain getters and setters only, with no checks on
 * any value.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * A signature image of a record (sign_name_photo row): type is the signer's role.
 */
public class SignNamePhoto implements Serializable {

    private String id;
    /**
     * The record is linked by id only and no record object is held, so loading the record is left
     * to the caller.
     */
    private String recordId;
    private String path;
    private int type;
    /**
     * An int code kept beside type; this class gives no meaning to its values.
     */
    private int modeType;
    private String userId;
    private String userName;
    /**
     * The date is kept as text; it is neither parsed nor checked for format here.
     */
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
