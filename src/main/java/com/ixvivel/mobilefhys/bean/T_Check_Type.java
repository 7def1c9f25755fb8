/*
 * Maps rows of the T_SYS_DMZ code table to inspection-type nodes that form a tree through PID.
 * FhysSystemdb loads the top-level rows and then fills each one's childList with its children, so
 * after that call a two-level tree can be read through getChildList.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;
import com.ixvivel.commonlib.db.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检类型表
 */
@Table(name = "T_SYS_DMZ")
public class T_Check_Type {
    @Id
    private String ID;
    private String T_SYS_DM_ID;
    private String PID; // 父节点ID
    private int Type; // 数据类型
    /**
     * A new instance starts with bounds of 30 and 10 until setMaxValue, setMinValue or the loader
     * assigns others; nothing here checks that MinValue stays below MaxValue.
     */
    private double MaxValue = 30;// 最大参考值
    private double MinValue = 10;// 最小参考值
    private String Name;
    private String Contents;
    /**
     * Starts as an empty string, so getValuetype returns "" rather than null until it is set.
     */
    private String ValueType = "";
    private String Stage;
    @Transient
    private int isMustCheck;
    private List<T_Check_Type> childList = new ArrayList<T_Check_Type>();

    /**
     * Stage has a setter but no getter; FhysSystemdb filters top-level rows on the Stage column.
     */
    public void setStage(String Stage){
    	this.Stage = Stage;
    }
    
    public String getValuetype() {
    	return ValueType;
    }

    public void setValuetype(String value) {
    	ValueType = value;
    }
    
    public String getID() {
        return ID;
    }
    
    public double getMaxValue() {
        return MaxValue;
    }

    public void setMaxValue(double maxValue) {
        MaxValue = maxValue;
    }

    public double getMinValue() {
        return MinValue;
    }

    public void setMinValue(double minValue) {
        MinValue = minValue;
	}

    public void setID(String iD) {
        ID = iD;
    }

    public String getT_SYS_DM_ID() {
        return T_SYS_DM_ID;
    }

    public void setT_SYS_DM_ID(String t_SYS_DM_ID) {
        T_SYS_DM_ID = t_SYS_DM_ID;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String pID) {
        PID = pID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public int getIsMustCheck() {
        return isMustCheck;
    }

    public void setIsMustCheck(int isMustCheck) {
        this.isMustCheck = isMustCheck;
    }

    public List<T_Check_Type> getChildList() {
        return childList;
    }

    public void setChildList(List<T_Check_Type> childList) {
        this.childList = childList;
    }

    /**
     * Leaves out MaxValue, MinValue, ValueType and Stage, and prints childList through each
     * child's own toString, so a deep tree gives a long string.
     */
    @Override
    public String toString() {
        return "T_Check_Type [ID=" + ID + ", T_SYS_DM_ID=" + T_SYS_DM_ID + ", PID=" + PID + ", Type=" + Type
                + ", Name=" + Name + ", Contents=" + Contents + ", isMustCheck=" + isMustCheck + ", childList="
                + childList + "]";
    }

}
