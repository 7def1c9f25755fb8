/*
 * Serializable holder for a division and its nested list of sub-divisions. SubdepInfo repeats the
 * id, name and ordered fields, and both classes are Serializable so the whole tree serializes
 * together.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A division (zlys.db T_Dep) with its sub-divisions (T_Sub_Dep).
 */
public class DepInfo implements Serializable {

    private String id;
    private String name;
    /**
     * Kept as a String, so comparing it as text puts "10" before "9".
     */
    private String ordered;
    /**
     * The setter stores the given list reference itself, and the field is null until it is set.
     */
    private List<SubdepInfo> subdepList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrdered() {
        return ordered;
    }

    public void setOrdered(String ordered) {
        this.ordered = ordered;
    }

    public List<SubdepInfo> getSubdepList() {
        return subdepList;
    }

    public void setSubdepList(List<SubdepInfo> subdepList) {
        this.subdepList = subdepList;
    }

    /**
     * Static nested, so sub-divisions can be created and serialized without a DepInfo instance.
     */
    public static class SubdepInfo implements Serializable {

        private String id;
        private String name;
        private String ordered;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrdered() {
            return ordered;
        }

        public void setOrdered(String ordered) {
            this.ordered = ordered;
        }
    }
}
