/*
 * Checks the main menu's clear button. The negative button of its confirmation dialog keeps both
 * the records and the stored lock key. The positive button empties the records, blanks the lock
 * key and shows a result toast.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClearDataTest extends AppTest {

    @Test
    public void yesWipesRecordsAndPinNoKeepsThem() {
        record(0, 2, CalendarActivity.TYPE.MALE, "note");
        prefs("security_prefs").edit().putString("lock_key", "12").commit();
        MainActivity main = startMain();

        click(main, R.id.button_main_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // One record plus its note make the 2 entries in MyPref.
        assertEquals(2, prefs("MyPref").getAll().size());
        assertEquals("12", prefs("security_prefs").getString("lock_key", ""));

        click(main, R.id.button_main_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs("MyPref").getAll().isEmpty());
        // The empty default is returned both when the key is gone and when it holds an empty
        // string, so either outcome passes.
        assertEquals("", prefs("security_prefs").getString("lock_key", ""));
        assertEquals(main.getString(R.string.alertResult), ShadowToast.getTextOfLatestToast());
    }
}
