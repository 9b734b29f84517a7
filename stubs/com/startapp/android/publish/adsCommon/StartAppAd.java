// Stand-in for the StartApp SDK's full-screen ads: every call does nothing and no ad is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {

    private StartAppAd() {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }
}
