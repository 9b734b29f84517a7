/*
 * Draws a line chart of one entry type's daily counts over the last thirty days and shows the
 * period total beneath it. onViewCreated reads the type from the "type" argument, falls back to
 * HAND, and calls FillMonthGraph. FillMonthGraph takes a date-keyed map from MapGraph, turns it
 * into chart points with dd/MM labels in date order, and adds a dashed mean line. MapGraph scans
 * every value in "MyPref", takes the date and the type from its "&"-separated fields, asks
 * CalendarActivity for the counts, and then fills days that have no entry with zero. The inner
 * formatter classes set how the point values and axis labels are printed.
 */
package centertable.sexcalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

public class MonthGraphFragment extends Fragment
{
    SharedPreferences sharedPreferences;
    View view;
    LineChart chartLastMonth;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is the same "MyPref" file that Statistics reads; MapGraph depends on this field
        // being set before it runs.
        sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        Bundle bundle = this.getArguments();
        // With no arguments bundle, strType stays empty and the HAND type is charted.
        String strType = "";
        if(bundle != null)
            strType = bundle.getString("type");

        chartLastMonth = (LineChart)view.findViewById(R.id.FragmentChartLastMonth);
        int iCurrentMonthlyTotal = 0;
        // valueOf needs the argument to match a TYPE constant name exactly. The value 29 covers
        // today plus the 29 days before it, which is 30 points.
        if(strType.equals(""))
            iCurrentMonthlyTotal = FillMonthGraph(CalendarActivity.TYPE.HAND,29);
        else
            iCurrentMonthlyTotal = FillMonthGraph(CalendarActivity.TYPE.valueOf(strType),29);

        String strMonthlyTotal = getResources().getString(R.string.monthlytotal) + " " + iCurrentMonthlyTotal;
        ((TextView)view.findViewById(R.id.textview_lastmonth_score)).setText(strMonthlyTotal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_month_graph, container, false);
        return view;
    }

    private int FillMonthGraph(CalendarActivity.TYPE eType, int iDays)
    {
        chartLastMonth.clear();

        // Because TreeMap sorts its Date keys in ascending order, the loop runs in chronological
        // order and iIndex becomes each point's x position, aligned with the label at the same
        // index.
        TreeMap myMap = MapGraph(eType,iDays);
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        //add entries to dataset
        SimpleDateFormat sdfShortDate = new SimpleDateFormat("dd/MM");
        float fSum = 0;
        int iIndex = 0;

        for (Object o : myMap.entrySet())
        {
            try
            {
                Map.Entry pair = (Map.Entry) o;
                Integer iCurrentValue = (Integer) pair.getValue();
                // BarEntry is used here as a plain Entry, holding the value and the x index.
                entries.add(new BarEntry(iCurrentValue, iIndex));
                labels.add(sdfShortDate.format((Date) pair.getKey()));
                fSum += iCurrentValue;
                iIndex++;
            }
            catch (Exception ex){}
        }

        int iCurrentMonthlyTotal = (int)fSum;
        // The mean divides by the full span of iDays+1 = 30 days, not by the number of days that
        // have entries; for example, a total of 15 gives a mean of 0.5.
        float fAverage = fSum/(iDays+1);

        String strIdentifier = "";
        // Any type other than these three leaves the legend suffix empty.
        if(eType == CalendarActivity.TYPE.FAMALE)
            strIdentifier = getResources().getString(R.string.famale_str).toUpperCase();
        else if(eType == CalendarActivity.TYPE.MALE)
            strIdentifier = getResources().getString(R.string.male_str).toUpperCase();
        else if(eType == CalendarActivity.TYPE.HAND)
            strIdentifier = getResources().getString(R.string.hand_str).toUpperCase();

        LineDataSet dataset = new LineDataSet(entries, getResources().getString(R.string.relationnumberstr) + " : " + strIdentifier);
        LineData data = new LineData(labels, dataset);
        // The formatter prints zero values as empty text, so days with no entries show no number
        // above the line.
        data.setValueFormatter(new LineValueFormatter());
        dataset.setValueTextSize(10f);
        dataset.setValueFormatter(new LineValueFormatter());
        dataset.setLineWidth(3f);

        dataset.setCircleColor(Color.argb(150, 0, 0, 255));
        dataset.setColor(Color.argb(150, 0, 0, 255));
        dataset.setCircleHoleRadius(.25f);

        LimitLine ll1 = new LimitLine(fAverage, getResources().getString(R.string.chartmean) + " " + String.format("%.1f", fAverage));
        ll1.setLineWidth(4f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.setTextSize(15f);
        ll1.setTextColor(Color.RED);
        ll1.setLineColor(Color.argb(150, 255, 0, 0));

        YAxis leftAxis = chartLastMonth.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.addLimitLine(ll1);

        leftAxis.setDrawLimitLinesBehindData(true);

        // The top of the left axis is fixed at 20 whatever the data holds.
        leftAxis.setAxisMaxValue(20.0f);

        MyYAxisLeftValueFormatter valFormatterLeft = new MyYAxisLeftValueFormatter();
        leftAxis.setValueFormatter(valFormatterLeft);

        MyYAxisRightValueFormatter valFormatterRight = new MyYAxisRightValueFormatter();
        // The right-axis formatter always returns an empty string, so that axis shows no labels.
        chartLastMonth.getAxisRight().setValueFormatter(valFormatterRight);

        chartLastMonth.setData(data);
        // The description uses iDays+1, so with 29 it reads "last 30 days".
        chartLastMonth.setDescription(getResources().getString(R.string.laststr) + " " + (iDays+1) + " " + getResources().getString(R.string.daysstr));
        chartLastMonth.setDescriptionTextSize(10.0f);
        chartLastMonth.setDescriptionColor(Color.RED);

        return iCurrentMonthlyTotal;
    }

    /**
     * Builds a map from each date to the count for eType over the window. Dates with entries of
     * other types map to 0, and every day of the window ends up with a key.
     */
    private TreeMap MapGraph(CalendarActivity.TYPE eType, int iDays)
    {
        TreeMap<Date, Integer> myLineGraphMap = new TreeMap<>();

        SimpleDateFormat sdfMonthly = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c_today = GregorianCalendar.getInstance();
        c_today.setTime(new Date());
        Date CurrentDate = c_today.getTime();

        // start of the range, iDays before today
        c_today.add(Calendar.DAY_OF_YEAR, (iDays) * -1);
        Date rangeBeginDate = c_today.getTime();
        try {
            rangeBeginDate = sdfMonthly.parse(sdfMonthly.format(rangeBeginDate));
        }catch (Exception ex){}

        // Each value is expected to hold a date in field 0 and a type name in field 2 of its "&"
        // split. A value that is not in this form, or that names an unknown type, throws and is
        // skipped.
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet())
        {
            try
            {
                Date storedDate = CalendarActivity.GetDateFromString(entry.getValue().toString().split("&")[0]);
                CalendarActivity.TYPE eStoredType = CalendarActivity.TYPE.valueOf(entry.getValue().toString().split("&")[2]);

                // Keeps dates at or after the window start and strictly before now; Date.compareTo
                // returns -1, 0 or 1, so the == -1 test means "earlier".
                if(!(storedDate.compareTo(rangeBeginDate)<0) && (storedDate.compareTo(CurrentDate) == -1))
                {
                    int iCurrentCount = 0;
                    // Entries of other types still add their date, but with a count of 0.
                    if(eType == eStoredType)
                        iCurrentCount = CalendarActivity.GetStatisticsForDate(storedDate, eType);

                    try
                    {
                        // For a missing key, get returns null and unboxing it throws, so the catch
                        // inserts the count. An existing 0 is overwritten, but an existing nonzero
                        // count is kept, so the result does not depend on the order in which
                        // entries are scanned.
                        int iStoredCount = myLineGraphMap.get(storedDate);
                        if (iStoredCount == 0)
                        {
                            myLineGraphMap.put(storedDate,iCurrentCount);
                        }

                    } catch (Exception ex)
                    {
                        myLineGraphMap.put(storedDate,iCurrentCount);
                    }
                }
            }
            catch (Exception ex){}

        }

        c_today.clear();

        // Runs from the oldest day to today and adds a midnight key with value 0 for each day not
        // yet present. Date keys compare by exact millisecond, so a day slot matches a stored key
        // only if both are at the same instant.
        for (int i = iDays; i >= 0; i--)
        {
            try {
                Date dayDate;
                c_today.setTime(new Date());
                c_today.add(Calendar.DAY_OF_YEAR, i * -1);
                dayDate = c_today.getTime();
                try {
                    dayDate = sdfMonthly.parse(sdfMonthly.format(dayDate));
                } catch (Exception ex){}

                try {
                    if (myLineGraphMap.get(dayDate) == null)
                        myLineGraphMap.put(dayDate,0);
                } catch (Exception ex)
                {
                    myLineGraphMap.put(dayDate,0);
                }
            }
            catch (Exception ex){}
        }

        return myLineGraphMap;
    }

    /**
     * Prints whole numbers with grouping and returns empty text for zero or negative values.
     */
    public class LineValueFormatter implements ValueFormatter
    {
        private DecimalFormat mFormat;

        public LineValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
        {
            if(value > 0.0f)
                return mFormat.format(value);
            else
                return "";
        }
    }

    public class MyYAxisRightValueFormatter implements YAxisValueFormatter
    {
        private DecimalFormat mFormat;

        public MyYAxisRightValueFormatter()
        {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis)
        {
            return "";
        }
    }

    /**
     * Prints one decimal place using the default locale's separator; for example, 3 becomes "3.0"
     * and 2.5 becomes "2.5".
     */
    public class MyYAxisLeftValueFormatter implements YAxisValueFormatter
    {
        private DecimalFormat mFormat;

        public MyYAxisLeftValueFormatter() {
            mFormat = new DecimalFormat("##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value);
        }
    }
}
