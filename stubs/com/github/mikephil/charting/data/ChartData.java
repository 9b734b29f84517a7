// Stand-in for MPAndroidChart 2.x's chart data base: the x labels and one data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class ChartData<D extends DataSet<?>> {

    private final List<String> xVals;
    private final D dataSet;

    public ChartData(List<String> xVals, D dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public D getDataSet() {
        return dataSet;
    }

    /** Sets the formatter on the data set. */
    public void setValueFormatter(ValueFormatter formatter) {
        dataSet.setValueFormatter(formatter);
    }
}
