package centertable.sexcalendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The three graph pages for one type: last week, last month and all time. A state adapter, so a
 * new adapter for another type builds new fragments instead of finding the old ones.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private final CalendarActivity.TYPE type;

    public TabsPagerAdapter(FragmentManager fm, CalendarActivity.TYPE type) {
        super(fm);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0)
            fragment = new WeekGraphFragment();
        else if (position == 1)
            fragment = new MonthGraphFragment();
        else
            fragment = new TotalPieChartFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
