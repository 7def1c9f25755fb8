package com.ixvivel.xmxtcommonlib.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 用户库 XMXT_user.db（FileUtil.getDBpath() 下）。工程表由 mobilefhys 的同名类建立，
 * 这里在打开时补建 xmxtcommonlib 其余的表。
 */
public class UserDBHelper extends com.ixvivel.mobilefhys.db.UserDBHelper {
	private static UserDBHelper mInstance = null;
	private SQLiteDatabase checkedDb;

	private static final String[] TABLES = {
			"create table if not exists project (_id TEXT, parent_id TEXT, company_id TEXT, ItemType TEXT, DepPrj TEXT, ConstructMed TEXT,"
					+ " user_id TEXT, area_id Integer default 0, project_name TEXT, project_type INTEGER DEFAULT 0, structure_type TEXT,"
					+ " uploaded INTEGER DEFAULT 0, my_order INTEGER DEFAULT 0, my_version INTEGER DEFAULT -1, from_net INTEGER DEFAULT 0,"
					+ " project_state INTEGER DEFAULT -1, is_delete INTEGER DEFAULT 0, current_checked INTEGER DEFAULT 1)",
			"create table if not exists dep_project (_id TEXT, project_id TEXT, name TEXT)",
			"create table if not exists flow_section (_id TEXT, unit_id TEXT, name TEXT)",
			"create table if not exists push_message (_id TEXT, classify TEXT, module_type TEXT, type TEXT, user_id TEXT,"
					+ " is_readed INTEGER DEFAULT 0, push_man_id TEXT, push_man_name TEXT, date_time TEXT, describe TEXT, push_or_back TEXT,"
					+ " url TEXT, check_id TEXT, is_need_feedback TEXT, dep_name TEXT, state INTEGER DEFAULT 0, jzqy_record_id TEXT,"
					+ " records_attached_id TEXT, report_progress TEXT, project_id TEXT)",
			"create table if not exists feedback_record (_id TEXT, check_id TEXT, message_id TEXT, user_id TEXT, push_user_id TEXT,"
					+ " module_type TEXT, type TEXT, descriptions TEXT, take_time TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists feedback_photo (_id TEXT, record_id TEXT, path TEXT, upload INTEGER DEFAULT 0)",
			"create table if not exists push_dep (dep_id TEXT, dep_name TEXT, type TEXT, project_id TEXT)",
			"create table if not exists push_man (user_id TEXT, user_name TEXT, dep_id TEXT)",
			"create table if not exists form_record (_id TEXT, table_id TEXT, table_name TEXT, project_id TEXT, single_id TEXT,"
					+ " user_id TEXT, create_time TEXT, module_type INTEGER DEFAULT 0, water_period_id TEXT, detail TEXT,"
					+ " drawing_path TEXT, is_upload INTEGER DEFAULT 0)",
			"create table if not exists form_photo (_id TEXT, record_id TEXT, path TEXT, extension TEXT, take_time TEXT, module_type INTEGER DEFAULT 0)",
			"create table if not exists form_sign (_id TEXT, record_id TEXT, table_detail_id TEXT, default_value TEXT, path TEXT, create_date TEXT)",
			"create table if not exists document (_id TEXT, name TEXT, url TEXT, path TEXT, type TEXT)",
	};

	public static synchronized UserDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UserDBHelper();
		}
		return mInstance;
	}

	@Override
	public SQLiteDatabase open() throws SQLException {
		SQLiteDatabase db = super.open();
		if (db != checkedDb) {
			for (String sql : TABLES) {
				db.execSQL(sql);
			}
			checkedDb = db;
		}
		return db;
	}
}
