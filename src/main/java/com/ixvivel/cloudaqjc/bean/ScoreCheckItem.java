/*
 * Extends the base record with one extra string field and its accessors.
 */
package com.ixvivel.cloudaqjc.bean;

/**
 * 测评记录（见 cloudzljc 的 ScoreCheckItem），另记删除标记 isDelete（"1" 为已删除）
 */
public class ScoreCheckItem extends com.ixvivel.cloudzljc.bean.ScoreCheckItem {

	/**
	 * MonthHistoryDataAdapter compares this to "1" only.
	 */
	private String isDelete;

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
}
