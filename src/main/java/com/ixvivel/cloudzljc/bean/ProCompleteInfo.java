/*
 * Holds an explanation text with its project id, state and upload marker, all kept as strings,
 * behind plain getters and setters.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 停工或竣工预验收说明
 */
public class ProCompleteInfo {
	private String _id;
	private String projectID;
	private String exposition;		//说明
	private String state;		//状态
	/**
	 * A string, not a boolean, so callers must compare it by its text value; it is null until set.
	 */
	private String upload;		//是否上传

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getExposition() {
		return exposition;
	}

	public void setExposition(String exposition) {
		this.exposition = exposition;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}
}
