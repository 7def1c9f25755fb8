/*
 * Holds four String values for one check row (name, situation, point and status), each behind a
 * plain getter and setter and null until set.
 */
package com.ixvivel.cloudaqjc.bean;

public class CheckItemBean {

	private String checkName;
	private String checkSituation;
	private String point;
	private String status;

	public String getCheckName() {
		return checkName;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getCheckSituation() {
		return checkSituation;
	}

	public void setCheckSituation(String checkSituation) {
		this.checkSituation = checkSituation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
