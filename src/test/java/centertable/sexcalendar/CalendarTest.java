/*
 * Drives the calendar screen through its Caldroid fragment. Records are seeded in preferences, the
 * date listener is called directly for taps and long presses, and the day dialog is found by its
 * "dialog" tag. Assertions read the stored preference strings and the background Caldroid holds
 * for each date. Each background is identified by the resource id it was created from.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Test;

import java.util.Date;

import centertable.sexcalendar.CalendarActivity.TYPE;

public class CalendarTest extends AppTest {

    private CalendarActivity openCalendar() {
        return open(startMain(), R.id.button_main_calendar, CalendarActivity.class);
    }

    private static int imageOf(Date date) {
        Drawable drawable = CalendarActivity.caldroidFragment.getBackgroundForDateTimeMap()
                .get(CalendarHelper.convertDateToDateTime(date));
        // A day without a background gives 0, which matches no resource id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void recordedDaysCarryTheirKindsImage() {
        record(1, 2, TYPE.MALE, "");
        record(2, 1, TYPE.FAMALE, "");
        record(3, 4, TYPE.HAND, "");
        record(4, 1, TYPE.MALE, "");
        record(4, 1, TYPE.HAND, "");
        record(5, 0, TYPE.HAND, "");
        openCalendar();

        assertEquals(R.drawable.superman, imageOf(day(1)));
        assertEquals(R.drawable.wonderwoman, imageOf(day(2)));
        assertEquals(R.drawable.superhand, imageOf(day(3)));
        // Two kinds on day 4 give the all-types image, while day 5's single record with count 0
        // gives no background.
        assertEquals(R.drawable.alltypes, imageOf(day(4)));
        assertEquals(0, imageOf(day(5)));
    }

    private DialogCalendar tap(CalendarActivity calendar, Date date, boolean longPress) {
        CaldroidFragment caldroid = CalendarActivity.caldroidFragment;
        // Calling the listener skips touch handling, and the idle that follows lets the dialog
        // fragment commit before the tag lookup.
        if (longPress)
            caldroid.getCaldroidListener().onLongClickDate(date, null);
        else
            caldroid.getCaldroidListener().onSelectDate(date, null);
        idle();
        return (DialogCalendar) calendar.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static void press(DialogCalendar dialog, int id, int times) {
        for (int i = 0; i < times; i++)
            dialog.getView().findViewById(id).performClick();
        idle();
    }

    private static String shown(DialogCalendar dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theDayDialogCountsWithinBoundsAndConfirmSavesAndRepaints() {
        CalendarActivity calendar = openCalendar();
        Date date = day(2);
        DialogCalendar dialog = tap(calendar, date, false);
        EditText notes = dialog.getView().findViewById(R.id.textview_notes_dialog_calendar);
        assertFalse(notes.isEnabled());
        // the whole dialog shows: the plus button lies inside the dialog's root view
        View plus = dialog.getView().findViewById(R.id.button_add_superhand_dialog_calendar);
        int[] plusAt = new int[2], rootAt = new int[2];
        plus.getLocationInWindow(plusAt);
        dialog.getView().getLocationInWindow(rootAt);
        // Compares right edges in window coordinates: the plus button's right edge must not pass
        // the dialog root's.
        assertTrue(plusAt[0] + plus.getWidth() <= rootAt[0] + dialog.getView().getWidth());

        // Subtracting at 0 leaves 0 and 25 additions stop at 19, so counts stay within 0..19. The
        // notes field unlocks only once a count is above 0.
        press(dialog, R.id.button_sub_superman_dialog_calendar, 1);
        assertEquals("0", shown(dialog, R.id.number_superman_dialog_calendar));
        press(dialog, R.id.button_add_superman_dialog_calendar, 25);
        assertEquals("19", shown(dialog, R.id.number_superman_dialog_calendar));
        assertTrue(notes.isEnabled());
        // MALE goes back to 0, then FAMALE gets 2 and HAND 1 before confirming.
        press(dialog, R.id.button_sub_superman_dialog_calendar, 19);
        press(dialog, R.id.button_add_wonderwoman_dialog_calendar, 2);
        press(dialog, R.id.button_add_superhand_dialog_calendar, 1);
        notes.setText("first\nline");
        press(dialog, R.id.button_confirm_dialog_calendar, 1);

        String k = key(date);
        assertEquals(k + "&2&FAMALE", prefs("MyPref").getString(k + "&FAMALE", null));
        assertEquals(k + "&1&HAND", prefs("MyPref").getString(k + "&HAND", null));
        // A kind that never left 0 is not stored, and the notes' line break is saved as a space.
        assertNull(prefs("MyPref").getString(k + "&MALE", null));
        assertEquals("first line", prefs("MyPref").getString(k + "&notes", null));
        // Two stored kinds with counts above 0 select the all-types image.
        assertEquals(R.drawable.alltypes, imageOf(date));

        // long press opens the stored day; lowering a stored kind to 0 overwrites it
        dialog = tap(calendar, date, true);
        assertEquals("2", shown(dialog, R.id.number_wonderwoman_dialog_calendar));
        assertEquals("first line", shown(dialog, R.id.textview_notes_dialog_calendar));
        // With HAND at 0, only FAMALE is above 0, so the day shows its single-kind image.
        press(dialog, R.id.button_sub_superhand_dialog_calendar, 1);
        press(dialog, R.id.button_confirm_dialog_calendar, 1);
        assertEquals(R.drawable.wonderwoman, imageOf(date));

        dialog = tap(calendar, date, false);
        press(dialog, R.id.button_sub_wonderwoman_dialog_calendar, 2);
        press(dialog, R.id.button_add_superman_dialog_calendar, 1);
        press(dialog, R.id.button_confirm_dialog_calendar, 1);
        // FAMALE was stored before, so lowering it to 0 rewrites it with count 0 instead of
        // removing it; MALE now sets the image.
        assertEquals(k + "&0&FAMALE", prefs("MyPref").getString(k + "&FAMALE", null));
        assertEquals(R.drawable.superman, imageOf(date));
    }

    @Test
    public void allZeroConfirmClearsTheDayAndCancelKeepsIt() {
        record(1, 3, TYPE.FAMALE, "kept");
        CalendarActivity calendar = openCalendar();

        // Adds 2 to the stored 3 and then cancels, so the stored string still holds count 3.
        DialogCalendar dialog = tap(calendar, day(1), false);
        press(dialog, R.id.button_add_wonderwoman_dialog_calendar, 2);
        press(dialog, R.id.button_cancel_dialog_calendar, 1);
        assertEquals(key(day(1)) + "&3&FAMALE", prefs("MyPref").getString(key(day(1)) + "&FAMALE", null));

        dialog = tap(calendar, day(1), false);
        // The clear control zeroes the counts and empties and disables the notes. Confirming with
        // all counts at zero removes both the record and the note, leaving no preferences.
        press(dialog, R.id.imageview_clear_dialog_calendar, 1);
        assertEquals("", shown(dialog, R.id.textview_notes_dialog_calendar));
        assertFalse(dialog.getView().findViewById(R.id.textview_notes_dialog_calendar).isEnabled());
        press(dialog, R.id.button_confirm_dialog_calendar, 1);
        assertTrue(prefs("MyPref").getAll().isEmpty());
        // A cleared day gets a white color background rather than none.
        assertEquals(R.color.caldroid_white, imageOf(day(1)));

        // the third dismissal asks for an interstitial, which runs
        press(tap(calendar, day(1), true), R.id.button_cancel_dialog_calendar, 1);
        // resetApp sets the counter to 2; the cancel, the confirm and this cancel bring it to 5.
        assertEquals(5, CalendarActivity.adShowRequestCounter);
    }
}
