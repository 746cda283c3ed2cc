/*
 * Checks that the curriculum screen turns the logged-in user's exercise time into minutes and
 * shows the level and the minutes left to reach the next level. The test puts one exercise record
 * on the gateway for the user it logs in and then starts the activity. The figures arrive
 * asynchronously, so it polls the main looper until the total field fills in.
 */
package com.ixrovo.goodfit.sport.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurriculumActivityTest {

    @Test
    public void theCurriculumShowsTheYogaMinutesDoneAndTheLevelsStillToGo() throws Exception {
        Gateway gateway = AppGateway.connect(RuntimeEnvironment.getApplication());
        AppGateway.login(RuntimeEnvironment.getApplication(), "13800000036");
        SportMethods.Exercise yoga = new SportMethods.Exercise();
        yoga.id = 1;
        yoga.exerciseId = "y1";
        yoga.exerciseType = 1001;
        yoga.start = 1_700_000_000_000L;
        // The end lies 1,800,000 ms after the start, which is the same 30 minutes as the
        // 1800-second duration.
        yoga.end = yoga.start + 1_800_000L;
        yoga.duration = 1800;
        SportMethods.exercises(gateway.userByMobile("13800000036")).add(yoga);

        CurriculumActivity screen = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
        TextView total = screen.findViewById(R.id.totalTime);
        // Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds, give
        // background work time to post its result.
        for (int i = 0; i < 500 && total.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("30", total.getText().toString());
        assertEquals("等级1", ((TextView) screen.findViewById(R.id.level)).getText().toString());
        // The screen shows 30 minutes done and 270 still to go, so the next level is expected at
        // 300 minutes.
        assertEquals("距下一等级还需 270 分钟", ((TextView) screen.findViewById(R.id.nextLevelNeed)).getText().toString());
    }
}
