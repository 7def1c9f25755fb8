package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class GetSpecialCheck {

	/**
	 * 专项检查GetSpecialCheckDetail
	 * {@value Data ":[{"ID":"cf37afdc-90fe-a0b2-4c1e-59a8696087af","
	 * SpecialCheckName":"健管理体系有效性".........................(专项检查名称)"BeginCheckDate":
	 * "2017-02-22".........................( 专项检查开始时间) "EndCheckDate":
	 * "2017-03-10".........................(专项检查结束时间)"MyVersion":
	 * "2017-02-23 14:16:45.713"..............(版本控制)}]}
	 */

	public List<Data> Data;

	/**
	 * Dates arrive as text in yyyy-MM-dd form, and MyVersion adds time with milliseconds. The list
	 * field is also named Data, so in expressions inside GetSpecialCheck, Data means the list.
	 */
	public static class Data {
		/**
		 * ID : cf37afdc-90fe-a0b2-4c1e-59a8696087af SpecialCheckName :
		 * 健管理体系有效性 BeginCheckDate : 2017-02-22 EndCheckDate : 2017-03-10
		 * MyVersion : 2017-02-23 14:16:45.713
		 */

		public String ID;
		public String SpecialCheckName;
		public String BeginCheckDate;
		public String EndCheckDate;
		public String MyVersion;
	}
}
