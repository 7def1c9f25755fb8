/*
 * Serializable word-library node, so a whole top-level word with its children can travel in an
 * Intent or Bundle extra; each child in list is itself a YbprojectCiKu and is serialized with its
 * parent.
 */
package com.ixvivel.mobilejzqy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A word of the material-type word library (jzqy.db YbprojectCiKu); top-level words (p_id "0") hold their children.
 */
public class YbprojectCiKu implements Serializable {

    private String id;
    /**
     * Links a child to its parent's id.
     */
    private String p_id;
    private String ybproname;
    /**
     * A per-object flag: setting it on a parent leaves the flags of the words in its list
     * unchanged.
     */
    private boolean ischecked;
    /**
     * Null until set; only top-level words are expected to fill it.
     */
    private List<YbprojectCiKu> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getYbproname() {
        return ybproname;
    }

    public void setYbproname(String ybproname) {
        this.ybproname = ybproname;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public List<YbprojectCiKu> getList() {
        return list;
    }

    public void setList(List<YbprojectCiKu> list) {
        this.list = list;
    }
}
