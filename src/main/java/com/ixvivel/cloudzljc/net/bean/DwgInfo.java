/*
 * Holds one project drawing as plain public string fields, with the drawing file carried as base64
 * text.
 */
package com.ixvivel.cloudzljc.net.bean;

/**
 * 项目图纸
 */
public class DwgInfo {

	public String _id;

	/**
	 * 文件名
	 */
	public String drawing_name;

	/**
	 * 图纸文件(base64)
	 */
	public String drawing_data;

	/**
	 * 用户Id
	 */
	public String user_id;

	/**
	 * 项目id
	 */
	public String project_id;

}
