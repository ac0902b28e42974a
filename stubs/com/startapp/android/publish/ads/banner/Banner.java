// Stand-in for com.startapp.android.publish.ads.banner.Banner (StartApp banner), which cannot be
// had here. It is an empty view that loads and shows nothing.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.RelativeLayout;

public class Banner extends RelativeLayout {

    public Banner(Context context) {
        super(context);
    }
}
