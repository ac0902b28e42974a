// Stand-in for com.facebook.ads.NativeAdsManager (Facebook Audience Network native ads). It loads
// nothing.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void loadAds() {
    }
}
