/*
 * Carries one marker point in upload form: its ID, input value, x and y coordinates, check result
 * and pid. Every value is held as a String, so any numeric conversion happens in the code that
 * fills or reads it.
 */
package com.ixvivel.mobilefhys.bean;

public class UploadFhysMarkerPoint {
    private String _id;// 标签ID
    private String inputValue;
    private String point_x;
    private String point_y;
    private String checkResult;
    private String pid;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public String getPoint_x() {
        return point_x;
    }

    public void setPoint_x(String point_x) {
        this.point_x = point_x;
    }

    public String getPoint_y() {
        return point_y;
    }

    public void setPoint_y(String point_y) {
        this.point_y = point_y;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
