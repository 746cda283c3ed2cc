/*
 * Tests PlanPresenter.requestPlan against the stub gateway, using a view that records each
 * callback in order in shown. setUp connects the gateway and clears PlanModel's suit and introduce
 * block, so each test starts with no cached plan. A user with a plan gets it into the model after
 * an "empty" call; a user without one gets the introduce blocks of the booth for their gender. A
 * request with nobody logged in leaves both the model and the view untouched.
 */
package com.ixrovo.goodfit.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlanPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Names of the view callbacks in call order, read by the waits and assertions.
     */
    private final List<String> shown = new ArrayList<>();
    private final IPlanSuitModelView view = new IPlanSuitModelView() {
        public void showLoading() {
            shown.add("loading");
        }

        public void showEmpty() {
            shown.add("empty");
        }

        public void refreshPlanView() {
            shown.add("refresh");
        }
    };
    private Gateway gateway;

    @Before
    public void setUp() {
        gateway = AppGateway.connect(app);
        // PlanModel is a shared singleton, so values from a previous test would otherwise leak in.
        PlanModel.getInstance().setSuitEntity(null);
        PlanModel.getInstance().setIntroduceBlock(null);
    }

    @Test
    public void aUserWithAPlanGetsItShown() throws Exception {
        AppGateway.login(app, "13800021201");
        SportMethods.placePlan(gateway.userByMobile("13800021201"),
                Gateway.map("hadSuit", true, "suitInfo", Gateway.map("suitName", "Lean in 4 weeks", "goals", "减脂")));
        new PlanPresenter(app, view).requestPlan();
        waitFor(() -> shown.contains("refresh"));
        assertEquals("Lean in 4 weeks", PlanModel.getInstance().getSuitEntity().suitInfo.suitName);
        // The first callback must be "empty", coming before the refresh that follows the fetched
        // plan.
        assertEquals("empty", shown.get(0));
    }

    @Test
    public void aUserWithoutAPlanGetsTheIntroduceOfTheirGender() throws Exception {
        AppGateway.login(app, "13800021202");
        // The two booths differ in block count, two for plan-female and one for plan-male, so the
        // count of 2 checked below shows that gender 1 chose plan-female.
        SportMethods.placeBooth(gateway, "gofit-normal", "plan-female", "{\"blocks\":[{\"items\":[]},{\"items\":[]}]}");
        SportMethods.placeBooth(gateway, "gofit-normal", "plan-male", "{\"blocks\":[{\"items\":[]}]}");
        UserCenterInfoModel.getInstance().setGender(1);
        new PlanPresenter(app, view).requestPlan();
        waitFor(() -> shown.contains("refresh"));
        assertFalse(PlanModel.getInstance().getSuitEntity().hadSuit);
        assertEquals(2, PlanModel.getInstance().getIntroduceBlock().blocks.size());
    }

    @Test
    public void aFailedRequestLeavesTheModelAlone() throws Exception {
        // nobody is logged in: the gateway refuses the call and the view hears nothing
        new PlanPresenter(app, view).requestPlan();
        // There is no condition here, so it always runs all 100 rounds, about 1 s, before checking
        // that nothing happened.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(PlanModel.getInstance().getSuitEntity());
        assertTrue(shown.isEmpty());
    }

    /**
     * Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round; it fails with
     * "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
