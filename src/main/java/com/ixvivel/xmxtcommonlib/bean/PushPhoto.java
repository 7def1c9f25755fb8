/*
 * Serializable holder for one rectification feedback photo: its id, owning record_id, local path,
 * upload flag, name and take time.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;

/**
 * 整改反馈照片
 */
public class PushPhoto implements Serializable {
	private String id;
	/**
	 * Id of the feedback record this photo belongs to.
	 */
	private String record_id;
	private String path;
	/**
	 * The upload flag is an int; nothing here limits it to 0 or 1.
	 */
	private int upload;
	private String name;
	private String take_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTake_time() {
		return take_time;
	}

	public void setTake_time(String take_time) {
		this.take_time = take_time;
	}
}
