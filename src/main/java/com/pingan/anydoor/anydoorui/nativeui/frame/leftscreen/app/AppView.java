/*
 * Keeps one 72 dp card per app in a vertical column. setAppDatas reuses existing cards in order,
 * creates the missing ones and removes the extras from the end. Each card is then filled through
 * setViewData. Card builds the child views whose fields AppItemView declares.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.sdk.common.utils.ViewTools;

import java.util.List;

/**
 * The download center's list on the left screen: one card per app, in the list's order.
 */
public class AppView extends LinearLayout {

    public AppView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Shows the apps: cards are reused in order, the ones left over are dropped. */
    public void setAppDatas(List<AppInfo> infos) {
        // A null list counts as empty, so every card is removed.
        int count = infos == null ? 0 : infos.size();
        // Removing from the end keeps the leading cards, with their views, in place for reuse.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            Card card;
            // With 5 cards and 3 apps, two cards are removed and three are refilled. With 3 cards
            // and 5 apps, three are refilled and two are created.
            if (i < getChildCount()) {
                // The cast holds because setAppDatas is the only code here that adds children, and
                // it adds only Cards.
                card = (Card) getChildAt(i);
            } else {
                card = new Card(getContext());
                // Each card is 72 dp tall with a 6 dp gap above it.
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewTools.dip2px(getContext(), 72));
                lp.topMargin = ViewTools.dip2px(getContext(), 6);
                addView(card, lp);
            }
            card.setViewData(infos.get(i));
        }
    }

    public void release() {
        removeAllViews();
    }

    /** One app's card: icon left, name and description beside it, the download button right. */
    static class Card extends AppItemView {
        Card(Context context) {
            super(context);
        }

        @Override
        protected void initLayout() {
            // Assigns the view fields inherited from AppItemView: background, icon, progress bar,
            // download icon, name and description.
            int pad = ViewTools.dip2px(getContext(), 8);
            int icon = ViewTools.dip2px(getContext(), 48);
            bgImage = new ImageView(getContext());
            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(bgImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            iconImage = new ImageView(getContext());
            // The ids are needed because the text column places itself with RIGHT_OF and LEFT_OF
            // rules against these two views.
            iconImage.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(icon, icon);
            iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLp.leftMargin = pad;
            addView(iconImage, iconLp);

            progressBar = new RoundProgressBar(getContext());
            progressBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(icon, icon);
            barLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            barLp.addRule(RelativeLayout.CENTER_VERTICAL);
            barLp.rightMargin = pad;
            addView(progressBar, barLp);

            downloadIcon = new ImageView(getContext());
            // A copy of the bar's params puts the download icon exactly over the progress bar.
            // Being added later, it draws on top.
            addView(downloadIcon, new RelativeLayout.LayoutParams(barLp));

            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_VERTICAL);
            // The text column fills the space between the icon and the progress bar, with an 8 dp
            // margin on its left.
            RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textLp.addRule(RelativeLayout.RIGHT_OF, iconImage.getId());
            textLp.addRule(RelativeLayout.LEFT_OF, progressBar.getId());
            textLp.leftMargin = pad;
            addView(texts, textLp);
            nameText = new TextView(getContext());
            nameText.setTextColor(Color.WHITE);
            nameText.setTextSize(14);
            texts.addView(nameText);
            descText = new TextView(getContext());
            descText.setTextColor(0xccffffff);
            descText.setTextSize(12);
            texts.addView(descText);
        }

        @Override
        protected boolean isWideLayout() {
            return false;
        }
    }
}
