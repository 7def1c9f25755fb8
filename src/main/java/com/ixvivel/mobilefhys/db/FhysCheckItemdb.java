package com.ixvivel.mobilefhys.db;

import android.content.Context;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;

import java.util.List;

public class FhysCheckItemdb extends DBbean<CheckItemInfo>{

	public FhysCheckItemdb(Context context) {
		super(context, CheckItemInfo.class);
	}
	
	/**
	 * 根据用户ID 项目ID 分页查询，按时间排序
	 * @param userID
	 * @param getProject
	 * @param str
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<CheckItemInfo> getCheckItemsByTime(String userID,String getProject, String str,int pageNo,int pageSize){
		// pageNo counts from 1, so pageNo 3 with pageSize 20 skips 40 rows and returns up to 20.
		// Rows must match both the project and the user.
		Selector selector = Selector.from(CheckItemInfo.class).where("project_id", "=", getProject).and("user_id", "=", userID)
				.offset((pageNo-1)*pageSize).limit(pageSize).orderBy("time", true);
		
		List<CheckItemInfo> list = select(selector);
		return list;
	}
	
	/**
	 * 根据用户ID 项目ID 分页查询，按单元排序
	 * @param userID
	 * @param getProject
	 * @param str
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<CheckItemInfo> getCheckItemsByUnit(String userID,String getProject, String str,int pageNo,int pageSize){
		// Same paging as getCheckItemsByTime, but ordered by unit_name instead of time.
		Selector selector = Selector.from(CheckItemInfo.class).where("project_id", "=", getProject).and("user_id", "=", userID)
				.offset((pageNo-1)*pageSize).limit(pageSize).orderBy("unit_name", true);
		
		List<CheckItemInfo> list = select(selector);
		return list;
	}
	
	/**
	 * 根据项目ID 删除项目巡检基本对象信息
	 * @param context
	 * @param projectID
	 * @return
	 */
    public boolean deleteCheckItemByProjectId(Context context, String projectID) {
        // Removes every CheckItemInfo row with this project_id, whatever its user.
        DBbean<CheckItemInfo> deleteDB = new DBbean<CheckItemInfo>(context, CheckItemInfo.class);
        return deleteDB.deleteRecord("project_id", "=", projectID);
    }

}
