/*
 * Carries the material details looked up by a materialStandardId for a randomly generated
 * inspection record. These are names, the ids of the data item, inspection method and test
 * standard, sampling settings and a material category code. Every field is read and written
 * through a matching getter and setter, with no checks or conversions. Values that look numeric,
 * such as base_number and sample_number, are kept as strings.
 */
package com.ixvivel.mobilewzys.bean;

/**
 * 询检随机生成的记录表的 字表的对应的materialStandardId 对应的物资信息
 */
public class MaterialStandard {

	/**
	 * Record id, reached through get_id and set_id, which keep the leading underscore in their
	 * names.
	 */
	private String _id;

	private String material_name;// 物资名称
	private int qy_type; //1:有抽样频率 -- base_number,actual_unit生效; 2:有单次抽检展示频率 -- qy_unit生效; 3:无抽样频率; 4:其他
	/**
	 * Kept as text, so callers must parse it before any arithmetic; a null or non-numeric value is
	 * not rejected here.
	 */
	private String base_number; //抽样频率  X根
	private String actual_unit;
	private String qy_unit;
	private String test_items;// 试验项目
	private String lot_rule;// 批量规则
	/**
	 * A count held as a string, like base_number, so it has no numeric range check.
	 */
	private String sample_number;// 留样数目
	private String test_period;// 试验周期
	/**
	 * Returns 0 when never set, and 0 is none of the codes 1 to 4 listed for qy_type.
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

	/**
	 * 资料名称id 一一对应
	 */
	private String standard_id;

	private String standard_name;// 资料名称

	/** 抽检方式id，评判抽检模板的唯一性 */
	private String inspection_category_id;

	/** 试验标准 一一对应 */
	private String test_standard_id;// 试验标准id
	private String test_standard_name;// 试验标准名称

	private int type;// 物资分类标识 0常规物资 1购进商品混凝土 2预拌砂浆 3自采商品混凝土 4钢筋 5其他物资

	/**
	 * Returns 0 when never set, so an unset object reads as category 0, 常规物资.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMaterial_name() {
		return material_name;
	}

	public void setMaterial_name(String material_name) {
		this.material_name = material_name;
	}

	/**
	 * Because this id decides whether a spot-check template is unique, two objects with the same
	 * value stand for the same inspection method.
	 */
	public String getInspection_category_id() {
		return inspection_category_id;
	}

	public void setInspection_category_id(String inspection_category_id) {
		this.inspection_category_id = inspection_category_id;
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

}
