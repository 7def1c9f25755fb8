/*
 * Mutable photo record with an id, an owning check record id, a path, a sampling count and a type.
 */
package com.ixvivel.mobilejzqy.bean;

public class Photo {
	private String id;
	private String checkrecordsID;
	private String path;//图片路径
	private int samplingfrequency;//抽样次数
	private int PhotoType;//图片类型
	public int getSamplingfrequency() {
		return samplingfrequency;
	}
	public void setSamplingfrequency(int samplingfrequency) {
		this.samplingfrequency = samplingfrequency;
	}
	/**
	 * Leaves the strings null and both ints 0.
	 */
	public Photo() {

	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCheckrecordsID() {
		return checkrecordsID;
	}
	public void setCheckrecordsID(String checkrecordsID) {
		this.checkrecordsID = checkrecordsID;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getPhotoType() {
		return PhotoType;
	}
	public void setPhotoType(int photoType) {
		PhotoType = photoType;
	}
	/**
	 * Sets every field except samplingfrequency, which stays 0 until setSamplingfrequency is
	 * called.
	 */
	public Photo(String id, String checkrecordsID, String path ,int photoType) {
		super();
		this.id = id;
		this.checkrecordsID = checkrecordsID;
		this.path = path;
		this.PhotoType = photoType;
	}
	/**
	 * Prints id, checkrecordsID, path and PhotoType only.
	 */
	@Override
	public String toString() {
		return "Photo [id=" + id + ", checkrecordsID=" + checkrecordsID
				+ ", path=" + path + ", PhotoType=" + PhotoType
				+ "]";
	}

	

}
