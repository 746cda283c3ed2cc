/*
 * Hosts four SportRankFragment pages in a ViewPager with tabs, one per sport type "0" to "3", with
 * tab titles taken from titles at the same index. Page 0 loads when its view is created, and the
 * others load when they are first selected. The share action fills an off-screen share view from
 * the current page's getMyRank, captures it as a bitmap, writes it to a cache PNG and passes that
 * path to the share scheme as JSON. The adapter keeps fragments in step with the instances the
 * FragmentManager actually shows, so later calls reach the live pages.
 */
package com.ixrovo.goodfit.usercenter.data.sports;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.data.sports.bean.SportsRankBean;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.FileUtils;
import com.ixrovo.goodfit.usercenter.utils.SystemUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.pingan.papd.utils.SchemeUtil;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.pingan.views.roundimage.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCenterSportsRankActivity extends UserCenterBaseActivity {

    private ViewPager viewPager;
    private List<SportRankFragment> fragments;
    private DachshundTabLayout tabLayout;
    private TextView rankTimeView;
    private TextView rankTitleView;
    private TextView nameView;
    private TextView numberView;
    private CircleImageView avatarView;
    private ImageView qrCodeView;
    private View kingView;
    private TextView rankTitle2View;
    /**
     * Indexed by page position, so it must keep the same length and order as fragments.
     */
    private String[] titles = {"总运动", "健身", "跑步", "瑜伽"};

    @Override
    protected int getTitleBarStyle() {
        return 2;
    }

    @Override
    protected int registerActionReceivers() {
        // Returns the screen's layout resource to the base activity.
        return R.layout.activity_usercenter_sports_rank;
    }

    @Override
    protected void initView() {
        // tab 标签
        super.initView();
        // Types match titles by index. The page at index 2 uses "公里", so its values show with two
        // decimals; the other three pages show whole minutes.
        fragments = new ArrayList<>(4);
        fragments.add(createFragment("0", "分钟"));
        fragments.add(createFragment("1", "分钟"));
        fragments.add(createFragment("2", "公里"));
        fragments.add(createFragment("3", "分钟"));
    }

    @Override
    protected void initData() {
        super.initData();
        // initListener uses viewPager and tabLayout, so it depends on these lookups having run
        // first.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (DachshundTabLayout) findViewById(com.ixrovo.scan.R.id.dachshund);
        rankTimeView = (TextView) findViewById(R.id.tv_rank_time);
        rankTitleView = (TextView) findViewById(R.id.tv_rank_title);
        avatarView = (CircleImageView) findViewById(R.id.imageView);
        nameView = (TextView) findViewById(R.id.tv_name);
        rankTitle2View = (TextView) findViewById(R.id.tv_rank_title2);
        numberView = (TextView) findViewById(com.ixrovo.scan.R.id.tv_number);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        kingView = findViewById(R.id.iv_rank_king);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The back and share icons are routed to onClick below.
        setClickListeners(new int[]{R.id.icon_back, R.id.iv_right});
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 3 keeps every page alive once created, so each fragment
        // keeps its loaded data while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Asks the newly selected page to load. Repeat selections cost nothing because
                // loadRank returns early once data is stored.
                fragments.get(position).loadRank();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected String getTitleText() {
        return "好友";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getRightImageResId() {
        return R.drawable.ic_usercenter_share;
    }

    @Override
    protected void onRightClick() {
        // Rapid repeat taps are ignored, so the screen is not captured and shared twice.
        if (ButtonUtil.isFastClick()) {
            return;
        }
        // The capture runs first and its file path is wrapped in share JSON. The path is null if
        // the capture or the save failed.
        JkSchemeUtil.resolveScheme(this, null, SchemeUtil.appendParams("gofit://global_sns_share?", buildShareContent(navigateToGenderBirth())));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.icon_back) {
            finishPage();
        } else if (id == R.id.iv_right) {
            onRightClick();
        }
    }

    private SportRankFragment createFragment(String type, String suffix) {
        SportRankFragment fragment = new SportRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("suffix", suffix);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both items carry the same image path and differ only in shareType. The content is serialized
     * with Gson.
     */
    private String buildShareContent(String url) {
        ShareContent content = new ShareContent();
        content.action = 1;
        content.itemList = new ArrayList<>();
        ShareItem item = new ShareItem();
        item.imageUrl = url;
        item.shareType = 1;
        item.contentType = 2;

        ShareItem item1 = new ShareItem();
        item1.imageUrl = url;
        item1.shareType = 2;
        item1.contentType = 2;
        content.itemList.add(item);
        content.itemList.add(item1);
        return new Gson().toJson(content);
    }

    //生成照片
    private String navigateToGenderBirth() {
        // The share view is filled before capture, so the image shows the current page's data.
        View cutScreenView = findViewById(R.id.shareView);
        initContentView();
        return saveBitmap(SystemUtil.captureView(cutScreenView));
    }


    /**
     * 初始化內容view
     */
    private void initContentView() {
        // Reads the fragment at the current page. Before that page has loaded, bean is null and
        // only the date range is set.
        SportsRankBean.MyBean bean = fragments.get(viewPager.getCurrentItem()).getMyRank();
        rankTimeView.setText(getStatusBarHeight());
        if (bean == null) {
            return;
        }

        // The title uses the tab name at the same index.
        String title = getString(R.string.sports_rank_title, titles[viewPager.getCurrentItem()]);
        rankTitleView.setText(title);
        rankTitle2View.setText(title);
        // The crown is hidden first and shown only for position 1 with a nonzero result. A zero
        // result shows "-" instead of a position.
        kingView.setVisibility(View.GONE);
        if (bean.getResult() == 0) {
            numberView.setText("-");
        } else {
            numberView.setText(String.valueOf(bean.getPosition()));
            if (bean.getPosition() == 1) {
                kingView.setVisibility(View.VISIBLE);
            }
        }
        nameView.setText(bean.getNickName());
        // The QR image follows the build environment, with the prod image as the default when none
        // of the checks match.
        int res = R.drawable.qrcode_prod;
        if (EnvWrapper.isDev()) {
            res = R.drawable.qrcode_dev;
        } else if (EnvWrapper.isTest()) {
            res = R.drawable.qrcode_test;
        } else if (EnvWrapper.isPre()) {
            res = R.drawable.qrcode_pre;
        }
        qrCodeView.setImageResource(res);
        //头像
        ImageLoaderUtil.loadImage(this, avatarView, "https://cdn.example/" + bean.getAvatar(),
                R.drawable.ic_def_avatar_circle,
                R.drawable.ic_def_avatar_circle);
    }


    private String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The file name is fixed, so each share overwrites the previous image.
        File file = new File(FileUtils.getCacheDir(this), "sports_rank_share.png");
        try {
            // The quality value is ignored for PNG, which is lossless. The absolute path is
            // returned only when compress reports success; a file that cannot be opened ends in
            // the catch block and returns null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file))) {
                return file.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getStatusBarHeight() {
        // Both ends of the range use the pattern "M 月 d 日", which has no leading zeros and no
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat("M 月 d 日");
        return sdf.format(SystemUtil.getStartDate()) + " - " + sdf.format(new Date());
    }


    /**
     * Reads fragments and titles from the activity, so both must stay aligned with getCount.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager can return a restored fragment
            // instead of the one from getItem. Storing that fragment keeps loadRank and getMyRank
            // pointed at the page on screen.
            SportRankFragment fragment = (SportRankFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
