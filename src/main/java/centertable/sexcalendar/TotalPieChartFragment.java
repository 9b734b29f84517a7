/*
 * Shows a pie chart of all-time totals for the MALE, FAMALE and HAND types, taken from
 * CalendarActivity.GetStatistics, and a text line with their sum. onViewCreated finds the chart
 * and calls FillPieGraph. FillPieGraph adds a slice for each positive total, or a single grey
 * placeholder slice when all three are zero, and returns the sum for the label.
 */
package centertable.sexcalendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TotalPieChartFragment extends Fragment
{
    View view;
    PieChart chartTotalPie;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        chartTotalPie = (PieChart)view.findViewById(R.id.FragmentTotalPie);
        int iCurrentAllTimeTotal = FillPieGraph();

        String strAllTimeTotal = getResources().getString(R.string.alltimetotal) + " " + iCurrentAllTimeTotal;
        ((TextView)view.findViewById(R.id.textview_alltime_score)).setText(strAllTimeTotal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_total_pie_chart, container, false);
        return view;
    }

    private int FillPieGraph()
    {
        chartTotalPie.clear();

        //get total
        int iAlltimeMale = CalendarActivity.GetStatistics(CalendarActivity.TYPE.MALE);
        int iAlltimeFamale = CalendarActivity.GetStatistics(CalendarActivity.TYPE.FAMALE);
        int iAlltimeHand = CalendarActivity.GetStatistics(CalendarActivity.TYPE.HAND);

        // The sum is returned even when all totals are zero, in which case the label reads 0 while
        // the placeholder slice is drawn.
        int iAlltimeTotal = iAlltimeMale + iAlltimeFamale + iAlltimeHand;

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        // Only types with a positive total get a slice, so a type at zero gets neither a slice nor
        // a label; each slice's x index is its place in the label list.
        if(iAlltimeMale > 0) {
            entries.add(new BarEntry(iAlltimeMale, entries.size()));
            labels.add(getResources().getString(R.string.male_str).toUpperCase());
        }
        if(iAlltimeFamale > 0) {
            entries.add(new BarEntry(iAlltimeFamale, entries.size()));
            labels.add(getResources().getString(R.string.famale_str).toUpperCase());
        }
        if(iAlltimeHand > 0) {
            entries.add(new BarEntry(iAlltimeHand, entries.size()));
            labels.add(getResources().getString(R.string.hand_str).toUpperCase());
        }

        // With no data, one slice of value 100 at index 0 fills the whole circle and carries the
        // "nothing" label.
        if(iAlltimeHand == 0 && iAlltimeFamale == 0 && iAlltimeMale == 0)
        {
            entries.add(new BarEntry(100, 0));
            labels.add(getResources().getString(R.string.piechartnothingstr));
        }

        PieDataSet dataset = new PieDataSet(entries, "");
        List<Integer> colors = new ArrayList<Integer>();

        // Colours are applied in slice order, so a type's colour depends on which others are
        // present. For example, with MALE at zero, FAMALE takes the first colour, blue, and HAND
        // takes red.
        colors.add(Color.argb(150, 0, 0, 255));
        colors.add(Color.argb(150, 255, 0, 0));
        colors.add(Color.argb(150, 0, 255, 255));

        if(iAlltimeHand == 0 && iAlltimeFamale == 0 && iAlltimeMale == 0)
        {
            // The placeholder slice is drawn grey instead of with the first data colour.
            colors.clear();
            colors.add(Color.GRAY);
        }

        dataset.setColors(colors);
        dataset.setValueFormatter(new LineValueFormatter());
        dataset.setValueTextSize(10f);

        PieData data = new PieData(labels, dataset);
        // The same formatter is set on the data and on the dataset, so any zero value prints as
        // empty text.
        data.setValueFormatter(new LineValueFormatter());

        chartTotalPie.setData(data);
        chartTotalPie.setDescription("");
        // Rotation is switched off so slice positions stay fixed when touched.
        chartTotalPie.setRotationEnabled(false);

        return iAlltimeTotal;
    }

    /**
     * Prints whole numbers with grouping separators and returns empty text for values of zero or
     * below.
     */
    public class LineValueFormatter implements ValueFormatter
    {
        private DecimalFormat mFormat;

        public LineValueFormatter()
        {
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
}
