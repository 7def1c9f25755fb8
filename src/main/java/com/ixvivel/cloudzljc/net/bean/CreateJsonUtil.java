/*
 * Converts locally stored project, normal-check, score-check and special-check records into upload
 * objects and serializes them to JSON strings for the cloud platform. Each method copies fields
 * from entity beans into fresh upload objects. Along the way it turns numbers into text, turns int
 * flags equal to 1 into booleans, and converts local times to cloud time through TimeUtil. The
 * check methods return a map holding one JSON string per record list, so a caller can pick each
 * list by key, and no method depends on another having run first. Pictures are read from disk and
 * embedded as Base64, and entries whose path is empty or whose file is missing are dropped from
 * the output.
 */
package com.ixvivel.cloudzljc.net.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no fields, so every result depends only on the arguments and, for pictures, on the files
 * present on disk at call time.
 */
public class CreateJsonUtil {

    /**
     * 创建projectList json串
     */
    public static String getUploadProjectJson(Bean_Project upProject, List<Project> unitProject) {
        // Returns an empty string, not null, when the project is null or has an empty ID, so
        // callers must test for that before uploading. Units come from the separate unitProject
        // list, not from the project object.
        String upLoadProjectJson = "";
        UploadProject uProject = new UploadProject();
        List<UploadMonomer> uList = new ArrayList<>();
        if (upProject != null && !TextUtils.isEmpty(upProject.getProjectID())) {
            // Numeric fields become text by concatenation with an empty string, so the JSON
            // carries them as strings.
            uProject.setMyVersion(upProject.getMyVersion() + "");
            uProject.setProjectID(upProject.getProjectID());
            uProject.setProjectName(upProject.getProjectName());
            uProject.setProjectState(upProject.getProjectState() + "");
            // Maps the structure type text to a code: empty or "房屋建筑" gives 1, "市政工程" gives 2,
            // "轨道交通" gives 3, and any other text falls back to 1. For example "轨道交通" yields "3",
            // while null yields "1" because TextUtils.isEmpty treats null as empty.
            uProject.setStructureType("" + (TextUtils.isEmpty(upProject.getStructureType()) ? 1 : TextUtils.equals(upProject.getStructureType(), "房屋建筑") ? 1 : TextUtils.equals(upProject.getStructureType(), "市政工程") ? 2 : TextUtils.equals(upProject.getStructureType(), "轨道交通") ? 3 : 1));
            uProject.setUserID(upProject.getUserID());
            // With a null or empty unit list, setUnitProjectList is never called, so the upload
            // object keeps whatever default that field has.
            if (unitProject != null && unitProject.size() > 0) {
                for (int i = 0; i < unitProject.size(); i++) {
                    UploadMonomer uProjectNew = new UploadMonomer();
                    Project uProjectOld = unitProject.get(i);
                    uProjectNew.setMonomerID(uProjectOld.getId());
                    uProjectNew.setMonomerName(uProjectOld.getProjectName());
                    uProjectNew.setMyVersion("" + uProjectOld.getMyVersion());
                    // Each unit carries its own parent ID, which is not compared with the project
                    // ID set above.
                    uProjectNew.setProjectID(uProjectOld.getParentId());
                    uList.add(uProjectNew);
                }
                uProject.setUnitProjectList(uList);
            }
            // Serialization happens only for a valid project; otherwise the empty string assigned
            // at the start is returned.
            upLoadProjectJson = JsonParse.toJson(uProject);
        }
        return upLoadProjectJson;
    }


    /**
     * Performs the same conversion as getUploadProjectJson, but reads a common-library Project
     * that supplies its own unit list through getUnitProject, and uses getId and getUserId for the
     * project and user IDs.
     */
    public static String getUploadProjectJson_XMXT(Project upProject) {
        String upLoadProjectJson = "";
        UploadProject uProject = new UploadProject();
        List<UploadMonomer> uList = new ArrayList<>();
        // Reads the unit list before the validity check, guarded against null, so a null project
        // gives a null list and then an empty result instead of an exception.
        List<Project> unitProject = upProject != null ? upProject.getUnitProject() : null;
        if (upProject != null && !TextUtils.isEmpty(upProject.getId())) {
            uProject.setMyVersion(upProject.getMyVersion() + "");
            uProject.setProjectID(upProject.getId());
            uProject.setProjectName(upProject.getProjectName());
            uProject.setProjectState(upProject.getProjectState() + "");
            // Uses the same mapping as getUploadProjectJson: empty or unmatched text becomes 1,
            // and only the two other listed names give 2 or 3.
            uProject.setStructureType("" + (TextUtils.isEmpty(upProject.getStructureType()) ? 1 : TextUtils.equals(upProject.getStructureType(), "房屋建筑") ? 1 : TextUtils.equals(upProject.getStructureType(), "市政工程") ? 2 : TextUtils.equals(upProject.getStructureType(), "轨道交通") ? 3 : 1));
            uProject.setUserID(upProject.getUserId());
            if (unitProject != null && unitProject.size() > 0) {
                for (int i = 0; i < unitProject.size(); i++) {
                    UploadMonomer uProjectNew = new UploadMonomer();
                    Project uProjectOld = unitProject.get(i);
                    uProjectNew.setMonomerID(uProjectOld.getId());
                    uProjectNew.setMonomerName(uProjectOld.getProjectName());
                    uProjectNew.setMyVersion("" + uProjectOld.getMyVersion());
                    uProjectNew.setProjectID(uProjectOld.getParentId());
                    uList.add(uProjectNew);
                }
                uProject.setUnitProjectList(uList);
            }
            // Only a project with a non-empty ID reaches serialization; any other input returns
            // "".
            upLoadProjectJson = JsonParse.toJson(uProject);
        }
        return upLoadProjectJson;
    }

    /**
     * 返回所有检查记录的json，方便外面处理
     *
     * @return key=normalCheckList，value=normalCheckJson；key=normalDetailList，value=normalDetailJson；
     * key=checkResultList，value=resultJson；key=checkAgainList，value=againJson；key=checkPictureList，value=pictureJson；
     */
    public static Map<String, String> createNormalCheckJson(Bean_NormalCheck normalCheck, List<Bean_NormalCheckDetail> normalCheckDetail, List<Bean_CheckAgain> checkAgainList2,
                                                            List<Bean_CheckResult> checkResultList2, List<Bean_CheckPicture> checkPictureList2) {

        // All five keys are always put, even when their source is null or empty, so a caller can
        // read every key. In that case the value is the JSON of an empty list.
        Map<String, String> map = new HashMap<>();

        List<UploadNormalCheckRecord.UploadNormalCheck> normalCheckList = new ArrayList<UploadNormalCheckRecord.UploadNormalCheck>();
        List<UploadNormalCheckRecord.UploadNormalDetail> normalDetailList = new ArrayList<UploadNormalCheckRecord.UploadNormalDetail>();
        List<UploadNormalCheckRecord.UploadCheckResult> checkResultList = new ArrayList<UploadNormalCheckRecord.UploadCheckResult>();
        List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList = new ArrayList<UploadNormalCheckRecord.UploadCheckAgain>();
        List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList = new ArrayList<UploadNormalCheckRecord.UploadCheckPicture>();

        // 检查记录对象 加入到集合
        if (normalCheck != null && !TextUtils.isEmpty(normalCheck.getNormalCheckID())) {
            Bean_NormalCheck oldCheck = normalCheck;
            UploadNormalCheckRecord.UploadNormalCheck newCheck = new UploadNormalCheckRecord.UploadNormalCheck();
            newCheck.ID = oldCheck.getNormalCheckID();
            newCheck.SingleID = oldCheck.getUnitProjectID();
            // Dates pass through TimeUtil.convertNativeTimeToCloudTime so that the server receives
            // its own time format.
            newCheck.CheckDate = TimeUtil.convertNativeTimeToCloudTime(oldCheck.getCheckDate());
            normalCheckList.add(newCheck);
        }
        // 检查记录字段集合 处理完成
        String normalCheckListJson = JsonParse.toJson(normalCheckList);
        map.put("normalCheckList", normalCheckListJson);

        // 检查部位对象 加入到集合
        if (normalCheckDetail != null && normalCheckDetail.size() > 0) {
            for (int i = 0; i < normalCheckDetail.size(); i++) {
                Bean_NormalCheckDetail oldDetail = normalCheckDetail.get(i);
                UploadNormalCheckRecord.UploadNormalDetail newDetail = new UploadNormalCheckRecord.UploadNormalDetail();
                newDetail.ID = oldDetail.getNormalCheckDetailID();
                newDetail.CheckPart = oldDetail.getCheckPart();
                newDetail.NormalCheckID = oldDetail.getNormalCheckID();
                newDetail.UserID = oldDetail.getUserID();
                // The local flow section ID is sent under the field name waterPeriodID.
                newDetail.waterPeriodID = oldDetail.getFlowSectionId();

                normalDetailList.add(newDetail);
            }
        }
        //检查部位字段集合
        String normalDetailListJson = JsonParse.toJson(normalDetailList);
        map.put("normalDetailList", normalDetailListJson);

        // 检查结果对象 加入到集合
        if (null != checkResultList2 && checkResultList2.size() > 0) {
            for (int i = 0; i < checkResultList2.size(); i++) {
                Bean_CheckResult oldResult = checkResultList2.get(i);
                UploadNormalCheckRecord.UploadCheckResult newResult = new UploadNormalCheckRecord.UploadCheckResult();
                // Fields with no local source are sent as empty strings rather than left unset.
                newResult.AdjustRole = "";
                newResult.AdjustTime = "";
                newResult.AdjustUser = "";
                newResult.AgainID = "";
                newResult.RiskID = "";

                newResult.PictureID = "";
                newResult.RiskID = "";


                // Int flags become booleans, and only 1 maps to true. For example, 0 or 2 both
                // send false.
                newResult.IsMainControled = oldResult.isMainControled()==1;
                newResult.CheckAccordingDescription = oldResult.getCheckAccordingDescription();
                newResult.CheckAccordingNote = "";
                newResult.CheckPart = "";
                newResult.CheckAccordingTo = oldResult.getCheckAccordingTo();
                newResult.CheckResult = oldResult.getCheckResult() + "";
                newResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(oldResult.getCheckTime());
                newResult.DetailID = oldResult.getCheck_detail_id();
                newResult.ID = oldResult.getCheckResultID();
                newResult.IsForced = oldResult.isForced()==1;
                // ItemID is taken from getFbfxID here. The special-check conversion fills it from
                // the item name instead, and the score-check conversion does not set it.
                newResult.ItemID = oldResult.getFbfxID();
                newResult.OwnerManID = oldResult.getOwnerManID();
                newResult.ResultDescription = oldResult.getResultDescription();
                newResult.StandardID = oldResult.getStandID();
                newResult.StandardItem = oldResult.getStandardItem();
                newResult.StandardName = oldResult.getStandardName();
                // Rectification and recheck_time are copied from the record only in this method.
                // The score and special conversions send Rectification empty and do not set
                // recheck_time.
                newResult.Rectification = oldResult.getReckeckrequire();
                newResult.recheck_time = oldResult.getRecheck_time();

                checkResultList.add(newResult);
            }
        }
        // 检查结果字段集合 处理完成
        String checkResultListJson = JsonParse.toJson(checkResultList);
        map.put("checkResultList", checkResultListJson);

        // 复查 对象 加入到集合
        if (null != checkAgainList2 && checkAgainList2.size() > 0) {
            for (int i = 0; i < checkAgainList2.size(); i++) {
                Bean_CheckAgain oldAgain = checkAgainList2.get(i);
                UploadNormalCheckRecord.UploadCheckAgain newAgain = new UploadNormalCheckRecord.UploadCheckAgain();

                newAgain.CheckResult = oldAgain.getCheckResult() + "";
                newAgain.CheckResultID = oldAgain.getCheckResultID();
                // Both the actual and the planned recheck times are converted to cloud time.
                newAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(oldAgain.getCheckTimeActual());
                newAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(oldAgain.getCheckTimePlan());
                newAgain.ID = oldAgain.getCheckAgainID();
                newAgain.ResultDescription = oldAgain.getResultDescription();

                checkAgainList.add(newAgain);
            }
        }
        // 复查字段集合 处理完成
        String checkAgainListJson = JsonParse.toJson(checkAgainList);
        map.put("checkAgainList", checkAgainListJson);

        // 图片 对象 加入到集合
        if (null != checkPictureList2 && checkPictureList2.size() > 0) {
            for (int i = 0; i < checkPictureList2.size(); i++) {
                Bean_CheckPicture oldPicture = checkPictureList2.get(i);

                // Pictures with no path, or whose file no longer exists, are skipped entirely. The
                // uploaded list can therefore be shorter than the input, with no entry for those
                // picture IDs.
                if (TextUtils.isEmpty(oldPicture.getPicturePath())) {
                    continue;
                }
                File file = new File(oldPicture.getPicturePath());
                if (!file.exists()) {
                    continue;
                }

                UploadNormalCheckRecord.UploadCheckPicture newPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                newPicture.IsShow = "";
                newPicture.PictureIndex = "";
                newPicture.PicturePath = "";
                newPicture.CheckID = oldPicture.getCheckID();
                newPicture.ID = oldPicture.getPictureID();

                // image转base64
                try {
                    // Reads the image from disk and Base64-encodes it into PhotoData. On
                    // IOException the picture is still added with empty PhotoData, so its metadata
                    // uploads without image bytes.
                    newPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(oldPicture.getPicturePath());
                } catch (IOException e1) {
                    newPicture.PhotoData = "";
                    e1.printStackTrace();
                }
                // TakeTime is passed through as stored here. createScoreCheckJson converts it to
                // cloud time, and createSpecialCheckJson sends an empty string.
                newPicture.TakeTime = oldPicture.getTakeTime();
                newPicture.Description = oldPicture.getDescription();
                newPicture.PictureName = oldPicture.getPictureName();

                checkPictureList.add(newPicture);
            }
        }
        // 图片字段集合 处理完成
        String checkPictureListJson = JsonParse.toJson(checkPictureList);
        map.put("checkPictureList", checkPictureListJson);

        return map;
    }


    /**
     * 上传评分巡查记录，个人限用
     *
     * @param scoreCheck 巡查记录
     * @param items      巡查项
     * @return key=0, value=scoreCheckJson; key=1, value=scoreItemJson;
     */
    public static Map<Integer, String> createScroeCheckJson_persional(ScoreCheckItem scoreCheck, List<ScoreItem> items, String projectId) {

        // Uses Integer keys 0 and 1 instead of names. Both keys are always present, holding an
        // empty string when their input is missing.
        Map<Integer, String> mapJson = new HashMap<Integer, String>();

        //巡查记录 字段对象
        if (null != scoreCheck && !TextUtils.isEmpty(scoreCheck.getId())) {
            UploadScoreCheckRecord.UploadScoreCheck ScoreCheck = new UploadScoreCheckRecord.UploadScoreCheck();
            // CheckDate is copied without time conversion, unlike the other check dates in this
            // class. The project ID comes from the caller rather than from the record.
            ScoreCheck.CheckDate = scoreCheck.getCheckDate();
            ScoreCheck.CheckType = "";
            ScoreCheck.ID = scoreCheck.getId();
            ScoreCheck.MyVersion = scoreCheck.getMyVersion() + "";
            ScoreCheck.ProjectID = projectId;

            String checkJson = new Gson().toJson(ScoreCheck);
            mapJson.put(0, checkJson);
        } else {
            // An empty string, not empty JSON, marks a missing or ID-less check record.
            mapJson.put(0, "");
        }

        //巡查项 字段对象集合
        if (items != null && items.size() > 0) {
            List<UploadScoreCheckRecord.UploadScoreItem> ScoreItemList = new ArrayList<UploadScoreCheckRecord.UploadScoreItem>();
            for (ScoreItem old : items) {
                UploadScoreCheckRecord.UploadScoreItem newItem = new UploadScoreCheckRecord.UploadScoreItem();
                newItem.ID = old.getId();
                newItem.IsReport = false;
                newItem.ItemID = old.getItemId();
                newItem.ReportTime = "";
                newItem.Score = old.getScore();
                // Every item is tied to the passed-in check record's ID, not to the item's own
                // stored ScoreCheckID as in createScoreCheckJson. Without a check record, the
                // item's own stored ScoreCheckID is used.
                newItem.ScoreCheckID = scoreCheck != null ? scoreCheck.getId() : old.getScoreCheckId();
                newItem.UserID = old.getUserId();
                newItem.WeightScore = "";

                ScoreItemList.add(newItem);
                // Re-serializes the whole list on every pass and overwrites key 1, so only the
                // last put counts. With three items, key 1 is written three times and ends with
                // the JSON of all three.
                String itemJson = new Gson().toJson(ScoreItemList);
                mapJson.put(1, itemJson);
            }
        } else {
            // A null or empty item list gives "" rather than the JSON of an empty list, unlike the
            // methods with named keys.
            mapJson.put(1, "");
        }

        return mapJson;
    }


    /**
     * 返回所有检查记录的json，方便外面处理
     *
     * @return key=scoreItemList，value=itemJson；key=scoreItemDetailList，value=itemDetailJson；
     * key=checkResultList，value=resultJson；key=checkAgainList，value=againJson；key=checkPictureList，value=pictureJson；
     */
    public static Map<String, String> createScoreCheckJson(List<ScoreItem> updateScoreItem, List<ScoreItemDetailSmall> scoreItemDetai, List<Bean_CheckResult> checkResults, List<CheckAgain> checkAgains, List<CheckPicture> checkPictures) {

        // The five named keys are always present, and each value is the JSON of its list, empty
        // when the input is null or empty.
        Map<String, String> map = new HashMap<String, String>();

        List<UploadScoreCheckRecord.UploadScoreItem> scoreItemList = new ArrayList<UploadScoreCheckRecord.UploadScoreItem>();
        List<UploadScoreCheckRecord.UploadScoreItemDetai> scoreItemDetailList = new ArrayList<UploadScoreCheckRecord.UploadScoreItemDetai>();
        List<UploadNormalCheckRecord.UploadCheckResult> checkResultList = new ArrayList<UploadNormalCheckRecord.UploadCheckResult>();
        List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList = new ArrayList<UploadNormalCheckRecord.UploadCheckAgain>();
        List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList = new ArrayList<UploadNormalCheckRecord.UploadCheckPicture>();

        // 巡查项 加入到集合
        if (updateScoreItem != null && updateScoreItem.size() > 0) {
            for (ScoreItem old : updateScoreItem) {
                UploadScoreCheckRecord.UploadScoreItem newS = new UploadScoreCheckRecord.UploadScoreItem();
                newS.ID = old.getId();
                newS.IsReport = false;
                newS.ItemID = old.getItemId();
                newS.ReportTime = "";
                newS.Score = old.getScore();
                // Each item keeps its own stored score-check ID here, whatever record it belongs
                // to.
                newS.ScoreCheckID = old.getScoreCheckId();
                newS.UserID = old.getUserId();
                newS.WeightScore = "";

                //巡查项大类 加入到集合
                List<UploadScoreCheckRecord.UploadScoreItemDetai> DetailList = new ArrayList<>();
                if (old.getItemBigs() != null && old.getItemBigs().size() > 0) {
                    for (ScoreItemDetailBig oldBig : old.getItemBigs()) {
                        UploadScoreCheckRecord.UploadScoreItemDetai newBig = new UploadScoreCheckRecord.UploadScoreItemDetai();
                        newBig.ID = oldBig.getId();
                        newBig.ItemContentID = oldBig.getItemContentId();
                        newBig.ConScore = oldBig.getConScore() + "";

                        DetailList.add(newBig);
                    }
                }
                // DetailList is set even when empty, so Gson writes an empty array for it instead
                // of leaving the field out.
                newS.DetailList = DetailList;

                scoreItemList.add(newS);
            }
        }
        // 巡查项字段集合 处理完成
        String scoreItemListJson = new Gson().toJson(scoreItemList);
        map.put("scoreItemList", scoreItemListJson);

        // 巡查明细 加入到集合
        if (scoreItemDetai != null && scoreItemDetai.size() > 0) {
            for (ScoreItemDetailSmall old : scoreItemDetai) {
                UploadScoreCheckRecord.UploadScoreItemDetai newS = new UploadScoreCheckRecord.UploadScoreItemDetai();
                newS.CheckPart = old.getCheckPart();
                newS.ConScore = old.getConScore() + "";
                newS.ID = old.getId();
                // For small details, ItemContentID comes from the content-detail ID, whereas big
                // details use their content ID.
                newS.ItemContentID = old.getItemContentDetailId();
                newS.ScoreItemID = old.getScoreItemId();

                scoreItemDetailList.add(newS);
            }
        }
        // 巡查明细字段集合 处理完成
        String scoreItemDetailListJson = new Gson().toJson(scoreItemDetailList);
        map.put("scoreItemDetailList", scoreItemDetailListJson);

        //检查结果 加入到集合
        if (checkResults != null && checkResults.size() > 0) {
            for (Bean_CheckResult old : checkResults) {
                UploadNormalCheckRecord.UploadCheckResult newResult = new UploadNormalCheckRecord.UploadCheckResult();
                newResult.AdjustRole = "";
                newResult.AdjustTime = "";
                newResult.AdjustUser = "";
                newResult.AgainID = "";

                // Rectification is sent empty for score checks, so no stored rectification text is
                // uploaded.
                newResult.PictureID = "";
                newResult.Rectification = "";//整改方式
                newResult.Rectification = "";//整改方式
                newResult.RiskID = "";

                // Only a flag value of 1 becomes true, the same rule as in createNormalCheckJson.
                newResult.IsMainControled = old.isMainControled() == 1;
                newResult.CheckAccordingDescription = old.getCheckAccordingDescription();
                newResult.CheckAccordingNote = "";
                newResult.CheckPart = "";
                newResult.CheckAccordingTo = old.getCheckAccordingTo();
                newResult.CheckResult = old.getCheckResult() + "";
                newResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTime());
                newResult.DetailID = old.getCheck_detail_id();
                newResult.ID = old.getCheckResultID();
                newResult.IsForced = old.isForced() == 1;
                newResult.OwnerManID = old.getOwnerManID();
                newResult.ResultDescription = old.getResultDescription();
                newResult.StandardID = old.getStandID();
                newResult.StandardItem = old.getStandardItem();
                newResult.StandardName = old.getStandardName();

                checkResultList.add(newResult);
            }
        }
        // 巡查检查结果字段集合 处理完成
        String checkResultListJson = new Gson().toJson(checkResultList);
        map.put("checkResultList", checkResultListJson);

        //巡查复查 加入到集合
        if (checkAgains != null && checkAgains.size() > 0) {
            for (CheckAgain old : checkAgains) {
                UploadNormalCheckRecord.UploadCheckAgain newAgain = new UploadNormalCheckRecord.UploadCheckAgain();

                newAgain.CheckResult = old.getCheckResult() + "";
                newAgain.CheckResultID = old.getCheckResultId();
                // Both recheck times go through the cloud time conversion, as in the normal-check
                // map.
                newAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimeActual());
                newAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimePlan());
                newAgain.ID = old.getId();
                newAgain.ResultDescription = old.getResultDescription();

                checkAgainList.add(newAgain);
            }
        }
        //巡查复查字段集合 处理完成
        String checkAgainListJson = JsonParse.toJson(checkAgainList);
        map.put("checkAgainList", checkAgainListJson);

        //巡查图片 加入到集合
        if (checkPictures != null && checkPictures.size() > 0) {
            for (CheckPicture old : checkPictures) {
                // An empty path is skipped before building a File, and the existence test below
                // drops pictures whose file is gone. In both cases nothing is added for that
                // picture.
                if (TextUtils.isEmpty(old.getPicturePath())) {
                    continue;
                }
                File file = new File(old.getPicturePath());
                if (file.exists()) {
                    UploadNormalCheckRecord.UploadCheckPicture newPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                    newPicture.IsShow = "";
                    newPicture.PictureIndex = "";
                    newPicture.PicturePath = "";

                    newPicture.CheckID = old.getCheckId();
                    newPicture.ID = old.getId();

                    // image转base64
                    try {
                        // On a read failure the picture still uploads, with empty PhotoData.
                        newPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(old.getPicturePath());
                    } catch (IOException e1) {
                        newPicture.PhotoData = "";
                        e1.printStackTrace();
                    }

                    // Take time is converted to cloud time for score-check pictures.
                    newPicture.TakeTime = TimeUtil.convertNativeTimeToCloudTime(old.getTakeTime());
                    newPicture.Description = old.getDescription();
                    newPicture.PictureName = old.getPictureName();

                    checkPictureList.add(newPicture);
                }
            }
        }
        //巡查图片字段集合 处理完成
        String checkPictureListJson = JsonParse.toJson(checkPictureList);
        map.put("checkPictureList", checkPictureListJson);

        return map;
    }


    /**
     * Builds the special-check upload map with four keys: specialDetailList, checkResultList,
     * checkAgainList and checkPictureList. Each key is always present, and an empty or null input
     * yields the JSON of an empty list.
     */
    public static Map<String, String> createSpecialCheckJson(List<Bean_SpecialCheckDetail> specialCheckDetails, List<Bean_CheckResult> checkResults, List<Bean_CheckAgain> checkAgains, List<Bean_CheckPicture> checkPictures) {

        Map<String, String> map = new HashMap<>();

        List<UploadSpecialCheckRecord.UploadSpecialDetai> specialDetailList = new ArrayList<UploadSpecialCheckRecord.UploadSpecialDetai>();
        List<UploadNormalCheckRecord.UploadCheckResult> checkResultList = new ArrayList<UploadNormalCheckRecord.UploadCheckResult>();
        List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList = new ArrayList<UploadNormalCheckRecord.UploadCheckAgain>();
        List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList = new ArrayList<UploadNormalCheckRecord.UploadCheckPicture>();

        //明细表
        if (specialCheckDetails != null && specialCheckDetails.size() > 0) {
            for (Bean_SpecialCheckDetail old : specialCheckDetails) {
                UploadSpecialCheckRecord.UploadSpecialDetai newD = new UploadSpecialCheckRecord.UploadSpecialDetai();
                newD.CheckPart = old.getCheckPart();
                newD.DetailID = old.getSpecialCheckDetailID();
                //随机生成GUID
                newD.ID = UUID.randomUUID().toString();
                newD.ProjectID = old.getProjectID();
                // Score is sent as text by concatenation.
                newD.Score = old.getScore() + "";
                newD.UserID = old.getUserID();

                specialDetailList.add(newD);
            }
        }
        String specialDetailListJson = new Gson().toJson(specialDetailList);
        map.put("specialDetailList", specialDetailListJson);

        // 检查结果
        if (null != checkResults && checkResults.size() > 0) {
            for (Bean_CheckResult old : checkResults) {
                UploadNormalCheckRecord.UploadCheckResult newResult = new UploadNormalCheckRecord.UploadCheckResult();
                newResult.AdjustRole = "";
                newResult.AdjustTime = "";
                newResult.AdjustUser = "";
                newResult.AgainID = "";

                newResult.PictureID = "";
                newResult.Rectification = "";//整改方式
                newResult.Rectification = "";//整改方式
                newResult.RiskID = "";

                // Only a flag value of 1 becomes true; any other int sends false.
                newResult.IsMainControled = old.isMainControled() == 1;
                newResult.CheckAccordingDescription = old.getCheckAccordingDescription();
                newResult.CheckAccordingNote = "";
                newResult.CheckPart = "";
                newResult.CheckAccordingTo = old.getCheckAccordingTo();
                newResult.CheckResult = old.getCheckResult() + "";
                newResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTime());
                newResult.DetailID = old.getCheck_detail_id();
                newResult.ID = old.getCheckResultID();
                newResult.IsForced = old.isForced() == 1;
                // For special checks, ItemID takes the item name.
                newResult.ItemID = old.getItemName();
                newResult.OwnerManID = old.getOwnerManID();
                newResult.ResultDescription = old.getResultDescription();
                newResult.StandardID = old.getStandID();
                newResult.StandardItem = old.getStandardItem();
                newResult.StandardName = old.getStandardName();

                checkResultList.add(newResult);
            }
        }
        // 检查结果字段集合 处理完成
        String checkResultListJson = new Gson().toJson(checkResultList);
        map.put("checkResultList", checkResultListJson);

        // 复查 加入到集合
        if (checkAgains != null && checkAgains.size() > 0) {
            for (Bean_CheckAgain old : checkAgains) {
                UploadNormalCheckRecord.UploadCheckAgain newAgain = new UploadNormalCheckRecord.UploadCheckAgain();

                newAgain.CheckResult = old.getCheckResult() + "";
                newAgain.CheckResultID = old.getCheckResultID();
                // Recheck times are converted to cloud time, as in the other maps.
                newAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimeActual());
                newAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimePlan());
                newAgain.ID = old.getCheckAgainID();
                newAgain.ResultDescription = old.getResultDescription();

                checkAgainList.add(newAgain);
            }
        }
        //复查字段集合 处理完成
        String checkAgainListJson = JsonParse.toJson(checkAgainList);
        map.put("checkAgainList", checkAgainListJson);

        // 图片 加入到集合
        if (checkPictures != null && checkPictures.size() > 0) {
            for (Bean_CheckPicture old : checkPictures) {
                if (TextUtils.isEmpty(old.getPicturePath())) {
                    continue;
                }
                File file = new File(old.getPicturePath());
                // Pictures whose file is missing are dropped, as in the other conversions.
                if (file.exists()) {
                    UploadNormalCheckRecord.UploadCheckPicture newPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                    newPicture.IsShow = "";
                    newPicture.PictureIndex = "";
                    newPicture.PicturePath = "";
                    newPicture.CheckID = old.getCheckID();
                    newPicture.ID = old.getPictureID();

                    // image转base64
                    try {
                        // Base64 data is read from the file, and an IOException leaves PhotoData
                        // empty while keeping the entry.
                        newPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(old.getPicturePath());
                    } catch (IOException e1) {
                        newPicture.PhotoData = "";
                        e1.printStackTrace();
                    }

                    // TakeTime is always sent empty for special-check pictures, whatever the
                    // stored value is.
                    newPicture.TakeTime = "";
                    newPicture.Description = old.getDescription();
                    newPicture.PictureName = old.getPictureName();

                    checkPictureList.add(newPicture);
                }
            }
        }
        // 图片字段集合 处理完成
        String checkPictureListJson = JsonParse.toJson(checkPictureList);
        map.put("checkPictureList", checkPictureListJson);

        return map;
    }
}
