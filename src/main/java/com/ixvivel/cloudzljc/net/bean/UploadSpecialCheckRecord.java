/*
 * Bundles a special-check upload: one list of detail rows, each with a project, a user and a score
 * as strings, plus the result, recheck and picture lists whose entry types come from
 * UploadNormalCheckRecord.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 专项检查记录上传
 * 
 */
public class UploadSpecialCheckRecord {

	/**
	 * 专项检查明细
	 */
	public List<UploadSpecialDetai> specialDetailList;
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

	public static class UploadSpecialDetai {
		/** guid */
		public String ID;
		/** 交底指导明细ID */
		public String DetailID;
		/** 项目ID */
		public String ProjectID;
		/** 人员分工 */
		public String CheckPart;
		/** 用户ID */
		public String UserID;
		/** 得分 */
		public String Score;

	}

}
