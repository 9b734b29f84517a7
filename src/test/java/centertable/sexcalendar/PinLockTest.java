/*
 * Robolectric tests of the main screen's PIN lock. Setting a PIN through the unlocked icon swaps
 * it for the locked icon, and each of the calendar, graphs and all-notes buttons then asks for the
 * PIN. A wrong PIN shows the failure toast and opens nothing, while the right one opens that
 * screen. Entering the PIN on the locked icon lifts the lock, and the PIN dialog refuses PINs
 * outside two to four digits.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinLockTest extends AppTest {

    @Test
    public void aPinLocksTheThreeScreensUntilItIsEnteredOnTheLockedIcon() {
        MainActivity main = startMain();
        // Clicking the unlocked icon and entering 1234 sets the PIN, so the two icons must then
        // swap visibility.
        click(main, R.id.image_main_unlocked);
        enter("1234");
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_main_locked).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image_main_unlocked).getVisibility());

        // locked and screens are parallel arrays: the button at index i must open the activity at
        // index i, so both need the same order and length.
        int[] locked = {R.id.button_main_calendar, R.id.button_main_graphs, R.id.button_main_all_notes};
        Class<?>[] screens = {CalendarActivity.class, GraphsActivity.class, AllNotesActivity.class};
        for (int i = 0; i < locked.length; i++) {
            click(main, locked[i]);
            enter("9999");
            assertEquals(main.getString(R.string.locked_toast_unsuccess), ShadowToast.getTextOfLatestToast());
            // The wrong PIN must launch no activity before the right PIN is tried on the same
            // button.
            assertNull(nextStarted());

            click(main, locked[i]);
            enter("1234");
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Entering the PIN on the locked icon lifts the lock, so the calendar button then opens
        // its screen with no enter call in between.
        click(main, R.id.image_main_locked);
        enter("1234");
        assertEquals(main.getString(R.string.locked_toast_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_main_unlocked).getVisibility());
        click(main, R.id.button_main_calendar);
        assertEquals(CalendarActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPinOutsideTwoToFourDigitsCannotBeConfirmed() {
        MainActivity main = startMain();
        click(main, R.id.image_main_unlocked);
        // One digit and five digits sit just outside the allowed two to four, so the positive
        // button stays disabled for both and lock_key keeps the default passed to getString.
        latestMaterialDialog().getInputEditText().setText("1");
        assertFalse(latestMaterialDialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        latestMaterialDialog().getInputEditText().setText("12345");
        assertFalse(latestMaterialDialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        assertEquals("", prefs("security_prefs").getString("lock_key", ""));
    }
}
