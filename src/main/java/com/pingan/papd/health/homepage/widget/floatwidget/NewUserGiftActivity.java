/*
 * Full-screen list of new-user gifts. onCreate logs a load event and wires the back and rule
 * buttons. It then reads a gift package from the launching intent and passes its gifts to
 * addGifts, which inflates one row per non-null gift through createGiftView. A gift's type picks
 * its look and click event: type 1 gets the blue background, the first title color and the get
 * label. Any other type gets the orange background, the second color and the use label.
 */
package com.pingan.papd.health.homepage.widget.floatwidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.model.TridentGift;
import com.pingan.papd.health.homepage.model.TridentGiftPackage;
import com.pingan.papd.utils.SchemeUtil;

import java.io.Serializable;
import java.util.List;

public class NewUserGiftActivity extends AppCompatActivity {
    /**
     * Stays null when the intent has no extra of the right type, and then the list is left empty.
     */
    private TridentGiftPackage giftPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventHelper.onEvent(this, "pajk_hth_new_hand_gift_onload");

        setContentView(R.layout.new_user_gift_activity_layout);

        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        // The back view, and the row title in ItemViewHolder, are looked up through another
        // module's R class, so those ids must exist in the layouts inflated here.
        ImageView back = (ImageView) findViewById(com.ixrovo.scan.R.id.iv_back);
        ImageView info = (ImageView) findViewById(R.id.iv_info);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(NewUserGiftActivity.this, "pajk_hth_new_hand_gift_return");
                finish();
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rules dialog, then logs the click.
                new NewUserGiftsInfo().showDialog(getSupportFragmentManager());
                EventHelper.onEvent(NewUserGiftActivity.this, "pajk_hth_new_hand_gift_rule_click");
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // The extra key is this class's simple name, so whoever starts this activity must put
            // the package under that key.
            Serializable extra = intent.getSerializableExtra(NewUserGiftActivity.class.getSimpleName());
            // instanceof is false for null, so a missing or wrongly typed extra leaves giftPackage
            // null.
            if (extra instanceof TridentGiftPackage) {
                giftPackage = (TridentGiftPackage) extra;
            }
        }
        if (giftPackage != null) {
            addGifts(container, giftPackage.gifts);
        }
    }

    private void addGifts(LinearLayout container, List<TridentGift> gifts) {
        // Adds nothing for a null container or a null or empty list; createGiftView skips null
        // gifts inside the list one by one.
        if (container == null || gifts == null || gifts.size() < 1) {
            return;
        }
        for (TridentGift gift : gifts) {
            View view = createGiftView(container, gift);
            if (view != null) {
                container.addView(view);
            }
        }
    }

    /**
     * Inflates with attachToRoot false so addGifts adds the row itself; returns null for a null
     * gift or parent.
     */
    private View createGiftView(ViewGroup viewGroup, final TridentGift gift) {
        if (gift == null || viewGroup == null) {
            return null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.new_user_gift_activity_item_layout, viewGroup, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        int leftLayoutBg = 1 == gift.type ? R.drawable.new_user_gift_activity_item_left_blue
                : R.drawable.new_user_gift_activity_item_left_orange;
        holder.leftLayout.setBackground(ContextCompat.getDrawable(this, leftLayoutBg));
        // String.valueOf shows content as it is, whatever its type.
        holder.priceText.setText(String.valueOf(gift.content));
        int titleColor = 1 == gift.type ? 0xFF19ADEC : 0xFFFF9700;
        holder.titleText.setTextColor(titleColor);
        holder.titleText.setText(gift.title);
        holder.subTitleText.setText(gift.subTitle);
        int buttonText = 1 == gift.type ? R.string.health_new_user_gift_get : R.string.health_new_user_gift_use;
        holder.buttonText.setText(getString(buttonText));
        // Without an action the listener is null, so the button does nothing for that gift.
        holder.buttonText.setOnClickListener(!TextUtils.isEmpty(gift.actionContent) ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.handleScheme(NewUserGiftActivity.this, null, gift.actionContent);
                // Type 1 logs a plain event and type 2 logs one with the gift title under the key
                // type; other types log nothing.
                if (1 == gift.type) {
                    EventHelper.onEvent(NewUserGiftActivity.this, "pajk_hth_share_new_hand_gold_click");
                } else if (2 == gift.type) {
                    EventHelper.onEventWithKeyValue(NewUserGiftActivity.this, "pajk_hth_share_new_hand_coupon_click", null, "type", gift.title);
                }
            }
        } : null);
        // Count followed by the quantity suffix string; a count of 3 gives "3" and then the
        // suffix.
        holder.tagText.setText(String.format("%s%s", String.valueOf(gift.count), getString(R.string.health_new_user_gift_paper_count)));
        // The tag is made visible only for counts above 1; otherwise it keeps the visibility set
        // in the item layout.
        if (gift.count > 1) {
            holder.tagText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Holds the six row views, looked up once per inflated item.
     */
    private static class ItemViewHolder {
        private RelativeLayout leftLayout;
        private TextView priceText, titleText, subTitleText;
        private TextView buttonText;
        private TextView tagText;

        ItemViewHolder(View itemView) {
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            titleText = (TextView) itemView.findViewById(com.ixrovo.scan.R.id.tv_title);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_sub);
            buttonText = (TextView) itemView.findViewById(R.id.tv_btn);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
