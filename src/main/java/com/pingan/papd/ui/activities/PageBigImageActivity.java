/*
 * Full-screen image viewer that pages through a list of image paths, one PageBigImageFragment per
 * path. Callers build the launch intent with one of the static factories, which set the list,
 * start index and button options. onCreate reads the list, creates the pager and then applies the
 * intent state: start page, delete or menu button, and the "n/total" title. Deleting removes paths
 * from the shared list and rebuilds the pages. When a result is requested, finish returns the
 * remaining list to the caller.
 */
package com.pingan.papd.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.androidtools.NoDoubleClick;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.mine.feedback.FeedbackActivity;
import com.pingan.papd.ui.fragments.PageBigImageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 大图浏览页面
 *
 * 采用fragment的方式，一个参数主要就是图片地址。
 */
public class PageBigImageActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the factories, onCreate and the result intent built in finish.
     */
    public static String IMAGE_LIST_DATA_KEY = "IMAGE_LIST_DATA";
    public static String SELECT_POSITION_KEY = "SELECT_LIST_POSITION";
    public static String SHOW_DELETE_BTN_KEY = "SHOW_DELETE_BTN";
    public static String SHOW_MENU_BTN_KEY = "SHOW_MENU_BTN";
    public static String NEED_RESULT_KEY = "NEED_RESULT";
    public static String FROM_NAME_KEY = "key_from_name";

    /**
     * Static, so one guard is shared by all instances; it is built with 2000, and a click for
     * which isFastClick is true is dropped.
     */
    private static final NoDoubleClick clickGuard = new NoDoubleClick(2000);

    ViewPager imagePager;
    ImageViewerPagerAdapter pagerAdapter;

    /**
     * The list from the launch intent; the adapter reads it for every page and deletions change it
     * in place.
     */
    private ArrayList<String> imagePaths;
    private int currentIndex;
    private boolean needResult = false;

    /**
     * Sets every button option explicitly, including whether the menu button appears when there is
     * no delete button.
     */
    public static Intent createIntentWithMenu(Context context, ArrayList<String> imagePaths, int currentIndex, boolean showDeleteBtn, boolean needResult, boolean showMenu) {
        Intent intent = new Intent(context, PageBigImageActivity.class);
        intent.putStringArrayListExtra(IMAGE_LIST_DATA_KEY, imagePaths);
        intent.putExtra(SELECT_POSITION_KEY, currentIndex);
        intent.putExtra(SHOW_DELETE_BTN_KEY, showDeleteBtn);
        intent.putExtra(NEED_RESULT_KEY, needResult);
        intent.putExtra(SHOW_MENU_BTN_KEY, showMenu);
        return intent;
    }

    /**
     * Leaves the menu extra unset, so readIntentState falls back to true and shows the menu
     * whenever the delete button is off.
     */
    public static Intent createIntent(Context context, ArrayList<String> imagePaths, int currentIndex, boolean showDeleteBtn, boolean needResult) {
        Intent intent = new Intent(context, PageBigImageActivity.class);
        intent.putStringArrayListExtra(IMAGE_LIST_DATA_KEY, imagePaths);
        intent.putExtra(SELECT_POSITION_KEY, currentIndex);
        intent.putExtra(SHOW_DELETE_BTN_KEY, showDeleteBtn);
        intent.putExtra(NEED_RESULT_KEY, needResult);
        return intent;
    }

    /**
     * Always enables the menu and also stores the caller's name, which deleteCurrentImage checks
     * before logging its event.
     */
    public static Intent createIntentWithFrom(Context context, ArrayList<String> imagePaths, int currentIndex, boolean showDeleteBtn, boolean needResult, String fromName) {
        Intent intent = createIntentWithMenu(context, imagePaths, currentIndex, showDeleteBtn, needResult, true);
        intent.putExtra(FROM_NAME_KEY, fromName);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_page_big_image);
        // Read before initViews, because the adapter created there counts pages from imagePaths.
        imagePaths = (ArrayList<String>) getIntent().getSerializableExtra(IMAGE_LIST_DATA_KEY);
        initViews();
        readIntentState();
    }

    private void readIntentState() {
        // Missing extras default to page 0 and no result.
        this.currentIndex = getIntent().getIntExtra(SELECT_POSITION_KEY, 0);
        needResult = getIntent().getBooleanExtra(NEED_RESULT_KEY, false);

        if (imagePaths != null) {
            // Moves to the start page only if it exists; e.g. with 3 images an index of 3 or more
            // keeps page 0, although the title still uses the requested index.
            if (pagerAdapter.getCount() > currentIndex) {
                imagePager.setCurrentItem(currentIndex);
            }
            pagerAdapter.notifyDataSetChanged();
            // The delete button and the menu button are exclusive; the delete button wins when
            // both are requested.
            if (getIntent().getBooleanExtra(SHOW_DELETE_BTN_KEY, false)) {
                showMoreView(R.drawable.button_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCurrentImage();
                    }
                });
            }
            else {
                boolean showMenu = getIntent().getBooleanExtra(SHOW_MENU_BTN_KEY, true);
                if(showMenu){
                    showMoreView(R.drawable.ic_menu_more, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A second tap within the guard's window is ignored, so the menu
                            // cannot open twice.
                            if(clickGuard.isFastClick()){
                                return;
                            }
                            try {
                                // Finds the fragment for the current page by its path; any
                                // exception, such as no fragment stored for that path, is caught
                                // and printed.
                                pagerAdapter.getFragmentMap().get(imagePaths.get(imagePager.getCurrentItem())).showSaveMenu(v);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        }
        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page numbers in the title count from 1, e.g. index 2 of 5 images shows "3/5".
        updateTitle(currentIndex + 1);

    }

    private void deleteCurrentImage() {
        int currentItem = imagePager.getCurrentItem();
        // Removes the path in place; since the same list is returned from finish, the caller sees
        // the deletion.
        imagePaths.remove(currentItem);
        // When the last image is removed the activity finishes, returning the now empty list if a
        // result was requested.
        if (imagePaths.size() <= 0) {
            finish();
        }
        pagerAdapter.notifyDataSetChanged();
        // Moves to the previous image, or stays at 0 when the first was deleted.
        imagePager.setCurrentItem((currentItem - 1 >= 0) ? currentItem - 1 : 0);
        PajkLogger.print("toma: " + imagePager.getCurrentItem());
        // E.g. deleting index 2 of 5 selects index 1 and shows "2/4"; deleting index 0 shows
        // "1/4".
        updateTitle((currentItem - 1 < 0) ? 1 : currentItem);

        // 意见反馈页面的删除图片埋点
        String from = getIntent().getStringExtra(FROM_NAME_KEY);
        // The delete event is logged only when the caller was the feedback screen.
        if (!TextUtils.isEmpty(from) && from.equals(FeedbackActivity.class.getSimpleName())) {
            EventHelper.onEventNoParams(this, "pajk_set_user_fedback_post_delete");
        }
    }

    private void updateTitle(int page) {
        if (imagePaths == null) {
            return;
        }
        // Shows the given page number over the current list size.
        setTitle(page + "/" + imagePaths.size());
    }

    private void initViews() {
        showBackView();
        imagePager = (ViewPager) findViewById(R.id.vp_images);
        pagerAdapter = new ImageViewerPagerAdapter(getSupportFragmentManager());
        imagePager.setAdapter(pagerAdapter);
    }

    @Override
    public void finish() {
        // Only callers that asked for a result get RESULT_OK with the list; otherwise no result is
        // set.
        if (needResult) {
            Intent intent = new Intent();
            if (imagePaths != null) {
                intent.putExtra(IMAGE_LIST_DATA_KEY, imagePaths);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    class ImageViewerPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each path to its latest fragment so the menu button can reach the visible page; two
         * equal paths share one entry.
         */
        Map<String, PageBigImageFragment> fragmentMap = new HashMap<String, PageBigImageFragment>();
        public ImageViewerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is made on every call and replaces any earlier entry for the same
            // path.
            fragmentMap.put(imagePaths.get(position), PageBigImageFragment.newInstance(imagePaths.get(position)));
            return fragmentMap.get(imagePaths.get(position));
        }

        @Override
        public int getCount() {
            return imagePaths != null ? imagePaths.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages, so a
            // deletion shifts the remaining images correctly.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public Map<String, PageBigImageFragment> getFragmentMap(){
            return fragmentMap;
        }
    }

}
