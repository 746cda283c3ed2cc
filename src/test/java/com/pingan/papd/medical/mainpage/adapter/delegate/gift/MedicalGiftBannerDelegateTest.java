/*
 * Checks the draw-guarantee gift floor of the medical page. openGiftFloor seeds one gift booth and
 * the floor for a given user, opens the screen and waits until the banner text shows; one test
 * then reads the title and taps the banner's parent to check the link it starts, and the other
 * checks the picture height computed on a fixed screen size.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MedicalGiftBannerDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void theGiftFloorShowsTheBoothAndOpensIt() throws Exception {
        // Each test logs in a different user, so gateway state from one does not carry into the
        // other.
        openGiftFloor("13800007043");
        TextView title = screen.find(R.id.banner_text);
        assertEquals("Draw a free policy", title.getText().toString());

        ((View) title.getParent()).performClick();
        // The banner's parent holds the click, and its intent carries the booth's link in a
        // SchemeItem.
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://gift/draw", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }

    /**
     * The qualifiers fix a 360dp-wide xxhdpi screen, 1080px across, so the picture's pixel height
     * is known in advance.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theBoothsPictureSpansTheScreenLessTheFloorsMarginsOnADenseScreen() throws Exception {
        openGiftFloor("13800007044");
        // 1080px less the 12dp margin on each side (72px), at a third of that as its height
        ImageView picture = screen.find(R.id.bg_banner);
        // At xxhdpi 12dp is 36px, so the width is 1080 - 72 = 1008 and the height 1008 / 3 = 336.
        assertEquals(336, picture.getLayoutParams().height);
    }

    /** The medical page with a gift floor, for the user of that mobile, once its booth shows. */
    private void openGiftFloor(String mobile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, mobile);
        SportMethods.clearPage(g, "phys-consult-pd");
        // Only the first and last values are checked by the tests: the text in banner_text and the
        // link opened on tap.
        MedicalMethods.placeGiftBooth(g, "Draw a free policy", "One draw a day", "gift.png", "pajk://gift/draw");
        SportMethods.placeBooth(g, "phys-consult-pd", "gift", "{\"widgetClassType\":\"widgetclass-drawguarantee\","
                + "\"contentClassType\":\"contentclass-drawguarantee\"}");

        screen = MedicalPageScreen.open();
        // Returns only once banner_text has text, so callers can read and click the floor right
        // away.
        screen.settle(() -> MedicalPageScreen.hasText(screen.find(R.id.banner_text)));
    }
}
