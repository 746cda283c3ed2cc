/*
 * Hosts the target-setting screen: a tab strip and pager over two
 * RunningSettingDistanceTargetFragment pages, distance at position 0 and duration at 1, plus a
 * start button. The start button reads the current page's text field and stores it under
 * distanceKey or timeKey in the "log_status" preferences, which the fragment reads back on
 * creation. It then hands a JSON goal to JkSchemeUtil through runSchemeUrl before finishing.
 * dispatchTouchEvent judges gestures itself, switching pages on horizontal swipes and blocking
 * moves while a distance is typed. setEditMode, called by the fragment, swaps the title bar
 * between its normal and typed-entry states, and both Save and back leave editing through the
 * fragment's toggleEdit.
 */
package com.ixrovo.goodfit.run.settingtarget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.ixrovo.goodfit.run.model.TargetStartRunningObj;
import com.ixrovo.goodfit.run.runningmain.tips.EndTipsUtils;
import com.ixrovo.goodfit.run.settingtarget.picker.MyViewPager;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RunningSettingTargetActivity extends BaseActivity {
    /**
     * Preference keys the fragment also reads to restore the last distance and duration.
     */
    public static String distanceKey = "RUNNINGSETTINGTARGETDISTANCE";
    public static String timeKey = "RUNNINGSETTINGTARGETTIME";
    MyViewPager viewPager;
    DachshundTabLayout tabLayout;
    StatisticsPagerAdapter pagerAdapter;
    View startButton;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clearing the support library's saved fragment state means no fragments are restored on
        // recreation, so the adapter's newly built instances are the ones shown.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_setting_target);
        initTitleInfo();
        setTitleColor(com.ixrovo.scan.R.color.white);
        showBackView();
        setTitle("设定目标");
        backIcon.setBackground(null);
        setMoreTextBG(R.drawable.transparent);
        showBackView(R.drawable.white_back);
        setTitleBarColor(R.color.running_target_setting);
        tabLayout = (DachshundTabLayout) findViewById(R.id.tab_indicator);        
        viewPager = (MyViewPager) findViewById(R.id.pager_running_setting);
        pagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        startButton = findViewById(R.id.bt_start_running);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The fragment is taken from the adapter's own list by pager index, not from the
                // FragmentManager.
                final RunningSettingDistanceTargetFragment settingTargetsFragment = pagerAdapter.fragments.get(viewPager.getCurrentItem());
                TargetStartRunningObj mTargetObj = new TargetStartRunningObj();
                mTargetObj.title = "户外跑";
                mTargetObj.runningType = "2"; //户外跑"2"
                // Page 0 sends goalType "2" with metres, e.g. "5.00" becomes 5000 and "21.25"
                // becomes 21250 (the int cast truncates). Page 1 sends goalType "1" with seconds.
                if (viewPager.getCurrentItem() == 0) {
                    SharedPreferenceUtil.saveString(mContext, "log_status", distanceKey, settingTargetsFragment.targetInput.getText().toString());
                    mTargetObj.goalType = "2";
                    mTargetObj.goalValue = ((int) (1000 * (Double.valueOf(Double.parseDouble(settingTargetsFragment.targetInput.getText().toString()))))) + "";
                } else {
                    SharedPreferenceUtil.saveString(mContext, "log_status", timeKey, settingTargetsFragment.targetInput.getText().toString());
                    mTargetObj.goalType = "1";
                    mTargetObj.goalValue = parseDurationSeconds(settingTargetsFragment.targetInput.getText().toString()) + "";
                }
                // The goal object is serialised with Gson and appended to runSchemeUrl, and the
                // screen closes after handing it off.
                Gson gson = new Gson();
                JkSchemeUtil.resolveScheme((Context) RunningSettingTargetActivity.this, (Object) null, runSchemeUrl + gson.toJson(mTargetObj));
                finish();
            }
        });
    }

    /**
     * Expects the fixed HH:MM:SS layout of the duration presets: "01:20:00" gives 3600 + 1200 + 0
     * = 4800. Other layouts throw from substring or parseInt.
     */
    public long parseDurationSeconds(String time) {
        int hour = Integer.parseInt(time.substring(0, 2)) * 60 * 60;
        int minute = Integer.parseInt(time.substring(3, 5)) * 60;
        int second = Integer.parseInt(time.substring(6));
        return hour + minute + second;
    }

    /**
     * Position of the last ACTION_DOWN. Moves are measured from it.
     */
    float touchDownX, touchDownY;
    /**
     * Cleared once a gesture is judged vertical, after which its remaining moves go through to the
     * views.
     */
    boolean touchActive;
    /**
     * Time of the last swipe-driven page switch, reset to 0 once the following ACTION_UP has been
     * swallowed.
     */
    private long lastSwitchTime = 0;

    /**
     * Gestures are judged here before any child view sees them, so the pager's own swiping never
     * decides page changes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP within one second of a swipe switch is swallowed so it does not
                // reach the wheel as a tap. Clearing the timestamp limits this to one ACTION_UP.
                if (System.currentTimeMillis() - lastSwitchTime < 1000) {
                    lastSwitchTime = 0;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While a distance is being typed, no move reaches the pager or the wheel.
                if (editingTarget) {
                    return true;
                }
                float dx = Math.abs(x - touchDownX);
                float dy = Math.abs(y - touchDownY);
                RunningSettingDistanceTargetFragment settingTargetsFragment = pagerAdapter.fragments.get(viewPager.getCurrentItem());
                if (touchActive) {
                    // A swipe counts when horizontal travel exceeds both twice the vertical travel
                    // and 150 px; for example dx=200 with dy=50 switches pages. Rightward goes to
                    // page 0 and leftward to page 1; a swipe toward the page already shown is
                    // still consumed.
                    if (dx > 2 * dy && dx > 150 && !editingTarget) {
                        if (x - touchDownX > 0 && viewPager.getCurrentItem() != 0) {
                            settingTargetsFragment.picker.setDefault(settingTargetsFragment.picker.getId());
                            viewPager.setCurrentItem(0, true);
                            lastSwitchTime = System.currentTimeMillis();
                            return true;
                        } else if (x - touchDownX < 0 && viewPager.getCurrentItem() != 1) {
                            settingTargetsFragment.picker.setDefault(settingTargetsFragment.picker.getId());
                            viewPager.setCurrentItem(1, true);
                            lastSwitchTime = System.currentTimeMillis();
                            return true;
                        }
                        return true;
                    } else if (dx > dy) {
                        return true;
                    } else if (dx == dy) {
                        return true;
                    } else {
                        touchActive = false;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    boolean editingTarget = false;

    /**
     * editingTarget mirrors the fragment's flag and is what dispatchTouchEvent and onBackCallback
     * check. valid chooses between an inert Save shown in translucent orange (alpha 0x90) and a
     * working one.
     */
    public void setEditMode(boolean editing, boolean valid) {
        editingTarget = editing;
        if (editing) {
            startButton.setVisibility(View.GONE);
            setTitle("请输入目标距离");
            showBackView(R.drawable.ic_sport_muse_video_close);
            if (!valid) {
                setRightText("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // inactive until the input is valid
                    }
                }, 0x90FF6F00);
            } else {
                setRightText("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RunningSettingDistanceTargetFragment settingTargetsFragment = pagerAdapter.fragments.get(viewPager.getCurrentItem());
                        // Save parses the field; a value below 0.1 shows a toast and stays in edit
                        // mode. Otherwise it confirms the distance, and toggleEdit leaves edit
                        // mode, which calls back here with editing false.
                        Double d=Double.parseDouble(settingTargetsFragment.targetInput.getText().toString());
                        if (d < 0.1) {
                            EndTipsUtils.showToast(mContext, "输入值不可小于 0.1", true, 0);
                            return;
                        }
                        settingTargetsFragment.selectedDistance = d;
                        settingTargetsFragment.editing = false;
                        settingTargetsFragment.toggleEdit();
                    }
                }, Color.parseColor("#FF6F00"));
            }
            tabLayout.setVisibility(View.INVISIBLE);
        } else {
            showBackView(R.drawable.white_back);
            setTitle("设定目标");
            startButton.setVisibility(View.VISIBLE);
            hideMoreView();
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBackCallback() {
        // Back while editing discards the typed value and restores the one captured when editing
        // began.
        if (editingTarget) {
            RunningSettingDistanceTargetFragment s = pagerAdapter.fragments.get(viewPager.getCurrentItem());
            s.selectedDistance = s.editedDistance;
            s.editing = false;
            s.toggleEdit();
        } else {
            super.onBackCallback();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, RunningSettingTargetActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both pages are created once in the constructor and kept in fragments, which the activity
     * indexes by pager position. The list order must match the type constants, because
     * getPageTitle compares the position with distanceType.
     */
    class StatisticsPagerAdapter extends FragmentPagerAdapter {
        public List<RunningSettingDistanceTargetFragment> fragments = new ArrayList<>();

        public StatisticsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(RunningSettingDistanceTargetFragment.newInstance(RunningSettingDistanceTargetFragment.distanceType));
            fragments.add(RunningSettingDistanceTargetFragment.newInstance(RunningSettingDistanceTargetFragment.timeType));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == RunningSettingDistanceTargetFragment.distanceType) {
                return "距离";
            }
            return "时长";
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * The target's JSON is appended directly after "content=".
     */
    public static String runSchemeUrl = "gofit://run/run_main?content=";
}
