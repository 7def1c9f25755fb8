/*
 * Groups five lists of score check data: score items with their nested entries, score item
 * details, check results, re-checks and pictures. Every field is public and no list is created
 * here, so each list starts null until assigned. The nested classes are inner rather than static,
 * so creating one needs an enclosing instance, as in data.new ScoreItem().
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

public class UploadScoreCheckData {
    public List<ScoreItemInfo> ScoreItemList;
    public List<ScoreItemDetailInfo> ScoreItemDetailList;
    public List<CheckResultInfo> CheckResultList;
    public List<CheckAgainInfo> CheckAgainList;

    public List<CheckPictureInfo> CheckPictureList;

    public class ScoreItemInfo {
        public String ID;
        public String ProjectID;
        public String UseId;
        public String ItemID;
        public String Score;

        public List<ScoreItem> ScoreItemList;
    }

    public class ScoreItem {
        public String ID;
        public String ItemContentID;
        public String ConScore;
    }

    // 评分条目详情
    public class ScoreItemDetailInfo {
        public String ID;
        public String ScoreItemID;
        public String ItemContentID;
        public String CheckPart;
        public String ConScore;
    }

    public class CheckResultInfo {
        public String ID;
        public String PID;
        public String CheckResult;
        public String CheckTime;
        public String RealName;
        public String OwnerManID;
    }

    public class CheckAgainInfo {
        public String ID;
        public String CheckResultID;
        public String CheckTimePlan;
        public String CheckTimeActual;
        public String CheckResult;
        public String ResultDescription;
    }

    public class CheckPictureInfo {
        public String ID;
        public String CheckID;// scoreitemdetail的id
        /**
         * PictureData is a String, so picture content has to be turned into text before it is
         * assigned.
         */
        public String PictureData;

    }
}
