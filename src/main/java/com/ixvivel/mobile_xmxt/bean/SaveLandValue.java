/*
 * Holds the eight land-use areas of a site as whole numbers, each starting at 0, for the
 * land-saving pie chart. setPieChartData reads them through the getters in a fixed order, from
 * elseArea to builtArea, and pairs each with a color by position; toString lists all eight.
 */
package com.ixvivel.mobile_xmxt.bean;

public class SaveLandValue {
    /**
     * Areas left unset stay 0 and give zero-sized slices; with percent display each slice's share
     * is its area over the sum of all eight, e.g. 300 built and 100 office with the rest 0 gives
     * 75.0 % and 25.0 %.
     */
    private int builtArea = 0;//建筑物占地面积
    private int makeshiftRoadArea = 0;//临时道路面积
    private int officeArea = 0;//办公区服务面积
    private int materialStackArea = 0;//材料堆放区面积
    private int materialProcessArea = 0;//材料加工区面积
    private int livingArea = 0;//生活区面积
    private int greenbeltArea = 0;//绿化带面积
    private int elseArea = 0;//其他面积

    public int getBuiltArea() {
        return builtArea;
    }

    public void setBuiltArea(int builtArea) {
        this.builtArea = builtArea;
    }

    public int getMakeshiftRoadArea() {
        return makeshiftRoadArea;
    }

    public void setMakeshiftRoadArea(int makeshiftRoadArea) {
        this.makeshiftRoadArea = makeshiftRoadArea;
    }

    public int getOfficeArea() {
        return officeArea;
    }

    public void setOfficeArea(int officeArea) {
        this.officeArea = officeArea;
    }

    public int getMaterialStackArea() {
        return materialStackArea;
    }

    public void setMaterialStackArea(int materialStackArea) {
        this.materialStackArea = materialStackArea;
    }

    public int getMaterialProcessArea() {
        return materialProcessArea;
    }

    public void setMaterialProcessArea(int materialProcessArea) {
        this.materialProcessArea = materialProcessArea;
    }

    public int getLivingArea() {
        return livingArea;
    }

    public void setLivingArea(int livingArea) {
        this.livingArea = livingArea;
    }

    public int getGreenbeltArea() {
        return greenbeltArea;
    }

    public void setGreenbeltArea(int greenbeltArea) {
        this.greenbeltArea = greenbeltArea;
    }

    public int getElseArea() {
        return elseArea;
    }

    public void setElseArea(int elseArea) {
        this.elseArea = elseArea;
    }

    @Override
    public String toString() {
        return "SaveLandValue{" +
                "builtArea=" + builtArea +
                ", makeshiftRoadArea=" + makeshiftRoadArea +
                ", officeArea=" + officeArea +
                ", materialStackArea=" + materialStackArea +
                ", materialProcessArea=" + materialProcessArea +
                ", livingArea=" + livingArea +
                ", greenbeltArea=" + greenbeltArea +
                ", elseArea=" + elseArea +
                '}';
    }
}
