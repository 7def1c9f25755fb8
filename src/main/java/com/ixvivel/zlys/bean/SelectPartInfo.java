/*
 * Container for three lists used for selection: DepProLSDInfo id/name pairs, LCXXInfo LcName/LcXh
 * pairs, and SGGJInfo groups that each carry two strings plus a nested GjList of GJInfo pairs.
 * Every field is public and is also reachable through a getter and setter, so both paths touch the
 * same references. Setters replace the stored list reference rather than copying its elements.
 */
package com.ixvivel.zlys.bean;

import java.util.ArrayList;

public class SelectPartInfo {
    /**
     * The lists start as null, and the getters return the stored reference itself, so callers must
     * check for null and any change made through a returned list shows up here.
     */
    public ArrayList<DepProLSDInfo> DepProLSDList;
    public ArrayList<LCXXInfo> LCXXList;
    public ArrayList<SGGJInfo> SGGJList;

    public ArrayList<DepProLSDInfo> getDepProLSDList() {
        return DepProLSDList;
    }

    public ArrayList<LCXXInfo> getLCXXList() {
        return LCXXList;
    }

    public ArrayList<SGGJInfo> getSGGJList() {
        return SGGJList;
    }

    public void setDepProLSDList(ArrayList<DepProLSDInfo> depProLSDList) {
        DepProLSDList = depProLSDList;
    }

    public void setLCXXList(ArrayList<LCXXInfo> LCXXList) {
        this.LCXXList = LCXXList;
    }

    public void setSGGJList(ArrayList<SGGJInfo> SGGJList) {
        this.SGGJList = SGGJList;
    }

    /**
     * This is a non-static inner class, so creating one outside an instance method needs an
     * enclosing SelectPartInfo, as in info.new DepProLSDInfo(); LCXXInfo and SGGJInfo work the
     * same way.
     */
    public class DepProLSDInfo{
        public String LsdID;
        public String LsdName;

        public String getLsdID() {
            return LsdID;
        }

        public String getLsdName() {
            return LsdName;
        }

        public void setLsdID(String lsdID) {
            LsdID = lsdID;
        }

        public void setLsdName(String lsdName) {
            LsdName = lsdName;
        }
    }

    public class LCXXInfo{
        public String LcName;
        public String LcXh;

        public String getLcName() {
            return LcName;
        }

        public String getLcXh() {
            return LcXh;
        }

        public void setLcName(String lcName) {
            LcName = lcName;
        }

        public void setLcXh(String lcXh) {
            LcXh = lcXh;
        }
    }

    /**
     * Two-level entry: each SGGJInfo carries its own string pair and a GjList of GJInfo children,
     * so walking the tree means iterating SGGJList and then each GjList. Either list stays null if
     * it is never set.
     */
    public class SGGJInfo{
        public ArrayList<GJInfo> GjList;
        public String SgjdDMZ;
        public String SgjdName;

        public ArrayList<GJInfo> getGjList() {
            return GjList;
        }

        public String getSgjdDMZ() {
            return SgjdDMZ;
        }

        public String getSgjdName() {
            return SgjdName;
        }

        public void setGjList(ArrayList<GJInfo> gjList) {
            GjList = gjList;
        }

        public void setSgjdDMZ(String sgjdDMZ) {
            SgjdDMZ = sgjdDMZ;
        }

        public void setSgjdName(String sgjdName) {
            SgjdName = sgjdName;
        }

        /**
         * Another non-static inner class, nested inside SGGJInfo, so creating one needs an
         * SGGJInfo instance, which in turn needs a SelectPartInfo.
         */
        public class GJInfo{
            public String GjDMZ;
            public String GjName;

            public String getGjDMZ() {
                return GjDMZ;
            }

            public String getGjName() {
                return GjName;
            }

            public void setGjDMZ(String gjDMZ) {
                GjDMZ = gjDMZ;
            }

            public void setGjName(String gjName) {
                GjName = gjName;
            }
        }
    }
}
