/*
 * Holds one small scoring item: its own id, the ids of the larger item, scoring item and content
 * detail it belongs to, a float score, the part checked and, for sampled items only, a result id,
 * a recheck time and two flags. Every member is a getter or setter with no checks.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 小项检查细则
 */
public class ScoreItemDetailSmall {

    private String id;
    private String scoreItemDetailBigId;
    private String scoreItemId;
    /**
     * All id fields here start as null and are plain strings; nothing in this class checks that
     * they refer to an existing record.
     */
    private String itemContentDetailId;
    //抽测项专属，表示有无检查记录的实体
    private String checkResultId;
    //抽测项专属，表示此项检测时间
    private String recheckTime;
    //抽测项专有，表示是否有附件
    private int hasRecheck;
    //抽测项专有，表示是否有照片
    private int hasPicture;
    /**
     * A float, unlike the int scores in the other check beans, so fractional scores such as 2.5
     * are kept; it starts at 0.
     */
    private float conScore;
    private String checkPart;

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

    public float getConScore() {
        return conScore;
    }

    public void setConScore(float conScore) {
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
