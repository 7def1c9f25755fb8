package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudaqjc.bean.AqysPhoto;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the local aqjc check, photo and record-detail tables through mdb. Table names
 * live in the static fields, and aqjc_assement_item_record_details is written inline where used.
 */
public class AqjcUserDBOperation {

    private static String CHECK_RESULT = "aqjc_check_result";// 检查结果表
    private static String CHECK_PICTURE = "aqjc_check_picture";// 检查图片表
    private static String SCORE_CHECK = "aqjc_score_check"; // 检查记录
    private static String SCORE_ITEM = "aqjc_score_item";// 每一项检查项目
    private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";// 检查扣分项目
    private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";// 每一项检查记录
    private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";// 图片
    private SQLiteDatabase mdb;

    /**
     * Only the first matching row is read. When none matches, the returned array still has three
     * elements, all null.
     */
    public String[] getAqysItemRecode(String recordId, String pid) {
        String sql = "select _id , item_value ,true_or_false from " + AQJC_AQYS_ITEM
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
     * Each entry is {_id, pid, item_value, true_or_false}; an empty list when the record has no
     * items.
     */
    public List<String[]> getAqysItemRecodes(String recordId) {
        String sql = "select _id , pid ,item_value ,true_or_false from " + AQJC_AQYS_ITEM
                + " where recordId = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId});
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

    /**
     * Each photo keeps recordId as its check id and pid as its id; the row's _id is not copied
     * into it. An empty list when nothing matches.
     */
    public ArrayList<AqysPhoto> getAqysPhoto(String recordId, String pid) {
        ArrayList<AqysPhoto> pictures = new ArrayList<>();
        String sql = "select * from " + AQJC_PHOTO_ITEM
                + " where recordId = ? and pid = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId, pid});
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

    /**
     * Matches on recordId, pid and _id together, so a mismatch in any one of them changes nothing
     * and returns false. uploaded is reset to 0 every time the path is written.
     */
    public boolean updateAqysPhoto(String path, String recordId, String pid, String id) {
        boolean flag = false;
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("photo_path", path);
            values.put("recordId", recordId);
            values.put("pid", pid);
            values.put("uploaded", 0);
            int rows = mdb.update(AQJC_PHOTO_ITEM, values, "recordId = ? and pid = ? and _id = ?", new String[]{recordId, pid, id});
            if (rows > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Note the argument order: pids comes first in the signature but is bound second, after
     * recordId.
     */
    public ArrayList<String> getAqysPhotoPath(String pids, String recordId) {

        ArrayList<String> paths = new ArrayList<>();

        synchronized (CSYNSIGN) {
            String sql = "";
            openDB();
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

    /**
     * Returns the _id of the first row matching recordId, pid and path, or null when none does.
     */
    public String getAqysPhotoID(String pids, String recordId, String path) {
        String _id = null;

        synchronized (CSYNSIGN) {
            String sql = "";
            openDB();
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

    /**
     * A row is deleted only when both _id and recordId match; returns whether any row went.
     */
    public boolean deletePic(String id, String recordId) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean flag = false;
            int rows = mdb.delete(AQJC_PHOTO_ITEM, " _id = ? and recordId=? ", new String[]{id, recordId});

            if (rows > 0) {
                flag = true;
            }

            return flag;
        }
    }

    public void deleteSafeRecodesCheck(String recordId) {
        openDB();
        String sql = "delete from " + AQJC_AQYS_ITEM + " where recordId = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    public void deleteSafePhoto(String recordId) {
        openDB();
        String sql = "delete from " + AQJC_PHOTO_ITEM + " where recordId = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    /**
     * The aqys_ tables key on record_id, while the aqjc_ tables use recordId.
     */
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

    /**
     * The lock is a string literal, which Java interns, so any code that synchronizes on the
     * literal "syn" shares this monitor. Only the photo update, photo lookups, picture delete and
     * detail upsert take it; the other reads and deletes run without it.
     */
    private static String CSYNSIGN = "syn";

    private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
    private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
    private static String AQYS_ITEM = "aqys_item";
    private static String AQJY_OTHER_REQUIREMENTS = "aqys_other_requirements";
    private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";

    /**
     * Returns check_part from every row, duplicates included, in table order; an empty list for an
     * empty table.
     */
    public List<String> getCheckPart() {
        List<String> parts = new ArrayList<>();
        openDB();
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

    /**
     * Same record_id column as the other aqys_ tables.
     */
    public void deleteSafeRecodesItemRecheck(String recordId) {
        openDB();
        String sql = "delete from " + AQYS_ITEM_RECHECK + " where record_id = ?";
        mdb.execSQL(sql, new String[]{recordId});
    }

    /**
     * Returns an empty string when no result row has this _id.
     */
    public String getCheckDitailId(String resultId) {
        String checkDitailID = "";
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

    /**
     * Same shape as getAqysItemRecode but on the recheck table: first row only, three nulls when
     * nothing matches.
     */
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
        // Uses mdb without calling openDB, so the database must already be open. Rows come newest
        // first by create_time compared as text, so the time format must sort lexically.
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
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
        // Top-level records only (pid is null), newest first by create_time as text. Uses mdb
        // without calling openDB.
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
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
        // Matches children of one record by pid and state, in table order. Uses mdb without
        // calling openDB.
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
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
        // Selects top-level records (pid is null) in state '3' or '4' whose score item belongs to
        // a check with the given project_id and user_id. Only projectId and userID are bound to
        // the query. Uses mdb without calling openDB.
        List<AssementDetails> details = new ArrayList<>();
        String sql = "";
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
        // Returns null when no top-level record matches; if several match, only the first is read.
        // Uses mdb without calling openDB.
        AssementDetails assementDetails = null;
        String sql = "";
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
        // Adds a CheckAgain for an open top-level record of this project and the current user only
        // when three things hold: the record has no child in state "0", its involve is '0', and
        // its recheck_time starts with today's date as formatted by longToDate4. Each query is by
        // _id, so each record yields at most one entry. Uses mdb without calling openDB, so the
        // database must already be open.
        List<CheckAgain> details = new ArrayList<>();
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        // today goes straight into the LIKE pattern, so recheck_time must be stored with a prefix
        // in exactly that format for the record to match.
        String sql = " select * from  "
                + "aqjc_assement_item_record_details"
                + " where _id = ? and involve = '0' and recheck_time like '" + today + "%' ";


        Cursor cursor = null;
        String currentDate = TimeUtil.longToDate2(System
                .currentTimeMillis());

        List<AssementDetails> detailsAll = getAssmentDetailsByState(
                currentDate, projectId, Constants.USER_ID);


        for (AssementDetails assment : detailsAll) {
            // Children are rows whose pid is this record's _id. A single child in state "0"
            // excludes the record.
            if (getRecheckAssmentDetailsByState(assment.getId(), "0").size() == 0) {

                cursor = mdb.rawQuery(sql, new String[]{assment.getId()});

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        CheckAgain assementDetails = new CheckAgain();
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

    /**
     * Upsert keyed on _id. A new _id is inserted as given. An existing one is overwritten, and
     * then every child row whose pid equals this _id is removed along with its pictures. Returns
     * true after any update, and after an insert only when insert did not return -1.
     */
    public boolean insertAssmentDetails(AssementDetails assementDetails) {
        synchronized (CSYNSIGN) {
            String sql = "select * from aqjc_assement_item_record_details where _id = ?";
            openDB();
            Cursor cursor = mdb.rawQuery(
                    sql,
                    new String[]{assementDetails.getId()});
            boolean flag = false;
            ContentValues values = new ContentValues();
            // Every column is written, so a null getter stores NULL over the existing value on
            // update.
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

                // Child ids are read before the children are deleted. Their pictures in
                // CHECK_PICTURE are found only by check_id, so they could not be reached
                // afterwards.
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

                // Only direct children (pid = this _id) are removed; the updated row itself stays.
                mdb.delete("aqjc_assement_item_record_details",
                        " pid = ? ",
                        new String[]{assementDetails.getId()});

                cursor.close();
                flag = true;
            } else {
                if (mdb.insert("aqjc_assement_item_record_details",
                        null, values) != -1) {
                    flag = true;
                }

            }
            return flag;
        }
    }

    /**
     * Only checks whose year column equals the current calendar year as a decimal string. An empty
     * or null score becomes 0.0; a non-numeric one makes parseFloat throw NumberFormatException.
     */
    public List<ScoreCheckItem> getAqjcAssementRecord(String id) {
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        List<ScoreCheckItem> list = new ArrayList<>();
        openDB();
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
     * year is compared with check_date. Returns 0 when nothing matches; otherwise the value of the
     * first column of the first matching row.
     */
    public int getAqjcAssementRecordCount(String year, String id) {
        int count = 0;
        openDB();
        String sql = "select * from  "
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

    /**
     * Marks the check itself as deleted (is_delete = 1) but removes its items, their deduction
     * rows and their record details outright, all inside one transaction. Every statement has
     * exactly one placeholder, so the same scoreCheckId binds to each.
     */
    public void deteteScoreCheckNew(String scoreCheckId) {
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
        // This also finds the details through the SCORE_ITEM subquery, so it must run before sql4
        // as well.
        mdb.execSQL(sql1, new String[]{scoreCheckId});
        mdb.execSQL(sql2, new String[]{scoreCheckId});
        // Must run before sql4. Its subquery finds the items by score_check_id, and once sql4 has
        // removed those items it would match nothing.
        mdb.execSQL(sql3, new String[]{scoreCheckId});
        mdb.execSQL(sql4, new String[]{scoreCheckId});

        mdb.setTransactionSuccessful();
        mdb.endTransaction();
    }
}
