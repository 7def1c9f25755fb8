/*
 * Top of a three-level upload structure. One check-side entry carries its project, name, location,
 * date, start and end time, problem, suggestion and weather, plus a list of UploadRecords. Each of
 * those records in turn holds a list of UploadDetail items. Every field is a String or that list
 * and stays null until set. Nothing is parsed or validated, so start_time and end_time are never
 * checked for order.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class UploadCheckSide {
    /**
     * Id and ItemId start with a capital letter, so their setters assign without this. The
     * accessors are still named getId and getItemId.
     */
    private String Id;
    private String project_id;
    private String check_side_name;// 旁站名称
    private String check_side_id;// 旁站id  外键
    private String side_part;// 旁站位置
    private String side_date;// 旁站日期
    private String start_time;// 开始时间
    private String end_time;// 结束时间
    private String problem;// 存在问题
    private String suggestion;// 解决方法及建议
    private String side_weather;// 天气情况
    /**
     * setRecords stores the caller's list itself, not a copy. Later changes the caller makes to
     * that list therefore show up here.
     */
    private List<UploadRecords> records;
    /**
     * waterPeriodID and ItemId are opaque Strings stored next to check_side_id; nothing in this
     * class relates them to each other.
     */
    private String waterPeriodID;
    private String ItemId;


    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getWaterPeriodID() {
        return waterPeriodID;
    }

    public void setWaterPeriodID(String waterPeriodID) {
        this.waterPeriodID = waterPeriodID;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getCheck_side_name() {
        return check_side_name;
    }

    public void setCheck_side_name(String check_side_name) {
        this.check_side_name = check_side_name;
    }

    public String getCheck_side_id() {
        return check_side_id;
    }

    public void setCheck_side_id(String check_side_id) {
        this.check_side_id = check_side_id;
    }

    public String getSide_part() {
        return side_part;
    }

    public void setSide_part(String side_part) {
        this.side_part = side_part;
    }

    public String getSide_date() {
        return side_date;
    }

    public void setSide_date(String side_date) {
        this.side_date = side_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSide_weather() {
        return side_weather;
    }

    public void setSide_weather(String side_weather) {
        this.side_weather = side_weather;
    }

    public List<UploadRecords> getRecords() {
        return records;
    }

    public void setRecords(List<UploadRecords> records) {
        this.records = records;
    }

    /**
     * Prints every field. records goes through List.toString, and UploadRecords defines no
     * toString, so each record prints in the default Object form of class name and hash rather
     * than its contents.
     */
    @Override
    public String toString() {
        return "UploadCheckSide [Id=" + Id + ", project_id=" + project_id
                + ", check_side_name=" + check_side_name + ", check_side_id="
                + check_side_id + ", side_part=" + side_part + ", side_date="
                + side_date + ", start_time=" + start_time + ", end_time="
                + end_time + ", problem=" + problem + ", suggestion="
                + suggestion + ", side_weather=" + side_weather + ", records="
                + records + ", waterPeriodID=" + waterPeriodID + ", ItemId="
                + ItemId + "]";
    }
}
