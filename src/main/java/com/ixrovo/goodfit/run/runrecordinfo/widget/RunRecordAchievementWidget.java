/*
 * Lists a run's badges as tappable text lines, each title with a highlighted part, and hides the
 * whole block when there are none. setData rebuilds the list container on each call, reusing
 * TextViews cached from the last call by index and creating more only when the new list is longer.
 * formatTitle builds the coloured text for each line. The overridden setVisibility mirrors every
 * visibility change onto the inflated root, so the inner layout and this wrapper stay in step.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 跑步记录详情页的成就信息view
 */
public class RunRecordAchievementWidget extends LinearLayout implements IRunInfoWidget {

    /**
     * Root of the inflated layout; setVisibility copies each change to it.
     */
    private LinearLayout rootLayout = null;

    private LinearLayout achievementListLayout = null; //线性布局,展示添加的TextView

    /**
     * Holds exactly the views added by the last setData, in badge order, so the view at index i is
     * reused for badge i next time.
     */
    private List<TextView> achievementViews = new ArrayList<>(); //勋章TextView集合

    public RunRecordAchievementWidget(Context context) {
        this(context, null);
    }

    public RunRecordAchievementWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordAchievementWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View achievementView = LayoutInflater.from(context).inflate(R.layout.view_run_record_achievement_layout, this); //把跑步记录的成就view整合到这个类
        rootLayout = (LinearLayout) achievementView.findViewById(R.id.root_id);
        achievementListLayout = (LinearLayout) achievementView.findViewById(R.id.ll_achievement_list_id);
    }

    @Override
    public void setData(final RunRecordInfo info) {
        // A null record, a null list or an empty list hides the block; the cached views are left
        // for a later call.
        if (info == null || info.badgeList == null || info.badgeList.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Detaching every child first lets cached TextViews be added again, since addView throws
        // for a view that still has a parent.
        achievementListLayout.removeAllViews();

        List<RunRecordInfo.BadgeInfo> badgeList = info.badgeList;
        // Count of views reusable from the previous call; e.g. 2 cached and 3 badges reuse two and
        // create one.
        long achievementViewCount = achievementViews.size();
        List<TextView> temViews = new ArrayList<>();
        for (int index = 0; index < badgeList.size(); index++) {
            final RunRecordInfo.BadgeInfo badge = badgeList.get(index);
            final TextView achievementView;
            //集合中已有的TextView直接复用，不足时新建
            if (achievementViewCount > index) {
                achievementView = achievementViews.get(index);
            } else {
                achievementView = new TextView(getContext());
                // Text size and colour are set only on creation; reused views keep the style they
                // were made with.
                achievementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                achievementView.setTextColor(Color.parseColor("#333333"));
            }

            achievementView.setText(formatTitle(badge.title));
            // Replaces any listener from an earlier bind, so a reused view opens the link of its
            // current badge, captured per iteration.
            achievementView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Resolves the badge URL with the application context and a null second
                    // argument.
                    JkSchemeUtil.resolveScheme(RunRecordAchievementWidget.this.getContext().getApplicationContext(),
                            (Object) null, badge.url);
                }
            });

            //添加view到容器
            temViews.add(achievementView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom margin comes from resources and spaces the lines apart.
            lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.run_record_achievement_item_margin_bottom));
            achievementListLayout.addView(achievementView, lp);
        }

        //添加完清除原有缓存List集合的数据，把temViews中的数据放到集合中
        achievementViews.clear();
        // Views beyond the new badge count drop out of the cache; e.g. 5 cached and 2 badges leave
        // 2.
        achievementViews.addAll(temViews);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rootLayout is null until initView has run, so this check keeps an earlier call from
        // failing.
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    //标题富文本
    private SpannableString formatTitle(String title) {
        // A null or empty title gives empty text.
        if (TextUtils.isEmpty(title)) {
            return new SpannableString("");
        }

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF6F00"));
        //以$$作为分隔符，正则表达式需转义
        String[] split = title.split("\\$\\$");
        // A title made only of "$$" splits into an empty array, since Java drops trailing empty
        // strings, so it also yields empty text.
        if (split.length < 1) {
            return new SpannableString("");
        }

        // Joining the parts removes every "$$", so the span offsets below count positions in the
        // joined text.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            stringBuilder.append(s);
        }

        String content = stringBuilder.toString();
        SpannableString spannableString = new SpannableString(content);
        // A single part means no delimiter was found, so the text stays plain.
        if (split.length == 1) {
            spannableString = new SpannableString(split[0]);
        } else if (split.length == 2) {
            // With two parts the highlight runs from the end of the first part to the end; e.g.
            // "Won $$Gold" becomes "Won Gold" with "Gold" (offsets 4 to 8) coloured.
            spannableString.setSpan(span, split[0].length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else { //3段及以上时只高亮第2段
            // e.g. "Got $$5 km$$ badge" splits into "Got ", "5 km" and " badge", and offsets 4 to
            // 8 colour "5 km"; later parts stay plain.
            spannableString.setSpan(span, split[0].length(), split[0].length() + split[1].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

}
