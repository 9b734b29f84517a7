/*
 * Checks the daily fortune screen against the database document that the Firebase classes load
 * from their own package resources. Today's fortune is stored per language under today's date, as
 * language, id and text joined by &. Its id follows from yesterday's stored id. Expected texts are
 * read from the same JSON, so the tests compare ids rather than fixed wording.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.CardView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Scanner;

public class DailyFortuneTest extends AppTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    private static String fortune(String lang, String id) throws Exception {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("database.json")) {
            // The \A delimiter makes the whole stream the scanner's single token.
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return new JSONObject(json).getJSONObject("fortunes").getJSONObject(lang).getString(id);
        }
    }

    /** Opens the fortune screen from the main menu and returns the text of its single card. */
    private String openFortune() {
        DailyFortuneActivity screen = open(startMain(), R.id.button_main_horoscope, DailyFortuneActivity.class);
        LinearLayout cards = screen.findViewById(R.id.linearlayout_fortune);
        assertEquals(1, cards.getChildCount());
        return ((TextView) ((CardView) cards.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private String today(String lang) {
        return prefs("fortunePreferences&" + lang).getString(DAY.format(day(0)), null);
    }

    @Test
    public void todaysFortuneIsShownAndKeptForTheDay() throws Exception {
        String shown = openFortune();
        String[] stored = today("en").split("&");
        assertEquals("en", stored[0]);
        assertEquals(fortune("en", stored[1]), shown);
        // The third field holds the text itself, so opening the screen again on the same day shows
        // the stored fortune.
        assertEquals(shown, stored[2]);

        assertEquals(shown, openFortune());
    }

    @Test
    public void todaysFortuneFollowsYesterdaysAndWrapsAfterTheLast() throws Exception {
        prefs("fortunePreferences&en").edit().putString(DAY.format(day(1)), "en&3&old").commit();
        // Yesterday's id 3 gives 4 today, and id 6 gives 1, the wrap the test's name expects after
        // the last English id.
        assertEquals(fortune("en", "4"), openFortune());

        // clear() drops today's entry written by the first open, so today's fortune is worked out
        // again from yesterday's value.
        prefs("fortunePreferences&en").edit().clear().putString(DAY.format(day(1)), "en&6&old").commit();
        assertEquals(fortune("en", "1"), openFortune());
    }

    @Test
    public void germanReadsTheGermanNode() throws Exception {
        prefs("language_prefs").edit().putString("language", "DE").commit();
        // With German chosen, the German preferences file and node are used: yesterday's id 1
        // gives 2.
        prefs("fortunePreferences&de").edit().putString(DAY.format(day(1)), "de&1&alt").commit();
        assertEquals(fortune("de", "2"), openFortune());
        assertEquals("de&2&" + fortune("de", "2"), today("de"));
    }

    @Test
    public void idsWithGapsOrAnEmptyNodeDoNotCrash() {
        System.setProperty("firebase.database.document", "gaps.json");
        try {
            // With the gaps document the English card reads "two", and the German node yields no
            // card instead of a crash.
            assertEquals("two", openFortune());
            prefs("language_prefs").edit().putString("language", "DE").commit();
            DailyFortuneActivity screen = open(startMain(), R.id.button_main_horoscope, DailyFortuneActivity.class);
            assertEquals(0, ((LinearLayout) screen.findViewById(R.id.linearlayout_fortune)).getChildCount());
        } finally {
            // System properties outlive a test in the same JVM, so the finally clears this one.
            System.clearProperty("firebase.database.document");
        }
    }
}
