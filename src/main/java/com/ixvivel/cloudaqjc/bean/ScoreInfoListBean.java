/*
 * Holds two lists of score entries, one under Quarter and one under Month, and each entry is a
 * ScoreInfoBean whose values are all strings. The capitalized field names match the keys shown in
 * the sample comment of ScoreInfoBean, so anything that binds by field name depends on that exact
 * spelling. Both lists start as null rather than empty, so callers must check them before
 * iterating.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

public class ScoreInfoListBean {


    private List<ScoreInfoBean> Quarter;
    private List<ScoreInfoBean> Month;

    public List<ScoreInfoBean> getQuarter() {
        return Quarter;
    }

    public void setQuarter(List<ScoreInfoBean> quarter) {
        Quarter = quarter;
    }

    public List<ScoreInfoBean> getMonth() {
        return Month;
    }

    public void setMonth(List<ScoreInfoBean> month) {
        Month = month;
    }

    /**
     * The class is static, so entries can be built without an outer instance. Score, SumScore and
     * sort are text, so any arithmetic or ordering on them needs parsing by the caller. As the
     * sample shows, SumScore can carry a label in front of the number.
     */
    public static class ScoreInfoBean {
        /**
         * ID : 65b9bf57-a544-4f9b-a660-1b5b6f2cea04
         * Title : 施
         * Score : 17
         * State : 评分
         * Describe : 评分
         * SumScore : 共需评分：21
         * sort : 1
         */

        private String ID;
        private String Title;
        private String Score;
        private String State;
        private String Describe;
        private String SumScore;
        private String sort;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getScore() {
            return Score;
        }

        public void setScore(String Score) {
            this.Score = Score;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }

        public String getSumScore() {
            return SumScore;
        }

        public void setSumScore(String SumScore) {
            this.SumScore = SumScore;
        }

        public String getDescribe() {
            return Describe;
        }

        public void setDescribe(String Describe) {
            this.Describe = Describe;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }
}
