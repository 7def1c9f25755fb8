/*
 * Gives read access to the separate zlys.db file in the FileUtil.getDBpath() directory through one
 * shared instance. openDB opens it only when the file exists, so each finder returns an empty list
 * when it is absent. findAllDep gets its department SQL from the user-database layer for the
 * current project and monomer, then findSubDeps and findItems step down the T_Sub_Dep and T_Item
 * tables by parent id. A row gets its name only when EncryptState is 0 or the lookup of that
 * column throws.
 */
package com.ixvivel.mobilejlpz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsSystemDBHelp{
	/**
	 * mDB is the zlys.db handle; mUDB is set only in findAllDep, for the MobileJLPZ variant.
	 */
	private SQLiteDatabase mDB,mUDB;
	private static YsSystemDBHelp jzqySdb;
	/**
	 * Holds the SQL last built by findAllDep.
	 */
	String strsql;
	private static final String dbPath = FileUtil.getDBpath() + "/zlys.db";
	
	private YsSystemDBHelp() {
		
	}

	public static YsSystemDBHelp getInstance() {
		if (jzqySdb == null) {
			jzqySdb = new YsSystemDBHelp();
		}
		return jzqySdb;
	}

	/**
	 * Returns false without touching mDB when the file is missing; otherwise it reuses or reopens
	 * the handle and returns true.
	 */
	private boolean openDB() {
		boolean res = false;
		if (hasDB()) {
			if (mDB == null || mDB.isOpen() == false) {
				mDB = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			}
			res = true;
		}
		return res;
	}

	private boolean hasDB() {
		File f = new File(dbPath);
		return f.exists();
	}
	
	public SQLiteDatabase getDB() {
		openDB();
		return mDB;
	}
	
	/**
	 * Clearing mDB after closing makes the next openDB call open a new handle.
	 */
	public void closeDatabase() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
		}
	}

	
	public List<BeanT_Dep> findItems(String subDepID) {
		Cursor c;
		List<BeanT_Dep> mList = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			c = mDB.rawQuery(
					"select * from T_Item where sub_dep_id=?  order by ordered ",
					new String[] {subDepID});
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						BeanT_Dep item = new BeanT_Dep();
						item.setId(c.getString(c.getColumnIndex("_id")));
						// EncryptState 0 sets the name, while any other value leaves it unset. If
						// reading the column throws, the name is read directly; findSubDeps and
						// findAllDep follow the same rule.
						try{
							int encryptState = c.getInt(c.getColumnIndex("EncryptState"));
							if(encryptState == 0){
								item.setName(c.getString(c.getColumnIndex("name")));
							}
						}catch(Exception e){
							item.setName(c.getString(c.getColumnIndex("name")));
						}
						mList.add(item);
					} while (c.moveToNext());
				}
				c.close();
			}
		}
		return mList;
	}

	public List<BeanT_Dep> findSubDeps(String depID) {

		Cursor c;
		List<BeanT_Dep> list = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			c = mDB.rawQuery(
					"select * from T_Sub_Dep where dep_id= ? order by ordered ",
					new String[] { depID });
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						BeanT_Dep subDep = new BeanT_Dep();
						subDep.setId(c.getString(c.getColumnIndex("_id")));
						subDep.getId();
						try{
							int encryptState = c.getInt(c.getColumnIndex("EncryptState"));
							if(encryptState == 0){						
								subDep.setName(c.getString(c.getColumnIndex("name")));
							}
						}catch(Exception e){
							subDep.setName(c.getString(c.getColumnIndex("name")));
						}
						list.add(subDep);
					} while (c.moveToNext());
				}
				c.close();
			}
		}
		return list;
	}

	public List<BeanT_Dep> findAllDep() {
		// The SQL for "T_DEP" under the current PROJECT_ID and MONOMER_ID comes from
		// UserDBOperation with the UserDBHelperJLPZ handle in MobileJLPZ, and from
		// UserDBOperationXMXTCommom otherwise.
		if(PZApplication.mVerEnum == VerEnum.MobileJLPZ){
			mUDB= UserDBHelperJLPZ.getInstance().open();
			strsql = UserDBOperation.getInstance().getDepInfoSQL("T_DEP",
					Constants.PROJECT_ID, mUDB, Constants.MONOMER_ID);
		}else{
			strsql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL("T_DEP",
					Constants.PROJECT_ID, Constants.MONOMER_ID);
		}
		Cursor c;
		List<BeanT_Dep> assessList = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			// The query built from the user database runs against zlys.db, and nothing is read
			// when that file is absent.
			c = mDB.rawQuery(strsql, null);
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						BeanT_Dep s = new BeanT_Dep();
						s.setId(c.getString(c.getColumnIndex("_id")));
						try{// 没有EncryptState列时直接取name
							int encryptState = c.getInt(c.getColumnIndex("EncryptState"));
							if(encryptState == 0){
								s.setName(c.getString(c.getColumnIndex("name")));
							}
						}catch(Exception e){
							s.setName(c.getString(c.getColumnIndex("name")));
						}
						assessList.add(s);
					} while (c.moveToNext());
				}
				c.close();
			}
		}
		return assessList;
	}

}
