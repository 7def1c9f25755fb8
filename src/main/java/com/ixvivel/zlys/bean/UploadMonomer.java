package com.ixvivel.zlys.bean;

/**
 * 上传的单位工程: the bean stands in xmxtcommonlib, shared by every module.
 */
public class UploadMonomer extends com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer {
}
