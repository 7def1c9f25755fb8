package com.ixvivel.commonlib.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but the database file is path + name (a folder on the SD card) instead
 * of the app's private database folder. onCreate runs when the file has no version yet, onUpgrade
 * when it holds another version than the one given.
 */
public abstract class CreateDBToSDCardSQLiteOpenHelper {

	private final String mPath;
	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase;

	public CreateDBToSDCardSQLiteOpenHelper(String path, String name, CursorFactory factory, int version) {
		mPath = path;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		new File(mPath).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(mPath, mName).getPath(), mFactory);
		int version = db.getVersion();
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
