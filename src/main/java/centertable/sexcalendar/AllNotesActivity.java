/*
 * Builds a read-only list of the notes saved for each day. onCreate assigns CalendarActivity's
 * static preferences field. FillCalendar then scans every stored entry and collects the notes of
 * each day that has a type record into dayNotesMap, keyed by the day part of the date. CreateCards
 * renders that map as cards in ascending day order, or as one placeholder card when the map is
 * empty. The static field must be assigned before FillCalendar runs, because the notes lookup goes
 * through it.
 */
package centertable.sexcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AllNotesActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    LinearLayout linearlayout_all_notes;
    /**
     * Maps a day (the yyyy-MM-dd part of a stored date) to its notes text. Because it is a
     * HashMap, several type records for one day collapse into a single entry.
     */
    Map<String, String> dayNotesMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_notes);

        // This is the same preference file that CalendarActivity writes its day records to. Its
        // static helpers read it too, and this screen may start before any other in the process.
        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        CalendarActivity.sharedPreferences = sharedPreferences;

        ImageView goTo=(ImageView)findViewById(R.id.goto_asc);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goToDownloadASC(getBaseContext());
            }
        });
        // When ads are removed the icon is hidden, so its click listener can no longer be reached.
        if(MainActivity.isAdsRemoved(this)){
            goTo.setVisibility(View.GONE);
        }


        Toolbar toolbarCalendar = (Toolbar)findViewById(R.id.toolbar_activity_all_notes);
        SingletonGlobals.getInstance().SetMenuToolbar(this, toolbarCalendar, getResources().getString(R.string.all_notes), true);


        linearlayout_all_notes = (LinearLayout)findViewById(R.id.linearlayout_all_notes);
        // A new map is created before FillCalendar, so each onCreate starts with no collected
        // notes.
        dayNotesMap = new HashMap<>();
        FillCalendar();
        CreateCards(dayNotesMap);

    }


    private void FillCalendar() {

        Map<String, ?> saves  = sharedPreferences.getAll();
        Date date;
        // Only values shaped "<date>&<count>&<TYPE>" give a parsable date in their first '&' part.
        // A notes value whose text does not start with such a date makes GetDateFromString return
        // null, and GetNotesForDate then throws on the null date; the empty catch skips that
        // entry. As a result, notes appear only for days that also have a type record.
        for (Map.Entry<String, ?> pair : saves.entrySet()) {
            try {
                String[] splitted = pair.getValue().toString().split("&");
                date = CalendarActivity.GetDateFromString(splitted[0]);

                // This reads through CalendarActivity's static preferences field, set in onCreate.
                String notesValue = CalendarActivity.GetNotesForDate(date);

                // Only spaces are stripped for this test, so notes made only of spaces are
                // dropped, while notes holding only a tab or a newline are kept.
                if(!notesValue.replace(" ","").isEmpty()) {
                    // Keeps the text before 'T', which is the yyyy-MM-dd day. A day with both MALE
                    // and HAND records puts the same key twice with the same notes, so it is
                    // listed once.
                    String day = splitted[0].substring(0, splitted[0].indexOf("T"));
                    dayNotesMap.put(day, notesValue);
                }
            }catch(Exception ignored){}
        }
    }


    private void CreateCards(Map<String, String> dayNotesMap){

        // TreeMap sorts the day strings lexically, which for zero-padded yyyy-MM-dd is the same as
        // date order, earliest first.
        Map<String, String> sortedDayNotesMap = new TreeMap<>(dayNotesMap);

        // When no notes were collected, a single card shows the no_notes string instead of leaving
        // the screen blank.
        if (sortedDayNotesMap.isEmpty()) {
            CardView cardView_notes = new CardView(getApplicationContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins, padding, elevation and radius are given as raw pixel numbers, not dp.
            linearLayoutParams.setMargins(0, 0, 0, 20);
            cardView_notes.setLayoutParams(linearLayoutParams);
            cardView_notes.setContentPadding(15, 15, 15, 15);
            cardView_notes.setCardBackgroundColor(getResources().getColor(R.color.leaves_of_night));
            cardView_notes.setMaxCardElevation(15);
            cardView_notes.setCardElevation(9);
            cardView_notes.setRadius(20);
            TextView noNotes = new TextView(getApplicationContext());
            noNotes.setLayoutParams(linearLayoutParams);
            noNotes.setText(getResources().getString(R.string.no_notes));
            noNotes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            noNotes.setTextColor(Color.WHITE);
            cardView_notes.addView(noNotes);
            linearlayout_all_notes.addView(cardView_notes);
        } else {
            for (Map.Entry<String, String> dayNotes : sortedDayNotesMap.entrySet()) {
                String day = dayNotes.getKey();
                String text = dayNotes.getValue();


                CardView cardView_notes = new CardView(getApplicationContext());
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(0, 0, 0, 20);
                cardView_notes.setLayoutParams(linearLayoutParams);
                cardView_notes.setContentPadding(15, 15, 15, 15);
                cardView_notes.setCardBackgroundColor(getResources().getColor(R.color.leaves_of_night));
                cardView_notes.setMaxCardElevation(15);
                cardView_notes.setCardElevation(9);
                cardView_notes.setRadius(20);

                TextView noteText = new TextView(getApplicationContext());
                noteText.setLayoutParams(linearLayoutParams);
                // The first line shows the day and the following lines show the notes exactly as
                // stored.
                noteText.setText(day + "\n" + text);
                noteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                noteText.setTextColor(Color.WHITE);
                cardView_notes.addView(noteText);
                linearlayout_all_notes.addView(cardView_notes);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar item handling is passed to the shared singleton. Returning true marks every item
        // as consumed.
        SingletonGlobals.getInstance().SetToolbarItemSelectedListener(item, this);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs an analytics event on each resume. Any failure is swallowed so that it cannot stop
        // the screen.
        try {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString("SexCalendar", "OnResume");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

            firebaseAnalytics.logEvent("all_notes_SexCalendar", bundleAnalytics);


        }catch (Exception ignored){
        }

    }

}
