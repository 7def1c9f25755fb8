package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * 分品种获取安全生产检查表主表 GetScoreCheck.java
 */
public class GetScoreCheck {

	/**
	 * { "ScoreCheckInfo": [ { "ID":
	 * "d716974b-490c-4d32-be0e-20a8ab44d137", "ProjectID":
	 * "fdcd7ae6-3d82-4c8b-91ec-3d7d96f02c5c", "CheckDate": "2016-01-15",
	 * "MyVersion": "2016-01-15 15:35:16.970" } ], "ScoreItemList": [ { "ID":
	 * "8b501f94-091d-4dd4-879f-823469de2ef2", "ScoreCheckID":
	 * "d716974b-490c-4d32-be0e-20a8ab44d137", "UserID":
	 * "0e30235c-64c4-4a59-81db-69e0093a6aef", "ItemID":
	 * "012b0940-f2c2-4087-a031-8eb8f88d1051" } ] }
	 */

	public List<ScoreCheckInfo> ScoreCheckInfo;
	public List<ScoreItem> ScoreItemList;

	/**
	 * A ScoreItem belongs to the ScoreCheckInfo whose ID equals its ScoreCheckID, as in the sample
	 * above.
	 */
	public static class ScoreItem {
		public String ID;
		public String ScoreCheckID;
		public String UserID;
		public String ItemID;
	}

	public static class ScoreCheckInfo {
		public String ID;
		public String ProjectID;
		/**
		 * CheckDate holds a date only, while MyVersion adds a time with milliseconds.
		 */
		public String CheckDate;
		public String MyVersion;
	}

}
