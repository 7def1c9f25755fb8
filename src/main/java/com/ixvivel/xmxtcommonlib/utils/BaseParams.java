/*
 * Builds a fresh map with the user id and token read from Constants at call time, so each caller
 * can add its own keys.
 */
package com.ixvivel.xmxtcommonlib.utils;

import com.ixvivel.xmxtcommonlib.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求都带的参数：当前用户及其令牌
 */
public class BaseParams {

	public static Map<String, String> getBaseParameter() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", Constants.USER_ID);
		params.put("Token", Constants.USER_TOKEN);
		return params;
	}
}
