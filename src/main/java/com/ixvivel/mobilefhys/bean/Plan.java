package com.ixvivel.mobilefhys.bean;

/**
 * Element type of GetCheckPlanItem's list.
 */
public class Plan {
}
