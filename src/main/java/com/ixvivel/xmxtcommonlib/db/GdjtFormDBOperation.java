/*
 * Reads form definitions from the read-only form library. A lazily created singleton keeps one
 * handle, which db() opens or reopens on demand. Every query first checks db() for null, so a
 * missing library gives empty results rather than an error. getForms feeds the form picker and
 * getFormRows gives a form's rows. getSingNameType merges those rows with saved signatures from
 * the user database, and the search method appends matching forms to a caller's list.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统库 gdjt.db（FileUtil.getDBpath() 下：随应用的 assets 拷入，或由离线数据包下载）中施工记录、现场试验的表单：
 * T_Table（表单）与 T_TableDetail（表单各行，ControlType 1 为签名位置）
 */
public class GdjtFormDBOperation {
	/** 表单行的控件类型：签名 */
	public static final int CONTROL_SIGN = 1;
	private static GdjtFormDBOperation mInstance;
	/**
	 * Shared read-only handle, opened on first use and reopened if it was closed.
	 */
	private SQLiteDatabase mDB;

	public static synchronized GdjtFormDBOperation getInstance() {
		if (mInstance == null) {
			mInstance = new GdjtFormDBOperation();
		}
		return mInstance;
	}

	/**
	 * 库不存在（或为空文件）时返回 null
	 */
	private SQLiteDatabase db() {
		if (mDB == null || !mDB.isOpen()) {
			File file = new File(FileUtil.getDBpath() + "gdjt.db");
			// File.length() returns 0 for a file that does not exist, which is how the missing
			// case is caught.
			if (file.length() == 0) {
				return null;
			}
			mDB = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		return mDB;
	}

	/**
	 * 某规则（RULEID）、模块（7 施工记录，8 现场试验）下的表单
	 */
	public List<FormItemBean> getForms(String ruleId, int moduleType) {
		List<FormItemBean> list = new ArrayList<FormItemBean>();
		if (db() == null) {
			return list;
		}
		Cursor c = db().rawQuery("select TableID, TableName from T_Table where RuleID = ? and ModuleType = ? order by Ordered",
				new String[]{ruleId, String.valueOf(moduleType)});
		while (c.moveToNext()) {
			FormItemBean f = new FormItemBean();
			f.TableID = c.getString(0);
			f.TableName = c.getString(1);
			list.add(f);
		}
		c.close();
		return list;
	}

	/**
	 * 表单的各行：{TableDetailID, RowName, ControlType, DefaultValue}
	 */
	public List<String[]> getFormRows(String tableId) {
		List<String[]> list = new ArrayList<String[]>();
		if (db() == null) {
			return list;
		}
		Cursor c = db().rawQuery("select TableDetailID, RowName, ControlType, DefaultValue from T_TableDetail where TableID = ? order by Ordered",
				new String[]{tableId});
		while (c.moveToNext()) {
			// ControlType comes back as text, so callers compare it as a string.
			list.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
		}
		c.close();
		return list;
	}

	/**
	 * 记录所用表单的签名位置，已签的带上签名照片
	 */
	public List<SignNameSGJLXCSY> getSingNameType(CheckInfoDetail record) {
		List<SignNameSGJLXCSY> list = new ArrayList<SignNameSGJLXCSY>();
		for (String[] row : getFormRows(record.getTableID())) {
			// Only rows whose ControlType text equals "1" are signature slots; a row holding "01"
			// or null is skipped.
			if (!String.valueOf(CONTROL_SIGN).equals(row[2])) {
				continue;
			}
			SignNameSGJLXCSY slot = GdjtUserDataDBOperation.getInstance().getSignName(record.getuTableID(), row[0]);
			// An unsigned slot gets a new object, so every signature row of the form yields an
			// entry. Its id and path stay null until it is signed.
			if (slot == null) {
				slot = new SignNameSGJLXCSY();
			}
			slot.setRecordId(record.getuTableID());
			slot.setTableDetailID(row[0]);
			slot.setDefaultValue(row[3]);
			list.add(slot);
		}
		return list;
	}

	/**
	 * 按名称搜索施工记录（7）、现场试验（8）的表单，追加到 list 后返回
	 */
	public List<SearchItem> getSearch_GD_xxsy_sgjl_item(List<SearchItem> list, String key, int moduleNum) {
		if (list == null) {
			list = new ArrayList<SearchItem>();
		}
		if (db() == null) {
			return list;
		}
		Cursor c = db().rawQuery("select TableID, TableName from T_Table where ModuleType = ? and TableName like ? order by Ordered",
				new String[]{String.valueOf(moduleNum), "%" + key + "%"});
		while (c.moveToNext()) {
			FormItemBean f = new FormItemBean();
			f.TableID = c.getString(0);
			f.TableName = c.getString(1);
			SearchItem item = new SearchItem();
			item.setSID(f.TableID);
			item.setName(f.TableName);
			// Any moduleNum other than 7 gets the field-test label.
			item.setCatalog(moduleNum == 7 ? "施工记录" : "现场试验");
			item.setModuleNum(moduleNum);
			item.setModuleName(moduleNum == 7 ? "施工记录" : "现场试验");
			item.setObject(f);
			list.add(item);
		}
		c.close();
		return list;
	}
}
