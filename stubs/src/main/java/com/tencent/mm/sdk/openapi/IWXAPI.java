/* Stand-in for the WeChat SDK's API (not served here); see WXAPIFactory. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** false: the request was not sent. */
    boolean sendReq(SendMessageToWX.Req req);
}
