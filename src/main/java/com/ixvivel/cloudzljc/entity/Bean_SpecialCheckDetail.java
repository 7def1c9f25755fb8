/*
 * Holds one row of a check: the item text, its scoring rule, the expected and actual scores, the
 * result code, the part checked and flags for part selection and upload. A row carries its own id,
 * its parent's id and a level, so rows can be linked into a tree by whoever reads them; nothing
 * here builds or checks that tree. All members are getters and setters with no validation, and
 * toString lists every field for logging.
 */
package com.ixvivel.cloudzljc.entity;

public class Bean_SpecialCheckDetail
{

    /**
     * @Fields CheckType : 戳类型 0：数字戳 1：抽样戳
     */
    private int CheckType               = 0;
    /**
     * @Fields Content : 主控项目
     */
    private String Content;
    /**
     * @Fields Level : 眉标级别
     */
    private int Level                 = 0;
    /**
     * @Fields ScoreAccordingTo : 评分标准
     */
    private String ScoreAccordingTo;
    /**
     * @Fields SpecialCheckDetailID : 眉标ID
     */
    private String SpecialCheckDetailID = "";
    /**
     * @Fields SpecialCheckDetailPID : 父眉标ID
     */
    private String SpecialCheckDetailPID;
    /**
     * @Fields SpecialCheckID : 关联的基础检查ID
     */
    private String SpecialCheckID;
    /**
     * @Fields ShouldScore :  标准值
     */
    private int ShouldScore;
    /**
     * 是否有分项选择条件
     * 0表示没有分项选择条件  １表示有分项选择条件
     */
    private int NeedPart                = 0;
    /**
     * @Fields CheckPart : 检查部位
     */
    private String CheckPart = "";
    /**
     * @Fields CheckAccordingTo : 检查依据
     */
    private String CheckAccordingTo = "";
    /**
     * 检查结果
     * 1 表示合格  2表示符合要求 3表示良 4表示优 
     */
    private int CheckResult = 0;
    /**
     * @fieldName: CheckTimePlan
     * @fieldType: String
     * @Description: 检查方式
     */
    private String CheckTimePlan;
    /**
     * Left null until set, like Content, ScoreAccordingTo, SpecialCheckDetailPID, SpecialCheckID
     * and CheckTimePlan, while the other string fields start as empty strings; toString therefore
     * prints the word null for unset fields of the first group and nothing for the second.
     */
    private String CheckResultID;
    
    /**
     * Unlike the class's other int flags this one has no explicit initializer, but as an int field
     * it still starts at 0, meaning not uploaded.
     */
    private int upload;//0表示未上传  1表示已上传
    
    /**
     * Defaults to 0; no code here compares it with ShouldScore or keeps it within that limit.
     */
    private int Score = 0;
    
    private String UserID = "";
    
    //id
    private String ID = "";
    
    /**
     * Starts empty; its setter writes through this.projectID because the parameter has the same
     * name and would otherwise shadow the field.
     */
    private String projectID = "";
    
    public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	public int getUpload() {
		return upload;
	}
	public void setUpload(int upload) {
		this.upload = upload;
	}
	/**
	 * Same value as isNeedPart further down; both return the int flag.
	 */
	public int getNeedPart() {
		return NeedPart;
	}
	public String getCheckResultID() {
		return CheckResultID;
	}
	public void setCheckResultID(String checkResultID) {
		CheckResultID = checkResultID;
	}
	/**
	 * 0 is the starting value and lies outside the four codes listed on the field.
	 */
	public int getCheckResult() {
		return CheckResult;
	}
	public void setCheckResult(int checkResult) {
		CheckResult = checkResult;
	}
	@Override
	public String toString() {
		// Builds one string with every field in a fixed order, starting with ID and projectID; no
		// field is dropped, so two rows can be compared in full from their log lines.
		return "Bean_SpecialCheckDetail [ID=" + ID + ", projectID=" + projectID
				+ ", SpecialCheckID=" + SpecialCheckID
				+ ", SpecialCheckDetailPID=" + SpecialCheckDetailPID
				+ ", SpecialCheckDetailID=" + SpecialCheckDetailID + ", Level="
				+ Level + ", CheckType=" + CheckType + ", Content=" + Content
				+ ", ScoreAccordingTo=" + ScoreAccordingTo + ", Score=" + Score
				+ ", UserID=" + UserID + ", NeedPart=" + NeedPart
				+ ", CheckPart=" + CheckPart + ", CheckAccordingTo="
				+ CheckAccordingTo + ", ShouldScore=" + ShouldScore
				+ ", CheckResult=" + CheckResult + ", CheckTimePlan="
				+ CheckTimePlan + ", CheckResultID=" + CheckResultID + "]";
	}
	public String getCheckTimePlan() {
		return CheckTimePlan;
	}
	public void setCheckTimePlan(String checkTimePlan) {
		CheckTimePlan = checkTimePlan;
	}
	public int isNeedPart() {
		return NeedPart;
	}
	public void setNeedPart(int needPart) {
		NeedPart = needPart;
	}
	public String getCheckPart() {
		return CheckPart;
	}
	public void setCheckPart(String checkPart) {
		CheckPart = checkPart;
	}
	public String getCheckAccordingTo() {
		return CheckAccordingTo;
	}
	public void setCheckAccordingTo(String checkAccordingTo) {
		CheckAccordingTo = checkAccordingTo;
	}
	
	public int getShouldScore() {
		return ShouldScore;
	}
	public void setShouldScore(int shouldScore) {
		ShouldScore = shouldScore;
	}
	
    public String getSpecialCheckID( )
    {
        return SpecialCheckID;
    }
    public void setSpecialCheckID(String specialCheckID)
    {
        SpecialCheckID = specialCheckID;
    }
    public String getSpecialCheckDetailPID( )
    {
        return SpecialCheckDetailPID;
    }
    public void setSpecialCheckDetailPID(String specialCheckDetailPID)
    {
        SpecialCheckDetailPID = specialCheckDetailPID;
    }
    public String getSpecialCheckDetailID( )
    {
        return SpecialCheckDetailID;
    }
    public void setSpecialCheckDetailID(String specialCheckDetailID)
    {
        SpecialCheckDetailID = specialCheckDetailID;
    }
    public int getLevel( )
    {
        return Level;
    }
    public void setLevel(int level)
    {
        Level = level;
    }
    public int getCheckType( )
    {
        return CheckType;
    }
    public void setCheckType(int checkType)
    {
        CheckType = checkType;
    }
    public String getContent( )
    {
        return Content;
    }
    public void setContent(String content)
    {
        Content = content;
    }
    public String getScoreAccordingTo( )
    {
        return ScoreAccordingTo;
    }
    public void setScoreAccordingTo(String scoreAccordingTo)
    {
        ScoreAccordingTo = scoreAccordingTo;
    }

	public int getScore( ) {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getUserID( ) {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
    
}
