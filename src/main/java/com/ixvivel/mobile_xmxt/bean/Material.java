/*
 * Holds material saving data: an overall percent kept as a string and a list of usage entries, one
 * per period, each a date and a volume string.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料节约：百分比与各期用量（/api/JCGL/GetRecord 的 data）
 */
public class Material {
	private String percentValue;
	/**
	 * Starts empty, so a reader gets an empty list unless a setter stores null.
	 */
	private List<Volume> volumeList = new ArrayList<>();

	public String getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(String percentValue) {
		this.percentValue = percentValue;
	}

	public List<Volume> getVolumeList() {
		return volumeList;
	}

	public void setVolumeList(List<Volume> volumeList) {
		this.volumeList = volumeList;
	}

	public static class Volume {
		private String date;
		private String volume;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}
	}
}
