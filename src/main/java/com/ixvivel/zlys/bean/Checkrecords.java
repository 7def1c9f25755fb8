/*
 * Holds one inspection record as plain fields: ids that link it to a project, file, category,
 * chapter, sampling batch and section, along with names, times, counts, result text and several
 * int status codes. Each field has a getter and a setter that store and return values as given,
 * with no checks. toString joins six of the text fields with no separators.
 */
package com.ixvivel.zlys.bean;

/**
 * 工程报验 - 检验
 *
 */
public class Checkrecords {
    /**
     * The String fields stay null until set, and the int fields stay 0.
     */
    private String id;
    private String ProjectID;
    private String articleID;       // 文件id
    private String classifyID;      // 分类id
    private String sampling_name;   // 报验名称
    private String samplingrecordsID;// 采样组批id
    private String t_chapterID;     // 章id
    private String reportentrytime; // 录入时间
    /**
     * Because an int defaults to 0, a record whose reportprogress is never set reads as the 0
     * code.
     */
    private int reportprogress;     // 记录实收人单位 0其他 1监理 2建设 3质监
    private int onecheckresult;
    private int issendsampling;
    private String primarytreatment;
    private String qybw;
    private String qyr;
    private String jzr;
    private String sreportentrytime; // 抽样收样录入时间
    private String Jzr_user_id; // 监证人id
    private String Qyr_user_id; // 取样人id
    private String checkreportcode;
    private String pid;
    private String glxm_name;
    private String dbNum;
    private String qyNum;
    private int flagType;
    private String sPoint; // 标段id
    private String result;
    private int sendptreatment;
    private String simplingNum;
    private String simplingPlace;
    private String treatment;
    private String code;
    /**
     * Stored as text, not as a number, so whatever string is given is kept unchanged.
     */
    private String representativeNum; // 代表数量
    private int simplingsecond;
    /**
     * This is the only field with an explicit starting value. It is a boxed Boolean, so
     * setIschecked(null) makes the getter return null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    private Boolean ischecked = false;


    public Boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(Boolean ischecked) {
        this.ischecked = ischecked;
    }

    public int getFlagType() {
        return flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    /**
     * The accessor names keep the lowercase s of sPoint right after get/set.
     */
    public String getsPoint() {
        return sPoint;
    }

    public void setsPoint(String sPoint) {
        this.sPoint = sPoint;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String getGlxm_name() {
        return glxm_name;
    }

    public void setGlxm_name(String glxm_name) {
        this.glxm_name = glxm_name;
    }

    public String getCheckreportcode() {
        return checkreportcode;
    }

    public void setCheckreportcode(String checkreportcode) {
        this.checkreportcode = checkreportcode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getIssendsampling() {
        return issendsampling;
    }

    public void setIssendsampling(int issendsampling) {
        this.issendsampling = issendsampling;
    }

    public String getSreportentrytime() {
        return sreportentrytime;
    }

    public void setSreportentrytime(String sreportentrytime) {
        this.sreportentrytime = sreportentrytime;
    }

    public String getQybw() {
        return qybw;
    }

    public void setQybw(String qybw) {
        this.qybw = qybw;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectID() {
        return ProjectID;
    }

    /**
     * The field name ProjectID differs in case from the parameter projectID, so the assignment
     * reaches the field without this.
     */
    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public String getSampling_name() {
        return sampling_name;
    }

    public void setSampling_name(String sampling_name) {
        this.sampling_name = sampling_name;
    }

    public String getSamplingrecordsID() {
        return samplingrecordsID;
    }

    public void setSamplingrecordsID(String samplingrecordsID) {
        this.samplingrecordsID = samplingrecordsID;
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


    public String getClassifyID() {
        return classifyID;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getT_chapterID() {
        return t_chapterID;
    }

    public void setT_chapterID(String t_chapterID) {
        this.t_chapterID = t_chapterID;
    }

    public String getJzr_user_id() {
        return Jzr_user_id;
    }

    /**
     * As with ProjectID, the field Jzr_user_id and the parameter jzr_user_id differ in case, so no
     * this is needed; setQyr_user_id works the same way.
     */
    public void setJzr_user_id(String jzr_user_id) {
        Jzr_user_id = jzr_user_id;
    }

    public String getQyr_user_id() {
        return Qyr_user_id;
    }

    public void setQyr_user_id(String qyr_user_id) {
        Qyr_user_id = qyr_user_id;
    }

    public String getSimplingPlace() {
        return simplingPlace;
    }

    public String getRepresentativeNum() {
        return representativeNum;
    }

    public void setRepresentativeNum(String representativeNum) {
        this.representativeNum = representativeNum;
    }

    public String getSimplingNum() {
        return simplingNum;
    }

    public void setSimplingNum(String simplingNum) {
        this.simplingNum = simplingNum;
    }

    public void setSimplingPlace(String simplingPlace) {
        this.simplingPlace = simplingPlace;
    }

    public int getSimplingsecond() {
        return simplingsecond;
    }

    public void setSimplingsecond(int simplingsecond) {
        this.simplingsecond = simplingsecond;
    }


    public int getSendptreatment() {
        return sendptreatment;
    }

    public void setSendptreatment(int sendptreatment) {
        this.sendptreatment = sendptreatment;
    }

    @Override
    public String toString() {
        // Nulls are printed as "null" and nothing separates the parts: sampling_name "A", qybw "B"
        // and the other four null give "ABnullnullnullnull".
        return sampling_name + qybw + simplingNum + qyr + jzr + reportentrytime;

    }
}
