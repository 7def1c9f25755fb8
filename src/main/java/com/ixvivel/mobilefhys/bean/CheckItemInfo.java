/*
 * Stored check-result row in table fhys_CheckResult, linking a user, project and single to a
 * floor, unit and drawing, with check and recheck results plus the records loaded under it.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Finder;
import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;
import com.ixvivel.commonlib.db.annotation.Transient;
import com.ixvivel.commonlib.model.ModelBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "fhys_CheckResult")
public class CheckItemInfo extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Id
	public String _id;
	/**
	 * String fields default to "" so a fresh row has no null text, though project_id, isCheck's
	 * siblings _id and recheckResult keep Java defaults.
	 */
	public String pid = "";
	public String user_id = "";
	public String project_id;
	public String checkTypeId = "";
	public int isSave = 0;
	public int checkResult = 0;
	public String single_id = "";
	public String title = "";
	public String floor_name = "";
	public String unit_name = "";
	public String floor_id = "";
	public String drawing_path = "";
	public int upload = 0;
	public String time = "";
	/**
	 * Marked transient to the database layer, so the isCheck selection flag is not a column.
	 */
	@Transient
	public Boolean isCheck = false;
	/**
	 * The annotation links this row's _id to the parentId column of FhysCheckRecord rows.
	 */
	@Finder(valueColumn="_id",targetColumn="parentId")
	public List<FhysCheckRecord> List = new ArrayList<FhysCheckRecord>();

	public int recheckResult;
	/**
	 * Returns the same list object as the List field, typed with a wildcard so callers can read
	 * but not add elements.
	 */
	public List<? extends FhysCheckRecord> getCheckRecords() {
		return List;
	}

	@Override
	public String toString() {
		// Leaves out pid, checkTypeId, results, floor, unit, drawing fields and the record list.
		return "CheckItemInfo [_id=" + _id + ", user_id=" + user_id + ", project_id=" + project_id + ", single_id="
				+ single_id + ", title=" + title + ", upload=" + upload + ", time=" + time
				+ ", isCheck=" + isCheck + "]";
	}
	
}
