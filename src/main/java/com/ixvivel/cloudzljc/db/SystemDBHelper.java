/*
 * Reads standards, chapters and a department, sub-department and item tree out of one SQLite file,
 * bzt.db, through a single instance created on first use. Each query first calls openDB, which
 * opens the file read-write only when it exists and keeps the handle in mDB. Later calls,
 * including the nested ones, reuse that handle. Most query methods return an empty list or a blank
 * bean when the file is absent. Text columns such as brief and name are stored either as GBK bytes
 * or as encoded blobs, and the EncryptState value chooses the decoding for each row. getAllT_Dep
 * builds a tree by calling getAllSubDepByDepID for each department, which in turn calls
 * getAllItemBySubDepID for each sub-department.
 */
package com.ixvivel.cloudzljc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.BeanT_Dep;
import com.ixvivel.cloudzljc.entity.BeanT_Item;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.BeanT_Sub_Dep;
import com.ixvivel.cloudzljc.util.DecodeUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SystemDBHelper {
	/**
	 * Set once when the instance is built, so every query in this class reads this one file.
	 */
	private String dbpath = FileUtil.getDBpath()+"bzt.db";
	/**
	 * Shared open handle, reopened by openDB whenever it is null or closed; nothing in this class
	 * closes it.
	 */
	public SQLiteDatabase mDB;
	private static SystemDBHelper zljcsdb;
	
	/**
	 * The column must be present in the cursor's result set, because the index lookup is passed
	 * straight to the getter.
	 */
	private String getString(Cursor cursor,String columnName){
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	
	private int getInt(Cursor cursor,String columnName){
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * Created on the first call; every later call returns the same object, so its mDB handle is
	 * shared by all callers.
	 */
	public static SystemDBHelper getInstance() {
		if (zljcsdb == null) {
			zljcsdb = new SystemDBHelper();
		}
		return zljcsdb;
	}

	/**
	 * Returns false without touching mDB when the file is missing, and callers skip their query in
	 * that case. When the handle is already open it is reused, so calling this repeatedly is
	 * cheap.
	 */
	private boolean openDB() {
		if (hasDB()) {
			
			if (mDB == null || !mDB.isOpen()) {
				mDB = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
			}
			
			return true;
		} 
	
		return false;
	}

	/**
	 * Checks only that the file exists; it does not check whether the file can be opened or holds
	 * the expected tables.
	 */
	private boolean hasDB() {
		File dbfile = new File(dbpath);
		return dbfile.exists();
	}

	/**
	 * 根据子规范id获取子规范
	 * @param id
	 * @return
	 */
	public BeanT_Chapter getBeanT_ChapterById(String id) {
		// The same bean is filled on every row, so if several rows matched, the last one would
		// win. When nothing matches, the bean is returned with default field values.
		BeanT_Chapter chapter = new BeanT_Chapter();
		if (openDB()) {
			Cursor cursor = null;
			try {
				cursor = mDB.rawQuery("SELECT * FROM T_Chapter WHERE _id=? ORDER BY ordered ", new String[] {id});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor.moveToFirst()) {
				do {
					String _id = getString(cursor, "_id");
					String standard_id = getString(cursor, "standard_id");
					String serialNumber = getString(cursor, "serialnumber");
					String name = getString(cursor, "name");
					int ordered = getInt(cursor, "ordered");
					// Any positive isforced value counts as forced.
					Boolean isForced = getInt(cursor, "isforced") > 0;
					// EncryptState 0 means brief holds GBK bytes, and 1 means it holds
					// DecodeUtil-encoded bytes; any other value leaves brief as the empty string.
					int flag = getInt(cursor,"EncryptState");
					String brief = "";
					if(flag == 0){
						try {
							brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")),"gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (NullPointerException e){
							e.printStackTrace();
						}
					}else if(flag == 1){
						brief = DecodeUtil.decode((cursor.getBlob(cursor.getColumnIndex("brief"))));
					}
					chapter.set_id(_id);
					chapter.setStandard_id(standard_id);
					chapter.setSerialNumber(serialNumber);
					chapter.setBrief(brief);
					chapter.setName(name);
					chapter.setForced(isForced);
					chapter.setOrdered(ordered);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return chapter;
	}

	/**
	 * 根据父规范id获取子规范
	 * @param stand_id
	 * @return
	 */
	public ArrayList<BeanT_Chapter> getChaptersByStandardId(String stand_id) {
		System.out.println("执行了  getChaptersByStandardId 方法！！--- SystemDBHelper");
		// Unlike the lookup by id, each row here becomes its own bean, added in ascending ordered
		// sequence.
		String sql = "SELECT * FROM T_Chapter WHERE standard_id=? ORDER BY ordered ";
		Cursor cursor = null;
		ArrayList<BeanT_Chapter> chapters = new ArrayList<BeanT_Chapter>();
		if (openDB()) {
			try {
				cursor = mDB.rawQuery(sql, new String[] {stand_id});
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			if (cursor.moveToFirst()) {
				do {
					String _id = getString(cursor, "_id");
					String standard_id = getString(cursor, "standard_id");
					String serialNumber = getString(cursor, "serialnumber");
					String name = getString(cursor, "name");
					int ordered = getInt(cursor, "ordered");
					Boolean isForced = getInt(cursor, "isforced") > 0;
					int flag = getInt(cursor,"EncryptState");
					String brief = "";
					if(flag == 0){
						try {
							brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")),
									"gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (NullPointerException e){
							e.printStackTrace();
						}
					}else if(flag == 1){
						brief = DecodeUtil.decode((cursor.getBlob(cursor.getColumnIndex("brief"))));
					}
					BeanT_Chapter chapter = new BeanT_Chapter();
					chapter.set_id(_id);
					chapter.setStandard_id(standard_id);
					chapter.setSerialNumber(serialNumber);
					chapter.setBrief(brief);
					chapter.setName(name);
					chapter.setForced(isForced);
					chapter.setOrdered(ordered);
					chapters.add(chapter);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return chapters;
	}
	
	/**
	 * 根据规范id，获取标准的编号和名称
	 * @param stand_id
	 * @return
	 */
	public BeanT_Standard getBeanT_Standard(String stand_id){
		BeanT_Standard bean = new BeanT_Standard();
		if(openDB()){
			// Only the first matching row is read, and its name is taken as a plain string
			// whatever the EncryptState. With no match, the blank bean is returned.
			Cursor c = mDB.rawQuery("select serialnumber,name from T_Standard where _id = ?", new String[]{stand_id});
			if (c != null && c.getCount()>0) {
				c.moveToFirst();
				bean.setSerialnumber(getString(c, "serialnumber"));
				bean.setName(getString(c, "name"));
			}
			if (c != null) {
				c.close();
			}
		}
		return bean;
	}
	
	/**
	 * 根据父规范ID和虚拟工程ID获取子规范
	 * @param stand_id standardId
	 * @param item_id itemId
	 * @return
	 */
	public ArrayList<BeanT_Chapter> getChaptersByStandardIdAndItemId(String stand_id, String item_id) {
		System.out.println("执行了  getChaptersByStandardIdAndItemId 方法！！");
		// T_Chapter_Item links chapters to items, and the join keeps only the chapters of this
		// standard that are linked to the item.
		String sql = "select T_Chapter.* from T_Chapter , T_Chapter_Item " +
				"Where T_Chapter_Item.item_id = ? " +
				"and T_Chapter_Item.Chapter_id = T_Chapter._id " +
				"and T_Chapter.standard_id = ? " +
				"order by T_Chapter.ordered ";
		Cursor cursor = null;
		ArrayList<BeanT_Chapter> chapters = new ArrayList<BeanT_Chapter>();
		if (openDB()) {
			try {
				// The argument order, item first and then standard, follows the order of the two
				// placeholders in the SQL.
				cursor = mDB.rawQuery(sql, new String[] {item_id, stand_id});
			} catch (Exception e) {
				e.getMessage();
			}
			if (cursor.moveToFirst()) {
				do {
					String _id = getString(cursor, "_id");
					String standard_id = getString(cursor, "standard_id");
					String serialNumber = getString(cursor, "serialnumber");
					// Fixed tokens in the stored name are replaced with display text; for example
					// a name "FL1" becomes "附录1". replaceAll treats these tokens as regular
					// expressions, but they contain only plain letters.
					String name = cursor.getString(cursor.getColumnIndex("name")).replaceAll("gonggao","公告").replaceAll("qianyan","前言").replaceAll("tongzhi","通知").replaceAll("FL","附录");
					int ordered = getInt(cursor, "ordered");
					Boolean isForced = getInt(cursor, "isforced") > 0;
					int flag = cursor.getInt(cursor.getColumnIndex("EncryptState"));
					String brief = "";
					if(flag == 0){
						try {
							brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")),"gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}catch (NullPointerException e){
							e.printStackTrace();
						}
					}else if(flag == 1){
						brief = DecodeUtil.decode((cursor.getBlob(cursor.getColumnIndex("brief"))));
					}
					BeanT_Chapter chapter = new BeanT_Chapter();
					chapter.set_id(_id);
					chapter.setStandard_id(standard_id);
					chapter.setSerialNumber(serialNumber);
					chapter.setBrief(brief);
					chapter.setName(name);
					chapter.setForced(isForced);
					chapter.setOrdered(ordered);
					chapters.add(chapter);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		return chapters;
	}
	
	/**
	 * 根据项目ID查询相应数据信息(规范标准类型)
	 * @param item_id : 项目ID
	 * @return 标准列表(适用范围)
	 */
	public List<BeanT_Standard> selectRangeByItemIDNew(String item_id) {
		List<BeanT_Standard> prjList = new ArrayList<BeanT_Standard>();
		if (openDB()) {
			String sql = "";
			try {
				// The subquery collects the distinct standard ids of chapters linked to the item.
				// Only standards with state 0 are kept, sorted by type_dir.
				sql = " select T_Standard.type_dir, \t  T_Standard._id,      T_Standard.name,      T_Standard.serialnumber        from T_Standard   where T_Standard.state = 0   and T_Standard._id in   ( select distinct T_Chapter.standard_id        from T_Chapter,T_Chapter_Item       Where  T_Chapter_Item.item_id = ?       and  T_Chapter._id = T_Chapter_Item.Chapter_id )    order by  T_Standard.type_dir ";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Cursor cursor = null;
			// The encryption mode is decided once, from the first T_Standard row, and then applied
			// to every row read below rather than checked row by row.
			boolean flag = getEncryptState();
			try {
				cursor = mDB.rawQuery(sql, new String[] { item_id});
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							
							BeanT_Standard tempBean = new BeanT_Standard();
							
							tempBean.set_id(cursor.getString(cursor
									.getColumnIndex("_id")));
							// When encrypted, name is read as a blob and decoded; otherwise it is
							// read as text.
							if(!flag){
								tempBean.setName(cursor.getString(cursor
										.getColumnIndex("name")));
							}else{
								tempBean.setName(DecodeUtil.decode(cursor.getBlob(cursor
										.getColumnIndex("name"))));
							}
							
							tempBean.setSerialnumber(cursor.getString(cursor
									.getColumnIndex("serialnumber")));
							tempBean.setType_dir(cursor.getInt(cursor
									.getColumnIndex("type_dir")));
							prjList.add(tempBean);
						} while (cursor.moveToNext());
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return prjList;
	}
	
	/**
	 * @描述:查询所有专业数据
	 */
	public List<BeanT_Dep> getAllT_Dep(){
		List<BeanT_Dep> returnList = new ArrayList<BeanT_Dep>();
		
		if(openDB()){
			Cursor cursor;
			String sql;
			// The SQL for the departments comes from a helper that depends on the running app
			// variant. Both branches pass the current project and monomer ids from Constants.
			if (MobileZljcApplication.mVerEnum== VerEnum.MobileXMXT) {
				sql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL("T_Dep",
						Constants.PROJECT_ID, Constants.MONOMER_ID);
				cursor = mDB.rawQuery(sql, null);
			} else {
				sql = UserDBHelperZLJC.getInstance().getDepInfoSQL("T_Dep",Constants.PROJECT_ID,Constants.MONOMER_ID);
				cursor = mDB.rawQuery(sql, null);
			}

			// With an empty result the cursor is closed and the empty list returned at once.
			if (cursor != null && !cursor.moveToFirst()){
				cursor.close();
				return returnList;
			}
 
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				 do{
					 String _id = cursor.getString(cursor.getColumnIndex("_id"));
					 String name = cursor.getString(cursor.getColumnIndex("name"));
					 int ordered = cursor.getInt(cursor.getColumnIndex("ordered"));
					 
					 BeanT_Dep BTD = new BeanT_Dep();
					 
					 BTD.setId(_id);
					 BTD.setName(name);
					 BTD.setOrdered(ordered);
					 // This runs a nested query on the shared mDB while the outer cursor is still
					 // open. Each department therefore carries its full subtree of sub-departments
					 // and items.
					 BTD.setT_Sub_Deps(getAllSubDepByDepID(_id));
					 returnList.add(BTD);
					 
				 }while(cursor.moveToNext());
			 }
			 
			 
			if(cursor!=null){
				cursor.close();
			}
		}
		return returnList;
	}
	
	/**
	 * @描述:查询该条专业下所有子专业
	 */
	public List<BeanT_Sub_Dep> getAllSubDepByDepID(String depId){
		List<BeanT_Sub_Dep> returnList = new ArrayList<BeanT_Sub_Dep>();
		Cursor cursor = null;
		if(openDB()){
			try {
				// The quoted '?' is a string literal, not a parameter, so only depId is bound. The
				// filter drops rows whose name is exactly a question mark.
				cursor = mDB.rawQuery("select * from T_Sub_Dep where dep_id =? and name != '?' order by ordered",new String[]{depId});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null && !cursor.moveToFirst()) {
				cursor.close();
				return returnList;
			}
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				 do{
					 String _id = cursor.getString(cursor.getColumnIndex("_id"));
					 // EncryptState 0 reads name as text and 1 decodes the blob. Any other value
					 // leaves the name null.
					 int flag = cursor.getInt(cursor.getColumnIndex("EncryptState"));
					 String name = null;
					 if (flag==0) {
						 name = cursor.getString(cursor.getColumnIndex("name"));
					} else if(flag == 1){
						name = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("name")));
					}
					 String dep_id  = cursor.getString(cursor.getColumnIndex("dep_id"));
					 int ordered = cursor.getInt(cursor.getColumnIndex("ordered"));
					 
					 BeanT_Sub_Dep BTSD = new BeanT_Sub_Dep();
					 
					 BTSD.setId(_id);
					 BTSD.setName(name);
					 BTSD.setDep_id(dep_id);
					 BTSD.setOrdered(ordered);
					 // The items for each sub-department are loaded straight away, completing the
					 // third level of the tree.
					 BTSD.setBeanT_Items(getAllItemBySubDepID(_id));
					 returnList.add(BTSD);
					 
				 }while(cursor.moveToNext());
			}
			if(cursor!= null){
				cursor.close();
			}
		}
		return returnList;
	}
	
	/**
	 * @描述:查询该条子专业下所有虚拟专题
	 */
	public List<BeanT_Item> getAllItemBySubDepID(String subDepId){
		Cursor cursor = null;
		List<BeanT_Item> returnList = new ArrayList<BeanT_Item>();
		if(openDB()){
			try {
				// Items come back sorted by ordered within the sub-department.
				cursor= mDB.rawQuery("select * from T_Item where sub_dep_id =? order by ordered",new String[]{subDepId});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor != null && !cursor.moveToFirst()) {
				cursor.close();
				return returnList;
			}
			if(cursor!= null && cursor.getCount()>0){
				cursor.moveToFirst();
				 do{
					 String _id = cursor.getString(cursor.getColumnIndex("_id"));
					 String name = null;
					 int flag =cursor.getInt(cursor.getColumnIndex("EncryptState"));
					 // Same name decoding as for sub-departments: 0 is text, 1 is decoded, and
					 // anything else gives null.
					 if (flag==0) {
						 name = cursor.getString(cursor.getColumnIndex("name"));
					} else if(flag == 1){
						name = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("name")));
					}
					 
					 String sub_dep_id  = cursor.getString(cursor.getColumnIndex("sub_dep_id"));
					 int ordered = cursor.getInt(cursor.getColumnIndex("ordered"));
					 
					 BeanT_Item BTI = new BeanT_Item();
					 BTI.setId(_id);
					 BTI.setName(name);
					 BTI.setSub_dep_id(sub_dep_id);
					 BTI.setOrdered(ordered);
					 returnList.add(BTI);
				}while(cursor.moveToNext());
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return returnList;
	}

	/**
	 * @param _id 规范id
	 * @description 根据规范id获取封面和前言
	 * @return 子规范对象
	 */
	public BeanT_Chapter getChapter(String _id){
		String sql = "select , caption, standard_id, serialnumber EncryptState from t_chapter where _id = ? ";
		openDB();
		// Columns are read by position below, so the order in the select list decides which setter
		// each value reaches.
		Cursor cursor = mDB.rawQuery(sql,new String[] {_id});
		BeanT_Chapter chapter = new BeanT_Chapter();
		if(cursor.moveToFirst()){
			chapter.setEncryptState(cursor.getInt(2));
			chapter.setContent(cursor.getBlob(0));
			chapter.setCaption(cursor.getBlob(1));
			chapter.setStandard_id(cursor.getString(2));
			chapter.setSerialNumber(cursor.getString(3));
		}
		return chapter;
	}

	/**
	 * @param page 页码
	 * @param pageCount 条目数
	 * @param standard_id 父规范id
	 * @param isforced 是否强条 true 只查询强条 false 查询全部
	 * @return 当前页码对应条目数的所有子规范数据的集合
	 * @description 根据父规范id分页查询子规范数据
	 */
	public List<BeanT_Chapter> getChapters(int page, int pageCount, String standard_id, boolean isforced){
		String sql;
		List<BeanT_Chapter> chapters = new ArrayList<BeanT_Chapter>();
		if(openDB()){
			// The base query pages through all chapters of the standard. The forced-only variant
			// adds isforced = 1 and otherwise keeps the same columns, so the positional reads
			// below fit both.
			sql = "select _id, serialnumber, name, brief, isforced, EncryptState from  t_chapter where standard_id = ? order by ordered limit ? offset ? ";
			if(isforced){
				sql = "select _id, serialnumber, name, brief, isforced, EncryptState from t_chapter where standard_id = ? and isforced = 1 order by ordered limit ? offset ? ";
			}
			// Pages start at 1. For example, page 3 with pageCount 20 gives offset 40, which
			// selects rows 41 to 60; page 1 gives offset 0.
			int offset = (page-1)*pageCount;
			openDB();
			Cursor cursor = mDB.rawQuery(sql,new String[]{standard_id, String.valueOf(pageCount), String.valueOf(offset)});
			// The cursor starts before the first row, so moveToNext visits every row and does
			// nothing on an empty result.
			while (cursor.moveToNext()){
				BeanT_Chapter chapter = new BeanT_Chapter();
				chapter.set_id(cursor.getString(0));
				chapter.setSerialNumber(cursor.getString(1));
				chapter.setName(cursor.getString(2));
				// Here only the value 1 counts as forced.
				chapter.setForced(cursor.getInt(4) == 1);
				chapter.setEncryptState(cursor.getInt(5));

				// Brief is decoded by EncryptState as elsewhere. For other states, or a NULL brief
				// in state 0, the brief is left unset.
				if(chapter.getEncryptState() == 0){
					String sbrifString;
					try {
						sbrifString = new String(cursor.getBlob(cursor.getColumnIndex("brief")),"gbk");
						chapter.setBrief(sbrifString);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (NullPointerException e){
						e.printStackTrace();
					}
				}else if(chapter.getEncryptState() == 1){
					chapter.setBrief(DecodeUtil.decode((cursor.getBlob(cursor.getColumnIndex("brief")))));
				}
				chapters.add(chapter);

			}
			if (cursor != null){
				cursor.close();
			}
		}
		return chapters;
	}

	/**
	 * @param key 查询条件关键字
	 * @param state 查询条件规范状态 [-1全部]
	 * @param page 页码 从1开始
	 * @param pageCount 每一页的数量
	 * @return 当前页对应条目数的所有规范数据的集合
	 * @description 根据查询关键字分页查询规范数据
	 */
	public List<BeanT_Standard> queryStandards(String key, int state, int page, int pageCount){
		String sql;
		List<BeanT_Standard> standards = new ArrayList<BeanT_Standard>();
		// When the key contains a single quote, the query is skipped and an empty list is
		// returned. Otherwise the key is placed directly into the LIKE patterns.
		if(openDB() && (TextUtils.isEmpty(key) || !(key.contains("'")))){
			// The key is matched as a substring of either the serial number or the name; for
			// example, "GB" matches any standard whose serial number or name contains GB.
			sql = "select _id, serialnumber, name, EncryptState from T_Standard where serialnumber like '%"+key+"%' or name like '%"+key+"%' order by ordered limit ? offset ?";
			// A state of -1 means no state filter. Any other value wraps the two LIKE tests in
			// parentheses so that the state condition applies to both.
			if(state != -1){
				sql ="select _id, serialnumber, name, EncryptState from T_Standard where (serialnumber like '%"+key+"%' or name like '%"+key+"%') and state = "+state+" order by ordered limit ? offset ?";
			}
			openDB();
			// The paging arithmetic is the same as in getChapters: page 2 with pageCount 10 gives
			// offset 10.
			int offset = (page-1)*pageCount;
			Cursor cursor = mDB.rawQuery(sql,new String[]{String.valueOf(pageCount),String.valueOf(offset)});
			while (cursor.moveToNext()){
				BeanT_Standard standard = new BeanT_Standard();
				standard.set_id(cursor.getString(0));
				standard.setSerialnumber(cursor.getString(1));
				// Decoding is chosen per row here. 0 reads the name as text, and any other value
				// decodes the blob.
				int encryptState = cursor.getInt(3);
				if(encryptState == 0){
					standard.setName(cursor.getString(2));
				}else{
					byte[] datas = cursor.getBlob(2);
					standard.setName(DecodeUtil.decode(datas));
				}
				standards.add(standard);
			}
			cursor.close();
			if (cursor != null){
				cursor.close();
			}
		}
		return standards;
	}

	/**
	 * @return 当前规范的加密状态 true 表示加密，flase表示未加密
	 */
	public boolean getEncryptState(){
		// Only the first T_Standard row is checked, and any non-zero EncryptState counts as
		// encrypted. An empty table or a missing file gives false.
		Cursor cursor = null;
		boolean flag = false;
		if(openDB()){
			try {
				cursor = mDB.rawQuery("select EncryptState from T_Standard",null);
				if(cursor.moveToFirst()){
					flag = cursor.getInt(0)!=0;
				}
			}catch (Exception e){
				// a failed query counts as not encrypted
			}finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return flag;
	}
}
