/*
 * Holds one row of hidden-works guidance as three plain strings with getters and setters, and is
 * Serializable so a whole row can be passed between screens.
 */
package com.ixvivel.zlys.bean;

import java.io.Serializable;

/**
 * A hidden-works guidance text (zlys.db hidden_content).
 */
public class HiddenContent implements Serializable {

    private String id;
    private String type;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
