/*
 * Wraps a list of app entries, each with an id, name, description and three URL fields.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.ArrayList;

public class MyAPPlocationInfos {
	/**
	 * This is a non-static inner class, so each instance needs an enclosing MyAPPlocationInfos
	 * instance. Its String fields start as empty strings rather than null.
	 */
	public class APPlocationInfo {
		public APPlocationInfo() {

		}

		public String id = "";
		
		public String iconUrl = "";
		
		public String name = "";
		
		public String description = "";
		
		public String downUrl = "";
		
		public String detailUrl = "";
		@Override
		public String toString() {
			return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl
					+ ", name=" + name + ", description=" + description
					+ ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
		}
	}
	
	public ArrayList<APPlocationInfo> softwares;

}
