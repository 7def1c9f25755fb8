/* Stand-in for the Hikvision VMS SDK's result callback (not served here). */
package com.hikvision.sdk.net.business;

public interface OnVMSNetSDKBusiness {

    void onSuccess(Object result);

    void onFailure();
}
