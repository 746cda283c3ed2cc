/*
 * Shows the ads matched for position code "MP018" as a vertical stack, with an AdsImageView for
 * each non-null creative that wraps a HomeBottomTopicItemAdvertisingView holding that creative's
 * image and text. Callers can test a response with isValid and then pass it to setData3. setData3
 * either refreshes the existing rows in place or removes them and builds new ones. The stored
 * adMatched decides which path runs, and setVisibility carries visibility down to every row.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.topic;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;

public class HomeBottomTopicAdvertisingView extends LinearLayout {


    /**
     * The match behind the current rows. setData3 compares it by reference, so only the very same
     * object, not an equal copy, takes the reuse path.
     */
    private ADNewModel.Api_ADROUTER_AdMatched adMatched;

    public HomeBottomTopicAdvertisingView(Context context) {
        this(context, null);
    }

    public HomeBottomTopicAdvertisingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomTopicAdvertisingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public static boolean isValid(ADNewModel.Api_ADROUTER_AdAppResponse response) {
        return ADUtils.checkValid("MP018", response) != null;
    }

    public void setData3(ADNewModel.Api_ADROUTER_AdAppResponse response, boolean animate) {
        ADNewModel.Api_ADROUTER_AdMatched adMatched = ADUtils.checkValid("MP018", response);
        // With no match the whole view is hidden, and the stored match and the existing rows are
        // left as they were.
        if (adMatched == null) {
            setVisibility(GONE);
            return;
        }
        int creativesSize = adMatched.creatives.size();
        int childCount = getChildCount();
        // Reuse needs both the same match object and one row per creative. Example: 3 creatives
        // with one null build only 2 rows, so a later call with that match sees 2 != 3 and
        // rebuilds.
        if (childCount == creativesSize && this.adMatched == adMatched) {//缓存加载
            ADUtils.adLog(getClass().getSimpleName() + " setData 缓存加载");
            for (int i = 0; i < creativesSize; i++) {
                ADNewModel.Api_ADROUTER_Creative creative = this.adMatched.creatives.get(i);
                if (creative != null) {
                    View view = getChildAt(i);
                    if (view != null && view instanceof AdsImageView) {
                        AdsImageView adsImageView = (AdsImageView) view;
                        adsImageView.setSPMKeyPartA("app");
                        adsImageView.setSPMKeyPartB("hthmain");
                        View adView = adsImageView.getImplView();
                        if (adView != null && adView instanceof HomeBottomTopicItemAdvertisingView) {
                            HomeBottomTopicItemAdvertisingView advertisingView = (HomeBottomTopicItemAdvertisingView) adView;
                            advertisingView.setData(creative);
                            adsImageView.updateData(this.adMatched, i);
                        }
                    }
                }
            }
        } else {
            // Stored before the loop because the loop reads the creatives through this field.
            this.adMatched = adMatched;
            ADUtils.adLog(getClass().getSimpleName() + " setData 重新加载");
            removeAllViews();
            for (int i = 0; i < creativesSize; i++) {
                AdsImageView adsImageView = ADUtils.getImageView(getContext(), "MP018");
                // A missing image view drops that creative's row, so the row count can fall below
                // the creative count.
                if (adsImageView == null) {
                    ADUtils.adLogError("HomeBottomTopicAdvertisingView serData error:adsImageView = null, code:MP018");
                    continue;
                }
                adsImageView.setSPMKeyPartA("app");
                adsImageView.setSPMKeyPartB("hthmain");
                ADNewModel.Api_ADROUTER_Creative creative = this.adMatched.creatives.get(i);
                if (creative != null) {
                    HomeBottomTopicItemAdvertisingView advertisingView = new HomeBottomTopicItemAdvertisingView(getContext());
                    advertisingView.setData(creative);
                    // The animate flag is passed inverted, and i ties the row to its creative's
                    // index in the match.
                    adsImageView.setADData(this.adMatched, !animate, advertisingView, null, i);
                    addView(adsImageView);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The children are set first so that every row shares the container's visibility.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
        super.setVisibility(visibility);
    }

}
