/*
 * Holds one material supplier record: an id, a user name, the project id and a detail URL, filled
 * in from the server reply by Gson.
 */
package com.ixvivel.mobilewzys.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 材料供应商 (a material supplier) of a project, as API/WZ/GetMaterialUser returns it.
 */
public class MeterialProvider {

    private String materialUserId;
    private String userName;
    private String projectID;
    /**
     * The JSON key is DetailUrl with a capital D, while the unannotated fields follow Gson's field
     * naming. There is no setter, so only deserialization fills this field.
     */
    @SerializedName("DetailUrl")
    private String detailUrl;

    public String getMaterialUserId() {
        return materialUserId;
    }

    public void setMaterialUserId(String materialUserId) {
        this.materialUserId = materialUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

}
