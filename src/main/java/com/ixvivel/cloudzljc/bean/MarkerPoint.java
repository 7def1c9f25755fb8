/*
 * Holds one point given by x and y coordinates, together with the id of its parent layer.
 */
package com.ixvivel.cloudzljc.bean;

public class MarkerPoint {
	private long lId;            //父层ID
	private float xDocPoint;           // x 点坐标
	private float yDocPoint;           // y 点坐标

	/**
	 * Leaves lId, xDocPoint and yDocPoint at Java's default of 0.
	 */
	public MarkerPoint() {
	}

	/**
	 * The constructor parameters x1 and y1 fill xDocPoint and yDocPoint in that order.
	 */
	public MarkerPoint(long lId, float x1, float y1) {
		super();
		this.lId = lId;
		xDocPoint = x1;
		yDocPoint = y1;
	}

	public long getlId() {
		return lId;
	}

	public void setlId(long lId) {
		this.lId = lId;
	}

	public float getxDocPoint() {
		return xDocPoint;
	}

	public void setxDocPoint(float xDocPoint) {
		this.xDocPoint = xDocPoint;
	}

	public float getyDocPoint() {
		return yDocPoint;
	}

	public void setyDocPoint(float yDocPoint) {
		this.yDocPoint = yDocPoint;
	}

	@Override
	public String toString() {
		return "MarkerPoint [lId=" + lId + ", xDocPoint=" + xDocPoint
				+ ", yDocPoint=" + yDocPoint + "]";
	}
	
}
