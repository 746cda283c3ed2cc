/*
 * Fills the summary block of a run record: a fixed title, distance, average pace, duration and
 * calories, plus the publishing user's nickname, time and round avatar. setData hides the whole
 * view when the record or its run data is missing. For runs whose status is not INVALID it also
 * fixes the height at 180dp and hides the invalid-notice text and the bottom divider; for INVALID
 * runs those views are left as they are.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;

/**
 * @Description: 跑步记录详情的基本信息view
 */
public class RunRecordBaseInfoWidget extends RelativeLayout implements IRunInfoWidget {

    /**
     * inflate with this as the attached root returns this widget, so layout params set on it size
     * the whole row.
     */
    private View rootView = null;
    private TextView titleView = null;      //标题
    private TextView distanceView = null;   //距离
    private TextView userNameView = null;   //用户昵称
    private TextView timestampView = null;  //发布时间
    private TextView averagePaceView = null; //配速
    private TextView durationView = null;   //时长
    private TextView caloriesView = null;   //卡路里
    /**
     * Notice text for invalid runs; it is hidden only on the valid-run path below.
     */
    private TextView invalidTextView = null;
    private ImageView avatarView = null;    //头像

    private View bottomLine;

    public RunRecordBaseInfoWidget(Context context) {
        this(context, null);
    }

    public RunRecordBaseInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordBaseInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_run_record_base_info, this);
        titleView = (TextView) rootView.findViewById(R.id.tv_run_title_id);
        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name_id);
        distanceView = (TextView) rootView.findViewById(R.id.tv_distance_id);
        averagePaceView = (TextView) rootView.findViewById(R.id.tv_average_pace_id);
        durationView = (TextView) rootView.findViewById(R.id.tv_duration_id);
        caloriesView = (TextView) rootView.findViewById(R.id.tv_calories_id);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_user_avatar_id);
        timestampView = (TextView) rootView.findViewById(R.id.tv_run_timestamp_id);
        invalidTextView = (TextView) rootView.findViewById(R.id.text_Invalid);
        bottomLine = rootView.findViewById(R.id.bottom_line);
    }

    @Override
    public void setData(RunRecordInfo info) {
        if (info == null || info.runData == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText("跑步");
        // Distance is in metres and shown in km with two decimals; e.g. 5234 gives "5.23".
        distanceView.setText(String.format("%.02f", info.runData.getDistance() / 1000.0));

        averagePaceView.setText(RunningUtils.formatPace(info.runData.getAveragePace()));

        durationView.setText(LocationUtils.formatDuration(info.runData.getDuration()));
        caloriesView.setText(String.valueOf(info.runData.getCalories()));

        // Without user info, the user fields keep whatever text they already had, which matters
        // when the row is rebound.
        if (info.userInfo != null) {
            String nick = info.userInfo.nick;
            userNameView.setText(TextUtils.isEmpty(nick) ? "" : nick);
            // publishTime is shown as year.month.day hour:minute.
            timestampView.setText(DateUtil.formatDate(info.userInfo.publishTime, "yyyy.MM.dd HH:mm"));
            // The avatar path is turned into a full URL, and the default avatar serves as both the
            // placeholder and the error image.
            ImageLoaderUtil.loadCircleImage(getContext(), avatarView, ImageUtils.getImageFullUrl(info.userInfo.avatar),
                    R.drawable.iwear_def_avatar, R.drawable.iwear_def_avatar);
        }

        // Only runs that are not INVALID get the fixed height and the hidden notice and divider;
        // the INVALID branch changes nothing.
        if (info.runData.getStatus() != RunningStatus.INVALID.getCode()) {
            // 180dp converted to pixels and truncated; e.g. a density of 3.0 gives 540px.
            int height = (int) (getResources().getDisplayMetrics().density * 180);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            rootView.setLayoutParams(layoutParams);
            invalidTextView.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
        }
    }

}
