/*
 * Wraps the StartApp SDK for one Activity. The constructor initializes the SDK with appId and
 * turns off its splash and automatic interstitials. After that, addBanner, showInterstitial and
 * showExitAd show ads only while the static adsActive flag is true. All instances share that flag,
 * so clearing it stops ads app-wide.
 */
package centertable.sexcalendar.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartAppAdService {

    private Activity activity;
    private String appId = "YOUR_STARTAPP_APP_ID";
    public static boolean adsActive = true;

    private StartAppAdService() {
    }

    public StartAppAdService(Activity activity) {
        this.activity = activity;
        StartAppSDK.init(activity, appId, false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    public void addBanner(RelativeLayout layout) {
        if (adsActive) {
            Banner startAppBanner = new Banner(activity);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The banner is centered horizontally at the bottom of the given RelativeLayout.
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(startAppBanner, bannerParameters);

        }
    }

    public void showInterstitial() {
        if (adsActive) {
            StartAppAd.showAd(activity);
        }
    }

    public void showExitAd(){
        if(adsActive)
            StartAppAd.onBackPressed(activity);
    }
}
