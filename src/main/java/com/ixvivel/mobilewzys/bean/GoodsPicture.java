/*
 * Holds one picture from the goods spot check: its id, its file path, a type code and the id of
 * the goods-check record it belongs to. It implements Serializable, so a whole object can be
 * serialized, and toString prints all four fields.
 */
package com.ixvivel.mobilewzys.bean;

import java.io.Serializable;

/**
 * 货物抽检部分的图片
 */
public class GoodsPicture implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized GoodsPicture data readable by this class as long
	 * as its fields stay compatible.
	 */
	private static final long serialVersionUID = 6939507521644704728L;

	// id <item> --> <clientId><clientIndex></item>
	private String id;
	// 图片地址
	private String path;
	// 3:检测货物， 4:检测凭证 5:其他（5.其他1）
	private int picture_type;
	// 货物检测部分id
	private String goods_detail_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPicture_type() {
		return picture_type;
	}

	public void setPicture_type(int picture_type) {
		this.picture_type = picture_type;
	}

	public String getGoods_detail_id() {
		return goods_detail_id;
	}

	public void setGoods_detail_id(String goods_detail_id) {
		this.goods_detail_id = goods_detail_id;
	}

	@Override
	public String toString() {
		return "GoodsPicture [id=" + id + ", path=" + path + ", picture_type="
				+ picture_type + ", goods_detail_id=" + goods_detail_id + "]";
	}
	
}
