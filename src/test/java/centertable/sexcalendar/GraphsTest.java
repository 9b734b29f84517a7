/*
 * Checks the graphs screen. Records are seeded for two kinds, and the kind spinner and three pager
 * pages are read through the fragments currently added. Each page's total text and chart mean are
 * compared with sums worked from the seeds.
 */
package centertable.sexcalendar;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import centertable.sexcalendar.CalendarActivity.TYPE;

public class GraphsTest extends AppTest {

    private GraphsActivity graphs;

    private Fragment page(Class<? extends Fragment> kind) {
        // Fragments from an earlier adapter can stay in the manager's list, so only added ones
        // count.
        for (Fragment fragment : graphs.getSupportFragmentManager().getFragments())
            if (kind.isInstance(fragment) && fragment.isAdded())
                return fragment;
        throw new AssertionError(kind.getSimpleName() + " not shown");
    }

    private String text(Class<? extends Fragment> kind, int id) {
        return ((TextView) page(kind).getView().findViewById(id)).getText().toString();
    }

    /** The mean line's value, after checking that the chart has one point for each day. */
    private float mean(Class<? extends Fragment> kind, int chartId, int days) {
        BarLineChartBase<?> chart = page(kind).getView().findViewById(chartId);
        assertEquals(days, chart.getData().getDataSet().getEntryCount());
        // The mean is read as the first limit line on the left axis.
        return chart.getAxisLeft().getLimitLines().get(0).getLimit();
    }

    @Test
    public void opensOnTheLargestKindAndShowsThePickedKindsNumbers() {
        record(1, 3, TYPE.MALE, "");
        record(10, 4, TYPE.MALE, "");
        record(50, 5, TYPE.MALE, "");
        record(1, 2, TYPE.HAND, "");
        record(20, 1, TYPE.HAND, "");
        graphs = open(startMain(), R.id.button_main_graphs, GraphsActivity.class);

        Spinner spinner = graphs.findViewById(R.id.spinner_graph_gender);
        // MALE totals 12 against HAND's 3, so position 0 is MALE. For the week, only day 1 falls
        // within 7 days, giving 3 over 7 points. For the month it is 3 + 4 = 7 over 30 points; day
        // 50 is outside both.
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(graphs.getString(R.string.weeklytotal) + " 3", text(WeekGraphFragment.class, R.id.textview_lastweek_score));
        assertEquals(3 / 7f, mean(WeekGraphFragment.class, R.id.FragmentChartLastWeek, 7), 1e-6);
        assertEquals(graphs.getString(R.string.monthlytotal) + " 7", text(MonthGraphFragment.class, R.id.textview_lastmonth_score));
        assertEquals(7 / 30f, mean(MonthGraphFragment.class, R.id.FragmentChartLastMonth, 30), 1e-6);

        // Position 2 is HAND: 2 this week, and 2 + 1 = 3 this month.
        spinner.setSelection(2);
        idle();
        assertEquals(graphs.getString(R.string.weeklytotal) + " 2", text(WeekGraphFragment.class, R.id.textview_lastweek_score));
        assertEquals(graphs.getString(R.string.monthlytotal) + " 3", text(MonthGraphFragment.class, R.id.textview_lastmonth_score));

        ViewPager pager = graphs.findViewById(R.id.viewPager);
        // The left arrow moves the pager forward, so two presses go from page 0 to page 2.
        click(graphs, R.id.imageview_graph_swipe_left);
        click(graphs, R.id.imageview_graph_swipe_left);
        assertEquals(2, pager.getCurrentItem());
        // 15 is 12 + 3, the records of both kinds, even though HAND is picked.
        assertEquals(graphs.getString(R.string.alltimetotal) + " 15", text(TotalPieChartFragment.class, R.id.textview_alltime_score));
        click(graphs, R.id.imageview_graph_swipe_right);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aFreshProcessReadsTheRecords() {
        // With the static preferences cleared, the activity loads them itself; with only FAMALE
        // recorded, it opens on position 1.
        CalendarActivity.sharedPreferences = null;
        record(1, 3, TYPE.FAMALE, "");
        graphs = Robolectric.buildActivity(GraphsActivity.class).setup().get();
        idle();
        assertEquals(1, ((Spinner) graphs.findViewById(R.id.spinner_graph_gender)).getSelectedItemPosition());
        assertEquals(graphs.getString(R.string.weeklytotal) + " 3", text(WeekGraphFragment.class, R.id.textview_lastweek_score));
    }
}
