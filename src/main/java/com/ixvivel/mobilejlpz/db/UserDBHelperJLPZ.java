/*
 * Creates and opens the user database XMXT_user.db in the FileUtil.getDBpath() directory through
 * CreateDBToSDCardSQLiteOpenHelper at schema version 20. onCreate builds the project table plus
 * the jlpz_* tables for check-side records and their details, pictures, sampling plans and plan
 * details, user-defined sides, and department relations. onUpgrade brings older files up to
 * version 20 by adding the two flow_section columns to jlpz_check_side. A single shared instance
 * keeps one writable handle, which open() returns.
 */
package com.ixvivel.mobilejlpz.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;

public class UserDBHelperJLPZ extends CreateDBToSDCardSQLiteOpenHelper{
	private static final String DATABASE_NAME = "XMXT_user.db";
	private static UserDBHelperJLPZ mInstance = null;
	// 数据库版本。
	private static final int DATABASE_VERSION = 20;
	
	private SQLiteDatabase db = null;
	
	public UserDBHelperJLPZ() {
		super(FileUtil.getDBpath(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The instance is created lazily on first call and then shared; open() on it returns the
	 * cached handle.
	 */
	public static UserDBHelperJLPZ getInstance() {

		if (mInstance == null) {
			mInstance = new UserDBHelperJLPZ();
		}
		return mInstance;
	}
	
	
	public SQLiteDatabase open() throws SQLException {
		
		// A new writable handle is requested only when there is none yet or the cached one was
		// closed.
		if (db == null || db.isOpen() ==false ) {
			db = getWritableDatabase();
		}
		return db;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 用户工程表
		String project_db = "create table project (" + "  _id TEXT " + ", "
				+ " parent_id TEXT " + ", "
				+ " company_id TEXT" + ", "
				
				+ " ItemType TEXT" + ", "
				 
				+ " DepPrj TEXT" + ", "
				
				+ " ConstructMed TEXT" + ", "
				
				+ " user_id TEXT" + ", " + " area_id Integer default 0" + ", "
				+ " project_name TEXT" + ", "
				+ " project_type INTEGER DEFAULT 0" + ", "
				+ " structure_type TEXT" + ", " + " uploaded INTEGER DEFAULT 0"
				+ ", " + " my_order INTEGER DEFAULT 0" + ", "
				+ " my_version INTEGER DEFAULT -1" + ", " + " from_net INTEGER DEFAULT 0"
				+ ", " + " project_state INTEGER DEFAULT -1" + ", " 
				+ " is_delete INTEGER DEFAULT 0" + ", " 
				+ " current_checked INTEGER DEFAULT 1 " + " )";
		// Besides the project name, each row stores the user, company, parent and fields such as
		// ItemType, DepPrj and ConstructMed, plus state integers with defaults (uploaded 0,
		// my_version -1, is_delete 0, current_checked 1).
		db.execSQL(project_db);
		
		/**
		 * @function: 检查部位 录入表 存主表数据  
		 * @自定义检查项目 用 flow_section_id  和 flow_section_name
		 */	
		String check_side = "create table jlpz_check_side("
            +"_id TEXT primary key,"
            +"project_id TEXT,"
            +"side_name TEXT,"
            +"side_id TEXT,"
            +"side_part TEXT,"
            +"side_date TEXT,"
            +"side_weather TEXT,"
            +"start_time TEXT,"
            +"end_time TEXT,"
            +"problem TEXT,"
            +"feedback TEXT,"
            +"ssfx_name TEXT, "
            +"create_time TEXT,"
            +"isUpload Integer default 0 "
            + " , flow_section_id TEXT  "			//  自定义 检查项目id
            + " , flow_section_name TEXT "			//  用于显示 自定义检查项目name
            +")";
        // flow_section_id and flow_section_name are part of a new table here, while onUpgrade adds
        // them to files created before version 20.
        db.execSQL(check_side);	
		
		/**
		 * @function: 检查部位 录入表 存明细数据 
		 */	
        String check_side_detail = "create table jlpz_check_side_detail("
            +"_id TEXT primary key,"
            +"item_details_id TEXT,"
            +"item_details_name TEXT,"
            +"check_result TEXT,"
            +"check_side_id)";
        db.execSQL(check_side_detail);
		
		/**
		 * @function: 图片表
		 */	
		String pictures = "create table jlpz_pictures("
			+"_id TEXT primary key,"
			+"pic_path TEXT,"
			+"record_id TEXT,"
	        +"create_time Long)";
	    db.execSQL(pictures);	
		
		
		String samplingplan_db = "create table jlpz_samplingplan ("
				+ "  _id TEXT primary key"
				+ ", "+ "  project_id TEXT"
				+ ", "+ "  plan_time TEXT"
				+ ", "+ "  user_id TEXT"
				+ ", "+ "  uploaded INTEGER"
				+ ", create_time TEXT " + "  )";
		db.execSQL(samplingplan_db);

		String samplingplandatial_db = "create table jlpz_samplingplandatial ("
				+ "  _id TEXT PRIMARY KEY"
				+ ", "+ "  pid TEXT"
				+ ", "+ "  classification_id TEXT"   
				
				+ ", "+ "  detail_id TEXT"
				+ ", " + "  item_id TEXT"
				
				+ ", "+ " plan_number INTEGER"  
				+ ", "+ "  actual_number INTEGER"
				+ ", "+ "  plan_explain TEXT"
				+ ", "+ "  set_time TEXT"
				+ ", "+ "  test_period TEXT " 
				+ ", "+ "  side_name TEXT "
				+ "  )";
		db.execSQL(samplingplandatial_db);
		
		/**
		 * 用户手动添加的自定义部位表
		 */
		String custom_side_db = "create table jlpz_custom_side ("
				+ "  _id TEXT PRIMARY KEY"
				+ ", "+ "  user_id TEXT " 
				+ ", "+ "  custom_side_name TEXT " 
				+ "  )";
		db.execSQL(custom_side_db);
		
		/**
		 * 分部、子分部、分项 关联表
		 */
		String fbfxgl_db = "create table jlpz_fbfxgl("
			+"_id TEXT not null PRIMARY KEY,"
			+"fb_id TEXT,"
			+"zfb_id TEXT,"
			+"fx_id TEXT,"
			+"checkrecord_id TEXT,"
			
			+"fb_name TEXT,"
			+"zfb_name TEXT,"
			+"fx_name TEXT,"
			
			+"unitproject_id  TEXT"			// 单体id
			+")";
        db.execSQL(fbfxgl_db);
	}
	
	@Override
	/**
	 * 升级
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each column is checked and added on its own, so a file that already has one of them only
		// gains the missing one, and a file without jlpz_check_side is left untouched.
		if (oldVersion < 20) {
			if (DbCheckUtil.tabbleIsExist(db,
					"jlpz_check_side")) {
				if (!DbCheckUtil.checkColumnExist(db,
						"jlpz_check_side", "flow_section_id")) {
					DbCheckUtil.updateTable(
							db, "jlpz_check_side", "flow_section_id", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db,
					"jlpz_check_side")) {
				if (!DbCheckUtil.checkColumnExist(db,
						"jlpz_check_side", "flow_section_name")) {
					DbCheckUtil.updateTable(
							db, "jlpz_check_side", "flow_section_name", 0);
					
				}
			}
		}
	}

}
