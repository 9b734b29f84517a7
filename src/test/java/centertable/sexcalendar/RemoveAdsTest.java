package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import centertable.sexcalendar.ad.StartAppAdService;

public class RemoveAdsTest extends AppTest {

    /**
     * Counts only direct Banner children of banner_container; a screen without that container gets
     * null from findViewById and fails on getChildCount.
     */
    private int banners(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.banner_container);
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof Banner)
                count++;
        return count;
    }

    @Test
    public void unpaidFlowChangesNothing() {
        MainActivity main = startMain();
        // The count is taken before the click so the later assert shows the cancelled flow opened
        // no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(main, R.id.button_main_remove_ads);

        assertFalse(MainActivity.isAdsRemoved(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_main_remove_ads).getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(StartAppAdService.adsActive);
        assertEquals(1, banners(open(main, R.id.button_main_horoscope, DailyFortuneActivity.class)));
        assertEquals(1, banners(open(main, R.id.button_main_graphs, GraphsActivity.class)));
    }

    @Test
    public void paidFlowStoresConsumesAndTurnsAdsOffFromTheNextStart() {
        MainActivity main = startMain();
        // Must precede the click: launchBillingFlow reads and clears this flag once, then posts a
        // paid purchase that it also adds to the stub's owned list.
        BillingClient.setNextFlowPaid(true);
        click(main, R.id.button_main_remove_ads);

        assertTrue(prefs("purchase_prefs").getBoolean("remove_ads", false));
        assertEquals(main.getString(R.string.restart_app_to_apply_changes),
                latestMaterialDialog().getTitleView().getText().toString());
        // The stub's owned list is static and shared by every client, so a fresh client sees the
        // app's purchase; an empty list shows the app consumed it.
        assertTrue(BillingClient.newBuilder(app).setListener(null).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());

        // A second startMain stands for the next app start, which the restart dialog asks for.
        main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.button_main_remove_ads).getVisibility());
        assertFalse(StartAppAdService.adsActive);
        assertEquals(0, banners(open(main, R.id.button_main_horoscope, DailyFortuneActivity.class)));
        assertEquals(0, banners(open(main, R.id.button_main_graphs, GraphsActivity.class)));
        // The calendar screen is checked by its hidden banner_container, not by counting banners.
        Activity calendar = open(main, R.id.button_main_calendar, CalendarActivity.class);
        assertEquals(View.GONE, calendar.findViewById(R.id.banner_container).getVisibility());
    }
}
