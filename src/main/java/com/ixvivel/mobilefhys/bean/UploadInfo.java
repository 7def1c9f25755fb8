/*
 * Wraps the UploadRecordBean entries sent together; the list starts empty rather than null.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;

public class UploadInfo {
	ArrayList<UploadRecordBean> recordBeans = new ArrayList<>();

	public ArrayList<UploadRecordBean> getRecordBeans() {
		return recordBeans;
	}

	public void setRecordBeans(ArrayList<UploadRecordBean> recordBeans) {
		this.recordBeans = recordBeans;
	}
	

}
