/*
 * Reads department, sub-department and item rows from a SQLite file on external storage and
 * returns each row as a BeanT_Dep with an id and a name. One shared instance holds one database
 * handle. Each find method first calls openDB, which opens the file read-write only if it already
 * exists and reuses a handle that is still open; the handle stays open until closeDatabase. All
 * three queries apply the same name rule, and each returns an empty list when the file is missing.
 */
package com.ixvivel.mobilewzys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.mobilewzys.bean.BeanT_Dep;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsSystemDBHelp {

	/**
	 * Fixed location under external storage (JKY/Mobile_wzys/wzys.db); nothing in this class
	 * creates the file.
	 */
	private final static String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "JKY" + File.separator + "Mobile_wzys" + File.separator
			+ "wzys.db";
	private SQLiteDatabase mDB;
	/**
	 * Lazily created in getInstance; every caller shares it and its handle.
	 */
	private static YsSystemDBHelp wzysSdb;

	private YsSystemDBHelp() {}

	public static YsSystemDBHelp getInstance() {
		if (wzysSdb == null) {
			wzysSdb = new YsSystemDBHelp();
		}
		return wzysSdb;
	}

	/**
	 * Returns false only when the file is absent; then mDB is left untouched.
	 */
	private boolean openDB() {
		boolean result = false;

		if (hasDB()) {
			if (mDB == null || !mDB.isOpen()) {
				mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			}
			result = true;
		}
		return result;
	}

	private boolean hasDB() {
		boolean result = false;
		File dbfile = new File(dbPath);
		if (dbfile.exists()) {
			result = true;
		}
		return result;
	}

	/**
	 * Nulls mDB so the next openDB opens a fresh handle.
	 */
	public void closeDatabase() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
		}
	}

	/**
	 * Rows of T_Item whose sub_dep_id matches; a null-free id is expected as the bound argument.
	 */
	public List<BeanT_Dep> findItems(String subDepID) {
		List<BeanT_Dep> mList = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			String sql = "select * from T_Item where sub_dep_id=?";
			Cursor c = mDB.rawQuery(sql, new String[] { subDepID });
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						BeanT_Dep item = new BeanT_Dep();
						String id = c.getString(c.getColumnIndex("_id"));
						item.setId(id);
						// The name is set when EncryptState is 0, left null when it is any other
						// value, and set anyway if reading EncryptState throws.
						try {
							int EncryptState = c.getInt(c.getColumnIndex("EncryptState"));
							if (EncryptState == 0) {
								String name = c.getString(c.getColumnIndex("name"));
								item.setName(name);
							}
						} catch (Exception e) {
							String name = c.getString(c.getColumnIndex("name"));
							item.setName(name);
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
		List<BeanT_Dep> list = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			String sql = "select * from T_Sub_Dep where dep_id=?";
			Cursor c = mDB.rawQuery(sql, new String[] { depID });
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						BeanT_Dep subDep = new BeanT_Dep();
						subDep.setId(c.getString(c.getColumnIndex("_id")));
						subDep.getId();
						try {
							int EncryptState = c.getInt(c.getColumnIndex("EncryptState"));
							if (EncryptState == 0) {
								String name = c.getString(c.getColumnIndex("name"));
								subDep.setName(name);
							}
						} catch (Exception e) {
							String name = c.getString(c.getColumnIndex("name"));
							subDep.setName(name);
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
		List<BeanT_Dep> deps = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			// Unlike the other queries this one is unfiltered and sorted by the ordered column.
			String sql = "select * from T_Dep order by ordered";
			Cursor cursor = mDB.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						BeanT_Dep dep = new BeanT_Dep();
						dep.setId(cursor.getString(cursor.getColumnIndex("_id")));
						try {
							int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
							if (EncryptState == 0) {
								String name = cursor.getString(cursor.getColumnIndex("name"));
								dep.setName(name);
							}

						} catch (Exception e) {
							dep.setName(cursor.getString(cursor.getColumnIndex("name")));
						}
						deps.add(dep);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return deps;
	}

}
