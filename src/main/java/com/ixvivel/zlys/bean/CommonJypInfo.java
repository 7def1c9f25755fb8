/*
 * Plain serializable holder whose fields start null and are filled only through setters. No equals
 * is defined, so two instances with the same id still compare unequal.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * A frequently used inspection lot (common_jyp row) of a project and unit.
 */
public class CommonJypInfo implements Serializable {

    private String id;
    private String name;
    private String itemId;
    private String projectId;
    private String unitId;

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
