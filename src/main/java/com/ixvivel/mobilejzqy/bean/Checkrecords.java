/*
 * Mutable record of one sampling check with project, chapter, material, sampling place, people,
 * report and upload fields. All state lives in private fields reached through paired getters and
 * setters, with no validation or derived values. Unset strings are null and unset ints are 0,
 * except qyNum, which starts as an empty string. toString concatenates most fields for logging.
 */
package com.ixvivel.mobilejzqy.bean;

public class Checkrecords {
	/**
	 * Every identifier, including ProjectID and t_chapterID, is kept as a String, so comparisons
	 * between records must use equals.
	 */
	private String id;
	private String pid;
	private String ProjectID;
	private String t_chapterID;
	private String sampling_name;
	private String material_type;
	/**
	 * Starts empty rather than null, so getQyNum returns "" on a new record until a setter
	 * replaces it.
	 */
	private String qyNum="";
	private String dbNum;
	/**
	 * Stored as a raw String; no date format is checked here.
	 */
	private String sreportentrytime;//要求报验时间
	private String simplingPlace;
	private String qybw;
	private String ssfx_name;
	private String qyr;
	private String jzr;
	private String checkreportcode;//报验单号
	private String reportentrytime;//报验时间
	/**
	 * Plain int with no range check; a fresh record reads 0 here and in onecheckresult.
	 */
	private int reportprogress;//报验阶段
	private int onecheckresult;//报验结果
	private String primarytreatment;//制样方式
	private String test_period;//试验周期
	private String create_time;
	/**
	 * Int flag that reads 0 until set; setUploaded accepts any value.
	 */
	private int uploaded;//是否已上传
	/**
	 * Set and read only through its accessors; toString does not print it.
	 */
	private String dbUnit;//代表单位
	/**
	 * The explicit 0 matches the int default, so it also holds for records built by reflection
	 * that skip setters.
	 */
	private int sourceType=0;
	
	public int getSourceType() {
		return sourceType;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	public String getDbUnit() {
		return dbUnit;
	}
	public void setDbUnit(String dbUnit) {
		this.dbUnit = dbUnit;
	}
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getProjectID() {
		return ProjectID;
	}
	/**
	 * The parameter differs from the capitalised field only in case, so the assignment needs no
	 * this prefix.
	 */
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getT_chapterID() {
		return t_chapterID;
	}
	public void setT_chapterID(String t_chapterID) {
		this.t_chapterID = t_chapterID;
	}
	public String getSampling_name() {
		return sampling_name;
	}
	public void setSampling_name(String sampling_name) {
		this.sampling_name = sampling_name;
	}
	
	public String getMaterial_type() {
		return material_type;
	}
	public void setMaterial_type(String material_type) {
		this.material_type = material_type;
	}
	public String getQyNum() {
		return qyNum;
	}
	public void setQyNum(String qyNum) {
		this.qyNum = qyNum;
	}
	public String getDbNum() {
		return dbNum;
	}
	public void setDbNum(String dbNum) {
		this.dbNum = dbNum;
	}
	public String getSreportentrytime() {
		return sreportentrytime;
	}
	public void setSreportentrytime(String sreportentrytime) {
		this.sreportentrytime = sreportentrytime;
	}
	public String getSimplingPlace() {
		return simplingPlace;
	}
	public void setSimplingPlace(String simplingPlace) {
		this.simplingPlace = simplingPlace;
	}
	public String getQybw() {
		return qybw;
	}
	public void setQybw(String qybw) {
		this.qybw = qybw;
	}
	public String getSsfx_name() {
		return ssfx_name;
	}
	public void setSsfx_name(String ssfx_name) {
		this.ssfx_name = ssfx_name;
	}
	public String getQyr() {
		return qyr;
	}
	public void setQyr(String qyr) {
		this.qyr = qyr;
	}
	public String getJzr() {
		return jzr;
	}
	public void setJzr(String jzr) {
		this.jzr = jzr;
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
	
	public String getTest_period() {
		return test_period;
	}
	public void setTest_period(String test_period) {
		this.test_period = test_period;
	}
	/**
	 * Prints fields in declaration order from id through uploaded, with null strings shown as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "Checkrecords [id=" + id + ", pid=" + pid + ", ProjectID="
				+ ProjectID + ", t_chapterID=" + t_chapterID
				+ ", sampling_name=" + sampling_name + ", material_type="
				+ material_type + ", qyNum=" + qyNum + ", dbNum=" + dbNum
				+ ", sreportentrytime=" + sreportentrytime
				+ ", simplingPlace=" + simplingPlace + ", qybw=" + qybw
				+ ", ssfx_name=" + ssfx_name + ", qyr=" + qyr + ", jzr=" + jzr
				+ ", checkreportcode=" + checkreportcode
				+ ", reportentrytime=" + reportentrytime
				+ ", reportprogress=" + reportprogress + ", onecheckresult="
				+ onecheckresult + ", primarytreatment=" + primarytreatment
				+ ", test_period=" + test_period + ", create_time="
				+ create_time + ", uploaded=" + uploaded + "]";
	}
	
}
