/*
 * Reads two SQLite databases on external storage in read-only mode: a user database of check
 * records, photos and sampling points, and a system database that maps JYPBH codes to material
 * numbers (CLBH). ZlysApplication.mVerEnum picks the folder on every call: MobileZLYS uses
 * Mobile_JZQY, and any other value uses Mobile_XMXT. A single lazily created instance keeps both
 * handles in fields. Each query method first calls openDB, and when either file is missing it
 * returns an empty list or an unfilled Checkrecords. Every check-record reader also queries the
 * sampling points of each row and joins their names into the qybw field.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.Checkrecords;
import com.ixvivel.zlys.bean.PhotoJZ;
import com.ixvivel.zlys.bean.Simplingpoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach it through getInstance, so the handles in mDB and sysDB are shared by every caller
 * and stay open between queries until closeDatabase.
 */
public class JZQY_UserDBHelp {

    /**
     * User database path, used only when mVerEnum is MobileZLYS; hasDB requires it together with
     * sysdbPath.
     */
    private static final String dbPath = Constants.SD_PATH + "/JKY/Mobile_JZQY/database/XMXT_user.db";
    private static final String sysdbPath = Constants.SD_PATH + "/JKY/Mobile_JZQY/database/jzqy.db";
    /**
     * Paths used for every other mVerEnum value: the same file names under the Mobile_XMXT folder.
     */
    private static final String xmxt_dbPath = Constants.SD_PATH + "/JKY/Mobile_XMXT/database/XMXT_user.db";
    private static final String xmxt_sysdbPath = Constants.SD_PATH + "/JKY/Mobile_XMXT/database/jzqy.db";
    /**
     * Holds the check records, photos, sampling points and fbfxgl link table; every query except
     * the CLBH lookup runs here.
     */
    private SQLiteDatabase mDB;
    /**
     * Holds T_CL_JYP_Relation, which only getAllCheckRecordsBySamId1 reads.
     */
    private SQLiteDatabase sysDB;
    private static JZQY_UserDBHelp jzqySdb;

    private JZQY_UserDBHelp() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls, so
     * handle state persists across callers.
     */
    public static JZQY_UserDBHelp getInstance() {
        if (jzqySdb == null)
            jzqySdb = new JZQY_UserDBHelp();
        return jzqySdb;
    }

    /**
     * Returns true only when hasDB finds both files. It reopens a handle only if it is null or
     * closed, so repeated calls reuse open connections. Both are opened OPEN_READONLY, so no query
     * here can change the files. Because mVerEnum is read here, the version flag must be set
     * before the first query.
     */
    private boolean openDB() {
        if (hasDB()) {
            if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
                if (mDB == null || !mDB.isOpen())
                    mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
                if (sysDB == null || !sysDB.isOpen())
                    sysDB = SQLiteDatabase.openDatabase(sysdbPath, null, SQLiteDatabase.OPEN_READONLY);
            } else {
                if (mDB == null || !mDB.isOpen())
                    mDB = SQLiteDatabase.openDatabase(xmxt_dbPath, null, SQLiteDatabase.OPEN_READONLY);
                if (sysDB == null || !sysDB.isOpen())
                    sysDB = SQLiteDatabase.openDatabase(xmxt_sysdbPath, null, SQLiteDatabase.OPEN_READONLY);
            }
            return true;
        }
        return false;
    }

    /**
     * Both files must exist. If only one is present the result is false, openDB opens neither, and
     * queries return empty results instead of failing on openDatabase.
     */
    private boolean hasDB() {
        if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
            return (new File(dbPath).exists() && new File(sysdbPath).exists());
        } else {
            return (new File(xmxt_dbPath).exists() && new File(xmxt_sysdbPath).exists());

        }
    }

    /**
     * Only mDB is closed and set to null; sysDB is left as it is. The next openDB call reopens mDB
     * because the field is null.
     */
    public void closeDatabase() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }


    /**
     * 按检查记录ID获取照片
     */
    public List<PhotoJZ> getAllPhotoById(String ckrId) {
        // Stays empty when a database file is missing or no photo row has this checkrecords_id.
        List<PhotoJZ> list = new ArrayList<PhotoJZ>();
        if (openDB()) {
            Cursor cur = mDB.rawQuery("select * from jzqy_photo where checkrecords_id = ?", new String[]{ckrId});
            // The count check is needed because the do-while reads the first row before moveToNext
            // is ever tested; an empty cursor would otherwise throw on getString.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    PhotoJZ ckr = new PhotoJZ();
                    ckr.set_id(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setCheckrecords_id(cur.getString(cur.getColumnIndex("checkrecords_id")));
                    // photo_type and samplingfrequency are read as ints; every other column is
                    // read as text.
                    ckr.setPhoto_type(cur.getInt(cur.getColumnIndex("photo_type")));
                    ckr.setPath(cur.getString(cur.getColumnIndex("path")));
                    ckr.setSamplingfrequency(cur.getInt(cur.getColumnIndex("samplingfrequency")));
                    list.add(ckr);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return list;
    }

    /**
     * Matches rows whose pid equals ckrId, so it looks up child records of ckrId, not ckrId
     * itself. A single object is reused, so when several rows match, each one overwrites the last
     * and the caller gets the values of the final row in cursor order. When none match it returns
     * the new Checkrecords with no setter called, never null.
     */
    public Checkrecords getscdcheckedBtId(String ckrId) {
        Checkrecords ckr = new Checkrecords();
        if (openDB()) {
            Cursor cur = mDB.rawQuery("select * from jzqy_checkrecords where pid = ?", new String[]{ckrId});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setPid(cur.getString(cur.getColumnIndex("pid")));
                    // Runs a second query on mDB while this cursor is still open, keyed by the _id
                    // just read from this row.
                    List<Simplingpoint> sPoint = getAllSimplingpointByckrId(ckr.getId());
                    String str1 = "";
                    // Joins the checkpoint names with ";" and no trailing separator. Points A, B
                    // and C give "A;B;C", a single point gives "A", and no points give "". A null
                    // checkpoint is added as the text "null" by Java string concatenation.
                    for (int i = 0; i < sPoint.size(); i++) {
                        Simplingpoint sim = sPoint.get(i);
                        if (i == sPoint.size() - 1) {
                            String str = sim.getCheckpoint();
                            str1 = str1 + str;
                        } else {

                            String str = sim.getCheckpoint() + ";";
                            str1 = str1 + str;
                        }

                    }
                    ckr.setQybw(str1);
                    ckr.setProjectID(cur.getString(cur.getColumnIndex("project_id")));
                    // Column names and setter names differ here and below: simpling_name goes to
                    // Sampling_name, jzr_user_name to Jzr, db_num to RepresentativeNum, qy_num to
                    // SimplingNum and ssfx_name to Glxm_name. Renaming a column means editing
                    // every copy of this mapping.
                    ckr.setSampling_name(cur.getString(cur.getColumnIndex("simpling_name")));
                    ckr.setSamplingrecordsID(cur.getString(cur.getColumnIndex("samplingrecords_id")));
                    ckr.setReportentrytime(cur.getString(cur.getColumnIndex("reportentrytime")));
                    ckr.setReportprogress(cur.getInt(cur.getColumnIndex("reportprogress")));
                    ckr.setOnecheckresult(cur.getInt(cur.getColumnIndex("onecheckresult")));
                    ckr.setPrimarytreatment(cur.getString(cur.getColumnIndex("primarytreatment")));
                    ckr.setClassifyID(cur.getString(cur.getColumnIndex("classifyid")));
                    ckr.setT_chapterID(cur.getString(cur.getColumnIndex("t_chapter_id")));
                    ckr.setCheckreportcode(cur.getString(cur.getColumnIndex("checkreportcode")));
                    ckr.setSreportentrytime(cur.getString(cur.getColumnIndex("sreportentrytime")));
                    ckr.setJzr(cur.getString(cur.getColumnIndex("jzr_user_name")));
                    ckr.setQyr(cur.getString(cur.getColumnIndex("qyr_user_name")));
                    ckr.setRepresentativeNum(cur.getString(cur.getColumnIndex("db_num")));
                    ckr.setSimplingNum(cur.getString(cur.getColumnIndex("qy_num")));
                    ckr.setSimplingPlace(cur.getString(cur.getColumnIndex("simplingPlace")));
                    ckr.setGlxm_name(cur.getString(cur.getColumnIndex("ssfx_name")));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return ckr;
    }

    /**
     * No ORDER BY is given, so the order of points, and with it the order of names joined into
     * qybw, is whatever SQLite returns.
     */
    public List<Simplingpoint> getAllSimplingpointByckrId(String ckrId) {
        List<Simplingpoint> list = new ArrayList<Simplingpoint>();
        if (openDB()) {
            Cursor cur = mDB.rawQuery("select * from jzqy_simplingpoint where checkrecords_id = ?", new String[]{ckrId});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    Simplingpoint ckr = new Simplingpoint();
                    ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setCheckrecords_id(cur.getString(cur.getColumnIndex("checkrecords_id")));
                    ckr.setCheckpoint(cur.getString(cur.getColumnIndex("checkpoint")));
                    ckr.setProjectId(cur.getString(cur.getColumnIndex("projectid")));
                    list.add(ckr);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return list;
    }

    /**
     * Matches on _id instead of pid; otherwise it behaves like getscdcheckedBtId, with
     * last-row-wins overwriting and an unfilled object when no row matches.
     */
    public Checkrecords getCheckRecordByckrid(String ckrId) {
        Checkrecords ckr = new Checkrecords();
        if (openDB()) {
            // If several rows share this _id, only the values of the last one survive in the
            // returned object.
            Cursor cur = mDB.rawQuery("select * from jzqy_checkrecords where _id = ?", new String[]{ckrId});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {

                    ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setPid(cur.getString(cur.getColumnIndex("pid")));
                    List<Simplingpoint> sPoint = getAllSimplingpointByckrId(ckr.getId());
                    String str1 = "";
                    for (int i = 0; i < sPoint.size(); i++) {
                        Simplingpoint sim = sPoint.get(i);
                        if (i == sPoint.size() - 1) {
                            String str = sim.getCheckpoint();
                            str1 = str1 + str;
                        } else {

                            String str = sim.getCheckpoint() + ";";
                            str1 = str1 + str;
                        }

                    }
                    ckr.setQybw(str1);
                    ckr.setProjectID(cur.getString(cur.getColumnIndex("project_id")));
                    ckr.setSampling_name(cur.getString(cur.getColumnIndex("simpling_name")));
                    ckr.setSamplingrecordsID(cur.getString(cur.getColumnIndex("samplingrecords_id")));
                    ckr.setReportentrytime(cur.getString(cur.getColumnIndex("reportentrytime")));
                    ckr.setReportprogress(cur.getInt(cur.getColumnIndex("reportprogress")));
                    ckr.setOnecheckresult(cur.getInt(cur.getColumnIndex("onecheckresult")));
                    ckr.setPrimarytreatment(cur.getString(cur.getColumnIndex("primarytreatment")));
                    ckr.setClassifyID(cur.getString(cur.getColumnIndex("classifyid")));
                    ckr.setT_chapterID(cur.getString(cur.getColumnIndex("t_chapter_id")));
                    ckr.setCheckreportcode(cur.getString(cur.getColumnIndex("checkreportcode")));
                    ckr.setSreportentrytime(cur.getString(cur.getColumnIndex("sreportentrytime")));
                    ckr.setJzr(cur.getString(cur.getColumnIndex("jzr_user_name")));
                    ckr.setQyr(cur.getString(cur.getColumnIndex("qyr_user_name")));
                    ckr.setRepresentativeNum(cur.getString(cur.getColumnIndex("db_num")));
                    ckr.setSimplingNum(cur.getString(cur.getColumnIndex("qy_num")));
                    ckr.setSimplingPlace(cur.getString(cur.getColumnIndex("simplingPlace")));
                    ckr.setGlxm_name(cur.getString(cur.getColumnIndex("ssfx_name")));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return ckr;
    }

    /**
     * Returns top-level records only (pid null or empty) that are linked through jzqy_fbfxgl to
     * the given section, sub-section and unit project, newest reportentrytime first.
     */
    public List<Checkrecords> getAllCheckRecordsBySamId(String Fb_id, String Fx_id, String zFx_id, String unitProjectID, String jypId) {
        List<Checkrecords> list = new ArrayList<Checkrecords>();
        if (openDB()) {
            String sql1 = "select c.* from jzqy_fbfxgl f,jzqy_checkrecords c where f.fb_id = ? and f.zfb_id = ? and f.fx_id = ? and f.unitproject_id = ? and c._id = f.checkrecord_id and (c.pid is null or c.pid = '') order by c.reportentrytime desc";
            // Placeholders bind by position, so Fx_id fills f.zfb_id and zFx_id fills f.fx_id.
            // String.valueOf turns a null argument into the text "null", not SQL NULL.
            Cursor cur = mDB.rawQuery(sql1, new String[]{String.valueOf(Fb_id), String.valueOf(Fx_id), String.valueOf(zFx_id), String.valueOf(unitProjectID)});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    Checkrecords ckr = new Checkrecords();
                    ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setPid(cur.getString(cur.getColumnIndex("pid")));
                    // Each returned record costs one extra sampling-point query, so a list of N
                    // records runs N+1 queries on mDB.
                    List<Simplingpoint> sPoint = getAllSimplingpointByckrId(ckr.getId());
                    String str1 = "";
                    for (int i = 0; i < sPoint.size(); i++) {
                        Simplingpoint sim = sPoint.get(i);
                        if (i == sPoint.size() - 1) {
                            String str = sim.getCheckpoint();
                            str1 = str1 + str;
                        } else {

                            String str = sim.getCheckpoint() + ";";
                            str1 = str1 + str;
                        }

                    }
                    ckr.setQybw(str1);
                    ckr.setProjectID(cur.getString(cur.getColumnIndex("project_id")));
                    ckr.setSampling_name(cur.getString(cur.getColumnIndex("simpling_name")));
                    ckr.setSamplingrecordsID(cur.getString(cur.getColumnIndex("samplingrecords_id")));
                    ckr.setReportentrytime(cur.getString(cur.getColumnIndex("reportentrytime")));
                    ckr.setReportprogress(cur.getInt(cur.getColumnIndex("reportprogress")));
                    ckr.setOnecheckresult(cur.getInt(cur.getColumnIndex("onecheckresult")));
                    ckr.setPrimarytreatment(cur.getString(cur.getColumnIndex("primarytreatment")));
                    ckr.setClassifyID(cur.getString(cur.getColumnIndex("classifyid")));
                    ckr.setT_chapterID(cur.getString(cur.getColumnIndex("t_chapter_id")));
                    ckr.setCheckreportcode(cur.getString(cur.getColumnIndex("checkreportcode")));
                    ckr.setSreportentrytime(cur.getString(cur.getColumnIndex("sreportentrytime")));
                    ckr.setJzr(cur.getString(cur.getColumnIndex("jzr_user_name")));
                    ckr.setQyr(cur.getString(cur.getColumnIndex("qyr_user_name")));
                    ckr.setRepresentativeNum(cur.getString(cur.getColumnIndex("db_num")));
                    ckr.setSimplingNum(cur.getString(cur.getColumnIndex("qy_num")));
                    ckr.setSimplingPlace(cur.getString(cur.getColumnIndex("simplingPlace")));
                    ckr.setGlxm_name(cur.getString(cur.getColumnIndex("ssfx_name")));
                    // A new object is created for every row, so unlike the single-record readers
                    // each row becomes its own list entry.
                    list.add(ckr);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return list;
    }
    /**
     * Works in two steps. First it reads the material numbers for jypId from sysDB, then it
     * selects, from mDB, ckdId's own record and its children under the given link keys whose
     * t_chapter_id is one of those numbers.
     */
    public List<Checkrecords> getAllCheckRecordsBySamId1(String Fb_id, String Fx_id, String zFx_id, String unitProjectID, String jypId, String ckdId) {
        List<Checkrecords> list = new ArrayList<Checkrecords>();
        if (openDB()) {
            // Runs on sysDB, not mDB; this is the only query that needs the second database.
            String sql = "select CLBH from T_CL_JYP_Relation where JYPBH = ?";
            Cursor c = sysDB.rawQuery(sql, new String[] { jypId });
            c.getCount();
            // With no relation rows the user query is skipped and the list stays empty, which also
            // avoids building an empty IN () clause.
            if (c.moveToFirst()) {
                StringBuffer buffer = new StringBuffer();
                List<String> args = new ArrayList<String>();
                // The order of args must match the placeholders. The first four fill the link keys
                // (Fx_id again binding to zfb_id), the next two fill the _id/pid pair, and the
                // rest fill the IN list.
                args.add(String.valueOf(Fb_id));
                args.add(String.valueOf(Fx_id));
                args.add(String.valueOf(zFx_id));
                args.add(String.valueOf(unitProjectID));
                // ckdId is added twice for "c._id = ? or c.pid = ?", so the record itself and its
                // direct children both qualify.
                args.add(String.valueOf(ckdId));
                args.add(String.valueOf(ckdId));
                // 一个占位符对应一个材料编号
                while (true)
                {
                    // Adds one placeholder per relation row and leaves the comma off the last one.
                    // Three CLBH rows give "?,?,?" and bring args to 6 + 3 = 9 values.
                    if (c.isLast())
                    {
                        buffer.append("?");
                    }
                    else
                    {
                        buffer.append("?,");
                    }
                    // Column 0 is CLBH. A null value becomes the text "null" and matches only a
                    // t_chapter_id stored as that text.
                    args.add(String.valueOf(c.getString(0)));
                    // The loop ends when moveToNext fails after the last row, so each relation row
                    // adds exactly one placeholder and one argument.
                    if (!c.moveToNext()) {
                        break;
                    }
                }

                String sql1 = "select c.* from jzqy_fbfxgl f,jzqy_checkrecords c where f.fb_id = ? and f.zfb_id = ? and f.fx_id = ? and f.unitproject_id = ? and c._id = f.checkrecord_id ";
                sql1 += " and (c._id = ? or c.pid =  ? )";
                // Values are bound, not concatenated; only the generated "?" list is spliced into
                // the SQL text.
                sql1 += " and c.t_chapter_id in (" + buffer.toString() + ") order by c.reportentrytime desc";
                Cursor cur = mDB.rawQuery(sql1, args.toArray(new String[args.size()]));
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        Checkrecords ckr = new Checkrecords();
                        ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                        ckr.setPid(cur.getString(cur.getColumnIndex("pid")));
                        List<Simplingpoint> sPoint = getAllSimplingpointByckrId(ckr.getId());
                        String str1 = "";
                        for (int i = 0; i < sPoint.size(); i++) {
                            Simplingpoint sim = sPoint.get(i);
                            if (i == sPoint.size() - 1) {
                                String str = sim.getCheckpoint();
                                str1 = str1 + str;
                            } else {

                                String str = sim.getCheckpoint() + ";";
                                str1 = str1 + str;
                            }

                        }
                        ckr.setQybw(str1);
                        ckr.setProjectID(cur.getString(cur.getColumnIndex("project_id")));
                        ckr.setSampling_name(cur.getString(cur.getColumnIndex("simpling_name")));
                        ckr.setSamplingrecordsID(cur.getString(cur.getColumnIndex("samplingrecords_id")));
                        ckr.setReportentrytime(cur.getString(cur.getColumnIndex("reportentrytime")));
                        ckr.setReportprogress(cur.getInt(cur.getColumnIndex("reportprogress")));
                        ckr.setOnecheckresult(cur.getInt(cur.getColumnIndex("onecheckresult")));
                        ckr.setPrimarytreatment(cur.getString(cur.getColumnIndex("primarytreatment")));
                        ckr.setClassifyID(cur.getString(cur.getColumnIndex("classifyid")));
                        ckr.setT_chapterID(cur.getString(cur.getColumnIndex("t_chapter_id")));
                        ckr.setCheckreportcode(cur.getString(cur.getColumnIndex("checkreportcode")));
                        ckr.setSreportentrytime(cur.getString(cur.getColumnIndex("sreportentrytime")));
                        ckr.setJzr(cur.getString(cur.getColumnIndex("jzr_user_name")));
                        ckr.setQyr(cur.getString(cur.getColumnIndex("qyr_user_name")));
                        ckr.setRepresentativeNum(cur.getString(cur.getColumnIndex("db_num")));
                        ckr.setSimplingNum(cur.getString(cur.getColumnIndex("qy_num")));
                        ckr.setSimplingPlace(cur.getString(cur.getColumnIndex("simplingPlace")));
                        ckr.setGlxm_name(cur.getString(cur.getColumnIndex("ssfx_name")));
                        list.add(ckr);
                    } while (cur.moveToNext());
                }
                // The inner cursor is closed before c, whose own close follows after the whole
                // user query is done.
                cur.close();
            }
            c.close();
        }
        return list;
    }
    /**
     * Returns ckrId's own record and its direct children as separate list entries, in the order
     * SQLite returns them, since no ORDER BY is given.
     */
    public List<Checkrecords> getCheckRecordByckrid1(String ckrId) {
        List<Checkrecords> checkrecords = new ArrayList<Checkrecords>();
        if (openDB()) {
            // ckrId is bound to both placeholders. A null ckrId becomes the text "null" through
            // String.valueOf and matches only rows holding that text.
            Cursor cur = mDB.rawQuery("select * from jzqy_checkrecords where _id = ? or pid = ?", new String[]{String.valueOf(ckrId), String.valueOf(ckrId)});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    Checkrecords ckr = new Checkrecords();
                    ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setPid(cur.getString(cur.getColumnIndex("pid")));
                    // As in the other readers, each row triggers its own sampling-point query to
                    // build qybw.
                    List<Simplingpoint> sPoint = getAllSimplingpointByckrId(ckr.getId());
                    String str1 = "";
                    for (int i = 0; i < sPoint.size(); i++) {
                        Simplingpoint sim = sPoint.get(i);
                        if (i == sPoint.size() - 1) {
                            String str = sim.getCheckpoint();
                            str1 = str1 + str;
                        } else {

                            String str = sim.getCheckpoint() + ";";
                            str1 = str1 + str;
                        }

                    }
                    ckr.setQybw(str1);
                    ckr.setProjectID(cur.getString(cur.getColumnIndex("project_id")));
                    ckr.setSampling_name(cur.getString(cur.getColumnIndex("simpling_name")));
                    ckr.setSamplingrecordsID(cur.getString(cur.getColumnIndex("samplingrecords_id")));
                    ckr.setReportentrytime(cur.getString(cur.getColumnIndex("reportentrytime")));
                    ckr.setReportprogress(cur.getInt(cur.getColumnIndex("reportprogress")));
                    ckr.setOnecheckresult(cur.getInt(cur.getColumnIndex("onecheckresult")));
                    ckr.setPrimarytreatment(cur.getString(cur.getColumnIndex("primarytreatment")));
                    ckr.setClassifyID(cur.getString(cur.getColumnIndex("classifyid")));
                    ckr.setT_chapterID(cur.getString(cur.getColumnIndex("t_chapter_id")));
                    ckr.setCheckreportcode(cur.getString(cur.getColumnIndex("checkreportcode")));
                    ckr.setSreportentrytime(cur.getString(cur.getColumnIndex("sreportentrytime")));
                    ckr.setJzr(cur.getString(cur.getColumnIndex("jzr_user_name")));
                    ckr.setQyr(cur.getString(cur.getColumnIndex("qyr_user_name")));
                    ckr.setRepresentativeNum(cur.getString(cur.getColumnIndex("db_num")));
                    ckr.setSimplingNum(cur.getString(cur.getColumnIndex("qy_num")));
                    ckr.setSimplingPlace(cur.getString(cur.getColumnIndex("simplingPlace")));
                    ckr.setGlxm_name(cur.getString(cur.getColumnIndex("ssfx_name")));
                    checkrecords.add(ckr);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return checkrecords;
    }

}
