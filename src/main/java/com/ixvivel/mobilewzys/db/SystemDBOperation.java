/*
 * Reads and writes the wzys.db reference database: inspection categories, material standards, the
 * T_Dep/T_Sub_Dep/T_Item breakdown tree, material-to-item relations and YbprojectCiKu rows.
 * Callers use the lazily created singleton. Each public method first calls openDB, which reuses
 * the shared mDB handle or reopens it, and then runs raw queries and maps cursor columns into bean
 * objects. Tree-shaped results are built by running one child query per parent row and nesting the
 * child lists inside the parents. Comma-separated ID strings are split by splitIdList and bound as
 * arguments through placeholders and prependArg, not concatenated into the SQL.
 */
package com.ixvivel.mobilewzys.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilewzys.bean.SubItem;
import com.ixvivel.mobilewzys.bean.YbprojectCiKu;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemDBOperation {
	/**
	 * Table names that are concatenated into the SQL strings below.
	 */
	public static final String INSPECTION_CATEGORY = "inspection_category";
	public static final String MATERIAL_STANDARD = "material_standard";
	public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";
	public static final String YBPROJECTCIKU = "YbprojectCiKu";


	/**
	 * One handle shared by every method. openDB replaces it only when it is null or closed, and no
	 * method in this class closes it.
	 */
	private SQLiteDatabase mDB;
	/**
	 * Used when WZYSApplication.mVerEnum is VerEnum.MobileWZYS. It is computed once, at class
	 * load, from the external storage root.
	 */
	private static final String externalDbPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/JKY/Mobile_wzys/wzys.db";

	/**
	 * Used for every other version. FileUtil.getDBpath() is joined directly to the file name, so
	 * the path it returns needs a trailing separator to form a valid file path.
	 */
	private static final String dbPath = FileUtil.getDBpath() + "wzys.db";

	private static SystemDBOperation instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards. The
	 * constructor opens nothing, so the database is first opened by the first query method called.
	 */
	public static SystemDBOperation getInstance() {
		if (instance == null) {
			instance = new SystemDBOperation();
		}
		return instance;
	}

	/**
	 * The database file depends on the app version. MobileWZYS uses the fixed path under external
	 * storage; other versions use the FileUtil path. A handle is opened only when no open handle
	 * exists, and on the fixed path only while external storage is mounted; otherwise mDB is left
	 * as it is.
	 */
	private void openDB() {
		// 自定义数据库路径，null为默认CursorFactory，以读写方式打开
		if (WZYSApplication.mVerEnum == VerEnum.MobileWZYS) {
			// The mDB != null test after || is already implied by the first operand, so the
			// condition simply means "null or closed".
			if (isSDCard() && (mDB == null || (mDB != null && !mDB.isOpen()))) {
				mDB = SQLiteDatabase.openDatabase(externalDbPath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		} else {
			if (mDB == null || (mDB != null && !mDB.isOpen())) {
				mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		}
	}

	/**
	 * True only when the state equals MEDIA_MOUNTED. A read-only mount reports a different state,
	 * so it counts as false here.
	 */
	private boolean isSDCard() {
		boolean isSDCard = false;
		// sd是否存在
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			isSDCard = true;
		}
		return isSDCard;
	}

	/**
	 * 一级分类
	 * 
	 * @return
	 */
	public List<InspectionCategory> getAllInspectionCategory() {
		List<InspectionCategory> list = new ArrayList<InspectionCategory>();
		openDB();
		// Top-level categories are rows whose pid is either empty or the text '0'. A NULL pid
		// matches neither comparison, so such rows are left out.
		String sql = "select * from " + INSPECTION_CATEGORY + " where (pid = '' or pid = '0')";
		Cursor c = mDB.rawQuery(sql, null);
		// The do-while reads the row under the cursor before advancing, hence the count check
		// before moveToFirst. An empty result gives an empty list.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				InspectionCategory ic = new InspectionCategory();
				// Columns are looked up by name, so with select * the physical column order of the
				// table does not matter.
				ic.set_id(c.getString(c.getColumnIndex("_id")));
				ic.setName(c.getString(c.getColumnIndex("name")));
				ic.setPid(c.getString(c.getColumnIndex("pid")));

				list.add(ic);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * 一级分类及其下的二级分类
	 *
	 * @return
	 */
	public List<InspectionCategory> getInspectionCategorys() {
		List<InspectionCategory> list = new ArrayList<InspectionCategory>();
		openDB();
		// The same statement serves both levels: bound to '0' it returns top-level rows, and bound
		// to a parent's _id it returns that parent's children. Unlike getAllInspectionCategory,
		// rows with an empty pid are not treated as top-level here.
		String sql = "select _id, name, pid from " + INSPECTION_CATEGORY + " where pid = ?";
		Cursor c = mDB.rawQuery(sql, new String[]{"0"});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				InspectionCategory ic = new InspectionCategory();
				// Positional indexes 0, 1 and 2 follow the explicit select order: _id, name, pid.
				ic.set_id(c.getString(0));
				ic.setName(c.getString(1));
				ic.setPid(c.getString(2));
				List<InspectionCategory> childs = new ArrayList<>();
				ic.setChilds(childs);
				list.add(ic);
				// A second cursor runs while the outer one is still iterating. It returns only
				// direct children, so the tree stops at two levels; for example, a top row with
				// _id 5 runs the query bound to '5', and its matches fill childs.
				Cursor cursor = mDB.rawQuery(sql, new String[]{ic.get_id()});
				while (cursor.moveToNext()) {
					InspectionCategory icg = new InspectionCategory();
					icg.set_id(cursor.getString(0));
					icg.setName(cursor.getString(1));
					icg.setPid(cursor.getString(2));
					childs.add(icg);
				}
				cursor.close();
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 *
	 * @param list 获取一级下的所有二级分类
	 * @return
	 */
	public List<List<InspectionCategory>> getAllChildInspectionCategory(List<InspectionCategory> list){
		List<List<InspectionCategory>> listc = new ArrayList<>();
		// One query runs per input element, and result index i holds the children of list.get(i).
		// An element with no children still gets an empty list, which keeps the indexes aligned
		// with the input.
		for (int i = 0; i < list.size(); i++) {
			String sql = "select * from " + INSPECTION_CATEGORY + " where pid = ? ";
			List<InspectionCategory> list2 = new ArrayList<InspectionCategory>();
			openDB();
			Cursor c = mDB.rawQuery(sql, new String[]{String.valueOf(list.get(i).get_id())});
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					InspectionCategory ic = new InspectionCategory();
					ic.set_id(c.getString(c.getColumnIndex("_id")));
					ic.setName(c.getString(c.getColumnIndex("name")));
					ic.setPid(c.getString(c.getColumnIndex("pid")));
					list2.add(ic);
				} while (c.moveToNext());
			}
			c.close();

			listc.add(list2);
		}

		return listc;
	}

	/**
	 * 分类下的所有材料标准
	 * 
	 * @param inspection_category_id
	 * @return
	 */
	public List<MaterialStandard> getAllMaterialStandard(String inspection_category_id) {
		// The column-to-field mapping below is repeated in getMaterialStandard and
		// getMaterialsByItem, so any column change must be made in all three places.
		List<MaterialStandard> list = new ArrayList<MaterialStandard>();
		String sql = "select * from " + MATERIAL_STANDARD
				+ " where inspection_category_id = ? ";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[]{inspection_category_id});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				MaterialStandard ms = new MaterialStandard();
				ms.set_id(c.getString(c.getColumnIndex("_id")));
				ms.setInspection_category_id(c.getString(c.getColumnIndex("inspection_category_id")));
				ms.setMaterial_name(c.getString(c.getColumnIndex("material_name")));
				ms.setTest_items(c.getString(c.getColumnIndex("test_items")));
				ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
				ms.setSample_number(c.getString(c.getColumnIndex("sample_number")));
				ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
				ms.setStandard_id(c.getString(c.getColumnIndex("standard_id")));
				ms.setStandard_name(c.getString(c.getColumnIndex("standard_name")));
				ms.setTest_standard_id(c.getString(c.getColumnIndex("test_standard_id")));
				ms.setTest_standard_name(c.getString(c.getColumnIndex("test_standard_name")));
				ms.setType(c.getInt(c.getColumnIndex("type")));
				ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
				// The table column is spelled base_namber. The lookup must use that exact
				// spelling, or getColumnIndex returns -1.
				ms.setBase_number(c.getString(c.getColumnIndex("base_namber")));
				ms.setActual_unit(c.getString(c.getColumnIndex("actual_unit")));
				ms.setQy_unit(c.getString(c.getColumnIndex("qy_unit")));
				ms.setQy_type(c.getInt(c.getColumnIndex("qy_type")));

				list.add(ms);
			} while (c.moveToNext());
		}
		c.close();

		return list;
	}

	/**
	 * 根据材料id查询出对应的检验项目标准
	 * @param material_id
	 * 
	 * @return 检验项目标准
	 */
	public MaterialStandard getMaterialStandard(String material_id) {
		// This method never returns null. When no row has the id, a MaterialStandard with all
		// fields unset is returned, so callers must check a field such as _id to detect a miss.
		String sql = "select * from " + MATERIAL_STANDARD + " where _id = ? ";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] { material_id });
		MaterialStandard ms = new MaterialStandard();
		// Only the first matching row is read; any further rows with the same _id are ignored.
		if (c.moveToFirst()) {
			ms.set_id(c.getString(c.getColumnIndex("_id")));
			ms.setInspection_category_id(c.getString(c.getColumnIndex("inspection_category_id")));
			ms.setMaterial_name(c.getString(c.getColumnIndex("material_name")));
			ms.setTest_items(c.getString(c.getColumnIndex("test_items")));
			ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
			ms.setSample_number(c.getString(c.getColumnIndex("sample_number")));
			ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
			ms.setStandard_id(c.getString(c.getColumnIndex("standard_id")));
			ms.setStandard_name(c.getString(c.getColumnIndex("standard_name")));
			ms.setTest_standard_id(c.getString(c.getColumnIndex("test_standard_id")));
			ms.setTest_standard_name(c.getString(c.getColumnIndex("test_standard_name")));
			ms.setType(c.getInt(c.getColumnIndex("type")));
			ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
			ms.setBase_number(c.getString(c.getColumnIndex("base_namber")));
			ms.setActual_unit(c.getString(c.getColumnIndex("actual_unit")));
			ms.setQy_unit(c.getString(c.getColumnIndex("qy_unit")));
			ms.setQy_type(c.getInt(c.getColumnIndex("qy_type")));
		}
		c.close();

		return ms;
	}

	/**
	 * 给PlanDetail设置materialName
	 * 
	 * @param details
	 */
	public void setMaterialName(List<PlanDetail> details) {
		// Updates the list in place, running one query per element. Each detail's getDetailId is
		// looked up as a material_standard _id, and a detail with no match keeps its current
		// materialName.
		String sql = "select material_name from " + MATERIAL_STANDARD + " where _id = ? ";
		openDB();
		for (int i = 0; i < details.size(); i++) {
			Cursor cursor = mDB.rawQuery(sql, new String[] { details.get(i).getDetailId() });
			if (cursor.moveToFirst()) {
				details.get(i).setMaterialName(cursor.getString(0));
			}
			cursor.close();
		}
	}

	/**
	 * 取得分项
	 * 
	 * @return
	 */
	public List<SubItem> getSubItems() {
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		// Builds a two-level tree: every T_Dep row in ordered sequence, each holding its T_Sub_Dep
		// rows in their own ordered sequence. Items (T_Item) are not loaded here; getItems returns
		// them for one sub-department.
		String sql = "select _id, name from T_Dep order by ordered asc";
		Cursor cursor = mDB.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			List<SubItem> items = new ArrayList<SubItem>();
			subItem.setSubDeps(items);
			String sql1 = "select _id, name from T_Sub_Dep where dep_id = ? order by ordered asc";
			// One inner query runs per department and is bound to that department's _id.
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
	 * 取得子分项
	 * 
	 * @param sub_dep_id
	 * @return
	 */
	public List<SubItem> getItems(String sub_dep_id) {
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		String sql = "select _id, name from T_Item where sub_dep_id = ? order by ordered asc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { sub_dep_id });
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			// Each item gets its materials from getMaterialsByItem, so one call costs one query
			// for the items plus one query per item.
			subItem.setMaterials(getMaterialsByItem(id));
			subItems.add(subItem);
		}
		cursor.close();

		return subItems;
	}

	/**
	 * 得到相应范围的分部工程树
	 * 
	 * @param itemIds
	 * @return
	 */
	public List<SubItem> getSubItems(String itemIds) {
		// Builds the three-level tree limited to the given item ids. A department or
		// sub-department appears only if it leads to at least one listed item, and each
		// sub-department lists only the listed items.
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		List<String> ids = splitIdList(itemIds);
		// When itemIds is null or empty, inList is empty. SQLite accepts an empty IN list and
		// matches nothing with it, so the result is an empty list.
		String inList = placeholders(ids.size());
		// subDepIdQuery and depIdQuery are nested subqueries that reuse inList. The outer query therefore has
		// exactly ids.size() markers and takes ids alone as arguments.
		String subDepIdQuery = "select distinct sub_dep_id from T_Item where _id in(" + inList + ")";
		String depIdQuery = "select distinct dep_id from T_Sub_Dep where _id in(" + subDepIdQuery + ")";
		String sql = "select _id, name from T_Dep where _id in(" + depIdQuery + ") order by ordered asc";
		Cursor cursor = mDB.rawQuery(sql, ids.toArray(new String[ids.size()]));
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			List<SubItem> subDepItems = new ArrayList<SubItem>();
			subItem.setSubDeps(subDepItems);
			String sql1 = "select _id, name from T_Sub_Dep where dep_id = ? " + "and _id in(" + subDepIdQuery
					+ ") order by ordered asc";
			// sql1 has the dep_id marker followed by the markers of subDepIdQuery, hence prependArg.
			Cursor c = mDB.rawQuery(sql1, prependArg(id, ids));
			while (c.moveToNext()) {
				SubItem sub = new SubItem();
				String sub_dep_id = c.getString(0);
				sub.setId(sub_dep_id);
				sub.setName(c.getString(1));
				subDepItems.add(sub);
				// sql2 has the same marker layout as sql1: its own sub_dep_id marker first, then
				// the markers of inList. For example, ids ['a','b'] give the arguments
				// [sub_dep_id, 'a', 'b'] for three markers.
				String sql2 = "select _id, name from T_Item where sub_dep_id = ? " + "and _id in(" + inList + ")";
				Cursor cur = mDB.rawQuery(sql2, prependArg(sub_dep_id, ids));
				List<SubItem> items = new ArrayList<SubItem>();
				// Items are stored through setSubDeps on the sub-department, so the third level
				// also lives in the subDeps field.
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
	 * 材料找品种
	 *
	 * @param material_id
	 * @return
	 */
	public List<SubItem> getMaterialPz(String material_id) {
		List<SubItem> items = new ArrayList<>();
		// Returns the _id and ybproname of the YbprojectCiKu rows whose p_id equals the fixed key
		// bound below, as SubItem id/name pairs.
		String sql = "select _id, ybproname from " + YBPROJECTCIKU + " where p_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{"{9CE75DB0-D05D-185C-C36E-46B93B746D71}"});
		while (cursor.moveToNext()) {
			SubItem item = new SubItem();
			item.setId(cursor.getString(0));
			item.setName(cursor.getString(1));
			items.add(item);
		}
		return items;
	}

	/**
	 * 判断是否存在同名的材料
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasSameMaterial(String name) {
		// Only a material_name equal to name counts as a match. The first row found is enough to
		// answer.
		String sql = "select _id from " + MATERIAL_STANDARD + " where material_name = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { name });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * 添加自己手动录入的材料
	 *
	 * @param name
	 *            材料名
	 * @return 1 材料名重复 2 添加材料名和分类名到数据库 0 分类名已存在
	 */
	public int insertMaterial(String name) {
		// Returns 1 when the name already exists, and nothing is inserted in that case. Otherwise
		// the material is inserted under category '1', and insertCategory's result is passed
		// through (2 means created, 0 means already there). The category is ensured first so that
		// the new row's inspection_category_id points to an existing category.
		if (!hasSameMaterial(name)) {
			// 添加默认分类
			int result = insertCategory();
			openDB();
			ContentValues values = new ContentValues();
			// A random UUID gives each manually entered material a distinct _id.
			values.put("_id", UUID.randomUUID().toString());
			values.put("inspection_category_id", "1");
			values.put("material_name", name);
			mDB.insert(MATERIAL_STANDARD, null, values);
			return result;
		} else {
			return 1;
		}
	}

	/**
	 * 添加手动录入的分类
	 * 
	 * @return 2 分类不存在，添加成功 0 分类已存在
	 */
	public int insertCategory() {
		openDB();
		// The manual category uses the fixed _id '1' and pid '0', which makes it a top-level row
		// for both getAllInspectionCategory and getInspectionCategorys.
		String sql = "select * from " + INSPECTION_CATEGORY + " where _id = '1'";
		Cursor cursor = mDB.rawQuery(sql, null);
		// Existence is checked before inserting, so repeated calls create the row only once. The
		// cursor is closed before the insert runs.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		if (!exists) {
			ContentValues values = new ContentValues();
			values.put("_id", "1");
			values.put("name", "手动录入");
			values.put("pid", "0");
			mDB.insert(INSPECTION_CATEGORY, null, values);
			return 2;
		}

		return 0;
	}

	/**
	 * 根据子分项id取得材料
	 * 
	 * @param itemId
	 * @return
	 */
	public List<MaterialStandard> getMaterialsByItem(String itemId) {
		// FXBH is matched to the item id and CLBH to the material _id. The distinct keyword drops
		// duplicates when several relation rows link the same material to the item.
		String sql = "select distinct m.* from " + MATERIAL_STANDARD + " m, T_CL_JYP_Relation t "
				+ "where t.FXBH = ? and t.CLBH = m._id";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] { itemId });
		List<MaterialStandard> materials = new ArrayList<MaterialStandard>();
		while (c.moveToNext()) {
			MaterialStandard ms = new MaterialStandard();
			ms.set_id(c.getString(c.getColumnIndex("_id")));
			ms.setInspection_category_id(c.getString(c.getColumnIndex("inspection_category_id")));
			ms.setMaterial_name(c.getString(c.getColumnIndex("material_name")));
			ms.setTest_items(c.getString(c.getColumnIndex("test_items")));
			ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
			ms.setSample_number(c.getString(c.getColumnIndex("sample_number")));
			ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
			ms.setStandard_id(c.getString(c.getColumnIndex("standard_id")));
			ms.setStandard_name(c.getString(c.getColumnIndex("standard_name")));
			ms.setTest_standard_id(c.getString(c.getColumnIndex("test_standard_id")));
			ms.setTest_standard_name(c.getString(c.getColumnIndex("test_standard_name")));
			ms.setType(c.getInt(c.getColumnIndex("type")));
			ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
			ms.setBase_number(c.getString(c.getColumnIndex("base_namber")));
			ms.setActual_unit(c.getString(c.getColumnIndex("actual_unit")));
			ms.setQy_unit(c.getString(c.getColumnIndex("qy_unit")));
			ms.setQy_type(c.getInt(c.getColumnIndex("qy_type")));
			materials.add(ms);
		}
		c.close();
		return materials;
	}

	/**
	 * get the ids of the items related to the given materials, each quoted and
	 * separated by commas
	 * 
	 * @param material_ids
	 * @return
	 */
	public String getCheckedItems(String material_ids) {
		openDB();
		List<String> ids = splitIdList(material_ids);
		// A null or empty material_ids gives an empty IN list, which matches no relation rows, so
		// the method returns an empty string.
		String sql = "select distinct FXBH from T_CL_JYP_Relation " + "where CLBH in(" + placeholders(ids.size()) + ")";
		Cursor cursor = mDB.rawQuery(sql, ids.toArray(new String[ids.size()]));
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			// This quoted, comma-separated form is what splitIdList unwraps, so the result can be
			// passed to getSubItems(String).
			sb.append("'").append(cursor.getString(0)).append("',");
		}
		cursor.close();

		String str = sb.toString();
		// Trims the trailing comma. For example, materials linked to items i1 and i2 give the text
		// 'i1','i2'; no match leaves the string empty.
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	/**
	 * Splits on commas, trims each part, strips one pair of surrounding single quotes, turns
	 * doubled quotes back into one, and drops empty parts. For example, " 'a', b ,'it''s',, "
	 * gives [a, b, it's]. A null input gives an empty list.
	 */
	private static List<String> splitIdList(String ids) {
		List<String> result = new ArrayList<String>();
		if (ids == null) {
			return result;
		}
		for (String part : ids.split(",")) {
			String id = part.trim();
			// The length check keeps a lone "'" from being stripped: for that input, substring(1,
			// 0) would throw.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).replace("''", "'");
			}
			if (id.length() > 0) {
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * A count of 3 gives "?,?,?", and 0 gives an empty string, so the marker count always equals
	 * the number of ids bound.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Puts first at index 0 and copies rest after it in order. An empty rest gives a one-element
	 * array.
	 */
	private static String[] prependArg(String first, List<String> rest) {
		String[] args = new String[rest.size() + 1];
		args[0] = first;
		for (int i = 0; i < rest.size(); i++) {
			args[i + 1] = rest.get(i);
		}
		return args;
	}

	/**
	 *
	 *查询父品种
	 * @return
	 */
	public List<YbprojectCiKu> findgroupciku(){
		// Loads two levels: each row with p_id '0' gets its direct children through findchildciku,
		// which costs one extra query per parent. Grandchildren are not loaded.
		List<YbprojectCiKu> yblist =new ArrayList<>();
		openDB();
		Cursor cursor = mDB.rawQuery("select * from YbprojectCiKu where p_id = ?", new String[]{"0"});
		if(cursor !=null && cursor.getCount()>0){
			if(cursor.moveToFirst()){
				do{
					YbprojectCiKu yjkk = new YbprojectCiKu();
					yjkk.setId(cursor.getString(cursor.getColumnIndex("_id")));
					yjkk.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
					yjkk.setYbproname(cursor.getString(cursor.getColumnIndex("ybproname")));
					yjkk.setList(findchildciku(yjkk.getId()));
					yblist.add(yjkk);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return yblist;
	}

	/**
	 * 查询材料子品种
	 *
	 * @return
	 */
	public List<YbprojectCiKu> findchildciku(String id){
		// Returns direct children only. Their own child list is not set.
		List<YbprojectCiKu> yblist =new ArrayList<>();
		openDB();
		Cursor cursor = mDB.rawQuery("select * from YbprojectCiKu where p_id = ? ", new String[]{id});
		if(cursor !=null && cursor.getCount()>0){
			if(cursor.moveToFirst()){
				do{
					YbprojectCiKu yjkk = new YbprojectCiKu();
					yjkk.setId(cursor.getString(cursor.getColumnIndex("_id")));
					yjkk.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
					yjkk.setYbproname(cursor.getString(cursor.getColumnIndex("ybproname")));
					yblist.add(yjkk);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return yblist;
	}

}
