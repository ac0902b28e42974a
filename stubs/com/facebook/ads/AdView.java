// Stand-in for com.facebook.ads.AdView (Facebook Audience Network banner), which cannot load on
// this JVM. It is an empty view that loads and shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void destroy() {
    }
}
