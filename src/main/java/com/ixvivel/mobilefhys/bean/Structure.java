/*
 * Holds one named structure value with its list of Feature entries. The list starts empty, and
 * setFeatureList swaps in the caller's list object instead of copying its entries.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;

/**
 * 结构类型  有结构-特征值的类型
 */

public class Structure{
    private String Name;
    private String Structure;
    private ArrayList<Feature> FeatureList = new ArrayList<>();

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getStructure() {
        return Structure;
    }

    public void setStructure(String structure) {
        Structure = structure;
    }

    public ArrayList<Feature> getFeatureList() {
        return FeatureList;
    }

    public void setFeatureList(ArrayList<Feature> featureList) {
        FeatureList = featureList;
    }
}
