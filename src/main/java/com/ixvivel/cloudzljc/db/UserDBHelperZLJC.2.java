package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_Company;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite access for check data. Every method first calls openDB() and, if that returns
 * false, does nothing and returns its starting value: an empty list, 0, false or null.
 */
public class UserDBHelperZLJC {

    private static String SPECIAL_CHECK_DETAIL = "zljc_special_check_detail";
    private static String CHECK_RESULT = "zljc_checkresult";
    private static String CHECK_AGAIN = "zljc_checkagain";
    private static String COMPANY = "zljc_company";

    public SQLiteDatabase mDB;

    public List<Bean_SpecialCheckDetail> getSpecialCheckDetailBySpId(String userID, String specialCheckID, String projectD) {
        List<Bean_SpecialCheckDetail> beans = new ArrayList<>();
        if (openDB()) {
            // Returns only details not yet uploaded and whose checktype is non-zero, for this
            // user, check and project.
            String sql = "select * from zljc_specialcheckdetail where uploaded = 0 " +
                    "and checktype <> 0 " +
                    "and user_id = ? and specialcheck_id = ? and project_id = ? ";
            Cursor cursor = mDB.rawQuery(sql, new String[]{userID, specialCheckID, projectD});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_SpecialCheckDetail sql2Bean = new Bean_SpecialCheckDetail();
                    sql2Bean.setProjectID(getString(cursor, "project_id"));
                    sql2Bean.setSpecialCheckID(getString(cursor, "specialcheck_id"));
                    sql2Bean.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetailpid"));
                    sql2Bean.setSpecialCheckDetailID(getString(cursor, "specialcheckdetail_id"));
                    sql2Bean.setLevel(getInt(cursor, "level"));
                    sql2Bean.setCheckType(getInt(cursor, "checktype"));
                    sql2Bean.setContent(getString(cursor, "content"));
                    sql2Bean.setScoreAccordingTo(getString(cursor, "scoreaccordingto"));
                    sql2Bean.setScore(getInt(cursor, "score"));
                    // Taken from the argument. The WHERE clause already makes it equal to the
                    // row's user_id.
                    sql2Bean.setUserID(userID);
                    sql2Bean.setNeedPart(getInt(cursor, "needpart"));
                    sql2Bean.setCheckPart(getString(cursor, "checkpart"));
                    sql2Bean.setShouldScore(getInt(cursor, "shouldscore"));
                    sql2Bean.setUpload(getInt(cursor, "uploaded"));
                    beans.add(sql2Bean);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return beans;
    }

    /**
     * Sets the uploaded flag on the special check matching check, project and user. Zero matching
     * rows leaves the table unchanged.
     */
    public void updateSpecialCheckUploaded(String SpecialCheckID, String projectID, String userID, int uploaded) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_specialcheck", cv, "specialcheck_id = ? and project_id = ? and user_id = ? ",
                    new String[]{SpecialCheckID, projectID, userID});
        }
    }

    /**
     * Always sets score_check_state to 1 for the row whose _id is given.
     */
    public void updateScoreCheck(String id) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("score_check_state", 1);
            mDB.update("zljc_score_check", cv, "_id = ?", new String[]{id});
        }
    }

    //得到未复查的数量
    public int getRecheckCount(String special_check_id, String project_id) {
        int result = 0;
        if (openDB()) {
            String CHECK_AGAIN = "zljc_checkagain";
            String CHECK_RESULT = "zljc_checkresult";
            String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
            // The WHERE filters on c's columns, so check-agains without a matching result and
            // detail row drop out despite the left joins. Only a null checktimeactual counts as
            // not yet rechecked.
            Cursor cursor = mDB.rawQuery("select * from " + CHECK_AGAIN + " a left join "+CHECK_RESULT+" b on b.checkresult_id = a.checkresult_id left join "+SPECIAL_CHECK_DETAIL+" c on c.specialcheckdetail_id = b.check_detail_id where c.specialcheck_id = ? and c.project_id = ?" +
                            " and a.checktimeactual is null",
                    new String[]{special_check_id, project_id});
            // The result is the row count. It stays 0 when nothing matches or the database cannot
            // be opened.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getCount();
            }
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * One update per result, keyed by checkresult_id. An empty list does nothing.
     */
    public void updateCheckResultUploaded(List<Bean_CheckResult> checkResults, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < checkResults.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("uploaded", uploaded);
                mDB.update("zljc_checkresult", cv, "checkresult_id = ? ",
                        new String[]{checkResults.get(i).getCheckResultID()});
            }
        }
    }

    /**
     * Marks every listed detail regardless of whether it has check results. Compare the overload
     * below.
     */
    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> specialCheckDetails, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < specialCheckDetails.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("uploaded", uploaded);
                mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ",
                        new String[]{specialCheckDetails.get(i).getSpecialCheckDetailID()});
            }
        }
    }

    /**
     * Marks only those details that have at least one check result whose check_detail_id equals
     * the detail's id. A null check_detail_id throws on compareTo.
     */
    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> specialCheckDetails,
                                                 List<Bean_CheckResult> checkResults, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < specialCheckDetails.size(); i++) {
                for (int j = 0; j < checkResults.size(); j++) {
                    if (checkResults.get(j).getCheck_detail_id().compareTo(specialCheckDetails.get(i).getSpecialCheckDetailID()) == 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("uploaded", uploaded);
                        mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ",
                                new String[]{specialCheckDetails.get(i).getSpecialCheckDetailID()});
                        // Stops after the first match, so each detail is updated at most once
                        // however many results point to it.
                        break;
                    }
                }
            }
        }
    }

    /**
     * One update per re-check, keyed by checkagain_id.
     */
    public void updateCheckAgainUploaded(List<Bean_CheckAgain> checkAgains, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < checkAgains.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("uploaded", uploaded);
                mDB.update("zljc_checkagain", cv, "checkagain_id = ? ",
                        new String[]{checkAgains.get(i).getCheckAgainID()});
            }
        }
    }

    public List<Bean_SpecialCheckList> getSpecialCheckLists(String userID) {
        List<Bean_SpecialCheckList> lists = new ArrayList<>();
        if (openDB()) {
            // The inner join with project drops special checks whose project row is missing.
            // distinct yields one entry per project even when it has several checks.
            String sqlPro = "select distinct p._id, p.project_name, p.structure_type from " +
                    "zljc_specialcheck s, project p where s.project_id = p._id and s.user_id = ? ";
            Cursor cursor = mDB.rawQuery(sqlPro, new String[]{userID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_SpecialCheckList list = new Bean_SpecialCheckList();
                    // Positions follow the select list: 0 _id, 1 project_name, 2 structure_type.
                    list.setProjectName(cursor.getString(1));
                    String proId = cursor.getString(0);
                    list.setProjectType(cursor.getString(2));
                    list.setProjectId(proId);
                    List<Bean_SpecialCheckList.SpecialCheckItem> items = new ArrayList<>();
                    list.setCheckItems(items);
                    // One extra query per project lists all its special checks for this user.
                    // Column positions 0 to 4 follow this select list.
                    String sqlItem = "select specialcheck_id, begincheckdate, "
                            + "endcheckdate, specialcheckname, "
                            + "uploaded from zljc_specialcheck"
                            + " where project_id = ? and user_id = ?";
                    Cursor cur = mDB.rawQuery(sqlItem, new String[]{proId, userID});
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        do {
                            Bean_SpecialCheckList.SpecialCheckItem item = list.new SpecialCheckItem();
                            item.setId(cur.getString(0));
                            item.setBeginDate(cur.getString(1));
                            item.setEndDate(cur.getString(2));
                            item.setName(cur.getString(3));
                            item.setProjectID(proId);
                            item.setUploaded(cur.getInt(4));
                            items.add(item);
                        } while (cur.moveToNext());
                    }
                    closeCursor(cur);
                    lists.add(list);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return lists;
    }

    public String insertSpecialCheckDetail(Bean_SpecialCheckDetail specialCheckDetail) {
        ContentValues cvBL = new ContentValues();
        if (openDB()) {
            cvBL.put("project_id", specialCheckDetail.getProjectID());
            cvBL.put("specialcheck_id", specialCheckDetail.getSpecialCheckID());
            cvBL.put("specialcheckdetailpid", specialCheckDetail.getSpecialCheckDetailPID());
            cvBL.put("specialcheckdetail_id", specialCheckDetail.getSpecialCheckDetailID());
            cvBL.put("level", specialCheckDetail.getLevel());
            cvBL.put("checktype", specialCheckDetail.getCheckType());
            cvBL.put("content", specialCheckDetail.getContent());
            cvBL.put("scoreaccordingto", specialCheckDetail.getScoreAccordingTo());
            cvBL.put("score", specialCheckDetail.getScore());
            cvBL.put("user_id", specialCheckDetail.getUserID());
            cvBL.put("needpart", specialCheckDetail.isNeedPart());
            cvBL.put("checkpart", specialCheckDetail.getCheckPart());
            cvBL.put("checkaccordingto", specialCheckDetail.getCheckAccordingTo());
            cvBL.put("shouldscore", specialCheckDetail.getShouldScore());
            cvBL.put("uploaded", specialCheckDetail.getUpload());
            // Insert only if no row has this detail id in this project. An existing row is left
            // unchanged rather than overwritten.
            Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail where specialcheckdetail_id = ? and " +
                    "project_id = ?", new String[]{specialCheckDetail.getSpecialCheckDetailID(), specialCheckDetail.getProjectID()});
            if (cursor == null || cursor.getCount() == 0) {
                mDB.insert("zljc_specialcheckdetail", null, cvBL);
            }
            closeCursor(cursor);
        }
        // The id is returned even when the insert was skipped or the database could not be opened.
        return specialCheckDetail.getSpecialCheckDetailID();
    }

    /**
     * Existence is judged by specialcheck_id and project_id only. A row with the same pair under
     * another user_id also blocks the insert.
     */
    public void insertSpecialCheck(Bean_SpecialCheck info) {
        if (!openDB() || isSpecialCheckExist(info.getSpecialCheckID(), info.getProjectID()))
            return;
        ContentValues values = new ContentValues();
        values.put("specialcheck_id", info.getSpecialCheckID());
        values.put("project_id", info.getProjectID());
        values.put("begincheckdate", info.getBeginCheckDate());
        values.put("endcheckdate", info.getEndCheckDate());
        values.put("specialcheckname", info.getSpecialCheckName());
        values.put("uploaded", info.getUploaded());
        values.put("my_version", info.getMyVersion());
        values.put("user_id", info.getUserID());
        mDB.insert("zljc_specialcheck", null, values);
    }

    /**
     * True when at least one row has this check id and project id, for any user.
     */
    public boolean isSpecialCheckExist(String id, String projectId) {
        boolean ispass = false;
        if (openDB()) {
            String sql = "select * from zljc_specialcheck where specialcheck_id = ? and project_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{id, projectId});
            if (cursor != null && cursor.getCount() > 0) {
                ispass = true;
            }
            closeCursor(cursor);
        }
        return ispass;
    }

    public List<Bean_Project> getProListIDByuserID(String userID) {
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = null;
            // In personal mode no query runs, the cursor stays null, and an empty list is
            // returned.
            if (!Constants.IS_PERSONAL) {
                String sql = "select * from project where user_id = ? ";
                cursor = mDB.rawQuery(sql, new String[]{userID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project project = new Bean_Project();
                    project.setProjectID(getString(cursor, "_id"));
                    project.setZljccompany_id(getString(cursor, "company_id"));
                    project.setUserID(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    public List<Bean_Project> getProjectsByCompanyId(boolean isChecked, String companyId) {
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor;
            String sql;
            // With isChecked, only projects whose current_checked is '1' are returned.
            if (isChecked) {
                sql = "select * from project where user_id = ?  and  current_checked = '1'  ";
            } else {
                sql = "select * from project where user_id = ? ";
            }
            // Rows are selected by the global Constants.USER_ID.
            cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project project = new Bean_Project();
                    project.setProjectID(getString(cursor, "_id"));
                    project.setZljccompany_id(getString(cursor, "company_id"));
                    project.setUserID(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    // Each project triggers a further query for its unit projects.
                    project.setBean_UnitProject(getUnitProjectsByProId(project.getProjectID()));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    /**
     * 根据项目名称关键字查询项目
     */
    public List<Bean_Project> searchProjects(String key) {
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor;
            String sql;
            // The key is wrapped for LIKE, so any % or _ it contains acts as a wildcard. A null
            // key becomes "%null%" through string concatenation.
            String likeKey = "%" + key + "%";
            // Personal mode also returns projects with no owner (user_id null or ''). Without a
            // user id it returns only those.
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    String sql1 = "select * from project where (user_id = '' or user_id is null)  and projectname like ? ";
                    cursor = mDB.rawQuery(sql1, new String[]{likeKey});
                } else {
                    sql = "select * from project where (user_id = ? or user_id = '' or user_id is null)  and projectname like ? ";
                    cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID, likeKey});
                }
            } else {
                sql = "select * from project where user_id = ?  and projectname like ? ";
                cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID, likeKey});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project project = new Bean_Project();
                    project.setProjectID(getString(cursor, "_id"));
                    project.setZljccompany_id(getString(cursor, "company_id"));
                    project.setUserID(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    project.setBean_UnitProject(getUnitProjectsByProId(project.getProjectID()));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    /**
     * 根据用户id查询公司表
     */
    public List<Bean_Company> getCompanys(String user_id) {
        List<Bean_Company> companys = new ArrayList<>();
        if (openDB()) {
            //子公司的parentid不为空
            //查顶级公司
            String sql1 = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
            // Builds a tree three levels deep: top companies (parent_id null), their children and
            // their grandchildren. Companies below that level are not loaded.
            Cursor cursor = mDB.rawQuery(sql1, new String[]{user_id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Company company = new Bean_Company();
                    company.setId(getString(cursor, "company_id"));
                    company.setMyOrder(getInt(cursor, "my_order"));
                    company.setMyVersion(getInt(cursor, "my_version"));
                    company.setName(getString(cursor, "company_name"));
                    company.setPid(getString(cursor, "parent_id"));
                    company.setUserId(user_id);
                    //再通过该companyId查局
                    String sql2 = "select * from  " + COMPANY + "  where parent_id = ? and user_id = ?";
                    List<Bean_Company> sons = new ArrayList<>();
                    company.setSon(sons);
                    companys.add(company);
                    // The same sql2 is reused for the child and grandchild levels, differing only
                    // in the parent id bound.
                    Cursor cursor2 = mDB.rawQuery(sql2, new String[]{company.getId(), user_id});
                    if (cursor2 != null && cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        do {
                            Bean_Company com1 = new Bean_Company();
                            com1.setId(getString(cursor2, "company_id"));
                            com1.setMyOrder(getInt(cursor2, "my_order"));
                            com1.setMyVersion(getInt(cursor2, "my_version"));
                            com1.setName(getString(cursor2, "company_name"));
                            com1.setPid(getString(cursor2, "parent_id"));
                            com1.setUserId(user_id);
                            sons.add(com1);
                            //再通过该companyId查下属公司
                            List<Bean_Company> so = new ArrayList<>();
                            com1.setSon(so);
                            // Each child gets its own son list, even if empty, so callers can
                            // iterate without a null check.
                            Cursor cursor3 = mDB.rawQuery(sql2, new String[]{com1.getId(), user_id});
                            if (cursor3 != null && cursor3.getCount() > 0) {
                                cursor3.moveToFirst();
                                do {
                                    Bean_Company co = new Bean_Company();
                                    co.setId(getString(cursor3, "company_id"));
                                    co.setMyOrder(getInt(cursor3, "my_order"));
                                    co.setMyVersion(getInt(cursor3, "my_version"));
                                    co.setName(getString(cursor3, "company_name"));
                                    co.setPid(getString(cursor3, "parent_id"));
                                    co.setUserId(user_id);
                                    so.add(co);
                                } while (cursor3.moveToNext());
                            }
                            closeCursor(cursor3);
                        } while (cursor2.moveToNext());
                    }
                    closeCursor(cursor2);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return companys;
    }

    public List<Bean_CheckAgain> getTodayCheckAgain(String projectId, int flag) {
        String CHECK_AGAIN = "zljc_checkagain";
        String CHECK_RESULT = "zljc_checkresult";
        String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
        String NORMAL_CHECK = "zljc_normalcheck";
        String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
        // Picks re-checks whose checktimeplan contains today's date as formatted by
        // TimeUtil.longToDate2, and that are still open (checktimeactual null or ''). The string
        // ends inside "check_detail_id in", so the chosen suffix below must close the detail
        // subquery and the outer checkresult_id subquery.
        String preSql = "select a.checkagain_id, b.checkresult_id, b.resultdescription, a.checktimeplan" +
                " from " + CHECK_AGAIN + " a, " + CHECK_RESULT + " b where checktimeplan" +
                " like '%" + TimeUtil.longToDate2(System.currentTimeMillis()) + "%' " + "and " +
                "( a.checktimeactual is null or a.checktimeactual = '' ) " +
                "and a.checkresult_id = b.checkresult_id and a." +
                "checkresult_id in(select checkresult_id from " + CHECK_RESULT + " where " +
                "check_detail_id in";
        String sql;
        // Flag 0 filters by unit project through the normal-check tables. Flag 2 filters by
        // project through the special-check details. The single ? placeholder is bound to
        // projectId either way. Each branch's closing parentheses match its own opening ones:
        // three when a user_id group is added, two otherwise.
        if (flag == 0) {
            sql = "(select normalcheckdetail_id from " + NORMAL_CHECK_DETAIL + " where " +
                    "normalcheck_id in(select normalcheck_id from " +
                    NORMAL_CHECK + " where unitproject_id = ?)";
            // Without a user id, only rows with no owner are matched. In personal mode, rows with
            // no owner are also matched alongside the user's own rows.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = sql + " and (user_id is null or " +
                        "user_id = '')))";
            } else {
                if (Constants.IS_PERSONAL) {
                    sql = sql + " and (user_id is null or " +
                            "user_id = '' or user_id" +
                            " = '" + Constants.USER_ID + "')))";
                } else {
                    sql = sql + " and user_id" +
                            " = '" + Constants.USER_ID + "'))";
                }
            }
        } else if (flag == 2) {
            sql = "(select specialcheckdetail_id from " + SPECIAL_CHECK_DETAIL + " where  project_id = ?";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = sql + " and (user_id is null or " +
                        "user_id = '')))";
            } else {
                if (Constants.IS_PERSONAL) {
                    sql = sql + " and (user_id is null or " +
                            "user_id = '' or user_id" +
                            " = '" + Constants.USER_ID + "')))";
                } else {
                    sql = sql + " and user_id" +
                            " = '" + Constants.USER_ID + "'))";
                }
            }
        } else {
            // Any flag other than 0 or 2 returns null here, not an empty list, so callers must
            // check for null.
            Log.e("今日复查", "参数flag非法");
            return null;
        }
        List<Bean_CheckAgain> list = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery(preSql + sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain checkAgain = new Bean_CheckAgain();
                    // Columns are read by position in the select list: 0 checkagain_id, 1
                    // checkresult_id, 2 resultdescription, 3 checktimeplan.
                    checkAgain.setCheckAgainID(cursor.getString(0));
                    checkAgain.setCheckResultID(cursor.getString(1));
                    checkAgain.setCheckTimePlan(cursor.getString(3));
                    checkAgain.setResultDescription(cursor.getString(2));
                    list.add(checkAgain);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }

        return list;
    }
}
