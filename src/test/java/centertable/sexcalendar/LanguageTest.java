/*
 * Walks through German, Turkish and Russian in order. Each pass opens the language screen from the
 * current menu, checks the radio for the previous choice, taps the flag and finishes. It then
 * starts the menu again from the intent the screen sends.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import org.junit.Test;

public class LanguageTest extends AppTest {

    @Test
    public void finishStoresTheChoiceAndRestartsTheMenuInThatLanguage() {
        int[] flags = {R.id.language_image_de, R.id.language_image_tr, R.id.language_image_ru};
        int[] radios = {R.id.language_radio_de, R.id.language_radio_tr, R.id.language_radio_ru};
        String[] codes = {"DE", "TR", "RU"};
        String[] calendar = {"Kalender", "Takvim", "Календарь"};
        SingletonGlobals.LANGUAGE[] languages = {SingletonGlobals.LANGUAGE.DE,
                SingletonGlobals.LANGUAGE.TR, SingletonGlobals.LANGUAGE.RU};

        MainActivity main = startMain();
        assertEquals("Calendar", ((Button) main.findViewById(R.id.button_main_calendar)).getText().toString());
        for (int i = 0; i < codes.length; i++) {
            LanguageActivity language = open(main, R.id.button_main_language, LanguageActivity.class);
            // The first pass expects English, the default after resetApp; later passes expect the
            // language chosen in the pass before.
            int checkedBefore = i == 0 ? R.id.language_radio_en : radios[i - 1];
            assertTrue(((RadioButton) language.findViewById(checkedBefore)).isChecked());

            click(language, flags[i]);
            int checked = 0;
            for (int id : new int[]{R.id.language_radio_en, R.id.language_radio_de, R.id.language_radio_tr, R.id.language_radio_ru})
                if (((RadioButton) language.findViewById(id)).isChecked())
                    checked++;
            // Tapping a flag must leave exactly one of the four radios checked.
            assertEquals(1, checked);
            assertTrue(((RadioButton) language.findViewById(radios[i])).isChecked());

            click(language, R.id.button_language_finish);
            assertEquals(codes[i], prefs("language_prefs").getString("language", ""));
            assertTrue(language.isFinishing());
            Intent restart = nextStarted();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // A nonzero masked value means the clear-top flag is set on the restart intent.
            assertFalse((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0);

            // The restarted menu becomes main, so the next pass opens the language screen from it.
            main = start(MainActivity.class, restart);
            assertEquals(calendar[i], ((Button) main.findViewById(R.id.button_main_calendar)).getText().toString());
            // Both the button label and the global language must follow the stored code.
            assertEquals(languages[i], SingletonGlobals.getInstance().eCurrentLanguage);
        }
    }
}
