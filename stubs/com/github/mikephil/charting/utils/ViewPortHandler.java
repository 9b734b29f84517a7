// Stand-in for MPAndroidChart 2.x's ViewPortHandler: empty, only passed to formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
