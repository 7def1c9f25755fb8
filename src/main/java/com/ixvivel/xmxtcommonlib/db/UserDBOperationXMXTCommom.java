/*
 * Reads and writes projects and units, dependent projects, flow sections, push messages,
 * rectification feedback with photos, and notification departments and people in the user
 * database. Every method gets its handle through db(), which opens the shared UserDBHelper handle
 * and reopens it if it has been closed. Rows are mapped to beans by column name through str and
 * num. Tables without keys are written with delete-then-insert by _id, which keeps one row per id.
 * Constants.USER_ID and Constants.PROJECT_ID act as shared global state in several queries, and
 * every insert method is synchronized on the singleton.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户库（XMXT_user.db）的工程、单位、推送消息、整改反馈、通知人和流水段操作
 */
public class UserDBOperationXMXTCommom {
	/**
	 * Project and unit rows share this table; a unit is a row whose parent_id holds its project's
	 * _id.
	 */
	private static final String PROJECT = "project";
	private static UserDBOperationXMXTCommom mInstance;
	/**
	 * Cached handle from UserDBHelper.open; db() replaces it once it is closed.
	 */
	private SQLiteDatabase mdb;

	public static synchronized UserDBOperationXMXTCommom getInstance() {
		if (mInstance == null) {
			mInstance = new UserDBOperationXMXTCommom();
		}
		return mInstance;
	}

	/**
	 * Reopening through UserDBHelper.open also reruns its TABLES statements on the new handle.
	 */
	private SQLiteDatabase db() {
		if (mdb == null || !mdb.isOpen()) {
			mdb = UserDBHelper.getInstance().open();
		}
		return mdb;
	}

	/**
	 * getColumnIndex gives -1 for a column that the row set lacks, so this returns null instead of
	 * throwing; num does the same with 0.
	 */
	private static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? null : c.getString(i);
	}

	private static int num(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		return i < 0 ? 0 : c.getInt(i);
	}

	// ---------------- 工程、单位

	private Project readProject(Cursor c) {
		Project p = new Project();
		p.setId(str(c, "_id"));
		p.setParentId(str(c, "parent_id"));
		p.setCompanyId(str(c, "company_id"));
		p.setUserId(str(c, "user_id"));
		p.setProjectName(str(c, "project_name"));
		p.setProjectType(num(c, "project_type"));
		p.setStructureType(str(c, "structure_type"));
		p.setUploaded(num(c, "uploaded"));
		p.setMyOrder(num(c, "my_order"));
		p.setMyVersion(num(c, "my_version"));
		p.setAreaId(num(c, "area_id"));
		p.setFromNet(num(c, "from_net"));
		p.setProjectState(num(c, "project_state"));
		p.setCurrentChecked(num(c, "current_checked"));
		p.setIsDelete(num(c, "is_delete"));
		p.ItemType = str(c, "ItemType");
		p.DepPrj = str(c, "DepPrj");
		p.ConstructMed = str(c, "ConstructMed");
		return p;
	}

	/**
	 * The where text is spliced into the SQL, so callers pass fixed clauses with ? placeholders
	 * and the values in args. Sorting by my_order and then rowid keeps rows with equal my_order in
	 * insertion order.
	 */
	private List<Project> queryProjects(String where, String... args) {
		List<Project> list = new ArrayList<Project>();
		Cursor c = db().rawQuery("select * from " + PROJECT + " where " + where + " order by my_order, rowid", args);
		while (c.moveToNext()) {
			list.add(readProject(c));
		}
		c.close();
		return list;
	}

	/**
	 * pid 为空时返回当前用户的工程（顶层；未登录时为未登录建的工程），否则返回该工程下的单位
	 */
	public List<Project> getProjectsByPid(String pid) {
		if (TextUtils.isEmpty(pid)) {
			return queryProjects("(parent_id = '' or parent_id is null) and ifnull(user_id, '') = ? and is_delete = 0",
					Constants.USER_ID == null ? "" : Constants.USER_ID);
		}
		return queryProjects("parent_id = ? and is_delete = 0", pid);
	}

	public List<Project> getProjectsByPid2(String pid) {
		return getProjectsByPid(pid);
	}

	public List<Project> getProjectsByPid_XMXT(String pid) {
		return getProjectsByPid(pid);
	}

	/**
	 * Passing null selects the top-level branch of getProjectsByPid for the current user.
	 */
	public List<Project> getSimpleProjects() {
		return getProjectsByPid(null);
	}

	public List<Project> getSimpleProjects3() {
		return getProjectsByPid(null);
	}

	/**
	 * Soft-deleted rows (is_delete 1) are treated as absent. With duplicate _id rows, the one that
	 * sorts first by my_order and rowid wins.
	 */
	public Project getProjectById(String id) {
		List<Project> list = queryProjects("_id = ? and is_delete = 0", id);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 单位所属的工程（带其下全部单位）
	 */
	public Project getProjectsByUnitid(String unitId) {
		Project unit = getProjectById(unitId);
		if (unit == null || TextUtils.isEmpty(unit.getParentId())) {
			return null;
		}
		Project project = getProjectById(unit.getParentId());
		if (project != null) {
			project.setUnitProject(getProjectsByPid(project.getId()));
		}
		return project;
	}

	/**
	 * Unlike getProjectsByPid, this compares user_id directly, so rows with a null user_id never
	 * match.
	 */
	public List<Project> getProListIDByuserID(String userID) {
		return queryProjects("(parent_id = '' or parent_id is null) and user_id = ? and is_delete = 0", userID);
	}

	/**
	 * Dependent projects are mapped into Project beans with only id, parent and name set. No
	 * ordering is requested, so the row order is whatever SQLite returns.
	 */
	public List<Project> getAllDepProjectsByPid(String pid) {
		List<Project> list = new ArrayList<Project>();
		Cursor c = db().rawQuery("select * from dep_project where project_id = ?", new String[]{pid});
		while (c.moveToNext()) {
			Project p = new Project();
			p.setId(str(c, "_id"));
			p.setParentId(str(c, "project_id"));
			p.setProjectName(str(c, "name"));
			list.add(p);
		}
		c.close();
		return list;
	}

	/**
	 * 当前工程的报验类型
	 */
	public String getProjectItemType() {
		Project p = getProjectById(Constants.PROJECT_ID);
		return p == null ? "" : p.ItemType;
	}

	/**
	 * "ItemType,DepPrj,ConstructMed"：前两项取自工程，后一项取自单位，缺少的写作 null
	 */
	public String getConstructMed(String projectId, String unitId) {
		Project p = getProjectById(projectId);
		Project u = getProjectById(unitId);
		String itemType = p == null ? null : p.ItemType;
		String depPrj = p == null ? null : p.DepPrj;
		String constructMed = u == null ? null : u.ConstructMed;
		return (TextUtils.isEmpty(itemType) ? null : itemType) + ","
				+ (TextUtils.isEmpty(depPrj) ? null : depPrj) + ","
				+ (TextUtils.isEmpty(constructMed) ? null : constructMed);
	}

	/**
	 * 按工程的报验类型、有无子单位和结构材料筛选 tableName 的语句
	 */
	public String getDepInfoSQL(String tableName, String projectId, String unitId) {
		String[] arr = getConstructMed(projectId, unitId).split(",");
		String sql = " select * from " + tableName + " where ";
		if (!"null".equals(arr[0])) {
			sql += "2".equals(arr[0]) ? "ItemType='1' " : "ItemType=" + android.database.DatabaseUtils.sqlEscapeString(arr[0]) + " ";
		} else {
			sql += " ItemType not null ";
		}
		if (!"1".equals(arr[0])) {
			if (!"null".equals(arr[1])) {
				sql += "and DepPrj=" + android.database.DatabaseUtils.sqlEscapeString(arr[1]) + " ";
			}
			if (!"null".equals(arr[2])) {
				sql += "and ConstructMed=" + android.database.DatabaseUtils.sqlEscapeString(arr[2]) + " ";
			}
		}
		return sql + "order by ordered";
	}

	/**
	 * Returns the first matching row's _id, or "" when the project has no dependent project.
	 */
	public String getDepProjectId(String projectId) {
		Cursor c = db().rawQuery("select _id from dep_project where project_id = ?", new String[]{projectId});
		String id = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return id;
	}

	/**
	 * is_delete is always written as 0, so an update or insert through these values revives a
	 * soft-deleted row. DepProID and area_name are never written.
	 */
	private ContentValues projectValues(Project project) {
		ContentValues values = new ContentValues();
		values.put("_id", project.getId());
		values.put("parent_id", project.getParentId());
		values.put("company_id", project.getCompanyId());
		values.put("user_id", project.getUserId());
		values.put("area_id", project.getAreaId());
		values.put("project_name", project.getProjectName());
		values.put("project_type", project.getProjectType());
		values.put("structure_type", project.getStructureType());
		values.put("uploaded", project.getUploaded());
		values.put("my_order", project.getMyOrder());
		values.put("my_version", project.getMyVersion());
		values.put("from_net", project.getFromNet());
		values.put("project_state", project.getProjectState());
		values.put("current_checked", project.getCurrentChecked());
		values.put("is_delete", 0);
		values.put("ItemType", project.ItemType);
		values.put("DepPrj", project.DepPrj);
		values.put("ConstructMed", project.ConstructMed);
		return values;
	}

	/**
	 * 新增工程或单位；同一用户下 id 或同级同名已存在时不插入，返回 1，成功返回 0
	 */
	public synchronized int insertProject(Project project, int type) {
		Cursor c = db().rawQuery("select _id from " + PROJECT + " where is_delete = 0 and ifnull(user_id,'') = ? and (_id = ? or (project_name = ? and ifnull(parent_id,'') = ?))",
				new String[]{project.getUserId() == null ? "" : project.getUserId(), project.getId(), project.getProjectName(),
						project.getParentId() == null ? "" : project.getParentId()});
		boolean exists = c.moveToFirst();
		c.close();
		if (exists) {
			return 1;
		}
		db().insert(PROJECT, null, projectValues(project));
		return 0;
	}

	/**
	 * 插入或更新一条从服务器同步的工程（同一用户下按 id）
	 */
	public synchronized int insertProject_net(Project project) {
		ContentValues values = projectValues(project);
		int rows = db().update(PROJECT, values, "_id = ? and user_id = ?", new String[]{project.getId(), project.getUserId()});
		if (rows == 0) {
			db().insert(PROJECT, null, values);
		}
		return 0;
	}

	/**
	 * 同 insertProject_net，并一并写入工程下的单位
	 */
	public synchronized int insertProject_netxmxt(Project project) {
		insertProject_net(project);
		if (project.getUnitProject() != null) {
			for (Project unit : project.getUnitProject()) {
				unit.setParentId(project.getId());
				unit.setUserId(project.getUserId());
				unit.setProjectType(project.getProjectType());
				unit.setFromNet(project.getFromNet());
				unit.setUploaded(project.getUploaded());
				insertProject_net(unit);
			}
		}
		return 0;
	}

	/**
	 * Deleting by _id first keeps at most one row per id, because dep_project has no key.
	 */
	public synchronized void insertDepProject(DepProjectNet dep) {
		ContentValues values = new ContentValues();
		values.put("_id", dep.ID);
		values.put("project_id", dep.ProjectID);
		values.put("name", dep.Name);
		db().delete("dep_project", "_id = ?", new String[]{dep.ID});
		db().insert("dep_project", null, values);
	}

	/**
	 * Marks the project and its direct units; deeper descendants are not touched.
	 */
	public void updateProjectuploaded(String projectId) {
		ContentValues values = new ContentValues();
		values.put("uploaded", 1);
		db().update(PROJECT, values, "_id = ? or parent_id = ?", new String[]{projectId, projectId});
	}

	/**
	 * 当前工程选中状态：先清除当前用户全部工程的选中，再设置 id 的状态
	 */
	public void updateProjectChecked(String id, int checked) {
		ContentValues values = new ContentValues();
		values.put("current_checked", 0);
		db().update(PROJECT, values, "user_id = ?", new String[]{Constants.USER_ID});
		values.put("current_checked", checked);
		db().update(PROJECT, values, "_id = ?", new String[]{id});
	}

	/**
	 * Hard delete of this row only; any units whose parent_id points to it remain.
	 */
	public void deleteProject(String id) {
		db().delete(PROJECT, "_id = ?", new String[]{id});
	}

	/**
	 * Removes the row and its direct children in one statement; grandchildren are not matched.
	 */
	public void deleteProjectAndUnit(String id) {
		db().delete(PROJECT, "_id = ? or parent_id = ?", new String[]{id, id});
	}

	// ---------------- 流水段

	public List<FlowSection> getFlowSectionByPid(String unitId) {
		List<FlowSection> list = new ArrayList<FlowSection>();
		Cursor c = db().rawQuery("select _id, name from flow_section where unit_id = ? order by rowid", new String[]{unitId});
		while (c.moveToNext()) {
			FlowSection f = new FlowSection();
			f.setID(c.getString(0));
			f.setFlowSectionName(c.getString(1));
			list.add(f);
		}
		c.close();
		return list;
	}

	// ---------------- 推送消息

	public synchronized void insertPushMessage(PushMessage m) {
		ContentValues v = new ContentValues();
		v.put("_id", m.getID());
		v.put("classify", m.getClassify());
		v.put("module_type", m.getModuleType());
		v.put("type", m.getType());
		v.put("user_id", m.getUserID());
		v.put("is_readed", m.getIsReaded());
		v.put("push_man_id", m.getPushManID());
		v.put("push_man_name", m.getPushManName());
		v.put("date_time", m.getDateTime());
		v.put("describe", m.getDescribe());
		v.put("push_or_back", m.getPushOrBack());
		v.put("url", m.getUrl());
		v.put("check_id", m.getCheckID());
		v.put("is_need_feedback", m.getIsNeedFeedback());
		v.put("dep_name", m.getDepName());
		v.put("state", m.getState());
		v.put("jzqy_record_id", m.getJzqyRecordId());
		v.put("records_attached_id", m.getRecordsAttachedId());
		v.put("report_progress", m.getReportProgress());
		v.put("project_id", m.getProjectId());
		db().delete("push_message", "_id = ?", new String[]{m.getID()});
		db().insert("push_message", null, v);
	}

	/**
	 * date_time is TEXT, so "desc" sorts by string order, and newest first only holds for formats
	 * that sort lexically.
	 */
	private List<PushMessage> queryMessages(String where, String... args) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		Cursor c = db().rawQuery("select * from push_message where " + where + " order by date_time desc", args);
		while (c.moveToNext()) {
			PushMessage m = new PushMessage();
			m.setID(str(c, "_id"));
			m.setClassify(str(c, "classify"));
			m.setModuleType(str(c, "module_type"));
			m.setType(str(c, "type"));
			m.setUserID(str(c, "user_id"));
			m.setIsReaded(num(c, "is_readed"));
			m.setPushManID(str(c, "push_man_id"));
			m.setPushManName(str(c, "push_man_name"));
			m.setDateTime(str(c, "date_time"));
			m.setDescribe(str(c, "describe"));
			m.setPushOrBack(str(c, "push_or_back"));
			m.setUrl(str(c, "url"));
			m.setCheckID(str(c, "check_id"));
			m.setIsNeedFeedback(str(c, "is_need_feedback"));
			m.setDepName(str(c, "dep_name"));
			m.setState(num(c, "state"));
			m.setJzqyRecordId(str(c, "jzqy_record_id"));
			m.setRecordsAttachedId(str(c, "records_attached_id"));
			m.setReportProgress(str(c, "report_progress"));
			m.setProjectId(str(c, "project_id"));
			list.add(m);
		}
		c.close();
		return list;
	}

	/**
	 * 推给当前用户的消息，按处理状态 0（待处理）、1（已反馈）、2（已完成）分组
	 */
	public Map<Integer, List<PushMessage>> getPushMessages(String userId) {
		Map<Integer, List<PushMessage>> map = new HashMap<Integer, List<PushMessage>>();
		for (int state = 0; state <= 2; state++) {
			map.put(state, queryMessages("user_id = ? and push_or_back = '1' and state = ?", userId, String.valueOf(state)));
		}
		return map;
	}

	/**
	 * 别人对当前用户所推消息的整改反馈
	 */
	public List<PushMessage> getFeedBackMessages(String userId) {
		// push_or_back '2' marks feedback sent back, as opposed to '1' for pushed messages.
		return queryMessages("user_id = ? and push_or_back = '2'", userId);
	}

	public List<PushMessage> getAllPushMessages(String userId) {
		return queryMessages("user_id = ?", userId);
	}

	/**
	 * Only unread messages are returned, newest first.
	 */
	public List<PushMessage> getHomePushMessages(String userId) {
		return queryMessages("user_id = ? and is_readed = 0", userId);
	}

	public void updateMessageState(String id, int state) {
		ContentValues v = new ContentValues();
		v.put("state", state);
		db().update("push_message", v, "_id = ?", new String[]{id});
	}

	public void updateMessageIsRead(String id, int isRead) {
		ContentValues v = new ContentValues();
		v.put("is_readed", isRead);
		db().update("push_message", v, "_id = ?", new String[]{id});
	}

	// ---------------- 整改反馈

	public synchronized void insertFeedBack(FeedBackRecord r) {
		ContentValues v = new ContentValues();
		v.put("_id", r.getID());
		v.put("check_id", r.getCheckID());
		v.put("message_id", r.getMessage_id());
		v.put("user_id", r.getUserID());
		v.put("push_user_id", r.getPushUserID());
		v.put("module_type", r.getModuleType());
		v.put("type", r.getType());
		v.put("descriptions", r.getDescriptions());
		v.put("take_time", r.getTake_time());
		v.put("uploaded", r.getUploaded());
		db().delete("feedback_record", "_id = ?", new String[]{r.getID()});
		db().insert("feedback_record", null, v);
	}

	/**
	 * Sorted ascending by the take_time text, so the last element is the latest only for formats
	 * that sort lexically.
	 */
	private List<FeedBackRecord> queryFeedBack(String where, String... args) {
		List<FeedBackRecord> list = new ArrayList<FeedBackRecord>();
		Cursor c = db().rawQuery("select * from feedback_record where " + where + " order by take_time", args);
		while (c.moveToNext()) {
			FeedBackRecord r = new FeedBackRecord();
			r.setID(str(c, "_id"));
			r.setCheckID(str(c, "check_id"));
			r.setMessage_id(str(c, "message_id"));
			r.setUserID(str(c, "user_id"));
			r.setPushUserID(str(c, "push_user_id"));
			r.setModuleType(str(c, "module_type"));
			r.setType(str(c, "type"));
			r.setDescriptions(str(c, "descriptions"));
			r.setTake_time(str(c, "take_time"));
			r.setUploaded(num(c, "uploaded"));
			list.add(r);
		}
		c.close();
		return list;
	}

	/**
	 * 一条消息（按消息 id）的最近一次整改反馈
	 */
	public FeedBackRecord getFeedRecordByCKID(String messageId) {
		List<FeedBackRecord> list = queryFeedBack("message_id = ?", messageId);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public List<FeedBackRecord> getFeedRecordListByCKID(String messageId) {
		return queryFeedBack("message_id = ?", messageId);
	}

	/**
	 * Replaces the record's whole photo set. An empty list leaves the record with no photos, and
	 * photos must not be null because the delete runs before the loop.
	 */
	public synchronized void insertFeedBackPhoto(List<PushPhoto> photos, String recordId) {
		db().delete("feedback_photo", "record_id = ?", new String[]{recordId});
		for (PushPhoto photo : photos) {
			ContentValues v = new ContentValues();
			v.put("_id", photo.getId());
			v.put("record_id", recordId);
			v.put("path", photo.getPath());
			v.put("upload", photo.getUpload());
			db().insert("feedback_photo", null, v);
		}
	}

	/**
	 * Rows keep insertion order; upload is read with getInt by position.
	 */
	public List<PushPhoto> getPushPhotosByRCID(String recordId) {
		List<PushPhoto> list = new ArrayList<PushPhoto>();
		Cursor c = db().rawQuery("select _id, record_id, path, upload from feedback_photo where record_id = ? order by rowid", new String[]{recordId});
		while (c.moveToNext()) {
			PushPhoto p = new PushPhoto();
			p.setId(c.getString(0));
			p.setRecord_id(c.getString(1));
			p.setPath(c.getString(2));
			p.setUpload(c.getInt(3));
			list.add(p);
		}
		c.close();
		return list;
	}

	// ---------------- 通知人

	/**
	 * 保存一个工程的单位和人员（先清除同一单位下的旧数据）
	 */
	public synchronized void insertPushMan(PushMan pushMan) {
		if (pushMan.DepList != null) {
			for (PushMan.Department d : pushMan.DepList) {
				db().delete("push_dep", "dep_id = ? and project_id = ?", new String[]{d.DepID, Constants.PROJECT_ID});
				db().delete("push_man", "dep_id = ?", new String[]{d.DepID});
				ContentValues v = new ContentValues();
				v.put("dep_id", d.DepID);
				v.put("dep_name", d.DepName);
				v.put("type", d.Type);
				v.put("project_id", Constants.PROJECT_ID);
				db().insert("push_dep", null, v);
			}
		}
		if (pushMan.UserList != null) {
			for (PushMan.Man m : pushMan.UserList) {
				ContentValues v = new ContentValues();
				v.put("user_id", m.UserID);
				v.put("user_name", m.UserName);
				v.put("dep_id", m.DepID);
				db().insert("push_man", null, v);
			}
		}
	}

	/**
	 * Departments come back in the order they were saved for the given project.
	 */
	public List<PushMan.Department> getPushManList(String projectId) {
		List<PushMan.Department> list = new ArrayList<PushMan.Department>();
		Cursor c = db().rawQuery("select dep_id, dep_name, type from push_dep where project_id = ? order by rowid", new String[]{projectId});
		while (c.moveToNext()) {
			PushMan.Department d = new PushMan.Department();
			d.DepID = c.getString(0);
			d.DepName = c.getString(1);
			d.Type = c.getString(2);
			list.add(d);
		}
		c.close();
		return list;
	}

	/**
	 * 每个单位（DepID）下的人员
	 */
	public Map<String, List<PushMan>> getMapManList(List<PushMan.Department> departments) {
		Map<String, List<PushMan>> map = new HashMap<String, List<PushMan>>();
		for (PushMan.Department d : departments) {
			PushMan pushMan = new PushMan();
			pushMan.DepList = new ArrayList<PushMan.Department>();
			pushMan.DepList.add(d);
			pushMan.UserList = new ArrayList<PushMan.Man>();
			Cursor c = db().rawQuery("select user_id, user_name from push_man where dep_id = ? order by rowid", new String[]{d.DepID});
			while (c.moveToNext()) {
				PushMan.Man m = new PushMan.Man();
				m.UserID = c.getString(0);
				m.UserName = c.getString(1);
				m.DepID = d.DepID;
				pushMan.UserList.add(m);
			}
			c.close();
			List<PushMan> list = new ArrayList<PushMan>();
			list.add(pushMan);
			map.put(d.DepID, list);
		}
		return map;
	}
}
