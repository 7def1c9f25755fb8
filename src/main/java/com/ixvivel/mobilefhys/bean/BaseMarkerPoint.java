/*
 * Abstract base for points placed on a document, holding x/y position, a creation time and a pid
 * on top of the record fields inherited from BaseRecord. Each concrete subclass maps to its own
 * table and decides through getShowData what text the point displays.
 */
package com.ixvivel.mobilefhys.bean;

public abstract class BaseMarkerPoint extends BaseRecord{
	private static final long serialVersionUID = 1L;
	private String create_time;
	
	protected String pid;

	public String getCreateTime() {
		return create_time;
	}
	public void setCreateTime(String holdDate) {
		this.create_time = holdDate;
	}
	/**
	 * Alias over BaseRecord.ID, so get_id and getPid read different fields.
	 */
	public String get_id() {
		return ID;
	}
	public void set_id(String _id) {
		this.ID = _id;
	}

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}

	/** 点在文档中的横坐标 */
	protected float point_x;
	/** 点在文档中的纵坐标 */
	protected float point_y;
	
	public BaseMarkerPoint() {
	}
	public BaseMarkerPoint(long lId, float xDocPoint,float yDocPoint) {
		this.point_x = xDocPoint;
		this.point_y = yDocPoint;
	}
	/**
	 * Getter and setter names follow the xDocPoint/yDocPoint spelling while the stored fields are
	 * point_x and point_y.
	 */
	public float getxDocPoint() {
		return point_x;
	}
	public void setxDocPoint(float xDocPoint) {
		this.point_x = xDocPoint;
	}
	public float getyDocPoint() {
		return point_y;
	}
	public void setyDocPoint(float yDocPoint) {
		this.point_y = yDocPoint;
	}
	
	/**
	 * FhysMarkerPoint and MarkerPoint both return an empty string rather than null when their
	 * source field is unset.
	 */
	public abstract String getShowData();
	
}
