/*
 * Holds a named sub-item that can nest more sub-items of the same type and carries a list of
 * material standards.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.List;

/**
 * A sub-item of an inspection category, with its sub-departments and material standards.
 */
public class SubItem {

    private String id;
    private String name;
    /**
     * Children use this same type, so the tree can nest to any depth. Both lists stay null until
     * their setter is called, and this class has no getters for them.
     */
    private List<SubItem> subDeps;
    private List<MaterialStandard> materials;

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

    public void setSubDeps(List<SubItem> subDeps) {
        this.subDeps = subDeps;
    }

    public void setMaterials(List<MaterialStandard> materials) {
        this.materials = materials;
    }
}
