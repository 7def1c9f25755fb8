/*
 * Holds one checklist item linked to its parent table by sideItemId: its id, name, option ids and
 * category, the chosen result id and name, and a modify flag. Its toString prints every field,
 * including the flag, so a whole item can be logged in one line.
 */
package com.ixvivel.mobilejlpz.bean;

public class ItemDetail {
    private String id;// 表id
    private String sideItemId;// 旁站管理表id(外键)
    private String name;
    /**
     * Held as a single String; any splitting into separate ids happens outside this class.
     */
    private String optionsIds;// 评分项
    /**
     * Because this is an int, an item whose category was never set reads as 0 rather than null.
     */
    private int itemCategory;

    private String resultId;//检查项结果
    private String resultName;//检查的结果
    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }
    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSideItemId() {
        return sideItemId;
    }

    public void setSideItemId(String sideItemId) {
        this.sideItemId = sideItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionsIds() {
        return optionsIds;
    }

    public void setOptionsIds(String optionsIds) {
        this.optionsIds = optionsIds;
    }

    @Override
    public String toString() {
        return "ItemDetail [id=" + id + ", sideItemId=" + sideItemId
                + ", name=" + name + ", optionsIds=" + optionsIds
                + ", itemCategory=" + itemCategory + ", resultId=" + resultId
                + ", modify=" + modify + ", resultName=" + resultName + "]";
    }

    public int getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(int itemCategory) {
        this.itemCategory = itemCategory;
    }

    /**
     * Starts false. The class never changes it by itself, so it changes only when a caller calls
     * setModify.
     */
    private boolean modify;

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }
}
