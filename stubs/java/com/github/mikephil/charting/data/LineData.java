// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The lines of a line chart. */
public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    /** Writes the values of every line or not. */
    public void setDrawValues(boolean values) {
        for (LineDataSet set : dataSets) {
            set.setDrawValues(values);
        }
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
