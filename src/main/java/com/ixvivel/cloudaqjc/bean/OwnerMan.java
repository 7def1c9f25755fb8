/*
 * Plain holder for one ownerMan entry tied to a project and a user, with getters, setters and a
 * toString that prints every field. It also carries a selection flag next to the data, which
 * callers flip through setSelect.
 */
package com.ixvivel.cloudaqjc.bean;

public class OwnerMan {
    private String id = "";
    private String ownerMan = "";
    private String projectId = "";
    /**
     * MyOrder and MyVersion start at -1 and the strings start empty. A new object can therefore be
     * told apart from one whose numbers were set, provided real values are never -1.
     */
    private int MyOrder = -1;
    private int MyVersion = -1;
    private String userId = "";
    private boolean isSelect = false;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerMan() {
        return ownerMan;
    }

    public void setOwnerMan(String ownerMan) {
        this.ownerMan = ownerMan;
    }


    public String getProjectId() {
        return projectId;
    }


    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    public int getMyOrder() {
        return MyOrder;
    }


    public void setMyOrder(int myOrder) {
        MyOrder = myOrder;
    }


    public int getMyVersion() {
        return MyVersion;
    }


    public void setMyVersion(int myVersion) {
        MyVersion = myVersion;
    }


    public String getUserId() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public boolean isSelect() {
        return isSelect;
    }


    /**
     * The getter is isSelect and the setter is setSelect, which is the bean naming for a boolean
     * property called select.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "OwnerMan [id=" + id + ", ownerMan=" + ownerMan
                + ", projectId=" + projectId + ", MyOrder=" + MyOrder
                + ", MyVersion=" + MyVersion + ", userId=" + userId
                + ", isSelect=" + isSelect + "]";
    }
}
