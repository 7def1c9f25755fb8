package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.YsPhotos;
import com.ixvivel.cloudaqjc.net.bean.YsRecordDetails;
import com.ixvivel.cloudaqjc.net.bean.YsResult;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AqjcUserDBOperation {
	/**
	 * The lock is the interned string literal "syn", so every synchronized block in this class,
	 * across all instances, waits on the same single monitor.
	 */
	private static String CSYNSIGN = "syn";
	private static String PROJECT = "project";
	private static String SCORE_ITEM = "aqjc_score_item";
	private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
	private static String SAFERECODE = "aqjc_safe_recode";
	private static String AQYS_ITEM = "aqys_item";
	//复测
	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	// 验收结果
	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	//复测项
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
	// 其它要求
	private static String AQJY_OTHER_REQUIREMENTS = "aqys_other_requirements";
	private SQLiteDatabase mdb;



	public String getAreaId(String pid) {

		// "0" is returned when no project row exists or its area_id is null or empty.
		String area_id = "0";

		String sql = "select area_id from " + PROJECT
				+ " where _id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			if (!TextUtils.isEmpty(id)) {
				area_id = id;
			}
		}
		cursor.close();
		return area_id;
	}

	/**
	 * 更新得分状态 
	 * 
	 * @param id
	 */
	public void updateAQNotUploaded(String id) {
		// Joins each small detail row to its score item, so one check result id leads to both a
		// score check and a score item.
		String sql = "select score_check_id, i._id from " + SCORE_ITEM
				+ " i, " + SCORE_ITEM_DETAIL_SMALL + " s where "
				+ "s.check_result_id = ? and s.score_item_id = i._id";

		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		// Only the first matching row is used. Both its score check and its score item are set to
		// state 0.
		if (cursor.moveToFirst()) {
			String check_id = cursor.getString(0);
			updateScoreCheckState(check_id, 0);

			String item_id = cursor.getString(1);
			updateScoreItemState(item_id, 0);
		}
	}
	/**
	 * 创建本地定检
	 * 
	 * @param pid
	 */
	public void insetRecodes(String pid, String id, int marked,
			String reocde_name, int uploaded, int select_click,
			String recode_date) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("pid", pid);
		// recode_date always holds the current time. The recode_date argument is written to the
		// date column instead, which is what the list queries sort by.
		values.put("recode_date", TimeUtil.getStringTimeShort());
		values.put("marked", marked);
		values.put("recode_name", reocde_name);
		// project_id comes from Constants.PROJECT_ID, not from pid. getSafeRecodesList and
		// getSafeCheck filter on this column.
		values.put("project_id", Constants.PROJECT_ID);
		values.put("uploaded", uploaded);
		values.put("select_click", select_click);
		values.put("date", recode_date);
		mdb.insert(SAFERECODE, null, values);
	}

	/**
	 * 获取本地安全验收 
	 * 
	 * @param id
	 */
	public SafeRecode getRecodes(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			SafeRecode recode = null;
			String sql = "select * from " + SAFERECODE + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { id });
			// Returns null when no row has this _id. Otherwise only the first row is read.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				recode = new SafeRecode();
				recode.setId(getString(cursor, "_id"));
				recode.setRecode_date(getString(cursor, "recode_date"));
				recode.setMarked(getInt(cursor, "marked"));
				recode.setPid(getString(cursor, "pid"));
				recode.setProject_id(getString(cursor, "project_id"));
				recode.setRecode_name(getString(cursor, "recode_name"));
				recode.setSelect_click(getInt(cursor, "select_click"));
				recode.setUploaded(getInt(cursor, "uploaded"));
				recode.setDate(getString(cursor, "date"));
			}
			if (cursor != null)
				cursor.close();
			return recode;

		}
	}
	


	/**
	 * 获取验收图片集合 
	 * @param id
	 * @return
	 */
	public List<YsPhotos> getYsPhotos(String id) {
		// 定义返回的对象
		List<YsPhotos> mPhotosList = new ArrayList<YsPhotos>();			
		// 数据库操作,查询出该记录未上传的图片
		String sql = "select _id, photo_path from " + AQJC_PHOTO_ITEM + " where recordId = ? and uploaded = 0 ";		
		openDB();		
		// 根据条件查询所有的符合条件的数据库
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 创建一个对象,用来将数据库中的数据插入
				YsPhotos photos = new YsPhotos();
				//拿到自己的ID
				String photoFileId = cursor.getString(0);
				photos.setID(photoFileId);		
				try {
					// The stored path is turned into Base64 content. On IOException the photo is
					// still added, keeping its id but with no content.
					String img = CloudPlatformUtil.bitmapToBase64(cursor.getString(1));
					photos.setContent(img);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 插入到集合汇总
				mPhotosList.add(photos);
			}while(cursor.moveToNext());
			cursor.close();
		}
		return mPhotosList;
	}

	/**
	 * 获取验收图片ID，以逗号分隔
	 *
	 * @param id
	 * @return
	 */
	private String getYsPhotosIds(String id) {
		// 定义返回的对象
		String mPhotosList = "";
		// 数据库操作,查询出该结果未上传的图片
		String sql = "select _id from " + AQJC_PHOTO_ITEM + " where pid = ? and uploaded = 0 ";
		openDB();
		// 根据条件查询所有的符合条件的数据库
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				//拿到自己的ID
				String photoFileId = cursor.getString(0);

				// 插入到集合汇总
				mPhotosList += photoFileId + ",";
			}while(cursor.moveToNext());
			cursor.close();
		}

		if (!TextUtils.isEmpty(mPhotosList)) {
			// Drops the trailing comma, so "a,b," becomes "a,b". No photos gives an empty string.
			mPhotosList = mPhotosList.substring(0, mPhotosList.length() - 1);
		}

		return mPhotosList;
	}

	/**
	 * 获取验收复测项ID和其它要求 
	 * @param id
	 * @param types  0检测项 ，1复测项 
	 * @return
	 */
	public YsRecordDetails getYsRecordDetails(String id, int types) {	
		// 数据库查询语句
		String sql = "";			
		// 判断是查询的哪一个表
		if (types == 0) {
			// types 0 reads the check-item table and 1 the recheck table. Both read only rows not
			// yet uploaded.
			sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM + " where record_id = ? and uploaded = 0";
		}else if (types == 1) {
			sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM_RECHECK + " where record_id = ? and uploaded = 0 ";
		}			
		openDB();		
		// 根据条件查询所有的结果
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });			
		// 只要验收复测项目的ID 和 验收录的ID
		YsRecordDetails ysRecord = new YsRecordDetails();
		// Only the first matching row is used. With no row, an empty YsRecordDetails is returned,
		// never null.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// 检测项的ID
			String iD = cursor.getString(0);
			// 检测项- 复测项的ID
			String item_id = cursor.getString(1);
			// 检测项-复测项的所有结果的ID
			String recordId = id;
			
			ysRecord.setID(iD);
			ysRecord.setItemID(item_id);
			ysRecord.setRecordID(recordId);
			ysRecord.setPart(cursor.getString(2));
			ysRecord.setItemValue(cursor.getString(3));

			String picList = "";
			String path = cursor.getString(4);
			if (!TextUtils.isEmpty(path)) {
				// When a file path exists, attrPics gets a new random UUID on every call, so two
				// reads of the same row give different values. Without a path it stays an empty
				// string.
				picList = UUID.randomUUID().toString();
				ysRecord.setFilePath(path);
			}

			ysRecord.setAttrPics(picList);

			// 查询出该记录的所有结果
			List<YsResult> resultList = getYsResult(id, types);
			// 设置复测结果到检测项里
			ysRecord.setResult(resultList);			
			cursor.close();
		}
					
		return ysRecord;
	}
	

	/**
	 * 根据检测项复测项获得所有的结果
	 * @param id
	 * @return
	 */
	public List<YsResult> getYsResult(String id, int types) {
		// 复测项的结果
		List<YsResult> resultList = new ArrayList<>();		
		
		// 数据库操作,查询出复测项的所有结果
		String sql = "";
		// 判断是哪一个表
		if (types == 0) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ? and uploaded = 0";
		}else if (types == 1) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ? and uploaded = 0";
		}
		openDB();
		// 根据条件查询所有的符合条件的数据库
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 创建一个对象,用来将数据库中的数据插入
				YsResult result = new YsResult();
				//拿到自己的ID
				String itemID = cursor.getString(0);
				//复测项的所有结果ID
				result.setID(itemID);
				result.setPID(cursor.getString(1));
				result.setItemValue(cursor.getString(2));
				result.setTrue_Or_False(cursor.getString(3));
				result.setRecordID(id);

				// 获取验收图片
				String picIds = getYsPhotosIds(itemID);
				result.setAttrPics(picIds);

				// 插入到集合汇总
				resultList.add(result);
			}while(cursor.moveToNext());
			cursor.close();
		}

		return resultList;
	}


	// 查询检测项复测项，根据id
	public String[] getAqysItem(String id) {
		String sql = "select _id , item_value from " + AQYS_ITEM + " where record_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		// Both entries stay null when no row matches. Only the first matching row is read.
		String[] arr = new String[2];
		if (cursor.moveToFirst()) {
			arr[0] = cursor.getString(0);
			arr[1] = cursor.getString(1);
			cursor.close();
		}
		return arr;
	}
	
	//查询复测项检测项，根据id
	public String[] getAqysItemRecheck(String id) {
		String sql = "select _id , item_value from " + AQYS_ITEM_RECHECK + " where record_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		String[] arr = new String[2];
		if (cursor.moveToFirst()) {
			arr[0] = cursor.getString(0);
			arr[1] = cursor.getString(1);
			cursor.close();
		}
		return arr;
	}
	
	/**
	 * 插入验收item检测项 
	 */
	public boolean insertAqysItem(String item_id, String record_id,
			String item_value, String path, String part) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			// Each insert gets a new random _id, so repeated calls add rows instead of replacing
			// one. false means insert returned -1.
			values.put("_id", UUID.randomUUID().toString());
			values.put("item_id", item_id);
			values.put("record_id", record_id);
			values.put("item_value", item_value);
			values.put("file_path", path);
			values.put("part", part);
			if (mdb.insert(AQYS_ITEM, null, values) != -1) {
				result = true;
			}

			return result;
		}
	}
	
	/**
	 * 插入复测项检测项
	 */
	public boolean insertAqysItemRecheck(String item_id, String record_id,
			String item_value, String path, String part) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("item_id", item_id);
			values.put("record_id", record_id);
			values.put("item_value", item_value);
			values.put("file_path", path);
			values.put("part", part);
			if (mdb.insert(AQYS_ITEM_RECHECK, null, values) != -1) {
				result = true;
			}

			return result;
		}
	}
	
	/**
	 * 插入其它要求 哪个检测点
	 */
	public boolean insertAqysOtherRequirements(String record_id,
			String item_value) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("record_id", record_id);
			values.put("item_value", item_value);
			if (mdb.insert(AQJY_OTHER_REQUIREMENTS, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}
	
	
	/**
	 * 查询其它要求
	 */
	public List<String> getOtherRequirements(String reocde_id) {
		// An empty list is returned when the record has no other requirements.
		List<String> goodsList = new ArrayList<String>();
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + AQJY_OTHER_REQUIREMENTS + " where record_id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { reocde_id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					goodsList.add(getString(cursor, "item_value"));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			return goodsList;

		}
	}

	
	/**
	 * 更新安全验收项 标记是否合格
	 */
	public void updateMarked(String id, int marked) {
		openDB();
		String sql = "update " + SAFERECODE + " set marked=" + marked
				+ "  where _id = ?  ";
		mdb.execSQL(sql, new String[] { id });
	}

	/**
	 * 更新安全验收项 标记是否上传
	 */
	public void updateUpload(String id) {
		openDB();
		String sql = "update " + SAFERECODE + " set uploaded = ? where _id = ? ";
		mdb.execSQL(sql, new String[] { "1", id });
	}


	public boolean updateAqysItem(String recordId, String itemValue) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", itemValue);
			// Resetting uploaded to 0 makes the changed row match the "uploaded = 0" filter in
			// getYsRecordDetails again. Every row with this record_id is updated, and the result
			// is true if at least one was.
			values.put("uploaded", 0);
			int rows = mdb.update(AQYS_ITEM, values,
					"record_id = ?",
					new String[] { recordId });
			if (rows > 0)
				result = true;
			return result;
		}
	}
	
	public boolean updateAqysItemRecheck(String recordId, String itemValue) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", itemValue);
			values.put("uploaded", 0);
			int rows = mdb.update(AQYS_ITEM_RECHECK, values,
					"record_id = ?",
					new String[] { recordId });
			if (rows > 0)
				result = true;
			return result;
		}
	}

	/**
	 * 获取安全验收项 
	 * 
	 * @param projectId
	 */
	public List<SafeRecode> getSafeRecodesList(String projectId) {

		List<SafeRecode> goodsList = new ArrayList<SafeRecode>();
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + SAFERECODE
					+ " where project_id = ? order by date desc";
			Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					SafeRecode recode = new SafeRecode();
					recode.setId(getString(cursor, "_id"));
					recode.setMarked(getInt(cursor, "marked"));
					recode.setPid(getString(cursor, "pid"));
					recode.setProject_id(getString(cursor, "project_id"));
					recode.setRecode_date(getString(cursor, "recode_date"));
					recode.setRecode_name(getString(cursor, "recode_name"));
					recode.setSelect_click(getInt(cursor, "select_click"));
					recode.setUploaded(getInt(cursor, "uploaded"));
					recode.setDate(getString(cursor, "date"));
					goodsList.add(recode);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}
		return goodsList;
	}

	/**
	 * 删除一条记录 
	 * @param id
	 */
	public void deleteSafeRecodes(String id) {
		openDB();
		String sql = "delete from " + SAFERECODE + " where _id = ?";
		mdb.execSQL(sql, new String[] { id });
	}


	/**
	 * 获取所有安全验收列表
	 * 
	 * @return
	 */
	public List<SafeRecode> getSafeCheck(String PROJECT_ID, String USER_ID,
			int page, int mCount) {
		List<SafeRecode> clist = new ArrayList<SafeRecode>();
		openDB();
		// page is 1-based. For page 3 with mCount 10 this reads LIMIT 10 OFFSET 20, newest date
		// first.
		String sql = " select * from " + SAFERECODE
				+ " where project_id = ? order by date desc limit " + mCount
				+ " offset " + (page - 1) * mCount;
		Cursor cursor = mdb.rawQuery(sql, new String[] { PROJECT_ID });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				SafeRecode recode = new SafeRecode();
				recode.setId(getString(cursor, "_id"));
				recode.setMarked(getInt(cursor, "marked"));
				recode.setPid(getString(cursor, "pid"));
				recode.setProject_id(getString(cursor, "project_id"));
				recode.setRecode_date(getString(cursor, "recode_date"));
				recode.setRecode_name(getString(cursor, "recode_name"));
				recode.setSelect_click(getInt(cursor, "select_click"));
				recode.setUploaded(getInt(cursor, "uploaded"));
				recode.setDate(getString(cursor, "date"));
				clist.add(recode);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return clist;
	}



	/**
	 * 
	 * 插入安全验收结果 
	 */
	public boolean insertAqysRecode(String pid, String id, String item_value, int flag, String item_id) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("pid", pid);
			values.put("item_value", item_value);
			// The item_id argument is stored in the recordId column, which getYsResult and
			// recordIsPass filter on.
			values.put("recordId", item_id);
			values.put("true_or_false", flag);
			if (mdb.insert(AQJC_AQYS_ITEM, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}
	public boolean updateAqysRecode(String pid,
			String item_value, int flag, String recordId) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", item_value);
			values.put("true_or_false", flag);
			// uploaded goes back to 0 so getYsResult returns this result again. Only rows matching
			// both recordId and pid change.
			values.put("uploaded", 0);
			int rows = mdb.update(AQJC_AQYS_ITEM, values,
					"recordId = ? and pid = ?",
					new String[] { recordId, pid });
			if (rows > 0)
				result = true;
			return result;
		}
	}
	
	
	/**
	 * 
	 * 插入复测项验收结果 
	 */
	public boolean insertAqysRecodeRecheck(String pid, String id, String item_value, int flag, String item_id) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("pid", pid);
			values.put("item_value", item_value);
			values.put("recordId", item_id);
			values.put("true_or_false", flag);
			if (mdb.insert(AQJC_AQYS_ITEM_RECHECK, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}
	public boolean updateAqysRecodeRecheck(String pid,
			String item_value, int flag, String recordId) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", item_value);
			values.put("true_or_false", flag);
			values.put("uploaded", 0);
			int rows = mdb.update(AQJC_AQYS_ITEM_RECHECK, values,
					"recordId = ? and pid = ?",
					new String[] { recordId, pid });
			if (rows > 0)
				result = true;
			return result;
		}
	}


	/**
	 * 查询record_id 是否有未通过的复测项 
	 */
	public int recordIsPass(String id) {
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM
				+ " where recordId = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
				if (result == 2) {
					if (cursor != null)
						cursor.close();
					return 2;
				}
			} while (cursor.moveToNext());
		}
		return result;
	}
	
	public int recordIsPassRecheck(String id) {
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
				if (result == 2) {
					if (cursor != null)
						cursor.close();
					return 2;
				}
			} while (cursor.moveToNext());
		}
		return result;
	}
	
	/**
	 * 查询record_id pid 是否有未通过的复测项 
	 */
	public int recordIsPass(String id, String pid) {
		// Unlike the one-argument version this does not stop early. It returns the status of the
		// last row read, so rows 2,1 give 1. No rows gives 0.
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM
				+ " where recordId = ? and pid = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return result;
	}
	
	public int recordIsPassRecheck(String id, String pid) {
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ? and pid = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return result;
	}
	
	public BaseSafeAcceptanceItem getAqysRecodes(String id, String pId) {
		openDB();
		BaseSafeAcceptanceItem recode = null;
		String sql = " select _id from " + AQJC_AQYS_ITEM
				+ " where pid = ?  and recordId = ?";
		// The first argument is matched against pid and the second against recordId, so callers
		// must pass them in that order. Returns null when no row matches.
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			recode = new BaseSafeAcceptanceItem();
			recode.setId(getString(cursor, "_id"));
		}
		if (cursor != null)
			cursor.close();
		return recode;
	}
	
	public BaseSafeAcceptanceItem getAqysRecodesRecheck(String id, String pId) {
		BaseSafeAcceptanceItem recode = null;
		openDB();
		String sql = " select _id from " + AQJC_AQYS_ITEM_RECHECK
				+ " where pid = ?  and recordId = ?";
		// Same argument order as getAqysRecodes: the first argument is matched against pid, the
		// second against recordId.
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			recode = new BaseSafeAcceptanceItem();
			recode.setId(getString(cursor, "_id"));
		}
		if (cursor != null)
			cursor.close();
		return recode;
	}
	
	
	/**
	 * 
	 * 插入安全验收结果图片 
	 */
	public boolean insertAqysPhoto(String item_value, String id, String pid, String recordId) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("pid", pid);
			// The item_value argument is stored as photo_path. getYsPhotos later reads this path
			// to build the Base64 content.
			values.put("photo_path", item_value);
			values.put("recordId", recordId);
			if (mdb.insert(AQJC_PHOTO_ITEM, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}

}
