/*
 * Holds one detail-item record in the shape the server returns it. Every value is kept as a
 * String, including counts and row and column indexes, so anything numeric must be parsed by the
 * caller, who must also handle null or non-numeric text. The block comment lists the server keys.
 * Some keys differ from the field names (point_pic_id versus pointPicId), and this class has no
 * annotations mapping one to the other. Unlike the other record types here, it does not implement
 * Serializable.
 */
package com.ixvivel.zlys.bean;

/**
 * 描述：服务器返回的细项record格式<br>
 */

public class JypItemRecordJson {

	/**
	 * 
	 		"BlueprintID":"JypRecordjp_id",//蓝图ID
	        "itemRecordId":"JypRecordid",//细项记录ID
	        "itemId":"JypRecorditem_id",//细项ID
	        "desRequest":"JypRecorddesginReq",//设计要求
	        "checkContent":"JypRecordcheck_content",//检查深度、厚度
	        "pointXY":"JypRecordpointXY",//打点坐标，格式：10,20;30,40
	        "checkResult":"JypRecordcheckResult",//检查结果
	        "pointPass":"JypRecordpointPass",//打点合格，格式：0_1_1;1_0_1
	        "point_pic_id":"JypRecordpoint_pic_id",//打点照片id
	        "page_index":"JypRecorddrawingPath",//当前蓝图图片开始绘制到document中的页码
	        "check_begin_row":"JypRecordcheck_begin_row",//当前蓝图列宽的起始角标
	        "check_begin_col":"JypRecordcheck_begin_col",//当前蓝图行高的起始角标
	        "pass_point_num":"JypRecordpassPointNum",//验评点合格点数
	        "total_point_num":"JypRecordtotalPointNum",//验评点总点数
	        "x_radio_row_col":"JypRecordx_radio_position",//单选及数值输入框的行列，用(row,col:-1,-1)表示,不同的用；分割
	        "variable":"JypRecordvariable"//实测值
	 */
	private String BlueprintID;
	/**
	 * Record and item ids arrive as strings and are not checked for presence or format.
	 */
	private String itemRecordId;
	private String itemId;
	private String desRequest;
	private String checkContent;
	/**
	 * Coordinate pairs stay in their raw text form here; converting them into numbers happens
	 * elsewhere.
	 */
	private String pointXY;
	private String checkResult;
	private String pointPass;
	private String pointPicId;
	/**
	 * A page number held as text; parse it before using it as an index.
	 */
	private String page_index;
	/**
	 * The begin row and column are strings here, while JypItemRecord stores the same ideas as
	 * ints, so copying across needs integer parsing.
	 */
	private String check_begin_row;
	private String check_begin_col;
	/**
	 * Both counts are text. A blank or null value must be handled before converting to int, or the
	 * parse throws.
	 */
	private String pass_point_num;
	private String total_point_num;
	/**
	 * Multiple row and column pairs are packed into this one string, separated as described in the
	 * key list above.
	 */
	private String x_radio_row_col;
	private String variable;

	public String getBlueprintID() {
		return BlueprintID;
	}

	/**
	 * Assigns the capitalised field without this.; the parameter name differs in case, so there is
	 * no shadowing.
	 */
	public void setBlueprintID(String blueprintID) {
		BlueprintID = blueprintID;
	}

	public String getItemRecordId() {
		return itemRecordId;
	}

	public void setItemRecordId(String itemRecordId) {
		this.itemRecordId = itemRecordId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getDesRequest() {
		return desRequest;
	}

	public void setDesRequest(String desRequest) {
		this.desRequest = desRequest;
	}

	public String getCheckContent() {
		return checkContent;
	}

	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}

	public String getPointXY() {
		return pointXY;
	}

	public void setPointXY(String pointXY) {
		this.pointXY = pointXY;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getPointPass() {
		return pointPass;
	}

	public void setPointPass(String pointPass) {
		this.pointPass = pointPass;
	}

	public String getPointPicId() {
		return pointPicId;
	}

	public void setPointPicId(String pointPicId) {
		this.pointPicId = pointPicId;
	}

	public String getPage_index() {
		return page_index;
	}

	public void setPage_index(String page_index) {
		this.page_index = page_index;
	}

	public String getCheck_begin_row() {
		return check_begin_row;
	}

	public void setCheck_begin_row(String check_begin_row) {
		this.check_begin_row = check_begin_row;
	}

	public String getCheck_begin_col() {
		return check_begin_col;
	}

	public void setCheck_begin_col(String check_begin_col) {
		this.check_begin_col = check_begin_col;
	}

	public String getPass_point_num() {
		return pass_point_num;
	}

	public void setPass_point_num(String pass_point_num) {
		this.pass_point_num = pass_point_num;
	}

	public String getTotal_point_num() {
		return total_point_num;
	}

	public void setTotal_point_num(String total_point_num) {
		this.total_point_num = total_point_num;
	}

	public String getX_radio_row_col() {
		return x_radio_row_col;
	}

	public void setX_radio_row_col(String x_radio_row_col) {
		this.x_radio_row_col = x_radio_row_col;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	/**
	 * BlueprintID is not included in the printed text, so two records with different blueprints
	 * can log identically.
	 */
	@Override
	public String toString() {
		return "JypItemRecordJson [itemRecordId=" + itemRecordId + ", itemId="
				+ itemId + ", desRequest=" + desRequest + ", checkContent="
				+ checkContent + ", pointXY=" + pointXY + ", checkResult="
				+ checkResult + ", pointPass=" + pointPass + ", pointPicId="
				+ pointPicId + ", page_index=" + page_index
				+ ", check_begin_row=" + check_begin_row
				+ ", check_begin_col=" + check_begin_col + ", pass_point_num="
				+ pass_point_num + ", total_point_num=" + total_point_num
				+ ", x_radio_row_col=" + x_radio_row_col + ", variable="
				+ variable + "]";
	}
}
