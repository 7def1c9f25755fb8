package com.ixvivel.mobilefhys.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.FileUtil;

public class UserDBHelper extends CreateDBToSDCardSQLiteOpenHelper {

	/**
	 * Raising DATABASE_VERSION runs onUpgrade on existing installs, and onUpgrade changes nothing.
	 */
	private static final String DATABASE_NAME = "XMXT_user.db";
	private static final int DATABASE_VERSION = 3;
	private static UserDBHelper mInstance = null;
	private SQLiteDatabase db = null;

	public UserDBHelper() {
		super(FileUtil.getDBpath(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first call creates the single helper, and later calls reuse it.
	 */
	public static UserDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UserDBHelper();
		}
		return mInstance;
	}

	public SQLiteDatabase open() throws SQLException {
		// Reuses the open handle and reopens it only after it has been closed.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建项目表
		String project_db = "create table project ( "
				+ " _id TEXT , "
				+ " parent_id TEXT , "
				+ " company_id TEXT, "
				+ " ItemType TEXT, "
				+ " DepPrj TEXT, "
				+ " ConstructMed TEXT, "
				+ " user_id TEXT, "
				+ " area_id Integer default 0, "
				+ " project_name TEXT, "
				+ " project_type INTEGER DEFAULT 0, "
				+ " structure_type TEXT, "
				+ " uploaded INTEGER DEFAULT 0, "
				+ " my_order INTEGER DEFAULT 0, "
				+ " my_version INTEGER DEFAULT -1, "
				+ " from_net INTEGER DEFAULT 0, "
				+ " project_state INTEGER DEFAULT -1, "
				+ " is_delete INTEGER DEFAULT 0, "
				+ " current_checked INTEGER DEFAULT 1 " + " )";

		// _id has no key or unique constraint, so the table does not reject duplicate project
		// rows.
		db.execSQL(project_db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
