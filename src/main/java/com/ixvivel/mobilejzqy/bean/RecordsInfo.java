/*
 * Bundles two lists, sampling points and check records, with CheckrecordInfo nested as a static
 * class holding one check record's identifiers, report status, people, counts and sampling
 * content. The lists are stored and returned by reference and start null; nothing here links a
 * Simplingpoint to a CheckrecordInfo, so matching on checkrecords_id or any other key is left to
 * callers. CheckrecordInfo declares its fields after its accessors, which Java allows because
 * field order within a class does not affect method access.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

public class RecordsInfo {

	/**
	 * The element type Simplingpoint is Serializable, while this holder and CheckrecordInfo do not
	 * implement Serializable.
	 */
	private List<Simplingpoint> simplingpoint;

	private List<CheckrecordInfo> checkrecords;
	
	
	/**
	 * Returns the stored list itself, so edits made by the caller change this object's contents.
	 */
	public List<Simplingpoint> getSimplingpoint() {
		return simplingpoint;
	}
	
	public void setSimplingpoint(List<Simplingpoint> simplingpoint) {
		this.simplingpoint = simplingpoint;
	}
	
	public List<CheckrecordInfo> getCheckrecords() {
		return checkrecords;
	}
	
	public void setCheckrecords(List<CheckrecordInfo> checkrecords) {
		this.checkrecords = checkrecords;
	}

	/**
	 * Static nested, so instances are created without a RecordsInfo; it has no toString, so
	 * logging prints only the default class-and-hash text.
	 */
	public static class CheckrecordInfo {
		/**
		 * Pairs with ssfx_name further down; the two are set independently, so they can disagree.
		 */
		private String ssfx_id; //所属分项ID
		private String _id;
		private String Pid ; // 所属计划ID
		private String project_id;
		private String simpling_name;
		private String material_type;
		private String samplingrecords_id;
		
		
		public String getSsfx_id() {
			return ssfx_id;
		}

		public void setSsfx_id(String ssfx_id) {
			this.ssfx_id = ssfx_id;
		}

		public String get_id() {
			return _id;
		}

		public void set_id(String _id) {
			this._id = _id;
		}

		public String getPid() {
			return Pid;
		}

		/**
		 * Assigns to the field without this, which works because the parameter is lowercase pid
		 * and the field is Pid.
		 */
		public void setPid(String pid) {
			Pid = pid;
		}

		public String getProject_id() {
			return project_id;
		}
		
		public void setProject_id(String project_id) {
			this.project_id = project_id;
		}
		
		public String getSimpling_name() {
			return simpling_name;
		}
		
		public void setSimpling_name(String simpling_name) {
			this.simpling_name = simpling_name;
		}
		
		public String getMaterial_type() {
			return material_type;
		}
		
		public void setMaterial_type(String material_type) {
			this.material_type = material_type;
		}
		
		/**
		 * A plain string with no lookup or check performed here.
		 */
		public String getSamplingrecords_id() {
			return samplingrecords_id;
		}

		public void setSamplingrecords_id(String samplingrecords_id) {
			this.samplingrecords_id = samplingrecords_id;
		}
		
		/**
		 * From here on the accessors read fields declared at the end of the class.
		 */
		public String getSreportentrytime() {
			return sreportentrytime;
		}
		
		public void setSreportentrytime(String sreportentrytime) {
			this.sreportentrytime = sreportentrytime;
		}
		
		public String getCheckreportcode() {
			return checkreportcode;
		}
		
		public void setCheckreportcode(String checkreportcode) {
			this.checkreportcode = checkreportcode;
		}
		
		public String getReportentrytime() {
			return reportentrytime;
		}
		
		public void setReportentrytime(String reportentrytime) {
			this.reportentrytime = reportentrytime;
		}
		
		public int getReportprogress() {
			return reportprogress;
		}
		
		public void setReportprogress(int reportprogress) {
			this.reportprogress = reportprogress;
		}
		
		public int getOnecheckresult() {
			return onecheckresult;
		}
		
		public void setOnecheckresult(int onecheckresult) {
			this.onecheckresult = onecheckresult;
		}
		
		public String getPrimarytreatment() {
			return primarytreatment;
		}
		
		public void setPrimarytreatment(String primarytreatment) {
			this.primarytreatment = primarytreatment;
		}
		
		public String getClassifyid() {
			return classifyid;
		}
		
		public void setClassifyid(String classifyid) {
			this.classifyid = classifyid;
		}
		
		public String getT_chapter_id() {
			return t_chapter_id;
		}
		
		public void setT_chapter_id(String t_chapter_id) {
			this.t_chapter_id = t_chapter_id;
		}
		
		public String getJzr_user_name() {
			return jzr_user_name;
		}

		public void setJzr_user_name(String jzr_user_name) {
			this.jzr_user_name = jzr_user_name;
		}
		
		public String getQyr_user_name() {
			return qyr_user_name;
		}
		
		public void setQyr_user_name(String qyr_user_name) {
			this.qyr_user_name = qyr_user_name;
		}
		
		public String getDb_num() {
			return db_num;
		}
		
		public void setDb_num(String db_num) {
			this.db_num = db_num;
		}
		
		public String getQy_num() {
			return qy_num;
		}
		
		public void setQy_num(String qy_num) {
			this.qy_num = qy_num;
		}
		
		public String getSimplingPlace() {
			return simplingPlace;
		}
		
		public void setSimplingPlace(String simplingPlace) {
			this.simplingPlace = simplingPlace;
		}
		
		public String getSsfx_name() {
			return ssfx_name;
		}

		public void setSsfx_name(String ssfx_name) {
			this.ssfx_name = ssfx_name;
		}

		public String getTest_period() {
			return test_period;
		}

		public void setTest_period(String test_period) {
			this.test_period = test_period;
		}

		public String getManufacture_factory() {
			return manufacture_factory;
		}

		public void setManufacture_factory(String manufacture_factory) {
			this.manufacture_factory = manufacture_factory;
		}

		public String getFactory_number() {
			return factory_number;
		}

		public void setFactory_number(String factory_number) {
			this.factory_number = factory_number;
		}

		public String getApproach_time() {
			return approach_time;
		}

		public void setApproach_time(String approach_time) {
			this.approach_time = approach_time;
		}

		public String getApproach_number() {
			return approach_number;
		}

		public void setApproach_number(String approach_number) {
			this.approach_number = approach_number;
		}

		public String getSpecimen_size() {
			return specimen_size;
		}

		public void setSpecimen_size(String specimen_size) {
			this.specimen_size = specimen_size;
		}

		public String getSample_number() {
			return sample_number;
		}

		public void setSample_number(String sample_number) {
			this.sample_number = sample_number;
		}

		public String getSubmission_time() {
			return submission_time;
		}

		public void setSubmission_time(String submission_time) {
			this.submission_time = submission_time;
		}

		public String getInspection_unit() {
			return inspection_unit;
		}

		public void setInspection_unit(String inspection_unit) {
			this.inspection_unit = inspection_unit;
		}

		public String getProduct_standard() {
			return product_standard;
		}

		public void setProduct_standard(String product_standard) {
			this.product_standard = product_standard;
		}

		public String getCheck_standard() {
			return check_standard;
		}

		public void setCheck_standard(String check_standard) {
			this.check_standard = check_standard;
		}

		public String getDesign_requirement() {
			return design_requirement;
		}

		public void setDesign_requirement(String design_requirement) {
			this.design_requirement = design_requirement;
		}

		/**
		 * Report fields: two entry times and a report code as strings, with reportprogress and
		 * onecheckresult as ints that read 0 until set.
		 */
		private String sreportentrytime;
		private String checkreportcode;
		private String reportentrytime;
		/**
		 * Both ints accept any value; the meaning of each number is not defined in this class.
		 */
		private int reportprogress;
		private int onecheckresult;
		private String primarytreatment;
		private String classifyid;
		private String t_chapter_id;
		/**
		 * Person names and the two count fields db_num and qy_num are strings, so the counts are
		 * not checked as numbers.
		 */
		private String jzr_user_name;
		private String qyr_user_name;
		private String db_num;
		private String qy_num;
		private String simplingPlace;
		private String ssfx_name;      //分项名称
		/**
		 * The same name appears in PlanDetailInfo.Detail, and testPeriod in PlanDetail; each is an
		 * independent string with no syncing between them.
		 */
		private String test_period;  //检测周期
		//抽样内容
		private String manufacture_factory; //生产单位
		private String factory_number;  //出厂编号
		private String approach_time;   //进场时间
		private String approach_number; //进场数量
		private String specimen_size; //检测值
		private String sample_number; //抽样数量
		private String submission_time; //送检日期
		private String inspection_unit; //送检单位
		private String product_standard; //产品标准
		private String check_standard; //验收标准
		private String design_requirement; //设计要求
		
	}
}
