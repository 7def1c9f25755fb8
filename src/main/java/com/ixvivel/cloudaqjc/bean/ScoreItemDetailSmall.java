/*
 * Plain holder for one small score detail row. It links upward by scoreItemDetailBigId and
 * scoreItemId, to an item content detail by itemContentDetailId, and to a check result by
 * checkResultId. It has getters and setters only, with no toString, equality or validation.
 */
package com.ixvivel.cloudaqjc.bean;

public class ScoreItemDetailSmall {
    private String id;
    private String scoreItemDetailBigId;
    private String scoreItemId;
    private String itemContentDetailId;
    /**
     * conScore starts as the string "0" rather than null, so reading it before any set gives a
     * zero score that parses as a number. Every other String field starts null.
     */
    private String conScore = "0";
    private String checkPart;
    private String checkResultId;
    private String recheckTime;
    /**
     * hasRecheck and hasPicture are ints that default to 0, and the class attaches no meaning to
     * their values.
     */
    private int hasRecheck;
    private int hasPicture;


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getScoreItemDetailBigId() {
        return scoreItemDetailBigId;
    }


    public void setScoreItemDetailBigId(String scoreItemDetailBigId) {
        this.scoreItemDetailBigId = scoreItemDetailBigId;
    }


    public String getScoreItemId() {
        return scoreItemId;
    }


    public void setScoreItemId(String scoreItemId) {
        this.scoreItemId = scoreItemId;
    }


    public String getItemContentDetailId() {
        return itemContentDetailId;
    }


    public void setItemContentDetailId(String itemContentDetailId) {
        this.itemContentDetailId = itemContentDetailId;
    }


    public String getConScore() {
        return conScore;
    }


    public void setConScore(String conScore) {
        this.conScore = conScore;
    }


    public String getCheckPart() {
        return checkPart;
    }


    public void setCheckPart(String checkPart) {
        this.checkPart = checkPart;
    }


    public String getCheckResultId() {
        return checkResultId;
    }


    public void setCheckResultId(String checkResultId) {
        this.checkResultId = checkResultId;
    }


    public String getRecheckTime() {
        return recheckTime;
    }


    public void setRecheckTime(String recheckTime) {
        this.recheckTime = recheckTime;
    }


    public int getHasRecheck() {
        return hasRecheck;
    }


    public void setHasRecheck(int hasRecheck) {
        this.hasRecheck = hasRecheck;
    }


    public int getHasPicture() {
        return hasPicture;
    }


    public void setHasPicture(int hasPicture) {
        this.hasPicture = hasPicture;
    }
}
