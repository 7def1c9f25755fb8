/*
 * Turns an assessment JSON string into local records. Gson parses it into GetScoreCheck, then each
 * ScoreCheckInfo becomes a ScoreCheckItem and each ScoreItem becomes a local ScoreItem. Both kinds
 * are inserted through the shared UserDBHelperZLJC under the current user ID.
 */
package com.ixvivel.cloudzljc.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.net.bean.GetScoreCheck;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

/**
 * 
 * <br>类描述:用到数据库操作
 */
public class ParseUtil {

	private Context context;
	private UserDBHelperZLJC udb;

	public ParseUtil(Context context) {
		this.context = context;
		udb = UserDBHelperZLJC.getInstance();
	}

	/**
	 * 解析考核表
	 * 
	 * @param data
	 */
	public void parseScoreCheck(String data) {
		GetScoreCheck scoreCheckObj = null;
		// 首先获取信息
		scoreCheckObj = new GetScoreCheck();
		// A null parse result skips all inserts; Gson throws JsonSyntaxException on malformed
		// text, which is not caught here.
		scoreCheckObj = new Gson().fromJson(data, GetScoreCheck.class);
		if (scoreCheckObj != null) {
			List<GetScoreCheck.ScoreCheckInfo> scInfos = scoreCheckObj.ScoreCheckInfo;
			List<GetScoreCheck.ScoreItem> itemInfos = scoreCheckObj.ScoreItemList;
			// 插入考核信息
			if (scInfos != null && scInfos.size() > 0) {
				ScoreCheckItem scoreCheckItem = null;
				for (GetScoreCheck.ScoreCheckInfo scInfo : scInfos) {
					scoreCheckItem = new ScoreCheckItem();
					scoreCheckItem.setCheckDate(scInfo.CheckDate);
					scoreCheckItem.setId(scInfo.ID);
					// Integer.parseInt throws NumberFormatException on a null or non-numeric
					// version, which stops the remaining inserts while keeping the earlier ones.
					// New sheets start with score, state and upload flag all 0.
					scoreCheckItem.setMyVersion(Integer.parseInt(scInfo.MyVersion));
					scoreCheckItem.setProjectId(scInfo.ProjectID);
					scoreCheckItem.setScore(0f);
					scoreCheckItem.setScoreCheckState(0);
					scoreCheckItem.setUploaded(0);
					scoreCheckItem.setUserID(Constants.USER_ID);
					udb.insertScoreCheck(scoreCheckItem);
				}
			}
			// 插入原始分
			if (itemInfos != null && itemInfos.size() > 0) {
				ScoreItem item = null;
				for (GetScoreCheck.ScoreItem itemInfo : itemInfos) {
					item = new ScoreItem();
					item.setId(itemInfo.ID);
					item.setIscheck(0);
					// ItemID is upper-cased before storage, and a null ItemID throws. Each item
					// starts unchecked with score "0" and keeps the server's WeightScore, which
					// getScoreCheckScore later prefers over the module total.
					item.setItemId(itemInfo.ItemID.toUpperCase());
					item.setScore("0");
					item.setScoreCheckId(itemInfo.ScoreCheckID);
					item.setUploaded(0);
					item.setUserId(Constants.USER_ID);
					item.setWeightScore(itemInfo.WeightScore);// 源数据权重
					udb.insertScoreItem(item);// 此时是源权重
				}
			}
		}
	}

}
