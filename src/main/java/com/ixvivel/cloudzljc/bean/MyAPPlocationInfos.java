/*
 * Holds a public list of app entries, each with id, icon address, name, description, download
 * address and detail address. All entry strings start empty.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.ArrayList;

/**
 * APP软件信息
 */
public class MyAPPlocationInfos {

	/**
	 * Public and null until a caller assigns a list.
	 */
	public ArrayList<APPlocationInfo> softwares;

	/**
	 * APPlocationInfo is a non-static inner class, so each instance is tied to an enclosing
	 * MyAPPlocationInfos object.
	 */
	public class APPlocationInfo {
		public String id="";
		/**软件图标地址 */
		public String iconUrl="";
		/**软件名称 */
		public String name="";
		/**软件描述 */
		public String description="";
		/**下载地址 */
		public String downUrl="";
		/**详细地址 */
		public String detailUrl="";
		@Override
		public String toString() {
			return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl
					+ ", name=" + name + ", description=" + description
					+ ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
		}
		
	}

}
