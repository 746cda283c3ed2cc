/*
 * Checks the course path from link to run. RunSchemeDispatcher handles a run_course link by
 * opening RunCoursePrepareActivity, which loads the course from the stub gateway and only then
 * enables its start button. Starting opens RunningMainActivity with a serialized RunMainContent,
 * which carries the course's task and phases and passes the link's extraData through. A course the
 * gateway does not know leaves the button disabled, so a click starts nothing.
 */
package com.ixrovo.goodfit.run.runningprepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.RunMainContent;
import com.ixrovo.goodfit.run.model.RunningTask;
import com.ixrovo.goodfit.run.runningmain.RunningMainActivity;
import com.ixrovo.goodfit.scheme.dispatcher.RunSchemeDispatcher;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.RunMethods;
import com.ixrovo.support.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class RunCoursePrepareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theCourseLinkOpensTheCourseAndStartRunsItsPhases() throws Exception {
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13400002020");
        // Course c7 has task id 70 and two phases, each given its order, name, goal type and goal
        // value.
        RunMethods.placeRunCourse(g, new RunMethods.RunCourse("c7", 70, "燃脂入门")
                .phase(1, "热身", 1, 300).phase(2, "慢跑", 2, 2000));

        RunCoursePrepareActivity screen = openFromLink("c7");
        Button start = screen.findViewById(R.id.btn_course_prepare_start);
        // The course arrives asynchronously, so an enabled button is the sign that the page has
        // loaded.
        waitUntilEnabled(start);
        assertEquals("燃脂入门", ((TextView) screen.findViewById(R.id.tv_course_prepare_name)).getText().toString());
        // Goal type 1 with value 300 shows as 5 minutes (300 / 60), and goal type 2 with value
        // 2000 shows as 2.0 km.
        assertEquals("热身 5分钟\n慢跑 2.0公里",
                ((TextView) screen.findViewById(R.id.tv_course_prepare_phases)).getText().toString());

        start.performClick();
        Intent run = shadowOf(screen).getNextStartedActivity();
        assertEquals(RunningMainActivity.class.getName(), run.getComponent().getClassName());
        RunMainContent content = RunMainContent.deserialize(run.getStringExtra("EXTRA_RUN_CONTENT"));
        assertEquals(Integer.valueOf(1), content.runningType);
        // The extraData "plan-3" came in with the link and is passed on unchanged.
        assertEquals("plan-3", content.extraData);
        // The task travels as JSON inside the content and is decoded here to check its phases.
        RunningTask task = GsonUtil.fromJson(content.taskModel, RunningTask.class);
        assertEquals(70, task.getTaskId());
        assertEquals(2, task.getPhases().size());
        assertEquals(2, task.getPhases().get(1).getGoalType());
        assertEquals(2000, task.getPhases().get(1).getGoalValue());
    }

    @Test
    public void aCourseTheGatewayDoesNotKnowCannotBeStarted() throws Exception {
        AppGateway.connect(app);
        AppGateway.login(app, "13400002021");

        RunCoursePrepareActivity screen = openFromLink("nope");
        Button start = screen.findViewById(R.id.btn_course_prepare_start);
        // The button never becomes enabled here, so this waits out all 300 rounds.
        waitUntilEnabled(start);
        assertFalse(start.isEnabled());
        start.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private RunCoursePrepareActivity openFromLink(String courseId) throws Exception {
        // A plain activity serves as the context from which the dispatcher starts the prepare
        // page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON content is URL-encoded so that its braces and quotes survive parsing as a query
        // value.
        String link = "gofit://run/run_course?content="
                + URLEncoder.encode("{\"id\":\"" + courseId + "\",\"extraData\":\"plan-3\"}", "UTF-8");
        assertTrue(new RunSchemeDispatcher().handle(host, JkSchemeUtil.parseScheme(link)));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(RunCoursePrepareActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(RunCoursePrepareActivity.class, opened).setup().get();
    }

    private static void waitUntilEnabled(Button start) throws InterruptedException {
        // At most 300 rounds of a 10 ms real sleep plus a main-looper run, about 3 s, stopping as
        // soon as the button is enabled. It returns quietly either way and leaves the asserting to
        // the caller.
        for (int i = 0; i < 300 && !start.isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
