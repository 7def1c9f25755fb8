/*
 * Describes one plan line. It holds ids linking it to a plan (pid), a classification, a detail and
 * an item, plus the planned and actual counts and text fields for the explanation, set time, test
 * period and material name. Getters return what the setters last stored; nothing is derived or
 * validated.
 */
package com.ixvivel.mobilejlpz.bean;

public class PlanDetail {
    private String id;// 表id
    private String pid;//旁站计划表id
    private String classificationId;// 大类id
    private String detailId;// 小类id
    /**
     * Both counts are ints that default to 0 and are set independently. Nothing keeps actualNumber
     * at or below planNumber or rejects negatives, so a line with planNumber 3 and actualNumber 5
     * is stored as is.
     */
    private int planNumber;// 计划旁站次数
    private int actualNumber;// 实际旁站次数
    private String planExplain;// 任务/说明
    /**
     * setTime and testPeriod are plain Strings, so no date format is parsed or enforced here.
     */
    private String setTime;// 设置时间
    private String testPeriod;// 检测周期
    private String materialName; // 材料名称

    /**
     * Prints id through testPeriod; materialName and itemId do not appear in the output.
     */
    @Override  
    public String toString() {
        return "PlanDetail [id=" + id + ", pid=" + pid + ", classificationId="
                + classificationId + ", detailId=" + detailId
                + ", planNumber=" + planNumber + ", actualNumber="
                + actualNumber + ", planExplain=" + planExplain + ", setTime="
                + setTime + ", testPeriod=" + testPeriod + "]";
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

    public String getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(String classificationId) {
        this.classificationId = classificationId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public int getPlanNumber() {
        return planNumber;
    }

    public void setPlanNumber(int planNumber) {
        this.planNumber = planNumber;
    }

    public int getActualNumber() {
        return actualNumber;
    }

    public void setActualNumber(int actualNumber) {
        this.actualNumber = actualNumber;
    }

    public String getPlanExplain() {
        return planExplain;
    }

    public void setPlanExplain(String planExplain) {
        this.planExplain = planExplain;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getTestPeriod() {
        return testPeriod;
    }

    public void setTestPeriod(String testPeriod) {
        this.testPeriod = testPeriod;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	private String itemId;// item表id 外键
}
