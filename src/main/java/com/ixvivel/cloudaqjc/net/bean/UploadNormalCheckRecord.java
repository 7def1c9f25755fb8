/*
 * Groups five lists of flat rows for uploading one batch of normal check data. Rows hold no object
 * references to each other; any link between them goes through String id fields such as CheckID,
 * CheckResultID or NormalCheckID. The score and special upload records reuse UploadCheckAgain,
 * UploadCheckPicture and UploadCheckResult, so changing any of those three changes all three
 * payloads.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class UploadNormalCheckRecord {

	public List<UploadCheckAgain> checkAgainList;
	public List<UploadCheckPicture> checkPictureList;
	public List<UploadCheckResult> checkResultList;
	public List<UploadNormalCheck> normalCheckList;
	public List<UploadNormalDetail> normalDetailList;

	public static class UploadCheckPicture {
		public String ID;
		public String CheckID;
		public String PicturePath; // 照片路径
		public String PictureName; // 照片名称
		public String IsShow; // 是否显示1 0
		public String TakeTime; // 拍照时间
		public String Description; // 描述
		public String PictureIndex;// 排序
		/**
		 * Holds the whole photo as one Base64 string, so a row's size grows with the image.
		 */
		public String PhotoData; // 照片Base64
	}
	public static class UploadCheckAgain {
		public String ID;
		public String CheckResultID;// 检查结果ID
		public String CheckResult;// 检查结果：0：初验/安全评价检查、
									// 1：正常（再验）/安全评价检查
									// 2：隐患（再验）/安全评价检查
		public String CheckTimePlan;// 计划检查时间
		public String CheckTimeActual;// 实际检查时间
		public String ResultDescription;// 结果描述
	}


	public static class UploadCheckResult {
		public String ID;
		public String DetailID;// 检查内容ID（专项检查的是 PID）
		public String CheckResult;// 检查结果：0：初验/安全评价检查、
									// 1：正常（再验）/安全评价检查
									// 2：隐患（再验）/安全评价检查
		public String RiskID;// 隐患ID
		public String FinalRiskID;// 再次隐患ID
		public String Rectification;// 整改要求
		public String PictureID;// 照片ID
		public String CheckTime;
		public String recheck_time;
		public String ItemID;// 检查项目ID//如果是专项检查 专项检查结果记开采用
		public String StandardID;// 标准ID//如果是专项检查 记专项检查名称(SpecialCheckName)
		public String StandardName;
		public String StandardItem;// 标准内容//新增 作为标准内容用
		public String CheckAccordingTo;
		public String OwnerManID;// 责任人ID
		public String AgainID;// 再次检查记录ID
		public String ResultDescription;// 结果描述 新增 作为结果描述用
		public String AdjustRole;// 调整角色(常规：负责人 专项：检查角色)
		public String AdjustTime;// 调整日期
		public String AdjustUser;// 调整人
		/**
		 * Unlike every other field in this class, IsForced is an int, so it is 0 rather than null
		 * when never set.
		 */
		public int IsForced;// 是否强制
	}
	
	public static class UploadNormalDetail {
		public String ID;
		public String NormalCheckID;
		public String UserID;
		public String ItemContentID;
		public String CheckPart;
	}

	public static class UploadNormalCheck {
		public String ID;
		public String ProjectID;
		public String CheckDate;
	}

}
