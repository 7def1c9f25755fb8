package com.ixvivel.mobilefhys.db;

/**
 * 用户库 XMXT_user.db: the helper stands in xmxtcommonlib, shared by every module.
 */
public class UserDBHelper extends com.ixvivel.xmxtcommonlib.db.UserDBHelper {
}
