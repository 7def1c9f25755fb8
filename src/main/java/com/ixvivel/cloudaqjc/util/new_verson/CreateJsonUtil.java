/*
 * Builds the JSON payloads for uploading a project and its inspection records to the cloud
 * platform. Each static method copies fields from local beans (projects, score items, check
 * results, re-checks, pictures) into upload beans and serializes them with Gson or JsonParse. The
 * two project methods return one JSON string, or an empty string when the project has no id. The
 * four check methods return a map keyed by payload name, so a caller can send each serialized list
 * as its own field. Pictures are read from disk and embedded as Base64, and local timestamps go
 * through TimeUtil first; apart from reading the static AqjcApplication.mVerEnum, no state is kept
 * between calls.
 */
package com.ixvivel.cloudaqjc.util.new_verson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.UploadNormalCheckRecord;
import com.ixvivel.cloudaqjc.net.bean.UploadScoreCheckRecord;
import com.ixvivel.cloudaqjc.net.bean.UploadSpecialCheckRecord;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holder of static converters only; each call builds its own lists, beans and map, so separate
 * calls never share output objects.
 */
public class CreateJsonUtil {

    /**
     * 云安全检查 项目json
     */
    public static String getUploadProjectJson(Project project, List<Project> unitProject) {
        // Stays empty when the project is null or has an empty id, so callers get an empty string
        // instead of JSON in that case.
        String projectJson = "";
        UploadProject uploadProject = new UploadProject();
        List<UploadMonomer> uList = new ArrayList<>();
        if (project != null && !TextUtils.isEmpty(project.getId())) {
            // Version, state and area id are sent as strings, built by concatenating the stored
            // value with an empty string.
            uploadProject.setMyVersion(project.getMyVersion() + "");
            uploadProject.setProjectID(project.getId());
            uploadProject.setProjectName(project.getProjectName());
            uploadProject.setProjectState(project.getProjectState() + "");
            uploadProject.setAreaId(project.getAreaId() + "");
            uploadProject.setAreaName(project.getAreaName());
            // Structure type is copied straight from the ItemType field, whereas
            // getUploadProjectJson_XMXT maps a stored name to a numeric code.
            uploadProject.setStructureType(project.ItemType);
            uploadProject.setUserID(project.getUserId());
            // The unit list is attached only when at least one unit exists; with a null or empty
            // list the unit field of the upload bean is not assigned here.
            if (unitProject != null && unitProject.size() > 0) {
                for (int i = 0; i < unitProject.size(); i++) {
                    UploadMonomer uProject = new UploadMonomer();
                    Project uOld = unitProject.get(i);
                    uProject.setMonomerID(uOld.getId());
                    uProject.setMonomerName(uOld.getProjectName());
                    uProject.setMyVersion(uOld.getMyVersion() + "");
                    // Each unit sends its own stored parent id as ProjectID rather than the id of
                    // the project argument; no check is made that the two agree.
                    uProject.setProjectID(uOld.getParentId());
                    uList.add(uProject);
                }
                uploadProject.setUnitProjectList(uList);
            }
            // Serialization sits inside the id check, so a project without an id never yields a
            // partial JSON object.
            projectJson = JsonParse.toJson(uploadProject);
        }
        return projectJson;
    }

    /**
     * 行业行头项目上传Json
     */
    public static String getUploadProjectJson_XMXT(Project project) {
        String projectJson = "";
        UploadProject uploadProject = new UploadProject();
        List<UploadMonomer> uList = new ArrayList<>();
        // 结构类型: 1.房屋建筑  2.市政工程  3.轨道交通

        List<Project> unitProject = project != null ? project.getUnitProject() : null;
        if (project != null && !TextUtils.isEmpty(project.getId())) {
            uploadProject.setMyVersion(project.getMyVersion() + "");
            uploadProject.setProjectID(project.getId());
            uploadProject.setProjectName(project.getProjectName());
            uploadProject.setProjectState(project.getProjectState() + "");
            // Defaults to 1, so an empty structure type, or a name matching none of the three
            // constants, is sent as 1. Example: a project whose type equals the second constant
            // gets 2, which goes out as the string "2".
            int sType = 1;
            if (!TextUtils.isEmpty(project.getStructureType())) {
                String structureType = project.getStructureType();
                // The three Unicode constants are tested in turn and yield 1, 2 and 3
                // respectively; TextUtils.equals needs an exact match, so extra spaces or other
                // variants fall through to the default.
                if (TextUtils.equals(structureType, "\u623f\u5c4b\u5efa\u7b51")) {
                    sType = 1;
                } else if (TextUtils.equals(structureType, "\u5e02\u653f\u5de5\u7a0b")) {
                    sType = 2;
                } else if (TextUtils.equals(structureType, "\u8f68\u9053\u4ea4\u901a")) {
                    sType = 3;
                }
            }
            uploadProject.setStructureType(sType + "");
            uploadProject.setUserID(project.getUserId());
            // Units are mapped the same way as in getUploadProjectJson: own id and name, version
            // as text, and the unit's stored parent id as ProjectID.
            if (unitProject != null && unitProject.size() > 0) {
                for (int i = 0; i < unitProject.size(); i++) {
                    UploadMonomer uProject = new UploadMonomer();
                    Project uOld = unitProject.get(i);
                    uProject.setMonomerID(uOld.getId());
                    uProject.setMonomerName(uOld.getProjectName());
                    uProject.setMyVersion(uOld.getMyVersion() + "");
                    uProject.setProjectID(uOld.getParentId());
                    uList.add(uProject);
                }
                uploadProject.setUnitProjectList(uList);
            }
            // Only reached with a non-empty id; otherwise the empty string set at the top is
            // returned.
            projectJson = JsonParse.toJson(uploadProject);
        }
        return projectJson;
    }


    /**
     * 常规 巡检
     */
    public static Map<String, String> createNormalCheckJson(NormalCheck normalCheck, List<NormalCheckDetail> details, List<CheckAgain> agains, List<CheckResult> results, List<Bean_CheckPicture> pictures) {
        // All five keys are put into the map on every call, even when the matching input is null
        // or empty, so the caller always finds each entry, holding a serialized empty list in that
        // case.
        Map<String, String> map = new HashMap<String, String>();
        List<UploadNormalCheckRecord.UploadNormalCheck> normalCheckList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadNormalDetail> normalDetailList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckResult> checkResultList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList = new ArrayList<>();
        /**
         * 组合巡检
         */
        if (normalCheck != null && !TextUtils.isEmpty(normalCheck.getId())) {
            // At most one check header is produced, but it is still wrapped in a list so this
            // payload has the same array shape as the others.
            UploadNormalCheckRecord.UploadNormalCheck uCheck = new UploadNormalCheckRecord.UploadNormalCheck();
            uCheck.ID = normalCheck.getId();
            uCheck.ProjectID = normalCheck.getProjectId();
            // The local check date is converted to the cloud time format by TimeUtil before it is
            // stored.
            uCheck.CheckDate = TimeUtil.convertNativeTimeToCloudTime(normalCheck.getCheckDate());
            normalCheckList.add(uCheck);
        }
        String normalCheckListJson = JsonParse.toJson(normalCheckList);
        map.put("normalCheckList", normalCheckListJson);

        /**
         * 巡检部位
         */
        if (details != null && details.size() > 0) {
            // Details are copied one to one in input order; each keeps its own NormalCheckID
            // rather than the id of normalCheck, and no check is made that the two match.
            for (int i = 0; i < details.size(); i++) {
                NormalCheckDetail old = details.get(i);
                UploadNormalCheckRecord.UploadNormalDetail newDetail = new UploadNormalCheckRecord.UploadNormalDetail();
                newDetail.ID = old.getId();
                newDetail.CheckPart = old.getCheckPart();
                newDetail.ItemContentID = old.getItemContentId();
                newDetail.NormalCheckID = old.getNormalCheckId();
                newDetail.UserID = old.getUserId();
                normalDetailList.add(newDetail);
            }
        }
        String normalDetailListJson = JsonParse.toJson(normalDetailList);
        map.put("normalDetailList", normalDetailListJson);

        /**
         * 常规巡检的检查结果
         */
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                CheckResult old = results.get(i);
                UploadNormalCheckRecord.UploadCheckResult newResult = new UploadNormalCheckRecord.UploadCheckResult();
                // Adjustment, re-check link, picture link and risk fields are sent empty; of the
                // risk fields only the final risk id is copied from the local result.
                newResult.AdjustRole = "";
                newResult.AdjustTime = "";
                newResult.AdjustUser = "";
                newResult.AgainID = "";
                newResult.PictureID = "";
                newResult.RiskID = "";
                newResult.FinalRiskID = old.getFinalRiskID();
                newResult.CheckAccordingTo = old.getCheckAccordingTo();
                // The result is sent as text; concatenation turns a stored value such as 1 into
                // "1".
                newResult.CheckResult = "" + old.getCheckResult();
                newResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTime());
                newResult.DetailID = old.getCheckDetailId();
                newResult.ID = old.getId();
                // Forced flag: a null or empty string becomes 0, otherwise it is parsed, so "1"
                // gives 1. A non-numeric value makes Integer.parseInt throw NumberFormatException,
                // which this method does not catch.
                newResult.IsForced = TextUtils.isEmpty(old.getForced()) ? 0 : Integer.parseInt(old.getForced());
                newResult.ItemID = old.getItemId();
                // The owner value depends on the app variant: the owner's id for MobileXMXT, the
                // owner's name for MobileAQJC, and for any other variant OwnerManID is not
                // assigned here.
                if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                    newResult.OwnerManID = old.getOwnerManId();
                } else if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
                    newResult.OwnerManID = old.getOwnerManName();
                }
                newResult.ResultDescription = old.getCheckDescription();
                newResult.StandardID = old.getStandardId();
                newResult.StandardItem = old.getStandardItem();
                newResult.StandardName = old.getStandardName();
                // Unlike the comprehensive and special builders, this one copies both the re-check
                // time and the rectification requirement from the local result.
                newResult.recheck_time = old.getRecheck_time();
                newResult.Rectification = old.getRecheckRequire();
                checkResultList.add(newResult);
            }
        }
        String checkResultListJson = JsonParse.toJson(checkResultList);
        map.put("checkResultList", checkResultListJson);

        /**
         * 重新检查结果
         */
        if (agains != null && agains.size() > 0) {
            // Re-check rows stay linked to their original result through CheckResultID; both the
            // planned and the actual time are converted to cloud format.
            for (int i = 0; i < agains.size(); i++) {
                CheckAgain old = agains.get(i);
                UploadNormalCheckRecord.UploadCheckAgain newAgain = new UploadNormalCheckRecord.UploadCheckAgain();
                newAgain.CheckResult = "" + old.getCheckResult();
                newAgain.CheckResultID = old.getCheckResultId();
                newAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimeActual());
                newAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimePlan());
                newAgain.ID = old.getId();
                newAgain.ResultDescription = old.getResultDescription();
                checkAgainList.add(newAgain);
            }
        }
        String checkAgainListJson = JsonParse.toJson(checkAgainList);
        map.put("checkAgainList", checkAgainListJson);

        /**
         * 图片
         */
        if (pictures != null && pictures.size() > 0) {
            for (int i = 0; i < pictures.size(); i++) {
                Bean_CheckPicture old = pictures.get(i);

                // A picture is included only if it has a path and the file still exists on disk;
                // the rest are dropped without notice, so the uploaded list can be shorter than
                // the input.
                if (!TextUtils.isEmpty(old.getPicturePath())) {

                    File file = new File(old.getPicturePath());
                    if (file.exists()) {
                        UploadNormalCheckRecord.UploadCheckPicture newPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                        // Index, visibility and path are sent empty; the image itself travels in
                        // PhotoData rather than as a device path.
                        newPicture.IsShow = "";
                        newPicture.PictureIndex = "";
                        newPicture.PicturePath = "";
                        newPicture.CheckID = old.getCheckID();
                        newPicture.ID = old.getPictureID();
                        try {
                            // Reads the file and encodes it as Base64. On IOException the picture
                            // is still added with empty photo data, so its id, name and
                            // description still reach the server.
                            newPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(old.getPicturePath());
                        } catch (IOException e) {
                            newPicture.PhotoData = "";
                            e.printStackTrace();
                        }
                        // Take time is converted like the other timestamps before serialization.
                        newPicture.TakeTime = TimeUtil.convertNativeTimeToCloudTime(old.getTakeTime());
                        newPicture.Description = old.getDescription();
                        newPicture.PictureName = old.getPictureName();
                        checkPictureList.add(newPicture);
                    }
                }

            }
        }
        // Serialized even when no picture passed the checks, giving an empty list under this key.
        String checkPictureListJson = JsonParse.toJson(checkPictureList);
        map.put("checkPictureList", checkPictureListJson);

        return map;
    }

    // 人员检查
    public static Map<Integer, String> createScroeCheckJson_persional(ScoreCheckItem scoreCheck, List<ScoreItem> items, String projectId) {
        // Keys are integers: 0 holds the score check JSON and 1 the score item list JSON. Each
        // holds an empty string when its input is absent, unlike the other check builders, which
        // send an empty list.
        Map<Integer, String> mapJson = new HashMap<Integer, String>();
        // ===================1 SroeCheck==================================================================
        Gson gson = new Gson();
        // Only a check with a non-empty id is serialized. Its date is taken as stored, without the
        // TimeUtil conversion used for check results, and CheckType is sent empty.
        if (scoreCheck != null && !TextUtils.isEmpty(scoreCheck.getId())) {
            UploadScoreCheckRecord.UploadScoreCheck ScoreCheck = new UploadScoreCheckRecord.UploadScoreCheck();
            ScoreCheck.CheckDate = scoreCheck.getCheckDate();
            ScoreCheck.CheckType = "";
            ScoreCheck.ID = scoreCheck.getId();
            ScoreCheck.MyVersion = scoreCheck.getMyVersion() + "";
            // ProjectID comes from the projectId argument, not from the score check bean.
            ScoreCheck.ProjectID = projectId;
            ScoreCheck.Score = scoreCheck.getScore() + "";
            String checkJson = gson.toJson(ScoreCheck);
            mapJson.put(0, checkJson);
        } else {
            mapJson.put(0, "");
        }
        // ===================2 ScoreItem==================================================================
        if (items != null && items.size() > 0) {
            // When items is non-empty, scoreCheck must be non-null, because every item takes its
            // ScoreCheckID from scoreCheck's id.
            List<UploadScoreCheckRecord.UploadScoreItem> ScoreItemList = new ArrayList<>();
            for (ScoreItem old : items) {
                UploadScoreCheckRecord.UploadScoreItem newItem = new UploadScoreCheckRecord.UploadScoreItem();
                newItem.ID = old.getId();
                newItem.IsReport = false;
                newItem.ItemID = old.getItemId();
                newItem.ReportTime = "";
                newItem.Score = old.getScore();
                // All items are tied to the single check passed in, instead of to the score check
                // id stored on each item.
                newItem.ScoreCheckID = scoreCheck.getId();
                newItem.UserID = old.getUserId();
                newItem.WeightScore = "";
                ScoreItemList.add(newItem);
                // The whole list is serialized again after each item and overwrites key 1, so
                // after the loop key 1 holds every item; with three items the last pass writes a
                // three-element array.
                String itemJson = gson.toJson(ScoreItemList);
                mapJson.put(1, itemJson);
            }
        } else {
            mapJson.put(1, "");
        }
        return mapJson;
    }

    /**
     * 综合检查
     */
    public static Map<String, String> createScoreCheckJson(List<ScoreItem> scoreItems, List<ScoreItemDetailSmall> scoreItemDetais, List<CheckResult> checkResults, List<CheckAgain> checkAgains, List<Bean_CheckPicture> checkPictures) {

        // All five keys are put on every call, each holding a serialized list that is empty when
        // its input is null or empty.
        Map<String, String> map = new HashMap<String, String>();
        List<UploadScoreCheckRecord.UploadScoreItem> scoreItemList = new ArrayList<>();
        List<UploadScoreCheckRecord.UploadScoreItemDetai> scoreItemDetailList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckResult> checkResultList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList = new ArrayList<>();
        // ===================1 ScoreItem==================================================================
        if (scoreItems != null && scoreItems.size() > 0) {
            for (ScoreItem old : scoreItems) {
                UploadScoreCheckRecord.UploadScoreItem newS = new UploadScoreCheckRecord.UploadScoreItem();
                newS.ID = old.getId();
                newS.IsReport = false;
                newS.ItemID = old.getItemId();
                newS.ReportTime = "";
                newS.Score = old.getScore();
                // The score check link is taken from each local item rather than from a parameter,
                // unlike createScroeCheckJson_persional.
                newS.ScoreCheckID = old.getScoreCheckId();
                newS.UserID = old.getUserId();
                newS.WeightScore = "";
                // Big detail rows are nested inside their own item as DetailList; an item with no
                // big rows gets an empty list, never null.
                List<UploadScoreCheckRecord.UploadScoreItemDetai> DetailList = new ArrayList<>();
                if (old.getItemBigs() != null && old.getItemBigs().size() > 0) {
                    for (ScoreItemDetailBig oldBig : old.getItemBigs()) {
                        UploadScoreCheckRecord.UploadScoreItemDetai newBig = new UploadScoreCheckRecord.UploadScoreItemDetai();
                        newBig.ID = oldBig.getId();
                        newBig.ItemContentID = oldBig.getItemContentId();
                        // ConScore is sent as text, built by concatenation with an empty string.
                        newBig.ConScore = oldBig.getConScore() + "";
                        newBig.chosen = oldBig.getChosen();
                        DetailList.add(newBig);
                    }
                }
                newS.DetailList = DetailList;
                scoreItemList.add(newS);
            }
        }
        String scoreItemListJson = new Gson().toJson(scoreItemList);
        map.put("scoreItemList", scoreItemListJson);
        // ===================2 scoreItemDetais==================================================================
        if (scoreItemDetais != null && scoreItemDetais.size() > 0) {
            for (ScoreItemDetailSmall old : scoreItemDetais) {
                // Small detail rows go in their own flat list, linked to their item by
                // ScoreItemID; their ConScore is always sent empty.
                UploadScoreCheckRecord.UploadScoreItemDetai newS = new UploadScoreCheckRecord.UploadScoreItemDetai();

                newS.CheckPart = old.getCheckPart();
                newS.ConScore = "";
                newS.ID = old.getId();
                newS.ItemContentID = old.getItemContentDetailId();
                newS.ScoreItemID = old.getScoreItemId();
                scoreItemDetailList.add(newS);
            }
        }
        String scoreItemDetailListJson = new Gson().toJson(scoreItemDetailList);
        map.put("scoreItemDetailList", scoreItemDetailListJson);
        // ===================3 checkResults==================================================================
        if (checkResults != null && checkResults.size() > 0) {
            for (CheckResult old : checkResults) {
                UploadNormalCheckRecord.UploadCheckResult newResult = new UploadNormalCheckRecord.UploadCheckResult();
                // 在前台不用，所以给""
                newResult.AdjustRole = "";
                newResult.AdjustTime = "";
                newResult.AdjustUser = "";

                newResult.AgainID = "";
                newResult.FinalRiskID = "";
                newResult.PictureID = "";
                newResult.Rectification = "";

                newResult.Rectification = "";
                newResult.RiskID = "";

                // Compared with createNormalCheckJson, final risk id and rectification are blank
                // here, OwnerManID always takes the owner's name whatever the app variant, and
                // recheck_time is still copied.
                newResult.CheckAccordingTo = old.getCheckAccordingTo();
                newResult.CheckResult = old.getCheckResult() + "";
                newResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTime());
                newResult.DetailID = old.getCheckDetailId();
                newResult.ID = old.getId();
                // Same forced-flag rule as the normal check: null or empty gives 0, other text is
                // parsed and throws NumberFormatException if it is not a number.
                newResult.IsForced = TextUtils.isEmpty(old.getForced()) ? 0 : Integer.parseInt(old.getForced());
                newResult.ItemID = old.getItemId();
                newResult.OwnerManID = old.getOwnerManName();
                newResult.ResultDescription = old.getCheckDescription();
                newResult.StandardID = old.getStandardId();
                newResult.StandardItem = old.getStandardItem();
                newResult.StandardName = old.getStandardName();
                newResult.recheck_time = old.getRecheck_time();
                checkResultList.add(newResult);
            }
        }
        String checkResultListJson = new Gson().toJson(checkResultList);
        map.put("checkResultList", checkResultListJson);

        // ===================4 checkAgains==================================================================
        if (checkAgains != null && checkAgains.size() > 0) {
            // Re-check rows are built the same way as for normal checks, with planned and actual
            // times converted to cloud format.
            for (CheckAgain old : checkAgains) {
                UploadNormalCheckRecord.UploadCheckAgain newAgain = new UploadNormalCheckRecord.UploadCheckAgain();
                newAgain.CheckResult = "" + old.getCheckResult();
                newAgain.CheckResultID = old.getCheckResultId();
                newAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimeActual());
                newAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimePlan());
                newAgain.ID = old.getId();
                newAgain.ResultDescription = old.getResultDescription();
                checkAgainList.add(newAgain);
            }
        }
        String checkAgainListJson = JsonParse.toJson(checkAgainList);
        map.put("checkAgainList", checkAgainListJson);

        // ===================5 checkPictures==================================================================
        if (checkPictures != null && checkPictures.size() > 0) {
            for (Bean_CheckPicture old : checkPictures) {
                // Pictures whose path is empty or whose file is gone are skipped; a failed Base64
                // read still keeps the picture with empty photo data.
                if (!TextUtils.isEmpty(old.getPicturePath())) {
                    File file = new File(old.getPicturePath());
                    if (file.exists()) {
                        UploadNormalCheckRecord.UploadCheckPicture newPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                        newPicture.IsShow = "";
                        newPicture.PictureIndex = "";
                        newPicture.PicturePath = "";

                        newPicture.CheckID = old.getCheckID();
                        newPicture.ID = old.getPictureID();
                        try {
                            newPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(old.getPicturePath());

                        } catch (IOException e) {
                            newPicture.PhotoData = "";
                            e.printStackTrace();
                        }
                        // Take time is converted here, whereas createSpecialCheckJson sends it
                        // empty.
                        newPicture.TakeTime = TimeUtil.convertNativeTimeToCloudTime(old.getTakeTime());
                        newPicture.Description = old.getDescription();
                        newPicture.PictureName = old.getPictureName();
                        checkPictureList.add(newPicture);
                    }
                }
            }
        }
        String checkPictureListJson = JsonParse.toJson(checkPictureList);
        map.put("checkPictureList", checkPictureListJson);
        return map;
    }


    /**
     * 专项检查
     */
    public static Map<String, String> createSpecialCheckJson(List<SpecialCheckDetail> specialCheckDetails, List<CheckResult> checkResults, List<CheckAgain> checkAgains, List<Bean_CheckPicture> checkPictures) {
        // Four keys are put on every call: specialDetailList, checkResultList, checkAgainList and
        // checkPictureList, each a serialized list that may be empty.
        Map<String, String> map = new HashMap<String, String>();
        List<UploadSpecialCheckRecord.UploadSpecialDetai> specialDetailList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckResult> checkResultList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList = new ArrayList<>();
        List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList = new ArrayList<>();
        // ===================1 specialDetail==================================================================
        if (specialCheckDetails != null && specialCheckDetails.size() > 0) {
            for (SpecialCheckDetail old : specialCheckDetails) {
                UploadSpecialCheckRecord.UploadSpecialDetai newD = new UploadSpecialCheckRecord.UploadSpecialDetai();
                newD.CheckPart = old.getCheckPart();
                // DetailID takes the detail's special check detail id while ID is the row's own
                // id; the score goes out as text.
                newD.DetailID = old.getSpecialCheckDetailID();
                newD.ID = old.getID();
                newD.ProjectID = old.getProjectID();
                newD.Score = old.getScore() + "";
                newD.UserID = old.getUserID();
                specialDetailList.add(newD);
            }
        }
        String specialDetailListJson = new Gson().toJson(specialDetailList);
        map.put("specialDetailList", specialDetailListJson);
        // =================2 checkResults=======================================================================
        if (checkResults != null && checkResults.size() > 0) {
            for (CheckResult old : checkResults) {
                UploadNormalCheckRecord.UploadCheckResult newResult = new UploadNormalCheckRecord.UploadCheckResult();
                // 在前台不用，所以给""
                newResult.AdjustRole = "";
                newResult.AdjustTime = "";
                newResult.AdjustUser = "";
                newResult.AgainID = "";
                newResult.FinalRiskID = "";
                newResult.PictureID = "";
                newResult.Rectification = "";
                newResult.Rectification = "";
                newResult.RiskID = "";

                // Compared with createScoreCheckJson, OwnerManID here takes the owner's id, and
                // recheck_time is not assigned at all.
                newResult.CheckAccordingTo = old.getCheckAccordingTo();
                newResult.CheckResult = old.getCheckResult() + "";
                newResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTime());
                newResult.DetailID = old.getCheckDetailId();
                newResult.ID = old.getId();
                // Forced flag as elsewhere: null or empty becomes 0, otherwise parsed, and
                // non-numeric text throws NumberFormatException.
                newResult.IsForced = TextUtils.isEmpty(old.getForced()) ? 0 : Integer.parseInt(old.getForced());
                newResult.ItemID = old.getItemId();
                newResult.OwnerManID = old.getOwnerManId();
                newResult.ResultDescription = old.getCheckDescription();
                newResult.StandardID = old.getStandardId();
                newResult.StandardItem = old.getStandardItem();
                newResult.StandardName = old.getStandardName();
                checkResultList.add(newResult);
            }
        }
        String checkResultListJson = new Gson().toJson(checkResultList);
        map.put("checkResultList", checkResultListJson);
        // ===================3 checkAgains==================================================================
        if (checkAgains != null && checkAgains.size() > 0) {
            // Re-checks are mapped exactly as in the other check builders.
            for (CheckAgain old : checkAgains) {
                UploadNormalCheckRecord.UploadCheckAgain newAgain = new UploadNormalCheckRecord.UploadCheckAgain();
                newAgain.CheckResult = "" + old.getCheckResult();
                newAgain.CheckResultID = old.getCheckResultId();
                newAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimeActual());
                newAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(old.getCheckTimePlan());
                newAgain.ID = old.getId();
                newAgain.ResultDescription = old.getResultDescription();
                checkAgainList.add(newAgain);
            }
        }
        String checkAgainListJson = JsonParse.toJson(checkAgainList);
        map.put("checkAgainList", checkAgainListJson);

        // ===================4 checkPictures==================================================================
        if (checkPictures != null && checkPictures.size() > 0) {
            for (Bean_CheckPicture old : checkPictures) {
                // The same existence filter applies: only pictures with a path to an existing file
                // are sent.
                if (!TextUtils.isEmpty(old.getPicturePath())) {
                    File file = new File(old.getPicturePath());
                    if (file.exists()) {
                        UploadNormalCheckRecord.UploadCheckPicture newPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                        newPicture.IsShow = "";
                        newPicture.PictureIndex = "";
                        newPicture.PicturePath = "";
                        newPicture.CheckID = old.getCheckID();
                        newPicture.ID = old.getPictureID();
                        try {
                            // On IOException the picture is kept with empty photo data rather than
                            // dropped.
                            newPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(old.getPicturePath());

                        } catch (IOException e) {
                            newPicture.PhotoData = "";
                            e.printStackTrace();
                        }
                        // Take time is always sent empty for special checks, unlike the other two
                        // builders, which convert the picture's take time.
                        newPicture.TakeTime = "";
                        newPicture.Description = old.getDescription();
                        newPicture.PictureName = old.getPictureName();
                        checkPictureList.add(newPicture);
                    }
                }
            }
        }
        // Serialized even when every picture was filtered out, so this key always holds a list.
        String checkPictureListJson = JsonParse.toJson(checkPictureList);
        map.put("checkPictureList", checkPictureListJson);
        return map;
    }
}
