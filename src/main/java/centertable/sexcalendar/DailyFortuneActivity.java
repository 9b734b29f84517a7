/*
 * Shows one fortune a day in the current app language and keeps the chosen text in a per-language
 * SharedPreferences file keyed by date. onCreate first shows any entry stored for today, then
 * listens on the Firebase node for that language, which picks a fortune only when none is stored
 * and none is shown yet. The pick walks the ids in order: the id after the last stored one, then
 * back to id 1 after the last id, else a random child. saveFortune records the pick so later
 * openings that day show the same text, and isFortuneShowed, set by createFortuneCard, limits the
 * screen to a single card.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import centertable.sexcalendar.SingletonGlobals.LANGUAGE;
import centertable.sexcalendar.ad.StartAppAdService;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DailyFortuneActivity extends AppCompatActivity {

    /**
     * Container that receives the fortune card built in createFortuneCard.
     */
    LinearLayout linearLayoutFortune;
    /**
     * Opened in onCreate before any helper runs; every preference helper below reads this file, so
     * none may be called earlier.
     */
    SharedPreferences sharedPreferencesFortune;
    private final String fortuneParentNode = "fortunes";
    /**
     * onCreate appends the delimiter and the language code, e.g. "fortunePreferences&en", so each
     * language keeps its own file and its own id sequence.
     */
    private String fortunePrefs = "fortunePreferences";
    /**
     * Separates language, id and content inside stored values, and also joins the preference file
     * name.
     */
    private final String fortuneStringDelimiter = "&";
    private boolean isFortuneShowed = false;
    /**
     * Kept together with fortuneListener so onDestroy can detach exactly the listener added in
     * onCreate.
     */
    private DatabaseReference reference;
    private ValueEventListener fortuneListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune);

        linearLayoutFortune = (LinearLayout) findViewById(R.id.linearlayout_fortune);

        final RelativeLayout rlBanner = (RelativeLayout) findViewById(R.id.banner_container);
        new StartAppAdService(this).addBanner(rlBanner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_activity_fortune);
        SingletonGlobals.getInstance().SetMenuToolbar(this, toolbar, getResources().getString(R.string.fortune), true);

        // "/tr" also stays in effect when the language matches none of the branches below.
        String languageKeyFortune = "/tr";
        if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.EN) {
            languageKeyFortune = "/en";
        }
        else if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.DE)
        {
            languageKeyFortune = "/de";
        }
        else if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.RU)
        {
            languageKeyFortune = "/ru";
        }
        else if(SingletonGlobals.getInstance().eCurrentLanguage == SingletonGlobals.LANGUAGE.TR)
        {
            languageKeyFortune = "/tr";
        }

        fortunePrefs = fortunePrefs + fortuneStringDelimiter + getLanguageStringValue(SingletonGlobals.getInstance().eCurrentLanguage).toLowerCase();
        sharedPreferencesFortune = getSharedPreferences(fortunePrefs, Context.MODE_PRIVATE);

        //daily fortune is checked
        Fortune todaysFortune = getFortuneFromSharedPreferences();
        // Showing the stored card here sets isFortuneShowed, so the listener below adds no second
        // card.
        if(todaysFortune != null)
            createFortuneCard(todaysFortune.fortuneContent);

        // For EN this gives "fortunes/en"; each child key there is a fortune id and its value is
        // the text.
        String fortuneKey = fortuneParentNode + languageKeyFortune;
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        reference = database.getReference(fortuneKey);
        // addValueEventListener fires once with the initial data and again on every later change,
        // until onDestroy removes it. isFortuneShowed keeps those repeat calls from adding more cards.
        fortuneListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(!isFortuneShowed)
                {
                    Fortune fortune = null;
                    if(isTodaysFortuneFoundOnSharedPreferences())
                    {
                        fortune = getFortuneFromSharedPreferences();
                    }
                    else
                    {
                        fortune = getFortuneFromFirebase(dataSnapshot);
                    }

                    if(fortune != null)
                        createFortuneCard(fortune.fortuneContent);
                }
            }

            // Errors are ignored, so the screen keeps only what the stored entry already gave.
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detaching here stops Firebase from calling onDataChange on an activity that is being
        // destroyed.
        reference.removeEventListener(fortuneListener);
        super.onDestroy();
    }

    /**
     * Each call appends another card, which is why both callers check isFortuneShowed before
     * calling it.
     */
    private void createFortuneCard(String fortuneContent)
    {
        TextView textViewBetaTesting = (TextView) findViewById(R.id.textview_fortune_betatesting);
        textViewBetaTesting.setText(getResources().getString(R.string.beta_testing));

        CardView cardView = new CardView(getApplicationContext());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins, padding, elevation and radius are raw pixel values; only the text size below is
        // in dp.
        layoutParam.setMargins(0,0,0,20);
        cardView.setLayoutParams(layoutParam);
        cardView.setContentPadding(15,15,15,15);
        cardView.setCardBackgroundColor(getResources().getColor(R.color.leaves_of_night));
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(9);
        cardView.setRadius(20);

        TextView textViewFortune = new TextView(getApplicationContext());
        // The same params object is reused, so the text also gets the bottom margin of 20.
        textViewFortune.setLayoutParams(layoutParam);
        textViewFortune.setText(fortuneContent);
        textViewFortune.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        textViewFortune.setTextColor(Color.WHITE);

        cardView.addView(textViewFortune);

        linearLayoutFortune.addView(cardView);

        isFortuneShowed = true;
    }
    private Fortune getFortuneFromSharedPreferences()
    {
        Fortune fortune = null;
        Map<String, ?> allEntries = sharedPreferencesFortune.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet())
        {
            try {
                // Stored values have the form "lang&id&content", and the content may hold "&". An
                // entry with fewer than three parts throws and is skipped by the empty catch.
                String[] fortuneArr = entry.getValue().toString().split(fortuneStringDelimiter, 3);
                String key = entry.getKey();
                // The key must equal today's "yyyy-MM-dd" string and the stored language must
                // equal the current one; only one entry per date key can exist.
                if(key.equals(getDateString(getToday())) && getLanguageEnumValue(fortuneArr[0]) == SingletonGlobals.getInstance().eCurrentLanguage)
                    fortune = new Fortune(SingletonGlobals.getInstance().eCurrentLanguage, fortuneArr[1], fortuneArr[2]);
            }
            catch (Exception ex)
            {

            }
        }

        return fortune;
    }
    private Fortune getFortuneFromFirebase(DataSnapshot dataSnapshot)
    {
        Fortune fortune = null;

        // Same check as the caller, so a direct call still reuses today's stored fortune instead
        // of picking another.
        if(isTodaysFortuneFoundOnSharedPreferences())
        {
            fortune = getFortuneFromSharedPreferences();
        }
        else
        {
            // 0 means this language has no stored history.
            int maxFortuneId = getLastFortuneId();

            //firebase fortune is used !
            boolean isTodaysFortuneFound = false;
            int fortuneIndex = 0;
            for (DataSnapshot child: dataSnapshot.getChildren()) {
                String id = child.getKey();
                // With last stored id 4 and children "1".."10", child "5" is taken. The
                // maxFortuneId != 0 test sends a first run with no history to the random pick.
                if(String.valueOf(maxFortuneId + 1).equals(id) && maxFortuneId != 0)
                {
                    String fortuneStr = (String) child.getValue();
                    fortune = new Fortune(SingletonGlobals.getInstance().eCurrentLanguage, id, fortuneStr);
                    isTodaysFortuneFound = true;
                }
                fortuneIndex++;
            }

            // Wraps around: last id 10 with 10 children finds no "11", so the count matches and id
            // "1" is used. This only matches when the stored id equals the number of children.
            if(!isTodaysFortuneFound && String.valueOf(maxFortuneId).equals(String.valueOf(fortuneIndex)))
            {
                for (DataSnapshot child: dataSnapshot.getChildren()) {
                    String id = child.getKey();
                    if(String.valueOf(1).equals(id))
                    {
                        String fortuneStr = (String) child.getValue();
                        fortune = new Fortune(SingletonGlobals.getInstance().eCurrentLanguage, id, fortuneStr);
                        isTodaysFortuneFound = true;
                        break;
                    }
                }
            }

            // nextInt needs a positive bound, so an empty language node picks nothing.
            if(!isTodaysFortuneFound && fortuneIndex > 0)
            {
                Random generator = new Random();
                // The result 0..n-1 is a child's place, so ids with gaps are picked too.
                int newFortuneIndex = generator.nextInt(fortuneIndex);
                int childIndex = 0;
                for (DataSnapshot child: dataSnapshot.getChildren()) {
                    String id = child.getKey();
                    if(childIndex++ == newFortuneIndex)
                    {
                        String fortuneStr = (String) child.getValue();
                        fortune = new Fortune(SingletonGlobals.getInstance().eCurrentLanguage, id, fortuneStr);
                    }
                }
            }
        }

        // Saving lets later openings today reuse this pick and lets the next day continue from its
        // id.
        if(fortune != null)
            saveFortune(fortune);

        return fortune;
    }
    /**
     * The TreeMap sorts keys as strings; zero-padded year-month-day keys sort by date, so
     * lastEntry is the most recent saved day.
     */
    private int getLastFortuneId()
    {
        int maxFortuneId = 0;

        Map<String, ?> allEntries = sharedPreferencesFortune.getAll();

        TreeMap<String, String> map = new TreeMap<>();
        map.putAll((Map) allEntries);

        String[] fortuneArr = null;
        int fortuneCount = map.size();
        if(fortuneCount >= 1)
            fortuneArr = map.lastEntry().getValue().split(fortuneStringDelimiter);

        if(fortuneArr != null && fortuneArr.length > 0)
            maxFortuneId = Integer.valueOf(fortuneArr[1]);

        return maxFortuneId;
    }
    private void saveFortune(Fortune fortune)
    {
        // The first pick of the day is kept; a later call on the same day writes nothing.
        boolean isSavedBefore = isTodaysFortuneFoundOnSharedPreferences();
        if(!isSavedBefore)
        {
            SharedPreferences.Editor editor = sharedPreferencesFortune.edit();
            // Stored as language, id and content joined by the delimiter, e.g. "en&5&text".
            String fortuneStringToBeSaved = getLanguageStringValue(fortune.fortuneLanguage) + fortuneStringDelimiter + fortune.id + fortuneStringDelimiter + fortune.fortuneContent;
            editor.putString(getDateString(getToday()), fortuneStringToBeSaved);
            // apply writes to disk in the background, but getAll sees the new value at once, so
            // the checks above find it immediately.
            editor.apply();
        }

    }
    /**
     * Same matching as getFortuneFromSharedPreferences, but only index 0 is read, so an unlimited
     * split is enough; entries that fail to parse are skipped.
     */
    private boolean isTodaysFortuneFoundOnSharedPreferences()
    {
        boolean isTodaysFortuneFound = false;
        Map<String, ?> allEntries = sharedPreferencesFortune.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet())
        {
            try
            {
                String[] fortuneArr = entry.getValue().toString().split(fortuneStringDelimiter);
                String key = entry.getKey();
                if (key.equals(getDateString(getToday())) && getLanguageEnumValue(fortuneArr[0]) == SingletonGlobals.getInstance().eCurrentLanguage) {
                    isTodaysFortuneFound = true;
                }
            }
            catch (Exception ex)
            {

            }
        }

        return isTodaysFortuneFound;
    }
    /**
     * Substring match with the first hit winning in the order en, de, ru, tr, so "tr" gives TR; a
     * string matching none gives EN.
     */
    private LANGUAGE getLanguageEnumValue(String stringValue)
    {
        LANGUAGE eLang = LANGUAGE.EN;

        String stringLan = stringValue.toLowerCase();

        if(stringLan.contains("en"))
        {
            eLang = LANGUAGE.EN;
        }
        else if(stringLan.contains("de"))
        {
            eLang = LANGUAGE.DE;
        }
        else if(stringLan.contains("ru"))
        {
            eLang = LANGUAGE.RU;
        }
        else if(stringLan.contains("tr"))
        {
            eLang = LANGUAGE.TR;
        }

        return eLang;
    }
    /**
     * Inverse of getLanguageEnumValue; its result names the preference file and prefixes each
     * stored value, so both must stay in step.
     */
    private String getLanguageStringValue(LANGUAGE language)
    {
        String stringLan = "";

        if(language == LANGUAGE.EN)
        {
            stringLan = "en";
        }
        else if(language == LANGUAGE.DE)
        {
            stringLan = "de";
        }
        else if(language == LANGUAGE.RU)
        {
            stringLan = "ru";
        }
        else if(language == LANGUAGE.TR)
        {
            stringLan = "tr";
        }

        return stringLan;
    }
    /**
     * Formatting then parsing drops the time of day and gives the start of today in the default
     * time zone. On failure it falls back to the current time, which still formats to the same
     * date string.
     */
    private Date getToday()
    {
        Calendar currentDateCal = GregorianCalendar.getInstance();
        currentDateCal.setTime(new Date());
        Date date;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try{
            date = formatter.parse(getDateString(currentDateCal.getTime()));
        }
        catch(Exception ex)
        {
            date = currentDateCal.getTime();
        }

        return date;

    }
    private String getDateString(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);

        return dateStr;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        SingletonGlobals.getInstance().SetToolbarItemSelectedListener(item, this);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any analytics failure is swallowed so logging can never break onResume.
        try {
            Bundle evBundle = new Bundle();
            evBundle.putString("SexCalendar", "OnResume");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("daily_fortune_SexCalendar", evBundle);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Plain holder for one pick; id is the Firebase child key, stored so the next day's pick can
     * follow it.
     */
    private class Fortune
    {
        private SingletonGlobals.LANGUAGE fortuneLanguage;
        private String fortuneContent;
        private String id;

        private Fortune(SingletonGlobals.LANGUAGE fortuneLanguage, String id, String fortuneContent)
        {
            this.id = id;
            this.fortuneLanguage = fortuneLanguage;
            this.fortuneContent = fortuneContent;
        }
    }
}
