// Stand-in for the ad service's banner (com.google.android.gms.ads), not the real SDK: a blank
// view that fetches nothing and reports each load as done to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public void pause() {
    }

    public void destroy() {
    }
}
