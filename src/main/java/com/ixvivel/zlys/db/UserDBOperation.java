/*
 * Stores and reads the user-side records of inspection work in one SQLite database: projects and
 * their child units, jyp records with their item records and hidden check records, photos,
 * drawings, signatures, sampling details, common_jyp selections and glpz links. A single shared
 * instance holds one connection in mdb. Most methods call openDB first, which reopens that
 * connection when it is null or closed and creates this module's tables if they are missing; a few
 * methods use mdb directly and need an earlier call to have opened it. Rows are copied field by
 * field into bean objects, and writes go through ContentValues or execSQL. Which projects and
 * records belong to the current user is decided from Constants.USER_ID and Constants.IS_PERSONAL,
 * and some methods serialize on the CSYNSIGN monitor while others take no lock.
 */
package com.ixvivel.zlys.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.zlys.bean.BluePrint;
import com.ixvivel.zlys.bean.CommonJypInfo;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.bean.Samplingdetial;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;
import com.ixvivel.zlys.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One process-wide object, reached through getInstance, so the mdb connection and the CSYNSIGN
 * monitor are shared by every caller. Records link by id columns rather than foreign keys: jyp
 * records form a tree through pid, projects through parent_id, and item records, hidden check
 * records, photos and signatures point back to a record id.
 */
public class UserDBOperation {

	/**
	 * Lock used by the synchronized blocks below. It is a string literal, so the JVM interns it
	 * and every block naming it locks the same monitor. Methods without such a block do not take
	 * this lock, so their writes are not ordered against the locked ones.
	 */
	private static String CSYNSIGN = "syn";

	/**
	 * Login table written by insertUser and read by isHaveUser. openDB does not create it, so both
	 * methods depend on the opened database already containing it.
	 */
	private static String USER = "user";
	/**
	 * Table of selected sub items per unit; its _id is the sub item's own id, which makes a second
	 * insert of the same sub item fail on the primary key.
	 */
	private static String COMMON_JYP = "common_jyp";

	/**
	 * Project tree table. openDB does not create it; the code here reads and writes columns such
	 * as parent_id, user_id, is_delete, project_type, current_checked, ItemType, DepPrj,
	 * ConstructMed and DepProID, so the opened database must provide them.
	 */
	private static String PROJECT = "project";
	/**
	 * Inspection record table; a row with empty or null pid is a top-level record, and a row whose
	 * pid holds another record's _id is a child of that record.
	 */
	private static String JYP_RECORD = "jyp_record";
	/**
	 * Per-item results of a record, keyed by the pair jyp_record_id and jyp_item_id in most
	 * lookups, with _id as the primary key.
	 */
	private static String JYP_ITEM_RECORD = "jyp_item_record";
	/**
	 * Hidden work details, at most one looked up per record (and per jyp_id in the two-argument
	 * lookup).
	 */
	private static String HIDDEN_CHECK_RECORD = "hidden_check_record";

	/**
	 * Photos and drawings of a hidden check record, told apart by photo_type: 0 for photos, 1 and
	 * 2 for drawing entries.
	 */
	private static String PHOTO = "photo";

	/**
	 * Signature images of a record, one per (record_id, type) pair as kept by insertSignPhoto.
	 */
	private static String SIGNNAME_PHOTO = "sign_name_photo";

	/** The module's own tables in the user database, made when it is opened. */
	private static final String[] TABLES = {
			"create table if not exists jyp_record (_id TEXT primary key, pid TEXT, rcrecord_id TEXT, user_id TEXT, jyp_id TEXT, item_id TEXT, project_id TEXT, check_position TEXT, check_time TEXT, check_result INTEGER DEFAULT 0, restcheck_result INTEGER DEFAULT -1, uploaded INTEGER DEFAULT 0, capacity TEXT, unit_type INTEGER DEFAULT 0, drawing_path TEXT, flow_section_id TEXT, flow_section_name TEXT)",
			"create table if not exists jyp_item_record (_id TEXT primary key, jyp_record_id TEXT, jyp_item_id TEXT, radio_index INTEGER DEFAULT 0, x_radio_row_col TEXT, design_requirement TEXT, check_content TEXT, point_xy TEXT, variable TEXT, variable_row INTEGER DEFAULT 0, variable_col INTEGER DEFAULT 0, check_begin_row INTEGER DEFAULT 0, check_begin_col INTEGER DEFAULT 0, pass INTEGER DEFAULT 0, pass_point_num INTEGER DEFAULT 0, total_point_num INTEGER DEFAULT 0, point_pass TEXT, point_pic_id TEXT, page_index INTEGER DEFAULT 0, recheck TEXT, recheck_time TEXT, recheck_finish TEXT, latest_recheck_time TEXT, red_flag TEXT, person TEXT, person_id TEXT, drawing_path TEXT)",
			"create table if not exists hidden_check_record (_id TEXT primary key, jyp_record_id TEXT, jyp_id TEXT, hidden_content TEXT, con_drawing_number TEXT, negotiation_number TEXT, material_name TEXT, check_result INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
			"create table if not exists photo (_id TEXT primary key, check_item_id TEXT, hc_record_id TEXT, name TEXT, path TEXT, photo_type INTEGER DEFAULT 0, take_place TEXT, take_time TEXT, upload INTEGER DEFAULT 0)",
			"create table if not exists sign_name_photo (_id TEXT primary key, record_id TEXT, path TEXT, type INTEGER DEFAULT 0, mode_type INTEGER DEFAULT 0, user_id TEXT, user_name TEXT, create_time TEXT)",
			"create table if not exists common_jyp (_id TEXT primary key, item_id TEXT, name TEXT, project_id TEXT, unit_id TEXT)",
			"create table if not exists drawing (_id TEXT primary key, drawing_name TEXT, drawing_path TEXT, url TEXT, project_id TEXT, user_id TEXT, uploaded INTEGER DEFAULT 0)",
			"create table if not exists Samplingdetial (_id TEXT primary key, ck_id TEXT, unit_id TEXT, jypjl_id TEXT, jypitem_id TEXT, sam_name TEXT, sam_point TEXT, sam_num TEXT, sam_ren TEXT, jzr_ren TEXT, jcr_time TEXT)",
	};

	private static UserDBOperation instance = null;
	/**
	 * Shared connection. It stays null until the first openDB and is replaced whenever openDB
	 * finds it closed; methods that skip openDB use whatever it holds at that moment.
	 */
	private SQLiteDatabase mdb;

	/**
	 * Private so that the holder class below creates the one instance.
	 */
	private UserDBOperation() {

	}

	/**
	 * Initialization-on-demand holder: the JVM loads this nested class, and so builds the
	 * instance, on the first getInstance call, and class initialization guarantees it is built
	 * once even if several threads call at the same time.
	 */
	private static class UserDBOperationHolder {
		private static UserDBOperation instance = new UserDBOperation();
	}

	/**
	 * Returns the shared instance; it does not open the database, which each method does itself
	 * through openDB.
	 */
	public static UserDBOperation getInstance() {
		return UserDBOperationHolder.instance;
	}

	/**
	 * Opens the connection when it is missing or closed and, in that case only, runs each
	 * statement in TABLES. The glpz statement runs on every call, which is harmless because IF NOT
	 * EXISTS makes it a no-op once the table exists. The method takes no lock itself.
	 */
	private void openDB() {
		if (mdb == null || mdb.isOpen() == false) {
			// The helper supplies the database handle; the field is overwritten with it, so any
			// earlier closed handle is dropped.
			mdb = UserDBHelper.getInstance().open();
			// Table creation repeats after each reopen; every statement in TABLES uses IF NOT
			// EXISTS, so existing tables and their rows are kept.
			for (String table : TABLES) {
				mdb.execSQL(table);
			}
		}

		// Link table between a jyp record and the ids passed to insertGlpz; built as a separate
		// statement outside the TABLES list.
		String glpz = "create table if not exists glpz (  "
				+ " _id TEXT primary key, " + " side_record_id TEXT , "
				+ " jyp_record_id TEXT )";
		mdb.execSQL(glpz);

	}

	/*
	 * 插入关联抛钻信息
	 */
	public void insertGlpz(List<String> selectsideIds, String jypRecordId) {
		openDB();
		// Replaces the whole link set of a record: all rows for jypRecordId are deleted first, so
		// a null or empty list clears the links. Example: ids [a, b] leave exactly two rows for
		// the record, whatever it had before.
		mdb.delete("glpz", " jyp_record_id = ? ", new String[] { jypRecordId });
		if (selectsideIds != null && selectsideIds.size() > 0) {
			for (int i = 0; i < selectsideIds.size(); i++) {
				ContentValues values = new ContentValues();
				// Each link row gets a fresh random UUID as _id, so passing the same id twice
				// stores two rows for it.
				values.put("_id", UUID.randomUUID().toString());
				values.put("side_record_id", selectsideIds.get(i).toString());
				values.put("jyp_record_id", jypRecordId);
				mdb.insert("glpz", null, values);
			}
		}
	}

	/**
	 * Returns the ids stored by insertGlpz for one record, in the order SQLite returns them; an
	 * unknown record gives an empty list.
	 */
	public List<String> getSelectSideIds(String jypRecordId) {
		List<String> ids = new ArrayList<String>();
		String sql = " select side_record_id from glpz where jyp_record_id =? ";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { jypRecordId });
		if (cursor != null && cursor.getCount() > 0) {
			// The getCount check above already skips empty results, and moveToFirst guards the
			// loop a second time before the do-while reads row 0.
			if (cursor.moveToFirst()) {
				do {
					ids.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return ids;
	}

	/**
	 * Reads a text column by name. getColumnIndex returns -1 for a name that is not in the query's
	 * result columns, and the read then fails, so a column must be in the select list (select *
	 * covers every table column).
	 */
	private String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * Integer twin of getString with the same lookup rule; a SQL NULL column reads as 0.
	 */
	private int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	/**
	 * Blob twin of getString with the same lookup rule.
	 */
	private byte[] getBlob(Cursor cursor, String columnName) {
		return cursor.getBlob(cursor.getColumnIndex(columnName));
	}

	// 插入一条用户对象
	public boolean insertUser(String id, String userName, String passWord,
			String loginDate) {
		// Upsert under the shared lock: isHaveUser decides between update and insert. isHaveUser
		// locks the same monitor again, which Java allows because the monitor is re-entrant for
		// the holding thread.
		synchronized (CSYNSIGN) {
			openDB();
			boolean flag = false;
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("user_name", userName);
			values.put("pass_word", passWord);
			values.put("login_date", loginDate);
			// The existence check and the write happen inside one synchronized block, so another
			// locked caller cannot insert the same id in between.
			if (isHaveUser(id)) {
				int row = mdb.update(USER, values, " _id = ? ",
						new String[] { id });
				// update reports the number of changed rows; 0 means the row vanished or matched
				// nothing, and the method returns false.
				if (row > 0) {
					flag = true;
				}
			} else {
				// insert returns the new row id, or -1 when the insert fails, for example on a
				// duplicate _id.
				if (mdb.insert(USER, null, values) != -1) {
					flag = true;
				}
			}
			return flag;
		}
	}

	// 判断表中是否有用户
	public boolean isHaveUser(String id) {
		// True when a user row with this _id exists; a null cursor is treated as not found.
		synchronized (CSYNSIGN) {
			openDB();
			boolean flag = false;
			String sql = " select _id from " + USER + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { id });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					flag = true;
				}
				cursor.close();
			}
			return flag;
		}
	}

	/**
	 * Lists live top-level projects (parent_id empty or null, is_delete 0) with only id, name and
	 * structure type filled in; the branches below choose which owners count as the current
	 * user's.
	 */
	public List<Project> getSimpleProjects() {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		String sql;
		Cursor cursor;
		// Personal mode also shows projects with no owner; with no user id at all it shows only
		// those ownerless projects.
		if (Constants.IS_PERSONAL) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				sql = "select _id, project_name, structure_type from "
						+ PROJECT
						+ " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, null);
			} else {
				sql = "select _id, project_name, structure_type from "
						+ PROJECT
						+ " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
			}
		} else {
			// Shared mode shows projects owned by USER_ID alone; ownerless projects are hidden
			// here.
			sql = "select _id, project_name, structure_type from "
					+ PROJECT
					+ " where user_id = ?  and (parent_id = '' or parent_id is null)  and  is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
		}

		if (cursor != null && cursor.getCount() > 0) {
			// getCount above guarantees at least one row, so moveToFirst succeeds and the do-while
			// reads the first row before moving on.
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(0));
				// The owner on the returned bean is the current USER_ID, not the row's user_id
				// column, which the query does not select.
				project.setUserId(Constants.USER_ID);
				project.setProjectName(cursor.getString(1));
				project.setStructureType(cursor.getString(2));
				// Side effect while listing: when a user is logged in, each listed project and its
				// direct children are stamped with USER_ID. Example: ownerless project P with
				// units C1 and C2 listed in personal mode ends with user_id = USER_ID on P, C1 and
				// C2, so later shared-mode queries find them too.
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					updateProjectUserId(project.getId());
				}
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	/**
	 * Sets user_id on the project and on rows whose parent_id equals it; deeper levels (children
	 * of children) keep their old owner.
	 */
	public void updateProjectUserId(String project_id) {
		openDB();
		String sql = "update " + PROJECT
				+ " set user_id = ? where (_id = ? or parent_id = ?) ";
		mdb.execSQL(sql, new String[] { Constants.USER_ID, project_id,
				project_id });
	}

	/**
	 * True when a live top-level project with exactly this name exists. With a user id, rows owned
	 * by that user or with a null owner count; rows whose owner is the empty string do not.
	 */
	public boolean hasSameProject(String name) {
		boolean same = true;
		openDB();
		String sql;
		Cursor cursor;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			sql = "select _id from "
					+ PROJECT
					+ " where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { name });
		} else {
			sql = "select _id from "
					+ PROJECT
					+ " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { name,
					Constants.USER_ID });
		}
		// moveToFirst returns false on an empty result, which is the only way same becomes false.
		if (!cursor.moveToFirst()) {
			same = false;
		}
		cursor.close();
		return same;
	}

	/**
	 * Stores one sub item selection for a unit under the lock. Because _id is the sub item's id,
	 * selecting the same sub item again makes insert return -1 and the method return false instead
	 * of adding a duplicate row.
	 */
	public boolean insertCommonJyp(JypInfo.SubJypInfo subjyp, String projectId,
			String unitId) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean flag = false;
			ContentValues values = new ContentValues();
			values.put("_id", subjyp.getId());
			values.put("name", subjyp.getName());
			values.put("project_id", projectId);
			values.put("item_id", subjyp.getJypid());
			values.put("unit_id", unitId);
			if (mdb.insert(COMMON_JYP, null, values) != -1) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * Returns all selections of a project, across all its units, each with the ids needed to find
	 * the sub item again; an unknown project gives an empty list.
	 */
	public List<CommonJypInfo> getCommonJypLists(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			List<CommonJypInfo> list = new ArrayList<CommonJypInfo>();
			String sql = " select * from " + COMMON_JYP
					+ " where project_id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });
			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();
				do {
					CommonJypInfo commonjyp = new CommonJypInfo();
					commonjyp.setId(this.getString(cursor, "_id"));
					commonjyp.setName(this.getString(cursor, "name"));
					commonjyp.setProjectId(this.getString(cursor, "project_id"));
					commonjyp.setUnitId(this.getString(cursor, "unit_id"));
					commonjyp.setItemId(this.getString(cursor, "item_id"));
					list.add(commonjyp);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
	}

	/**
	 * Removes every selection of a unit; true when at least one row was deleted.
	 */
	public boolean deletecommonJyp(String unitid) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean flag = false;
			if (mdb.delete(COMMON_JYP, " unit_id = ? ",
					new String[] { unitid }) > 0) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * Deletes by the sub item id alone; the unitid argument does not narrow the delete, so the row
	 * goes whichever unit it was stored under.
	 */
	public boolean deletecommonJyp(String subjypid, String unitid) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean flag = false;
			if (mdb.delete(COMMON_JYP, "_id = ?", new String[] { subjypid }) > 0) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * 根据分项工程，查询出这个分项工程下被选择了的检验批
	 * 
	 * @param unitId
	 * @return
	 */
	public ArrayList<String> getSelectJypIds(String unitId) {
		// Returns the common_jyp _id values of a unit, which are the sub item ids written by
		// insertCommonJyp.
		synchronized (CSYNSIGN) {
			openDB();
			ArrayList<String> selectlist = new ArrayList<String>();

			String sql = " select _id from " + COMMON_JYP
					+ " where unit_id = ? ";

			Cursor cursor = mdb.rawQuery(sql, new String[] { unitId });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					selectlist.add(this.getString(cursor, "_id"));
				} while (cursor.moveToNext());

			}
			if (cursor != null) {
				cursor.close();
			}

			return selectlist;
		}
	}

	/**
	 * Two-step lookup under the lock: first reads the given row's parent_id, then loads that
	 * parent if it is itself top-level and attaches all its children via getProjectsByPid. Returns
	 * null when the id is unknown, the row has no parent, or the parent is not top-level.
	 */
	public Project getProjectsByUnitid(String unitId) {
		synchronized (CSYNSIGN) {
			openDB();
			Project project = null;
			String pid = "";
			String sql = " select parent_id from " + PROJECT
					+ " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { unitId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// When several rows share the id only the first is read; pid stays "" if parent_id
				// is null, because getString then returns null and TextUtils.isEmpty treats it
				// like "".
				pid = getString(cursor, "parent_id");
			}
			if (cursor != null) {
				cursor.close();
			}

			// Skips the second query for top-level rows, so passing a project id rather than a
			// unit id returns null.
			if (!TextUtils.isEmpty(pid)) {
				sql = " select * from " + PROJECT
						+ " where _id = ? and  ( parent_id = '' or parent_id is null )";
				cursor = mdb.rawQuery(sql, new String[] { pid });
				if (cursor != null && cursor.getCount() > 0) {

					cursor.moveToFirst();
					project = new Project();
					project.setId(getString(cursor, "_id"));
					project.setParentId(getString(cursor, "parent_id"));
					project.setUserId(getString(cursor, "user_id"));
					project.setProjectName(getString(cursor, "project_name"));
					// project_type and the other numeric columns are read as int; a NULL column
					// reads as 0.
					project.setProjectType(getInt(cursor, "project_type"));
					project.setStructureType(getString(cursor, "structure_type"));
					project.setUploaded(getInt(cursor, "uploaded"));
					project.setMyOrder(getInt(cursor, "my_order"));
					project.setMyVersion(getInt(cursor, "my_version"));
					project.setProjectState(getInt(cursor, "project_state"));
					project.setFromNet(getInt(cursor, "from_net"));
					project.setCurrentChecked(getInt(cursor, "current_checked"));

					// The attached list contains the unit passed in plus its siblings, including
					// soft-deleted ones, since getProjectsByPid does not filter on is_delete. The
					// call re-enters the lock held here.
					project.setUnitProject(getProjectsByPid(pid));
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			return project;
		}
	}

	/**
	 * Returns all direct children of pid in table order, soft-deleted ones included; it takes no
	 * lock of its own.
	 */
	public List<Project> getProjectsByPid(String pid) {
		openDB();
		List<Project> projects = new ArrayList<Project>();
		String sql = "select * from " + PROJECT + " where parent_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(getString(cursor, "_id"));
				project.setParentId(getString(cursor, "parent_id"));
				project.setCompanyId(getString(cursor, "company_id"));
				project.setUserId(getString(cursor, "user_id"));
				project.setProjectName(getString(cursor, "project_name"));
				project.setProjectType(getInt(cursor, "project_type"));
				project.setStructureType(getString(cursor, "structure_type"));
				project.setUploaded(getInt(cursor, "uploaded"));
				project.setMyOrder(getInt(cursor, "my_order"));
				project.setMyVersion(getInt(cursor, "my_version"));
				project.setProjectState(getInt(cursor, "project_state"));
				project.setCurrentChecked(getInt(cursor, "current_checked"));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	// 插入工程，已存在或有同名工程时返回1
	public int insertProject(Project project, int type, String proType) {
		// Returns 0 after attempting an insert, 1 when the id-and-owner pair already exists or a
		// live project with the same name exists at the same level.
		int flg = 0;
		// projectExist matches on both id and owner, so a row with the same id but a different
		// owner passes this check and the insert below then meets the primary key.
		if (projectExist(project.getId(), project.getUserId())) {
			flg = 1;
			Log.e("insertProject", "project exist insert failed");
		} else {
			synchronized (CSYNSIGN) {
				openDB();
				Cursor cursor = null;
				String sql = "";
				// type 0 checks names among top-level projects; type 1 checks names among the
				// children of project.getParentId(). type must be 0 or 1, because the cursor is
				// built only in these two branches.
				if (type == 0) {
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						sql = "select _id from "
								+ PROJECT
								+ " where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] { project
								.getProjectName() });
					} else {
						sql = "select _id from "
								+ PROJECT
								+ " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								project.getProjectName(), Constants.USER_ID });
					}

				} else if (type == 1) {

					// Without a user id the name check ignores the owner; with one it counts rows
					// owned by that user or with a null owner.
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						sql = "select _id from "
								+ PROJECT
								+ " where project_name = ?  and parent_id = ? and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								project.getProjectName(),
								project.getParentId() });
					} else {
						sql = "select _id from "
								+ PROJECT
								+ " where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ? and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								project.getProjectName(), Constants.USER_ID,
								project.getParentId() });
					}
				}
				// Any match on name blocks the insert: one existing "Block A" under the same
				// parent is enough to return 1.
				int num = cursor.getCount();
				if (num > 0) {
					flg = 1;
				} else {
					ContentValues values = new ContentValues();
					values.put("_id", project.getId());
					values.put("area_id", project.getAreaId());
					values.put("parent_id", project.getParentId());
					values.put("company_id", project.getCompanyId());
					values.put("user_id", project.getUserId());
					values.put("project_name", project.getProjectName());
					values.put("project_type", project.getProjectType());
					values.put("structure_type", project.getStructureType());
					values.put("uploaded", project.getUploaded());
					values.put("my_order", project.getMyOrder());
					values.put("my_version", project.getMyVersion());
					values.put("from_net", project.getFromNet());
					values.put("project_state", project.getProjectState());
					values.put("current_checked",
							project.getCurrentChecked());
					// proType picks the classification stored with the project and must be
					// non-null. "2" stores ItemType 3 with DepPrj and ConstructMed "01"; "1"
					// stores ItemType 2; anything else stores ItemType 1. In the last two cases
					// DepPrj and ConstructMed hold the four-letter text "null", which
					// getDepInfoSQL later treats like an empty value.
					if (proType.equals("2")) {
						values.put("ItemType", "3");
						values.put("DepPrj", "01");
						values.put("ConstructMed", "01");
					} else if (proType.equals("1")) {
						values.put("ItemType", "2");
						values.put("DepPrj", "null");
						values.put("ConstructMed", "null");
					} else {
						values.put("ItemType", "1");
						values.put("DepPrj", "null");
						values.put("ConstructMed", "null");
					}

					// The insert result is not checked, so flg stays 0 even if the row could not
					// be written.
					mdb.insert(PROJECT, null, values);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return flg;
	}

	// 插入或更新一条工程对象
	public int insertProject_net(Project project) {
		// Upsert for project data arriving from the server: update when projectExist finds the id
		// with this owner, insert otherwise. The classification fields are copied from the bean as
		// they are, and the method returns 0 in every case.
		boolean isHave = false;
		// The existence check runs before the lock is taken and uses the same id-and-owner rule as
		// insertProject.
		if (projectExist(project.getId(), project.getUserId())) {
			isHave = true;
		}
		synchronized (CSYNSIGN) {
			openDB();
			int flag = 0;
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("area_id", project.getAreaId());
			values.put("parent_id", project.getParentId());
			values.put("company_id", project.getCompanyId());
			values.put("user_id", project.getUserId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("structure_type", project.getStructureType());
			values.put("uploaded", project.getUploaded());
			values.put("my_order", project.getMyOrder());
			values.put("my_version", project.getMyVersion());
			values.put("from_net", project.getFromNet());
			values.put("project_state", project.getProjectState());
			values.put("current_checked", project.getCurrentChecked());
			values.put("ItemType", project.ItemType);
			values.put("DepPrj", project.DepPrj);
			values.put("ConstructMed", project.ConstructMed);

			// A row with this id but another owner takes the insert path, where insert reports
			// failure through its return value, which is ignored here.
			if (isHave) {
				mdb.update(PROJECT, values, " _id = ? ",
						new String[] { project.getId() });
			} else {
				mdb.insert(PROJECT, null, values);
			}

			return flag;
		}
	}

	/**
	 * True when a row with this id and owner exists. An empty or null user_id matches rows whose
	 * owner is SQL NULL only, not rows holding the empty string; is_delete is not checked, so
	 * soft-deleted rows count as existing.
	 */
	public boolean projectExist(String project_id, String user_id) {
		boolean flag = true;
		openDB();
		Cursor cursor;
		if (TextUtils.isEmpty(user_id)) {
			String sql = "select * from " + PROJECT
					+ " where _id = ? and user_id is null";
			cursor = mdb.rawQuery(sql, new String[] { project_id });
		} else {
			String sql = "select * from " + PROJECT
					+ " where _id = ? and user_id = ?";
			cursor = mdb
					.rawQuery(sql, new String[] { project_id, user_id });
		}

		if (!cursor.moveToFirst()) {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	// 根据projectID修改项目
	public boolean updateProject(Project project) {
		// Overwrites the project row with the bean's values, leaving ItemType, DepPrj,
		// ConstructMed and is_delete as stored; returns false when no row has the id.
		synchronized (CSYNSIGN) {
			boolean flag = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("parent_id", project.getParentId());
			values.put("company_id", project.getCompanyId());
			values.put("user_id", project.getUserId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("structure_type", project.getStructureType());
			values.put("uploaded", project.getUploaded());
			values.put("area_id", project.getAreaId());
			values.put("my_order", project.getMyOrder());
			values.put("my_version", project.getMyVersion());
			values.put("from_net", project.getFromNet());
			values.put("project_state", project.getProjectState());
			values.put("current_checked", project.getCurrentChecked());

			int rows = mdb.update(PROJECT, values, "_id = ?",
					new String[] { project.getId() });
			if (rows > 0) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * Renames a project or unit and changes no other column; false when the id is unknown.
	 */
	public boolean updateMonomer(Project project) {
		synchronized (CSYNSIGN) {
			boolean flag = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("project_name", project.getProjectName());

			int rows = mdb.update(PROJECT, values, "_id = ?",
					new String[] { project.getId() });
			if (rows > 0) {
				flag = true;
			}
			return flag;
		}
	}

	// 根据projectID获取项目
	public Project getProjectById(String id) {
		// Loads one live project visible to the current user, under the same ownership rules as
		// getProjects' personal and shared branches. Returns null when no row matches or the row
		// is soft-deleted; with several matches the first is used.
		openDB();
		Project project = null;
		Cursor cursor;

		if (Constants.IS_PERSONAL) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				String sql = " select * from " + PROJECT
						+ " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { id });
			} else {
				String sql = " select * from "
						+ PROJECT
						+ " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { id,
						Constants.USER_ID });
			}
		} else {
			String sql = " select * from " + PROJECT
					+ " where _id = ? and user_id = ? and is_delete = 0";
			cursor = mdb
					.rawQuery(sql, new String[] { id, Constants.USER_ID });

		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			project = new Project();
			project.setId(getString(cursor, "_id"));
			project.setParentId(getString(cursor, "parent_id"));
			project.setCompanyId(getString(cursor, "company_id"));
			project.setUserId(getString(cursor, "user_id"));
			project.setProjectName(getString(cursor, "project_name"));
			project.setProjectType(getInt(cursor, "project_type"));
			project.setStructureType(getString(cursor, "structure_type"));
			project.setUploaded(getInt(cursor, "uploaded"));
			project.setMyOrder(getInt(cursor, "my_order"));
			// area_id is read as an int, so a non-numeric stored value comes back as 0.
			project.setAreaId(getInt(cursor, "area_id"));
			project.setMyVersion(getInt(cursor, "my_version"));
			project.setFromNet(getInt(cursor, "from_net"));
			project.setProjectState(getInt(cursor, "project_state"));
			project.setCurrentChecked(getInt(cursor, "current_checked"));
			// DepProID is read only here; insertProject, insertProject_net and updateProject do
			// not write it.
			project.setDepProID(getString(cursor, "DepProID"));
		}
		if (cursor != null) {
			cursor.close();
		}

		return project;
	}

	// 根据projectID删除工程
	public int deleteProjectById(String id) {
		// Inverted result: 0 when a row was deleted, 1 when none matched. This is a hard delete of
		// the one row; children, records and photos stay. mdb is used without openDB, so a
		// connection must already be open.
		synchronized (CSYNSIGN) {
			int flag = 0;
			int rows = mdb.delete(PROJECT, " _id = ? ", new String[] { id });
			if (rows == 0) {
				flag = 1;
			}
			return flag;
		}
	}

	// 获取当前用户的所有顶层工程
	public List<Project> getProjects() {
		// Full rows of the current user's live top-level projects under the lock. Visibility
		// matches getSimpleProjects, except that shared mode also requires current_checked = '1';
		// unlike getSimpleProjects it does not stamp ownership.
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();
			String sql;
			Cursor cursor;

			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql = "select * from "
							+ PROJECT
							+ " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, null);
				} else {
					sql = "select * from "
							+ PROJECT
							+ " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql,
							new String[] { Constants.USER_ID });

				}
			} else {
				// current_checked is compared with the text '1'; an INTEGER column with value 1
				// still matches because SQLite converts the text to the column's numeric affinity.
				sql = "select * from "
						+ PROJECT
						+ " where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
				cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Project project = new Project();
					project.setId(getString(cursor, "_id"));
					project.setParentId(getString(cursor, "parent_id"));
					project.setCompanyId(getString(cursor, "company_id"));
					project.setUserId(getString(cursor, "user_id"));
					project.setProjectName(getString(cursor, "project_name"));
					project.setProjectType(getInt(cursor, "project_type"));
					project.setStructureType(getString(cursor, "structure_type"));
					project.setUploaded(getInt(cursor, "uploaded"));
					project.setMyOrder(getInt(cursor, "my_order"));
					project.setMyVersion(getInt(cursor, "my_version"));
					project.setProjectState(getInt(cursor, "project_state"));
					project.setCurrentChecked(getInt(cursor, "current_checked"));
					projects.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return projects;
		}
	}

	// 插入一条检验批记录
	public boolean insertJypRecord(JypRecord jypRecord) {
		// Inserts a new record under the lock; rcrecord_id is not written. Returns false when the
		// insert fails, for example on an existing _id.
		synchronized (CSYNSIGN) {
			boolean flag = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", jypRecord.getId());
			values.put("pid", jypRecord.getPid());
			values.put("user_id", jypRecord.getUserId());
			values.put("jyp_id", jypRecord.getJypId());
			values.put("project_id", jypRecord.getProjectId());
			values.put("check_position", jypRecord.getCheckPosition());
			values.put("check_time", jypRecord.getCheckTime());
			values.put("check_result", jypRecord.getCheckResult());
			values.put("restcheck_result", jypRecord.getRecheckResult());
			values.put("uploaded", jypRecord.getUploaded());
			values.put("capacity", jypRecord.getCapacity());
			values.put("unit_type", jypRecord.getUnitType());
			values.put("drawing_path", jypRecord.getDrawingPath());
			values.put("item_id", jypRecord.getItemId());
			values.put("flow_section_id", jypRecord.getFlowSectionId());
			values.put("flow_section_name", jypRecord.getFlowSectionName());

			if (mdb.insert(JYP_RECORD, null, values) != -1) {
				flag = true;
			}
			return flag;
		}
	}

	// 根据id获取检验批记录
	public JypRecord getJypRecordById(String id) {
		// Loads a record by _id, or null when absent; jypName is not filled here, unlike
		// getJypRecord.
		openDB();
		JypRecord jypRecord = null;

		String sql = " select * from " + JYP_RECORD + " where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				jypRecord = new JypRecord();
				jypRecord.setId(this.getString(cursor, "_id"));
				jypRecord.setPid(this.getString(cursor, "pid"));
				jypRecord.setUserId(this.getString(cursor, "user_id"));
				jypRecord.setJypId(this.getString(cursor, "jyp_id"));
				jypRecord.setProjectId(this.getString(cursor, "project_id"));
				jypRecord.setCheckPosition(this
						.getString(cursor, "check_position"));
				jypRecord.setCheckTime(this.getString(cursor, "check_time"));
				jypRecord.setCheckResult(this.getInt(cursor, "check_result"));
				jypRecord.setRecheckResult(this.getInt(cursor,
						"restcheck_result"));
				jypRecord.setUploaded(this.getInt(cursor, "uploaded"));
				jypRecord.setCapacity(this.getString(cursor, "capacity"));
				jypRecord.setUnitType(this.getInt(cursor, "unit_type"));
				jypRecord.setDrawingPath(this.getString(cursor, "drawing_path"));
				jypRecord.setItemId(this.getString(cursor, "item_id"));
				jypRecord.setFlowSectionId(this.getString(cursor, "flow_section_id"));
				jypRecord.setFlowSectionName(this.getString(cursor, "flow_section_name"));
			}
			cursor.close();
		}

		return jypRecord;
	}

	// 更新离线录入工程user_id
	public void updateJypRecordUserId() {
		// Claims every ownerless record for Constants.USER_ID by calling updateJypUserId per row
		// while still reading the cursor over the same table. The value written is whatever
		// USER_ID holds at the time of the call.
		openDB();
		String sql = " select * from " + JYP_RECORD
				+ " where ( user_id is null or user_id = '' ) ";

		Cursor cursor = mdb.rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String id = this.getString(cursor, "_id");
				updateJypUserId(id, Constants.USER_ID);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	// 为每个检验项填入通过状态和图纸路径
	public List<JypItem> addPassForItems(List<JypItem> jypItems,
			String jypRecordID) {
		// Fills pass and drawing path into the given items and returns the same list. Only items
		// of type 0 are looked up: a matching item record supplies both values, no match sets pass
		// to 0 and leaves the drawing path unchanged. mdb is used without openDB.
		for (JypItem jypItem : jypItems) {
			if (jypItem.getItemType() == 0) {
				// 数据库查询
				String sql = " select pass,drawing_path from " + JYP_ITEM_RECORD
						+ " where jyp_item_id = ? and jyp_record_id = ? ";

				Cursor cursor = mdb.rawQuery(sql, new String[] { jypItem.getId(), jypRecordID });

				if (cursor != null) {
					// With several item records for one pair, the first row returned decides the
					// values.
					if (cursor.moveToFirst()) {
						jypItem.setPass(cursor.getInt(0));
						jypItem.setDrawing_path(cursor.getString(1));
					} else {
						jypItem.setPass(0);
					}
					cursor.close();
				}
			}

		}
		return jypItems;
	}

	// 判断记录中时候已经存在了记录中内容
	public List<JypItemRecord> isExistItem(String jypRecordId, List<JypItem> items) {

		// Returns a partial record (only _id and radio_index) for each item that already has a row
		// in the record, in item order. Items without a row are skipped, so the result can be
		// shorter than the list passed in. mdb is used without openDB.
		List<JypItemRecord> records = new ArrayList<JypItemRecord>();

		for (JypItem jypItem : items) {
			// 数据库查询
			String sql = " select * from " + JYP_ITEM_RECORD
					+ " where jyp_item_id = ? and jyp_record_id = ?";

			Cursor cursor = mdb.rawQuery(sql, new String[] {
					jypItem.getId(), jypRecordId });

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					JypItemRecord r = new JypItemRecord();
					r.setId(cursor.getString(cursor.getColumnIndex("_id")));
					r.setRadioIndex(cursor.getInt(cursor.getColumnIndex("radio_index")));// 给所选择的放到jypitemRecord中

					records.add(r);
				}
				cursor.close();
			}

		}

		return records;
	}

	/**
	 * 根据单体工程ID获取离线录入的检验批记录，按检查日期分组
	 * 
	 * @param singlId
	 * @param id
	 *            用户ID
	 * @return
	 */
	public Map<Integer, List<JypRecord>> getJypRecordGroupDate(String singlId,
			String id) {

		// Result map keyed by day position; filled by one of two branches depending on which
		// arguments are present.
		Map<Integer, List<JypRecord>> jypRecordMap;
		// With both ids: records of the project owned by the user or by nobody, grouped by
		// calendar day. Otherwise (one id null): only a null or empty user id is served, and
		// records are grouped by exact check_time with no owner filter.
		if (id != null && singlId != null) {

			openDB();
			List<JypRecord> jypRecords;

			List<String> dateList = new ArrayList<String>();

			jypRecordMap = new HashMap<Integer, List<JypRecord>>();
			synchronized (CSYNSIGN) {
				// The group-by yields one check_time string per calendar day; which of that day's
				// values is returned is not fixed by SQLite, so any of them can be the day's key.
				String sql = " select check_time from "
						+ JYP_RECORD
						+ " where ( pid is null or pid = '' ) and project_id = ? and ( user_id = ?  or user_id is null or user_id = '' ) group by strftime('%Y-%m-%d',check_time)";
				Cursor cursor = mdb.rawQuery(sql, new String[] { singlId, id });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						dateList.add(this.getString(cursor, "check_time"));
					} while (cursor.moveToNext());
				}

				if (cursor != null) {
					cursor.close();
				}

				// dateList is never null here; the size test alone decides whether any day is
				// loaded.
				if (dateList != null && dateList.size() > 0) {

					Log.i("wangtuantuan", "----datelist: "
							+ dateList.toString());
					String sql2 = " select * from  "
							+ JYP_RECORD
							+ " where ( pid is null or pid = '' ) and project_id = ? and ( user_id = ?  or user_id is null or user_id = '' ) and (strftime('%Y-%m-%d',check_time) = ?) ";

					for (int i = 0; i < dateList.size(); i++) {
						jypRecords = new ArrayList<JypRecord>();

						// The stored time is passed through TimeUtil.formatTime4 before being
						// compared with strftime('%Y-%m-%d', check_time), so that helper's output
						// must be in the same year-month-day form for a day to match its own
						// records.
						Cursor cursor2 = mdb.rawQuery(sql2, new String[] {
								singlId, id,
								TimeUtil.formatTime4(dateList.get(i)) });

						if (cursor2 != null && cursor2.getCount() > 0) {

							cursor2.moveToFirst();
							do {

								JypRecord jRecord = new JypRecord();
								jRecord.setId(getString(cursor2, "_id"));
								jRecord.setPid(getString(cursor2, "pid"));
								jRecord.setUserId(getString(cursor2, "user_id"));
								jRecord.setJypId(getString(cursor2, "jyp_id"));
								jRecord.setProjectId(getString(cursor2,
										"project_id"));
								jRecord.setCheckPosition(getString(cursor2,
										"check_position"));
								jRecord.setCheckTime(getString(cursor2,
										"check_time"));
								jRecord.setCheckResult(getInt(cursor2,
										"check_result"));
								jRecord.setRecheckResult(getInt(cursor2,
										"restcheck_result"));
								jRecord.setUploaded(getInt(cursor2, "uploaded"));
								jRecord.setCapacity(getString(cursor2,
										"capacity"));
								jRecord.setUnitType(getInt(cursor2, "unit_type"));
								jRecord.setDrawingPath(getString(cursor2,
										"drawing_path"));
								jRecord.setItemId(getString(cursor2, "item_id"));
								jRecord.setFlowSectionId(getString(cursor2, "flow_section_id"));
								jRecord.setFlowSectionName(getString(cursor2, "flow_section_name"));
								
								jypRecords.add(jRecord);
							} while (cursor2.moveToNext());
							cursor2.close();
						}

						// Reverses the row order within each day, so the last row SQLite returns
						// for the day comes first.
						Collections.reverse(jypRecords);
						if (jypRecords != null && jypRecords.size() > 0) {

							// Keys count down: with three days in dateList, i = 0, 1, 2 map to
							// keys 2, 1, 0, so key 0 holds the last day returned by the group-by.
							// Days whose second query found no rows are left out, which leaves a
							// gap in the keys.
							jypRecordMap.put(dateList.size() - i - 1,
									jypRecords);
						}

					}

				}

			}

		} else {
			jypRecordMap = new HashMap<Integer, List<JypRecord>>();
			// With id set but singlId null this test fails and the empty map is returned.
			if(id==null||id.equals("")){
			openDB();
			List<JypRecord> jypRecords;
			List<String> dateList = new ArrayList<String>();
			synchronized (CSYNSIGN) {
				String sql = " select check_time from "
						+ JYP_RECORD
						+ " where ( pid is null or pid = '' ) and project_id = ?  group by check_time ";
				Cursor cursor = mdb.rawQuery(sql,
						new String[] { singlId });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						dateList.add(this.getString(cursor, "check_time"));
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
				if (dateList != null && dateList.size() > 0) {
					Log.i("wangtuantuan", "----datelist: "
							+ dateList.toString());
					String sql2 = " select * from  "
							+ JYP_RECORD
							+ " where ( pid is null or pid = '' ) and project_id = ? and  check_time = ? ";
					for (int i = 0; i < dateList.size(); i++) {
						jypRecords = new ArrayList<JypRecord>();
						Cursor cursor2 = mdb.rawQuery(sql2, new String[] {
								singlId, dateList.get(i) });
						if (cursor2 != null && cursor2.getCount() > 0) {
							cursor2.moveToFirst();
							do {
								JypRecord jRecord = new JypRecord();
								jRecord.setId(getString(cursor2, "_id"));
								jRecord.setPid(getString(cursor2, "pid"));
								jRecord.setUserId(getString(cursor2, "user_id"));
								jRecord.setJypId(getString(cursor2, "jyp_id"));
								jRecord.setProjectId(getString(cursor2,
										"project_id"));
								jRecord.setCheckPosition(getString(cursor2,
										"check_position"));
								jRecord.setCheckTime(getString(cursor2,
										"check_time"));
								jRecord.setCheckResult(getInt(cursor2,
										"check_result"));
								jRecord.setRecheckResult(getInt(cursor2,
										"restcheck_result"));
								jRecord.setUploaded(getInt(cursor2, "uploaded"));
								jRecord.setCapacity(getString(cursor2,
										"capacity"));
								jRecord.setUnitType(getInt(cursor2, "unit_type"));
								jRecord.setDrawingPath(getString(cursor2,
										"drawing_path"));
								jRecord.setItemId(getString(cursor2, "item_id"));
								jRecord.setFlowSectionId(getString(cursor2, "flow_section_id"));
								jRecord.setFlowSectionName(getString(cursor2, "flow_section_name"));
								jypRecords.add(jRecord);
							} while (cursor2.moveToNext());
							cursor2.close();
						}
						Collections.reverse(jypRecords);
						// Unlike the first branch, this one stores a list for every group, and the
						// keys again count down from dateList.size() - 1 to 0.
						jypRecordMap.put(dateList.size() - i - 1, jypRecords);
					}
				}
			}

			}
		}

		return jypRecordMap;
	}

	// 插入一条检验批记录Item
	public boolean insertJypItemRecord(JypItemRecord jypItemRecord) {
		// openDB runs before the lock here. Returns false when the insert fails, for example on an
		// existing _id; the record link is taken from getJypPosition_id.
		boolean flag = false;
		openDB();
		synchronized (CSYNSIGN) {

			ContentValues values = new ContentValues();
			values.put("_id", jypItemRecord.getId());
			values.put("jyp_record_id", jypItemRecord.getJypPosition_id());
			values.put("jyp_item_id", jypItemRecord.getItem_id());
			values.put("radio_index", jypItemRecord.getRadioIndex());
			values.put("x_radio_row_col", jypItemRecord.getX_radio_position());
			values.put("design_requirement", jypItemRecord.getDesginReq());
			values.put("check_content", jypItemRecord.getCheck_content());
			values.put("point_xy", jypItemRecord.getPointXY());
			values.put("variable", jypItemRecord.getVariable());
			values.put("check_begin_row", jypItemRecord.getCheck_begin_row());
			values.put("check_begin_col", jypItemRecord.getCheck_begin_col());
			values.put("pass", jypItemRecord.getPass());
			values.put("pass_point_num", jypItemRecord.getPassPointNum());
			values.put("total_point_num", jypItemRecord.getTotalPointNum());
			values.put("recheck", jypItemRecord.getRecheck());
			values.put("person", jypItemRecord.getPerson());
			values.put("person_id", jypItemRecord.getPersonID());
			values.put("recheck_time", jypItemRecord.getRecheckTime());
			values.put("latest_recheck_time", jypItemRecord
					.getLatestRecheckTime());
			values.put("page_index", jypItemRecord.getPageIndex());
			values.put("recheck_finish", jypItemRecord.getIsFinish());
			values.put("red_flag", jypItemRecord.getRedFlag());
			values.put("variable_row", jypItemRecord.getVariableRow());
			values.put("variable_col", jypItemRecord.getVariableCol());
			values.put("point_pass", jypItemRecord.getPoint_pass());
			values.put("point_pic_id", jypItemRecord.getPoint_pic_id());
			values.put("drawing_path", jypItemRecord.getDrawingPath());

			// The second argument names _id as the column SQLite fills with NULL if values were
			// empty, which never applies here because _id is always put.
			if (mdb.insert(JYP_ITEM_RECORD, "_id", values) != -1) {
				flag = true;
			}
		}
		return flag;
	}

	// 更新检验批离线录入的user_id
	public void updateJypUserId(String _id, String userID) {
		// Sets the owner of one record; used per row by updateJypRecordUserId. Child records keep
		// their own owner.
		openDB();
		String sql = " update " + JYP_RECORD
				+ " set user_id = ? where _id = ?";
		mdb.execSQL(sql, new String[] { userID, _id });
	}

	// 根据_id删除检验批记录
	public void deleteJypRecord(String _id) {
		// Removes the record row only; its item records, hidden check record, photos and child
		// records stay in their tables.
		openDB();
		mdb.delete(JYP_RECORD, "_id = ?", new String[] { _id });
	}

	// 根据projectid删除检验批记录
	public void deleteJypRecordByProId(String proId) {
		// Removes every record attached to one project id, top-level and child records alike.
		openDB();
		mdb.delete(JYP_RECORD, "project_id = ?", new String[] { proId });
	}

	/**
	 * 根据分项工程删除检验批
	 */
	public void deleteRecordByproID(String proId) {
		// Deletes the records of each direct child of proId, not those attached to proId itself,
		// by calling deleteJypRecordByProId once per child id.
		openDB();

		Cursor cursor = mdb.rawQuery("select _id from project where parent_id = ?",
				new String[] { proId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				deleteJypRecordByProId(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	// 更新上传成功后检验批状态
	public void updateJypUpload(String jyp_id) {
		// Marks a record and all its direct children (pid equal to the id) as uploaded in one
		// statement.
		openDB();
		String sql = " update " + JYP_RECORD
				+ " set uploaded = 1 where _id = ? or pid = ? ";
		mdb.execSQL(sql, new String[] { jyp_id, jyp_id });
	}

	/**
	 * 更改离线数据状态
	 * 
	 * @param jyp_id
	 * @param uploaded
	 *            0代表还没上传
	 */
	public void updateJypUpload(String jyp_id, int uploaded) {
		// Sets the flag on the one record only; child records are not changed. The int is written
		// into the statement text, and only the _id is bound.
		openDB();
		String sql = " update " + JYP_RECORD + " set uploaded = "
				+ uploaded + " where _id = ?";
		mdb.execSQL(sql, new String[] { jyp_id });
	}

	// 更新上传成功后图纸状态
	public void updateDrawUpload(String jyp_id) {
		// The argument is matched against drawing._id; the parameter name does not change what is
		// updated.
		openDB();
		String sql = " update drawing set uploaded = 1 where _id = ?";
		mdb.execSQL(sql, new String[] { jyp_id });
	}

	// 更新上传成功后照片状态
	public void updatePhotoUpload(String record_id) {
		// Marks one photo row as uploaded by its _id.
		openDB();
		String sql = " update photo set upload = 1 where _id = ?";
		mdb.execSQL(sql, new String[] { record_id });
	}

	// 根据jypItemRecord更新jypItemRecord表相应项
	public boolean updateJypItemRecord(JypItemRecord jypItemRecord) {

		// Rewrites every item column from the bean, matched by _id, under the lock; returns false
		// when no row has the id.
		boolean flag = false;
		openDB();
		synchronized (CSYNSIGN) {

			ContentValues values = new ContentValues();
			values.put("_id", jypItemRecord.getId());
			values.put("jyp_record_id", jypItemRecord.getJypPosition_id());
			values.put("jyp_item_id", jypItemRecord.getItem_id());
			values.put("radio_index", jypItemRecord.getRadioIndex());
			values.put("x_radio_row_col", jypItemRecord.getX_radio_position());
			values.put("design_requirement", jypItemRecord.getDesginReq());
			values.put("check_content", jypItemRecord.getCheck_content());
			values.put("point_xy", jypItemRecord.getPointXY());
			values.put("variable", jypItemRecord.getVariable());
			values.put("check_begin_row", jypItemRecord.getCheck_begin_row());
			values.put("check_begin_col", jypItemRecord.getCheck_begin_col());
			values.put("pass", jypItemRecord.getPass());
			values.put("pass_point_num", jypItemRecord.getPassPointNum());
			values.put("total_point_num", jypItemRecord.getTotalPointNum());
			values.put("recheck", jypItemRecord.getRecheck());
			values.put("person", jypItemRecord.getPerson());
			values.put("person_id", jypItemRecord.getPersonID());
			values.put("recheck_time", jypItemRecord.getRecheckTime());
			values.put("latest_recheck_time", jypItemRecord
					.getLatestRecheckTime());
			values.put("page_index", jypItemRecord.getPageIndex());
			values.put("recheck_finish", jypItemRecord.getIsFinish());
			values.put("red_flag", jypItemRecord.getRedFlag());
			values.put("variable_row", jypItemRecord.getVariableRow());
			values.put("variable_col", jypItemRecord.getVariableCol());
			values.put("point_pass", jypItemRecord.getPoint_pass());
			values.put("point_pic_id", jypItemRecord.getPoint_pic_id());
			values.put("drawing_path", jypItemRecord.getDrawingPath());

			int row = mdb.update(JYP_ITEM_RECORD, values, " _id = ? ",
					new String[] { jypItemRecord.getId() });
			if (row > 0) {
				flag = true;
			}
		}
		return flag;
	}

	// 根据jyp_record_id和item_id获取JypItermRecord对象
	public JypItemRecord getJypItemRecord(String jyp_record_id, String item_id) {
		// Loads one item record by the record and item ids; null when none. The two ids on the
		// result are copied from the arguments rather than read from the row.
		openDB();
		JypItemRecord jiRecord = null;
		synchronized (CSYNSIGN) {
			String sql = " select * from " + JYP_ITEM_RECORD
					+ " where ( jyp_record_id = ? and jyp_item_id = ? ) ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { jyp_record_id,
					item_id });
			if (cursor != null && cursor.getCount() > 0) {
				// With more than one row for the pair, the first returned row is used.
				if (cursor.moveToFirst()) {
					jiRecord = new JypItemRecord();
					jiRecord.setId(getString(cursor, "_id"));
					jiRecord.setJypPosition_id(jyp_record_id);
					jiRecord.setItem_id(item_id);
					jiRecord.setRadioIndex(getInt(cursor, "radio_index"));
					jiRecord.setX_radio_position(this.getString(cursor,
							"x_radio_row_col"));
					jiRecord.setDesginReq(getString(cursor, "design_requirement"));
					jiRecord.setCheck_content(getString(cursor, "check_content"));
					jiRecord.setPointXY(getString(cursor, "point_xy"));
					jiRecord.setVariable(getString(cursor, "variable"));
					jiRecord.setCheck_begin_row(getInt(cursor,
							"check_begin_row"));
					jiRecord.setCheck_begin_col(getInt(cursor,
							"check_begin_col"));
					jiRecord.setPass(getInt(cursor, "pass"));
					jiRecord.setPassPointNum(getInt(cursor, "pass_point_num"));
					jiRecord.setTotalPointNum(getInt(cursor, "total_point_num"));
					jiRecord.setRecheck(getString(cursor, "recheck"));
					jiRecord.setPerson(getString(cursor, "person"));
					jiRecord.setPersonID(getString(cursor, "person_id"));
					jiRecord.setRecheckTime(getString(cursor, "recheck_time"));
					jiRecord.setLatestRecheckTime(getString(cursor,
							"latest_recheck_time"));
					jiRecord.setPageIndex(getInt(cursor, "page_index"));

					jiRecord.setIsFinish(this.getString(cursor,
							"recheck_finish"));
					jiRecord.setRedFlag(getString(cursor, "red_flag"));
					jiRecord.setPoint_pic_id(getString(cursor, "point_pic_id"));
					jiRecord.setPoint_pass(getString(cursor, "point_pass"));
					jiRecord.setDrawingPath(getString(cursor, "drawing_path"));
				}
				cursor.close();
			}
		}
		return jiRecord;
	}

	// 根据检验批记录_id获取检验批Item记录列表

	public List<JypItemRecord> getJypItemRecord(String jyp_record_id) {
		// Returns all item records of a record, in table order; an unknown record gives an empty
		// list.
		openDB();
		List<JypItemRecord> itemRecords = new ArrayList<JypItemRecord>();
		synchronized (CSYNSIGN) {
			String sql = " select * from " + JYP_ITEM_RECORD
					+ " where jyp_record_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { jyp_record_id });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						JypItemRecord jiRecord = new JypItemRecord();
						jiRecord.setId(getString(cursor, "_id"));
						jiRecord.setJypPosition_id(jyp_record_id);
						jiRecord.setItem_id(getString(cursor, "jyp_item_id"));
						jiRecord.setRadioIndex(getInt(cursor, "radio_index"));
						jiRecord.setX_radio_position(this.getString(cursor,
								"x_radio_row_col"));
						jiRecord.setDesginReq(getString(cursor, "design_requirement"));
						jiRecord.setCheck_content(getString(cursor, "check_content"));
						jiRecord.setPointXY(getString(cursor, "point_xy"));
						jiRecord.setVariable(getString(cursor, "variable"));
						jiRecord.setCheck_begin_row(getInt(cursor,
								"check_begin_row"));
						jiRecord.setCheck_begin_col(getInt(cursor,
								"check_begin_col"));
						jiRecord.setPass(getInt(cursor, "pass"));
						jiRecord.setPassPointNum(getInt(cursor,
								"pass_point_num"));
						jiRecord.setTotalPointNum(getInt(cursor,
								"total_point_num"));
						jiRecord.setRecheck(getString(cursor, "recheck"));
						jiRecord.setPerson(getString(cursor, "person"));
						jiRecord.setPersonID(getString(cursor, "person_id"));
						jiRecord.setRecheckTime(getString(cursor,
								"recheck_time"));
						jiRecord.setLatestRecheckTime(getString(cursor,
								"latest_recheck_time"));
						jiRecord.setPageIndex(getInt(cursor, "page_index"));

						jiRecord.setIsFinish(this.getString(cursor,
								"recheck_finish"));
						jiRecord.setRedFlag(getString(cursor, "red_flag"));
						jiRecord.setPoint_pic_id(getString(cursor,
								"point_pic_id"));
						jiRecord.setPoint_pass(getString(cursor, "point_pass"));
						jiRecord.setDrawingPath(getString(cursor, "drawing_path"));
						itemRecords.add(jiRecord);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			return itemRecords;
		}
	}

	// 更新数据

	public void updateData(String jyp_record_id, String item_id,
			JypItemRecord existItem) {

		// Updates only the measured-result columns (requirement, content, pass, points, drawing
		// path) of the matching item rows; radio index, variable and recheck columns keep their
		// values. No lock and no openDB.
		ContentValues cv = new ContentValues();
		cv.put("design_requirement", existItem.getDesginReq());
		cv.put("check_content", existItem.getCheck_content());
		cv.put("pass", existItem.getPass());
		cv.put("point_xy", existItem.getPointXY());
		cv.put("pass_point_num", existItem.getPassPointNum());
		cv.put("total_point_num", existItem.getTotalPointNum());
		cv.put("point_pass", existItem.getPoint_pass());
		cv.put("point_pic_id", existItem.getPoint_pic_id());
		cv.put("drawing_path", existItem.getDrawingPath());
		mdb.update(JYP_ITEM_RECORD, cv, "jyp_record_id = ? and jyp_item_id = ?",
				new String[] { jyp_record_id, item_id });
	}

	// 删除已经存在的记录
	public void deleteAlreadyExistData(JypItemRecord jypItemRecord) {

		// Deletes one item row by the bean's _id; mdb is used without openDB.
		mdb.delete(JYP_ITEM_RECORD, "_id = ?",
				new String[] { jypItemRecord.getId() });

	}

	/**
	 * Sets pass to '2' for one item row; the INTEGER column affinity stores it as the number 2,
	 * which getJypItemRecords still selects since it is not 0.
	 */
	public void updateAlreadyExistData(String string) {

		mdb.execSQL("update " + JYP_ITEM_RECORD
				+ " set pass = '2' where _id = ?", new String[] { string });

	}

	// 更新variable的value
	public void updateVariable(String jyp_record_id, String item_id,
			String variable) {
		// Writes the variable text of the item rows matching the record and item ids; no other
		// column changes.
		ContentValues cv = new ContentValues();
		cv.put("variable", variable);
		mdb.update(JYP_ITEM_RECORD, cv, "jyp_record_id = ? and jyp_item_id = ?",
				new String[] { jyp_record_id, item_id });
	}

	// 根据id获取离线检验批记录
	public JypRecord getJypRecord(String _id) {

		// Unlike getJypRecordById, an unknown id yields an empty JypRecord rather than null. The
		// display name is resolved through SystemDBOperation.getJypName from the stored jyp_id.
		JypRecord jypRecord = new JypRecord();
		SystemDBOperation sdb = SystemDBOperation.getInstance();
		openDB();
		String sql = "select * from " + JYP_RECORD + " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { _id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				jypRecord = new JypRecord();
				jypRecord.setId(_id);
				jypRecord.setPid(getString(cursor, "pid"));
				jypRecord.setUserId(getString(cursor, "user_id"));
				String jypId = this.getString(cursor, "jyp_id");
				jypRecord.setJypId(jypId);
				jypRecord.setProjectId(getString(cursor, "project_id"));
				jypRecord.setCheckPosition(this
						.getString(cursor, "check_position"));
				jypRecord.setCheckTime(this.getString(cursor, "check_time"));
				jypRecord.setCheckResult(this.getInt(cursor, "check_result"));
				jypRecord.setRecheckResult(this.getInt(cursor,
						"restcheck_result"));
				jypRecord.setUploaded(getInt(cursor, "uploaded"));
				jypRecord.setCapacity(getString(cursor, "capacity"));
				jypRecord.setUnitType(getInt(cursor, "unit_type"));
				jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
				jypRecord.setItemId(getString(cursor, "item_id"));
				jypRecord.setFlowSectionId(this.getString(cursor, "flow_section_id"));
				jypRecord.setFlowSectionName(this.getString(cursor, "flow_section_name"));
				String jypName = sdb.getJypName(jypId);
				jypRecord.setJypName(jypName);
			}
			cursor.close();
		}
		return jypRecord;
	}

	/**
	 * Matches on _id, the same as getJypRecord, and also fills the display name, but returns null
	 * when no row exists.
	 */
	public JypRecord getJypRecordByPid(String _id) {

		JypRecord jypRecord = null;
		SystemDBOperation sdb = SystemDBOperation.getInstance();
		openDB();
		String sql = "select * from " + JYP_RECORD + " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { _id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				jypRecord = new JypRecord();
				jypRecord.setId(_id);
				jypRecord.setPid(this.getString(cursor, "pid"));
				jypRecord.setUserId(getString(cursor, "user_id"));
				String jypId = getString(cursor, "jyp_id");
				jypRecord.setJypId(jypId);
				jypRecord.setProjectId(this.getString(cursor, "project_id"));
				jypRecord.setCheckPosition(getString(cursor, "check_position"));
				jypRecord.setCheckTime(getString(cursor, "check_time"));
				jypRecord.setCheckResult(getInt(cursor, "check_result"));
				jypRecord.setRecheckResult(getInt(cursor, "restcheck_result"));
				jypRecord.setUploaded(getInt(cursor, "uploaded"));
				jypRecord.setCapacity(getString(cursor, "capacity"));
				jypRecord.setUnitType(getInt(cursor, "unit_type"));
				jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
				jypRecord.setItemId(getString(cursor, "item_id"));
				jypRecord.setFlowSectionId(this.getString(cursor, "flow_section_id"));
				jypRecord.setFlowSectionName(this.getString(cursor, "flow_section_name"));
				String jypName = sdb.getJypName(jypId);
				jypRecord.setJypName(jypName);
			}
			cursor.close();
		}
		return jypRecord;
	}

	// 插入一条隐蔽工程记录
	public void insertHCheckRecord(HiddenCheckRecord hcRecord) {
		// Writes a new hidden check row; the insert result is not reported, so a duplicate _id
		// fails silently.
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", hcRecord.getId());
		values.put("jyp_record_id", hcRecord.getJypRecordId());
		values.put("jyp_id", hcRecord.getJypId());
		values.put("con_drawing_number", hcRecord.getConDrawingNumber());
		values.put("negotiation_number", hcRecord.getNegotiationNumber());
		values.put("material_name", hcRecord.getMaterialName());
		values.put("hidden_content", hcRecord.getHiddenContent());
		values.put("check_result", hcRecord.getCheckResult());
		values.put("uploaded", hcRecord.getUploaded());
		mdb.insert(HIDDEN_CHECK_RECORD, null, values);
	}

	// 更新一条隐蔽工程记录
	public void updateHCheckRecord(HiddenCheckRecord hcRecord) {
		// Rewrites all columns of the row with the bean's _id; nothing is inserted when the row is
		// absent.
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", hcRecord.getId());
		values.put("jyp_record_id", hcRecord.getJypRecordId());
		values.put("jyp_id", hcRecord.getJypId());
		values.put("con_drawing_number", hcRecord.getConDrawingNumber());
		values.put("negotiation_number", hcRecord.getNegotiationNumber());
		values.put("material_name", hcRecord.getMaterialName());
		values.put("hidden_content", hcRecord.getHiddenContent());
		values.put("check_result", hcRecord.getCheckResult());
		values.put("uploaded", hcRecord.getUploaded());
		mdb.update(HIDDEN_CHECK_RECORD, values, "_id = ? ",
				new String[] { hcRecord.getId() });
	}

	// 根据jyp_record_id和jyp_id获取隐蔽工程对象
	public HiddenCheckRecord getHcRecord(String questionId, String jypID) {
		// First hidden check row matching both ids, or null.
		openDB();
		HiddenCheckRecord hcRecord = null;
		String sql = " select * from " + HIDDEN_CHECK_RECORD
				+ " where jyp_record_id = ? and jyp_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { questionId, jypID });
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				hcRecord = new HiddenCheckRecord();
				hcRecord.setId(getString(cursor, "_id"));
				hcRecord.setJypRecordId(getString(cursor, "jyp_record_id"));
				hcRecord.setJypId(getString(cursor, "jyp_id"));
				hcRecord.setConDrawingNumber(getString(cursor,
						"con_drawing_number"));
				hcRecord.setNegotiationNumber(getString(cursor,
						"negotiation_number"));
				hcRecord.setMaterialName(getString(cursor, "material_name"));
				hcRecord.setHiddenContent(getString(cursor, "hidden_content"));
				hcRecord.setCheckResult(getInt(cursor, "check_result"));
				hcRecord.setUploaded(getInt(cursor, "uploaded"));
			}
			cursor.close();
		}
		return hcRecord;
	}

	// 根据jyp_record_id获取隐蔽工程对象
	public HiddenCheckRecord getHcRecord(String questionId) {
		// First hidden check row of the record regardless of jyp_id, or null; with several rows
		// SQLite's return order decides which one.
		openDB();
		HiddenCheckRecord hcRecord = null;
		String sql = " select * from " + HIDDEN_CHECK_RECORD
				+ " where jyp_record_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { questionId });
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				hcRecord = new HiddenCheckRecord();
				hcRecord.setId(getString(cursor, "_id"));
				hcRecord.setJypRecordId(getString(cursor, "jyp_record_id"));
				hcRecord.setJypId(getString(cursor, "jyp_id"));
				hcRecord.setConDrawingNumber(getString(cursor,
						"con_drawing_number"));
				hcRecord.setNegotiationNumber(getString(cursor,
						"negotiation_number"));
				hcRecord.setMaterialName(getString(cursor, "material_name"));
				hcRecord.setHiddenContent(getString(cursor, "hidden_content"));
				hcRecord.setCheckResult(getInt(cursor, "check_result"));
				hcRecord.setUploaded(getInt(cursor, "uploaded"));
			}
			cursor.close();
		}
		return hcRecord;
	}

	// 根据_pid获取子检验批记录集合
	public List<JypRecord> getReviewRecords(String jr_id) {
		// Children of a record (pid = jr_id), oldest check_time first by text order. rcrecord_id
		// is read here, though insertJypRecord and updateJypRecord do not set it.
		List<JypRecord> reviewRecords = new ArrayList<JypRecord>();

		openDB();
		SystemDBOperation sdb = SystemDBOperation.getInstance();
		String sql = " select * from " + JYP_RECORD
				+ " where pid = ? order by check_time";
		Cursor cursor = mdb.rawQuery(sql, new String[] { jr_id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypRecord reviewRecord = new JypRecord();
					reviewRecord.setId(getString(cursor, "_id"));
					reviewRecord.setPid(getString(cursor, "pid"));
					reviewRecord.setRcRecordId(getString(cursor, "rcrecord_id"));
					reviewRecord.setUserId(getString(cursor, "user_id"));
					String jypId = this.getString(cursor, "jyp_id");
					reviewRecord.setJypId(jypId);
					reviewRecord.setProjectId(this
							.getString(cursor, "project_id"));
					reviewRecord.setCheckPosition(this.getString(cursor,
							"check_position"));
					reviewRecord.setCheckTime(this.getString(cursor,
							"check_time"));
					reviewRecord.setCheckResult(this.getInt(cursor,
							"check_result"));
					reviewRecord.setRecheckResult(this.getInt(cursor,
							"restcheck_result"));
					reviewRecord.setUploaded(this.getInt(cursor, "uploaded"));
					reviewRecord.setCapacity(this.getString(cursor, "capacity"));
					reviewRecord.setUnitType(this.getInt(cursor, "unit_type"));
					reviewRecord.setDrawingPath(this.getString(cursor,
							"drawing_path"));
					reviewRecord.setItemId(this.getString(cursor, "item_id"));
					reviewRecord.setFlowSectionId(this.getString(cursor, "flow_section_id"));
					reviewRecord.setFlowSectionName(this.getString(cursor, "flow_section_name"));
					String jypName = sdb.getJypName(jypId);
					reviewRecord.setJypName(jypName);
					reviewRecords.add(reviewRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return reviewRecords;
	}

	// 根据_pid获取未上传的子检验批记录集合
	public List<JypRecord> getUplodeReviewRecords(String jr_id) {
		// Same as getReviewRecords but keeps only children whose uploaded flag is 0.
		List<JypRecord> reviewRecords = new ArrayList<JypRecord>();

		openDB();
		SystemDBOperation sdb = SystemDBOperation.getInstance();
		String sql = " select * from " + JYP_RECORD
				+ " where pid = ? and uploaded = 0 order by check_time";
		Cursor cursor = mdb.rawQuery(sql, new String[] { jr_id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypRecord reviewRecord = new JypRecord();
					reviewRecord.setId(getString(cursor, "_id"));
					reviewRecord.setPid(getString(cursor, "pid"));
					reviewRecord.setRcRecordId(getString(cursor, "rcrecord_id"));
					reviewRecord.setUserId(getString(cursor, "user_id"));
					String jypId = this.getString(cursor, "jyp_id");
					reviewRecord.setJypId(jypId);
					reviewRecord.setProjectId(this
							.getString(cursor, "project_id"));
					reviewRecord.setCheckPosition(this.getString(cursor,
							"check_position"));
					reviewRecord.setCheckTime(this.getString(cursor,
							"check_time"));
					reviewRecord.setCheckResult(this.getInt(cursor,
							"check_result"));
					reviewRecord.setRecheckResult(this.getInt(cursor,
							"restcheck_result"));
					reviewRecord.setUploaded(this.getInt(cursor, "uploaded"));
					reviewRecord.setCapacity(this.getString(cursor, "capacity"));
					reviewRecord.setUnitType(this.getInt(cursor, "unit_type"));
					reviewRecord.setDrawingPath(this.getString(cursor,
							"drawing_path"));
					reviewRecord.setItemId(this.getString(cursor, "item_id"));
					reviewRecord
							.setFlowSectionId(this.getString(cursor, "flow_section_id"));
					reviewRecord.setFlowSectionName(this.getString(cursor, "flow_section_name"));
					String jypName = sdb.getJypName(jypId);
					reviewRecord.setJypName(jypName);
					reviewRecords.add(reviewRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return reviewRecords;
	}

	/**
	 * Parent record first, then its children by check_time. Example: parent P with children C1
	 * checked on day 1 and C2 on day 2 gives [P, C1, C2]. The parent comes from getJypRecord, so
	 * an unknown jrId still puts an empty record at index 0.
	 */
	public List<JypRecord> getAllRecords(String jrId) {

		List<JypRecord> records = new ArrayList<JypRecord>();

		openDB();
		SystemDBOperation sdb = SystemDBOperation.getInstance();
		String sql = " select * from " + JYP_RECORD
				+ " where pid = ? order by check_time";
		Cursor cursor = mdb.rawQuery(sql, new String[] { jrId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypRecord record = new JypRecord();
					record.setId(getString(cursor, "_id"));
					record.setPid(getString(cursor, "pid"));
					record.setRcRecordId(getString(cursor, "rcrecord_id"));
					record.setUserId(getString(cursor, "user_id"));

					String jypId = this.getString(cursor, "jyp_id");
					record.setJypId(jypId);
					record.setProjectId(this.getString(cursor, "project_id"));
					record.setCheckPosition(this.getString(cursor,
							"check_position"));
					record.setCheckTime(this.getString(cursor, "check_time"));
					record.setCheckResult(this
							.getInt(cursor, "check_result"));
					record.setRecheckResult(this.getInt(cursor,
							"restcheck_result"));
					record.setUploaded(this.getInt(cursor, "uploaded"));
					record.setCapacity(this.getString(cursor, "capacity"));
					record.setUnitType(this.getInt(cursor, "unit_type"));
					record.setDrawingPath(this.getString(cursor, "drawing_path"));
					record.setItemId(this.getString(cursor, "item_id"));
					record.setFlowSectionId(this.getString(cursor, "flow_section_id"));
					record.setFlowSectionName(this.getString(cursor, "flow_section_name"));
					String jypName = sdb.getJypName(jypId);
					record.setJypName(jypName);
					records.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		JypRecord jypRecord = UserDBOperation.getInstance()
				.getJypRecord(jrId);
		records.add(0, jypRecord);
		return records;
	}

	/**
	 * Joins the ck_id values of a record's sampling rows with commas and trims the trailing comma:
	 * rows a and b give "a,b", no rows give "". A null ck_id is appended as the text null.
	 */
	public String getJzDetialIds(String jypRecordId) {
		StringBuffer sb = new StringBuffer();
		openDB();
		String sql = " select * from Samplingdetial where jypjl_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { jypRecordId });

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					sb.append(cursor.getString(cursor.getColumnIndex("ck_id"))
							+ ",");
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		String ids = sb.toString();
		// Only a non-empty buffer is trimmed, so substring never sees a negative end index.
		if (!TextUtils.isEmpty(ids)) {
			ids = ids.substring(0, ids.length() - 1);
		}
		return ids;
	}

	// 根据jyp_record_id获取所有有要提交的检验批Item记录条目
	public List<JypItemRecord> getJypItemRecords(String jypRecordId) {
		// pass is not '0' skips item rows still at the default pass of 0. person and person_id are
		// not read into these beans, unlike the getJypItemRecord variants.
		openDB();

		List<JypItemRecord> jypItemRecords = new ArrayList<JypItemRecord>();
		String sql = " select * from " + JYP_ITEM_RECORD
				+ " where jyp_record_id = ? and pass is not '0' ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { jypRecordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypItemRecord jypItemRecord = new JypItemRecord();
					jypItemRecord.setId(getString(cursor, "_id"));
					jypItemRecord.setJypPosition_id(jypRecordId);
					jypItemRecord.setItem_id(this.getString(cursor,
							"jyp_item_id"));
					jypItemRecord
							.setRadioIndex(getInt(cursor, "radio_index"));
					jypItemRecord.setX_radio_position(getString(cursor,
							"x_radio_row_col"));
					jypItemRecord.setDesginReq(this.getString(cursor,
							"design_requirement"));
					jypItemRecord.setCheck_content(this.getString(cursor,
							"check_content"));
					jypItemRecord.setPointXY(this.getString(cursor, "point_xy"));
					jypItemRecord
							.setVariable(this.getString(cursor, "variable"));
					jypItemRecord.setCheck_begin_row(this.getInt(cursor,
							"check_begin_row"));
					jypItemRecord.setCheck_begin_col(this.getInt(cursor,
							"check_begin_col"));
					jypItemRecord.setPass(this.getInt(cursor, "pass"));
					jypItemRecord.setPassPointNum(this.getInt(cursor,
							"pass_point_num"));
					jypItemRecord.setTotalPointNum(this.getInt(cursor,
							"total_point_num"));
					jypItemRecord.setRecheck(this.getString(cursor, "recheck"));
					jypItemRecord.setRecheckTime(this.getString(cursor,
							"recheck_time"));
					jypItemRecord.setLatestRecheckTime(this.getString(cursor,
							"latest_recheck_time"));
					jypItemRecord.setPageIndex(this.getInt(cursor, "page_index"));
					jypItemRecord.setIsFinish(this.getString(cursor,
							"recheck_finish"));
					jypItemRecord.setRedFlag(this.getString(cursor, "red_flag"));

					jypItemRecord.setPoint_pass(this.getString(cursor,
							"point_pass"));
					jypItemRecord.setPoint_pic_id(this.getString(cursor,
							"point_pic_id"));
					jypItemRecord.setDrawingPath(getString(cursor, "drawing_path"));
					jypItemRecords.add(jypItemRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return jypItemRecords;
	}

	/**
	 * Rewrites all record columns except rcrecord_id, matched by _id; returns false when no row
	 * has the id. No lock is taken.
	 */
	public boolean updateJypRecord(JypRecord jypRecord) {
		openDB();
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("_id", jypRecord.getId());
		values.put("pid", jypRecord.getPid());
		values.put("user_id", jypRecord.getUserId());
		values.put("jyp_id", jypRecord.getJypId());
		values.put("project_id", jypRecord.getProjectId());
		values.put("check_position", jypRecord.getCheckPosition());
		values.put("check_time", jypRecord.getCheckTime());
		values.put("check_result", jypRecord.getCheckResult());
		values.put("restcheck_result", jypRecord.getRecheckResult());
		values.put("uploaded", jypRecord.getUploaded());
		values.put("capacity", jypRecord.getCapacity());
		values.put("unit_type", jypRecord.getUnitType());
		values.put("drawing_path", jypRecord.getDrawingPath());
		values.put("item_id", jypRecord.getItemId());
		values.put("flow_section_id", jypRecord.getFlowSectionId());
		values.put("flow_section_name", jypRecord.getFlowSectionName());

		int row = mdb.update(JYP_RECORD, values, "_id = ?",
				new String[] { jypRecord.getId() });
		if (row > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取上传的图纸
	 * 
	 * @param hcRecordId
	 * @return
	 */
	public List<Photo> getUploadDrawings(String hcRecordId) {
		// Returns only entries of photo_type 1 for the hidden check record; type 2 entries are
		// left out, unlike getDrawings.
		openDB();
		List<Photo> photos = new ArrayList<Photo>();

		String sql = "select * from " + PHOTO
				+ " where hc_record_id = ?  and photo_type = '1'";
		Cursor cursor = mdb.rawQuery(sql, new String[] { hcRecordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Photo photo = new Photo();
					photo.setId(getString(cursor, "_id"));
					photo.setHcRecordId(getString(cursor, "hc_record_id"));
					photo.setPath(getString(cursor, "path"));
					photo.setName(getString(cursor, "name"));
					photo.setTakeTime(getString(cursor, "take_time"));
					photo.setTakePlace(getString(cursor, "take_place"));
					photo.setUpload(this.getInt(cursor, "upload"));
					photo.setCheckItemID(getString(cursor, "check_item_id"));
					photo.setPhoto_type(getInt(cursor, "photo_type"));
					photos.add(photo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return photos;
	}

	/**
	 * Returns drawing entries of photo_type 1 or 2 as Photo beans.
	 */
	public List<Photo> getDrawings(String hcRecordId) {
		openDB();
		List<Photo> photos = new ArrayList<Photo>();
		String sql = "select * from " + PHOTO
				+ " where hc_record_id = ?  and ( photo_type = '1' or photo_type = '2' )";
		Cursor cursor = mdb.rawQuery(sql, new String[] { hcRecordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Photo photo = new Photo();
					photo.setId(getString(cursor, "_id"));
					photo.setHcRecordId(getString(cursor, "hc_record_id"));
					photo.setPath(getString(cursor, "path"));
					photo.setName(getString(cursor, "name"));
					photo.setTakeTime(getString(cursor, "take_time"));
					photo.setTakePlace(getString(cursor, "take_place"));
					photo.setUpload(this.getInt(cursor, "upload"));
					photo.setCheckItemID(getString(cursor, "check_item_id"));
					photo.setPhoto_type(getInt(cursor, "photo_type"));
					photos.add(photo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return photos;
	}

	/**
	 * Returns the plain photos (photo_type 0) of a hidden check record.
	 */
	public List<Photo> getPhotos(String hcRecordId) {
		openDB();
		List<Photo> photos = new ArrayList<Photo>();

		String sql = "select * from " + PHOTO
				+ " where hc_record_id = ?  and photo_type = '0'";
		Cursor cursor = mdb.rawQuery(sql, new String[] { hcRecordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Photo photo = new Photo();
					photo.setId(getString(cursor, "_id"));
					photo.setHcRecordId(getString(cursor, "hc_record_id"));
					photo.setPath(getString(cursor, "path"));
					photo.setName(getString(cursor, "name"));
					photo.setTakeTime(getString(cursor, "take_time"));
					photo.setTakePlace(getString(cursor, "take_place"));
					photo.setUpload(this.getInt(cursor, "upload"));
					photo.setCheckItemID(getString(cursor, "check_item_id"));
					photo.setPhoto_type(getInt(cursor, "photo_type"));
					photos.add(photo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return photos;
	}

	/**
	 * Same rows as getDrawings, mapped to Drawing beans that carry only id, path, name and
	 * photo_type.
	 */
	public List<Drawing> getDrawingPhotos(String hcRecordId) {
		openDB();
		List<Drawing> photos = new ArrayList<Drawing>();

		String sql = "select * from " + PHOTO
				+ " where hc_record_id = ?  and (photo_type = '1' or photo_type = '2')";
		Cursor cursor = mdb.rawQuery(sql, new String[] { hcRecordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Drawing photo = new Drawing();
					photo.set_id(getString(cursor, "_id"));
					photo.setPath(getString(cursor, "path"));
					photo.setName(getString(cursor, "name"));
					photo.setType(getInt(cursor, "photo_type"));
					photos.add(photo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return photos;
	}

	/**
	 * Deduplicates on the pair (path, hc_record_id): when such a row exists nothing is written and
	 * false is returned, the same result as a failed insert.
	 */
	public boolean insertPhoto(Photo photo) {
		openDB();
		boolean flag = false;
		Cursor cursor = mdb.rawQuery("select * from " + PHOTO
				+ " where path = ? and  hc_record_id = ?", new String[] {
				photo.getPath(), photo.getHcRecordId() });
		if (cursor != null && cursor.getCount() > 0) {

		} else {
			ContentValues values = new ContentValues();
			values.put("_id", photo.getId());
			values.put("hc_record_id", photo.getHcRecordId());
			values.put("path", photo.getPath());
			values.put("name", photo.getName());
			values.put("take_time", photo.getTakeTime());
			values.put("take_place", photo.getTakePlace());
			values.put("upload", photo.getUpload());
			values.put("check_item_id", photo.getCheckItemID());
			values.put("photo_type", photo.getPhoto_type());
			if (mdb.insert(PHOTO, null, values) != -1) {
				flag = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/**
	 * Returns the _id of the photo with this path in the record, "" when none; with several
	 * matches the first is used.
	 */
	public String getPhotoIdByPath(String path, String hc_record_id) {

		openDB();
		Cursor cursor = mdb.rawQuery("select _id from " + PHOTO + " where path = ? and  hc_record_id = ? ", new String[] { path, hc_record_id });
		String savePath = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			savePath = this.getString(cursor, "_id");
		}
		if (cursor != null) {
			cursor.close();
		}
		return savePath;

	}

	/**
	 * true when a photo row with this id was deleted; the image file itself is not touched here.
	 */
	public boolean deletePhoto(String photoId) {

		boolean flag = false;
		openDB();
		int row = mdb.delete(PHOTO, "_id = ?", new String[] { photoId });
		if (row > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Rewrites all columns of the photo with the bean's _id; false when it does not exist.
	 */
	public boolean updatePhoto(Photo photo) {
		openDB();
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("_id", photo.getId());
		values.put("hc_record_id", photo.getHcRecordId());
		values.put("path", photo.getPath());
		values.put("name", photo.getName());
		values.put("take_time", photo.getTakeTime());
		values.put("take_place", photo.getTakePlace());
		values.put("upload", photo.getUpload());
		values.put("check_item_id", photo.getCheckItemID());
		values.put("photo_type", photo.getPhoto_type());
		int row = mdb.update(PHOTO, values, "_id = ?",
				new String[] { photo.getId() });
		if (row > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Stores drawing metadata owned by the current Constants.USER_ID, not by the bean's user; the
	 * uploaded flag comes from getState. An existing id is skipped and false is returned.
	 */
	public boolean insertDrawing(BluePrint bluePrint) {
		boolean flag = false;
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", bluePrint.getId());
		values.put("user_id", Constants.USER_ID);
		values.put("project_id", bluePrint.getSingleID());
		values.put("drawing_path", bluePrint.getSavePath());
		values.put("url", bluePrint.getNetUrl());
		values.put("drawing_name", bluePrint.getName());
		values.put("uploaded", bluePrint.getState());
		Log.e("wangtuantuan", "执行了保存图纸信息方法");
		if (!isHaveDrawing(bluePrint.getId())) {
			if (mdb.insert("drawing", null, values) != -1) {
				flag = true;
			}
		}
		return flag;
	}

	// 根据工程id获取图纸
	public List<BluePrint> getDrawingByUnitID(String unitProID) {
		// Returns drawings of a project whose uploaded flag is 0; rows with other flags are read
		// but not added, and state is set to 0 on each result.
		openDB();
		List<BluePrint> bluePrints = new ArrayList<BluePrint>();
		String sql = "select * from drawing where project_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { unitProID });

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int state = getInt(cursor, "uploaded");
				if (state == 0) {
					BluePrint bluePrint = new BluePrint();
					bluePrint.setId(getString(cursor, "_id"));
					bluePrint.setName(getString(cursor, "drawing_name"));
					bluePrint.setNetUrl(getString(cursor, "url"));
					bluePrint.setSavePath(getString(cursor, "drawing_path"));
					bluePrint.setSingleID(unitProID);
					bluePrint.setState(0);
					bluePrint.setUserID(getString(cursor, "user_id"));

					bluePrints.add(bluePrint);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return bluePrints;
	}

	/**
	 * true when a drawing with this _id exists.
	 */
	public boolean isHaveDrawing(String id) {
		boolean flag = false;
		openDB();
		String sql = " select _id from drawing where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}

	/**
	 * Lists the user's drawings with uploaded 0. Columns are read by position, not by name, so the
	 * mapping depends on the column order of the drawing table in the opened database.
	 */
	public List<BluePrint> getNoDownloadBluePrint(String id) {
		List<BluePrint> beans = new ArrayList<BluePrint>();
		openDB();
		String sql = "select * from drawing where user_id = ? and uploaded = 0 ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			// The cursor starts before the first row, so moveToNext alone visits every row,
			// including the first.
			while (cursor.moveToNext()) {
				BluePrint bean = new BluePrint();
				bean.setId(cursor.getString(0));
				bean.setUserID(id);
				bean.setSingleID(cursor.getString(2));
				bean.setSavePath(cursor.getString(3));
				bean.setNetUrl(cursor.getString(4));
				bean.setName(cursor.getString(5));
				beans.add(bean);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return beans;
	}

	/**
	 * Takes comma-separated drawing ids and sets uploaded to 1 on each under the lock. split drops
	 * trailing empty strings, so "a,b," updates a and b; unknown ids change nothing.
	 */
	public void updateDrawingDownLoad(String ids) {
		openDB();
		synchronized (CSYNSIGN) {
			String[] dids = ids.split("\\,");

			for (int i = 0; i < dids.length; i++) {
				ContentValues values = new ContentValues();
				values.put("uploaded", 1);
				mdb.update("drawing", values, " _id = ? ",
						new String[] { dids[i] });
			}
		}
	}

	// ---------------抽验信息------------------

	public boolean deleteSamplingdetialByjypuintck_id(String ck_id,
			String unit_id, String jypjl_id) throws NullPointerException {
		 // Deletes the sampling rows matching all three ids. Any exception during open or delete
		 // is caught and reported as false, the same as no match.
		 boolean flag=false;
		try {
			openDB();

			int row = mdb.delete("Samplingdetial", "ck_id = ? and unit_id = ? and jypjl_id = ?", new String[] {
					ck_id, unit_id, jypjl_id });
			if (row > 0) {
				flag = true;
			}

		} catch (Exception e) {

		}

		return flag;
	}

	/**
	 * Same as the ck_id variant, but matches on jypitem_id instead of ck_id.
	 */
	public boolean deleteSamplingdetialByjypuintitem_id(String item_id,
			String unit_id, String jypjl_id) throws NullPointerException {
		 boolean flag=false;
		try {
			openDB();

			int row = mdb.delete("Samplingdetial", "jypitem_id = ? and unit_id = ? and jypjl_id = ?", new String[] {
					item_id, unit_id, jypjl_id });

				if (row > 0) {
					flag = true;
				}
			
				
			
		} catch (Exception e) {
			
		}
		
		return flag;

	}

	/**
	 * Writes one sampling row; the insert result is not reported, so a duplicate _id fails
	 * silently.
	 */
	public void insertSd(Samplingdetial sd) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", sd.getId());
		values.put("unit_id", sd.getUnit_id());
		values.put("jypitem_id", sd.getJypitem_id());
		values.put("ck_id", sd.getCk_id());
		values.put("sam_name", sd.getSam_name());
		values.put("sam_point", sd.getSam_point());
		values.put("sam_num", sd.getSam_num());
		values.put("sam_ren", sd.getSam_ren());
		values.put("jzr_ren", sd.getJzr_ren());
		values.put("jcr_time", sd.getJcr_time());
		values.put("jypjl_id", sd.getJypjl_id());
		mdb.insert("Samplingdetial", null, values);
	}

	/**
	 * Sampling rows for a unit, item and record, newest jcr_time first by text order. distinct
	 * runs over every column except _id, so rows that differ only in _id come back once, and _id
	 * is not set on the results.
	 */
	public List<Samplingdetial> getAllSaplingdetial(String unit_id,
			String jypitem_id, String jypjl_id) {
		List<Samplingdetial> list = new ArrayList<Samplingdetial>();
		openDB();
		Cursor cur = mdb
				.rawQuery(
						" select distinct unit_id,jypitem_id,ck_id,sam_name,sam_point,sam_num,sam_ren,jzr_ren,jcr_time,jypjl_id from Samplingdetial where unit_id = ? and jypitem_id = ? and jypjl_id = ? order by jcr_time desc",
						new String[] { unit_id, jypitem_id, jypjl_id });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				Samplingdetial sd = new Samplingdetial();
				sd.setUnit_id(cur.getString(cur.getColumnIndex("unit_id")));
				sd.setJypitem_id(cur.getString(cur.getColumnIndex("jypitem_id")));
				sd.setCk_id(cur.getString(cur.getColumnIndex("ck_id")));
				sd.setSam_name(cur.getString(cur.getColumnIndex("sam_name")));
				sd.setSam_point(cur.getString(cur.getColumnIndex("sam_point")));
				sd.setSam_num(cur.getString(cur.getColumnIndex("sam_num")));
				sd.setSam_ren(cur.getString(cur.getColumnIndex("sam_ren")));
				sd.setJzr_ren(cur.getString(cur.getColumnIndex("jzr_ren")));
				sd.setJcr_time(cur.getString(cur.getColumnIndex("jcr_time")));
				sd.setJypjl_id(cur.getString(cur.getColumnIndex("jypjl_id")));
				list.add(sd);
			} while (cur.moveToNext());

		}

		cur.close();
		return list;
	}

	/**
	 * Same as the three-argument version without the item filter, so rows of all items of the
	 * record are returned.
	 */
	public List<Samplingdetial> getAllSaplingdetial(String unit_id,
			String jypjl_id) {
		List<Samplingdetial> list = new ArrayList<Samplingdetial>();
		openDB();
		Cursor cur = mdb
				.rawQuery(
						" select distinct unit_id,jypitem_id,ck_id,sam_name,sam_point,sam_num,sam_ren,jzr_ren,jcr_time,jypjl_id from Samplingdetial where unit_id = ? and jypjl_id = ? order by jcr_time desc",
						new String[] { unit_id, jypjl_id });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				Samplingdetial sd = new Samplingdetial();
				sd.setUnit_id(cur.getString(cur.getColumnIndex("unit_id")));
				sd.setJypitem_id(cur.getString(cur.getColumnIndex("jypitem_id")));
				sd.setCk_id(cur.getString(cur.getColumnIndex("ck_id")));
				sd.setSam_name(cur.getString(cur.getColumnIndex("sam_name")));
				sd.setSam_point(cur.getString(cur.getColumnIndex("sam_point")));
				sd.setSam_num(cur.getString(cur.getColumnIndex("sam_num")));
				sd.setSam_ren(cur.getString(cur.getColumnIndex("sam_ren")));
				sd.setJzr_ren(cur.getString(cur.getColumnIndex("jzr_ren")));
				sd.setJcr_time(cur.getString(cur.getColumnIndex("jcr_time")));
				sd.setJypjl_id(cur.getString(cur.getColumnIndex("jypjl_id")));
				list.add(sd);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/*
	 * 判断该工程或其子工程中是否有 project_type 为 0 的记录
	 */
	public boolean isUploadProject(String _id) {
		// True when the live project itself has project_type 0, or when it has a live child of
		// type 0. Example: project of type 1 with one child of type 0 gives true; with children of
		// type 1 only it gives false; an unknown or deleted id gives false.
		boolean flag = true;
		String sql = "select project_type from " + PROJECT
				+ " where _id = ? and is_delete = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { _id });
		if (cursor.moveToFirst()) {
			int type = cursor.getInt(0);
			cursor.close();
			if (type == 0) {

			} else {
				// This query already filters on project_type = 0, so any row it returns reads type
				// 0 and the inner check keeps flag true.
				Cursor cur = mdb
						.rawQuery(
								"select project_type from "
										+ PROJECT
										+ " where parent_id = ? and is_delete = 0 and project_type = 0",
								new String[] { _id });
				if (cur.moveToFirst()) {
					type = cur.getInt(0);
					cur.close();
					if (type == 0) {

					} else {
						flag = false;
					}
				} else {
					cur.close();
					flag = false;
				}

			}

		} else {
			cursor.close();
			flag = false;
		}

		return flag;
	}

	/*
	 * 根据项目ID获取上传的项目
	 */
	public UploadProject getUploadProject(String _id) {
		// Builds the upload payload for a project: version and state are set to "1", and each
		// direct child with project_type 0 becomes a monomer. An unknown id returns an empty
		// UploadProject; is_delete is not checked.
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ?";
		Cursor cur = mdb.rawQuery(sql, new String[] { _id });
		UploadProject project = new UploadProject();
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// The fields are set on the same object for each matching row, so with several
				// rows the last one wins; the monomer list grows each time.
				project.setMyVersion("1");
				project.setProjectID(cur.getString(cur.getColumnIndex("_id")));
				project.setProjectName(cur.getString(cur
						.getColumnIndex("project_name")));
				project.setProjectState("1");
				project.setStructureType(cur.getString(cur
						.getColumnIndex("structure_type")));
				project.setUserID(cur.getString(cur.getColumnIndex("user_id")));
				// Children are queried by the argument _id, not by the row's own id, which is the
				// same value here.
				Cursor cursor = mdb.rawQuery("select * from " + PROJECT
						+ " where parent_id = ? and project_type = ?",
						new String[] { _id, "0" });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						UploadMonomer unitProject = new UploadMonomer();
						unitProject.setMyVersion("1");
						unitProject.setProjectID(cursor.getString(cursor
								.getColumnIndex("parent_id")));
						unitProject.setMonomerID(cursor.getString(cursor
								.getColumnIndex("_id")));
						unitProject.setMonomerName(cursor.getString(cursor
								.getColumnIndex("project_name")));
						project.getUnitProjectList().add(unitProject);

					} while (cursor.moveToNext());
					cursor.close();
				}
			} while (cur.moveToNext());
		}
		cur.close();
		return project;
	}

	/*
	 * 更改项目类型
	 */
	public void updateProjectType(String _id) {
		// Sets project_type from 0 to 1 for the project and, if any child is type 0, for all its
		// children at once through the parent_id update. Example: children of types 0 and 2 both
		// end at 1.
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ?";
		Cursor cur = mdb.rawQuery(sql, new String[] { _id });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// project_type is read as text; an integer 0 reads as "0".
				if (cur.getString(cur.getColumnIndex("project_type")).equals(
						"0")) {
					updateProjectType("_id", _id, "1");// 更新工程
				}
				Cursor cursor = mdb.rawQuery("select * from " + PROJECT
						+ " where parent_id = ?", new String[] { _id });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if (cursor.getString(
								cursor.getColumnIndex("project_type")).equals(
								"0")) {
							// The update runs once per type-0 child, but each run sets all
							// children, so the repeats change nothing further.
							updateProjectType("parent_id", _id, "1");// 更改分项工程
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	// 根据指定列的值更新项目类型
	private boolean updateProjectType(String type, String id, String projectType) {
		// The column name in type is concatenated into the where clause, so it must be a column
		// name chosen by this class, as the two calls above do with "_id" and "parent_id".
		openDB();
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("project_type", projectType);
		int rows = mdb.update(PROJECT, values, type + " = ?",
				new String[] { id });
		if (rows > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取专业类型
	 * 
	 * @param singleID
	 * @return
	 */
	public String getConstructMed(String unitID, String singleID) {
		// Reads ItemType and DepPrj from the unitID row and ConstructMed from the singleID row and
		// joins them as "ItemType,DepPrj,ConstructMed". Example: 3, 01 and an empty value give
		// "3,01,null". mdb is used without openDB.
		String sql = "select ItemType, DepPrj from " + PROJECT
				+ " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { unitID });
		String sql0 = "select ConstructMed from " + PROJECT + " where _id = ?";
		Cursor cursor0 = mdb.rawQuery(sql0, new String[] { singleID });
		String ItemType = "";
		String DepPrj = "";
		String ConstructMed = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// With several rows the last row's values are kept.
			do {
				ItemType = cursor.getString(0);
				DepPrj = cursor.getString(1);
			} while (cursor.moveToNext());
		}

		if (cursor0 != null && cursor0.getCount() > 0) {
			cursor0.moveToFirst();
			do {
				ConstructMed = cursor0.getString(0);
			} while (cursor0.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		if (cursor0 != null) {
			cursor0.close();
		}
		String array = "";
		if (!TextUtils.isEmpty(ItemType)) {
			array += ItemType;
		} else {
			// Concatenating null appends the four letters null, so a missing value and a stored
			// "null" text end up the same in the result string.
			array += null;
		}
		if (!TextUtils.isEmpty(DepPrj)) {
			array += "," + DepPrj;
		} else {
			array += "," + null;
		}
		if (!TextUtils.isEmpty(ConstructMed)) {
			array += "," + ConstructMed;
		} else {
			array += "," + null;
		}
		return array;
	}

	/**
	 * 通过分部工程和项目ID查询分部工程信息
	 * 
	 * @param tableName
	 * @param unitID
	 *            分部工程ID
	 * @param singleID
	 *            项目ID
	 * @return
	 */
	public String getDepInfoSQL(String tableName, String singleID,
			SQLiteDatabase mdb, String unitID) {
		// Builds a select on tableName filtered by the project's classification. Example:
		// "3,01,01" gives "select * from T where ItemType='3' and DepPrj='01' and
		// ConstructMed='01' order by ordered"; "2,null,null" gives "... where ItemType='1' order
		// by ordered".
		String[] strAry = getConstructMed(singleID, unitID).split(",");
		String sql = " select * from " + tableName + " where ";
		// An empty or "null" type matches any row whose ItemType is not null; the three-part
		// string from getConstructMed guarantees split yields three entries.
		if (strAry[0].equals("") || strAry[0].equals("null")
				|| strAry[0] == null) {
			sql += " ItemType not null ";
		} else {
			// A stored ItemType of 2 is queried as ItemType 1.
			if (strAry[0].equals("2")) {// 市政的时候
				sql += "ItemType='" + 1 + "' ";
			} else {
				sql += "ItemType='" + strAry[0] + "' ";
			}
		}
		// Tests the original value, so the DepPrj and ConstructMed filters are dropped when
		// ItemType is 1 but still added when ItemType 2 was rewritten to 1 above.
		if (!strAry[0].equals("1")) {

			if (!strAry[1].equals("") && !strAry[1].equals("null")
					&& strAry[1] != null) {
				sql += "and DepPrj='" + strAry[1] + "' ";
			}

			if (!strAry[2].equals("") && !strAry[2].equals("null")
					&& strAry[2] != null) {
				sql += "and ConstructMed='" + strAry[2] + "' ";
			}
		}
		// The target table must have an ordered column.
		sql += "order by ordered";
		return sql;
	}

	/**
	 * 获得项目的ItemType
	 * 
	 * @return
	 */
	public String getProjectItemType() {
		// Returns "" unless at least one of Constants.PROJECT_ID and Constants.MONOMER_ID is set;
		// otherwise the ItemType part of getConstructMed, with "null" turned back into "".
		String array = "";
		if (!(TextUtils.isEmpty(Constants.PROJECT_ID) && TextUtils
				.isEmpty(Constants.MONOMER_ID))) {
			String[] strArray = getConstructMed(Constants.PROJECT_ID,
					Constants.MONOMER_ID).split(",");
			if (strArray[0].equals("") || strArray[0].equals("null")
					|| strArray[0] == null) {
				array = "";
			} else {
				array = strArray[0];

			}
		}
		return array;
	}

	/**
	 * Every check_position in the record table, unfiltered by project or user, so duplicates and
	 * null values appear as stored.
	 */
	public List<String> getCheckPart() {
		List<String> parts = new ArrayList<String>();
		openDB();
		Cursor cur = mdb
				.rawQuery(			
						" select check_position from "+JYP_RECORD,
						null);
		if (cur != null && cur.getCount() > 0) {
			
			if(cur.moveToFirst()){
				
				do {
					parts.add(cur.getString(0));
				} while (cur.moveToNext());
				
				
			}
		}

		cur.close();
		return parts;	
	}
	
 /**
  * True when table has a row whose column equals value. column and table are concatenated into the
  * statement, so they must be identifiers chosen in code, and the table needs an _id column.
  */
 public boolean isExist(String column,String table,String value){
		boolean flag=true;
		openDB();
		String sql=" select _id from "+table+" where "+column+" = ? ";
		Cursor cursor=mdb.rawQuery(sql, new String[] {value});

		if(!cursor.moveToFirst()){
			flag=false;
		}
		cursor.close();
		

		return flag;
	}
	
	
	
	
	
	/* 签字表*/

	public List<SignNamePhoto> getSignNamePhotos(String record_id) {
		// All signature rows of a record, in table order; an unknown record gives an empty list.
		List<SignNamePhoto> photos=new ArrayList<SignNamePhoto>();
		openDB();
		String sql=" select * from "+SIGNNAME_PHOTO+" where record_id = ? ";
		Cursor cursor=mdb.rawQuery(sql, new String[] {record_id});
		if(cursor!=null&&cursor.getCount()>0){
			if(cursor.moveToFirst()){
				do {
					SignNamePhoto photo=new SignNamePhoto();
					photo.setId(getString(cursor, "_id"));
					photo.setRecordId(getString(cursor, "record_id"));
					photo.setPath(getString(cursor, "path"));
					photo.setType(getInt(cursor, "type"));
					photo.setModeType(getInt(cursor, "mode_type"));
					photo.setUserId(getString(cursor, "user_id"));
					photo.setUserName(getString(cursor, "user_name"));
					photo.setCreateDate(getString(cursor, "create_time"));
					photos.add(photo);
				} while (cursor.moveToNext());
				
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		
		return photos;
	}


	/**
	 * Keeps at most one signature per record and type: an existing one is deleted before the new
	 * row is inserted, all under the lock. The int type is written into the query text, and the
	 * record id is bound.
	 */
	public boolean insertSignPhoto(SignNamePhoto photo) {
		synchronized (CSYNSIGN) {
			
		openDB();
		boolean isHave=false;
		String sql=" select _id from "+SIGNNAME_PHOTO+" where record_id = ? and type =  '"+photo.getType()+"'";
		Cursor cursor=mdb.rawQuery(sql, new String[]{photo.getRecordId()});
		if(cursor.moveToFirst()){
			isHave=true;
		}
		cursor.close();
		if(isHave){
			// Delete before insert means a failed insert leaves the record without a signature of
			// this type.
			deleteSignNamePhoto(photo.getRecordId(), photo.getType());
		}
		boolean flag = false;
		ContentValues values = new ContentValues();
		values.put("_id", photo.getId());
		values.put("record_id", photo.getRecordId());
		values.put("path", photo.getPath());
		values.put("type", photo.getType());
		values.put("mode_type", photo.getModeType());
		values.put("user_id", photo.getUserId());
		values.put("user_name", photo.getUserName());
		values.put("create_time", photo.getCreateDate());
		if (mdb.insert(SIGNNAME_PHOTO, null, values) != -1) {
			flag = true;
		}
		return flag;
		}
	}

	/**
	 * Deletes the record's signature of one type. Any exception is caught and reported as false,
	 * the same as no match.
	 */
	public boolean deleteSignNamePhoto(String recordId, int type) {

		 boolean flag=false;
		try {
			openDB();

			int row = mdb.delete(SIGNNAME_PHOTO, "record_id = ? and type =  '"+type+"'", new String[] {
					recordId });
			if (row > 0) {
				flag = true;
			}

		} catch (Exception e) {

		}
		return flag;
		
	}

	/**
	 * Counts the signature rows of a record, 0 when none.
	 */
	public int getSignNameConut(String record_id) {
		int flag=0;
		openDB();
		String sql=" select count(_id) from "+SIGNNAME_PHOTO+" where record_id = ? ";
		Cursor cursor=mdb.rawQuery(sql, new String[] {record_id});
		if(cursor!=null&&cursor.getCount()>0){
			if(cursor.moveToFirst()){
				flag=cursor.getInt(0);
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		
		return flag;
		
	}

	
	
}
