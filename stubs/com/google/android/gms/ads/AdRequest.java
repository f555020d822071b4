// Stand-in for the ad service's request (com.google.android.gms.ads), not the real SDK: it carries
// nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
