/*
 * Category node holding its own id, parent id (pid) and name, plus a childs list that can be set
 * but has no getter in this class.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

/**
 * An inspection category (检验批类别) with its child categories.
 */
public class InspectionCategory {

    private String _id;
    /**
     * Links a child category to its parent's _id.
     */
    private String pid;
    private String name;
    /**
     * Null until setChilds is called; the material search screen gets children through a separate
     * database call instead.
     */
    private List<InspectionCategory> childs;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChilds(List<InspectionCategory> childs) {
        this.childs = childs;
    }
}
