/*
 * Mutable record of one check point: its own id, the id of the check record it belongs to, the
 * point text and a project id. Each value is stored and returned as given by plain getters and
 * setters, with no validation.
 */
package com.ixvivel.zlys.bean;

public class Simplingpoint {
    private String id;

    private String checkrecords_id;

    private String checkpoint;

    private String projectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckrecords_id() {
        return checkrecords_id;
    }

    public void setCheckrecords_id(String checkrecords_id) {
        this.checkrecords_id = checkrecords_id;
    }

    public String getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(String checkpoint) {
        this.checkpoint = checkpoint;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
