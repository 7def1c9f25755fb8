/*
 * Holds the notification targets of a project. DepList and UserList are public lists. The
 * Effective_* fields and Queer_leaders have getters only, so this class never sets them.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.List;

/**
 * 工程的通知人：单位列表、各单位人员及负责人
 */
public class PushMan {
	public List<Department> DepList;
	public List<Man> UserList;
	private String Effective_id;
	private String Effective_name;
	private String Effective_phone;
	private String Effective_avatar;
	private String Queer_leaders;

	public String getEffective_id() {
		return Effective_id;
	}

	public String getEffective_name() {
		return Effective_name;
	}

	public String getEffective_phone() {
		return Effective_phone;
	}

	public String getEffective_avatar() {
		return Effective_avatar;
	}

	public String getQueer_leaders() {
		return Queer_leaders;
	}

	/**
	 * 单位
	 */
	public static class Department {
		public String DepID;
		public String DepName;
		public String Type;
	}

	/**
	 * 人员
	 */
	public static class Man {
		public String UserID;
		public String UserName;
		public String DepID;
		/**
		 * A selection mark that is false on a new object.
		 */
		public boolean isChecked;
	}
}
