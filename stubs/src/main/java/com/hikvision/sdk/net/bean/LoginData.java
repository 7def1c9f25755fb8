/* Stand-in for the Hikvision VMS SDK's login reply (not served here). */
package com.hikvision.sdk.net.bean;

public class LoginData {

    private final String version;

    public LoginData(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
