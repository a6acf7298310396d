// Stand-in for the StartApp ad SDK, which no registry here serves: an ad service, so it shows no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    /**
     * The context is ignored; the SDK uses it to show an interstitial.
     */
    public static void showAd(Context context) {
    }
}
