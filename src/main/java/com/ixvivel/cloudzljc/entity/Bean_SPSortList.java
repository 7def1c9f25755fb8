/*
 * Describes one row of an expandable tree list: id, display text, depth, parent id, whether it has
 * children and whether it is expanded. Rows point to parents only through pid and hold no child
 * list, so whoever holds the rows must build and walk the tree.
 */
package com.ixvivel.cloudzljc.entity;

/**
 * 可展开的排序列表项
 */
public class Bean_SPSortList {
    private String id;
    private String dataStr;
    /**
     * Depth of the row, 0 by default; nothing ties it to the parent's layer.
     */
    private int layer;
    private String pid;
    private boolean hasSubDatas;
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

    /**
     * The pair isExpand and setExpand makes bean tools see this property as expand.
     */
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
