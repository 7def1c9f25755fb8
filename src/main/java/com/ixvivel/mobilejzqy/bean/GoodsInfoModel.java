package com.ixvivel.mobilejzqy.bean;

import java.util.List;

/**
 * The reply of API/WZ/getMaterialInfo: code 0 with the delivered goods by day.
 */
public class GoodsInfoModel {
	private int code;
	private List<GoodsList> data;

	public int getCode() {
		return code;
	}

	public List<GoodsList> getData() {
		return data;
	}
}
