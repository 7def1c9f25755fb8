/*
 * Copies a ZLBZH_zb record field by field from push into receive. The photos are rebuilt by
 * switchPhotoData as new Bean_CheckPicture objects, so the two records hold separate picture
 * lists.
 */
package com.ixvivel.cloudzljc.util;

import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

public class ZlbzhSwitchData {
	/**
	 * 数据转换
	 * @param receive
	 * @param push
	 */
	public static void switchZbData(ZLBZH_zb receive,ZLBZH_zb push){
		// Overwrites every listed field of receive, nulls included, so receive ends as a copy of
		// push apart from the picture objects.
		receive.setActionString(push.getActionString());
		receive.setBuildDate(push.getBuildDate());
		receive.setID(push.getID());
		receive.setIndexMark(push.getIndexMark());
		receive.setIndexNum(push.getIndexNum());
		receive.setIndexStandard(push.getIndexStandard());
		receive.setIndexTitle(push.getIndexTitle());
		receive.setInvolve(push.getInvolve());
		receive.setIsMust(push.getIsMust());
		receive.setIsValid(push.getIsValid());
		receive.setITID(push.getITID());
		receive.setLawID(push.getLawID());
		receive.setMajorType(push.getMajorType());
		receive.setOrderNum(push.getOrderNum());
		// The new list depends only on push; receive's own photos do not affect the result.
		receive.setPhotos(switchPhotoData(receive.getPhotos(),push.getPhotos()));
		receive.setProblemDescription(push.getProblemDescription());
		receive.setRecheckTime(push.getRecheckTime());
		receive.setResult(push.getResult());
		receive.setRoleID(push.getRoleID());
		receive.setScore(push.getScore());
		receive.setStageString(push.getStageString());
		receive.setTypeString(push.getTypeString());
		receive.setUserId(push.getUserId());
		
		receive.setScoreList(push.getScoreList());
		receive.setRecordId(push.getRecordId());
		receive.setReCheckResult(push.getReCheckResult());
		receive.setProjectId(push.getProjectId());
		receive.setCheckDate(push.getCheckDate());
		
		receive.setCheckAgain(push.getCheckAgain());
		receive.setUploaded(push.getUploaded());
	}
	
	public static List<Bean_CheckPicture> switchPhotoData(List<Bean_CheckPicture> receive,List<Bean_CheckPicture> push){
		// A new list is returned even when push is null or empty, so callers get an empty list and
		// never null.
		List<Bean_CheckPicture> receive1 = new ArrayList<Bean_CheckPicture>();
		if (push != null && push.size()>0) {
			for (Bean_CheckPicture b : push) {
				// Each picture is copied into a new object, so later edits to one record's
				// pictures leave the other record's unchanged.
				Bean_CheckPicture cp = new Bean_CheckPicture();
				cp.setCheckID(b.getCheckID());
				cp.setDescription(b.getDescription());
				cp.setPictureID(b.getPictureID());
				cp.setPictureName(b.getPictureName());
				cp.setPicturePath(b.getPicturePath());
				cp.setProjectType(b.getProjectType());
				cp.setState(b.getState());
				cp.setTakeTime(b.getTakeTime());
				cp.setUploaded(b.getUploaded());
				cp.setZbID(b.getZbID());
				receive1.add(cp);
			}
		}
		return receive1;
	}
}
