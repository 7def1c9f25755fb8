/*
 * Holds a public list of PlanDetailInfo.Detail entries with no accessors.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.List;

public class Details {
    public List<PlanDetailInfo.Detail> planDetails;
}
