/*
 * Holds a list of Plan entries in a field named Plan, starting empty.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;

public class GetCheckPlanItem {
	private ArrayList<Plan> Plan = new ArrayList<Plan>();

	public ArrayList<Plan> getPlan() {
		return Plan;
	}

	/**
	 * Replaces the list reference rather than copying entries.
	 */
	public void setPlan(ArrayList<Plan> plan) {
		this.Plan = plan;
	}

}
