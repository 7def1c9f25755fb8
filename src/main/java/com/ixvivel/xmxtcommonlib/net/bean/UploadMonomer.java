/*
 * Holds a unit project's id, its project id, its name and a version string. Each field starts
 * non-null: the ids and name are empty and the version is "-1". Serializing an unfilled instance
 * therefore yields empty strings rather than nulls.
 */
package com.ixvivel.xmxtcommonlib.net.bean;

public class UploadMonomer {

    private String monomerID = "";
    private String projectID = "";
    private String monomerName = "";
    private String myVersion = "-1";

    public String getMonomerID() {
        return monomerID;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public void setMonomerID(String monomerID) {
        this.monomerID = monomerID;
    }

    public String getMonomerName() {
        return monomerName;
    }

    public void setMonomerName(String monomerName) {
        this.monomerName = monomerName;
    }

    public String getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(String myVersion) {
        this.myVersion = myVersion;
    }
}
