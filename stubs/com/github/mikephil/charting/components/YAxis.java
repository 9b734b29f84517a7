// Stand-in for MPAndroidChart 2.x's YAxis: keeps its formatter, limit lines and maximum.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis {

    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
    private YAxisValueFormatter valueFormatter;
    private boolean drawLimitLinesBehindData;
    private float axisMaxValue;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        drawLimitLinesBehindData = behind;
    }

    /**
     * MPAndroidChart also marks the maximum as custom so it overrides the computed one; this only
     * stores it.
     */
    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }
}
