/*
 * Shows coupon dialogs through the builder and checks what taps do. With a scheme link, tapping
 * the image dismisses the dialog and starts the scheme screen with a SchemeItem carrying the link.
 * Without a link, the image ignores taps, only the close button dismisses, and nothing is started.
 * Each dialog is fetched with ShadowDialog.getLatestDialog.
 */
package com.pingan.papd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponDialogManagerTest {

    @Test
    public void tappingTheCouponOpensItsLinkAndCloses_theCloseButtonOnlyCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "pajk://coupon_detail?content=%7B%22id%22%3A7%7D";
        new CouponDialogManager.Builder(host).setImageUrl("coupons/7.png").setSchemeUrl(link).show();
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon.isShowing());
        coupon.findViewById(R.id.content_img).performClick();
        assertFalse(coupon.isShowing());
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SchemeItem.ACITVITY_ACTION, opened.getAction());
        // The link reaches the SchemeItem content unchanged, still URL-encoded.
        assertEquals(link, ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);

        new CouponDialogManager.Builder(host).setImageUrl("coupons/8.png").show();
        Dialog plain = ShadowDialog.getLatestDialog();
        plain.findViewById(R.id.content_img).performClick();
        // With no scheme link, tapping the image leaves the dialog showing.
        assertTrue(plain.isShowing());
        plain.findViewById(R.id.close_img).performClick();
        assertFalse(plain.isShowing());
        // The first started intent was already consumed above, so null here means the second
        // dialog started nothing.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
