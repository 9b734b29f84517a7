/*
 * Draws a bar chart of per-day counts of one CalendarActivity.TYPE over the last seven days, today
 * included, and shows the period total in a text view. onCreateView inflates the layout.
 * onViewCreated then opens the "MyPref" preferences, picks the type from the fragment arguments
 * and calls FillWeekGraph. FillWeekGraph asks MapGraph for a date-sorted map of day to count and
 * turns it into bars, a dashed mean line and axis formatting. The preferences field must be set
 * before MapGraph runs, because MapGraph reads every stored entry from it.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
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

public class WeekGraphFragment extends Fragment{

    BarChart chartLastWeek;
    /**
     * Set in onViewCreated. MapGraph scans all its entries; each holds a "&"-separated string with
     * a date at token 0 and a TYPE name at token 2.
     */
    SharedPreferences sharedPreferences;

    View view;
    public WeekGraphFragment(){};

    @Override
    public void onCreate(Bundle onState) {super.onCreate(onState);}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        chartLastWeek = (BarChart) view.findViewById(R.id.FragmentChartLastWeek);

        Bundle bundle = getArguments();
        // With no arguments the type stays empty and the chart falls back to HAND. A given type
        // string must match a TYPE constant name, because valueOf throws otherwise.
        String sType="";
        if (bundle != null)
            sType = bundle.getString("type");

        int nTotal;
        if (sType.equals(""))
            nTotal = FillWeekGraph(CalendarActivity.TYPE.HAND, 6);
        else
            nTotal = FillWeekGraph(CalendarActivity.TYPE.valueOf(sType), 6);

        String strT = getResources().getString(R.string.weeklytotal) + " " + nTotal;

        TextView txtView;
        txtView = view.findViewById(R.id.textview_lastweek_score);
        txtView.setText(strT);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_week_graph, container, false);

        return view;
    }


    /**
     * Labels each bar with its whole count using grouping separators, so 1234 shows as "1,234"
     * where commas group. Zero or negative bars get no label, so days without entries show no
     * number.
     */
    public class LineValueFormatter implements ValueFormatter {
        private DecimalFormat mFormat;

        public LineValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0"); // no decimals
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if(value>0)
                return mFormat.format(value);

            return "";
        }
    }

    public class MyYAxisRightValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisRightValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // Returns an empty string for every value, which leaves the right axis with no tick
            // labels.
            return  "";
        }
    }

    public class MyYAxisLeftValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisLeftValueFormatter() {
            mFormat = new DecimalFormat("##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // Shows left-axis ticks with one decimal, so 2.5 shows as "2.5" and 10 as "10.0".
            return  mFormat.format(value);
        }
    }



    /**
     * Rebuilds the chart for nType over nDay+1 days and returns the summed count. Bars follow
     * MapGraph's TreeMap in ascending date order. Each bar's x index is the running counter, and
     * its dd/MM label is added to xVals at the same position.
     */
    private int FillWeekGraph(CalendarActivity.TYPE nType, int nDay){

        // Clears previous data so that a repeated call does not mix old and new datasets.
        chartLastWeek.clear();

        TreeMap< Date, Integer> itemsStatistic = MapGraph(nType, nDay);

        ArrayList<BarEntry> valsLastWeek = new ArrayList<BarEntry>();

        ArrayList<String> xVals = new ArrayList<String>();

        SimpleDateFormat sdfV = new SimpleDateFormat("dd/MM");

        int counter = 0;
        float totalPeriod = 0;
        for (Map.Entry<Date, Integer> entry : itemsStatistic.entrySet()) {
            try {
                Integer num = entry.getValue();

                valsLastWeek.add(new BarEntry(num.intValue(), counter));
                xVals.add(sdfV.format(entry.getKey()));
                totalPeriod += num;
                counter ++;
            }
            catch (Exception ex)
            {}
        }

        int nTotal = (int)totalPeriod;

        // The mean covers the whole window, including days with no entries: a total of 14 with
        // nDay 6 gives 14 / 7 = 2.0.
        float fMiddleValue = totalPeriod / (nDay +1);

        String strType ="";
        // Only FAMALE, MALE and HAND get a label; any other type leaves strType empty.
        if (nType == CalendarActivity.TYPE.FAMALE)
            strType = getResources().getString(R.string.famale_str).toUpperCase();
        else if (nType == CalendarActivity.TYPE.MALE)
            strType = getResources().getString(R.string.male_str).toUpperCase();
        else if (nType == CalendarActivity.TYPE.HAND)
            strType = getResources().getString(R.string.hand_str).toUpperCase();

        String strLabel = getResources().getString(R.string.relationnumberstr) + " : " + strType;

        BarDataSet dataSet = new BarDataSet(valsLastWeek, strLabel);
        BarData data = new BarData(xVals, dataSet);
        data.setValueFormatter(new LineValueFormatter());
        dataSet.setValueFormatter(new LineValueFormatter());
        dataSet.setValueTextSize(10f);
        dataSet.setColor(Color.argb(150, 0, 0, 255));

        strLabel =  getResources().getString(R.string.chartmean) + " " +  String.format("%.1f", fMiddleValue);
        LimitLine limitLine = new LimitLine(fMiddleValue, strLabel);
        limitLine.setLineWidth(4f);
        limitLine.enableDashedLine(10f, 10f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        limitLine.setTextSize(15f);
        limitLine.setTextColor(Color.RED);
        limitLine.setLineColor(Color.argb(150, 255, 0, 0));

        YAxis rightAxis = chartLastWeek.getAxisRight();
        rightAxis.setValueFormatter(new MyYAxisRightValueFormatter());

        YAxis leftAxis = chartLastWeek.getAxisLeft();
        leftAxis.setValueFormatter(new MyYAxisLeftValueFormatter());
        // Old limit lines are removed first, so each call leaves exactly one mean line on the
        // axis.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(limitLine);
        leftAxis.setDrawLimitLinesBehindData(true);

        leftAxis.setAxisMaxValue(20f);

        chartLastWeek.setData(data);

        String strD =getResources().getString(R.string.laststr) + " " + (nDay +1) + " "+ getResources().getString(R.string.daysstr);
        chartLastWeek.setDescription(strD);
        chartLastWeek.setDescriptionTextSize(10f);
        chartLastWeek.setDescriptionColor(Color.RED);

        return nTotal;
    }





    /**
     * Builds a TreeMap from day to count for nType, with a key for each of the nDay+1 days up to
     * today, sorted by date. Stored entries inside the window supply their count from
     * CalendarActivity.GetStatisticsForDate. Entries of another type still add their date, with a
     * count of 0.
     */
    private TreeMap MapGraph(CalendarActivity.TYPE nType, int nDay) {

        TreeMap<Date, Integer> treeMap = new TreeMap<Date, Integer>();


        SimpleDateFormat sdfV = new SimpleDateFormat("yyyy-MM-dd");

        Date currentDate;
        Calendar cal = GregorianCalendar.getInstance();

        cal.setTime(new Date());

        currentDate = cal.getTime();

        cal.add(Calendar.DAY_OF_YEAR, -1 * (nDay));
        Date startDate = cal.getTime();

        // drop the time of day
        try {
            startDate = sdfV.parse(sdfV.format(startDate));
        } catch (Exception e) {}


        Map<String, ?> keys = sharedPreferences.getAll();


        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            try {
                String strStoredStatistic = entry.getValue().toString();

                // Entries with fewer than three tokens or an unknown type name throw before use
                // and are skipped by the outer catch.
                String[] tokens = strStoredStatistic.split("&");

                Date tempStatDate = CalendarActivity.GetDateFromString(tokens[0]);

                CalendarActivity.TYPE storedType = CalendarActivity.TYPE.valueOf(tokens[2]);
                // Kept entries lie from the start day's midnight up to, but not including, the
                // current instant.
                if (tempStatDate.compareTo(startDate) >= 0)
                {
                    if (tempStatDate.compareTo(currentDate)==-1) {

                        int nStoredCount = 0;
                        if (nType == storedType) {
                            nStoredCount = CalendarActivity.GetStatisticsForDate(tempStatDate, nType);
                        }

                        try {
                            // A date not yet in the map returns null, and unboxing it for the == 0
                            // test throws, so the catch inserts the count. An existing entry is
                            // overwritten only while it holds 0, so a non-zero count already
                            // stored for that date is kept.
                            Integer stmpInt = treeMap.get(tempStatDate);
                            if (stmpInt == 0)
                            {
                                treeMap.put(tempStatDate, nStoredCount);
                            }
                        }
                        catch (Exception e)
                        {
                            treeMap.put(tempStatDate, nStoredCount);
                        }

                    }
                }

            } catch (Exception ex) {}
        }

        Date tmpDate;

        cal.clear();

        // Fills the gaps. For i from nDay down to 0 it takes the day i days back, truncated to
        // midnight, and adds it with 0 if absent, so every day in the window gets a bar even
        // without stored data.
        for (int i = nDay; i >= 0; i--) {
            try {

                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_YEAR, -1 * (i));
                tmpDate = cal.getTime();

                try {
                    tmpDate=sdfV.parse(sdfV.format(tmpDate));
                }
                catch (Exception ex) {
                }

                try {
                    Integer stmpInt = treeMap.get(tmpDate);
                    if (stmpInt == null) {
                        treeMap.put(tmpDate, 0);
                    }
                }
                catch (Exception ex) {
                    treeMap.put(tmpDate, 0);
                }



            } catch (Exception ex) {
            }
        }

        return treeMap;
    }
}
