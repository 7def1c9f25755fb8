/*
 * Reads safety-inspection reference data (standards, chapters, check items, item contents and
 * their scoring details) from one of three local SQLite files and turns the rows into bean
 * objects. One shared instance keeps the file choice in a static path, which getInstance sets from
 * a flag. Each method that runs a query first calls openDB, which opens or reuses the handle for
 * that path and points mDB at it. Text columns may be stored plain or encoded, so readers check
 * EncryptState and pass blobs through DecodeUtil, while CheckName, Describle and Article blobs are
 * read as GBK. The search helpers switch the shared path themselves, so the file used by later
 * calls depends on the last flag passed to getInstance.
 */
package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.Chapter;
import com.ixvivel.cloudaqjc.bean.ShouldScore;
import com.ixvivel.cloudzljc.bean.StandardItem;
import com.ixvivel.cloudaqjc.util.DecodeUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * description：安全检查系统数据操作
 */
public class AqjcSystemDBOperation {

	/**
	 * Shared instance, created on the first getInstance call and reused for every flag; only
	 * dbPath changes between flags.
	 */
	private static AqjcSystemDBOperation instance = null;

	/** 592版本 */
	public static final int DB592 = 1;
	/** 383版本 */
	public static final int DB383 = 2;
	/** 383_RCJC版本 */
	public static final int DB383_RCJC = 3;
	/**
	 * Full path of the file that openDB opens next. It is static, so all callers share it, and it
	 * starts at the DB592 file until getInstance picks another.
	 */
	private static String dbPath = FileUtil.getDBpath() + "aqjc.db";

	/**
	 * Handle that every query uses; openDB points it at one of the three cached handles below,
	 * matching dbPath at the time of the call.
	 */
	private SQLiteDatabase mDB;
	/**
	 * One cached handle per file, so switching flags back and forth reuses an open connection
	 * instead of reopening the file; a handle is reopened only when it is null or closed.
	 */
	private SQLiteDatabase mDB592;
	private SQLiteDatabase mDB383;
	private SQLiteDatabase mDB383_RCJC;

	private static final String T_STANDARD = "T_Standard";
	private static final String T_CHAPTER = "T_Chapter";
	private static final String T_CHECKITEM = "T_CheckItem";
	private static final String T_ITEMCOTENTS = "T_ItemCotents";
	private static final String T_ITEMCOTENTS_DETAILS = "T_ItemCotents_Details";

	private AqjcSystemDBOperation() {
	}

	/**
	 * Returns the shared instance after pointing dbPath at the file for the flag: DB592 selects
	 * aqjc.db, DB383 selects aqjc383.db and DB383_RCJC selects aqjc383_rcjc.db. Any other flag
	 * leaves dbPath as it was. The choice takes effect at the next openDB, so it applies to every
	 * holder of the instance, not just this caller.
	 */
	public static AqjcSystemDBOperation getInstance(int flag) {
		if (instance == null) {
			instance = new AqjcSystemDBOperation();
		}
		if (flag == DB592) {
			dbPath = FileUtil.getDBpath() + "aqjc.db";
		} else if (flag == DB383) {
			dbPath = FileUtil.getDBpath() + "aqjc383.db";
		} else if (flag == DB383_RCJC) {
			dbPath = FileUtil.getDBpath() + "aqjc383_rcjc.db";
		}

		return instance;
	}

	/**
	 * Looks the column up by name, so the select * queries can read fields without depending on
	 * column order.
	 */
	private String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	private int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	/**
	 * Turns a comma list of ids, quoted or not, into bare values for bound parameters: "'12',
	 * '13',14" becomes ["12","13","14"]. Each part is trimmed and loses one pair of surrounding
	 * single quotes; parts shorter than two characters are kept as they are. Null or empty input
	 * yields an empty array.
	 */
	private static String[] splitIds(String ids) {
		if (TextUtils.isEmpty(ids)) {
			return new String[0];
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1);
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Builds the "?" list for an IN clause, with one marker per bound id: 3 gives "?,?,?" and 0
	 * gives "".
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

	private byte[] getBlob(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		return cursor.getBlob(index);
	}

	/**
	 * Opens the file named by dbPath read-write, or reuses its handle while it is still open, and
	 * sets mDB to it. The handle is chosen by the end of the path: aqjc383.db, then aqjc.db, and
	 * anything else goes to the third handle. If external storage is not mounted, nothing is
	 * opened and mDB keeps whatever it held before.
	 */
	private void openDB() {
		if (isSDCard()) {
			if(dbPath.endsWith("aqjc383.db")){
				if (mDB383 == null || !mDB383.isOpen()) {
					mDB383 = SQLiteDatabase.openDatabase(dbPath, null,
							SQLiteDatabase.OPEN_READWRITE);
				}
				mDB = mDB383;
				
			}else if(dbPath.endsWith("aqjc.db")){
				if (mDB592 == null || !mDB592.isOpen()) {
					mDB592 = SQLiteDatabase.openDatabase(dbPath, null,
							SQLiteDatabase.OPEN_READWRITE);
				}
				mDB = mDB592;
				
			}else{
				
				if (mDB383_RCJC == null || !mDB383_RCJC.isOpen()) {
					mDB383_RCJC = SQLiteDatabase.openDatabase(dbPath, null,
							SQLiteDatabase.OPEN_READWRITE);
				}
				mDB = mDB383_RCJC;
				
			}
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED; when it is false, openDB
	 * opens nothing.
	 */
	private boolean isSDCard() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	/**
	 * @description ：根据标准id获取标准规范
	 */
	public List<Chapter> getChapters(int pageNum, int pageSize,
			String standardID, boolean bIsforced) {
		List<Chapter> result = new ArrayList<Chapter>();
		String getChaptersSQL = "select _id, serialnumber, name, brief, isforced, EncryptState"
				+ " from "
				+ T_CHAPTER
				+ " where standard_id = ? order by ordered limit ? offset ? ";
		// With bIsforced set, only chapters whose isforced is 1 are returned; paging and ordering
		// stay the same.
		if (bIsforced) {
			getChaptersSQL = "select _id, serialnumber, name, brief, isforced, EncryptState"
					+ " from "
					+ T_CHAPTER
					+ " where standard_id = ? and isforced = 1 order by ordered limit ? offset ? ";
		}
		// Page numbers start at 1: pageNum 3 with pageSize 20 gives offset 40, which returns the
		// 41st to 60th chapters in ordered sequence.
		int startIndex = (pageNum - 1) * pageSize;

		openDB();
		Cursor cursor = mDB.rawQuery(getChaptersSQL, new String[] { standardID,
				String.valueOf(pageSize), String.valueOf(startIndex) });
		while (cursor.moveToNext()) {
			Chapter item = new Chapter();
			item.setId(cursor.getString(0));
			item.setSerialnumber(cursor.getString(1));
			item.setName(cursor.getString(2));
			item.setIsforced(cursor.getInt(4) == 1);
			item.setEncryptState(cursor.getInt(5));
			// The brief is read as text for state 0 and decoded from the blob for state 1; any
			// other state leaves it unset.
			if (item.getEncryptState() == 0) {
				item.setBrief(cursor.getString(3));
			} else if (item.getEncryptState() == 1) {
				item.setBrief(DecodeUtil.decode(cursor.getBlob(3)));
			}
			result.add(item);
		}
		cursor.close();
		return result;
	}

	/**
	 * Content and caption are returned as raw blobs together with EncryptState, and decoding is
	 * left to the caller. An unknown id yields an empty Chapter rather than null.
	 */
	public Chapter getChapter(String chapterID) {
		String getChapterSQL = "select content, caption, standard_id, serialnumber, EncryptState"
				+ " from " + T_CHAPTER + " where _id = ? ";

		openDB();
		Cursor cursor = mDB.rawQuery(getChapterSQL, new String[] { chapterID });
		Chapter item = new Chapter();
		if (cursor.moveToFirst()) {
			item.setEncryptState(cursor.getInt(4));
			item.setContent(cursor.getBlob(0));
			item.setCaption(cursor.getBlob(1));
			item.setStandardID(cursor.getString(2));
			item.setSerialnumber(cursor.getString(3));
		}
		cursor.close();
		return item;
	}

	public List<StandardItem> queryStandards(String keyword, int standard_type,
			int pageNum, int pageSize) {
		List<StandardItem> result = new ArrayList<StandardItem>();

		// The keyword is encoded with DecodeUtil and read back as a String in the platform
		// charset. The name column is therefore matched in its stored encoded form, while
		// serialnumber is matched against the plain keyword.
		byte[] b = DecodeUtil.encode(keyword);
		String nameLike = new String(b);

		// If the encoded keyword contains a single quote, no query runs and an empty list comes
		// back.
		if (TextUtils.isEmpty(nameLike) || !nameLike.contains("'")) {

			String queryStandardsSQL = "select _id, serialnumber, name, EncryptState"
					+ " from "
					+ T_STANDARD
					+ " where serialnumber like ? or name like ? order by ordered limit ? offset ?";
			// A standard_type of -1 means no state filter; any other value is concatenated into
			// the SQL as an int and restricts the state column.
			if (standard_type != -1) {
				queryStandardsSQL = "select _id, serialnumber, name, EncryptState"
						+ " from "
						+ T_STANDARD
						+ " where (serialnumber like ? or name like ?) and state = "
						+ standard_type
						+ " order by ordered limit ? offset ?";
			}

			openDB();

			int startIndex = (pageNum - 1) * pageSize;
			Cursor cursor = mDB.rawQuery(queryStandardsSQL, new String[] {
					"%" + keyword + "%", "%" + nameLike + "%",
					String.valueOf(pageSize), String.valueOf(startIndex) });

			while (cursor.moveToNext()) {
				StandardItem item = new StandardItem();
				item.setId(cursor.getString(0));
				item.setSerialnumber(cursor.getString(1));
				// Any EncryptState other than 0 sends the name through DecodeUtil, unlike chapter
				// briefs, where only state 1 is decoded.
				int encryptState = cursor.getInt(3);
				if (encryptState == 0) {
					item.setName(cursor.getString(2));
				} else {
					byte[] datas = cursor.getBlob(2);
					item.setName(DecodeUtil.decode(datas));
				}

				result.add(item);
			}

			cursor.close();
		}
		return result;
	}

	/**
	 * Loads the root check items (pid null or empty), ordered by sort, and attaches each one's
	 * full child list through getSubCheckItems(pid), giving a two-level tree. It runs one extra
	 * query per root.
	 */
	public List<B_T_CheckItem> getCheckItems() {
		openDB();
		List<B_T_CheckItem> result = new ArrayList<B_T_CheckItem>();
		String sqlRoot = "select * from " + T_CHECKITEM
				+ " where (pid is null or pid= '') order by sort";
		Cursor cursor = mDB.rawQuery(sqlRoot, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "_id"));
				int encryptState = getInt(cursor, "EncryptState");
				// State 0 reads text and state 1 decodes the blob; other states leave the name
				// unset.
				if (encryptState == 0) {
					item.setItemName(getString(cursor, "itemName"));
				} else if (encryptState == 1) {
					item.setItemName(DecodeUtil
							.decode(getBlob(cursor, "itemName")));
				}
				item.setSort(getInt(cursor, "sort"));
				item.setPid(getString(cursor, "pid"));
				item.setStrGuid(getString(cursor, "strGUID"));
				item.setSubCheckItems(getSubCheckItems(item.getId()));

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Works like the no-argument version but is limited to the ids in itemIds. getItemIds first
	 * adds the parents of the listed ids, so a root is kept when only its children were listed.
	 * Children are then filtered by the original itemIds, not by the widened list.
	 */
	public List<B_T_CheckItem> getCheckItems(String itemIds) {
		openDB();
		String newitemIds = getItemIds(itemIds);
		List<B_T_CheckItem> result = new ArrayList<B_T_CheckItem>();
		// getItemIds returns null for empty input; splitIds then gives no ids, and the IN list has
		// no markers.
		String[] idArgs = splitIds(newitemIds);
		String sql = "select * from " + T_CHECKITEM
				+ " where (pid is null or pid= '') and _id in("
				+ placeholders(idArgs.length) + ") order by sort";
		Cursor cursor = mDB.rawQuery(sql, idArgs);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "_id"));
				int encryptState = getInt(cursor, "EncryptState");
				if (encryptState == 0) {
					item.setItemName(getString(cursor, "itemName"));
				} else if (encryptState == 1) {
					item.setItemName(DecodeUtil
							.decode(getBlob(cursor, "itemName")));
				}
				item.setSort(getInt(cursor, "sort"));
				item.setPid(getString(cursor, "pid"));
				item.setStrGuid(getString(cursor, "strGUID"));
				item.setSubCheckItems(getSubCheckItems(item.getId(), itemIds));
				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Widens a comma list of quoted ids with the distinct non-null pid of each listed row,
	 * skipping parents already in the list. For example, ids "'12','13'" whose parents are 5 and
	 * 12 give "'12','13','5'". Returns the input unchanged when no new parent is found, and null
	 * when ids is null or empty.
	 */
	public String getItemIds(String ids) {
		if (!TextUtils.isEmpty(ids)) {
			openDB();
			String[] idArgs = splitIds(ids);
			String sql = "select distinct pid from " + T_CHECKITEM
					+ " where _id in (" + placeholders(idArgs.length)
					+ ") and pid is not null";
			Cursor cursor = mDB.rawQuery(sql, idArgs);
			StringBuilder buffer = new StringBuilder();
			while (cursor.moveToNext()) {
				String pids = cursor.getString(0);
				System.out.println("pid = " + pids);
				// Substring test on the raw input: "'5'" is searched in "'12','13'". Because the
				// quoted form is searched, unquoted input has every parent appended.
				boolean contains = ids.contains("'" + pids + "'");
				System.out.println("contains = " + contains);
				if (!contains) {
					buffer.append("'").append(pids).append("'").append(",");
				}
			}
			String result = buffer.toString();
			// Drops the trailing comma left by the loop before the new parents are appended.
			if (!TextUtils.isEmpty(result) && result.length() > 1) {
				result = result.substring(0, result.length() - 1);
				ids = ids + "," + result;
			}
			return ids;
		}
		return null;
	}

	/**
	 * Returns the children of pid, restricted to the given ids. pid is bound first and the ids
	 * follow, which matches the placeholder order in the SQL.
	 */
	public List<B_T_CheckItem> getSubCheckItems(String pid, String ids) {
		openDB();
		List<B_T_CheckItem> result = new ArrayList<B_T_CheckItem>();
		String[] idArgs = splitIds(ids);
		String[] args = new String[idArgs.length + 1];
		args[0] = pid;
		System.arraycopy(idArgs, 0, args, 1, idArgs.length);
		String sql = "select * from "
				+ T_CHECKITEM
				+ " where pid = ? and _id in (" + placeholders(idArgs.length)
				+ ") order by sort";
		Cursor cursor = mDB.rawQuery(sql, args);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "_id"));
				// isEncrypt treats only state 1 as encoded; every other state reads the name as
				// text.
				boolean isEncrypt = isEncrypt(cursor);
				if (!isEncrypt) {
					item.setItemName(getString(cursor, "itemName"));
				} else {
					item.setItemName(DecodeUtil
							.decode(getBlob(cursor, "itemName")));
				}
				item.setSort(getInt(cursor, "sort"));
				item.setPid(getString(cursor, "pid"));
				item.setStrGuid(getString(cursor, "strGUID"));

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns all children of pid ordered by sort, with no id filter; the full tree and the search
	 * results use it.
	 */
	public List<B_T_CheckItem> getSubCheckItems(String pid) {
		openDB();
		List<B_T_CheckItem> result = new ArrayList<B_T_CheckItem>();
		String sql = "select * from " + T_CHECKITEM
				+ " where pid = ? order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "_id"));
				boolean isEncrypt = isEncrypt(cursor);
				if (!isEncrypt) {
					item.setItemName(getString(cursor, "itemName"));
				} else {
					item.setItemName(DecodeUtil
							.decode(getBlob(cursor, "itemName")));
				}
				item.setSort(getInt(cursor, "sort"));
				item.setPid(getString(cursor, "pid"));
				item.setStrGuid(getString(cursor, "strGUID"));

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the content rows of one check item. Each row carries the detail list from
	 * getItemContentDetails(id), which keeps only details that have a CheckName, so one detail
	 * query runs per content row.
	 */
	public List<B_T_ItemContent> getItemContentsByCheckItemId(String checkItemId) {
		openDB();
		List<B_T_ItemContent> result = new ArrayList<B_T_ItemContent>();
		String sql = "select * from " + T_ITEMCOTENTS
				+ " where itemId = ? order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[] { checkItemId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent item = new B_T_ItemContent();
				item.setId(getString(cursor, "id"));
				item.set_id(getString(cursor, "_id"));
				item.setItemId(getString(cursor, "itemId"));
				boolean isEncrypt = isEncrypt(cursor);
				if (!isEncrypt) {
					item.setTitle(getString(cursor, "title"));
					item.setRule(getString(cursor, "rule"));
				} else {
					item.setTitle(DecodeUtil.decode(getBlob(cursor, "title")));
					item.setRule(DecodeUtil.decode(getBlob(cursor, "rule")));
				}
				item.setSort(getInt(cursor, "sort"));
				// shouldScore is read as an int here, while getShouldScores reads the same column
				// as a float.
				item.setShouldScore(getInt(cursor, "shouldScore"));
				// itemType 1 maps to true and any other value to false.
				item.setItemType(getInt(cursor, "itemType") == 1);

				List<B_T_ItemContent_Detail> details = getItemContentDetails(item
						.getId());
				item.setItemContentDetails(details);
				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Pairs each content row of the check item with the stored result for score_item_id from
	 * AqjcUserDBOperation. The returned array is read as [score, chosen, state]. Integer.parseInt
	 * and Float.parseFloat throw NumberFormatException on text that is not a number.
	 */
	public List<ShouldScore> getShouldScores(String checkItemId,
			String score_item_id) {
		openDB();
		List<ShouldScore> result = new ArrayList<ShouldScore>();
		String sql = "select id, shouldScore, itemType from " + T_ITEMCOTENTS
				+ " where itemId = ? order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[] { checkItemId });

		// Results come from the user database while the content rows come from this one; the two
		// are matched through the content id in column 0.
		AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ShouldScore item = new ShouldScore();
				item.setShouldScore(cursor.getFloat(1));
				item.setItemType(cursor.getInt(2));

				String[] conscore = udb.getConScore(score_item_id,
						cursor.getString(0));

				item.setState(conscore[2]);
				item.setChosen(Integer.parseInt(conscore[1]));
				item.setConScore(Float.parseFloat(conscore[0]));
				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 获取扣分结果（老版本方法）
	 */
	public List<ShouldScore> getShouldScores_old(String checkItemId,
			String score_item_id) {
		// Same walk as getShouldScores, but the user data comes back as floats: index 0 is the
		// score and index 1 is truncated to an int for chosen. No state is set.
		openDB();
		List<ShouldScore> result = new ArrayList<ShouldScore>();
		String sql = "select id, shouldScore, itemType from " + T_ITEMCOTENTS
				+ " where itemId = ? order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[] { checkItemId });

		AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ShouldScore item = new ShouldScore();
				item.setShouldScore(cursor.getFloat(1));
				item.setItemType(cursor.getInt(2));

				float[] conscore = udb.getConScore_old(score_item_id,
						cursor.getString(0));
				item.setChosen((int) conscore[1]);
				item.setConScore(conscore[0]);
				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the parent content id of a detail row, or null when the detail id is unknown;
	 * getItemContentDetailPid does the same lookup.
	 */
	public String getItemContentId(String itemContentDetailId) {
		openDB();
		String sql = "select PID from " + T_ITEMCOTENTS_DETAILS
				+ " where ID = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemContentDetailId });
		if (cursor.moveToFirst()) {
			String result = cursor.getString(0);
			cursor.close();
			return result;
		}
		cursor.close();
		return null;
	}

	/**
	 * Loads one content row by id. twshm and gfyj are always passed through DecodeUtil, whatever
	 * EncryptState says.
	 */
	public B_T_ItemContent getItemContentById(String id) {
		openDB();
		String sql = "select * from " + T_ITEMCOTENTS + " where id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		B_T_ItemContent result = new B_T_ItemContent();
		if (cursor.moveToFirst()) {
			result.setId(getString(cursor, "id"));
			result.set_id(getString(cursor, "_id"));
			result.setItemId(getString(cursor, "itemId"));
			boolean isEncrypt = isEncrypt(cursor);
			if (!isEncrypt) {
				result.setTitle(getString(cursor, "title"));
				result.setRule(getString(cursor, "rule"));
			} else {
				result.setTitle(DecodeUtil.decode(getBlob(cursor, "title")));
				result.setRule(DecodeUtil.decode(getBlob(cursor, "rule")));
			}
			result.setTwshm(DecodeUtil.decode(getBlob(cursor, "twshm")));
			result.setGfyj(DecodeUtil.decode(getBlob(cursor, "gfyj")));
			result.setSort(getInt(cursor, "sort"));
			result.setShouldScore(getInt(cursor, "shouldScore"));
			result.setItemType(getInt(cursor, "itemType") == 1);
		}
		if (cursor != null) {
			cursor.close();
		}
		// Fills in display text when the basis or norm is empty. This also runs when the id
		// matched no row, so an unknown id yields a content with only these two texts set.
		if (TextUtils.isEmpty(result.getGfyj())) {
			result.setGfyj("暂无条文依据");
		}
		if (TextUtils.isEmpty(result.getTwshm())) {
			result.setTwshm("暂无规范");
		}
		return result;
	}

	/**
	 * Returns {shouldScore, itemType}; both stay 0 when the id matches no row.
	 */
	public int[] getShouldScore(String id) {
		openDB();
		String sql = "select shouldScore, itemType from " + T_ITEMCOTENTS
				+ " where id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		int shouldScore = 0;
		int itemType = 0;
		if (cursor.moveToFirst()) {
			shouldScore = cursor.getInt(0);
			itemType = cursor.getInt(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		return new int[] { shouldScore, itemType };
	}

	/**
	 * Returns the force value of a detail row, or 0 for an empty id or an unknown row.
	 */
	public int getForce(String id) {
		int force = 0;
		if (!TextUtils.isEmpty(id)) {
			openDB();
			String sql = "select force from " + T_ITEMCOTENTS_DETAILS
					+ " where ID = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { id });
			if (cursor.moveToFirst()) {
				force = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return force;
	}

	/**
	 * Returns the details of one content row, ordered by MyOrder, skipping rows whose CheckName is
	 * null.
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetails(
			String itemContentId) {
		openDB();
		List<B_T_ItemContent_Detail> result = new ArrayList<B_T_ItemContent_Detail>();
		String sql = "select * from "
				+ T_ITEMCOTENTS_DETAILS
				+ " where PID = ? and CheckName is not null order by MyOrder";
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemContentId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail item = new B_T_ItemContent_Detail();
				item.setId(getString(cursor, "ID"));
				item.setPid(getString(cursor, "PID"));
				item.setItemID(getInt(cursor, "ItemID"));
				boolean isEncrypt = isEncrypt(cursor);
				if (!isEncrypt) {
					item.setContentTitle(getString(cursor, "ContentTitle"));
					item.setContentRule(getString(cursor, "ContentRule"));
					item.setArticle(getBlob(cursor, "Article"));
				} else {
					item.setContentTitle(DecodeUtil.decode(getBlob(cursor,
							"ContentTitle")));
					item.setContentRule(DecodeUtil.decode(getBlob(cursor,
							"ContentRule")));
				}
				item.setArticle(getBlob(cursor, "Article"));
				try {
					int index = cursor.getColumnIndex("CheckName");
					// CheckName and Describle are GBK-encoded blobs, and a leading full-width
					// closing parenthesis is stripped from the name. If decoding fails, the
					// exception is printed and the name or description stays unset, while the rest
					// of the row is still read.
					String cName = new String(cursor.getBlob(index), "GBK");
					if (!TextUtils.isEmpty(cName) && cName.startsWith("）")) {
						cName = cName.substring(1, cName.length());
					}
					item.setCheckName(cName);
					item.setDescribe(new String(cursor.getBlob(cursor
							.getColumnIndex("Describle")), "GBK"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				item.setMyOrder(getInt(cursor, "MyOrder"));
				item.setShouldScore(getInt(cursor, "ShouldScore"));
				item.setMinScore(getInt(cursor, "minScore"));
				item.setMaxScore(getInt(cursor, "maxScore"));
				item.setItemType(getString(cursor, "ItemType"));
				item.setConNote(getString(cursor, "ConNote"));

				// When HasPosition cannot be read, for example when getColumnIndex returns -1
				// because the column is absent, the row defaults to 1.
				try {
					item.setHasPosition(getInt(cursor, "HasPosition"));
				} catch (Exception e) {
					item.setHasPosition(1);
				}

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * @description : 安全检查条文内容检索
	 */
	public List<SearchItem> getSearchaqjc(List<SearchItem> mResultList,
			String content, int moduleNum, int localSearch) {
		// The caller's list is replaced by a fresh one, so results reach the caller only through
		// the return value.
		mResultList = new ArrayList<SearchItem>();
		openDB();
		List<B_T_ItemContent_Detail> result = new ArrayList<B_T_ItemContent_Detail>();
		// Matches against CheckName_New, the plain-text copy written by setCheckName_New; rows
		// whose copy is null are not found.
		String sql = "select * from " + T_ITEMCOTENTS_DETAILS
				+ " where CheckName_New like ? order by MyOrder";
		Cursor cursor = mDB.rawQuery(sql, new String[] { "%" + content + "%" });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail item = new B_T_ItemContent_Detail();
				item.setId(getString(cursor, "ID"));
				item.setPid(getString(cursor, "PID"));
				item.setItemID(getInt(cursor, "ItemID"));
				boolean isEncrypt = isEncrypt(cursor);
				if (!isEncrypt) {
					item.setContentTitle(getString(cursor, "ContentTitle"));
					item.setContentRule(getString(cursor, "ContentRule"));
					item.setArticle(getBlob(cursor, "Article"));
				} else {
					item.setContentTitle(DecodeUtil.decode(getBlob(cursor,
							"ContentTitle")));
					item.setContentRule(DecodeUtil.decode(getBlob(cursor,
							"ContentRule")));
				}
				item.setArticle(getBlob(cursor, "Article"));
				try {
					int index = cursor.getColumnIndex("CheckName");
					String cName = new String(cursor.getBlob(index), "GBK");
					if (!TextUtils.isEmpty(cName) && cName.startsWith("）")) {
						cName = cName.substring(1, cName.length());
					}
					item.setCheckName(cName);
					item.setDescribe(new String(cursor.getBlob(cursor
							.getColumnIndex("Describle")), "GBK"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				item.setMyOrder(getInt(cursor, "MyOrder"));
				item.setShouldScore(getInt(cursor, "ShouldScore"));
				item.setMinScore(getInt(cursor, "minScore"));
				item.setMaxScore(getInt(cursor, "maxScore"));
				item.setItemType(getString(cursor, "ItemType"));
				item.setConNote(getString(cursor, "ConNote"));

				try {
					item.setHasPosition(getInt(cursor, "HasPosition"));
				} catch (Exception e) {
					item.setHasPosition(1);
				}

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				B_T_ItemContent_Detail rcjc = result.get(i);
				SearchItem sItem = new SearchItem();
				sItem.setSID(rcjc.getId());
				sItem.setModuleNum(moduleNum);
				sItem.setName(rcjc.getCheckName());
				sItem.setObject(rcjc);
				// Each hit gets a catalog path built from its parent rows, for example
				// "分项检查/top/middle/content", through getRcjcCatalog.
				String catalog = getRcjcCatalog(rcjc);
				sItem.setCatalog(catalog);

				sItem.setModuleName("安全检查");
				sItem.setModuleFunctionNum(0);
				sItem.setModuleFunctionName("日常检查");
				mResultList.add(sItem);
			}

		}

		// With localSearch 0, check-item names are searched as well. That step switches the shared
		// instance to the DB592 file, which stays selected for later calls.
		if (localSearch == 0) {
			getAqpjSearch(mResultList, content, moduleNum);
		}

		return mResultList;
	}

	/**
	 * 
	 * @description : 添加CheckName_New
	 */
	public void setCheckName_New() {
		// Fills the CheckName_New column of every detail row with its GBK-decoded CheckName, with
		// any leading full-width closing parenthesis removed, so getSearchaqjc can match plain
		// text with LIKE. A row whose name cannot be decoded gets an empty string. One update runs
		// per row while the cursor is still open.
		openDB();
		String sql = "select ID , CheckName from " + T_ITEMCOTENTS_DETAILS;

		Cursor cursor = mDB.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				String id = getString(cursor, "ID");
				String newCName = "";

				try {
					byte[] result = cursor.getBlob(cursor
							.getColumnIndex("CheckName"));
					newCName = new String(result, "GBK");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!TextUtils.isEmpty(newCName) && newCName.startsWith("）")) {
					newCName = newCName.substring(1, newCName.length());
				}

				ContentValues cv = new ContentValues();
				cv.put("CheckName_New", newCName);
				mDB.update(T_ITEMCOTENTS_DETAILS, cv, " ID = ? ",
						new String[] { id });

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * @description : 安全标准化检查条文内容检索
	 */
	@SuppressWarnings("unused")
	private void getAqbzhSearch(List<SearchItem> mResultList, String content,
			int moduleNum) {
		// getInstance returns this same object, so this call only switches dbPath to the DB383
		// file; openDB then moves mDB there, and later calls stay on it.
		AqjcSystemDBOperation dbhelper = AqjcSystemDBOperation
				.getInstance(AqjcSystemDBOperation.DB383);
		openDB();

		List<B_T_ItemContent> aqbzhList = new ArrayList<B_T_ItemContent>();
		String sql = " select id, title, rule, shouldScore, EncryptState, itemType , itemId from "
				+ T_ITEMCOTENTS
				+ " where title like ? order by sort ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { "%" + content + "%" });
		while (cursor.moveToNext()) {
			int encryptState = cursor.getInt(4);
			String tid = cursor.getString(0);
			int itemType = cursor.getInt(5);
			float shouldScore = cursor.getFloat(3);
			String title;
			String rule;
			if (encryptState == 1) {
				title = DecodeUtil.decode(getBlob(cursor, "title"));
				rule = DecodeUtil.decode(getBlob(cursor, "rule"));
			} else {
				title = cursor.getString(1);
				rule = cursor.getString(2);
			}

			B_T_ItemContent item = new B_T_ItemContent();
			item.setId(tid);
			item.setTitle(title);
			item.setRule(rule);
			item.setShouldScore(shouldScore);
			item.setItemType(itemType == 1);

			// Details are loaded with the lightweight getItemContentDetail, which fills only the
			// id, rule, scores and ConNote.
			List<B_T_ItemContent_Detail> details = dbhelper
					.getItemContentDetail(tid);
			item.setItemContentDetails(details);
			String cCaption = getString(cursor, "itemId");
			item.setItemId(cCaption);

			aqbzhList.add(item);
		}

		if (aqbzhList != null && aqbzhList.size() > 0) {
			for (int i = 0; i < aqbzhList.size(); i++) {
				B_T_ItemContent aqbzh = aqbzhList.get(i);
				SearchItem sItem = new SearchItem();
				sItem.setSID(aqbzh.getId());
				sItem.setModuleNum(moduleNum);
				sItem.setName(aqbzh.getTitle());
				sItem.setObject(aqbzh);
				sItem.setCatalog("安全测评");

				sItem.setModuleName("安全检查");
				// Function number 2 and the fixed catalog and function name shown tag these hits
				// in the combined search list.
				sItem.setModuleFunctionNum(2);
				sItem.setModuleFunctionName("安全测评");
				mResultList.add(sItem);
			}

		}

	}

	/**
	 * @description : 安全评价检查条文内容检索
	 */
	private void getAqpjSearch(List<SearchItem> mResultList, String content,
			int moduleNum) {
		// getInstance returns this same object, so this call switches dbPath to the DB592 file,
		// and the switch outlives this call.
		AqjcSystemDBOperation dbhelper = AqjcSystemDBOperation
				.getInstance(AqjcSystemDBOperation.DB592);
		openDB();

		List<B_T_CheckItem> result = new ArrayList<B_T_CheckItem>();
		String sql = "select * from " + T_CHECKITEM
				+ " where ( _id !='3' and _id !='8' and _id !='9' ) and itemName_New like ? order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[] { "%" + content + "%" });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "_id"));
				int encryptState = getInt(cursor, "EncryptState");
				if (encryptState == 0) {
					item.setItemName(getString(cursor, "itemName"));
				} else if (encryptState == 1) {
					item.setItemName(DecodeUtil
							.decode(getBlob(cursor, "itemName")));
				}
				item.setSort(getInt(cursor, "sort"));
				item.setPid(getString(cursor, "pid"));
				item.setStrGuid(getString(cursor, "strGUID"));
				item.setSubCheckItems(dbhelper.getSubCheckItems(item.getId()));

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				B_T_CheckItem aqpj = result.get(i);
				SearchItem sItem = new SearchItem();
				sItem.setSID(aqpj.getId());
				sItem.setModuleNum(moduleNum);
				sItem.setName(aqpj.getItemName());
				sItem.setObject(aqpj);
				sItem.setCatalog("安全评价");

				sItem.setModuleName("安全检查");
				// Function number 1 separates these hits from the daily-check hits, which
				// getSearchaqjc tags with 0.
				sItem.setModuleFunctionNum(1);
				sItem.setModuleFunctionName("安全评价");
				mResultList.add(sItem);
			}

		}

	}

	/**
	 * @description : 获取安全检查内容的目录
	 */

	private String getRcjcCatalog(B_T_ItemContent_Detail rcjc) {
		// Walks up three levels from a detail row: its PID names a content row, whose itemId names
		// a check item, whose pid names a top check item. Each title is decoded as that row's
		// EncryptState requires.
		String parenttitle = "";
		String pparenttitle = "";
		String ppparenttitle = "";
		String catalog = "分项检查";
		openDB();

		// 获取三级标题
		String parenttitle2 = "";
		// A missing link stops the walk: an empty PID leaves all three titles empty, and the
		// result is just "分项检查".
		if (!TextUtils.isEmpty(rcjc.getPid())) {
			String aqsj_sql = " select itemId , title , EncryptState from "
					+ T_ITEMCOTENTS + " where id = ? ";
			Cursor aqsjCursor = mDB.rawQuery(aqsj_sql,
					new String[] { rcjc.getPid() });
			if (aqsjCursor != null && aqsjCursor.getCount() > 0
					&& aqsjCursor.moveToFirst()) {
				parenttitle2 = aqsjCursor.getString(0);
				boolean isEncrypt = isEncrypt(aqsjCursor);
				if (!isEncrypt) {
					parenttitle = aqsjCursor.getString(1);
				} else {
					parenttitle = DecodeUtil.decode(aqsjCursor.getBlob(1));
				}

			}
			aqsjCursor.close();
		}

		// 获取二级标题
		String pparenttitle2 = "";
		if (!TextUtils.isEmpty(parenttitle2)) {
			String aqpj_sql = " select pid , itemName , EncryptState from "
					+ T_CHECKITEM + " where _id = ? ";
			Cursor aqpjCursor = mDB.rawQuery(aqpj_sql,
					new String[] { parenttitle2 });
			if (aqpjCursor != null && aqpjCursor.getCount() > 0
					&& aqpjCursor.moveToFirst()) {
				pparenttitle2 = aqpjCursor.getString(0);
				boolean isEncrypt = isEncrypt(aqpjCursor);
				if (!isEncrypt) {
					pparenttitle = aqpjCursor.getString(1);
				} else {
					pparenttitle = DecodeUtil.decode(aqpjCursor.getBlob(1));
				}

			}
			aqpjCursor.close();
		}

		// 获取一级标题
		if (!TextUtils.isEmpty(pparenttitle2)) {
			String aqpj_sql = " select itemName , EncryptState from "
					+ T_CHECKITEM + " where _id = ? ";
			Cursor aqpjCursor = mDB.rawQuery(aqpj_sql,
					new String[] { pparenttitle2 });
			if (aqpjCursor != null && aqpjCursor.getCount() > 0
					&& aqpjCursor.moveToFirst()) {
				boolean isEncrypt = isEncrypt(aqpjCursor);
				if (!isEncrypt) {
					ppparenttitle = aqpjCursor.getString(0);
				} else {
					ppparenttitle = DecodeUtil.decode(aqpjCursor.getBlob(0));
				}

			}
			aqpjCursor.close();
		}

		// Joins the non-empty titles from the top down: top "C", middle "B" and content "A" give
		// "分项检查/C/B/A". An empty level is skipped rather than left as an empty segment.
		return catalog + (TextUtils.isEmpty(ppparenttitle) ? "" : "/" + ppparenttitle)
				+ (TextUtils.isEmpty(pparenttitle) ? "" : "/" + pparenttitle) + (TextUtils.isEmpty(parenttitle) ? "" : "/" + parenttitle);
	}

	/**
	 * Returns the details of one content row filtered by minScore: flag 0 keeps rows whose
	 * minScore is below the value, and flag 1 keeps rows equal to it.
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetails(
			String itemContentId, String minScore, int flag) {
		openDB();
		List<B_T_ItemContent_Detail> result = new ArrayList<B_T_ItemContent_Detail>();
		String sql = "";
		if (flag == 0) {
			sql = "select * from " + T_ITEMCOTENTS_DETAILS
					+ " where PID = ? and minScore < ?"
					+ " order by MyOrder";
		} else if (flag == 1) {
			sql = "select * from " + T_ITEMCOTENTS_DETAILS
					+ " where PID = ? and minScore = ?"
					+ " order by MyOrder";
		}

		// minScore is bound as a string parameter, as every rawQuery argument is.
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemContentId,
				String.valueOf(minScore) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail item = new B_T_ItemContent_Detail();
				item.setId(getString(cursor, "ID"));
				item.setPid(getString(cursor, "PID"));
				item.setItemID(getInt(cursor, "ItemID"));
				boolean isEncrypt = isEncrypt(cursor);
				if (!isEncrypt) {
					item.setContentTitle(getString(cursor, "ContentTitle"));
					// In this variant the plain rule is trimmed, and a null CheckName blob is
					// skipped before decoding instead of reaching the catch.
					item.setContentRule(getString(cursor, "ContentRule").trim());
					item.setArticle(getBlob(cursor, "Article"));
				} else {
					item.setContentTitle(DecodeUtil.decode(getBlob(cursor,
							"ContentTitle")));
					item.setContentRule(DecodeUtil.decode(getBlob(cursor,
							"ContentRule")));
				}
				item.setArticle(getBlob(cursor, "Article"));
				try {
					int index = cursor.getColumnIndex("CheckName");
					byte[] result2 = cursor.getBlob(index);
					if (result2 != null) {
						String cName = new String(result2, "GBK");
						if (!TextUtils.isEmpty(cName) && cName.startsWith("）")) {
							cName = cName.substring(1, cName.length());
						}
						item.setCheckName(cName);
						item.setDescribe(new String(cursor.getBlob(cursor
								.getColumnIndex("Describle")), "GBK"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				item.setMyOrder(getInt(cursor, "MyOrder"));
				item.setShouldScore(getInt(cursor, "ShouldScore"));
				item.setMinScore(getInt(cursor, "minScore"));
				item.setMaxScore(getInt(cursor, "maxScore"));
				item.setItemType(getString(cursor, "ItemType"));
				item.setConNote(getString(cursor, "ConNote"));

				try {
					item.setHasPosition(getInt(cursor, "HasPosition"));
				} catch (Exception e) {
					item.setHasPosition(1);
				}

				result.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the full detail row for an id; an unknown id yields an empty object, never null.
	 * Unlike the list readers, this keeps any leading parenthesis on the name.
	 */
	public B_T_ItemContent_Detail getItemContent_Detail(
			String itemContentDetailId) {
		openDB();
		B_T_ItemContent_Detail result = new B_T_ItemContent_Detail();
		String sql = "select * from " + T_ITEMCOTENTS_DETAILS
				+ " where ID = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemContentDetailId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new B_T_ItemContent_Detail();
			result.setId(getString(cursor, "ID"));
			result.setPid(getString(cursor, "PID"));
			result.setItemID(getInt(cursor, "ItemID"));
			boolean isEncrypt = isEncrypt(cursor);
			if (!isEncrypt) {
				result.setContentTitle(getString(cursor, "ContentTitle"));
				result.setContentRule(getString(cursor, "ContentRule"));
				result.setArticle(getBlob(cursor, "Article"));
			} else {
				result.setContentTitle(DecodeUtil.decode(getBlob(cursor,
						"ContentTitle")));
				result.setContentRule(DecodeUtil.decode(getBlob(cursor,
						"ContentRule")));
			}
			result.setArticle(getBlob(cursor, "Article"));
			try {
				String cName = new String(cursor.getBlob(cursor
						.getColumnIndex("CheckName")), "GBK");
				result.setCheckName(cName);
				result.setDescribe(new String(cursor.getBlob(cursor
						.getColumnIndex("Describle")), "GBK"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setMyOrder(getInt(cursor, "MyOrder"));
			result.setShouldScore(getInt(cursor, "ShouldScore"));
			result.setMinScore(getInt(cursor, "minScore"));
			result.setMaxScore(getInt(cursor, "maxScore"));
			result.setItemType(getString(cursor, "ItemType"));
			result.setConNote(getString(cursor, "ConNote"));
			
			try {
				result.setHasPosition(getInt(cursor, "HasPosition"));
			} catch (Exception e) {
				result.setHasPosition(1);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns a lightweight detail list for scoring: id, rule, the three scores as floats and
	 * ConNote, ordered by MyOrder. There is no CheckName filter here, so rows without a name are
	 * included.
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetail(String pid) {
		openDB();
		String sql = "select ID, ContentRule, ShouldScore, minScore, maxScore, ConNote, EncryptState from "
				+ T_ITEMCOTENTS_DETAILS + " where PID = ? order by MyOrder";

		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		List<B_T_ItemContent_Detail> result = new ArrayList<B_T_ItemContent_Detail>();
		while (cursor.moveToNext()) {
			B_T_ItemContent_Detail item = new B_T_ItemContent_Detail();
			item.setId(cursor.getString(0));
			boolean isEncrypt = isEncrypt(cursor);
			if (!isEncrypt) {
				item.setContentRule(cursor.getString(1));
			} else {
				item.setContentRule(DecodeUtil
						.decode(cursor.getBlob(1)));
			}
			item.setShouldScore(cursor.getFloat(2));
			item.setMinScore(cursor.getFloat(3));
			item.setMaxScore(cursor.getFloat(4));
			item.setConNote(cursor.getString(5));
			result.add(item);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Same lookup as getItemContentId; returns null when the id matches no detail row.
	 */
	public String getItemContentDetailPid(String id) {
		String sql = "select PID from " + T_ITEMCOTENTS_DETAILS
				+ " where ID = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		String result = null;
		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Only state 1 counts as encoded; 0 and any other value are read as plain text.
	 */
	private boolean isEncrypt(Cursor cursor) {
		return getInt(cursor, "EncryptState") == 1;
	}

	/**
	 * Returns the Article blob of a detail row decoded as GBK, or an empty string when the id
	 * matches no row.
	 */
	public String getCheckBasis(String itemId) {
		openDB();
		String result = "";
		String sql = "select Article from " + T_ITEMCOTENTS_DETAILS
				+ " where ID = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { itemId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				result = new String(cursor.getBlob(0), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Builds the scoring view of one check item: each content row with its lightweight detail
	 * list, with itemId copied from the argument. One detail query runs per content row, and each
	 * row is logged at error level under the tag shown.
	 */
	public List<B_T_ItemContent> getScoreCheckItems(String itemId) {
		List<B_T_ItemContent> result = new ArrayList<B_T_ItemContent>();

		String getScoreCheckItemsSQL = "select id, title, rule, shouldScore, EncryptState, itemType from "
				+ T_ITEMCOTENTS
				+ " where itemId = ? order by sort";

		openDB();
		Cursor cursor = mDB.rawQuery(getScoreCheckItemsSQL,
				new String[] { itemId });
		while (cursor.moveToNext()) {
			int encryptState = cursor.getInt(4);
			String tid = cursor.getString(0);
			int itemType = cursor.getInt(5);
			float shouldScore = cursor.getFloat(3);
			String title;
			String rule;
			if (encryptState == 1) {
				title = DecodeUtil.decode(getBlob(cursor, "title"));
				rule = DecodeUtil.decode(getBlob(cursor, "rule"));
			} else {
				title = cursor.getString(1);
				rule = cursor.getString(2);
			}

			B_T_ItemContent item = new B_T_ItemContent();
			item.setId(tid);
			item.setTitle(title);
			item.setRule(rule);
			item.setShouldScore(shouldScore);
			item.setItemType(itemType == 1);

			List<B_T_ItemContent_Detail> details = getItemContentDetail(tid);
			item.setItemContentDetails(details);
			item.setItemId(itemId);

			result.add(item);
			Log.e("安全评价", "id = " + tid + " \ntitle = " + title + "\nrule = "
					+ rule + "\nshoulScore = " + shouldScore + "\nitemType = "
					+ itemType + "\n");
		}
		cursor.close();

		return result;
	}

	/**
	 * @Description: 根据检查项ID，获取相关的标准列表
	 */
	public ArrayList<StandardItem> getRelaStandard(String itemID) {
		// Finds the standards a check item refers to through nested lookups: the item's strGUID,
		// then the chapter ids linked to it in T_Chapter_Item, then those chapters' standard_id,
		// and finally the standards themselves, ordered by ordered. The IN lists keep a standard
		// from appearing twice.
		String sql = "select _id, serialnumber, name, EncryptState from "
				+ T_STANDARD
				+ " where _id in (select distinct standard_id from "
				+ T_CHAPTER
				+ " where _id in (select chapter_id from T_Chapter_Item where item_id in (select strGUID from T_CheckItem where _id = ?"
				+ "))) order by ordered";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(itemID) });
		ArrayList<StandardItem> result = new ArrayList<StandardItem>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				boolean mIsEncrypt;
				StandardItem tempBean;
				mIsEncrypt = cursor.getInt(3) == 1;
				tempBean = new StandardItem();
				tempBean.setId(cursor.getString(0));
				tempBean.setSerialnumber(cursor.getString(1));

				tempBean.setName(mIsEncrypt ? DecodeUtil.decode(cursor
						.getBlob(2)) : cursor.getString(2));
				result.add(tempBean);
			} while (cursor.moveToNext());
			cursor.close();
			// Clearing the reference after closing keeps the null check below from closing the
			// cursor a second time.
			cursor = null;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

}
