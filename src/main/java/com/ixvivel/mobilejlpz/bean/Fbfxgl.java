/*
 * Holds one record that ties a check record to its fb, zfb and fx ids and names and to a unit
 * project id. Every field is a String that can be reached only through its getter and setter.
 * Nothing is validated or defaulted, so each field stays null until it is set. The class defines
 * no equals or hashCode, so two instances with equal fields still compare by identity.
 */
package com.ixvivel.mobilejlpz.bean;

public class Fbfxgl {
    private String _id;//RecordId
    private String fb_id;//检查记录的分部工程ID
    private String fx_id;//检查记录的分项工程ID

    public String getCheckrecord_id() {
        return checkrecord_id;
    }

    public void setCheckrecord_id(String checkrecord_id) {
        this.checkrecord_id = checkrecord_id;
    }

    private String checkrecord_id;

    public String getZfb_id() {
        return zfb_id;
    }

    public void setZfb_id(String zfb_id) {
        this.zfb_id = zfb_id;
    }

    public String getZfb_name() {
        return zfb_name;
    }

    public void setZfb_name(String zfb_name) {
        this.zfb_name = zfb_name;
    }

    private String zfb_id;

    public String getUnitProjectId() {
        return unitProjectId;
    }

    public void setUnitProjectId(String unitProjectId) {
        this.unitProjectId = unitProjectId;
    }

    /**
     * These names pair with fb_id, fx_id and zfb_id, but nothing keeps an id and its name
     * consistent: each one is set on its own, so one can change without the other.
     */
    private String zfb_name;//所属子分部工程
    private String fb_name;//所属分部工程
    private String fx_name;//所属分项工程
    private String unitProjectId;//所属单位工程

    public String getFb_name() {
        return fb_name;
    }

    public void setFb_name(String fb_name) {
        this.fb_name = fb_name;
    }

    public String getFx_name() {
        return fx_name;
    }

    public void setFx_name(String fx_name) {
        this.fx_name = fx_name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getFx_id() {
        return fx_id;
    }

    public void setFx_id(String fx_id) {
        this.fx_id = fx_id;
    }
}
