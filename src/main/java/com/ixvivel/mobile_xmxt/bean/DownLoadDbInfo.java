/*
 * Carries a list of UpdataInfo entries on top of a GsonObjModel parameterized with String.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;

import java.util.List;

/**
 * Description:下载离线数据包
 */

public class DownLoadDbInfo extends GsonObjModel<String> {
	public List<UpdataInfo> infoList;
}
