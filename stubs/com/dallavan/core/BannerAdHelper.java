// Stand-in for the maker's ads library: does nothing.
package com.dallavan.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class BannerAdHelper {

    public BannerAdHelper(Context context, FrameLayout container) {
    }

    public BannerAdHelper setAdSize(AdSize adSize) {
        return this;
    }

    public BannerAdHelper setAdUnitId(String adUnitId) {
        return this;
    }

    public void loadAd() {
    }
}
