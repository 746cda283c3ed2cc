/*
 * Tests NewWelfareInfoDialog as a step of the home popup queue. showInTheQueue registers the queue
 * on the activity, starts it, adds two recording tasks and shows the dialog with the welfare info
 * in its arguments. Both tests then close the dialog, by its use button or by back, and compare
 * the shared log. The log shows that the first task ran and the second was released instead of
 * run, so closing the popup ends the queue.
 */
package com.pingan.papd.health.homepage.widget.newwelfareInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrovo.goodfit.home.appupdate.StartupTask;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.model.NewUserWelfareInfo;
import com.pingan.papd.health.homepage.model.UserModuleInfo;
import com.pingan.papd.homedialog.AppHomeStartupManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewWelfareInfoDialogTest {

    /**
     * A task that only records its calls: execute logs run and release logs release, each with the
     * task's name, appended in call order to the shared list.
     */
    private static StartupTask task(final String name, final List<String> log) {
        return new StartupTask() {
            @Override public void execute() { log.add("run " + name); }
            @Override public void release() { log.add("release " + name); }
            @Override public String getTaskName() { return name; }
        };
    }

    /** Shows the popup for info as the home's popup queue runs it, ahead of a next popup; the queue's steps go to log. */
    private static NewWelfareInfoDialog showInTheQueue(FragmentActivity activity, NewUserWelfareInfo info, List<String> log) {
        // AppHomeStartupManage.getInstance returns one queue shared by both tests. It is
        // registered with this activity and started before any task is added.
        AppHomeStartupManage queue = AppHomeStartupManage.getInstance();
        queue.registerReceiver(activity);
        queue.startQueue();
        // Per the expected log, the first task added is run and the second is only ever released.
        queue.addTask(task("NewWelfareInfoTask", log));
        queue.addTask(task("Next", log));
        NewWelfareInfoDialog dialog = new NewWelfareInfoDialog();
        Bundle args = new Bundle();
        // The info travels as a serializable argument under extras_popup.
        args.putSerializable("extras_popup", info);
        dialog.setArguments(args);
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The welfare popup shows the coupon, at most three goods, and using it opens its link and ends the home popups. */
    @Test
    public void usingTheCouponOpensItsLinkAndClosesThePopupQueue() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> log = new ArrayList<>();

        NewUserWelfareInfo info = new NewUserWelfareInfo();
        info.bgImg = "bg.png";
        info.specImg = "coupon.png";
        info.buttonText = "Take it";
        info.jumpUrl = "pajk://global_h5?url=coupon";
        info.spuInfoList = new ArrayList<>();
        // Five goods priced 990 to 994, while the dialog's adapter holds only three.
        for (int i = 0; i < 5; i++) {
            UserModuleInfo.ReSpuInfo spu = new UserModuleInfo.ReSpuInfo();
            spu.afterCouponPrice = 990 + i;
            info.spuInfoList.add(spu);
        }
        NewWelfareInfoDialog dialog = showInTheQueue(activity, info, log);

        TextView use = dialog.getView().findViewById(R.id.tv_coupon_use_btn);
        assertEquals("Take it", use.getText().toString());
        RecyclerView goods = dialog.getView().findViewById(R.id.new_user_commodity_recycler);
        assertEquals(3, goods.getAdapter().getItemCount());

        // Tapping use must start an activity for jumpUrl, dismiss the dialog and end the queue.
        use.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewWelfareInfoDialog"));
        assertEquals("[run NewWelfareInfoTask, release Next]", log.toString());
    }

    /** Closing the popup with the back key also ends the home popups. */
    @Test
    public void backClosesThePopupQueue() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> log = new ArrayList<>();

        NewUserWelfareInfo info = new NewUserWelfareInfo();
        // Only the button text is set; the images, link and goods stay null.
        info.buttonText = "Take it";
        NewWelfareInfoDialog dialog = showInTheQueue(activity, info, log);

        // Calls the dialog's own back handling directly, as the back key would.
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewWelfareInfoDialog"));
        assertEquals("[run NewWelfareInfoTask, release Next]", log.toString());
    }
}
