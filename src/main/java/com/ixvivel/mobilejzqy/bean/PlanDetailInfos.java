/*
 * Wraps a list of PlanDetailInfo plans with a code starting at -1.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.ArrayList;

public class PlanDetailInfos {

	public ArrayList<PlanDetailInfo> plans;
	
	
	public int code = -1;
	
}
