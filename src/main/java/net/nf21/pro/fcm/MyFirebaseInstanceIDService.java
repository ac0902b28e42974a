/*
 * Runs when Firebase issues a new instance ID token. It logs the token, copies it with the current
 * user id, name and email from MyApplication into tokenBundle, and records a Facebook event. It
 * then registers the token with Freshchat so that its pushes reach this device.
 */
package net.nf21.pro.fcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import net.nf21.pro.activities.MyApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private Context context = this;
    private Bundle tokenBundle = new Bundle();

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // The Bundle is a field, so each refresh overwrites these four keys rather than adding new
        // ones; the user fields are whatever MyApplication holds at that moment.
        tokenBundle.putString("user_id", MyApplication.userId);
        tokenBundle.putString("user_name", MyApplication.userName);
        tokenBundle.putString("user_email", MyApplication.userEmail);
        tokenBundle.putString("new_token", refreshedToken);

        MyApplication.logFacebookEvent("Token Refresh",context);

        sendRegistrationToServer(refreshedToken);

        Freshchat.getInstance(this).setPushRegistrationToken(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // No-op.
    }
}
