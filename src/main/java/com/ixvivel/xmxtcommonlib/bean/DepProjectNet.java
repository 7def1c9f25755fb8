/*
 * Public-field holder for a unit project as returned by the server.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 服务器返回的单位（部门）工程
 */
public class DepProjectNet {
	public String ID;
	public String ProjectID;
	public String Name;
}
