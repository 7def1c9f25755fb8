/*
 * Stores one detail item's locally saved check result. It links a position id and an item id to
 * layout coordinates, marked point data, pass and total point counts, and recheck details such as
 * person, times and flags. Every member is a plain getter or setter with no conversion or
 * validation. Flags, times and point data are kept as unparsed strings. toString lists the fields
 * except point_pass and point_pic_id.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * 
 * 描述：单个细项记录<br>
 */
public class JypItemRecord implements Serializable {
	/**
	 * Fixed so serialized records keep loading after the class changes; changing it breaks reading
	 * instances serialized earlier.
	 */
	private static final long serialVersionUID = 455325299583228363L;

	/**
	 * 
	 * 描述：本地数据库字段<br>
	 */
	private String id;
	private String jypPosition_id;
	private String item_id;
	/**
	 * Primitive, so a record whose index was never set reads 0.
	 */
	private int radioIndex;
	/**
	 * Kept as raw text; nothing in this class splits or validates it.
	 */
	private String x_radio_position;
	/**
	 * The accessors use the same spelling as this field (getDesginReq/setDesginReq), so renaming
	 * the field means renaming them too.
	 */
	private String desginReq;
	private String check_content;
	/**
	 * The coordinate string is stored unparsed; callers must split it themselves.
	 */
	private String pointXY;
	private String variable;

	/**
	 * The accessor appears before the field it reads; field declaration order does not matter in
	 * Java.
	 */
	public String getPoint_pic_id() {
		return point_pic_id;
	}

	public void setPoint_pic_id(String point_pic_id) {
		this.point_pic_id = point_pic_id;
	}

	/**
	 * check_begin_row and check_begin_col are primitives, so they default to 0 when never set.
	 */
	private int check_begin_row;
	private int check_begin_col;
	private int pass;
	/**
	 * Recheck state, times, the finish marker and the red flag are all stored as strings;
	 * comparisons and parsing are up to callers.
	 */
	private String recheck;
	private int pageIndex;
	private String person;
	private String personID;
	private String recheckTime;
	private String isFinish;
	private String redFlag;
	private String latestRecheckTime;
	private String drawingPath;
	private int variableRow;
	private int variableCol;
	/**
	 * passPointNum and totalPointNum are set independently. Nothing here keeps passPointNum at or
	 * below totalPointNum, or derives either from point_pass.
	 */
	private int passPointNum;
	private int totalPointNum;
	/**
	 * Per-point pass data kept as a single string. It is not reflected in passPointNum or
	 * totalPointNum automatically.
	 */
	private String point_pass;
	private String point_pic_id;

	public String getPoint_pass() {
		return point_pass;
	}

	public void setPoint_pass(String point_pass) {
		this.point_pass = point_pass;
	}

	public int getPassPointNum() {
		return passPointNum;
	}

	public void setPassPointNum(int passPointNum) {
		this.passPointNum = passPointNum;
	}

	public int getTotalPointNum() {
		return totalPointNum;
	}

	public void setTotalPointNum(int totalPointNum) {
		this.totalPointNum = totalPointNum;
	}

	public int getVariableRow() {
		return variableRow;
	}

	public void setVariableRow(int variableRow) {
		this.variableRow = variableRow;
	}

	public int getVariableCol() {
		return variableCol;
	}

	public void setVariableCol(int variableCol) {
		this.variableCol = variableCol;
	}

	public String getDrawingPath() {
		return drawingPath;
	}

	public void setDrawingPath(String drawingPath) {
		this.drawingPath = drawingPath;
	}

	public String getPointXY() {
		return pointXY;
	}

	public void setPointXY(String pointXY) {
		this.pointXY = pointXY;
	}

	public String getDesginReq() {
		return desginReq;
	}

	public void setDesginReq(String desginReq) {
		this.desginReq = desginReq;
	}

	public String getLatestRecheckTime() {
		return latestRecheckTime;
	}

	public void setLatestRecheckTime(String latestRecheckTime) {
		this.latestRecheckTime = latestRecheckTime;
	}

	public String getRecheckTime() {
		return recheckTime;
	}

	public void setRecheckTime(String recheckTime) {
		this.recheckTime = recheckTime;
	}

	public String getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}

	public String getRedFlag() {
		return redFlag;
	}

	public void setRedFlag(String redFlag) {
		this.redFlag = redFlag;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getRecheck() {
		return recheck;
	}

	public void setRecheck(String recheck) {
		this.recheck = recheck;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPass() {
		return pass;
	}

	public void setPass(int pass) {
		this.pass = pass;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJypPosition_id() {
		return jypPosition_id;
	}

	public void setJypPosition_id(String jypPosition_id) {
		this.jypPosition_id = jypPosition_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public int getRadioIndex() {
		return radioIndex;
	}

	public void setRadioIndex(int radioIndex) {
		this.radioIndex = radioIndex;
	}

	public String getX_radio_position() {
		return x_radio_position;
	}

	public void setX_radio_position(String x_radio_position) {
		this.x_radio_position = x_radio_position;
	}

	public String getCheck_content() {
		return check_content;
	}

	public void setCheck_content(String check_content) {
		this.check_content = check_content;
	}

	public int getCheck_begin_row() {
		return check_begin_row;
	}

	public void setCheck_begin_row(int check_begin_row) {
		this.check_begin_row = check_begin_row;
	}

	public int getCheck_begin_col() {
		return check_begin_col;
	}

	public void setCheck_begin_col(int check_begin_col) {
		this.check_begin_col = check_begin_col;
	}

	/**
	 * The output leaves out point_pass and point_pic_id, so those two values do not appear when a
	 * record is logged.
	 */
	@Override
	public String toString() {
		return "JypItemRecord [id=" + id + ", jypPosition_id=" + jypPosition_id
				+ ", item_id=" + item_id + ", radioIndex=" + radioIndex
				+ ", x_radio_position=" + x_radio_position + ", desginReq="
				+ desginReq + ", check_content=" + check_content
				+ ", pointXY=" + pointXY + ", variable=" + variable
				+ ", check_begin_row=" + check_begin_row
				+ ", check_begin_col=" + check_begin_col + ", pass=" + pass
				+ ", recheck=" + recheck + ", pageIndex=" + pageIndex
				+ ", person=" + person + ", personID=" + personID
				+ ", recheckTime=" + recheckTime + ", isFinish=" + isFinish
				+ ", redFlag=" + redFlag + ", latestRecheckTime="
				+ latestRecheckTime + ", drawingPath=" + drawingPath
				+ ", variableRow=" + variableRow + ", variableCol="
				+ variableCol + ", passPointNum=" + passPointNum
				+ ", totalPointNum=" + totalPointNum + "]";
	}
}
