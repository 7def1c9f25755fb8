/*
 * Reads and writes the app's SQLite file jzqy.db through one connection held by a lazily created
 * singleton. Each public method first calls openDB, which opens the connection or reopens it, then
 * runs its queries and maps cursor rows onto beans: inspection categories, material standards, the
 * T_Dep → T_Sub_Dep → T_Item hierarchy and YbprojectCiKu tag trees. Tree results are built by
 * running a child query for each parent row while the parent cursor is still open on the same
 * connection. Comma-separated id strings become bound parameters through parseIdList, placeholders
 * and withArgs, and getCheckedItems returns a quoted list in the format getSubItems(String) reads.
 * The only writes add a material_standard row and, when it is absent, the category with _id "1".
 */
package com.ixvivel.mobilejzqy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejzqy.bean.InspectionCategory;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.bean.YbprojectCiKu;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemDBOperation {
	/**
	 * Table names are concatenated into SQL rather than bound, because SQLite cannot take
	 * identifiers as parameters; renaming a table means changing only these constants.
	 */
	public static final String YBPROJECTCIKU = "YbprojectCiKu";
	public static final String INSPECTION_CATEGORY = "inspection_category";
	public static final String MATERIAL_STANDARD = "material_standard";
	public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";
	/**
	 * Created on the first getInstance call and kept for the life of the process, so every caller
	 * shares the same mDB connection.
	 */
	private static SystemDBOperation instance = null;

	/**
	 * The first call constructs the instance and every later call returns that same object; there
	 * is no other way to obtain one, since nothing else in the class creates it.
	 */
	public static SystemDBOperation getInstance() {
		if (instance == null) {
			instance = new SystemDBOperation();
		}

		return instance;
	}

	/**
	 * Opens the shared connection lazily and reopens it if it was closed, whether or not external
	 * storage is mounted (the work folder falls back to internal storage).
	 */
	private void openDB() {
		// A null field means no open has happened yet, and isOpen() catches a connection that was
		// closed elsewhere, so methods never run a query on a closed handle.
		if (mDB == null || !mDB.isOpen()) {
			mDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Shared by all methods and by nested cursors: getItems, findgroupciku and the tree builders
	 * call into this field again while their outer cursor is still open.
	 */
	private SQLiteDatabase mDB;
	/**
	 * Computed once when the class loads, so a later change to what FileUtil.getDBpath() returns
	 * does not move an already loaded path.
	 */
	private static final String dbPath = FileUtil.getDBpath() + "jzqy.db";

	/**
	 * True only when the external storage state string equals MEDIA_MOUNTED; any other state, such
	 * as read-only, gives false.
	 */
	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取一级见证检验检查模块
	 * 
	 * @return
	 */
	public List<InspectionCategory> getAllInspectionCategory() {
		// Root categories are rows whose pid is '' or '0', whereas getInspectionCategorys matches
		// only pid '0', so the two methods can return different roots for the same data.
		List<InspectionCategory> list = new ArrayList<InspectionCategory>();
		openDB();
		Cursor c = mDB.rawQuery("select * from " + INSPECTION_CATEGORY
				+ " where (pid = '' or pid = '0') ", null);
		if (c != null) {
			// The getCount check guards the do-while, which would otherwise read a row from an
			// empty cursor; an empty table yields an empty list, not null.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					InspectionCategory ic = new InspectionCategory();
					ic.set_id(c.getString(c.getColumnIndex("_id")));
					ic.setName(c.getString(c.getColumnIndex("name")));
					ic.setPid(c.getString(c.getColumnIndex("pid")));
					list.add(ic);
				} while (c.moveToNext());
			}
			c.close();
		}

		return list;
	}

	/**
	 * 查询所有一级和相应二级类型
	 * 
	 * @return
	 */
	public List<InspectionCategory> getInspectionCategorys() {
		List<InspectionCategory> list = new ArrayList<InspectionCategory>();
		openDB();
		// The same statement serves both levels: bound to "0" it finds roots, and bound to a
		// root's _id it finds that root's children.
		String sql = "select _id, name, pid from " + INSPECTION_CATEGORY
				+ " where pid = ?";
		Cursor c = mDB.rawQuery(sql, new String[] { "0" });
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					Cursor cursor = null;
					InspectionCategory ic = new InspectionCategory();
					InspectionCategory icg = null;
					// Columns are read by position, which is valid only because the select names
					// _id, name, pid in that order.
					ic.set_id(c.getString(0));
					ic.setName(c.getString(1));
					ic.setPid(c.getString(2));
					List<InspectionCategory> childs = new ArrayList<InspectionCategory>();
					// The child list is attached before it is filled, so the root carries a
					// non-null, possibly empty list even when it has no children.
					ic.setChilds(childs);
					list.add(ic);
					// Only two levels are loaded; children of children are not queried, so a
					// deeper tree shows only its first two tiers.
					cursor = mDB.rawQuery(sql, new String[] { ic.get_id() });
					while (cursor.moveToNext()) {
						icg = new InspectionCategory();
						icg.set_id(cursor.getString(0));
						icg.setName(cursor.getString(1));
						icg.setPid(cursor.getString(2));
						childs.add(icg);
					}
					cursor.close();
				} while (c.moveToNext());
			}
			c.close();
		}

		return list;
	}

	public List<List<InspectionCategory>> getAllChildInspectionCategory(
			List<InspectionCategory> list1) {
		// The result is parallel to list1: index i holds the children of list1.get(i), and a
		// parent with no children still adds an empty list, keeping both sizes equal for
		// index-based adapters.
		List<List<InspectionCategory>> list = new ArrayList<List<InspectionCategory>>();
		for (int i = 0; i < list1.size(); i++) {
			String sql = "select * from " + INSPECTION_CATEGORY
					+ " where pid = ? ";
			List<InspectionCategory> list2 = new ArrayList<InspectionCategory>();
			// Called once per parent, but it reopens only when the connection is closed, so
			// repeated calls cost a null check.
			openDB();
			Cursor c = mDB.rawQuery(sql, new String[] { list1.get(i).get_id() });
			if (c != null) {
				if (c.getCount() > 0) {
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
			}
			list.add(list2);
		}

		return list;
	}

	/**
	 * 获取模块下风控项
	 * 
	 * @param inspection_category_id
	 *            模块Id
	 * @return
	 */
	public List<MaterialStandard> getAllMaterialStandard(
			String inspection_category_id) {
		List<MaterialStandard> list = new ArrayList<MaterialStandard>();
		openDB();
		// Every column of each matching row is copied into a MaterialStandard; no match gives an
		// empty list.
		Cursor c = mDB.rawQuery("select * from " + MATERIAL_STANDARD
				+ " where inspection_category_id = ? ",
				new String[] { inspection_category_id });
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					MaterialStandard ms = new MaterialStandard();
					ms.set_id(c.getString(c.getColumnIndex("_id")));
					ms.setInspection_category_id(c.getString(c
							.getColumnIndex("inspection_category_id")));
					ms.setMaterial_name(c.getString(c
							.getColumnIndex("material_name")));
					ms.setTest_items(c.getString(c
							.getColumnIndex("test_items")));
					ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
					ms.setSample_number(c.getString(c
							.getColumnIndex("sample_number")));
					ms.setTest_period(c.getString(c
							.getColumnIndex("test_period")));
					ms.setStandard_id(c.getString(c
							.getColumnIndex("standard_id")));
					ms.setStandard_name(c.getString(c
							.getColumnIndex("standard_name")));
					ms.setTest_standard_id(c.getString(c
							.getColumnIndex("test_standard_id")));
					ms.setTest_standard_name(c.getString(c
							.getColumnIndex("test_standard_name")));
					// type and qy_type are read as ints, while the remaining columns, including
					// numeric-looking ones like sample_number, are kept as strings exactly as
					// stored.
					ms.setType(c.getInt(c.getColumnIndex("type")));
					ms.setTest_period(c.getString(c
							.getColumnIndex("test_period")));
					ms.setBase_number(c.getString(c
							.getColumnIndex("base_namber")));
					ms.setActual_unit(c.getString(c
							.getColumnIndex("actual_unit")));
					ms.setQy_unit(c.getString(c.getColumnIndex("qy_unit")));
					ms.setQy_type(c.getInt(c.getColumnIndex("qy_type")));
					list.add(ms);
				} while (c.moveToNext());
			}
			c.close();
		}

		return list;
	}

	/**
	 * 根据id查询风控项
	 * 
	 * @param material_id
	 * @return
	 */
	public MaterialStandard getMaterialStandard(String material_id) {
		openDB();
		Cursor c = mDB.rawQuery("select * from " + MATERIAL_STANDARD
				+ " where _id = ? ", new String[] { material_id });
		// The object is created before the lookup, so an unknown material_id returns an instance
		// with no setters called, never null; callers cannot test for null to detect a miss.
		MaterialStandard ms = new MaterialStandard();
		if (c.moveToFirst()) {
			ms.set_id(c.getString(c.getColumnIndex("_id")));
			ms.setInspection_category_id(c.getString(c
					.getColumnIndex("inspection_category_id")));
			ms.setMaterial_name(c.getString(c.getColumnIndex("material_name")));
			ms.setTest_items(c.getString(c.getColumnIndex("test_items")));
			ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
			ms.setSample_number(c.getString(c.getColumnIndex("sample_number")));
			ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
			ms.setStandard_id(c.getString(c.getColumnIndex("standard_id")));
			ms.setStandard_name(c.getString(c.getColumnIndex("standard_name")));
			ms.setTest_standard_id(c.getString(c
					.getColumnIndex("test_standard_id")));
			ms.setTest_standard_name(c.getString(c
					.getColumnIndex("test_standard_name")));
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
	 * 设置风控项名称
	 * 
	 * @param details
	 */
	public void setMaterialName(List<PlanDetail> details) {
		String sql = "select material_name from " + MATERIAL_STANDARD
				+ " where _id = ? ";
		openDB();
		Cursor cursor = null;
		// Each detail's getDetailId is looked up as a material_standard _id; matches overwrite
		// that detail's material name in place, and details with no match are left unchanged.
		for (int i = 0; i < details.size(); i++) {
			cursor = mDB.rawQuery(sql, new String[] { details.get(i)
					.getDetailId() });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					details.get(i).setMaterialName(cursor.getString(0));
				}
				cursor.close();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 获取二级架构
	 * 
	 * @return
	 */
	public List<SubItem> getSubItems() {
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		// Departments are sorted by their ordered column, and each department's sub-departments
		// are fetched and sorted the same way with a second query per department.
		String sql = " select _id, name from T_Dep order by ordered asc ";
		Cursor cursor = mDB.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			List<SubItem> items = new ArrayList<SubItem>();
			subItem.setSubDeps(items);
			String sql1 = "select _id, name from T_Sub_Dep where dep_id = ? order by ordered asc";
			// The inner cursor is opened and closed within each outer iteration, so at most two
			// cursors are live at once.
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
	 * 获取规则
	 * 
	 * @param sub_dep_id
	 * @return
	 */
	public List<SubItem> getItems(String sub_dep_id) {
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		String sql = "select _id, name from T_Item where sub_dep_id = ? order by ordered asc";
		// Each item row triggers getMaterialsByItem, one extra join query per item, so the cost
		// grows with the number of items under the sub-department.
		Cursor cursor = mDB.rawQuery(sql, new String[] { sub_dep_id });
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			subItem.setMaterials(getMaterialsByItem(id));
			subItems.add(subItem);
		}
		cursor.close();

		return subItems;
	}

	/**
	 * 获取风控项规则
	 * 
	 * @param itemIds
	 *            规则Id集合
	 * @return
	 */
	public List<SubItem> getSubItems(String itemIds) {
		List<SubItem> subItems = new ArrayList<SubItem>();
		openDB();
		// itemIds is a comma-separated, optionally quoted list; for "'a','b'" ids becomes [a, b]
		// and idPlaceholders becomes "?,?".
		String[] ids = parseIdList(itemIds);
		String idPlaceholders = placeholders(ids.length);
		// sql1 maps the chosen items to their sub-departments; sql2 maps those to departments; the
		// final query keeps only departments that contain at least one chosen item.
		String sql1 = "select distinct sub_dep_id from T_Item where _id in("
				+ idPlaceholders + ")";
		String sql2 = "select distinct dep_id from T_Sub_Dep where _id in("
				+ sql1 + ")";
		String sql = "select _id, name from T_Dep where _id in(" + sql2
				+ ") order by ordered asc";
		Cursor cursor = null;
		Cursor c = null;
		// The ids array alone fills the query, because the only placeholders in sql sit inside the
		// nested sql1 in-list.
		cursor = mDB.rawQuery(sql, ids);
		while (cursor.moveToNext()) {
			SubItem subItem = new SubItem();
			String id = cursor.getString(0);
			subItem.setId(id);
			subItem.setName(cursor.getString(1));
			List<SubItem> subDepItems = new ArrayList<SubItem>();
			subItem.setSubDeps(subDepItems);
			String sql3 = "select _id, name from T_Sub_Dep where dep_id = ? and _id in("
					+ sql1 + ") order by ordered asc";
			// sql3 has its dep_id placeholder before the in-list, so the args must be [depId, a,
			// b], which withArgs builds in exactly that order.
			c = mDB.rawQuery(sql3, withArgs(id, ids));
			while (c.moveToNext()) {
				SubItem sub = new SubItem();
				String sub_dep_id = c.getString(0);
				sub.setId(sub_dep_id);
				sub.setName(c.getString(1));
				subDepItems.add(sub);
				Cursor cur = null;
				// The third level restricts items to the chosen ids again, so siblings that were
				// not selected under the same sub-department are left out.
				String sql4 = "select _id, name from T_Item where sub_dep_id = ? and _id in("
						+ idPlaceholders + ")";
				cur = mDB.rawQuery(sql4, withArgs(sub_dep_id, ids));
				List<SubItem> items = new ArrayList<SubItem>();
				// Items are stored through setSubDeps on the sub-department, so the returned tree
				// is department → sub-department → item with all levels using the same field.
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
	 * 获取品种
	 * 
	 * @param material_id
	 * @return
	 */
	public List<SubItem> getMaterialPz(String material_id) {
		List<SubItem> items = new ArrayList<SubItem>();
		// Lists the id and ybproname of the YbprojectCiKu rows under one fixed p_id key.
		String sql = "select _id, ybproname from YbprojectCiKu where p_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { "{9CE75DB0-D05D-185C-C36E-46B93B746D71}" });
		while (cursor.moveToNext()) {
			SubItem item = new SubItem();
			item.setId(cursor.getString(0));
			item.setName(cursor.getString(1));
			items.add(item);
		}
		cursor.close();

		return items;
	}

	/**
	 * 判断名字是否相同
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasSameMaterial(String name) {
		// An exact, case-sensitive match under SQLite's default comparison; names that differ only
		// in case or surrounding spaces count as new.
		String sql = "select _id from material_standard where material_name = ?";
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
	 * 插入风控项记录
	 * 
	 * @param name
	 *            风控项名称
	 * @return 1: 已存在, 否则返回 insertCategory() 的结果
	 */
	public int insertMaterial(String name) {
		// Return codes: 1 when the name already exists and nothing is written, otherwise the
		// insertCategory code, 2 if the category was just created or 0 if it already existed.
		boolean result = hasSameMaterial(name);
		if (result) {
			return 1;
		}

		// The category runs first so that row "1" exists before a material that references it
		// through inspection_category_id is inserted.
		int type = insertCategory();
		openDB();
		ContentValues values = new ContentValues();
		// A random UUID string serves as the key, so repeated inserts never collide on _id;
		// duplicate names are prevented only by the check above.
		values.put("_id", UUID.randomUUID().toString());
		values.put("inspection_category_id", "1");
		values.put("material_name", name);
		mDB.insert(MATERIAL_STANDARD, null, values);

		return type;
	}

	/**
	 * 添加手动录入
	 * 
	 * @return 0:已存在, 2:已插入
	 */
	public int insertCategory() {
		openDB();
		// Category "1" is the single manual-entry category; it is created at most once, and later
		// calls only find it.
		String sql = "select * from inspection_category where _id = '1'";
		Cursor cursor = mDB.rawQuery(sql, null);

		if (!cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("_id", "1");
			values.put("name", "手动录入");
			values.put("pid", "0");
			mDB.insert(INSPECTION_CATEGORY, null, values);
			cursor.close();

			return 2;
		}
		cursor.close();

		return 0;
	}

	/**
	 * 根据规则id获取相应风控项
	 * 
	 * @param itemId
	 * @return
	 */
	public List<MaterialStandard> getMaterialsByItem(String itemId) {
		// FXBH holds the item id and CLBH the material id; distinct drops repeated materials when
		// the relation table links the same pair more than once.
		String sql = "select distinct m.* from " + MATERIAL_STANDARD + " m, "
				+ T_CL_JYP_RELATION + " t where t.FXBH = ? and t.CLBH = m._id";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] { itemId });
		List<MaterialStandard> materials = new ArrayList<MaterialStandard>();
		while (c.moveToNext()) {
			MaterialStandard ms = new MaterialStandard();
			ms.set_id(c.getString(c.getColumnIndex("_id")));
			ms.setInspection_category_id(c.getString(c
					.getColumnIndex("inspection_category_id")));
			ms.setMaterial_name(c.getString(c.getColumnIndex("material_name")));
			ms.setTest_items(c.getString(c.getColumnIndex("test_items")));
			ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
			ms.setSample_number(c.getString(c.getColumnIndex("sample_number")));
			ms.setTest_period(c.getString(c.getColumnIndex("test_period")));
			ms.setStandard_id(c.getString(c.getColumnIndex("standard_id")));
			ms.setStandard_name(c.getString(c.getColumnIndex("standard_name")));
			ms.setTest_standard_id(c.getString(c
					.getColumnIndex("test_standard_id")));
			ms.setTest_standard_name(c.getString(c
					.getColumnIndex("test_standard_name")));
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
	 * 根据风控项获取已选风检点
	 * 
	 * @param material_ids
	 * @return
	 */
	public String getCheckedItems(String material_ids) {
		openDB();
		// The reverse lookup of getMaterialsByItem: material ids in, item ids (FXBH) out.
		String[] ids = parseIdList(material_ids);
		String sql = "select distinct FXBH from " + T_CL_JYP_RELATION
				+ " where CLBH in(" + placeholders(ids.length) + ")";
		Cursor cursor = mDB.rawQuery(sql, ids);
		StringBuilder sb = new StringBuilder();
		// Each id is wrapped in single quotes and followed by a comma; for rows X and Y the
		// builder holds "'X','Y',".
		while (cursor.moveToNext()) {
			sb.append("'").append(cursor.getString(0)).append("',");
		}
		cursor.close();
		String str = sb.toString();
		// The trailing comma is removed only when something was appended, giving "'X','Y'"; with
		// no rows the result is an empty string.
		if (!TextUtils.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	/**
	 * Splits on commas, trims each part and, when a part is wrapped in single quotes, strips them
	 * and turns doubled quotes back into one; " 'a', b ,'c''d'" gives [a, b, c'd]. Null or empty
	 * input gives an empty array.
	 */
	private static String[] parseIdList(String ids) {
		List<String> values = new ArrayList<String>();
		if (!TextUtils.isEmpty(ids)) {
			for (String part : ids.split(",")) {
				String value = part.trim();
				if (value.length() >= 2 && value.startsWith("'")
						&& value.endsWith("'")) {
					value = value.substring(1, value.length() - 1).replace(
							"''", "'");
				}
				values.add(value);
			}
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Builds the in-list for count bound parameters: 3 gives "?,?,?" and 0 gives an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Prepends one argument to a copy of rest: ("d", [a, b]) gives [d, a, b], matching SQL whose
	 * single placeholder comes before the in-list.
	 */
	private static String[] withArgs(String first, String[] rest) {
		String[] args = new String[rest.length + 1];
		args[0] = first;
		System.arraycopy(rest, 0, args, 1, rest.length);
		return args;
	}

	/**
	 * 查询所有业务分组标签 (业务知识库索引)
	 * 
	 * @return
	 */
	public List<YbprojectCiKu> findgroupciku() {
		List<YbprojectCiKu> yblist = new ArrayList<YbprojectCiKu>();
		openDB();
		// Root tags are rows with p_id '0'; each root then loads its children through
		// findchildciku, so this runs one query per root plus the first.
		Cursor cursor = mDB.rawQuery("select * from " + YBPROJECTCIKU
				+ " where p_id = ?", new String[] { "0" });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						YbprojectCiKu yjkk = new YbprojectCiKu();
						yjkk.setId(cursor.getString(cursor
								.getColumnIndex("_id")));
						yjkk.setP_id(cursor.getString(cursor
								.getColumnIndex("p_id")));
						// Root names are trimmed here, but child names from findchildciku are
						// stored as read.
						yjkk.setYbproname(cursor.getString(
								cursor.getColumnIndex("ybproname")).trim());
						yjkk.setList(findchildciku(yjkk.getId()));
						yblist.add(yjkk);
					} while (cursor.moveToNext());
				}
			}
		}
		cursor.close();

		return yblist;
	}

	/**
	 * 根据标签Id查询其子标签 (业务知识库索引)
	 * 
	 * @param id
	 * @return
	 */
	public List<YbprojectCiKu> findchildciku(String id) {
		List<YbprojectCiKu> yblist = new ArrayList<YbprojectCiKu>();
		openDB();
		// One level only: the children returned carry no list of their own, so the tag tree is at
		// most two deep.
		Cursor cursor = mDB.rawQuery("select * from " + YBPROJECTCIKU
				+ " where p_id = ? ", new String[] { id });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						YbprojectCiKu yjkk = new YbprojectCiKu();
						yjkk.setId(cursor.getString(cursor
								.getColumnIndex("_id")));
						yjkk.setP_id(cursor.getString(cursor
								.getColumnIndex("p_id")));
						yjkk.setYbproname(cursor.getString(cursor
								.getColumnIndex("ybproname")));
						yblist.add(yjkk);
					} while (cursor.moveToNext());
				}
			}
		}
		cursor.close();

		return yblist;
	}
	
	/**
	 * 查询见证取样
	 * 
	 * @param mResultList
	 * @param content
	 *            检索关键字
	 * @param moduleNum
	 *            所检索模块编号
	 */
	public List<SearchItem> getSearchMaterialStandard(
			List<SearchItem> mResultList, String content, int moduleNum) {
		List<MaterialStandard> JZQYlist = new ArrayList<MaterialStandard>();
		List<SearchItem> mResultList1 = new ArrayList<SearchItem>();
		openDB();
		Cursor c = null;
		String sql = " select * from " + MATERIAL_STANDARD
				+ " where material_name like ?";
		// The keyword is wrapped as %content%, so it matches anywhere in material_name; any % or _
		// it contains also acts as a LIKE wildcard, and SQLite's LIKE ignores case only for ASCII
		// letters.
		c = mDB.rawQuery(sql, new String[] { "%" + content + "%" });
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					MaterialStandard ms = new MaterialStandard();
					ms.set_id(c.getString(c.getColumnIndex("_id")));
					ms.setInspection_category_id(c.getString(c
							.getColumnIndex("inspection_category_id")));
					ms.setMaterial_name(c.getString(c
							.getColumnIndex("material_name")));
					ms.setTest_items(c.getString(c
							.getColumnIndex("test_items")));
					ms.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
					ms.setSample_number(c.getString(c
							.getColumnIndex("sample_number")));
					ms.setTest_period(c.getString(c
							.getColumnIndex("test_period")));
					ms.setStandard_id(c.getString(c
							.getColumnIndex("standard_id")));
					ms.setStandard_name(c.getString(c
							.getColumnIndex("standard_name")));
					ms.setTest_standard_id(c.getString(c
							.getColumnIndex("test_standard_id")));
					ms.setTest_standard_name(c.getString(c
							.getColumnIndex("test_standard_name")));
					ms.setType(c.getInt(c.getColumnIndex("type")));
					ms.setTest_period(c.getString(c
							.getColumnIndex("test_period")));
					ms.setBase_number(c.getString(c
							.getColumnIndex("base_namber")));
					ms.setActual_unit(c.getString(c
							.getColumnIndex("actual_unit")));
					ms.setQy_unit(c.getString(c.getColumnIndex("qy_unit")));
					ms.setQy_type(c.getInt(c.getColumnIndex("qy_type")));
					JZQYlist.add(ms);
				} while (c.moveToNext());
			}
		}

		c.close();

		if (JZQYlist != null && JZQYlist.size() > 0) {
			for (MaterialStandard jzqyItem : JZQYlist) {
				// Each match becomes a SearchItem that keeps the full MaterialStandard as its
				// object, with fixed catalog and module labels and a function number of -1.
				SearchItem searchItem = new SearchItem();
				searchItem.setSID(jzqyItem.get_id());
				searchItem.setModuleNum(moduleNum);
				searchItem.setName(jzqyItem.getMaterial_name());
				searchItem.setObject(jzqyItem);
				searchItem.setCatalog("见证记录");
				searchItem.setModuleName("见证取样");
				searchItem.setModuleFunctionNum(-1);
				searchItem.setModuleFunctionName("");
				mResultList1.add(searchItem);
			}
		}
		// The returned list is new on every call and holds only the results of this search.
		return mResultList1;
	}
}
