package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;

/**
 * One node of the house tree from /API/FH/GetBuildingInfo: type 1 single, 2 building, 3 floor,
 * 4 house, linked to its parent by pid.
 */
@Table(name = "Floor")
public class Floor {
	@Id
	public String _id;
	public String name;
	public String pid;
	public int type;

	public String get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}
}
