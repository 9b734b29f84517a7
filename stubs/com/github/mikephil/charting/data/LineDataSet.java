// Stand-in for MPAndroidChart 2.x's LineDataSet: adds the line and circle style.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private float lineWidth;
    private int circleColor;
    private float circleHoleRadius;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Kept as given; MPAndroidChart clamps the width and converts it to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }
}
