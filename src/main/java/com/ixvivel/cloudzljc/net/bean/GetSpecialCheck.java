/*
 * Wraps a Data list of special-check definitions, each giving a name, a begin date, an end date
 * and a version as strings.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 
 * <br>类描述:专项检查
 */
public class GetSpecialCheck {

	public List<Data> Data;

	public static class Data {
		/** guid 直接取这个 */
		public String ID;
		/** 专项检查名称 */
		public String SpecialCheckName;
		/** 开始日期 */
		public String BeginCheckDate;
		/** 结束日期 */
		public String EndCheckDate;
		/** 标准版本 */
		public String MyVersion;
	}
}
