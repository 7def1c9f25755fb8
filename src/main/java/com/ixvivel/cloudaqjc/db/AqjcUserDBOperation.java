package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.net.bean.GetProject;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import java.util.ArrayList;
import java.util.List;

// Local database access for the safety inspection (aqjc) data: project records, owner persons,
// and check-related tables.
public class AqjcUserDBOperation {

    private static final String ASSEMENT_DETAILS = "aqjc_assement_item_record_details";
    private static final String PUSHMAN_DEPARTMENT = "pushMan_Department";
    private static final String PUSHMAN_MAN = "pushMan_man";
    private static final String USER = "user";
    private static AqjcUserDBOperation instance = null;
    private static String CSYNSIGN = "syn";
    private static String PROJECT = "project";
    private static String NORMALCHECK = "aqjc_normal_check";
    private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";
    private static String SPECIAL_CHECK = "aqjc_special_check";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
    private static String CHECK_RESULT = "aqjc_check_result";
    private static String CHECK_PICTURE = "aqjc_check_picture";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private static String NORMAL_CHECK = "aqjc_normal_check";
    private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
    private static String OWNER_MAN = "aqjc_dic_owner_man";
    private static String SCORE_CHECK = "aqjc_score_check";
    private static String SCORE_ITEM = "aqjc_score_item";
    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
    private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
    private static String COMPANY = "company";
    private static String DWGING = "aqjc_drawing";
    private static String SAFERECODE = "aqjc_safe_recode";
    private static String AQYS_ITEM = "aqys_item";
    private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
    private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
    private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
    private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
    private static String AQJY_OTHER_REQUIREMENTS = "aqys_other_requirements";
    /**
     * This single connection is shared by every method and replaced by openDB whenever it is
     * missing or closed.
     */
    private SQLiteDatabase mdb;

    private AqjcUserDBOperation() {
    }

    public static AqjcUserDBOperation getInstance() {
        if (instance == null) {
            instance = new AqjcUserDBOperation();
        }
        return instance;
    }

    /**
     * Callers run this before touching mdb, so a connection that is null or closed is reopened
     * through UserDBHelper rather than used.
     */
    private void openDB() {
        if (mdb == null || !mdb.isOpen()) {
            mdb = UserDBHelper.getInstance().open();
        }
    }

//-----------------------------------------------工程（项目）-------------------------------------------------------

    /**
     * 插入项目信息
     * <p/>
     * return 新建项目   0:成功    1:已存在无法插入
     */
    public int insertProject(Project project, int insertType) {
        int flag = 0;
        // This id check runs before the CSYNSIGN lock is taken. The name check below runs inside
        // it. Because is_delete is ignored here, reusing the id of a soft-deleted project returns
        // 1.
        if (projectExist(project.getId(), project.getUserId())) {
            Log.e("insertProject", "project exist insert failed");
            flag = 1;
        } else {
            // CSYNSIGN holds an interned string literal, so every block synchronizing on it, and
            // any other code locking on the same literal, shares one monitor.
            synchronized (CSYNSIGN) {
                openDB();
                Cursor cursor = null;
                String sql;
                //工程（项目）
                if (insertType == 0) {
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        sql = "select _id from " + PROJECT
                                + " where project_name = ? " + " and (parent_id = '' or parent_id is null) " +
                                " and is_delete = 0";
                        cursor = mdb.rawQuery(sql, new String[]{project.getProjectName()});
                    } else {
                        sql = "select _id from " + PROJECT
                                + " where project_name = ? " + " and (user_id = ? or user_id is null) " +
                                " and (parent_id = '' or parent_id is null) and is_delete = 0";
                        cursor = mdb.rawQuery(sql, new String[]{project.getProjectName(), Constants.USER_ID});
                    }
                }
                //项目下的单体
                else if (insertType == 1) {
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        sql = "select _id from " + PROJECT
                                + " where project_name = ? " + " and parent_id = ? and is_delete = 0";
                        cursor = mdb.rawQuery(sql, new String[]{project.getProjectName(), project.getParentId()});
                    } else {
                        sql = "select _id from " + PROJECT
                                + " where project_name = ? " + " and (user_id = ? or user_id is null) " +
                                " and parent_id = ? and is_delete = 0";
                        cursor = mdb.rawQuery(sql, new String[]{project.getProjectName(), Constants.USER_ID, project.getParentId()});
                    }
                }
                // A match on name alone returns 1 without inserting, even when the existing row
                // has a different _id.
                int num = cursor.getCount();
                if (num > 0) {
                    flag = 1;
                } else {
                    // area_name is not stored here, unlike in insertProjectNetGet.
                    ContentValues cv = new ContentValues();
                    cv.put("_id", project.getId());
                    cv.put("area_id", project.getAreaId());
                    cv.put("parent_id", project.getParentId());
                    cv.put("company_id", project.getCompanyId());
                    cv.put("user_id", project.getUserId());
                    cv.put("project_name", project.getProjectName());
                    cv.put("project_type", project.getProjectType());
                    cv.put("structure_type", project.getStructureType());
                    cv.put("uploaded", project.getUploaded());
                    cv.put("my_order", project.getMyOrder());
                    cv.put("my_version", project.getMyVersion());
                    cv.put("project_state", project.getProjectState());
                    cv.put("current_checked", project.getCurrentChecked());
                    mdb.insert(PROJECT, null, cv);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }


    /**
     * 根据网络数据解析插入离线工程单体信息
     */

    public void insertProjectNetGet(GetProject getProject) {
        // This upserts server data keyed by (_id, current USER_ID). Every row gets the current
        // user and uploaded = 1. Projects are written before units, and units point at them
        // through parent_id.
        synchronized (CSYNSIGN) {
            openDB();
            List<GetProject.ProjectInfo> pro = getProject.ProjectInfo;
            List<GetProject.UnitProjectList> unit = getProject.UnitProjectList;
            Cursor cursor = null;
            if (pro != null && pro.size() > 0) {
                for (int i = 0; i < pro.size(); i++) {
                    boolean IS_HAVE = false;
                    GetProject.ProjectInfo info = pro.get(i);

                    // A row with this _id but another or null user_id is not found here, so the
                    // row is treated as absent and an insert is attempted.
                    String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
                    cursor = mdb.rawQuery(sql, new String[]{info.ID, Constants.USER_ID});
                    if (cursor != null && cursor.getCount() > 0) {
                        IS_HAVE = true;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("_id", info.ID);
                    cv.put("area_id", info.ProvinceID);
                    cv.put("area_name", info.areaName);
                    // Top-level rows get parent_id "" so the "parent_id = ''" filters in the list
                    // and clash queries treat them as projects, not units.
                    cv.put("parent_id", "");
                    cv.put("company_id", info.company_id);
                    cv.put("user_id", Constants.USER_ID);
                    cv.put("project_name", info.ProjectName);
                    cv.put("project_type", info.project_type);
                    cv.put("structure_type", info.StructureType);
                    cv.put("uploaded", 1);
                    cv.put("my_order", info.my_order);
                    cv.put("my_version", info.MyVersion);
                    cv.put("project_state", info.ProjectState);
                    cv.put("current_checked", info.currentChecked);
                    // An update overwrites every column put above with server values. is_delete is
                    // not part of it, so a row marked deleted locally stays hidden.
                    if (IS_HAVE) {
                        mdb.update(PROJECT, cv, " _id = ? and user_id = ? ", new String[]{info.ID, Constants.USER_ID});
                    } else {
                        mdb.insert(PROJECT, null, cv);
                    }
                }
            }
            if (unit != null && unit.size() > 0) {
                for (int i = 0; i < unit.size(); i++) {
                    boolean IS_HAVE = false;
                    GetProject.UnitProjectList info = unit.get(i);

                    String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
                    cursor = mdb.rawQuery(sql, new String[]{info.ID, Constants.USER_ID});
                    if (cursor != null && cursor.getCount() > 0) {
                        IS_HAVE = true;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("_id", info.ID);
                    // ProjectID from the server becomes the unit's parent. company_id,
                    // structure_type and project_state are stored as "", and area_id is not
                    // written for units.
                    cv.put("parent_id", info.ProjectID);
                    cv.put("company_id", "");
                    cv.put("user_id", Constants.USER_ID);
                    cv.put("project_name", info.UnitProjectName);
                    cv.put("project_type", info.project_type);
                    cv.put("structure_type", "");
                    cv.put("uploaded", 1);
                    cv.put("my_order", info.my_order);
                    cv.put("my_version", info.MyVersion);
                    cv.put("project_state", "");
                    cv.put("current_checked", info.currentChecked);
                    if (IS_HAVE) {
                        mdb.update(PROJECT, cv, " _id = ? and user_id = ? ", new String[]{info.ID, Constants.USER_ID});
                    } else {
                        mdb.insert(PROJECT, null, cv);
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否有同名项目名称（工程记录）
     */
    public boolean hasSameProject(String projectName) {
        // This uses the same name rule as insertProject with type 0. It returns true when any
        // undeleted top-level row with this name belongs to the current user or to no user.
        boolean flag = true;
        openDB();
        Cursor cursor = null;
        String sql;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            sql = "select _id from " + PROJECT
                    + " where project_name = ? " + " and (parent_id = '' or parent_id is null) " +
                    " and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{projectName});
        } else {
            sql = "select _id from " + PROJECT
                    + " where project_name = ? " + " and (user_id = ? or user_id is null) " +
                    " and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{projectName, Constants.USER_ID});
        }
        if (cursor.moveToFirst()) {
            cursor.close();
        } else
            flag = false;

        return flag;
    }

    /**
     * 判断工程是否存在
     */
    public boolean projectExist(String projectid, String user_id) {
        // An empty user_id, whether null or "", matches only rows whose user_id IS NULL, not rows
        // holding ''. is_delete is not checked, so a soft-deleted row still counts as existing.
        boolean flag = true;
        openDB();
        Cursor cursor = null;
        if (TextUtils.isEmpty(user_id)) {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
            cursor = mdb.rawQuery(sql, new String[]{projectid});
        } else {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectid, user_id});
        }
        if (cursor.moveToFirst()) {
            cursor.close();
        } else
            flag = false;

        return flag;
    }

    /**
     * 更新工程
     */
    public boolean updateProject(Project project) {
        synchronized (CSYNSIGN) {
            boolean flag = false;
            openDB();
            ContentValues cv = new ContentValues();
            // The update is keyed by _id only, so user_id is overwritten with the project's value,
            // and a row with this id is changed whatever user it belongs to. It returns true when
            // at least one row changed.
            cv.put("_id", project.getId());
            cv.put("parent_id", project.getParentId());
            cv.put("company_id", project.getCompanyId());
            cv.put("user_id", project.getUserId());
            cv.put("project_name", project.getProjectName());
            cv.put("project_type", project.getProjectType());
            cv.put("structure_type", project.getStructureType());
            cv.put("uploaded", project.getUploaded());
            cv.put("area_id", project.getAreaId());
            cv.put("my_order", project.getMyOrder());
            cv.put("my_version", project.getMyVersion());
            cv.put("project_state", project.getProjectState());
            cv.put("current_checked", project.getCurrentChecked());
            int count = mdb.update(PROJECT, cv, "_id = ?",
                    new String[]{project.getId()});
            if (count > 0) {
                flag = true;
            }
            return flag;
        }
    }


    /**
     * 将工程及其单体的user_id更新为当前登录用户
     */
    public void updateProjectUserId(String project_id) {
        openDB();
        // This reassigns the project and its direct units (parent_id equal to the id) to the
        // current USER_ID. Rows nested one level deeper are not matched.
        String sql = "update " + PROJECT + " set user_id = ? where (_id = ? or parent_id = ?) ";
        mdb.execSQL(sql, new String[]{Constants.USER_ID, project_id, project_id});
    }


    /**
     * 更新单体名称
     */
    public boolean updateMonomer(Project project) {
        synchronized (CSYNSIGN) {
            boolean flag = false;
            openDB();
            ContentValues cv = new ContentValues();
            // Only the name changes. No name-clash check against sibling units is made here,
            // unlike insertProject.
            cv.put("project_name", project.getProjectName());
            int count = mdb.update(PROJECT, cv, "_id = ?",
                    new String[]{project.getId()});
            if (count > 0) {
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 添加已检标识(工程)
     */
    public boolean updateProjectChecked(String proId, int check) {
        synchronized (CSYNSIGN) {
            boolean flag = false;
            ContentValues cv = new ContentValues();
            // The check value is stored as given, with no range check. The method returns true
            // when a row with proId exists.
            cv.put("current_checked", check);
            int count = mdb.update(PROJECT, cv, "_id = ?",
                    new String[]{proId});
            if (count > 0) {
                flag = true;
            }
            return flag;
        }
    }


    /**
     * 删除工程（项目）及其相关数据
     */
    public void deleteProjectAndInfo(String proId) {
        // This is a hard delete. The project row and its direct units go by _id or parent_id. The
        // check tables are matched only on project_id equal to proId. The deletes run as separate
        // statements with no transaction, so an exception part-way leaves the earlier deletes
        // applied.
        synchronized (CSYNSIGN) {
            openDB();
            mdb.delete(PROJECT, "_id = ? or parent_id = ?",
                    new String[]{proId, proId});
            mdb.delete(NORMAL_CHECK, "project_id = ?", new String[]{proId});
            mdb.delete(SCORE_CHECK, "project_id = ?", new String[]{proId});
            mdb.delete(SPECIAL_CHECK, "project_id = ?", new String[]{proId});
            mdb.delete(SPECIAL_CHECK_DETAIL, "project_id = ?", new String[]{proId});
            mdb.delete(DWGING, "project_id = ?", new String[]{proId});
            mdb.delete(SAFERECODE, "project_id = ?", new String[]{proId});
        }
    }


    /**
     * 删除工程（项目），标记为已删除
     */
    public boolean deleteProject(String projectId) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
            ContentValues v = new ContentValues();
            // This is a soft delete. It sets is_delete = 1 on the project and its direct units.
            // The rows stay, so projectExist still finds them, while the list, search and
            // name-clash queries skip them.
            v.put("is_delete", 1);
            int count = mdb.update(PROJECT, v, "_id = ? or parent_id = ?", new String[]{projectId, projectId});
            if (count > 0) {
                flag = true;
            }
            return flag;
        }
    }

    /**
     * 插入项目责任人
     */
    public boolean insertOwnerMan(OwnerMan ownerMan) {
        boolean flag = false;
        // Existence is checked by _id alone, across all users and projects. The method returns
        // false both when the person already exists and when the insert fails with -1.
        if (isOwnManExist(ownerMan.getId())) {
            Log.e("insertOwnerMan", "\u8d23\u4efb\u4eba\u5df2\u5b58\u5728");
        } else {
            synchronized (CSYNSIGN) {
                openDB();
                ContentValues cv = new ContentValues();
                cv.put("_id", ownerMan.getId());
                cv.put("owner_man", ownerMan.getOwnerMan());
                cv.put("my_order", ownerMan.getMyOrder());
                cv.put("my_version", ownerMan.getMyVersion());
                cv.put("project_id", ownerMan.getProjectId());
                // The stored user_id is always the logged-in USER_ID, never a value carried by
                // ownerMan.
                cv.put("user_id", Constants.USER_ID);
                if (mdb.insert(OWNER_MAN, null, cv) != -1) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 判断是否存在某负责人
     */
    public boolean isOwnManExist(String owentmanid) {
        boolean flag = true;
        openDB();
        Cursor cursor = null;
        String sql = "select _id from " + OWNER_MAN
                + " where _id = ?";
        cursor = mdb.rawQuery(sql, new String[]{owentmanid});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 删除检查图片
     */
    public boolean deleteCheckPicture(String pictureid) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
            // Returns false when no row has this id, so a repeated delete reports false.
            int count = mdb.delete(CHECK_PICTURE, "_id = ?", new String[]{pictureid});
            if (count > 0)
                flag = true;
            return flag;
        }
    }

    /**
     * 根据userID从project表中查找出对应的工程
     */
    public List<Project> getProListIDByuserID(String userID) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor cursor = null;
            List<Project> pro = new ArrayList<Project>();
            // In personal mode no query runs and an empty list is returned. Otherwise only
            // undeleted top-level rows owned exactly by userID are returned, and rows with a null
            // user_id are left out.
            if (!Constants.IS_PERSONAL) {
                sql = "select * from " + PROJECT
                        + " where user_id = ? " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{userID});
            }

            // The count check guards the do/while, which reads a row before testing whether one
            // exists. An empty result leaves the list empty.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String projectId = getString(cursor, "_id");
                    String parentId = getString(cursor, "parent_id");
                    String userIdNet = getString(cursor, "user_id");
                    String companyId = getString(cursor, "company_id");
                    String project_name = getString(cursor, "project_name");
                    int project_type = getInt(cursor, "project_type");

                    String structure_type = getString(cursor, "structure_type");
                    int uploaded = getInt(cursor, "uploaded");
                    int my_order = getInt(cursor, "my_order");
                    int my_version = getInt(cursor, "my_version");
                    int project_state = getInt(cursor, "project_state");
                    int current_checked = getInt(cursor, "current_checked");

                    Project project = new Project();
                    project.setId(projectId);
                    project.setParentId(parentId);
                    project.setCompanyId(companyId);
                    project.setUserId(userIdNet);
                    project.setProjectName(project_name);
                    project.setProjectType(project_type);
                    project.setStructureType(structure_type);
                    project.setUploaded(uploaded);
                    project.setMyOrder(my_order);
                    project.setMyVersion(my_version);
                    project.setProjectState(project_state);
                    project.setCurrentChecked(current_checked);

                    pro.add(project);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return pro;
        }
    }


    /**
     * 查询工程(不含单体)
     */
    public List<Project> getProjects() {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor cursor = null;
            List<Project> pro = new ArrayList<Project>();
            // In personal mode, rows with an empty or null user_id are listed alongside the
            // current user's rows. Otherwise only rows whose user_id equals USER_ID are listed.
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    cursor = mdb.rawQuery(sql, null);
                } else {
                    sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
                }

            } else {
                sql = "select * from " + PROJECT
                        + " where user_id = ? " + " and (parent_id = '' or parent_id is null) and is_delete = 0   ";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String projectId = getString(cursor, "_id");
                    String parentId = getString(cursor, "parent_id");
                    String userId = getString(cursor, "user_id");
                    String companyId = getString(cursor, "company_id");
                    String project_name = getString(cursor, "project_name");
                    int project_type = getInt(cursor, "project_type");
                    String structure_type = getString(cursor, "structure_type");
                    int uploaded = getInt(cursor, "uploaded");
                    int my_order = getInt(cursor, "my_order");
                    int my_version = getInt(cursor, "my_version");
                    int project_state = getInt(cursor, "project_state");
                    int current_checked = getInt(cursor, "current_checked");
                    Project project = new Project();
                    project.setId(projectId);
                    project.setParentId(parentId);
                    project.setCompanyId(companyId);
                    project.setUserId(userId);
                    project.setProjectName(project_name);
                    project.setProjectType(project_type);
                    project.setStructureType(structure_type);
                    project.setUploaded(uploaded);
                    project.setMyOrder(my_order);
                    project.setMyVersion(my_version);
                    project.setProjectState(project_state);
                    project.setCurrentChecked(current_checked);
                    pro.add(project);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();

            return pro;
        }
    }

    /**
     * 查询工程(不含单体)，根据project_name模糊查询
     */
    public List<Project> searchProjects(String key) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor cursor = null;
            List<Project> pro = new ArrayList<Project>();
            // key goes into the LIKE pattern as-is, so % and _ inside it act as wildcards. A null
            // key becomes "%null%". SQLite LIKE ignores ASCII case by default.
            String likeKey = "%" + key + "%";
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) " +
                            "and project_name like ? and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{likeKey});
                } else {
                    sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) " +
                            "and project_name like ? and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, likeKey});
                }

            } else {
                sql = "select * from " + PROJECT
                        + " where user_id = ? " + " and (parent_id = '' or parent_id is null) " +
                        "and project_name like ? and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, likeKey});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String projectId = getString(cursor, "_id");
                    String parentId = getString(cursor, "parent_id");
                    String userId = getString(cursor, "user_id");
                    String companyId = getString(cursor, "company_id");
                    String project_name = getString(cursor, "project_name");
                    int project_type = getInt(cursor, "project_type");
                    String structure_type = getString(cursor, "structure_type");
                    int uploaded = getInt(cursor, "uploaded");
                    int my_order = getInt(cursor, "my_order");
                    int my_version = getInt(cursor, "my_version");
                    int project_state = getInt(cursor, "project_state");
                    int current_checked = getInt(cursor, "current_checked");
                    Project project = new Project();
                    project.setId(projectId);
                    project.setParentId(parentId);
                    project.setCompanyId(companyId);
                    project.setUserId(userId);
                    project.setProjectName(project_name);
                    project.setProjectType(project_type);
                    project.setStructureType(structure_type);
                    project.setUploaded(uploaded);
                    project.setMyOrder(my_order);
                    project.setMyVersion(my_version);
                    project.setProjectState(project_state);
                    project.setCurrentChecked(current_checked);
                    pro.add(project);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();

            return pro;
        }
    }
}
