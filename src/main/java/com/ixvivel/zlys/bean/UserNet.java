/*
 * Response bean extending GsonObjModel<User> with one extra public User field.
 */
package com.ixvivel.zlys.bean;

import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.xmxtcommonlib.bean.User;

public class UserNet extends GsonObjModel<User> {

    public User user;
}
