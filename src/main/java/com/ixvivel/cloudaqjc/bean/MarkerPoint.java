/*
 * Holds one marked point on a scanned drawing: a long id plus x and y as floats in the drawing's
 * own coordinates. These can be set all at once through the constructor or one at a time through
 * setters.
 */
package com.ixvivel.cloudaqjc.bean;

public class MarkerPoint {
    private long lId;
    private float xDocPoint;   // 扫描文档图上的x坐标
    private float yDocPoint;   // 扫描文档图上的y坐标
    
    /**
     * Leaves the id and both coordinates at 0 until the setters are called.
     */
    public MarkerPoint() {
    }

    /**
     * 构造点对象
     *
     * @param lId
     * @param xDocPoint
     * @param yDocPoint
     */
    public MarkerPoint(long lId, float xDocPoint, float yDocPoint) {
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
