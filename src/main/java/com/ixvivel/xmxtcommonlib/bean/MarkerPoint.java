package com.ixvivel.xmxtcommonlib.bean;

/**
 * 图纸上的标记点
 */
public class MarkerPoint extends com.ixvivel.cloudzljc.bean.MarkerPoint {
}
