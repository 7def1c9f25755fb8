/*
 * Holds a list of app entries, each with six text fields that start as empty strings, not null.
 */
package com.ixvivel.zlys.bean;

import java.util.ArrayList;

public class AppMarketInfos {

	public ArrayList<APPMarketInfo> softwares;

	/**
	 * An inner class that is not static, so each entry needs an enclosing AppMarketInfos instance
	 * to be created.
	 */
	public class APPMarketInfo {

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

}
