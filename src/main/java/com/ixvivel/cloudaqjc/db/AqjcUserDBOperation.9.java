package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Reads, updates and deletes normal checks, check results, projects, companies and drawings
// in the local SQLite database.
public class AqjcUserDBOperation {
	/**
	 * CSYNSIGN is not a table name. It is the lock that updateProjectUploaded synchronizes on.
	 * Because it is a string literal, it is interned, so any other code that synchronizes on "syn"
	 * shares the same lock.
	 */
	private static String 
		CSYNSIGN="syn",
		PROJECT = "project",
		SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail", //专项检查实体表
		CHECK_RESULT = "aqjc_check_result", //质量安全检查结果表
		CHECK_PICTURE = "aqjc_check_picture", //质量安全检查图片表（检查结果图片与复查图片）
		CHECK_AGAIN = "aqjc_check_again", //复查表
		NORMAL_CHECK = "aqjc_normal_check", //日常检查表
		NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail", //日常检查实体表
		SCORE_CHECK = "aqjc_score_check", //安全评分表
		SCORE_ITEM = "aqjc_score_item", //安全评分项表
		AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check", //标准清单打分表
		SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big", //安全评分大项表
		SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small", //安全评分小项表
		COMPANY = "company", //公司表
		DWGING = "aqjc_drawing" , //图纸表
		SAFERECODE="aqjc_safe_recode"
		;
	private SQLiteDatabase mdb;

	/**
	 * Builds the upload JSON for a single detail of a normal check. Results already marked
	 * uploaded = 1 are left out, together with their details.
	 */
	public Map<String,String> getNormalCheckJson_single_new(String normalCheckId,String normalCheckDetailId){
		Map<String,String> jsonMap=new HashMap<>();
		// 日常检查
		NormalCheck ncheck=getNormalCheck(normalCheckId);
		// 日常检查详情列表
		List<NormalCheckDetail> normalCheckDetails=getNormalCheckDetailsSingle(normalCheckDetailId);
		// 检查结果列表
		List<CheckResult> checkResults=new ArrayList<CheckResult>();
		for(int i=0;i<normalCheckDetails.size();i++){
			CheckResult checkResult=getCheckResultInfo(normalCheckDetails.get(i).getId());
			checkResult.setRecheck_time(getRecheckTimeByCheckResultID(checkResult.getId()));
			checkResults.add(checkResult);
		}
		// 检查结果复查列表
		List<CheckAgain> checkAgains=new ArrayList<CheckAgain>();
		for (CheckResult checkResult : checkResults) {
			List<CheckAgain> mCheckAgains=getCheckAgainByCheckResultId(checkResult.getId());
			if(mCheckAgains!=null && mCheckAgains.size()>0){

				checkAgains.addAll(mCheckAgains);
			}
		}
		// 跳过已上传的结果项及其对应的详情
		for(int i=0;i<checkResults.size();i++){
			if(checkResults.get(i).getUploaded()==1 ){
				checkResults.remove(i);
				normalCheckDetails.remove(i);
				i--;
			}
		}

		// 图片列表
		List<Bean_CheckPicture> checkPictures=getNcPictures(normalCheckId);

		return CreateJsonUtil.createNormalCheckJson(ncheck, normalCheckDetails, checkAgains, checkResults, checkPictures);
	}

	public void updateNormalCheckState(String normalCheckId){
		// The three updates run outside a transaction, so each commits on its own. They mark the
		// check, every result under its details, and every re-check of those results.
		String sql1 = "update " + NORMAL_CHECK + " set uploaded = 1 where _id = ?";
		String sql2 = "update " + CHECK_RESULT + " set uploaded = 1 where check_detail_id in(select _id from " +
				NORMAL_CHECK_DETAIL + " where normal_check_id = ?)";
		String sql3 = "update " + CHECK_AGAIN + " set uploaded = 1 where check_result_id in(select _id from " +
				CHECK_RESULT + " where check_detail_id in(select _id from " + NORMAL_CHECK_DETAIL +
				" where normal_check_id = ?))";
		openDB();
		mdb.execSQL(sql1,new String[]{normalCheckId});
		mdb.execSQL(sql2,new String[]{normalCheckId});
		mdb.execSQL(sql3, new String[]{normalCheckId});
	}

	/**
	 * Returns false when the detail or its parent check is missing, as well as when uploaded is
	 * not 1.
	 */
	public boolean isNcUploaded(String ncdetailid){
		openDB();
		String sql="select uploaded from "+NORMAL_CHECK+" where _id = (select normal_check_id from "+NORMAL_CHECK_DETAIL+" where _id = ?)";
		Cursor cursor=mdb.rawQuery(sql, new String[]{ncdetailid});
		if (cursor.moveToFirst()) {
			int uploaded=cursor.getInt(0);
			if (uploaded==1) {
				return true;
			}
		}
		return false;
	}
	//根据日常检查实体的id更新日常检查表的上传状态
	public void updateNormalCheckUploade(String checkIdDetialId,int uploaded){
		openDB();
		ContentValues values=new ContentValues();
		values.put("uploaded",uploaded);
		mdb.update(
				NORMAL_CHECK,
				values,
				" _id = (select normal_check_id from "+NORMAL_CHECK_DETAIL+" where _id = ?)",
				new String[]{checkIdDetialId});
	}
	// 修改上传状态为未上传
	public void updateNormalCheckNoUpload(String checkIdDetialId){
		// Unlike updateNormalCheckUploade, the argument here is compared directly with the normal
		// check's own _id.
		openDB();
		ContentValues values=new ContentValues();
		values.put("uploaded",0);
		mdb.update(
				NORMAL_CHECK,
				values,
				" _id = ?",
				new String[]{checkIdDetialId});
	}

	//判断安全评分表是否已上传
	public boolean isAQPJUploaded(String score_check_id){
		openDB();
		String sql="select uploaded from "+SCORE_CHECK+" where _id = ?";
		Cursor cursor=mdb.rawQuery(sql, new String[]{score_check_id});
		if (cursor.moveToFirst()) {
			int uploaded=cursor.getInt(0);
			if (uploaded==1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取今日复查，根据工程的检查类型
	 * @param flag 0:日常安全检查  1:安全评分  2:专项安全检查  3：安全动态管理 4：标准化评分
	 */
	public List<CheckAgain> getTodayCheckAgain(String projectId, int flag){
		List<CheckAgain> again_list = new ArrayList<CheckAgain>();
		String todaySDate = TimeUtil.longToDate2(System.currentTimeMillis());
		
		// Flags 0, 1, 2 and 4 share one query over re-check rows. Flag 3 reads the safe-record
		// table instead. Any other flag returns null, not an empty list.
		if (flag == 0 || flag == 1 || flag == 2 ||flag == 4) {
			// A re-check is due today when check_time_plan starts with today's date text and
			// check_time_actual is still null. Cursor columns 0 to 3 follow this select order,
			// which the reads below depend on.
			String sql = "select a._id, b._id, b.check_description, a.check_time_plan " +
					"from " + CHECK_AGAIN + " a, " + CHECK_RESULT + " b where check_time_plan like '" +
					todaySDate + "%' and a.check_time_actual is null and a.check_result_id = b._id and " +
					"check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in";
			String sql2 = "";
			// The user filter lands on the innermost table that has project_id. For flag 0 that is
			// the detail table, and for flags 1 and 4 it is the score-check table. An empty
			// USER_ID matches only rows with no user. IS_PERSONAL adds those unowned rows to the
			// user's own rows. Otherwise only the user's rows match.
			if (flag == 0) {
				sql2 = "(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id in(select _id from " +
						NORMAL_CHECK + " where project_id = ?)";
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql2 += " and (user_id is null or user_id = '')))";
				} else {
					if (Constants.IS_PERSONAL) {
						sql2 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))";
					}else {
						sql2 += " and user_id = '" + Constants.USER_ID + "'))";
					}
				}
			} else if (flag == 1) {
				sql2 = "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " +
						SCORE_ITEM + " where score_check_id in(select _id from " + SCORE_CHECK + " where project_id = ?";
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql2 += " and (user_id is null or user_id = '')))))";
				}else {
					if (Constants.IS_PERSONAL) {
						sql2 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))))";
					}else {
						sql2 += " and user_id = '" + Constants.USER_ID + "'))))";
					}
				}
				
			} else if(flag == 2) {
				sql2 = "(select _id from " + SPECIAL_CHECK_DETAIL + " where  project_id = ?";
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					sql2 += " and (user_id is null or user_id = '')))";
				}else {
					if (Constants.IS_PERSONAL) {
						sql2 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))";
					}else {
						sql2 += " and user_id = '" + Constants.USER_ID + "'))";
					}
				}
			}else if(flag==4){
				sql2="( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in " +
						"( select _id from "+SCORE_ITEM+" where score_check_id in" +
						"(select _id from "+AQJC_LIST_SCORE_CHECK+" where project_id = ? ";
				if(TextUtils.isEmpty(Constants.USER_ID)){
					sql2+=" and (user_id is null or user_id = '')))))";
				}else{
					if(Constants.IS_PERSONAL){
						sql2+=" and (user_id is null or user_id = '' or user_id = '"+Constants.USER_ID+"')))))";
					}else{
						sql2+=" and user_id = '"+Constants.USER_ID+"'))))";
					}
				}
			}
			else {
				Log.e("今日复查", "参数flag非法");
				return null;
			}
			sql = sql + sql2;
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[] {projectId});
			while (cursor.moveToNext()) {
				CheckAgain again = new CheckAgain();
				again.setId(cursor.getString(0));
				again.setCheckResultId(cursor.getString(1));
				again.setCheckTimePlan(cursor.getString(3));
				again.setResultDescription(cursor.getString(2));
				again_list.add(again);
			}
		}else if(flag == 3){
			openDB();
			String sql = " select * from "+SAFERECODE+" where project_id = ? and marked = '2' or marked = '3' and date like '"+todaySDate+"%'  order by date desc ";
			Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
			if(cursor != null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					CheckAgain again = new CheckAgain();
					again.setId(getString(cursor,"_id"));
					again.setCheckResultId(getString(cursor, "pid"));
					again.setCheckTimePlan(getString(cursor,"date"));
					again.setResultDescription(getString(cursor, "recode_name"));
					again.setCheckResult(getInt(cursor, "marked"));
					again_list.add(again);
				}while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		else {
			Log.e("今日复查", "参数flag非法");
			return null;
		}
		return again_list;
	}
	
   public String getNormalCheckId(String checkResultId) {
		openDB();
		String sql = "select normal_check_id from " + NORMAL_CHECK_DETAIL + " where _id = " +
				"(select check_detail_id from " + CHECK_RESULT + " where _id = ?)";
		Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
		String normalCheckId = null;
		if (cursor.moveToFirst()) {
			normalCheckId = cursor.getString(0);
		}
		// Returns null when nothing matches. getNormalCheckDetailId returns "" instead.
		return normalCheckId;
	}

	public String getNormalCheckDetailId(String checkResultId){
		openDB();
		String sql = " select check_detail_id from "+ CHECK_RESULT +" where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql,new String[]{checkResultId});
		String NormalCheckDetailId ="";
		if(cursor.moveToFirst()){
			NormalCheckDetailId = cursor.getString(0);
		}
		return  NormalCheckDetailId;
	}

	//查询当前检查结果项所放的位置，即部位
	public String getScoreCheckPart(String checkResultId){
		String sql="select check_part from "+SCORE_ITEM_DETAIL_SMALL+" where check_result_id = ?";
		openDB();
		Cursor cursor=mdb.rawQuery(sql, new String[]{checkResultId});
		String part=null;
		if (cursor.moveToFirst()) {
			part=cursor.getString(0);
		}
		return part;
	}
	
	//判断该工程是否为本地上传的工程
	public boolean isUploadProject(String projectId){
		// Returns true only for a project that is not deleted and whose stored uploaded value is
		// 0.
		String sql="select uploaded from "+PROJECT+" where _id = ? and is_delete = 0";
		openDB();
		Cursor cursor=mdb.rawQuery(sql, new String[]{projectId});
		if(cursor.moveToFirst()){
			int projectType=cursor.getInt(0);
			cursor.close();
			if (projectType==0) {
				return true;
			}
		} 
		return false;			
	}

	// 设置指定工程为已检查状态，操作完了直接提交
	public void updateProjectChecked(String projectId){
		openDB();
		// Only projects with project_type = 1 change. Other projects are left as they are.
		String sql="update "+PROJECT+" set project_state = 2 where _id = ? and project_type = 1";
		mdb.execSQL(sql, new String[]{projectId});
	}
	
	// 设置指定工程为未检查状态，操作完了直接提交
	public void updateProjectState(String project_id){
		openDB();
		String sql="update "+PROJECT+" set project_state = 1 where _id = ?";
		mdb.execSQL(sql, new String[] {project_id});
	}

	//更新工程及其子工程的上传状态
	public boolean updateProjectUploaded(String project_id, int state){
		synchronized(CSYNSIGN){
			boolean flag = false;
			openDB();
			ContentValues values = new ContentValues();
			values.put("uploaded", state);
			values.put("from_net", state);
			// Covers the project and its direct children through parent_id, not grandchildren.
			// Both uploaded and from_net get the same value. Returns true when at least one row
			// changed.
			int i = mdb.update(PROJECT, values, "_id = ? or parent_id = ?", new String[]{project_id, project_id});
			if (i > 0) {
				flag = true;
			}
			return flag;
		}
	}

	//删除日常检查实体
	public void deleteNormalCheckDetail(String check_detail_id, String check_result_id) {
		openDB();
		String pictureSql1 = "delete from " + CHECK_PICTURE + " where check_id = ? or check_id  in(select _id from " 
							+ CHECK_AGAIN + " where check_result_id = ?)";
		String CheckAgainSql = "delete from " + CHECK_AGAIN + " where check_result_id = ?";
		String checkResultSql = "delete from " + CHECK_RESULT + " where check_detail_id = ?";
		String ncdSql = "delete from " + NORMAL_CHECK_DETAIL + " where _id = ?";
		// Pictures go first because their subquery reads CHECK_AGAIN. Re-checks go before results.
		// A picture is removed when its check_id is the result id or the id of one of its
		// re-checks.
		mdb.execSQL(pictureSql1,new String[]{check_result_id, check_result_id});
		mdb.execSQL(CheckAgainSql, new String[]{check_result_id});
		mdb.execSQL(checkResultSql, new String[]{check_detail_id});
		mdb.execSQL(ncdSql, new String[]{check_detail_id});
	}

	/* ****************************************** 以下为company表相关操作 begin ******************************************************* */
	//插入公司表
	public void insertCompany(Company company){
		openDB();
		// The existence check uses Constants.USER_ID, not company.getUserId(), so the same id
		// under another user is still inserted.
		if (!companyExist(company.getId())) {
			ContentValues values = new ContentValues();
			values.put("_id", company.getId());
			values.put("parent_id", company.getPid());
			values.put("user_id", company.getUserId());
			values.put("company_name", company.getName());
			values.put("my_order", company.getMyOrder());
			values.put("my_version", company.getMyVersion());
			mdb.insert(COMPANY, null, values );
		}
	}

	//判断公司表中是否存在此公司以及是否为当前用户
	public boolean companyExist(String id){
		openDB();
		String sql = "select company_name from " + COMPANY + " where _id = ? and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] {id, Constants.USER_ID});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}

	//从公司表中获取当前公司
	public Company getCompany(String user_id){
		openDB();
		String sql = "select * from " + COMPANY + " where user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{user_id});
		Company GsCompany = null;
		if (cursor.moveToFirst()) {
			GsCompany = new Company();
			GsCompany.setId(getString(cursor, "_id"));
			GsCompany.setMyOrder(getInt(cursor, "my_order"));
			GsCompany.setMyVersion(getInt(cursor, "my_version"));
			GsCompany.setName(getString(cursor, "company_name"));
			GsCompany.setPid(getString(cursor, "parent_id"));
			GsCompany.setUserId(user_id);
		}
		return GsCompany;
	}

	//获取公司表中所有公司分支列表
	public List<Company> getCompanys(String user_id){
		// Reads exactly three levels: top companies with null parent_id, their children and
		// grandchildren. Deeper levels are not loaded.
		List<Company> companyList = new ArrayList<Company>();
		openDB();
		String sql = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{user_id});
		if (cursor.moveToFirst()) {
			do{
				Company gsCompany = new Company();
				gsCompany.setId(getString(cursor, "_id"));
				gsCompany.setMyOrder(getInt(cursor, "my_order"));
				gsCompany.setMyVersion(getInt(cursor, "my_version"));
				gsCompany.setName(getString(cursor, "company_name"));
				gsCompany.setPid(getString(cursor, "parent_id"));
				gsCompany.setUserId(user_id);
				String sql2 = "select * from " + COMPANY + " where parent_id = ? and user_id = ?";
				List<Company> childList= new ArrayList<Company>();
				gsCompany.setSon(childList);
				companyList.add(gsCompany);
				// When the top company has projects of its own, an entry named 直属工程 carrying the
				// company's id is placed first in the child list.
				if (hasZSProjects(gsCompany.getId())) {
					Company zhishu = new Company();
					zhishu.setId(gsCompany.getId());
					zhishu.setName("直属工程");
					childList.add(zhishu);
				}
				Cursor cursor2 = mdb.rawQuery(sql2, new String[]{gsCompany.getId(), user_id});
				if (cursor2.moveToFirst()) {
					do{
						Company gsCompanyChild = new Company();
						gsCompanyChild.setId(getString(cursor2, "_id"));
						gsCompanyChild.setMyOrder(getInt(cursor2, "my_order"));
						gsCompanyChild.setMyVersion(getInt(cursor2, "my_version"));
						gsCompanyChild.setName(getString(cursor2, "company_name"));
						gsCompanyChild.setPid(getString(cursor2, "parent_id"));
						gsCompanyChild.setUserId(user_id);
						childList.add(gsCompanyChild);
						List<Company> childListGrand = new ArrayList<Company>();
						gsCompanyChild.setSon(childListGrand);
						Cursor cursor3 = mdb.rawQuery(sql2, new String[]{gsCompanyChild.getId(), user_id});
						if (cursor3.moveToFirst()) {
							do {
								Company gsCompanyGrand = new Company();
								gsCompanyGrand.setId(getString(cursor3, "_id"));
								gsCompanyGrand.setMyOrder(getInt(cursor3, "my_order"));
								gsCompanyGrand.setMyVersion(getInt(cursor3, "my_version"));
								gsCompanyGrand.setName(getString(cursor3, "company_name"));
								gsCompanyGrand.setPid(getString(cursor3, "parent_id"));
								gsCompanyGrand.setUserId(user_id);
								childListGrand.add(gsCompanyGrand);
							} while (cursor3.moveToNext());
						}
					}while(cursor2.moveToNext());
				}
			}while (cursor.moveToNext());
		}
		return companyList;
	}

	//判断当前公司是否有直属的工程
	public boolean hasZSProjects(String companyId){
		// A direct project has an empty or null parent_id, belongs to the current user and is not
		// deleted.
		String sql = "select * from " + PROJECT + " where user_id = ? " +
				" and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, companyId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	/* ****************************************** 以上为company表相关操作 end ******************************************************* */
	//删除安全评分记录
	public void deteteScoreCheck(String scoreCheckId) {
		//删除安全评分检查项所用的结果项图片
		String pictureSql1 = "delete from " + CHECK_PICTURE + " where check_id in" 
				+ "(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?)";
		//删除安全评分检查项所用结果项复查的图片
		String pictureSql2 = "delete from " + CHECK_PICTURE + " where check_id in" +
				"(select _id from " + CHECK_AGAIN + " where check_result_id in" +
				"(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?))";
		//删除检查项结果项复查表
		String CheckAgainSql = "delete from " + CHECK_AGAIN + " where check_result_id in" +
				"(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?)";
		//删除检查项结果表
		String checkResultSql = "delete from " + CHECK_RESULT + " where _id in" +
				"(select a._id from "+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and " +
						"c.score_check_id = ?)";
		//删除安全评分小项表
		String ncdSql = "delete from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in" +
				"(select _id from "+ SCORE_ITEM + " where score_check_id = ?)";
		//删除安全评分大项表
		String ncdSql2 = "delete from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id in" +
				"(select _id from "+ SCORE_ITEM + " where score_check_id = ?)";
		//删除安全评分项表
		String scoreItemSql = "delete from " + SCORE_ITEM + " where score_check_id = ?";
		//删除安全评分表
		String scoreCheckSql = "delete from " + SCORE_CHECK + " where _id = ?";

		openDB();
		// The statements run in dependency order. Each subquery joins CHECK_RESULT,
		// SCORE_ITEM_DETAIL_SMALL and SCORE_ITEM, so those rows must still exist while pictures,
		// re-checks and results are deleted. Score items go only after both detail tables. All
		// eight deletes commit together when endTransaction runs after setTransactionSuccessful.
		mdb.beginTransaction();
		mdb.execSQL(pictureSql1,new String[]{scoreCheckId});
		mdb.execSQL(pictureSql2,new String[]{scoreCheckId});
		mdb.execSQL(CheckAgainSql, new String[]{scoreCheckId});
		mdb.execSQL(checkResultSql, new String[]{scoreCheckId});
		mdb.execSQL(ncdSql, new String[]{scoreCheckId});
		mdb.execSQL(ncdSql2, new String[]{scoreCheckId});
		mdb.execSQL(scoreItemSql, new String[]{scoreCheckId});
		mdb.execSQL(scoreCheckSql, new String[]{scoreCheckId});
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}
	
	/* ******************************* 以下为图纸表相关操作 begin ****************************************************************** */
	/**
	 * 插入图纸记录到本地
	 */
	public void insertDwging(Dwging dwging){
		openDB();
		ContentValues datas = new ContentValues();
		datas.put("_id", dwging.getId());
		datas.put("drawing_name", dwging.getDrawingName());
		datas.put("drawing_path", dwging.getDrawingPath());
		datas.put("project_id", dwging.getProjectId());
		datas.put("user_id", dwging.getUserId());
		datas.put("uploaded", dwging.getUploaded());		
		mdb.insert(DWGING, null, datas);
	}
	
	/**
	 * 获取未上传图纸
	 * @return 未上传图纸
	 */
	public DwgInfo getDwging(String id){
		// Never returns null. When the id is missing or the drawing is already uploaded, the
		// fields stay unset.
		DwgInfo dw = new DwgInfo();
		String sql = "select * from " + DWGING + " where _id = ? and uploaded = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{id});
		if (cursor.moveToFirst()) {
			dw._id = getString(cursor, "_id");
			dw.drawing_name = getString(cursor, "drawing_name");
			dw.drawing_data = getString(cursor, "drawing_path");
			dw.project_id = getString(cursor, "project_id");
			dw.user_id = getString(cursor, "user_id");
		}
		return dw;
	}
	
	/**
	 * 图纸列表数据库中是否已经存在此图纸
	 * @param dwg_name 图纸名称
	 */
	public boolean isDwgingExist(String dwg_name){
		// Matches on name alone, across all users and projects.
		String sql = "select _id from " + DWGING + " where drawing_name = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{dwg_name});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	
	/**
	 * 根据id更新图纸信息
	 */
	public void updateDwging(String id, String path, String name) {
		// Any edit resets uploaded to 0 and reassigns the drawing to the current user.
		ContentValues values = new ContentValues();
		values.put("drawing_name", name);
		values.put("drawing_path", path);
		values.put("uploaded", 0);
		values.put("user_id", Constants.USER_ID);
		openDB();
		mdb.update(DWGING, values, "_id = ?", new String[]{id});
	}
	/* ******************************* 以上为图纸表相关操作 end ****************************************************************** */
}
