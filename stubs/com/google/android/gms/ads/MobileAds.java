// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * The stand-in has no ad server to register with, so there is nothing to initialise.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
