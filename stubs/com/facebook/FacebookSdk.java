// Stand-in for com.facebook.FacebookSdk (Facebook SDK set-up; Facebook Login is a sign-in service
// that cannot be reached here).
//
// Test hook: FacebookSdk.setTestAccount(id, name, email, gender, minAge) names the Facebook
// account a sign-in answers with; clearTestAccount() removes it (and the current AccessToken).
// Without a test account, a LoginButton click answers onCancel(). With one, it answers
// onSuccess() with a LoginResult whose AccessToken names the account, and the Graph "me" request
// made with that token answers the account's fields: id, name, email, gender and
// age_range {"min": minAge} (only the ones named in the "fields" parameter, when it is set).
package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class FacebookSdk {

    private static JSONObject testAccount;

    private FacebookSdk() {
    }

    /**
     * Does nothing here, whereas the real one sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }

    /** Test hook: the account a sign-in answers with. */
    public static synchronized void setTestAccount(String id, String name, String email, String gender, int minAge) {
        try {
            JSONObject account = new JSONObject();
            account.put("id", id);
            account.put("name", name);
            account.put("email", email);
            account.put("gender", gender);
            account.put("age_range", new JSONObject().put("min", minAge));
            testAccount = account;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        AccessToken.setCurrentAccessToken(null);
    }

    /** Test hook: no account; a sign-in answers cancel. */
    public static synchronized void clearTestAccount() {
        testAccount = null;
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Stand-in only (used by LoginButton): signs the test account in and answers its new
     * AccessToken, which also becomes the current one; null when no test account is set.
     */
    public static synchronized AccessToken logInTestAccount() {
        if (testAccount == null) {
            return null;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), testAccount.optString("id"), testAccount);
        AccessToken.setCurrentAccessToken(token);
        return token;
    }
}
