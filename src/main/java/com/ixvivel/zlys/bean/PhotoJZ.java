/*
 * Holds a photo row: _id, a check-records id, a type code, a file path and an int sampling
 * frequency. It has only plain accessors and no toString override, so printing an instance gives
 * Object's default class-and-hash text. The int fields read 0 until set.
 */
package com.ixvivel.zlys.bean;

/**
 * 描述：照片<br>
 */
public class PhotoJZ {
    private String _id;
    private String checkrecords_id;
    private int photo_type;
    private String path;
    private int samplingfrequency;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCheckrecords_id() {
        return checkrecords_id;
    }

    public void setCheckrecords_id(String checkrecords_id) {
        this.checkrecords_id = checkrecords_id;
    }

    public int getPhoto_type() {
        return photo_type;
    }

    public void setPhoto_type(int photo_type) {
        this.photo_type = photo_type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSamplingfrequency() {
        return samplingfrequency;
    }

    public void setSamplingfrequency(int samplingfrequency) {
        this.samplingfrequency = samplingfrequency;
    }


}
