/*
 * Carries one check record's result, name, type and ids as strings for upload. Only the marker
 * point list is readable, and it starts empty so points can be appended through getMarkerPoints.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;

/**
 * Upload form of one check record inside an UploadRecordBean, with its marker points.
 */
public class UploadFhysCheckRecord {
	private String _id;
	private String result;
	private String name;
	private String type;
	private String currentId;
	private ArrayList<UploadFhysMarkerPoint> markerPoints = new ArrayList<>();

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}

	public ArrayList<UploadFhysMarkerPoint> getMarkerPoints() {
		return markerPoints;
	}
}
