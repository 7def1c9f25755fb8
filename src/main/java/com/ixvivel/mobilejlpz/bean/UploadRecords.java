/*
 * Forms one record inside an UploadCheckSide: a summary text, a scene text and the list of
 * UploadDetail items that belong to it. setDetail stores the given list by reference, and the list
 * is null until setDetail is called.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class UploadRecords {
    private String summary;// 过程摘要
    private List<UploadDetail> detail;

    private String sceneCotegory;//现场处理
    public String getSceneCotegory() {
        return sceneCotegory;
    }

    public void setSceneCotegory(String sceneCotegory) {
        this.sceneCotegory = sceneCotegory;
    }
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<UploadDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<UploadDetail> detail) {
        this.detail = detail;
    }
}
