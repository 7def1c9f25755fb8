/*
 * Models a project: id, parent id, user id, area id, name, structure and state, three public type
 * fields, an upload status, a delete marker and a nested list of Project objects. Getters return
 * what the setters last stored. The no-argument constructor only calls super, so every field
 * starts at its declared default.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class Project {
    private String id;
    private String parentId;
    private String userId;
    private int areaId;
    private String projectName;
    private String structureType;

    private String projectState;
    /**
     * These three fields are public and also have accessors, so they can be changed either way.
     * Their setters assign without this because the parameter names differ in case from the
     * fields.
     */
    public String ItemType, DepPrj, ConstructMed;
    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public String getDepPrj() {
        return DepPrj;
    }

    public void setDepPrj(String depPrj) {
        DepPrj = depPrj;
    }

    public String getConstructMed() {
        return ConstructMed;
    }

    public void setConstructMed(String constructMed) {
        ConstructMed = constructMed;
    }

    /**
     * 上传状态
     */
    private int uploaded = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getStructureType() {
        return structureType;
    }

    public void setStructureType(String structureType) {
        this.structureType = structureType;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getProjectState() {
        return projectState;
    }

    public void setProjectState(String projectState) {
        this.projectState = projectState;
    }

    public Project() {
        super();
    }

    /**
     * Prints id through uploaded. ItemType, DepPrj, ConstructMed, singleProjects and isDelete are
     * left out of the output.
     */
    @Override
    public String toString() {
        return "Project [id=" + id + ", parentId=" + parentId + ", userId="
                + userId + ", areaId=" + areaId + ", projectName="
                + projectName + ", structureType=" + structureType
                + ", projectState=" + projectState + ", uploaded=" + uploaded
                + "]";
    }

    /**
     * Holds instances of Project itself, so projects can nest to any depth. The list is null until
     * set, and nothing ties it to parentId.
     */
    private List<Project> singleProjects;

    public List<Project> getSingleProjects() {
        return singleProjects;
    }

    public void setSingleProjects(List<Project> singleProjects) {
        this.singleProjects = singleProjects;
    }

    /**
     * Starts at 0 like uploaded. Both are ints, so any flag meaning is kept by callers and is not
     * checked here.
     */
    private int isDelete = 0;

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
