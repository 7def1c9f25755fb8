/*
 * Turns JSON replies from the sync requests into local entity beans and inserts them one by one
 * through UserDBHelperZLJC. Each method parses with Gson and skips null or empty lists. Fields the
 * server does not send get fixed starting values, such as zero scores, not-uploaded flags and the
 * current Constants.USER_ID. Numeric fields arrive as strings and go through Integer.parseInt, so
 * a null or non-numeric value throws and stops the loop, leaving rows already inserted in place.
 */
package com.ixvivel.cloudzljc.util.new_verson;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.net.bean.GetOwnerMan;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.cloudzljc.net.bean.GetScoreCheck;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheck;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheckDetail;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

/**
 * 从网络上返回的数据解析出来，并且插入到数据库中
 * 
 */
public class ParseUtil {

	private UserDBHelperZLJC udb;
	private Context context;

	public ParseUtil(Context context) {
		super();
		// The helper is fetched once per instance; GetProjectUtil creates a new ParseUtil for each
		// reply.
		this.udb = UserDBHelperZLJC.getInstance();
		this.context = context;
	}

	/**
	 * 解析方法
	 * 
	 * @param data
	 */
	public void parseProject(String data) {
		// flag is true only when exactly one project came back. That project is marked current,
		// and observers of CHANGE_PROJECT are told after the insert.
		boolean flag = true;

		GetProject o = new GetProject();
		Gson gson = new Gson();
		o = gson.fromJson(data, GetProject.class);
		if (o != null) {
			List<GetProject.ProjectInfo> ProjectList = o.ProjectInfo;
			if (ProjectList != null && ProjectList.size() > 0) {
				if (ProjectList != null && ProjectList.size() == 1) {// 只能查到一个工程则默认选中
					flag = true;
				} else {
					flag = false;
				}
				// With one project the loop runs once and sets index 0 to "1"; with several, every
				// project gets "0".
				for (int i = 0; i < ProjectList.size(); i++) {
					if (flag) {// 默认选中
						String id = ProjectList.get(0).ID;
						ProjectList.get(0).currentChecked = "1";
					} else {
						ProjectList.get(i).currentChecked = "0";
					}
				}
				udb.insertProjectNetGet(o, context);
				if (flag) {
					// 当只查到一个工程的时候，选中并更新ui
					AppObserverUtils.notifyDataChange(MobileZljcApplication.CHANGE_PROJECT, null, null);
				}
			}
		}
	}

	/**
	 * 解析
	 * 
	 * @param data
	 * @param projectID
	 */
	public void parseSpecialCheckDetail(String data, String projectID) {

		GetSpecialCheckDetail o = new GetSpecialCheckDetail();
		Gson gson = new Gson();
		o = gson.fromJson(data, GetSpecialCheckDetail.class);
		if (o != null && o.Data != null && o.Data.size() > 0) {
			for (int i = 0; i < o.Data.size(); i++) {
				GetSpecialCheckDetail.Data newS = o.Data.get(i);

				Bean_SpecialCheckDetail old = new Bean_SpecialCheckDetail();
				old.setCheckAccordingTo(newS.CheckAccordingTo);
				old.setCheckPart("");
				old.setCheckType(Integer.parseInt(newS.CheckType));
				old.setContent(newS.Content);
				// The local ID is a new random UUID on every download, while the server's ID is
				// kept as SpecialCheckDetailID.
				old.setID(UUID.randomUUID().toString());
				old.setLevel(Integer.parseInt(newS.Level));
				old.setNeedPart(Integer.parseInt(newS.NeedPart));
				old.setProjectID(projectID);
				// The earned score starts at 0, and the server's Score is stored as ShouldScore.
				old.setScore(0);
				old.setScoreAccordingTo(newS.ScoreAccordingTo);
				old.setShouldScore(Integer.parseInt(newS.Score));

				old.setSpecialCheckDetailID(newS.ID);
				old.setSpecialCheckDetailPID(newS.PID);
				old.setSpecialCheckID(newS.SpecialCheckID);
				old.setUpload(0);
				old.setUserID(Constants.USER_ID);

				udb.insertSpecialCheckDetail(old);
			}
		}
	}

	/**
	 * 插专项检查
	 * 
	 * @param specialCheck
	 * @param projectID
	 */
	public void insertSpecialCheck(GetSpecialCheck specialCheck, String projectID) {
		// Expects specialCheck.Data to be non-null; the shown caller checks that it is non-empty
		// before calling.
		List<GetSpecialCheck.Data> list = specialCheck.Data;
		// 保存专项检查
		for (int i = 0; i < list.size(); i++) {
			Bean_SpecialCheck old = new Bean_SpecialCheck();
			GetSpecialCheck.Data newS = list.get(i);
			old.setBeginCheckDate(newS.BeginCheckDate);
			old.setEndCheckDate(newS.EndCheckDate);
			old.setSpecialCheckID(newS.ID);
			old.setMyVersion(Integer.parseInt(newS.MyVersion));
			old.setSpecialCheckName(newS.SpecialCheckName);
			old.setProjectID(projectID);
			old.setUploaded(0);
			old.setUserID(Constants.USER_ID);
			udb.insertSpecialCheck(old);
		}
	}

	/**
	 * 解析安全评分检查和分项列表
	 * 
	 * @param data
	 */
	public void parseScoreCheck(String data) {

		GetScoreCheck o = new GetScoreCheck();
		Gson gson = new Gson();
		o = gson.fromJson(data, GetScoreCheck.class);
		if (o != null) {
			// Checks and items come from the same reply and are inserted independently, so either
			// list may be absent.
			List<GetScoreCheck.ScoreCheckInfo> scoreCheckList = o.ScoreCheckInfo;
			List<GetScoreCheck.ScoreItem> scoreItemList = o.ScoreItemList;
			if (scoreCheckList != null && scoreCheckList.size() > 0) {
				for (GetScoreCheck.ScoreCheckInfo newScoreCheck : scoreCheckList) {
					ScoreCheckItem old = new ScoreCheckItem();
					old.setCheckDate(newScoreCheck.CheckDate);
					old.setId(newScoreCheck.ID);
					old.setMyVersion(Integer.parseInt(newScoreCheck.MyVersion));
					old.setProjectId(newScoreCheck.ProjectID);

					// Downloaded checks start with score 0, state 0 and not uploaded.
					old.setScore(0);
					old.setScoreCheckState(0);
					old.setUploaded(0);
					old.setUserID(Constants.USER_ID);

					udb.insertScoreCheck(old);
				}
			}
			if (scoreItemList != null && scoreItemList.size() > 0) {
				for (GetScoreCheck.ScoreItem newItem : scoreItemList) {
					ScoreItem old = new ScoreItem();
					old.setId(newItem.ID);
					old.setIscheck(0);
					old.setItemId(newItem.ItemID);
					// ScoreItem keeps its score as text, so zero is stored as "0".
					old.setScore(0 + "");
					old.setScoreCheckId(newItem.ScoreCheckID);
					old.setWeightScore(newItem.WeightScore);
					old.setUploaded(0);
					old.setUserId(Constants.USER_ID);
					udb.insertScoreItem(old);
				}
			}
		}
	}

	/**
	 * 业主单位组织机构人员
	 * 
	 * @param data
	 */
	public void parseOwnerMan(String data) {
		GetOwnerMan o = new GetOwnerMan();
		Gson gson = new Gson();
		// GetProjectUtil passes this reply wrapped as {"Data": ...}, so the list arrives in
		// o.Data.
		o = gson.fromJson(data, GetOwnerMan.class);
		if (o != null) {
			List<GetOwnerMan.OwenManNet> newOs = o.Data;
			if (newOs != null && newOs.size() > 0) {
				for (int i = 0; i < newOs.size(); i++) {
					GetOwnerMan.OwenManNet newO = newOs.get(i);

					Bean_DicOwnerMan old = new Bean_DicOwnerMan();
					old.setOwnerManID(newO.ID);
					old.setMyVersion(Integer.parseInt(newO.MyVersion));
					old.setOwnerMan(newO.OwnerMan);
					old.setProjectID(newO.ProjectID);

					udb.insertOwnerMan(old);
				}
			}
		}

	}
}
