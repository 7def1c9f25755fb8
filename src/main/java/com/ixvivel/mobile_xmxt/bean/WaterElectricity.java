/*
 * Water and power saving data: a list of meters and a list of warnings. Each meter carries its
 * latest readings as strings plus a list of analysis points that pair a theory volume with an
 * actual one, while each warning is just a line of text for the warning list.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 节水节电：表、报警与用量分析（/api/ELE/GetRecord 的 data）
 */
public class WaterElectricity {
	private List<Meter> meterList = new ArrayList<>();
	/**
	 * WarnTipAdapter takes a list of this Warn type and shows each warnContent as one row.
	 */
	private List<Warn> warnList = new ArrayList<>();

	public List<Meter> getMeterList() {
		return meterList;
	}

	public void setMeterList(List<Meter> meterList) {
		this.meterList = meterList;
	}

	public List<Warn> getWarnList() {
		return warnList;
	}

	public void setWarnList(List<Warn> warnList) {
		this.warnList = warnList;
	}

	/**
	 * One meter: id, name, update time and current, day, month and total values, all strings, so
	 * readers parse them before doing any sums.
	 */
	public static class Meter {
		private String meterId;
		private String meterName;
		private String updateTime;
		private String currentValue;
		private String dayValue;
		private String monthValue;
		private String totalValue;
		/**
		 * Starts empty, so a meter without analysis still gives a list unless a setter stores
		 * null.
		 */
		private List<Analyse> analyseList = new ArrayList<>();

		public String getMeterId() {
			return meterId;
		}

		public void setMeterId(String meterId) {
			this.meterId = meterId;
		}

		public String getMeterName() {
			return meterName;
		}

		public void setMeterName(String meterName) {
			this.meterName = meterName;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getCurrentValue() {
			return currentValue;
		}

		public void setCurrentValue(String currentValue) {
			this.currentValue = currentValue;
		}

		public String getDayValue() {
			return dayValue;
		}

		public void setDayValue(String dayValue) {
			this.dayValue = dayValue;
		}

		public String getMonthValue() {
			return monthValue;
		}

		public void setMonthValue(String monthValue) {
			this.monthValue = monthValue;
		}

		public String getTotalValue() {
			return totalValue;
		}

		public void setTotalValue(String totalValue) {
			this.totalValue = totalValue;
		}

		public List<Analyse> getAnalyseList() {
			return analyseList;
		}

		public void setAnalyseList(List<Analyse> analyseList) {
			this.analyseList = analyseList;
		}
	}

	/**
	 * A warning holds only its text; a null text shows as an empty row in the list.
	 */
	public static class Warn {
		private String warnContent;

		public String getWarnContent() {
			return warnContent;
		}

		public void setWarnContent(String warnContent) {
			this.warnContent = warnContent;
		}
	}

	/**
	 * One point of a meter's analysis: a date with theory and actual volume strings; any gap
	 * between the two is worked out by the reader after parsing.
	 */
	public static class Analyse {
		private String analyseDate;
		private String theoryVolume;
		private String actualVolume;

		public String getAnalyseDate() {
			return analyseDate;
		}

		public void setAnalyseDate(String analyseDate) {
			this.analyseDate = analyseDate;
		}

		public String getTheoryVolume() {
			return theoryVolume;
		}

		public void setTheoryVolume(String theoryVolume) {
			this.theoryVolume = theoryVolume;
		}

		public String getActualVolume() {
			return actualVolume;
		}

		public void setActualVolume(String actualVolume) {
			this.actualVolume = actualVolume;
		}
	}
}
