/*
 * Groups the lists sent together in one score-check upload: score items with their option rows,
 * detail rows, check results, check pictures and recheck records. The nested classes are
 * non-static inner classes with public string fields, so building one from outside needs an
 * enclosing UploadScoreCheckData instance, as in outer.new CheckResultInfo().
 */
package com.ixvivel.cloudzljc.bean;

import java.util.List;

public class UploadScoreCheckData {

	public class ScoreItemDetailInfo {
		public String ID;
		public String ScoreItemID;
		public String ItemContentID;
		/**
		 * Every score here travels as a string, so numeric values from the float-based beans must
		 * be converted to text before filling these fields.
		 */
		public String ConScore;
		public String CheckPart;
	}

	/**
	 * Not the com.ixvivel.cloudzljc.bean.ScoreItem bean. Inside this class the name refers to this
	 * nested type.
	 */
	public class ScoreItem {
		public String ID;
		public String ItemContentID;
		public String ConScore;
	}

	public class ScoreItemInfo {
		public String ID;
		public String ProjectID;
		public String ItemID;
		public String UseId;
		public String Score;
		public List<ScoreItem> ScoreItemList;
	}

	public class CheckResultInfo {
		public String ID;
		public String PID;
		public String CheckTime;
		public String CheckResult;
		public String RealName;
		public String OwnerManID;
	}
	
	public class CheckPictureInfo {
		public String ID;
		public String CheckID;
		/**
		 * The picture travels in a string field, not as bytes.
		 */
		public String PictureData;
	}
	
	public class CheckAgainInfo {
		public String ID;
		public String CheckResultID;
		public String CheckTimePlan;
		public String CheckTimeActual;
		public String CheckResult;
		public String ResultDescription;
	}

	/**
	 * All five lists start null, so a reader must tell a missing list apart from an empty one.
	 */
	public List<ScoreItemInfo> ScoreItemList;
	public List<ScoreItemDetailInfo> ScoreItemDetailList;
	public List<CheckResultInfo> CheckResultList;
	public List<CheckPictureInfo> CheckPictureList;
	public List<CheckAgainInfo> CheckAgainList;
}
