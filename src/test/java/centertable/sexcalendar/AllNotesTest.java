/*
 * Checks the notes screen. Records are written straight into preferences, and the screen is opened
 * from the main menu or built directly. Each card's text is read as its date line followed by the
 * note.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.CardView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;

public class AllNotesTest extends AppTest {

    private LinearLayout openAllNotes() {
        return open(startMain(), R.id.button_main_all_notes, AllNotesActivity.class).findViewById(R.id.linearlayout_all_notes);
    }

    private static String cardText(LinearLayout cards, int index) {
        // A card's first child is the TextView that holds its text.
        return ((TextView) ((CardView) cards.getChildAt(index)).getChildAt(0)).getText().toString();
    }

    @Test
    public void oneCardPerDayWithNotesInDateOrder() {
        record(40, 1, CalendarActivity.TYPE.HAND, "older");
        record(3, 2, CalendarActivity.TYPE.MALE, "newer");
        record(3, 1, CalendarActivity.TYPE.FAMALE, "newer");
        record(5, 1, CalendarActivity.TYPE.MALE, "   ");

        LinearLayout cards = openAllNotes();

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Whitespace-only notes count as empty, so day 5 gets no card. Day 3's two kinds share one
        // notes key and give one card. That makes two cards, with the one from 40 days ago first.
        assertEquals(2, cards.getChildCount());
        assertEquals(day.format(day(40)) + "\nolder", cardText(cards, 0));
        assertEquals(day.format(day(3)) + "\nnewer", cardText(cards, 1));
    }

    @Test
    public void notesShowWhenTheScreenStartsInAFreshProcess() {
        // With the static preferences copy cleared, the screen has to load preferences itself, as
        // after a process restart.
        CalendarActivity.sharedPreferences = null;
        record(2, 1, CalendarActivity.TYPE.HAND, "kept");
        LinearLayout cards = Robolectric.buildActivity(AllNotesActivity.class).setup().get().findViewById(R.id.linearlayout_all_notes);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day(2)) + "\nkept", cardText(cards, 0));
    }

    @Test
    public void withoutNotesOneNoNotesCard() {
        record(1, 1, CalendarActivity.TYPE.MALE, "");
        LinearLayout cards = openAllNotes();
        assertEquals(1, cards.getChildCount());
        assertEquals(app.getString(R.string.no_notes), cardText(cards, 0));
    }
}
