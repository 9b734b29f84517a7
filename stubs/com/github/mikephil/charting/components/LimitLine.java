// Stand-in for MPAndroidChart 2.x's LimitLine: a horizontal marker line keeping its value, label and style.
package com.github.mikephil.charting.components;

public class LimitLine {

    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth;
    private float dashLineLength;
    private float dashSpaceLength;
    private float dashPhase;
    private LimitLabelPosition labelPosition;
    private float textSize;
    private int textColor;
    private int lineColor;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    /**
     * Kept as given; MPAndroidChart clamps the width to a fixed range and converts it to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashLineLength = lineLength;
        dashSpaceLength = spaceLength;
        dashPhase = phase;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }
}
