/*
 * Opens and versions the XMXT_user.db database under FileUtil.getDBpath() through the
 * CreateDBToSDCardSQLiteOpenHelper base class. A lazily created singleton is the entry point, and
 * open hands out a writable handle. On first use, onCreate builds the schema; when the stored
 * version is below DATABASE_VERSION, onUpgrade applies its migrations step by step.
 * createWzysTables is static, so the same table set can also be applied to a database this helper
 * did not create.
 */
package com.ixvivel.mobilewzys.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class WzysUserDBHelper extends CreateDBToSDCardSQLiteOpenHelper {

	/**
	 * Raising this number runs onUpgrade on existing databases. Each new step needs an oldVersion
	 * < N block and the matching columns in createWzysTables, so fresh and upgraded databases end
	 * up with the same schema.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "XMXT_user.db";

	private static WzysUserDBHelper mInstance = null;

	public WzysUserDBHelper() {
		super(FileUtil.getDBpath(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static WzysUserDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new WzysUserDBHelper();
		}
		return mInstance;
	}

	/**
	 * Cached handle returned by open; it is reused while it stays open.
	 */
	private SQLiteDatabase db = null;

	/**
	 * A handle is obtained only for VerEnum.MobileWZYS. For any other version the cached value is
	 * returned, which is null if nothing was opened earlier.
	 */
	public SQLiteDatabase open() throws SQLException {
		if (db == null || !db.isOpen()) {
			if (VerEnum.MobileWZYS == WZYSApplication.mVerEnum) {
				db = getWritableDatabase();
			}
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.e("db_debug", "创建物资验收数据库");

		// project is created without "if not exists", because onCreate runs only when the database
		// file is new.
		String project_db = "create table project (" + "  _id TEXT ," + "  parent_id TEXT ," + "  company_id TEXT,"
				+ "  ItemType TEXT," + "  DepPrj TEXT," + "  ConstructMed TEXT," + "  user_id TEXT," + "  area_id Integer default 0,"
				+ "  project_name TEXT," + "  project_type INTEGER DEFAULT 0," + "  structure_type TEXT,"
				+ "  uploaded INTEGER DEFAULT 0," + "  my_order INTEGER DEFAULT 0," + "  my_version INTEGER DEFAULT -1,"
				+ "  from_net INTEGER DEFAULT 0," + "  project_state INTEGER DEFAULT -1," + "  is_delete INTEGER DEFAULT 0,"
				+ "  DepProID TEXT," + "  current_checked INTEGER DEFAULT 1" + "  )";

		db.execSQL(project_db);
		createWzysTables(db);
	}

	/**
	 * The module's own tables. The host's user database (MobileXMXT) gets them through
	 * UserDBOperation when it opens, so each is created only if missing.
	 */
	public static void createWzysTables(SQLiteDatabase db) {
		// batch_name and supplierId are part of the create statement, and onUpgrade adds them to
		// older tables, so both paths give the same columns.
		String goods_list = "create table if not exists wzys_goods_list(_id TEXT primary key, time TEXT, supplier TEXT, supplierId TEXT, date TEXT, "
				+ "key TEXT, " + "project_id TEXT,"
				+ "batch_name TEXT,"
				+ "state Integer default 0"
				+ ")";
		db.execSQL(goods_list);

		// factory_num, good_id and test_period appear here and are also added by onUpgrade for
		// databases created before they existed.
		String goods_detail = "create table if not exists wzys_goods_detail(_id TEXT primary key, goods_list_id TEXT , goods_name TEXT, produce_factory TEXT,"
				+ " specifications TEXT, number TEXT, numberUnit TEXT, quality_file_number TEXT, quality_file_url TEXT, "
				+ "quality_file_path TEXT, isQualified INTEGER DEFAULT 0, isRetest INTEGER DEFAULT 1, isJz INTEGER DEFAULT 1, "
				+ "PlanNum TEXT, remark TEXT, qyMan TEXT, jzMan TEXT, good_id TEXT, test_period TEXT, factory_num TEXT)";
		db.execSQL(goods_detail);

		String goods_picture = "create table if not exists wzys_goods_picture(_id TEXT primary key, path TEXT, picture_type INTEGER, goods_detail_id TEXT)";
		db.execSQL(goods_picture);

		String goods_message = "create table if not exists wzys_goods_message(_id TEXT primary key, userId TEXT , date TEXT, name TEXT, "
				+ "supplier TEXT, isReade INTEGER DEFAULT 0 )";
		db.execSQL(goods_message);

		String jz_man = "create table if not exists wzys_jz_man(_id TEXT primary key, name TEXT, project_id TEXT)";
		db.execSQL(jz_man);

		String qy_man = "create table if not exists wzys_qy_man(_id TEXT primary key, name TEXT, project_id TEXT)";
		db.execSQL(qy_man);

		String send_staff = "create table if not exists wzys_send_staff(_id TEXT primary key, name TEXT, project_id TEXT)";
		db.execSQL(send_staff);

		db.execSQL("create table if not exists wzys_supplier(_id TEXT primary key, name TEXT, project_id TEXT)");
		db.execSQL("create table if not exists wzys_goods_message_detail(SuppliesId TEXT primary key, pid TEXT, SuppliesName TEXT, "
				+ "SuppliesType TEXT, Num TEXT, NumUnit TEXT, ProduceFactory TEXT, FactoryNum TEXT, PassCode TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.e("db_debug", "更新物资验收数据库");

		// The steps are cumulative checks, not else-if: a version-1 database runs all three blocks
		// in order. Each step first confirms that the table exists and the column is missing, so a
		// table that already has the column is left unchanged.
		if (oldVersion < 2) { // 增加厂家编号列
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail")
					&& !DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "factory_num")) {
				DbCheckUtil.updateTable(db, "wzys_goods_detail", "factory_num", 0);
			}
		}

		if (oldVersion < 3) {
		    //添加进货批次字段
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list") && !DbCheckUtil.checkColumnExist(db, "wzys_goods_list", "batch_name")) {
				String sql = " alter table wzys_goods_list add column batch_name TEXT ";
				db.execSQL(sql);
			}

            //wzys_goods_detail表添加两个字段
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail") && !DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "good_id")) {
				String sql = " alter table wzys_goods_detail add column good_id TEXT ";
				db.execSQL(sql);
			}
            if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail") && !DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "test_period")) {
                String sql = " alter table wzys_goods_detail add column test_period TEXT ";
                db.execSQL(sql);
            }

		}

		// Same guard pattern as above: supplierId is added only when wzys_goods_list exists
		// without it.
		if (oldVersion < 4) { // 增加供货商ID
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list")
					&& !DbCheckUtil.checkColumnExist(db, "wzys_goods_list", "supplierId")) {
				String sql = " alter table wzys_goods_list add column supplierId TEXT ";
				db.execSQL(sql);
			}
		}

	}

}
