package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes check results, re-checks (zljc_checkagain) and their pictures in the local
 * SQLite database through mDB. The query methods call openDB() first and return an empty list,
 * empty string, empty bean or false when it does not succeed.
 */
public class UserDBHelperZLJC {
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
	private static String NORMAL_CHECK="zljc_normalcheck";
	private static String CHECK_RESULT="zljc_checkresult";
    public SQLiteDatabase mDB;

    /**
     * 根据CheckResultID获取其下所有需上传的复检项目
     * @param CheckResultID
     * @return
     */
    public List<Bean_CheckAgain> getCheckAgainNeedUpByCheckResultID(String CheckResultID) {
    	List<Bean_CheckAgain> finalList=new ArrayList<>();
    	if (openDB()) {
			// uploaded is matched as the text '0'. Here a row with an empty but non-null
			// checktimeactual still counts as checked, unlike flag 0 in getCheckAgains.
			Cursor cursor=mDB.rawQuery("select * from zljc_checkagain where checkresult_id = ? and checktimeactual is not null and uploaded = '0'", new String[]{CheckResultID});
			// The count check guarantees a first row, which the do-while reads before it tests
			// moveToNext().
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain baen_CheckAgain= new Bean_CheckAgain();
					baen_CheckAgain.setCheckAgainID(getString(cursor,"checkagain_id"));
					baen_CheckAgain.setCheckResultID(getString(cursor,"checkresult_id"));
					baen_CheckAgain.setCheckTimePlan(getString(cursor,"checktimeplan"));
					baen_CheckAgain.setCheckTimeActual(getString(cursor,"checktimeactual"));
					baen_CheckAgain.setResultDescription(getString(cursor,"resultdescription"));
					baen_CheckAgain.setCheckResult(getInt(cursor, "checkresult"));
					baen_CheckAgain.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckAgain.setDrawingId(getString(cursor, "drawingId"));
					baen_CheckAgain.setDrawingPath(getString(cursor,"drawingPath"));
					baen_CheckAgain.setPointXy(getString(cursor,"pointXy"));
					baen_CheckAgain.setAudioPath(getString(cursor,"audioPath"));
					finalList.add(baen_CheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
    	return finalList;
    }

	public List<Bean_CheckAgain> getCheckAgains(String checkResultId, int flag) {
		List<Bean_CheckAgain> listItem=new ArrayList<>();
		if (openDB()) {
			String sql = "";
			// flag -1 returns every re-check of the result. flag 0 returns only those with a
			// non-empty actual check time, and flag 1 only those still lacking one.
			if(flag == -1) {
				sql = "select * from zljc_checkagain where checkresult_id = ? ";
			}else if(flag == 0) {
				sql = "select * from zljc_checkagain where checkresult_id = ?  and checktimeactual is not null and checktimeactual != '' ";
			}else if(flag == 1) {
				sql = "select * from zljc_checkagain where checkresult_id = ?  and (checktimeactual is null or checktimeactual = '')";
			}
			Cursor cursor=mDB.rawQuery(sql, new String[]{checkResultId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain baen_CheckAgain= new Bean_CheckAgain();
					baen_CheckAgain.setCheckAgainID(getString(cursor,"checkagain_id"));
					baen_CheckAgain.setCheckResultID(getString(cursor,"checkresult_id"));
					baen_CheckAgain.setCheckTimePlan(getString(cursor,"checktimeplan"));
					baen_CheckAgain.setCheckTimeActual(getString(cursor,"checktimeactual"));
					baen_CheckAgain.setResultDescription(getString(cursor,"resultdescription"));
					baen_CheckAgain.setCheckResult(getInt(cursor, "checkresult"));
					baen_CheckAgain.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckAgain.setDrawingId(getString(cursor,"drawingId"));
					baen_CheckAgain.setDrawingPath(getString(cursor,"drawingPath"));
					baen_CheckAgain.setPointXy(getString(cursor,"pointXy"));
					baen_CheckAgain.setAudioPath(getString(cursor,"audioPath"));
					baen_CheckAgain.setPhotos(getCheckPictures(baen_CheckAgain.getCheckResultID()));
					listItem.add(baen_CheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return listItem;
	}

	/**
	 * 按用户、项目、评分检查和检查结果获取已复检的记录
	 * @return
	 */
	public List<Bean_CheckAgain> getCheckAgainsZlbzh(String userId,String projectId,String scoreCheckId,String checkResultId) {
		List<Bean_CheckAgain> listItem=new ArrayList<>();
		if (openDB()) {
			// All four keys must match, and only re-checks that have an actual check time are
			// returned.
			String sql = "select * from zljc_checkagain where userId = ? and projectId = ? and scoreCheckId = ? and  checkresult_id = ?  and checktimeactual is not null";
			Cursor cursor=mDB.rawQuery(sql, new String[]{userId,projectId,scoreCheckId,checkResultId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain baen_CheckAgain= new Bean_CheckAgain();
					baen_CheckAgain.setCheckAgainID(getString(cursor,"checkagain_id"));
					baen_CheckAgain.setCheckResultID(getString(cursor,"checkresult_id"));
					baen_CheckAgain.setCheckTimePlan(getString(cursor,"checktimeplan"));
					baen_CheckAgain.setCheckTimeActual(getString(cursor,"checktimeactual"));
					baen_CheckAgain.setResultDescription(getString(cursor,"resultdescription"));
					baen_CheckAgain.setCheckResult(getInt(cursor, "checkresult"));
					baen_CheckAgain.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckAgain.setDrawingId(getString(cursor,"drawingId"));
					baen_CheckAgain.setDrawingPath(getString(cursor,"drawingPath"));
					baen_CheckAgain.setPointXy(getString(cursor,"pointXy"));
					baen_CheckAgain.setAudioPath(getString(cursor,"audioPath"));
					baen_CheckAgain.setUserId(getString(cursor,"userId"));
					baen_CheckAgain.setScoreCheckId(getString(cursor,"scoreCheckId"));
					baen_CheckAgain.setProjectId(getString(cursor,"projectId"));
					baen_CheckAgain.setPhotos(getCheckPictures(baen_CheckAgain.getCheckResultID()));
					listItem.add(baen_CheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return listItem;
	}


	/**
	 * 根据复检id得到复检照片的list
	 *
	 * @param CheckId
	 * @return
	 */
	public List<Bean_CheckPicture> getCheckPictures(String CheckId) {
		List<Bean_CheckPicture> listItem=new ArrayList<>();
		if (openDB()) {
			String sql = "select * from zljc_checkpicture where check_id = ?";
			Cursor cursor=mDB.rawQuery(sql, new String[]{CheckId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckPicture baen_CheckPicture = new Bean_CheckPicture();
					baen_CheckPicture.setPictureID(getString(cursor, "picture_id"));
					baen_CheckPicture.setCheckID(getString(cursor, "check_id"));
					baen_CheckPicture.setPictureName(getString(cursor, "picture_name"));
					baen_CheckPicture.setPicturePath(getString(cursor, "Picture_path"));
					baen_CheckPicture.setTakeTime(getString(cursor, "take_time"));
					baen_CheckPicture.setDescription(getString(cursor, "description"));
					baen_CheckPicture.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckPicture.setProjectType(getInt(cursor, "project_type"));
					baen_CheckPicture.setState(getInt(cursor, "state"));
					listItem.add(baen_CheckPicture);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}

		return listItem;
	}

    /**
     * 获取复检时间
     * @param CheckResultId
     * @return
     */
    public String getRecheckTime(String CheckResultId) {
    	String rechekTime="";
    	if (openDB()) {
			String sql = "select checktimeplan from zljc_checkagain where checkresult_id = ?";
			Cursor cursor=mDB.rawQuery(sql, new String[]{CheckResultId});
			if (cursor!=null&&cursor.getCount() > 0) {
				// Reads the last row the query returns. With no re-check row, or when openDB()
				// fails, the result stays "".
				cursor.moveToLast();
				rechekTime=getString(cursor, "checktimeplan");
			}
			closeCursor(cursor);
		}
    	return rechekTime;
	}

	// 获取检测部位
	public String getCheckPart(String check_detail_id) {
		String checkPart="";
		// A null or empty id returns "" without touching the database.
		if (TextUtils.isEmpty(check_detail_id)) {
			return checkPart;
		}
		if (openDB()) {
			// Only the first matching detail row is read.
			String sql = "select checkpart from zljc_normalcheckdetail where normalcheckdetail_id = ?";
			Cursor cursor=mDB.rawQuery(sql, new String[]{check_detail_id});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				checkPart=getString(cursor, "checkpart");
			}
			closeCursor(cursor);
		}
		return checkPart;
	}

    /**
     * 根据NomalCheckDetailID获取CheckResult
     *
     * @param CheckDetailID
     * @return
     */
    public Bean_CheckResult getCheckResultByNormalCheckDetailID(String CheckDetailID) {
        // An empty bean, not null, comes back when no row matches or openDB() fails, so callers
        // need to check its id. Only the first matching row is read.
        Bean_CheckResult item = new Bean_CheckResult();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from zljc_checkresult where check_detail_id = ?", new String[]{CheckDetailID});
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                item.setCheckResultID(getString(cursor, "checkresult_id"));
                item.setCheck_detail_id(getString(cursor, "check_detail_id"));
                item.setResultDescription(getString(cursor, "resultdescription"));
                item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
                item.setCheckResult(getInt(cursor, "checkresult"));
                item.setCheckTime(getString(cursor, "checktime"));
                item.setOwnerManID(getString(cursor, "ownerman_id"));
                item.setOwnerMan(getString(cursor, "ownerman"));
                item.setUploaded(getInt(cursor, "uploaded"));
                item.setFbfxID(getString(cursor, "fbfxid"));
                item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
                item.setForced(getInt(cursor, "forced"));
                item.setStandID(getString(cursor, "stand_id"));
                item.setStandardName(getString(cursor, "standardname"));
                item.setStandardItem(getString(cursor, "standarditem"));
                item.setDrawingId(getString(cursor, "drawingId"));
                item.setDrawingPath(getString(cursor, "drawingPath"));
                item.setPointXy(getString(cursor, "pointXy"));
                item.setReckeckrequire(getString(cursor, "reckeckrequire"));
                item.setAudioPath(getString(cursor, "audioPath"));
                // Of the two lookups, only this one fills the recheck time. It comes from the last
                // zljc_checkagain plan time for the result, and getCheckResultByID leaves it
                // unset.
                item.setRecheck_time(TimeUtil.formatTime1(getRecheckTime(item.getCheckResultID())));
            }
            closeCursor(cursor);
        }
        return item;
    }
    /**
     * 根据ID获取CheckResult
     *
     * @param ID
     * @return
     */
	public Bean_CheckResult getCheckResultByID(String ID) {
        // As in the lookup by detail id, a missing row yields an empty bean rather than null, and
        // only the first match is read.
        Bean_CheckResult item = new Bean_CheckResult();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from zljc_checkresult where checkresult_id = ?", new String[]{ID});
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                item.setCheckResultID(getString(cursor, "checkresult_id"));
                item.setCheck_detail_id(getString(cursor, "check_detail_id"));
                item.setResultDescription(getString(cursor, "resultdescription"));
                item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
                item.setCheckResult(getInt(cursor, "checkresult"));
                item.setCheckTime(getString(cursor, "checktime"));
                item.setOwnerManID(getString(cursor, "ownerman_id"));
                item.setOwnerMan(getString(cursor, "ownerman"));
                item.setUploaded(getInt(cursor, "uploaded"));
                item.setFbfxID(getString(cursor, "fbfxid"));
                item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
                item.setForced(getInt(cursor, "forced"));
                item.setStandID(getString(cursor, "stand_id"));
                item.setStandardName(getString(cursor, "standardname"));
                item.setStandardItem(getString(cursor, "standarditem"));
                item.setDrawingId(getString(cursor, "drawingId"));
                item.setDrawingPath(getString(cursor, "drawingPath"));
                item.setPointXy(getString(cursor, "pointXy"));
                item.setReckeckrequire(getString(cursor, "reckeckrequire"));
                item.setAudioPath(getString(cursor, "audioPath"));
            }
            closeCursor(cursor);
        }
        return item;
    }



    /**
     * 单位工程验收-检查方案
     *
     * @param Id
     *            普通检查参数id
     * @return 根据zljc_normalcheck 普通检查参数id 找到unitproject_id
     * zljc_normalcheck的表中 normalcheck_id 就是 普通检查参数id
     */
    public String getUnitProidBy_zljcNorId(String Id) {
        String sr = "";
        if (openDB()) {
            // Only the first matching check sheet is read. An unknown id gives "".
            Cursor cursor = mDB.rawQuery("select unitproject_id from zljc_normalcheck where normalcheck_id = ?", new String[]{Id});
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                sr = getString(cursor, "unitproject_id");
            }
            closeCursor(cursor);
        }
        return sr;
    }

	/**
     * 查询验收复验结果
     *
     * @param CheckResultID
     * @return
     */
    public List<Integer> getCheckAgainResultByCheckResultID(String CheckResultID) {
    	List<Integer> list=new ArrayList<>();
    	if (openDB()) {
			// Gives one entry per re-check row of the result. Column 0 is checkresult, the only
			// column selected.
			Cursor cursor=mDB.rawQuery("select checkresult from zljc_checkagain where checkresult_id = ?", new String[]{CheckResultID});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
    	return list;
	}

    /**
     * 判断普通抽查母表是否被完整提交
     * 
     * @param checkdetailid
     *            普通抽查明细id "zljc_normalcheckdetail.normalcheckdetail_id"
     * @return 标示这张任务单的完成状态 true 表示已经完成 false表示未完全被提交
     */
    public boolean isNcUploaded(String checkdetailid) {
    	boolean ispass=false;
    	if (openDB()) {
    		String sql = "select uploaded from zljc_normalcheck where normalcheck_id = (select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = ?)";
    		// String.valueOf turns a null id into the text "null", which is then bound and
    		// searched for instead of failing.
    		Cursor cursor=mDB.rawQuery(sql, new String[]{String.valueOf(checkdetailid)});
    		// True only when the parent zljc_normalcheck row has uploaded = 1. An unknown detail
    		// id, or a parent without that flag, gives false.
    		if (cursor.moveToFirst()&&cursor.getInt(0)==1) {
    			ispass=true;
    		}
			closeCursor(cursor);
		}
    	return ispass;
    }


    /**
     * 根据工程ID，页码，每页条目数获取普通检查条目项list
     *
     * @return
     */
    public List<Bean_CheckResult> getNormalChecks(String Project_ID, int pager, int pageNumber, String userid) {
        List<Bean_CheckResult> checklist = new ArrayList<Bean_CheckResult>();
        if (openDB()) {
            // 普通检查表
            int offset = (pager - 1) * pageNumber;
            // These locals hide the static fields of the same names and hold the same table names.
            String CHECK_RESULT = "zljc_checkresult";
            String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
            String NORMAL_CHECK = "zljc_normalcheck";
            String sql=null;
            String[] args;
            // With no user id, only detail rows without an owner are listed. With a user id, that
            // user's rows and the unowned rows are both listed.
            if(TextUtils.isEmpty(userid)){
            	//屏蔽不属于当前人 的复检（过滤掉）
            	sql = "select A.* from "+ CHECK_RESULT + " A,"+ NORMAL_CHECK_DETAIL +" B, " + NORMAL_CHECK + " C where C.normalcheck_id = B.normalcheck_id  and A.check_detail_id = B.normalcheckdetail_id  and B.normalcheck_id = C.normalcheck_id  and (B.user_id is null or B.user_id = '')  and C.unitproject_id = ?  order by checktime desc limit '"+ pageNumber +"' offset '"+ offset +"' ";
            	// String.valueOf turns a null project id into the text "null" before it is bound.
            	args = new String[]{String.valueOf(Project_ID)};
            }else{
            	sql = "select A.* from "+ CHECK_RESULT + " A,"+ NORMAL_CHECK_DETAIL +" B, " + NORMAL_CHECK + " C where C.normalcheck_id = B.normalcheck_id  and A.check_detail_id = B.normalcheckdetail_id and B.normalcheck_id = C.normalcheck_id  and (B.user_id = ? or B.user_id is null or B.user_id = '')  and C.unitproject_id = ?  order by checktime desc limit '"+ pageNumber +"' offset '"+ offset +"' ";
            	args = new String[]{userid, String.valueOf(Project_ID)};
            }
            Log.i("TAG",sql);
            Cursor cursor = mDB.rawQuery(sql, args);
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckResult item = new Bean_CheckResult();
                    item.setCheckResultID(getString(cursor, "checkresult_id"));
                    item.setCheck_detail_id(getString(cursor, "check_detail_id"));
                    item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
                    item.setCheckResult(getInt(cursor, "checkresult"));
                    item.setCheckTime(getString(cursor, "checktime"));
                    item.setOwnerManID(getString(cursor, "ownerman_id"));
                    item.setOwnerMan(getString(cursor, "ownerman"));
                    item.setUploaded(getInt(cursor, "uploaded"));
                    item.setFbfxID(getString(cursor, "fbfxid"));
                    item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
                    item.setForced(getInt(cursor, "forced"));
                    item.setStandID(getString(cursor, "stand_id"));
                    item.setStandardName(getString(cursor, "standardname"));
                    item.setStandardItem(getString(cursor, "standarditem"));
                    item.setReckeckrequire(getString(cursor, "reckeckrequire"));
                    item.setAudioPath(getString(cursor, "audioPath"));
                    item.setResultDescription(getString(cursor, "resultdescription"));

                    item.setDrawingId(getString(cursor, "drawingId"));
                    item.setDrawingPath(getString(cursor, "drawingPath"));
                    item.setPointXy(getString(cursor, "pointXy"));
                    item.setAudioPath(getString(cursor, "audioPath"));
                    item.setIsNeedFeedBack(getInt(cursor, "isNeedFeedBack"));
                    item.setPushed(getInt(cursor, "pushed"));
                    checklist.add(item);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return checklist;
    }

	/**
	 * 根据普通抽查单id，查询普通抽查检查项
	 *
	 * @param normalCheckId
	 * @return
	 */
	public List<Bean_CheckResult> getNormalCheckListItemByID(String normalCheckId, String userId) {
		List<Bean_CheckResult> checklist = new ArrayList<Bean_CheckResult>();
		if (openDB()) {
			// 普通检查表
			// 判断根据normalCheckId，查询目标普通抽查项list
			String sql = "select A.* from zljc_checkresult A, zljc_normalcheckdetail B, "
					+ "zljc_normalcheck C where C.normalcheck_id = B.normalcheck_id  and A.check_detail_id = B.normalcheckdetail_id "
					+ "and B.normalcheck_id = ?  and (B.user_id = ? or B.user_id is null or B.user_id = '')  order by checktime";
			Cursor cursor = mDB.rawQuery(sql, new String[]{normalCheckId,userId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckResult item = new Bean_CheckResult();
					item.setCheckResultID(getString(cursor, "checkresult_id"));
					item.setCheck_detail_id(getString(cursor, "check_detail_id"));
					item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
					item.setCheckResult(getInt(cursor, "checkresult"));
					item.setCheckTime(getString(cursor, "checktime"));
					item.setOwnerManID(getString(cursor, "ownerman_id"));
					item.setOwnerMan(getString(cursor, "ownerman"));
					item.setUploaded(getInt(cursor, "uploaded"));
					item.setFbfxID(getString(cursor, "fbfxid"));
					item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
					item.setForced(getInt(cursor, "forced"));
					item.setStandID(getString(cursor, "stand_id"));
					item.setStandardName(getString(cursor, "standardname"));
					item.setStandardItem(getString(cursor, "standarditem"));
					item.setReckeckrequire(getString(cursor, "reckeckrequire"));
					item.setAudioPath(getString(cursor, "audioPath"));
					item.setResultDescription(getString(cursor, "resultdescription"));
					checklist.add(item);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return checklist;
	}

	/**
	 * 插入复验
	 * @param b
	 * @return
	 */
	public boolean insertCheckAgain(Bean_CheckAgain b) {
		boolean flag = false;
		if (openDB()) {
			ContentValues cvBL = new ContentValues();
			cvBL.put("checkagain_id", b.getCheckAgainID());
			cvBL.put("checkresult_id", b.getCheckResultID());
			cvBL.put("checktimeplan", b.getCheckTimePlan());
			cvBL.put("checktimeactual", b.getCheckTimeActual());
			cvBL.put("resultdescription", b.getResultDescription());
			cvBL.put("checkresult", b.getCheckResult());
			cvBL.put("drawingId", b.getDrawingId());
			cvBL.put("drawingPath", b.getDrawingPath());
			cvBL.put("pointXy", b.getPointXy());
			cvBL.put("audioPath", b.getAudioPath());
			// Unlike the picture insert, the uploaded state is taken from the bean as given.
			cvBL.put("uploaded", b.getUploaded());
			cvBL.put("projectId", b.getProjectId());
			cvBL.put("scoreCheckId", b.getScoreCheckId());
			cvBL.put("userId", b.getUserId());
			// insert returns -1 when the row is rejected. flag also stays false when openDB()
			// fails.
			long g = mDB.insert("zljc_checkagain", null, cvBL);
			if (g != -1)
				flag = true;
		}
		return flag;
	}

	/**
     * 插入照片
	 * @param picture
	 * @return
	 */
	public String insertCheckPicture(Bean_CheckPicture picture) {
		if (openDB()) {
			ContentValues cvBL = new ContentValues();
			cvBL.put("check_id", picture.getCheckID());
			cvBL.put("picture_id", picture.getPictureID());
			cvBL.put("picture_name", picture.getPictureName());
			cvBL.put("Picture_path", picture.getPicturePath());
			cvBL.put("take_time", picture.getTakeTime());
			cvBL.put("description", picture.getDescription());
			cvBL.put("uploaded", picture.getUploaded());
			cvBL.put("project_type", picture.getProjectType());
			cvBL.put("state", picture.getState());
			// The second put of "uploaded" replaces the one above, so a newly inserted picture is
			// always stored with uploaded = 0, whatever the bean held.
			cvBL.put("uploaded", 0);
			mDB.insert("zljc_checkpicture", null, cvBL);
		}
		// The picture id is returned even when openDB() fails or the insert is rejected, so the
		// return value does not confirm that a row was written.
		return picture.getPictureID();
	}

	public void updatePushState(String id,int isPush) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("pushed", isPush);
		// Sets pushed on the result row with this id. The number of rows changed is not reported.
		mDB.update(CHECK_RESULT, values, "checkresult_id = ?", new String[]{id});
	}

 }
