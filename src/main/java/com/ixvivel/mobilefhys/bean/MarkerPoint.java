/*
 * Marker point stored in table sgjl_concretecuring_temp_markerpoint that records ambient and
 * measured temperatures as strings, plus a hole number identifying the point.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Table;

@Table(name = "sgjl_concretecuring_temp_markerpoint")
public class MarkerPoint extends BaseMarkerPoint {
	private static final long serialVersionUID = 1L;
	/**
	 * Temperatures are kept as strings, so no numeric range or unit is enforced here.
	 */
	private String atmosphericTemp;
    private String checkTemp;//检测温度
    /**
     * Unique per hole, used to tell points apart on screens showing several points.
     */
    private String hole_no;//每个洞对应一个唯一编号，用于多个检测点界面的标识

    public String getAtmosphericTemp() {
		return atmosphericTemp;
	}
	public void setAtmosphericTemp(String atmosphericTemp) {
		this.atmosphericTemp = atmosphericTemp;
	}
	public String getCheckTemp() {
		return checkTemp;
	}
	public void setCheckTemp(String checkTemp) {
		this.checkTemp = checkTemp;
	}

	public String getHoleNo() {
		return hole_no;
	}

	public void setHoleNo(String holeNo) {
		this.hole_no = holeNo;
	}
	
	public MarkerPoint() {
	}
	
	/**
	 * Sets coordinates only; the hole number and temperatures start null.
	 */
	public MarkerPoint(float xDocPoint, float yDocPoint) {
		this.point_x = xDocPoint;
		this.point_y = yDocPoint;
	}
	@Override
	public String getShowData() {
		return checkTemp == null ? "" : checkTemp;
	}
	  
}
