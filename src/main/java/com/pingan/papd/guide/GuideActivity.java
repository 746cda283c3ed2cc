/*
 * Shows a full-screen onboarding pager with one guide page and leaves for login when a button is
 * tapped. onCreate sets the layout and calls initViews, which builds one page per slot in
 * pageViews. Each page gets an image decoded at display size, and the pages go into a
 * ViewPagerAdapter with this activity as the page listener. Decoded images stay in the bitmaps
 * array so onDestroy can recycle them. Both button handlers report the 1-based current page to
 * EventHelper and then call jumpToScheme, which opens login and finishes this activity.
 */
package com.pingan.papd.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.papd.adapter.ViewPagerAdapter;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.util.HashMap;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
    private static final String TAG = GuideActivity.class.getSimpleName();

    /**
     * pageViews and bitmaps are parallel arrays whose shared length sets how many guide pages are
     * built; getGuideImageRes has an image only for index 0.
     */
    private View[] pageViews = new View[1];
    private Bitmap[] bitmaps = new Bitmap[1];
    private Button goButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the guide layout extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.guide_page);

        initViews();
        // Logged once here for the starting page; onPageSelected logs the same event again
        // whenever the user returns to page 0.
        EventHelper.trackWithLabel(this, "pajk_newhand_swap_page1_onload");
    }

    @Override
    protected void onDestroy() {
        // Frees the decoded guide images before the activity is torn down.
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        final GuideViewPager viewPager = (GuideViewPager) findViewById(R.id.viewpager);

        Button ignoreBtn = (Button) findViewById(R.id.iv_ignore);
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> ethrPara = new HashMap<>();
                // The sequence is 1-based, so page index 0 is reported as 1.
                ethrPara.put("sequence", viewPager.getCurrentItem() + 1);
                //汇报教程点击跳过按钮
                EventHelper.trackWithMap(v.getContext(), "pajk_newuser_follow_screen", ethrPara);
                jumpToScheme();
            }
        });
        // The skip button keeps its listener but is hidden, so in the shown layout only goButton
        // leads onward.
        ignoreBtn.setVisibility(View.GONE);

        goButton = (Button) findViewById(R.id.go_btn);
        goButton.setOnClickListener(v -> {
            HashMap<String, Object> ethrPara = new HashMap<>();
            ethrPara.put("sequence", viewPager.getCurrentItem() + 1);
            //汇报教程点击立即体验按钮
            EventHelper.trackWithMap(v.getContext(), "pajk_newuser_follow_screen_now", ethrPara);
            jumpToScheme();
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Decode target is the full display size in pixels, so the sampled image is no larger than
        // the screen needs.
        BitmapSize bitmapSize = new BitmapSize(point.x, point.y);
        for (int i = 0; i < pageViews.length; ++i) {
            pageViews[i] = inflater.inflate(R.layout.new_guide_page, null);
            ImageView iv = (ImageView) pageViews[i].findViewById(R.id.iv_guide);
            // Decoding may return null; the slot then stays null and the ImageView keeps no image.
            bitmaps[i] = BitmapDecoder.decodeSampledBitmapFromResource(getResources(), getGuideImageRes(i), bitmapSize, null);
            if (null != bitmaps[i]) {
                iv.setImageBitmap(bitmaps[i]);
            }
        }

        updatePageIndicator(0);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(this);

    }

    /**
     * Skips null slots from failed decodes and bitmaps already recycled, so calling this twice
     * does no harm.
     */
    private void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps)
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
    }

    /**
     * Maps a page index to its drawable; index 0 gives guide_1 and any other index gives -1.
     */
    private int getGuideImageRes(int index) {
        switch (index) {
            case 0:
                return R.drawable.guide_1;
        }

        return -1;
    }

    /**
     * Opens login with both flags false, then finishes so the guide is not left on the back stack.
     */
    private void jumpToScheme() {
        ExecuteSchemeUtil.gotoLogin(this,false,false);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Re-logs the page-1 load event each time the pager settles back on the first page.
        if (position == 0)
            EventHelper.trackWithLabel(this, "pajk_newhand_swap_page1_onload");
        updatePageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updatePageIndicator(int position) {
    }
}
