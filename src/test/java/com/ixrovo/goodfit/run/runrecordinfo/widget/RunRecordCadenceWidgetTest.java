/*
 * Feeds RunRecordCadenceWidget a run summary with a total step count and four per-minute cadence
 * samples. The test checks that the count is shown, that the chart gets three scatter data sets,
 * and that the widget hides itself once the sample list is null.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.ScatterChart;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.model.StepInfo;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunRecordCadenceWidgetTest {

    @Test
    public void plotsCadenceInHighMiddleAndLowSetsAndHidesWithoutSteps() {
        // The widget is built straight from the application context, with no activity around it.
        RunRecordCadenceWidget widget = new RunRecordCadenceWidget(RuntimeEnvironment.getApplication());
        List<StepInfo> steps = new ArrayList<>();
        // Four samples with frequencies 175, 165, 150 and 172. The test expects two of them in the
        // first data set.
        steps.add(step(60, 175));
        steps.add(step(120, 165));
        steps.add(step(180, 150));
        steps.add(step(240, 172));
        RunRecordInfo info = new RunRecordInfo();
        info.runData = new RunningSummary();
        info.runData.setTotalStep(680);
        info.runData.setStepFrequency(166);
        info.runData.setStepInfoList(steps);

        widget.setData(info);

        assertEquals(View.VISIBLE, widget.getVisibility());
        // The total step count is shown as a plain integer with no formatting.
        assertEquals("680", ((TextView) widget.findViewById(R.id.tv_steps_content_id)).getText().toString());
        ScatterChart chart = widget.findViewById(R.id.chart_view_id);
        // Exactly three data sets must exist.
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals(2, chart.getData().getDataSets().get(0).getEntries().size());

        // The same widget is reused. A null list must switch it to GONE rather than INVISIBLE.
        info.runData.setStepInfoList(null);
        widget.setData(info);
        assertEquals(View.GONE, widget.getVisibility());
    }

    /**
     * Builds one cadence sample from a timestamp and a frequency.
     */
    private static StepInfo step(long timeStamp, int frequency) {
        StepInfo step = new StepInfo();
        step.setTimeStamp(timeStamp);
        step.setFrequency(frequency);
        return step;
    }
}
