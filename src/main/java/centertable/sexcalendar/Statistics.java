/*
 * Reads per-day entries from "MyPref" to tell how many entry types a moment already holds. Keys
 * are the date formatted with the pattern below, an "&", and a TYPE name; field 1 of the value
 * split on "&" is the count.
 */
package centertable.sexcalendar;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Statistics
{
    Context mApplicationContext;
    SharedPreferences sharedPreferences;

    public Statistics(Context applicationContext)
    {
        mApplicationContext = applicationContext;
        sharedPreferences = mApplicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns true when at most one of the three types has a positive count. For example, MALE 2
     * with the others at 0 gives true, while MALE 1 and HAND 1 give false.
     */
    public boolean isDateEmpty(Date dateClicked, CalendarActivity.TYPE eType)
    {
        boolean bRetVal = false;

        // The key includes the time of day, so only entries stored for exactly the same second are
        // found. The 'Z' is literal text, and the formatter uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        String strDateKey = format.format(dateClicked);

        try
        {
            int iMale = 0;
            int iFamale = 0;
            int iHand = 0;

            try
            {
                String strFamale = sharedPreferences.getString(strDateKey + "&" + CalendarActivity.TYPE.FAMALE,"");
                // A missing key yields "", whose split has only one element, so index 1 throws and
                // the count stays 0.
                iFamale = Integer.parseInt(strFamale.split("&")[1]);
            }
            catch (Exception ex){}
            try
            {
                String strMale = sharedPreferences.getString(strDateKey + "&" + CalendarActivity.TYPE.MALE,"");
                iMale = Integer.parseInt(strMale.split("&")[1]);
            }
            catch (Exception ex){}
            try
            {
                String strHand = sharedPreferences.getString(strDateKey + "&" + CalendarActivity.TYPE.HAND,"");
                iHand = Integer.parseInt(strHand.split("&")[1]);
            }
            catch (Exception ex){}

            int iOverallVals = 0;

            if(iMale > 0)
                iOverallVals += 1;
            if(iFamale > 0)
                iOverallVals += 1;
            if(iHand > 0)
                iOverallVals += 1;

            if(iOverallVals > 1) {
                bRetVal = false;
            }
            else
                bRetVal = true;
        }
        catch (Exception ex)
        {

        }

        return bRetVal;
    }
}
