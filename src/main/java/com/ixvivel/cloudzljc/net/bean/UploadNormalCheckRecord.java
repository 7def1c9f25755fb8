/*
 * Bundles one upload of routine-inspection data as five parallel lists: inspection headers, input
 * details, check results, recheck results and pictures. The nested types for results, rechecks and
 * pictures are reused by the score-check and special-check upload records, so a field change here
 * changes all three payloads. Entries refer to each other through string ID fields such as
 * NormalCheckID and CheckResultID, not by nesting objects.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 日常巡检记录上传
 */
public class UploadNormalCheckRecord {

	/**
	 * 日常巡检记录
	 */
	public List<UploadNormalCheck> normalCheckList;
	/**
	 * 投入详情
	 */
	public List<UploadNormalDetail> normalDetailList;
	/**
	 * 检查结果
	 */
	public List<UploadCheckResult> checkResultList;
	/**
	 * 再检查结果
	 */
	public List<UploadCheckAgain> checkAgainList;
	/**
	 * 图片列表
	 */
	public List<UploadCheckPicture> checkPictureList;

	public static class UploadCheckPicture {
		/**
		 * 检查项GUID
		 */
		public String CheckID;
		public String Description;
		public String ID;
		public String IsShow;
		public String PhotoData;
		public String PictureIndex;
		public String PictureName;
		public String PicturePath;
		public String TakeTime;
	}

	public static class UploadCheckAgain {

		public String CheckResult;
		/**
		 * 不合格项GUID
		 */
		public String CheckResultID;
		public String CheckTimeActual;
		public String CheckTimePlan;
		public String ID;
		public String ResultDescription;

	}

	public static class UploadCheckResult {

		public String AdjustRole;
		public String AdjustTime;
		public String AdjustUser;
		public String AgainID;
		public String CheckAccordingDescription;
		public String CheckAccordingNote;
		public String CheckAccordingTo;
		public String CheckPart;
		public String CheckResult;
		public String CheckTime;
		public String DetailID;
		public String ID;
		/**
		 * IsForced and IsMainControled are the only boolean fields in these nested types; every
		 * other field, dates and indexes included, is sent as a string.
		 */
		public boolean IsForced;
		public boolean IsMainControled;
		public String ItemID;
		public String OwnerManID;
		/**
		 * 图片POID，多个图片以英文逗号分隔
		 */
		public String PictureID;
		public String Rectification;
		public String ResultDescription;
		public String RiskID;
		public String StandardID;
		public String StandardItem;
		public String StandardName;
		public String recheck_time;

	}

	public static class UploadNormalDetail {
		/**
		 * guid
		 */
		public String ID;
		/**
		 * 主表Id
		 */
		public String NormalCheckID;
		/**
		 * 用户id
		 */
		public String UserID;
		/**
		 * 投入字典GUID
		 */
		public String waterPeriodID;
		/**
		 * 投入详情
		 */
		public String CheckPart;
	}

	public static class UploadNormalCheck {

		/**
		 * 主表Id
		 */
		public String ID;
		/**
		 * 巡检时间
		 */
		public String CheckDate;

		/**
		 * 项目ID
		 */
		public String SingleID;

	}

}
