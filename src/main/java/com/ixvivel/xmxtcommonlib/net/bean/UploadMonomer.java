package com.ixvivel.xmxtcommonlib.net.bean;

/**
 * 上传的单位工程
 */
public class UploadMonomer extends com.ixvivel.zlys.bean.UploadMonomer {
}
