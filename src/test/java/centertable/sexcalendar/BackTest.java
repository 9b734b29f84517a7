/*
 * Starts every secondary screen in turn with an empty intent. For each one it checks that
 * selecting the toolbar's home item is handled and finishes that screen.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class BackTest extends AppTest {

    @Test
    public void theToolbarHomeArrowLeavesEveryScreen() {
        startMain();
        Class<?>[] screens = {CalendarActivity.class, GraphsActivity.class, AllNotesActivity.class,
                HowToUse.class, LanguageActivity.class, DailyFortuneActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = start(screen.asSubclass(Activity.class), new Intent());
            // clickMenuItem returns false when nothing consumes the item; the simple class name
            // labels which screen failed.
            assertTrue(screen.getSimpleName(), shadowOf(activity).clickMenuItem(android.R.id.home));
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
