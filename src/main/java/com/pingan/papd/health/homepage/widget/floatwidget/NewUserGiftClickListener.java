/*
 * On click, opens the new-user gift dialog for the float view and logs the click. The three
 * package-private fields must be set before any click. The float view's inflater and context are
 * reused, and choosing never remind hides the float view.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.TridentGiftPackage;

class NewUserGiftClickListener implements View.OnClickListener {
    FragmentManager fragmentManager;
    HomePageFloatUserGift userGift;
    TridentGiftPackage giftPackage;

    @Override
    public void onClick(View v) {
        new NewUserGiftsDialog(userGift.inflater, giftPackage, new NewUserGiftsDialog.OnNeverRemindClickLsn() {
            @Override
            public void onNeverRemind() {
                userGift.setVisibility(View.GONE);
            }
        }).showDialog(fragmentManager);

        EventHelper.onEvent(userGift.context, "pajk_hth_share_new_hand_gift_click");
    }
}
