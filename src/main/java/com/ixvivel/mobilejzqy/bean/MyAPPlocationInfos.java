/*
 * Holds a public list of APPlocationInfo entries, each with id, icon, name, description and two
 * URL strings.
 */
package com.ixvivel.mobilejzqy.bean;

import java.util.ArrayList;

public class MyAPPlocationInfos {
    public ArrayList<APPlocationInfo> softwares;

    /**
     * Non-static inner class, so each instance is bound to an enclosing MyAPPlocationInfos.
     */
    public class APPlocationInfo {
        /**
         * Every field starts as an empty string, so toString prints blanks instead of null unless
         * a field is set to null.
         */
        public String id = "";
        public String iconUrl = "";
        public String name = "";
        public String description = "";
        public String downUrl = "";
        public String detailUrl = "";

        @Override
        public String toString() {
            return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl + ", name=" + name + ", description="
                    + description + ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
        }
    }

}
