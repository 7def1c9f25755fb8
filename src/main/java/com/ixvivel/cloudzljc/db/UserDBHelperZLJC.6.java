package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.entity.Bean_Login;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Both projects and unit projects live in the same project table. Unit rows are told apart by
 * parent_id, which points at the owning project's _id. Every method calls openDB() before touching
 * mDB.
 */
public class UserDBHelperZLJC{
    /**
     * 本地数据库句柄
     **/
    public SQLiteDatabase mDB;

    /**
     * 通过子项id获取内检查表
     *
     * @param unitid
     * @return
     */
    public ArrayList<Bean_NormalCheck> getNormalChecks(String unitid) {
        ArrayList<Bean_NormalCheck> checks = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = null;
            //是否登陆，没登陆，只按子项查询
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from zljc_normalcheck where unitproject_id = ? order by checkdate ";
                cursor = mDB.rawQuery(sql, new String[]{unitid});
            } else {
                String sql = "";
                //个人账号
                if (Constants.IS_PERSONAL) {
                    // The join yields one row per matching detail, so group by normalcheck_id
                    // collapses them to one row per check. Because this is an inner join, a check
                    // with no detail rows is never listed while a user is logged in.
                    sql = " select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ? "
                            + " and A.normalcheck_id = B.normalcheck_id "
                            + " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
                            + " group by A.normalcheck_id order by A.checkdate ";
                } else {
                    sql = " select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ? "
                            + " and A.normalcheck_id = B.normalcheck_id "
                            + " and B.user_id = ? "
                            + " group by A.normalcheck_id order by A.checkdate ";
                }

                cursor = mDB.rawQuery(sql, new String[]{unitid, Constants.USER_ID});
            }
            // count > 0 guarantees moveToFirst succeeds, so the do/while reads at least one row.
            // With no rows the list comes back empty.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_NormalCheck bean = new Bean_NormalCheck();
                    bean.setUnitProjectID(getString(cursor, "unitproject_id"));
                    bean.setNormalCheckID(getString(cursor, "normalcheck_id"));
                    bean.setCheckDate(getString(cursor, "checkdate"));
                    bean.setUploaded(getInt(cursor, "uploaded"));
                    bean.setUserID(getString(cursor, "user_id"));
                    checks.add(bean);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return checks;
    }


    public ArrayList<Bean_UnitProject> getUnitProjectsByProId(String proid) {
        ArrayList<Bean_UnitProject> beanUnitProjects = new ArrayList<Bean_UnitProject>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from " + PROJECT + " where parent_id = ?",
                    new String[]{proid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_UnitProject mProject = new Bean_UnitProject();
                    mProject.setUnitProjectID(getString(cursor, "_id"));
                    mProject.setProjectID(getString(cursor, "parent_id"));
                    mProject.setUnitProjectName(getString(cursor, "project_name"));
                    mProject.setMyOrder(getInt(cursor, "my_order"));
                    mProject.setMyVersion(getInt(cursor, "my_version"));
                    beanUnitProjects.add(mProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return beanUnitProjects;
    }

    /**
     * 是否存在id User
     *
     * @param userID
     * @return
     */
    public boolean isUserExist(String userID) {
        boolean ispass = false;
        if (openDB()) {
            String sql = "select user_id from zljc_login where user_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{userID});
            if (cursor != null && cursor.getCount() > 0) {
                ispass = true;
            }
            closeCursor(cursor);
        }
        return ispass;
    }

    /**
     * 插入登录信息（用户不存在时）
     *
     * @param user
     */
    public void insertUserInfo(Bean_Login user) {
        // An existing user is left as is; password, name and logindate are not refreshed on a
        // repeat login.
        if (!isUserExist(user.getUserID())) {
            if (openDB()) {
                ContentValues cv = new ContentValues();
                cv.put("user_id", user.getUserID());
                cv.put("password", user.getPassWord());
                cv.put("username", user.getUserName());
                // An empty project id is left out so the column keeps its default instead of
                // storing an empty string.
                if (!TextUtils.isEmpty(user.getProjectID()))
                    cv.put("project_id", user.getProjectID());
                cv.put("logindate", user.getLoginDate());
                cv.put("user_type", user.getUserType());
                mDB.insert("zljc_login", null, cv);
            }
        }
    }

    /**
     * 更新子项目项目ID 和 子项目名称
     *
     * @param project
     * @return
     */
    public boolean updateunitProject(Bean_UnitProject project) {
        boolean flag = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            // _id is written with the same value used in the where clause, so the row key never
            // changes.
            cv.put("_id", project.getUnitProjectID());
            cv.put("project_name", project.getUnitProjectName());
            int rows = mDB.update(PROJECT, cv, "_id = ?", new String[]{project.getUnitProjectID()});
            if (rows > 0)
                flag = true;
        }
        return flag;
    }

    /**
     * 更新工程项目ID 和 名称
     *
     * @param project
     * @return
     */
    public boolean updateProject(Bean_Project project) {
        boolean flag = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            // _id is set to the value used in the where clause, so the key stays the same. Only
            // name, structure type and current_checked change.
            cv.put("_id", project.getProjectID());
            cv.put("project_name", project.getProjectName());
            cv.put("structure_type", project.getStructureType());
            cv.put("current_checked", project.getIsCurrentChecked());

            int rows = mDB.update(PROJECT, cv, "_id = ?", new String[]{project.getProjectID()});
            if (rows > 0) flag = true;
        }
        return flag;
    }

    /**
     * 插入工程项目表
     *
     * @param tempBean
     * @return
     */
    public int insertProject(Bean_Project tempBean, int insertType) {
        int result = 0;
        if (openDB()) {
            Cursor cursor = null;
            // insertType 0 means look up the row first and update it when present. Any other value
            // skips the lookup and always inserts.
            if (insertType == 0) {
                String sql = "select _id from " + PROJECT + " where _id = ? ";
                cursor = mDB.rawQuery(sql,
                        new String[]{tempBean.getProjectID()});
            }
            ContentValues cv = new ContentValues();
            cv.put("_id", tempBean.getProjectID());
            cv.put("user_id", tempBean.getUserID());
            cv.put("company_id", tempBean.getZljccompany_id());
            cv.put("project_name", tempBean.getProjectName());
            cv.put("area_id", tempBean.getAreaId());
            cv.put("project_type",
                    String.valueOf(tempBean.getProjectType()));
            cv.put("structure_type", tempBean.getStructureType());
            cv.put("uploaded", String.valueOf(tempBean.getUploaded()));
            cv.put("my_order", String.valueOf(tempBean.getMyOrder()));
            cv.put("my_version", String.valueOf(tempBean.getMyVersion()));
            cv.put("project_state", String.valueOf(tempBean.getProjectState()));
            cv.put("current_checked", tempBean.getIsCurrentChecked());
            // 未查询已有记录时直接插入
            int num = cursor != null ? cursor.getCount() : 0;
            if (num > 0) {
                // 1 means an existing row was updated. 0 means an insert was attempted, either
                // because no row matched or because no lookup was made.
                result = 1;
                mDB.update(PROJECT, cv, "_id = ? ",
                        new String[]{tempBean.getProjectID()});
            } else {
                mDB.insert(PROJECT, null, cv);
            }
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Counts the unit projects under pid; returns 0 when there are none.
     */
    public int getProjectByPid(String pid) {

        int count = 0;
        openDB();
        String sql = "select count(*) from " + PROJECT + " where parent_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * 插入子项目表
     *
     * @param tempBean
     * @return
     */
    public int insertUnitProject(Bean_UnitProject tempBean) {
        int result = 0;
        if (openDB()) {
            // The duplicate check is by name across the whole project table, not per parent, so a
            // project or any other unit with the same project_name blocks the insert and the
            // method returns 1.
            String sql = "select _id from " + PROJECT + " where project_name = ? ";
            Cursor cursor = mDB.rawQuery(sql,
                    new String[]{tempBean.getUnitProjectName()});
            Log.i("TAG", cursor.getCount() + "");

            if (cursor != null && cursor.getCount() > 0) {
                //已有同名子项目
                result = 1;
            }
            closeCursor(cursor);

            if (result != 1) {
                ContentValues cv = new ContentValues();
                cv.put("parent_id", tempBean.getProjectID());
                cv.put("_id", tempBean.getUnitProjectID());
                cv.put("project_name", tempBean.getUnitProjectName());
                cv.put("my_version", tempBean.getMyVersion());
                int count = 0;
                // my_order is the current sibling count plus one. For example, a parent with 3
                // units gives the new unit my_order 4. count(*) always yields one row, so a parent
                // with no children gives 0 and the first child gets 1.
                Cursor cursor1 = mDB.rawQuery("select count(*) from " + PROJECT + " where parent_id = ?",
                        new String[]{tempBean.getProjectID()});
                if (!cursor1.moveToFirst()) {
                    // cursor1 为空，说明当前parent还没有子项目，my_order字段设为1
                    count = 0;
                } else {
                    // 否则获取当前的条数
                    count = cursor1.getInt(0);
                }
                closeCursor(cursor1);
                cv.put("my_order", count + 1);
                mDB.insert(PROJECT, null, cv);
            }
        }
        return result;
    }


    /**
     * 通过工程项目ID获取项目bean
     *
     * @param id
     * @return
     */
    public Bean_Project getBeanProjectandUnitById(String id) {
        Bean_Project mProject = null;
        if (openDB()) {
            String sql;
            Cursor cursor = null;
            // Same visibility rules as the check lists. A personal account sees rows without an
            // owner, plus its own rows when logged in. Other accounts see only rows whose user_id
            // equals the logged-in id. Returns null when nothing matches.
            if (Constants.IS_PERSONAL) {//个人账号
                if (TextUtils.isEmpty(Constants.USER_ID)) {//未登录;需要获得user_id为null或为''的情况
                    sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '')";
                    cursor = mDB.rawQuery(sql, new String[]{id});
                } else {//需要获得user_id为null或为''和登录账号的情况
                    sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?)";
                    cursor = mDB.rawQuery(sql, new String[]{id, Constants.USER_ID});
                }
            } else {//非个人账号;需要获得user_id为登录账号的情况
                sql = " select * from " + PROJECT + " where _id = ? and user_id = ? ";
                cursor = mDB.rawQuery(sql, new String[]{id, Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mProject = new Bean_Project();
                mProject.setProjectID(getString(cursor, "_id"));
                mProject.setUserID(getString(cursor, "user_id"));
                mProject.setProjectName(getString(cursor, "project_name"));
                mProject.setProjectType(getInt(cursor, "project_type"));
                mProject.setStructureType(getString(cursor, "structure_type"));
                mProject.setUploaded(getInt(cursor, "uploaded"));
                mProject.setMyOrder(getInt(cursor, "my_order"));
                mProject.setMyVersion(getInt(cursor, "my_version"));
                mProject.setProjectState(getInt(cursor, "project_state"));
                mProject.setIsCurrentChecked(getInt(cursor, "current_checked"));
                // Child units are loaded with a second query against the same table, using this
                // project's _id as parent_id.
                mProject.setBean_UnitProject(getUnitProjectsByProId(mProject.getProjectID()));
            }
            closeCursor(cursor);
        }
        return mProject;
    }

    /**
     * 获取项目信息
     *
     * @param id
     * @return
     */
    public Bean_Project getProjectById(String id) {
        // Never returns null. When no row matches, the bean comes back with unset fields, so
        // callers must inspect getProjectID() rather than test for null.
        Bean_Project mProject = new Bean_Project();
        if (openDB()) {
            String _id = "";
            // A null id is replaced by an empty string because Android rejects null bind arguments
            // in rawQuery.
            if (!TextUtils.isEmpty(id)) {
                _id = id;
            }
            String sql = " select * from " + PROJECT + " where _id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{_id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mProject.setProjectID(getString(cursor, "_id"));
                mProject.setUserID(getString(cursor, "user_id"));
                mProject.setProjectName(getString(cursor, "project_name"));
                mProject.setProjectType(getInt(cursor, "project_type"));
                mProject.setStructureType(getString(cursor, "structure_type"));
                mProject.setUploaded(getInt(cursor, "uploaded"));
                mProject.setMyOrder(getInt(cursor, "my_order"));
                mProject.setMyVersion(getInt(cursor, "my_version"));
                mProject.setProjectState(getInt(cursor, "project_state"));
                mProject.setIsCurrentChecked(getInt(cursor, "current_checked"));
            }
            closeCursor(cursor);
        }
        return mProject;
    }

    /**
     * Project数据
     *
     * @return
     */
    public List<Bean_Project> getProjectListInfo() {
        List<Bean_Project> mProjects = new ArrayList<>();
        if (openDB()) {
            // No filter is applied: every row is returned, including unit projects and rows of any
            // user.
            Cursor cursor = mDB.rawQuery("select * from "
                    + PROJECT, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project mProject = new Bean_Project();
                    mProject.setProjectID(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    mProject.setUserID(cursor.getString(cursor
                            .getColumnIndex("user_id")));
                    mProject.setProjectName(cursor.getString(cursor
                            .getColumnIndex("project_name")));
                    mProject.setProjectType(cursor.getInt(cursor
                            .getColumnIndex("project_type")));
                    mProject.setStructureType(cursor.getString(cursor
                            .getColumnIndex("structure_type")));
                    mProject.setUploaded(cursor.getInt(cursor
                            .getColumnIndex("uploaded")));
                    mProject.setMyOrder(cursor.getInt(cursor
                            .getColumnIndex("my_order")));
                    mProject.setMyVersion(cursor.getInt(cursor
                            .getColumnIndex("my_version")));
                    mProject.setProjectState(cursor.getInt(cursor
                            .getColumnIndex("project_state")));
                    mProject.setIsCurrentChecked(cursor.getInt(cursor
                            .getColumnIndex("current_checked")));
                    mProjects.add(mProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return mProjects;
    }

    /**
     * 根据工程id获取project表对象的集合
     *
     * @return
     */
    public List<Bean_Project> getProjectListInfoById(String proid) {
        List<Bean_Project> mProjects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from "
                    + PROJECT + " where _id = ?", new String[]{proid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project mProject = new Bean_Project();
                    mProject.setProjectID(getString(cursor,
                            "_id"));
                    mProject.setUserID(getString(cursor,
                            "user_id"));
                    mProject.setProjectName(getString(cursor,
                            "project_name"));
                    mProject.setProjectType(getInt(cursor,
                            "project_type"));
                    mProject.setStructureType(getString(cursor,
                            "structure_type"));
                    mProject.setUploaded(getInt(cursor,
                            "uploaded"));
                    mProject.setMyOrder(getInt(cursor,
                            "my_order"));
                    mProject.setMyVersion(getInt(cursor,
                            "my_version"));
                    mProject.setProjectState(getInt(cursor,
                            "project_state"));
                    mProject.setIsCurrentChecked(getInt(cursor,
                            "current_checked"));
                    mProjects.add(mProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return mProjects;
    }

    /**
     * 通过分检查选择row id获取 详细信息
     *
     * @param check_reuslt_id 检查结果id
     * @return
     */
    public Bean_SpecialCheckDetail getSpecialCheckDetail(String check_reuslt_id) {
        Bean_SpecialCheckDetail checkDetail = new Bean_SpecialCheckDetail();
        String sql = "select a.* from " + " zljc_specialcheckdetail " + " a, "
                + " zljc_checkresult " + " b " + "where a.specialcheckdetail_id = b.check_detail_id and "
                + "b.checkresult_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{check_reuslt_id});
        // Only the first joined row is used. When no check result matches, an empty bean is
        // returned rather than null.
        if (cursor.moveToFirst()) {
            checkDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
            checkDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
            checkDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("specialcheck_id")));
            checkDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("specialcheckdetailpid")));
            checkDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("specialcheckdetail_id")));
            checkDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            checkDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("checktype")));
            checkDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
            checkDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("scoreaccordingto")));
            checkDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            checkDetail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            checkDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
        }
        return checkDetail;
    }

    private static String PROJECT = "project";

    /**
     * 根据project_id获取area_id
     * @param projectId 项目id
     * @return area_id
     */
    public int getAreaId(String projectId){
        int areaId = 0;
        String sql = "select area_id from "+PROJECT+" where _id = ?";
        openDB();

        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId});
        // Returns 0 when the project has no row.
        if(cursor.moveToFirst()){
            areaId = cursor.getInt(0);
            cursor.close();
        }

        return areaId;
    }

    private static String SCORE_CHECK = "zljc_score_check";                //考核评分—总表
    private static String SCORE_ITEM = "zljc_score_item";                  //考核评分—具体表
    private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big"; //安评多项选项表

    /**
     * 保存考核评分总表
     * @param id 总表id
     * @param projectId 工程id
     */
    public void insertScoreCheck(String id, String projectId){
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("project_id", projectId);
        // check_date is taken from the device clock at insert time.
        cv.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
        // When logged out, user_id is left out of the insert, so the column keeps its default.
        if(!TextUtils.isEmpty(Constants.USER_ID)) {
            cv.put("user_id", Constants.USER_ID);
        }
        // A new total always starts as not uploaded.
        cv.put("uploaded", 0);
        mDB.insert(SCORE_CHECK, null, cv);
    }

    /**
     * 保存每一个项目的内容
     * @param item
     */
    public void insertScoreItem(ScoreItem item){
        // An existing item is never overwritten here; the call only logs. Scores for an existing
        // item change through updateScoreItemScore.
        if(isScoreItemExist(item.getId())){
            Log.e("insertScoreItem", "insertScoreItem failed : record exist");
        }else {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", item.getId());
            cv.put("score_check_id", item.getScoreCheckId());
            cv.put("item_id", item.getItemId());
            cv.put("score", item.getScore());
            cv.put("ischeck", item.getIscheck());
            cv.put("user_id", item.getUserId());
            cv.put("uploaded", item.getUploaded());
            cv.put("WeightScore",item.getWeightScore());
            mDB.insert(SCORE_ITEM, null, cv);

            // Adding any item resets the parent total to not uploaded, so the total is treated as
            // pending again.
            updateScoreCheckState(item.getScoreCheckId(), 0);
        }
    }

    /**
     * 判断考核评分具体信息是否存在
     * @param id
     * @return
     */
    public boolean isScoreItemExist(String id){
        openDB();
        String sql = "select * from "+SCORE_ITEM+" where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if(cursor.moveToFirst()){
            cursor.close();
            return true;
        }else{
            return false;
        }
    }


    /**
     * 判断考核评分表（条目）是否存在
     * @param id
     * @return
     */
    public boolean isScoreCheckExist(String id){
        openDB();
        // Requires an exact user_id match. A total saved by insertScoreCheck while logged out gets
        // no user_id value and is found only if its stored value equals the current USER_ID.
        String sql = "select * from "+SCORE_CHECK+" where _id = ? and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id, Constants.USER_ID});
        if(cursor != null && cursor.getCount() > 0){
            cursor.close();
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取考核评分中每一个项目的内容
     * @param scoreCheckId
     * @param itemId
     * @return
     */
    public ScoreItem getScoreItem(String scoreCheckId, String itemId, String userId){
        ScoreItem item = null;
        String sql = "";
        String[] args;
        if(Constants.IS_PERSONAL){
            if(TextUtils.isEmpty(userId)) {
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
                // Only the caller's itemId is lowercased, so a row is found only when its stored
                // item_id is lowercase too. insertScoreItem stores getItemId() unchanged.
                args = new String[]{scoreCheckId, itemId.toLowerCase()};
            }else{
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
                args = new String[]{scoreCheckId, itemId.toLowerCase(), userId};
            }
        }else{
            sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and user_id = ?";
            // String.valueOf turns a null userId into the text "null", so the bind argument is
            // never null. Such a query then matches only a row whose user_id is literally "null".
            args = new String[]{scoreCheckId, itemId.toLowerCase(), String.valueOf(userId)};
        }

        openDB();
        Cursor cursor = mDB.rawQuery(sql, args);
        if(cursor.moveToFirst()){
            item = new ScoreItem();
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            // The returned item carries the caller's itemId and userId, not the stored ones. A row
            // matched through an empty or null user_id still comes back with the caller's userId.
            item.setItemId(itemId);
            item.setScore(cursor.getString(cursor.getColumnIndex("score")));
            item.setWeightScore(cursor.getString(cursor.getColumnIndex("WeightScore")));
            item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            item.setUserId(userId);
            item.setScoreCheckId(scoreCheckId);
            cursor.close();
        }
        return item;
    }

    /**
     * 更新考核评分明细表的分数
     * @param id
     * @param score
     */
    public void updateScoreItemScore(String id, String score){
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        // Writing a score also marks the item as checked and as pending upload.
        cv.put("ischeck", 1);
        cv.put("uploaded", 0);

        mDB.update(SCORE_ITEM, cv, "_id = ?", new String[]{id});
    }

    /**
     * 将指定项目的分数设为69
     * @param scoreCheckId 评分总表的id
     * @param itemId
     * @param userId
     */
    public void updateScoreItemScore(String scoreCheckId,String itemId,String userId){
        openDB();
      // Matches all three columns exactly. Unlike getScoreItem, there is no fallback to rows with
      // an empty or null user_id, and itemId is not lowercased.
      String sql="update " +SCORE_ITEM+" set score = 69 where score_check_id = ? and item_id = ? and user_id = ?";
        mDB.execSQL(sql,new String[]{scoreCheckId,itemId,userId});
    }
    /**
     * 更新评分总表的分数
     * @param id
     * @param score
     */
    public void updateScoreCheckScore(String id, String score){
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        // Changing the total score puts it back into the pending-upload state.
        cv.put("uploaded", 0);
        mDB.update(SCORE_CHECK, cv, "_id = ?", new String[]{id});
    }

    /**
     * 更新评分总表的上传状态
     * @param id
     * @param uploaded
     */
    public void updateScoreCheckState(String id, int uploaded){
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", uploaded);
        mDB.update(SCORE_CHECK, cv, "_id = ?", new String[]{id});
    }

    /**
     * 通过考核评分具体内容ID  和 item具体id获取 大项中的描述及选项信息
     * @param scoreItemId
     * @param itemContentId
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemId, String itemContentId){
        String sql = "select * from "+SCORE_ITEM_DETAIL_BIG+" where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemId, itemContentId});
        // Never returns null. Without a matching row, chosen and conScore keep the bean defaults
        // and the ids stay unset.
        ScoreItemDetailBig big = new ScoreItemDetailBig();
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            big.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
            big.setConScore(cursor.getFloat(cursor.getColumnIndex("con_score")));
            big.setItemContentId(itemContentId);
            big.setScoreItemId(scoreItemId);
            big.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        if(cursor != null){
            cursor.close();
        }
        return big;
    }
}
