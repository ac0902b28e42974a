// Stand-in for com.startapp.android.publish.adsCommon.StartAppSDK (StartApp SDK set-up), which
// cannot be had here. It contacts nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
