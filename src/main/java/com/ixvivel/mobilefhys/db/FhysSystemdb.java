/*
 * Reads the inspection-type tree and check-plan items from a separate database file,
 * fhys_system_db.db. getCheckType fetches the top-level types for a stage, then calls
 * getChildCheckType for each one. That method replaces any child that has Type-null sub-rows with
 * those sub-rows, joining names with hyphens. Check-plan access opens a new DBbean on the same
 * file at each call.
 */
package com.ixvivel.mobilefhys.db;

import android.content.Context;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.db.sqlite.WhereBuilder;
import com.ixvivel.mobilefhys.bean.CheckPlanItem;
import com.ixvivel.mobilefhys.bean.T_Check_Type;

import java.util.ArrayList;
import java.util.List;

public class FhysSystemdb extends DBbean<T_Check_Type>{
	public static String dbName = "fhys_system_db.db";

	private Context context;

	public FhysSystemdb(Context context) {
		super(context, T_Check_Type.class, dbName);
		this.context = context;
	}

	/** Check plan items, kept in this database by AccpID. */
	private DBbean<CheckPlanItem> planDb() {
		return new DBbean<CheckPlanItem>(context, CheckPlanItem.class, dbName);
	}

	public List<CheckPlanItem> queryCheckPlan(String accpID) {
		return planDb().select("AccpID", "=", accpID);
	}

	public void insartCheckPlanItem(CheckPlanItem item) {
		planDb().insert(item);
	}

	/** insert replaces the row that has the same AccpID. */
	public void updateCheckPlanItem(CheckPlanItem item) {
		planDb().insert(item);
	}
	/**
	 * 根据 6BB10992-A340-4B94-8B10-0F900BCA1001 得到巡检类型及其子项
	 * @return
	 */
	public List<T_Check_Type> getCheckType(int stage){
		List<T_Check_Type>  gList = getGroupCheckType(stage);
		if (gList!=null&&gList.size()>0) {
			for (int i = 0; i < gList.size(); i++) {
					List<T_Check_Type>  childList = getChildCheckType(gList.get(i).getID());
					gList.get(i).setChildList(childList);//二级 
			}
		}
		return gList;
	}
	
	/**
	 * Top-level rows match the fixed code-table ID, have an empty or null PID, and have a Stage
	 * equal to effect; no sort order is applied.
	 */
	public List<T_Check_Type> getGroupCheckType(int effect){
		String msbID = "6BB10992-A340-4B94-8B10-0F900BCA1001";
		Selector selector = Selector.from(T_Check_Type.class).where("T_SYS_DM_ID", "=", msbID)
				.and(WhereBuilder.b("PID", "=", "").or("PID","is",null)).and("Stage", "=", effect);//顶级节点
		List<T_Check_Type> list = select(selector);
		return list;
	}
	
	public List<T_Check_Type> getChildCheckType(String pid){
		String msbID = "6BB10992-A340-4B94-8B10-0F900BCA1001";
		// Children come back sorted by the Sort column, but entries appended in the loop below go
		// to the end of the list.
		Selector selector = Selector.from(T_Check_Type.class).where("T_SYS_DM_ID", "=", msbID).and("PID", "=", pid).orderBy("Sort");
		List<T_Check_Type> groupList = select(selector);
		List<T_Check_Type> deleteList = new ArrayList<T_Check_Type>();
		// The bound re-reads size each pass, so appended entries are checked too. For example, a
		// child Wall with Type-null rows Base and Top is marked for removal, and Wall-Base and
		// Wall-Top are appended. If Base has Type-null rows of its own, it is expanded the same
		// way.
		for (int i = 0; i < groupList.size(); i++) {
			List<T_Check_Type> childList = getChildCheckTypeIsNull(groupList.get(i).getID());
			if (childList!=null&&childList.size()>0) {
				deleteList.add(groupList.get(i));//需要删除 父巡检对象
				T_Check_Type object = groupList.get(i);
				for (int j = 0; j < childList.size(); j++) {
					childList.get(j).setName(object.getName()+"-"+childList.get(j).getName());
					groupList.add(childList.get(j));
				}
			}
		}
		// Parents are removed only after the scan, so indexes stay stable while it runs.
		// remove(Object) falls back to identity here because T_Check_Type does not override
		// equals.
		for (int i = 0; i < deleteList.size(); i++) {
			groupList.remove(deleteList.get(i));
		}
		return groupList;
	}
	public List<T_Check_Type> getChildCheckTypeIsNull(String pid){
		String msbID = "6BB10992-A340-4B94-8B10-0F900BCA1001";
		Selector selector = Selector.from(T_Check_Type.class).where("T_SYS_DM_ID", "=", msbID).and("PID", "=", pid).and("Type", "is", null);
		List<T_Check_Type> groupList = select(selector);
		return groupList;
	}
	
	/**
	 * Runs the same query as the one-argument overload, then prefixes each returned name with
	 * parentName and a hyphen; an empty result comes back unchanged.
	 */
	public List<T_Check_Type> getChildCheckTypeIsNull(String pid,String parentName){
		String msbID = "6BB10992-A340-4B94-8B10-0F900BCA1001";
		Selector selector = Selector.from(T_Check_Type.class).where("T_SYS_DM_ID", "=", msbID).and("PID", "=", pid).and("Type", "is", null);
		List<T_Check_Type> groupList = select(selector);
		if (groupList!=null&&groupList.size()>0) {
			for (int i = 0; i < groupList.size(); i++) {
				groupList.get(i).setName(parentName+"-"+groupList.get(i).getName());
			}
		}
		return groupList;
	}
}
