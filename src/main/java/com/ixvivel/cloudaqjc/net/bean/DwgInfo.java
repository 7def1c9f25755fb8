/*
 * Holds one drawing's ids, name and data as public String fields.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class DwgInfo { // 图纸信息
	public String user_id;
	public String _id;
	public String drawing_name;
	public String drawing_data;
	public String project_id;
}
