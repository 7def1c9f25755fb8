/*
 * Holds photo metadata: ids, file path, name, time and place strings, an upload flag, a type code
 * and one extra record id. It is not Serializable. toString leaves out photo_type and CheckItemID,
 * so neither shows in logged output.
 */
package com.ixvivel.zlys.bean;

/**
 * 描述：照片<br>
 */
public class Photo {

	private String id; // 照片ID
	private String hcRecordId; // 评论记录ID
	private String path; // 照片路径
	private String name; // 照片名称
	private String takeTime; // 这个字段用作服务器来取最后同步时间时的项目id
	private String takePlace; // 拍照位置
	/**
	 * Defaults to 0, which by the listed codes means not yet uploaded.
	 */
	private int upload; // 0-未上传，1-已上传
	/**
	 * Primitive, so an unset type reads 0, a value outside the listed codes 1 to 3.
	 */
	private int photo_type;//照片类型 1.记录本上的   2.YPJL    3.签字认可中的图片

	/**
	 * JZ相关字段
	 */
	private String CheckItemID;//记录对应记录表中的ID用于筛选本次的记录拍照片


	public int getPhoto_type() {
		return photo_type;
	}

	public void setPhoto_type(int photo_type) {
		this.photo_type = photo_type;
	}

	public String getCheckItemID() {
		return CheckItemID;
	}

	/**
	 * Assigns the capitalised field without this.; the parameter differs in case, so there is no
	 * shadowing.
	 */
	public void setCheckItemID(String checkItemID) {
		CheckItemID = checkItemID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHcRecordId() {
		return hcRecordId;
	}

	public void setHcRecordId(String hcRecordId) {
		this.hcRecordId = hcRecordId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public String getTakePlace() {
		return takePlace;
	}

	public void setTakePlace(String takePlace) {
		this.takePlace = takePlace;
	}

	/**
	 * Omits photo_type and CheckItemID from the printed text.
	 */
	@Override
	public String toString() {
		return "Photo [id=" + id + ", hcRecordId=" + hcRecordId + ", path="
				+ path + ", name=" + name + ", takeTime=" + takeTime
				+ ", takePlace=" + takePlace + ", upload=" + upload + "]";
	}

}
