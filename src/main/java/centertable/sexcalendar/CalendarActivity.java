/*
 * Shows a month calendar that marks the days with stored activity records, and opens an editing
 * dialog for a tapped day. It also hosts the static helpers that read and write those records. The
 * records live in one preference file, which is shared with other screens through the static
 * sharedPreferences field. onCreate assigns that field before FillCalendar scans all entries and
 * paints each date through the static caldroidFragment. Every helper turns a Date into its key
 * with the same "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern, so a read finds a record only if it was
 * written for a Date with the same fields down to the second.
 */
package centertable.sexcalendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import centertable.sexcalendar.ad.StartAppAdService;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CalendarActivity extends AppCompatActivity {

    FragmentTransaction fragmentTransaction;
    /**
     * Static so the static helpers below can read it. Each screen that reads it assigns it in
     * onCreate, and it is null before that. Every helper assumes this layout: key
     * "<date>&<TYPE>" holds "<date>&<count>&<TYPE>", and key "<date>&notes" holds the raw notes
     * text.
     */
    public static SharedPreferences sharedPreferences;
    public static int adShowRequestCounter=2;

    /**
     * Static so the calendar can be reached from outside this activity. Each onCreate replaces it
     * with a new fragment.
     */
    public static CaldroidFragment caldroidFragment;

    ProgressDialog IntentProgress;

    DialogFragment dialog;

    private StartAppAdService adService;

    /**
     * MALE, FAMALE and HAND are the record kinds written into keys and values. SaveDateProperties
     * treats NONE as a request to delete a day's records, not as a kind to store.
     */
    public enum TYPE{
        MALE, FAMALE, HAND, NONE, ALL
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);


        RelativeLayout banner =(RelativeLayout)findViewById(R.id.banner_container);
        if(MainActivity.isAdsRemoved(this)){
            banner.setVisibility(View.GONE);
        }

        // Must be assigned before FillCalendar runs and before any static helper is used from this
        // screen.
        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        Toolbar toolbarCalendar = (Toolbar)findViewById(R.id.toolbar_activity_calendar);
        SingletonGlobals.getInstance().SetMenuToolbar(this, toolbarCalendar, getResources().getString(R.string.calendar), true);

        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding one gives a month number from 1 to 12.
        args.putInt(CaldroidFragment.MONTH, c.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, c.get(Calendar.YEAR));
        caldroidFragment.setArguments(args);

        CalendarOnClicks();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.calendar_container, caldroidFragment);
        fragmentTransaction.commit();


        FillCalendar();

        ImageView goTo=(ImageView)findViewById(R.id.goto_asc);
        goTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goToDownloadASC(getBaseContext());
            }
        });
        if(MainActivity.isAdsRemoved(this)){
            goTo.setVisibility(View.GONE);
        }
    }

    /**
     * Paints each date that has records. A date with one kind gets that kind's picture, a date
     * with two or more kinds gets the alltypes picture, and each painted date gets black text. A
     * date is visited once per stored record, so a day with two kinds is painted twice with the
     * same result. Entries that do not split into at least three '&' parts ending in a known TYPE,
     * such as notes entries, throw and are skipped by the inner catch.
     */
    private void FillCalendar(){
        Date date;
        try {
            Map<String, ?> saves  = sharedPreferences.getAll();
            for (Map.Entry<String, ?> pair : saves.entrySet()) {
                try {
                    String[] splitted = pair.getValue().toString().split("&");
                    date = GetDateFromString(splitted[0]);
                    TYPE type = TYPE.valueOf(splitted[2]);


                    if (isDateEmpty(date, type)) {                            // at most one type recorded for this date
                        // A record whose count is 0 or cannot be parsed leaves its date unpainted,
                        // even though its key exists.
                        int count = GetStatisticsForDate(date, type);
                        if (count > 0) {
                            switch (type) {
                                case MALE:
                                    Drawable superman = getResources().getDrawable(R.drawable.superman);
                                    caldroidFragment.setBackgroundDrawableForDate(superman, date);
                                    break;
                                case FAMALE:
                                    Drawable wonderwoman = getResources().getDrawable(R.drawable.wonderwoman);
                                    caldroidFragment.setBackgroundDrawableForDate(wonderwoman, date);
                                    break;
                                case HAND:
                                    Drawable superhand = getResources().getDrawable(R.drawable.superhand);
                                    caldroidFragment.setBackgroundDrawableForDate(superhand, date);
                                    break;
                            }
                            caldroidFragment.setTextColorForDate(R.color.caldroid_black, date);
                        }

                    } else {                                               // several types recorded for this date
                        Drawable done = getResources().getDrawable(R.drawable.alltypes);
                        caldroidFragment.setBackgroundDrawableForDate(done, date);
                        caldroidFragment.setTextColorForDate(R.color.caldroid_black, date);
                    }
                }catch(Exception e){ }
            }
        }catch(Exception e){}
        // Runs even if reading the preferences failed, so the calendar is redrawn with whatever
        // was set before the failure.
        caldroidFragment.refreshView();
    }

    /**
     * Returns the total count for one kind across all days, by summing the middle field of every
     * value whose third field names that kind. For example, MALE values "<date>&2&MALE" and
     * "<date>&3&MALE" give 5. Values that fail to split or parse, such as notes, add nothing. If
     * the preferences field is unset the exception is caught and the result is 0.
     */
    public static int GetStatistics(TYPE type){
        int count=0;

        try {
            Map<String, ?> saves  = sharedPreferences.getAll();
            for (Map.Entry<String, ?> pair : saves.entrySet()) {
                try {
                    String[] splitted = pair.getValue().toString().split("&");
                    TYPE entryType = TYPE.valueOf(splitted[2]);
                    if(entryType==type){
                        count = count + Integer.parseInt(splitted[1]);
                    }
                } catch(Exception e){}
            }
        }catch(Exception e){}


        return count;
    }

    /**
     * Reads the single key "<date>&<type>" and returns its middle field. A missing key yields "",
     * whose split has only one part, so indexing [1] throws and the result is 0; the same happens
     * for any count that cannot be parsed.
     */
    public static int GetStatisticsForDate(Date date, TYPE type) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String dateStr =  dateFormat.format(date);

        int count;
        try {
            String str = sharedPreferences.getString(dateStr + "&" + type, "");
            String[] splitted = str.split("&");
            count=Integer.parseInt(splitted[1]);
        }catch(Exception e){
            count=0;}

        return count;
    }


    /**
     * Returns the raw notes text stored under "<date>&notes", or "" when none is stored. A null
     * date throws from format, which is outside the try, so the caller gets an exception rather
     * than "".
     */
    public static String GetNotesForDate(Date date){
        String content;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String dateStr =  dateFormat.format(date);
        try {
            content = sharedPreferences.getString(dateStr + "&notes", "");
        }catch(Exception e){
            content="";}
        return content;

    }


    /**
     * Stores one kind's count for a day as "<date>&<value>&<type>" under the key "<date>&<type>",
     * replacing any earlier count for that kind. For example, value 3 with HAND stores
     * "<date>&3&HAND". With NONE, all three kind keys are removed and value is ignored, but the
     * notes stay. commit writes synchronously before returning.
     */
    public static void SaveDateProperties(Date date, int value, TYPE type){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String dateStr =  dateFormat.format(date);
        try {
            if(type==TYPE.NONE){
                editor.remove(dateStr+"&"+TYPE.FAMALE);
                editor.remove(dateStr+"&"+TYPE.HAND);
                editor.remove(dateStr+"&"+TYPE.MALE);
            } else {
                editor.putString(dateStr + "&" + type, dateStr + "&" + value + "&" + type);
            }
            editor.commit();
        }catch(Exception e){}
    }

    /**
     * Works like the three-argument form, but also stores notes under "<date>&notes" along with
     * the count. With NONE it removes the notes key as well as the three kind keys. Failures are
     * logged rather than dropped silently.
     */
    public static void SaveDateProperties(Date date, int value, TYPE type, String notes){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String dateStr =  dateFormat.format(date);
        try {
            if(type==TYPE.NONE){
                editor.remove(dateStr+"&"+TYPE.FAMALE);
                editor.remove(dateStr+"&"+TYPE.HAND);
                editor.remove(dateStr+"&"+TYPE.MALE);
                editor.remove(dateStr+"&"+"notes");
            } else {
                editor.putString(dateStr + "&" + type, dateStr + "&" + value + "&" + type);
                editor.putString(dateStr + "&" + "notes", notes);
            }
            editor.commit();
        }catch(Exception e){
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Reverses the key format used by the helpers above. Parsing starts at the beginning of the
     * text and ignores anything after the matched pattern. It returns null instead of throwing
     * when the text does not match.
     */
    public static Date GetDateFromString(String dateStr){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date date;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }


    /**
     * Returns true when at most one of the three kinds has a count above 0 for the day; the type
     * argument is not used. A missing or unparsable count reads as 0. For example, MALE 2 and HAND
     * 1 give 1+0+1 = 2, so the result is false. A day with only FAMALE 4, or with no records at
     * all, gives true.
     */
    public static boolean isDateEmpty(Date date, TYPE type){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String dateStr =  dateFormat.format(date);
        int famale;
        int male;
        int hand;

        try{
            String famalestr = sharedPreferences.getString(dateStr+"&"+TYPE.FAMALE, "");
            String[] splitted = famalestr.split("&");
            famale = Integer.parseInt(splitted[1]);
        }catch(Exception e){
            famale=0;
        }

        try{
            String malestr = sharedPreferences.getString(dateStr+"&"+TYPE.MALE, "");
            String[] splitted = malestr.split("&");
            male = Integer.parseInt(splitted[1]);
        }catch(Exception e){
            male=0;
        }

        try{
            String handstr = sharedPreferences.getString(dateStr+"&"+TYPE.HAND, "");
            String[] splitted = handstr.split("&");
            hand = Integer.parseInt(splitted[1]);
        }catch(Exception e){
            hand=0;
        }

        return (male>0 ? 1:0)+(famale>0 ? 1:0)+(hand>0 ? 1:0)<=1;
    }


    private void CalendarOnClicks(){
        // A short tap and a long press behave the same: each puts the chosen Date under "date" and
        // shows a new DialogCalendar tagged "dialog".
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(final Date date, View view) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("date", date);

                DialogFragment newFragment = new DialogCalendar();
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(), "dialog");

            }

            @Override
            public void onLongClickDate(final Date date, View view) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("date", date);

                DialogFragment newFragment = new DialogCalendar();
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(), "dialog");

            }

            @Override
            public void onChangeMonth(int month, int year) {
            }

            @Override
            public void onCaldroidViewCreated() {
            }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CalendarActivity.this.finish();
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

            firebaseAnalytics.logEvent("calendarActivity_SexCalendar", bundleAnalytics);


        }catch (Exception ignored){
        }

    }
}
