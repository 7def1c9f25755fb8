/*
 * Reads a read-write SQLite safety-acceptance database (aqys.db under FileUtil.getDBpath()) into
 * item beans for display. One lazily created instance holds a single database handle, which openDB
 * opens only when external storage is mounted and then reuses. Items form a tree in AQYS_Item:
 * top-level rows have no PID, and children point to their parent through PID.
 * getSubSafeAcceptanceItemChild builds up to two child levels and attaches each child's pass state
 * from AqjcUserDBOperation. The fourth-level detail rows come separately from AQYS_Item_Detil.
 * Every query method returns an empty list, or null for the name lookup, when no handle could be
 * opened.
 */
package com.ixvivel.cloudaqjc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.commonlib.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全验收系统的SqlLite操作类
 */
public class AqysSystemDBOperation {
    /**
     * Created on the first getInstance call and then shared, so every caller works through the
     * same mDB handle.
     */
    private static AqysSystemDBOperation instance = null;

    /**
     * Opened by openDB and kept open across calls; no method here closes it.
     */
    private SQLiteDatabase mDB;

    private static final String AQYS_ITEM = "AQYS_Item";

    private static final String AQYS_ITEM_DETAIL = "AQYS_Item_Detil";

    /**
     * Computed once, when the class is loaded.
     */
    private static String dbPath = FileUtil.getDBpath() + "aqys.db";

    private AqysSystemDBOperation() {

    }

    public static AqysSystemDBOperation getInstance() {
        if (instance == null) {
            instance = new AqysSystemDBOperation();
        }
        return instance;
    }

    private void openDB() {
        // Opens only when storage is mounted and no open handle exists. If storage is not mounted
        // and nothing was opened before, mDB stays null, and each query then returns its empty
        // default. The flags do not ask for creation, so the file at dbPath must already exist.
        if (isSDCard() && (null == mDB || !mDB.isOpen())) {
            mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * 判断是否有SDCard
     * 
     * @return 判断是否存在SDCard
     */
    private boolean isSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * 
     * @param cursor
     * @param columnsName
     *            列名
     */
    private String getString(Cursor cursor, String columnsName) {
        // Looks the column up by name on the current row, so the cursor must be positioned on a
        // row and the column must be in the result set.
        return cursor.getString(cursor.getColumnIndex(columnsName));
    }

    private int getInt(Cursor cursor, String columnsName) {
        return cursor.getInt(cursor.getColumnIndex(columnsName));
    }

    @SuppressWarnings("unused")
    private byte[] getBlob(Cursor cursor, String columnsName) {
        return cursor.getBlob(cursor.getColumnIndex(columnsName));
    }

    /**
     * 获取安全验收项
     */
    public List<SafeAcceptanceItemBean> getSafeAcceptanceItem() {
        String sql;
        // 用于获取检查项
        List<SafeAcceptanceItemBean> acceptanceItemBeans = new ArrayList<SafeAcceptanceItemBean>();
        openDB();
        if (mDB == null) {
            return acceptanceItemBeans;
        }
        // Top-level items are rows whose PID is SQL null or the literal text 'NULL' and whose
        // IsDetele is '0', ordered by Sort.
        sql = "select * from " + AQYS_ITEM + " where (PID is null or PID= 'NULL') and IsDetele = '0' order by Sort";
        Cursor cursor = mDB.rawQuery(sql, null);
        // The count check comes first because the do-while reads a row before moveToNext is
        // tested; an empty result skips the loop and returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SafeAcceptanceItemBean acceptanceItemBean = new SafeAcceptanceItemBean();
                acceptanceItemBean.setID(getString(cursor, "ID"));
                acceptanceItemBean.setPID(getString(cursor, "PID"));
                acceptanceItemBean.setItemName(getString(cursor, "ItemName"));
                acceptanceItemBean.setIsDetails(getInt(cursor, "isdetails"));
                // Top-level beans start with an empty child list; their children are loaded
                // separately by getSubSafeAcceptanceItemChild.
                acceptanceItemBean.setSubItem(new ArrayList<SafeAcceptanceItemBean>());
                acceptanceItemBeans.add(acceptanceItemBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
      
        return acceptanceItemBeans;
    }

    /**
     * 根据主项id 获取子项检查项
     */
    private ArrayList<SafeAcceptanceItemBean> getSubSafeAcceptanceItem(String pid, String recordId, int marked) {
        String sql;
        // 用于获取子项检查项
        ArrayList<SafeAcceptanceItemBean> acceptanceItemBeans = new ArrayList<SafeAcceptanceItemBean>();
        openDB();
        if (mDB == null) {
            return acceptanceItemBeans;
        }
        // Unlike the top-level query, this one does not filter on IsDetele, and pid is bound as a
        // parameter.
        sql = "select * from " + AQYS_ITEM + " where pid = ? order by Sort";
        Cursor cursor = mDB.rawQuery(sql, new String[] {
            pid
        });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SafeAcceptanceItemBean acceptanceItemBean = new SafeAcceptanceItemBean();
                String id = getString(cursor, "ID");
                acceptanceItemBean.setID(id);
                acceptanceItemBean.setPID(getString(cursor, "PID"));
                acceptanceItemBean.setItemName(getString(cursor, "ItemName"));
                acceptanceItemBean.setIsDetails(getInt(cursor, "isdetails"));
                // Stays 0 for any marked value other than 1, 2, 3, 4, 5 or 7.
                int pass = 0;
                // For marked 3, 4 or 5 the pass state comes from the recheck lookup, and for 1, 2
                // or 7 from the first-check lookup; both are keyed by recordId and this row's ID.
                if (marked == 3 || marked == 5
                        || marked == 4) {
                    pass = AqjcUserDBOperation.getInstance().recordIsPassRecheck(recordId, id);
                } else {
	                if (marked == 1 || marked == 2 || marked == 7) {
	                    pass = AqjcUserDBOperation.getInstance().recordIsPass(recordId, id);
	                } 
                }
                acceptanceItemBean.setPass(pass);
                acceptanceItemBeans.add(acceptanceItemBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        } 
        // The children built here get no sub-item list of their own, so nesting stops at this
        // level.
        return acceptanceItemBeans;
    }

    /**
     * 根据主项id 获取子项检查项
     */
    public ArrayList<SafeAcceptanceItemBean> getSubSafeAcceptanceItemChild(String pid, boolean isSub, String recordId, int marked) {
        String sql;
        // 用于获取子项检查项
        ArrayList<SafeAcceptanceItemBean> acceptanceItemBeans = new ArrayList<SafeAcceptanceItemBean>();
        openDB();
        if (mDB == null) {
            return acceptanceItemBeans;
        }
        // Builds the direct children of pid, and with isSub also their children, giving at most
        // two levels below pid.
        sql = "select * from " + AQYS_ITEM + " where pid = ? order by Sort";
        Cursor cursor = mDB.rawQuery(sql, new String[] {
            pid
        });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SafeAcceptanceItemBean acceptanceItemBean = new SafeAcceptanceItemBean();
                String id = getString(cursor, "ID");
                acceptanceItemBean.setID(id);
                acceptanceItemBean.setPID(getString(cursor, "PID"));
                String itemName = getString(cursor, "ItemName");
                acceptanceItemBean.setItemName(itemName);
                acceptanceItemBean.setIsDetails(getInt(cursor, "isdetails"));
                int pass = 0;
                if (marked == 3 || marked == 5
                        || marked == 4 ) {
                    pass = AqjcUserDBOperation.getInstance().recordIsPassRecheck(recordId, id);
                } else {
                    if (marked == 1 || marked == 2 || marked == 7) {
                        pass = AqjcUserDBOperation.getInstance().recordIsPass(recordId, id);
                    }
                }
                acceptanceItemBean.setPass(pass);
                // The row named "其他要求" takes its children from the JSON strings saved for
                // recordId, not from AQYS_Item rows.
                if (itemName.equals("其他要求")) {
                    List<String> list = AqjcUserDBOperation.getInstance().getOtherRequirements(recordId);
                    // When nothing is saved for the record, this item's sub-item list is left
                    // unset.
                    if (list != null && list.size() > 0) {
                        ArrayList<SafeAcceptanceItemBean> itemBeans = new ArrayList<SafeAcceptanceItemBean>();
                        for (int i = 0; i < list.size(); i++) {
                            // Each saved string is parsed into a bean, and its own ID is used for
                            // the pass lookup, with the same marked rules as for table rows.
                            SafeAcceptanceItemBean acceptanceItemBean0 = JsonParse.toObject(list.get(i), SafeAcceptanceItemBean.class);
                            int cpass=0;
                            if (marked == 3 || marked == 5
                                    || marked == 4 ) {
                                cpass = AqjcUserDBOperation.getInstance().recordIsPassRecheck(recordId, acceptanceItemBean0.getID());
                            } else {
                                if (marked == 1 || marked == 2 || marked == 7) {
                                    cpass = AqjcUserDBOperation.getInstance().recordIsPass(recordId, acceptanceItemBean0.getID());
                                }
                            }
                            acceptanceItemBean0.setPass(cpass);
                            itemBeans.add(acceptanceItemBean0);
                        }
                        acceptanceItemBean.setSubItem(itemBeans);
                    }
                } else {
                    // With isSub false only this level is returned; with true, each child is
                    // filled one level deeper through getSubSafeAcceptanceItem.
                    if (isSub) {
                        acceptanceItemBean.setSubItem(getSubSafeAcceptanceItem(acceptanceItemBean.getID(), recordId, marked));
                    }
                }
                acceptanceItemBeans.add(acceptanceItemBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
       
        return acceptanceItemBeans;
    }

    /**
     * 根据第三项的id 获取第四项检查项
     */
    public ArrayList<BaseSafeAcceptanceItem> getSubSafeAcceptanceItemChildDetail(String itemId) {
        String sql;
        // 用于获取子项检查项
        ArrayList<BaseSafeAcceptanceItem> acceptanceItemBeans = new ArrayList<BaseSafeAcceptanceItem>();
        openDB();
        if (mDB == null) {
            return acceptanceItemBeans;
        }
        // Detail rows are keyed by the item ID passed in and ordered by Sort. They give flat beans
        // with content, result type and options, and carry no pass state.
        sql = "select * from " + AQYS_ITEM_DETAIL + " where ItemID = ?  order by Sort ";
        Cursor cursor = mDB.rawQuery(sql, new String[] {
            itemId
        });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                BaseSafeAcceptanceItem acceptanceItemBean = new BaseSafeAcceptanceItem();
                acceptanceItemBean.setId(getString(cursor, "ID"));
                acceptanceItemBean.setContent(getString(cursor, "Content"));
                acceptanceItemBean.setResultType(getString(cursor, "ResultType"));
                acceptanceItemBean.setOptions(getString(cursor, "Options"));
                acceptanceItemBeans.add(acceptanceItemBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return acceptanceItemBeans;
    }

    /**
     * 根据itemId获取检查项名称
     * 
     * @param _id
     * @return ItemName
     */
    public String getItemNameById(String _id) {
        String sql;
        // Stays null when no handle is available or no row matches _id.
        String ItemName = null;
        openDB();
        if (mDB == null) {
            return ItemName;
        }
        sql = "select ItemName from " + AQYS_ITEM + " where ID = ?";
        Cursor cursor =mDB.rawQuery(sql, new String[] {
            _id
        });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Each row overwrites the last, so if several rows share the ID, the last one in
            // cursor order is returned.
            do {
                ItemName = getString(cursor, "ItemName");
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return ItemName;
    }

}
