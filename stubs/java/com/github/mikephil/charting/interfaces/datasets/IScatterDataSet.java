// Stand-in for the MPAndroidChart chart library (not on Maven Central): plain drawing of what the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IScatterDataSet {
    List<Entry> getEntries();

    int getColor();

    float getScatterShapeSize();
}
