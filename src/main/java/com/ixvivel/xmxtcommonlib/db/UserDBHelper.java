/*
 * Keeps a single helper for the user database file and hands out one cached writable handle
 * through open. Each time open acquires a new handle it runs every statement in TABLES; all of
 * them are "create table if not exists", so tables missing from an existing file are added while
 * existing tables keep their columns. onCreate builds only the project table, with two more
 * columns (DepProID, area_name) than the TABLES version. onUpgrade is empty, so version changes
 * never alter existing tables.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.FileUtil;

/**
 * The database path comes from FileUtil and the file name is fixed, so every instance points at
 * the same file.
 */
public class UserDBHelper extends CreateDBToSDCardSQLiteOpenHelper {

	/**
	 * Every statement here is idempotent because of "if not exists". Adding a column to one of
	 * them has no effect on a file where that table already exists. Most tables have no primary
	 * key, so duplicate _id values are possible; the jlpz tables are the exception and declare _id
	 * as primary key.
	 */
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
			// mobilejzqy
			"create table if not exists jzqy_checkrecords (_id TEXT, pid TEXT, project_id TEXT, t_chapter_id TEXT, simpling_name TEXT, material_type TEXT, sreportentrytime TEXT, db_num TEXT, db_unit TEXT, qy_num TEXT, simplingPlace TEXT, ssfx_name TEXT, jzr_user_name TEXT, qyr_user_name TEXT, checkreportcode TEXT, reportentrytime TEXT, reportprogress INTEGER DEFAULT 0, onecheckresult INTEGER DEFAULT 0, primarytreatment TEXT, uploaded INTEGER DEFAULT 0, source_type INTEGER DEFAULT 0, test_period INTEGER DEFAULT 0, create_time TEXT, samplingrecords_id TEXT, classifyid TEXT)",
			"create table if not exists jzqy_recordsattached (_id TEXT, record_id TEXT, manufacture_factory TEXT, factory_number TEXT, approach_time TEXT, approach_number TEXT, specimen_size TEXT, sample_number TEXT, submission_time TEXT, inspection_unit TEXT, product_standard TEXT, check_standard TEXT, design_requirement TEXT, create_time TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists jzqy_simplingpoint (_id TEXT, checkrecords_id TEXT, checkpoint TEXT, projectid TEXT, flow_section_id TEXT, flow_section_name TEXT)",
			"create table if not exists jzqy_fbfxgl (_id TEXT, checkrecord_id TEXT, use_position_id TEXT, unitproject_id TEXT, fb_id TEXT, zfb_id TEXT, fx_id TEXT, fb_name TEXT, zfb_name TEXT, fx_name TEXT)",
			"create table if not exists jzqy_photo (_id TEXT, checkrecords_id TEXT, photo_type INTEGER, path TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists jzqy_user (_id TEXT, user_name TEXT, project_id TEXT, user_type INTEGER)",
			"create table if not exists jzqy_samplingplan (_id TEXT, project_id TEXT, plan_time TEXT, user_id TEXT, uploaded INTEGER DEFAULT 0, create_time TEXT)",
			"create table if not exists jzqy_samplingplandatial (_id TEXT, pid TEXT, classification_id TEXT, detail_id TEXT, item_id TEXT, material_name TEXT, plan_number INTEGER DEFAULT 0, actual_number INTEGER DEFAULT 0, plan_explain TEXT, set_time TEXT, test_period TEXT, uploaded INTEGER DEFAULT 0)",
			// mobilejlpz
			"create table if not exists jlpz_check_side (_id TEXT primary key, project_id TEXT, side_name TEXT, side_id TEXT, side_part TEXT, side_date TEXT, side_weather TEXT, start_time TEXT, end_time TEXT, problem TEXT, feedback TEXT, ssfx_name TEXT, create_time TEXT, isUpload Integer default 0, flow_section_id TEXT, flow_section_name TEXT)",
			"create table if not exists jlpz_check_side_detail (_id TEXT primary key, item_details_id TEXT, item_details_name TEXT, check_result TEXT, check_side_id)",
			"create table if not exists jlpz_pictures (_id TEXT primary key, pic_path TEXT, record_id TEXT, create_time Long)",
			"create table if not exists jlpz_samplingplan (_id TEXT primary key, project_id TEXT, plan_time TEXT, user_id TEXT, uploaded INTEGER, create_time TEXT)",
			"create table if not exists jlpz_samplingplandatial (_id TEXT PRIMARY KEY, pid TEXT, classification_id TEXT, detail_id TEXT, item_id TEXT, plan_number INTEGER, actual_number INTEGER, plan_explain TEXT, set_time TEXT, test_period TEXT, side_name TEXT)",
			"create table if not exists jlpz_custom_side (_id TEXT PRIMARY KEY, user_id TEXT, custom_side_name TEXT)",
			"create table if not exists jlpz_fbfxgl (_id TEXT not null PRIMARY KEY, fb_id TEXT, zfb_id TEXT, fx_id TEXT, checkrecord_id TEXT, fb_name TEXT, zfb_name TEXT, fx_name TEXT, unitproject_id TEXT)",
			// cloudzljc
			"create table if not exists zljc_normalcheck (_id TEXT, normalcheck_id TEXT, unitproject_id TEXT, project_id TEXT, checkdate TEXT, check_date TEXT, user_id TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_normalcheckdetail (_id TEXT, normalcheckdetail_id TEXT, normalcheck_id TEXT, normal_check_id TEXT, unitproject_id TEXT, user_id TEXT, checkpart TEXT, check_part TEXT, fbfxName TEXT, fbfxid TEXT, item_content_id TEXT, flow_section_id TEXT, flow_section_name TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_checkresult (_id TEXT, checkresult_id TEXT, check_detail_id TEXT, user_id TEXT, project_id TEXT, checkresult INTEGER DEFAULT 0, checktime TEXT, resultdescription TEXT, checkaccordingto TEXT, checkaccordingdescription TEXT, standarditem TEXT, standardname TEXT, stand_id TEXT, chapter_id TEXT, fbfxid TEXT, forced INTEGER DEFAULT 0, maincontroled INTEGER DEFAULT 0, ownerman TEXT, ownerman_id TEXT, reckeckrequire TEXT, audioPath TEXT, drawingId TEXT, drawingPath TEXT, pointXy TEXT, isNeedFeedBack INTEGER DEFAULT 0, pushed INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_checkagain (_id TEXT, checkagain_id TEXT, checkresult_id TEXT, check_result_id TEXT, checkresult INTEGER DEFAULT 0, checktimeplan TEXT, checktimeactual TEXT, resultdescription TEXT, audioPath TEXT, drawingId TEXT, drawingPath TEXT, pointXy TEXT, projectId TEXT, scoreCheckId TEXT, userId TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_checkpicture (_id TEXT, picture_id TEXT, check_id TEXT, picture_name TEXT, Picture_path TEXT, take_time TEXT, description TEXT, project_type INTEGER DEFAULT 0, state INTEGER DEFAULT 0, zlbzh_zb_ID TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_company (company_id TEXT, parent_id TEXT, company_name TEXT, user_id TEXT, my_order INTEGER DEFAULT 0, my_version INTEGER DEFAULT 0)",
			"create table if not exists zljc_construction_stage (_id TEXT, scoreCheckId TEXT, userId TEXT, monomerId TEXT, monomerName TEXT, monomerType TEXT, projectType TEXT, stageId TEXT, stageName TEXT, stageValue TEXT, oldStageValues TEXT)",
			"create table if not exists zljc_construction_stage_photo (_id TEXT, pid TEXT, userId TEXT, monomerId TEXT, stageValue TEXT, path TEXT, upload INTEGER DEFAULT 0)",
			"create table if not exists zljc_dictionaryownerman (ownerman_id TEXT, ownerman TEXT, project_id TEXT, my_order INTEGER DEFAULT 0, my_version INTEGER DEFAULT 0)",
			"create table if not exists zljc_drawing (_id TEXT, drawing_name TEXT, drawing_path TEXT, project_id TEXT, user_id TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_login (user_id TEXT, username TEXT, password TEXT, user_type TEXT, project_id TEXT, logindate TEXT)",
			"create table if not exists zljc_proCompleteInfo (_id TEXT, projectID TEXT, exposition TEXT, state INTEGER DEFAULT 0, upload INTEGER DEFAULT 0)",
			"create table if not exists zljc_score_check (_id TEXT, pid TEXT, user_id TEXT, project_id TEXT, title TEXT, type TEXT, year TEXT, check_date TEXT, create_time TEXT, score TEXT, score_check_state INTEGER DEFAULT 0, my_version INTEGER DEFAULT 0, is_delete INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_score_item (_id TEXT, score_check_id TEXT, item_id TEXT, itemIds TEXT, user_id TEXT, score TEXT, WeightScore TEXT, ischeck INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_score_item_detail_big (_id TEXT, score_item_id TEXT, item_content_id TEXT, con_score TEXT, chosen INTEGER DEFAULT 0)",
			"create table if not exists zljc_score_item_detail_small (_id TEXT, score_item_id TEXT, score_item_detail_big_id TEXT, item_content_detail_id TEXT, parentItemId TEXT, check_result_id TEXT, con_score TEXT, check_part TEXT, has_picture INTEGER DEFAULT 0, has_recheck INTEGER DEFAULT 0, recheck_time TEXT, userId TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_specialcheck (_id TEXT, specialcheck_id TEXT, specialcheckname TEXT, project_id TEXT, project_name TEXT, structure_type TEXT, user_id TEXT, begincheckdate TEXT, endcheckdate TEXT, my_version INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_specialcheckdetail (_id TEXT, specialcheckdetail_id TEXT, specialcheckdetailpid TEXT, specialcheckdetail_pid TEXT, specialcheck_id TEXT, project_id TEXT, user_id TEXT, level INTEGER DEFAULT 0, checktype INTEGER DEFAULT 0, content TEXT, scoreaccordingto TEXT, checkaccordingto TEXT, score TEXT, shouldscore TEXT, needpart INTEGER DEFAULT 0, checkpart TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists zljc_zlbzh_SubentryID (user_id TEXT, recordId TEXT, subentry_ID TEXT)",
			"create table if not exists zljc_zlbzh_zb_detail (ID TEXT, recordId TEXT, user_id TEXT, project_id TEXT, ITID TEXT, IndexNum TEXT, IndexTitle TEXT, IndexStandard TEXT, IndexMark TEXT, IsMust TEXT, IsValid TEXT, LawID TEXT, MajorType TEXT, OrderNum TEXT, RoleID TEXT, ScoreList TEXT, StageString TEXT, TypeString TEXT, ActionString TEXT, BuildDate TEXT, checkDate TEXT, involve TEXT, result TEXT, score TEXT, problemDescription TEXT, recheckTime TEXT, reCheckResult TEXT, uploaded INTEGER DEFAULT 0)",
	};


	/**
	 * Raising DATABASE_VERSION runs onUpgrade on existing installs, and onUpgrade changes nothing.
	 */
	private static final String DATABASE_NAME = "XMXT_user.db";
	/**
	 * Passed to the parent constructor together with the name; since onUpgrade is empty, any
	 * schema change has to go through TABLES or explicit statements.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Set lazily by getInstance and then reused, so all callers share one helper and one cached db
	 * handle.
	 */
	private static UserDBHelper mInstance = null;
	/**
	 * Cached handle returned by open. It is null before the first open, and it is checked with
	 * isOpen so that a handle closed elsewhere is replaced rather than reused.
	 */
	private SQLiteDatabase db = null;

	/**
	 * The cursor factory is passed as null, so the default cursor type is used.
	 */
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

	/**
	 * Callers such as the operation classes call this once per handle and keep the result. A
	 * SQLException raised while opening or while running a statement propagates to the caller.
	 */
	public SQLiteDatabase open() throws SQLException {
		// Reuses the open handle and reopens it only after it has been closed.
		if (db == null || !db.isOpen()) {
			// This comes before the TABLES loop. On a new file where onCreate has already made the
			// project table, the project statement in TABLES finds it and keeps onCreate's wider
			// column set.
			db = getWritableDatabase();
			// the tables of xmxtcommonlib and the modules that share this user database
			for (String sql : TABLES) {
				// This runs only when a new handle has been acquired, so the whole list is not
				// re-executed on every call.
				db.execSQL(sql);
			}
		}
		return db;
	}

	/**
	 * Uses a plain "create table" without "if not exists". That works only because it is called on
	 * a database that has no project table yet. The DepProID and area_name columns here are absent
	 * from the TABLES version of project.
	 */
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
				+ " DepProID TEXT, "
				+ " area_name TEXT, "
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

	/**
	 * An older file keeps its tables exactly as they are here. Tables it lacks are still created
	 * later by open through TABLES, but columns it lacks are never added.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
