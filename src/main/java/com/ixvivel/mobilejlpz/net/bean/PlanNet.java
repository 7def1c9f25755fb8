/*
 * Holds a total plan and its detail rows as public fields, with one nested PlanDetailNet per row.
 * The toString methods print every field. For planDetails this relies on the list's own toString,
 * which calls each detail's toString.
 */
package com.ixvivel.mobilejlpz.net.bean;

import java.util.List;

public class PlanNet {

    /**
     * All identifiers and dates are kept as strings, in whatever format they arrive in.
     */
    public String planId,/* 总计划ID */
    projectId,/* 项目ID */
    planDate;/* 执行日期 */
    /**
     * 计划创建时间
     */
    public String creatTime;
    /**
     * 计划创建人ID
     */
    public String userId;
    /**
     * 计划明细列表
     */
    public List<PlanDetailNet> planDetails;


    @Override
    public String toString() {
        return "PlanNet [planId=" + planId + ", projectId=" + projectId
                + ", planDate=" + planDate + ", creatTime=" + creatTime
                + ", userId=" + userId + ", planDetails=" + planDetails + "]";
    }


    /**
     * Static nested class, so a detail can be created without an enclosing PlanNet.
     */
    public static class PlanDetailNet {
        public String id, pid,/* 计划ID，id为小计划的id */
        classificationId,/* 状态分类 */
        itemId,/* 分项工程 */
        detailId;/* 类别 */
        /**
         * Being primitives, these counts are 0 rather than null until they are assigned.
         */
        public int planNumber,/* 计划检查数 */
        actualNumber;
        public String setTime,/* 日期 */
        name;/* 分类名称 */


        @Override
        public String toString() {
            return "PlanDetailNet [id=" + id + ", pid=" + pid
                    + ", classificationId=" + classificationId + ", itemId="
                    + itemId + ", detailId=" + detailId + ", planNumber="
                    + planNumber + ", actualNumber=" + actualNumber
                    + ", setTime=" + setTime + ", name=" + name + "]";
        }

    }
}
