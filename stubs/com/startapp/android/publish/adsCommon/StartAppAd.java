// Stand-in for com.startapp.android.publish.adsCommon.StartAppAd (StartApp ads), which cannot be
// had here. It shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
