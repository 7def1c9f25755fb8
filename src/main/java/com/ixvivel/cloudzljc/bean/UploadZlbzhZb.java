/*
 * Holds one item for upload with its id, photos, recheck time, an SFSJ value, the item detail id
 * it points to, and a score, all as text. toString prints every field.
 */
package com.ixvivel.cloudzljc.bean;

public class UploadZlbzhZb {

	private String ID;
	private String Photos;
	private String RecheckTime;
	private String SFSJ;
	private String ItemDetailsID;
	/**
	 * Score is text, unlike the numeric scores in ScoreItemDetailBig and SpecialCheck, so it must
	 * be parsed before any arithmetic.
	 */
	private String Score;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPhotos() {
		return Photos;
	}

	public void setPhotos(String photos) {
		Photos = photos;
	}

	public String getRecheckTime() {
		return RecheckTime;
	}

	public void setRecheckTime(String recheckTime) {
		RecheckTime = recheckTime;
	}

	public String getSFSJ() {
		return SFSJ;
	}

	public void setSFSJ(String sFSJ) {
		SFSJ = sFSJ;
	}

	public String getItemDetailsID() {
		return ItemDetailsID;
	}

	public void setItemDetailsID(String itemDetailsID) {
		ItemDetailsID = itemDetailsID;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	@Override
	public String toString() {
		return "UploadZlbzhZb [ID=" + ID + ", Photos=" + Photos
				+ ", RecheckTime=" + RecheckTime + ", SFSJ=" + SFSJ
				+ ", ItemDetailsID=" + ItemDetailsID + ", Score=" + Score + "]";
	}

}
