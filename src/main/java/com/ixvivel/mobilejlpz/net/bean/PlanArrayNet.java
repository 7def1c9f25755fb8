/*
 * Holds the list of total plans, one PlanNet per plan.
 */
package com.ixvivel.mobilejlpz.net.bean;

import java.util.ArrayList;

public class PlanArrayNet {
    /**
     * 获取到的总计划列表
     */
    public ArrayList<PlanNet> plans;
}
