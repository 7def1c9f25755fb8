/*
 * Describes one special check item: its content, a result code, the scoring basis, the due and
 * actual deductions and a photo flag, plus the part and special_check_id. The class only stores
 * values. It never checks score against shouldScore, and all its numbers default to 0.
 */
package com.ixvivel.cloudaqjc.bean;

public class SpecialCheck {
    private String id;
    private String content;
    private int checkResult;
    private String scoreAccordingTo;// 检查标准
    private int shouldScore;// 应扣分
    private int score;// 实扣分
    private boolean hasPhoto;// 是否拍照
    // 文件上传检查结果各字段
    private String part;// 检查部位
    /**
     * special_check_id is the only snake_case field, and its accessors keep that spelling as
     * getSpecial_check_id and setSpecial_check_id. Any code that binds by property name sees it
     * spelled that way.
     */
    private String special_check_id;
    // 上传检查回复字段结束


    public String getSpecial_check_id() {
        return special_check_id;
    }


    public void setSpecial_check_id(String special_check_id) {
        this.special_check_id = special_check_id;
    }


    public String getPart() {
        return part;
    }


    public void setPart(String part) {
        this.part = part;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public String getScoreAccordingTo() {
        return scoreAccordingTo;
    }

    public void setScoreAccordingTo(String scoreAccordingTo) {
        this.scoreAccordingTo = scoreAccordingTo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(int shouldScore) {
        this.shouldScore = shouldScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }
}
