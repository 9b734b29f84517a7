/*
 * Holds a single process-wide instance, created eagerly, that carries the current language choice
 * and toolbar helpers shared by activities. SetMenuToolbar titles, colours and installs an
 * activity's toolbar with the up arrow shown, and SetToolbarItemSelectedListener turns the home
 * item into a back press.
 */
package centertable.sexcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class SingletonGlobals {

    public enum LANGUAGE
    {
        EN,
        TR,
        DE,
        RU
    }
    /**
     * Stays null until something assigns it; LanguageActivity reads it to preselect a radio
     * button.
     */
    public LANGUAGE eCurrentLanguage;
    private static SingletonGlobals ourInstance = new SingletonGlobals();

    public static SingletonGlobals getInstance()
    {
        return ourInstance;
    }

    private SingletonGlobals()
    {
    }

    /**
     * Both styles use black title text and differ only in background: a faint translucent grey
     * when bLight is true, and nearly opaque white otherwise. Any failure is swallowed, so the
     * caller carries on, possibly without an action bar.
     */
    public void SetMenuToolbar(AppCompatActivity activity, Toolbar toolbar, String strHeader, boolean bLight)
    {
        try
        {
            toolbar.setTitle(strHeader.toUpperCase());

            if(bLight) {
                toolbar.setTitleTextColor(Color.BLACK);
                toolbar.setBackgroundColor(Color.argb(50, 200, 200, 200));
            }
            else {
                toolbar.setTitleTextColor(Color.BLACK);
                toolbar.setBackgroundColor(Color.argb(210, 255, 255, 255));
            }

            activity.setSupportActionBar(toolbar);

            try
            {
                activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            catch (Exception e) {}

            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }catch (Exception ex){}
    }

    public void SetToolbarItemSelectedListener(MenuItem item, Context activ)
    {
        int id = item.getItemId();

        // Only the home/up item is handled. activ must be an Activity, or the cast throws.
        if (id == android.R.id.home) {
            ((Activity)activ).onBackPressed();
        }
    }

}
