/*
 * Plain serializable holder with one getter and setter pair per field and no logic. Because it is
 * Serializable, instances can travel in bundles and intent extras.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * A unit drawing listed by /API/YS/getDrawingInfo: its server URL, the local file it is saved to and whether it is downloaded (state 1).
 */
public class BluePrint implements Serializable {

    private String id;
    private String name;
    private String netUrl;
    /**
     * The local file location, kept beside netUrl so both the remote and the local copy are known
     * per drawing.
     */
    private String savePath;
    private String singleID;
    private String userID;
    /**
     * A new instance starts at 0, not at the downloaded value, until setState is called.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSingleID() {
        return singleID;
    }

    public void setSingleID(String singleID) {
        this.singleID = singleID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
