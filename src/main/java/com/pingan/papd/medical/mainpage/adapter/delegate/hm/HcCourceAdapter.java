/*
 * Pager adapter that turns a list of course categories into pages, with the category name as the
 * page title. Each page is an HcFragment showing that category's first course.
 * FragmentStatePagerAdapter may destroy and rebuild pages, so each fragment is built from its
 * arguments alone.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VCourseCategoryResp;

import java.util.List;

public class HcCourceAdapter extends FragmentStatePagerAdapter {

    public List<VCourseCategoryResp> categories;
    public ViewSize viewSize;
    private DCWidgetModuleInfo moduleInfo;

    public HcCourceAdapter(FragmentManager fm, List<VCourseCategoryResp> categories, ViewSize viewSize, DCWidgetModuleInfo moduleInfo) {
        super(fm);
        this.categories = categories;
        this.viewSize = viewSize;
        this.moduleInfo = moduleInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // An absent module passes an empty ad code instead of null.
        return HcFragment.newInstance(getCategory(position).courseRespList.get(0), position, viewSize, moduleInfo != null ? moduleInfo.adCode : "");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategory(position).categoryName;
    }

    public VCourseCategoryResp getCategory(int position) {
        // No bounds check here, so positions must be below getCount().
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }
}
