/*
 * Holds one phrase row with id, p_id, ybproname and a nested list of rows of the same type, so
 * rows can form a tree.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

/**
 * A general-item phrase (一般项目词库) row of the system database.
 */
public class YbprojectCiKu {

    private String id;
    private String p_id;
    private String ybproname;
    /**
     * Only id has a getter. The other three fields can be written here but are not read back.
     */
    private List<YbprojectCiKu> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setYbproname(String ybproname) {
        this.ybproname = ybproname;
    }

    public void setList(List<YbprojectCiKu> list) {
        this.list = list;
    }
}
