package com.ixvivel.mobiletzgl.bean;

import java.io.Serializable;

/**
 * A drawing file chosen for an inspection lot: type 1 is a picture taken or picked on the phone.
 */
public class Drawing implements Serializable {

    private String _id;
    private String name;
    private String path;
    private int type;
    private boolean select;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
