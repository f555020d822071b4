// Stand-in for the ad service's listener (com.google.android.gms.ads), not the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
