// Stand-in for the Mobile Ads AdListener: callback base class with no-op defaults.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
