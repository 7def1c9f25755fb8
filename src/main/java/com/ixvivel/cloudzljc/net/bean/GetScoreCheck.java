/*
 * Holds assessment records and the original per-item scores for them, both as lists of public
 * string fields. ParseUtil fills this through Gson and inserts each entry of both lists into the
 * user database.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 考核信息
 * 
 */
public class GetScoreCheck {

	/**
	 * 考核信息
	 */
	public List<ScoreCheckInfo> ScoreCheckInfo;
	/**
	 * 原始分
	 */
	public List<ScoreItem> ScoreItemList;

	public static class ScoreItem {
		/**
		 * guid
		 */
		public String ID;
		/**
		 * 分项id
		 */
		public String ItemID;
		/**
		 * 考核id
		 */
		public String ScoreCheckID;
		/**
		 * 用户id
		 */
		public String UserID;

		/**
		 * 原始分(不是导入的原始分，而是SourceScoreItems中的原始分)
		 */		
		public String WeightScore;
	}

	/**
	 * ParseUtil passes MyVersion to Integer.parseInt, so it must hold an integer string.
	 */
	public static class ScoreCheckInfo {
		/**
		 * 考核Id
		 */
		public String ID;
		/**
		 * 项目id
		 */
		public String ProjectID;
		/**
		 * 检查日期
		 */
		public String CheckDate;
		/**
		 * 最新版本
		 */
		public String MyVersion;
	}

}
