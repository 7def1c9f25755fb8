/*
 * Holds one photo row: its own id, the id of the supervision record it belongs to, the image
 * file's path and a time, with plain accessors.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * A photo of a side-station supervision record.
 */
public class PzPicture implements Serializable {

    private String id;
    private String recordId;
    private String path;
    /**
     * The time is kept as a raw long and this class fixes no unit for it.
     */
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
