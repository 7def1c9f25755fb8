/*
 * Converts server JSON replies into local records and stores them through AqjcUserDBOperation.
 * Each method parses its text with Gson into a response bean, copies the fields onto a local bean
 * with fixed starting values (score 0, not uploaded, user from Constants.USER_ID), and inserts
 * each row. parseProject also records the selected project when the list has exactly one entry.
 * Gson returns null for empty input, and each parser then stops without writing.
 */
package com.ixvivel.cloudaqjc.util.new_verson;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.bean.GetOwnerMan;
import com.ixvivel.cloudaqjc.net.bean.GetProject;
import com.ixvivel.cloudaqjc.net.bean.GetScoreCheck;
import com.ixvivel.cloudaqjc.net.bean.GetSpecialCheck;
import com.ixvivel.cloudaqjc.net.bean.GetSpecialCheckDetail;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

public class ParseUtil {

    private Context context;
    /**
     * udb is taken from the singleton once at construction, and context is used only by
     * parseProject to write shared preferences.
     */
    private AqjcUserDBOperation udb;

    public ParseUtil(Context context) {
        this.context = context;
        udb = AqjcUserDBOperation.getInstance();

    }

    public void parseProject(String result) {

        GetProject gp = null;
        gp = new GetProject();

        Gson gson = new Gson();
        gp = gson.fromJson(result, GetProject.class);
        if (gp == null) {

            return;
        }
        List<GetProject.ProjectInfo> tempList = gp.ProjectInfo;
        if (tempList == null || tempList.size() <= 0) {

            return;
        }
        boolean isOne = false;
        // Exactly one project makes it the current one; with more than one, every project is
        // stored with currentChecked "0".
        if (tempList != null && tempList.size() == 1) {
            isOne = true;
        }
        for (int i = 0; i < tempList.size(); i++) {

            if (isOne) {
                String name = tempList.get(0).ID;
                tempList.get(0).currentChecked = "1";
                // The ID is written with commit, which saves synchronously, under the key
                // Constants.USER_ID in "sp_Mobile_XMXT", and is also set as Constants.PROJECT_ID.
                context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, name).commit();
                Constants.PROJECT_ID = name;
            } else {
                tempList.get(i).currentChecked = "0";
            }

        }

        // 匹配完毕，开始更新数据库
        udb.insertProjectNetGet(gp);
        if (isOne) {
            // Observers are notified only after the insert, so they read the updated project
            // table.
            AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_PROJECT, null, null);
        }

    }

    /**
     * result must already be wrapped as {"Data": [...]}, and param is the project ID taken from
     * the request tag.
     */
    public void parseSpecialCheckDetail(String result, String param) {

        GetSpecialCheckDetail detailResult = null;
        detailResult = new GetSpecialCheckDetail();

        Gson gson = new Gson();
        detailResult = gson.fromJson(result, GetSpecialCheckDetail.class);

        if (detailResult == null) {
            return;
        }

        // 该次请求为添加SpecialCheckDetail，更新专项详细表,返回的是详细信息
        if (detailResult.Data == null || detailResult.Data.size() <= 0) {
            return;

        }

        for (int i = 0; i < detailResult.Data.size(); i++) {
            GetSpecialCheckDetail.Data newS = detailResult.Data.get(i);
            SpecialCheckDetail old = new SpecialCheckDetail();
            old.setCheckAccordingTo(newS.CheckAccordingTo);
            old.setCheckPart("");
            // Integer.parseInt throws NumberFormatException if CheckType, Level, NeedPart or Score
            // is null or not numeric, and rows already inserted in this loop stay written.
            old.setCheckType(Integer.parseInt(newS.CheckType));
            old.setContent(newS.Content);
            // Each row gets a fresh random local ID, and the server's own ID is kept in
            // SpecialCheckDetailID.
            String detailID = UUID.randomUUID().toString();
            old.setID(detailID);
            old.setLevel(Integer.parseInt(newS.Level));
            old.setNeedPart(Integer.parseInt(newS.NeedPart));
            old.setProjectID(param);
            // The score starts at 0 and upload at 0, while the server's Score becomes ShouldScore,
            // the maximum for the item.
            old.setScore(0);
            old.setScoreAccordingTo(newS.ScoreAccordingTo);
            old.setShouldScore(Integer.parseInt(newS.Score));
            old.setSpecialCheckDetailID(newS.ID);
            old.setSpecialCheckDetailPID(newS.PID);
            old.setSpecialCheckID(newS.SpecialCheckID);
            old.setUpload(0);
            old.setUserID(Constants.USER_ID);
            AqjcUserDBOperation.getInstance().insertSpecialCheckDetail(old);

        }


    }


    /**
     * gsc.Data must be non-null; parseSpecialCheckList returns before calling this method when the
     * list is null or empty.
     */
    public void insertSpecialCheck(GetSpecialCheck gsc, String projectID) {

        List<GetSpecialCheck.Data> tempList = gsc.Data;
        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            SpecialCheckInfo old = new SpecialCheckInfo();
            GetSpecialCheck.Data newS = tempList.get(i);
            old.setBeginDate(newS.BeginCheckDate);
            old.setEndDate(newS.EndCheckDate);
            old.setId(newS.ID);
            old.setMyVersion(newS.MyVersion);
            old.setName(newS.SpecialCheckName);
            old.setProjectId(projectID);
            old.setUploaded("0");
            old.setUserID(Constants.USER_ID);
            udb.insertSpecialCheck(old);
        }
    }

    public void parseScoreCheck(String data){
        GetScoreCheck scoreCheck = new GetScoreCheck();
        Gson gson = new Gson();
        // data is the raw reply with no {"Data": ...} wrapper; the bean reads ScoreCheckInfo and
        // ScoreItemList directly.
        scoreCheck = gson.fromJson(data, GetScoreCheck.class);

        if(scoreCheck == null){
            return;
        }
        List<GetScoreCheck.ScoreCheckInfo> tempList = scoreCheck.ScoreCheckInfo;
        List<GetScoreCheck.ScoreItem> scoreItemList = scoreCheck.ScoreItemList;

        if(tempList!=null&&tempList.size()>0){
            for(GetScoreCheck.ScoreCheckInfo newScoreCheck:tempList){
                ScoreCheckItem old = new ScoreCheckItem();
                // CheckDate is reformatted by TimeUtil.dateToDate3 before it is stored.
                String date = TimeUtil.dateToDate3(newScoreCheck.CheckDate);
                old.setCheckDate(date);
                old.setId(newScoreCheck.ID);
                old.setMyVersion(Integer.parseInt(newScoreCheck.MyVersion));
                old.setProjectId(newScoreCheck.ProjectID);
                old.setScore(0);
                old.setScoreCheckState(0);
                old.setUploaded(0);
                old.setUserID(Constants.USER_ID);
                udb.insertScoreCheck(old);
            }
        }

        // Score items are inserted even when the check list is empty, because the two lists are
        // handled separately.
        if(scoreItemList!=null&&scoreItemList.size()>0){
            for(GetScoreCheck.ScoreItem newItem:scoreItemList){
                ScoreItem old = new ScoreItem();
                old.setId(newItem.ID);
                old.setIscheck(0);
                old.setItemId(newItem.ItemID);
                old.setScore("0");
                old.setScoreCheckId(newItem.ScoreCheckID);
                old.setUploaded(0);
                old.setUserId(Constants.USER_ID);

                udb.insertScoreItem(old);

            }
        }
    }

    public void parseOwnerMan(String data){
        GetOwnerMan gom = new GetOwnerMan();
        Gson gson = new Gson();
        // data arrives already wrapped as {"Data": [...]} by the caller.
        gom = gson.fromJson(data,GetOwnerMan.class);
        if(gom == null){
            return;
        }
        List<GetOwnerMan.OwenManNet> tempList = gom.Data;
        if(tempList==null||tempList.size()<=0){
            return;
        }
        for(int i= 0;i<tempList.size();i++){
            GetOwnerMan.OwenManNet newO = tempList.get(i);
            OwnerMan old = new OwnerMan();
            old.setId(newO.ID);
            // MyVersion must be a numeric string, or parseInt throws and the rows that follow are
            // not inserted.
            old.setMyVersion(Integer.parseInt(newO.MyVersion));
            old.setOwnerMan(newO.OwnerMan);
            old.setProjectId(newO.ProjectID);

            udb.insertOwnerMan(old);

        }
    }
}
