/*
 * Wraps a public list of app entries. Each entry holds an id, icon link, name, description,
 * download link and detail link as public Strings that start empty. APPlocationInfo is a
 * non-static inner class, so creating one needs an enclosing instance.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.ArrayList;

/**
 * <br>
 * 封装每个应用的名称、图标、描述、下载地址等信息
 */
public class MyAPPlocationInfos {
	public ArrayList<APPlocationInfo> softwares;

	public class APPlocationInfo {
		public String id = "";
		public String iconUrl = "";
		public String name = "";
		public String description = "";
		public String downUrl = "";
		public String detailUrl = "";

		@Override
		public String toString() {
			return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl + ", name=" + name + ", description=" + description + ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
		}
	}
}
