/*
 * Shows a full-screen pager of image paths read from the launching Intent. buildIntent creates
 * that Intent with the keys onCreate expects. onCreate builds a ViewPager whose
 * FragmentStatePagerAdapter makes one PageBigImageFragment per path, then moves to the chosen
 * index.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Shows the share-for-money pictures full screen, one PageBigImageFragment a page, starting at
 * the tapped one; a tap on a picture closes it.
 */
public class PageBigImageActivity extends FragmentActivity {

    public static final String IMAGE_LIST_DATA_KEY = "IMAGE_LIST_DATA";
    public static final String SELECT_POSITION_KEY = "SELECT_LIST_POSITION";
    public static final String SHOW_DELETE_BTN_KEY = "SHOW_DELETE_BTN";
    public static final String NEED_RESULT_KEY = "NEED_RESULT";

    private ArrayList<String> imagePaths;

    /**
     * The keys written here are the ones onCreate reads; currentIndex is the page shown first.
     */
    public static Intent buildIntent(Context context, ArrayList<String> imagePaths, int currentIndex,
                                     boolean showDeleteBtn, boolean needResult) {
        Intent intent = new Intent(context, PageBigImageActivity.class);
        intent.putStringArrayListExtra(IMAGE_LIST_DATA_KEY, imagePaths);
        intent.putExtra(SELECT_POSITION_KEY, currentIndex);
        intent.putExtra(SHOW_DELETE_BTN_KEY, showDeleteBtn);
        intent.putExtra(NEED_RESULT_KEY, needResult);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePaths = getIntent().getStringArrayListExtra(IMAGE_LIST_DATA_KEY);
        // A missing list becomes empty, so getCount returns 0 instead of throwing.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        // The pager is created in code, so it has no id until one is set here. The adapter's
        // fragments need a container id, and android.R.id.list serves as a fixed one.
        pager.setId(android.R.id.list);
        setContentView(pager);
        // Fragments are made on demand for each position and may be destroyed and rebuilt as the
        // user pages, so getItem depends only on the path list.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageBigImageFragment.newInstance(imagePaths.get(position));
            }

            @Override
            public int getCount() {
                return imagePaths.size();
            }
        });
        // Runs after setAdapter, so ViewPager can clamp the index to the adapter's range: a
        // negative index shows the first page and one past the end shows the last.
        pager.setCurrentItem(getIntent().getIntExtra(SELECT_POSITION_KEY, 0));
    }
}
