package com.ixvivel.mobilewzys.bean;

/**
 * 送检人员 (a staff member a delivery notice can be forwarded to) of a project.
 */
public class SendStaff {

    private String id;
    private String name;
    private String projectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
