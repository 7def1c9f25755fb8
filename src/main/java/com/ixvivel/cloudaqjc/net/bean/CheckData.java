/*
 * Holds one check record as public fields, mostly Strings. check_result is the only int, so it is
 * 0 rather than null when never set. There is no logic.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class CheckData { // 记录
	public String check_detail_id;
	public String point_xy;
	public String drawing_id;
	public String standard_name;
	public String check_description;
	public String forced;
	public String _id;
	public String item_id;
	public String check_according_to;
	public String standard_id;
	public String standard_item;
	public String recheck_require;
	public String owner_man_name; // 责任人名称
	public String owner_man_id; // 责任人id
	public int check_result; 
	public String check_time;
}
