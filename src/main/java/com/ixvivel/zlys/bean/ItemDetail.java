/*
 * Holds one detail line of a check item: its own id, the id of the item it belongs to, a name, a
 * string of option ids, a category code, and the chosen result as an id and a name, plus a flag
 * for whether that result is being edited. The fields are set and read through plain accessors
 * with no checks.
 */
package com.ixvivel.zlys.bean;

public class ItemDetail {
    private String id;                  // id
    private String sideItemId;          // 检查项id
    private String name;                // 名称(材料名、kPa等)
    private String optionsIds;          // 可选选项id集(电脑检查项实测值的可选项的id)
    /**
     * An int that defaults to 0 when never set, which is not one of the codes listed here.
     */
    private int itemCategory;           // 当前检查项的种类, -1或11:未选好, 1:标注或无区别分类(无可选项id), 2:材料类(每个可选项id间都不相同), 3:标注检查项的可选项id（如“直径”）
    private String resultId;            // 检查结果, 范围(>= or <=)、材料、可选项(区分C20之类)、检查项、检查项可选值、见证取样、断料手册
    /**
     * Starts as false until setModify(true) is called.
     */
    private boolean modify;             // 检查结果是否是编辑或新增状态
    private String resultName;          // 检查结果的名字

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

    /**
     * Lists all eight fields, including the category code and the modify flag.
     */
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

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }
}
