package com.ixvivel.cloudzljc.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserDBHelperZLJC {
	private static String CSYNSIGN = "syn";
	private static String PROJECT = "project";//项目
	private static String CHECK_RESULT = "zljc_checkresult";
	private static String CHECK_PICTURE = "zljc_checkpicture";
	private static String CHECK_AGAIN = "zljc_checkagain";
	private static String SCORE_CHECK = "zljc_score_check";//评分-检查记录
	private static String SCORE_ITEM = "zljc_score_item";//评分项
	private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";//评分子项
	private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";//评分子子项
	public SQLiteDatabase mDB;

	ProgressDialog pd;

	/**
	 * 上传检查项、照片、复检项成功后，数据库中对应数据修改
	 * 
	 * @param score_check_id
	 */
	public void updateAqjcUploaded(String score_check_id) {
		openDB();
		String sql1 = "update " + SCORE_CHECK
			+ " set uploaded = 1 where _id = ?";
		String sql2 = "update " + SCORE_ITEM
			+ " set uploaded = 1 where score_check_id = ?"
			+ " and ischeck = 1";
		String sql3 = "update " + CHECK_RESULT
			+ " set uploaded = 1"
			+ " where check_detail_id in(select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id "
			+ " in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?))";
		String sql4 = "update " + CHECK_AGAIN + " set uploaded = 1"
			+ " where checkresult_id in(select checkresult_id from " + CHECK_RESULT
			+ " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?)))";
		// A picture's check_id points either at a check result or at a re-check record, so both
		// branches are matched. The query has two placeholders and takes two arguments.
		String sql5 = "update " + CHECK_PICTURE + " set uploaded = 1"
			+ " where check_id in(select checkresult_id from " + CHECK_RESULT
			+ " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?)))"
			+ " or check_id in( select _id from " + CHECK_AGAIN
			+ " where checkresult_id in( select checkresult_id from " + CHECK_RESULT
			+ " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?))))";
		mDB.execSQL(sql1, new String[] {score_check_id});
		mDB.execSQL(sql2, new String[] {score_check_id});
		mDB.execSQL(sql3, new String[] {score_check_id});
		mDB.execSQL(sql4, new String[] {score_check_id});
		mDB.execSQL(sql5, new String[] {score_check_id, score_check_id});
	}

	public void updateProjectState(String project_id) {
		openDB();
		String sql = "update " + PROJECT
				+ " set project_state = 1 where _id = ?";
		mDB.execSQL(sql, new String[] { project_id });
	}

	public void updateProjectuploaded(String project_id) {
		openDB();
		// Also marks the direct sub-projects, whose parent_id is this project.
		String sql = "update " + PROJECT
				+ " set uploaded = 1 where (_id = ? or parent_id = ?)";
		mDB.execSQL(sql, new String[] { project_id, project_id });
	}

	/**
	 * Check results already marked uploaded are skipped, and their pictures are not collected.
	 * Re-check pictures are collected without that filter.
	 */
	public List<CheckPicture> getPicturesUploaded(String scoreCheckId) {
		List<ScoreItemDetailSmall> smallItems = getScoreItemDetailSamlls(scoreCheckId);
		List<Bean_CheckResult> results = new ArrayList<Bean_CheckResult>();

		// There should remove the checkresult which has been uploaded.
		for (int i = 0; i < smallItems.size(); i++) {
			Bean_CheckResult cr = getCheckResultInfo(smallItems.get(i).getId());
			if (cr.getUploaded() == 1) {
				smallItems.remove(i);
				// Steps back so the element shifted into slot i after remove is not skipped.
				i--;
			} else {
				results.add(cr);
			}
		}

		List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);

		List<CheckPicture> pictures = new ArrayList<CheckPicture>();
		List<CheckPicture> p;
		int i;
		for (i = 0; i < results.size(); i++) {
			p = getPicturesByCheckId(results.get(i).getCheckResultID());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}
		for (i = 0; i < checkAgains.size(); i++) {
			p = getPicturesByCheckId(checkAgains.get(i).getId());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}

		return pictures;
	}

	/**
	 * smallItems is pruned in place, so the JSON lists only small items whose check result is not
	 * yet uploaded, alongside those results and their pictures.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getUploadScoreCheckData(String projectId,
			String scoreCheckId) {

		int areaId = getAreaId(projectId);

		List<ScoreItem> items = getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
		List<ScoreItemDetailSmall> smallItems = getScoreItemDetailSamlls(scoreCheckId);

		List<Bean_CheckResult> results = new ArrayList<Bean_CheckResult>();

		// There should remove the checkresult which has been uploaded.
		for (int i = 0; i < smallItems.size(); i++) {
			Bean_CheckResult cr = getCheckResultInfo(smallItems.get(i).getId());
			if (cr.getUploaded() == 1) {
				smallItems.remove(i);
				i--;
			} else {
				results.add(cr);
			}
		}

		List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);

		List<CheckPicture> pictures = new ArrayList<CheckPicture>();
		List<CheckPicture> p;
		int i;
		for (i = 0; i < results.size(); i++) {
			p = getPicturesByCheckId(results.get(i).getCheckResultID());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}
		for (i = 0; i < checkAgains.size(); i++) {
			p = getPicturesByCheckId(checkAgains.get(i).getId());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}

		Map c = new HashMap();

		return CreateJsonUtil.createScoreCheckJson(items, smallItems,
				results, checkAgains, pictures);
	}

	/**
	 * Returns {con_score, chosen}. With no matching row it returns {0, 1}.
	 */
	public float[] getConScore(String score_item_id, String item_content_id) {
		String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG
			+ " where score_item_id = ? and item_content_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {score_item_id, item_content_id });
		Float con_score = 0f;
		Float chosen = 1f;
		if (cursor.moveToFirst()) {
			con_score = cursor.getFloat(0);
			chosen = cursor.getFloat(1);
		}
		closeCursor(cursor);
		return new float[] {con_score, chosen};
	}

	/**
	 * An empty userid matches only unowned records. Otherwise the user's own records are included
	 * too. Soft-deleted checks are excluded, and the newest comes first.
	 */
	public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userid) {
		openDB();
		String sql;
		Cursor cursor;
		if (TextUtils.isEmpty(userid)) {
			sql = "select _id, score, check_date, uploaded, score_check_state from " + SCORE_CHECK
				+ " where project_id = ?"
				+ " and (user_id is null or user_id = '')"
				+ " and is_delete = 0"
			    + " order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[]{projectId});
		} else {
			sql = "select _id, score, check_date, uploaded, score_check_state from " + SCORE_CHECK
				+ " where project_id = ?"
				+ " and (user_id is null or user_id = '' or user_id = ?)"
				+ " and is_delete = 0"
				+ " order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[]{projectId, userid});
		}

		List<ScoreCheckItem> items = new ArrayList<ScoreCheckItem>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ScoreCheckItem item = new ScoreCheckItem();
				item.setId(cursor.getString(0));
				item.setScore(cursor.getFloat(1));
				item.setCheckDate(cursor.getString(2));
				item.setUploaded(cursor.getInt(3));
				item.setScoreCheckState(cursor.getInt(4));
				items.add(item);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return items;
	}

	public void updatePicUploaded(String tCheckPicID, int upload, int state) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", upload);
		cv.put("state", state);
		// Keyed by picture_id, not _id.
		mDB.update(CHECK_PICTURE, cv,
				"picture_id = ? ",
				new String[] {tCheckPicID});
	}


	/**
	 * An existing id leaves the stored row untouched; the call only logs. A new row always starts
	 * with uploaded = 0.
	 */
	public void insertScoreCheck(ScoreCheckItem scoreCheck) {
		boolean isHave = false;
		if (isScoreCheckExist(scoreCheck.getId())) {
			Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
			isHave = true;
		}
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", scoreCheck.getId());
		values.put("project_id", scoreCheck.getProjectId());
		values.put("check_date", scoreCheck.getCheckDate());
		// With no user id the column is left unset, so the row counts as unowned in
		// getScoreCheckItem.
		if (!TextUtils.isEmpty(scoreCheck.getUserID())) {
			values.put("user_id", scoreCheck.getUserID());
		}
		values.put("my_version", scoreCheck.getMyVersion());
		values.put("score_check_state", scoreCheck.getScoreCheckState());
		values.put("uploaded", 0);
		if (!isHave) {
			mDB.insert(SCORE_CHECK, null, values);
		}
	}


	public void insertProjectNetGet(GetProject getProject, final Context context) {
		// Locks on the interned literal "syn", so every instance, and any other code locking the
		// same literal, shares one lock.
		synchronized (CSYNSIGN) {
			openDB();
			List<GetProject.ProjectInfo> ProjectList = getProject.ProjectInfo;
			List<GetProject.UnitProjectList> UnitProjectList1 = getProject.UnitProjectList;
			Cursor cursor = null;
			// 插入项目
			if (ProjectList != null && ProjectList.size() > 0) {
				for (int i = 0; i < ProjectList.size(); i++) {
					boolean isHave = false;
					GetProject.ProjectInfo project = ProjectList.get(i);
					// Upsert keyed on (_id, user_id): the same project held by another user is a
					// separate row.
					String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
					cursor = mDB.rawQuery(sql, new String[]{project.ID, Constants.USER_ID});
					if (cursor != null && cursor.getCount() > 0) {
						isHave = true;
					}
					ContentValues values = new ContentValues();
					values.put("_id", project.ID);
					values.put("area_id", project.areaId);
					// An empty parent_id marks a top-level project; getSimpleProjects2 and
					// updateProjectuploaded rely on this.
					values.put("parent_id", "");
					values.put("company_id", project.company_id);
					values.put("user_id", Constants.USER_ID);
					values.put("project_name", project.ProjectName);
					values.put("project_type", project.project_type);
					values.put("structure_type", project.StructureType);
					// Rows from the server are stored as already uploaded.
					values.put("uploaded", 1);
					values.put("my_order", project.my_order);
					values.put("my_version", project.MyVersion);// 服务器项目的MyVersion
					values.put("project_state", project.ProjectState);
					values.put("current_checked", project.currentChecked);
					values.put("ItemType", project.ItemType);
					values.put("DepPrj", project.DepPrj);
					values.put("ConstructMed", project.ConstructMed);
					if (isHave) {
						mDB.update(PROJECT, values, " _id = ? and user_id = ? ",
								new String[]{project.ID, Constants.USER_ID});
					} else {
						mDB.insert(PROJECT, null, values);
					}

					// 插入项目完工信息和图片
					String descriptionStr = project.StopDescription;
					String descripPic = project.StopDescripPics;
					// Completion info is rebuilt only when the server sends a description. The old
					// record is dropped and a new one gets a fresh UUID, so pictures always hang
					// off the new _id.
					if (!TextUtils.isEmpty(descriptionStr)) {
						final String[] stopPics = descripPic.split(",");
						// 删除数据库里与当前项目相对应的项目完工信息
						deleteProCompleteByProId(Constants.PROJECT_ID);

						final ProCompleteInfo proCompleteInfo = new ProCompleteInfo();
						proCompleteInfo.set_id(UUID.randomUUID().toString());
						proCompleteInfo.setProjectID(Constants.PROJECT_ID);
						proCompleteInfo.setState("0");
						proCompleteInfo.setUpload("1");
						proCompleteInfo.setExposition(descriptionStr);

						insertProComplete(proCompleteInfo);

						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								pd = new ProgressDialog(context);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd.setMessage("正在下载");
								pd.setCancelable(true);
							}

							@Override
							protected Void doInBackground(Void... params) {
								// Downloads run off the main thread. A failed picture is skipped
								// without stopping the others.
								for (int j = 0; j < stopPics.length; j++) {
									String url = stopPics[j];
									String photoName = FileUtil.getFileName(url);
									try {
										String newPath = MobileEduServiceNew.getInstance(context).downPicture(url, photoName, pd);

										CheckPicture picture = new CheckPicture();
										picture.setId(UUID.randomUUID().toString());
										picture.setCheckId(proCompleteInfo.get_id());
										picture.setPicturePath(newPath);
										picture.setUploaded(0);
										insertCheckPicture(picture);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								pd.dismiss();
							}
						}.execute();
					}
				}
			}

			// 插入子项目
			if (UnitProjectList1 != null && UnitProjectList1.size() > 0) {
				for (int i = 0; i < UnitProjectList1.size(); i++) {
					boolean isHave = false;
					GetProject.UnitProjectList unitProject = UnitProjectList1.get(i);
					String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
					cursor = mDB.rawQuery(sql, new String[]{unitProject.ID, Constants.USER_ID});
					if (cursor != null && cursor.getCount() > 0) {
						isHave = true;
					}
					ContentValues values = new ContentValues();
					values.put("_id", unitProject.ID);
					values.put("area_id", unitProject.areaId);
					// Sub-projects point at their parent, which keeps them out of top-level lists.
					values.put("parent_id", unitProject.ProjectID);
					values.put("company_id", "");
					values.put("user_id", Constants.USER_ID);
					values.put("project_name", unitProject.UnitProjectName);
					values.put("project_type", unitProject.project_type);
					values.put("structure_type", "");
					values.put("uploaded", 1);
					values.put("my_order", unitProject.my_order);
					values.put("my_version", unitProject.MyVersion);
					values.put("project_state", "");
					values.put("current_checked", unitProject.currentChecked);
					if (isHave) {
						mDB.update(PROJECT, values, " _id = ? and user_id = ? ",
								new String[]{unitProject.ID, Constants.USER_ID});
					} else {
						mDB.insert(PROJECT, null, values);
					}
				}
			}

			closeCursor(cursor);
		}
	}

	/**
	 * 根据项目id获取ItemType、DepPrj，根据单体id获取ConstructMed，以逗号连接
	 *
	 * @param _id
	 * @return
	 */
	public String getConstructMed(String _id, String singleID) {
		String sql = "select ItemType, DepPrj from " + PROJECT + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{_id});

		String sql0 = "select ConstructMed from " + PROJECT + " where _id = ?";
		Cursor cursor0 = mDB.rawQuery(sql0, new String[]{singleID});

		String itemType = "";
		String depPrj = "";
		String constructMed = "";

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

		String array = "";
		if (!TextUtils.isEmpty(itemType)) {
			array = array + itemType;
		} else {
			array = array + null;
		}
		if (!TextUtils.isEmpty(depPrj)) {
			array = array + "," + depPrj;
		} else {
			array = array + "," + null;
		}
		if (!TextUtils.isEmpty(constructMed)) {
			array = array + "," + constructMed;
		} else {
			array = array + "," + null;
		}

		return array;
	}

	/**
	 * 按项目类型筛选检查项，并按ordered排序
	 *
	 * @param dbName
	 * @param projectID
	 * @param singleID
	 * @return
	 */
	public String getDepInfoSQL(String dbName, String projectID, String singleID) {
		String constructMed = getConstructMed(projectID, singleID);
		String[] strArys = constructMed.split(",");
		String sql = " select * from " + dbName + " where ";

		// 按ItemType筛选
		if (!strArys[0].equals("") && !strArys[0].equals("null") && strArys[0] != null) {
			if (strArys[0].equals("2")) {
				sql = sql + "ItemType='1' ";
			} else {
				sql = sql + "ItemType=" + DatabaseUtils.sqlEscapeString(strArys[0]) + " ";
			}
		} else {
			// With no usable ItemType, any row whose ItemType is set matches.
			sql = sql + " ItemType not null ";
		}

		// 按DepPrj、ConstructMed筛选
		if (!strArys[0].equals("1")) {
			if (!strArys[1].equals("") && !strArys[1].equals("null") && strArys[1] != null) {
				sql = sql + "and DepPrj=" + DatabaseUtils.sqlEscapeString(strArys[1]) + " ";
			}

			if (!strArys[2].equals("") && !strArys[2].equals("null") && strArys[2] != null) {
				sql = sql + "and ConstructMed=" + DatabaseUtils.sqlEscapeString(strArys[2]) + " ";
			}
		}

		sql = sql + "order by ordered";

		return sql;
	}

	/**
	 * 获取可显示在列表上的项目信息，没有camera_code
	 * 
	 * @return
	 */
	public List<Project> getSimpleProjects2() {
		// Top-level projects of the current user that have at least one non-deleted score check by
		// the same user.
		String sql = "select _id, project_name, structure_type"
				+ " from " + PROJECT
				+ " where user_id = ? "
				+ " and (parent_id = '' or parent_id is null) "
				+ "   and _id in( select distinct project_id from " + SCORE_CHECK
				+ " where user_id = ? and is_delete = 0) and is_delete = 0";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID, Constants.USER_ID });
		List<Project> projects = new ArrayList<Project>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(0));
				project.setUserId(Constants.USER_ID);
				project.setProjectName(cursor.getString(1));
				project.setStructureType(cursor.getString(2));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	public void deteteScoreCheck(String scoreCheckId) {
		String sql1 = "delete from " + SCORE_ITEM
				+ " where score_check_id = ?";
		String sql2 = "update " + SCORE_CHECK
				+ " set is_delete = 1 where _id = ?";
		String check_result_id = "(select a.checkresult_id from "
				+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c "
				+ "where a.check_detail_id = b._id and b.score_item_id = c._id"
				+ " and c.score_check_id = ?)";
		String score_item_id = "(select _id from " + SCORE_ITEM
				+ " where score_check_id = ?)";
		String sql3 = "delete from " + CHECK_PICTURE + " where check_id in"
				+ check_result_id;
		// Runs before sql5, since it finds re-check pictures through the CHECK_AGAIN rows that
		// sql5 deletes.
		String sql4 = "delete from " + CHECK_PICTURE + " where check_id in"
				+ "(select _id from " + CHECK_AGAIN + " where checkresult_id in"
				+ check_result_id + ")";
		String sql5 = "delete from " + CHECK_AGAIN + " where checkresult_id in"
				+ check_result_id;
		String sql6 = "delete from " + CHECK_RESULT + " where checkresult_id in"
				+ check_result_id;
		String sql7 = "delete from " + SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in" + score_item_id;
		String sql8 = "delete from " + SCORE_ITEM_DETAIL_BIG
				+ " where score_item_id in" + score_item_id;

		// Children are removed before the rows their subqueries join through: pictures before
		// CHECK_AGAIN, CHECK_AGAIN before CHECK_RESULT, results before small items, small and big
		// items before SCORE_ITEM. Reordering would leave orphans, because the lookups would find
		// no rows. The score check itself is only flagged is_delete = 1, not deleted.
		openDB();
		mDB.beginTransaction();
		mDB.execSQL(sql3, new String[] { scoreCheckId });
		mDB.execSQL(sql4, new String[] { scoreCheckId });
		mDB.execSQL(sql5, new String[] { scoreCheckId });
		mDB.execSQL(sql6, new String[] { scoreCheckId });
		mDB.execSQL(sql7, new String[] { scoreCheckId });
		mDB.execSQL(sql8, new String[] { scoreCheckId });

		mDB.execSQL(sql1, new String[] { scoreCheckId });
		mDB.execSQL(sql2, new String[] { scoreCheckId });

		// The deletes are committed as one unit only once this point is reached.
		mDB.setTransactionSuccessful();
		mDB.endTransaction();
	}

}
