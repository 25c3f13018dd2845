// Stand-in for the Facebook SDK's AccessToken: the token of the person on this device, set up by FacebookSdk.sdkInitialize(Context).
package com.facebook;

public class AccessToken {

    static volatile AccessToken current;

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    /** The device person's token, or null before FacebookSdk.sdkInitialize(...) was called. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public String getToken() {
        return token;
    }
}
