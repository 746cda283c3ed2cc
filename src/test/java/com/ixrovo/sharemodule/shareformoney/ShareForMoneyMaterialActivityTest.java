/*
 * Robolectric tests for the share-for-money flow, from the chooser's download button to the
 * material screen and its post dialog. Each test places an item on the gateway stub under a spuId,
 * then builds the screen from an intent whose content is made by shareForMoney with the same
 * spuId. Gateway answers arrive later, so every view check is preceded by an AdTestServices.await
 * on the expected text or fragment. setUp gives every test a fresh host activity, gateway
 * connection, ad test services and ShareConfig context. tearDown clears any service provider a
 * test injected.
 */
package com.ixrovo.sharemodule.shareformoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.goodfit.run.moduleservice.serviceimp.NetworkServiceImp;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.ServiceProvider;
import com.ixrovo.healthmodulebridge.service.ImageService;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareExtData;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.view.BusinessShareViewFactory;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareForMoneyMaterialActivityTest {

    /**
     * Plain host activity; it is the context for the gateway connection, ShareConfig and every
     * intent the tests build.
     */
    private Activity activity;
    private Gateway gateway;

    /**
     * Runs before each test, so every screen built later finds a connected gateway and a
     * ShareConfig that already has the application context.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gateway = AppGateway.connect(activity);
        AdTestServices.install();
        ShareConfig.getInstance().setAppContext(activity.getApplicationContext());
    }

    @After
    public void tearDown() {
        // ServiceManager is process-wide, so the image-loading provider injected by the posting
        // test would otherwise stay in place for the tests that run after it.
        ServiceManager.get().injectServiceProvider(null);
    }

    /**
     * Builds share content of type SHARE_MONEY with one WeChat item; for example spuId 8801 gives
     * ext.data {"spuId":8801,"itemName":"Tea"}, which is how the screen finds the item placed on
     * the gateway under the same id.
     */
    private static ShareContent shareForMoney(long spuId) {
        ShareContent content = new ShareContent();
        content.action = 1;
        content.ext = new ShareExtData();
        content.ext.type = BusinessShareViewFactory.SHARE_MONEY;
        content.ext.data = "{\"spuId\":" + spuId + ",\"itemName\":\"Tea\"}";
        content.itemList = new ArrayList<>();
        ShareItem item = new ShareItem();
        item.shareType = ShareItem.TYPE_WEIXIN;
        item.pageUrl = "https://page.example/tea";
        content.itemList.add(item);
        return content;
    }

    /** From the chooser, "download material" opens the material screen with the item's words and pictures from the gateway. */
    @Test
    public void chooserOpensMaterialWithTheItemsWordsAndPictures() throws Exception {
        AdshareMethods.Item item = new AdshareMethods.Item();
        item.spuId = 8801;
        item.itemName = "Tea";
        item.leaveMessages.addAll(Arrays.asList("good tea", "fresh tea"));
        item.itemImages.addAll(Arrays.asList("https://img.example/1.png", "https://img.example/2.png"));
        // The spuId here must equal the one passed to shareForMoney below, or the material request
        // would ask for an unknown item.
        AdshareMethods.placeItem(gateway, item);

        ShareForMoneySelectActivity chooser = Robolectric.buildActivity(ShareForMoneySelectActivity.class,
                ShareForMoneySelectActivity.createIntent(activity, shareForMoney(8801))).setup().get();
        // The click only starts an activity; Robolectric records the intent instead of launching
        // it, so the next line takes that intent and the test builds the material screen from it.
        chooser.findViewById(R.id.iv_download_material).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ShareForMoneyMaterialActivity.class.getName(), next.getComponent().getClassName());

        ShareForMoneyMaterialActivity screen = Robolectric.buildActivity(ShareForMoneyMaterialActivity.class, next).setup().get();
        TextView words = screen.findViewById(R.id.tv_leave_msg);
        // The leave messages come back from the gateway after the screen is set up, so the text is
        // polled rather than read at once.
        AdTestServices.await(() -> "good tea".equals(words.getText().toString()));
        assertEquals("good tea", words.getText().toString());
        // Change steps from the first leave message to the second, in the order they were placed
        // on the item.
        screen.findViewById(R.id.tv_change).performClick();
        assertEquals("fresh tea", words.getText().toString());
        GridView pictures = screen.findViewById(R.id.sfm_product_picture).findViewById(R.id.gv_pic);
        // Two itemImages placed on the gateway give two cells in the product picture grid.
        assertEquals(2, pictures.getAdapter().getCount());
        // The gateway records each call by name, which shows the material came from the download
        // request and not from the intent.
        assertTrue(gateway.calls().contains("chuer.downloadItemShareMaterial"));

        // Nothing has been selected yet, so posting is refused with the toast instead of opening
        // the dialog.
        screen.findViewById(R.id.tv_post).performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
    }

    /** The chosen pictures, kept under names made from their addresses, open the post dialog. */
    @Test
    public void postingChosenPicturesKeepsThemAndOpensThePostDialog() throws Exception {
        AdshareMethods.Item item = new AdshareMethods.Item();
        item.spuId = 8802;
        item.itemName = "Tea";
        item.leaveMessages.add("good tea");
        item.customerImages.add("https://img.example/show/1.png");
        AdshareMethods.placeItem(gateway, item);
        // the pictures arrive at once, as the image loader gives them
        ImageService images = (ImageService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImageService.class},
                (proxy, method, args) -> {
                    // Only the four-argument loadImage is answered: it calls the listener in
                    // args[3] at once with the address from args[1] and an 8x8 bitmap; every other
                    // call on the proxy returns null.
                    if (method.getName().equals("loadImage") && args.length == 4) {
                        ((ImageService.ImageLoadingListener) args[3]).onLoadingComplete((String) args[1], null,
                                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
                    }
                    return null;
                });
        // A real network service stays in the provider so gateway requests still go out, while
        // pictures come from the synchronous proxy above.
        ServiceManager.get().injectServiceProvider(new ServiceProvider() {
            @Override
            public NetworkService getNetworkService() {
                return new NetworkServiceImp();
            }

            @Override
            public ImageService getImageService() {
                return images;
            }
        });

        ShareForMoneyMaterialActivity screen = Robolectric.buildActivity(ShareForMoneyMaterialActivity.class,
                ShareForMoneyMaterialActivity.createIntent(activity, shareForMoney(8802))).setup().get();
        TextView words = screen.findViewById(R.id.tv_leave_msg);
        AdTestServices.await(() -> "good tea".equals(words.getText().toString()));
        // Selects the customer picture in the product show section, so posting has at least one
        // picture and does not show the toast.
        screen.findViewById(R.id.sfm_product_show).findViewById(R.id.tv_select).performClick();
        screen.findViewById(R.id.tv_post).performClick();
        // The dialog is added later, after the chosen pictures are handled, so the test polls the
        // fragment manager for its tag.
        AdTestServices.await(() -> screen.getSupportFragmentManager().findFragmentByTag("ShareForMoneyPostDialog") != null);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("ShareForMoneyPostDialog"));
    }

    /** An item the gateway does not know leaves the screen without material. */
    @Test
    public void unknownItemShowsNoMaterial() throws Exception {
        // The gateway's call log may already hold earlier download calls, so the count taken now
        // lets the wait below see the request made by this screen.
        long asked = gateway.calls().stream().filter("chuer.downloadItemShareMaterial"::equals).count();
        Intent intent = ShareForMoneyMaterialActivity.createIntent(activity, shareForMoney(404));
        ShareForMoneyMaterialActivity screen = Robolectric.buildActivity(ShareForMoneyMaterialActivity.class, intent).setup().get();
        AdTestServices.await(() -> gateway.calls().stream().filter("chuer.downloadItemShareMaterial"::equals).count() > asked);
        // After the request is seen, a real-time pause and one more await, whose condition already
        // holds, give any reply time to reach the screen before the words are checked to be still
        // empty.
        Thread.sleep(300);
        AdTestServices.await(() -> true);
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_leave_msg)).getText().toString());
    }
}
