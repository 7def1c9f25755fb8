/*
 * Pairs one day's time text with its list of goods details, exposed through getters only.
 */
package com.ixvivel.mobilejzqy.bean;

import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;

import java.util.List;

/**
 * One day's delivered goods of API/WZ/getMaterialInfo.
 */
public class GoodsList {
	private String time;
	/**
	 * Element type GoodsDetail comes from the shared xmxtcommonlib library.
	 */
	private List<GoodsDetail> goodsDetails;

	public String getTime() {
		return time;
	}

	public List<GoodsDetail> getGoodsDetails() {
		return goodsDetails;
	}
}
