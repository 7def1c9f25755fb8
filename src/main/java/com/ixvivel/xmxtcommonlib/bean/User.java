package com.ixvivel.xmxtcommonlib.bean;

public class User {

	/**
	 * 用户信息
	 * FunctionModule	功能模块信息
	 * RealName	真实姓名
	 * RemainingDays	剩余天数
	 * UserDuty		用户职位
	 * ID		用户ID
	 * UserUnit		用户单位
	 * UnitType		单位类型
	 * UserType	用户类型：
	 * 				监理：2
	 * 				承建： 1
	 * 				建设、XM:0		
	 * JmUserName	加密用户名
	 * HeadUrl 用户头像
	 * isControlVideo:上传视频单元范围:1.无限制,0:有限制
	 * */

	/**用户编号*/
	public String ID;

	public String RealName;

	/**剩余天数*/
	public String RemainingDays;

	/**验证码**/
	public String ZLYSCode;
	
	/**    返回结果分户的Token*/
	public String Token;
	/**用户身份 0 建设方 1 承建商 2 监理*/
	public int UserType;
	/**用户角色，如总监、总监代表、监理工程师 或者 项目经理、质量员、安全员、后台人员....*/
	public String userRole;
	/**用户部门、公司*/
	public String UserUnit;
	/**用户职责或者专业*/
	public String UserDuty;
	/**项目类型  巡检使用 TF 土方 JZ 建筑*/
	public String UserProType;
	/**功能权限*/
	public String FunctionModule;
	/**单位类型*/
	public String UnitType;
	/**加密用户名*/
	public String JmUserName;
	/**
	 *
	 * 用户头像
	 */
	public String HeadUrl;

	/**上传视频单元范围**/
	public String isControlVideo;
	/** 设备绑定："1" 本设备，"0" 未绑定，"2" 已绑定其他设备 */
	public String allowLogin;
	/** 账号绑定的设备号 */
	public String IMEI;

	public String getToken() {
		return Token;
	}

	public void setToken(String Token) {
		this.Token = Token;
	}

	public String getZLYSCode() {
		return ZLYSCode;
	}

	public void setZLYSCode(String ZLYSCode) {
		this.ZLYSCode = ZLYSCode;
	}


	public String getRemainingDays() {
		return RemainingDays;
	}

	public void setRemainingDays(String RemainingDays) {
		this.RemainingDays = RemainingDays;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String RealName) {
		this.RealName = RealName;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getFunctionModule() {
		return FunctionModule;
	}

	public void setFunctionModule(String functionModule) {
		FunctionModule = functionModule;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getHeadImageUrl() {
		return HeadUrl;
	}

	public void setHeadImageUrl(String HeadUrl) {
		this.HeadUrl = HeadUrl;
	}

	public String getIsControlVideo() {
		return isControlVideo;
	}

	public void setIsControlVideo(String isControlVideo) {
		this.isControlVideo = isControlVideo;
	}

}
