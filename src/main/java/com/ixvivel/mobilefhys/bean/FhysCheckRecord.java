/*
 * Holds one check item's definition and its filled-in result as a database row. The ORM
 * annotations tie it to a parent CheckItemInfo and to a list of marker points. The remaining
 * fields are plain get/set pairs. The marker list is read through getMarkerPoints under the base
 * point type and can be reset with initList.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Finder;
import com.ixvivel.commonlib.db.annotation.Foreign;
import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;
import com.ixvivel.commonlib.model.ModelBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One check item of a household's first check (fhys_check_record): type 1 观感质量, 2 实测实量,
 * 3 功能项目; result 0 not filled, 1 pass, 2 fail. path holds the photo list as JSON.
 */
@Table(name = "fhys_check_record")
public class FhysCheckRecord extends ModelBase implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String _id;
	private String name;
	private String checkTypeId;
	private String checkTypeName;
	private int type;
	private int isMustCheck;
	private String allowable_deviation;
	/**
	 * Starts at 0, not filled, until a result is set.
	 */
	private int result = 0;
	private String path;
	private String voucher;
	private String currentId;
	private double Max;
	private double Min;
	/** 1 a measured number, 2 pass/fail. */
	private int isNumber;
	/**
	 * Declares that the parentId column refers to CheckItemInfo's _id.
	 */
	@Foreign(column = "parentId", foreign = "_id")
	public CheckItemInfo parent;
	/**
	 * Declares that the marker point rows for this record are those whose pid equals this record's
	 * _id. The field starts as an empty list rather than null.
	 */
	@Finder(targetColumn = "pid", valueColumn = "_id")
	public List<FhysMarkerPoint> List = new ArrayList<FhysMarkerPoint>();

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCheckTypeId() {
		return checkTypeId;
	}

	public void setCheckTypeId(String checkTypeId) {
		this.checkTypeId = checkTypeId;
	}

	public String getCheckTypeName() {
		return checkTypeName;
	}

	public void setCheckTypeName(String checkTypeName) {
		this.checkTypeName = checkTypeName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsMustCheck() {
		return isMustCheck;
	}

	public void setIsMustCheck(int isMustCheck) {
		this.isMustCheck = isMustCheck;
	}

	public String getAllowable_deviation() {
		return allowable_deviation;
	}

	public void setAllowable_deviation(String allowable_deviation) {
		this.allowable_deviation = allowable_deviation;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public String getCurrentId() {
		return currentId;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public double getMax() {
		return Max;
	}

	public void setMax(double max) {
		Max = max;
	}

	public double getMin() {
		return Min;
	}

	public void setMin(double min) {
		Min = min;
	}

	public int getisNumber() {
		return isNumber;
	}

	public void setisNumber(int isNumber) {
		this.isNumber = isNumber;
	}

	/**
	 * Returns the field itself with a wildcard type, so callers can read points through it but
	 * cannot add to it.
	 */
	public List<? extends BaseMarkerPoint> getMarkerPoints() {
		return List;
	}

	/**
	 * Replaces the list with a new empty one, and points held before are no longer reachable from
	 * this record.
	 */
	public void initList() {
		List = new ArrayList<FhysMarkerPoint>();
	}
}
