/*
 * Lets the user pick one of four interface languages, either with radio buttons or by tapping a
 * flag image, and applies the choice when the finish button is pressed. onCreate checks the radio
 * that matches SingletonGlobals.eCurrentLanguage and wires listeners that keep at most one radio
 * checked. The finish handler passes the checked language code to SetLanguage. SetLanguage stores
 * the code in "language_prefs", switches the default locale and the resource configuration, and
 * relaunches MainActivity. The toolbar setup and the home/up action are delegated to
 * SingletonGlobals.
 */
package centertable.sexcalendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    /**
     * The radio buttons are fields because each listener reads and unchecks the other three.
     */
    RadioButton button_radio_en;
    RadioButton button_radio_de;
    RadioButton button_radio_tr;
    RadioButton button_radio_ru;
    Button button_language_finish;
    /**
     * The editor is created once in onCreate and reused by SetLanguage; its writes persist only
     * when commit is called.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    ImageView language_image_tr;
    ImageView language_image_en;
    ImageView language_image_de;
    ImageView language_image_ru;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_language);
        // Passing false selects the near-opaque white toolbar style and also shows the up arrow.
        SingletonGlobals.getInstance().SetMenuToolbar(this, toolbar, getResources().getString(R.string.language_activity_header), false);

        // This preference file is separate from "MyPref", which the chart and statistics classes
        // read.
        settings = getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
        editor = settings.edit();
        button_radio_en = (RadioButton) findViewById(R.id.language_radio_en);
        button_radio_de = (RadioButton) findViewById(R.id.language_radio_de);
        button_radio_tr = (RadioButton) findViewById(R.id.language_radio_tr);
        button_radio_ru = (RadioButton) findViewById(R.id.language_radio_ru);
        // If eCurrentLanguage was never set it is null and matches no branch, so no radio starts
        // checked and the finish button does nothing until the user picks one.
        try
        {
            if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.EN)
            {
                button_radio_en.setChecked(true);
            }
            else if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.DE)
            {
                button_radio_de.setChecked(true);
            }
            else if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.TR)
            {
                button_radio_tr.setChecked(true);
            }
            else if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.RU)
            {
                button_radio_ru.setChecked(true);
            }
        }
        catch (Exception ex){}

        // Each listener acts only when its own button becomes checked and then unchecks the other
        // three. Those unchecks fire the other listeners, which return at once because their
        // buttons are now unchecked, so the calls do not loop.
        button_radio_en.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (button_radio_en.isChecked()) {
                    if (button_radio_tr.isChecked())
                        button_radio_tr.setChecked(false);
                    if (button_radio_de.isChecked())
                        button_radio_de.setChecked(false);
                    if (button_radio_ru.isChecked())
                        button_radio_ru.setChecked(false);
                }
            }
        });

        button_radio_de.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (button_radio_de.isChecked())
                {
                    if (button_radio_tr.isChecked())
                        button_radio_tr.setChecked(false);
                    if (button_radio_en.isChecked())
                        button_radio_en.setChecked(false);
                    if (button_radio_ru.isChecked())
                        button_radio_ru.setChecked(false);
                }
            }
        });
        button_radio_tr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (button_radio_tr.isChecked()) {
                    if (button_radio_en.isChecked())
                        button_radio_en.setChecked(false);
                    if (button_radio_de.isChecked())
                        button_radio_de.setChecked(false);
                    if (button_radio_ru.isChecked())
                        button_radio_ru.setChecked(false);
                }
            }
        });

        button_radio_ru.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (button_radio_ru.isChecked()) {
                    if (button_radio_en.isChecked())
                        button_radio_en.setChecked(false);
                    if (button_radio_de.isChecked())
                        button_radio_de.setChecked(false);
                    if (button_radio_tr.isChecked())
                        button_radio_tr.setChecked(false);
                }
            }
        });

        // The radios are kept mutually exclusive, so at most one branch can match; when none is
        // checked, pressing finish has no effect.
        button_language_finish = (Button) findViewById(R.id.button_language_finish);
        button_language_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(button_radio_de.isChecked())
                    SetLanguage("DE");
                else if(button_radio_en.isChecked())
                    SetLanguage("EN");
                else if(button_radio_tr.isChecked())
                    SetLanguage("TR");
                else if(button_radio_ru.isChecked())
                    SetLanguage("RU");
            }
        });

        language_image_tr = (ImageView) findViewById(R.id.language_image_tr);
        language_image_de = (ImageView) findViewById(R.id.language_image_de);
        language_image_en = (ImageView) findViewById(R.id.language_image_en);
        language_image_ru = (ImageView) findViewById(R.id.language_image_ru);

        // performClick on a RadioButton checks it but never unchecks it, so a flag tap runs the
        // same exclusion listener as a direct tap on the radio.
        language_image_tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_radio_tr.performClick();
            }
        });
        language_image_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_radio_en.performClick();
            }
        });
        language_image_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_radio_de.performClick();
            }
        });
        language_image_ru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_radio_ru.performClick();
            }
        });


    }

    /**
     * The Locale constructor lowercases the language, so "TR" becomes the "tr" locale; any
     * exception is swallowed and the activity simply stays open.
     */
    private void SetLanguage(String strlang)
    {
        try {
            // The value is only staged here and is written by commit further down.
            editor.putString("language", strlang);

            //set locale
            final Locale locale = new Locale(strlang);
            Locale.setDefault(locale);
            final Configuration configuration = new Configuration();
            configuration.locale = locale;
            // Updating the base context's resources makes strings loaded after this point use the
            // new locale; MainActivity is relaunched so its text is loaded again.
            getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

            // commit writes synchronously, so the choice is stored before this activity finishes.
            editor.commit();
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);

            finish();
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // removed instead of a new copy being stacked on top.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mainIntent);

        }catch (Exception ex){}
    }

    /**
     * Every menu item is reported as handled; only the home item has an effect, which is a back
     * press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        SingletonGlobals.getInstance().SetToolbarItemSelectedListener(item, this);

        return true;
    }

}
