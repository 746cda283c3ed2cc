/*
 * Binds models to the top target and info presenters over the views of one inflated running page.
 * It then reads the page's text views to check how distance, pace, time and remaining distance are
 * formatted.
 */
package com.ixrovo.goodfit.run.runningmain.presenter;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.runningmain.model.InfoModel;
import com.ixrovo.goodfit.run.runningmain.model.TopTargetModel;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainInfoView;
import com.ixrovo.goodfit.run.runningmain.view.RunningMainTopTargetView;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunningMainPresentersTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly inflated page.
     */
    private final View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_running_main, null);

    @Test
    public void distanceGoalShowsTargetAndCoveredKmAndTimeBelow() {
        TopTargetModel target = new TopTargetModel();
        target.runningType = RunningType.OUTDOOR;
        target.goalType = GoalType.DISTANCE;
        target.targetValue = 5000;
        target.currentDistanceValue = 1234;
        // The same page holds both the top target and info views, which fill different text
        // fields.
        new TopTargetPresenter((RunningMainTopTargetView) page.findViewById(R.id.running_main_top_target)).bindTopTargetModel(target);

        InfoModel info = new InfoModel();
        info.runningType = RunningType.OUTDOOR;
        info.goalType = GoalType.DISTANCE;
        info.pace = 330;
        info.duration = 407;
        new InfoPresenter((RunningMainInfoView) page.findViewById(R.id.running_main_info)).bindInfoModel(info);

        // The 5000 m target shows as 5.00 km, and the 1234 m covered shows as 1.23.
        assertEquals("5.00", text(R.id.text_target_value));
        assertEquals("1.23", text(R.id.text_current_value));
        // A pace of 330 s is 5 min 30 s, and a duration of 407 s is 6 min 47 s.
        assertEquals("5'30\"", text(R.id.text_left_value));
        assertEquals("00:06:47", text(R.id.text_middle_value));
        // For this outdoor distance goal the right field shows "--".
        assertEquals("--", text(R.id.text_right_value));
    }

    @Test
    public void fatBurnRemainingDistanceIsInMetresBelowOneKmAndNeverNegative() {
        TopTargetPresenter presenter = new TopTargetPresenter((RunningMainTopTargetView) page.findViewById(R.id.running_main_top_target));
        TopTargetModel target = new TopTargetModel();
        target.runningType = RunningType.FAT_BURN;
        target.fatBurnGoalType = GoalType.DISTANCE;
        target.label = "燃脂";
        // Remaining is remainingBase minus remainingDistance: 3000 - 2350 = 650, shown in metres
        // because it is under one kilometre.
        target.remainingBase = 3000;
        target.remainingDistance = 2350;
        presenter.bindTopTargetModel(target);
        assertEquals("650", text(R.id.text_target_value));
        // The label shown is the model's label with a suffix added.
        assertEquals("燃脂剩余", text(R.id.text_target_label));

        target.remainingDistance = 3200;
        presenter.bindTopTargetModel(target);
        // 3000 - 3200 would give -200, but the field shows 0 instead.
        assertEquals("0", text(R.id.text_target_value));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
