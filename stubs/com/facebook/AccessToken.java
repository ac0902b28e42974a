// Stand-in for com.facebook.AccessToken (Facebook Login token). Made only by a sign-in of the test
// account (see FacebookSdk); it remembers that account's fields for the Graph "me" request.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    /**
     * Kept only in memory, unlike the SDK's disk cache.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    final JSONObject accountFields;

    AccessToken(String token, String userId, JSONObject accountFields) {
        this.token = token;
        this.userId = userId;
        this.accountFields = accountFields;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
