/*
 * Stores a re-inspection record in its own table, fhys_recheck_record, while offering the same
 * accessors as FhysCheckRecord, so code written against the parent type can fill or read either
 * kind. Every overridden getter and setter works on a field declared here. The two relation
 * annotations link a record up to its CheckItemInfo through the parentId column, and down to the
 * FhysMarkerPoint rows whose pid equals this record's _id.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Finder;
import com.ixvivel.commonlib.db.annotation.Foreign;
import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "fhys_recheck_record")
public class RecheckFhysCheckRecord extends FhysCheckRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    private String _id;
    private String name;
    private String checkTypeId;
    private String checkTypeName;
    private int type;
    private int isMustCheck;
    private String allowable_deviation;
    private int result = 0;// 0未填写，1合格，2不合格
    private String path;
    private String voucher;
    private long createTime;//创建时间
    private String currentId;
    /**
     * Upper and lower bounds returned by getMax and getMin; nothing in this class checks that Min
     * stays at or below Max.
     */
    private double Max;
    private double Min;
    private int isNumber;
    /**
     * Resolved by matching the parentId column against CheckItemInfo's _id. The field is public
     * and has no accessor pair, so callers read and assign it directly.
     */
    @Foreign(column = "parentId", foreign = "_id")
    public CheckItemInfo parent; // 当前巡检对象 CheckItemInfo 对象
    /**
     * getMarkerPoints returns this same list object rather than a copy, so changes made through
     * either path land in one list.
     */
    @Finder(targetColumn = "pid", valueColumn = "_id")
    public List<FhysMarkerPoint> List = new ArrayList<FhysMarkerPoint>();

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getVoucher() {
        return voucher;
    }

    @Override
    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getCurrentId() {
        return currentId;
    }

    @Override
    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    @Override
    public double getMax() {
        return Max;
    }

    @Override
    public void setMax(double max) {
        Max = max;
    }

    @Override
    public double getMin() {
        return Min;
    }

    @Override
    public void setMin(double min) {
        Min = min;
    }

    @Override
    public List<? extends BaseMarkerPoint> getMarkerPoints() {
        return List;
    }

    @Override
    public int getisNumber() {
        return isNumber;
    }

    @Override
    public void setisNumber(int isNumber) {
        this.isNumber = isNumber;
    }

    @Override
    public String getCheckTypeId() {
        return checkTypeId;
    }

    @Override
    public void setCheckTypeId(String checkTypeId) {
        this.checkTypeId = checkTypeId;
    }

    @Override
    public String getCheckTypeName() {
        return checkTypeName;
    }

    @Override
    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    @Override
    public String get_id() {
        return _id;
    }

    @Override
    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getIsMustCheck() {
        return isMustCheck;
    }

    @Override
    public void setIsMustCheck(int isMustCheck) {
        this.isMustCheck = isMustCheck;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String getAllowable_deviation() {
        return allowable_deviation;
    }

    @Override
    public void setAllowable_deviation(String allowable_deviation) {
        this.allowable_deviation = allowable_deviation;
    }

    /**
     * The text is labelled with the parent class name. It covers identity, type, result, parent
     * and marker points, but leaves out path, voucher, createTime, currentId, Max, Min and
     * isNumber.
     */
    @Override
    public String toString() {
        return "FhysCheckRecord [_id=" + _id + ", name=" + name + ", checkTypeId=" + checkTypeId + ", checkTypeName="
                + checkTypeName + ", type=" + type + ", isMustCheck=" + isMustCheck + ", allowable_deviation="
                + allowable_deviation + ", result=" + result + ", parent=" + parent + ", List=" + List + "]";
    }

}
