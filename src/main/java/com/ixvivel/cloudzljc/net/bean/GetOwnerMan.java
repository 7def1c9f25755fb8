/*
 * Wraps a Data list of owner-dispatched staff records, each a set of public string fields tied to
 * a project ID.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

/**
 * 
 * <br>类描述:业主派遣人员
 */
public class GetOwnerMan {

	public List<OwenManNet> Data;

	public static class OwenManNet {
		public String ID;
		public String OwnerMan;
		public String ProjectID;
		public String BuildDate;
		public String MyVersion;
	}
}
