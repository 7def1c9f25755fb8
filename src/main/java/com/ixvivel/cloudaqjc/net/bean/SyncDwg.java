/*
 * Holds a list of Dwg rows (id, name, drawing data) plus msg and code.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * 获取工程图纸 SyncDwg.java
 */
public class SyncDwg {

	public List<Dwg> data;
	public String msg;
	public int code;
	public class Dwg {
		public String _id;
		public String drawing_name;
		public String drawing_data;
	}
}
