// Stand-in for MPAndroidChart 2.x's chart base view: keeps the data and description it is given, draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private String description = "";
    private float descriptionTextSize;
    private int descriptionColor;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the data. */
    public void clear() {
        // Unlike MPAndroidChart, whose clear() also calls invalidate() to redraw, this stub only
        // drops the data.
        data = null;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }
}
