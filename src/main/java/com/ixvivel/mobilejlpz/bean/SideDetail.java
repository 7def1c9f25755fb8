/*
 * Records one check result: its own id, the check item's id and name, the result text and the id
 * of the check table it belongs to. Each field is a String that stays null until set. UploadDetail
 * carries the same four fields under snake_case names but has no id.
 */
package com.ixvivel.mobilejlpz.bean;

public class SideDetail {
    private String id;// 表id
    private String itemDetailsId;// 检查项id
    private String itemDetailsName;// 检查项名称
    private String checkResult;// 检查结果
    private String checkSideId;// 检查表id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemDetailsId() {
        return itemDetailsId;
    }

    public void setItemDetailsId(String itemDetailsId) {
        this.itemDetailsId = itemDetailsId;
    }

    public String getItemDetailsName() {
        return itemDetailsName;
    }

    public void setItemDetailsName(String itemDetailsName) {
        this.itemDetailsName = itemDetailsName;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckSideId() {
        return checkSideId;
    }

    public void setCheckSideId(String checkSideId) {
        this.checkSideId = checkSideId;
    }
}
