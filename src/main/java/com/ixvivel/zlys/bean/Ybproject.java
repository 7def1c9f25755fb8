/*
 * Mutable record of one check entry: lot and item ids, check point, assessment text, photo name
 * and path, and an integer result. Photo paths are kept as one pipe-joined string, which
 * getPhotoCounts splits to count the entries.
 */
package com.ixvivel.zlys.bean;

public class Ybproject {
    private String id;

    private String jyp_id;

    private String item_id;//检验批具体项目id

    private String check_point;//抽检点

    private String sgtuzhicode;

    private String planupdate;//施工单位评定

    private String zcl_name;//照片名称

    private String photopath;//照片路径

    private int Ybproresult;//预验收结果

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJyp_id() {
        return jyp_id;
    }

    public void setJyp_id(String jyp_id) {
        this.jyp_id = jyp_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCheck_point() {
        return check_point;
    }

    public void setCheck_point(String check_point) {
        this.check_point = check_point;
    }

    public String getSgtuzhicode() {
        return sgtuzhicode;
    }

    public void setSgtuzhicode(String sgtuzhicode) {
        this.sgtuzhicode = sgtuzhicode;
    }

    public String getPlanupdate() {
        return planupdate;
    }

    public void setPlanupdate(String planupdate) {
        this.planupdate = planupdate;
    }

    public String getZcl_name() {
        return zcl_name;
    }

    public void setZcl_name(String zcl_name) {
        this.zcl_name = zcl_name;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public int getYbproresult() {
        return Ybproresult;
    }

    public void setYbproresult( int ybproresult ) {
        Ybproresult = ybproresult;
    }

    /**
     * Counts photos by splitting photopath on the pipe character, which is escaped because split
     * takes a regex. An empty path returns 0 without splitting, and a.jpg|b.jpg gives 2. Trailing
     * empty pieces are dropped by split, so a.jpg| gives 1, while a leading pipe counts an empty
     * piece, so |a.jpg gives 2.
     */
    public int getPhotoCounts() {
        if (photopath.isEmpty()) return 0;
        String[] photolist = photopath.split("\\|");
        return photolist.length;
    }
}
