/*
 * Mutable record of one material's sampling and test rules, holding the material name, test items,
 * lot rule, sample count, the sampling and test standards with ids and names, type, period and
 * units. Every value is a String except type and qy_type, which are ints and read 0 until set.
 * There is no validation or derived data; fields are changed only through paired setters and
 * getters. toString prints all sixteen fields in declaration order.
 */
package com.ixvivel.mobilejzqy.bean;

/**
 * 材料依据标准表实体类
 *
 */
public class MaterialStandard {
	private String _id;//id
	private String inspection_category_id;//	试验类别关联id
	private String material_name;//	材料名称
	private String test_items;//	试验项目
	private String lot_rule;//	批量规则
	/**
	 * Held as text, so a caller must parse it before using it as a number.
	 */
	private String sample_number;//	抽样数
	private String standard_id;//	取样依据标准id
	private String standard_name;//	取样依据标准名称
	private String test_standard_id;//	试验依据标准id
	private String test_standard_name;//	试验依据标准名称
	/**
	 * Int with no range check; a record that was never set reads 0.
	 */
	private int type;//	类型
	private String test_period ;//	试验周期
	/**
	 * Text as well, so parsing is the caller's job.
	 */
	private String base_number ;//	留置基数
	private String actual_unit ;//	实际单位
	private String qy_unit ;//	取样单位
	/**
	 * Int default 0 when unset, like type above.
	 */
	private int qy_type ;//取样类型
	/**
	 * Accessors for the later fields come first and the earlier fields follow, but each getter
	 * still pairs with its setter.
	 */
	public int getQy_type() {
		return qy_type;
	}
	public void setQy_type(int qy_type) {
		this.qy_type = qy_type;
	}
	public String getBase_number() {
		return base_number;
	}
	public void setBase_number(String base_number) {
		this.base_number = base_number;
	}
	public String getActual_unit() {
		return actual_unit;
	}
	public void setActual_unit(String actual_unit) {
		this.actual_unit = actual_unit;
	}
	public String getQy_unit() {
		return qy_unit;
	}
	public void setQy_unit(String qy_unit) {
		this.qy_unit = qy_unit;
	}
	public String getTest_period() {
		return test_period;
	}
	public void setTest_period(String test_period) {
		this.test_period = test_period;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getInspection_category_id() {
		return inspection_category_id;
	}
	public void setInspection_category_id(String inspection_category_id) {
		this.inspection_category_id = inspection_category_id;
	}
	public String getMaterial_name() {
		return material_name;
	}
	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}
	public String getTest_items() {
		return test_items;
	}
	public void setTest_items(String test_items) {
		this.test_items = test_items;
	}
	public String getLot_rule() {
		return lot_rule;
	}
	public void setLot_rule(String lot_rule) {
		this.lot_rule = lot_rule;
	}
	public String getSample_number() {
		return sample_number;
	}
	public void setSample_number(String sample_number) {
		this.sample_number = sample_number;
	}
	public String getStandard_id() {
		return standard_id;
	}
	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}
	public String getStandard_name() {
		return standard_name;
	}
	public void setStandard_name(String standard_name) {
		this.standard_name = standard_name;
	}
	public String getTest_standard_id() {
		return test_standard_id;
	}
	public void setTest_standard_id(String test_standard_id) {
		this.test_standard_id = test_standard_id;
	}
	public String getTest_standard_name() {
		return test_standard_name;
	}
	public void setTest_standard_name(String test_standard_name) {
		this.test_standard_name = test_standard_name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Covers every field, so it is suitable for logging a whole record.
	 */
	@Override
	public String toString() {
		return "MaterialStandard [_id=" + _id + ", inspection_category_id="
				+ inspection_category_id + ", material_name=" + material_name
				+ ", test_items=" + test_items + ", lot_rule=" + lot_rule
				+ ", sample_number=" + sample_number + ", standard_id="
				+ standard_id + ", standard_name=" + standard_name
				+ ", test_standard_id=" + test_standard_id
				+ ", test_standard_name=" + test_standard_name + ", type="
				+ type + ", test_period=" + test_period + ", base_number="
				+ base_number + ", actual_unit=" + actual_unit + ", qy_unit="
				+ qy_unit + ", qy_type=" + qy_type + "]";
	}
	
	
}
