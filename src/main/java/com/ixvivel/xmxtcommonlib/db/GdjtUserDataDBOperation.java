/*
 * Reads and writes the user's form records, their photos and signatures, and downloaded documents
 * in the user database opened through UserDBHelper. Records in form_record are tied to photos in
 * form_photo and to signatures in form_sign by record_id, so deleteFormCheckRecord removes all
 * three. A saved record is stamped with the current PROJECT_ID, MONOMER_ID and USER_ID from
 * Constants and is marked not uploaded; the upload flag is later set by id. saveFormRecord,
 * deleteFormCheckRecord and insertSignNamePhoto are synchronized on the singleton.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户库中施工记录、现场试验的表单记录、照片、签名及已下载文档
 */
public class GdjtUserDataDBOperation {
	private static GdjtUserDataDBOperation mInstance;

	public static synchronized GdjtUserDataDBOperation getInstance() {
		if (mInstance == null) {
			mInstance = new GdjtUserDataDBOperation();
		}
		return mInstance;
	}

	private SQLiteDatabase db() {
		// Fetched afresh for every statement; the handle itself comes from UserDBHelper.
		return UserDBHelper.getInstance().open();
	}

	/**
	 * 保存（新增或修改）一条表单记录，detail 为 [{TableDetailID, uValue}] 数组
	 */
	public synchronized void saveFormRecord(CheckInfoDetail r) {
		ContentValues v = new ContentValues();
		v.put("_id", r.getuTableID());
		v.put("table_id", r.getTableID());
		v.put("table_name", r.getuTableName());
		v.put("project_id", Constants.PROJECT_ID);
		v.put("single_id", Constants.MONOMER_ID);
		v.put("user_id", Constants.USER_ID);
		v.put("create_time", r.getCreateTime());
		v.put("module_type", r.getModuleType());
		v.put("water_period_id", r.getWaterPeriodID());
		v.put("detail", r.getJsonStr());
		v.put("drawing_path", r.getDrawingPath());
		// Every save, new or edited, sets is_upload back to 0, so an edited record shows as not
		// uploaded again.
		v.put("is_upload", 0);
		// Updates by _id first and inserts a new row only when none matched, so repeated saves of
		// the same uTableID keep one row.
		if (db().update("form_record", v, "_id = ?", new String[]{r.getuTableID()}) == 0) {
			db().insert("form_record", null, v);
		}
	}

	/**
	 * 记录的填写内容（[{TableDetailID, uValue}]），无此记录时为 null
	 */
	public String getFormDetail(String recordId) {
		Cursor c = db().rawQuery("select detail from form_record where _id = ?", new String[]{recordId});
		// Only the first matching row is read.
		String detail = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return detail;
	}

	/**
	 * 当前模块（Constants.MODULE_TYPE）下某工程、用户的记录，新的在前，pager 从 1 开始
	 */
	public List<CheckInfoDetail> getFormListInfo(String projectId, String userId, int pager, int count) {
		List<CheckInfoDetail> list = new ArrayList<CheckInfoDetail>();
		// The subquery counts each record's photos. Ordering by create_time and then rowid puts
		// records with the same time in newest-insert-first order.
		Cursor c = db().rawQuery("select r._id, r.table_id, r.table_name, r.create_time, r.module_type, r.water_period_id, r.detail,"
						+ " r.drawing_path, r.is_upload, (select count(*) from form_photo p where p.record_id = r._id)"
						+ " from form_record r where r.project_id = ? and r.user_id = ? and r.module_type = ?"
						+ " order by r.create_time desc, r.rowid desc limit ? offset ?",
				new String[]{projectId, userId, String.valueOf(Constants.MODULE_TYPE), String.valueOf(count), String.valueOf((pager - 1) * count)});
		while (c.moveToNext()) {
			CheckInfoDetail d = new CheckInfoDetail();
			d.setuTableID(c.getString(0));
			d.setTableID(c.getString(1));
			d.setuTableName(c.getString(2));
			d.setCreateTime(c.getString(3));
			d.setModuleType(c.getInt(4));
			d.setWaterPeriodID(c.getString(5));
			d.setJsonStr(c.getString(6));
			d.setDrawingPath(c.getString(7));
			d.setIsUpload(c.getInt(8));
			d.setIsHavePhoto(c.getInt(9) > 0 ? 1 : 0);
			list.add(d);
		}
		c.close();
		return list;
	}

	/**
	 * 删除记录及其照片、签名
	 */
	public synchronized boolean deleteFormCheckRecord(String recordId) {
		// Only the form_record delete decides the result; photos and signatures are removed either
		// way.
		int rows = db().delete("form_record", "_id = ?", new String[]{recordId});
		db().delete("form_photo", "record_id = ?", new String[]{recordId});
		db().delete("form_sign", "record_id = ?", new String[]{recordId});
		return rows > 0;
	}

	/**
	 * 把以逗号分隔的记录标记为已上传
	 */
	public boolean updateUpLoadState(String idStr) {
		int rows = 0;
		// Empty pieces from leading, trailing or doubled commas are skipped; "a,,b," updates a and
		// b.
		for (String id : idStr.split(",")) {
			if (!TextUtils.isEmpty(id)) {
				rows += updateState(id, 1);
			}
		}
		// True when at least one id matched a record.
		return rows > 0;
	}

	/**
	 * Sets any state value for one record; returns true only if a row with that id exists.
	 */
	public boolean updateUpLoadState(String id, int state) {
		return updateState(id, state) > 0;
	}

	private int updateState(String id, int state) {
		ContentValues v = new ContentValues();
		v.put("is_upload", state);
		// Returns the number of rows changed, 0 for an unknown id.
		return db().update("form_record", v, "_id = ?", new String[]{id});
	}

	public void insertFormPhoto(GdUploadPhoto photo) {
		ContentValues v = new ContentValues();
		// Each photo row carries its own _id from GdUploadPhoto.ID and points to its record
		// through record_id.
		v.put("_id", photo.getID());
		v.put("record_id", photo.getCheckID());
		v.put("path", photo.getPath());
		v.put("extension", photo.getExtension());
		v.put("take_time", photo.getTakeTime());
		v.put("module_type", photo.getModuleType());
		db().insert("form_photo", null, v);
	}

	public List<GdUploadPhoto> getUploadPhotosData(List<CheckInfoDetail> records) {
		List<GdUploadPhoto> list = new ArrayList<GdUploadPhoto>();
		// Runs one query per record, so photos come back grouped in the order of records.
		for (CheckInfoDetail r : records) {
			Cursor c = db().rawQuery("select _id, record_id, path, extension, take_time, module_type from form_photo where record_id = ?",
					new String[]{r.getuTableID()});
			while (c.moveToNext()) {
				GdUploadPhoto p = new GdUploadPhoto();
				p.setID(c.getString(0));
				p.setCheckID(c.getString(1));
				p.setPath(c.getString(2));
				p.setExtension(c.getString(3));
				p.setTakeTime(c.getString(4));
				p.setModuleType(c.getInt(5));
				list.add(p);
			}
			c.close();
		}
		return list;
	}

	/**
	 * 记录某签名位置的签名照片
	 */
	public synchronized void insertSignNamePhoto(SignNameSGJLXCSY sign) {
		// Clears both the row with the same id and any earlier signature in the same slot, so
		// signing again replaces the old signature.
		db().delete("form_sign", "_id = ? or (record_id = ? and table_detail_id = ?)",
				new String[]{sign.getId(), sign.getRecordId(), sign.getTableDetailID()});
		ContentValues v = new ContentValues();
		v.put("_id", sign.getId());
		v.put("record_id", sign.getRecordId());
		v.put("table_detail_id", sign.getTableDetailID());
		v.put("default_value", sign.getDefaultValue());
		v.put("path", sign.getPath());
		v.put("create_date", sign.getCreateDate());
		db().insert("form_sign", null, v);
	}

	public void deleteFormSignName(String id) {
		db().delete("form_sign", "_id = ?", new String[]{id});
	}

	/**
	 * 一条记录在 tableDetailId 位置上的签名，未签时为 null
	 */
	SignNameSGJLXCSY getSignName(String recordId, String tableDetailId) {
		// Package-private so GdjtFormDBOperation can merge saved signatures into a form's slots.
		// Only id, path and create date are filled.
		Cursor c = db().rawQuery("select _id, path, create_date from form_sign where record_id = ? and table_detail_id = ?",
				new String[]{recordId, tableDetailId});
		SignNameSGJLXCSY s = null;
		// When more than one row matches, the first one returned is used.
		if (c.moveToFirst()) {
			s = new SignNameSGJLXCSY();
			s.setId(c.getString(0));
			s.setPath(c.getString(1));
			s.setCreateDate(c.getString(2));
		}
		c.close();
		return s;
	}

	// ---------------- 文档

	public void insertDocument(DocumentBean.ListBean doc) {
		// Removes any earlier copy with the same id first, so downloading a document again
		// replaces its row.
		deleteDocument(doc.getID());
		ContentValues v = new ContentValues();
		v.put("_id", doc.getID());
		v.put("name", doc.getDocName());
		v.put("url", doc.getDocPath());
		v.put("path", doc.getLocalPath());
		v.put("type", doc.getTypeName());
		db().insert("document", null, v);
	}

	public void deleteDocument(String id) {
		db().delete("document", "_id = ?", new String[]{id});
	}

	public List<DocumentBean.ListBean> getDocumentList() {
		List<DocumentBean.ListBean> list = new ArrayList<DocumentBean.ListBean>();
		// Ordered by rowid. A document replaced by insertDocument is deleted and inserted anew, so
		// it gets a new rowid.
		Cursor c = db().rawQuery("select _id, name, url, path, type from document order by rowid", null);
		while (c.moveToNext()) {
			DocumentBean.ListBean d = new DocumentBean.ListBean();
			d.setID(c.getString(0));
			d.setDocName(c.getString(1));
			d.setDocPath(c.getString(2));
			d.setLocalPath(c.getString(3));
			d.setTypeName(c.getString(4));
			list.add(d);
		}
		c.close();
		return list;
	}
}
