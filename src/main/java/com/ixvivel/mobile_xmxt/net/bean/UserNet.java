/*
 * Response model that carries one User in its user field.
 */
package com.ixvivel.mobile_xmxt.net.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.User;

public class UserNet extends GsonObjModel<User> {
	public User user;
}
