/*
 * Holds a list of Company rows plus a msg string and an int code.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class Companys {
	public List<Company> data;
	public String msg;
	public int code;

	public class Company {
		public String company_name;
		public String parent_id;
		public String id;
	}
}
