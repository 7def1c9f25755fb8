/*
 * Holds one node of a tree list. The node links to its parent by pid and records its depth as
 * layer, with flags for whether it has children and whether it is expanded. With no initializers,
 * layer is 0, both flags are false and the strings are null.
 */
package com.ixvivel.cloudzljc.bean;

/**
 * 树节点数据源
 *
 */
public class SPSortList {
	private String id;
	private String dataStr;
	/**
	 * 节点层级
	 */
	private int layer;
	/**
	 * 父节点
	 */
	private String pid;
	/**
	 * 是否有子数据
	 *         有的节点需要显示图标
	 */
	private boolean hasSubDatas;
	/**
	 * 默认不展开
	 *          节点是否展开或收缩
	 */
	private boolean isExpand;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDataStr() {
		return dataStr;
	}
	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}
	public int getLayer() {
		return layer;
	}
	public void setLayer(int layer) {
		this.layer = layer;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public boolean isHasSubDatas() {
		return hasSubDatas;
	}
	public void setHasSubDatas(boolean hasSubDatas) {
		this.hasSubDatas = hasSubDatas;
	}
	/**
	 * Because the boolean field is itself named isExpand, the accessor pair is isExpand/setExpand,
	 * so by JavaBeans naming the property is called expand.
	 */
	public boolean isExpand() {
		return isExpand;
	}
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	@Override
	public String toString() {
		// Prints all six fields.
		return "SPSortList [id=" + id + ", dataStr=" + dataStr + ", layer="
				+ layer + ", pid=" + pid + ", hasSubDatas=" + hasSubDatas
				+ ", isExpand=" + isExpand + "]";
	}
	
}
