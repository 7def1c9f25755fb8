/*
 * Holds one detail item of a data evaluation form. It carries its identity and parent link, its
 * grid position, input limits and sampling settings, and a list of child items, so items can nest
 * into a tree. Nearly every member is a plain getter or setter. Only setHasChild and setUiType
 * turn incoming int codes into stored values. toString prints the fields except drawing_path, and
 * it includes the subItems list, whose own toString prints each child in turn.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：资料验评模块细项+标签<br>
 */
public class JypItem implements Serializable {
    /**
     * Fixed so serialized JypItem objects keep deserializing after the class changes; altering the
     * value makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -3986572105026115111L;

    private String id;
    /**
     * Starts as an empty string rather than null, so getPid returns non-null unless setPid(null)
     * is called.
     */
    private String pid = "";
    /**
     * Defaults to false, and it can only be changed through the int-taking setHasChild, never with
     * a boolean.
     */
    private boolean hasChild;
    private String jyp_id;
    private String rangeId;
    private String name;
    private String rangeNum;
    private String rangeName;// 重命名的
    private String radioName;// 只用来判断是否为第二层的选项
    private String instruction; //使用说明
    /**
     * Boxed, so getUiType returns null until setUiType is first called; after that it only ever
     * holds 1, 0 or -1.
     */
    private Integer uiType;//ui形式（1：输入框，0：单选框，其他：-1）
    private int rangeType;
    private int row;
    private int col;
    private int variableRow;
    private int variableCol;
    private int isNumber;//是否数字输入框
    private String min;
    private String max;
    private String variable;
    private String content;
    private String content_id;
    private String drawing_path;

    /**
     * drawing_path is not part of toString, so it does not appear in logged output.
     */
    public String getDrawing_path() {
        return drawing_path;
    }

    public void setDrawing_path(String drawing_path) {
        this.drawing_path = drawing_path;
    }

    public String getInputDesignReq() {
        return inputDesignReq;
    }

    public void setInputDesignReq(String inputDesignReq) {
        this.inputDesignReq = inputDesignReq;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body, so the order
     * has no effect.
     */
    private String inputDesignReq;

    /**
     * Primitive, so an item that was never given a value reads 0.
     */
    private int pass;
    private String inputVariable;
    private int itemType = 0; //用于判断item是否为线性蓝图（0：普通 1：线性蓝图）

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIsNumber() {
        return isNumber;
    }

    public void setIsNumber(int isNumber) {
        this.isNumber = isNumber;
    }

    public int getVariableRow() {
        return variableRow;
    }

    public void setVariableRow(int variableRow) {
        this.variableRow = variableRow;
    }

    public int getVariableCol() {
        return variableCol;
    }

    public void setVariableCol(int variableCol) {
        this.variableCol = variableCol;
    }

    /**
     * Returns null if setFollowType was never called, because the field is a boxed Integer.
     */
    public Integer getFollowType() {
        return followType;
    }

    public void setFollowType(Integer followType) {
        this.followType = followType;
    }

    public Integer getMinSample() {
        return minSample;
    }

    public void setMinSample(Integer minSample) {
        this.minSample = minSample;
    }

    public Integer getSampleType() {
        return sampleType;
    }

    public void setSampleType(Integer sampleType) {
        this.sampleType = sampleType;
    }

    /**
     * Defaults to 0.0 until set.
     */
    public double getSampleNum() {
        return sampleNum;
    }

    public void setSampleNum(double sampleNum) {
        this.sampleNum = sampleNum;
    }

    //采样数
    private double sampleNum;
    /**
     * These three fields are boxed Integers, so each stays null until set. Assigning a getter
     * result to an int before the setter has run throws NullPointerException.
     */
    private Integer followType;//追随值变化的细项(1：该细项坐标会随上一次选择的蓝图坐标变化)
    private Integer minSample;//最少采样数
    private Integer sampleType;//抽查方式类别（0：逐个随机抽取，1：等距随机抽测）

    public String getRangeId() {
        return rangeId;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public String getRangeNum() {
        return rangeNum;
    }

    public void setRangeNum(String rangeNum) {
        this.rangeNum = rangeNum;
    }

    //线性蓝图 单选框坐标，格式[['30','10'],['20','20']]
    private String radioPosition;

    /**
     * The coordinate text is stored and returned as is; nothing here parses or checks its format.
     */
    public String getRadioPosition() {
        return radioPosition;
    }

    public void setRadioPosition(String radioPosition) {
        this.radioPosition = radioPosition;
    }

    //允许偏差值设计要求
    private String designRequirement;

    //土方填筑填料输入框所带数据，格式：8|100
    private String listContent;

    public String getDesignRequirement() {
        return designRequirement;
    }

    public void setDesignRequirement(String designRequirement) {
        this.designRequirement = designRequirement;
    }

    public String getListContent() {
        return listContent;
    }

    /**
     * Kept as raw text; splitting the value is left to callers.
     */
    public void setListContent(String listContent) {
        this.listContent = listContent;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    //参照物的系数（计算混凝土配合比的细项所带数据）
    private String coefficient;

    public String getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    //用于细项页面索引数值
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getInputVariable() {
        return inputVariable;
    }

    public void setInputVariable(String inputVariable) {
        this.inputVariable = inputVariable;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    /**
     * Null until setSubItems is called. The list is stored by reference, so changes a caller makes
     * to the list after setting it also show up through this item.
     */
    private List<JypItem> subItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    /**
     * Takes an int, not a boolean: 1 sets true and 0 sets false. Any other value leaves the flag
     * unchanged. For example, setHasChild(2) on a fresh item keeps false, and after setHasChild(1)
     * a later setHasChild(5) keeps true.
     */
    public void setHasChild(int hasChild) {
        if (1 == hasChild) {
            this.hasChild = true;
        } else if (0 == hasChild) {
            this.hasChild = false;
        }
    }

    public String getJyp_id() {
        return jyp_id;
    }

    public void setJyp_id(String jyp_id) {
        this.jyp_id = jyp_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public Integer getUiType() {
        return uiType;
    }

    /**
     * Normalises the code. 1 and 0 are kept, and every other int is stored as -1. For example,
     * setUiType(3) and setUiType(-7) both make getUiType return -1. It accepts a primitive int, so
     * a null cannot be passed to clear the field.
     */
    public void setUiType(int uiType) {
        if (1 == uiType) {
            this.uiType = 1;
        } else if (0 == uiType) {
            this.uiType = 0;
        } else {
            this.uiType = -1;
        }
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<JypItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<JypItem> subItems) {
        this.subItems = subItems;
    }

    /**
     * Printing an item with deep or wide subItems produces a long string, because each child is
     * printed in full inside the parent.
     */
    @Override
    public String toString() {
        return "JypItem [id=" + id + ", rangeId=" + rangeId + ", pid=" + pid
                + ", hasChild=" + hasChild + ", jyp_id=" + jyp_id + ", name="
                + name + ", rangeNum=" + rangeNum + ", rangeName=" + rangeName
                + ", radioName=" + radioName + ", instruction=" + instruction
                + ", uiType=" + uiType + ", rangeType=" + rangeType + ", row="
                + row + ", col=" + col + ", min=" + min + ", max=" + max
                + ", variable=" + variable + ", content=" + content
                + ", content_id=" + content_id + ", pass=" + pass
                + ", inputVariable=" + inputVariable + ", inputDesignReq="
                + inputDesignReq + ", pageIndex=" + pageIndex
                + ", coefficient=" + coefficient + ", listContent="
                + listContent + ", designRequirement=" + designRequirement
                + ", radioPosition=" + radioPosition + ", followType="
                + followType + ", minSample=" + minSample + ", sampleType="
                + sampleType + ", sampleNum=" + sampleNum + ", variableRow="
                + variableRow + ", variableCol=" + variableCol + ", isNumber="
                + isNumber + ", itemType=" + itemType + ", subItems="
                + subItems + "]";
    }
}
