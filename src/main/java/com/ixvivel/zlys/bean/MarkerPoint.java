/*
 * Holds one marker: a long id plus x and y float coordinates. The no-argument constructor leaves
 * all three at zero, and the three-argument constructor sets them at once.
 */
package com.ixvivel.zlys.bean;

public class MarkerPoint {
	private long lId; //标注id，在JypItemRecord中标注记录的标注id
	private float xDocPoint;
	private float yDocPoint;
	
	public MarkerPoint() {
		
	}
	
	public MarkerPoint(long lId, float xDocPoint, float yDocPoint) {
		// Only calls Object's constructor, so it has no effect beyond the assignments below.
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
		return "MarkerPoint [lId=" + lId + ", xDocPoint=" + xDocPoint + ", yDocPoint=" + yDocPoint + "]";
	}
	
	
}
