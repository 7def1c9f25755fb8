/*
 * Holds one marker as a long id plus an x and y position as floats, with plain accessors and a
 * toString for logging.
 */
package com.ixvivel.cloudzljc.entity;

public class MarkerPoint
{
    private long lId;
    private float xDocPoint;
    private float yDocPoint;
	/**
	 * Leaves lId at 0 and both coordinates at 0.0 until the setters are called.
	 */
	public MarkerPoint() {
    }
    public MarkerPoint(long lId, float xDocPoint, float yDocPoint) {
		super();
		this.lId = lId;
		this.xDocPoint = xDocPoint;
		this.yDocPoint = yDocPoint;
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
