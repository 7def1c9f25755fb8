/*
 * Holds one detail line of a special check. It records the owning check and project, its own and
 * parent detail IDs, a Level and CheckType, content and scoring basis, due and given scores, the
 * user and check part, and an Upload value. Nesting comes from SpecialCheckDetailPID pointing at
 * another detail's SpecialCheckDetailID. All methods are plain accessors plus toString, nothing
 * validates or links entries, and callers own their consistency.
 */
package com.ixvivel.cloudaqjc.bean;

public class SpecialCheckDetail {
    /**
     * Description ：用作重复性检查<br>
     * 每次添加特殊检查进来时 都直接从 基础检查中 拿出检查子项<br>
     */
    private String ID = "";

    /**
     * projectID, ID, SpecialCheckDetailID, UserID, CheckPart and CheckAccordingTo start empty,
     * while SpecialCheckID, SpecialCheckDetailPID, Content and ScoreAccordingTo start null. A test
     * for an unset value must therefore differ by field.
     */
    private String projectID = "";
    private String SpecialCheckID;
    private String SpecialCheckDetailPID;
    private String SpecialCheckDetailID = "";
    private int Level;
    private int CheckType;
    private String Content;
    private String ScoreAccordingTo;
    private int ShouldScore;

    private int Score = 0;
    private String UserID = "";
    private int NeedPart;
    private String CheckPart = "";
    private String CheckAccordingTo = "";
    // 文件上传字段
    private int Upload;

    public String getID() {
        return ID;
    }


    public void setID(String iD) {
        ID = iD;
    }


    public String getProjectID() {
        return projectID;
    }


    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }


    public int getUpload() {
        return Upload;
    }


    public void setUpload(int upload) {
        Upload = upload;
    }


    /**
     * NeedPart is an int reachable through both getNeedPart and isNeedPart, which return the same
     * value. setNeedPart stores whatever number is given.
     */
    public int getNeedPart() {
        return NeedPart;
    }


    /**
     * toString prints every field except Upload, under the label Bean_SpecialCheckDetail rather
     * than the class name, so searching logs for the class name will not find these lines.
     */
    @Override
    public String toString() {
        return "Bean_SpecialCheckDetail [ID=" + ID + ", projectID="
                + projectID + ", SpecialCheckID=" + SpecialCheckID
                + ", SpecialCheckDetailPID=" + SpecialCheckDetailPID
                + ", SpecialCheckDetailID=" + SpecialCheckDetailID + ", Level="
                + Level + ", CheckType=" + CheckType + ", Content=" + Content
                + ", ScoreAccordingTo=" + ScoreAccordingTo + ", Score=" + Score
                + ", UserID=" + UserID + ", NeedPart=" + NeedPart
                + ", CheckPart=" + CheckPart + ", CheckAccordingTo="
                + CheckAccordingTo + ", ShouldScore=" + ShouldScore + " ]";
    }


    public int isNeedPart() {
        return NeedPart;
    }

    public void setNeedPart(int needPart) {
        NeedPart = needPart;
    }


    public String getCheckPart() {
        return CheckPart;
    }

    public void setCheckPart(String checkPart) {
        CheckPart = checkPart;
    }

    public String getCheckAccordingTo() {
        return CheckAccordingTo;
    }

    public void setCheckAccordingTo(String checkAccordingTo) {
        CheckAccordingTo = checkAccordingTo;
    }

    public int getShouldScore() {
        return ShouldScore;
    }

    public void setShouldScore(int shouldScore) {
        ShouldScore = shouldScore;
    }


    public String getSpecialCheckID() {
        return SpecialCheckID;
    }

    public void setSpecialCheckID(String specialCheckID) {
        SpecialCheckID = specialCheckID;
    }


    public String getSpecialCheckDetailPID() {
        return SpecialCheckDetailPID;
    }

    public void setSpecialCheckDetailPID(String specialCheckDetailPID) {
        SpecialCheckDetailPID = specialCheckDetailPID;
    }

    public String getSpecialCheckDetailID() {
        return SpecialCheckDetailID;
    }

    public void setSpecialCheckDetailID(String specialCheckDetailID) {
        SpecialCheckDetailID = specialCheckDetailID;
    }


    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }


    public int getCheckType() {
        return CheckType;
    }

    public void setCheckType(int checkType) {
        CheckType = checkType;
    }


    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getScoreAccordingTo() {
        return ScoreAccordingTo;
    }

    public void setScoreAccordingTo(String scoreAccordingTo) {
        ScoreAccordingTo = scoreAccordingTo;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
