package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * Groups the upload lists for a score check. It reuses the three shared row types from
 * UploadNormalCheckRecord and adds score item and item detail rows.
 */
public class UploadScoreCheckRecord {

	public List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList;
	public List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList;
	public List<UploadNormalCheckRecord.UploadCheckResult> checkResultList;
	public List<UploadScoreItemDetai> scoreItemDetailList;
	public List<UploadScoreItem> scoreItemList;

	public static class UploadScoreItemDetai {
		public String ID;
		public String ScoreItemID;
		public String ItemContentID;
		public String ConScore;
		public String CheckPart;
		public int chosen;
	}

	public static class UploadScoreItem {
		public String ID;
		public String ScoreCheckID;
		public String ItemID;
		public String UserID;
		public String Score; // 分值
		/**
		 * Starts false, so an item counts as not reported until a caller sets it.
		 */
		public boolean IsReport = false; // 是否上报
		public String ReportTime; // 上报时间
		public String WeightScore; // 换算得分 记录品种的总得分如果传 0.0 则说明这个值未填 ，
		/**
		 * Item details can be sent both nested here and flat in scoreItemDetailList. These are
		 * separate lists, and nothing in this class keeps them in step.
		 */
		public List<UploadScoreItemDetai> DetailList;
	}

	public static class UploadScoreCheck {
		public String ID;
		public String ProjectID;
		public String CheckDate;
		public String CheckType; // 日检查才上传
		public String Score; // 日检查才上传
		public String MyVersion; // 日检查才上传
	}

}
