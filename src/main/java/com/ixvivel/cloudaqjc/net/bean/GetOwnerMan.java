package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

/**
 * "Data": [ { "ID": "sd42343c-fd55-4b52-8ad0-c8a2eef13d0a", "ProjectID":
 * "b82c0e08-af37-4800-83e9-b105cddd3fb2", "BuildDate": "2017-06-21",
 * "MyVersion": "2017-06-23 15:00:00.000", "OwnerMan": "责任人1" }, { "ID":
 * "e536b0c5-1d27-4979-ae57-f2d193bcd859", "ProjectID":
 * "b82c0e08-af37-4800-83e9-b105cddd3fb2", "BuildDate": "2017-06-22",
 * "MyVersion": "2017-06-23 15:00:00.000", "OwnerMan": "责任人2" } ]
 */
public class GetOwnerMan {
	/**
	 * Capitalized to match the "Data" key in the sample above. Renaming it breaks that match.
	 */
	public List<OwenManNet> Data;
	/**
	 * Static, so instances need no enclosing GetOwnerMan.
	 */
	public static class OwenManNet {
		public String ID;
		public String ProjectID;
		public String BuildDate;
		public String MyVersion;
		public String OwnerMan;
	}
}
