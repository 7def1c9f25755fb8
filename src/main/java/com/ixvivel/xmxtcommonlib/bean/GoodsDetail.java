/*
 * Serializable holder for one line of a goods list. It holds the name, specification, quantities,
 * maker, quality document and test details, plus several int flags and a selection mark.
 * Quantities are kept as strings, so callers must do any parsing or arithmetic. No field is
 * checked or defaulted here beyond Java's defaults.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * 物资明细
 */
public class GoodsDetail implements Serializable {
	private String id;
	private String goods_id;
	private String goods_List_id;
	private String good_name;
	private String specifications;
	/**
	 * The quantity and the planned quantity are text; numberUnit holds the unit separately.
	 */
	private String number;
	private String numberUnit;
	private String plannumber;
	private String produce_factory;
	private String factoryNum;
	private String quality_file_number;
	/**
	 * The quality file is kept in three forms: a number, a local path and a URL. Each is set on
	 * its own.
	 */
	private String quality_file_path;
	private String quality_file_url;
	private String test_period;
	private String jzMan;
	private String qyMan;
	private String remark;
	/**
	 * isQualified, isRetest and isJz are int flags with no range check; the code that fills them
	 * decides their meaning.
	 */
	private int isQualified;
	private int isRetest;
	private int isJz;
	/**
	 * A boolean selection mark, separate from the int isJz flag; it is false on a new object.
	 */
	private boolean jzSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_List_id() {
		return goods_List_id;
	}

	public void setGoods_List_id(String goods_List_id) {
		this.goods_List_id = goods_List_id;
	}

	public String getGood_name() {
		return good_name;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumberUnit() {
		return numberUnit;
	}

	public void setNumberUnit(String numberUnit) {
		this.numberUnit = numberUnit;
	}

	public String getPlannumber() {
		return plannumber;
	}

	public void setPlannumber(String plannumber) {
		this.plannumber = plannumber;
	}

	public String getProduce_factory() {
		return produce_factory;
	}

	public void setProduce_factory(String produce_factory) {
		this.produce_factory = produce_factory;
	}

	public String getFactoryNum() {
		return factoryNum;
	}

	public void setFactoryNum(String factoryNum) {
		this.factoryNum = factoryNum;
	}

	public String getQuality_file_number() {
		return quality_file_number;
	}

	public void setQuality_file_number(String quality_file_number) {
		this.quality_file_number = quality_file_number;
	}

	public String getQuality_file_path() {
		return quality_file_path;
	}

	public void setQuality_file_path(String quality_file_path) {
		this.quality_file_path = quality_file_path;
	}

	public String getQuality_file_url() {
		return quality_file_url;
	}

	public void setQuality_file_url(String quality_file_url) {
		this.quality_file_url = quality_file_url;
	}

	public String getTest_period() {
		return test_period;
	}

	public void setTest_period(String test_period) {
		this.test_period = test_period;
	}

	public String getJzMan() {
		return jzMan;
	}

	public void setJzMan(String jzMan) {
		this.jzMan = jzMan;
	}

	public String getQyMan() {
		return qyMan;
	}

	public void setQyMan(String qyMan) {
		this.qyMan = qyMan;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsQualified() {
		return isQualified;
	}

	public void setIsQualified(int isQualified) {
		this.isQualified = isQualified;
	}

	public int getIsRetest() {
		return isRetest;
	}

	public void setIsRetest(int isRetest) {
		this.isRetest = isRetest;
	}

	public int getIsJz() {
		return isJz;
	}

	public void setIsJz(int isJz) {
		this.isJz = isJz;
	}

	public boolean isJzSelected() {
		return jzSelected;
	}

	public void setJzSelected(boolean jzSelected) {
		this.jzSelected = jzSelected;
	}
}
