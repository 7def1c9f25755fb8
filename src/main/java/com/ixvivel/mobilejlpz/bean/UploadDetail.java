/*
 * Holds one checked item in an upload: the item id and name, the result and the check table id.
 * All four are Strings that stay null until set. UploadRecords keeps a list of these, one per
 * checked item.
 */
package com.ixvivel.mobilejlpz.bean;

public class UploadDetail {
    private String item_details_id;// 检查项id
    private String item_details_name;// 检查项名称
    private String check_result;// 检查结果
    private String check_side_id;// 检查表id

    public String getItem_details_id() {
        return item_details_id;
    }

    public void setItem_details_id(String item_details_id) {
        this.item_details_id = item_details_id;
    }

    public String getItem_details_name() {
        return item_details_name;
    }

    public void setItem_details_name(String item_details_name) {
        this.item_details_name = item_details_name;
    }

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getCheck_side_id() {
        return check_side_id;
    }

    public void setCheck_side_id(String check_side_id) {
        this.check_side_id = check_side_id;
    }
}
