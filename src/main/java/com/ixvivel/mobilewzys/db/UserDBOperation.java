/*
 * Stores and reads material-receiving data in SQLite: projects and their child units in one table,
 * goods lists with their detail lines and pictures, messages with their detail lines, and
 * per-project name lists of people and suppliers. One shared instance keeps one database handle,
 * which openDB opens lazily before each operation. Most methods lock on the static CSYNSIGN
 * string, run one query or write, copy the cursor rows into bean objects and close the cursor.
 * Most insert methods are upserts that probe the key first. Project queries are scoped by
 * Constants.USER_ID and Constants.IS_PERSONAL.
 */
package com.ixvivel.mobilewzys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户信息数据库操作
 *
 */
public class UserDBOperation {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged after that, so
     * every caller works through the same mdb handle.
     */
    public static UserDBOperation instance = null;

    private static Context context;

    /**
     * Returns the one shared instance; callers get data only through its methods, each of which
     * opens the database itself.
     */
    public static UserDBOperation getInstance() {
        if (instance == null) instance = new UserDBOperation();
        return instance;
    }

    /**
     * Database handle shared by every method. openDB assigns it and replaces it when it is null or
     * has been closed.
     */
    private SQLiteDatabase mdb;

    private static final String USER = "wzys_user";

    //同步信号量
    private static String CSYNSIGN = "wzys_syn";

    /**
     * Holds both top-level projects and their units. A row with an empty or null parent_id is a
     * project; a unit's parent_id holds its project's _id.
     */
    private static String PROJECT = "project";

    /**
     * Goods list (entry registration) rows. Detail rows point to them through goods_list_id, and
     * picture rows point to detail rows through goods_detail_id.
     */
    private static String GOODSLIST = "wzys_goods_list";
    private static String GOODSDETAIL = "wzys_goods_detail";
    private static String GOODSPICTURE = "wzys_goods_picture";
    private static String GOODSMESSAGE = "wzys_goods_message";

    /**
     * These four tables hold name lists keyed by _id, each row tagged with the project_id it
     * belongs to.
     */
    private static String JZMAN = "wzys_jz_man";
    private static String MTEPROVIDER = "wzys_supplier";
    private static String QYMAN = "wzys_qy_man";
    private static String SENDSTAFF = "wzys_send_staff";
    /**
     * Message detail rows, linked to a message row by the pid column and keyed by SuppliesId
     * rather than by _id.
     */
    private static String GOODSMESSAGEDETAIL = "wzys_goods_message_detail";

    //open database
    private void openDB() {
        // Reopens only when there is no handle or it was closed, so repeated calls within a method
        // cost one check.
        if (mdb == null || !mdb.isOpen()) {
            // The version enum picks the database. The WZYS build uses its own helper; the XMXT
            // build reuses the shared user database and then has the WZYS tables created inside
            // it, so every table name above works in both builds.
            if (WZYSApplication.mVerEnum == VerEnum.MobileWZYS) {
                mdb = WzysUserDBHelper.getInstance().open();
            } else if (WZYSApplication.mVerEnum == VerEnum.MobileXMXT) {
                mdb = UserDBHelper.getInstance().open();
                WzysUserDBHelper.createWzysTables(mdb);
            }
        }
    }

    /**
     * Resolves the column by name on each call, so the column must be in the cursor's result set.
     * Methods that select only some columns read those columns by position instead.
     */
    private String getString(Cursor mcursor, String column) {
        return mcursor.getString(mcursor.getColumnIndex(column));
    }

    /**
     * Integer counterpart of getString, with the same rule that the named column must be in the
     * result set.
     */
    private int getInt(Cursor mcursor, String column) {
        return mcursor.getInt(mcursor.getColumnIndex(column));
    }

    /**
     * insert project into sqlite
     *
     * @param project
     */
    public int insertProject(Project project, int insertType) {
        // Result code: 0 means a row was inserted, 1 means nothing was written because the id or
        // the name was already taken.
        int flag = 0;
        // First rejects a duplicate by id and owner. This check runs before the lock and counts
        // soft-deleted rows too, so a deleted project's id cannot be inserted again for the same
        // user.
        if (projectExist(project.getId(), project.getUserId())) {
            Log.e("insertProject", "project exist insert failed");
            return 1;
        }
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor mcursor = null;
            // insertType 0 checks name clashes among top-level projects; insertType 1 checks them
            // among units of the same parent. With a logged-in user, rows owned by that user or by
            // no user count as clashes, and deleted rows never do.
            if (insertType == 0) {//新增项目
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    sql = "select _id from " + PROJECT + " where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    mcursor = mdb.rawQuery(sql, new String[]{project.getProjecName()});
                } else {
                    sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    mcursor = mdb.rawQuery(sql, new String[]{project.getProjecName(), Constants.USER_ID});
                }
            } else if (insertType == 1) {//新增单体
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    sql = "select _id from " + PROJECT + " where project_name = ?  and parent_id = ? and is_delete = 0";
                    mcursor = mdb.rawQuery(sql, new String[]{project.getProjecName(), project.getParentId()});
                } else {
                    sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ? and is_delete = 0";
                    mcursor = mdb.rawQuery(sql, new String[]{project.getProjecName(), Constants.USER_ID, project.getParentId()});
                }
            }
            // Example: user U already has an undeleted top-level "Block A". Inserting another
            // top-level "Block A" with a new id finds one row, so flag becomes 1 and nothing is
            // inserted.
            int count = mcursor.getCount();
            if (count <= 0) {
                // The row keeps the caller's id as _id. is_delete is not set, so it takes whatever
                // default the table defines.
                ContentValues mv = new ContentValues();
                mv.put("_id", project.getId());
                mv.put("area_id", project.getAreaId());
                mv.put("parent_id", project.getParentId());
                mv.put("company_id", project.getCompanyId());
                mv.put("user_id", project.getUserId());
                mv.put("project_name", project.getProjecName());
                mv.put("project_type", project.getProjectType());
                mv.put("structure_type", project.getStructureType());
                mv.put("uploaded", project.getUploaded());
                mv.put("my_order", project.getMyOrder());
                mv.put("my_version", project.getMyVersion());
                mv.put("project_state", project.getProjectState());
                mv.put("current_checked", project.getCurrentChecked());
                mdb.insert(PROJECT, null, mv);
            } else {
                flag = 1;
            }
            if (mcursor != null)
                mcursor.close();

        }
        return flag;
    }

    /**
     * Same name test as insertType 0 of insertProject, run without taking the lock. It returns
     * true when any undeleted top-level project with this name is visible to the current user or
     * to guests.
     */
    public boolean hasSameProject(String name) {
        boolean hasSame;
        openDB();
        String sql;
        Cursor mcursor;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            sql = "select _id from " + PROJECT + " where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
            mcursor = mdb.rawQuery(sql, new String[]{name});
        } else {
            sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
            mcursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
        }

        if (mcursor.moveToFirst()) {
            hasSame = true;
        } else {
            hasSame = false;
        }
        mcursor.close();
        return hasSame;
    }

    /**
     * project is exist ?
     *
     * @param project_id
     * @param user_id
     * @return
     */
    public boolean projectExist(String project_id, String user_id) {
        // Matches on id and owner only, with no is_delete filter, so soft-deleted rows still count
        // as existing.
        boolean isExist = false;
        openDB();
        String sql;
        Cursor mcursor;
        // An empty or null owner is matched with "user_id is null" only. A row stored with user_id
        // '' is not found on that path.
        if (TextUtils.isEmpty(user_id)) {
            sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
            mcursor = mdb.rawQuery(sql, new String[]{project_id});
        } else {
            sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
            mcursor = mdb.rawQuery(sql, new String[]{project_id, user_id});
        }
        if (mcursor.moveToFirst()) {
            isExist = true;
        } else {
            isExist = false;
        }
        mcursor.close();
        return isExist;
    }

    /**
     * update existance project
     *
     * @param project
     */
    public boolean updateProject(Project project) {
        // Rewrites every listed column of the row with this _id. is_delete and from_net are not in
        // the values, so a soft-deleted row stays deleted.
        synchronized (CSYNSIGN) {
            boolean updateSuccess = false;
            openDB();
            ContentValues mv = new ContentValues();
            mv.put("_id", project.getId());
            mv.put("parent_id", project.getParentId());
            mv.put("company_id", project.getCompanyId());
            mv.put("user_id", project.getUserId());
            mv.put("project_name", project.getProjecName());
            mv.put("project_type", project.getProjectType());
            mv.put("structure_type", project.getStructureType());
            mv.put("uploaded", project.getUploaded());
            mv.put("area_id", project.getAreaId());
            mv.put("my_order", project.getMyOrder());
            mv.put("my_version", project.getMyVersion());
            mv.put("project_state", project.getProjectState());
            mv.put("current_checked", project.getCurrentChecked());
            int ret = mdb.update(PROJECT, mv, "_id = ?", new String[]{project.getId()});
            // update returns the number of changed rows; 0 means no row had this id.
            if (ret > 0) {
                updateSuccess = true;
            }
            return updateSuccess;
        }
    }

    /**
     * Changes only project_name for the row with this id and returns true when a row matched. It
     * does not check whether the new name clashes with another unit.
     */
    public boolean updateMonomer(Project project) {
        synchronized (CSYNSIGN) {
            boolean updateSuccess = false;
            openDB();
            ContentValues mv = new ContentValues();
            mv.put("project_name", project.getProjecName());  //只修改单体名称，其他不变
            int ret = mdb.update(PROJECT, mv, "_id = ?", new String[]{project.getId()});
            if (ret > 0) {
                updateSuccess = true;
            }
            return updateSuccess;
        }
    }

    /**
     * 更新项目选择状态
     *
     * @param proId
     * @param checked
     * @return
     */
    public boolean updateProjectChecked(String proId, int checked) {
        // current_checked matters outside personal mode: getProjects, getSimpleProjects and
        // getProjectByName then list only rows where it equals 1.
        synchronized (CSYNSIGN) {
            boolean updateSuccess = false;
            openDB();
            ContentValues mv = new ContentValues();
            mv.put("current_checked", checked);
            int ret = mdb.update(PROJECT, mv, "_id = ?", new String[]{proId});
            if (ret > 0) {
                updateSuccess = true;
            }
            return updateSuccess;
        }
    }

    /**
     * 删除项目（并不是真实删除）
     *
     * @param proId
     * @return
     */
    public boolean deleteProject(String proId) {
        // Soft delete. is_delete is set to 1, which every list query filters out; rows stay in the
        // table.
        synchronized (CSYNSIGN) {
            openDB();
            boolean updateSuccess = false;
            ContentValues mv = new ContentValues();
            mv.put("is_delete", 1);
            // One update marks the project and every row whose parent_id is this id, i.e. all of
            // its units. Example: a project with two units gives ret = 3.
            int ret = mdb.update(PROJECT, mv, "_id = ? or parent_id = ?", new String[]{proId, proId});
            if (ret > 0) {
                updateSuccess = true;
            }
            return updateSuccess;
        }
    }

    /**
     * 删除单体
     *
     * @param proId
     * @return
     */
    public boolean deleteSingleProject(String proId) {
        // Soft-deletes only the row with this id. Rows that name it as their parent are not
        // touched.
        synchronized (CSYNSIGN) {
            openDB();
            boolean updateSuccess = false;
            ContentValues mv = new ContentValues();
            mv.put("is_delete", 1);
            int ret = mdb.update(PROJECT, mv, "_id = ?", new String[]{proId});
            if (ret > 0) {
                updateSuccess = true;
            }
            return updateSuccess;
        }
    }

    /**
     * 获得所有个人项目
     * 区分登录和未登录状态
     */
    public List<Project> getProjects() {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor mcursor;
            List<Project> projects = new ArrayList<Project>();
            // Three scopes. Personal with no login: guest rows only. Personal and logged in: the
            // user's rows plus guest rows. Not personal: only the user's rows that are marked
            // current_checked = '1'. Each scope returns only undeleted top-level projects.
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {//直接进入查看游客项目
                    sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    mcursor = mdb.rawQuery(sql, null);
                } else {
                    sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    mcursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
                }
            } else {
                sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
                mcursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }

            // The count check must come before the do-while, because the loop body reads the first
            // row before testing moveToNext.
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                do {
                    // area_id and from_net are not copied here, so those fields keep their
                    // defaults in the returned beans.
                    Project project = new Project();
                    project.setId(getString(mcursor, "_id"));
                    project.setParentId(getString(mcursor, "parent_id"));
                    project.setCompanyId(getString(mcursor, "company_id"));
                    project.setUserId(getString(mcursor, "user_id"));
                    project.setProjecName(getString(mcursor, "project_name"));
                    project.setProjectType(getInt(mcursor, "project_type"));
                    project.setStructureType(getString(mcursor, "structure_type"));
                    project.setUploaded(getInt(mcursor, "uploaded"));
                    project.setMyOrder(getInt(mcursor, "my_order"));
                    project.setMyVersion(getInt(mcursor, "my_version"));
                    project.setProjectState(getInt(mcursor, "project_state"));
                    project.setCurrentChecked(getInt(mcursor, "current_checked"));
                    projects.add(project);
                } while (mcursor.moveToNext());

            }
            if (mcursor != null)
                mcursor.close();
            return projects;
        }
    }

    /**
     * 通过单体id找到其母工程
     * & 根据 母工程id 来找到母工程以及他的多个单体
     *
     * @param unitId
     * @return
     */
    public Project getProjectsByUnitid(String unitId) {
        // Two steps. It reads the unit's parent_id, then loads that parent as a top-level row and
        // attaches its undeleted units. It returns null when the unit is missing, has no parent,
        // or the parent row is not top-level.
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor mcursor;
            Project project = null;
            // Starts empty, so an unknown unit id leaves pid empty and the second query is
            // skipped.
            String pid = "";
            sql = " select parent_id from " + PROJECT + " where _id = ? ";
            mcursor = mdb.rawQuery(sql, new String[]{unitId});
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                pid = getString(mcursor, "parent_id");
            }
            if (mcursor != null)
                mcursor.close();
            if (!TextUtils.isEmpty(pid)) {
                // The parent must itself be top-level, which here also includes parent_id '0'.
                // This query has no is_delete or owner filter.
                sql = " select * from " + PROJECT + " where _id = ? and  ( parent_id = '' or parent_id is null or  parent_id = '0')";
                mcursor = mdb.rawQuery(sql, new String[]{pid});
                if (mcursor != null && mcursor.getCount() > 0) {
                    mcursor.moveToFirst();
                    project = new Project();
                    project.setId(getString(mcursor, "_id"));
                    project.setParentId(getString(mcursor, "parent_id"));
                    project.setUserId(getString(mcursor, "user_id"));
                    project.setProjecName(getString(mcursor, "project_name"));
                    project.setProjectType(getInt(mcursor, "project_type"));
                    project.setStructureType(getString(mcursor, "structure_type"));
                    project.setUploaded(getInt(mcursor, "uploaded"));
                    project.setMyOrder(getInt(mcursor, "my_order"));
                    project.setMyVersion(getInt(mcursor, "my_version"));
                    project.setProjectState(getInt(mcursor, "project_state"));
                    // from_net is copied only in this method. The other project readers leave it
                    // unset.
                    project.setFromNet(getInt(mcursor, "from_net"));
                    project.setCurrentChecked(getInt(mcursor, "current_checked"));
                    // getProjectsByPid takes no lock of its own; here it runs inside this method's
                    // lock while the parent cursor is still open.
                    project.setMonomers(getProjectsByPid(pid));
                }
                if (mcursor != null)
                    mcursor.close();
            }
            return project;
        }
    }

    /**
     * 通过父项目id找子项目
     *
     * @return
     */
    public List<Project> getProjectsByPid(String pid) {
        // Returns every undeleted unit whose parent_id equals pid, for any owner, or an empty list
        // when there is none.
        openDB();
        String sql;
        Cursor mcursor;
        List<Project> projects = new ArrayList<Project>();
        sql = "select * from " + PROJECT + " where parent_id = ? and is_delete = 0";
        mcursor = mdb.rawQuery(sql, new String[]{pid});
        if (mcursor != null && mcursor.getCount() > 0) {
            mcursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(getString(mcursor, "_id"));
                project.setParentId(getString(mcursor, "parent_id"));
                project.setCompanyId(getString(mcursor, "company_id"));
                project.setUserId(getString(mcursor, "user_id"));
                project.setProjecName(getString(mcursor, "project_name"));
                project.setProjectType(getInt(mcursor, "project_type"));
                project.setStructureType(getString(mcursor, "structure_type"));
                project.setUploaded(getInt(mcursor, "uploaded"));
                project.setMyOrder(getInt(mcursor, "my_order"));
                project.setMyVersion(getInt(mcursor, "my_version"));
                project.setProjectState(getInt(mcursor, "project_state"));
                project.setCurrentChecked(getInt(mcursor, "current_checked"));
                projects.add(project);
            } while (mcursor.moveToNext());

        }
        if (mcursor != null)
            mcursor.close();
        return projects;
    }

    /**
     * 获取一个 工程/单位 对象
     *
     * @param id
     * @return
     */
    public Project getProjectById(String id) {
        openDB();
        Cursor mcursor;
        Project project = null;
        // Same owner scopes as getProjects, but parent_id is not filtered, so units are found too.
        // Outside personal mode current_checked is not required here.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
                mcursor = mdb.rawQuery(sql, new String[]{id});
            } else {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
                mcursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
            }
        } else {
            String sql = " select * from " + PROJECT + " where _id = ? and user_id = ? and is_delete = 0"; //加上用户的id
            mcursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
        }

        // Only the first matching row is read. The result is null when nothing matches, for
        // example when the row is soft-deleted.
        if (mcursor != null && mcursor.getCount() > 0) {
            mcursor.moveToFirst();
            project = new Project();
            project.setId(getString(mcursor, "_id"));
            project.setParentId(getString(mcursor, "parent_id"));
            project.setCompanyId(getString(mcursor, "company_id"));
            project.setUserId(getString(mcursor, "user_id"));
            project.setProjecName(getString(mcursor, "project_name"));
            project.setProjectType(getInt(mcursor, "project_type"));
            project.setStructureType(getString(mcursor, "structure_type"));
            project.setUploaded(getInt(mcursor, "uploaded"));
            project.setMyOrder(getInt(mcursor, "my_order"));
            project.setAreaId(getInt(mcursor, "area_id"));
            project.setMyVersion(getInt(mcursor, "my_version"));
            project.setProjectState(getInt(mcursor, "project_state"));
            project.setCurrentChecked(getInt(mcursor, "current_checked"));
        }
        if (mcursor != null)
            mcursor.close();
        return project;
    }

    //根据登录和未登录 获取简单的单位工程名称列表
    public List<Project> getSimpleProjects() {
        List<Project> projects = new ArrayList<>();
        String sql;
        Cursor mcursor;
        openDB();

        // Same scopes and filters as getProjects, but only three columns are selected for a light
        // name list.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) { //直接进入查看游客项目
                sql = "select _id, project_name, structure_type from " + PROJECT + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                mcursor = mdb.rawQuery(sql, null);
            } else {
                sql = "select _id, project_name, structure_type from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                mcursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }
        } else {
            sql = "select _id, project_name, structure_type from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null)  and current_checked = '1' and is_delete = 0";
            mcursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
        }

        if (mcursor != null && mcursor.getCount() > 0) {
            mcursor.moveToFirst();
            do {
                Project project = new Project();
                // Columns are read by position, matching the order in the select: 0 is _id, 1 is
                // project_name, 2 is structure_type.
                project.setId(mcursor.getString(0));
                // The owner is set to the current user rather than read from the row, so guest
                // rows also come back tagged with Constants.USER_ID, which is empty when nobody is
                // logged in.
                project.setUserId(Constants.USER_ID);
                project.setProjecName(mcursor.getString(1));
                project.setStructureType(mcursor.getString(2));
                projects.add(project);
            } while (mcursor.moveToNext());
        }
        if (mcursor != null) {
            mcursor.close();
        }
        return projects;
    }

    //根据工程名称 获取一个工程
    public Project getProjectByName(String name) {
        Cursor mcursor;
        Project project = null;
        openDB();
        // Name lookup with the same owner scopes as getProjectById. Units are included, and
        // outside personal mode only checked rows match. When several rows share the name, the
        // first row returned wins.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where project_name = ? and (user_id is null or user_id = '') and is_delete = 0";
                mcursor = mdb.rawQuery(sql, new String[]{name});
            } else {
                String sql = " select * from " + PROJECT + " where project_name = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
                mcursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
            }
        } else {
            String sql = " select * from " + PROJECT + " where project_name = ? and user_id = ? and current_checked = '1' and is_delete = 0"; //加上用户的id
            mcursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
        }

        if (mcursor != null && mcursor.getCount() > 0) {
            mcursor.moveToFirst();
            project = new Project();
            project.setId(getString(mcursor, "_id"));
            project.setParentId(getString(mcursor, "parent_id"));
            project.setCompanyId(getString(mcursor, "company_id"));
            project.setUserId(getString(mcursor, "user_id"));
            project.setProjecName(getString(mcursor, "project_name"));
            project.setProjectType(getInt(mcursor, "project_type"));
            project.setStructureType(getString(mcursor, "structure_type"));
            project.setUploaded(getInt(mcursor, "uploaded"));
            project.setMyOrder(getInt(mcursor, "my_order"));
            project.setAreaId(getInt(mcursor, "area_id"));
            project.setMyVersion(getInt(mcursor, "my_version"));
            project.setProjectState(getInt(mcursor, "project_state"));
            project.setCurrentChecked(getInt(mcursor, "current_checked"));
        }
        if (mcursor != null) {
            mcursor.close();
        }
        return project;
    }

    // 插入或更新进场登记单
    public void insertOrUpdateGoods(GoodsList goodsList) {
        synchronized (CSYNSIGN) {
            openDB();
            // Upsert keyed by _id: the probe decides between update and insert, and both write the
            // same values.
            String sql = "select _id from " + GOODSLIST + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{goodsList.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", goodsList.getId());
            mv.put("time", goodsList.getTime());
            // The bean's material name is stored in the supplier column and its material name id
            // in supplierId. getGood, getGoodBuyKey and getGoodsList map them back the same way.
            mv.put("supplier", goodsList.getMaterial_name());
            mv.put("date", goodsList.getDate());
            mv.put("key", goodsList.getKey());
            mv.put("project_id", goodsList.getProject_id());
            mv.put("batch_name", goodsList.getBatchName());
            mv.put("state", goodsList.getState());
            mv.put("supplierId", goodsList.getMaterial_name_id());

            if (count > 0) {
                mdb.update(GOODSLIST, mv, " _id = ? ", new String[]{goodsList.getId()});
            } else {
                mdb.insert(GOODSLIST, null, mv);
            }
            if (null != mcursor) {
                mcursor.close();
            }
        }
    }

    /**
     * Deletes the goods list rows of one project from the goods list table only; the delete is not
     * soft and has no is_delete flag.
     */
    public void deleteGoodsByProId(String proId) {
        synchronized (CSYNSIGN) {
            openDB();
            mdb.delete(GOODSLIST, "project_id = ?", new String[]{proId});
        }
    }

    /**
     * 根据id查询表中是否已经包含该料单
     */
    public boolean isHaveGoods(String id) {
        // Returns true when a goods list row with this _id exists, using a count of the probe
        // result.
        synchronized (CSYNSIGN) {
            openDB();
            boolean state;
            String sql = "select _id from " + GOODSLIST + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{id});
            int count = mcursor.getCount();
            if (count > 0) {
                state = true;
            } else {
                state = false;
            }
            if (null != mcursor) {
                mcursor.close();
            }
            return state;
        }
    }

    /**
     * add or update a goodsdetail
     *
     * @param
     */
    public void insertOrUpdateGoodsDetail(GoodsDetail goodsDetailNew) {
        // Upsert of one detail line keyed by its _id. The bean's plannumber goes to column PlanNum
        // and goods_id to good_id; the readers below use the same mapping.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + GOODSDETAIL + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{goodsDetailNew.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", goodsDetailNew.getId());
            mv.put("goods_list_id", goodsDetailNew.getGoods_List_id());
            mv.put("goods_name", goodsDetailNew.getGood_name());
            mv.put("produce_factory", goodsDetailNew.getProduce_factory());
            mv.put("specifications", goodsDetailNew.getSpecifications());
            mv.put("number", goodsDetailNew.getNumber());
            mv.put("numberUnit", goodsDetailNew.getNumberUnit());
            mv.put("quality_file_number", goodsDetailNew.getQuality_file_number());
            mv.put("quality_file_url", goodsDetailNew.getQuality_file_url());
            mv.put("quality_file_path", goodsDetailNew.getQuality_file_path());
            mv.put("isQualified", goodsDetailNew.getIsQualified());
            mv.put("isRetest", goodsDetailNew.getIsRetest());
            mv.put("isJz", goodsDetailNew.getIsJz());
            mv.put("jzMan", goodsDetailNew.getJzMan());
            mv.put("qyMan", goodsDetailNew.getQyMan());
            mv.put("remark", goodsDetailNew.getRemark());
            mv.put("PlanNum", goodsDetailNew.getPlannumber());
            mv.put("factory_num", goodsDetailNew.getFactoryNum());
            mv.put("good_id", goodsDetailNew.getGoods_id());
            mv.put("test_period", goodsDetailNew.getTest_period());

            if (count > 0) {
                mdb.update(GOODSDETAIL, mv, " _id = ? ", new String[]{goodsDetailNew.getId()});
            } else {
                mdb.insert(GOODSDETAIL, null, mv);
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
    }

    /**
     * 获取当前物资信息
     *
     * @param
     * @return
     */
    public GoodsList getGood(String id) {
        // Never returns null. When no row matches, the caller gets a new empty GoodsList, so test
        // a field such as the id to detect a miss.
        GoodsList goods = new GoodsList();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + GOODSLIST + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{id});
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                // The loop writes into the same bean, so if several rows matched, the fields would
                // end up holding the last row's values.
                do {
                    goods.setId(getString(mcursor, "_id"));
                    goods.setMaterial_name(getString(mcursor, "supplier"));
                    goods.setDate(getString(mcursor, "date"));
                    goods.setKey(getString(mcursor, "key"));
                    goods.setProject_id(getString(mcursor, "project_id"));
                    goods.setState(getInt(mcursor, "state"));
                    goods.setTime(getString(mcursor, "time"));
                    goods.setBatchName(getString(mcursor, "batch_name"));
                    // getGoodsDetail locks the same CSYNSIGN monitor. Java monitors are reentrant,
                    // so this nested call on the same thread does not block; it opens a second
                    // cursor while this one is still open.
                    goods.setGoodsDetails(getGoodsDetail(goods.getId()));
                    goods.setMaterial_name_id(getString(mcursor, "supplierId"));
                } while (mcursor.moveToNext());
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return goods;
    }

    /**
     * 获取入场登记单
     *
     * @param
     * @return
     */
    public GoodsList getGoodBuyKey(String key) {
        // Lookup by the key column instead of _id. Not found gives an empty GoodsList; when
        // several lists share a key, the last row read fills the bean.
        GoodsList goods = new GoodsList();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + GOODSLIST + " where key = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{key});
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                do {
                    goods.setId(getString(mcursor, "_id"));
                    goods.setMaterial_name(getString(mcursor, "supplier"));
                    goods.setDate(getString(mcursor, "date"));
                    goods.setKey(getString(mcursor, "key"));
                    goods.setProject_id(getString(mcursor, "project_id"));
                    goods.setState(getInt(mcursor, "state"));
                    goods.setTime(getString(mcursor, "time"));
                    goods.setBatchName(getString(mcursor, "batch_name"));
                    goods.setGoodsDetails(getGoodsDetail(goods.getId()));
                    goods.setMaterial_name_id(getString(mcursor, "supplierId"));
                } while (mcursor.moveToNext());
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return goods;
    }

    /**
     * get a goods list by project_id
     *
     * @param prijectId
     * @return
     */
    public List<GoodsList> getGoodsList(String prijectId) {
        List<GoodsList> goodsList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            // Lists of one project, newest date first. Each list is filled with its detail lines,
            // which costs one extra query per list.
            String sql = "select * from " + GOODSLIST + " where project_id = ?  order by date desc";//按时间排序
            Cursor mcursor = mdb.rawQuery(sql, new String[]{prijectId});
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                do {
                    GoodsList goods = new GoodsList();
                    goods.setId(getString(mcursor, "_id"));
                    goods.setMaterial_name(getString(mcursor, "supplier"));
                    goods.setDate(getString(mcursor, "date"));
                    goods.setKey(getString(mcursor, "key"));
                    goods.setProject_id(getString(mcursor, "project_id"));
                    goods.setState(getInt(mcursor, "state"));
                    goods.setTime(getString(mcursor, "time"));
                    goods.setBatchName(getString(mcursor, "batch_name"));
                    goods.setGoodsDetails(getGoodsDetail(goods.getId()));
                    goods.setMaterial_name_id(getString(mcursor, "supplierId"));
                    goodsList.add(goods);
                } while (mcursor.moveToNext());
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return goodsList;
    }

    /**
     * get goodsDetail by goods_list_id
     *
     * @param pid
     * @return
     */
    public List<GoodsDetail> getGoodsDetail(String pid) {
        // Detail lines belonging to one goods list, in the order SQLite returns them; empty when
        // the list has none.
        List<GoodsDetail> goodsDetailNews = new ArrayList<GoodsDetail>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + GOODSDETAIL + " where goods_list_id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{pid});
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                do {
                    GoodsDetail detailNew = new GoodsDetail();
                    detailNew.setId(getString(mcursor, "_id"));
                    detailNew.setGoods_List_id(getString(mcursor, "goods_list_id"));
                    detailNew.setGood_name(getString(mcursor, "goods_name"));
                    detailNew.setProduce_factory(getString(mcursor, "produce_factory"));
                    detailNew.setSpecifications(getString(mcursor, "specifications"));
                    detailNew.setNumber(getString(mcursor, "number"));
                    detailNew.setNumberUnit(getString(mcursor, "numberUnit"));
                    detailNew.setQuality_file_number(getString(mcursor, "quality_file_number"));
                    detailNew.setQuality_file_url(getString(mcursor, "quality_file_url"));
                    detailNew.setQuality_file_path(getString(mcursor, "quality_file_path"));
                    detailNew.setIsQualified(getInt(mcursor, "isQualified"));
                    detailNew.setIsRetest(getInt(mcursor, "isRetest"));
                    detailNew.setIsJz(getInt(mcursor, "isJz"));
                    detailNew.setJzMan(getString(mcursor, "jzMan"));
                    detailNew.setQyMan(getString(mcursor, "qyMan"));
                    detailNew.setPlannumber(getString(mcursor, "PlanNum"));
                    detailNew.setRemark(getString(mcursor, "remark"));
                    detailNew.setFactoryNum(getString(mcursor, "factory_num"));
                    detailNew.setGoods_id(getString(mcursor, "good_id"));
                    detailNew.setTest_period(getString(mcursor, "test_period"));
                    goodsDetailNews.add(detailNew);
                } while (mcursor.moveToNext());
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return goodsDetailNews;
    }

    /**
     * get a goodsDetail by id
     *
     * @param id
     * @return GoodsDetail
     */
    public GoodsDetail getAGoodsDetail(String id) {
        // Returns a new empty GoodsDetail rather than null when the id is unknown.
        synchronized (CSYNSIGN) {
            GoodsDetail detail = new GoodsDetail();
            openDB();
            String sql = "select * from " + GOODSDETAIL + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{id});
            if (mcursor != null && mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                detail.setId(getString(mcursor, "_id"));
                detail.setGoods_List_id(getString(mcursor, "goods_list_id"));
                detail.setGood_name(getString(mcursor, "goods_name"));
                detail.setProduce_factory(getString(mcursor, "produce_factory"));
                detail.setSpecifications(getString(mcursor, "specifications"));
                detail.setNumber(getString(mcursor, "number"));
                detail.setNumberUnit(getString(mcursor, "numberUnit"));
                detail.setQuality_file_number(getString(mcursor, "quality_file_number"));
                detail.setQuality_file_url(getString(mcursor, "quality_file_url"));
                detail.setQuality_file_path(getString(mcursor, "quality_file_path"));
                detail.setIsQualified(getInt(mcursor, "isQualified"));
                detail.setIsRetest(getInt(mcursor, "isRetest"));
                detail.setIsJz(getInt(mcursor, "isJz"));
                detail.setJzMan(getString(mcursor, "jzMan"));
                detail.setQyMan(getString(mcursor, "qyMan"));
                detail.setPlannumber(getString(mcursor, "PlanNum"));
                detail.setRemark(getString(mcursor, "remark"));
                detail.setFactoryNum(getString(mcursor, "factory_num"));
                detail.setGoods_id(getString(mcursor, "good_id"));
                detail.setTest_period(getString(mcursor, "test_period"));
            }
            if (mcursor != null) {
                mcursor.close();
            }
            return detail;
        }
    }

    /**
     * add or update a picture
     *
     * @param
     */
    public void insertOrUpdateGoodsPicture(GoodsPicture goodsPicture) {
        // Upsert of one picture row keyed by _id. goods_detail_id ties it to a detail line and
        // picture_type separates the kinds of pictures.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + GOODSPICTURE + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{goodsPicture.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", goodsPicture.getId());
            mv.put("path", goodsPicture.getPath());
            mv.put("picture_type", goodsPicture.getPicture_type());
            mv.put("goods_detail_id", goodsPicture.getGoods_detail_id());

            if (count > 0) {
                mdb.update(GOODSPICTURE, mv, " _id = ? ", new String[]{goodsPicture.getId()});
            } else {
                mdb.insert(GOODSPICTURE, null, mv);
            }
            if (null != mcursor) {
                mcursor.close();
            }
        }
    }

    /**
     * Returns only the file paths of one detail line's pictures of a single type.
     */
    public ArrayList<String> getPicturePath(String record_id, int pictureType) {
        ArrayList<String> PicturePaths = new ArrayList<String>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select path from " + GOODSPICTURE + " where goods_detail_id = ? and picture_type = ? ";
            // rawQuery takes only String arguments, so the type number is passed as text.
            Cursor mcursor = mdb.rawQuery(sql, new String[]{record_id, pictureType + ""});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        String path = getString(mcursor, "path");
                        PicturePaths.add(path);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null)
                mcursor.close();
        }
        return PicturePaths;
    }

    /**
     * Same filter as getPicturePath, but returns full picture beans with id, detail id, path and
     * type.
     */
    public ArrayList<GoodsPicture> getPictures(String record_id, int pictureType) {
        ArrayList<GoodsPicture> PicturePaths = new ArrayList<GoodsPicture>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select * from " + GOODSPICTURE + " where goods_detail_id = ? and picture_type = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{record_id, pictureType + ""});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        GoodsPicture picture = new GoodsPicture();
                        picture.setId(getString(mcursor, "_id"));
                        picture.setGoods_detail_id(getString(mcursor, "goods_detail_id"));
                        picture.setPath(getString(mcursor, "path"));
                        picture.setPicture_type(getInt(mcursor, "picture_type"));
                        PicturePaths.add(picture);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null)
                mcursor.close();
        }
        return PicturePaths;
    }

    /**
     * One query per detail line, all picture types, appended in the order of the given list. An
     * empty list returns an empty result without querying.
     */
    public ArrayList<GoodsPicture> getUploadedPictures(List<GoodsDetail> goodsDetails) {
        ArrayList<GoodsPicture> pictures = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < goodsDetails.size(); i++) {
                String sql = " select * from " + GOODSPICTURE + " where goods_detail_id = ? ";
                Cursor mcursor = mdb.rawQuery(sql, new String[]{goodsDetails.get(i).getId()});
                if (mcursor != null && mcursor.getCount() > 0) {
                    if (mcursor.moveToFirst()) {
                        do {
                            GoodsPicture picture = new GoodsPicture();
                            picture.setId(getString(mcursor, "_id"));
                            picture.setGoods_detail_id(getString(mcursor, "goods_detail_id"));
                            picture.setPath(getString(mcursor, "path"));
                            picture.setPicture_type(getInt(mcursor, "picture_type"));
                            pictures.add(picture);
                        } while (mcursor.moveToNext());
                    }
                }
                if (mcursor != null)
                    mcursor.close();
            }
        }
        return pictures;
    }

    public boolean deletePic(String picturePath) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
            // Removes every picture row with this path, whatever its detail line. The result is
            // true when at least one row went.
            int ret = mdb.delete(GOODSPICTURE, " path = ? ", new String[]{picturePath});
            if (ret > 0) {
                flag = true;
            }
            return flag;
        }
    }

    /**
     * Deletes the detail row and then its pictures in the same lock.
     */
    public boolean deleteGoodsDetail(String goodsDetailId) {
        synchronized (CSYNSIGN) {
            boolean success = false;
            openDB();
            int ret = mdb.delete(GOODSDETAIL, "_id = ?", new String[]{goodsDetailId});
            mdb.delete(GOODSPICTURE, "goods_detail_id = ?", new String[]{goodsDetailId});//& 取出相册
            // The result reflects only the detail delete. Example: no detail row but two picture
            // rows gives false, yet both pictures are still removed.
            if (ret > 0) {
                success = true;
            }
            return success;
        }
    }

    /**
     * Removes only the goods list row. Its detail lines and pictures are left to
     * deleteGoodsDetail.
     */
    public boolean deleteGoodsList(String id) {
        synchronized (CSYNSIGN) {
            boolean success = false;
            openDB();
            int ret = mdb.delete(GOODSLIST, "_id = ?", new String[]{id});
            if (ret > 0) {
                success = true;
            }
            return success;
        }
    }

    /**
     * The caller builds the values, so every key in cv must be a column name of the detail table,
     * such as isQualified or remark.
     */
    public void updateGoodsItem(ContentValues cv, String id) {
        synchronized (CSYNSIGN) {
            openDB();
            mdb.update(GOODSDETAIL, cv, "_id = ?", new String[]{id});
        }
    }

    /**
     * 修改指定料单的状态
     *
     * @param id
     * @param i
     */
    public void changeGoodsState(String id, int i) {
        // Sets the state column of one goods list row; this method takes no lock.
        ContentValues cv = new ContentValues();
        cv.put("state", i);
        openDB();
        mdb.update(GOODSLIST, cv, "_id = ?", new String[]{id});

    }

    /**
     * Upsert of a message header keyed by _id; isReade keeps whatever read flag the bean carries.
     */
    public void insertOrUpdateMessage(Message msg) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + GOODSMESSAGE + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{msg.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", msg.getId());
            mv.put("userId", msg.getUserId());
            mv.put("date", msg.getDate());
            mv.put("name", msg.getName());
            mv.put("supplier", msg.getSupplier());
            mv.put("isReade", msg.getIsReade());
            if (count > 0) {
                mdb.update(GOODSMESSAGE, mv, " _id = ? ", new String[]{msg.getId()});
            } else {
                mdb.insert(GOODSMESSAGE, null, mv);
            }
            if (null != mcursor) {
                mcursor.close();
            }
        }
    }

    /**
     * Keyed by SuppliesId, not by pid. Example: saving SuppliesId S under message M1 and then
     * under M2 updates the same row, so S then appears only in M2's details.
     */
    public void insertOrUpdateMessageDetail(String pid, Message.MessageDetail detail) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select SuppliesId from " + GOODSMESSAGEDETAIL + " where SuppliesId = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{detail.getSuppliesId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("SuppliesId", detail.getSuppliesId());
            mv.put("pid", pid);
            mv.put("SuppliesName", detail.getSuppliesName());
            mv.put("SuppliesType", detail.getSuppliesType());
            mv.put("Num", detail.getNum());
            mv.put("NumUnit", detail.getNumUnit());
            mv.put("ProduceFactory", detail.getProduceFactory());
            mv.put("FactoryNum", detail.getFactoryNum());
            mv.put("PassCode", detail.getPassCode());
            if (count > 0) {
                mdb.update(GOODSMESSAGEDETAIL, mv, " SuppliesId = ? ", new String[]{detail.getSuppliesId()});
            } else {
                mdb.insert(GOODSMESSAGEDETAIL, null, mv);
            }
            if (null != mcursor) {
                mcursor.close();
            }
        }
    }

    public List<Message> getTodayMessages(String next_day, String userId, int page, int per_page_num) {
        List<Message> goodsList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor mcursor;
            // An empty next_day lists all of the user's messages; otherwise only messages whose
            // date equals it exactly.
            if (TextUtils.isEmpty(next_day)) {
                // page is 1-based: the offset is (page - 1) * per_page_num. Example: page 3 with
                // 20 per page gives limit 20 offset 40, i.e. rows 41 to 60.
                sql = " select * from " + GOODSMESSAGE + " where userId = ? order by date desc limit " + per_page_num + " offset " + (page - 1) * per_page_num;
                mcursor = mdb.rawQuery(sql, new String[]{userId});
            } else {
                sql = " select * from " + GOODSMESSAGE + " where userId = ? and date = ? order by date desc limit " + per_page_num + " offset " + (page - 1) * per_page_num;
                mcursor = mdb.rawQuery(sql, new String[]{userId, next_day});
            }
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        Message msg = new Message();
                        msg.setId(getString(mcursor, "_id"));
                        msg.setDate(getString(mcursor, "date"));
                        msg.setIsReade(getString(mcursor, "isReade"));
                        msg.setName(getString(mcursor, "name"));
                        msg.setSupplier(getString(mcursor, "supplier"));
                        msg.setUserId(getString(mcursor, "userId"));
                        // Each message gets its detail lines through getMessageDetails, which
                        // re-enters the same lock on this thread.
                        msg.setDetailList(getMessageDetails(msg.getId()));
                        goodsList.add(msg);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null)
                mcursor.close();
        }
        return goodsList;
    }

    /**
     * Detail lines whose pid equals the message id; empty when there are none.
     */
    private List<Message.MessageDetail> getMessageDetails(String pid) {
        List<Message.MessageDetail> detailList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select * from " + GOODSMESSAGEDETAIL + " where pid = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{pid});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        Message.MessageDetail detail = new Message.MessageDetail();
                        detail.setFactoryNum(getString(mcursor, "FactoryNum"));
                        detail.setNum(getString(mcursor, "Num"));
                        detail.setNumUnit(getString(mcursor, "NumUnit"));
                        detail.setPassCode(getString(mcursor, "PassCode"));
                        detail.setPid(getString(mcursor, "pid"));
                        detail.setProduceFactory(getString(mcursor, "ProduceFactory"));
                        detail.setSuppliesId(getString(mcursor, "SuppliesId"));
                        detail.setSuppliesName(getString(mcursor, "SuppliesName"));
                        detail.setSuppliesType(getString(mcursor, "SuppliesType"));
                        detailList.add(detail);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null)
                mcursor.close();
        }
        return detailList;
    }

    public int getMessageNum(String userId, String next_day) {
        int num = 0;
        synchronized (CSYNSIGN) {
            openDB();
            // count(*) always yields one row, so num is the number of unread messages, those with
            // isReade '0', for that user and date, and 0 when none match.
            String sql = " select count(*) from " + GOODSMESSAGE + " where userId = ? and date = ? and isReade = '0' ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{userId, next_day});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    num = mcursor.getInt(0);
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return num;
    }

    /**
     * Sets isReade to 1 for each given message id, without a lock. A null or empty list changes
     * nothing.
     */
    public void changeMessageRead(List<Message> messages) {
        ContentValues mv = new ContentValues();
        mv.put("isReade", 1);
        openDB();
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                mdb.update(GOODSMESSAGE, mv, "_id = ? ", new String[]{messages.get(i).getId()});
            }
        }
    }

    public boolean messageIsExist(String id) {
        synchronized (CSYNSIGN) {
            boolean exist = false;
            // A null or empty id returns false without opening the database.
            if (!TextUtils.isEmpty(id)) {
                openDB();
                String sql = "select * from " + GOODSMESSAGE + " where _id = ?";
                Cursor mcursor = mdb.rawQuery(sql, new String[]{id});
                if (mcursor != null && mcursor.getCount() > 0) {
                    exist = true;
                } else {
                    exist = false;
                }
                if (mcursor != null)
                    mcursor.close();
            }
            return exist;
        }
    }

    /**
     * Upsert keyed by _id, storing the name and the project it belongs to.
     */
    public void insertOrUpdateJzMan(JzMan jzMan) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + JZMAN + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{jzMan.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", jzMan.getId());
            mv.put("name", jzMan.getName());
            mv.put("project_id", jzMan.getProjectId());
            if (count > 0) {
                mdb.update(JZMAN, mv, " _id = ? ", new String[]{jzMan.getId()});
            } else {
                mdb.insert(JZMAN, null, mv);
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
    }

    /**
     * Keyed by the supplier's material user id. Example: saving one supplier for project P1 and
     * then P2 rewrites the same row, so getMetProByProjectId(P1) no longer returns it.
     */
    public void insertOrUpdategetProvider(MeterialProvider meterialProvider) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + MTEPROVIDER + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{meterialProvider.getMaterialUserId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", meterialProvider.getMaterialUserId());
            mv.put("name", meterialProvider.getUserName());
            mv.put("project_id", meterialProvider.getProjectID());
            if (count > 0) {
                mdb.update(MTEPROVIDER, mv, " _id = ? ", new String[]{meterialProvider.getMaterialUserId()});
            } else {
                mdb.insert(MTEPROVIDER, null, mv);
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
    }

    /** Keeps the supplier detail page URL that API/WZ/GetMaterialUser gives for a project. */
    public void saveDetailUrlById(String projectId, String detailUrl) {
        // Stored in shared preferences rather than in SQLite, under a per-project key, so
        // deleteProvider does not clear it.
        PreferenceUtil.putString("wzys_detail_url_" + projectId, detailUrl);
    }

    // 清空当前单位工程中的所有供应商
    public void deleteProvider(String projectId) {
        // Deletes every supplier row tagged with this project, without a lock. Refreshed lists are
        // then written back through insertOrUpdategetProvider.
        openDB();
        mdb.delete(MTEPROVIDER, " project_id = ? ", new String[]{projectId});
    }

    /**
     * Upsert keyed by _id, storing the name and the project it belongs to.
     */
    public void insertOrUpdateQyMan(QyMan qyMan) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + QYMAN + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{qyMan.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", qyMan.getId());
            mv.put("name", qyMan.getName());
            mv.put("project_id", qyMan.getProjectId());
            if (count > 0) {
                mdb.update(QYMAN, mv, " _id = ? ", new String[]{qyMan.getId()});
            } else {
                mdb.insert(QYMAN, null, mv);
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
    }

    /**
     * Returns all rows tagged with the project, in table order, or an empty list.
     */
    public ArrayList<JzMan> getJzMansByProjectId(String projectId) {
        ArrayList<JzMan> JzMans = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select * from " + JZMAN + " where project_id = ?";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{projectId});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        JzMan jzMan = new JzMan();
                        jzMan.setId(getString(mcursor, "_id"));
                        jzMan.setName(getString(mcursor, "name"));
                        jzMan.setProjectId(getString(mcursor, "project_id"));
                        JzMans.add(jzMan);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return JzMans;
    }


    /**
     * Returns all rows tagged with the project, in table order, or an empty list.
     */
    public ArrayList<QyMan> getQyMansByProjectId(String projectId) {
        ArrayList<QyMan> QyMans = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select * from " + QYMAN + " where project_id = ?";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{projectId});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        QyMan qyMan = new QyMan();
                        qyMan.setId(getString(mcursor, "_id"));
                        qyMan.setName(getString(mcursor, "name"));
                        qyMan.setProjectId(getString(mcursor, "project_id"));
                        QyMans.add(qyMan);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return QyMans;
    }

    /**
     * Maps _id back to materialUserId, mirroring insertOrUpdategetProvider.
     */
    public ArrayList<MeterialProvider> getMetProByProjectId(String projectId) {
        ArrayList<MeterialProvider> meterialProvider = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select * from " + MTEPROVIDER + " where project_id = ?";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{projectId});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        MeterialProvider meterialProviders = new MeterialProvider();
                        meterialProviders.setMaterialUserId(getString(mcursor, "_id"));
                        meterialProviders.setUserName(getString(mcursor, "name"));
                        meterialProviders.setProjectID(getString(mcursor, "project_id"));
                        meterialProvider.add(meterialProviders);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return meterialProvider;
    }

    /**
     * Upsert keyed by _id, storing the name and the project it belongs to.
     */
    public void insertOrUpdateSendStaff(SendStaff sendStaff) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select _id from " + SENDSTAFF + " where _id = ? ";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{sendStaff.getId()});
            int count = mcursor.getCount();
            ContentValues mv = new ContentValues();
            mv.put("_id", sendStaff.getId());
            mv.put("name", sendStaff.getName());
            mv.put("project_id", sendStaff.getProjectId());
            if (count > 0) {
                mdb.update(SENDSTAFF, mv, " _id = ? ", new String[]{sendStaff.getId()});
            } else {
                mdb.insert(SENDSTAFF, null, mv);
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
    }

    /**
     * Returns all rows tagged with the project, in table order, or an empty list.
     */
    public ArrayList<SendStaff> getSendStaffsByProjectId(String projectId) {
        ArrayList<SendStaff> sendStaffs = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select * from " + SENDSTAFF + " where project_id = ?";
            Cursor mcursor = mdb.rawQuery(sql, new String[]{projectId});
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        SendStaff sendStaff = new SendStaff();
                        sendStaff.setId(getString(mcursor, "_id"));
                        sendStaff.setName(getString(mcursor, "name"));
                        sendStaff.setProjectId(getString(mcursor, "project_id"));
                        sendStaffs.add(sendStaff);
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return sendStaffs;
    }

    /**
     * 获取所有的供应商
     * @return
     */
    public List<String> getsuppliers() {
        // Reads the supplier column of every goods list row across all projects. Null or empty
        // values are skipped; repeated names are kept once per row.
        List<String> suppliers = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select supplier from " + GOODSLIST;
            Cursor mcursor = mdb.rawQuery(sql, null);
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        String supplier = mcursor.getString(0);
                        if (!TextUtils.isEmpty(supplier)) {
                            suppliers.add(supplier);
                        }
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return suppliers;
    }

    /**
     * Reads qyMan from every detail row across all lists. Empty values are skipped and repeats are
     * kept.
     */
    public List<String> getQyMenList() {
        List<String> list = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select qyMan from " + GOODSDETAIL;
            Cursor mcursor = mdb.rawQuery(sql, null);
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        String qyName = mcursor.getString(0);
                        if (!TextUtils.isEmpty(qyName)) {
                            list.add(qyName);
                        }
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return list;
    }

    /**
     * Same as getQyMenList but reads the jzMan column.
     */
    public List<String> getJzMenList() {
        List<String> list = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select jzMan from " + GOODSDETAIL;
            Cursor mcursor = mdb.rawQuery(sql, null);
            if (mcursor != null && mcursor.getCount() > 0) {
                if (mcursor.moveToFirst()) {
                    do {
                        String qyName = mcursor.getString(0);
                        if (!TextUtils.isEmpty(qyName)) {
                            list.add(qyName);
                        }
                    } while (mcursor.moveToNext());
                }
            }
            if (mcursor != null) {
                mcursor.close();
            }
        }
        return list;
    }
}
