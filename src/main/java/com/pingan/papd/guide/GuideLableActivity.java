/*
 * Shows a full-screen guide screen whose subtitle text comes from a server query. onCreate binds
 * the views in initViews. It then calls setupViews, which paints rounded backgrounds, sends
 * requestGuideData and saves a preference flag marking the screen as shown. On success, the
 * request callback parses the JSON into GuideLableData and posts it through uiHandler.
 * handleMessage then sets the subtitle from its introduction. The back key is swallowed, so
 * leaving the screen needs some other path.
 */
package com.pingan.papd.guide;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.eventanalysis.autoevent.activity.AutoEventAppCompatActivity;
import com.ixrovo.goodfit.error.Utility;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.guide.entity.GuideLableData;

import org.json.JSONObject;

public class GuideLableActivity extends AutoEventAppCompatActivity implements NoLeakHandler.HandlerCallback {

    TextView titleView;
    LinearLayout subtitleLayout;
    TextView subtitleView;
    LinearLayout bottomLayout;
    View statusPlaceholder;
    /**
     * Created in setupViews before the request is sent; the network callback posts to it, so it
     * must exist before requestGuideData runs.
     */
    private Handler uiHandler ;
    /**
     * Message code that marks guide data; handleMessage ignores any other what value.
     */
    private int MSG_WHAT_GUIDE_DATA = 20187145;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidelable);
        initViews();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Lollipop and later the content draws under a transparent status bar; doing it in
        // onResume reapplies it each time the screen comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            PajkStatusBar.setStatusBarColor(getWindow(), 0x00000000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        // The placeholder is shown and sized to the status bar height under the same version check
        // as onResume, so the title sits below the bar it draws under.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusPlaceholder = findViewById(R.id.v_status_placeholder);
            statusPlaceholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)statusPlaceholder.getLayoutParams();
            layoutParams.height = Utility.getStatusBarHeight(getApplicationContext());
            statusPlaceholder.setLayoutParams(layoutParams);
        }
        titleView = (TextView) findViewById(R.id.tv_guidelable_title);
        subtitleLayout = (LinearLayout) findViewById(R.id.ll_guidelable_subtitle);
        subtitleView = (TextView) findViewById(R.id.tv_guidelable_subtitle);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_guidelable_bottom);
    }

    private void setupViews() {
        uiHandler = new NoLeakHandler(this);

        if (null != subtitleLayout) {
            // Orange pill: fill and 5px stroke share one color, with a 25px corner radius.
            int color = Color.parseColor("#FFFF6F00");
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(25);
            gradientDrawable.setStroke(5, color);
            subtitleLayout.setBackground(gradientDrawable);
        }

        if (null != bottomLayout) {
            // -1 as an ARGB int is 0xFFFFFFFF, opaque white, used for both fill and stroke.
            int color = -1;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(25);
            gradientDrawable.setStroke(5, color);
            bottomLayout.setBackground(gradientDrawable);
        }

        // Sent only after uiHandler is created above, since the callback posts to it.
        requestGuideData();

        // Stores true under key-show-guidelable in the log_status preferences as soon as setup
        // runs, whether or not the request later succeeds.
        SharedPreferenceUtil.saveBoolean(getApplicationContext(), "log_status", "key-show-guidelable", true);
    }

    /**
     * 请求引导页数据
     */
    public void requestGuideData() {
        // Queries skydive.queryDataForUserGuide with fixed userTypeCode and sourcePosition
        // parameters.
        JkRequest request = new JkRequest.Builder().setApiName("skydive.queryDataForUserGuide")
                .putParam("userTypeCode", "1")
                .putParam("sourcePosition", "30388")
                .build();
        ASyncApiRequest.send(request, new JkCallback() {
            @Override
            public void onComplete(int respCode, Object resData) {
                // resData is cast straight to JSONObject; a null value passes the cast and is
                // filtered in handleGuideData.
                handleGuideData(respCode, ((JSONObject) resData));
            }

            @Override
            public boolean onRawResponse(JkResponse response) {

                return false;
            }

            public void handleGuideData(int respCode, JSONObject data) {
                // Only respCode 0 with a body is used; any other code or null data is dropped with
                // no change to the screen.
                if (0 == respCode && null != data) {
                    GuideLableData guideLableData = GsonUtil.fromJson(data, GuideLableData.class);
                    Message msg = new Message();
                    msg.what = MSG_WHAT_GUIDE_DATA;
                    msg.obj = guideLableData;
                    // The parsed object travels as msg.obj to handleMessage, which does the view
                    // update.
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Checks both the what code and the object type so only guide data reaches the cast.
        if (msg.what == MSG_WHAT_GUIDE_DATA && msg.obj != null && msg.obj instanceof GuideLableData) {
            GuideLableData guideLableData = (GuideLableData) msg.obj;
            // A null or empty introduction leaves the subtitle text from the layout unchanged.
            if (!TextUtils.isEmpty(guideLableData.introduction)) {
                subtitleView.setText(guideLableData.introduction);
            }
        }
    }
}
