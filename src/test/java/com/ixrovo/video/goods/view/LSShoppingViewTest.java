/*
 * Sets up a logged-in gateway whose "mall" show 88 holds twelve goods and one coupon, with a real
 * network service injected. It then attaches an LSShoppingView to a FrameLayout in a host
 * activity. The test waits for the list, checks the header texts and coupon, and then presses the
 * first good's cart button CART_MAX times and once more. Each press is checked through the cart
 * badge, and the last one through the full-cart toast. Gateway replies are not delivered during
 * the clicks themselves, so every check goes through waitFor, which idles the main looper while
 * polling.
 */
package com.ixrovo.video.goods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.moduleservice.serviceimp.NetworkServiceImp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.ServiceProvider;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.ImMethods;
import com.ixrovo.video.goods.R;
import com.ixrovo.video.goods.entities.ShowGoodsContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The live show's goods panel lists the show's goods and coupon from the gateway and adds a good to
 * the cart, until the cart is full.
 */
@RunWith(RobolectricTestRunner.class)
public class LSShoppingViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsGoodsAndCouponAndFillsTheCart() throws Exception {
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13900000088");
        // Only the network service is supplied; the view's gateway requests go through it.
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public NetworkService getNetworkService() {
                return new NetworkServiceImp();
            }
        });
        // The show's key ("mall", 88) must match the outBizType and bizId given to the view below,
        // or the view would load a different show.
        ImMethods.Show show = ImMethods.show(g, "mall", 88);
        // Twelve goods are more than one page of 10, so the header count must come from the total
        // and not from the loaded page.
        for (int i = 1; i <= 12; i++) {
            ImMethods.Good good = new ImMethods.Good();
            good.productId = i;
            good.storeId = 7;
            good.name = "Good " + i;
            good.price = "9.9";
            good.type = 2;
            good.itemCount = 1;
            show.goods.add(good);
        }
        ImMethods.Coupon coupon = new ImMethods.Coupon();
        coupon.id = "c1";
        // Coupon amounts are in hundredths: 1050 shows as "10.5" and a threshold of 10000 as "Over
        // ¥100".
        coupon.discountPrice = 1050;
        coupon.thresholdPrice = 10000;
        show.coupons.add(coupon);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ShowGoodsContent content = new ShowGoodsContent();
        // bizType, bizId and outBizType tie the view to show 88 created above.
        content.bizType = 2;
        content.bizId = 88;
        content.outBizType = "mall";
        // The listener's callbacks are left empty because the test checks only views and toasts.
        LSShoppingView view = new LSShoppingView(activity, content, new LSShoppingListener() {
            public void onShow() {
            }

            public void onDismiss() {
            }

            public void makeEvent(String id, String name, HashMap<String, Object> params) {
            }

            public void makeEvent(String id, String name, HashMap<String, Object> params, String spm) {
            }

            public void makeEventExposure(String id, String name, HashMap<String, Object> params, String spm) {
            }
        });
        view.show(parent);
        RecyclerView list = view.findViewById(R.id.plist);
        // the refresh pill and the coupon header, then the first page of 10 goods
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The header reports all 12 goods even though the first page holds 10 of them.
        assertEquals("All goods (12)", ((TextView) view.findViewById(R.id.tv_all_products)).getText().toString());
        assertEquals("10.5", ((TextView) view.findViewById(R.id.one_coupon_layout).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("Over ¥100", ((TextView) view.findViewById(R.id.one_coupon_layout).findViewById(R.id.tv_conditions_of_use)).getText().toString());

        Button cartPoint = view.findViewById(R.id.shopping_cart_point);
        // Each press raises the cart badge by one, from 1 up to CART_MAX, and the badge text is
        // awaited after each press.
        for (int n = 1; n <= ImMethods.CART_MAX; n++) {
            addFirstGoodToCart(list);
            final String expected = String.valueOf(n);
            waitFor(() -> expected.equals(cartPoint.getText().toString()));
        }
        // Earlier toasts are cleared so the wait below only succeeds on a toast raised by the
        // extra press.
        ShadowToast.reset();
        addFirstGoodToCart(list);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your cart is full", ShadowToast.getTextOfLatestToast());
        // The refused press leaves the badge at CART_MAX.
        assertEquals(String.valueOf(ImMethods.CART_MAX), cartPoint.getText().toString());
    }

    /**
     * Presses the cart button of the first good, which is at adapter position 2 because the
     * refresh pill and coupon header come first.
     */
    private static void addFirstGoodToCart(RecyclerView list) throws InterruptedException {
        // Without an explicit measure and layout the detached RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
        holder.itemView.findViewById(R.id.fl_btn).performClick();
        // Leaves 1.6 seconds of real time after each press before the caller starts checking the
        // badge.
        Thread.sleep(1600);
    }

    /**
     * Polls the condition every 50 ms for up to 15 seconds and fails with "timed out" once the
     * deadline passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // The main looper is idled after each pause so replies posted to the main thread can
            // update the views before the next check.
            ShadowLooper.idleMainLooper();
        }
    }
}
