/*
 * Serializable link record carrying fb, zfb and fx ids with their names, plus unitProjectId,
 * checkrecord_id, tag_part and use_position_id. UsePositionAdapter groups these records by
 * use_position_id to decide which positions show as related and which entries to delete with a
 * position. Fields are private and reached only through setters and getters.
 */
package com.ixvivel.mobilejzqy.bean;

import java.io.Serializable;

public class Fbfxgl implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long	serialVersionUID	= -5834394918227120250L;
	private String _id;
	private String fb_id;    //分部id
	private String zfb_id;    //子分部id
	private String fx_id;    //分项id
	private String fb_name;    //分部名称
	private String zfb_name;    //子分部名称
	private String fx_name;    //分项名称
	private String unitProjectId;    //部位id
	private String checkrecord_id;    //抽样单id
	private String tag_part;	//标记部位
	/**
	 * UsePositionAdapter calls equals on this value for every entry while binding rows, so it must
	 * not be null there.
	 */
	private String use_position_id;

	public String getUse_position_id() {
		return use_position_id;
	}
	public void setUse_position_id(String use_position_id) {
		this.use_position_id = use_position_id;
	}
	public String getTag_part() {
		return tag_part;
	}
	public void setTag_part(String tag_part) {
		this.tag_part = tag_part;
	}
	public String getCheckrecord_id() {
		return checkrecord_id;
	}
	public void setCheckrecord_id(String checkrecord_id) {
		this.checkrecord_id = checkrecord_id;
	}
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
	public String getUnitProjectId() {
		return unitProjectId;
	}
	public void setUnitProjectId(String unitProjectId) {
		this.unitProjectId = unitProjectId;
	}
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
	
	
	/**
	 * Prints the fields from _id through checkrecord_id.
	 */
	@Override
	public String toString() {
		return "Fbfxgl [_id=" + _id + ", fb_id=" + fb_id + ", zfb_id=" + zfb_id
				+ ", fx_id=" + fx_id + ", fb_name=" + fb_name + ", zfb_name="
				+ zfb_name + ", fx_name=" + fx_name + ", unitProjectId="
				+ unitProjectId + ", checkrecord_id=" + checkrecord_id + "]";
	}
	
}
