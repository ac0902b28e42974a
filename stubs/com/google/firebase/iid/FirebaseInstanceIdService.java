// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID service),
// which no served version provides here. Nothing calls onTokenRefresh() but a test.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
