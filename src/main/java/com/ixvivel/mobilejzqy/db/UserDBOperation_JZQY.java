/*
 * Stores and reads the module's local SQLite data: projects, check records and their child re-test
 * records, attachments, photos, sampling points, Fbfxgl rows, users, sampling plans and plan
 * details. A single lazily created instance holds one SQLiteDatabase handle from UserDBHelper, and
 * most methods call openDB before touching it so a closed handle is reopened. Many readers and
 * writers synchronize on the shared CSYNSIGN string, so their query-then-write sequences run one
 * at a time under that lock. Rows form a tree: projects nest through parent_id, child check
 * records point to a parent through pid, and attachments, photos, sampling points and Fbfxgl rows
 * hang off a check record id, which is why deleteProject cascades through deleteRecords. Several
 * upsert methods query by key first and then choose update or insert, and query results are mapped
 * column by column into bean objects.
 */
package com.ixvivel.mobilejzqy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.PlanCount;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Singleton data-access class; its only instance state is the database handle, and every table
 * name it uses is a constant below or a literal inside a query string.
 */
public class UserDBOperation_JZQY {

    /**
     * Shared handle; null until the first openDB call and replaced whenever openDB finds it
     * closed, so code must not cache it outside this class.
     */
    private SQLiteDatabase mdb;
    /**
     * Created on the first getInstance call; there is no reset, so the same object serves the
     * whole process.
     */
    private static UserDBOperation_JZQY instance = null;
    /**
     * Private so the only way to get an instance is through getInstance.
     */
    private UserDBOperation_JZQY() {

    }

    /**
     * Returns the one shared instance, creating it on first use; the constructor does no database
     * work, so the database is first opened by whichever data method runs first.
     */
    public static UserDBOperation_JZQY getInstance() {
        if (instance == null) {
            instance = new UserDBOperation_JZQY();
        }
        return instance;
    }

    /**
     * Reopens through UserDBHelper when the handle is missing or has been closed, which lets every
     * public method be called without a separate open step; an already open handle is reused
     * untouched.
     */
    private void openDB() {
        if (mdb == null || !mdb.isOpen()) {
            mdb = UserDBHelper.getInstance().open();
        }
    }

    /**
     * Monitor object for the synchronized blocks; Java interns string literals, so any other code
     * that locks on the same literal text shares this lock, and the field is never reassigned
     * here.
     */
    private static String CSYNSIGN = "syn";
    /**
     * Table names used in SQL text; several queries below also spell table names such as
     * jzqy_photo, jzqy_user or jzqy_samplingplandatial literally, so renaming a table means
     * changing both the constant and those literals.
     */
    private static String PROJECT = "project";
    private static String CHECKRECORDS = "jzqy_checkrecords";
    private static final String FBFXGL = "jzqy_fbfxgl";
    private static final String RECORDSATTACHED = "jzqy_recordsattached";
    private static final String SIMPLINGPOINT = "jzqy_simplingpoint";
    private static final String PHOTO = "jzqy_photo";
    private static final String USER = "jzqy_user";
    private static final String SAMPLINGPLAN = "jzqy_samplingplan";
    private static final String SAMPLINGRECORDS = "jzqy_samplingrecords";
    private static final String PLAN_DETAIL = "jzqy_samplingplandatial";

    /**
     * Reads a text column by name; getColumnIndex returns -1 when the name is not in the result,
     * so the column must be part of the query's select list.
     */
    private String getString(Cursor cursor, String string) {

        return cursor.getString(cursor.getColumnIndex(string));

    }

    /**
     * Integer counterpart of getString, with the same rule that the named column must be present
     * in the cursor.
     */
    private int getInt(Cursor cursor, String string) {

        return cursor.getInt(cursor.getColumnIndex(string));

    }

    /**
     * Detects a column by running SELECT * and asking the result for the column name; column names
     * are known even when the table has no rows, so an empty table still gives a correct answer.
     * Any exception, such as a missing table, is printed and reported as false.
     */
    public  boolean checkColumnExist(String tableName, String columnName) {
        boolean result = false ;
        this.openDB();
        Cursor cursor = null ;
        try {
            // The table name is concatenated because SQL bind parameters cannot stand in for
            // identifiers.
            cursor = mdb.rawQuery("SELECT * FROM " + tableName , null ) ;
            if(cursor !=null && cursor.getColumnIndex(columnName) != -1){
                result = true ;
            }else {
                result = false ;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally{
            if(null !=cursor){
                cursor.close();
            }
        }
        return result ;
    }

    /**更新表结构**/
    public  void updateTable(String tableName, String columnName){
        this.openDB();
        // Adds the column as TEXT; SQLite rejects ADD COLUMN for a name that already exists, so
        // pairing this with checkColumnExist first avoids that exception, which is not caught
        // here.
        mdb.execSQL("ALTER TABLE " + "'" +tableName + "'" + " ADD COLUMN " + "'" +columnName + "'" + " " + "Text");
    }

    /**根据单位工程ID获取所有质量规范**/
    public String getConstructMed(String _id, SQLiteDatabase mdb, String singleID) {
        // Uses the database passed in rather than the field, takes no lock and does not call
        // openDB, so the caller must supply an open handle. ItemType and DepPrj come from the
        // project row _id, while ConstructMed comes from the row singleID.
        String sql = "select ItemType, DepPrj from "+PROJECT+" where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[] {_id});

        String sql0 = "select ConstructMed from "+PROJECT+" where _id = ?";
        Cursor cursor0 = mdb.rawQuery(sql0, new String[] {singleID});

        String itemType = "";
        String depPrj = "";
        String constructMed = "";
        // The do-while keeps the values of the last row read; a lookup by _id normally yields at
        // most one row, and an empty result leaves the empty strings in place.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                itemType = cursor.getString(0);
                depPrj = cursor.getString(1);
            } while (cursor.moveToNext());
        }

        if (cursor0 != null && cursor0.getCount() > 0) {
            cursor0.moveToFirst();
            do {
                constructMed = cursor0.getString(0);
            } while (cursor0.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        if (cursor0 != null) {
            cursor0.close();
        }
        // Builds three comma-joined fields and writes the literal text null for any empty one, so
        // a project with ItemType A, no DepPrj and ConstructMed C yields A,null,C; the
        // placeholders keep split(",") from dropping trailing empty parts.
        String array = "";

        if(!TextUtils.isEmpty(itemType)) {
            array += itemType;
        } else {
            // Concatenating a null reference appends the four characters null, which getDepInfoSQL
            // then recognises as a missing value.
            array  += null;
        }
        if(!TextUtils.isEmpty(depPrj)) {
            array += ","+depPrj;
        } else {
            array += ","+null;
        }
        if(!TextUtils.isEmpty(constructMed)) {
            array += "," + constructMed;
        } else {
            array += "," + null;
        }
        return array;
    }

    /**根据质量规范获取数据SQL**/
    public  String getDepInfoSQL(String dbName, String projectID, SQLiteDatabase mdb, String singleID) {
        // Splits the string built by getConstructMed; because empty parts were replaced by the
        // text null, the array has at least three entries unless a stored value itself contains a
        // comma.
        String []strArys = getConstructMed(projectID, mdb, singleID).split(",");
        String sql = " select * from "+ dbName + " where ";
        // A part is used as a filter only when it is neither empty nor the null placeholder;
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside, so it can
        // be spliced in as a literal.
        if(!strArys[0].equals("") && !strArys[0].equals("null") && strArys[0] != null) {
            sql+= "ItemType=" + DatabaseUtils.sqlEscapeString(strArys[0]) + " ";
        } else {
            // Without an ItemType the filter only requires the column to be non-null, so every
            // typed row matches.
            sql += " ItemType not null ";
        }
        // When ItemType is exactly 1 the DepPrj and ConstructMed filters are left out, so 1,X,Y
        // gives only ItemType='1' followed by the ordering clause.
        if(!strArys[0].equals("1")) {
            if(!strArys[1].equals("") && !strArys[1].equals("null") && strArys[1] != null) {
                sql += " and DepPrj="+DatabaseUtils.sqlEscapeString(strArys[1])+" ";
            } else {
                sql += " and DepPrj not null ";
            }
            // For A,null,C the text so far becomes ItemType='A' then and DepPrj not null then and
            // ConstructMed='C', each clause ending with a space so the next one joins cleanly.
            if(!strArys[2].equals("") && !strArys[2].equals("null") && strArys[2] != null) {
                sql += "and ConstructMed="+DatabaseUtils.sqlEscapeString(strArys[2])+" ";
            } else {
                sql += " and ConstructMed not null ";
            }
        }
        // The target table named by dbName must have an ordered column, since every generated
        // query sorts by it.
        sql += "order by ordered";
        return sql;
    }

    /**插入工程**/
    public int insertProject(Project project, int insertType) {
        // Returns 0 when a row was inserted and 1 when the id already exists for that user or a
        // project of the same name exists at the same level.
        int result = 0;
        // The id check runs before the lock is taken and matches on both id and user.
        if (projectExist(project.getId(), project.getUserId())) {
            Log.e("insertProject", "project exist insert failed");
            result = 1;
        } else {
            synchronized (CSYNSIGN) {
                openDB();
                Cursor cursor = null;
                // insertType 0 checks names among top-level projects and 1 checks among children
                // of the given parent; only these two values create a cursor, so no other value
                // may be passed.
                if (insertType == 0) {
                    // With no logged-in user the name is compared against every project at that
                    // level; with one, only against that user's rows and rows without an owner.
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and (parent_id = '' or parent_id is null) ";
                        cursor = mdb.rawQuery(sql, new String[] {
                                project.getProjectName()
                        });
                    } else {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null)";
                        cursor = mdb.rawQuery(sql, new String[] {
                                project.getProjectName(), Constants.USER_ID
                        });
                    }
                } else if (insertType == 1) {
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and parent_id = ? ";
                        cursor = mdb.rawQuery(sql, new String[] {
                                project.getProjectName(), project.getParentId()
                        });
                    } else {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ?";
                        cursor = mdb.rawQuery(sql, new String[] {
                                project.getProjectName(), Constants.USER_ID, project.getParentId()
                        });
                    }
                }
                int num = cursor.getCount();
                if (num > 0) {
                    result = 1;
                } else {
                    // This insert leaves ItemType, DepPrj and ConstructMed unset;
                    // insertOrUpdateProjectNet is the method that stores them.
                    ContentValues values = new ContentValues();
                    values.put("_id", project.getId());
                    values.put("parent_id", project.getParentId());
                    values.put("user_id", project.getUserId());
                    values.put("project_name", project.getProjectName());
                    values.put("project_type", project.getProjectType());
                    values.put("structure_type", project.getStructureType());
                    values.put("uploaded", project.getUploaded());
                    values.put("my_order", project.getMyOrder());
                    values.put("my_version", project.getMyVersion());
                    values.put("project_state", project.getProjectState());
                    values.put("current_checked", project.getCurrentChecked());
                    mdb.insert(PROJECT, null, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**插入或更新工程**/
    public void insertOrUpdateProjectNet(Project project) {
        // Upserts a project coming from the network, including the ItemType, DepPrj and
        // ConstructMed fields that getConstructMed later reads.
        synchronized (CSYNSIGN) {
            openDB();
            // Existence is tested with Constants.USER_ID, while the update's WHERE clause uses the
            // project's own user id; the two agree when the project belongs to the signed-in user.
            String sql = " select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    project.getId(), Constants.USER_ID
            });
            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("user_id", project.getUserId());
            values.put("project_name", project.getProjectName());
            values.put("project_type", project.getProjectType());
            values.put("structure_type", project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("my_order", project.getMyOrder());
            values.put("my_version", project.getMyVersion());
            values.put("project_state", project.getProjectState());
            values.put("current_checked", project.getCurrentChecked());
            values.put("ItemType", project.ItemType);
            values.put("DepPrj", project.DepPrj);
            values.put("ConstructMed", project.ConstructMed);

            int num = cursor.getCount();
            if (num > 0) {
                mdb.update(PROJECT, values, " _id = ? and user_id = ? ", new String[] {
                        project.getId(), project.getUserId()
                });
            } else {
                mdb.insert(PROJECT, null, values);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**判断工程是否存在**/
    public boolean projectExist(String project_id, String user_id) {
        // An empty user id matches only rows whose user_id is SQL NULL, not rows holding an empty
        // string; moveToFirst returns false on an empty result, which leaves exist false.
        boolean exist = false;
        openDB();
        Cursor cursor;
        if (TextUtils.isEmpty(user_id)) {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
            cursor = mdb.rawQuery(sql, new String[] {
                    project_id
            });
        } else {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[] {
                    project_id, user_id
            });
        }
        if (cursor.moveToFirst()) {
            exist = true;
        }
        cursor.close();
        return exist;
    }

    /**更新project**/
    public boolean updateProject(Project project) {
        // Rewrites every listed column of the row with the project's id, whatever its owner;
        // returns true when at least one row changed and false when the id is unknown.
        synchronized (CSYNSIGN) {
            boolean isSucc = false;
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("user_id", project.getUserId());
            values.put("project_name", project.getProjectName());
            values.put("project_type", project.getProjectType());
            values.put("structure_type", project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("my_order", project.getMyOrder());
            values.put("my_version", project.getMyVersion());
            values.put("project_state", project.getProjectState());
            values.put("current_checked", project.getCurrentChecked());
            int rows = mdb.update(PROJECT, values, "_id = ?", new String[] {
                    project.getId()
            });
            if (rows > 0) {
                isSucc = true;
            }
            return isSucc;
        }
    }

    /**
     * Renames a project row by id and leaves every other column unchanged; true when a row was
     * updated.
     */
    public boolean updateMonomer(Project monomer) {
        synchronized (CSYNSIGN) {
            boolean isSucc = false;
            openDB();
            ContentValues values = new ContentValues();
            values.put("project_name", monomer.getProjectName());

            int rows = mdb.update(PROJECT, values, "_id = ?", new String[] {
                    monomer.getId()
            });
            if (rows > 0) {
                isSucc = true;
            }
            return isSucc;
        }
    }

    /**
     * current_checked drives visibility elsewhere: getProjectById in non-personal mode needs it to
     * be 1, and getProjects in that mode lists only rows where it is 0.
     */
    public boolean updateProjectChecked(String proId, int checked) {
        synchronized (CSYNSIGN) {
            boolean isSucc = false;
            openDB();
            ContentValues values = new ContentValues();
            values.put("current_checked", checked);
            int rows = mdb.update(PROJECT, values, "_id = ?", new String[] {
                    proId
            });
            if (rows > 0) {
                isSucc = true;
            }
            return isSucc;
        }
    }

    /**删除工程**/
    public boolean deleteProject(String proId) {
        // An empty id returns false without opening the database; otherwise each check record of
        // the project is removed through deleteRecords before the project rows.
        synchronized (CSYNSIGN) {
            boolean isSucc = false;
            if (!TextUtils.isEmpty(proId)) {
                openDB();

                Cursor cursor = mdb.rawQuery("select _id from " + CHECKRECORDS + " where project_id = ? ", new String[] {
                        proId
                });
                String recordID = "";
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        recordID = cursor.getString(0);
                        // deleteRecords synchronizes on the same lock; Java monitors are
                        // reentrant, so calling it while holding the lock does not block.
                        deleteRecords(recordID);
                    } while (cursor.moveToNext());
                    cursor.close();
                }

                // Removes the project and its direct children in one statement; rows nested
                // deeper, whose parent_id names a child, are not matched by this condition.
                int rows = mdb.delete(PROJECT, "_id = ? or parent_id = ?", new String[] {
                        proId, proId
                });
                if (rows > 0) {
                    isSucc = true;
                }
            }
            return isSucc;
        }
    }

    /**删除检查记录**/
    public boolean deleteRecords(String recordID) {
        // Removes a parent check record, its child records and the attachment, Fbfxgl, photo and
        // sampling point rows of the parent and of one child; returns true only when a check
        // record row itself was deleted.
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                String sql = "select _id from " + CHECKRECORDS + " where pid = ?";
                Cursor cursor = mdb.rawQuery(sql, new String[] {
                        recordID
                });
                // A parent with a child re-test record gets that child's dependent rows removed
                // first; only the first child row is read, so any further children keep their
                // dependent rows.
                if (cursor != null && cursor.getCount() > 0) {    //自检
                    cursor.moveToFirst();
                    String recordTwiceId = cursor.getString(0);

                    //附件删除
                    mdb.delete(RECORDSATTACHED, "record_id = ?", new String[] {
                            recordTwiceId
                    });
                    //分部分项工程
                    mdb.delete(FBFXGL, "checkrecord_id = ?", new String[] {
                            recordTwiceId
                    });
                    //照片
                    mdb.delete(PHOTO, "checkrecords_id =  ?", new String[] {
                            recordTwiceId
                    });
                    //备案部位
                    mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[] {
                            recordTwiceId
                    });
                }


                // One statement deletes the record and every row whose pid points to it.
                int rows = mdb.delete(CHECKRECORDS, "_id = ? or pid = ?", new String[] {
                        recordID, recordID
                });

                //附件删除
                mdb.delete(RECORDSATTACHED, "record_id = ?", new String[] {
                        recordID
                });
                //分部分项工程
                mdb.delete(FBFXGL, "checkrecord_id = ?", new String[] {
                        recordID
                });
                //照片
                mdb.delete(PHOTO, "checkrecords_id =  ?", new String[] {
                        recordID
                });
                //备案部位
                mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[] {
                        recordID
                });

                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**删除自检记录**/
    public boolean deleteRecordsTwice(String recordID) {
        // Deletes only the child rows of the given parent and leaves their attachment, photo and
        // other dependent rows in place; false when the id is empty or nothing matched.
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                int rows = mdb.delete(CHECKRECORDS, " pid = ?", new String[] {
                        recordID
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**删除附件**/
    public boolean deleteRecordAttached(String recordID) {
        // Each delete method below returns false without touching the database when the id is
        // empty, and true when at least one row was removed.
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                int rows = mdb.delete(RECORDSATTACHED, " record_id = ?", new String[] {
                        recordID
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**删除分部分项工程**/
    public boolean deleteFbfxgl(String recordID) {
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                int rows = mdb.delete(FBFXGL, "checkrecord_id = ?", new String[] {
                        recordID
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**删除照片**/
    public boolean deletePhoto(String recordID) {
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                int rows = mdb.delete(PHOTO, "checkrecords_id =  ?", new String[] {
                        recordID
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**删除照片**/
    public boolean deletePhoto(String recordID, int type) {
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                // Bind arguments are strings, so the photo type is passed as its decimal text.
                int rows = mdb.delete(PHOTO, "checkrecords_id =  ? and photo_type = ?", new String[] {
                        recordID, type + ""
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**删除备案部位**/
    public boolean deleteSimplingPoint(String recordID) {
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(recordID)) {
                openDB();
                int rows = mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[] {
                        recordID
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**根据项目id获取工程信息**/
    public Project getProjectById(String id) {
        // Personal mode accepts rows with no owner or owned by the current user; otherwise the row
        // must belong to the current user and be marked current_checked 1. Returns null when
        // nothing matches, and only the first row is read.
        openDB();
        Cursor cursor;
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '')";
                cursor = mdb.rawQuery(sql, new String[] {
                        id
                });
            } else {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?)";
                cursor = mdb.rawQuery(sql, new String[] {
                        id, Constants.USER_ID
                });
            }
        } else {
            String sql = " select * from " + PROJECT + " where _id = ? and user_id = ? and current_checked = '1'";
            cursor = mdb.rawQuery(sql, new String[] {
                    id, Constants.USER_ID
            });
        }
        Project project = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            project = new Project();
            project.setId(getString(cursor, "_id"));
            project.setParentId(getString(cursor, "parent_id"));
            project.setUserId(getString(cursor, "user_id"));
            project.setProjectName(getString(cursor, "project_name"));
            project.setProjectType(getInt(cursor, "project_type"));
            project.setStructureType(getString(cursor, "structure_type"));
            project.setUploaded(getInt(cursor, "uploaded"));
            project.setMyOrder(getInt(cursor, "my_order"));
            project.setMyVersion(getInt(cursor, "my_version"));
            project.setProjectState(getInt(cursor, "project_state"));
            project.setCurrentChecked(getInt(cursor, "current_checked"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return project;
    }

    /**根据项目id获取项目名称**/
    public String getProjectName(String id) {
        // Null when no project has this id; the lookup ignores the owning user.
        String string = null;
        openDB();
        String sql = " select project_name from " + PROJECT + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                id
        });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            string = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return string;
    }

    /**根据项目id获取项目类型**/
    public int getProjectType(String id) {
        // Returns 0 both for a project of type 0 and for an unknown id, so callers cannot tell
        // these apart from the result.
        openDB();
        String sql = " select project_type from " + PROJECT + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                id
        });
        int projectType = 0;
        if (cursor.moveToFirst()) {
            projectType = getInt(cursor, "project_type");
        }

        if (cursor != null) {
            cursor.close();
        }
        return projectType;
    }

    /**根据pid获取Projects**/
    public List<Project> getProjectsByPid(String pid) {
        // Lists child projects owned by the current user; besides the usual columns it reads
        // company_id and DepProID, so both columns must exist in the project table.
        openDB();
        List<Project> listProject = new ArrayList<Project>();
        String sql = "select * from " + PROJECT + " where parent_id = ? and user_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                pid, Constants.USER_ID
        });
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
                project.setDepProID(getString(cursor, "DepProID"));
                listProject.add(project);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return listProject;
    }

    /**根据pid获取Project数量**/
    public int getProjectByPid(String pid) {
        // count(*) always yields one row, so the result is 0 rather than an error when the parent
        // has no children; all owners' rows are counted.
        int ProjectNum = 0;
        openDB();
        String sql = "select count(*) from " + PROJECT + " where parent_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                pid
        });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ProjectNum = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ProjectNum;
    }

    /**根据userid获取Projects**/
    public List<Project> getProListIDByuserID(String userID) {
        // Outside personal mode lists the user's top-level projects; in personal mode no query
        // runs and an empty list comes back.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> listProject = new ArrayList<Project>();
            Cursor cursor = null;
            if (!Constants.IS_PERSONAL) {
                String sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null)";
                cursor = mdb.rawQuery(sql, new String[] {
                        userID
                });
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
                    listProject.add(project);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return listProject;
        }
    }



    /**获取所有工程信息**/
    public List<Project> getProjects() {
        // Lists top-level projects, those whose parent_id is empty or NULL; personal mode adds
        // rows with no owner, while non-personal mode keeps only the user's rows with
        // current_checked 0.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> listProject = new ArrayList<Project>();
            Cursor cursor;
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null)";
                    cursor = mdb.rawQuery(sql, null);
                } else {
                    String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null)";
                    cursor = mdb.rawQuery(sql, new String[] {
                            Constants.USER_ID
                    });
                }
            } else {
                String sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and current_checked = '0' ";
                cursor = mdb.rawQuery(sql, new String[] {
                        Constants.USER_ID
                });
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Project project = new Project();
                    project.setId(getString(cursor, "_id"));
                    project.setParentId(getString(cursor, "parent_id"));
                    project.setUserId(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setCurrentChecked(getInt(cursor, "current_checked"));
                    listProject.add(project);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return listProject;
        }
    }

    /**
     * Same ownership rules as getProjects with a substring match on the name; the key is wrapped
     * in % signs, so % or _ typed by the user act as LIKE wildcards. Non-personal mode here does
     * not filter on current_checked.
     */
    public List<Project> searchProjects(String key) {
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> listProject = new ArrayList<Project>();
            Cursor cursor;
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? ";
                    cursor = mdb.rawQuery(sql, new String[] {
                            "%" + key + "%"
                    });
                } else {
                    String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? ";
                    cursor = mdb.rawQuery(sql, new String[] {
                            Constants.USER_ID, "%" + key + "%"
                    });
                }
            } else {
                String sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and project_name like ? ";
                cursor = mdb.rawQuery(sql, new String[] {
                        Constants.USER_ID, "%" + key + "%"
                });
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
                    listProject.add(project);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return listProject;
        }
    }

    /**该工程是否需要上传**/
    public boolean isUploadProject(String projectId) {
        // True only for a project of type 0 whose state is -1; an unknown id gives false.
        boolean result = false;
        String sql = "select project_type, project_state from " + PROJECT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                projectId
        });
        if (cursor.moveToFirst()) {
            int projectType = cursor.getInt(0);
            int projectState = cursor.getInt(1);
            if (projectType == 0 && projectState == -1) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }


    /*******************************************************检查记录******************************************************/

    /**插入检查记录**/
    public void insertCheckRecord(Checkrecords checkrecords) {
        // Upserts by record id under the lock. The update branch keeps project_id, t_chapter_id,
        // test_period and create_time as stored, and writes pid only when one is given so an
        // existing parent link is not cleared.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where _id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkrecords.getId()
            });
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(checkrecords.getPid())) {
                    values.put("pid", checkrecords.getPid());
                }
                values.put("simpling_name", checkrecords.getSampling_name());
                values.put("material_type", checkrecords.getMaterial_type());
                values.put("sreportentrytime", checkrecords.getSreportentrytime());
                values.put("db_num", checkrecords.getDbNum());
                values.put("db_unit", checkrecords.getDbUnit());
                values.put("qy_num", checkrecords.getQyNum());
                values.put("simplingPlace", checkrecords.getSimplingPlace());
                values.put("ssfx_name", checkrecords.getSsfx_name());
                values.put("jzr_user_name", checkrecords.getJzr());
                values.put("qyr_user_name", checkrecords.getQyr());
                values.put("checkreportcode", checkrecords.getCheckreportcode());
                values.put("reportentrytime", checkrecords.getReportentrytime());
                values.put("reportprogress", checkrecords.getReportprogress());
                values.put("onecheckresult", checkrecords.getOnecheckresult());
                values.put("primarytreatment", checkrecords.getPrimarytreatment());
                values.put("uploaded", checkrecords.getUploaded());
                values.put("source_type", checkrecords.getSourceType());
                mdb.update(CHECKRECORDS, values, "_id = ?", new String[] {
                        checkrecords.getId()
                });
            } else {
                ContentValues values = new ContentValues();
                values.put("_id", checkrecords.getId());
                values.put("pid", checkrecords.getPid());
                values.put("project_id", checkrecords.getProjectID());
                values.put("t_chapter_id", checkrecords.getT_chapterID());
                values.put("simpling_name", checkrecords.getSampling_name());
                values.put("material_type", checkrecords.getMaterial_type());
                values.put("sreportentrytime", checkrecords.getSreportentrytime());
                values.put("db_num", checkrecords.getDbNum());
                values.put("db_unit", checkrecords.getDbUnit());
                values.put("qy_num", checkrecords.getQyNum());
                values.put("simplingPlace", checkrecords.getSimplingPlace());
                values.put("ssfx_name", checkrecords.getSsfx_name());
                values.put("reportprogress", checkrecords.getReportprogress());
                values.put("jzr_user_name", checkrecords.getJzr());
                values.put("qyr_user_name", checkrecords.getQyr());
                values.put("test_period", checkrecords.getTest_period());
                // A new record is stamped with the current time; getCheckrecordsByMaterialId and
                // getLatestMaterials sort and filter on this column.
                values.put("create_time", TimeUtil.getStringDate());
                values.put("uploaded", checkrecords.getUploaded());
                values.put("source_type", checkrecords.getSourceType());
                mdb.insert(CHECKRECORDS, null, values);
                // Only a new top-level record, one without pid, adds one to this month's actual
                // count in the plan detail; child re-test records and updates leave the plan
                // counts alone.
                if(TextUtils.isEmpty(checkrecords.getPid())) {
                    updatePlanDetail(checkrecords.getT_chapterID(), checkrecords.getProjectID(), true);
                }
            }
        }
    }

    /**
     * 更新检查记录的复试信息
     **/
    public void updateCheckRecord(Checkrecords checkrecords) {
        // Partial update of the re-test fields: report code, entry time and treatment are written
        // only when non-empty, so blank input keeps the stored values.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(checkrecords.getCheckreportcode())) {
                values.put("checkreportcode", checkrecords.getCheckreportcode());
            }
            if (!TextUtils.isEmpty(checkrecords.getReportentrytime())) {
                values.put("reportentrytime", checkrecords.getReportentrytime());
            }
            // Appending an empty string to the progress or result value never produces empty text,
            // so these two fields are written on every call; uploaded is also always written.
            if (!TextUtils.isEmpty(checkrecords.getReportprogress() + "")) {
                values.put("reportprogress", checkrecords.getReportprogress());
            }
            if (!TextUtils.isEmpty(checkrecords.getOnecheckresult() + "")) {
                values.put("onecheckresult", checkrecords.getOnecheckresult());
            }
            if (!TextUtils.isEmpty(checkrecords.getPrimarytreatment())) {
                values.put("primarytreatment", checkrecords.getPrimarytreatment());
            }
            values.put("uploaded", checkrecords.getUploaded());
            mdb.update(CHECKRECORDS, values, "_id = ?", new String[] {
                    checkrecords.getId()
            });
        }
    }

    /**
     * @param records
     * @param update  更新记录上传状态
     */
    public void updateJzRecorsdUpload(List<Checkrecords> records, int update) {
        // Sets the same upload flag on every record in the list, one update per id; an empty list
        // does nothing.
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uploaded", update);
                mdb.update(CHECKRECORDS, values, "_id = ?", new String[] {
                        records.get(i).getId()
                });
            }

        }
    }

    /**
     * @param records
     * @param update  更新记录上传状态
     */
    public void updateJzRecordAchedUpload(List<RecordsAttached> records, int update) {
        // Attachment counterpart of updateJzRecorsdUpload, matching rows by each attachment's own
        // _id.
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uploaded", update);
                mdb.update(RECORDSATTACHED, values, "_id = ?", new String[] {
                        records.get(i).get_id()
                });
            }

        }
    }

    /** 获取所有备案部位 **/
    public List<Simplingpoint> getAllSimplingpointByckrId(String ckrId) {
        // An empty record id returns an empty list without opening the database; flow_section_id
        // is stored through setWaterPeriodID.
        List<Simplingpoint> list = new ArrayList<Simplingpoint>();
        if (!TextUtils.isEmpty(ckrId)) {
            openDB();
            Cursor cur = mdb.rawQuery("select * from jzqy_simplingpoint where checkrecords_id = ?", new String[] {
                    ckrId
            });
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    Simplingpoint ckr = new Simplingpoint();
                    ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                    ckr.setCheckrecords_id(cur.getString(cur.getColumnIndex("checkrecords_id")));
                    ckr.setCheckpoint(cur.getString(cur.getColumnIndex("checkpoint")));
                    ckr.setProjectId(cur.getString(cur.getColumnIndex("projectid")));
                    ckr.setWaterPeriodID(cur.getString(cur.getColumnIndex("flow_section_id")));
                    ckr.setFlowSectionName(cur.getString(cur.getColumnIndex("flow_section_name")));
                    list.add(ckr);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return list;
    }

    /** 获取所有备案部位 返回一个List **/
    public List<String> getCheckPart() {
        // Returns the checkpoint of every sampling point row across all records, duplicates
        // included, in table order.
        List<String> parts = new ArrayList<String>();
        openDB();
        Cursor cur = mdb.rawQuery(" select checkpoint from jzqy_simplingpoint", null);
        if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
            do {
                parts.add(cur.getString(0));
            } while (cur.moveToNext());
        }
        cur.close();
        return parts;
    }

    /** 根据id获取用户 **/
    public List<Users> getAllUsersById(String id) {
        // Returns every user row with this _id as a list, empty when none.
        List<Users> list = new ArrayList<Users>();
        openDB();
        Cursor cur = mdb.rawQuery("select * from jzqy_user where _id = ?", new String[] {
                id
        });
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                Users ckr = new Users();
                ckr.setId(cur.getString(cur.getColumnIndex("_id")));
                ckr.setUserName(cur.getString(cur.getColumnIndex("user_name")));
                ckr.setUserType(cur.getInt(cur.getColumnIndex("user_type")));
                list.add(ckr);
            } while (cur.moveToNext());
        }
        cur.close();
        return list;
    }

    /**
     * 根据pid获取检查记录*
     */
    public Checkrecords getCheckrecordsByPid(String pid) {
        // Returns the child record of a parent; the result is never null, and when no child exists
        // the bean stays empty. Only the first matching row is read.
        synchronized (CSYNSIGN) {
            Checkrecords checkrecords = new Checkrecords();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where pid = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    pid
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                checkrecords.setId(id);
                checkrecords.setPid(pid);
                checkrecords.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                checkrecords.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                checkrecords.setMaterial_type(cursor.getString(cursor.getColumnIndex("material_type")));
                checkrecords.setDbNum(cursor.getString(cursor.getColumnIndex("db_num")));
                checkrecords.setDbUnit(cursor.getString(cursor.getColumnIndex("db_unit")));
                checkrecords.setQyNum(cursor.getString(cursor.getColumnIndex("qy_num")));
                checkrecords.setSreportentrytime(cursor.getString(cursor.getColumnIndex("sreportentrytime")));
                checkrecords.setSimplingPlace(cursor.getString(cursor.getColumnIndex("simplingPlace")));
                checkrecords.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                checkrecords.setSsfx_name(cursor.getString(cursor.getColumnIndex("ssfx_name")));
                // getUsePart takes the same lock; reentrancy lets it run while this method holds
                // it.
                checkrecords.setQybw(getUsePart(checkrecords.getId()));
                checkrecords.setQyr(cursor.getString(cursor.getColumnIndex("qyr_user_name")));
                checkrecords.setJzr(cursor.getString(cursor.getColumnIndex("jzr_user_name")));
                checkrecords.setCheckreportcode(cursor.getString(cursor.getColumnIndex("checkreportcode")));
                // A NULL report entry time becomes an empty string so callers can treat a missing
                // time as empty text.
                if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                    checkrecords.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                } else {
                    checkrecords.setReportentrytime("");
                }
                checkrecords.setOnecheckresult(cursor.getInt(cursor.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(cursor.getString(cursor.getColumnIndex("primarytreatment")));
                checkrecords.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
                checkrecords.setUploaded(getInt(cursor, "uploaded"));
            } else {
                cursor.close();
            }
            return checkrecords;
        }
    }

    /**根据创建时间获取未上传的附件**/
    public List<RecordsAttached> getRecordsattachedByCreateTime(String create_time) {
        // Finds attachments not yet uploaded whose create_time contains the given text anywhere,
        // so passing just a day string matches every timestamp from that day.
        synchronized (CSYNSIGN) {
            List<RecordsAttached> list = new ArrayList<RecordsAttached>();
            openDB();
            String sql = "select * from jzqy_recordsattached where  create_time like ? and uploaded = 0";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    "%" + create_time + "%"
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RecordsAttached attached = new RecordsAttached();
                    attached.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                    attached.setRecord_id(cursor.getString(cursor.getColumnIndex("record_id")));
                    attached.setManufacture_factory(cursor.getString(cursor.getColumnIndex("manufacture_factory")));
                    attached.setFactory_number(cursor.getString(cursor.getColumnIndex("factory_number")));
                    attached.setApproach_time(cursor.getString(cursor.getColumnIndex("approach_time")));
                    attached.setApproach_number(cursor.getString(cursor.getColumnIndex("approach_number")));
                    attached.setSpecimen_size(cursor.getString(cursor.getColumnIndex("specimen_size")));
                    attached.setSample_number(cursor.getString(cursor.getColumnIndex("sample_number")));
                    attached.setSubmission_time(cursor.getString(cursor.getColumnIndex("submission_time")));
                    attached.setInspection_unit(cursor.getString(cursor.getColumnIndex("inspection_unit")));
                    attached.setProduct_standard(cursor.getString(cursor.getColumnIndex("product_standard")));
                    attached.setCheck_standard(cursor.getString(cursor.getColumnIndex("check_standard")));
                    attached.setDesign_requirement(cursor.getString(cursor.getColumnIndex("design_requirement")));
                    list.add(attached);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }

    /**
     * Runs one query per record id and merges the attachments not yet uploaded; a null or empty
     * list returns an empty result.
     */
    public List<RecordsAttached> getRecordsattachedByRecordIds(List<Checkrecords> jzqyRecords) {
        synchronized (CSYNSIGN) {
            List<RecordsAttached> list = new ArrayList<RecordsAttached>();
            openDB();
            String sql = "select * from jzqy_recordsattached where  record_id = ?  and uploaded = 0";
            Cursor cursor = null;
            if (jzqyRecords != null && jzqyRecords.size() > 0) {
                for (int i = 0; i < jzqyRecords.size(); i++) {
                    cursor = mdb.rawQuery(sql, new String[] {
                            jzqyRecords.get(i).getId().toString()
                    });
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            RecordsAttached attached = new RecordsAttached();
                            attached.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                            attached.setRecord_id(cursor.getString(cursor.getColumnIndex("record_id")));
                            attached.setManufacture_factory(cursor.getString(cursor.getColumnIndex("manufacture_factory")));
                            attached.setFactory_number(cursor.getString(cursor.getColumnIndex("factory_number")));
                            attached.setApproach_time(cursor.getString(cursor.getColumnIndex("approach_time")));
                            attached.setApproach_number(cursor.getString(cursor.getColumnIndex("approach_number")));
                            attached.setSpecimen_size(cursor.getString(cursor.getColumnIndex("specimen_size")));
                            attached.setSample_number(cursor.getString(cursor.getColumnIndex("sample_number")));
                            attached.setSubmission_time(cursor.getString(cursor.getColumnIndex("submission_time")));
                            attached.setInspection_unit(cursor.getString(cursor.getColumnIndex("inspection_unit")));
                            attached.setProduct_standard(cursor.getString(cursor.getColumnIndex("product_standard")));
                            attached.setCheck_standard(cursor.getString(cursor.getColumnIndex("check_standard")));
                            attached.setDesign_requirement(cursor.getString(cursor.getColumnIndex("design_requirement")));
                            list.add(attached);
                        } while (cursor.moveToNext());
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
    }

    /**根据日期获取检查记录**/
    public List<Checkrecords> getCheckrecordsByCreateTime(String sreportentrytime, String projectId) {
        // Collects records of the project not yet uploaded whose sreportentrytime contains the
        // given text, including child records since pid is not filtered.
        synchronized (CSYNSIGN) {
            List<Checkrecords> list = new ArrayList<Checkrecords>();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where sreportentrytime like ? and uploaded = 0  and project_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    "%" + sreportentrytime + "%", projectId
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords checkrecords = new Checkrecords();
                    checkrecords.setId(getString(cursor, "_id"));
                    // A NULL pid becomes an empty string, which the TextUtils.isEmpty checks
                    // elsewhere read as a top-level record.
                    if (!cursor.isNull(cursor.getColumnIndex("pid"))) {
                        checkrecords.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    } else {
                        checkrecords.setPid("");
                    }
                    checkrecords.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                    checkrecords.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                    checkrecords.setMaterial_type(cursor.getString(cursor.getColumnIndex("material_type")));
                    checkrecords.setDbNum(cursor.getString(cursor.getColumnIndex("db_num")));
                    checkrecords.setDbUnit(cursor.getString(cursor.getColumnIndex("db_unit")));
                    checkrecords.setQyNum(cursor.getString(cursor.getColumnIndex("qy_num")));
                    checkrecords.setSreportentrytime(cursor.getString(cursor.getColumnIndex("sreportentrytime")));
                    checkrecords.setSimplingPlace(cursor.getString(cursor.getColumnIndex("simplingPlace")));
                    checkrecords.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                    checkrecords.setSsfx_name(cursor.getString(cursor.getColumnIndex("ssfx_name")));
                    checkrecords.setQybw(getUsePart(checkrecords.getId()));
                    checkrecords.setQyr(cursor.getString(cursor.getColumnIndex("qyr_user_name")));
                    checkrecords.setJzr(cursor.getString(cursor.getColumnIndex("jzr_user_name")));
                    if (!cursor.isNull(cursor.getColumnIndex("checkreportcode"))) {
                        checkrecords.setCheckreportcode("" + cursor.getString(cursor.getColumnIndex("checkreportcode")));
                    } else {
                        checkrecords.setCheckreportcode("");
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        checkrecords.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                    } else {
                        checkrecords.setReportentrytime("");
                    }
                    checkrecords.setOnecheckresult(cursor.getInt(cursor.getColumnIndex("onecheckresult")));
                    if (!cursor.isNull(cursor.getColumnIndex("primarytreatment"))) {
                        checkrecords.setPrimarytreatment("" + cursor.getString(cursor.getColumnIndex("primarytreatment")));
                    } else {
                        checkrecords.setPrimarytreatment("");
                    }
                    checkrecords.setT_chapterID(getString(cursor, "t_chapter_id"));
                    if (!cursor.isNull(cursor.getColumnIndex("test_period"))) {
                        checkrecords.setTest_period(getString(cursor, "test_period"));
                    } else {
                        checkrecords.setTest_period("");
                    }
                    checkrecords.setCreate_time(getString(cursor, "create_time"));
                    checkrecords.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
                    list.add(checkrecords);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }

    /**根据检查记录 _ID 获取检查记录**/
    public Checkrecords getCheckrecordsById(String id) {
        // The id is set only when the row exists, so a missing record comes back as a bean without
        // an id rather than null.
        synchronized (CSYNSIGN) {
            Checkrecords checkrecords = new Checkrecords();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where _id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    id
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkrecords.setId(id);
                checkrecords.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                checkrecords.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                checkrecords.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                checkrecords.setMaterial_type(cursor.getString(cursor.getColumnIndex("material_type")));
                checkrecords.setDbNum(cursor.getString(cursor.getColumnIndex("db_num")));
                checkrecords.setDbUnit(cursor.getString(cursor.getColumnIndex("db_unit")));
                checkrecords.setQyNum(cursor.getString(cursor.getColumnIndex("qy_num")));
                checkrecords.setSreportentrytime(cursor.getString(cursor.getColumnIndex("sreportentrytime")));
                checkrecords.setSimplingPlace(cursor.getString(cursor.getColumnIndex("simplingPlace")));
                checkrecords.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                checkrecords.setSsfx_name(cursor.getString(cursor.getColumnIndex("ssfx_name")));
                checkrecords.setT_chapterID(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                checkrecords.setQybw(getUsePart(id));
                checkrecords.setQyr(cursor.getString(cursor.getColumnIndex("qyr_user_name")));
                checkrecords.setJzr(cursor.getString(cursor.getColumnIndex("jzr_user_name")));
                checkrecords.setCheckreportcode(cursor.getString(cursor.getColumnIndex("checkreportcode")));
                if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                    checkrecords.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                } else {
                    checkrecords.setReportentrytime("");
                }
                checkrecords.setOnecheckresult(cursor.getInt(cursor.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(cursor.getString(cursor.getColumnIndex("primarytreatment")));
                checkrecords.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
                checkrecords.setUploaded(getInt(cursor, "uploaded"));
            } else {
                cursor.close();
            }
            return checkrecords;
        }
    }

    /**根据日期查看该工程是否有未上传的记录**/
    public boolean HasUploadCheckRecordsByproId(String ptojectId, String date) {
        // Returns true as soon as one record of the project with exactly this sreportentrytime has
        // uploaded 0; unlike the LIKE searches, the date must match the stored text in full.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select uploaded from " + CHECKRECORDS + " where project_id = ? and sreportentrytime = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    ptojectId, date
            });
            boolean isHas = false;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int uploaded = cursor.getInt(0);
                    if (uploaded == 0) {
                        isHas = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            return isHas;
        }
    }

    /** 获取所有检查记录 根据材料编号 **/
    @SuppressWarnings("deprecation")
    public Checkrecords getCheckrecordsByMaterialId(String material_id) {
        // Returns the newest record for the material by create_time; the ordering is by text, so
        // it follows time order only because create_time is always written in the one format from
        // TimeUtil.
        synchronized (CSYNSIGN) {
            Checkrecords checkrecords = new Checkrecords();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where t_chapter_id = ? order by create_time desc ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    material_id
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                checkrecords.setId(id);
                checkrecords.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                checkrecords.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                checkrecords.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                checkrecords.setMaterial_type(cursor.getString(cursor.getColumnIndex("material_type")));
                checkrecords.setDbNum(cursor.getString(cursor.getColumnIndex("db_num")));
                checkrecords.setDbUnit(cursor.getString(cursor.getColumnIndex("db_unit")));
                checkrecords.setQyNum(cursor.getString(cursor.getColumnIndex("qy_num")));
                checkrecords.setSreportentrytime(cursor.getString(cursor.getColumnIndex("sreportentrytime")));
                checkrecords.setSimplingPlace(cursor.getString(cursor.getColumnIndex("simplingPlace")));
                checkrecords.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                checkrecords.setSsfx_name(cursor.getString(cursor.getColumnIndex("ssfx_name")));
                checkrecords.setQybw(getUsePart(id));
                checkrecords.setQyr(cursor.getString(cursor.getColumnIndex("qyr_user_name")));
                checkrecords.setJzr(cursor.getString(cursor.getColumnIndex("jzr_user_name")));
                checkrecords.setCheckreportcode(cursor.getString(cursor.getColumnIndex("checkreportcode")));
                if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                    checkrecords.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                } else {
                    checkrecords.setReportentrytime("");
                }
                checkrecords.setOnecheckresult(cursor.getInt(cursor.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(cursor.getString(cursor.getColumnIndex("primarytreatment")));
                checkrecords.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
            } else {
                cursor.close();
            }
            return checkrecords;
        }
    }

    /**根据工程ID获取该工程所有检查记录**/
    public List<Checkrecords> getCheckRecordsByproId(String ptojectId) {
        // Lists top-level records, those with NULL pid, newest entry first; an empty project id
        // returns an empty list.
        synchronized (CSYNSIGN) {
            List<Checkrecords> checkrecords = new ArrayList<Checkrecords>();
            if (!TextUtils.isEmpty(ptojectId)) {
                openDB();
                String sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null order by sreportentrytime desc ";
                Cursor cursor = mdb.rawQuery(sql, new String[] {
                        ptojectId
                });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        Checkrecords record = new Checkrecords();
                        record.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        record.setProjectID(ptojectId);
                        record.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                        record.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                        record.setT_chapterID(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                        record.setQybw(getUsePart(record.getId()));
                        String time = cursor.getString(cursor.getColumnIndex("sreportentrytime"));
                        //时间控制在 yyyy-mm-dd
                        if (!TextUtils.isEmpty(time) && time.length() > 10) {
                            time = time.substring(0, 10);
                        }
                        record.setSreportentrytime(time);
                        if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                            record.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                        } else {
                            record.setReportentrytime("");
                        }
                        record.setUploaded(getInt(cursor, "uploaded"));
                        checkrecords.add(record);
                    } while (cursor.moveToNext());
                }
            }
            return checkrecords;
        }
    }

    /** 获取需要提醒的材料数量  **/
    public int getReminderNums(String projectId) {
        // Counts top-level records still at progress 0 for which shouldRemind reports that the
        // test period has elapsed.
        String sql = "select sreportentrytime, test_period from "+ CHECKRECORDS +" where project_id = ? and pid is null and reportprogress = 0 ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                projectId
        });
        int num = 0;
        while (cursor.moveToNext()) {
            String time = cursor.getString(0);
            int test_period = cursor.getInt(1);
            if (shouldRemind(time, test_period)) {
                num ++;
            }
        }
        return num;
    }

    /** 检测周期已到期（或未设置检测周期）时需要提醒 **/
    public  boolean shouldRemind(String time, int test_period) {
        // An empty time or non-positive period reminds only when the period is exactly 0, so a
        // negative period or a positive period without a time never reminds.
        if (TextUtils.isEmpty(time) || test_period <= 0) {
            if (test_period == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            //时间控制在 yyyy-mm-dd
            if (time.length() > 10) {
                time = time.substring(0, 10);
            }
            // The date must be yyyy-MM-dd; a part that is missing or not numeric makes split or
            // parseInt throw, and the exception is not caught here.
            String[] str = time.split("-");
            int year = Integer.parseInt(str[0]);
            // Calendar months start at 0, hence the minus one.
            int month = Integer.parseInt(str[1]) - 1;
            int day = Integer.parseInt(str[2]);

            Calendar calendar = Calendar.getInstance();
            long tdate = calendar.getTimeInMillis();
            // set keeps the current clock time, so the deadline and today share the same time of
            // day: with period 7 the reminder starts exactly on the seventh day after sampling and
            // stays on afterwards.
            calendar.set(year, month, day);
            calendar.add(Calendar.DAY_OF_MONTH, test_period);
            long rdate = calendar.getTimeInMillis();
            if (tdate < rdate) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**根据projectid  获取检查记录**/
    public List<Checkrecords> getNoEntryCheckRecords2(String ptojectId, String material_id, String key) {
        // Lists top-level records of the project; material id 0 means every material and a
        // non-empty key adds a name substring match. Unlike getNoEntryCheckRecords it applies no
        // progress or reminder filter.
        synchronized (CSYNSIGN) {
            List<Checkrecords> checkrecords = new ArrayList<Checkrecords>();
            openDB();
            String sql = "";
            String[] args;
            String queryKey = " and simpling_name like ?";
            if ("0".equals(material_id)) {
                if (TextUtils.isEmpty(key)) {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null  ";
                    args = new String[] {ptojectId};
                } else {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null " + queryKey;
                    args = new String[] {ptojectId, "%" + key + "%"};
                }
            } else {
                if (TextUtils.isEmpty(key)) {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null  and t_chapter_id = ?";
                    args = new String[] {ptojectId, String.valueOf(material_id)};
                } else {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null  and t_chapter_id = ?" + queryKey;
                    args = new String[] {ptojectId, String.valueOf(material_id), "%" + key + "%"};
                }

            }
            // The final SQL text is printed to standard output; bound values are not part of it.
            System.out.println("sql = " + sql);
            Cursor cursor = mdb.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords record = new Checkrecords();
                    record.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    record.setProjectID(ptojectId);
                    record.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                    record.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                    record.setT_chapterID(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                    record.setQybw(getUsePart(record.getId()));
                    record.setSreportentrytime(cursor.getString(cursor.getColumnIndex("sreportentrytime")));

                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        record.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                    } else {
                        record.setReportentrytime("");
                    }
                    String time = cursor.getString(cursor.getColumnIndex("sreportentrytime"));
                    @SuppressWarnings("unused") int test_period = cursor.getInt(cursor.getColumnIndex("test_period"));
                    checkrecords.add(record);

                } while (cursor.moveToNext());
            }
            return checkrecords;
        }
    }

    /**根据projectid  获取未进行材料复试的检查记录**/
    public List<Checkrecords> getNoEntryCheckRecords(String ptojectId, String material_id, String key) {
        // Same query shapes as getNoEntryCheckRecords2 plus progress 0, and each row is then kept
        // only when shouldRemind says its test period is due.
        synchronized (CSYNSIGN) {
            List<Checkrecords> checkrecords = new ArrayList<Checkrecords>();
            openDB();
            String sql = "";
            String[] args;
            String queryKey = " and simpling_name like ?";

            if ("0".equals(material_id)) {
                if (TextUtils.isEmpty(key)) {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null and reportprogress = 0 ";
                    args = new String[] {ptojectId};
                } else {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null and reportprogress = 0 " + queryKey;
                    args = new String[] {ptojectId, "%" + key + "%"};
                }
            } else {
                if (TextUtils.isEmpty(key)) {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null and reportprogress = 0 and t_chapter_id = ?";
                    args = new String[] {ptojectId, String.valueOf(material_id)};
                } else {
                    sql = "select * from " + CHECKRECORDS + " where project_id = ? and pid is null and reportprogress = 0 and t_chapter_id = ?" + queryKey;
                    args = new String[] {ptojectId, String.valueOf(material_id), "%" + key + "%"};
                }
            }

            System.out.println("sql = " + sql);
            Cursor cursor = mdb.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords record = new Checkrecords();
                    record.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    record.setProjectID(ptojectId);
                    record.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                    record.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                    record.setT_chapterID(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                    record.setQybw(getUsePart(record.getId()));
                    record.setSreportentrytime(cursor.getString(cursor.getColumnIndex("sreportentrytime")));
                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        record.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                    } else {
                        record.setReportentrytime("");
                    }
                    String time = cursor.getString(cursor.getColumnIndex("sreportentrytime"));
                    int test_period = cursor.getInt(cursor.getColumnIndex("test_period"));
                    if (shouldRemind(time, test_period)) {
                        checkrecords.add(record);
                    }
                } while (cursor.moveToNext());
            }
            return checkrecords;
        }
    }

    //0全部，1进场， 2未复试， 3一般，4复试， 5复试不合格， 6复试合格
    /**根据projectid  获取全部的检查记录**/
    public List<Checkrecords> getAllCheckRecords(String ptojectId, String material_id, int type) {
        // Type values outside 1 to 6 add no filter and behave like 0; each case compares progress
        // and result as quoted text.
        synchronized (CSYNSIGN) {
            List<Checkrecords> checkrecords = new ArrayList<Checkrecords>();
            openDB();
            String s1 = "", s2 = "";
            switch (type) {
                case 0:
                    break;
                case 1:
                    s1 = " and reportprogress = '4' ";
                    break;
                case 2:
                    s1 = " and reportprogress = '0' ";
                    break;
                case 3:
                    s1 = " and onecheckresult = '1' and reportprogress = '1' ";
                    break;
                case 4:
                    s1 = " and reportprogress = '2' ";
                    break;
                case 5:
                    s1 = " and onecheckresult = '0' and reportprogress = '3' ";
                    break;
                case 6:
                    s1 = " and onecheckresult = '1' and reportprogress = '3' ";
                    break;
            }
            String[] args = new String[] {
                    ptojectId
            };
            // Material id 0 or empty means all materials; otherwise the bind array is rebuilt so
            // its order matches the placeholders: project first, then material.
            if (!"0".equals(material_id) && !TextUtils.isEmpty(material_id)) {
                s2 = " and t_chapter_id = ? ";
                args = new String[] {
                        ptojectId, material_id
                };
            }

            // For type 5 and material M1 the query becomes project_id = ? and pid is null and
            // onecheckresult = '0' and reportprogress = '3' and t_chapter_id = ? ordered by
            // sreportentrytime descending.
            String sql = " select * from " + CHECKRECORDS + " where project_id = ? and pid is null " + s1 + s2 + " order by sreportentrytime desc ";
            Cursor cursor = mdb.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords record = new Checkrecords();
                    record.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    record.setProjectID(ptojectId);
                    record.setSampling_name(cursor.getString(cursor.getColumnIndex("simpling_name")));
                    record.setReportprogress(cursor.getInt(cursor.getColumnIndex("reportprogress")));
                    record.setT_chapterID(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
                    record.setQybw(getUsePart(record.getId()));
                    String time = cursor.getString(cursor.getColumnIndex("sreportentrytime"));
                    //时间控制在 yyyy-mm-dd
                    if (!TextUtils.isEmpty(time) && time.length() > 10) {
                        time = time.substring(0, 10);
                    }
                    record.setSreportentrytime(time);
                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        record.setReportentrytime(cursor.getString(cursor.getColumnIndex("reportentrytime")));
                    } else {
                        record.setReportentrytime("");
                    }
                    record.setUploaded(getInt(cursor, "uploaded"));
                    record.setSourceType(getInt(cursor, "source_type"));
                    checkrecords.add(record);
                } while (cursor.moveToNext());
            }
            return checkrecords;
        }
    }

    /** 获取 reportprogress 为 4 的检查记录数量 **/
    public int getJzqyDJZNum(String projectId) {
        // Counts every record of the project at progress 4, child records included, since pid is
        // not filtered; count(*) always yields one row.
        int number = 0;
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select count(*) from " + CHECKRECORDS + " where project_id = ? and reportprogress  = '4' ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    projectId
            });
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    number = cursor.getInt(0);
                }
            }
            if (null != cursor) {
                cursor.close();
            }
            return number;
        }
    }


    /**
     * Finds the plan for a project and a plan_time period, optionally restricted to one user; null
     * when none exists, and the first match wins when several do.
     */
    public String getSamplingplanId(String projectId, String planTime, String user_id) {
        String result = null;
        openDB();
        Cursor cursor;
        if (TextUtils.isEmpty(user_id)) {
            String sql = "select _id from jzqy_samplingplan where project_id = ? and plan_time = ? ";
            cursor = mdb.rawQuery(sql, new String[]{projectId, planTime});
        } else {
            String sql = "select _id from jzqy_samplingplan where project_id = ? and plan_time = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[] {
                    projectId, planTime, user_id
            });
        }
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
            cursor.close();
        }
        return result;
    }

    /**
     * Same lookup as getSamplingplanId but returns the plan's create_time, or null when no plan
     * matches.
     */
    public String getSamplingplanCreateTime(String projectId, String planTime, String user_id) {
        String result = null;
        openDB();
        Cursor cursor;
        if (TextUtils.isEmpty(user_id)) {
            String sql = "select create_time from jzqy_samplingplan where project_id = ? and plan_time = ? ";
            cursor = mdb.rawQuery(sql, new String[]{projectId, planTime});
        } else {
            String sql = "select create_time from jzqy_samplingplan where project_id = ? and plan_time = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[] {
                    projectId, planTime, user_id
            });
        }
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
            cursor.close();
        }
        return result;
    }

    /**
     * Upserts a plan by id without taking the lock; the full set of columns is written in both
     * branches.
     */
    public void insertSamplingPlan(SamplingPlan plan) {
        openDB();
        String sql = " select _id from jzqy_samplingplan where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                plan.getId()
        });
        boolean have = false;
        if (cursor != null && cursor.getCount() > 0) {
            have = true;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("_id", plan.getId());
        values.put("project_id", plan.getProjectId());
        values.put("plan_time", plan.getPlanTime());
        values.put("user_id", plan.getUserId());
        values.put("uploaded", plan.getUploaded());
        values.put("create_time", plan.getCreateTime());
        if (have) {
            mdb.update(SAMPLINGPLAN, values, " _id = ? ", new String[] {
                    plan.getId()
            });
        } else {
            mdb.insert(SAMPLINGPLAN, null, values);
        }
    }

    /**
     * Builds the plan's detail ids as a quoted comma list such as 'a','b' that fits inside an SQL
     * IN list; returns an empty string when the plan has no details.
     */
    public String getMaterialIds(String planId) {
        openDB();
        String sql = "select detail_id from jzqy_samplingplandatial where pid = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                planId
        });
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append("'").append(cursor.getString(0)).append("',");
        }
        String str = sb.toString();
        if (!TextUtils.isEmpty(str)) {
            // Drops the trailing comma left by the loop.
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Upserts a plan detail by id; actual_number is written only on insert, so an update keeps the
     * count that updatePlanDetail maintains.
     */
    public void insertPlanDetail(PlanDetail detial) {
        String sql = "select * from jzqy_samplingplandatial where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                detial.getId()
        });
        ContentValues values = new ContentValues();
        values.put("_id", detial.getId());
        values.put("pid", detial.getPid());
        values.put("classification_id", detial.getClassificationId());
        values.put("detail_id", detial.getDetailId());
        values.put("plan_number", detial.getPlanNumber());
        values.put("plan_explain", detial.getPlanExplain());
        values.put("set_time", detial.getSetTime());
        values.put("item_id", detial.getItemId());
        values.put("test_period", detial.getTestPeriod());
        values.put("uploaded", detial.getUploaded());
        values.put("material_name", detial.getMaterialName());
        if (cursor != null && cursor.getCount() > 0) {
            mdb.update(PLAN_DETAIL, values, "_id = ?", new String[] {
                    detial.getId()
            });
        } else {
            values.put("actual_number", detial.getActualNumber());
            mdb.insert(PLAN_DETAIL, null, values);
        }
    }

    /**
     * Reads every detail row of a plan as stored; material_name and uploaded are not copied into
     * the bean.
     */
    public List<PlanDetail> getPlanDetails(String pid) {
        openDB();
        String sql = "select * from jzqy_samplingplandatial where pid = ? ";
        List<PlanDetail> details = new ArrayList<PlanDetail>();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                pid
        });
        while (cursor.moveToNext()) {
            PlanDetail detail = new PlanDetail();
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
        return details;
    }

    /**
     * Merges the plan's rows per detail_id, summing planned and actual counts: rows with plans 3
     * and 2 and actuals 1 and 0 become one detail with 5 and 1. The other columns come from one
     * row of the group as SQLite picks it, and fields are read by position.
     */
    public List<PlanDetail> getHzPlanDetails(String pid) {
        openDB();
        String sql = " select _id, sum(plan_number) pnumber, sum(actual_number) pactural, detail_id, test_period, set_time, classification_id, item_id " +
                " , material_name  from jzqy_samplingplandatial where pid = ? group by detail_id ";
        List<PlanDetail> details = new ArrayList<PlanDetail>();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                pid
        });
        while (cursor.moveToNext()) {
            PlanDetail detail = new PlanDetail();
            detail.setActualNumber(cursor.getInt(2));
            detail.setDetailId(cursor.getString(3));
            detail.setId(cursor.getString(0));
            detail.setPid(pid);
            detail.setPlanNumber(cursor.getInt(1));
            detail.setTestPeriod(cursor.getString(4));
            detail.setSetTime(cursor.getString(5));
            detail.setClassificationId(cursor.getString(6));
            detail.setItemId(cursor.getString(7));
            detail.setMaterialName(cursor.getString(8));
            details.add(detail);
        }
        return details;
    }

    /**
     * Same grouping as getHzPlanDetails restricted to rows not yet uploaded, so the sums cover
     * only pending rows; material_name is not selected.
     */
    public List<PlanDetail> getUploadHzPlanDetails(String pid) {
        openDB();
        String sql = "select _id, sum(plan_number) pnumber, sum(actual_number) pactural, detail_id, test_period, set_time, classification_id, item_id from jzqy_samplingplandatial " +
                "where pid = ? and uploaded = 0 group by detail_id";
        List<PlanDetail> details = new ArrayList<PlanDetail>();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                pid
        });
        while (cursor.moveToNext()) {
            PlanDetail detail = new PlanDetail();
            detail.setActualNumber(cursor.getInt(2));
            detail.setDetailId(cursor.getString(3));
            detail.setId(cursor.getString(0));
            detail.setPid(pid);
            detail.setPlanNumber(cursor.getInt(1));
            detail.setTestPeriod(cursor.getString(4));
            detail.setSetTime(cursor.getString(5));
            detail.setClassificationId(cursor.getString(6));
            detail.setItemId(cursor.getString(7));
            details.add(detail);
        }
        return details;
    }

    /**
     * Removes one detail row by id; nothing happens when the id is unknown.
     */
    public void deletePlanDetail(String id) {
        openDB();
        String sql = "delete from jzqy_samplingplandatial where _id = ?";
        mdb.execSQL(sql, new String[] {
                id
        });
    }

    /**
     * Removes every detail row of a plan, leaving the plan row itself.
     */
    public void deletePlanDetailByPid(String pid) {
        openDB();
        String sql = "delete from jzqy_samplingplandatial where pid = ?";
        mdb.execSQL(sql, new String[] {
                pid
        });
    }

    /**
     * Builds one PlanCount per month of the given year; plan_time is the year, a dash and a
     * two-digit month, so month 3 of year Y reads Y-03.
     */
    public List<PlanCount> getPlanNums(String projectId, int year, String user_id) {
        openDB();

        List<PlanCount> planCounts = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            String planTime = year + "-";
            if(i < 10) {
                planTime += "0" + i;
            } else {
                planTime += i;
            }
            PlanCount count = new PlanCount();
            count.setYear(year);
            count.setMonth(i);
            Cursor cursor;
            if (TextUtils.isEmpty(user_id)) {
                // The sums carry no GROUP BY, so the query yields one row even when nothing
                // matches; every month therefore gets an entry, with a null plan id when no plan
                // exists.
                String sql = "select sum(plan_number), sum(actual_number), b._id from jzqy_samplingplandatial a, jzqy_samplingplan b " +
                        "where a.pid = b._id and b.project_id = ? and b.plan_time = ?";
                cursor = mdb.rawQuery(sql, new String[] {projectId, planTime});
            } else {
                String sql = "select sum(plan_number), sum(actual_number), b._id from jzqy_samplingplandatial a, jzqy_samplingplan b " +
                        "where a.pid = b._id and b.project_id = ? and b.plan_time = ? and user_id = ?";
                cursor = mdb.rawQuery(sql, new String[]{projectId, planTime, user_id});
            }
            if (cursor.moveToFirst()) {
                count.setPlanNum(cursor.getInt(0));
                count.setActuNum(cursor.getInt(1));
                count.setPlanId(cursor.getString(2));
                planCounts.add(count);
            }
        }
        return planCounts;
    }

    /**根据工程projectid获取所有取样人员**/
    public List<Users> getqyUserListByproId(String projectId) {
        // Returns sampling users of the project, those with user_type 1; only the name is filled
        // in.
        synchronized (CSYNSIGN) {
            openDB();
            List<Users> users = new ArrayList<Users>();
            String sql = "select user_name from jzqy_user where  project_id = ? and user_type = 1";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    projectId
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Users user = new Users();
                    user.setUserName(cursor.getString(0));
                    users.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return users;
        }
    }

    /**根据工程projectid获取所有见证人员**/
    public List<Users> getjzUserListByproId(String projectId) {
        // Returns witness users of the project, those with user_type 0; only the name is filled
        // in.
        synchronized (CSYNSIGN) {
            openDB();
            List<Users> users = new ArrayList<Users>();
            String sql = "select user_name from jzqy_user where  project_id = ? and user_type = 0";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    projectId
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Users user = new Users();
                    user.setUserName(cursor.getString(0));
                    users.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return users;
        }
    }


    /**
     * 插入用户*
     */
    public void insertUsers(Users users) {
        // Skips the insert when any row already has this user name, regardless of project or user
        // type; count(*) always yields a row to test.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select count(*) from jzqy_user where user_name = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    users.getUserName()
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int num = cursor.getInt(0);
                if (num > 0) {
                    return;
                }
            }
            ContentValues values = new ContentValues();
            values.put("_id", users.getId());
            values.put("user_name", users.getUserName());
            values.put("project_id", users.getProject_id());
            values.put("user_type", users.getUserType());
            mdb.insert(USER, null, values);
        }
    }

    /**删除照片**/
    public boolean deletePhoto(String path, String recordsId, int type) {
        // Deletes the one photo identified by path, record and type, and returns whether a row was
        // removed.
        synchronized (CSYNSIGN) {
            boolean result = false;
            openDB();
            int rows = mdb.delete(PHOTO, "path = ? and checkrecords_id = ? and photo_type = ?", new String[] {
                    path, recordsId, type + ""
            });
            if (rows > 0) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Inserts a photo only when no row has the same record, type and path; the uploaded column is
     * not set here.
     */
    public void insertPhoto(Photo photo) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from jzqy_photo where checkrecords_id = ? and photo_type = ? and path = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    photo.getCheckrecordsID(), photo.getPhotoType() + "", photo.getPath()
            });
            if (cursor == null || cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("_id", photo.getId());
                values.put("checkrecords_id", photo.getCheckrecordsID());
                values.put("photo_type", photo.getPhotoType());
                values.put("path", photo.getPath());
                mdb.insert(PHOTO, null, values);
            }
            cursor.close();
        }
    }

    /**
     * Writes the given upload flag onto each photo by its id; an empty list does nothing.
     */
    public void updatPhotosUpload(List<Photo> photos, int upload) {
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < photos.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uploaded", upload);
                mdb.update(PHOTO, values, "_id = ?", new String[] {
                        photos.get(i).getId()
                });
            }

        }
    }

    /**
     * Sets the upload flag of one plan row by id.
     */
    public void updatePlanUpload(String id, int update) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("uploaded", update);
            mdb.update(SAMPLINGPLAN, values, "_id = ?", new String[] {id});
        }
    }

    /**
     * Sets the upload flag of one check record by id.
     */
    public void updateCheckrecordUpload(String id, int uploaded) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(CHECKRECORDS, values, "_id = ?", new String[] {id});
        }
    }

    /**
     * Sets the upload flag of one attachment row by its _id.
     */
    public void updateRecordAchedUpload(String id, int uploaded) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(RECORDSATTACHED, values, "_id = ?", new String[] {id});
        }
    }

    /**
     * Collects photos not yet uploaded for each record in the list, one query per record; the list
     * must not be null, and each photo's record id is copied from the list entry.
     */
    public List<Photo> getPhotos(List<Checkrecords> jzqyRecords) {
        synchronized (CSYNSIGN) {
            List<Photo> photos = new ArrayList<Photo>();
            openDB();
            String sql = "select * from jzqy_photo where checkrecords_id = ?  and uploaded = 0";
            Cursor cursor = null;
            for (int i = 0; i < jzqyRecords.size(); i++) {
                cursor = mdb.rawQuery(sql, new String[] {
                        jzqyRecords.get(i).getId()
                });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        Photo photo = new Photo();
                        photo.setId(getString(cursor, "_id"));
                        photo.setCheckrecordsID(jzqyRecords.get(i).getId());
                        photo.setPhotoType(getInt(cursor, "photo_type"));
                        photo.setPath(getString(cursor, "path"));
                        photos.add(photo);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return photos;
        }
    }

    /**照片**/
    public ArrayList<String> getphotoPath(String checkrecordId, int type) {
        // Returns the stored paths for one record and photo type; an empty record id returns an
        // empty list without opening the database.
        synchronized (CSYNSIGN) {
            ArrayList<String> photoPath = new ArrayList<String>();
            if (!TextUtils.isEmpty(checkrecordId)) {
                openDB();
                String sql = "select path from jzqy_photo where checkrecords_id = ? and photo_type = ? ";
                Cursor cursor = mdb.rawQuery(sql, new String[] {
                        checkrecordId, type + ""
                });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(0);
                        photoPath.add(path);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return photoPath;
        }
    }

    /**删除用户备案部位**/
    public boolean deleteUserPart(String checkrecordId, String checkpoint) {
        // Removes the sampling point row for a record and checkpoint; false when the id is empty
        // or nothing matched.
        synchronized (CSYNSIGN) {
            boolean result = false;
            if (!TextUtils.isEmpty(checkrecordId)) {
                openDB();
                int rows = mdb.delete(SIMPLINGPOINT, "checkrecords_id = ? and checkpoint = ?", new String[] {
                        checkrecordId, checkpoint
                });
                if (rows > 0) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**插入用户备案部位**/
    public void insertUserPartList(List<Simplingpoint> simplingpoints, String checkrecordId) {
        // Replaces the points of a record: existing rows for checkrecordId are deleted, then each
        // point is inserted with its own checkrecords_id, so the list's points should carry that
        // same id. An empty list just clears the record's points.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from jzqy_simplingpoint where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkrecordId
            });
            if (cursor != null && cursor.getCount() > 0) {
                mdb.delete(SIMPLINGPOINT, "checkrecords_id =  ?", new String[] {
                        checkrecordId
                });
            }
            for (int i = 0; i < simplingpoints.size(); i++) {
                Simplingpoint simplingpoint = simplingpoints.get(i);
                ContentValues values = new ContentValues();
                values.put("_id", simplingpoint.getId());
                values.put("checkrecords_id", simplingpoint.getCheckrecords_id());
                values.put("checkpoint", simplingpoint.getCheckpoint());
                values.put("projectid", simplingpoint.getProjectId());
                values.put("flow_section_id", simplingpoint.getWaterPeriodID());
                values.put("flow_section_name", simplingpoint.getFlowSectionName());
                mdb.insert(SIMPLINGPOINT, null, values);
            }
            cursor.close();
        }
    }

    /**插入备案部位**/
    public void insertUsePart(Simplingpoint simplingpoint) {
        // Inserts a point only when the record does not already have the same checkpoint text.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + SIMPLINGPOINT + " where checkrecords_id = ? and checkpoint = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    simplingpoint.getCheckrecords_id(), simplingpoint.getCheckpoint()
            });
            if (cursor == null || cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("_id", simplingpoint.getId());
                values.put("checkrecords_id", simplingpoint.getCheckrecords_id());
                values.put("checkpoint", simplingpoint.getCheckpoint());
                values.put("projectid", simplingpoint.getProjectId());
                values.put("flow_section_id", simplingpoint.getWaterPeriodID());
                values.put("flow_section_name", simplingpoint.getFlowSectionName());
                mdb.insert(SIMPLINGPOINT, null, values);
                cursor.close();
            }
        }
    }

    /** 获取使用部位  **/
    public String getUsePart(String checkrecords_id) {
        // Joins the record's checkpoints with a semicolon after each, giving A;B; for two points
        // and an empty string for none.
        synchronized (CSYNSIGN) {
            openDB();
            String usePart = "";
            String sql = "select checkpoint from " + SIMPLINGPOINT + " where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkrecords_id
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    usePart += cursor.getString(0) + ";";

                } while (cursor.moveToNext());
            }
            cursor.close();
            return usePart;
        }
    }

    /**
     * Walks the record's points until one has a non-empty projectid: for rows null, empty and U1
     * the result is U1. When none is non-empty, the last row's value is returned.
     */
    public String getUsePartUnitId(String checkrecords_id) {
        synchronized (CSYNSIGN) {
            openDB();
            String unitProjectId = "";
            String sql = "select projectid from " + SIMPLINGPOINT + " where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkrecords_id
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    unitProjectId = cursor.getString(0);
                } while(TextUtils.isEmpty(unitProjectId) && cursor.moveToNext());

            }
            cursor.close();
            return unitProjectId;
        }
    }

    /**根据projectid  获取所有参加过检测的材料**/
    public List<MaterialStandard> getAllMaterials(String project_id) {
        // Lists distinct name and chapter pairs among top-level records; a chapter recorded under
        // two names appears twice.
        String sql = "select distinct simpling_name, t_chapter_id from "+ CHECKRECORDS +" where project_id = ? and pid is null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                project_id
        });
        List<MaterialStandard> materials = new ArrayList<>();
        while (cursor.moveToNext()) {
            MaterialStandard material = new MaterialStandard();
            material.set_id(cursor.getString(1));
            material.setMaterial_name(cursor.getString(0));
            materials.add(material);
        }
        return materials;
    }

    /**根据projectid  获取需要提醒的未复试材料**/
    public List<MaterialStandard> getMaterials(String project_id) {
        // DISTINCT also covers the entry time and test period, so one material can appear several
        // times when several of its pending records are due for a reminder.
        String sql = "select distinct simpling_name, t_chapter_id, sreportentrytime, test_period from "+ CHECKRECORDS +" where project_id = ? and pid is null and reportprogress = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                project_id
        });
        List<MaterialStandard> materials = new ArrayList<>();
        while (cursor.moveToNext()) {
            MaterialStandard material = new MaterialStandard();
            material.set_id(cursor.getString(1));
            material.setMaterial_name(cursor.getString(0));
            String time = cursor.getString(2);
            int test_period = cursor.getInt(3);
            if (shouldRemind(time, test_period)) {
                materials.add(material);
            }
        }
        return materials;
    }

    /** 更改计划数量 **/
    public void changePlanNumber(String id, int newNum) {
        // Resetting uploaded to 0 puts the changed row back into the set getUploadHzPlanDetails
        // selects.
        ContentValues values = new ContentValues();
        values.put("plan_number", newNum);
        values.put("uploaded", 0);
        openDB();
        mdb.update(PLAN_DETAIL, values, "_id = ?", new String[]{id});
    }

    /** 查找分部分项 **/
    public String getCheckedItems(String plan_id) {
        // Returns the plan's distinct item ids in the same quoted comma form as getMaterialIds, or
        // an empty string when there are none.
        openDB();
        String sql = "select distinct item_id from jzqy_samplingplandatial where pid = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                plan_id
        });
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            sb.append("'").append(cursor.getString(0)).append("',");
        }
        String str = sb.toString();
        if (!TextUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Adjusts by one the actual count of the material's detail row in this project's plan whose
     * plan_time equals TimeUtil.getStringDateShort2(); with no such plan nothing changes, and only
     * the first matching row is touched.
     */
    public void updatePlanDetail(String material_id, String projectId, boolean add) {
        openDB();
        String sql = "select a._id, actual_number from jzqy_samplingplandatial a, jzqy_samplingplan b where a.detail_id = ? and b.project_id = ? and a.pid = b._id and b.plan_time = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{
                material_id, projectId, TimeUtil.getStringDateShort2()
        });
        if (cursor != null && cursor.getCount() > 0) {
             cursor.moveToFirst();
            String id = cursor.getString(0);
            int num = cursor.getInt(1);
            if (add) {
                num ++;
            } else {
                // Decrementing has no lower bound, so the count can drop below zero.
                num --;
            }
            ContentValues values = new ContentValues();
            values.put("actual_number", num);
            // Marks the row as not uploaded so the new count is picked up with other pending rows.
            values.put("uploaded", 0);
            mdb.update(PLAN_DETAIL, values, "_id = ?", new String[]{id});
        }
        if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Replaces the record's Fbfxgl rows: existing ones for checkrecordId are deleted, then each
     * list entry is inserted with its own checkrecord_id, so entries should carry that same id.
     */
    public void insertFnfxgl(List<Fbfxgl> mfbfxlist, String checkrecordId) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + FBFXGL + " where checkrecord_id =  ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkrecordId
            });
            if (cursor != null && cursor.getCount() > 0) {
                mdb.delete(FBFXGL, "checkrecord_id =  ?", new String[] {
                        checkrecordId
                });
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
                values.put("use_position_id", fbfxgl.getUse_position_id());
                mdb.insert(FBFXGL, null, values);
            }
            cursor.close();
        }
    }

    /**插入附件信息**/
    public void insertRecordsattached(RecordsAttached attached) {
        // Keeps one attachment per record: an existing row for the record id is overwritten,
        // including its _id and create_time, otherwise a new row is added.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + RECORDSATTACHED + " where record_id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    attached.getRecord_id()
            });
            ContentValues values = new ContentValues();
            values.put("_id", attached.get_id());
            values.put("record_id", attached.getRecord_id());
            values.put("manufacture_factory", attached.getManufacture_factory());
            values.put("factory_number", attached.getFactory_number());
            values.put("approach_time", attached.getApproach_time());
            values.put("approach_number", attached.getApproach_number());
            values.put("specimen_size", attached.getSpecimen_size());
            values.put("sample_number", attached.getSample_number());
            values.put("submission_time", attached.getSubmission_time());
            values.put("inspection_unit", attached.getInspection_unit());
            values.put("product_standard", attached.getProduct_standard());
            values.put("check_standard", attached.getCheck_standard());
            values.put("design_requirement", attached.getDesign_requirement());
            values.put("uploaded", attached.getUploaded());
            // create_time is refreshed on every save, which is what getRecordsattachedByCreateTime
            // matches against.
            values.put("create_time", TimeUtil.getStringDate());
            if (cursor != null && cursor.getCount() > 0) {
                mdb.update(RECORDSATTACHED, values, " record_id = ? ", new String[] {
                        attached.getRecord_id()
                });
            } else {
                mdb.insert(RECORDSATTACHED, null, values);
            }
            cursor.close();
        }
    }

    /**根据检查记录Checkrecord_id获取附件**/
    public RecordsAttached getRecordsattachedByRecordId(String recordId) {
        // Returns an empty bean when the id is empty or no attachment exists, never null.
        synchronized (CSYNSIGN) {
            RecordsAttached attached = new RecordsAttached();
            if (!TextUtils.isEmpty(recordId)) {
                openDB();
                String sql = "select * from " + RECORDSATTACHED + " where  record_id = ?";
                Cursor cursor = mdb.rawQuery(sql, new String[] {
                        recordId
                });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    attached.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                    attached.setRecord_id(cursor.getString(cursor.getColumnIndex("record_id")));
                    attached.setManufacture_factory(cursor.getString(cursor.getColumnIndex("manufacture_factory")));
                    attached.setFactory_number(cursor.getString(cursor.getColumnIndex("factory_number")));
                    attached.setApproach_time(cursor.getString(cursor.getColumnIndex("approach_time")));
                    attached.setApproach_number(cursor.getString(cursor.getColumnIndex("approach_number")));
                    attached.setSpecimen_size(cursor.getString(cursor.getColumnIndex("specimen_size")));
                    attached.setSample_number(cursor.getString(cursor.getColumnIndex("sample_number")));
                    attached.setSubmission_time(cursor.getString(cursor.getColumnIndex("submission_time")));
                    attached.setInspection_unit(cursor.getString(cursor.getColumnIndex("inspection_unit")));
                    attached.setProduct_standard(cursor.getString(cursor.getColumnIndex("product_standard")));
                    attached.setCheck_standard(cursor.getString(cursor.getColumnIndex("check_standard")));
                    attached.setDesign_requirement(cursor.getString(cursor.getColumnIndex("design_requirement")));
                }
                cursor.close();
            }
            return attached;
        }
    }

    /**
     * Pages are counted from 1: page 2 with 10 per page skips 10 rows. Groups records created
     * after the given time by chapter, newest first; sreportentrytime is selected but not read
     * into the result.
     */
    public List<MaterialStandard> getLatestMaterials(int pager, int pagerCount, String date) {
        int offset = (pager - 1) * pagerCount;
        List<MaterialStandard> materials = new ArrayList<>();
        String sql = "select t_chapter_id, simpling_name, test_period, sreportentrytime from " + CHECKRECORDS
                + " where create_time > ? group by t_chapter_id having max(create_time) order by create_time desc limit ? offset ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                date, pagerCount + "", offset + ""
        });
        while (cursor.moveToNext()) {
            MaterialStandard ms = new MaterialStandard();
            ms.set_id(cursor.getString(0));
            ms.setMaterial_name(cursor.getString(1));
            ms.setTest_period(cursor.getString(2));
            materials.add(ms);
        }
        return materials;
    }

    /**
     * hasSameProject 方法:判断是否有相同project
     */
    public boolean hasSameProject(String name) {
        // Same name test as insertProject's top-level case with the extra rule that is_delete is
        // 0, so that column must exist in the project table.
        boolean ishas = false;
        openDB();
        Cursor cursor;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            String sql = "select _id from " + PROJECT + " where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[] {
                    name
            });
        } else {
            String sql = "select _id from " + PROJECT
                    + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[] {
                    name, Constants.USER_ID
            });
        }
        if (cursor.moveToFirst()) {
            ishas = true;
        }
        cursor.close();
        return ishas;
    }

    /**获取抽样计划的最新创建时间**/
    public String getPlanMaxSetTime(String userId) {
        // Returns the newest create_time among the user's plans; max over no rows is NULL, which
        // becomes an empty string.
        String setTime = "";
        openDB();
        String sql = "select max(create_time) from jzqy_samplingplan where user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[] {userId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            setTime = cursor.getString(0);
            if (setTime == null) {
                setTime = "";
            }
        }
        return setTime;
    }

    /**
     * Joins the fx_id of the record's Fbfxgl rows with commas and trims the last one, so two rows
     * give a,b; an empty id or no rows give an empty string.
     */
    public String getSsfxId(String checkItemId) {
        String ssfxId = "";
        if (!TextUtils.isEmpty(checkItemId)) {
            openDB();
            String sql = "select fx_id from jzqy_fbfxgl where checkrecord_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkItemId
            });
            StringBuffer buffer = new StringBuffer();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    buffer.append(cursor.getString(0) + ",");
                } while (cursor.moveToNext());
                ssfxId = buffer.toString();
                ssfxId = ssfxId.substring(0, ssfxId.length() - 1);
            }
            cursor.close();
        }
        return ssfxId;
    }

    /**
     * Returns the record's Fbfxgl rows mapped to beans; an empty id returns an empty list without
     * opening the database.
     */
    public List<Fbfxgl> getFbfx(String checkrecord_id) {
        List<Fbfxgl> list = new ArrayList<Fbfxgl>();
        if (!TextUtils.isEmpty(checkrecord_id)) {
            openDB();
            String sql = "select * from " + FBFXGL + " where checkrecord_id =  ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    checkrecord_id
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Fbfxgl fbfxgl = new Fbfxgl();
                    fbfxgl.set_id(getString(cursor, "_id"));
                    fbfxgl.setFb_id(getString(cursor, "fb_id"));
                    fbfxgl.setZfb_id(getString(cursor, "zfb_id"));
                    fbfxgl.setFx_id(getString(cursor, "fx_id"));
                    fbfxgl.setFb_name(getString(cursor, "fb_name"));
                    fbfxgl.setZfb_name(getString(cursor, "zfb_name"));
                    fbfxgl.setFx_name(getString(cursor, "fx_name"));
                    fbfxgl.setUnitProjectId(getString(cursor, "unitproject_id"));
                   fbfxgl.setUse_position_id(getString(cursor, "use_position_id"));
                    list.add(fbfxgl);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the stored one-check result of the record within the project, or 0 when no such
     * record exists.
     */
    public int getOnecheckResult(String projectId, String id) {
        openDB();
        String sql = " select onecheckresult from " + CHECKRECORDS + " where _id = ? and project_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[] {
                id, projectId
        });
        int onecheckresult = 0;
        if (cursor.moveToFirst()) {
            onecheckresult = getInt(cursor, "onecheckresult");
        }
        if (cursor != null) {
            cursor.close();
        }
        return onecheckresult;
    }

    /**
     * Reads from the wzys_qy_man table, which none of the constants name, and copies its name
     * column into userName; an unknown id returns an empty Users object.
     */
    public Users getQyMansById(String _id) {
        synchronized (CSYNSIGN) {
            Users users = new Users();

            openDB();
            String sql = " select * from wzys_qy_man where _id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] {
                    _id
            });

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    users.setId(getString(cursor, "_id"));
                    users.setUserName(getString(cursor, "name"));
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return users;
        }
    }
}
