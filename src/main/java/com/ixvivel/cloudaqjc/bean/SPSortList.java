/*
 * Describes one node of a flattened tree. Each entry names its parent by pid, its depth by layer
 * and its text by dataStr, and says whether it has children and whether it is expanded. Nothing
 * here keeps these fields consistent with each other, so callers must set hasSubDatas and layer to
 * match the pid links themselves.
 */
package com.ixvivel.cloudaqjc.bean;

public class SPSortList {
    private String id;
    private String dataStr;
    private int layer;
    private String pid;
    private boolean hasSubDatas;// 是否有子项
    /**
     * hasSubDatas and isExpand start false and layer starts at 0, so a new node is collapsed,
     * childless and at depth 0 until set.
     */
    private boolean isExpand;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isHasSubDatas() {
        return hasSubDatas;
    }

    public void setHasSubDatas(boolean hasSubDatas) {
        this.hasSubDatas = hasSubDatas;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    @Override
    public String toString() {
        return "SPSortList [id=" + id + ", dataStr=" + dataStr + ", layer="
                + layer + ", pid=" + pid + ", hasSubDatas=" + hasSubDatas
                + ", isExpand=" + isExpand + "]";
    }
}
