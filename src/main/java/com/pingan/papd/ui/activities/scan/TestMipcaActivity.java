/*
 * A camera scanning screen for barcodes and QR codes that can also decode an image picked from the
 * gallery. `onCreate` builds the views and components. `onResume` starts scanning: the camera
 * opens at once if the preview surface already exists, or later in `surfaceCreated`. `onPause`
 * stops the decode handler and closes the camera. Camera results arrive through `handleDecoded`,
 * and gallery results through `onActivityResult`. Both meet in `handleDecodeResult`, which updates
 * the scan tips on failure. On success it beeps and vibrates, then passes the text to
 * `ScanManagerForTest`: `dispatch` when no business type was given, otherwise `dispatchAndReturn`
 * back to the caller.
 */
package com.pingan.papd.ui.activities.scan;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.utils.DecodeUtils;
import com.pingan.papd.utils.RealFilePathUtil;
import com.pingan.papd.zxing.CaptureActivityHandler;
import com.pingan.papd.zxing.ICaptureHandler;
import com.pingan.papd.zxing.InactivityTimer;
import com.pingan.papd.zxing.ViewfinderView;
import com.pingan.papd.zxing.camera.CameraManager;
import com.pingan.plugin.rn.router.MedicalSchemeWrapper;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class TestMipcaActivity extends BaseActivity implements SurfaceHolder.Callback, ICaptureHandler {
    /**
     * Time of the latest resume, in milliseconds, used to escalate the "not found" tips the longer
     * a scan goes without a result.
     */
    private long lastResumeTime = 0;
    protected CaptureActivityHandler captureHandler;
    protected ViewfinderView viewfinderView;
    /**
     * Handles card-activation messages: what 1 is success and what 2 is failure with an optional
     * text.
     */
    private MyHandler handler = null;
    /**
     * True between `surfaceCreated` and `surfaceDestroyed`; `startScanning` uses it to choose
     * between opening the camera now and waiting for the callback.
     */
    protected boolean hasSurface;
    protected Collection<BarcodeFormat> decodeFormats;

    protected InactivityTimer inactivityTimer;
    protected MediaPlayer mediaPlayer;
    protected boolean playBeep;
    protected boolean vibrate;
    protected CameraManager cameraManager;
    protected String characterSet = "utf-8";

    protected LinearLayout buttonLayout;
    protected Button galleryButton;

    /**
     * Read from the intent extra "bizBype". When empty, the screen is in general mode: tips and
     * buttons are shown and results are dispatched. When set, those are hidden, the decode formats
     * depend on it, and the result is returned to the caller.
     */
    protected String bizType;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resume, pause and destroy callbacks do nothing unless this flag is set, so it must
        // be set before scanning can start.
        isInitCreate = true;
        initContent();
    }

    private void initContent() {
        setContentView(getLayoutId());

        // The business type must be read before `bindViews`, which uses it for visibility.
        // `initComponents` must run before `bindViews` because the viewfinder takes the camera
        // manager it creates.
        readBizType();

        initTitleBar();
        initComponents();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInitCreate) {
            return;
        }
        // Tip timing in `handleDecodeResult` is measured from this moment, so each resume restarts
        // the 2 s and 10 s thresholds.
        lastResumeTime = System.currentTimeMillis();
        startScanning();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isInitCreate) {
            return;
        }
        pauseScanning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isInitCreate) {
            return;
        }
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 0 is the one `openGallery` uses. Only a result with `RESULT_OK`,
            // non-null data and a non-null URI is decoded.
            if (requestCode == 0) {
                ContentResolver resolver = mContext.getContentResolver();
                // 照片的原始资源地址
                if (data != null) {
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Android 7.0照片的方式
                                String path = RealFilePathUtil.getPath(this, originalUri);
                                File file = new File(path);
                                originalUri = FileProvider.getUriForFile(TestMipcaActivity.this, getPackageName()
                                        + ".fileProvider", file);
                            }
                            InputStream is = resolver.openInputStream(originalUri);
                            if (is != null) {
                                Bitmap originalBitmap = BitmapFactory.decodeStream(is); // 显得到bitmap图片
                                is.close();
                                if (originalBitmap != null) {
                                    // Gallery decodes pass error code 1, so a failed decode also
                                    // shows the "read picture failed" toast. Any I/O or decode
                                    // exception is printed and ignored.
                                    Result result = DecodeUtils.decodeQrCode(originalBitmap, new String());
                                    if (result != null) {
                                        handleDecodeResult(result, null, true, 1);
                                    } else {
                                        handleDecodeResult(result, null, false, 1);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Called on every path, including results that are not from the gallery.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initTitleBar() {
        setTitle(R.string.scan_scan);
        setRightText(getString(R.string.scan_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        }, Color.BLACK);
        showBackView();
    }

    protected void bindViews() {
        buttonLayout = findViewById(R.id.ll_button);
        viewfinderView = findViewById(R.id.viewfinder_view);
        // The viewfinder needs the camera manager created in `initComponents`.
        viewfinderView.setCameraManager(cameraManager);
        galleryButton = findViewById(R.id.bt_start_reg_gallery);
        // The gallery button is optional in the layout, but the activate-card and doctor-number
        // buttons are used without a null check, so any layout from `getLayoutId` must contain
        // them.
        if (galleryButton != null) {
            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGallery();
                }
            });
        }
        Button button_active = findViewById(R.id.btn_active_card);
        button_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ScanNavigator.getInstance().openPage(TestMipcaActivity.this, null);
            }
        });
        Button button_input_doctor_number = findViewById(R.id.btn_input_doctor_number);
        button_input_doctor_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventHelper.onEvent(getApplicationContext(), "Social_Doctor_ADD_Number_Click", getApplicationContext().getString(R.string.event_input_doctor_code));
                openInviteCodeInput();
            }
        });
        // In general mode the scan tips and extra buttons are visible; in business mode both are
        // hidden.
        if (TextUtils.isEmpty(bizType)) {
            viewfinderView.setHideScanTips(false);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            viewfinderView.setHideScanTips(true);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    private void initComponents() {
        // Created during `onCreate` on the main thread, so its messages are handled on the UI
        // thread.
        handler = new MyHandler();
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        cameraManager = new CameraManager(getApplicationContext());
    }

    /**
     * 获取业务类型
     */
    protected void readBizType() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra leaves the business type null, which selects general mode.
            bizType = intent.getStringExtra("bizBype");
        } else {
            bizType = null;
        }
    }

    private void openInviteCodeInput() {
        MedicalSchemeWrapper.gotoAddDoctor(this);
    }

    private void openGallery() {
        Intent oIntent = new Intent();
        // 如果大于等于 API 19 即大于等于 Android 4.4
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 the picker uses `ACTION_GET_CONTENT`; from 19 on it uses
            // `ACTION_OPEN_DOCUMENT`.
            oIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            oIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        oIntent.setType("image/*");
        // Request code 0 must match the check in `onActivityResult`.
        startActivityForResult(oIntent, 0);
    }

    /**
     * 开始扫描
     */
    private void startScanning() {
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Cleared here and chosen again from the business type in `initCamera` when a new capture
        // handler is built.
        decodeFormats = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is off unless the ringer mode is normal; vibration stays on in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is created only once and reused on later resumes, since `initBeepSound` skips
        // setup when it already exists.
        initBeepSound();
        vibrate = true;
    }

    /**
     * Quits the capture handler before closing the camera, and clears it so the next `initCamera`
     * builds a fresh one.
     */
    protected void pauseScanning() {
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
    }

    /**
     * @param rawResult The contents of the barcode.
     *                  <p>
     *                  扫描二维码
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode, boolean flag, int errorCode) {
        // On failure, error code 1 (gallery) shows a toast, and the tip depends on the time since
        // resume. For example, a failure 3000 ms after resume shows the "please" tip, 12000 ms
        // shows "barcode not found", and under 2000 ms changes nothing.
        if (!flag) {
            if (1 == errorCode) {
                LocalUtils.showToast(getApplicationContext(), R.string.read_picture_QRCode_failed);
            }
            if (System.currentTimeMillis() - lastResumeTime > 10000) {
                viewfinderView.setScanResultStatus(getString(R.string.scan_dont_found_barcode));
            } else if (System.currentTimeMillis() - lastResumeTime > 2000) {
                viewfinderView.setScanResultStatus(getString(R.string.scan_please_tips));
            }
            return;
        }

        // The beep and vibration happen before the null check, so a success without a `Result`
        // still gives feedback and then stops.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        if (rawResult == null) {
            return;
        }

        String resultString = rawResult.getText();
        PajkLogger.debug("resultString", "resultString = " + resultString);
        // An empty decoded text ends the screen with a scan-failed toast instead of dispatching.
        if (TextUtils.isEmpty(resultString)) {
            LocalUtils.showToast(getApplicationContext(), R.string.scanning_failed);
            finish();
        } else {
            // 获取二维码的信息
            if (TextUtils.isEmpty(this.bizType)) {
                ScanManagerForTest.getInstance().dispatch(this, resultString);
            } else {
                ScanManagerForTest.getInstance().dispatchAndReturn(this, resultString, this.bizType);
            }
        }
    }

    /**
     * Any other what value is ignored. What 1 sets `RESULT_OK`, broadcasts "event_card_activated"
     * and finishes. What 2 shows the message only if it is non-empty, then rescans.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    hideLoadingDialog();
                    LocalUtils.showToast(getApplicationContext(), R.string.cardno_active_ok);
                    setResult(RESULT_OK);
                    sendBroadcast(new Intent("event_card_activated"));
                    finish();
                    break;
                }

                case 2: {
                    hideLoadingDialog();
                    String content = (String) msg.obj;
                    if (content != null && !"".equals(content)) {
                        LocalUtils.showToast(getApplicationContext(), content);
                    }
                    restartScanning();
                    break;
                }
            }

        }
    }

    /**
     * The surface still exists here, so `startScanning` reopens the camera directly through
     * `initCamera`.
     */
    private void restartScanning() {
        pauseScanning();
        startScanning();
    }

    @Override
    public void handleDecoded(Object oResultVal, boolean flag) {
        // Camera decodes pass error code 0, so a failed frame updates the tips without the gallery
        // toast.
        handleDecodeResult((Result) oResultVal, null, flag, 0);
    }

    @Override
    public void finishWithIntent(Intent oIntent) {
        setResult(RESULT_OK, oIntent);
        finish();
    }

    @Override
    public void onResetViewfinder() {
        drawViewfinder();
    }

    /**
     * 初始化摄像头
     */
    protected void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any failure to open the camera is treated as a denied permission: a toast is shown
            // and the screen closes.
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();

            LocalUtils.showToast(this, R.string.toast_permission_camera_denied);
            finish();
            return;
        }

        // A handler is created only when none exists; `pauseScanning` clears it, so each camera
        // open gets one.
        if (captureHandler == null) {
            decodeFormats = EnumScanProcessor.getDecodeFormat(bizType);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // `TRY_HARDER` tells ZXing to spend more time per frame for better accuracy.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            captureHandler = new CaptureActivityHandler(this, decodeFormats, hints, characterSet, cameraManager, viewfinderView);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the flag cleared, the next `startScanning` waits for `surfaceCreated` before
        // opening the camera.
        hasSurface = false;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Prepares the beep player when beeping is enabled.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Makes the volume keys adjust the music stream, which the beep plays on, while this
            // screen is shown.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // The beep plays at 0.1 of full volume. If setup throws `IOException`, the player
                // is dropped and no beep plays.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Plays the beep and vibrates after a successful scan.
     */
    protected void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on each successful decode.
            vibrator.vibrate(200L);
        }
    }

    /**
     * Subclasses may supply another layout, but it must contain every view `bindViews` looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    /**
     * The activity field must be set before `accept` runs. The object is unboxed as a `Boolean`,
     * so a null value throws.
     */
    static class InviteCodeResultConsumer implements Consumer {
        TestMipcaActivity activity;

        @Override
        public void accept(Object object) throws Exception {
            handleSubmitResult((Boolean) object);
        }

        public void handleSubmitResult(Boolean success) throws Exception {
            activity.hideLoadingDialog();
            if (success) {
                LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_successed));
            } else {
                LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_failed));
            }
            activity.finish();
        }
    }

    static class InviteCodeErrorConsumer implements Consumer {
        TestMipcaActivity activity;

        @Override
        public void accept(Object object) throws Exception {
            handleSubmitError((Throwable) object);
        }

        public void handleSubmitError(Throwable throwable) throws Exception {
            // A ResponseException shows a message for its code. Any other throwable shows the generic
            // submit-failed text. Either way the loading dialog is hidden and the activity closes.
            if (throwable instanceof ResponseException) {
                int code = ((ResponseException) throwable).getErrorCode();
                throwable.getMessage();
                activity.hideLoadingDialog();
                // Code -100 shows the generic submit-failed text; other codes look up their text
                // through `ApiErrorMessage`.
                if (code == -100) {
                    LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_failed));
                } else {
                    LocalUtils.showToast(activity.getApplicationContext(), ApiErrorMessage.getMessage(activity.getApplicationContext(), code));
                }
                activity.finish();

            } else {
                activity.hideLoadingDialog();
                LocalUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.toast_submit_invite_code_failed));
                activity.finish();
            }
        }
    }
}
