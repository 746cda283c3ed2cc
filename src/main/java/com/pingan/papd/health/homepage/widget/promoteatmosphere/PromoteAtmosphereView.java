/*
 * Extends BoothFloorView with a picture inserted as the first child, hidden until floor info with
 * an image URL arrives. The info comes two ways: updateTitle passes the page info directly, and
 * startLoading looks up this booth type's stored load status in the home manager. Both paths end
 * in bindFloor, which shows the picture, makes the floor visible and sets a tap to open the
 * floor's operation link.
 */
package com.pingan.papd.health.homepage.widget.promoteatmosphere;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.ixrovo.moduleglide.GlideUtil;
import com.pingan.papd.health.homepage.HealthHomeManager;
import com.pingan.papd.health.homepage.widget.BoothFloorView;
import com.pingan.papd.health.homepage.widget.BoothKeyType;
import com.pingan.papd.utils.SchemeUtil;

/**
 * A promotion atmosphere floor (PROMOTE_ATMOSPHERE_A / _B): its floor's picture across the page,
 * opening the floor's link when tapped, above the showcases of its booth.
 */
public class PromoteAtmosphereView extends BoothFloorView {
    private final HealthHomeManager homeManager;
    private final int boothType;
    private final ImageView imageView;

    public PromoteAtmosphereView(Context context, HealthHomeManager homeManager, int boothType) {
        // Any booth type other than B's maps to the A key, while boothType itself is kept as given
        // for the load status lookup.
        super(context, boothType == BoothKeyType.KEY_PROMOTE_ATMOSPHERE_B.getBoothType()
                ? BoothKeyType.KEY_PROMOTE_ATMOSPHERE_B : BoothKeyType.KEY_PROMOTE_ATMOSPHERE_A);
        this.homeManager = homeManager;
        this.boothType = boothType;
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(GONE);
        // Index 0 makes the picture the first child, ahead of any views the base class adds.
        addView(imageView, 0);
    }

    @Override
    public void updateTitle(RCMainPageInfo pageInfo) {
        super.updateTitle(pageInfo);
        bindFloor(pageInfo);
    }

    @Override
    public void startLoading(boolean isRetry) {
        super.startLoading(isRetry);
        // The load status map is keyed by booth type; with no manager or no entry, the picture
        // stays as it was.
        HealthHomeManager.WidgetLoadStatuModel model = homeManager == null ? null : homeManager.getLoadStatuModels().get(boothType);
        if (model != null) {
            bindFloor(model.info);
        }
    }

    @Override
    protected boolean hasOwnContent() {
        return imageView != null && imageView.getVisibility() == VISIBLE;
    }

    private void bindFloor(final RCMainPageInfo info) {
        // An empty URL returns early without hiding, so a picture bound earlier stays shown.
        if (info == null || TextUtils.isEmpty(info.imgUrl)) {
            return;
        }
        imageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        GlideUtil.loadImage(getContext(), imageView, info.imgUrl, 0);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.openScheme(getContext(), "", info.operationContent);
            }
        });
    }
}
