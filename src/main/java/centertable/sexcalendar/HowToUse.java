/*
 * Shows a help slideshow of nine drawables in one image view, stepped by next and previous images
 * that wrap around. A button opens the privacy policy page in an app chosen by the system. The
 * index imageSource, starting at 0, is the only state the two step handlers share.
 */
package centertable.sexcalendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class HowToUse extends AppCompatActivity {

    ImageView imageview_howtouse;
    int[] myImageList;
    int imageSource = 0;
    ImageView image_button_next_howtouse, image_button_previous_howtouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        Button privacyPolicy = (Button) findViewById(R.id.privacy_policy);

        // ACTION_VIEW with a web address lets the system pick an app, such as a browser, to show
        // the policy.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policies.example/privacy_policy_sc.html"));
                startActivity(i);
            }
        });

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar_activity_howtouse);
        SingletonGlobals.getInstance().SetMenuToolbar(this, toolbar, getResources().getString(R.string.textview_howtouseheader), false);
        imageview_howtouse = (ImageView) findViewById(R.id.imageview_howtouse);

        image_button_next_howtouse = (ImageView) findViewById(R.id.image_button_next_howtouse);
        image_button_previous_howtouse = (ImageView) findViewById(R.id.image_button_previous_howtouse);

        // The array order is the slide order. Both handlers index it through imageSource modulo
        // its length, so it must never be empty.
        myImageList = new int[]{
                R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
                R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8,
                R.drawable.s9};

        image_button_next_howtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last image wraps to the first.
                imageSource = (imageSource+1)%myImageList.length;
                imageview_howtouse.setImageResource(myImageList[imageSource]);
            }
        });

        image_button_previous_howtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding length - 1 instead of subtracting 1 keeps the index non-negative, since
                // Java's % of a negative number is negative: the first image goes to the last.
                imageSource = (imageSource+myImageList.length-1)%myImageList.length;
                imageview_howtouse.setImageResource(myImageList[imageSource]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        SingletonGlobals.getInstance().SetToolbarItemSelectedListener(menuItem, this);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Obtain the FirebaseAnalytics instance.
        Bundle params = new Bundle();
        // Logs one analytics event on every resume, so each return to this screen is counted
        // again.
        params.putString("SexCalendar", "OnResume");
        FirebaseAnalytics mFirebaseAnalytics =  FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("howToUse_SexCalendar", params);
    }
}
