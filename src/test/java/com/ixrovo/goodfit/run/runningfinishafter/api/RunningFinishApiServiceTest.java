/*
 * Checks that RunningFinishApiService.fetchRunTaskResult reads a run's task result through the
 * stub gateway. The test logs a user in, places three run records for that user, then asks for one
 * known and one unknown exercise id.
 */
package com.ixrovo.goodfit.run.runningfinishafter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixrovo.goodfit.run.model.RunTaskResult;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.RunMethods;
import com.pingan.api.response.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningFinishApiServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void finishedRunGetsItsTaskResult() {
        Gateway g = AppGateway.connect(context);
        AppGateway.login(context, "13400001010");
        // Records added to this list are what the gateway answers from for the logged-in user.
        List<RunMethods.Run> runs = g.userByMobile("13400001010").records("run.runs");
        runs.add(run(1, 1));
        runs.add(run(2, 2));
        runs.add(run(3, 1));

        ApiResponse<RunTaskResult> third = RunningFinishApiService.fetchRunTaskResult("3").blockingFirst();
        assertEquals(0, third.code);
        // Run 3 has type 1, and runs 1 and 3 are the two of type 1, matching finishCount 2.
        assertEquals(1, third.content.runningType);
        assertEquals(2, third.content.finishCount);

        // No run has exercise id 9, so the answer carries code 1002 and no content.
        ApiResponse<RunTaskResult> unknown = RunningFinishApiService.fetchRunTaskResult("9").blockingFirst();
        assertEquals(1002, unknown.code);
        assertNull(unknown.content);
    }

    /**
     * runningId is derived from the exercise id, such as "run-3" for 3.
     */
    private static RunMethods.Run run(long exerciseId, int runningType) {
        RunMethods.Run run = new RunMethods.Run();
        run.exerciseId = exerciseId;
        run.runningId = "run-" + exerciseId;
        run.runningType = runningType;
        return run;
    }
}
