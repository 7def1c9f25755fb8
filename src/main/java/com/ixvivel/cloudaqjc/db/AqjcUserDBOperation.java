/*
 * Keeps the safety-inspection module's data in the shared user SQLite database and builds the
 * payloads that report it to the server. One lazily created instance owns a single connection in
 * mdb, which openDB opens through UserDBHelper and prepares by running every create-if-not-exists
 * statement in TABLES. Callers drive it in layers. Projects and their units are stored first.
 * Daily, scored and special checks are saved against a project. Check results, rechecks and
 * pictures hang off those checks by id columns. The upload builders (XML through CreateXmlUtil,
 * JSON through CreateJsonUtil, plain maps) then read the rows still marked uploaded = 0, and
 * matching update methods flip that flag once sending is done. Most writers and many readers take
 * the CSYNSIGN monitor. Many queries change with the logged-in user in Constants.USER_ID and the
 * Constants.IS_PERSONAL mode.
 */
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
import android.database.DatabaseUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.cloudaqjc.bean.SPSortList;
import com.ixvivel.cloudaqjc.bean.SpecialCheck;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.bean.UserInfo;
import java.util.Map;
import java.util.UUID;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import java.util.Calendar;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.net.bean.YsPhotos;
import com.ixvivel.cloudaqjc.net.bean.YsRecord;
import com.ixvivel.cloudaqjc.net.bean.YsRecordDetails;
import com.ixvivel.cloudaqjc.net.bean.YsUpoadInfo;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.xml.CreateXmlUtil;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.YsResult;
import java.io.IOException;
import com.ixvivel.cloudaqjc.bean.AqysPhoto;

// Local database access for the safety inspection (aqjc) data: project records, owner persons,
// and check-related tables.
public class AqjcUserDBOperation {

    /**
     * Names the table of score deductions and their rectification follow-ups, keyed by
     * item_record_id (a score item) and pid (the parent deduction row). The methods below spell
     * this table name out as a literal, so renaming the table means changing those strings as well
     * as this constant.
     */
    private static final String ASSEMENT_DETAILS = "aqjc_assement_item_record_details";
    private static final String PUSHMAN_DEPARTMENT = "pushMan_Department";
    private static final String PUSHMAN_MAN = "pushMan_man";
    /**
     * Names the login table created by the last entry of TABLES; insertUserInfo and isUserExist
     * use the literal "user" rather than this constant.
     */
    private static final String USER = "user";
    /**
     * 本模块在共用用户库（XMXT_user.db）中的表，打开时建好
     */
    private static final String[] TABLES = {
            "create table if not exists aqjc_aqys_item (_id TEXT, item_value TEXT, pid TEXT, true_or_false TEXT, uploaded INTEGER DEFAULT 0, recordId TEXT)",
            "create table if not exists aqjc_aqys_item_recheck (_id TEXT, item_value TEXT, pid TEXT, true_or_false TEXT, uploaded INTEGER DEFAULT 0, recordId TEXT)",
            "create table if not exists aqjc_aqys_photo_item (_id TEXT, photo_path TEXT, pid TEXT, uploaded INTEGER DEFAULT 0, recordId TEXT)",
            "create table if not exists aqjc_assement_item_record_details (_id TEXT, check_id TEXT, create_time TEXT, describe TEXT, duty_man TEXT, involve TEXT, item_check_id TEXT, item_id TEXT, item_record_id TEXT, pid TEXT, project_id TEXT, recheck_time TEXT, score TEXT, score_check_id TEXT, state TEXT, title TEXT, upload INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_check_again (_id TEXT, audio_path TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_result TEXT, check_result_id TEXT, check_time_actual TEXT, check_time_plan TEXT, check_type TEXT, date TEXT, drawing_id TEXT, drawing_path TEXT, id TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, picture_path TEXT, pid TEXT, point_xy TEXT, project_id TEXT, recode_name TEXT, result_description TEXT, score_check_id TEXT, score_item_id TEXT, special_check_id TEXT, uploaded INTEGER DEFAULT 0)",
            "create table if not exists aqjc_check_picture (_id TEXT, check_id TEXT, check_result_id TEXT, create_time TEXT, describe TEXT, description TEXT, duty_man TEXT, involve TEXT, is_delete INTEGER DEFAULT 0, ischeck INTEGER DEFAULT 0, item_check_id TEXT, item_id TEXT, item_record_id TEXT, normal_check_id TEXT, picture_name TEXT, picture_path TEXT, pid TEXT, project_type INTEGER DEFAULT 0, recheck_time TEXT, score TEXT, score_check_id TEXT, score_item_id TEXT, state TEXT, take_time TEXT, title TEXT, upload INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
            "create table if not exists aqjc_check_result (_id TEXT, FinalRiskID TEXT, audio_path TEXT, check_according_to TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_part TEXT, check_result TEXT, check_time TEXT, check_time_actual TEXT, check_type TEXT, content TEXT, date TEXT, drawing_id TEXT, drawing_path TEXT, forced TEXT, id TEXT, isNeedFeedBack TEXT, item_content_detail_id TEXT, item_content_id TEXT, item_id TEXT, level TEXT, marked INTEGER DEFAULT 0, need_part TEXT, normal_check_id TEXT, owner_man_id TEXT, owner_man_name TEXT, pid TEXT, point_xy TEXT, project_id TEXT, pushed INTEGER DEFAULT 0, recheck_require TEXT, recode_name TEXT, result_description TEXT, score TEXT, score_according_to TEXT, score_check_id TEXT, score_item_detail_big_id TEXT, score_item_id TEXT, should_score TEXT, special_check_detail_id TEXT, special_check_detail_pid TEXT, special_check_id TEXT, standard_id TEXT, standard_item TEXT, standard_name TEXT, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_dic_owner_man (_id TEXT, my_order INTEGER DEFAULT 0, my_version INTEGER DEFAULT 0, owner_man TEXT, project_id TEXT, user_id TEXT)",
            "create table if not exists aqjc_drawing (_id TEXT, drawing_name TEXT, drawing_path TEXT, parent_id TEXT, project_id TEXT, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_list_score_check (_id TEXT, check_date TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_result_id TEXT, check_time_plan TEXT, date TEXT, is_delete INTEGER DEFAULT 0, ischeck INTEGER DEFAULT 0, item_record_id TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, pid TEXT, project_id TEXT, recode_name TEXT, score TEXT, score_check_id TEXT, score_item_id TEXT, upload INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_normal_check (_id TEXT, FinalRiskID TEXT, audio_path TEXT, check_according_to TEXT, check_date TEXT, check_description TEXT, check_detail_id TEXT, check_result TEXT, check_result_id TEXT, check_time TEXT, check_time_plan TEXT, date TEXT, drawing_id TEXT, drawing_path TEXT, forced TEXT, isNeedFeedBack TEXT, item_id TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, owner_man_id TEXT, owner_man_name TEXT, parent_id TEXT, pid TEXT, point_xy TEXT, project_id TEXT, pushed INTEGER DEFAULT 0, recheck_require TEXT, recode_name TEXT, score_check_id TEXT, score_item_id TEXT, standard_id TEXT, standard_item TEXT, standard_name TEXT, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_normal_check_detail (_id TEXT, FinalRiskID TEXT, audio_path TEXT, check_according_to TEXT, check_date TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_part TEXT, check_result TEXT, check_result_id TEXT, check_time TEXT, check_time_actual TEXT, check_time_plan TEXT, date TEXT, drawing_id TEXT, drawing_path TEXT, fbfxName TEXT, forced TEXT, isNeedFeedBack TEXT, item_content_id TEXT, item_id TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, owner_man_id TEXT, owner_man_name TEXT, picture_path TEXT, pid TEXT, point_xy TEXT, project_id TEXT, pushed INTEGER DEFAULT 0, recheck_require TEXT, recode_name TEXT, result_description TEXT, score_check_id TEXT, score_item_id TEXT, standard_id TEXT, standard_item TEXT, standard_name TEXT, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_safe_recode (_id TEXT, check_description TEXT, check_detail_id TEXT, check_result_id TEXT, check_time_plan TEXT, date TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, parent_id TEXT, pid TEXT, project_id TEXT, recode_date TEXT, recode_name TEXT, score_check_id TEXT, score_item_id TEXT, select_click INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0)",
            "create table if not exists aqjc_score_check (_id TEXT, check_date TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_result_id TEXT, check_time_plan TEXT, create_time TEXT, date TEXT, describe TEXT, duty_man TEXT, involve TEXT, is_delete INTEGER DEFAULT 0, ischeck INTEGER DEFAULT 0, item_check_id TEXT, item_id TEXT, item_record_id TEXT, marked INTEGER DEFAULT 0, my_version INTEGER DEFAULT 0, normal_check_id TEXT, parent_id TEXT, pid TEXT, project_id TEXT, project_name TEXT, recheck_time TEXT, recode_name TEXT, score TEXT, score_check_id TEXT, score_check_state INTEGER DEFAULT 0, score_item_id TEXT, state TEXT, structure_type TEXT, title TEXT, type TEXT, upload INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0, user_id TEXT, year TEXT)",
            "create table if not exists aqjc_score_item (_id TEXT, ID TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_part TEXT, check_result TEXT, check_result_id TEXT, check_time TEXT, check_time_actual TEXT, check_time_plan TEXT, con_score TEXT, create_time TEXT, date TEXT, describe TEXT, duty_man TEXT, involve TEXT, is_delete INTEGER DEFAULT 0, ischeck INTEGER DEFAULT 0, item_check_id TEXT, item_content_detail_id TEXT, item_id TEXT, item_record_id TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, owner_man_id TEXT, owner_man_name TEXT, picture_path TEXT, pid TEXT, project_id TEXT, recheck_time TEXT, recode_name TEXT, result_description TEXT, score TEXT, score_check_id TEXT, score_item_id TEXT, state TEXT, title TEXT, upload INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_score_item_detail_big (_id TEXT, check_detail_id TEXT, check_id TEXT, check_result_id TEXT, chosen INTEGER DEFAULT 0, con_score TEXT, is_delete INTEGER DEFAULT 0, item_content_detail_id TEXT, item_content_id TEXT, item_record_id TEXT, score_check_id TEXT, score_item_detail_big_id TEXT, score_item_id TEXT, state TEXT)",
            "create table if not exists aqjc_score_item_detail_small (_id TEXT, check_description TEXT, check_detail_id TEXT, check_id TEXT, check_part TEXT, check_result TEXT, check_result_id TEXT, check_time TEXT, check_time_actual TEXT, check_time_plan TEXT, con_score TEXT, date TEXT, has_picture INTEGER DEFAULT 0, has_recheck INTEGER DEFAULT 0, item_content_detail_id TEXT, item_content_id TEXT, marked INTEGER DEFAULT 0, normal_check_id TEXT, owner_man_id TEXT, owner_man_name TEXT, picture_path TEXT, pid TEXT, project_id TEXT, recheck_time TEXT, recode_name TEXT, result_description TEXT, score_item_detail_big_id TEXT, score_item_id TEXT, uploaded INTEGER DEFAULT 0)",
            "create table if not exists aqjc_special_check (_id TEXT, begin_check_date TEXT, check_detail_id TEXT, check_result TEXT, check_result_id TEXT, check_type TEXT, end_check_date TEXT, id TEXT, my_version INTEGER DEFAULT 0, parent_id TEXT, project_id TEXT, special_check_id TEXT, special_check_name TEXT, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqjc_special_check_detail (_id TEXT, check_description TEXT, check_part TEXT, check_result_id TEXT, check_time_actual TEXT, check_time_plan TEXT, check_type TEXT, content TEXT, date TEXT, id TEXT, level TEXT, marked INTEGER DEFAULT 0, need_part TEXT, normal_check_id TEXT, parent_id TEXT, pid TEXT, project_id TEXT, recode_name TEXT, score TEXT, score_according_to TEXT, score_check_id TEXT, score_item_id TEXT, should_score TEXT, special_check_detail_id TEXT, special_check_detail_pid TEXT, special_check_id TEXT, uploaded INTEGER DEFAULT 0, user_id TEXT)",
            "create table if not exists aqys_item (_id TEXT, file_path TEXT, item_id TEXT, item_value TEXT, part TEXT, record_id TEXT, uploaded INTEGER DEFAULT 0)",
            "create table if not exists aqys_item_recheck (_id TEXT, file_path TEXT, item_id TEXT, item_value TEXT, part TEXT, record_id TEXT, uploaded INTEGER DEFAULT 0)",
            "create table if not exists aqys_other_requirements (_id TEXT, item_value TEXT, record_id TEXT)",
            "create table if not exists company (_id TEXT, company_name TEXT, my_order INTEGER DEFAULT 0, my_version INTEGER DEFAULT 0, parent_id TEXT, user_id TEXT)",
            "create table if not exists user (_id TEXT, login_date TEXT, pass_world TEXT, project_id TEXT, user_name TEXT, user_type TEXT)"
    };
    /**
     * The single shared instance; getInstance creates it on first use and returns the same object
     * afterwards, so every caller shares one mdb connection.
     */
    private static AqjcUserDBOperation instance = null;
    /**
     * Monitor for the synchronized blocks. Java interns string literals, so any other code that
     * locks on the same literal "syn" contends for this same lock. Methods that take the lock are
     * serialized against each other; methods without it are not.
     */
    private static String CSYNSIGN = "syn";
    /**
     * The project table is not among the TABLES statements, so openDB relies on it already
     * existing in the database UserDBHelper opens. Queries here read is_delete, area_id,
     * area_name, from_net, current_checked and project_state from it.
     */
    private static String PROJECT = "project";
    /**
     * Same table name as NORMAL_CHECK; methods use the two constants interchangeably, and so do
     * NORMALCHECKDETAIL and NORMAL_CHECK_DETAIL.
     */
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
     * The open connection shared by every method. It is replaced by openDB whenever it is null or
     * closed. A few methods use it without calling openDB (updateProjectChecked(String, int),
     * getThreeNumbersBySpeicalCheckID, getNormalCheckDetails and the assessment-detail readers),
     * so those need an earlier call to have opened it.
     */
    private SQLiteDatabase mdb;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AqjcUserDBOperation() {
    }

    /**
     * Unsynchronized lazy creation: the first call builds the instance and later calls return it.
     */
    public static AqjcUserDBOperation getInstance() {
        if (instance == null) {
            instance = new AqjcUserDBOperation();
        }
        return instance;
    }

    /**
     * Opens lazily and reopens after the connection has been closed elsewhere. Because every
     * TABLES entry is "create table if not exists", running them again on each reopen leaves
     * existing tables and rows intact and only adds tables that are absent.
     */
    private void openDB() {
        if (mdb == null || !mdb.isOpen()) {
            mdb = UserDBHelper.getInstance().open();
            // The statements run in array order with no transaction; each stands alone, so their
            // order carries no dependency.
            for (String sql : TABLES) {
                mdb.execSQL(sql);
            }
        }
    }

//-----------------------------------------------工程（项目）-------------------------------------------------------

    /**
     * 插入项目信息
     * <p/>
     * return 新建项目   0:成功    1:已存在无法插入
     */
    public int insertProject(Project project, int insertType) {
        // 0 means inserted (or at least attempted), 1 means a row with the same id and user, or
        // the same name in the same scope, already exists.
        int flag = 0;
        // The id check runs before the lock is taken, through projectExist, which matches the id
        // together with the project's own user id, so the same id under another user passes this
        // check.
        if (projectExist(project.getId(), project.getUserId())) {
            Log.e("insertProject", "project exist insert failed");
            flag = 1;
        } else {
            // Holds the lock so that the name-duplicate query and the insert below are not
            // interleaved with other locked writers.
            synchronized (CSYNSIGN) {
                openDB();
                Cursor cursor = null;
                String sql;
                //工程（项目）
                if (insertType == 0) {
                    // insertType 0 is a top-level project: the name must be unique among
                    // non-deleted rows with an empty or null parent_id. insertType must be 0 or 1,
                    // because only these branches assign the cursor read below.
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        // With no user logged in, a same-named top-level project of any user
                        // blocks the insert. With a user logged in, only that user's rows and
                        // ownerless rows count.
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
                    // insertType 1 is a unit under a project: the name must be unique among
                    // non-deleted rows sharing project.getParentId().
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
                // Any matching row means a name clash. For example, inserting a new id named "A"
                // with insertType 0 returns 1 when another live top-level project called "A" is
                // visible to this user, and nothing is written.
                int num = cursor.getCount();
                if (num > 0) {
                    flag = 1;
                } else {
                    // Columns not listed here, such as is_delete and area_name, are left to the
                    // table's defaults, so this relies on the project table defining a default for
                    // is_delete that list queries can match with is_delete = 0.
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
                // Closed on both paths, after the insert, so the cursor outlives the decision it
                // was used for.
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
        // Synchronizes the whole download so that local writers cannot interleave with the upsert
        // of each server row.
        synchronized (CSYNSIGN) {
            openDB();
            // The server response carries two separate lists: ProjectInfo for top-level projects
            // and UnitProjectList for units, whose ProjectID points at their parent.
            List<GetProject.ProjectInfo> pro = getProject.ProjectInfo;
            List<GetProject.UnitProjectList> unit = getProject.UnitProjectList;
            Cursor cursor = null;
            if (pro != null && pro.size() > 0) {
                for (int i = 0; i < pro.size(); i++) {
                    boolean IS_HAVE = false;
                    GetProject.ProjectInfo info = pro.get(i);

                    // The upsert key is the project id together with the current USER_ID, so the
                    // same project downloaded by two different users becomes two local rows.
                    String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
                    cursor = mdb.rawQuery(sql, new String[]{info.ID, Constants.USER_ID});
                    if (cursor != null && cursor.getCount() > 0) {
                        IS_HAVE = true;
                    }

                    // Closed at once, because the cursor variable is reassigned on the next pass
                    // and only the final one would otherwise be reachable.
                    cursor.close();
                    ContentValues cv = new ContentValues();
                    cv.put("_id", info.ID);
                    cv.put("area_id", info.ProvinceID);
                    cv.put("area_name", info.areaName);
                    // An empty parent_id makes the row match the "(parent_id = '' or parent_id is
                    // null)" filter the top-level listing queries use.
                    cv.put("parent_id", "");
                    cv.put("company_id", info.company_id);
                    cv.put("user_id", Constants.USER_ID);
                    cv.put("project_name", info.ProjectName);
                    cv.put("project_type", info.project_type);
                    cv.put("structure_type", info.StructureType);
                    // Rows that come from the server are stored as already uploaded (1), so the
                    // upload paths that select uploaded = 0 skip them until a local edit resets
                    // the flag.
                    cv.put("uploaded", 1);
                    cv.put("my_order", info.my_order);
                    cv.put("my_version", info.MyVersion);
                    cv.put("project_state", info.ProjectState);
                    cv.put("current_checked", info.currentChecked);
                    // An existing row is overwritten in place with the server values; otherwise a
                    // new row is added.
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

                    cursor.close();
                    ContentValues cv = new ContentValues();
                    cv.put("_id", info.ID);
                    // Units link to their project through parent_id, which is what
                    // getProjectsByPid, deleteProject and deleteProjectAndInfo follow.
                    cv.put("parent_id", info.ProjectID);
                    // A unit carries no company, structure type or state of its own, so these
                    // columns are blanked.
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

            // The last loop cursor was already closed above; closing an Android cursor twice is
            // harmless, so this final close only matters when neither list had entries and the
            // cursor is still null.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否有同名项目名称（工程记录）
     */
    public boolean hasSameProject(String projectName) {
        // Starts as true and only becomes false when the query returns no row.
        boolean flag = true;
        openDB();
        Cursor cursor = null;
        String sql;
        // Same scoping as the insertType 0 branch of insertProject: with no login every top-level
        // project counts, otherwise only the user's own and ownerless ones.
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
        if (!cursor.moveToFirst())
            flag = false;
        cursor.close();

        return flag;
    }

    /**
     * 判断工程是否存在
     */
    public boolean projectExist(String projectid, String user_id) {
        // true when the row exists, false otherwise.
        boolean flag = true;
        openDB();
        Cursor cursor = null;
        // An empty user_id matches rows whose user_id is NULL only; rows holding an empty string
        // are not found by this branch.
        if (TextUtils.isEmpty(user_id)) {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
            cursor = mdb.rawQuery(sql, new String[]{projectid});
        } else {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectid, user_id});
        }
        if (!cursor.moveToFirst())
            flag = false;
        cursor.close();

        return flag;
    }

    /**
     * 更新工程
     */
    public boolean updateProject(Project project) {
        // The match is by _id alone, so the row is updated whoever owns it, and every listed
        // column is replaced with the bean's value, including user_id and parent_id.
        synchronized (CSYNSIGN) {
            boolean flag = false;
            openDB();
            ContentValues cv = new ContentValues();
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
            // update returns the number of rows changed; 0 means no project has this id and the
            // method returns false.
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
        // No lock is taken. This runs from inside other methods that already hold it, such as
        // getProjectById and getSimpleProjects.
        openDB();
        // Claims the project and its direct units (rows whose parent_id is this id) for the
        // logged-in user; deeper descendants are not reached.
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
            // Only the name changes, so a unit keeps its parent, type and upload flag.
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
        // openDB is not called here, so mdb must already be open from an earlier call.
        synchronized (CSYNSIGN) {
            boolean flag = false;
            ContentValues cv = new ContentValues();
            // Stores the caller's value as is; the list query in getProjectsByCompanyId treats any
            // non-zero current_checked as checked.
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
        // The lock keeps the eight deletes from interleaving with other locked writers, but they
        // do not form a transaction, so each commits on its own.
        synchronized (CSYNSIGN) {
            openDB();
            // Hard delete of the project and its direct units, whichever user owns them.
            mdb.delete(PROJECT, "_id = ? or parent_id = ?",
                    new String[]{proId, proId});
            // The remaining deletes clear only the tables that carry a project_id column and are
            // listed here. Check results, rechecks, pictures and score items reached through those
            // rows are not touched by this method.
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
        // Soft delete: rows stay but are flagged, and every list query that filters is_delete = 0
        // stops returning them.
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
            ContentValues v = new ContentValues();
            v.put("is_delete", 1);
            // The flag reaches the project and its direct units in one statement; count includes
            // both, so a project with two units reports 3.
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
        // false is returned both for a duplicate id and for a failed insert.
        boolean flag = false;
        // The existence check is by _id only and runs outside the lock.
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
                // The owner is recorded under the logged-in user rather than any user id the bean
                // may carry.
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
        // Starts as true and becomes false when no row with this id exists.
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
        // Removes only the database row; no image file is deleted here.
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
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
        // The lock covers the query and the building of the list.
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            Cursor cursor = null;
            List<Project> pro = new ArrayList<Project>();
            // In personal mode this query is skipped, the cursor stays null and an empty list is
            // returned.
            if (!Constants.IS_PERSONAL) {
                // Only top-level projects (empty or null parent_id) that are not soft-deleted are
                // returned.
                sql = "select * from " + PROJECT
                        + " where user_id = ? " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{userID});
            }

            // The getCount check guards the do/while loop, which would otherwise read from an
            // empty cursor.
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
            // Personal mode also lists ownerless projects (user_id NULL or empty), so projects
            // created before login stay visible. Otherwise only rows owned by the current user are
            // listed.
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
            // Rows are returned in cursor order, as the query has no ORDER BY.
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
            // The key becomes a substring pattern. '%' or '_' inside the key still act as LIKE
            // wildcards, and a null key turns into the pattern "%null%".
            String likeKey = "%" + key + "%";
            // The ownership rules match getProjects, with the extra project_name LIKE condition.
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
    }// 评分细则表

	/**
	 * 获取某工程下今日计划且尚未完成的再检查项数量
	 * 
	 * @param _projectId
	 * @return
	 */
	public int getTDCANums(String _projectId) {
		// No lock is taken; the method adds up four independent counts for one project.
		openDB();
		int nums = 0;
		// Today's date is used as a LIKE prefix on check_time_plan, so the plan time must be
		// stored starting with the same date format that TimeUtil.getStringDateShort produces.
		String todayStr = TimeUtil.getStringDateShort();
		// Shared head: counts rechecks planned today with no actual check time whose result
		// belongs to a detail id. The text stops at "check_detail_id in", and each suffix below
		// supplies that subquery plus the parentheses that close it.
		String tempSQL1 = "select count(a." + "_id)" + " from " + CHECK_AGAIN
				+ " a, " + CHECK_RESULT + " b where check_time_plan like "
				+ "'" + todayStr + "%' and a." + "check_time_actual is null"
				+ " and a." + "check_result_id = b._id and "
				+ "check_result_id in(select _id from "
				+ CHECK_RESULT + " where check_detail_id in";
		// The daily-check suffix selects detail rows of the project's normal checks. The user
		// filter is applied to the detail rows, not to the normal check.
		String normalCheckSQL = "(select _id from " + NORMAL_CHECK_DETAIL
				+ " where normal_check_id in(select _id from " + NORMAL_CHECK
				+ " where project_id = ?)";
		// The closing parentheses balance the open subqueries. The head opens one, this suffix
		// opens two and closes one before the filter, and the filter text closes the remaining two
		// ("...)))" with its own group, "...))" without).
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			normalCheckSQL += " and (user_id is null or user_id = '')))";
		} else {
			if (Constants.IS_PERSONAL) {
				// sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
				// because the user id is spliced into the SQL text rather than bound.
				normalCheckSQL += " and (user_id is null or user_id = '' or user_id = "
						+ DatabaseUtils.sqlEscapeString(Constants.USER_ID) + ")))";
			} else {
				normalCheckSQL += " and user_id = " + DatabaseUtils.sqlEscapeString(Constants.USER_ID) + "))";
			}
		}
		String specialCheckSQL = "(select _id from " + SPECIAL_CHECK_DETAIL
				+ " where project_id = ?";
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			specialCheckSQL += " and (user_id is null or user_id = '')))";
		} else {
			if (Constants.IS_PERSONAL) {
				specialCheckSQL += " and (user_id is null or user_id = '' or user_id = "
						+ DatabaseUtils.sqlEscapeString(Constants.USER_ID) + ")))";
			} else {
				specialCheckSQL += " and user_id = " + DatabaseUtils.sqlEscapeString(Constants.USER_ID)
						+ "))";
			}
		}
		// Each count query binds only the project id; the user id has already been spliced into
		// the text.
		Cursor cursor = mdb.rawQuery(tempSQL1 + normalCheckSQL,
				new String[] { _projectId });
		if (cursor.moveToFirst()) {
			nums += cursor.getInt(0);
		}
		cursor.close();
		// 查询预评分中待处理的查项数量
		String normalCheckSQL2 = "(select _id from "
				+ SCORE_ITEM_DETAIL_SMALL + " where score_item_id in"
				+ "(select _id from " + SCORE_ITEM + " where score_check_id in"
				+ "(select _id from " + AQJC_LIST_SCORE_CHECK
				+ " where project_id = ?";
		// Score-check suffix: small detail rows of score items belonging to the project's list
		// score checks; its five closing parentheses cover the three subqueries it opens plus the
		// head's.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			normalCheckSQL2 += " and (user_id is null or user_id = '')))))";
		} else {
			if (Constants.IS_PERSONAL) {
				normalCheckSQL2 += " and (user_id is null or user_id = '' or user_id = "
						+ DatabaseUtils.sqlEscapeString(Constants.USER_ID) + ")))))";
			} else {
				normalCheckSQL2 += " and user_id = " + DatabaseUtils.sqlEscapeString(Constants.USER_ID)
						+ "))))";
			}
		}
		cursor = mdb.rawQuery(tempSQL1 + normalCheckSQL2,
				new String[] { _projectId });
		if (cursor.moveToFirst()) {
			nums += cursor.getInt(0);
		}
		cursor.close();
		// The special-check suffix filters the detail table directly by project_id, since those
		// details carry it.
		cursor = mdb.rawQuery(tempSQL1 + specialCheckSQL,
				new String[] { _projectId });
		if (cursor.moveToFirst()) {
			nums += cursor.getInt(0);
		}
		// Deductions due today from getRecheckScore are added as one each. Example: 2 daily, 0
		// score, 1 special and 3 deductions give 6.
		List<CheckAgain> recheckScoreItemList = getRecheckScore(_projectId);
		if (recheckScoreItemList != null && recheckScoreItemList.size() > 0) {
			nums += recheckScoreItemList.size();
		}
		if (cursor != null) {
			cursor.close();
		}
		return nums;
	}

	/**
	 * 通过公司ID查询当前用户的工程项目
	 * 
	 * @param isRecheck
	 *            是否只查询已检查或状态为2的工程
	 * @param compnayId
	 *            公司ID
	 * @return
	 */
	public List<Project> getProjectsByCompanyId(boolean isRecheck, String compnayId) {
		// The lock covers the query and the building of the list.
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "";
			Cursor cursor = null;
			List<Project> projectList = new ArrayList<Project>();
			// 为空表示查询所有
			
				if (isRecheck) {
					// isRecheck limits the list to projects marked checked (current_checked not 0)
					// or with project_state 2. An empty company id drops the company filter.
					if (!TextUtils.isEmpty(compnayId)) {
						// All four variants require the row to belong to the current user,
						// whatever the IS_PERSONAL mode.
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and company_id = ? and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								Constants.USER_ID, compnayId });
					} else {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and is_delete = 0";
						cursor = mdb.rawQuery(sql,
								new String[] { Constants.USER_ID });
					}
				} else {
					if (!TextUtils.isEmpty(compnayId)) {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								Constants.USER_ID, compnayId });
					} else {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
						cursor = mdb.rawQuery(sql,
								new String[] { Constants.USER_ID });
					}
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
					projectList.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return projectList;
		}
	}

	/**
	 * 通过检查结果ID获取再次检查时间
	 * 
	 * */
	public String getRecheckTime(String checkResultID) {
		// The lock covers the query and the read.
		synchronized (CSYNSIGN) {
			openDB();
			String recheckTime = "";
			String sql = "select check_time_plan from " + CHECK_AGAIN
					+ " where check_result_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultID });
			if (cursor != null && cursor.getCount() > 0) {
				// With several recheck rows for the result, the last one in cursor order is used;
				// with none, "" is returned, which insertReCheckResult takes as "no recheck
				// planned yet".
				cursor.moveToLast();
				recheckTime = getString(cursor, "check_time_plan");
			}
			if (cursor != null) {
				cursor.close();
			}
			return recheckTime;
		}
	}

	/**
	 * 查询某条日常安全检查下，符合部位和业务的检查项
	 * 
	 * @param _ncId
	 *            日常安全检查主键ID
	 * @param userId
	 *            用户ID
	 * **/
	public List<CheckResult> getNormalCheckListItemByID(String _ncId,
			String userId) {
		synchronized (CSYNSIGN) {
			openDB();
			List<CheckResult> checklist = new ArrayList<CheckResult>();
			// Joins result to detail to check. Rows owned by userId and ownerless rows are both
			// returned, oldest check_time first. userId must not be null, because Android refuses
			// null bind arguments.
			String sql = "select A.* from "
					+ CHECK_RESULT
					+ " A,"
					+ NORMAL_CHECK_DETAIL
					+ " B, "
					+ NORMAL_CHECK
					+ " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = ? "
					+ " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
					+ " order by check_time";
			Cursor cursor = mdb.rawQuery(sql, new String[] { _ncId, userId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CheckResult result = new CheckResult();
					result.setId(getString(cursor, "_id"));
					result.setCheckDetailId(getString(cursor, "check_detail_id"));
					result.setCheckDescription(getString(cursor, "check_description"));
					result.setCheckResult(getInt(cursor, "check_result"));
					result.setCheckTime(getString(cursor, "check_time"));
					result.setOwnerManId(getString(cursor, "owner_man_id"));
					result.setOwnerManName(getString(cursor, "owner_man_name"));
					result.setUploaded(getInt(cursor, "uploaded"));
					result.setItemId(getString(cursor, "item_id"));
					result.setCheckAccordingTo(getString(cursor,"check_according_to"));
					result.setForced(getString(cursor, "forced"));
					result.setStandardId(getString(cursor, "standard_id"));
					result.setStandardName(getString(cursor, "standard_name"));
					result.setStandardItem(getString(cursor, "standard_item"));
					result.setRecheckRequire(getString(cursor,"recheck_require"));
					result.setDrawingId(getString(cursor, "drawing_id"));
					result.setDrawingPath(getString(cursor, "drawing_path"));
					result.setPointXY(getString(cursor, "point_xy"));
					result.setAudioPath(getString(cursor, "audio_path"));
					result.setFinalRiskID(getString(cursor, "FinalRiskID"));
					checklist.add(result);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return checklist;
		}
	}

	/**
	 * 查询某项目下的日常安全检查记录
	 * 
	 * @param projectId
	 *            项目ID
	 * @param pager
	 *            第几页
	 * @param pagerCount
	 *            每页记录条目数
	 * @param userId
	 *            用户ID
	 * **/
	public List<CheckResult> getNormalChecks(String projectId, int pager,
			int pagerCount, String userId) {
		synchronized (CSYNSIGN) {
			openDB();
			List<CheckResult> checklist = new ArrayList<CheckResult>();
			// Pages are 1-based: pager 3 with pagerCount 10 skips 20 rows and returns rows 21 to
			// 30, newest check_time first.
			int _pager = (pager - 1) * pagerCount;
			Cursor cursor = null;
			// Without a user only ownerless results are listed. With a user, ownerless rows are
			// included, but results already uploaded (uploaded 1) are left out.
			if(TextUtils.isEmpty(userId)) {
				String sql = "select A.* from " + CHECK_RESULT + " A,"
				+ NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
				+ " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id "
				+ " and (B.user_id is null or B.user_id = '') "
				+ " and C.project_id = ? " + " order by check_time desc limit ? offset ? ";
				// LIMIT and OFFSET are bound as strings, which SQLite converts to integers.
				cursor = mdb.rawQuery(sql, new String[] { projectId,pagerCount + "", _pager + "" });

			} else {
				String sql = "select A.* from " + CHECK_RESULT + " A,"
						+ NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
						+ " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id "
						+ " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
						+ " and C.project_id = ? " + " and A.uploaded = 0 " + " order by check_time desc limit ? offset ? ";
				cursor = mdb.rawQuery(sql, new String[] { userId, projectId,
						pagerCount + "", _pager + "" });
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CheckResult result = new CheckResult();
					result.setId(getString(cursor, "_id"));
					result.setCheckDetailId(getString(cursor, "check_detail_id"));
					result.setCheckDescription(getString(cursor, "check_description"));
					result.setCheckResult(getInt(cursor, "check_result"));
					result.setCheckTime(getString(cursor, "check_time"));
					result.setOwnerManId(getString(cursor, "owner_man_id"));
					result.setOwnerManName(getString(cursor, "owner_man_name"));
					result.setUploaded(getInt(cursor, "uploaded"));
					result.setItemId(getString(cursor, "item_id"));
					result.setCheckAccordingTo(getString(cursor,"check_according_to"));
					result.setForced(getString(cursor, "forced"));
					result.setStandardId(getString(cursor, "standard_id"));
					result.setStandardName(getString(cursor, "standard_name"));
					result.setStandardItem(getString(cursor, "standard_item"));
					result.setRecheckRequire(getString(cursor,"recheck_require"));
					result.setDrawingId(getString(cursor, "drawing_id"));
					result.setDrawingPath(getString(cursor, "drawing_path"));
					result.setPointXY(getString(cursor, "point_xy"));
					result.setAudioPath(getString(cursor, "audio_path"));
					// Unlike the other CheckResult readers, this one also fills isNeedFeedBack and
					// pushed.
					result.setIsNeedFeedBack(getInt(cursor, "isNeedFeedBack"));
					result.setPushed(getInt(cursor, "pushed"));
					checklist.add(result);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return checklist;
		}
	}

	/**
	 * 插入一张照片，已存在时直接返回成功
	 * 
	 * @param picture
	 *            检查图片信息对象
	 * */
	public boolean insertCheckPicture(Bean_CheckPicture picture) {
		boolean result = false;
		// An existing picture id short-circuits to success without updating the stored row; the
		// check runs outside the lock.
		if (hasPicture(picture.getPictureID()))
			return true;
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", picture.getPictureID());
			values.put("check_id", picture.getCheckID());
			values.put("picture_name", picture.getPictureName());
			values.put("picture_path", picture.getPicturePath());
			values.put("take_time", picture.getTakeTime());
			values.put("description", picture.getDescription());
			values.put("uploaded", picture.getUploaded());
			values.put("project_type", picture.getProjectType());
			values.put("state", picture.getState());
			// Only the listed columns are written; the other picture columns take their table
			// defaults, so upload and ischeck start at 0.
			long rowId = mdb.insert(CHECK_PICTURE, null, values);
			if (rowId != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断某项照片是否存在
	 * 
	 * @param picID
	 *            照片ID
	 * */
	public boolean hasPicture(String picID) {
		openDB();
		String sql = "select * from " + CHECK_PICTURE + " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { picID });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * 插入一条日常安全检查记录
	 * 
	 * @param nc
	 *            日常安全检查信息对象
	 * */
	public boolean insertNormalCheck(NormalCheck nc) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", nc.getId());
			values.put("project_id", nc.getProjectId());
			values.put("check_date", nc.getCheckDate());
			values.put("uploaded", nc.getUploaded());
			// The TABLES definitions give _id no PRIMARY KEY or UNIQUE constraint, so inserting an
			// existing id adds a second row rather than returning -1.
			long rowId = mdb.insert(NORMAL_CHECK, null, values);
			if (rowId != -1)
				result = true;
			return result;
		}
	}

	/**
	 * 更新日常安全检查记录
	 * 
	 * @param nc
	 *            日常安全检查信息对象
	 * */
	public boolean updateNormalCheck(NormalCheck nc) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", nc.getId());
			values.put("project_id", nc.getProjectId());
			values.put("check_date", nc.getCheckDate());
			values.put("uploaded", nc.getUploaded());
			// Matches by _id and rewrites project, date and upload flag; false when no row has
			// that id.
			int rows = mdb.update(NORMAL_CHECK, values, "_id = ?",
					new String[] { nc.getId() });
			if (rows > 0) {
				result = true;
			}
			return result;
		}
	}

	/**
	 * 更新日常安全检查记录
	 * 
	 * @param _nc
	 *            日常安全检查信息对象
	 * */
	public boolean updateCheckDetail(NormalCheck _nc) {
		// Writes the same table and columns as updateNormalCheck; it changes the normal check row,
		// not a detail row.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", _nc.getId());
			values.put("project_id", _nc.getProjectId());
			values.put("check_date", _nc.getCheckDate());
			values.put("uploaded", _nc.getUploaded());
			int rows = mdb.update(NORMAL_CHECK, values, "_id = ?",
					new String[] { _nc.getId() });
			if (rows > 0) {
				result = true;
			}
			return result;
		}
	}

	/**
	 * 获取业主方人员ID
	 * 
	 * @param _manName
	 * @return
	 */
	public String getOwnerManId(String _manName) {
		synchronized (CSYNSIGN) {
			openDB();
			String manId = null;
			// Looks up the person by name within Constants.PROJECT_ID, not within a project passed
			// in. If two people share a name the first row's id is returned; null when none match.
			String sql = "select " + "_id" + " from " + OWNER_MAN
					+ " where " + "owner_man" + " = ? and " + "project_id"
					+ " = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { _manName,
					Constants.PROJECT_ID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				manId = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			return manId;
		}
	}

	/**
	 * 获取点对象
	 * 
	 * @param project_id
	 *            项目标识
	 */
	public List<OwnerMan> getOwnerMans(String project_id){

		// No lock and no user filter: every owner person stored for the project is returned, in
		// cursor order.
		String sql = "select * from " + OWNER_MAN + " where " + "project_id" + " = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] {project_id});
		
		List<OwnerMan> manlist = new ArrayList<OwnerMan>();
		while (cursor.moveToNext()) {
			OwnerMan man = new OwnerMan();
			man.setId(cursor.getString(cursor.getColumnIndex("_id")));
			man.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
			man.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
			man.setOwnerMan(cursor.getString(cursor.getColumnIndex("owner_man")));
			man.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
			man.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			manlist.add(man);
		}
		cursor.close();
		return manlist;
	}
	
	/**
	 * 插入一条日常安全检查细节记录
	 * 
	 * @param ncDetail
	 *            日常安全检查细节信息对象
	 * */
	public boolean insertNcDetail(NormalCheckDetail ncDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", ncDetail.getId());
			values.put("normal_check_id", ncDetail.getNormalCheckId());
			values.put("check_part", ncDetail.getCheckPart());
			// getFbfxName() must not return null, because the value is trimmed before storing.
			values.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			values.put("item_content_id", ncDetail.getItemContentId());
			values.put("user_id", ncDetail.getUserId());
			long rowId = mdb.insert(NORMAL_CHECK_DETAIL, null, values);
			if (rowId != -1)
				result = true;
			return result;
		}
	}

	/**
	 * 更新一条日常安全检查细节记录
	 * 
	 * @param ncDetail
	 *            日常安全检查细节信息对象
	 * */
	public boolean updateNcDetail(NormalCheckDetail ncDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			// _id is not in the values, so the row's key stays unchanged while all other listed
			// columns are replaced.
			values.put("normal_check_id", ncDetail.getNormalCheckId());
			values.put("check_part", ncDetail.getCheckPart());
			values.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			values.put("item_content_id", ncDetail.getItemContentId());
			values.put("user_id", ncDetail.getUserId());
			long rows = mdb.update(NORMAL_CHECK_DETAIL, values, "_id = ?",
					new String[] { ncDetail.getId() });
			if (rows > 0)
				result = true;
			return result;
		}
	}

	/**
	 * 通过日期和项目查询日常安全检查
	 * 
	 * @param checkDate
	 *            检查日期
	 * @param projectId
	 *            项目编号
	 * */
	public NormalCheck getNormalCheck(String checkDate, String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			NormalCheck nc = null;
			// check_date is compared as exact text, so the caller must pass the same format that
			// was stored. The first match is returned, or null.
			String sql = "select * from " + NORMAL_CHECK
					+ " where check_date = ? and project_id = ? order by check_date";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkDate,
					projectId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nc = new NormalCheck();
				nc.setId(getString(cursor, "_id"));
				// Date and project come from the arguments rather than the row; they equal the
				// stored values because the query matched on them.
				nc.setCheckDate(checkDate);
				nc.setProjectId(projectId);
				nc.setUploaded(getInt(cursor, "uploaded"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return nc;
		}
	}

	/**
	 * 通过主键ID查询日常安全检查
	 * 
	 * @param uuid
	 *            日常安全检查主键标识
	 * */
	public NormalCheck getNormalCheck(String uuid) {
		synchronized (CSYNSIGN) {
			openDB();
			NormalCheck nc = null;
			String sql = "select * from " + NORMAL_CHECK + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { uuid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nc = new NormalCheck();
				nc.setId(getString(cursor, "_id"));
				nc.setCheckDate(getString(cursor, "check_date"));
				nc.setProjectId(getString(cursor, "project_id"));
				nc.setUploaded(getInt(cursor, "uploaded"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return nc;
		}
	}

	/** 通过检查结果ID获取再次检查结果列表 */
	public List<Integer> getCheckAgainResultByCheckResultID(
			String checkResultID) {
		synchronized (CSYNSIGN) {
			openDB();
			List<Integer> resultList = new ArrayList<Integer>();
			// One entry per recheck, in cursor order. A NULL check_result comes back as 0 through
			// Android's SQLite cursor.
			String sql = "select check_result from " + CHECK_AGAIN
					+ " where check_result_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					resultList.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return resultList;
		}
	}

	/** 通过检查结果ID获取再次检查时间 */
	public String getRecheckTimeByCheckResultID(String checkResultID) {
		synchronized (CSYNSIGN) {
			openDB();
			// The first recheck row's plan time is taken. When there is none, "" is still passed
			// through TimeUtil.formatTime4 and whatever it returns is the result.
			String fristRecheckTime = "";
			String sql = "select check_time_plan from " + CHECK_AGAIN
					+ " where check_result_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				fristRecheckTime = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			String recheckTime = TimeUtil.formatTime4(fristRecheckTime);
			return recheckTime;
		}
	}
	
	
	/**
	 * 获取检查记录的图片
	 * @param checkID
	 * @return
	 */
	public List<Bean_CheckPicture> getCheckPictures(String checkID){
		synchronized (CSYNSIGN) {
			openDB();
			List<Bean_CheckPicture> bcps = new ArrayList<Bean_CheckPicture>();
			// Every picture whose check_id is this id, whatever its upload flag.
			String sql = "select * from "+CHECK_PICTURE + " where check_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					Bean_CheckPicture picture = new Bean_CheckPicture();
					picture.setPictureID(getString(cursor, "_id"));
					picture.setCheckID(getString(cursor, "check_id"));
					picture.setPictureName(getString(cursor, "picture_name"));
					picture.setPicturePath(getString(cursor, "picture_path"));
					picture.setTakeTime(getString(cursor, "take_time"));
					picture.setDescription(getString(cursor, "description"));
					picture.setUploaded(getInt(cursor, "uploaded"));
					picture.setProjectType(getInt(cursor, "project_type"));
					picture.setState(getInt(cursor, "state"));
					bcps.add(picture);
				}while(cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}

			return bcps;
		}
	}
	
	public List<Project> getProjectsAndNormalChecks(Map<String, List<NormalCheck>> checkMap){
		// Builds the project list and fills the caller's map in the same pass. getNormalChecks
		// takes the same monitor, which Java lets the holding thread re-enter.
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();
			String sql = null;
			Cursor cursor = null;
			// The ownership rules match getProjects.
			if(Constants.IS_PERSONAL){
				if(TextUtils.isEmpty(Constants.USER_ID)){
					sql = "select * from "+PROJECT + " where (user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, null);
				}else{
					sql = "select * from "+PROJECT + " where (user_id = ? or user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			}else{
				sql = "select * from "+PROJECT + " where user_id = ? "
						+ " and (parent_id = '' or parent_id is null) "
						+ "   and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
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
					
					// Each project goes to the front, so the list comes out in reverse cursor
					// order. The map entry added next holds that project's normal checks under its
					// id.
					projects.add(0, project);
					
					//添加project的normalcheck
					checkMap.put(project.getId(), getNormalChecks(project.getId()));
				}while(cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}

			return projects;
		}
	}
	
	public List<NormalCheck> getNormalChecks(String projectID){
		synchronized (CSYNSIGN) {
			openDB();
			List<NormalCheck> checks = new ArrayList<NormalCheck>();
			String sql = null;
			Cursor cursor = null;
			if(TextUtils.isEmpty(Constants.USER_ID)){
				// With no login every normal check of the project is returned, whatever the owners
				// of its details.
				sql = " select * from "+NORMALCHECK + " where project_id = ? order by check_date ";
				cursor = mdb.rawQuery(sql, new String[]{projectID});
				
			}else{
				if(Constants.IS_PERSONAL){
					// Logged in, a normal check is included when at least one of its detail rows
					// is the user's (or, in personal mode, is ownerless). group by keeps it once
					// however many details match, and a check with no detail rows drops out.
					sql = " select A.* from "+NORMALCHECK +" A, "+ NORMALCHECKDETAIL +
							" B where A.project_id = ? " +
							" and A._id = B.normal_check_id " +
							" and (B.user_id = ? or B.user_id is null or B.user_id = '') "+
							" group by A._id order by A.check_date ";
					
				}else{
					sql = " select A.* from "+NORMALCHECK +" A, "+ NORMALCHECKDETAIL +
							" B where A.project_id = ? " +
							" and A._id = B.normal_check_id " +
							" and B.user_id = ? "+
							" group by A._id order by A.check_date ";
				}
				
				cursor = mdb.rawQuery(sql, new String[]{projectID, Constants.USER_ID});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					NormalCheck check = new NormalCheck();
					check.setId(getString(cursor, "_id"));
					check.setProjectId(projectID);
					check.setCheckDate(getString(cursor, "check_date"));
					check.setUploaded(getInt(cursor, "uploaded"));
					// Rows arrive oldest check_date first and each goes to the front, so the list
					// ends newest first: dates 01, 02, 03 come out as 03, 02, 01.
					checks.add(0, check);
				}while(cursor.moveToNext());
			}
			cursor.close();
			return checks;
		}
	}
	
	/**
	 * 根据id获取项目信息
	 * @param id
	 * @return
	 */
	public Project getProjectById(String id){
		openDB();
		Project proBean = null;
		Cursor cursor = null;
		// The ownership rules match getProjects; soft-deleted projects return null.
		if(Constants.IS_PERSONAL){
			if(TextUtils.isEmpty(Constants.USER_ID)){
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{ id });
			}else{
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{ id, Constants.USER_ID });
			}
		}else{
			String sql = " select * from " + PROJECT + " where _id = ? and user_id = ?  " +
					" and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{ id, Constants.USER_ID });
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			proBean = new Project();
			proBean.setId(getString(cursor, "_id"));
			proBean.setParentId(getString(cursor, "parent_id"));
			proBean.setCompanyId(getString(cursor, "company_id"));
			String userID = getString(cursor, "user_id");
			// A project with no owner is claimed by the logged-in user, both in the returned bean
			// and in the database, together with its direct units through updateProjectUserId.
			if(TextUtils.isEmpty(userID)){
				userID = Constants.USER_ID;
				updateProjectUserId(id);
			}
			proBean.setUserId(userID);
			proBean.setProjectName(getString(cursor, "project_name"));
			proBean.setProjectType(getInt(cursor, "project_type"));
			proBean.setStructureType(getString(cursor, "structure_type"));
			proBean.setUploaded(getInt(cursor, "uploaded"));
			proBean.setMyOrder(getInt(cursor, "my_order"));
			proBean.setAreaId(getInt(cursor, "area_id"));
			proBean.setAreaName(getString(cursor, "area_name"));
			proBean.setMyVersion(getInt(cursor, "my_version"));
			proBean.setProjectState(getInt(cursor, "project_state"));
			proBean.setCurrentChecked(getInt(cursor, "current_checked"));
			
			// The ItemType column is read straight into the public field, so the project table
			// must have that column.
			proBean.ItemType = getString(cursor, "ItemType");
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return proBean;
	}
	
	/**
	 * 根据id获取项目名称
	 * @param id
	 * @return
	 */
	public String getProjectName(String id){
		openDB();
		// No user filter; null when the id is missing or soft-deleted.
		String sql = " select project_name from " + PROJECT + " where _id = ? and is_delete = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{ id });
		String projectName = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			projectName = cursor.getString(0);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return projectName;
	}
	
	/**
	 * 根据id获取项目类型
	 * @param id
	 * @return
	 */
	public int getProjectType(String id){
		openDB();
		String sql = " select project_type from " + PROJECT + " where _id = ? and is_delete = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{ id });
		
		// 0 is returned when the project is missing or soft-deleted.
		int projectType = 0;
		if (cursor.moveToFirst()) {
			projectType = getInt(cursor, "project_type");
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return projectType;
	}
	
	/**
	 * 根据pid获取下面所有子项目信息
	 * @param pid
	 * @return
	 */
	public List<Project> getProjectsByPid(String pid){
		openDB();
		List<Project> projects = new ArrayList<Project>();
		// Direct units of pid, including soft-deleted ones, since there is no is_delete filter.
		String sql = "select * from "+PROJECT + " where parent_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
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
				
			}while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	/**
	 * 根据pid获取下面所有子项目数量信息
	 * @param pid
	 * @return
	 */
	public int getProjectByPid(String pid){
		openDB();
		int count = 0;
		// Counts direct units, soft-deleted ones included.
		String sql = "select count(*) from "+PROJECT + " where parent_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
		
	/**
	 * 根据指定列获取字符串数据
	 * @param cursor
	 * @param column
	 * @return
	 */
	private String getString(Cursor cursor, String column){
		// Looks the column up by name, so it must be in the select list; getColumnIndex gives -1
		// for an absent column and the read then fails.
		return cursor.getString(cursor.getColumnIndex(column));
	}
	/**
	 * 根据指定列获取整型数据
	 * @param cursor
	 * @param column
	 * @return
	 */
	private int getInt(Cursor cursor, String column){
		// Same name lookup as getString. Android's SQLite cursor returns 0 for a NULL value.
		return cursor.getInt(cursor.getColumnIndex(column));
	}
	
	public void insertUserInfo(UserInfo bean){
		// An existing user id returns at once, so the stored password, login date and type are not
		// refreshed on a later login.
		if(isUserExist((bean.getId()))){
			return;
		}
		synchronized(CSYNSIGN){
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", bean.getId());
			values.put("pass_world", bean.getPassworld());
			values.put("user_name", bean.getUsername());
			// project_id is only written when non-empty, leaving NULL otherwise.
			if(!TextUtils.isEmpty(bean.getProjectId())){
				values.put("project_id", bean.getProjectId());
			}
			values.put("login_date", bean.getLoginDate());
			values.put("user_type", bean.getUserType());
			mdb.insert("user", null, values);
			
		}
	}
	
	public boolean isUserExist(String userID){
		String sql = "select _id from user where _id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{userID});
		// true as soon as one row has this id.
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		return false;
	}
	
	public void insertSpecialCheck(SpecialCheckInfo bean){
		// Duplicates are detected by the server id plus project. The row gets a random local _id
		// while the server id goes into the id column, which is what updateSpecialCheckUploaded
		// and getThreeNumbersBySpeicalCheckID match.
		if(isSpecialCheckExist(bean.getId(), bean.getProjectId())){
			return;
		}
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", UUID.randomUUID().toString());
		values.put("id", bean.getId());
		values.put("project_id", bean.getProjectId());
		values.put("begin_check_date", bean.getBeginDate());
		values.put("end_check_date", bean.getEndDate());
		values.put("special_check_name", bean.getName());
		values.put("uploaded", bean.getUploaded());
		values.put("my_version", bean.getMyVersion());
		values.put("user_id", bean.getUserID());
		mdb.insert(SPECIAL_CHECK, null, values);
	}
	
	public boolean isSpecialCheckExist(String id, String projectID) {
		String sql = "select * from "+SPECIAL_CHECK+" where id = ? and project_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{id, projectID});
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		return false;
	}

	public void insertSpecialCheckDetail(SpecialCheckDetail bean) {
		// Dedupe is by the server detail id within the project; the local _id comes from the bean.
		if(isSpecialCheckDetailExist(bean.getSpecialCheckDetailID(), bean.getProjectID())){
			return;
		}
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", bean.getID());
		values.put("project_id", bean.getProjectID());
		values.put("special_check_id", bean.getSpecialCheckID());
		values.put("special_check_detail_pid", bean.getSpecialCheckDetailPID());
		values.put("special_check_detail_id", bean.getSpecialCheckDetailID());
		values.put("level", bean.getLevel());
		values.put("check_type", bean.getCheckType());
		values.put("content", bean.getContent());
		values.put("score_according_to", bean.getScoreAccordingTo());
		values.put("score", bean.getScore());
		
		values.put("user_id", bean.getUserID());
		values.put("need_part", bean.getNeedPart());
		values.put("check_part", bean.getCheckPart());
		values.put("should_score", bean.getShouldScore());
		
		mdb.insert(SPECIAL_CHECK_DETAIL, null, values);
	}
	
	
	public boolean isSpecialCheckDetailExist(String specialCheckDetailID, String projectID) {
		String sql = "select * from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_id = ? and project_id = ? ";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{specialCheckDetailID, projectID});
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		return false;
	}

	public List<SpecialCheckList> getSpecialCheckLists(String userID){
		List<SpecialCheckList> specialCheckLists = new ArrayList<SpecialCheckList>();
		openDB();
		
		// Step one lists each project that has special checks for the user, joined to its name.
		// structure_type is what the bean receives as the project type.
		String sqlPro = "select distinct project_id, project_name, structure_type from "+SPECIAL_CHECK+" s, project p where s.project_id = p._id and s.user_id = ? ";
		Cursor cursor = mdb.rawQuery(sqlPro, new String[]{userID});
		while (cursor.moveToNext()) {
			SpecialCheckList bean = new SpecialCheckList();
			String pName = cursor.getString(1);
			bean.setProjectName(pName);	
			
			String proId = cursor.getString(0);
			bean.setProjectType(cursor.getString(2));
			bean.setProjectId(proId);

			List<SpecialCheckList.SpecialCheckItem> checkItems = new ArrayList<SpecialCheckList.SpecialCheckItem>();
			bean.setCheckItems(checkItems);
	
			String sqlItem = "select id, begin_check_date, end_check_date, special_check_name, uploaded from "+SPECIAL_CHECK+" where project_id = ? and user_id = ?";
			// Step two runs once per project and loads that project's checks for the same user
			// into the bean's item list.
			Cursor cur = mdb.rawQuery(sqlItem, new String[]{proId, userID});
			
			while(cur.moveToNext()){
				// SpecialCheckItem is an inner class, so each item is created through the owning
				// bean.
				SpecialCheckList.SpecialCheckItem item = bean.new SpecialCheckItem();
				item.setId(cur.getString(0));
				item.setBeginDate(cur.getString(1));
				item.setEndDate(cur.getString(2));
				item.setName(cur.getString(3));
				item.setProjectID(proId);
				item.setUploaded(cur.getInt(4));
				checkItems.add(item);
			}
			cur.close();
	
			specialCheckLists.add(bean);
		}

		cursor.close();
		
		return specialCheckLists;
	}

	public List<SPSortList> getSpecialCheckSortList(String special_check_id, String projectId) {
		// Builds a three-level tree flattened in display order. Each level-1 category (check_type
		// 0) is followed by its children and each child by its own children; only check_type 0
		// rows take part, so scored or content items are left out. Example: A with children B and
		// C, and B with child D, gives A, B, D, C.
		String sql1 = "select special_check_detail_id, content from "+SPECIAL_CHECK_DETAIL+" where special_check_id = ? and level = 1 and check_type = 0 and project_id = ?";
		openDB();
		List<SPSortList> list = new ArrayList<SPSortList>();
		Cursor cursor1 = mdb.rawQuery(sql1, new String[]{special_check_id, projectId});
		while (cursor1.moveToNext()) {
			
			String id1 = cursor1.getString(0);
			String name1 = cursor1.getString(1);
			
			String sql2 = "select special_check_detail_id, content from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
			
			Cursor cursor2 = mdb.rawQuery(sql2, new String[]{id1, projectId});
			SPSortList bean = new SPSortList();
			bean.setId(id1);
			bean.setDataStr(name1);
			bean.setExpand(false);
			// hasSubDatas starts false and is switched to true when the first child of a node is
			// found.
			bean.setHasSubDatas(false);
			bean.setLayer(1);
			bean.setPid(null);
			list.add(bean);
			
			while (cursor2.moveToNext()) {
				String id2 = cursor2.getString(0);
				String name2 = cursor2.getString(1);
				
				SPSortList bean2 = new SPSortList();
				bean2.setId(id2);
				bean2.setDataStr(name2);
				bean.setHasSubDatas(true);
				bean2.setExpand(false);
				bean2.setLayer(2);
				bean2.setPid(id1);
				bean2.setHasSubDatas(false);
				
				String sql3 = "select special_check_detail_id, content from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
				
				Cursor cursor3 = mdb.rawQuery(sql3, new String[]{id2, projectId});
				list.add(bean2);
				
				while(cursor3.moveToNext()){
					
					String id3 = cursor3.getString(0);
					String name3 = cursor3.getString(1);
					
					SPSortList bean3 = new SPSortList();
					bean3.setId(id3);
					bean3.setDataStr(name3);
					
					bean2.setHasSubDatas(true);
					
					bean3.setHasSubDatas(false);
					bean3.setExpand(false);
					bean3.setLayer(3);
					bean3.setPid(id2);
	
					list.add(bean3);
				}
				cursor3.close();
			}
			cursor2.close();
			
		}
		cursor1.close();
		
		return list;
	}
	
	/**
	 * 判断底下内容是为评分检查项
	 * 
	 * @param pid
	 * @param projectID
	 * @return
	 */
	public boolean subIsScoreCheck(String pid, String projectID) {
		openDB();
		boolean isScoreCheck = false;
		// Only the first child row is inspected: check_type 1 gives true; 2, any other value or no
		// child gives false.
		String sql = "select check_type from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and project_id = ? limit 1 offset 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectID});
		if (cursor.moveToFirst()) {
			int checkType = cursor.getInt(0);
			if(checkType == 1){
				isScoreCheck = true;
			}else if(checkType == 2){
				isScoreCheck = false;
			}
			cursor.close();
		}
		return isScoreCheck;
	}
	
	public List<SpecialCheck> getContentCheckList(String pid, String project_id) {
		openDB();
		List<SpecialCheck> scs = new ArrayList<SpecialCheck>();
		// Children of pid in this project. Each one's result comes from getCheckResult, so -1
		// means not checked yet.
		String sql = "select _id, content, score_according_to, check_part from " +
				SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ?";
		
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, project_id});
		
		while (cursor.moveToNext()) {
			SpecialCheck sc = new SpecialCheck();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			sc.setId(id);
			sc.setContent(content);
			
			//check result
			int checkResult = getCheckResult(id);
			// One extra query per row; for recheck-adjusted values see getCheckResult.
			sc.setCheckResult(checkResult);
			
			String scoreACT = cursor.getString(2);
			sc.setScoreAccordingTo(scoreACT);
			
			sc.setPart(cursor.getString(3));
			
			scs.add(sc);
		}
		
		return scs;
	}
	
	public List<SpecialCheck> getScoreCheckList(String pid, String projectID) {

		openDB();
		List<SpecialCheck> scs = new ArrayList<SpecialCheck>();
		// Column positions matter for the reads below: 0 _id, 1 content, 2 score_according_to, 3
		// score, 4 should_score, 5 check_part, 6 special_check_id.
		String sql = "select _id, content, score_according_to, score, should_score, check_part, special_check_id from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and project_id = ?";
		
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectID});
		while (cursor.moveToNext()) {
			SpecialCheck sc = new SpecialCheck();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			sc.setId(id);
			sc.setContent(content);
			String scoreACT = cursor.getString(2);
			sc.setScoreAccordingTo(scoreACT);
			// score and should_score are read as integers.
			sc.setScore(cursor.getInt(3));
			sc.setShouldScore(cursor.getInt(4));
			
			int checkResult = getCheckResult(id);
			sc.setCheckResult(checkResult);
			
			// hasPhoto adds one more query per row.
			boolean hasPhoto = hasPhoto(id);
			sc.setHasPhoto(hasPhoto);
			
			sc.setPart(cursor.getString(5));
			sc.setSpecial_check_id(cursor.getString(6));
			
			scs.add(sc);
		}
		cursor.close();
		
		return scs;
	}
	
	public String getScoreCheckID(String checkDate, String projectID, String userID){
		openDB();
		String score_check_id = null;
		
		// The date is compared as exact text; the first matching score check's id is returned, or
		// null.
		String sql = "select _id from "+SCORE_CHECK+" where check_date = ? and project_id = ? and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{checkDate, projectID, userID});
		if (cursor.moveToFirst()) {
			score_check_id = cursor.getString(0);
			cursor.close();
		}
		return score_check_id;
	}
	
	public String getAQPJScoreCheckID(String checkDate, final String projectID, String userID){
		openDB();
		String score_check_id = null;
		
		// Same lookup as getScoreCheckID but in the list score-check table; getListScoreCheckID
		// below runs the identical query.
		String sql = "select _id from "+AQJC_LIST_SCORE_CHECK+
				" where check_date = ? and project_id = ? and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{checkDate, projectID, userID});
		if (cursor.moveToFirst()) {
			score_check_id = cursor.getString(0);
			cursor.close();
		}
		return score_check_id;
	}

    public String getListScoreCheckID(String date,String projectid,String userid){
        openDB();
        String sql_term_dangerous = "select _id from " + AQJC_LIST_SCORE_CHECK + " where check_date = ? and project_id = ? and user_id = ?";
        Cursor cur_term_dangerous = mdb.rawQuery(sql_term_dangerous, new String[] {date, projectid, userid});
        String id = null;
        if (cur_term_dangerous.moveToFirst()) {
            id = cur_term_dangerous.getString(0);
            cur_term_dangerous.close();
        }

        return id;
    }
    public int getScoreCheckScore(String score_check_id) {
        openDB();
        // The stored score is read as an integer; 0 when the id is missing.
        String sql_term_dangerous = "select score from "+SCORE_CHECK+" where _id = ?";
        Cursor cur_term_dangerous = mdb.rawQuery(sql_term_dangerous, new String[] {score_check_id});
        int score = 0;
        if (cur_term_dangerous.moveToFirst()) {
            score = cur_term_dangerous.getInt(0);
            cur_term_dangerous.close();
        }

        return score;
    }
    /**
     * -1 means no result is stored for this detail; otherwise the first result row's check_result
     * is returned.
     */
    public int getCheckResult(String id) {
		int result = -1;
		String sql = "select  _id, check_result" + " from " + CHECK_RESULT ;
		sql += " where check_detail_id = ?";

		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
            String checkResultId = cursor.getString(0);
			result = cursor.getInt(1);
            // A stored result of 2 is replaced by the outcome of the most recent recheck, ordered
            // by check_time_actual descending. SQLite sorts NULLs first ascending and therefore
            // last descending, so completed rechecks win over planned ones.
            if (result == 2 && !TextUtils.isEmpty(checkResultId)) {
                String recheck_sql = "select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc";
                Cursor recheck_c = mdb.rawQuery(recheck_sql, new String[] { checkResultId });
                if (recheck_c.moveToFirst()) {
                    result = recheck_c.getInt(0);
                    // Recheck -1 (planned, not done) keeps 2; recheck 0 or 1 becomes 3; any other
                    // recheck value is returned as is. Example: original 2 with a finished recheck
                    // of 0 gives 3; with only a planned recheck stored as -1 it stays 2.
                    if (result == -1) {
                        result = 2;
                    } else if (result == 0 || result == 1) {
                        result = 3;
                    }
                }
                recheck_c.close();
            }
			cursor.close();
		}
		return result;
	}
    /**
     * Same lookup as getCheckResult except that a completed recheck's 0 or 1 is returned unchanged
     * instead of being mapped to 3.
     */
    public int getCheckAgainResult(String id) {
        int result = -1;
        String sql = "select  _id, check_result" + " from " + CHECK_RESULT ;
        sql += " where check_detail_id = ?";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String checkResultId = cursor.getString(0);
            result = cursor.getInt(1);
            if (result == 2 && !TextUtils.isEmpty(checkResultId)) {
                String recheck_sql = "select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc";
                Cursor recheck_c = mdb.rawQuery(recheck_sql, new String[] { checkResultId });
                if (recheck_c.moveToFirst()) {
                    result = recheck_c.getInt(0);
                    if (result == -1) {
                        result = 2;
                    }
                }
            }
            cursor.close();
        }
        return result;
    }
	public boolean hasPhoto(String id) {
		// True when any picture is attached to a result of this detail; the pictures are linked
		// through the result's _id.
		String sql = "select *" + " from " + CHECK_PICTURE + " p, " + CHECK_RESULT;
		sql += " r where check_detail_id = ? and p.check_id = r._id";

		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		boolean hasPhoto = false;
		if (cursor.moveToFirst()) {
			hasPhoto = true;
			cursor.close();
		}
		return hasPhoto;
	}
	
	/**
	 * No lock is taken; insert or update is chosen by getCheckResult for the detail id.
	 */
	public void insetCheckResult(CheckResult result) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("check_detail_id", result.getCheckDetailId());
		values.put("check_description", result.getCheckDescription());
		values.put("check_result", result.getCheckResult());
		values.put("check_time", result.getCheckTime());
		values.put("owner_man_name", result.getOwnerManName());
		int keyresult = getCheckResult(result.getCheckDetailId());
		// -1 counts as no row, so a stored result whose check_result is itself -1 is treated as
		// absent and a new row is inserted.
		if (keyresult == -1) {
			values.put("_id", result.getId());
			mdb.insert(CHECK_RESULT, null, values);
		} else {
			// The update targets the bean's _id, not the detail id, and writes only the five
			// listed columns.
			mdb.update(CHECK_RESULT, values, "_id = ?", new String[] { result.getId() });
		}
	}

	/**
	 * Sets only the result value, leaving upload and push flags alone.
	 */
	public void updateCheckResult(String checkResultId, int check_result) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("check_result", check_result);
		mdb.update(CHECK_RESULT, values, "_id = ?", new String[] { checkResultId });
	}
	
    public boolean updateCheckAgain(CheckAgain checkAgain) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("_id", checkAgain.getId());
            values.put("check_result_id", checkAgain.getCheckResultId());
            values.put("check_time_plan", checkAgain.getCheckTimePlan());
            values.put("check_time_actual", checkAgain.getCheckTimeActual());
            values.put("result_description", checkAgain.getResultDescription());
            values.put("check_result", checkAgain.getCheckResult());
            values.put("uploaded", checkAgain.getUploaded());
            values.put("drawing_id", checkAgain.getDrawingId());
            values.put("drawing_path", checkAgain.getDrawingPath());
            values.put("point_xy", checkAgain.getPointXy());
            values.put("audio_path", checkAgain.getAudioPath());
            // Rewrites every listed column of the recheck with that _id; false when no row has
            // that id.
            long x = mdb.update(CHECK_AGAIN, values, "_id = ?", new String[]{checkAgain.getId()});
            if (x > 0) {
                result = true;
            }
            return result;
        }
    }
	public void deleteCheckAgain(String checkAgainId) {
		openDB();
		// Only the recheck row goes; pictures whose check_id is this recheck stay.
		mdb.delete(CHECK_AGAIN, "_id = ?", new String[] { checkAgainId });
	}

	public boolean canAlterNormalCheck(String checkResultId) {
		openDB();
		// A result can still be edited only while it is not uploaded and no recheck of it has been
		// carried out (non-null check_time_actual). A missing result id counts as editable.
		String sql = "select uploaded from " + CHECK_RESULT + " where _id = ?";
		String sqlagain = "select _id from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
		Cursor cur = mdb.rawQuery(sql, new String[] { checkResultId });
		if (cur.moveToFirst()) {
			int upload = cur.getInt(0);
			if (upload == 1) {
				cur.close();
				return false;
			}
		}
		cur.close();
		cur = mdb.rawQuery(sqlagain, new String[] { checkResultId });
		if (cur.moveToFirst()) {
			cur.close();
			return false;
		}
		cur.close();
		return true;
	}

    public CheckResult getCheckResultByID(String checkResultId) {
        synchronized (CSYNSIGN){
            openDB();
            CheckResult checkResult = null;
            // null when no result has this id.
            String sql = "select * from " + CHECK_RESULT + " where _id = ?";

            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkResult = new CheckResult();
                checkResult.setId(getString(cursor, "_id"));
                checkResult.setCheckDetailId(getString(cursor, "check_detail_id"));
                checkResult.setCheckDescription(getString(cursor, "check_description"));
                checkResult.setCheckResult(getInt(cursor, "check_result"));
                checkResult.setCheckTime(getString(cursor, "check_time"));
                checkResult.setOwnerManId(getString(cursor, "owner_man_id"));
                checkResult.setOwnerManName(getString(cursor, "owner_man_name"));
                checkResult.setUploaded(getInt(cursor, "uploaded"));
                checkResult.setItemId(getString(cursor, "item_id"));
                checkResult.setCheckAccordingTo(getString(cursor, "check_according_to"));
                checkResult.setForced(getString(cursor, "forced"));
                checkResult.setStandardId(getString(cursor, "standard_id"));
                checkResult.setStandardName(getString(cursor, "standard_name"));
                checkResult.setStandardItem(getString(cursor, "standard_item"));
                checkResult.setRecheckRequire(getString(cursor, "recheck_require"));
                checkResult.setDrawingId(getString(cursor, "drawing_id"));
                checkResult.setDrawingPath(getString(cursor, "drawing_path"));
                checkResult.setPointXY(getString(cursor, "point_xy"));
                checkResult.setAudioPath(getString(cursor, "audio_path"));
                checkResult.setFinalRiskID(getString(cursor, "FinalRiskID"));
            }
            if (cursor != null) {
                cursor.close();
            }
            return checkResult;
        }

    }

	public List<CheckResult> getCheckResultsByNormalCheckId(String normal_check_id) {
		openDB();
		// Only results not yet uploaded, so this feeds the upload path for one normal check.
		String sql = "select a.* from " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL 
		        + " b where b.normal_check_id = ? and b._id = a.check_detail_id and a.uploaded = 0";
		
		Cursor cursor = mdb.rawQuery(sql, new String[] { normal_check_id });
		List<CheckResult> resultList = new ArrayList<CheckResult>();
		while (cursor.moveToNext()) {
			CheckResult checkResult = new CheckResult();
            checkResult.setId(getString(cursor, "_id"));
            checkResult.setCheckDetailId(getString(cursor, "check_detail_id"));
            checkResult.setCheckDescription(getString(cursor, "check_description"));
            checkResult.setCheckResult(getInt(cursor, "check_result"));
            checkResult.setCheckTime(getString(cursor, "check_time"));
            checkResult.setOwnerManId(getString(cursor, "owner_man_id"));
            checkResult.setOwnerManName(getString(cursor, "owner_man_name"));
            checkResult.setUploaded(getInt(cursor, "uploaded"));
            checkResult.setItemId(getString(cursor, "item_id"));
            checkResult.setCheckAccordingTo(getString(cursor, "check_according_to"));
            checkResult.setForced(getString(cursor, "forced"));
            checkResult.setStandardId(getString(cursor, "standard_id"));
            checkResult.setStandardName(getString(cursor, "standard_name"));
            checkResult.setStandardItem(getString(cursor, "standard_item"));
            checkResult.setRecheckRequire(getString(cursor, "recheck_require"));
            checkResult.setDrawingId(getString(cursor, "drawing_id"));
            checkResult.setDrawingPath(getString(cursor, "drawing_path"));
            checkResult.setPointXY(getString(cursor, "point_xy"));
            checkResult.setAudioPath(getString(cursor, "audio_path"));
            checkResult.setFinalRiskID(getString(cursor, "FinalRiskID"));
			resultList.add(checkResult);
		}
		if (cursor != null) {
			cursor.close();
		}
		return resultList;
	}
	
	public String getCheckPart(String checkResultId) {
	    synchronized (CSYNSIGN) {
	        openDB();
            String checkPart = "";
            // "" when the result or its detail is missing.
            String sql = "select A.check_part" + " from " + NORMAL_CHECK_DETAIL
                    + " A, " + CHECK_RESULT + " B where A._id = B.check_detail_id "
                    + " and B._id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultId });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkPart = getString(cursor, "check_part");
            }
            if (cursor != null) {
                cursor.close();
            }
            return checkPart;
        }
	}

    /**
     * flag must be -1, 0 or 1. -1 returns every recheck of the result. 0 returns rows whose
     * check_time_actual is non-null and non-empty. 1 returns rows where it is null or empty. The list is empty
     * when nothing matches, never null.
     */
    public List<CheckAgain> getCheckAgains(String checkResultId, int flag) {
        synchronized (CSYNSIGN) {
            openDB();
            List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
            String sql = "";
            if (flag == -1) {
                sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? ";
            }else if (flag == 0){
                // Flags 0 and 1 treat an empty string like NULL, unlike getReCheckTime and
                // getCheckAgain(String), which test IS NULL only.
                sql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is not null and check_time_actual <> '')";
            }else if (flag == 1){
                sql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is null or check_time_actual = '')";
            }

            Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultId });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain checkAgain = new CheckAgain();
                    checkAgain.setId(getString(cursor, "_id"));
                    checkAgain.setCheckResultId(getString(cursor, "check_result_id"));
                    checkAgain.setCheckTimePlan(getString(cursor, "check_time_plan"));
                    checkAgain.setCheckTimeActual(getString(cursor, "check_time_actual"));
                    checkAgain.setResultDescription(getString(cursor, "result_description"));
                    checkAgain.setCheckResult(getInt(cursor, "check_result"));
                    checkAgain.setUploaded(getInt(cursor, "uploaded"));
                    checkAgain.setDrawingId(getString(cursor, "drawing_id"));
                    checkAgain.setDrawingPath(getString(cursor, "drawing_path"));
                    checkAgain.setPointXy(getString(cursor, "point_xy"));
                    checkAgain.setAudioPath(getString(cursor, "audio_path"));
                    checkAgains.add(checkAgain);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return checkAgains;
        }
    }

	public boolean insertCheckAgain(CheckAgain checkAgain) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("_id", checkAgain.getId());
            values.put("check_result_id", checkAgain.getCheckResultId());
            values.put("check_time_plan", checkAgain.getCheckTimePlan());
            values.put("check_time_actual", checkAgain.getCheckTimeActual());
            values.put("result_description", checkAgain.getResultDescription());
            values.put("check_result", checkAgain.getCheckResult());
            values.put("uploaded", checkAgain.getUploaded());
            values.put("drawing_id", checkAgain.getDrawingId());
            values.put("drawing_path", checkAgain.getDrawingPath());
            values.put("point_xy", checkAgain.getPointXy());
            values.put("audio_path", checkAgain.getAudioPath());
            // Plain insert with the bean's id; no duplicate check.
            long x = mdb.insert(CHECK_AGAIN, null, values);
            if (x != -1) {
                result = true;
            }
            return result;
        }
	}

    public boolean insertCheckResult(CheckResult checkResult) {
        synchronized (CSYNSIGN) {
            // The result is kept unique per check detail: an existing row for the same
            // check_detail_id is overwritten, otherwise one is inserted.
            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResult.getCheckDetailId()});
            boolean result = false;
            ContentValues values = new ContentValues();
            // _id is in the values, so an update also rewrites the stored _id to the bean's id;
            // pictures and rechecks point at the old id and stay linked only if the caller reuses
            // it.
            values.put("_id", checkResult.getId());
            values.put("check_detail_id", checkResult.getCheckDetailId());
            values.put("check_description", checkResult.getCheckDescription());
            values.put("check_result", checkResult.getCheckResult());
            values.put("check_time", checkResult.getCheckTime());
            values.put("owner_man_id", checkResult.getOwnerManId());
            values.put("owner_man_name", checkResult.getOwnerManName());
            values.put("uploaded", checkResult.getUploaded());
            values.put("item_id", checkResult.getItemId());
            values.put("check_according_to", checkResult.getCheckAccordingTo());
            values.put("forced", checkResult.getForced());
            values.put("standard_id", checkResult.getStandardId());
            values.put("standard_name", checkResult.getStandardName());
            values.put("standard_item", checkResult.getStandardItem());
            values.put("recheck_require", checkResult.getRecheckRequire());
            values.put("drawing_id", checkResult.getDrawingId());
            values.put("drawing_path", checkResult.getDrawingPath());
            values.put("point_xy", checkResult.getPointXY());
            values.put("audio_path", checkResult.getAudioPath());
            values.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
            values.put("pushed", checkResult.getPushed());
            values.put("FinalRiskID", checkResult.getFinalRiskID());
            if (cursor != null && cursor.getCount() > 0) {
                mdb.update(CHECK_RESULT, values, "check_detail_id = ?", new String[]{checkResult.getCheckDetailId()});
                // an existing row counts as success whatever the update returns
                result = true;
            } else {
                long x = mdb.insert(CHECK_RESULT, null, values);
                if (x != -1) {
                    result = true;
                }
            }
            return result;
        }

    }

    public void updatePushState(String checkResultId, int state) {
        openDB();
        ContentValues values = new ContentValues();
        // Only the pushed flag changes.
        values.put("pushed", state);
        mdb.update(CHECK_RESULT, values, "_id = ?", new String[]{checkResultId});
    }
    public void updateAqysRecordState(String recordId, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        // Marks the acceptance record itself; its items and photos are set by updateAqysItemState.
        mdb.update(SAFERECODE, values, "_id = ?", new String[]{recordId});
    }

    public void updateAqysItemState(String recordId, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        // The same flag goes to all five acceptance item tables. The two aqys_ tables name the
        // column record_id, while the three aqjc_ tables use recordId.
        mdb.update(AQYS_ITEM, values, "record_id = ?", new String[]{recordId});
        mdb.update(AQYS_ITEM_RECHECK, values, "record_id = ?", new String[]{recordId});
        mdb.update(AQJC_AQYS_ITEM, values, "recordId = ?", new String[]{recordId});
        mdb.update(AQJC_AQYS_ITEM_RECHECK, values, "recordId = ?", new String[]{recordId});
        mdb.update(AQJC_PHOTO_ITEM, values, "recordId = ?", new String[]{recordId});
    }
    public boolean updateCheckResult(CheckResult checkResult) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("check_detail_id", checkResult.getCheckDetailId());
            values.put("check_description", checkResult.getCheckDescription());
            values.put("check_result", checkResult.getCheckResult());
            values.put("check_time", checkResult.getCheckTime());
            values.put("owner_man_id", checkResult.getOwnerManId());
            values.put("owner_man_name", checkResult.getOwnerManName());
            values.put("uploaded", checkResult.getUploaded());
            values.put("item_id", checkResult.getItemId());
            values.put("check_according_to", checkResult.getCheckAccordingTo());
            values.put("forced", checkResult.getForced());
            values.put("standard_id", checkResult.getStandardId());
            values.put("standard_name", checkResult.getStandardName());
            values.put("standard_item", checkResult.getStandardItem());
            values.put("recheck_require", checkResult.getRecheckRequire());
            values.put("drawing_id", checkResult.getDrawingId());
            values.put("drawing_path", checkResult.getDrawingPath());
            values.put("point_xy", checkResult.getPointXY());
            values.put("audio_path", checkResult.getAudioPath());
            values.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
            values.put("pushed", checkResult.getPushed());
            values.put("FinalRiskID", checkResult.getFinalRiskID());
            // Full rewrite keyed by _id. update returns an affected-row count rather than -1, so
            // this reports true whenever the statement runs, including when no row has the id.
            long x = mdb.update(CHECK_RESULT, values, "_id = ?", new String[]{checkResult.getId()});
            if (x != -1) {
                result = true;
            }
            return result;
        }
    }


    public CheckResult getCheckResultInfo(String checkDetailId){
        CheckResult checkResult = new CheckResult();
        // Positional reads follow this select list: 0 _id, 1 check_detail_id, 2 check_result, 3
        // check_description, 4 owner_man_name, 5 audio_path, 6 owner_man_id, 7 uploaded, 8
        // drawing_path, 9 point_xy, 10 drawing_id, 11 check_time, 12 recheck_require, 13 forced,
        // 14 check_according_to, 15 FinalRiskID.
        String sql = "select _id, check_detail_id, check_result, check_description, owner_man_name, audio_path, " +
                " owner_man_id, uploaded, drawing_path, point_xy, drawing_id, check_time, recheck_require " +
                ", forced , check_according_to , FinalRiskID from " + CHECK_RESULT + " where check_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkDetailId});
        // With no matching row an empty bean is returned, not null; the upload builders rely on
        // that to keep one result per detail in step.
        if (cursor.moveToFirst()){
            checkResult.setId(cursor.getString(0));
            checkResult.setCheckDetailId(cursor.getString(1));
            checkResult.setCheckResult(cursor.getInt(2));
            checkResult.setCheckDescription(cursor.getString(3));
            checkResult.setOwnerManName(cursor.getString(4));
            checkResult.setAudioPath(cursor.getString(5));
            checkResult.setOwnerManId(cursor.getString(6));
            checkResult.setUploaded(cursor.getInt(7));
            checkResult.setDrawingId(cursor.getString(10));
            checkResult.setDrawingPath(cursor.getString(8));
            checkResult.setPointXY(cursor.getString(9));
            checkResult.setCheckTime(cursor.getString(11));
            checkResult.setRecheckRequire(cursor.getString(12));
            checkResult.setForced(cursor.getString(13));
            checkResult.setCheckAccordingTo(cursor.getString(14));
            checkResult.setFinalRiskID(cursor.getString(15));
        }
        cursor.close();
        return checkResult;
    }
    public List<CheckResult> getCheckResultInfos(String score_check_id){
        List<CheckResult> checkResult = new ArrayList<>();
        // Results of small detail rows whose score item is not yet uploaded, themselves not yet
        // uploaded, for one score check.
        String sql = "select _id, check_detail_id, check_result,  check_description, owner_man_name, owner_man_id, check_time" +
                " from " + CHECK_RESULT + " where check_detail_id in( select _id  from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id "+
                " in( select _id from "+SCORE_ITEM+" where score_check_id = ? and uploaded = 0)) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
        while (cursor.moveToNext()){
            CheckResult result = new CheckResult();
            result.setId(cursor.getString(0));
            result.setCheckDetailId(cursor.getString(1));
            result.setCheckResult(cursor.getInt(2));
            result.setCheckDescription(cursor.getString(3));
            result.setOwnerManName(cursor.getString(4));
            result.setOwnerManId(cursor.getString(5));
            result.setCheckTime(cursor.getString(6));
            checkResult.add(result);
        }
        return checkResult;
    }

    public void insertReCheckResult(String recheck_time, String check_result_id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("check_time_plan", recheck_time);
        // With no plan time on record, a new recheck is created with check_result -1, the
        // planned-not-done marker getCheckResult and getCheckAgainResult read. Otherwise the plan
        // time of every recheck of that result is moved, completed ones included.
        if (TextUtils.isEmpty(getRecheckTime(check_result_id))) {
            values.put("_id", UUID.randomUUID().toString());
            values.put("check_result_id", check_result_id);
            values.put("check_result", -1);
            mdb.insert(CHECK_AGAIN, null, values);
        } else {
            mdb.update(CHECK_AGAIN, values, "check_result_id = ?", new String[]{check_result_id});
        }
    }

    public void deleteRecheckResult(String checkResultID) {
        openDB();
        mdb.delete(CHECK_AGAIN, "check_result_id = ?", new String[]{checkResultID});
    }

    public String getReCheckTime(String checkResultID) {
        String result = null;
        String sql = "select check_time_plan from " + CHECK_AGAIN
                + " where check_result_id = ? and check_time_actual is null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        cursor.getCount();
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
            cursor.close();
            cursor = null;
        }
        return result;
    }

    public void insertPhoto(Bean_CheckPicture checkPicture) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", checkPicture.getPictureID());
        values.put("check_id", checkPicture.getCheckID());
        values.put("picture_path", checkPicture.getPicturePath());
        values.put("take_time", checkPicture.getTakeTime());
        // Stores only id, owner, path and time; other picture columns take their defaults, so
        // uploaded starts at 0 and upload paths pick the picture up.
        mdb.insert(CHECK_PICTURE, null, values);
    }

    public void deletePhoto(String checkPictureID) {
        openDB();
        mdb.delete(CHECK_PICTURE, "_id = ?", new String[]{checkPictureID});
    }

    public void updateSpecialCheckDetail(float score, String checkPart, String specialCheckID) {
        openDB();
        ContentValues values = new ContentValues();
        // The score is stored as a float value in a TEXT column, and the part replaces the
        // previous one.
        values.put("score", score);
        values.put("check_part", checkPart);
        mdb.update(SPECIAL_CHECK_DETAIL, values, "_id = ?", new String[]{specialCheckID});
    }

    public List<Bean_CheckPicture> getPhotos(String specialCheckID) {
        List<Bean_CheckPicture> resultlist = new ArrayList<Bean_CheckPicture>();
        // The argument is a detail _id: the query finds its result and returns the pictures
        // attached to that result.
        String sql = "select p._id, picture_path, take_time from " + CHECK_PICTURE + " p, " + CHECK_RESULT
                + " r  where p.check_id = r._id and r.check_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{specialCheckID});
        while (cursor.moveToNext()) {
            Bean_CheckPicture bean_CheckPicture = new Bean_CheckPicture();
            bean_CheckPicture.setPictureID(cursor.getString(0));
            bean_CheckPicture.setPicturePath(cursor.getString(1));
            bean_CheckPicture.setTakeTime(cursor.getString(2));
            resultlist.add(bean_CheckPicture);
        }
        return resultlist;
    }

    public List<Bean_CheckPicture> getPhotosByCheckID(String checkAgainID) {
        List<Bean_CheckPicture> resultlist = new ArrayList<Bean_CheckPicture>();
        // All pictures with this check_id, whatever their upload flag.
        String sql = "select _id, picture_path, take_time from " + CHECK_PICTURE + " where check_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkAgainID});
        while (cursor.moveToNext()) {
            Bean_CheckPicture bean_CheckPicture = new Bean_CheckPicture();
            bean_CheckPicture.setPictureID(cursor.getString(0));
            bean_CheckPicture.setPicturePath(cursor.getString(1));
            bean_CheckPicture.setTakeTime(cursor.getString(2));
            resultlist.add(bean_CheckPicture);
        }
        return resultlist;
    }

    public String getPhotosIDByCheckID(String checkAgainID) {
        String result = "";

        // 0标识为未完成
        String sql = "select _id from " + CHECK_PICTURE + " where check_id = ? and uploaded = '0' ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkAgainID});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (TextUtils.isEmpty(result)) {
                    result = cursor.getString(0);
                } else {
                    result = result + "," + cursor.getString(0);
                }
            }
        }
        cursor.close();
        return result;
    }

    public int getRecheckCount(String specialCheckID, String projectid) {
        synchronized (CSYNSIGN) {

            openDB();
            int count = 0;
            // The WHERE clause tests columns of the joined detail rows, so rechecks with no
            // matching detail drop out and the left joins act as inner joins. The count is of
            // pending rechecks (NULL actual time) for this special check and project.
            String sql = "select * from " + CHECK_AGAIN + " a left join " + CHECK_RESULT
                    + " b on b._id = a.check_result_id left join " + SPECIAL_CHECK_DETAIL
                    + " c on c._id = b.check_detail_id where c.special_check_id = ? and c.project_id = ? and a.check_time_actual is null";
            Cursor cursor = mdb.rawQuery(sql, new String[]{specialCheckID, projectid});
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
            cursor = null;
            return count;
        }
    }

    public String[] getThreeNumbersBySpeicalCheckID(String specialCheckID, String projectid) {
        synchronized (CSYNSIGN) {

            // No openDB call here, so mdb must already be open. Slot 0 is the number of scorable
            // detail items, slot 1 the number of details with a non-zero result, and slot 2
            // "rechecks with result 0 / details with result 2". Example: 10 items, 4 checked, 2
            // failed and 1 recheck passed give "10", "4", "1/2".
            String[] finallstr = new String[3];
            String str1, str2, str3, str4;
            String sql = "select  b.cnt from " + SPECIAL_CHECK
                    + " a left join (select count(*) as cnt, special_check_id from " + SPECIAL_CHECK_DETAIL
                    + " where check_type <> 0 and project_id = ? group by special_check_id) b on a.id = b.special_check_id where a.id = ?";
            Cursor cursor1 = mdb.rawQuery(sql, new String[]{projectid, specialCheckID});
            // A special check with no scorable details gets a NULL cnt from the left join, which
            // reads as 0.
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                str1 = String.valueOf(cursor1.getInt(0));
            } else {
                str1 = "0";
            }
            if (cursor1 != null)
                cursor1.close();

            String sql2 = "select count(*) from " + CHECK_RESULT + " c  left join " + SPECIAL_CHECK_DETAIL
                    + " b on b.project_id = ? and b.special_check_id = ?  where b._id = c.check_detail_id and check_result <> 0 group by check_detail_id ";
            Cursor cursor2 = mdb.rawQuery(sql2, new String[]{projectid, specialCheckID});
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                // Grouping by check_detail_id yields one row per detail, so the row count, not the
                // count(*) value, is what is stored.
                str2 = String.valueOf(cursor2.getCount());
            } else {
                str2 = "0";
            }
            if (cursor2 != null)
                cursor2.close();

            String sql3 = "select count(*) from " + CHECK_RESULT + " c  left join " + SPECIAL_CHECK_DETAIL
                    + " b on b.project_id = ? and b.special_check_id = ?  where b._id = c.check_detail_id and check_result = 2 group by check_detail_id ";
            Cursor cursor3 = mdb.rawQuery(sql3, new String[]{projectid, specialCheckID});
            if (cursor3 != null && cursor3.getCount() > 0) {
                cursor3.moveToFirst();
                str3 = String.valueOf(cursor3.getCount());
            } else {
                str3 = "0";
            }
            if (cursor3 != null) {
                cursor3.close();
            }

            String sql4 = "select count(*) from " + CHECK_AGAIN
                    + " where check_result == 0 and check_result_id in ( select c._id from " + SPECIAL_CHECK
                    + " a left join " + SPECIAL_CHECK_DETAIL
                    + " b on a.id = b.special_check_id and b.project_id = ?" + "left join " + CHECK_RESULT
                    + " c on c.check_detail_id = b._id and c.check_result <> 0 where a.id = ? )";
            Cursor cursor4 = mdb.rawQuery(sql4, new String[]{projectid, specialCheckID});
            // count(*) without grouping always yields one row, so this reads the recheck total
            // directly.
            if (!cursor4.moveToFirst()) {
                str4 = "0";
            } else {
                str4 = String.valueOf(cursor4.getInt(0));
            }
            if (cursor4 != null) {
                cursor4.close();
            }
            finallstr[0] = str1;
            finallstr[1] = str2;
            finallstr[2] = str4 + "/" + str3;
            return finallstr;
        }
    }

    public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userid) {
        openDB();
        String sql;
        Cursor cursor;

        // Newest check_date first; without a user only ownerless score checks are listed,
        // otherwise the user's own plus ownerless ones, skipping soft-deleted rows.
        if (TextUtils.isEmpty(userid)) {
            sql = "select _id, score, check_date, uploaded, pid, type, create_time  from " + SCORE_CHECK
                    + " where project_id = ? and (user_id is null or user_id = '') and is_delete = 0 order by check_date desc";
            cursor = mdb.rawQuery(sql, new String[]{projectId});
        } else {
            sql = "select _id, score, check_date, uploaded, pid, type, create_time from " + SCORE_CHECK
                    + " where project_id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0 order by check_date desc";
            cursor = mdb.rawQuery(sql, new String[]{projectId, userid});
        }

        List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ScoreCheckItem scoreCheckItem = new ScoreCheckItem();
                scoreCheckItem.setId(cursor.getString(0));
                scoreCheckItem.setScore(cursor.getFloat(1));
                scoreCheckItem.setCheckDate(cursor.getString(2));
                scoreCheckItem.setUploaded(cursor.getInt(3));
                scoreCheckItem.setPid(cursor.getString(4));
                scoreCheckItem.setType(cursor.getString(5));
                scoreCheckItem.setCreate_time(cursor.getString(6));
                list.add(scoreCheckItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    public List<Project> getSimpleProjects() {
        List<Project> ret = new ArrayList<Project>();
        Cursor cursor;
        String sql;
        openDB();
        // The ownership rules match getProjects; only id, name and structure type are loaded.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = "select _id, project_name, structure_type from " + PROJECT +
                        " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, null);
            } else {
                sql = "select _id, project_name, structure_type from " + PROJECT +
                        " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }
        } else {
            sql = "select _id, project_name, structure_type from " + PROJECT +
                    " where user_id = ?  and (parent_id = '' or parent_id is null)  and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(cursor.getString(0));
                project.setUserId(Constants.USER_ID);
                project.setProjectName(cursor.getString(1));
                project.setStructureType(cursor.getString(2));
                // Every project handed back is labelled with the current user, and while logged in
                // each listed project, with its units, is claimed in the database through
                // updateProjectUserId.
                ret.add(project);
                // 已登录时更新project表的user_id
                if (!TextUtils.isEmpty(Constants.USER_ID))
                    updateProjectUserId(project.getId());
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    public List<Project> getSimpleProjects2() {
        // Only the user's top-level projects that have at least one non-deleted score check of
        // that user.
        String sql = "select _id, project_name, structure_type from " + PROJECT
                + " where user_id = ?  and (parent_id = '' or parent_id is null)    and _id in( select distinct project_id from " + SCORE_CHECK + " where user_id = ? and is_delete = 0) and is_delete = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, Constants.USER_ID});
        List<Project> ret = new ArrayList<Project>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(cursor.getString(0));
                project.setUserId(Constants.USER_ID);
                project.setProjectName(cursor.getString(1));
                project.setStructureType(cursor.getString(2));
                ret.add(project);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return ret;

    }

    // 列表评分表
    public void insertListScoreCheck(String id, String project_id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", project_id);
        // check_date uses TimeUtil.longToDate2, the format getListScoreCheckID and
        // getTodayCheckAgain compare against; no duplicate check is made, so a second call on the
        // same day adds another row.
        values.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(Constants.USER_ID))
            values.put("user_id", Constants.USER_ID);
        // 上传的字段未0代表未上传
        values.put("uploaded", 0);
        mdb.insert(AQJC_LIST_SCORE_CHECK, null, values);
    }

    public void insertScoreCheck_new(String id, String project_id, String mMonthOrSeasonId, String type) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", project_id);
        values.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(Constants.USER_ID))
            values.put("user_id", Constants.USER_ID);
        // 上传的字段未0代表未上传
        values.put("uploaded", 0);
        values.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));
        // The year is stored from the device calendar and getScoreCheckData filters on it.
        values.put("year", Calendar.getInstance().get(Calendar.YEAR));
        values.put("pid", mMonthOrSeasonId);
        values.put("type", type);
        // Keeps one score check per project, user and day. When today's row exists it is
        // overwritten in place, its _id included, with the new id, month-or-season pid and type;
        // otherwise a row is inserted.
        String crate_date = TimeUtil.longToDate2(System.currentTimeMillis());
        String lastId = getScoreCheckID(crate_date, project_id,
                Constants.USER_ID);
        if (TextUtils.isEmpty(lastId)) {
            mdb.insert(SCORE_CHECK, null, values);
        } else {
            mdb.update(SCORE_CHECK, values, " _id = ? ", new String[]{lastId});
        }
    }

    public List<ScoreCheckItem> getScoreCheckData(String projectId, String userId) {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
        openDB();
        // Current calendar year, this user, not soft-deleted; no ORDER BY, so rows come back in
        // cursor order.
        String sql = "select * from  " + SCORE_CHECK + "  where project_id = ? and year = ? and user_id = ? and is_delete = '0'";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, year, userId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ScoreCheckItem safeRecode = new ScoreCheckItem();
                safeRecode.setId(getString(cursor, "_id"));
                safeRecode.setPid(getString(cursor, "pid"));
                safeRecode.setCheckDate(getString(cursor, "check_date"));
                String score = getString(cursor, "score");
                // An empty or NULL score is shown as 0; any other text must parse as a float.
                if (TextUtils.isEmpty(score)) {
                    safeRecode.setScore(0);
                } else {
                    safeRecode.setScore(Float.parseFloat(score));
                }
                safeRecode.setTitle(getString(cursor, "title"));
                safeRecode.setType(getString(cursor, "type"));
                safeRecode.setUploaded(getInt(cursor, "uploaded"));
                safeRecode.setCreate_time(getString(cursor, "create_time"));
                list.add(safeRecode);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    public List<ScoreCheckItem> getListScoreCheckData(String projectId) {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
        openDB();
        // Every non-deleted list score check of the project, for all users and years.
        String sql = "select * from  " + AQJC_LIST_SCORE_CHECK + "  where project_id = ?  and is_delete = '0'";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ScoreCheckItem safeRecode = new ScoreCheckItem();
                safeRecode.setId(getString(cursor, "_id"));
                safeRecode.setCheckDate(getString(cursor, "check_date"));
                String score = getString(cursor, "score");
                if (TextUtils.isEmpty(score)) {
                    safeRecode.setScore(0);
                } else {
                    safeRecode.setScore(Float.parseFloat(score));
                }
                safeRecode.setUploaded(getInt(cursor, "uploaded"));
                list.add(safeRecode);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    public ScoreCheckItem getScoreCheckByID(String checkID) {
        openDB();
        String sql = "select * from  " + SCORE_CHECK + "  where _id = ?";
        ScoreCheckItem safeRecode = null;
        // An empty id returns null without querying. If several rows share the id, the last one
        // read is returned.
        if (!TextUtils.isEmpty(checkID)) {
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    safeRecode = new ScoreCheckItem();
                    safeRecode.setId(getString(cursor, "_id"));
                    safeRecode.setPid(getString(cursor, "pid"));
                    safeRecode.setCheckDate(getString(cursor, "check_date"));
                    String score = getString(cursor, "score");
                    if (TextUtils.isEmpty(score)) {
                        safeRecode.setScore(0);
                    } else {
                        safeRecode.setScore(Float.parseFloat(score));
                    }
                    safeRecode.setTitle(getString(cursor, "title"));
                    safeRecode.setType(getString(cursor, "type"));
                    safeRecode.setUploaded(getInt(cursor, "uploaded"));
                    safeRecode.setCreate_time(getString(cursor, "create_time"));

                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }
        return safeRecode;

    }

    public void insertScoreCheck(ScoreCheckItem scoreCheck) {
        // 判断是否存在相同记录
        boolean isHave = false;
        // Upsert by _id; the existence check runs without the lock.
        if (isScoreCheckExist(scoreCheck.getId())) {
            Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
            isHave = true;
        }

        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", scoreCheck.getId());
        values.put("project_id", scoreCheck.getProjectId());
        values.put("check_date", scoreCheck.getCheckDate());
        if (!TextUtils.isEmpty(scoreCheck.getUserID()))
            values.put("user_id", scoreCheck.getUserID());
        // 上传的字段未0代表未上传
        values.put("uploaded", 0);
        values.put("my_version", scoreCheck.getMyVersion());
        values.put("score_check_state", scoreCheck.getScoreCheckState());
        // This later put replaces the value set above, so the stored owner is the logged-in user.
        values.put("user_id", Constants.USER_ID);
        if (isHave) {
            mdb.update(SCORE_CHECK, values, " _id = ? ", new String[]{scoreCheck.getId()});
        } else {
            mdb.insert(SCORE_CHECK, null, values);
        }
    }

    public void insertScoreItem(ScoreItem scoreItem) {
        // 判断是否存在相同记录
        if (isScoreItemExist(scoreItem.getId())) {
            Log.e("insertScoreItem", "insertScoreItem failed : record exist");
            return;
        }

        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", scoreItem.getId());
        values.put("score_check_id", scoreItem.getScoreCheckId());
        values.put("item_id", scoreItem.getItemId());
        values.put("score", scoreItem.getScore());
        values.put("ischeck", scoreItem.getIscheck());
        values.put("user_id", scoreItem.getUserId());
        values.put("uploaded", scoreItem.getUploaded());
        mdb.insert(SCORE_ITEM, null, values);
        // Adding an item marks its parent score check as not uploaded.
        updateScoreCheckState(scoreItem.getScoreCheckId(), 0);

    }

    public boolean isScoreItemExist(String id) {
        openDB();
        String sql = "select * from " + SCORE_ITEM + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            return false;
        }
    }

    public boolean isScoreCheckExist(String id) {
        openDB();
        String sql = "select * from " + SCORE_CHECK + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            return false;
        }
    }

    public ScoreItem getScoreItem(String scoreCheckId, String itemId, String userId) {
        ScoreItem scoreItem = null;
        String sql = null;
        String[] args;

        // Personal mode matches the user's own and ownerless items; otherwise the owner must equal
        // userId. String.valueOf turns a null userId into the text "null", which matches only rows
        // stored with that text.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(userId)) {
                sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
                args = new String[]{scoreCheckId, itemId};
            } else {
                sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
                args = new String[]{scoreCheckId, itemId, userId};
            }
        } else {
            sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ? and user_id = ?";
            args = new String[]{scoreCheckId, itemId, String.valueOf(userId)};
        }

        openDB();
        Cursor cursor = mdb.rawQuery(sql, args);
        // null when nothing matches; item id, user and score check in the bean come from the
        // arguments.
        if (cursor.moveToFirst()) {
            scoreItem = new ScoreItem();
            scoreItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItem.setItemId(itemId);
            scoreItem.setScore(cursor.getString(cursor.getColumnIndex("score")));
            scoreItem.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            scoreItem.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            scoreItem.setUserId(userId);
            scoreItem.setScoreCheckId(scoreCheckId);
            cursor.close();
        }

        return scoreItem;
    }

    public void updateScoreItemScore(String _id, String score) {
        openDB();
        ContentValues cv = new ContentValues();
        // Saving a score also marks the item as checked and as needing upload, which is what
        // getScoreItems selects.
        cv.put("score", score);
        cv.put("ischeck", 1);
        cv.put("uploaded", 0);
        mdb.update(SCORE_ITEM, cv, "_id = ?", new String[]{_id});
    }

    public void updateScoreCheckScore(String score_check_id, String score) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("uploaded", 0);
        // The id may belong to either score-check table, so both are updated; only one is expected
        // to match.
        mdb.update(SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
        mdb.update(AQJC_LIST_SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
    }

    public void updateScoreCheckUploaded(String score_check_id) {
        // An empty id is ignored; otherwise both score-check tables are reset to not uploaded.
        if (!TextUtils.isEmpty(score_check_id)) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", 0);
            mdb.update(SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
            mdb.update(AQJC_LIST_SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
        }
    }

    public void updateScoreCheckState(String id, int state) {
        openDB();
        ContentValues cv = new ContentValues();
        // state is written to the uploaded flag, so 0 marks the check for upload and 1 marks it
        // done.
        cv.put("uploaded", state);
        mdb.update(SCORE_CHECK, cv, "_id = ?", new String[]{id});
    }

    public void updateScoreItemState(String id, int state) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", state);
        // Same as updateScoreCheckState for one score item.
        mdb.update(SCORE_ITEM, cv, "_id = ?", new String[]{id});
    }

    /**
     * 大项每一条评分规则
     *
     * @param item
     */
    public void insertScoreItemDetailBig(ScoreItemDetailBig item) {
        openDB();

        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ?";

        ContentValues cv = new ContentValues();
        cv.put("_id", item.getId());
        cv.put("score_item_id", item.getScoreItemId());
        cv.put("item_content_id", item.getItemContentId());
        cv.put("con_score", item.getConScore());
        cv.put("chosen", item.getChosen());
        cv.put("state", item.getState());

        // Upsert by _id; the cursor is only used to decide between update and insert.
        Cursor cursor = mdb.rawQuery(sql, new String[]{item.getId()});
        if (cursor != null && cursor.getCount() > 0) {
            // 更新评分结果
            mdb.update(SCORE_ITEM_DETAIL_BIG, cv,
                    " _id = ? ", new String[]{item.getId()});
            cursor.close();
        } else {
            //插入评分结果
            mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
        }
    }

    /**
     * 大项每一条评分规则
     *
     * @param item
     */
    public void insertScoreItemDetailBig_old(ScoreItemDetailBig item) {
        openDB();

        ContentValues cv = new ContentValues();
        cv.put("_id", item.getId());
        cv.put("score_item_id", item.getScoreItemId());
        cv.put("item_content_id", item.getItemContentId());
        cv.put("con_score", item.getConScore());
        cv.put("chosen", item.getChosen());

        // Plain insert without the state column and without a duplicate check.
        mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
    }

    public void updateScoreItemDetailBigScore(String id, float conScore, String state) {
        ContentValues cv = new ContentValues();
        // The float is stored as its Java text, so 2.5f becomes "2.5" and 3f becomes "3.0".
        cv.put("con_score", conScore + "");
        cv.put("state", state);
        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{id});
    }

    public void updateScoreItemDetailBigChosen(String id, int chosen, String conScore) {
        ContentValues cv = new ContentValues();
        cv.put("chosen", chosen);
        // A chosen item whose score is exactly "0" is stored as "0.0". getScoreItemDetailBigs
        // compares con_score with '0' as text, so "0.0" keeps the row included while a plain "0"
        // would leave it out.
        if ("0".equals(conScore) && chosen == 1) {
            cv.put("con_score", "0.0");
        }
        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{id});
    }

    /**
     * 根据评分项和项目内容id获取评分结果数据
     *
     * @param score_item_id
     * @param item_content_id
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String score_item_id, String item_content_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, item_content_id});
        // An empty bean is returned rather than null when no row matches; callers then see its
        // default fields.
        ScoreItemDetailBig bean = new ScoreItemDetailBig();
        if (cursor.moveToFirst()) {
            bean.setChosen( cursor.getInt(cursor.getColumnIndex("chosen")));
            bean.setConScore( cursor.getString(cursor.getColumnIndex("con_score")));

            bean.setItemContentId(item_content_id);
            bean.setScoreItemId(score_item_id);
            bean.setState(cursor.getString(cursor.getColumnIndex("state")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        return bean;
    }

    public List<ScoreItemDetailBig> getScoreItemDetailBigs(String score_item_id, int str_TableType) {

        // Unchosen rows are always returned; chosen rows only when con_score is not the exact text
        // '0'.
        String sql = "select _id, con_score, item_content_id, chosen,state from " + SCORE_ITEM_DETAIL_BIG +
                " where score_item_id = ? and ((chosen = '1' and con_score != '0') or chosen = '0') ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id});
        List<ScoreItemDetailBig> resut = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            AqjcSystemDBOperation sDB = null;
            // Table type 1 reads scoring rules through system database instance 2, and any other
            // type through instance 1; the instance is only fetched when there are rows.
            if (str_TableType == 1){
                sDB = AqjcSystemDBOperation.getInstance(2);
            }else{
                sDB = AqjcSystemDBOperation.getInstance(1);
            }
            if (cursor.moveToFirst()) {
                do {
                    ScoreItemDetailBig bean = new ScoreItemDetailBig();
                    bean.setConScore(cursor.getString(1));

                    bean.setScoreItemId(score_item_id);
                    bean.setId(cursor.getString(0));
                    bean.setItemContentId(cursor.getString(2));
                    bean.setChosen(cursor.getInt(3));
                    bean.setState(cursor.getString(4));
                    /** 劳务或服务的应检数和否必检项*/
                    int[] scoreArr = sDB.getShouldScore(cursor.getString(2));
                    bean.setShouldScore(scoreArr[0]);
                    bean.setIsMust(scoreArr[1]);
                    resut.add(bean);
                } while (cursor.moveToNext());
            }
        }
        return resut;
    }

    public String[] getConScore(String score_item_id, String item_content_id) {

        String sql = "select con_score, chosen ,state from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, item_content_id});
        // Without a row the answer is "0.0", "0" and ""; with a row the score is read as a float,
        // so "2" comes back as "2.0", and a NULL state becomes a null slot.
        Float result = 0F;
        int chosen = 0;
        String state = "";
        if (cursor.moveToFirst()) {
            result = cursor.getFloat(0);
            chosen = cursor.getInt(1);
            state = cursor.getString(2);
        }
        return new String[]{result + "", chosen + "", state};

    }

    public float[] getConScore_old(String score_item_id, String item_content_id) {

        String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, item_content_id});
        Float result = 0F;
        // Without a row, chosen defaults to 1 and the score to 0.
        Float chosen = 1F;
        if (cursor.moveToFirst()) {
            result = cursor.getFloat(0);
            chosen = cursor.getFloat(1);
        }
        return new float[]{result, chosen};

    }

    /**
     * 根据id查询评分表大项表数据
     *
     * @param id
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        // null when the id is missing.
        if (cursor.moveToFirst()) {
            ScoreItemDetailBig bean = new ScoreItemDetailBig();
            bean.setChosen( cursor.getInt(cursor.getColumnIndex("chosen")));
            bean.setConScore( cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            bean.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setState(cursor.getString(cursor.getColumnIndex("state")));
            return bean;
        }
        return null;
    }

    public String getCheckResultId(String scoreItemId, String itemContentDetailId, String itemContentId) {
        // Nested scalar subqueries use "=", so SQLite takes the first row of each. The binding
        // order is score item id (small table), score item id (big table), item content id, item
        // content detail id.
        String sql = "select _id from " + CHECK_RESULT + " where check_detail_id = (select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id =  (select _id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?)  and item_content_detail_id = ?)";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, scoreItemId, itemContentId, itemContentDetailId});
        String id = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(0);
            cursor.close();
        }
        return id;
    }

    public List<CheckAgain> getCheckAgains(String checkResultID) {
        List<CheckAgain> list = new ArrayList<CheckAgain>();
        // Only completed rechecks (non-null actual time), each carrying its pictures through
        // getCheckPictures, which takes the CSYNSIGN lock per recheck.
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        while (cursor.moveToNext()) {
            CheckAgain bean = new CheckAgain();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            bean.setId(id);
            bean.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
            bean.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
            bean.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
            bean.setPhotos(getCheckPictures(id));
            list.add(bean);
        }
        return list;
    }

    public CheckAgain getCheckAgain(String checkResultID) {
        CheckAgain bean = null;
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        // A bean is always returned; its id stays null when no pending recheck exists, so callers
        // test the id.
        bean = new CheckAgain();
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            bean.setId(id);
            bean.setCheckResultId(checkResultID);
            bean.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
        }
        return bean;
    }

    public String hasCheckAgain(String checkResultID) {
        String id = null;
        // Id of any recheck for the result, done or not; null when none.
        String sql = "select _id from " + CHECK_AGAIN + " where check_result_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
            cursor.close();
        }
        return id;
    }

    public List<CheckAgain> getUploadCheckAgain(String normal_check_id) {
        // Every not-uploaded recheck, pending or done, of results under one normal check.
        String sql = "select c.* from " + CHECK_AGAIN + " c, " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL + " b where b.normal_check_id = ? and b._id = a.check_detail_id and c.uploaded = 0 and c.check_result_id = a._id";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id});
        List<CheckAgain> list = new ArrayList<CheckAgain>();
        while (cursor.moveToNext()) {
            CheckAgain bean = new CheckAgain();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            bean.setId(id);
            bean.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            bean.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
            bean.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
            bean.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
            bean.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));

            list.add(bean);
        }
        return list;
    }

    /**
     * 评分复查判断，始终返回false
     *
     * @param resultID
     * @return
     */
    public boolean needReCheck(String resultID) {
        return false;
    }

    /**
     * 小项
     *
     * @param item
     */
    public void insertScoreItemDetailSamll(ScoreItemDetailSmall item) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score_item_detail_big_id", item.getScoreItemDetailBigId());
        cv.put("score_item_id", item.getScoreItemId());
        cv.put("item_content_detail_id", item.getItemContentDetailId());
        cv.put("con_score", item.getConScore());
        cv.put("check_part", item.getCheckPart());
        cv.put("check_result_id", item.getCheckResultId());
        cv.put("recheck_time", item.getRecheckTime());
        cv.put("has_recheck", item.getHasRecheck());
        cv.put("has_picture", item.getHasPicture());
        // Upsert by _id; _id is added only for the insert, so an update leaves the key unchanged.
        if (hasScoreItemDetailSmall(item.getId())) {
            mdb.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{item.getId()});
        } else {
            cv.put("_id", item.getId());
            mdb.insert(SCORE_ITEM_DETAIL_SMALL, null, cv);
        }
    }

    public boolean hasScoreItemDetailSmall(String id) {
        boolean result = true;
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    public String getCheckedItemIds(String score_check_id) {
        openDB();
        String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id, Constants.USER_ID});
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            // Builds a quoted, comma-separated list ready to splice into an SQL IN clause: ids a
            // and b give "'a','b'". The ids are not escaped.
            sb.append("'").append(cursor.getString(0)).append("',");
        }
        String result = sb.toString();
        // Drops the trailing comma; with no rows the result is "".
        if (!TextUtils.isEmpty(result) && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        System.out.println("itemIds = " + result);
        return result;
    }

    public ScoreItemDetailSmall getScoreItemDetailSamll(String score_item_id, String score_item_detail_big_id, String item_content_detail_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = ?  and item_content_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, score_item_detail_big_id, item_content_detail_id});
        // The first matching small item, with the identifying fields copied from the arguments;
        // null when none.
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
            bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            bean.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            bean.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            bean.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setItemContentDetailId(item_content_detail_id);
            bean.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            bean.setScoreItemDetailBigId(score_item_detail_big_id);
            bean.setScoreItemId(score_item_id);
            return bean;
        }
        return null;
    }

    public ScoreItemDetailSmall getScoreItemDetailSamll(String check_result_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{check_result_id});
        // Looked up by the result it points at; null when none.
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
            bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            bean.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            bean.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            bean.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            return bean;
        }
        return null;
    }


    public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(String score_check_id) {

        // Small items of the check's score items that are not yet uploaded; whether each one's
        // result is uploaded is filtered later by the upload builders.
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0)";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
        List<ScoreItemDetailSmall> resut = new ArrayList<ScoreItemDetailSmall>();
        while (cursor.moveToNext()) {
            ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
            bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            bean.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setItemContentDetailId(cursor.getString(cursor.getColumnIndex("item_content_detail_id")));
            bean.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            resut.add(bean);
        }
        return resut;
    }



    public void updatePictureShouldUP(Bean_CheckPicture bean) {
        synchronized (CSYNSIGN) {
            ContentValues cv = new ContentValues();
            cv.put("State", 1);
            // No openDB call here: mdb must already exist, and a closed connection makes the
            // update silently skip.
            if (mdb.isOpen()) {
                mdb.update("Bean_CheckPicture", cv, "PictureID = ?", new String[]{bean.getPictureID()});
            }
        }
    }

    /**
     * 根据用户ID、安全检查ID 和 项目信息ID 查询特殊检查指标
     * @param userID
     * @param specialCheckID
     * @param projectD
     * @return
     */
    public List<SpecialCheckDetail> getSpecialCheckDetailBySpId(String userID, String specialCheckID, String projectD) {
        synchronized (CSYNSIGN) {

            List<SpecialCheckDetail> aqDetailList = new ArrayList<SpecialCheckDetail>();
            // Only scorable or content items (check_type not 0) of this user, special check and
            // project.
            String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and user_id = ? and special_check_id = ? and project_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{
                    userID, specialCheckID, projectD
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SpecialCheckDetail bean = new SpecialCheckDetail();
                    bean.setID(cursor.getString(cursor.getColumnIndex("_id")));
                    bean.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                    bean.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
                    bean.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
                    bean.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));

                    bean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    bean.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
                    bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    bean.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
                    bean.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                    bean.setUserID(userID);
                    bean.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
                    bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
                    bean.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
                    bean.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));

                    aqDetailList.add(bean);

                }while(cursor.moveToNext());
            }
            cursor.close();
            return aqDetailList;
        }
    }
	
	/**
	 * 通过检查结果获取检查明细
	 * @param check_reuslt_id 检查结果id
	 * @return
	 */
	public SpecialCheckDetail getSpecialCheckDetail(String check_reuslt_id) {
		SpecialCheckDetail checkDetail = new SpecialCheckDetail();
		// The detail behind a check result; an empty bean when none.
		String sql = "select a.* from "+SPECIAL_CHECK_DETAIL+" a, "+CHECK_RESULT+" b " +
				"where a._id = b.check_detail_id and b._id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{check_reuslt_id});
		if(cursor.moveToFirst()) {
			checkDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
			checkDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
			checkDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
			checkDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
			checkDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));
			checkDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			checkDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
			checkDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
			checkDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
			checkDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			checkDetail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
			checkDetail.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
			checkDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			checkDetail.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
			checkDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
		}
		return checkDetail;
	}
	
	/**
	 * 通过检查明细ID获取检查结果
	 * @param checkDetailId
	 * @return
	 */
	public CheckResult getCheckResultByCheckDetailId(String checkDetailId){
		synchronized (CSYNSIGN) {
			// Same query as getCheckResultByDetailid below: an empty bean is returned when no
			// result exists for the detail.
			CheckResult checkResult = new CheckResult();
			String sql = "select * from "+CHECK_RESULT+ " where check_detail_id = ?";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkDetailId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
				checkResult.setCheckDetailId(checkDetailId);
				checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
				checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
				checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
				checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
				checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
				checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
				checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
				checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
				checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
				checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
				checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
				checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
				checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
				checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
				checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
				checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
			}
			cursor.close();
			return checkResult;
		}
	}
	/**
	 * 通过明细ID获取检查结果
	 * @param checkDetailId
	 * @return
	 */
	public CheckResult getCheckResultByDetailid(String checkDetailId){
		synchronized (CSYNSIGN) {
			CheckResult checkResult = new CheckResult();
			String sql = "select * from "+CHECK_RESULT+ " where check_detail_id = ?";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkDetailId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
				checkResult.setCheckDetailId(checkDetailId);
				checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
				checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
				checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
				checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
				checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
				checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
				checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
				checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
				checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
				checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
				checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
				checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
				checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
				checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
				checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
				checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
			}
			cursor.close();
			return checkResult;
		}
	}
	/**
	 * 通过检查结果ID获取所有未提交的复查结果
	 * @param checkResultId
	 * @return
	 */
	public List<CheckAgain> getCheckAgainByCheckResultId(String checkResultId){
		synchronized (CSYNSIGN) {
			List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
			// Completed rechecks not yet uploaded; getCheckAgainsUpload below runs the same query.
			String sql = "select * from "+CHECK_AGAIN+ " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				do {
					CheckAgain checkAgain = new CheckAgain();
					checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
					checkAgain.setCheckResultId(checkResultId);
					checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
					checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
					checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
					checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
					checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
					checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
					checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
					checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
					checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
					checkAgains.add(checkAgain);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return checkAgains;
		}
	}
	/**
	 * 通过检查结果ID获取所有未提交的复查结果
	 * @param checkResultId
	 * @return
	 */
	public List<CheckAgain> getCheckAgainsUpload(String checkResultId){
		synchronized (CSYNSIGN) {
			List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
			String sql = "select * from "+CHECK_AGAIN+ " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				do {
					CheckAgain checkAgain = new CheckAgain();
					checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
					checkAgain.setCheckResultId(checkResultId);
					checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
					checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
					checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
					checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
					checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
					checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
					checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
					checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
					checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
					checkAgains.add(checkAgain);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return checkAgains;
		}
	}
	
	/**
	 * 通过检测结果ID或者检测明细ID获取所有未提交的图片
	 * @param checkID
	 * @return
	 */
	public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkID){
		synchronized (CSYNSIGN) {
			List<Bean_CheckPicture> Bean_CheckPictures = new ArrayList<Bean_CheckPicture>();
			// Not-uploaded pictures of one owner id, whether that id is a result or a detail.
			String sql = "select * from "+CHECK_PICTURE+ " where uploaded = 0 and check_id = ? ";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkID});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				do {
					Bean_CheckPicture Bean_CheckPicture = new Bean_CheckPicture();
					Bean_CheckPicture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
					Bean_CheckPicture.setCheckID(checkID);
					Bean_CheckPicture.setPictureName(cursor.getString(cursor.getColumnIndex("picture_name")));
					Bean_CheckPicture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
					Bean_CheckPicture.setTakeTime(cursor.getString(cursor.getColumnIndex("take_time")));
					Bean_CheckPicture.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					Bean_CheckPicture.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
					Bean_CheckPicture.setProjectType(cursor.getInt(cursor.getColumnIndex("project_type")));
					Bean_CheckPicture.setState(cursor.getInt(cursor.getColumnIndex("state")));
					Bean_CheckPictures.add(Bean_CheckPicture);
				} while (cursor.moveToNext());
			}
			return Bean_CheckPictures;
		}
	}
	/**
	 * 修改图片的上传标识
	 * @param tCheckPicID
	 * @param upload
	 * @param state
	 */
	public void updatePicUploaded(String tCheckPicID,int upload, int state){
		openDB();
		ContentValues cv = new ContentValues();
		// Sets both the upload flag and the state of one picture.
		cv.put("uploaded", upload);
		cv.put("state", state);
		mdb.update(CHECK_PICTURE, cv, "_id = ? ",new String[]{tCheckPicID});
	}
	/**
	 * 修改专项申请的上传标识
	 * @param ID
	 * @param upload
	 */
	public void updateSpecialCheckUploaded(String ID,String project_id,String userID , int upload){
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", upload);
		// Matches the server id column, not the local _id, together with project and user.
		mdb.update(SPECIAL_CHECK, cv, "id = ? and project_id = ? and user_id = ? ",new String[]{ID,project_id,userID});
	}
	
	/**
	 * 修改专项检查选择项的上传标识
	 * @param checkDetails
	 * @param uploaId
	 */
	public void updateSpecialCheckDetailUploaded(List<SpecialCheckDetail> checkDetails,int uploaId){
		openDB();
		// One update per item, keyed by the server detail id and project, with no transaction
		// around them.
		for(int i=0;i< checkDetails.size();i++){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaId);
			mdb.update(SPECIAL_CHECK_DETAIL, cv, "special_check_detail_id = ? and project_id = ?",new String[]{checkDetails.get(i).getSpecialCheckDetailID(),checkDetails.get(i).getProjectID()});
			
		}
		
	}
	/**
	 * 修改专项检查结果的上传标识
	 * @param checkResults
	 * @param uploaId
	 */
	public void updateCheckResultUploaded(List<CheckResult> checkResults,int uploaId){
		openDB();
		// One update per result by _id.
		for(int i=0;i<checkResults.size();i++){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaId);
			mdb.update(CHECK_RESULT, cv, "_id = ? ",new String[]{checkResults.get(i).getId()});
			
		}
	}
	/**
	 * 修改专项检查结果的上传标识
	 * @param checkResultid 检查结果ID
	 * @param uploaId
	 */
	public void updateCheckResultUploaded(String checkResultid,int uploaId){
		// Single-result form of the list version above.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaId);
		mdb.update(CHECK_RESULT, cv, "_id = ? ",new String[]{checkResultid});
	}
	/**
	 * 修改复查的上传标识
	 * @param checkAgains
	 * @param upload
	 */
	public void updateCheckAgainUploaded(List<CheckAgain> checkAgains, int upload){
		openDB();
		// One update per recheck by _id.
		for(int j=0;j<checkAgains.size();j++){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", upload);
			mdb.update(CHECK_AGAIN, cv, "_id = ? ",new String[]{checkAgains.get(j).getId()});
			
		}
	}
	
	/**
	 * 获取评分记录下需要上传的复查数据
	 */
	public JSONArray getUploadAQBZHRecheck(String recordID) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		openDB();
		
		// Rectification rows are the ones with a pid, each pointing at the deduction it follows
		// up. Their state, text, pending picture ids and time go out under the server's key names;
		// the pid goes out as OriginalID.
		String sql = "select * from aqjc_assement_item_record_details where item_record_id in(select _id from "
				 +SCORE_ITEM+" where score_check_id = ? ) and pid is not null ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { recordID });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Result", getString(cursor, "state"));
				jsonObject.put("Describe", getString(cursor, "describe"));
				jsonObject.put("Photo",getPhotosIDByCheckID(getString(cursor, "_id")));
				jsonObject.put("CreateTime", getString(cursor, "create_time"));
				jsonObject.put("RecordItemID", "");
				jsonObject.put("ID", getString(cursor, "_id"));
				jsonObject.put("OriginalID", getString(cursor, "pid"));
				jsonArray.put(jsonObject);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return jsonArray;
	}
	/**
	 * 获取评分上传的照片
	 */
	public List<Bean_CheckPicture> getUploadAQBZHPictures(String scoreCheckId) {
		// Pictures not yet uploaded, attached to deduction rows not yet uploaded, under items of
		// this score check not yet uploaded.
		String sql = "select * from "+CHECK_PICTURE+" where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in (select _id from "
				+SCORE_ITEM+" where score_check_id = ? and upload = '0' ) and upload = '0') and uploaded = '0'";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { scoreCheckId });
		List<Bean_CheckPicture>  pictures = new ArrayList<Bean_CheckPicture>();
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			pictures.add(picture);
		}
		return pictures;
	}
	/**
	 * 获取上传评分的数据map
	 * */
	public Map<String,String> getUploadScoreRecordJSON(String projectId,ScoreCheckItem scoreCheck) throws JSONException {
		// Every value in the map is a string; nested lists are serialized JSON text.
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("CreateTime", scoreCheck.getCreate_time());
		params.put("CreateUser", Constants.USER_ID);
		params.put("ID", scoreCheck.getId());
		params.put("RecordID", scoreCheck.getPid());
		params.put("Score", scoreCheck.getScore()+"");
		params.put("SourceType", scoreCheck.getType());

		getAreaId(projectId);
		// Only checked, not-yet-uploaded items of the logged-in user are sent.
		List<ScoreItem> items = getScoreItems(scoreCheck.getId(), Constants.USER_ID);

		JSONArray itemJsonArray = new JSONArray();//items中的item数据集合
		for(int i = 0; i < items.size(); i ++) {
			JSONObject itemObject = new JSONObject();//一个item数据
			itemObject.put("ID", items.get(i).getId());
			itemObject.put("ItemID", items.get(i).getItemId());
			String score = items.get(i).getScore();
			if(TextUtils.isEmpty(score)) {
				score = "0";
			} else {
				// The stored score is scaled to a tenth and formatted with two decimals. Trailing
				// zeros and a bare point are then stripped: "85" gives 8.50 and then "8.5", and
				// "80" gives 8.00 and then "8".
				double doubleScore = Double.parseDouble(score);
				double zhjcScore = 10.0 * doubleScore/100.0;
				score = String.format("%.2f", zhjcScore);
				if(score.indexOf(".") > 0){    
					score = score.replaceAll("0+?$", "");//去掉多余的0  
					score = score.replaceAll("[.]$", "");//如最后一位是.则去掉  
				}    
			}
			itemObject.put("Score", score);
			
			//扣分项
			List<AssementDetails> assementDetails = getAssmentDetailsByItemRecordID(items.get(i).getId());			
			JSONArray detailsJsonArray = new JSONArray();//扣分项集合
			for(int j = 0; j < assementDetails.size(); j ++){
				JSONObject  detailsObject = new JSONObject();//一个扣分项
				detailsObject.put("Photos", getPhotosIDByCheckID(assementDetails.get(j).getId()));
				// involve "0" is sent as SFSJ "1" and anything else as "2".
				if(assementDetails.get(j).getInvolve().equals("0")){
					detailsObject.put("SFSJ", "1");
				}else{
					detailsObject.put("SFSJ", "2");
				}
				detailsObject.put("PDLevel",assementDetails.get(j).getState());	
				detailsObject.put("ZRR", ""+assementDetails.get(j).getDuty_man());
				detailsObject.put("Score", assementDetails.get(j).getScore());
				String recheck_time = assementDetails.get(j).getRecheck_time();
				if(!TextUtils.isEmpty(recheck_time)){
					// The stored recheck time is parsed with TimeUtil.dateToLong2 and re-formatted
					// with longToDate1 before sending.
					detailsObject.put("RecheckTime", TimeUtil.longToDate1(TimeUtil.dateToLong2(recheck_time)));
				}
				detailsObject.put("ItemDetailsID", assementDetails.get(j).getItem_check_id());
				detailsObject.put("ID", assementDetails.get(j).getId());
				detailsObject.put("Describe", assementDetails.get(j).getDescribe());
				
				// itemcontentid is filled, with the describe text, only for states "3" and "4";
				// other states send "".
				if(!assementDetails.get(j).getState().equals("3")&&!assementDetails.get(j).getState().equals("4")){
					detailsObject.put("itemcontentid","");
				}else{
					detailsObject.put("itemcontentid", assementDetails.get(j).getDescribe());
				}
				
				detailsJsonArray.put(detailsObject);
			}
			// The deduction list is nested as a JSON string, not as a JSON array.
			itemObject.put("ItemDetails", detailsJsonArray.toString());
			itemJsonArray.put(itemObject);
		}
		params.put("Items", itemJsonArray.toString());
		
		return params;
	}
	
	public Map<String, String> getUploadScoreCheckJson_new(String projectId,
			String score_check_id, int kind) {
		Map<String, String> json = new HashMap<String, String>();
		String xmlString = null;
		List<ScoreItem> scoreItems = new ArrayList<ScoreItem>();
		List<ScoreItemDetailSmall> scoreItemDetailSmalls = null;
		List<CheckResult> results = null;
		List<CheckAgain> aqAgains = null;

		// kind 1 loads items with table type 1 scoring rules; any other kind uses getScoreItems59
		// and table type 2.
		if (kind == 1)
			scoreItems = getScoreItems(score_check_id, Constants.USER_ID);
		else
			scoreItems = getScoreItems59(score_check_id, Constants.USER_ID);
		scoreItemDetailSmalls = getScoreItemDetailSamlls(score_check_id);
		results = new ArrayList<CheckResult>();

		// Walks the small items and drops those whose result is already uploaded; i-- re-tests the
		// shifted element. Example: smalls s1, s2, s3 with s2 uploaded leave s1, s3 and results
		// r1, r3, so both lists stay aligned.
		for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
			CheckResult result = getCheckResultInfo(scoreItemDetailSmalls
					.get(i).getId());
			// Each result carries the formatted plan time of its first recheck.
			result.setRecheck_time(getRecheckTimeByCheckResultID(result.getId()));
			if (result.getUploaded() == 1) {
				scoreItemDetailSmalls.remove(i);
				i--;
			} else {
				results.add(result);
			}
		}

		// Completed rechecks of not-uploaded score items.
		aqAgains = getUploadCheckAgains(score_check_id);
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		// Collects not-uploaded pictures attached to the kept results and to those rechecks.
		for (int i = 0; i < results.size(); i++) {
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(results
					.get(i).getId());
			if (null != resultPictures && resultPictures.size() > 0)
				pictures.addAll(resultPictures);
		}
		for (int i = 0; i < aqAgains.size(); i++) {
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(aqAgains
					.get(i).getId());
			if (null != resultPictures && resultPictures.size() > 0)
				pictures.addAll(resultPictures);
		}

		xmlString = CreateXmlUtil.createScoreCheckXML(projectId, scoreItems,
				scoreItemDetailSmalls, results, aqAgains);

		// Only the JSON map is returned to the caller.
		json = CreateJsonUtil.createScoreCheckJson(scoreItems,
				scoreItemDetailSmalls, results, aqAgains, pictures);

		return json;
	}
	
	/**
	 * XML counterpart of getUploadScoreCheckJson_new using type 1 items, with the same removal of
	 * uploaded results and no pictures.
	 */
	public String getUploadScoreCheckData(String projectId, String score_check_id) {
		String xmlString = null;
		List<ScoreItem> scoreItems = getScoreItems(score_check_id, Constants.USER_ID); // 剔除其他用户数据后的大类
		List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(score_check_id);// 小类
		List<CheckResult> results = new ArrayList<CheckResult>();// 互查表

		for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
			CheckResult result = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
			if (result.getUploaded() == 1) {
				scoreItemDetailSmalls.remove(i);
				i--;
			} else {
				results.add(result);
			}
		}

		List<CheckAgain> aqAgains = getUploadCheckAgains(score_check_id);// 复检表
		xmlString = CreateXmlUtil.createScoreCheckXML(projectId, scoreItems, scoreItemDetailSmalls, results, aqAgains);

		return xmlString;
	}
	
	/**
	 * Same result filter as the upload builders, but returns only the pictures to send.
	 */
	public List<Bean_CheckPicture> getPicturesUploaded(String score_check_id){
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(score_check_id);
		List<CheckResult> results = new ArrayList<CheckResult>();
		
		for(int i = 0;i<scoreItemDetailSmalls.size();i++){
			CheckResult result = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
			if(result.getUploaded() == 1){
				scoreItemDetailSmalls.remove(i);
				i--;
			}else {
				results.add(result);
			}
		}
		
		List<CheckAgain> aqAgains = getUploadCheckAgains(score_check_id);
		
		for(int i = 0;i<results.size();i++){
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(results.get(i).getId());
			if(null != resultPictures && resultPictures.size() > 0){
				pictures.addAll(resultPictures);
			}
		}
		
		for(int i = 0;i<aqAgains.size();i++){
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(aqAgains.get(i).getId());
			if(null != resultPictures && resultPictures.size() > 0){
				pictures.addAll(resultPictures);
			}
		}
			
		return pictures;
	}

	public List<Bean_CheckPicture> getPicturesByCheckId(String check_id) {
		// Not-yet-uploaded pictures of one owner id; only check id, picture id and path are
		// filled.
		String sql = "select * from " + CHECK_PICTURE
				+ " where check_id = ? and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { check_id });

		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();

		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor
					.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor
					.getColumnIndex("picture_path")));

			pictures.add(picture);
		}

		return pictures;
	}
	
	/**
	 * 将表单互查相关记录标记为已上传
	 * 
	 * @param score_check_id
	 */
	public void updateAqjcUploaded(String score_check_id) {
		openDB();
		// Marks the score check, its list copy, its checked items, their deduction rows and those
		// rows' pictures as uploaded. Items not yet checked (ischeck 0) keep uploaded 0.
		String sql = "update " + SCORE_CHECK + " set uploaded = 1 where _id = ?";
		String sql3 = "update " + AQJC_LIST_SCORE_CHECK
				+ " set uploaded = 1 where _id = ?";
		String sql2 = "update " + SCORE_ITEM
				+ " set uploaded = 1 where score_check_id = ? and ischeck = 1"; 
		String sql6 = " update aqjc_assement_item_record_details set upload = 1 where item_record_id in(select _id from "
				+ SCORE_ITEM + " where score_check_id = ? )";
		String sql7 = " update "
				+ CHECK_PICTURE
				+ " set uploaded = 1 where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in(select _id from "
				+ SCORE_ITEM + " where score_check_id = ? ) ) ";

		// Each statement selects its rows through score_check_id and score items, which stay in
		// place, so the order of these five updates carries no dependency.
		mdb.execSQL(sql, new String[] { score_check_id });
		mdb.execSQL(sql2, new String[] { score_check_id });
		mdb.execSQL(sql3, new String[] { score_check_id });
		mdb.execSQL(sql6, new String[] { score_check_id });
		mdb.execSQL(sql7, new String[] { score_check_id });
	}
	
	public List<Bean_CheckPicture> getPictures(String score_check_id){
		// Pictures of results, or of rechecks of results, under the score check; only the recheck
		// branch also requires the score item to be not uploaded.
		String sql = "select * from " + CHECK_PICTURE + " where check_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from " + SCORE_ITEM + " where score_check_id = ?" +
                "))) or check_id in( select _id from " + CHECK_AGAIN + " where check_result_id in( select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0" +
                ")))) and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id,score_check_id});
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	public List<Bean_CheckPicture> getNcPictures(String normal_check_id){
		//复检的图片也在这图片里面
		String sql = "select * from " + CHECK_PICTURE + " where (check_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")) or check_id in( select _id from " + CHECK_AGAIN + " where check_result_id in( select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")))) and uploaded = 0";
		// Pictures of the normal check's results and of those results' rechecks, not yet uploaded.
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id, normal_check_id});
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	public List<Bean_CheckPicture> updateNcPictures(String normal_check_id){
		//复检的图片也在这图片里面
		String sql = "update " + CHECK_PICTURE + " set uploaded = 1 where (check_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")) or check_id in( select _id from " + CHECK_AGAIN + " where check_result_id in( select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")))) and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id, normal_check_id});
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	public List<CheckAgain> getUploadCheckAgains(String score_check_id){
		// Completed rechecks whose result is linked from a small item of a not-yet-uploaded score
		// item of this score check.
		String sql = "select a.* from " + CHECK_AGAIN + " a, " + SCORE_ITEM + " b, " + SCORE_ITEM_DETAIL_SMALL + " c where c.check_result_id = a.check_result_id and c.score_item_id = b._id and b.score_check_id = ? and b.uploaded = 0 and a.check_time_actual is not null";
		List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
		
		while(cursor.moveToNext()){
			CheckAgain checkAgain = new CheckAgain();
			checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
			checkAgain.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
			checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
			checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
			checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
			checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
			checkAgains.add(checkAgain);
		}
		
		return checkAgains;
	}
	
	public boolean hasAQCheckAgain(String score_check_id){
		boolean hasAgain = false;
		openDB();
		// True when a pending recheck (NULL actual time) exists anywhere under the score check.
		String sql = "select count(*) from " + CHECK_AGAIN + " where check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from " + SCORE_ITEM + " where score_check_id = ?" +
                "))) and check_time_actual is null";
		Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
		if(cursor.moveToFirst()){
			int count = cursor.getInt(0);
			if(count > 0){
				hasAgain = true;
			}
		}
		return hasAgain;
	}
	
	//获取所有的ScoreItem
	public List<ScoreItem> getScoreItems(String scoreCheckID, String userId){
		List<ScoreItem> scoreItems = null;
		scoreItems = new ArrayList<ScoreItem>();
		// Only checked, not-uploaded items owned by userId. Each carries its big detail rows read
		// with table type 1, which costs one system-database lookup per detail.
		String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ? and uploaded = 0 and ischeck = 1";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckID, String.valueOf(userId)});
		if(null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()){
			do {
				ScoreItem scoreItem = new ScoreItem();
				
				scoreItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
				scoreItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				scoreItem.setScore(cursor.getString(cursor.getColumnIndex("score")));
				//判断是否检查
				scoreItem.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
				scoreItem.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				scoreItem.setUserId(userId);
				scoreItem.setScoreCheckId(scoreCheckID);
				//大类明细
				scoreItem.setItemBigs(getScoreItemDetailBigs(scoreItem.getId(),1));
				scoreItems.add(scoreItem);
				
			} while (cursor.moveToNext());
		}
		
		return scoreItems;
	}
	
	public List<ScoreItem> getScoreItems59(String scoreCheckID, String userId){
		List<ScoreItem> scoreItems = null;
		scoreItems = new ArrayList<ScoreItem>();
		// Same selection as getScoreItems, but the big details use table type 2.
		String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ? and uploaded = 0 and ischeck = 1";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckID, String.valueOf(userId)});
		if(null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()){
			do {
				ScoreItem scoreItem = new ScoreItem();
				
				scoreItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
				scoreItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				scoreItem.setScore(cursor.getString(cursor.getColumnIndex("score")));
				//判断是否检查
				scoreItem.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
				scoreItem.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				scoreItem.setUserId(userId);
				scoreItem.setScoreCheckId(scoreCheckID);
				//大类明细
				scoreItem.setItemBigs(getScoreItemDetailBigs(scoreItem.getId(),2));
				scoreItems.add(scoreItem);
				
			} while (cursor.moveToNext());
		}
		
		return scoreItems;
	}
	
	//获得常规互查详细数据
	public List<NormalCheckDetail> getNormalCheckDetails(String id) {
		// No openDB call, so mdb must already be open. The owner is set to the logged-in user
		// rather than read from the row.
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		List<NormalCheckDetail> normalCheckDetails = new ArrayList<NormalCheckDetail>();

		while (cursor.moveToNext()) {
			NormalCheckDetail detail = new NormalCheckDetail();
			detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			detail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			detail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			detail.setNormalCheckId(id);
			detail.setUserId(Constants.USER_ID);

			normalCheckDetails.add(detail);
		}

		return normalCheckDetails;
	}
	
	//获得常规互查详细数据
	public List<NormalCheckDetail> getNormalCheckDetailsSingle(String id) {
		// Returns a list of at most the rows with this _id, so the single-detail upload can share
		// the list-based builder.
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		List<NormalCheckDetail> normalCheckDetails = new ArrayList<NormalCheckDetail>();

		while (cursor.moveToNext()) {
			NormalCheckDetail detail = new NormalCheckDetail();
			detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			detail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			detail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			detail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
			detail.setUserId(Constants.USER_ID);

			normalCheckDetails.add(detail);
		}

		return normalCheckDetails;
	}
	
	//获得常规互查详细数据
	public NormalCheckDetail getNormalCheckDetail(String id) {
		// null when the id is missing; no openDB call here either.
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		NormalCheckDetail detail = null;

		if (cursor.moveToFirst()) {
			detail = new NormalCheckDetail();
			detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			detail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			detail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			detail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
			detail.setUserId(Constants.USER_ID);

		}

		return detail;
	}

	public String getNormalCheckXml(String normalCheckId) {
		String xmlString;
		NormalCheck normalCheck = getNormalCheck(normalCheckId);// 互查主表
		List<NormalCheckDetail> ncDetails = getNormalCheckDetails(normalCheckId);// 互查从表
		List<CheckResult> results = new ArrayList<CheckResult>();// 互查表

		// One result per detail in the same order; details without a result get an empty bean,
		// which keeps both lists the same length.
		for (int i = 0; i < ncDetails.size(); i++) {
			CheckResult result = getCheckResultInfo(ncDetails.get(i).getId());
			results.add(result);// 根据互查从表获得互查表
		}

		List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();// 复检表

		for (CheckResult result : results) {
			// Rechecks are gathered before uploaded results are dropped, so completed,
			// not-uploaded rechecks of an already uploaded result are still sent.
			List<CheckAgain> again = getCheckAgainByCheckResultId(result.getId());
			if (null != again && again.size() > 0) {
				checkAgains.addAll(again);
			}
		}

		// 剔除本机已经上传服务器的数据
		for (int i = 0; i < results.size(); i++) {
			// Result and detail are removed at the same index, which stays valid only because the
			// two lists were built in step.
			if (results.get(i).getUploaded() == 1) {
				results.remove(i);
				ncDetails.remove(i);
				i--;
			}
		}

		xmlString = CreateXmlUtil.createNormalCheckXML(normalCheck, ncDetails, checkAgains, results);
		return xmlString;
	}

	public String getYsUploadJson(List<SafeRecode> safeRecodes) {
		String json = "";
		List<YsUpoadInfo> ysUpoadInfos = new ArrayList<YsUpoadInfo>();
		for (int i = 0; i < safeRecodes.size(); i++) {
			YsUpoadInfo ysUpoadInfo = new YsUpoadInfo();
			// Records with isCheck false are skipped entirely.
			if (safeRecodes.get(i).isCheck) {// 如果为false，不上传
				YsRecord ysRecord = new YsRecord();
				ysRecord.setID(safeRecodes.get(i).getId());
				ysRecord.setPID(safeRecodes.get(i).getPid());
				ysRecord.setProjectID(safeRecodes.get(i).getProject_id());
				ysRecord.setRecodeName(safeRecodes.get(i).getRecode_name());
				ysRecord.setRecodeDate(safeRecodes.get(i).getDate());
				ysRecord.setDate(TimeUtil.getStringDate());
				ysRecord.setMarked(safeRecodes.get(i).getMarked() + "");
				ysUpoadInfo.setRecord(ysRecord);
				
				YsRecordDetails details = new YsRecordDetails();
				// Check items (types 0) and recheck items (types 1) are attached only when a row
				// was found, which shows as a non-empty ID.
				details = getYsRecordDetails(safeRecodes.get(i).getId(), 0);
				if (!TextUtils.isEmpty(details.getID())) {
					ysUpoadInfo.setDetails(details);
				}
				YsRecordDetails recheckDetails = new YsRecordDetails();
				recheckDetails = getYsRecordDetails(safeRecodes.get(i).getId(), 1);
				if (!TextUtils.isEmpty(recheckDetails.getID())) {
					ysUpoadInfo.setRecheckDetails(recheckDetails);
				}
				
				List<YsPhotos> ysPhotos = new ArrayList<YsPhotos>();
				// The attachment list is sent empty.
				ysUpoadInfo.setAttachment(ysPhotos);
				
				ysUpoadInfos.add(ysUpoadInfo);
			}
		}
		json = JsonParse.toJson(ysUpoadInfos);
		return json;
	}

	public Map<String, String> getNormalCheckJson_new(String normalCheckId) {
		Map<String, String> json = new HashMap<String, String>();
		NormalCheck normalCheck = getNormalCheck(normalCheckId);// 互查主表
		List<NormalCheckDetail> ncDetails = getNormalCheckDetails(normalCheckId);// 互查从表
		List<CheckResult> results = new ArrayList<CheckResult>();// 互查表

		for (int i = 0; i < ncDetails.size(); i++) {
			CheckResult result = getCheckResultInfo(ncDetails.get(i).getId());
			// Each result carries the formatted plan time of its first recheck, as in the score
			// upload.
			result.setRecheck_time(getRecheckTimeByCheckResultID(result.getId()));
			results.add(result);// 根据互查从表获得互查表
		}

		List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();// 复检表

		for (CheckResult result : results) {
			List<CheckAgain> again = getCheckAgainByCheckResultId(result.getId());
			if (null != again && again.size() > 0) {
				checkAgains.addAll(again);
			}
		}

		// 剔除本机已经上传服务器的数据
		for (int i = 0; i < results.size(); i++) {
			if (results.get(i).getUploaded() == 1) {
				results.remove(i);
				ncDetails.remove(i);
				i--;
			}
		}
		
		// Pictures are gathered for the whole normal check, including those of results removed
		// above as uploaded, as long as the pictures themselves are not uploaded.
		List<Bean_CheckPicture> pictures = getNcPictures(normalCheckId);

		json = CreateJsonUtil.createNormalCheckJson(normalCheck, ncDetails, checkAgains, results, pictures);
		return json;
	}

	public Map<String,String> getNormalCheckJson_single_new(String normalCheckId,String normalCheckDetailId){
		Map<String,String> jsonMap=new HashMap<>();
		// 日常检查
		NormalCheck ncheck=getNormalCheck(normalCheckId);
		// 日常检查详情列表
		List<NormalCheckDetail> normalCheckDetails=getNormalCheckDetailsSingle(normalCheckDetailId);
		// 检查结果列表
		List<CheckResult> checkResults=new ArrayList<CheckResult>();
		// Same pipeline as getNormalCheckJson_new, limited to one detail; the pictures are still
		// those of the whole normal check.
		for(int i=0;i<normalCheckDetails.size();i++){
			CheckResult checkResult=getCheckResultInfo(normalCheckDetails.get(i).getId());
			checkResult.setRecheck_time(getRecheckTimeByCheckResultID(checkResult.getId()));
			checkResults.add(checkResult);
		}
		// 检查结果复查列表
		List<CheckAgain> checkAgains=new ArrayList<CheckAgain>();
		for (CheckResult checkResult : checkResults) {
			List<CheckAgain> mCheckAgains=getCheckAgainByCheckResultId(checkResult.getId());
			if(mCheckAgains!=null && mCheckAgains.size()>0){

				checkAgains.addAll(mCheckAgains);
			}
		}
		// 跳过已上传的结果项及其对应的详情
		for(int i=0;i<checkResults.size();i++){
			if(checkResults.get(i).getUploaded()==1 ){
				checkResults.remove(i);
				normalCheckDetails.remove(i);
				i--;
			}
		}

		// 图片列表
		List<Bean_CheckPicture> checkPictures=getNcPictures(normalCheckId);

		return CreateJsonUtil.createNormalCheckJson(ncheck, normalCheckDetails, checkAgains, checkResults, checkPictures);
	}

	public void updateNormalCheckState(String normalCheckId){
		String sql1 = "update " + NORMAL_CHECK + " set uploaded = 1 where _id = ?";
		String sql2 = "update " + CHECK_RESULT + " set uploaded = 1 where check_detail_id in(select _id from " +
				NORMAL_CHECK_DETAIL + " where normal_check_id = ?)";
		String sql3 = "update " + CHECK_AGAIN + " set uploaded = 1 where check_result_id in(select _id from " +
				CHECK_RESULT + " where check_detail_id in(select _id from " + NORMAL_CHECK_DETAIL +
				" where normal_check_id = ?))";
		// Marks the normal check, its results and their rechecks uploaded; picture flags are left
		// to the picture updaters.
		openDB();
		mdb.execSQL(sql1,new String[]{normalCheckId});
		mdb.execSQL(sql2,new String[]{normalCheckId});
		mdb.execSQL(sql3, new String[]{normalCheckId});
	}

	public boolean isNcUploaded(String ncdetailid){
		openDB();
		// True only when the normal check owning this detail exists and has uploaded 1.
		String sql="select uploaded from "+NORMAL_CHECK+" where _id = (select normal_check_id from "+NORMAL_CHECK_DETAIL+" where _id = ?)";
		Cursor cursor=mdb.rawQuery(sql, new String[]{ncdetailid});
		if (cursor.moveToFirst()) {
			int uploaded=cursor.getInt(0);
			if (uploaded==1) {
				return true;
			}
		}
		return false;
	}
	//根据日常检查实体的id更新日常检查表的上传状态
	public void updateNormalCheckUploade(String checkIdDetialId,int uploaded){
		openDB();
		ContentValues values=new ContentValues();
		values.put("uploaded",uploaded);
		// The detail id is resolved to its normal check through the subquery, and that check's
		// flag is set.
		mdb.update(
				NORMAL_CHECK,
				values,
				" _id = (select normal_check_id from "+NORMAL_CHECK_DETAIL+" where _id = ?)",
				new String[]{checkIdDetialId});
	}
	// 修改上传状态为未上传
	public void updateNormalCheckNoUpload(String checkIdDetialId){
		openDB();
		ContentValues values=new ContentValues();
		values.put("uploaded",0);
		// The argument is matched against the normal check's own _id.
		mdb.update(
				NORMAL_CHECK,
				values,
				" _id = ?",
				new String[]{checkIdDetialId});
	}

	//判断安全评分表是否已上传
	public boolean isAQPJUploaded(String score_check_id){
		openDB();
		// True only when the score check exists and has uploaded 1.
		String sql="select uploaded from "+SCORE_CHECK+" where _id = ?";
		Cursor cursor=mdb.rawQuery(sql, new String[]{score_check_id});
		if (cursor.moveToFirst()) {
			int uploaded=cursor.getInt(0);
			if (uploaded==1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取今日复查，根据工程的检查类型
	 * @param flag 0:日常安全检查  1:安全评分  2:专项安全检查  3：安全动态管理 4：标准化评分
	 */
	public List<CheckAgain> getTodayCheckAgain(String projectId, int flag){
		List<CheckAgain> again_list = new ArrayList<CheckAgain>();
		// Today's date in TimeUtil.longToDate2 format is spliced in as a LIKE prefix on plan
		// times.
		String todaySDate = TimeUtil.longToDate2(System.currentTimeMillis());
		
		if (flag == 0 || flag == 1 || flag == 2 ||flag == 4) {
			// Column order for the reads below: 0 recheck id, 1 result id, 2 description, 3 plan
			// time.
			String sql = "select a._id, b._id, b.check_description, a.check_time_plan " +
					"from " + CHECK_AGAIN + " a, " + CHECK_RESULT + " b where check_time_plan like '" +
					todaySDate + "%' and a.check_time_actual is null and a.check_result_id = b._id and " +
					"check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in";
			String sql2 = "";
			if (flag == 0) {
				sql2 = "(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id in(select _id from " +
						NORMAL_CHECK + " where project_id = ?)";
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql2 += " and (user_id is null or user_id = '')))";
				} else {
					if (Constants.IS_PERSONAL) {
						sql2 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))";
					}else {
						sql2 += " and user_id = '" + Constants.USER_ID + "'))";
					}
				}
			} else if (flag == 1) {
				// flag 1 reaches small items through the regular score-check table, while flag 4
				// below goes through the list score-check table.
				sql2 = "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " +
						SCORE_ITEM + " where score_check_id in(select _id from " + SCORE_CHECK + " where project_id = ?";
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql2 += " and (user_id is null or user_id = '')))))";
				}else {
					if (Constants.IS_PERSONAL) {
						sql2 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))))";
					}else {
						sql2 += " and user_id = '" + Constants.USER_ID + "'))))";
					}
				}
				
			} else if(flag == 2) {
				// Special details carry project_id themselves, so only one subquery level is
				// opened.
				sql2 = "(select _id from " + SPECIAL_CHECK_DETAIL + " where  project_id = ?";
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql2 += " and (user_id is null or user_id = '')))";
				}else {
					if (Constants.IS_PERSONAL) {
						sql2 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))";
					}else {
						sql2 += " and user_id = '" + Constants.USER_ID + "'))";
					}
				}
			}else if(flag==4){
				sql2="( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in " +
						"( select _id from "+SCORE_ITEM+" where score_check_id in" +
						"(select _id from "+AQJC_LIST_SCORE_CHECK+" where project_id = ? ";
				if(TextUtils.isEmpty(Constants.USER_ID)){
					sql2+=" and (user_id is null or user_id = '')))))";
				}else{
					if(Constants.IS_PERSONAL){
						sql2+=" and (user_id is null or user_id = '' or user_id = '"+Constants.USER_ID+"')))))";
					}else{
						sql2+=" and user_id = '"+Constants.USER_ID+"'))))";
					}
				}
			}
			else {
				Log.e("今日复查", "参数flag非法");
				return null;
			}
			sql = sql + sql2;
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[] {projectId});
			while (cursor.moveToNext()) {
				CheckAgain again = new CheckAgain();
				again.setId(cursor.getString(0));
				again.setCheckResultId(cursor.getString(1));
				// The plan time is in column 3 and the description in column 2.
				again.setCheckTimePlan(cursor.getString(3));
				again.setResultDescription(cursor.getString(2));
				again_list.add(again);
			}
		}else if(flag == 3){
			openDB();
			// flag 3 lists safety acceptance records marked 2 or 3 with today's date. The beans
			// reuse CheckAgain fields: pid as result id, date as plan, name as description, marked
			// as result.
			String sql = " select * from "+SAFERECODE+" where project_id = ? and (marked = '2' or marked = '3') and date like '"+todaySDate+"%'  order by date desc ";
			Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
			if(cursor != null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					CheckAgain again = new CheckAgain();
					again.setId(getString(cursor,"_id"));
					again.setCheckResultId(getString(cursor, "pid"));
					again.setCheckTimePlan(getString(cursor,"date"));
					again.setResultDescription(getString(cursor, "recode_name"));
					again.setCheckResult(getInt(cursor, "marked"));
					again_list.add(again);
				}while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		else {
			Log.e("今日复查", "参数flag非法");
			// Any flag other than 0 to 4 returns null rather than an empty list.
			return null;
		}
		return again_list;
	}
	
   public String getNormalCheckId(String checkResultId) {
		openDB();
		// Resolves result, then detail, then normal check id; null when any link is missing.
		String sql = "select normal_check_id from " + NORMAL_CHECK_DETAIL + " where _id = " +
				"(select check_detail_id from " + CHECK_RESULT + " where _id = ?)";
		Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
		String normalCheckId = null;
		if (cursor.moveToFirst()) {
			normalCheckId = cursor.getString(0);
		}
		return normalCheckId;
	}

	public String getNormalCheckDetailId(String checkResultId){
		openDB();
		String sql = " select check_detail_id from "+ CHECK_RESULT +" where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql,new String[]{checkResultId});
		// "" when the result is missing.
		String NormalCheckDetailId ="";
		if(cursor.moveToFirst()){
			NormalCheckDetailId = cursor.getString(0);
		}
		return  NormalCheckDetailId;
	}

	//查询当前检查结果项所放的位置，即部位
	public String getScoreCheckPart(String checkResultId){
		// The small score item that points at this result holds the part; null when none.
		String sql="select check_part from "+SCORE_ITEM_DETAIL_SMALL+" where check_result_id = ?";
		openDB();
		Cursor cursor=mdb.rawQuery(sql, new String[]{checkResultId});
		String part=null;
		if (cursor.moveToFirst()) {
			part=cursor.getString(0);
		}
		return part;
	}
	
	//判断该工程是否为本地上传的工程
	public boolean isUploadProject(String projectId){
		String sql="select uploaded from "+PROJECT+" where _id = ? and is_delete = 0";
		openDB();
		Cursor cursor=mdb.rawQuery(sql, new String[]{projectId});
		// True when the project exists, is not soft-deleted and has uploaded 0; a missing project
		// gives false.
		if(cursor.moveToFirst()){
			int projectType=cursor.getInt(0);
			cursor.close();
			if (projectType==0) {
				return true;
			}
		} else {
			cursor.close();
		}
		return false;			
	}

	// 设置指定工程为已检查状态，操作完了直接提交
	public void updateProjectChecked(String projectId){
		openDB();
		// Only projects of type 1 change; other types keep their state.
		String sql="update "+PROJECT+" set project_state = 2 where _id = ? and project_type = 1";
		mdb.execSQL(sql, new String[]{projectId});
	}
	
	// 设置指定工程为未检查状态，操作完了直接提交
	public void updateProjectState(String project_id){
		openDB();
		// Resets project_state to 1 whatever the type.
		String sql="update "+PROJECT+" set project_state = 1 where _id = ?";
		mdb.execSQL(sql, new String[] {project_id});
	}

	//更新工程及其子工程的上传状态
	public boolean updateProjectUploaded(String project_id, int state){
		synchronized(CSYNSIGN){
			boolean flag = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("uploaded", state);
			// from_net is set to the same value as uploaded, for the project and its direct units.
			values.put("from_net", state);
			int i = mdb.update(PROJECT, values, "_id = ? or parent_id = ?", new String[]{project_id, project_id});
			if (i > 0) {
				flag = true;
			}
			return flag;
		}
	}

	//删除日常检查实体
	public void deleteNormalCheckDetail(String check_detail_id, String check_result_id) {
		openDB();
		// Pictures go first because the ones belonging to rechecks are found through recheck rows
		// that the next statement deletes. Then rechecks, the result and finally the detail;
		// swapping the first two would leave those pictures behind.
		String pictureSql1 = "delete from " + CHECK_PICTURE + " where check_id = ? or check_id  in(select _id from " 
							+ CHECK_AGAIN + " where check_result_id = ?)";
		String CheckAgainSql = "delete from " + CHECK_AGAIN + " where check_result_id = ?";
		String checkResultSql = "delete from " + CHECK_RESULT + " where check_detail_id = ?";
		String ncdSql = "delete from " + NORMAL_CHECK_DETAIL + " where _id = ?";
		mdb.execSQL(pictureSql1,new String[]{check_result_id, check_result_id});
		mdb.execSQL(CheckAgainSql, new String[]{check_result_id});
		mdb.execSQL(checkResultSql, new String[]{check_detail_id});
		mdb.execSQL(ncdSql, new String[]{check_detail_id});
	}

	/* ****************************************** 以下为company表相关操作 begin ******************************************************* */
	//插入公司表
	public void insertCompany(Company company){
		openDB();
		// Dedupe is per id and logged-in user, so the same company can be stored once per user.
		if (!companyExist(company.getId())) {
			ContentValues values = new ContentValues();
			values.put("_id", company.getId());
			values.put("parent_id", company.getPid());
			values.put("user_id", company.getUserId());
			values.put("company_name", company.getName());
			values.put("my_order", company.getMyOrder());
			values.put("my_version", company.getMyVersion());
			mdb.insert(COMPANY, null, values );
		}
	}

	//判断公司表中是否存在此公司以及是否为当前用户
	public boolean companyExist(String id){
		openDB();
		// Matches the company for the current login only.
		String sql = "select company_name from " + COMPANY + " where _id = ? and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] {id, Constants.USER_ID});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}

	//从公司表中获取当前公司
	public Company getCompany(String user_id){
		openDB();
		String sql = "select * from " + COMPANY + " where user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{user_id});
		Company GsCompany = null;
		// The first company of the user in cursor order, or null.
		if (cursor.moveToFirst()) {
			GsCompany = new Company();
			GsCompany.setId(getString(cursor, "_id"));
			GsCompany.setMyOrder(getInt(cursor, "my_order"));
			GsCompany.setMyVersion(getInt(cursor, "my_version"));
			GsCompany.setName(getString(cursor, "company_name"));
			GsCompany.setPid(getString(cursor, "parent_id"));
			GsCompany.setUserId(user_id);
		}
		return GsCompany;
	}

	//获取公司表中所有公司分支列表
	public List<Company> getCompanys(String user_id){
		List<Company> companyList = new ArrayList<Company>();
		openDB();
		// Root companies have parent_id NULL; their children and grandchildren are loaded with the
		// same query, giving three levels in all.
		String sql = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{user_id});
		if (cursor.moveToFirst()) {
			do{
				Company gsCompany = new Company();
				gsCompany.setId(getString(cursor, "_id"));
				gsCompany.setMyOrder(getInt(cursor, "my_order"));
				gsCompany.setMyVersion(getInt(cursor, "my_version"));
				gsCompany.setName(getString(cursor, "company_name"));
				gsCompany.setPid(getString(cursor, "parent_id"));
				gsCompany.setUserId(user_id);
				String sql2 = "select * from " + COMPANY + " where parent_id = ? and user_id = ?";
				List<Company> childList= new ArrayList<Company>();
				gsCompany.setSon(childList);
				companyList.add(gsCompany);
				// A company that owns top-level projects directly gets a synthetic first child
				// with the company's own id and a fixed label, so the tree can list those projects
				// under the parent's id.
				if (hasZSProjects(gsCompany.getId())) {
					Company zhishu = new Company();
					zhishu.setId(gsCompany.getId());
					zhishu.setName("直属工程");
					childList.add(zhishu);
				}
				Cursor cursor2 = mdb.rawQuery(sql2, new String[]{gsCompany.getId(), user_id});
				if (cursor2.moveToFirst()) {
					do{
						Company gsCompanyChild = new Company();
						gsCompanyChild.setId(getString(cursor2, "_id"));
						gsCompanyChild.setMyOrder(getInt(cursor2, "my_order"));
						gsCompanyChild.setMyVersion(getInt(cursor2, "my_version"));
						gsCompanyChild.setName(getString(cursor2, "company_name"));
						gsCompanyChild.setPid(getString(cursor2, "parent_id"));
						gsCompanyChild.setUserId(user_id);
						childList.add(gsCompanyChild);
						List<Company> childListGrand = new ArrayList<Company>();
						gsCompanyChild.setSon(childListGrand);
						Cursor cursor3 = mdb.rawQuery(sql2, new String[]{gsCompanyChild.getId(), user_id});
						if (cursor3.moveToFirst()) {
							do {
								Company gsCompanyGrand = new Company();
								gsCompanyGrand.setId(getString(cursor3, "_id"));
								gsCompanyGrand.setMyOrder(getInt(cursor3, "my_order"));
								gsCompanyGrand.setMyVersion(getInt(cursor3, "my_version"));
								gsCompanyGrand.setName(getString(cursor3, "company_name"));
								gsCompanyGrand.setPid(getString(cursor3, "parent_id"));
								gsCompanyGrand.setUserId(user_id);
								childListGrand.add(gsCompanyGrand);
							} while (cursor3.moveToNext());
						}
					}while(cursor2.moveToNext());
				}
			}while (cursor.moveToNext());
		}
		return companyList;
	}

	//判断当前公司是否有直属的工程
	public boolean hasZSProjects(String companyId){
		// Non-deleted top-level projects of the user under this company.
		String sql = "select * from " + PROJECT + " where user_id = ? " +
				" and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, companyId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	/* ****************************************** 以上为company表相关操作 end ******************************************************* */
	//删除安全评分记录
	public void deteteScoreCheck(String scoreCheckId) {
		//删除安全评分检查项所用的结果项图片
		String pictureSql1 = "delete from " + CHECK_PICTURE + " where check_id in" 
				+ "(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?)";
		//删除安全评分检查项所用结果项复查的图片
		String pictureSql2 = "delete from " + CHECK_PICTURE + " where check_id in" +
				"(select _id from " + CHECK_AGAIN + " where check_result_id in" +
				"(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?))";
		//删除检查项结果项复查表
		String CheckAgainSql = "delete from " + CHECK_AGAIN + " where check_result_id in" +
				"(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?)";
		//删除检查项结果表
		String checkResultSql = "delete from " + CHECK_RESULT + " where _id in" +
				"(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?)";
		//删除安全评分小项表
		String ncdSql = "delete from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in" +
				"(select _id from "+ SCORE_ITEM + " where score_check_id = ?)";
		//删除安全评分大项表
		String ncdSql2 = "delete from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id in" +
				"(select _id from "+ SCORE_ITEM + " where score_check_id = ?)";
		//删除安全评分项表
		String scoreItemSql = "delete from " + SCORE_ITEM + " where score_check_id = ?";
		//删除安全评分表
		String scoreCheckSql = "delete from " + SCORE_CHECK + " where _id = ?";

		// All eight deletes run in one transaction so that they commit together.
		openDB();
		mdb.beginTransaction();
		// The order matters: every later statement finds its rows through result, small-item and
		// score-item rows that are only removed afterwards. Results and small items are deleted
		// after the pictures and rechecks that reach them through those rows.
		mdb.execSQL(pictureSql1,new String[]{scoreCheckId});
		mdb.execSQL(pictureSql2,new String[]{scoreCheckId});
		mdb.execSQL(CheckAgainSql, new String[]{scoreCheckId});
		mdb.execSQL(checkResultSql, new String[]{scoreCheckId});
		mdb.execSQL(ncdSql, new String[]{scoreCheckId});
		mdb.execSQL(ncdSql2, new String[]{scoreCheckId});
		mdb.execSQL(scoreItemSql, new String[]{scoreCheckId});
		mdb.execSQL(scoreCheckSql, new String[]{scoreCheckId});
		// Marks the transaction successful so that endTransaction commits it.
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}
	
	/* ******************************* 以下为图纸表相关操作 begin ****************************************************************** */
	/**
	 * 插入图纸记录到本地
	 */
	public void insertDwging(Dwging dwging){
		openDB();
		ContentValues datas = new ContentValues();
		datas.put("_id", dwging.getId());
		datas.put("drawing_name", dwging.getDrawingName());
		datas.put("drawing_path", dwging.getDrawingPath());
		datas.put("project_id", dwging.getProjectId());
		datas.put("user_id", dwging.getUserId());
		datas.put("uploaded", dwging.getUploaded());		
		// Plain insert with no duplicate check.
		mdb.insert(DWGING, null, datas);
	}
	
	/**
	 * 获取未上传图纸
	 * @return 未上传图纸
	 */
	public DwgInfo getDwging(String id){
		DwgInfo dw = new DwgInfo();
		// No openDB call here. An empty DwgInfo comes back when the drawing is missing or already
		// uploaded.
		String sql = "select * from " + DWGING + " where _id = ? and uploaded = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{id});
		if (cursor.moveToFirst()) {
			dw._id = getString(cursor, "_id");
			dw.drawing_name = getString(cursor, "drawing_name");
			dw.drawing_data = getString(cursor, "drawing_path");
			dw.project_id = getString(cursor, "project_id");
			dw.user_id = getString(cursor, "user_id");
		}
		return dw;
	}
	
	/**
	 * 图纸列表数据库中是否已经存在此图纸
	 * @param dwg_name 图纸名称
	 */
	public boolean isDwgingExist(String dwg_name){
		// Looked up by name alone, across all projects and users.
		String sql = "select _id from " + DWGING + " where drawing_name = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{dwg_name});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	
	/**
	 * 根据id更新图纸信息
	 */
	public void updateDwging(String id, String path, String name) {
		ContentValues values = new ContentValues();
		values.put("drawing_name", name);
		values.put("drawing_path", path);
		// An edit marks the drawing for upload again and moves it to the logged-in user.
		values.put("uploaded", 0);
		values.put("user_id", Constants.USER_ID);
		openDB();
		mdb.update(DWGING, values, "_id = ?", new String[]{id});
	}



	public String getAreaId(String pid) {

		// "0" is returned when the project is missing or its area is empty.
		String area_id = "0";

		String sql = "select area_id from " + PROJECT
				+ " where _id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			if (!TextUtils.isEmpty(id)) {
				area_id = id;
			}
		}
		cursor.close();
		return area_id;
	}

	/**
	 * 更新得分状态 
	 * 
	 * @param id
	 */
	public void updateAQNotUploaded(String id) {
		// From a result id, finds the small item that points at it and, through it, the score item
		// and its score check; both are reset to not uploaded so the change gets sent.
		String sql = "select score_check_id, i._id from " + SCORE_ITEM
				+ " i, " + SCORE_ITEM_DETAIL_SMALL + " s where "
				+ "s.check_result_id = ? and s.score_item_id = i._id";

		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			String check_id = cursor.getString(0);
			updateScoreCheckState(check_id, 0);

			String item_id = cursor.getString(1);
			updateScoreItemState(item_id, 0);
		}
	}
	/**
	 * 创建本地定检
	 * 
	 * @param pid
	 */
	public void insetRecodes(String pid, String id, int marked,
			String reocde_name, int uploaded, int select_click,
			String recode_date) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("pid", pid);
		// recode_date is stamped with the current time; the recode_date argument goes into the
		// date column, which the list queries sort and filter on.
		values.put("recode_date", TimeUtil.getStringTimeShort());
		values.put("marked", marked);
		values.put("recode_name", reocde_name);
		// The record is filed under Constants.PROJECT_ID rather than a project passed in.
		values.put("project_id", Constants.PROJECT_ID);
		values.put("uploaded", uploaded);
		values.put("select_click", select_click);
		values.put("date", recode_date);
		mdb.insert(SAFERECODE, null, values);
	}

	/**
	 * 获取本地安全验收 
	 * 
	 * @param id
	 */
	public SafeRecode getRecodes(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			SafeRecode recode = null;
			// null when the id is missing.
			String sql = "select * from " + SAFERECODE + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				recode = new SafeRecode();
				recode.setId(getString(cursor, "_id"));
				recode.setRecode_date(getString(cursor, "recode_date"));
				recode.setMarked(getInt(cursor, "marked"));
				recode.setPid(getString(cursor, "pid"));
				recode.setProject_id(getString(cursor, "project_id"));
				recode.setRecode_name(getString(cursor, "recode_name"));
				recode.setSelect_click(getInt(cursor, "select_click"));
				recode.setUploaded(getInt(cursor, "uploaded"));
				recode.setDate(getString(cursor, "date"));
			}
			if (cursor != null)
				cursor.close();
			return recode;

		}
	}
	


	/**
	 * 获取验收图片集合 
	 * @param id
	 * @return
	 */
	public List<YsPhotos> getYsPhotos(String id) {
		// 定义返回的对象
		List<YsPhotos> mPhotosList = new ArrayList<YsPhotos>();			
		// 数据库操作,查询出该记录未上传的图片
		String sql = "select _id, photo_path from " + AQJC_PHOTO_ITEM + " where recordId = ? and uploaded = 0 ";		
		// Only photos of the record that are not yet uploaded are read.
		openDB();		
		// 根据条件查询所有的符合条件的数据库
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 创建一个对象,用来将数据库中的数据插入
				YsPhotos photos = new YsPhotos();
				//拿到自己的ID
				String photoFileId = cursor.getString(0);
				photos.setID(photoFileId);		
				try {
					// Each photo file is read and Base64-encoded via CloudPlatformUtil. When that
					// throws IOException the photo is still added, without content.
					String img = CloudPlatformUtil.bitmapToBase64(cursor.getString(1));
					photos.setContent(img);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 插入到集合汇总
				mPhotosList.add(photos);
			}while(cursor.moveToNext());
			cursor.close();
		}
		return mPhotosList;
	}

	/**
	 * 获取验收图片ID，以逗号分隔
	 *
	 * @param id
	 * @return
	 */
	private String getYsPhotosIds(String id) {
		// 定义返回的对象
		String mPhotosList = "";
		// 数据库操作,查询出该结果未上传的图片
		String sql = "select _id from " + AQJC_PHOTO_ITEM + " where pid = ? and uploaded = 0 ";
		// Here pid is the id of the result row the photo belongs to, as passed by getYsResult.
		openDB();
		// 根据条件查询所有的符合条件的数据库
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				//拿到自己的ID
				String photoFileId = cursor.getString(0);

				// 插入到集合汇总
				mPhotosList += photoFileId + ",";
			}while(cursor.moveToNext());
			cursor.close();
		}

		if (!TextUtils.isEmpty(mPhotosList)) {
			// Drops the trailing comma: "a,b," becomes "a,b".
			mPhotosList = mPhotosList.substring(0, mPhotosList.length() - 1);
		}

		return mPhotosList;
	}

	/**
	 * 获取验收复测项ID和其它要求 
	 * @param id
	 * @param types  0检测项 ，1复测项 
	 * @return
	 */
	public YsRecordDetails getYsRecordDetails(String id, int types) {	
		// 数据库查询语句
		String sql = "";			
		// 判断是查询的哪一个表
		if (types == 0) {
			// types 0 reads check items and 1 recheck items; only not-yet-uploaded rows count.
			sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM + " where record_id = ? and uploaded = 0";
		}else if (types == 1) {
			sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM_RECHECK + " where record_id = ? and uploaded = 0 ";
		}			
		openDB();		
		// 根据条件查询所有的结果
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });			
		// 只要验收复测项目的ID 和 验收录的ID
		YsRecordDetails ysRecord = new YsRecordDetails();
		// Only the first matching row is used; with none, an empty bean comes back, which
		// getYsUploadJson detects by its empty ID.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// 检测项的ID
			String iD = cursor.getString(0);
			// 检测项- 复测项的ID
			String item_id = cursor.getString(1);
			// 检测项-复测项的所有结果的ID
			String recordId = id;
			
			ysRecord.setID(iD);
			ysRecord.setItemID(item_id);
			ysRecord.setRecordID(recordId);
			ysRecord.setPart(cursor.getString(2));
			ysRecord.setItemValue(cursor.getString(3));

			String picList = "";
			String path = cursor.getString(4);
			// A stored file path gets a fresh random UUID as its attachment id on every call.
			if (!TextUtils.isEmpty(path)) {
				picList = UUID.randomUUID().toString();
				ysRecord.setFilePath(path);
			}

			ysRecord.setAttrPics(picList);

			// 查询出该记录的所有结果
			List<YsResult> resultList = getYsResult(id, types);
			// 设置复测结果到检测项里
			ysRecord.setResult(resultList);			
			cursor.close();
		}
					
		return ysRecord;
	}
	

	/**
	 * 根据检测项复测项获得所有的结果
	 * @param id
	 * @return
	 */
	public List<YsResult> getYsResult(String id, int types) {
		// 复测项的结果
		List<YsResult> resultList = new ArrayList<>();		
		
		// 数据库操作,查询出复测项的所有结果
		String sql = "";
		// 判断是哪一个表
		if (types == 0) {
			// Same table choice by types: 0 results of check items, 1 results of recheck items,
			// not yet uploaded.
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ? and uploaded = 0";
		}else if (types == 1) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ? and uploaded = 0";
		}
		openDB();
		// 根据条件查询所有的符合条件的数据库
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 创建一个对象,用来将数据库中的数据插入
				YsResult result = new YsResult();
				//拿到自己的ID
				String itemID = cursor.getString(0);
				//复测项的所有结果ID
				result.setID(itemID);
				result.setPID(cursor.getString(1));
				result.setItemValue(cursor.getString(2));
				result.setTrue_Or_False(cursor.getString(3));
				result.setRecordID(id);

				// 获取验收图片
				String picIds = getYsPhotosIds(itemID);
				// Each result carries the comma-separated ids of its pending photos.
				result.setAttrPics(picIds);

				// 插入到集合汇总
				resultList.add(result);
			}while(cursor.moveToNext());
			cursor.close();
		}

		return resultList;
	}


	// 查询检测项复测项，根据id
	public String[] getAqysItem(String id) {
		String sql = "select _id , item_value from " + AQYS_ITEM + " where record_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		// Slot 0 is the id and slot 1 the value; both stay null when the record has no check item.
		String[] arr = new String[2];
		if (cursor.moveToFirst()) {
			arr[0] = cursor.getString(0);
			arr[1] = cursor.getString(1);
			cursor.close();
		}
		return arr;
	}
	
	//查询复测项检测项，根据id
	public String[] getAqysItemRecheck(String id) {
		String sql = "select _id , item_value from " + AQYS_ITEM_RECHECK + " where record_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		String[] arr = new String[2];
		if (cursor.moveToFirst()) {
			arr[0] = cursor.getString(0);
			arr[1] = cursor.getString(1);
			cursor.close();
		}
		return arr;
	}
	
	/**
	 * 插入验收item检测项 
	 */
	public boolean insertAqysItem(String item_id, String record_id,
			String item_value, String path, String part) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			// Each call adds a new row with a random id, so repeated calls for the same record add
			// duplicates; updateAqysItem edits instead.
			values.put("_id", UUID.randomUUID().toString());
			values.put("item_id", item_id);
			values.put("record_id", record_id);
			values.put("item_value", item_value);
			values.put("file_path", path);
			values.put("part", part);
			if (mdb.insert(AQYS_ITEM, null, values) != -1) {
				result = true;
			}

			return result;
		}
	}
	
	/**
	 * 插入复测项检测项
	 */
	public boolean insertAqysItemRecheck(String item_id, String record_id,
			String item_value, String path, String part) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("item_id", item_id);
			values.put("record_id", record_id);
			values.put("item_value", item_value);
			values.put("file_path", path);
			values.put("part", part);
			if (mdb.insert(AQYS_ITEM_RECHECK, null, values) != -1) {
				result = true;
			}

			return result;
		}
	}
	
	/**
	 * 插入其它要求 哪个检测点
	 */
	public boolean insertAqysOtherRequirements(String record_id,
			String item_value) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("record_id", record_id);
			values.put("item_value", item_value);
			// Each call adds one requirement text with a random id.
			if (mdb.insert(AQJY_OTHER_REQUIREMENTS, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}
	
	
	/**
	 * 查询其它要求
	 */
	public List<String> getOtherRequirements(String reocde_id) {
		List<String> goodsList = new ArrayList<String>();
		synchronized (CSYNSIGN) {
			openDB();
			// All requirement texts of the record, in cursor order.
			String sql = "select * from " + AQJY_OTHER_REQUIREMENTS + " where record_id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { reocde_id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					goodsList.add(getString(cursor, "item_value"));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			return goodsList;

		}
	}

	
	/**
	 * 更新安全验收项 标记是否合格
	 */
	public void updateMarked(String id, int marked) {
		openDB();
		// marked is an int, so concatenating it into the statement only ever adds digits.
		String sql = "update " + SAFERECODE + " set marked=" + marked
				+ "  where _id = ?  ";
		mdb.execSQL(sql, new String[] { id });
	}

	/**
	 * 更新安全验收项 标记是否上传
	 */
	public void updateUpload(String id) {
		openDB();
		String sql = "update " + SAFERECODE + " set uploaded = ? where _id = ? ";
		// "1" is bound as text and stored into the INTEGER column through SQLite's type affinity.
		mdb.execSQL(sql, new String[] { "1", id });
	}


	public boolean updateAqysItem(String recordId, String itemValue) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", itemValue);
			values.put("uploaded", 0);
			// Every check item of the record gets the new value and is marked for upload again.
			int rows = mdb.update(AQYS_ITEM, values,
					"record_id = ?",
					new String[] { recordId });
			if (rows > 0)
				result = true;
			return result;
		}
	}
	
	public boolean updateAqysItemRecheck(String recordId, String itemValue) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", itemValue);
			values.put("uploaded", 0);
			// Same as updateAqysItem for the recheck items.
			int rows = mdb.update(AQYS_ITEM_RECHECK, values,
					"record_id = ?",
					new String[] { recordId });
			if (rows > 0)
				result = true;
			return result;
		}
	}

	/**
	 * 获取安全验收项 
	 * 
	 * @param projectId
	 */
	public List<SafeRecode> getSafeRecodesList(String projectId) {

		List<SafeRecode> goodsList = new ArrayList<SafeRecode>();
		synchronized (CSYNSIGN) {
			openDB();
			// Newest date first.
			String sql = "select * from " + SAFERECODE
					+ " where project_id = ? order by date desc";
			Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					SafeRecode recode = new SafeRecode();
					recode.setId(getString(cursor, "_id"));
					recode.setMarked(getInt(cursor, "marked"));
					recode.setPid(getString(cursor, "pid"));
					recode.setProject_id(getString(cursor, "project_id"));
					recode.setRecode_date(getString(cursor, "recode_date"));
					recode.setRecode_name(getString(cursor, "recode_name"));
					recode.setSelect_click(getInt(cursor, "select_click"));
					recode.setUploaded(getInt(cursor, "uploaded"));
					recode.setDate(getString(cursor, "date"));
					goodsList.add(recode);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}
		return goodsList;
	}

	/**
	 * 删除一条记录 
	 * @param id
	 */
	public void deleteSafeRecodes(String id) {
		openDB();
		// Only the record row goes; its items, photos and requirements are cleared by the delete
		// methods keyed by recordId further down.
		String sql = "delete from " + SAFERECODE + " where _id = ?";
		mdb.execSQL(sql, new String[] { id });
	}


	/**
	 * 获取所有安全验收列表
	 * 
	 * @return
	 */
	public List<SafeRecode> getSafeCheck(String PROJECT_ID, String USER_ID,
			int page, int mCount) {
		List<SafeRecode> clist = new ArrayList<SafeRecode>();
		openDB();
		// Pages are 1-based and spliced in as numbers: page 2 with mCount 20 skips 20 rows and
		// returns rows 21 to 40, newest date first.
		String sql = " select * from " + SAFERECODE
				+ " where project_id = ? order by date desc limit " + mCount
				+ " offset " + (page - 1) * mCount;
		Cursor cursor = mdb.rawQuery(sql, new String[] { PROJECT_ID });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				SafeRecode recode = new SafeRecode();
				recode.setId(getString(cursor, "_id"));
				recode.setMarked(getInt(cursor, "marked"));
				recode.setPid(getString(cursor, "pid"));
				recode.setProject_id(getString(cursor, "project_id"));
				recode.setRecode_date(getString(cursor, "recode_date"));
				recode.setRecode_name(getString(cursor, "recode_name"));
				recode.setSelect_click(getInt(cursor, "select_click"));
				recode.setUploaded(getInt(cursor, "uploaded"));
				recode.setDate(getString(cursor, "date"));
				clist.add(recode);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return clist;
	}



	/**
	 * 
	 * 插入安全验收结果 
	 */
	public boolean insertAqysRecode(String pid, String id, String item_value, int flag, String item_id) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("pid", pid);
			values.put("item_value", item_value);
			// The item_id argument is stored in the recordId column, which getYsResult and
			// recordIsPass use as the owner key.
			values.put("recordId", item_id);
			values.put("true_or_false", flag);
			if (mdb.insert(AQJC_AQYS_ITEM, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}
	public boolean updateAqysRecode(String pid,
			String item_value, int flag, String recordId) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", item_value);
			values.put("true_or_false", flag);
			values.put("uploaded", 0);
			// Updates the result with this record and pid, and marks it for upload again.
			int rows = mdb.update(AQJC_AQYS_ITEM, values,
					"recordId = ? and pid = ?",
					new String[] { recordId, pid });
			if (rows > 0)
				result = true;
			return result;
		}
	}
	
	
	/**
	 * 
	 * 插入复测项验收结果 
	 */
	public boolean insertAqysRecodeRecheck(String pid, String id, String item_value, int flag, String item_id) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("pid", pid);
			values.put("item_value", item_value);
			values.put("recordId", item_id);
			values.put("true_or_false", flag);
			// Recheck counterpart of insertAqysRecode, with the same argument-to-column mapping.
			if (mdb.insert(AQJC_AQYS_ITEM_RECHECK, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}
	public boolean updateAqysRecodeRecheck(String pid,
			String item_value, int flag, String recordId) {
		synchronized (CSYNSIGN) {
			boolean result = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("item_value", item_value);
			values.put("true_or_false", flag);
			values.put("uploaded", 0);
			// Same as updateAqysRecode for recheck results.
			int rows = mdb.update(AQJC_AQYS_ITEM_RECHECK, values,
					"recordId = ? and pid = ?",
					new String[] { recordId, pid });
			if (rows > 0)
				result = true;
			return result;
		}
	}


	/**
	 * 查询record_id 是否有未通过的复测项 
	 */
	public int recordIsPass(String id) {
		// Returns 2 as soon as any result failed; otherwise the last row's value. Examples: 1, 2,
		// 1 gives 2; 1, 0 gives 0; no rows give 0.
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM
				+ " where recordId = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
				if (result == 2) {
					if (cursor != null)
						cursor.close();
					return 2;
				}
			} while (cursor.moveToNext());
		}
		return result;
	}
	
	public int recordIsPassRecheck(String id) {
		// Same rule over the recheck results.
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
				if (result == 2) {
					if (cursor != null)
						cursor.close();
					return 2;
				}
			} while (cursor.moveToNext());
		}
		return result;
	}
	
	/**
	 * 查询record_id pid 是否有未通过的复测项 
	 */
	public int recordIsPass(String id, String pid) {
		// With a pid there is normally one row; if several match, the last one's value is
		// returned.
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM
				+ " where recordId = ? and pid = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return result;
	}
	
	public int recordIsPassRecheck(String id, String pid) {
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ? and pid = ?";
		int result = 0;
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// 0，未检测，1：通过；2 未通过；
				result = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return result;
	}
	
	public BaseSafeAcceptanceItem getAqysRecodes(String id, String pId) {
		openDB();
		BaseSafeAcceptanceItem recode = null;
		// The first argument is matched against pid and the second against recordId; null when
		// none.
		String sql = " select _id from " + AQJC_AQYS_ITEM
				+ " where pid = ?  and recordId = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			recode = new BaseSafeAcceptanceItem();
			recode.setId(getString(cursor, "_id"));
		}
		if (cursor != null)
			cursor.close();
		return recode;
	}
	
	public BaseSafeAcceptanceItem getAqysRecodesRecheck(String id, String pId) {
		BaseSafeAcceptanceItem recode = null;
		openDB();
		String sql = " select _id from " + AQJC_AQYS_ITEM_RECHECK
				+ " where pid = ?  and recordId = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id, pId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			recode = new BaseSafeAcceptanceItem();
			recode.setId(getString(cursor, "_id"));
		}
		if (cursor != null)
			cursor.close();
		return recode;
	}
	
	
	/**
	 * 
	 * 插入安全验收结果图片 
	 */
	public boolean insertAqysPhoto(String item_value, String id, String pid, String recordId) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean result = false;
			ContentValues values = new ContentValues();
			// The id argument is not stored; each photo row gets a random id.
			values.put("_id", UUID.randomUUID().toString());
			values.put("pid", pid);
			values.put("photo_path", item_value);
			values.put("recordId", recordId);
			if (mdb.insert(AQJC_PHOTO_ITEM, null, values) != -1) {
				result = true;
			}
			return result;
		}
	}

    public String[] getAqysItemRecode(String recordId, String pid) {
        String sql = "select _id , item_value ,true_or_false from " + AQJC_AQYS_ITEM
                + " where recordId = ? and pid = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId, pid});
        // Three slots (id, value, pass flag) that stay null when nothing matches.
        String[] value = new String[3];
        if (cursor.moveToFirst()) {
            value[0] = cursor.getString(0);
            value[1] = cursor.getString(1);
            value[2] = cursor.getString(2);
            cursor.close();
        }
        return value;
    }

    public List<String[]> getAqysItemRecodes(String recordId) {
        String sql = "select _id , pid ,item_value ,true_or_false from " + AQJC_AQYS_ITEM
                + " where recordId = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId});
        // One four-slot array per result: id, pid, value and pass flag.
        List<String[]> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String[] value = new String[4];
                    value[0] = cursor.getString(0);
                    value[1] = cursor.getString(1);
                    value[2] = cursor.getString(2);
                    value[3] = cursor.getString(3);
                    list.add(value);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public ArrayList<AqysPhoto> getAqysPhoto(String recordId, String pid) {
        ArrayList<AqysPhoto> pictures = new ArrayList<>();
        String sql = "select * from " + AQJC_PHOTO_ITEM
                + " where recordId = ? and pid = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId, pid});
        // The record id goes into checkId and the pid into id; the photo's own _id is not
        // returned.
        while (cursor.moveToNext()) {
            AqysPhoto picture = new AqysPhoto();
            picture.setCheckId(cursor.getString(cursor
                    .getColumnIndex("recordId")));
            picture.setId(cursor.getString(cursor.getColumnIndex("pid")));
            picture.setPath(cursor.getString(cursor
                    .getColumnIndex("photo_path")));
            pictures.add(picture);
        }
        cursor.close();
        return pictures;
    }

    public boolean updateAqysPhoto(String path, String recordId, String pid, String id) {
        boolean flag = false;
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("photo_path", path);
            values.put("recordId", recordId);
            values.put("pid", pid);
            values.put("uploaded", 0);
            // All three keys must match, and the path change marks the photo for upload again.
            int rows = mdb.update(AQJC_PHOTO_ITEM, values, "recordId = ? and pid = ? and _id = ?", new String[]{recordId, pid, id});
            if (rows > 0) {
                flag = true;
            }
        }
        return flag;
    }

    public ArrayList<String> getAqysPhotoPath(String pids, String recordId) {

        ArrayList<String> paths = new ArrayList<>();

        synchronized (CSYNSIGN) {
            String sql = "";
            openDB();
            // Paths of every photo of this record and pid, uploaded or not.
            sql = " select photo_path from " + AQJC_PHOTO_ITEM + " where recordId = ? and pid = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{recordId, pids});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        paths.add(getString(cursor, "photo_path"));
                    }
                    while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    public String getAqysPhotoID(String pids, String recordId, String path) {
        String _id = null;

        synchronized (CSYNSIGN) {
            String sql = "";
            openDB();
            // The first photo with this exact path; null when none.
            sql = " select _id from " + AQJC_PHOTO_ITEM + " where recordId = ? and pid = ? and photo_path = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{recordId, pids, path});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    _id = getString(cursor, "_id");
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return _id;
    }

    public boolean deletePic(String id, String recordId) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
            // Both the photo id and its record must match; false when nothing was deleted.
            int rows = mdb.delete(AQJC_PHOTO_ITEM, " _id = ? and recordId=? ", new String[]{id, recordId});

            if (rows > 0) {
                flag = true;
            }

            return flag;
        }
    }

    public void deleteSafeRecodesCheck(String recordId) {
        openDB();
        // Removes every acceptance result of the record.
        String sql = "delete from " + AQJC_AQYS_ITEM + " where recordId = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public void deleteSafePhoto(String recordId) {
        openDB();
        String sql = "delete from " + AQJC_PHOTO_ITEM + " where recordId = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public void deleteSafeAqysItem(String recordId) {
        openDB();
        String sql = "delete from " + AQYS_ITEM + " where record_id = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public void deleteSafeOther(String recordId) {
        openDB();
        String sql = "delete from " + AQJY_OTHER_REQUIREMENTS + " where record_id = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public void deleteSafeAqysRecheck(String recordId) {
        openDB();
        String sql = "delete from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public List<String> getCheckPart() {
        List<String> parts = new ArrayList<>();
        openDB();
        // Every check part stored on any daily-check detail, duplicates and NULLs included.
        Cursor cur = mdb.rawQuery(
                " select check_part from " + NORMALCHECKDETAIL, null);
        if (cur != null && cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    parts.add(cur.getString(0));
                } while (cur.moveToNext());
            }
        }
        cur.close();
        return parts;
    }

    public void deleteSafeRecodesItemRecheck(String recordId) {
        openDB();
        String sql = "delete from " + AQYS_ITEM_RECHECK + " where record_id = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public String getCheckDitailId(String resultId) {
        String checkDitailID = "";
        // "" when the result is missing.
        String sql = "select  check_detail_id from " + CHECK_RESULT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{resultId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            checkDitailID = cursor.getString(0);

            cursor.close();
        }

        return checkDitailID;
    }

    public String[] getAqysItemRecodeRecheck(String recordId, String pid) {
        String sql = "select _id , item_value,true_or_false from " + AQJC_AQYS_ITEM_RECHECK
                + " where recordId = ? and pid = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId, pid});
        String[] value = new String[3];
        if (cursor.moveToFirst()) {
            value[0] = cursor.getString(0);
            value[1] = cursor.getString(1);
            value[2] = cursor.getString(2);
            cursor.close();
        }
        return value;
    }

    /**
     * 获得整改记录
     */
    public List<AssementDetails> getRecheckAssmentDetails(
            String pid) {
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
        // No openDB call, so mdb must already be open. Rectification rows of one deduction (pid
        // equal to its id), newest first.
        sql = " select * from  "
                + "aqjc_assement_item_record_details"
                + " where pid = ? order by create_time desc";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                AssementDetails assementDetails = new AssementDetails();
                assementDetails.setId(getString(cursor, "_id"));
                assementDetails.setItem_record_id(getString(cursor,
                        "item_record_id"));
                assementDetails.setItem_id(getString(cursor, "item_id"));
                assementDetails.setItem_check_id(getString(cursor,
                        "item_check_id"));
                assementDetails.setScore(getString(cursor, "score"));
                assementDetails.setTitle(getString(cursor, "title"));
                assementDetails.setDescribe(getString(cursor,
                        "describe"));
                assementDetails.setDuty_man(getString(cursor,
                        "duty_man"));
                assementDetails.setState(getString(cursor, "state"));
                assementDetails.setUpload(getString(cursor, "upload"));
                assementDetails.setInvolve(getString(cursor, "involve"));
                assementDetails.setRecheck_time(getString(cursor,
                        "recheck_time"));
                assementDetails.setCreate_time(getString(cursor,
                        "create_time"));

                details.add(assementDetails);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return details;
    }

    /**
     * 获得整改记录
     */
    public List<AssementDetails> getAssmentDetailsByItemRecordID(String item_record_id) {
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
        // Top-level deductions (pid NULL) of one score item, newest first.
        sql = " select * from  " + "aqjc_assement_item_record_details" + " where item_record_id = ? and pid is null order by create_time desc";
        Cursor cursor = mdb.rawQuery(sql, new String[]{item_record_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                AssementDetails assementDetails = new AssementDetails();
                assementDetails.setId(getString(cursor, "_id"));
                assementDetails.setItem_record_id(getString(cursor, "item_record_id"));
                assementDetails.setItem_id(getString(cursor, "item_id"));
                assementDetails.setItem_check_id(getString(cursor, "item_check_id"));
                assementDetails.setScore(getString(cursor, "score"));
                assementDetails.setTitle(getString(cursor, "title"));
                assementDetails.setDescribe(getString(cursor, "describe"));
                assementDetails.setDuty_man(getString(cursor, "duty_man"));
                assementDetails.setState(getString(cursor, "state"));
                assementDetails.setUpload(getString(cursor, "upload"));
                assementDetails.setInvolve(getString(cursor, "involve"));
                assementDetails.setRecheck_time(getString(cursor, "recheck_time"));
                assementDetails.setCreate_time(getString(cursor, "create_time"));

                details.add(assementDetails);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return details;
    }

    /**
     * 根据id查询隐患记录
     */
    public List<AssementDetails> getRecheckAssmentDetailsByState(String pid, String state) {
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
        // Rectification rows of a deduction that have the given state.
        sql = " select * from  "
                + "aqjc_assement_item_record_details"
                + " where pid = ? and state = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid, state});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                AssementDetails assementDetails = new AssementDetails();
                assementDetails.setId(getString(cursor, "_id"));
                assementDetails.setItem_record_id(getString(cursor,
                        "item_record_id"));
                assementDetails.setItem_id(getString(cursor, "item_id"));
                assementDetails.setItem_check_id(getString(cursor,
                        "item_check_id"));
                assementDetails.setScore(getString(cursor, "score"));
                assementDetails.setTitle(getString(cursor, "title"));
                assementDetails.setDescribe(getString(cursor,
                        "describe"));
                assementDetails.setDuty_man(getString(cursor,
                        "duty_man"));
                assementDetails.setState(getString(cursor, "state"));
                assementDetails.setUpload(getString(cursor, "upload"));
                assementDetails.setInvolve(getString(cursor, "involve"));
                assementDetails.setRecheck_time(getString(cursor,
                        "recheck_time"));
                assementDetails.setCreate_time(getString(cursor,
                        "create_time"));

                details.add(assementDetails);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return details;
    }

    /**
     * 根据隐患记录状态查询隐患记录
     */
    public List<AssementDetails> getAssmentDetailsByState(
            String date, String projectId, String userID) {
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
        // Top-level deductions in state "3" or "4" under the user's score checks of the project.
        sql = " select * from  "
                + "aqjc_assement_item_record_details"
                + " where item_record_id in(select _id from " + SCORE_ITEM
                + " where score_check_id in"
                + "( select _id from " + SCORE_CHECK + " where project_id = ? and user_id = ? ) )  and (state = '3' or state = '4' ) and pid is null";

        Cursor cursor = mdb.rawQuery(sql,
                new String[]{projectId, userID});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                AssementDetails assementDetails = new AssementDetails();
                assementDetails.setId(getString(cursor, "_id"));
                assementDetails.setItem_record_id(getString(cursor,
                        "item_record_id"));
                assementDetails.setItem_id(getString(cursor, "item_id"));
                assementDetails.setItem_check_id(getString(cursor,
                        "item_check_id"));
                assementDetails.setScore(getString(cursor, "score"));
                assementDetails.setTitle(getString(cursor, "title"));
                assementDetails.setDescribe(getString(cursor,
                        "describe"));
                assementDetails.setDuty_man(getString(cursor,
                        "duty_man"));
                assementDetails.setState(getString(cursor, "state"));
                assementDetails.setUpload(getString(cursor, "upload"));
                assementDetails.setInvolve(getString(cursor, "involve"));
                assementDetails.setRecheck_time(getString(cursor,
                        "recheck_time"));
                assementDetails.setCreate_time(getString(cursor,
                        "create_time"));

                details.add(assementDetails);

            } while (cursor.moveToNext());

        }

        cursor.close();
        return details;
    }

    public AssementDetails getAssmentDetails(String itemRecordID, String itemCheckID) {
        AssementDetails assementDetails = null;
        String sql = "";
        // One top-level deduction for a score item and a check entry; null when none.
        sql = " select * from  " + "aqjc_assement_item_record_details" + " where item_record_id = ? and item_check_id = ? and pid is null ";

        Cursor cursor = mdb.rawQuery(sql,
                new String[]{itemRecordID, itemCheckID});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            assementDetails = new AssementDetails();
            assementDetails.setId(getString(cursor, "_id"));
            assementDetails.setItem_record_id(getString(cursor,
                    "item_record_id"));
            assementDetails.setItem_id(getString(cursor, "item_id"));
            assementDetails.setItem_check_id(getString(cursor,
                    "item_check_id"));
            assementDetails.setScore(getString(cursor, "score"));
            assementDetails.setTitle(getString(cursor, "title"));
            assementDetails.setDescribe(getString(cursor,
                    "describe"));
            assementDetails.setDuty_man(getString(cursor,
                    "duty_man"));
            assementDetails.setState(getString(cursor, "state"));
            assementDetails.setUpload(getString(cursor, "upload"));
            assementDetails.setInvolve(getString(cursor, "involve"));
            assementDetails.setRecheck_time(getString(cursor,
                    "recheck_time"));
            assementDetails.setCreate_time(getString(cursor,
                    "create_time"));
        }

        cursor.close();
        return assementDetails;
    }

    /**
     * 获取复查信息集合 .
     */
    public List<CheckAgain> getRecheckScore(String projectId) {
        List<CheckAgain> details = new ArrayList<>();
        // Today in TimeUtil.longToDate4 format, used as a LIKE prefix on recheck_time.
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        String sql = " select * from  "
                + "aqjc_assement_item_record_details"
                + " where _id = ? and involve = '0' and recheck_time like '" + today + "%' ";


        Cursor cursor = null;
        String currentDate = TimeUtil.longToDate2(System
                .currentTimeMillis());

        // Starts from every top-level state 3 or 4 deduction of the project for the logged-in
        // user.
        List<AssementDetails> detailsAll = getAssmentDetailsByState(
                currentDate, projectId, Constants.USER_ID);


        for (AssementDetails assment : detailsAll) {
            // A deduction is skipped once it has a rectification row in state "0"; the rest are
            // included when involve is '0' and their recheck time falls today.
            if (getRecheckAssmentDetailsByState(assment.getId(), "0").size() == 0) {

                cursor = mdb.rawQuery(sql, new String[]{assment.getId()});

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        CheckAgain assementDetails = new CheckAgain();
                        // CheckAgain fields are reused: item_check_id as id, item_record_id as
                        // result id, title as description and recheck_time as plan.
                        assementDetails.setId(getString(cursor, "item_check_id"));
                        assementDetails.setCheckResultId(getString(cursor, "item_record_id"));
                        assementDetails.setResultDescription(getString(cursor, "title"));
                        assementDetails.setCheckTimePlan(getString(cursor, "recheck_time"));

                        details.add(assementDetails);

                    }
                    while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }

            }

        }
        return details;
    }

    public boolean insertAssmentDetails(AssementDetails assementDetails) {
        synchronized (CSYNSIGN) {
            // Upsert by _id under the lock.
            String sql = "select * from aqjc_assement_item_record_details where _id = ?";
            openDB();
            Cursor cursor = mdb.rawQuery(
                    sql,
                    new String[]{assementDetails.getId()});
            boolean flag = false;
            ContentValues values = new ContentValues();
            values.put("_id", assementDetails.getId());
            values.put("pid", assementDetails.getPid());
            values.put("item_record_id",
                    assementDetails.getItem_record_id());
            values.put("item_id", assementDetails.getItem_id());
            values.put("item_check_id",
                    assementDetails.getItem_check_id());
            values.put("score", assementDetails.getScore());
            values.put("title", assementDetails.getTitle());
            values.put("describe", assementDetails.getDescribe());
            values.put("duty_man", assementDetails.getDuty_man());
            values.put("state", assementDetails.getState());
            values.put("upload", assementDetails.getUpload());
            values.put("involve", assementDetails.getInvolve());
            values.put("recheck_time",
                    assementDetails.getRecheck_time());
            values.put("create_time", assementDetails.getCreate_time());
            if (cursor != null && cursor.getCount() > 0) {
                mdb.update("aqjc_assement_item_record_details", values,
                        " _id = ? ",
                        new String[]{assementDetails.getId()});

                // When the row already existed, its rectification rows (pid equal to its id) are
                // removed. Their pictures go first, because they are found through those rows'
                // ids.
                String sql1 = "select _id from aqjc_assement_item_record_details where pid = ? ";

                Cursor cursor1 = mdb.rawQuery(
                        sql1,
                        new String[]{assementDetails.getId()});

                if (cursor1 != null && cursor1.getCount() > 0) {
                    if (cursor1.moveToFirst()) {
                        do {
                            String Id = getString(cursor1, "_id");
                            mdb.delete(CHECK_PICTURE,
                                    " check_id = ? ", new String[]{Id});

                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                }

                mdb.delete("aqjc_assement_item_record_details",
                        " pid = ? ",
                        new String[]{assementDetails.getId()});

                cursor.close();
                flag = true;
            } else {
                // New rows are simply inserted; true unless the insert reports -1.
                if (mdb.insert("aqjc_assement_item_record_details",
                        null, values) != -1) {
                    flag = true;
                }

            }
            return flag;
        }
    }

    public List<ScoreCheckItem> getAqjcAssementRecord(String id) {
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        List<ScoreCheckItem> list = new ArrayList<>();
        openDB();
        // Score checks under one month-or-season pid in the current year, soft-deleted ones
        // included; each carries its is_delete value.
        String sql = "select * from  "
                + SCORE_CHECK + "  where pid = ? and year = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id, year});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    ScoreCheckItem safeRecode = new ScoreCheckItem();
                    safeRecode.setId(getString(cursor, "_id"));
                    safeRecode.setPid(getString(cursor, "pid"));
                    safeRecode.setCheckDate(getString(cursor,
                            "check_date"));
                    String score = getString(cursor, "score");
                    if (TextUtils.isEmpty(score)) {
                        safeRecode.setScore(0.0F);
                    } else {
                        safeRecode.setScore(Float.parseFloat(score));
                    }
                    safeRecode.setTitle(getString(cursor, "title"));
                    safeRecode.setType(getString(cursor, "type"));
                    safeRecode
                            .setUploaded(getInt(cursor, "uploaded"));
                    safeRecode.setCreate_time(getString(cursor,
                            "create_time"));
                    safeRecode.setIsDelete(getString(cursor, "is_delete"));

                    list.add(safeRecode);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * year is compared with check_date. Returns the number of matching rows, 0 when nothing
     * matches.
     */
    public int getAqjcAssementRecordCount(String year, String id) {
        int count = 0;
        openDB();
        String sql = "select count(*) from  "
                + SCORE_CHECK + "  where pid = ? and check_date = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id, year});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public void deteteScoreCheckNew(String scoreCheckId) {
        // Soft-deletes the score check itself but hard-deletes its score items, their big details,
        // their deductions and those deductions' pictures.
        String sql = "update " + SCORE_CHECK + " set is_delete= 1  where _id = ?  ";
        String score_item_record_id = "(select _id from " + SCORE_ITEM + " where score_check_id = ?)";
        String assement_details_id = " ( select _id from aqjc_assement_item_record_details where item_record_id in " + score_item_record_id + ") ";
        String sql1 = " delete from aqjc_assement_item_record_details where _id in " + assement_details_id;
        String sql2 = " delete from  " + CHECK_PICTURE + " where check_id in " + assement_details_id;
        String sql3 = "delete from "
                + SCORE_ITEM_DETAIL_BIG + " where score_item_id"// 删除扣分项目
                + " in" + score_item_record_id;
        String sql4 = "delete from " + SCORE_ITEM + " where score_check_id = ?";

        openDB();
        mdb.beginTransaction();
        mdb.execSQL(sql, new String[]{scoreCheckId});
        // Pictures go before deduction rows, and both before score items, because each subquery
        // reaches its rows through the ones deleted later; small detail rows, results and rechecks
        // are left in place.
        mdb.execSQL(sql2, new String[]{scoreCheckId});
        mdb.execSQL(sql1, new String[]{scoreCheckId});
        mdb.execSQL(sql3, new String[]{scoreCheckId});
        mdb.execSQL(sql4, new String[]{scoreCheckId});

        // Marks the transaction successful so that endTransaction commits all five statements
        // together.
        mdb.setTransactionSuccessful();
        mdb.endTransaction();
    }
}
