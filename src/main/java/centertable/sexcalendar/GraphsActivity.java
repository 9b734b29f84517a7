/*
 * Shows graphs of the stored counts for one type at a time in a pager, with a spinner choosing the
 * type. onCreate builds the spinner with the male, famale and hand labels in that order, plus a
 * first pager adapter for HAND. onStart then selects the type with the largest total. Each
 * selection rebuilds the pager adapter for that type, while the static currentPage keeps the page.
 * Two arrow images step the pager within pages 0 to 2, and onResume adds an ad banner and logs an
 * analytics event.
 */
package centertable.sexcalendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import centertable.sexcalendar.ad.StartAppAdService;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class GraphsActivity extends AppCompatActivity {

    Spinner spinner_graph_gender;
    CalendarActivity.TYPE type;

    TabsPagerAdapter mAdapter;

    /**
     * Page index shared by the listeners: onPageSelected, onResume and the arrows move it, and a
     * type change restores the pager to it.
     */
    static int currentPage;
    ViewPager viewPager;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume takes up the page the pager shows: the first one on a new screen.
        currentPage = viewPager.getCurrentItem();

        // Get the Layout
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.banner_container);
        // Create the ad service
        StartAppAdService ad = new StartAppAdService(this);
        // Add the banner to the Layout
        ad.addBanner(layout);

        // Analytics errors are swallowed, so a failure there never stops the screen from resuming.
        try {
            Bundle params = new Bundle();
            params.putString("SexCalendar", "OnResume");
            FirebaseAnalytics mFirebaseAnalytics =  FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("graphsActivity_SexCalendar", params);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphs);
        new CalendarActivity();
        // CalendarActivity's static statistics read this "MyPref" store. onStart calls
        // GetStatistics through GetIndexOfMaxSpinnerItem, so the store has to be set here first.
        CalendarActivity.sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_activity_graphs);
        SingletonGlobals.getInstance().SetMenuToolbar(this, toolbar, getResources().getString(R.string.graphicsheader), true);
        spinner_graph_gender = (Spinner) findViewById(R.id.spinner_graph_gender);

        // The insertion order fixes the spinner positions that GetIndexOfMaxSpinnerItem returns: 0
        // is male, 1 is famale and 2 is hand.
        List<String> list = new ArrayList<String>();

        list.add(getResources().getString(R.string.male_str).toUpperCase());
        list.add(getResources().getString(R.string.famale_str).toUpperCase());
        list.add(getResources().getString(R.string.hand_str).toUpperCase());

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        try{
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            //create fragment adapter
            mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), CalendarActivity.TYPE.HAND);
            viewPager.setAdapter(mAdapter);

            // Records the shown page so that a rebuilt adapter can return to it.
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }
            });
        }
        catch (Exception ex) {
            ex.toString();
        }

        spinner_graph_gender.setAdapter(dataAdapter);

        try {
            spinner_graph_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the selected label back to a type by comparing upper-cased text with
                    // the same string resources. A label that matches none of them is read as an
                    // enum constant name.
                    type = CalendarActivity.TYPE.HAND;
                    if (spinner_graph_gender.getSelectedItem().toString().toUpperCase().equals(getResources().getString(R.string.hand_str).toUpperCase()))
                        type = CalendarActivity.TYPE.HAND;
                    else if (spinner_graph_gender.getSelectedItem().toString().toUpperCase().equals(getResources().getString(R.string.male_str).toUpperCase()))
                        type = CalendarActivity.TYPE.MALE;
                    else if (spinner_graph_gender.getSelectedItem().toString().toUpperCase().equals(getResources().getString(R.string.famale_str).toUpperCase()))
                        type = CalendarActivity.TYPE.FAMALE;
                    else
                        type = CalendarActivity.TYPE.valueOf(spinner_graph_gender.getSelectedItem().toString().toUpperCase());

                    try {
                        //create fragment adapter
                        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), type);
                        viewPager.setAdapter(mAdapter);
                        viewPager.setCurrentItem(GraphsActivity.currentPage);
                    } catch (Exception ex) {
                        ex.toString();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
        catch (Exception ex) {
            ex.toString();
        }

        ImageView image_graph_swipe_left = (ImageView) findViewById(R.id.imageview_graph_swipe_left);
        ImageView image_graph_swipe_right = (ImageView) findViewById(R.id.imageview_graph_swipe_right);

        image_graph_swipe_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow advances, but only from page 0 or 1, so it never moves past page
                // 2.
                if(currentPage == 0 || currentPage == 1)
                    viewPager.setCurrentItem(currentPage + 1);
            }
        });

        image_graph_swipe_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow goes back, but only from page 1 or 2, so it never goes below
                // page 0.
                if(currentPage == 1 || currentPage == 2)
                    viewPager.setCurrentItem(currentPage - 1);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listener set in onCreate reacts to this selection by rebuilding the pager for the
        // type with the largest total.
        spinner_graph_gender.setSelection(GetIndexOfMaxSpinnerItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        SingletonGlobals.getInstance().SetToolbarItemSelectedListener(menuItem, this);
        return true;
    }

    /**
     * Returns the spinner position of the type with the largest total. Ties go to the earlier
     * position, except that three equal totals (all zero, for example) give 2. With male 3, famale
     * 3 and hand 1 the result is 0. An exception also gives 2.
     */
    private int GetIndexOfMaxSpinnerItem(){
        try {
            int male = CalendarActivity.GetStatistics(CalendarActivity.TYPE.MALE);
            int famale = CalendarActivity.GetStatistics(CalendarActivity.TYPE.FAMALE);
            int hand = CalendarActivity.GetStatistics(CalendarActivity.TYPE.HAND);

            int index = (male >= famale && male >= hand) ?  0 :
                    ((famale >= male && famale >= hand) ? 1 : 2);

            if(hand == famale && hand == male)
                index = 2;

            return index;
        }
        catch (Exception ex) {
        }

        return 2;
    }
}
