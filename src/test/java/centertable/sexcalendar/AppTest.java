/*
 * Base class for the screen tests. Before each test it fixes the locale, the chosen language and
 * the ad counters. Its helpers write records the way the day dialog stores them, start activities
 * through Robolectric and press views and dialog buttons. After each step they drain the main
 * looper, so posted work has run before a test reads the screen. Opening a screen from the menu
 * takes two steps, because a click only records the intent and the test then starts it.
 */
package centertable.sexcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import centertable.sexcalendar.ad.StartAppAdService;

/** Starts the app as Android does and reads what it shows; each test makes its own records. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // An English default locale makes string assertions such as the menu's "Calendar" label
        // match.
        Locale.setDefault(Locale.ENGLISH);
        SingletonGlobals.getInstance().eCurrentLanguage = null;
        StartAppAdService.adsActive = true;
        // Ad state is shared static state, so every test starts from the same values; CalendarTest
        // relies on the counter starting at 2.
        CalendarActivity.adShowRequestCounter = 2;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Local midnight, daysAgo days before today. */
    protected static Date day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Calendar.add crosses month and year ends, so day(40) stays right early in a month.
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return c.getTime();
    }

    protected static String key(Date date) {
        // The Z is quoted, so it is literal text; the time part comes from day() and is always
        // 00:00:00 local.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    /** Stores a record the way the day dialog does. */
    protected void record(int daysAgo, int count, CalendarActivity.TYPE type, String notes) {
        String date = key(day(daysAgo));
        // Writes two keys. date&TYPE holds date&count&TYPE, and date&notes holds the note, which
        // every kind on that day shares, so a later record for the same day replaces it. For
        // example, record(2, 3, MALE, "x") stores key&MALE = key&3&MALE. commit writes
        // synchronously, so the app reads the values at once.
        prefs("MyPref").edit()
                .putString(date + "&" + type, date + "&" + count + "&" + type)
                .putString(date + "&notes", notes).commit();
    }

    /** MainActivity started from the package manager's launch intent, as the launcher does. */
    protected MainActivity startMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(MainActivity.class, launch);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses a main-menu button and starts the screen it asks for. */
    protected <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        click(main, button);
        // The click only queues the intent in the shadow application; starting it here is what
        // runs the screen.
        return start(screen, nextStarted());
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static MaterialDialog latestMaterialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the text into the latest input dialog and presses its positive button. */
    protected static void enter(String text) {
        MaterialDialog dialog = latestMaterialDialog();
        dialog.getInputEditText().setText(text);
        press(dialog, DialogAction.POSITIVE);
    }

    protected static void press(MaterialDialog dialog, DialogAction action) {
        View button = dialog.getActionButton(action);
        button.performClick();
        idle();
    }
}
