/*
 * Carries one safety check record with its project, a parent id, check date, name and int status
 * values. It is Serializable, so it can be passed or stored as a whole object. The nine-argument
 * constructor fills every field except isCheck, and toString prints the same nine fields, so
 * isCheck stays false there and never appears in the output. isCheck is public and set directly,
 * while the other fields go through getters and setters.
 */
package com.ixvivel.cloudaqjc.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding or
 * removing a field changes that value, and copies serialized before the change can no longer be
 * read.
 */
public class SafeRecode implements Serializable {
    private String id;// 安全检查记录ID
    private String project_id;// 项目ID
    private String pid;
    private String recode_date;// 检查日期
    /**
     * marked, uploaded and select_click are int values set by callers. The class gives no meaning
     * to any value and they default to 0.
     */
    private int marked;
    private String recode_name;// 检查记录项目名称
    private int uploaded;
    private int select_click;// 选中记录标志
    private String date;
    public boolean isCheck;

    public SafeRecode() {
    }

    public SafeRecode(String id, String project_id, String pid,
                      String recode_date, int marked, String recode_name, int uploaded,
                      int select_click, String date) {
        super();
        this.id = id;
        this.project_id = project_id;
        this.pid = pid;
        this.recode_date = recode_date;
        this.marked = marked;
        this.recode_name = recode_name;
        this.uploaded = uploaded;
        this.select_click = select_click;
        this.date = date;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRecode_date() {
        return recode_date;
    }

    public void setRecode_date(String recode_date) {
        this.recode_date = recode_date;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public String getRecode_name() {
        return recode_name;
    }

    public void setRecode_name(String recode_name) {
        this.recode_name = recode_name;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public int getSelect_click() {
        return select_click;
    }

    public void setSelect_click(int select_click) {
        this.select_click = select_click;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "SafeRecode [id=" + id + ", project_id=" + project_id + ", pid="
                + pid + ", recode_date=" + recode_date + ", marked=" + marked
                + ", recode_name=" + recode_name + ", uploaded=" + uploaded
                + ", select_click=" + select_click + ", date=" + date + "]";
    }

}
