/*
 * Groups a plan header (id, projectId, plan_time, create_time) with a list of nested Detail rows,
 * all held as strings except the Detail counts. Nothing is validated or derived; the list
 * reference is stored and returned as given, so the caller and this object share the same list,
 * and it stays null until setPlanDetails is called.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

public class PlanDetailInfo {

	private String projectId;
	private String plan_time;
	private List<Detail> planDetails;
	private String id;
	private String create_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getProjectId() {
		return projectId;
	}
	
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	public String getPlan_time() {
		return plan_time;
	}
	
	public void setPlan_time(String plan_time) {
		this.plan_time = plan_time;
	}
	
	public List<Detail> getPlanDetails() {
		return planDetails;
	}
	
	public void setPlanDetails(List<Detail> planDetails) {
		this.planDetails = planDetails;
	}

	@Override
	public String toString() {
		return "PlanDetailInfo [projectId=" + projectId + ", plan_time=" + plan_time + ", planDetails=" + planDetails
				+"]";
	}
	
	
	/**
	 * Static nested, so a Detail can be built without an outer PlanDetailInfo. Its field names use
	 * underscores (plan_number, set_time) unlike PlanDetail's camelCase, so moving data between
	 * the two needs field-by-field copying.
	 */
	public static class Detail {
		
		private String id;
		private String classification_id;
		private String materialId;
		/**
		 * The two counts read 0 when never set.
		 */
		private int plan_number;
		private int actual_number;
		private String set_time;   //测试所需时间
		private String test_period;  //测试周期
		private String item_id;
        /**
         * Public and without accessors, and not included in toString.
         */
        public String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getClassification_id() {
			return classification_id;
		}
		
		public void setClassification_id(String classification_id) {
			this.classification_id = classification_id;
		}
		
		public String getMaterialId() {
			return materialId;
		}
		
		public void setMaterialId(String materialId) {
			this.materialId = materialId;
		}
		
		public int getPlan_number() {
			return plan_number;
		}
		
		public void setPlan_number(int plan_number) {
			this.plan_number = plan_number;
		}
		
		public int getActual_number() {
			return actual_number;
		}
		
		public void setActual_number(int actual_number) {
			this.actual_number = actual_number;
		}
		
		public String getSet_time() {
			return set_time;
		}
		
		public void setSet_time(String set_time) {
			this.set_time = set_time;
		}
		
		public String getTest_period() {
			return test_period;
		}
		
		public void setTest_period(String test_period) {
			this.test_period = test_period;
		}
		
		public String getItem_id() {
			return item_id;
		}
		
		public void setItem_id(String item_id) {
			this.item_id = item_id;
		}

		@Override
		public String toString() {
			return "planDetails [id=" +id+ ", classification_id=" + classification_id + ", materialId=" + materialId
					+ ", plan_number=" + plan_number + ", actual_number=" + actual_number + ", set_time=" + set_time
					+ ", test_period=" + test_period + ", item_id=" + item_id + "]";
		}
	}
}
