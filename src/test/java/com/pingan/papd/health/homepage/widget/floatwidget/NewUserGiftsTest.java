/*
 * Robolectric tests for the new-user gift flow. The first drives the floating gift widget through
 * NewUserGiftClickListener into NewUserGiftsDialog and then presses its never-remind button; the
 * second opens NewUserGiftActivity with a gift package in its intent and checks the rows it
 * builds. Both tests share the two-gift package from giftPackage, so row counts and per-row checks
 * rely on its order: the linked gold gift first and the linkless coupon second. The listener's
 * three fields are set before onClick, and every click is followed by idling the main looper so
 * posted fragment transactions and view updates run before the asserts.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.health.homepage.model.TridentGift;
import com.pingan.papd.health.homepage.model.TridentGiftPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewUserGiftsTest {

    /**
     * Builds a fresh package on each call, so no test sees another's changes. Index 0 is a type 1
     * gift with an action link and count 1, and index 1 is a type 2 gift with no link and count 3.
     * The tests read rows by these positions.
     */
    private static TridentGiftPackage giftPackage() {
        TridentGiftPackage pkg = new TridentGiftPackage();
        pkg.title = "Welcome gifts";
        pkg.gifts = new ArrayList<>();
        TridentGift gold = new TridentGift();
        gold.type = 1;
        gold.content = 100;
        gold.title = "Gold";
        gold.count = 1;
        gold.actionContent = "pajk://global_h5?url=gold";
        TridentGift coupon = new TridentGift();
        coupon.type = 2;
        coupon.content = 20;
        coupon.title = "Coupon";
        coupon.count = 3;
        pkg.gifts.add(gold);
        pkg.gifts.add(coupon);
        return pkg;
    }

    /** Tapping the float gift opens the gift dialog; "never remind" keeps the float hidden from then on. */
    @Test
    public void floatGiftOpensTheGiftsAndNeverRemindHidesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageFloatUserGift floatGift = new HomePageFloatUserGift(activity, null);
        // Made visible first, so the later GONE check proves that the never-remind click hid it.
        floatGift.setVisibility(View.VISIBLE);
        NewUserGiftClickListener listener = new NewUserGiftClickListener();
        listener.userGift = floatGift;
        listener.giftPackage = giftPackage();
        listener.fragmentManager = activity.getSupportFragmentManager();

        listener.onClick(floatGift);
        // The dialog is added by a transaction posted to the main looper; without this idle,
        // findFragmentByTag would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        NewUserGiftsDialog dialog = (NewUserGiftsDialog) activity.getSupportFragmentManager().findFragmentByTag("NewUserGiftsDialog");
        ViewGroup coupons = dialog.getView().findViewById(R.id.ll_coupon_container);
        // One row per gift, so two gifts give two children.
        assertEquals(2, coupons.getChildCount());
        // The first row is the type 1 gift, and the check reads its unit label, not its title.
        assertEquals("gold", ((TextView) coupons.getChildAt(0).findViewById(R.id.tv_unit)).getText().toString());

        dialog.getView().findViewById(R.id.tv_never_remind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, floatGift.getVisibility());
        // The choice is also read back from shared preferences under this name and key, not only
        // from the view.
        assertTrue(SharedPreferenceUtil.getBoolean(activity, "log_status", "new_user_gift_remind_state"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewUserGiftsDialog"));
    }

    /** The gift screen lists each gift; only a gift with a link can be taken, and it opens the link. */
    @Test
    public void giftScreenListsTheGiftsAndOpensALink() {
        // The extra key is the activity's class name, and the activity builds its list from this
        // package during setup.
        Intent intent = new Intent().putExtra("NewUserGiftActivity", giftPackage());
        NewUserGiftActivity activity = Robolectric.buildActivity(NewUserGiftActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.ll_container);
        assertEquals(2, list.getChildCount());
        View gold = list.getChildAt(0);
        View coupon = list.getChildAt(1);
        // The gold gift carries an action link, and its button reads Get.
        assertEquals("Get", ((TextView) gold.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.tv_tag).getVisibility());
        assertEquals(View.GONE, gold.findViewById(R.id.tv_tag).getVisibility());

        // performClick returns false when the view has no click listener, so the linkless coupon's
        // button has none and the gold one has one.
        assertTrue(!coupon.findViewById(R.id.tv_btn).performClick());
        assertTrue(gold.findViewById(R.id.tv_btn).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The gold click starts an activity for its link, and the shadow activity records that
        // start.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
