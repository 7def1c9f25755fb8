/*
 * Holds a two-level tree: each JypInfo has an id, name, order and code, and keeps a list of
 * SubJypInfo children. Each child points back to its parent through jypid and carries a category
 * id, a unit-type code, a local hidden-works flag, a hidden-content id and a capacity. The values
 * are set and read through plain accessors.
 */
package com.ixvivel.zlys.bean;

import java.util.List;

public class JypInfo {

	private String id;
	private String subDepid;// 父id, 该字段表示当前spot的子spot，现在没有 长度为36
	private String name;// spot名 长度为64
	/**
	 * Kept as a String, so sorting by it compares text, where "10" comes before "9".
	 */
	private String ordered;// order排序
	private String code;// spot编码 长度为20
	/**
	 * Null until setSubJypList is called; the list is stored by reference, not copied.
	 */
	private List<SubJypInfo> subJypList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubDepid() {
		return subDepid;
	}

	public void setSubDepid(String subDepid) {
		this.subDepid = subDepid;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<SubJypInfo> getSubJypList() {
		return subJypList;
	}

	public void setSubJypList(List<SubJypInfo> subJypList) {
		this.subJypList = subJypList;
	}

	/**
	 * Prints subJypList with its own toString; for a standard list this prints each SubJypInfo in
	 * full.
	 */
	@Override
	public String toString() {
		return "JypInfo [id=" + id + ", subDepid=" + subDepid + ", name="
				+ name + ", ordered=" + ordered + ", code=" + code
				+ ", subJypList=" + subJypList + "]";
	}

	/**
	 * A static nested class, so it can be created without a JypInfo instance.
	 */
	public static class SubJypInfo {
		
		private String id;
		private String name;// 名称,长度为64
		private String jypid;// 父ID,长度为36,作为级联
		private String checkTypeid;// 分类id,作为附表的id
		private String ordered;// 排序
		/**
		 * Starts at -1, below the listed codes 0 to 16, so a unit type that was never set is told
		 * apart from code 0.
		 */
		private int unitType = -1;// 需要显示的单位类型 0无 1米 2个 3条症状 4条 5个症状 6段 7体 8件 9只 10颗 11棍 12片 13颗症状箱 14吨 15次 16装车
		/**
		 * Starts at 0 and is only changed through setHiddenWorks.
		 */
		private int hiddenWorks = 0;// 是否是隐蔽工程的分类 本地使用
		private String hiddenContentId; // 隐蔽工程id，存在则表示是隐蔽工程(没有去判断hiddenWorks),不为空
		private String jypCapacity; // 见证能力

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

		public String getJypid() {
			return jypid;
		}

		public void setJypid(String jypid) {
			this.jypid = jypid;
		}

		public String getCheckTypeid() {
			return checkTypeid;
		}

		public void setCheckTypeid(String checkTypeid) {
			this.checkTypeid = checkTypeid;
		}

		public String getOrdered() {
			return ordered;
		}

		public void setOrdered(String ordered) {
			this.ordered = ordered;
		}

		public int getUnitType() {
			return unitType;
		}

		public void setUnitType(int unitType) {
			this.unitType = unitType;
		}

		public int getHiddenWorks() {
			return hiddenWorks;
		}

		public void setHiddenWorks(int hiddenWorks) {
			this.hiddenWorks = hiddenWorks;
		}

		public String getHiddenContentId() {
			return hiddenContentId;
		}

		public void setHiddenContentId(String hiddenContentId) {
			this.hiddenContentId = hiddenContentId;
		}
		
		public String getJypCapacity() {
			return jypCapacity;
		}

		public void setJypCapacity(String jypCapacity) {
			this.jypCapacity = jypCapacity;
		}

		@Override
		public String toString() {
			return "SubJypInfo [id=" + id + ", name=" + name + ", jypid="
					+ jypid + ", checkTypeid=" + checkTypeid + ", ordered="
					+ ordered + ", unitType=" + unitType + ", hiddenWorks="
					+ hiddenWorks + ", hiddenContentId=" + hiddenContentId
					+ ", jypCapacity=" + jypCapacity + "]";
		}

		
	}

}
