/*
 * Drives a press-and-hold voiceprint screen that registers, verifies, resets or logs in with a
 * user's voice, depending on the `function` extra. When the screen opens it asks YzsUtil for a
 * random text, and the user reads that text aloud while holding the microphone image. After
 * release, the audio callback triggers a function-specific check. The result callbacks then update
 * the UI, count failures, or move on to another screen. Two flags, `isRecording` and
 * `isProcessing`, together with `randomText`, gate when a new recording may start, and a handler
 * message caps each recording at 20 seconds.
 */
package com.pingan.papd.voicepassword;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.hm.sdk.android.util.NoLeakHandler;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.speech.VPR.ILoginByMobileTicketResponseListener;
import com.ixrovo.speech.VPR.IVprAudioResponseListener;
import com.ixrovo.speech.VPR.IVprRandTextResponseListener;
import com.ixrovo.speech.tools.YzsUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.dialog.BaseConfirmDialog;
import com.ixrovo.support.ui.dialog.ConfirmDialog;
import com.ixrovo.support.ui.util.ToastUtil;
import com.ixrovo.widgetutil.VoiceAnimationView;
import com.valrato.permission.PermissionDataTracert;
import com.valrato.permission.PermissionWrapper;
import com.valrato.ui.MessageTipsView;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;
import com.pingan.papd.ui.activities.login.LoginProblemWebViewActivity;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, handler callback and YzsUtil listener, so the SDK callbacks
 * arrive here. Those callbacks wrap their UI work in `runOnUiThread`.
 */
public class VoiceInputActivity extends BaseActivity implements View.OnClickListener, NoLeakHandler.HandlerCallback, IVprAudioResponseListener, IVprRandTextResponseListener {
    private static final String TAG = "VoiceInputActivity";

    /**
     * Carries the single delayed message that ends a recording; `beginRecording` arms it and
     * `stopRecording` or `onDestroy` clears it.
     */
    private NoLeakHandler handler;

    /**
     * Read from the intent; `source` 2 enables the skip button and the login-oriented paths, while
     * `function` selects which YzsUtil register/login/verify/reset variant is called.
     */
    private int source;
    private int function;
    /**
     * Holds the text the user must read; `fetchRandomText` empties it and the rand-text callback
     * fills it, and recording is refused while it is empty.
     */
    private String randomText;

    private ImageView backButton;
    private TextView skipButton;
    private TextView retryButton;

    private TextView tipsText;
    private LinearLayout newInfoLayout;
    private TextView resultText;
    private RelativeLayout voiceResultLayout;
    private ImageView inputImage;
    private ImageView statusImage;
    private ImageView ringImage; //转圈图标
    private RelativeLayout inputLayout;
    private MessageTipsView inputTips;
    private RelativeLayout voiceLayout;
    private TextView errorTipsText;
    private VoiceAnimationView voiceAnimationView;
    private TextView loginProblemButton; // 登录遇到问题

    private String setTitleTips;
    private String verifyTitleTips;

    private String defaultTips;
    private String emptyTips;
    private String tooShortTips;

    /**
     * Cleared as soon as audio capture stops.
     */
    private boolean isRecording;
    /**
     * Stays true after capture until the check result (or an audio failure) is handled, so a new
     * press cannot start while a result is pending.
     */
    private boolean isProcessing;
    /**
     * Incremented by `showRetryLimitDialog` on each verify/login failure and reset to 0 when that
     * dialog is dismissed.
     */
    private int failCount = 0; //失败(错误)计数

    private Dialog doneDialog;
    ScaleAnimation boardAnimation; //开始识别时文字台子放大
    RotateAnimation verifyRotateAnimation; //转圈动画

    /**
     * Static, so a value of 2000 set by `showDoneDialog` stays for later instances in the same
     * process.
     */
    private static int resultDelayMs = 1000;

    private String lastUserAccount;
    private String lastUserRegion;
    //最后登录的用户的key
    private String userKey;

    /**
     * Set by `recordEvent(true)` when recording actually begins.
     */
    private long recordStartTime = 0; //长按开始时间
    /**
     * Measured on finger release from the last start time; values under 1000 ms make the failure
     * paths show the too-short hint.
     */
    private long recordDuration = 0; //长按时长


    /**
     * Builds the launch intent; `onCreate` reads these two extras with a default of 0.
     */
    public static Intent newIntent(Context context, int source, int function) {
        Intent intent = new Intent(context, VoiceInputActivity.class);
        intent.putExtra("extra_source", source);
        intent.putExtra("extra_function", function);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which the next check treats as invalid.
        source = getIntent().getIntExtra("extra_source", 0);
        function = getIntent().getIntExtra("extra_function", 0);

        if (source == 0 || function == 0) {
            finish();
        }
        PajkLogger.info(TAG, String.format("mSource: %d, mFunction: %d", source, function));

        // The handler calls back into `handleMessage`, which is how the 20-second recording limit
        // is enforced.
        handler = new NoLeakHandler(this);
        setContentView(R.layout.activity_voice_input);

        // The string resources may hold a literal backslash-n sequence, which is turned into a
        // real line break here for the title.
        setTitleTips = getString(R.string.voice_input_title_set_tips).replace("\\n", "\n");
        verifyTitleTips = getString(R.string.voice_input_title_verify_tips).replace("\\n", "\n");

        defaultTips = getString(R.string.voice_input_tips1);
        emptyTips = getString(R.string.voice_input_empty);
        tooShortTips = getString(R.string.voice_input_too_short);

        //获取退出前登录的用户key。
        lastUserAccount = LastUserInfoManager.getLastAccount(this);
        lastUserRegion = LastUserInfoManager.getLastRegion(this);
        // Forms the voiceprint user key by joining region and account with no separator, e.g.
        // region "86" and account "138" give "86138". The same key goes to every YzsUtil call.
        userKey = lastUserRegion + lastUserAccount;

        bindViews();

        //  打点
        if (function==1|| function==4) {
            // Functions 1 and 4 report the record page and the others report the login page.
            // `status` is "1" for source 2 and "2" otherwise, and `stage` is added only for
            // function 1.
            HashMap<String,Object> objectHashMap=new HashMap<>();
            if (source== 2){
                objectHashMap.put("status","1");
                if (function==1){
                    objectHashMap.put("stage","newhand");
                }
            }else {
                objectHashMap.put("status","2");
                if (function==1){
                    objectHashMap.put("stage","mypage");
                }
            }
            EventHelper.trackEvent(this,"pajk_loginpage_voice_record_onload",null,objectHashMap);
        }else {
            HashMap<String,Object> objectHashMap=new HashMap<>();
            if (source== 2){
                objectHashMap.put("status","1");
            }else {
                objectHashMap.put("status","2");
            }
            EventHelper.trackEvent(this,"pajk_loginpage_voice_login_onload",null,objectHashMap);
        }

        // The SDK is initialised before the first rand-text request, which must finish before a
        // recording can start.
        YzsUtil.Init();
        fetchRandomText();

        PermissionWrapper.hasRecordAudioPermission(this);

    }

    @Override
    protected void onResume() {
        // The transparent, white status bar is applied on API 23 and above only, before the base
        // resume runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置透明状态栏
            PajkStatusBar.setTransparentStatusBar(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(), Color.WHITE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending stop-recording message so it cannot fire into a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideRingAnimation();
        resetRecordingState();
        dismissDoneDialog();
    }

    /**
     * Looks up every view, wires the listeners, and picks which title buttons and tip text to show
     * from `source` and `function`.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.titleBack);
        skipButton = (TextView) findViewById(R.id.titleSkip);
        retryButton = (TextView) findViewById(R.id.titleRetry);

        tipsText = (TextView) findViewById(R.id.txtTips);

        newInfoLayout = (LinearLayout) findViewById(R.id.layoutNewInfo);
        resultText = (TextView) findViewById(R.id.txtResult);
        voiceResultLayout = (RelativeLayout) findViewById(R.id.layoutVoiceResult);

        inputImage = (ImageView) findViewById(R.id.imgInput);
        statusImage = (ImageView) findViewById(R.id.imgStatus);
        ringImage = (ImageView) findViewById(R.id.imgRing);

        inputLayout = (RelativeLayout) findViewById(R.id.layoutInput);
        inputTips = (MessageTipsView) findViewById(R.id.txtInputTips);
        voiceLayout = (RelativeLayout) findViewById(R.id.layoutVoice);
        errorTipsText = (TextView) findViewById(R.id.txtErrorTips);
        voiceAnimationView = (VoiceAnimationView) findViewById(R.id.inputAnimationView);
        loginProblemButton = (TextView) findViewById(R.id.btnLoginProblem);

        loginProblemButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);


        // Only the source 2, function 1 entry offers Skip in place of Back.
        if (source == 2 && function == 1)
        {
            skipButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }else
        {
            skipButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

        // Functions 1 and 4 show the set-up title and 3 and 2 show the verify title; any other
        // value leaves the layout's text.
        if (function == 1 || function == 4) {
            tipsText.setText(setTitleTips);
        } else if (function == 3 || function == 2) {
            tipsText.setText(verifyTitleTips);
        }
        inputTips.setText(defaultTips);

        // Implements press-and-hold: a press must last 500 ms before recording starts, so a quick
        // tap does nothing beyond the release event.
        inputImage.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start is deferred rather than immediate; releasing within 500 ms cancels
                    // it in the else branch below.
                    v.postDelayed(startRecordRunnable, 500);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The stop is delayed 200 ms, likely so the last audio is captured.
                    // `stopRecording` itself returns early when only `isProcessing` is set.
                    if (isRecording || isProcessing) {
                        v.postDelayed(() -> stopRecording(), 200);
                    } else {
                        v.removeCallbacks(startRecordRunnable);
                        PajkLogger.log("Remove the callback.");

                    }
                    // Runs on every release, so `recordDuration` is computed even when the press
                    // was too short to start a recording.
                    recordEvent(false);
                    return true;

                default:
                    return true;
            }
        });

        initAnimations();
    }

    /**
     * Loads the two animations once; `showRecordingState` and `resetRecordingState` reuse these
     * same instances.
     */
    private void initAnimations() {
        //开始识别时文字台子放大
        boardAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.voice_input_board_scale);
        // The board turns orange as the scale starts and gets its second background when it ends.
        // `resetRecordingState` restores both.
        boardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                resultText.setTextColor(getResources().getColor(R.color.login_color_orange));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                voiceResultLayout.setBackgroundResource(R.drawable.login_voice_show_bg2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        verifyRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.voice_verify_rotate);
    }

    /**
     * Switches the UI into capture mode. Any running animation is cancelled first so the board
     * scale restarts from its beginning on each recording.
     */
    private void showRecordingState() {
        statusImage.setImageResource(R.drawable.icon_voice_mic);
        voiceLayout.setBackgroundColor(Color.WHITE);
        inputTips.setVisibility(View.GONE);

        if (boardAnimation.hasStarted()) {
            boardAnimation.cancel();
        }
        if (verifyRotateAnimation.hasStarted()) {
            verifyRotateAnimation.cancel();
        }
        voiceResultLayout.startAnimation(boardAnimation);
    }

    /**
     * Undoes `showRecordingState`: it stops both animations, hides the ring, and restores the
     * board background and the black text colour.
     */
    private void resetRecordingState() {
        voiceLayout.setBackgroundColor(Color.TRANSPARENT);
        if (boardAnimation.hasStarted()) {
            boardAnimation.cancel();
        }
        if (verifyRotateAnimation.hasStarted()) {
            verifyRotateAnimation.cancel();
        }
        ringImage.setVisibility(View.GONE);
        voiceResultLayout.clearAnimation();
        voiceResultLayout.setBackgroundResource(R.drawable.login_voice_show_bg);
        resultText.setTextColor(getResources().getColor(R.color.login_other_btn_text_black));
    }

    /**
     * Shows the spinning ring while a check result is awaited; `hideRingAnimation` or
     * `resetRecordingState` removes it.
     */
    private void startRingAnimation() {
        ringImage.setVisibility(View.VISIBLE);
        ringImage.startAnimation(verifyRotateAnimation);
    }

    private void hideRingAnimation() {
        ringImage.clearAnimation();
        ringImage.setVisibility(View.GONE);
        ringImage.setVisibility(View.GONE);
    }

    /**
     * 识别成功动画
     */
    private void showSuccessAnimation() {
        // The drawable set here must be an animation-list, because it is cast to AnimationDrawable
        // and started.
        statusImage.setImageResource(R.drawable.anim_check_ok);
        AnimationDrawable drawable = (AnimationDrawable) statusImage.getDrawable();
        drawable.start();
    }

    /**
     * Groups an eight-character text into two blocks of four for readability, e.g. "12345678"
     * becomes "1234 5678". Any other length, including the empty string used to clear the board,
     * is shown as is.
     */
    private void showResultText(String text) {
        if (text.length() == 8) {
            String groupText = String.format("%s %s", text.substring(0, 4), text.substring(4, 8));
            resultText.setText(groupText);
        } else {
            resultText.setText(text);
        }
    }

    /**
     * The only message sent is the 20-second timeout from `beginRecording`, so any message ends
     * the recording.
     */
    @Override
    public void handleMessage(Message msg) {
        // 停止录音
        stopRecording();
    }

    /**
     * Records the press timing and sends one analytics event per press or release, using the same
     * status/stage rules as the page-load event in `onCreate`.
     */
    private void recordEvent(boolean start) {
        HashMap<String,Object> hashMap=new HashMap<>();
        String eventId;
        if (start) {
            recordStartTime = new Date().getTime();
        } else {
            // Duration is release time minus the last start time set by `recordEvent(true)`.
            recordDuration = new Date().getTime() - recordStartTime;
        }

        if (function == 1||function ==4 )
        {
            if (source==2 ){
                hashMap.put("status","1");
                if (function==1){
                    hashMap.put("stage","newhand");
                }
            }
            else {
                hashMap.put("status","2");
                if (function==1){
                    hashMap.put("stage","mypage");
                }

            }
            // Functions 1 and 4 use a record-specific click id, but the release id is the same
            // login-page id for every function.
            eventId = start ? "pajk_loginpage_voice_record_voice_click"
                    : "pajk_loginpage_voice_login_record_release";

        }else {
            if (source == 2) {
                hashMap.put("status", "1");
            } else {
                hashMap.put("status", "2");
            }
            eventId = start ?
                    "pajk_loginpage_voice_login_record_click"
                    : "pajk_loginpage_voice_login_record_release";
        }

        EventHelper.trackEvent(this,eventId,null,hashMap);

        PajkLogger.debug(TAG, "eventId:" + eventId + " mapValue:" + hashMap.toString());
    }

    /**
     * Posted from ACTION_DOWN and removed on an early release; held as a field so the same
     * instance can be removed.
     */
    private Runnable startRecordRunnable = () -> checkPermissionAndStart();

    /**
     * Runs 500 ms into a press. It refuses to start without a random text or while a previous
     * attempt is still active, then reports the permission state before either recording or
     * requesting permission.
     */
    private void checkPermissionAndStart() {
        if (TextUtils.isEmpty(randomText)) {
            PajkLogger.error(TAG, "Have not receive the random number!");
            return;
        }
        if (isRecording || isProcessing) {
            PajkLogger.error(TAG, "Current is in process!");
            return;
        }

        // Permission is checked on each attempt rather than cached, since it can be revoked while
        // the screen is open.
        boolean isGranted = PermissionWrapper.hasRecordAudioPermission(mContext);

        String entrance, ui;
        if (source == 2) {
            entrance = "voicelogin";
            ui = "windowvoicelogin";
        } else {
            entrance = "setvoicepassword";
            ui = "windowvoiceinput";
        }
        // The entrance and ui labels depend only on whether `source` is 2; `permissionstatus` is
        // "1" when granted and "2" otherwise.
        Map<String, Object> map = PermissionDataTracert.buildPermissionParams("recordaudio", entrance, ui);
        if (isGranted) {
            map.put("permissionstatus", "1");
        } else {
            map.put("permissionstatus", "2");
        }
        EventHelper.trackEventWithMap(mContext, "pajk_syspermion_status", map);

        if (isGranted) {
            beginRecording();
        } else {
            // The press that triggered this does not record; after granting, the user has to press
            // again.
            PermissionWrapper.requestRecordAudioPermission(VoiceInputActivity.this);
        }

    }

    /**
     * 开始录入
     */
    private void beginRecording() {
        // Stamps `recordStartTime`, which the release handler later uses to compute
        // `recordDuration`.
        recordEvent(true);
        // Clears any earlier timeout before arming a fresh 20-second one, so each recording gets
        // the full limit.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 20000L);

        // Both flags are set together. `isRecording` falls when capture stops, and `isProcessing`
        // stays until the result is handled.
        isRecording = true;
        isProcessing = true;
        showRecordingState();
        showErrorTips("");

        voiceAnimationView.startVoiceAnimation();

        try {
            startVprInput();
            // The volume listener is registered after input starts and feeds each level to the
            // waveform view.
            YzsUtil.SetVprVolumeChangeListener(level -> voiceAnimationView.setVoiceValue(level));
        } catch (SecurityException e) {
            e.printStackTrace();
            LocalUtils.showToast(mContext, com.ixrovo.scan.R.string.login_voice_no_permission);
        } catch (Exception e) {
            e.printStackTrace();
            LocalUtils.showToast(mContext, R.string.voice_input_error);
        }
    }

    /**
     * 停止录入
     */
    private void stopRecording() {
        // Guards against double stops, e.g. release followed by the 20-second timeout, so the SDK
        // stop call runs once per recording.
        if (!isRecording) {
            return;
        }

        isRecording = false;

        resetRecordingState();
        // Cancels the pending timeout because capture has already ended.
        handler.removeCallbacksAndMessages(null);

        // Stopping capture leads the SDK to deliver `OnVprResponse`, which continues the flow.
        try {
            YzsUtil.StopVprAudioInput();
        } catch (Exception e) {
            e.printStackTrace();
        }

        voiceAnimationView.stopVoiceAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRetry: {
                // Asks the SDK to rebuild the enrolment for this user and function. On success the
                // board is cleared and a new random text is fetched, so the user starts over from
                // the default tip.
                YzsUtil.VprReBuild(userKey, function, (success, errorCode) -> runOnUiThread(() -> {
                    if (success) {
                        showResultText("");
                        fetchRandomText();
                        showErrorTips("");
                        retryButton.setVisibility(View.GONE);
                        inputTips.setText(defaultTips);
                    } else {
                        // Reuses the last press duration to add the too-short hint to the failure
                        // message.
                        if (recordDuration < 1000) {
                            inputTips.setVisibility(View.VISIBLE);
                            inputTips.setText(tooShortTips);
                        }
                        showErrorTips(getErrorMessage(mContext, errorCode));
                    }
                }));

                break;
            }
            case R.id.titleBack:
                finish();
                break;
            case R.id.btnLoginProblem:
                runOnUiThread(() -> LoginProblemWebViewActivity.openLoginProblem(mContext));
                break;
            // Skip is only shown for source 2, function 1, and it moves to the startup flow with
            // the same events as a finished enrolment.
            case R.id.titleSkip:
                //打点
                HashMap<String, Object> map = new HashMap<>();
                map.put("stage", "newhand");
                EventHelper.trackEvent(mContext, "pajk_loginpage_voice_record_skip_click", null, map);
                StartupManager.launch(this);
                EventHelper.trackGlobalEvent(getApplicationContext(), "pajk_newuser_finishinfo_input");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取随机数
     */
    private void fetchRandomText() {
        // Requests a fresh random text for the current function; the answer comes back through
        // `OnVprRandTextResponse`.
        PajkLogger.info(TAG, "getVprRandomNumber for " + function);
        // Cleared first so no recording can start against the previous text until the new one
        // arrives.
        randomText = "";
        switch (function) {
            case 1:
                YzsUtil.GetVprRandTextForRegist(userKey, this);
                break;
            case 3:
                YzsUtil.GetVprRandTextForVerify(userKey, this);
                break;
            case 4:
                YzsUtil.GetVprRandTextForReset(userKey, this);
                break;
            case 2:
                //登陆界面登录
                YzsUtil.GetVprRandTextForLogin(userKey, this);
                break;
            default:
                break;
        }
    }

    /**
     * 成功后会在回调函数中返回随机文本
     */
    @Override
    public void OnVprRandTextResponse(boolean result, String text, int errorCode) {
        // Handles the rand-text answer. On success the text is shown; on failure only an error tip
        // or toast is shown, and `randomText` may stay empty, which blocks recording.
        PajkLogger.info(TAG, "OnVprRandTextResponse: " + text);
        // Assigned before the UI hop, so `checkPermissionAndStart` sees the new value even before
        // the board is redrawn.
        randomText = text;

        runOnUiThread(() -> {
            hideRingAnimation();

            if (result && !TextUtils.isEmpty(text)) {
                showResultText(text);
            } else {
                PajkLogger.error(TAG, "OnVprRandTextResponse error: " + errorCode);
                // For login (function 2) two specific codes show an account toast instead of the
                // inline error; every other failure uses the generic rand-text error tip.
                if (function == 2) { //声纹登录，特定错误直接弹吐司
                    if (errorCode == -380 || errorCode == 50301007) {
                        ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_account_exception);
                    } else {
                        showErrorTipsRes(R.string.voice_rand_error);
                    }
                } else {
                    showErrorTipsRes(R.string.voice_rand_error);
                }

            }
        });
    }

    /**
     * Required by IVprAudioResponseListener; the printed text is ignored.
     */
    @Override
    public void OnPrintVprResponse(String text) {
        // do nothing
    }

    /**
     * 开始声纹录入
     */
    private void startVprInput() {
        // Starts SDK audio capture with the variant matching `function`; an unknown function
        // starts nothing.
        PajkLogger.info(TAG, "startVprInput");
        switch (function) {
            case 1:
                YzsUtil.StartVprAudioInputForRegiste(userKey, this);
                break;
            case 3:
                YzsUtil.StartVprAudioInputForVerify(userKey, this);
                break;
            case 4:
                YzsUtil.StartVprAudioInputForReset(userKey, this);
                break;
            case 2:
                YzsUtil.StartVprAudioInputForLogin(userKey, this);
                break;
            default:
                break;
        }
    }

    /**
     * 录音结束回调方法
     */
    @Override
    public void OnVprResponse(boolean result, String voiceId) {
        // Called after capture ends. A true result moves on to the server-side check, and a false
        // result ends the attempt here.
        runOnUiThread(() -> {
            if (result) {
                PajkLogger.info(TAG, "OnVprResponse OK");
                // The ring spins until the check callback hides it.
                startRingAnimation();
                checkVprInput();
            } else {
                PajkLogger.info(TAG, "OnVprResponse error");
                showErrorTipsRes(R.string.voice_input_error);
                // `isProcessing` is released here because no check will follow, so the next press
                // can record.
                isProcessing = false;
                resetRecordingState();
                if (recordDuration < 1000) {
                    inputTips.setText(tooShortTips);
                } else {
                    inputTips.setText(defaultTips);
                }
                inputTips.setVisibility(View.VISIBLE);
                // Only verify and login failures count toward the retry-limit dialog; register and
                // reset failures do not.
                if (function == 3 || function == 2) {
                    showRetryLimitDialog();
                }
            }
        });
    }

    //校验声纹输入
    private void checkVprInput() {
        // Sends the captured voice for checking. Each function's callback finishes by clearing
        // `isProcessing` and choosing the next screen state.
        PajkLogger.info(TAG, "checkVprInput for: " + function);
        switch (function) {
            case 1:
                // Register results carry final and single-sample success flags plus the number of
                // recordings still needed; they are handled in `onRegisterResult`.
                YzsUtil.CheckVprRandTextForRegist(userKey, (result, sinResult, remainTimes, error_code, tips) -> {
                    PajkLogger.info(TAG, String.format("CheckVprRandTextForRegist Response. finalSuccess：%b, sinSuccess: %b, remainOps: %d, errorCode: %d", result, sinResult, remainTimes, error_code));
                    runOnUiThread(() -> onRegisterResult(result, sinResult, remainTimes, error_code, tips));
                });
                break;
            case 3:
                // Verify is a single pass/fail: success ends the flow, and failure counts toward
                // the retry-limit dialog.
                YzsUtil.CheckVprRandTextForVerify(userKey, (result, errorCode) -> runOnUiThread(() -> {
                    hideRingAnimation();
                    isProcessing = false;
                    if (result) {
                        showSuccessAnimation();
                        onInputDone();
                    } else {
                        showErrorTips(getErrorMessage(mContext, errorCode));
                        PajkLogger.info(TAG, "CheckVprRandTextForVerify failed: " + errorCode);
                        showRetryLimitDialog();
                    }
                }));
                break;
            case 4:
                // Reset reports like register, but `onResetResult` completes without the tips
                // dialog.
                YzsUtil.CheckVprRandTextForReset(userKey, (result, sinResult, remainTimes, error_code, tips) -> {
                    PajkLogger.info(TAG, String.format("CheckVprRandTextForReset Response. finalSuccess：%b, sinSuccess: %b, remainOps: %d", result, sinResult, remainTimes));
                    runOnUiThread(() -> onResetResult(result, sinResult, remainTimes, error_code));
                });
                break;
            case 2:
                // Login is two-step: a passing voice check returns a ticket, which is exchanged
                // for a session before the flow is done.
                YzsUtil.CheckVprRandTextForLogin(userKey, (result, ticket, errorCode) -> runOnUiThread(() -> {
                    PajkLogger.info(TAG, String.format("CheckVprRandTextForLogin! success: %b, ticket: %s, errorCode: %d", result, ticket, errorCode));
                    // Both a true result and a non-empty ticket are needed; otherwise the attempt
                    // is treated as a failed voice check.
                    if (result && !TextUtils.isEmpty(ticket)) {
                        // `isProcessing` stays true and the ring keeps spinning until this nested
                        // callback returns.
                        YzsUtil.loginByMobileTicket(userKey, ticket, new ILoginByMobileTicketResponseListener() {
                            @Override
                            public void OnResponse(boolean bSuccess, int errorCode) {
                                runOnUiThread(() -> {
                                    hideRingAnimation();
                                    if (bSuccess) {
                                        showSuccessAnimation();
                                        onInputDone();
                                    } else {
                                        PajkLogger.error(TAG, "loginByMobileTicket error: " + errorCode);
                                        if (errorCode == 50250042) { //最后一次登录用户数据合并
                                            showErrorTipsRes(R.string.login_merge_process);
                                        } else {
                                            showErrorTips(getErrorMessage(mContext, errorCode));
                                        }
                                    }
                                    // Cleared after either outcome, so the user can try again
                                    // after a login error.
                                    isProcessing = false;
                                });
                            }
                        });
                    } else {
                        // Failed voice checks in login, unlike failed ticket logins, count toward
                        // the retry-limit dialog.
                        PajkLogger.info(TAG, "CheckVprRandTextForVerify failed!");
                        if (function == 2) { //声纹登录，特定错误直接弹吐司
                            if (errorCode == -380) {
                                ToastUtil.showToast(getApplicationContext(), R.string.yzt_login_error_message_account_exception);
                            } else {
                                showErrorTips(getErrorMessage(mContext, errorCode));
                            }
                        } else {
                            showErrorTips(getErrorMessage(mContext, errorCode));
                        }
                        // The ring is removed only after the error text is set.
                        hideRingAnimation();
                        isProcessing = false;
                        showRetryLimitDialog();
                    }
                }));
                break;
            default:
                break;
        }
    }

    //声纹注册结果回调
    private void onRegisterResult(boolean finalSuccess, boolean sinSuccess, int remainTimes, int errorCode, String tips) {
        // Three outcomes: enrolment complete, one sample accepted with more needed, or sample
        // rejected. Every outcome ends by releasing `isProcessing`.
        if (finalSuccess) {
            PajkLogger.info(TAG, "OnVprRegisterResponse full completed!");
            hideRingAnimation();
            showSuccessAnimation();
            // Must run before the `postDelayed` below, because a shown dialog raises
            // `resultDelayMs` to 2000 and so lengthens the pause.
            showDoneDialog(tips);
            if (function == 1) {
                // Sends a local broadcast so in-app receivers can refresh the voice-password
                // status.
                Intent intent = new Intent("action_voice_status_change");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            // The success animation and dialog stay visible for `resultDelayMs` before the screen
            // moves on and the dialog is closed.
            errorTipsText.postDelayed(() -> {
                onInputDone();
                dismissDoneDialog();
            }, resultDelayMs);
        } else if (sinSuccess) {
            PajkLogger.info(TAG, "OnVprRegisterResponse partial success!");
            // The string resource is a format pattern, e.g. a `remainTimes` of 2 fills in the
            // count of samples still required.
            String input_hint_tips = String.format(getResources().getString(R.string.voice_input_again_tips), remainTimes);
            inputTips.setText(input_hint_tips);
            inputTips.setVisibility(View.VISIBLE);
            // Retry appears only while more samples remain.
            if (remainTimes > 0) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
            showResultText("");
            fetchRandomText();
        } else {
            // On a rejected sample the same random text stays, so the user can read it again.
            PajkLogger.info(TAG, "OnVprRegisterResponse partial error: " + errorCode);
            showErrorTips(getErrorMessage(mContext, errorCode));
            hideRingAnimation();
            // A short last press gets the too-short hint, and other rejections restore the default
            // hint.
            if (recordDuration < 1000) {
                inputTips.setText(tooShortTips);
            } else {
                inputTips.setText(defaultTips);
            }
            inputTips.setVisibility(View.VISIBLE);
        }
        isProcessing = false;
    }

    /**
     * Mirrors `onRegisterResult` for function 4, except that full success moves on at once and
     * shows a success tip instead of the delayed dialog.
     */
    private void onResetResult(boolean finalSuccess, boolean sinSuccess, int remainTimes, int errorCode) {
        if (finalSuccess) {
            PajkLogger.info(TAG, "OnVprRegisterResponse full completed!");
            hideRingAnimation();
            showSuccessAnimation();
            onInputDone();
            showErrorTipsRes(R.string.voice_register_success);
            if (function == 1) {
                Intent intent = new Intent("action_voice_status_change");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } else if (sinSuccess) {
            PajkLogger.info(TAG, "OnVprRegisterResponse partial success!");
            String input_hint_tips = String.format(getResources().getString(R.string.voice_input_again_tips), remainTimes);
            inputTips.setText(input_hint_tips);
            inputTips.setVisibility(View.VISIBLE);
            if (remainTimes > 0) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
            showResultText("");
            fetchRandomText();
        } else {
            PajkLogger.info(TAG, "OnVprRegisterResponse partial error: " + errorCode);
            showErrorTips(getErrorMessage(mContext, errorCode));
            hideRingAnimation();
            if (recordDuration < 1000) {
                inputTips.setText(tooShortTips);
            } else {
                inputTips.setText(defaultTips);
            }
            inputTips.setVisibility(View.VISIBLE);
        }
        isProcessing = false;
    }

    /**
     * Chooses where to go after success. Source 1 opens the result screen and closes this one;
     * source 2 either runs login startup (function 2) or continues new-user startup (function 1).
     * Other combinations stay on this screen.
     */
    private void onInputDone() {
        PajkLogger.info(TAG, String.format("onVoiceInputDone for source: %d function: %d", source, function));
        if (source == 1) {
            switch (function) {
                case 1:
                case 4:
                    // Functions 1 and 4 share result type 1, and verify (function 3) uses type 2.
                    startActivity(VoiceResultActivity.newIntent(this, 1));
                    finish();
                    break;
                case 3:
                    startActivity(VoiceResultActivity.newIntent(this, 2));
                    finish();
                    break;
                default:
                    break;
            }
        } else if (source == 2) {
            // Login with a ticket already exchanged runs the startup flow with `true`.
            if (function == 2) {
                runStartup(true);
            } else if (function == 1) {
                HashMap<String, Object> map = new HashMap<>();
                if (function == 1) {
                    map.put("stage", "newhand");
                } else if (function == 1) {
                    map.put("stage", "mypage");
                }
                EventHelper.trackEvent(mContext, "pajk_loginpage_voice_record_finish_input", null, map);

                // Same launch and global event as the Skip button, so skipping and finishing
                // enrolment lead to the same place.
                StartupManager.launch(this);
                EventHelper.trackGlobalEvent(getApplicationContext(), "pajk_newuser_finishinfo_input");
            }
        }
    }

    /**
     * Creates a StartupManager for this activity and starts it with the given flag.
     */
    private void runStartup(boolean b) {
        StartupManager startupManager = new StartupManager(this);
        startupManager.start(b);
    }

    /**
     * Counts failures and shows a dialog on the third consecutive one (`failCount` going 1, 2, 3).
     * Dismissing the dialog resets the count, so the next three failures show it again.
     */
    private void showRetryLimitDialog() {
        failCount++;
        if (failCount > 2) {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            // For login, confirm switches to SMS login for the last account and region, while
            // cancel keeps the user here to retry.
            if (function == 2) {
                dialog.setContentText(R.string.voice_verify_error_limit_login);
                dialog.setConfirmText(R.string.voice_jump_verify_code);
                dialog.setCancelText(R.string.voice_retry);
                dialog.setButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                    @Override
                    public boolean onCancelClick() {
                        EventHelper.trackGlobalEvent(mContext, "pajk_loginpage_voice_login_fail_try_click");
                        return super.onConfirmClick();

                    }

                    @Override
                    public boolean onConfirmClick() {
                        ExecuteSchemeUtil.gotoSmsLogin(mContext, lastUserAccount, lastUserRegion);
                        dialog.dismiss();
                        EventHelper.trackGlobalEvent(mContext, "pajk_loginpage_voice_login_fail_verify_login_click");
                        return true;
                    }
                });
                EventHelper.trackGlobalEvent(this, "pajk_loginpage_voice_login_fail_onload");
            } else if (function == 3) {
                // For verify, confirm replaces this screen with a new one in source 1, function 4,
                // so the user can re-enrol.
                dialog.setContentText(R.string.voice_verify_error_limit);
                dialog.setConfirmText(R.string.voice_reset);
                dialog.setCancelText(R.string.cancel);
                dialog.setButtonClickListener(new BaseConfirmDialog.DialogButtonClickListener() {
                    @Override
                    public boolean onConfirmClick() {
                        Intent intent = VoiceInputActivity.newIntent(mContext, 1, 4);
                        dialog.dismiss();
                        finish();
                        startActivity(intent);
                        return true;
                    }
                });
            }
            // Any dismissal resets the counter, including those done inside the button handlers.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    failCount = 0;
                }
            });
            dialog.show();
        }
    }

    //显示错误提示
    private void showErrorTips(String text) {
        // Passing "" clears the message; `beginRecording` does this at the start of each attempt.
        errorTipsText.setText(text);
    }

    //显示错误提示(R值)
    private void showErrorTipsRes(int resId) {
        errorTipsText.setText(resId);
    }

    //显示注册成功提示
    private void showDoneDialog(String tips) {
        // Expects exactly two lines separated by "\n", e.g. "Done\nVoice password set" fills both
        // message views. Empty text or any other line count shows no dialog and leaves the delay
        // unchanged.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        String[] arr = tips.split("\n");
        if (arr.length != 2) {
            return;
        }
        // Closes any earlier dialog first, so only one is tracked in `doneDialog`.
        dismissDoneDialog();
        View contentView = DialogUtil.inflateLayout(this, R.layout.dialog_voice_set_done);
        TextView messageText = (TextView) contentView.findViewById(R.id.txtMessage);
        TextView messageText2 = (TextView) contentView.findViewById(R.id.txtMessage2);
        messageText.setText(arr[0]);
        messageText2.setText(arr[1]);

        // Not cancelable, so the dialog stays until `dismissDoneDialog` runs after the delay or in
        // `onDestroy`.
        doneDialog = new Dialog(this, R.style.cneter_dialog);
        doneDialog.setContentView(contentView);
        doneDialog.setCancelable(false);
        doneDialog.show();
        // Lengthens the wait in `onRegisterResult` so the dialog can be read before the screen
        // changes.
        resultDelayMs = 2000;
    }

    /**
     * Only a showing dialog is dismissed and forgotten; a dialog that is no longer showing keeps
     * its reference.
     */
    private void dismissDoneDialog() {
        if (doneDialog != null && doneDialog.isShowing()) {
            doneDialog.dismiss();
            doneDialog = null;
        }
    }

    //显示错误：
    private String getErrorMessage(Context context, int errorCode) {
        // Folds known voiceprint codes into three user-facing strings (server, risk, and
        // recognition groups). Any other code falls through to the general API message lookup.
        switch (errorCode) {
            case 50301025:
            case 50301000:
            case 50301001:
            case 50301010:
            case 50301009:
            case 50301016:
            case 50301014:
            case 50301013:
            case 50301003:
            case 50301002:
            case 50301011:
            case 50301017:
            case 50301008:
                return getString(R.string.voice_error_server);
            case 50301007:
            case 50301023:
                return getString(R.string.voice_error_risk);
            case 50301018:
            case 50301019:
            case 50301020:
                return getString(R.string.voice_error_vsr_vpr);
            default:
                // Unlisted codes, including the login-specific ones handled elsewhere, get the
                // shared API error text.
                return ApiErrorMessage.getMessage(mContext, errorCode);
        }
    }

}
