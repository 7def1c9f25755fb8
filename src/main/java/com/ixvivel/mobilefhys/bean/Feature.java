package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;

/**
 * 特征：a check type chosen for a single (momomerId); children point at their parent's Feature
 * through pid, top-level rows have a null pid.
 */
@Table(name = "Feature")
public class Feature {
	@Id
	public String _id;
	public String Feature;
	public String pid;
	public String momomerId;

	public String getFeature() {
		return Feature;
	}
}
