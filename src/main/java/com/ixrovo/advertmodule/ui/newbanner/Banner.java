/*
 * Shows a list of ad creatives as pages of a ViewPager, one FIT_XY ImageView per creative with its
 * picture loaded by the app's image service, and can turn the pages on a timer. setData replaces
 * the list and rebuilds every page. startAutoPlay and stopAutoPlay drive a Runnable posted on a
 * main-thread Handler, and taps reach OnBannerListener as a page index. The size from
 * setBannerSize is read when each page is built, so it should be set before setData.
 */
package com.ixrovo.advertmodule.ui.newbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of ad creatives: one image page per creative, turning every delay while autoplay is on.
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final List<ADNewModel.Api_ADROUTER_Creative> creatives = new ArrayList<>();
    /**
     * Bound to the main looper, so turnPage touches the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Milliseconds between turns, read each time turnPage is posted, so a change takes effect from
     * the next turn.
     */
    private int delayTime = 5000;
    private int defaultImage;
    /**
     * autoPlay is the setting, and playing is whether the timer runs now; startAutoPlay copies the
     * setting into playing, so changing autoPlay alone starts or stops nothing.
     */
    private boolean autoPlay;
    private boolean playing;
    private OnBannerListener bannerListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once play is stopped or there is at most one page, and adding
            // pages later needs another startAutoPlay to resume.
            if (playing && creatives.size() > 1) {
                // Wraps to the first page: with 3 creatives, page 2 moves to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % creatives.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new CreativeAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerSize(int width, int height) {
        bannerWidth = width;
        bannerHeight = height;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setDefaultImage(int resId) {
        defaultImage = resId;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so each call registers one more listener.
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    public void setData(List<ADNewModel.Api_ADROUTER_Creative> data) {
        creatives.clear();
        if (data != null) {
            creatives.addAll(data);
        }
        // Because getItemPosition answers POSITION_NONE, this drops and rebuilds every page
        // instead of reusing old ones.
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps back to the first page without animation, even when the old position would still
        // exist.
        viewPager.setCurrentItem(0, false);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void startAutoPlay() {
        // Cleared first so repeated calls never leave two turnPage chains running.
        handler.removeCallbacks(turnPage);
        playing = autoPlay;
        if (playing) {
            handler.postDelayed(turnPage, delayTime);
        }
    }

    /**
     * Flag and callback are both cleared, so a turnPage that is already posted and one about to
     * run both stop.
     */
    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(turnPage);
    }

    private class CreativeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return creatives.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ADNewModel.Api_ADROUTER_Creative creative = creatives.get(position);
            // Falls back to an empty url when the creative, its material list or its first
            // material is missing.
            String url = creative != null && creative.materials != null && !creative.materials.isEmpty()
                    && creative.materials.get(0) != null ? creative.materials.get(0).url : "";
            // For example, 750 and 300 give "750x300"; before setBannerSize is called it is "0x0".
            String size = bannerWidth + "x" + bannerHeight;
            // GIF creatives go to the GIF loader and all others to the plain one, each with the
            // same size and default image resource.
            if (ADUtils.isGifImage(creative)) {
                ServiceManager.get().getImageService().displayGifImage(getContext(), imageView, url, size, defaultImage);
            } else {
                ServiceManager.get().getImageService().displayImage(getContext(), imageView, url, size, defaultImage);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        // The index fixed when the page was built still matches the current list,
                        // because setData rebuilds every page.
                        bannerListener.onBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
