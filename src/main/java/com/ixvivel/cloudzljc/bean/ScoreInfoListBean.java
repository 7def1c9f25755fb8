/*
 * Holds two lists of score entries for a stage, one per quarter and one per month. Each entry
 * carries the selected option's id, a title, the option's score, a state code, the running total
 * for the stage so far, a description and a sort flag. The outer class only stores and returns the
 * lists it is given, and both lists stay null until their setters are called.
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

public class ScoreInfoListBean {

	/**
	 * 季度
	 */
	private List<ScoreInfoBean> Quarter;
	/**
	 * 月份
	 */
	private List<ScoreInfoBean> Month;

	public List<ScoreInfoBean> getQuarter() {
		return Quarter;
	}

	public void setQuarter(List<ScoreInfoBean> quarter) {
		Quarter = quarter;
	}

	public List<ScoreInfoBean> getMonth() {
		return Month;
	}

	public void setMonth(List<ScoreInfoBean> month) {
		Month = month;
	}

	/**
	 * Every value, scores and state code included, is kept as text. Arithmetic needs parsing
	 * first, and checking the state against 1, 0 or -1 means comparing strings such as "1", not
	 * ints.
	 */
	public static class ScoreInfoBean {

		/**
		 * 已选中的选项id
		 */
		private String ID;
		/**
		 * 季度月份名称
		 */
		private String Title;
		/**
		 * 已选中的选项分数
		 */
		private String Score;
		/**
		 * 1：正常状态；0：特殊状态；-1：待定状态
		 */
		private String State;
		/**
		 * 同一阶段之前评分总合计
		 */
		private String SumScore;
		/**
		 * 月份描述
		 */
		private String Describe;
		// 标识是季度还是月份[1:季度;2:月份]
		private String sort;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getScore() {
			return Score;
		}

		public void setScore(String score) {
			Score = score;
		}

		public String getState() {
			return State;
		}

		public void setState(String state) {
			State = state;
		}

		public String getSumScore() {
			return SumScore;
		}

		public void setSumScore(String sumScore) {
			SumScore = sumScore;
		}

		public String getDescribe() {
			return Describe;
		}

		public void setDescribe(String describe) {
			Describe = describe;
		}

		/**
		 * The sort flag marks an entry as quarter or month separately from the outer list that
		 * holds it, and nothing here keeps the two in agreement.
		 */
		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

	}

}
