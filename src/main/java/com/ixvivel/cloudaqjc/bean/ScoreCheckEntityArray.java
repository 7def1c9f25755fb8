package com.ixvivel.cloudaqjc.bean;

public class ScoreCheckEntityArray {

	private java.util.List<ScoreCheckItem> detailList;
	private String id;
	private String title;

	public java.util.List<ScoreCheckItem> getDetailList() {
		return detailList;
	}

	public void setDetailList(java.util.List<ScoreCheckItem> detailList) {
		this.detailList = detailList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
