/*
 * Checks the main menu as the launcher starts it. Every menu button is visible with text, and the
 * lock and donate icons have their expected visibility. The new-app dialog appears unless records
 * exist. Every path to the other app's store page must give the same view intent.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    private static final int[] MENU = {R.id.button_main_calendar, R.id.button_main_graphs,
            R.id.button_main_howtouse, R.id.button_main_clear, R.id.button_main_language,
            R.id.button_main_remove_ads, R.id.button_main_all_notes, R.id.button_main_horoscope};

    @Test
    public void launcherShowsTheMenuAndTheNewAppDialog() {
        MainActivity main = startMain();

        List<String> shown = new ArrayList<>();
        for (int id : MENU) {
            Button button = main.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertFalse(button.getText().toString().isEmpty());
            shown.add(button.getText().toString());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_main_unlocked).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image_main_locked).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_main_donate).getVisibility());
        // Prints the button labels to the test output; nothing asserts on them.
        System.out.println("Main screen: " + shown + ", lock and donate icons shown");

        MaterialDialog dialog = latestMaterialDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.use_new_app_dialog_title), dialog.getTitleView().getText().toString());
        // The dialog cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void noNewAppDialogOnceThreeRecordsOrTwoStartsExist() {
        record(1, 3, CalendarActivity.TYPE.HAND, "");
        startMain();
        // A single record with count 3 is enough to keep the dialog away.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        prefs("MyPref").edit().clear().commit();
        startMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        startMain();
        // After clearing, the first launch shows the dialog and the next launch adds none, so the
        // shown count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void everyAscLinkOpensTheStorePage() {
        MainActivity main = startMain();
        press(latestMaterialDialog(), DialogAction.POSITIVE);
        assertAscPage(nextStarted());

        click(main, R.id.image_main_donate);
        press(latestMaterialDialog(), DialogAction.POSITIVE);
        assertAscPage(nextStarted());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // putExtra returns the same intent, so this launch carries the label extra and sends the
        // store intent by itself.
        start(MainActivity.class, launch.putExtra("label", "open asc"));
        assertAscPage(nextStarted());

        // The calendar and notes screens each have their own goto_asc control.
        click(start(CalendarActivity.class, new Intent()), R.id.goto_asc);
        assertAscPage(nextStarted());
        click(start(AllNotesActivity.class, new Intent()), R.id.goto_asc);
        assertAscPage(nextStarted());
    }

    /**
     * Util.goToDownloadASC builds intents of this form: a view intent on the store page with
     * FLAG_ACTIVITY_NEW_TASK set.
     */
    static void assertAscPage(Intent intent) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=centertable.asc", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
