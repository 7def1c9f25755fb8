/*
 * Stores and reads the app's local SQLite data: projects, inspection records (check sides) with
 * their per-item results, pictures, sampling plans with per-item plan rows, user-defined custom
 * sides and subdivision links for each record. A single shared instance holds one database handle,
 * `mdb`, which `openDB` opens lazily and reopens whenever it is missing or closed. Most public
 * methods call `openDB` first and then run a parameterised query or a `ContentValues` insert or
 * update. A few helpers use `mdb` without opening it, so they rely on an earlier call in the same
 * flow having opened it. Upload preparation starts in `getUploadCheckSides`, which calls
 * `getRecords` or `getCustomRecords` and `getItemIds` for each pending record; `getRecords` reads
 * template tables from `SystemDBOperation`'s database and reads results from this one.
 */
package com.ixvivel.mobilejlpz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.PZApplication;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.PlanCount;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.bean.UploadCheckSide;
import com.ixvivel.mobilejlpz.bean.UploadDetail;
import com.ixvivel.mobilejlpz.bean.UploadRecords;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.mobilejlpz.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {
    /**
     * Created on first use by `getInstance`, and every later caller gets the same object, so all
     * callers share one `mdb` handle.
     */
    private static UserDBOperation instance = null;
    /**
     * Set by `openDB` and reused until it is closed. It stays null when `PZApplication.mVerEnum`
     * is neither of the two values `openDB` handles.
     */
    private SQLiteDatabase mdb;
    /**
     * Table names used in the SQL below. Some queries also spell jlpz_samplingplan,
     * jlpz_samplingplandatial and jlpz_fbfxgl as literals, so renaming a table means changing
     * those strings too.
     */
    private String CHECK_SIDE = "jlpz_check_side";
    private String CHECK_SIDE_DETAIL = "jlpz_check_side_detail";
    private String PICTURE = "jlpz_pictures";
    private String PROJECT = "project";
    private static final String SAMPLINGPLAN = "jlpz_samplingplan";
    private static final String PLAN_DETAIL = "jlpz_samplingplandatial";
    private static final String CUSTOM_SIDE = "jlpz_custom_side";

    //FBFXGL表名
    private static final String FBFXGL = "jlpz_fbfxgl";

    private UserDBOperation() {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static UserDBOperation getInstance() {
        if (instance == null) {
            instance = new UserDBOperation();
        }
        return instance;
    }

    /**
     * Opens only when the handle is null or closed, so calling this before every query costs
     * little once the database is open. The helper is chosen by the build variant:
     * `UserDBHelperJLPZ` for the JLPZ variant and the shared-library `UserDBHelper` for the XMXT
     * variant.
     */
    private void openDB() {
        if (mdb == null || !mdb.isOpen()) {
            if (PZApplication.mVerEnum == VerEnum.MobileJLPZ) {
                mdb = UserDBHelperJLPZ.getInstance().open();
            } else if (PZApplication.mVerEnum == VerEnum.MobileXMXT) {
                mdb = UserDBHelper.getInstance().open();
            }
        }

    }

    /**
     * Tolerates a null cursor, so callers can pass a query result without checking it first.
     */
    private void getClose(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Project getProjectById(String id) {
        Project project = new Project();
        return project;
    }

    /**
     * Returns `project_name` from the first row whose `_id` matches, or null when no row matches.
     */
    public String getProjectName(String id) {
        String sql = "select project_name from " + PROJECT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        String res = null;
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
            cursor.close();
        }
        return res;
    }

    /**
     * Lists top-level projects: rows that are not soft-deleted, have an empty or null `parent_id`,
     * and belong to the current user or to no user. Each project gets its children attached
     * through `getProjectsByPid`, which reuses the handle opened here.
     */
    public List<Project> getProjects() {
        openDB();

        List<Project> projects = new ArrayList<>();
        // Rows with an empty or null `user_id` pass the user filter for every user, so such
        // projects appear in every user's list.
        String sql = "select * from " + PROJECT + " where is_delete = 0 and (user_id = ? or user_id = '' or user_id is null) and (parent_id is null or parent_id = '')";
        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(getString(cursor, "_id"));
                project.setParentId(getString(cursor, "parent_id"));
                project.setProjectName(getString(cursor, "project_name"));
                project.setAreaId(getInt(cursor, "area_id"));
                project.setProjectState(getString(cursor, "project_state"));
                project.setUploaded(getInt(cursor, "uploaded"));
                project.setUserId(getString(cursor, "user_id"));
                project.setStructureType(getString(cursor, "structure_type"));
                // Runs one extra child query per top-level project while the outer cursor is still
                // open. N parents cost N+1 queries.
                project.setSingleProjects(getProjectsByPid(project.getId()));
                projects.add(project);
            } while (cursor.moveToNext());
        }
        getClose(cursor);

        return projects;
    }


    /**
     * 删除项目
     */
    public void deleteProject(String id) {
        // A hard delete of the single row with this `_id`; `is_delete` is not used here. Rows
        // whose `parent_id` points at this project stay in the table.
        String sql = " delete from " + PROJECT + " where _id = ? ";
        openDB();
        mdb.execSQL(sql, new String[]{id});
    }





    /**
     * Uses the same visibility filter as `getProjects`, limited to rows whose `parent_id` equals
     * `pid`. It does not call `openDB`, so `mdb` must already be open; `getProjects` ensures this.
     */
    public List<Project> getProjectsByPid(String pid) {
        List<Project> projects = new ArrayList<>();
        String sql = "select * from " + PROJECT + " where is_delete = 0 and (user_id = ? or user_id = '' or user_id is null) and parent_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, pid});
        if (cursor.moveToFirst()) {
            do {
                Project project = new Project();
                project.setId(getString(cursor, "_id"));
                project.setParentId(getString(cursor, "parent_id"));
                project.setProjectName(getString(cursor, "project_name"));
                project.setAreaId(getInt(cursor, "area_id"));
                project.setProjectState(getString(cursor, "project_state"));
                project.setUploaded(getInt(cursor, "uploaded"));
                project.setUserId(getString(cursor, "user_id"));
                project.setStructureType(getString(cursor, "structure_type"));
                projects.add(project);
            } while (cursor.moveToNext());
        }
        getClose(cursor);
        return projects;
    }

    public boolean hasSameProject(String projectName) {
        return false;
    }

    public boolean updateProject(Project project) {
        return false;
    }

    public boolean updateMonomer(Project project) {
        return false;
    }

    /**
     * Looks up the column index by name on every call, so `select *` queries keep working if the
     * table's column order changes.
     */
    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Same lookup by column name as `getString`, reading the value as an int.
     */
    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * Always returns a `CheckSide`, never null. When no row matches `id`, the object comes back
     * with every field unset.
     */
    public CheckSide getCheckSide(String id) {
        openDB();
        String sql = "select * from " + CHECK_SIDE + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        CheckSide side = new CheckSide();
        if (cursor.moveToFirst()) {
            side.setId(getString(cursor, "_id"));
            side.setSideName(getString(cursor, "side_name"));
            side.setCheckDate(getString(cursor, "side_date"));
            side.setEndTime(getString(cursor, "end_time"));
            side.setPart(getString(cursor, "side_part"));
            side.setProjectId(getString(cursor, "project_id"));
            side.setProblem(getString(cursor, "problem"));
            // The `feedback` column backs the suggestion field; `getUploadCheckSides` reads it the
            // same way.
            side.setSuggestion(getString(cursor, "feedback"));
            side.setStartTime(getString(cursor, "start_time"));
            side.setWeather(getString(cursor, "side_weather"));
            side.setUploaded(getInt(cursor, "isUpload"));
            side.setSideId(getString(cursor, "side_id"));

            // `ssfx_name` is stored in the `glFbfxName` field; the insert and update below map it
            // in the same direction.
            side.setGlFbfxName(getString(cursor, "ssfx_name"));
            side.setFlowSectionId(getString(cursor, "flow_section_id"));
            side.setFlowSectionName(getString(cursor, "flow_section_name"));
        }
        cursor.close();
        return side;
    }

    /**
     * Writes a new record row keyed by `side.getId()`. Unlike `updateCheckSide`, it also sets
     * `create_time`.
     */
    public void insertCheckSide(CheckSide side) {
        ContentValues values = new ContentValues();
        values.put("_id", side.getId());
        values.put("side_name", side.getSideName());
        values.put("side_date", side.getCheckDate());
        values.put("end_time", side.getEndTime());
        values.put("side_part", side.getPart());
        values.put("problem", side.getProblem());
        values.put("start_time", side.getStartTime());
        values.put("isUpload", side.getUploaded());
        values.put("side_id", side.getSideId());
        values.put("side_weather", side.getWeather());
        values.put("project_id", side.getProjectId());
        // `create_time` is written only here, so `getMax_Id` and `getLastCheckSideDetails`, which
        // sort by it, see creation order; later updates do not change it.
        values.put("create_time", side.getCreatTime());

        values.put("ssfx_name", side.getGlFbfxName());
        values.put("flow_section_id", side.getFlowSectionId());
        values.put("flow_section_name", side.getFlowSectionName());

        openDB();
        // `SQLiteDatabase.insert` reports a failed insert, such as a duplicate `_id`, by returning
        // -1 rather than throwing. That return value is not read here.
        mdb.insert(CHECK_SIDE, null, values);

    }

    /**
     * 计划中对应检查项的实际检查次数加一
     *
     * @param pid         计划id
     * @param detail_id   计划中检查项目的id
     */
    public void updateCheckNumber(String pid, String detail_id) {
        // The count is read first and written back plus one. For example, a stored `actual_number`
        // of 3 becomes 4. When no plan row matches, `count` stays 0 and the update matches
        // nothing, so no row is created.
        int count = 0;
        String sql = "select actual_number from jlpz_samplingplandatial where pid = ? and detail_id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid, detail_id});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("actual_number", count + 1);
        mdb.update("jlpz_samplingplandatial", values, "  pid = ? and detail_id = ? ", new String[]{pid, detail_id});
    }


    /**
     * Rewrites every editable column of the row matching `side.getId()`. `_id` and `create_time`
     * are left as they were at insert.
     */
    public void updateCheckSide(CheckSide side) {
        ContentValues values = new ContentValues();
        values.put("side_name", side.getSideName());
        values.put("side_date", side.getCheckDate());
        values.put("end_time", side.getEndTime());
        values.put("side_part", side.getPart());
        values.put("problem", side.getProblem());
        values.put("start_time", side.getStartTime());
        values.put("isUpload", side.getUploaded());
        values.put("side_id", side.getSideId());
        values.put("side_weather", side.getWeather());
        values.put("project_id", side.getProjectId());

        values.put("ssfx_name", side.getGlFbfxName());
        values.put("flow_section_id", side.getFlowSectionId());
        values.put("flow_section_name", side.getFlowSectionName());

        openDB();
        mdb.update(CHECK_SIDE, values, "_id = ?", new String[]{side.getId()});
    }

    /**
     * 判断当前的条件下是否已经上传
     *
     * @return 没有未上传的记录时返回true
     */
    public boolean isUploadSide(String projectId, String date) {
        // Returns false as soon as one record for this project and date still has `isUpload = 0`.
        // It returns true when every such record is uploaded, and also when the project has no
        // record on that date.
        boolean isUpload = false;
        String sql = "select * from " + CHECK_SIDE + " where project_id = ? and side_date = ? and isUpload = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, date});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            isUpload = true;
        }
        return isUpload;
    }

    /**
     * Pages are numbered from 1. The offset is `(pager - 1) * pagerCount`, so pager 3 with 10 rows
     * per page skips 20 rows and returns rows 21 to 30. An empty `sideid` lists records of every
     * side in the project; otherwise only that side's records are listed.
     */
    public List<CheckSide> getCheckSides(String sideid, String projectId, int pager, int pagerCount) {
        openDB();
        String sql;
        Cursor cursor;
        int offset = (pager - 1) * pagerCount;
        if (TextUtils.isEmpty(sideid)) {
            sql = "select * from " + CHECK_SIDE + " where project_id = ? " +
                    "order by side_date desc " +
                    "limit ? offset ?";
            // Each page is ordered by `side_date` descending, so the same sort must hold across
            // calls for pages not to overlap.
            cursor = mdb.rawQuery(sql, new String[]{projectId, pagerCount + "", offset + ""});
        } else {
            sql = "select * from " + CHECK_SIDE + " where project_id = ? and side_id = ? " +
                    "order by side_date desc " +
                    "limit ? offset ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId, sideid, pagerCount + "", offset + ""});
        }


        List<CheckSide> checkSides = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                CheckSide side = new CheckSide();
                side.setId(getString(cursor, "_id"));
                side.setSideName(getString(cursor, "side_name"));
                side.setCheckDate(getString(cursor, "side_date"));
                side.setEndTime(getString(cursor, "end_time"));
                side.setPart(getString(cursor, "side_part"));
                // List rows fill fewer fields than `getCheckSide`: weather, feedback and
                // `ssfx_name` are not read. The project id is taken from the argument rather than
                // the column.
                side.setProjectId(projectId);
                side.setProblem(getString(cursor, "problem"));
                side.setStartTime(getString(cursor, "start_time"));
                side.setUploaded(getInt(cursor, "isUpload"));
                side.setSideId(getString(cursor, "side_id"));
                side.setFlowSectionId(getString(cursor, "flow_section_id"));
                side.setFlowSectionName(getString(cursor, "flow_section_name"));
                checkSides.add(side);
            } while (cursor.moveToNext());
        }
        getClose(cursor);
        return checkSides;
    }

    /**
     * Updates only the columns present in `values` for the record with this `_id`, leaving the
     * other columns unchanged.
     */
    public void updateCheckSide(ContentValues values, String id) {
        openDB();
        mdb.update(CHECK_SIDE, values, "_id = ?", new String[]{id});
    }

    /**
     * 删除巡检记录及其明细
     */
    public void deleteCheckSide(String id) {
        // Detail rows are deleted before the record row. Pictures and subdivision links that use
        // this record id are left in their own tables.
        String sql1 = "delete from " + CHECK_SIDE_DETAIL + " where check_side_id = ?";
        String sql2 = "delete from " + CHECK_SIDE + " where _id = ?";
        openDB();
        mdb.execSQL(sql1, new String[]{id});
        mdb.execSQL(sql2, new String[]{id});
    }

    /**
     * 删除单个巡查记录明细
     *
     * @param sideId 巡查记录的ID
     * @param itemId item的id
     */
    public void deleteSingleCheckSideDetail(String sideId, String itemId) {
        // Checks for matching rows first and then removes every detail row for this record and
        // item pair, which can be more than one row.
        String query_sql = "select _id from " + CHECK_SIDE_DETAIL + " where check_side_id = ? and item_details_id = ? ";
        openDB();

        Cursor mCursor = mdb.rawQuery(query_sql, new String[]{sideId, itemId});
        if (mCursor != null && mCursor.getCount() > 0) {
            mdb.delete(CHECK_SIDE_DETAIL, " check_side_id = ? and item_details_id = ? ", new String[]{sideId, itemId});
        }
        getClose(mCursor);
    }

    /**
     * An upsert keyed by the pair (`check_side_id`, `item_details_id`) rather than by `_id`. When
     * the pair already exists, the stored `_id` is kept; `detail.getId()` is used only for a new
     * row.
     */
    public void insertOrUpdateCheckSideDetail(SideDetail detail) {
        openDB();
        ContentValues values = new ContentValues();
        String sideId = detail.getCheckSideId();
        String itemId = detail.getItemDetailsId();
        values.put("item_details_id", itemId);
        values.put("item_details_name", detail.getItemDetailsName());
        values.put("check_result", detail.getCheckResult());
        values.put("check_side_id", sideId);
        if (hasCheckSideDetailExist(sideId, itemId)) {
            mdb.update(CHECK_SIDE_DETAIL, values, "check_side_id = ? and item_details_id = ?", new String[]{sideId, itemId});
        } else {
            values.put("_id", detail.getId());
            mdb.insert(CHECK_SIDE_DETAIL, null, values);
        }
    }

    public boolean hasCheckSideDetailExist(String check_side_id, String item_details_id) {
        // Starts at true and flips to false only when the query finds no row for the pair. The
        // cursor is closed on both branches.
        boolean isExist = true;
        String sql = "select * from " + CHECK_SIDE_DETAIL + " where check_side_id = ? and item_details_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{check_side_id, item_details_id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            isExist = false;
            cursor.close();
        }
        return isExist;
    }

    /**
     * 根据itemDetail的id查找是否有对应的检查结果
     */
    public void setCheckResult(List<ItemDetail> details, String check_side_id) {
        // Returns without doing anything for a null or empty list or an empty record id.
        if (details == null || details.size() <= 0 || TextUtils.isEmpty(check_side_id)) {
            return;
        }
        openDB();
        String sql = "select check_result from " + CHECK_SIDE_DETAIL + " where check_side_id = ? and item_details_id = ?";
        Cursor cursor = null;
        // Runs one query per item. A stored result that is empty or missing leaves that item's
        // `resultName` as it was, so values set earlier survive.
        for (int i = 0; i < details.size(); i++) {
            cursor = mdb.rawQuery(sql, new String[]{check_side_id, details.get(i).getId()});
            if (cursor.moveToFirst()) {
                String res = cursor.getString(0);
                if (!TextUtils.isEmpty(res)) {
                    details.get(i).setResultName(res);
                }
            }
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Collects the records of one project and date that are still marked `isUpload = 0` and
     * converts each one into the upload shape. Fields that can be missing are normalised along the
     * way.
     */
    public List<UploadCheckSide> getUploadCheckSides(String projectId, String date) {
        List<UploadCheckSide> checkSides = new ArrayList<>();
        String sql = "select * from " + CHECK_SIDE + " where project_id = ? and side_date = ? and isUpload = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, date});
        if (cursor.moveToFirst()) {
            do {
                UploadCheckSide checkSide = new UploadCheckSide();
                String check_side_id = getString(cursor, "_id");
                String side_id = getString(cursor, "side_id");
                checkSide.setId(check_side_id);
                checkSide.setCheck_side_id(side_id);
                checkSide.setCheck_side_name(getString(cursor, "side_name"));
                // Replaces the first two date-marker characters with hyphens and drops the third,
                // so the stored display date becomes a hyphen-separated date. `side_date` must not
                // be null here.
                String d = getString(cursor, "side_date").replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "");
                checkSide.setSide_date(d);
                checkSide.setStart_time(getString(cursor, "start_time"));
                String end_time = getString(cursor, "end_time");
                // `end_time` is stored either as already formatted text containing ':' or as a
                // number. A value without ':' must parse as a long and is then formatted by
                // `TimeUtil.longToDate3`; `end_time` must not be null.
                if (!end_time.contains(":")) {
                    long t = Long.parseLong(end_time);
                    end_time = TimeUtil.longToDate3(t);
                }
                checkSide.setEnd_time(end_time);
                checkSide.setSide_part(getString(cursor, "side_part"));
                checkSide.setProject_id(projectId);
                String problem = getString(cursor, "problem");
                // A null or empty `problem` is sent as "" so the upload object never carries null.
                // `feedback` gets the same treatment below.
                if (TextUtils.isEmpty(problem)) {
                    problem = "";
                }
                checkSide.setProblem(problem);

                String suggestion = getString(cursor, "feedback");
                if (TextUtils.isEmpty(suggestion)) {
                    suggestion = "";
                }
                checkSide.setSuggestion(suggestion);
                checkSide.setSide_weather(getString(cursor, "side_weather"));
                checkSide.setWaterPeriodID(getString(cursor, "flow_section_id"));
                //查询巡检的项目
                if (SystemDBOperation.getInstance().isCustomSide(checkSide.getCheck_side_id())) {
                    checkSide.setRecords(getCustomRecords(checkSide.getId()));
                } else {
                    checkSide.setRecords(getRecords(side_id, check_side_id));
                }
                // Attaches the comma-joined `fx_id` values of this record's subdivision links,
                // built by `getItemIds`.
                checkSide.setItemId(getItemIds(check_side_id));
                checkSides.add(checkSide);
            } while (cursor.moveToNext());
        }
        getClose(cursor);
        return checkSides;

    }

    /**
     * Joins every `fx_id` linked to the record. Rows "A" and "B" build "A,B," and then lose the
     * last character to give "A,B"; no rows give "".
     */
    private String getItemIds(String checkRecordId) {
        openDB();
        String itemIds = "";
        String sql = " select fx_id from jlpz_fbfxgl where checkrecord_id = ? ";

        Cursor cursor1 = mdb.rawQuery(sql, new String[]{checkRecordId});

        if (cursor1 != null && cursor1.getCount() > 0 && cursor1.moveToFirst()) {
            do {
                String itemid = cursor1.getString(0);
                itemIds = itemIds + itemid + ",";
            } while (cursor1.moveToNext());
        }
        if (!TextUtils.isEmpty(itemIds))
            itemIds = itemIds.substring(0, itemIds.length() - 1);
        cursor1.close();
        return itemIds;
    }

    /**
     * Builds one upload record per detail row of this record whose result is present and whose
     * item name equals one of the two literal scene names. The result text becomes the summary. It
     * does not call `openDB`; `getUploadCheckSides` opens the handle before calling it.
     */
    public List<UploadRecords> getCustomRecords(String check_side_record_id) {
        List<UploadRecords> records = new ArrayList<>();
        //记录明细
        String sql2 = "select * from " + CHECK_SIDE_DETAIL + " where check_side_id = ? ";
        Cursor cursor2 = mdb.rawQuery(sql2, new String[]{check_side_record_id});
        List<UploadDetail> details = new ArrayList<>();
        if (cursor2.moveToFirst()) {
            do {
                UploadRecords record = new UploadRecords();
                details = new ArrayList<>();
                UploadDetail detail = new UploadDetail();
                String itemDetailId = getString(cursor2, "item_details_id");
                String name = getString(cursor2, "item_details_name");
                String result = getString(cursor2, "check_result");
                detail.setCheck_result(result);
                detail.setCheck_side_id(getString(cursor2, "check_side_id"));
                detail.setItem_details_id(itemDetailId);
                detail.setItem_details_name(name);


                // A result stored as the text "null" is treated the same as an empty one and
                // skipped.
                if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                    details.add(detail);
                    record.setSummary(detail.getCheck_result());
                    record.setDetail(details);
                    // The first literal name maps to scene category "1" and the second to "2".
                    // Rows with any other name get no category and are not added to the list.
                    if (TextUtils.equals("施工情况", detail.getItem_details_name())) {
                        record.setSceneCotegory("1");
                    } else if (TextUtils.equals("监理情况", detail.getItem_details_name())) {
                        record.setSceneCotegory("2");
                    }
                    if (TextUtils.equals("施工情况", detail.getItem_details_name()) ||
                            TextUtils.equals("监理情况", detail.getItem_details_name())) {
                        records.add(record);
                    }
                }
            } while (cursor2.moveToNext());
        }
        getClose(cursor2);
        return records;
    }

    /**
     * For template side `sideId`, reads its `side_items` and their `item_details` in `sort` order
     * from `SystemDBOperation`'s database, and fetches each detail's stored result from this
     * database through `getCheckSideResult`. Items whose details all lack a result are left out of
     * the list.
     */
    public List<UploadRecords> getRecords(String sideId, String check_side_id) {
        SystemDBOperation sdb = SystemDBOperation.getInstance();
        SQLiteDatabase db = sdb.getDB();
        String sql = "select _id , scene_category from side_items where check_item_id = ? order by sort";
        Cursor cursor = db.rawQuery(sql, new String[]{sideId});
        String id, secneCategory;
        List<UploadRecords> records = new ArrayList<>();
        List<UploadDetail> details;
        if (cursor.moveToFirst()) {
            do {
                UploadRecords record = new UploadRecords();
                id = cursor.getString(0);
                secneCategory = cursor.getString(1);
                String sql2 = "select * from item_details where side_items_id = ? order by sort";
                Cursor cursor2 = db.rawQuery(sql2, new String[]{id});
                StringBuilder sb = new StringBuilder();
                details = new ArrayList<>();
                if (cursor2.moveToFirst()) {
                    do {
                        UploadDetail detail = new UploadDetail();
                        String itemDetailId = getString(cursor2, "_id");
                        String name = getString(cursor2, "name");
                        // Results live in this database while item definitions come from the
                        // system one, so each detail costs one extra query here.
                        String result = getCheckSideResult(check_side_id, itemDetailId);
                        detail.setCheck_result(result);
                        detail.setCheck_side_id(check_side_id);
                        detail.setItem_details_id(itemDetailId);
                        detail.setItem_details_name(name);
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            int type = getInt(cursor2, "item_category");
                            String newResult = "";
                            // Per the inline comment, category 2 is the choice kind. Its
                            // `options_ids` are each quoted with `sqlEscapeString`, joined, and
                            // wrapped in parentheses, so "a,b" becomes "('a','b')" before it is
                            // passed to `sdb.getOptions`.
                            if (type == 2) {
                                //选项
                                String options_ids = getString(cursor2, "options_ids");
                                String[] ids = options_ids.split(",");
                                int i;
                                StringBuilder sboptions = new StringBuilder();
                                for (i = 0; i < ids.length; i++) {
                                    sboptions.append(DatabaseUtils.sqlEscapeString(ids[i])).append(",");
                                }
                                String str = sboptions.toString();
                                if (!TextUtils.isEmpty(str) && str.length() > 1) {
                                    str = str.substring(0, str.length() - 1);
                                    str = "(" + str + ")";
                                    List<SimpleData> datas = sdb.getOptions(str, 1);
                                    // Lists every option name followed by two spaces and puts the
                                    // check mark before the one equal to the stored result.
                                    // Options "Yes" and "No" with result "No" give "Yes  √No  ".
                                    for (i = 0; i < datas.size(); i++) {
                                        String option = datas.get(i).getName();
                                        if (option.equals(result)) {
                                            newResult += "√" + option + "  ";
                                        } else {
                                            newResult += option + "  ";
                                        }
                                    }
                                }
                            } else {
                                newResult += result;
                            }
                            // Each filled detail adds "name: value," to the item's summary. For
                            // example, details A=x and B=y build "A: x,B: y,".
                            sb.append(name + ": " + newResult).append(",");
                            details.add(detail);
                        }

                    } while (cursor2.moveToNext());
                }
                getClose(cursor2);

                String summary = sb.toString();
                // Replaces the trailing comma with a period, so "A: x,B: y," becomes "A: x,B: y.".
                if (!TextUtils.isEmpty(summary) && summary.length() > 1) {
                    summary = summary.substring(0, summary.length() - 1) + ".";
                }
                if (details != null && details.size() > 0) {
                    record.setSummary(summary);
                    record.setDetail(details);
                    record.setSceneCotegory(secneCategory);
                    records.add(record);
                }
            } while (cursor.moveToNext());
        }
        getClose(cursor);
        return records;
    }

    /**
     * Returns the first stored result for the record and item pair, or null when none exists. Both
     * `getRecords` and the empty-result checks there rely on that null.
     */
    public String getCheckSideResult(String checkSideId, String itemDetailId) {
        openDB();
        String sql = "select check_result from " + CHECK_SIDE_DETAIL +
                "  where check_side_id = ? and item_details_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkSideId, itemDetailId});
        String res = null;
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
        }
        cursor.close();
        return res;
    }

    /**
     * Stores only the file path with its owning record id and time; the image file itself stays on
     * disk.
     */
    public void insertPicture(Picture pic) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", pic.getId());
        values.put("pic_path", pic.getPath());
        values.put("record_id", pic.getRecordId());
        values.put("create_time", pic.getTime());
        mdb.insert(PICTURE, null, values);
    }

    /**
     * Reading also prunes data: a row whose file no longer exists is deleted from the table while
     * the cursor is still being walked, and it is left out of the result.
     */
    public List<Picture> getPictures(String recordId) {
        List<Picture> pictures = new ArrayList<>();
        openDB();
        String sql = "select * from " + PICTURE + " where record_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId});

        if (cursor.moveToFirst()) {
            do {
                Picture pic = new Picture();
                pic.setId(getString(cursor, "_id"));
                pic.setPath(getString(cursor, "pic_path"));
                pic.setRecordId(recordId);
                pic.setTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                if (isPictureExist(pic.getPath())) {
                    pictures.add(pic);
                } else {
                    deletePhoto(pic.getId());
                }
            } while (cursor.moveToNext());
        }
        getClose(cursor);
        return pictures;
    }

    /**
     * Does the same check and prune as `getPictures` for each upload record in turn, with one
     * query per record. All pictures come back in one flat list, each tagged with its `recordId`.
     */
    public List<Picture> getSideRecordPictures(List<UploadCheckSide> checkSides) {
        List<Picture> pictures = new ArrayList<>();
        String sql = "select * from " + PICTURE
                + " where record_id = ?";
        openDB();
        Cursor cursor;
        for (int i = 0; i < checkSides.size(); i++) {
            String recordId = checkSides.get(i).getId();
            cursor = mdb.rawQuery(sql, new String[]{recordId});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Picture pic = new Picture();
                    pic.setId(getString(cursor, "_id"));
                    pic.setPath(getString(cursor, "pic_path"));
                    pic.setRecordId(recordId);
                    pic.setTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                    if (isPictureExist(pic.getPath())) {
                        pictures.add(pic);
                    } else {
                        deletePhoto(pic.getId());
                    }
                } while (cursor.moveToNext());
            }
            getClose(cursor);
        }

        return pictures;
    }

    /**
     * Checks only that the path exists on disk, not that it is readable or is an image.
     */
    public boolean isPictureExist(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes only the database row; the file at `pic_path` is not deleted.
     */
    public void deletePhoto(String id) {
        openDB();
        mdb.delete(PICTURE, "_id = ?", new String[]{id});
    }

    /**
     * 插入后的反馈
     *
     * @return 0表示插入成功，否则表示项目已存在未插入
     */
    public int insertProject(Project project) {
        // Inserts only when `projectExist` returns 0. The returned flag tells the caller why
        // nothing was written: 1 means the id already exists and 2 means the name is taken under
        // the same parent.
        int flag = projectExist(project);
        if (flag != 0) {
            Log.e("insertProject", "project exist insert failed");
        } else {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("user_id", project.getUserId());
            values.put("area_id", project.getAreaId());
            values.put("project_name", project.getProjectName());
            values.put("structure_type", project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("project_state", project.getProjectState());
            values.put("is_delete", project.getIsDelete());
            mdb.insert(PROJECT, null, values);
        }
        return flag;
    }

    /**
     * An upsert by `_id` with no duplicate-name check. Unlike `insertProject`, it also writes
     * `ItemType`, `DepPrj` and `ConstructMed`, which `getConstructMed` reads later.
     */
    public void insertOrUpdateProjectNet(Project project) {

        openDB();
        String sql = " select _id from " + PROJECT + " where _id = ? ";
        Cursor c = mdb.rawQuery(sql, new String[]{project.getId()});
        ContentValues values = new ContentValues();
        values.put("_id", project.getId());
        values.put("parent_id", project.getParentId());
        values.put("user_id", project.getUserId());
        values.put("area_id", project.getAreaId());
        values.put("project_name", project.getProjectName());
        values.put("structure_type", project.getStructureType());
        values.put("uploaded", project.getUploaded());
        values.put("project_state", project.getProjectState());
        values.put("is_delete", project.getIsDelete());
        values.put("ItemType", project.ItemType);
        values.put("DepPrj", project.DepPrj);
        values.put("ConstructMed", project.ConstructMed);
        // The row count of the id lookup decides between update and insert; the cursor is closed
        // only after the write.
        int num = c.getCount();
        if (num > 0) {
            //update
            mdb.update(PROJECT, values, " _id = ? ", new String[]{project.getId()});
        } else {//insert
            mdb.insert(PROJECT, null, values);
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * 判断插入的项目是否重复
     * @return 0表示没有重复，1表示ID重复，2表示项目名称重复，插入失败
     */
    public int projectExist(Project project) {
        // The id check uses the project's own `userId`, while the name check uses
        // `Constants.USER_ID`. Both checks ignore rows with a non-zero `is_delete`.
        int flag = 1;
        openDB();
        String sql = "select * from " + PROJECT + " where _id = ? and user_id = ? and is_delete = 0";
        Cursor cursor = mdb.rawQuery(sql, new String[]{project.getId(), project.getUserId()});
        if (cursor.moveToFirst()) {
            //相同ID的项目已存在
            cursor.close();
        } else {
            flag = 0;
            //判断同一父节点下是否有同名的项目
            String[] args;
            // The name only has to be unique among siblings. A top-level project is compared with
            // other rows that have no parent, and a child with rows that share its `parent_id`.
            if (TextUtils.isEmpty(project.getParentId())) {
                sql = "select * from " + PROJECT + " where (parent_id is null or parent_id ='') and project_name = ? and user_id = ? and is_delete = 0";
                args = new String[]{project.getProjectName(), Constants.USER_ID};
            } else {
                sql = "select * from " + PROJECT + " where parent_id = ? and project_name = ? and user_id = ? and is_delete = 0";
                args = new String[]{project.getParentId(), project.getProjectName(), Constants.USER_ID};
            }
            cursor = mdb.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                cursor.close();
                flag = 2;
            } else {
                //cursor为空，直接插入
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 获取项目下指定年份每月计划的数量
     */
    public List<PlanCount> getPlanNums(String projectId, int year, String userId) {
        openDB();
        List<PlanCount> planCounts = new ArrayList<>();
        // Builds a zero-padded "year-MM" key for each month: month 3 gives "<year>-03" and month
        // 11 gives "<year>-11". That key is matched against `plan_time`.
        for (int i = 1; i < 13; i++) {
            String planTime = year + "-";
            if (i < 10) {
                planTime = planTime + "0" + i;
            } else {
                planTime = planTime + i;
            }
            PlanCount count = new PlanCount();
            count.setYear(year);
            count.setMonth(i);
            Cursor cursor;
            // An empty `userId` counts plans of every user; otherwise only that user's plans are
            // counted.
            if(TextUtils.isEmpty(userId)) {
                String sql = "select sum(plan_number), sum(actual_number), b._id from " +
                        PLAN_DETAIL + " a, " +
                        SAMPLINGPLAN + " b" +
                        " where a.pid = b._id and b.project_id = ? and b.plan_time = ?";
                cursor = mdb.rawQuery(sql, new String[]{projectId, planTime});
            }else{
                String sql = "select sum(plan_number), sum(actual_number), b._id from " +
                        PLAN_DETAIL + " a, " +
                        SAMPLINGPLAN + " b" +
                        " where a.pid = b._id and b.project_id = ? and b.plan_time = ? and user_id = ?";
                cursor = mdb.rawQuery(sql, new String[]{projectId, planTime , userId });
            }
            // An aggregate without GROUP BY always yields one row. A month with no plan therefore
            // still gets an entry, with sums of 0 (null read as int) and a null plan id, so the
            // list always holds 12 entries.
            if (cursor.moveToFirst()) {
                count.setPlanNum(cursor.getInt(0));
                count.setActuNum(cursor.getInt(1));
                count.setPlanId(cursor.getString(2));
                planCounts.add(count);
            }
            cursor.close();
        }
        return planCounts;
    }

    /**
     * 根据日期和项目id查询计划id
     */
    public String getSamplingplanId(String projectId, String date, String userId) {
        openDB();
        String sql;
        Cursor cursor;
        String res = null;
        if (TextUtils.isEmpty(userId)) {
            sql = "select _id from " + SAMPLINGPLAN + " where project_id = ? and plan_time = ? ";
            cursor = mdb.rawQuery(sql, new String[]{projectId, date});
        } else {
            sql = "select _id from " + SAMPLINGPLAN + " where project_id = ? and plan_time = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId, date, userId});
        }
        if (cursor.moveToFirst()) {
            res = cursor.getString(0);
            cursor.close();

        }
        return res;
    }

    /**
     * 获取月计划详情
     */
    public List<PlanDetail> getPlanDetails(String pid) {
        openDB();
        String sql = "select * from " + PLAN_DETAIL + " where pid = ? ";
        List<PlanDetail> details = new ArrayList<>();
        PlanDetail detail;
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        // The cursor starts before the first row, so `moveToNext` visits every row and an empty
        // result simply skips the loop.
        while (cursor.moveToNext()) {
            detail = new PlanDetail();
            detail.setActualNumber(getInt(cursor, "actual_number"));
            detail.setClassificationId(getString(cursor, "classification_id"));
            detail.setDetailId(getString(cursor, "detail_id"));
            detail.setId(getString(cursor, "_id"));
            detail.setPid(getString(cursor, "pid"));
            detail.setPlanExplain(getString(cursor, "plan_explain"));
            detail.setPlanNumber(getInt(cursor, "plan_number"));
            detail.setSetTime(getString(cursor, "set_time"));
            detail.setTestPeriod(getString(cursor, "test_period"));
            detail.setItemId(getString(cursor, "item_id"));
            details.add(detail);
        }
        cursor.close();
        return details;
    }

    public void deletePlanDetail(String id) {
        openDB();
        String sql = "delete from " + PLAN_DETAIL + " where _id = ?";
        mdb.execSQL(sql, new String[]{id});
    }

    /**
     * An upsert by `_id`. The id lookup is closed before the write, and afterwards the parent
     * plan's `create_time` is set to this detail's `set_time`.
     */
    public void insertPlanDetail(PlanDetail detial) {
        ContentValues values;
        String sql = " select _id from jlpz_samplingplandatial where _id = ? ";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{detial.getId()});
        Boolean have = (c != null && c.getCount() > 0);
        getClose(c);
        values = new ContentValues();
        values.put("_id", detial.getId());
        values.put("pid", detial.getPid());
        values.put("classification_id", detial.getClassificationId());
        values.put("detail_id", detial.getDetailId());
        values.put("plan_number", detial.getPlanNumber());
        values.put("actual_number", detial.getActualNumber());
        values.put("plan_explain", detial.getPlanExplain());
        values.put("set_time", detial.getSetTime());
        values.put("item_id", detial.getItemId());
        values.put("test_period", detial.getTestPeriod());
        values.put("side_name", detial.getMaterialName());
        if (have) {
            mdb.update(PLAN_DETAIL, values, " _id = ? ", new String[]{detial.getId()});
        } else {
            mdb.insert(PLAN_DETAIL, null, values);
        }

        // Keeps the plan's `create_time` equal to the latest saved detail's `set_time`;
        // `getPlanMaxSetTime` reads that value back.
        updateSamplingPlanTime(detial.getPid(), detial.getSetTime());
    }

    /**
     * An upsert by `_id` that writes every plan column, including `uploaded`, so a plan saved
     * again can have its uploaded flag reset by the incoming object.
     */
    public void insertSamplingPlan(SamplingPlan plan) {
        openDB();
        boolean have = false;
        String sql = " select _id from " + SAMPLINGPLAN + " where _id = ? ";
        Cursor c = mdb.rawQuery(sql, new String[]{plan.getId()});
        if (c != null && c.getCount() > 0) {

            have = true;
        }
        if (c != null)
            c.close();
        ContentValues values = new ContentValues();
        values.put("_id", plan.getId());
        values.put("project_id", plan.getProjectId());
        values.put("plan_time", plan.getPlanTime());
        values.put("user_id", plan.getUserId());
        values.put("uploaded", plan.getUploaded());
        values.put("create_time", plan.getCreatTime());
        if (have) {
            mdb.update(SAMPLINGPLAN, values, " _id = ? ", new String[]{plan.getId()});
        } else {
            mdb.insert(SAMPLINGPLAN, null, values);
        }
    }

    /**
     * Matches by plan `_id`; an unknown id updates nothing.
     */
    public void updateSamplingPlanTime(String id, String time) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("create_time", time);
        mdb.update(SAMPLINGPLAN, values, " _id = ? ", new String[]{id});
    }

    public void changePlanNumber(String id, int newNum) {
        ContentValues values = new ContentValues();
        values.put("plan_number", newNum);
        openDB();
        mdb.update(PLAN_DETAIL, values, "_id = ?", new String[]{id});
    }

    /**
     * 获取指定计划可选的单位工程项目
     */
    public String getCheckedItems(String plan_id) {
        openDB();
        String sql = "select distinct item_id from " + PLAN_DETAIL + " where pid = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{plan_id});
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append("'").append(cursor.getString(0)).append("',");
        }
        cursor.close();
        String str = sb.toString();
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * 按照检查类型分类查询
     */
    public List<PlanDetail> getHzPlanDetails(String pid) {
        // Sums plan and actual counts per `detail_id`. Rows with plan numbers 2 and 3 for one
        // `detail_id` give `planNumber` 5. `_id`, `test_period` and `side_name` come from one row
        // of each group, and SQLite does not say which row.
        openDB();
        String sql = "select _id, sum(plan_number) pnumber, sum(actual_number) pactural, detail_id, test_period , side_name " +
                "from " + PLAN_DETAIL + " where pid = ? group by detail_id";
        List<PlanDetail> details = new ArrayList<>();
        PlanDetail detail;
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        while (cursor.moveToNext()) {
            detail = new PlanDetail();
            detail.setActualNumber(cursor.getInt(2));
            detail.setDetailId(cursor.getString(3));
            detail.setId(cursor.getString(0));
            detail.setPid(pid);
            detail.setPlanNumber(cursor.getInt(1));
            detail.setTestPeriod(cursor.getString(4));
            detail.setMaterialName(cursor.getString(5));
            details.add(detail);
        }
        cursor.close();
        return details;
    }

    /**
     * Matches on `plan_time` alone, across every project and user, and returns the first id or ""
     * when none matches. `getSamplingplanId` returns null in that case instead.
     */
    public String getIdByDate(String date) {
        String id = "";
        String sql = " select _id from  jlpz_samplingplan where plan_time = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{date});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            id = cursor.getString(0);
        }
        cursor.close();
        return id;
    }


    /**
     * Returns 0 both for a plan that is not uploaded and for an unknown id.
     */
    public int getPlanUploaded(String planId) {
        int uploaded = 0;
        String sql = " select uploaded from  jlpz_samplingplan where _id = ? ";
        openDB();
        Cursor cursor1 = mdb.rawQuery(sql, new String[]{planId});
        if (cursor1 != null && cursor1.getCount() > 0 && cursor1.moveToFirst()) {
            uploaded = cursor1.getInt(0);
        }
        cursor1.close();
        return uploaded;
    }

    /**
     * When the id is unknown, returns a `PlanNet` whose fields are all unset rather than null.
     */
    public PlanNet getPlanNetDetail(String planId) {
        PlanNet plan = new PlanNet();
        String sql = " select project_id , plan_time , user_id from jlpz_samplingplan where _id = ? ";
        openDB();
        Cursor cursor1 = mdb.rawQuery(sql, new String[]{planId});
        if (cursor1 != null && cursor1.getCount() > 0 && cursor1.moveToFirst()) {
            plan.planId = planId;
            plan.projectId = cursor1.getString(0);
            plan.planDate = cursor1.getString(1);
            plan.userId = cursor1.getString(2);
            plan.planDetails = getPlanDetailNet(planId);
        }
        cursor1.close();
        return plan;
    }

    public List<PlanNet.PlanDetailNet> getPlanDetailNet(String pid) {
        List<PlanNet.PlanDetailNet> planDetails = new ArrayList<>();
        String sql = " select _id , classification_id , detail_id , item_id , plan_number , actual_number , set_time from jlpz_samplingplandatial where pid = ? ";
        openDB();
        Cursor cursor1 = mdb.rawQuery(sql, new String[]{pid});
        if (cursor1 != null && cursor1.getCount() > 0 && cursor1.moveToFirst()) {
            do {
                // Reads by position, with `i` advancing in the same order as the SELECT list, so
                // adding or reordering a selected column means changing these reads to match.
                int i = 0;
                PlanNet.PlanDetailNet detailNet = new PlanNet.PlanDetailNet();
                detailNet.id = cursor1.getString(i++);
                detailNet.pid = pid;
                detailNet.classificationId = cursor1.getString(i++);
                detailNet.detailId = cursor1.getString(i++);
                detailNet.itemId = cursor1.getString(i++);
                detailNet.planNumber = cursor1.getInt(i++);
                detailNet.actualNumber = cursor1.getInt(i++);
                detailNet.setTime = cursor1.getString(i++);
                planDetails.add(detailNet);
            } while (cursor1.moveToNext());
        }
        getClose(cursor1);

        return planDetails;
    }

    /**
     * Sets `uploaded` to 1; no other value is written through this method.
     */
    public void changePlanUploaded(String id) {
        ContentValues values = new ContentValues();
        values.put("uploaded", 1);
        openDB();
        mdb.update(SAMPLINGPLAN, values, "_id = ?", new String[]{id});
    }

    /**
     * Marks the record uploaded so it drops out of `getUploadCheckSides` and no longer counts in
     * `isUploadSide`.
     */
    public void changeCheckSideUploaded(String id) {
        ContentValues values = new ContentValues();
        values.put("isUpload", 1);
        openDB();
        mdb.update(CHECK_SIDE, values, "_id = ?", new String[]{id});
    }

    /**
     * MAX over no rows still yields one row holding null, which is turned into "". `create_time`
     * holds the `set_time` copied in by `updateSamplingPlanTime`.
     */
    public String getPlanMaxSetTime(String userId) {
        String setTime = "";
        openDB();
        String sql = " select max(create_time) from jlpz_samplingplan where user_id = ? ";
        Cursor cursor1 = mdb.rawQuery(sql, new String[]{userId});
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            setTime = cursor1.getString(0);
            if (setTime == null) setTime = "";
        }
        getClose(cursor1);
        return setTime;
    }

    /**
     * Returns the `_id` of the most recently created record for this side, ordered by
     * `create_time`, or "" when the side has none. It does not call `openDB`, so `mdb` must
     * already be open.
     */
    public String getMax_Id(String side_id) {
        String max_Id = "";

        String sql = "select " +
                "_id " +
                "from " + CHECK_SIDE
                + " where side_id = "
                + " ?  "
                + "order by create_time desc ";


        Cursor cursor1 = mdb.rawQuery(sql, new String[]{side_id});
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            max_Id = cursor1.getString(0);

        }
        getClose(cursor1);
        return max_Id;

    }

    public List<SideDetail> getLastCheckSideDetails(String checkside_id, String side_id) {
        // `IS NOT` leaves out the current record and, unlike `!=`, also works when the id is null.
        // The first row is then the newest other record of the same side.
        String sql = "select " +
                "_id " +
                "from " + CHECK_SIDE
                + " where _id is not ? and side_id = "
                + " ?  "
                + "order by create_time desc ";


        List<SideDetail> details = new ArrayList<>();
        // Returns the detail rows of that previous record, or an empty list when this side has no
        // other record. `mdb` must already be open.
        Cursor cursor1 = mdb.rawQuery(sql, new String[]{checkside_id, side_id});
        if (cursor1 != null && cursor1.getCount() > 0) {
            //取上一次巡查的记录
            cursor1.moveToFirst();
            String checkSide_id = cursor1.getString(0);
            if (!TextUtils.isEmpty(checkSide_id)) {
                details = getCheckSideDetailsBySide_id(checkSide_id);

            }
        }
        getClose(cursor1);
        return details;
    }

    /**
     * The argument is matched against `check_side_id`, so it takes a record `_id`. It returns an
     * empty list when that record has no details, and it does not open the handle itself.
     */
    public List<SideDetail> getCheckSideDetailsBySide_id(String checkSide_id) {
        String sql = "select * from " + CHECK_SIDE_DETAIL + " where check_side_id = ? ";
        List<SideDetail> details = new ArrayList<>();
        Cursor cursor1 = mdb.rawQuery(sql, new String[]{checkSide_id});
        if (cursor1 != null && cursor1.getCount() > 0) {
            if (cursor1.moveToFirst()) {
                do {
                    SideDetail detail = new SideDetail();
                    detail.setId(getString(cursor1, "_id"));
                    detail.setItemDetailsId(getString(cursor1, "item_details_id"));
                    detail.setItemDetailsName(getString(cursor1, "item_details_name"));
                    detail.setCheckResult(getString(cursor1, "check_result"));
                    detail.setCheckSideId(getString(cursor1, "check_side_id"));
                    details.add(detail);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }
        return details;
    }

    /**
     * An upsert by `_id` that stores only the owner and display name of a user-defined side.
     */
    public void insertOrUpdateCustomSide(CheckSide side) {
        openDB();
        String sql = "select _id from " + CUSTOM_SIDE + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{side.getId()});
        ContentValues values = new ContentValues();
        values.put("user_id", side.getUserId());
        values.put("custom_side_name", side.getSideName());
        if (cursor != null && cursor.getCount() > 0) {
            mdb.update(CUSTOM_SIDE, values, " _id = ? ", new String[]{side.getId()});
        } else {
            values.put("_id", side.getId());
            mdb.insert(CUSTOM_SIDE, null, values);
        }
        getClose(cursor);
    }

    /**
     * Returns every custom side of the user in table order, or an empty list.
     */
    public List<CheckSide> getCustomSideList(String userId) {
        List<CheckSide> sideList = new ArrayList<>();
        CheckSide side;
        openDB();
        String sql = "select * from " + CUSTOM_SIDE + " where user_id = ? ";
        Cursor c = mdb.rawQuery(sql, new String[]{userId});
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            do {
                side = new CheckSide();
                side.setId(getString(c, "_id"));
                side.setUserId(getString(c, "user_id"));
                side.setSideName(getString(c, "custom_side_name"));
                sideList.add(side);
            } while (c.moveToNext());
        }
        getClose(c);
        return sideList;
    }

    /**
     * Deletes each custom side by id, one statement per id. Records and detail rows that refer to
     * these sides are left in place.
     */
    public void deleteCustomerSides(List<String> ids) {
        openDB();
        for (int i = 0; i < ids.size(); i++) {
            String sql1 = "delete from " + CUSTOM_SIDE + " where _id = ?";
            mdb.execSQL(sql1, new String[]{ids.get(i)});
        }

    }

    /**
     * An upsert keyed by the detail's own `_id`, unlike `insertOrUpdateCheckSideDetail`, which
     * keys on the record and item pair. `item_details_id` is not written for these rows.
     */
    public void insertOrUpdateCustomCheckSideDetail(List<SideDetail> sideDetails) {
        openDB();
        for (int i = 0; i < sideDetails.size(); i++) {
            SideDetail detail = sideDetails.get(i);
            ContentValues values = new ContentValues();
            values.put("item_details_name", detail.getItemDetailsName());
            values.put("check_result", detail.getCheckResult());
            values.put("check_side_id", detail.getCheckSideId());
            if (hasCustomCheckSideDetailExist(detail.getId())) {
                mdb.update(CHECK_SIDE_DETAIL, values, " _id = ?", new String[]{detail.getId()});
            } else {
                values.put("_id", detail.getId());
                mdb.insert(CHECK_SIDE_DETAIL, null, values);
            }
        }
    }

    private boolean hasCustomCheckSideDetailExist(String id) {
        boolean isExist = true;
        String sql = "select * from " + CHECK_SIDE_DETAIL + " where _id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            isExist = false;
            cursor.close();
        }
        return isExist;
    }

    //先删除该记录已有的分部分项关联，再重新插入
    public void insertFnfxgl(List<Fbfxgl> mfbfxlist) {
        // Replaces every link of one record: rows for the first element's `checkrecord_id` are
        // deleted and then all elements are inserted. The list must be non-empty and every element
        // must share that record id.
        openDB();
        String sql = "select * from " + FBFXGL + " where checkrecord_id =  ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{mfbfxlist.get(0).getCheckrecord_id()});
        if (cursor != null && cursor.getCount() > 0) {
            mdb.delete(FBFXGL, "checkrecord_id =  ?", new String[]{mfbfxlist.get(0).getCheckrecord_id()});
        }
        for (int i = 0; i < mfbfxlist.size(); i++) {
            Fbfxgl fbfxgl = mfbfxlist.get(i);
            ContentValues values = new ContentValues();
            values.put("_id", fbfxgl.get_id());
            values.put("fb_id", fbfxgl.getFb_id());
            values.put("zfb_id", fbfxgl.getZfb_id());
            values.put("fx_id", fbfxgl.getFx_id());
            values.put("fb_name", fbfxgl.getFb_name());
            values.put("zfb_name", fbfxgl.getZfb_name());
            values.put("fx_name", fbfxgl.getFx_name());
            values.put("unitproject_id", fbfxgl.getUnitProjectId());
            values.put("checkrecord_id", fbfxgl.getCheckrecord_id());
            mdb.insert(FBFXGL, null, values);
        }
        cursor.close();
    }

    /**
     * Returns every subdivision link saved for the record, or an empty list.
     */
    public List<Fbfxgl> getFbfx(String check_side_id) {
        openDB();
        List<Fbfxgl> list = new ArrayList<>();
        String sql = "select * from  " + FBFXGL + "  where checkrecord_id =  ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{check_side_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Fbfxgl fbfxgl = new Fbfxgl();
                fbfxgl.set_id(getString(cursor, "_id"));
                fbfxgl.setCheckrecord_id(getString(cursor, "checkrecord_id"));
                fbfxgl.setFb_id(getString(cursor, "fb_id"));
                fbfxgl.setZfb_id(getString(cursor, "zfb_id"));
                fbfxgl.setFx_id(getString(cursor, "fx_id"));
                fbfxgl.setFb_name(getString(cursor, "fb_name"));
                fbfxgl.setZfb_name(getString(cursor, "zfb_name"));
                fbfxgl.setFx_name(getString(cursor, "fx_name"));
                fbfxgl.setUnitProjectId(getString(cursor, "unitproject_id"));
                list.add(fbfxgl);
            } while (cursor.moveToNext());
        }
        getClose(cursor);
        return list;
    }

    /**
     * Works on the database passed in (the parameter shadows the field). It reads `ItemType` and
     * `DepPrj` from project `_id` and `ConstructMed` from project `singleID`, and the last row
     * read wins. Empty values are written as the text "null", so `ItemType` "2", an empty `DepPrj`
     * and `ConstructMed` "M" give "2,null,M".
     */
    public String getConstructMed(String _id, SQLiteDatabase mdb, String singleID){
        String sql = "select ItemType, DepPrj from " + PROJECT + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{_id});

        String sql0 = "select ConstructMed from " + PROJECT + " where _id = ?";
        Cursor cursor0 = mdb.rawQuery(sql0, new String[]{singleID});

        String itemType = "";
        String depPrj = "";
        String constructMed = "";
        if(cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                itemType = cursor.getString(0);
                depPrj = cursor.getString(1);
            }while (cursor.moveToNext());
        }
        if(cursor0 != null && cursor0.getCount()>0){
            cursor0.moveToFirst();
            do {
                constructMed = cursor0.getString(0);
            }while (cursor0.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        if (cursor0 != null) {
            cursor0.close();
        }

        // Each part is either a value or the text "null", so splitting on commas yields three
        // parts unless a stored value itself contains a comma.
        String info = "";
        if (!TextUtils.isEmpty(itemType)){
            info = info + itemType;
        }else {
            info = info + null;
        }
        if (!TextUtils.isEmpty(depPrj)) {
            info = info + "," + depPrj;
        } else {
            info = info + "," + null;
        }

        if (!TextUtils.isEmpty(constructMed)) {
            info = info + "," + constructMed;
        } else {
            info = info + "," + null;
        }
        return info;
    }
    public String getDepInfoSQL(String dbName, String projectID, SQLiteDatabase mdb, String singleID){
        // Builds a query over table `dbName` from the three parts. "2,D,M" yields ItemType='2',
        // DepPrj='D' and ConstructMed='M' conditions followed by "order by ordered". Values are
        // quoted with `sqlEscapeString`; `dbName` is inserted as given.
        String[] strArys = getConstructMed(projectID,mdb, singleID).split(",");
        String sql = " select * from " + dbName + " where ";

        if (!strArys[0].equals("") && !strArys[0].equals("null") && strArys[0] != null) {
            sql = sql + "ItemType=" + DatabaseUtils.sqlEscapeString(strArys[0]) + " ";
        }else{
            // When there is no usable `ItemType`, this condition keeps the WHERE clause valid so
            // the following "and" clauses still attach.
            sql = sql + " ItemType not null ";
        }
        // When `ItemType` is "1", the `DepPrj` and `ConstructMed` filters are skipped and only
        // `ItemType` narrows the rows.
        if(!strArys[0].equals("1")){
            if(!strArys[1].equals("") && !strArys[1].equals("null") && strArys[1] != null){
                sql = sql + "and DepPrj=" + DatabaseUtils.sqlEscapeString(strArys[1]) + " ";
            }
            if(!strArys[2].equals("") && !strArys[2].equals("null") && strArys[2] != null){
                sql = sql + "and ConstructMed=" + DatabaseUtils.sqlEscapeString(strArys[2]) + " ";
            }
        }
        sql = sql + "order by ordered";
        return sql;
    }

    /**
     * Looks up the record's `side_id` and asks `SystemDBOperation` whether that side is a custom
     * one. It returns false when the record does not exist.
     */
    public boolean isCuscomerCheckSideRrcord(String recordId) {
        openDB();
        String sql = "select side_id from " + CHECK_SIDE + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId});
        boolean is = false;
        if(cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            is = SystemDBOperation.getInstance().isCustomSide(getString(cursor,"side_id"));

        }
        getClose(cursor);
        return is;

    }

    //获取所有巡检记录的检查部位
    public List<String> getCheckPart() {
        // Returns `side_part` of every record in table order, including duplicates and nulls, or
        // an empty list when there are no records.
        List<String> parts = new ArrayList<>();
        openDB();
        Cursor cur = mdb.rawQuery(" select side_part from " + CHECK_SIDE, null);
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
            do {
               parts.add(cur.getString(0));
            } while (cur.moveToNext());
        }
        cur.close();


        return parts;
    }
}
