/*
 * Bundles an assessment upload: score items, their detail rows, and the check result, recheck and
 * picture lists, whose entry types come from UploadNormalCheckRecord. Detail rows can appear both
 * in the flat scoreItemDetailList and inside each UploadScoreItem's own DetailList. Scores,
 * weights and times are strings; IsReport is the one boolean.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 考核记录上传
 */
public class UploadScoreCheckRecord {

	/**
	 * 成绩明细
	 */
	public List<UploadScoreItem> scoreItemList;
	/**
	 * 成绩明细对应结果内容
	 */
	public List<UploadScoreItemDetai> scoreItemDetailList;
	
	/**
	 * 检查结果
	 */
	public List<UploadNormalCheckRecord.UploadCheckResult> checkResultList;
	/**
	 * 再检查结果
	 */
	public List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList;
	/**
	 * 图片列表
	 */
	public List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList;

	public static class UploadScoreItemDetai {
		/**
		 * guid
		 */
		public String ID;
		/**
		 * 明细表主表id
		 */
		public String ScoreItemID;
		/**
		 * 字典id
		 */
		public String ItemContentID;
		/**
		 * 考核明细
		 */
		public String CheckPart;
		/**
		 * 得分
		 */
		public String ConScore;
	}

	public static class UploadScoreItem {
		/**
		 * 考核项id
		 */
		public String ID;
		/**
		 * 字典id
		 */
		public String ItemID;
		/**
		 * 指导机构id
		 */
		public String UserID;
		/**
		 * 得分
		 */
		public String Score;
		/**
		 * 权重  --原始分
		 */
		public String WeightScore;
		/**
		 * 考核主表id
		 */
		public String ScoreCheckID;
		/**
		 * 是否上报
		 */
		public boolean IsReport;
		/**
		 * 上报时间
		 */
		public String ReportTime;
		/**
		 * 该考核项包含的明细项
		 */
		public List<UploadScoreItemDetai> DetailList;
	}

	public static class UploadScoreCheck {
		/**
		 * guid
		 */
		public String ID;
		/**
		 * 项目id
		 */
		public String ProjectID;
		/**
		 * 标准版本
		 */
		public String MyVersion;
		/**
		 * 检查类型   --GS表示高施 ，MO表示MOC
		 */
		public String CheckType;
		/**
		 * 检查时间
		 */
		public String CheckDate;
	}

}
