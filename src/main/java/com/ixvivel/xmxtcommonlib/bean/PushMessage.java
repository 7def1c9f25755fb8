/*
 * Carries one push notification: sender and receiver, module and type, read and feedback flags,
 * ids of related records and a list of goods details. It is a plain Serializable bean whose
 * accessors read and write the fields directly. toString lists every field.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMessage implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after recompiling as
     * long as field changes stay compatible; changing it makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1952069681639133049L;
    private String ID;
    private String classify;
    private String ModuleType;
    private String Type;
    private String UserID;
    /**
     * isReaded and state start at 0, reportProgress at "4" and goodsDetails at an empty list;
     * every other field starts as null.
     */
    private int isReaded = 0;
    private String PushManID;
    private String dateTime;
    private String PushManName;
    private String describe;
    private String PushOrBack;
    private String url;
    private String checkID;
    private String isNeedFeedback;
    private String DepName;
    private int state = 0; // 解析服务器端的未读消息列表用到
    private String jzqyRecordId;
    private String recordsAttachedId;
    private String reportProgress = "4"; // 本地存储默认为4，服务器端有此项
    private String projectId;

    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null until a null
     * list is set. When the message is serialized, every element must itself be Serializable or
     * writing throws NotSerializableException.
     */
    private List<GoodsDetail> goodsDetails = new ArrayList<>();


    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getJzqyRecordId() {
        return jzqyRecordId;
    }

    public void setJzqyRecordId(String jzqyRecordId) {
        this.jzqyRecordId = jzqyRecordId;
    }

    public String getRecordsAttachedId() {
        return recordsAttachedId;
    }

    public void setRecordsAttachedId(String recordsAttachedId) {
        this.recordsAttachedId = recordsAttachedId;
    }

    public String getReportProgress() {
        return reportProgress;
    }

    public void setReportProgress(String reportProgress) {
        this.reportProgress = reportProgress;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<GoodsDetail> getGoodsDetails() {
        // Returns the stored list itself, so adding to it changes this message.
        return goodsDetails;
    }

    public void setGoodsDetails(List<GoodsDetail> goodsDetails) {
        // Stores the passed list as it is, replacing the default empty one; passing null makes
        // getGoodsDetails return null.
        this.goodsDetails = goodsDetails;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String moduleType) {
        ModuleType = moduleType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPushOrBack() {
        return PushOrBack;
    }

    public void setPushOrBack(String pushOrBack) {
        PushOrBack = pushOrBack;
    }

    public String getIsNeedFeedback() {
        return isNeedFeedback;
    }

    public void setIsNeedFeedback(String isNeedFeedback) {
        this.isNeedFeedback = isNeedFeedback;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsReaded() {
        // The flag is an int starting at 0; setIsReaded stores any value without checking it.
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getUserID() {
        // UserID and PushManID are separate fields.
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getPushManID() {
        return PushManID;
    }

    public void setPushManID(String pushManID) {
        PushManID = pushManID;
    }

    public String getPushManName() {
        return PushManName;
    }

    public void setPushManName(String pushManName) {
        PushManName = pushManName;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String toString() {
        // Prints goodsDetails through the list's own toString, which shows each element with its
        // toString; null fields appear as the text null inside the quotes.
        return "PushMessage{" +
                "ID='" + ID + '\'' +
                ", classify='" + classify + '\'' +
                ", ModuleType='" + ModuleType + '\'' +
                ", Type='" + Type + '\'' +
                ", UserID='" + UserID + '\'' +
                ", isReaded=" + isReaded +
                ", PushManID='" + PushManID + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", PushManName='" + PushManName + '\'' +
                ", describe='" + describe + '\'' +
                ", PushOrBack='" + PushOrBack + '\'' +
                ", url='" + url + '\'' +
                ", checkID='" + checkID + '\'' +
                ", isNeedFeedback='" + isNeedFeedback + '\'' +
                ", DepName='" + DepName + '\'' +
                ", state=" + state +
                ", jzqyRecordId='" + jzqyRecordId + '\'' +
                ", recordsAttachedId='" + recordsAttachedId + '\'' +
                ", reportProgress='" + reportProgress + '\'' +
                ", projectId='" + projectId + '\'' +
                ", goodsDetails=" + goodsDetails +
                '}';
    }
}
