package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * Groups the upload lists for a special check: the three shared row types plus special detail
 * rows. There is no header list, so each detail row carries its own ProjectID.
 */
public class UploadSpecialCheckRecord {

	public List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList;
	public List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList;
	public List<UploadNormalCheckRecord.UploadCheckResult> checkResultList;
	public List<UploadSpecialDetai> specialDetailList;

	public static class UploadSpecialDetai {
		public String ID;
		public String DetailID;
		public String UserID;
		public String Score;
		public String CheckPart;
		public String ProjectID;
	}
}
