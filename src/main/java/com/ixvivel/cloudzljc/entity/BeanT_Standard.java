/*
 * Describes one standard with an id and text fields for its number, name, order, range, release
 * date, state and version, plus an int directory type, with no checks on any value.
 */
package com.ixvivel.cloudzljc.entity;

public class BeanT_Standard {

	private String _id;
	private String nas;
	private String serialnumber;
	private String name;
	/**
	 * Kept as a String, so comparing two values as text puts "10" before "9".
	 */
	private String ordered;
	private String type_rang;
	/**
	 * The only numeric field; it reads 0 until set.
	 */
	private int type_dir;
	private String release_date;
	private String state;
	private String version_number;
	
	
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getNas() {
		return nas;
	}
	public void setNas(String nas) {
		this.nas = nas;
	}
	@Override
	public String toString() {
		// Only the id and nas are printed, so two standards that share these two print the same.
		return "BeanT_Standard [_id=" + _id + ", nas=" + nas + "]";
	}
	public String getSerialnumber() {
		return serialnumber;
	}
	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrdered() {
		return ordered;
	}
	public void setOrdered(String ordered) {
		this.ordered = ordered;
	}
	public String getType_rang() {
		return type_rang;
	}
	public void setType_rang(String type_rang) {
		this.type_rang = type_rang;
	}
	public int getType_dir() {
		return type_dir;
	}
	public void setType_dir(int type_dir) {
		this.type_dir = type_dir;
	}
	public String getRelease_date() {
		return release_date;
	}
	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getVersion_number() {
		return version_number;
	}
	public void setVersion_number(String version_number) {
		this.version_number = version_number;
	}
	
}
