/*
 * Wraps a Data list of entries, each DataBean holding a name and a url string;
 * InstitutionalManagementAdapter shows these names.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

public class InstitutionaBean {

	private List<DataBean> Data;

	public List<DataBean> getData() {
		return Data;
	}

	public void setData(List<DataBean> data) {
		this.Data = data;
	}

	public static class DataBean {

		private String name;
		private String url;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
