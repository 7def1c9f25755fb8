/*
 * Holds one marker on a drawing: an int shape id and its x and y positions as floats in document
 * coordinates.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 图纸上的标记点（图形 id 与图纸坐标）
 */
public class MarkerPoint {
	private int lId;
	private float xDocPoint;
	private float yDocPoint;

	public int getlId() {
		return lId;
	}

	public void setlId(int lId) {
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
}
