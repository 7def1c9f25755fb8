/*
 * Reads the reference database file jlpzsystemdb.db (at FileUtil.getDBpath()) through one lazily
 * created instance that holds a single shared handle. Each public method calls openDB first, which
 * opens the file on first use and reopens it if some caller closed it. Most lookups build nested
 * lists by running one inner query for each outer row and closing the inner cursor before the next
 * row. These lookups cover check items, options, item details, check sides and the department,
 * sub-department and item tree used by sampling plans. Only insertCheckItem writes; getCheckSides
 * also reads the user database through UserDBOperationXMXTCommom to filter sides by item type.
 */
package com.ixvivel.mobilejlpz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.MaterialStandard;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.bean.SubItem;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 数据库操作类
 */
public class SystemDBOperation {

	private static final String CHECK_SIDE = "check_side";
	public static final String MATERIAL_STANDARD = "material_standard";
	public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";
	private SQLiteDatabase mDB;
	private static SystemDBOperation instance = null;
	/**
	 * Computed once, when the class is first loaded, from the directory FileUtil.getDBpath()
	 * returns at that moment.
	 */
	private static String dbPath = FileUtil.getDBpath() + "/jlpzsystemdb.db";
	
	public static final int SYSTEM_DB_VERSION = 3;
	

	private SystemDBOperation() {
	}

	/**
	 * The instance is created on first call and then reused, so every caller shares the same mDB
	 * handle.
	 */
	public static SystemDBOperation getInstance() {
		if (instance == null) {
			instance = new SystemDBOperation();
		}
		return instance;
	}

	/**
	 * Reads a column by name instead of by position, so queries such as "select a.*" in
	 * getCheckSideItemDetails do not depend on column order.
	 */
	private String getString(Cursor cursor, String string) {
		return cursor.getString(cursor.getColumnIndex(string));
	}

	private int getInt(Cursor cursor, String string) {
		return cursor.getInt(cursor.getColumnIndex(string));
	}

	/**
	 * Opens whether or not external storage is mounted (the work folder falls back to internal
	 * storage), and reopens a handle that was closed.
	 */
	private void openDB() {
		// Opens without a create flag, so the database file must already exist at dbPath for the
		// open to succeed.
		if (mDB == null || mDB.isOpen() == false) {
			mDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}
	
	/**
	 * Hands out the shared handle; if a caller closes it, the next openDB call opens a new one.
	 */
	public SQLiteDatabase getDB() {
		openDB();
		return mDB;
	}
	/**
	 * 判断是否有SD卡。
	 * 
	 * @return true:有SD卡 false:没SD卡。
	 */
	private boolean isSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取二级检查项目
	 * 
	 * @return
	 */
	public List<SimpleData> getSubItems() {
		List<SimpleData> datas = new ArrayList<SimpleData>();
		openDB();
		// Top-level items are rows whose pid is null or empty; for each one a second query
		// collects the rows whose pid equals its _id as sonDatas.
		String sql = "select _id, name from check_item where pid is null or pid = ''";
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				SimpleData data = new SimpleData();
				String id = cursor.getString(0);
				data.setId(id);
				data.setName(cursor.getString(1));
				String sql1 = "select _id, name from check_item where pid = ?";
				Cursor cur = mDB.rawQuery(sql1, new String[] { id });
				List<SimpleData> sonDatas = new ArrayList<SimpleData>();
				data.setSonDatas(sonDatas);
				if (cur.moveToFirst()) {
					do {
						SimpleData sonData = new SimpleData();
						sonData.setId(cur.getString(0));
						sonData.setName(cur.getString(1));
						sonDatas.add(sonData);
					} while (cur.moveToNext());
				}
				// Each child cursor is closed before the parent cursor moves on, so at most two
				// cursors are open at once.
				cur.close();
				datas.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return datas;
	}

	/**
	 * 插入二级检查项目
	 * 
	 * @param name
	 * @return
	 */
	public int insertCheckItem(String name) {
		// Manually added items all hang under this fixed group id, and the group row named "手动添加"
		// is inserted the first time it is missing.
		String pid = "00000000-0000-0000-0000-000000000000";
		String sql = "select * from check_item where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (!cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("_id", pid);
			values.put("name", "手动添加");
			mDB.insert("check_item", null, values);
		}
		cursor.close();
		// The name check covers every row in check_item, not just the manual group: the method
		// returns 1 and inserts nothing if the name exists, otherwise it inserts a row with a
		// random UUID and returns 0, so calling it twice with "X" gives 0 then 1.
		sql = "select * from check_item where name = ?";
		cursor = mDB.rawQuery(sql, new String[] { name });
		if (cursor.moveToFirst()) {
			cursor.close();
			return 1;
		} else {
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("name", name);
			values.put("pid", pid);
			mDB.insert("check_item", null, values);
			cursor.close();
			return 0;
		}
	}

	/**
	 * 根据 option_ids查找选项内容
	 * 
	 * @param ids
	 * @param flag 2= 不需要计量  ，1 = 需要计量
	 * @return
	 */
	public List<SimpleData> getOptions(String ids, int flag) {
		// ids is appended directly after "in", so the caller must pass a complete parenthesised
		// list such as "('a','b')".
		String sql = "select _id, name from options where _id in" + ids;
		openDB();
		List<SimpleData> datas = new ArrayList<SimpleData>();
		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				SimpleData data = new SimpleData();
				data.setId(cursor.getString(0));
				data.setName(cursor.getString(1));
				datas.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// For flag 2 a "删除" entry is added after the database rows, with a new random id on every
		// call, so that id never matches a row in options.
		if (flag == 2) {
			SimpleData data = new SimpleData();
			data.setId(UUID.randomUUID().toString());
			data.setName("删除");
			datas.add(data);
		}
		return datas;
	}

	/**
	 * 从item_details查找 二级项目 的详情
	 * 
	 * @param side_id
	 *            二级检查项目的id
	 * @param flag
	 *    1 = 需要计量  ，2 = 不需要计量
	 * @return
	 */
	public List<ItemDetail> getCheckSideItemDetails(String side_id, int flag) {
		openDB();
		// Joins each detail to its side item, keeps those under the given check item whose
		// item_category equals flag, and sorts by side-item sort first so details stay grouped by
		// side item.
		String sql = "select a.* from item_details a, side_items b where a.side_items_id = b._id and b.check_item_id = ? and b.item_category = ? order by b.sort, a.sort";
		// rawQuery binds only strings, so flag is passed as its decimal text.
		Cursor cursor = mDB.rawQuery(sql, new String[] { side_id, ""+flag });
		List<ItemDetail> details = new ArrayList<ItemDetail>();
		if (cursor.moveToFirst()) {
			do {
				ItemDetail detail = new ItemDetail();
				detail.setId(getString(cursor, "_id"));
				detail.setName(getString(cursor, "name"));
				detail.setOptionsIds(getString(cursor, "options_ids"));
				detail.setSideItemId(getString(cursor, "side_items_id"));
				detail.setItemCategory(getInt(cursor, "item_category"));
				details.add(detail);
			} while (cursor.moveToNext());
		}
		cursor.close();
		System.out.println("sql = "+sql+"\n" + "side_id = " + side_id+" flag = "+flag);
		System.out.println(details.toString());
		return details;
	}

	/**
	 * 从check_side查找检查部位
	 * @return
	 */
	public List<SimpleData> getCheckSides() {
		List<SimpleData> datas = new ArrayList<SimpleData>();
		openDB();
		String sql = "select _id, name from check_side ";
		String[] args = null;
		
		// In any variant other than MobileJLPZ the sides are narrowed by the first comma-separated
		// field of getConstructMed for the current PROJECT_ID and MONOMER_ID.
		if(PZApplication.mVerEnum != VerEnum.MobileJLPZ){
		   //要过滤 分部分项
			UserDBOperationXMXTCommom dbXMXT = UserDBOperationXMXTCommom.getInstance();
			 String Field = dbXMXT.getConstructMed(Constants.PROJECT_ID, Constants.MONOMER_ID);
			 
			 String[] strArys = Field.split(",");
			 
			 
			 // split always yields at least one element, so strArys[0] exists. An empty or "null"
			 // field keeps every side with a non-null ItemType, while a value such as "2,7" keeps
			 // only sides whose ItemType is "2".
			 if(strArys[0].equals("") || strArys[0].equals("null") || strArys[0] ==null)
			 {
				 sql = sql + " where  ItemType not null ";
			 }
			 else
			 {
				 sql = sql + " where ItemType=? ";
				 args = new String[] { strArys[0] };
			 }
			 
			
		}
		 
		// The ordering is appended after the optional where clause, and args stays null when no
		// placeholder was added.
		sql = sql + " order by sort ";
		
		Cursor cursor = mDB.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			do {
				SimpleData data = new SimpleData();
				data.setId(cursor.getString(0));
				data.setName(cursor.getString(1));
				datas.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * 录入界面 有材料取样规定
	 * @param sub_dep_id
	 * @return
	 */
	public List<SubItem> getItems(String sub_dep_id) {
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		// 根据sub_dep_id查找检查项目
		String sql = "select _id, name from T_Item where sub_dep_id = ? order by ordered asc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { sub_dep_id });
		// A fresh cursor starts before the first row, so moveToNext visits every row, the same as
		// the moveToFirst/do-while loops elsewhere.
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			// Items with no linked material are left out, so every SubItem returned has a
			// non-empty materials list.
			List<MaterialStandard> materials = getMaterialsByItem(id);
			if (materials != null && materials.size()>0) {
				subItem.setMaterials(materials);
				subItems.add(subItem);
			}
		}
		cursor.close();
		return subItems;
	}

	/**
	 * 根据itemId获取关联的检查部位（材料）
	 * 
	 * @param itemId
	 * @return
	 */
	public List<MaterialStandard> getMaterialsByItem(String itemId) {
		openDB();
		List<MaterialStandard> materials = new ArrayList<MaterialStandard>();

		// A two-step lookup: side ids come from item_side, then each name comes from check_side.
		// Empty side ids and ids with no check_side row produce no entry.
		String sql1 = " select side_id from item_side where item_id = ? ";
		Cursor c1 = mDB.rawQuery(sql1, new String[] { itemId });
		if (c1 != null && c1.getCount() > 0) {
			if (c1.moveToFirst()) {
				do {
					String sideid = c1.getString(0);
					if(!TextUtils.isEmpty(sideid)) {
						String sql2 = " select name from check_side where _id = ? ";
						Cursor c2 = mDB.rawQuery(sql2, new String[] { sideid });
						if (c2 != null && c2.getCount() > 0) {
							MaterialStandard ms = new MaterialStandard();
							c2.moveToFirst();
							ms.set_id(sideid);
							ms.setMaterial_name(c2.getString(0));
							materials.add(ms);
						}
						c2.close();
					}
				} while (c1.moveToNext());
			}
			c1.close();
		}

		return materials;
	}
	
	/**
     * 抽查计划  获取检查部位 分部-子分部
     * @return
     */
    public List<SubItem> getSubItemsPlan() {
        List<SubItem> subItems = new ArrayList<SubItem>();
        openDB();
        // 先查分部
        String sql = "select _id, name from T_Dep order by ordered asc";
        Cursor cursor = mDB.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SubItem subItem = new SubItem();
            String id = cursor.getString(0);
            subItem.setId(id);
            subItem.setName(cursor.getString(1));
            // 再查子分部
            List<SubItem> items = new ArrayList<SubItem>();
            // The empty list is attached before it is filled; because the same reference is kept,
            // the rows added later still show in subItem.
            subItem.setSubDeps(items);
            String sql1 = "select _id, name from T_Sub_Dep where dep_id = ? order by ordered asc";
            Cursor c = mDB.rawQuery(sql1, new String[] { id });
            while (c.moveToNext()) {
                SubItem sub = new SubItem();
                sub.setId(c.getString(0));
                sub.setName(c.getString(1));
                items.add(sub);
            }
            c.close();
            subItems.add(subItem);
        }
        cursor.close();
        return subItems;
    }
    
    /**
     * 抽查计划  获取 分部-子分部-项  有检查项目
     * 
     * @param itemIds T_Item 的 id 字符串
     * @return
     */
    public List<SubItem> getSubItemsPlan(String itemIds) {
        List<SubItem> subItems = new ArrayList<SubItem>();
        openDB();
        // 先查分部  根据itemIds , 子分部、分部
        String s1 = "select distinct sub_dep_id from T_Item where _id in(" + itemIds + ")";
        // s1 gives the sub-departments of the chosen items, s2 their departments, so only
        // departments containing at least one chosen item are returned.
        String s2 = "select distinct dep_id from T_Sub_Dep where _id in(" + s1 + ")";
        String sql = "select _id, name from T_Dep where _id in(" + s2 + ") order by ordered asc";
        Cursor cursor = mDB.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SubItem subItem = new SubItem();
            String id = cursor.getString(0);
            subItem.setId(id);
            subItem.setName(cursor.getString(1));
            // 再查子分部
            List<SubItem> subDepItems = new ArrayList<SubItem>();
            subItem.setSubDeps(subDepItems);
            // Restricting to s1 drops sub-departments that contain none of the chosen items.
            String sql1 = "select _id, name from T_Sub_Dep where dep_id = ? and _id in(" + s1 + ") order by ordered asc";
            Cursor c = mDB.rawQuery(sql1, new String[] { id });
            while (c.moveToNext()) {
                SubItem sub = new SubItem();
                // 再查检查项目
                String sub_dep_id = c.getString(0);
                sub.setId(sub_dep_id);
                sub.setName(c.getString(1));
                subDepItems.add(sub);
                String sql2 = "select _id, name from T_Item where sub_dep_id = ? and _id in(" + itemIds +")";
                Cursor cur = mDB.rawQuery(sql2, new String[] { sub_dep_id });
                List<SubItem> items = new ArrayList<SubItem>();
                // The third level, items, is stored through the same setSubDeps field, giving a
                // department, then sub-department, then item tree.
                sub.setSubDeps(items);
                while (cur.moveToNext()) {
                    SubItem item = new SubItem();
                    item.setId(cur.getString(0));
                    item.setName(cur.getString(1));
                    items.add(item);
                }
                cur.close();
            }
            c.close();
            subItems.add(subItem);
        }
        cursor.close();
        return subItems;
    }
    
    
    /**
     * 取材料/部位 名称
     */
    public void setMaterialName(List<PlanDetail> details){
        // Fills names in place by matching each detail's detailId against check_side._id; a detail
        // with no matching row keeps whatever name it already had.
        String sql = "select name from check_side where _id = ? ";
        openDB();
        for(int i = 0;i<details.size();i++){
            Cursor cursor = mDB.rawQuery(sql, new String[] { details.get(i).getDetailId() });
            if(cursor!=null && cursor.moveToFirst()){
                details.get(i).setMaterialName(cursor.getString(0));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Same lookup as setMaterialName but for network beans, using one cursor variable that is
     * closed before each new query and once more after the loop.
     */
    public void setMaterialNameNet(List<PlanNet.PlanDetailNet> planDetails){
    	String sql = "select name from check_side where _id = ? ";
        openDB();
        Cursor cursor = null;
        for(int i = 0;i<planDetails.size();i++){
            if (cursor != null) {
                cursor.close();
            }
            cursor = mDB.rawQuery(sql, new String[] { planDetails.get(i).detailId });
            if(cursor!=null && cursor.moveToFirst()){
                planDetails.get(i).name =(cursor.getString(0));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }
    
    /**
     * 是否是自定义部位
     */
    public boolean isCustomSide(String _id){
        boolean result = false;
        openDB();
        String sql = "select _id from check_side where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
        // A side counts as custom exactly when its id has no row in check_side.
        if(cursor==null || cursor.getCount()<=0){   // 不存在则是自定义
            result =true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }


}
