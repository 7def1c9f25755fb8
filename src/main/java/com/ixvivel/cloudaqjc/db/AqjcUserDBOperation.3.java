package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.SPSortList;
import com.ixvivel.cloudaqjc.bean.SpecialCheck;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.bean.UserInfo;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Local SQLite access for projects, normal checks, special checks, scores and check pictures. Some
 * methods hold the CSYNSIGN lock and others do not, so only the locked ones exclude each other.
 */
public class AqjcUserDBOperation {
	
	/**
	 * This lock is static, so every instance shares it. It is also an interned string literal, so
	 * any other code that synchronizes on "syn" contends for the same lock.
	 */
	private static String CSYNSIGN = "syn";//可用于synchronized的object
	private SQLiteDatabase mdb;

	private static String PROJECT = "project";
	private static String NORMALCHECK = "aqjc_normal_check";
	private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";
	private static String SPECIAL_CHECK = "aqjc_special_check";
	private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
	private static String CHECK_PICTURE = "aqjc_check_picture";
	private static String SCORE_CHECK = "aqjc_score_check";
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
	
	
	/**
	 * 获取检查记录的图片
	 * @param checkID
	 * @return
	 */
	public List<Bean_CheckPicture> getCheckPictures(String checkID){
		// Returns an empty list, never null, when the check has no pictures.
		synchronized (CSYNSIGN) {
			openDB();
			List<Bean_CheckPicture> bcps = new ArrayList<Bean_CheckPicture>();
			String sql = "select * from "+CHECK_PICTURE + " where check_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					Bean_CheckPicture picture = new Bean_CheckPicture();
					picture.setPictureID(getString(cursor, "_id"));
					picture.setCheckID(getString(cursor, "check_id"));
					picture.setPictureName(getString(cursor, "picture_name"));
					picture.setPicturePath(getString(cursor, "picture_path"));
					picture.setTakeTime(getString(cursor, "take_time"));
					picture.setDescription(getString(cursor, "description"));
					picture.setUploaded(getInt(cursor, "uploaded"));
					picture.setProjectType(getInt(cursor, "project_type"));
					picture.setState(getInt(cursor, "state"));
					bcps.add(picture);
				}while(cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}

			return bcps;
		}
	}
	
	/**
	 * Loads top-level, non-deleted projects and fills checkMap with each project's normal checks,
	 * keyed by project id. Existing map entries for those ids are replaced.
	 */
	public List<Project> getProjectsAndNormalChecks(Map<String, List<NormalCheck>> checkMap){
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();
			String sql = null;
			Cursor cursor = null;
			// In personal mode, projects with no owner are listed alongside the user's own. With
			// no user id, only the unowned projects are listed. Otherwise only projects owned by
			// USER_ID are listed.
			if(Constants.IS_PERSONAL){
				if(TextUtils.isEmpty(Constants.USER_ID)){
					sql = "select * from "+PROJECT + " where (user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, null);
				}else{
					sql = "select * from "+PROJECT + " where (user_id = ? or user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			}else{
				sql = "select * from "+PROJECT + " where user_id = ? "
						+ " and (parent_id = '' or parent_id is null) "
						+ "   and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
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
					
					// Inserting at index 0 returns the projects in reverse of the cursor order.
					// The query has no order by, so that order is whatever SQLite yields.
					projects.add(0, project);
					
					//添加project的normalcheck
					checkMap.put(project.getId(), getNormalChecks(project.getId()));
				}while(cursor.moveToNext());
			}
			
			if (cursor != null) {
				cursor.close();
			}

			return projects;
		}
	}
	
	/**
	 * With no user id, every check of the project is returned. Otherwise a check appears only if
	 * at least one of its detail rows matches the user, or in personal mode has no user.
	 */
	public List<NormalCheck> getNormalChecks(String projectID){
		synchronized (CSYNSIGN) {
			openDB();
			List<NormalCheck> checks = new ArrayList<NormalCheck>();
			String sql = null;
			Cursor cursor = null;
			if(TextUtils.isEmpty(Constants.USER_ID)){
				sql = " select * from "+NORMALCHECK + " where project_id = ? order by check_date ";
				cursor = mdb.rawQuery(sql, new String[]{projectID});
				
			}else{
				if(Constants.IS_PERSONAL){
					// Grouping by A._id collapses the one row per matching detail that the join
					// produces, so each check appears once.
					sql = " select A.* from "+NORMALCHECK +" A, "+ NORMALCHECKDETAIL +
							" B where A.project_id = ? " +
							" and A._id = B.normal_check_id " +
							" and (B.user_id = ? or B.user_id is null or B.user_id = '') "+
							" group by A._id order by A.check_date ";
					
				}else{
					sql = " select A.* from "+NORMALCHECK +" A, "+ NORMALCHECKDETAIL +
							" B where A.project_id = ? " +
							" and A._id = B.normal_check_id " +
							" and B.user_id = ? "+
							" group by A._id order by A.check_date ";
				}
				
				cursor = mdb.rawQuery(sql, new String[]{projectID, Constants.USER_ID});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do{
					NormalCheck check = new NormalCheck();
					check.setId(getString(cursor, "_id"));
					check.setProjectId(projectID);
					check.setCheckDate(getString(cursor, "check_date"));
					check.setUploaded(getInt(cursor, "uploaded"));
					// The rows come in ascending check_date order, so inserting at index 0 makes
					// the list newest first.
					checks.add(0, check);
				}while(cursor.moveToNext());
			}
			return checks;
		}
	}
	
	/**
	 * 根据id获取项目信息
	 * @param id
	 * @return
	 */
	public Project getProjectById(String id){
		openDB();
		Project proBean = null;
		Cursor cursor = null;
		if(Constants.IS_PERSONAL){
			if(TextUtils.isEmpty(Constants.USER_ID)){
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{ id });
			}else{
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{ id, Constants.USER_ID });
			}
		}else{
			String sql = " select * from " + PROJECT + " where _id = ? and user_id = ?  " +
					" and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{ id, Constants.USER_ID });
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			proBean = new Project();
			proBean.setId(getString(cursor, "_id"));
			proBean.setParentId(getString(cursor, "parent_id"));
			proBean.setCompanyId(getString(cursor, "company_id"));
			String userID = getString(cursor, "user_id");
			// A project stored without an owner is handed back with the current USER_ID. The row
			// id is then passed to updateProjectUserId.
			if(TextUtils.isEmpty(userID)){
				userID = Constants.USER_ID;
				updateProjectUserId(id);
			}
			proBean.setUserId(userID);
			proBean.setProjectName(getString(cursor, "project_name"));
			proBean.setProjectType(getInt(cursor, "project_type"));
			proBean.setStructureType(getString(cursor, "structure_type"));
			proBean.setUploaded(getInt(cursor, "uploaded"));
			proBean.setMyOrder(getInt(cursor, "my_order"));
			proBean.setAreaId(getInt(cursor, "area_id"));
			proBean.setAreaName(getString(cursor, "area_name"));
			proBean.setMyVersion(getInt(cursor, "my_version"));
			proBean.setProjectState(getInt(cursor, "project_state"));
			proBean.setCurrentChecked(getInt(cursor, "current_checked"));
			
			// ItemType is read by exact column name, so the project table must have this column or
			// getColumnIndex finds none.
			proBean.ItemType = getString(cursor, "ItemType");
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return proBean;
	}
	
	/**
	 * 根据id获取项目名称
	 * @param id
	 * @return
	 */
	public String getProjectName(String id){
		openDB();
		String sql = " select project_name from " + PROJECT + " where _id = ? and is_delete = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{ id });
		String projectName = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Index 0 is project_name because it is the only selected column. Returns null for a
			// missing or deleted project.
			projectName = cursor.getString(0);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return projectName;
	}
	
	/**
	 * 根据id获取项目类型
	 * @param id
	 * @return
	 */
	public int getProjectType(String id){
		openDB();
		String sql = " select project_type from " + PROJECT + " where _id = ? and is_delete = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{ id });
		
		// A missing or deleted project yields 0.
		int projectType = 0;
		if (cursor.moveToFirst()) {
			projectType = getInt(cursor, "project_type");
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return projectType;
	}
	
	/**
	 * 根据pid获取下面所有子项目信息
	 * @param pid
	 * @return
	 */
	public List<Project> getProjectsByPid(String pid){
		// Unlike the other project queries, this one ignores is_delete and ownership and keeps the
		// query's own row order.
		openDB();
		List<Project> projects = new ArrayList<Project>();
		String sql = "select * from "+PROJECT + " where parent_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do{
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
				
				projects.add(project);
				
			}while(cursor.moveToNext());
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	/**
	 * 根据pid获取下面所有子项目数量信息
	 * @param pid
	 * @return
	 */
	public int getProjectByPid(String pid){
		openDB();
		int count = 0;
		// The count includes deleted child projects as well.
		String sql = "select count(*) from "+PROJECT + " where parent_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
		
	/**
	 * 根据指定列获取字符串数据
	 * @param cursor
	 * @param column
	 * @return
	 */
	private String getString(Cursor cursor, String column){
		// The column must be present in the cursor's result. Both helpers read the row the cursor
		// currently points at.
		return cursor.getString(cursor.getColumnIndex(column));
	}
	/**
	 * 根据指定列获取整型数据
	 * @param cursor
	 * @param column
	 * @return
	 */
	private int getInt(Cursor cursor, String column){
		return cursor.getInt(cursor.getColumnIndex(column));
	}
	
	public void insertUserInfo(UserInfo bean){
		// Nothing is written when a user with this id already exists.
		if(isUserExist((bean.getId()))){
			return;
		}
		synchronized(CSYNSIGN){
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", bean.getId());
			values.put("pass_world", bean.getPassworld());
			values.put("user_name", bean.getUsername());
			// project_id is left out of the insert when empty, so the column keeps its table
			// default.
			if(!TextUtils.isEmpty(bean.getProjectId())){
				values.put("project_id", bean.getProjectId());
			}
			values.put("login_date", bean.getLoginDate());
			values.put("user_type", bean.getUserType());
			mdb.insert("user", null, values);
			
		}
	}
	
	public boolean isUserExist(String userID){
		String sql = "select _id from user where _id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{userID});
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		return false;
	}
	
	public void insertSpecialCheck(SpecialCheckInfo bean){
		// A special check counts as a duplicate by (id, project_id). The same check id can
		// therefore be stored once per project.
		if(isSpecialCheckExist(bean.getId(), bean.getProjectId())){
			return;
		}
		openDB();
		ContentValues values = new ContentValues();
		// The row key is a fresh random UUID, and the check's own id goes into the separate id
		// column.
		values.put("_id", UUID.randomUUID().toString());
		values.put("id", bean.getId());
		values.put("project_id", bean.getProjectId());
		values.put("begin_check_date", bean.getBeginDate());
		values.put("end_check_date", bean.getEndDate());
		values.put("special_check_name", bean.getName());
		values.put("uploaded", bean.getUploaded());
		values.put("my_version", bean.getMyVersion());
		values.put("user_id", bean.getUserID());
		mdb.insert(SPECIAL_CHECK, null, values);
	}
	
	public boolean isSpecialCheckExist(String id, String projectID) {
		String sql = "select * from "+SPECIAL_CHECK+" where id = ? and project_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{id, projectID});
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		return false;
	}

	public void insertSpecialCheckDetail(SpecialCheckDetail bean) {
		// Duplicates are detected by (special_check_detail_id, project_id), not by the _id taken
		// from the bean.
		if(isSpecialCheckDetailExist(bean.getSpecialCheckDetailID(), bean.getProjectID())){
			return;
		}
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", bean.getID());
		values.put("project_id", bean.getProjectID());
		values.put("special_check_id", bean.getSpecialCheckID());
		values.put("special_check_detail_pid", bean.getSpecialCheckDetailPID());
		values.put("special_check_detail_id", bean.getSpecialCheckDetailID());
		values.put("level", bean.getLevel());
		values.put("check_type", bean.getCheckType());
		values.put("content", bean.getContent());
		values.put("score_according_to", bean.getScoreAccordingTo());
		values.put("score", bean.getScore());
		
		values.put("user_id", bean.getUserID());
		values.put("need_part", bean.getNeedPart());
		values.put("check_part", bean.getCheckPart());
		values.put("should_score", bean.getShouldScore());
		
		mdb.insert(SPECIAL_CHECK_DETAIL, null, values);
	}
	
	
	public boolean isSpecialCheckDetailExist(String specialCheckDetailID, String projectID) {
		String sql = "select * from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_id = ? and project_id = ? ";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{specialCheckDetailID, projectID});
		if(cursor.moveToFirst()){
			cursor.close();
			return true;
		}
		return false;
	}

	public List<SpecialCheckList> getSpecialCheckLists(String userID){
		List<SpecialCheckList> specialCheckLists = new ArrayList<SpecialCheckList>();
		openDB();
		
		// distinct gives one row per project that has special checks for this user. structure_type
		// is what setProjectType receives below.
		String sqlPro = "select distinct project_id, project_name, structure_type from "+SPECIAL_CHECK+" s, project p where s.project_id = p._id and s.user_id = ? ";
		Cursor cursor = mdb.rawQuery(sqlPro, new String[]{userID});
		while (cursor.moveToNext()) {
			SpecialCheckList bean = new SpecialCheckList();
			String pName = cursor.getString(1);
			bean.setProjectName(pName);	
			
			String proId = cursor.getString(0);
			bean.setProjectType(cursor.getString(2));
			bean.setProjectId(proId);

			List<SpecialCheckList.SpecialCheckItem> checkItems = new ArrayList<SpecialCheckList.SpecialCheckItem>();
			bean.setCheckItems(checkItems);
	
			// A second query runs per project to attach that user's special checks to it.
			String sqlItem = "select id, begin_check_date, end_check_date, special_check_name, uploaded from "+SPECIAL_CHECK+" where project_id = ? and user_id = ?";
			Cursor cur = mdb.rawQuery(sqlItem, new String[]{proId, userID});
			
			while(cur.moveToNext()){
				SpecialCheckList.SpecialCheckItem item = bean.new SpecialCheckItem();
				item.setId(cur.getString(0));
				item.setBeginDate(cur.getString(1));
				item.setEndDate(cur.getString(2));
				item.setName(cur.getString(3));
				item.setProjectID(proId);
				item.setUploaded(cur.getInt(4));
				checkItems.add(item);
			}
			cur.close();
	
			specialCheckLists.add(bean);
		}

		cursor.close();
		
		return specialCheckLists;
	}

	/**
	 * Builds a flattened three-level tree in pre-order, using only rows with check_type 0. For
	 * example, level-1 A with children B1 (C1, C2) and B2 produces A, B1, C1, C2, B2. Layer-1
	 * entries have a null pid.
	 */
	public List<SPSortList> getSpecialCheckSortList(String special_check_id, String projectId) {
		String sql1 = "select special_check_detail_id, content from "+SPECIAL_CHECK_DETAIL+" where special_check_id = ? and level = 1 and check_type = 0 and project_id = ?";
		openDB();
		List<SPSortList> list = new ArrayList<SPSortList>();
		Cursor cursor1 = mdb.rawQuery(sql1, new String[]{special_check_id, projectId});
		while (cursor1.moveToNext()) {
			
			String id1 = cursor1.getString(0);
			String name1 = cursor1.getString(1);
			
			String sql2 = "select special_check_detail_id, content from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
			
			Cursor cursor2 = mdb.rawQuery(sql2, new String[]{id1, projectId});
			SPSortList bean = new SPSortList();
			bean.setId(id1);
			bean.setDataStr(name1);
			bean.setExpand(false);
			bean.setHasSubDatas(false);
			bean.setLayer(1);
			bean.setPid(null);
			list.add(bean);
			
			while (cursor2.moveToNext()) {
				String id2 = cursor2.getString(0);
				String name2 = cursor2.getString(1);
				
				SPSortList bean2 = new SPSortList();
				bean2.setId(id2);
				bean2.setDataStr(name2);
				// A parent is marked as having children only once a child row is actually found,
				// so leaves stay false.
				bean.setHasSubDatas(true);
				bean2.setExpand(false);
				bean2.setLayer(2);
				bean2.setPid(id1);
				bean2.setHasSubDatas(false);
				
				String sql3 = "select special_check_detail_id, content from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
				
				Cursor cursor3 = mdb.rawQuery(sql3, new String[]{id2, projectId});
				list.add(bean2);
				
				while(cursor3.moveToNext()){
					
					String id3 = cursor3.getString(0);
					String name3 = cursor3.getString(1);
					
					SPSortList bean3 = new SPSortList();
					bean3.setId(id3);
					bean3.setDataStr(name3);
					
					// The middle node is switched to having children on its first grandchild.
					bean2.setHasSubDatas(true);
					
					bean3.setHasSubDatas(false);
					bean3.setExpand(false);
					bean3.setLayer(3);
					bean3.setPid(id2);
	
					list.add(bean3);
				}
			}
			
		}
		
		return list;
	}
	
	/**
	 * 判断底下内容是为评分检查项
	 * 
	 * @param pid
	 * @param projectID
	 * @return
	 */
	public boolean subIsScoreCheck(String pid, String projectID) {
		openDB();
		boolean isScoreCheck = false;
		// Only the first child row is inspected, so the answer assumes all children of a parent
		// share one check_type.
		String sql = "select check_type from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and project_id = ? limit 1 offset 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectID});
		if (cursor.moveToFirst()) {
			int checkType = cursor.getInt(0);
			// Only check_type 1 counts as a score check. Any other value, or no child row, gives
			// false.
			if(checkType == 1){
				isScoreCheck = true;
			}else if(checkType == 2){
				isScoreCheck = false;
			}
			cursor.close();
		}
		return isScoreCheck;
	}
	
	/**
	 * Lists every child of pid in the project whatever its check_type. Each row also gets its
	 * check result from a separate getCheckResult lookup.
	 */
	public List<SpecialCheck> getContentCheckList(String pid, String project_id) {
		openDB();
		List<SpecialCheck> scs = new ArrayList<SpecialCheck>();
		String sql = "select _id, content, score_according_to, check_part from " +
				SPECIAL_CHECK_DETAIL + " where special_check_detail_pid = ? and project_id = ?";
		
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, project_id});
		
		while (cursor.moveToNext()) {
			SpecialCheck sc = new SpecialCheck();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			sc.setId(id);
			sc.setContent(content);
			
			//check result
			int checkResult = getCheckResult(id);
			sc.setCheckResult(checkResult);
			
			String scoreACT = cursor.getString(2);
			sc.setScoreAccordingTo(scoreACT);
			
			sc.setPart(cursor.getString(3));
			
			scs.add(sc);
		}
		
		return scs;
	}
	
	public List<SpecialCheck> getScoreCheckList(String pid, String projectID) {

		openDB();
		List<SpecialCheck> scs = new ArrayList<SpecialCheck>();
		String sql = "select _id, content, score_according_to, score, should_score, check_part, special_check_id from "+SPECIAL_CHECK_DETAIL+" where special_check_detail_pid = ? and project_id = ?";
		
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectID});
		while (cursor.moveToNext()) {
			SpecialCheck sc = new SpecialCheck();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			sc.setId(id);
			sc.setContent(content);
			String scoreACT = cursor.getString(2);
			sc.setScoreAccordingTo(scoreACT);
			sc.setScore(cursor.getInt(3));
			sc.setShouldScore(cursor.getInt(4));
			
			// Each row costs two extra lookups, one for the check result and one for photos.
			int checkResult = getCheckResult(id);
			sc.setCheckResult(checkResult);
			
			boolean hasPhoto = hasPhoto(id);
			sc.setHasPhoto(hasPhoto);
			
			sc.setPart(cursor.getString(5));
			sc.setSpecial_check_id(cursor.getString(6));
			
			scs.add(sc);
		}
		
		return scs;
	}
	
	/**
	 * Returns the _id of the first row matching date, project and user, or null when none matches.
	 */
	public String getScoreCheckID(String checkDate, String projectID, String userID){
		openDB();
		String score_check_id = null;
		
		String sql = "select _id from "+SCORE_CHECK+" where check_date = ? and project_id = ? and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{checkDate, projectID, userID});
		if (cursor.moveToFirst()) {
			score_check_id = cursor.getString(0);
			cursor.close();
		}
		return score_check_id;
	}
	
	/**
	 * Same lookup as getScoreCheckID, but against the list score-check table.
	 */
	public String getAQPJScoreCheckID(String checkDate, final String projectID, String userID){
		openDB();
		String score_check_id = null;
		
		String sql = "select _id from "+AQJC_LIST_SCORE_CHECK+
				" where check_date = ? and project_id = ? and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{checkDate, projectID, userID});
		if (cursor.moveToFirst()) {
			score_check_id = cursor.getString(0);
			cursor.close();
		}
		return score_check_id;
	}
	
}
