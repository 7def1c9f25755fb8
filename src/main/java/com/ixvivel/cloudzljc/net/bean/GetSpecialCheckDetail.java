/*
 * Wraps a Data list of special-check detail entries; each holds its own ID, a PID, a level,
 * content and a score as strings, plus a SpecialCheckID.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

public class GetSpecialCheckDetail {

	public List<Data> Data;

	public static class Data {
		public String ID;
		public String PID;
		public String CheckType;
		public String Level;
		public String Content;
		public String NeedPart;
		public String Score;
		public String CheckAccordingTo;
		public String ScoreAccordingTo;
		public String SpecialCheckID;
	}
}
