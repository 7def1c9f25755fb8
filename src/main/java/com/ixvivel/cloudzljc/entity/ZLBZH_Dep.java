/*
 * Holds one top-level division record with its ids, name, type, order, validity, build date and
 * project type, and the list of ZLBZH_SubDep records under it. It is Java-serializable, so any
 * sub-division list it holds is written along with it, which needs that list object itself to be
 * serializable.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;
import java.util.List;

public class ZLBZH_Dep implements Serializable {
	
	/**
	 * 安全版本号
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field, OrderNum and IsValid included, is a String, so sorting by OrderNum compares
	 * text: "10" comes before "9".
	 */
	private String ID ;
	private String StageID ;
	private String DivisionName ;
	private String TypeID ;
	private String OrderNum ;
	private String IsValid ;
	private String BuildDate ;
    private String PrjType ;
    private List<ZLBZH_SubDep> subDeps ;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getStageID() {
		return StageID;
	}
	public void setStageID(String stageID) {
		StageID = stageID;
	}
	public String getDivisionName() {
		return DivisionName;
	}
	public void setDivisionName(String divisionName) {
		DivisionName = divisionName;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getIsValid() {
		return IsValid;
	}
	public void setIsValid(String isValid) {
		IsValid = isValid;
	}
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	public String getPrjType() {
		return PrjType;
	}
	public void setPrjType(String prjType) {
		PrjType = prjType;
	}
	public List<ZLBZH_SubDep> getSubDeps() {
		return subDeps;
	}
	public void setSubDeps(List<ZLBZH_SubDep> subDeps) {
		this.subDeps = subDeps;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Prints subDeps through their own toString, which in turn prints each item, so the output
		// grows with the whole tree.
		return "ZLBZH_Dep [ID=" + ID + ", StageID=" + StageID
				+ ", DivisionName=" + DivisionName + ", TypeID=" + TypeID
				+ ", OrderNum=" + OrderNum + ", IsValid=" + IsValid
				+ ", BuildDate=" + BuildDate + ", PrjType=" + PrjType
				+ ", subDeps=" + subDeps + "]";
	}
}
