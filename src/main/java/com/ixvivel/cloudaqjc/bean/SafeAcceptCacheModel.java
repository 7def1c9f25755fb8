/*
 * Bundles what is kept for one safe acceptance record: the list of base items, a parent id, a pass
 * value, the record id and photo file paths. Both lists start empty rather than null, so callers
 * can add to them right away. The getters hand out the live lists, so changes made through a
 * getter show up in the model, and the setters replace the list object.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.ArrayList;
import java.util.List;

public class SafeAcceptCacheModel {
    private List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems=new ArrayList<BaseSafeAcceptanceItem>();
    private String pid;
    /**
     * pass is a String here, unlike the int pass in SafeAcceptanceItemBean.
     */
    private String pass;
    private String recordId;
    private ArrayList<String> photoPaths=new ArrayList<String>();

    public List<BaseSafeAcceptanceItem> getBaseSafeAcceptanceItems() {
        return baseSafeAcceptanceItems;
    }

    public void setBaseSafeAcceptanceItems(
            List<BaseSafeAcceptanceItem> baseSafeAcceptanceItems) {
        this.baseSafeAcceptanceItems = baseSafeAcceptanceItems;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
