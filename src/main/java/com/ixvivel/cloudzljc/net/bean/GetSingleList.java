/*
 * Wraps a Data list of single-project records, each made only of public string fields, including a
 * photo field and a construction state.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

public class GetSingleList {

	public List<Data> Data;

	public static class Data {
		public String ID;
		public String ConstructMed;
		public String ProjectID;
		public String UnitProjectName;
		public String Photo;
		public String BuildDate;
		public String ConstructState;
		public String MyVersion;

	}
}
