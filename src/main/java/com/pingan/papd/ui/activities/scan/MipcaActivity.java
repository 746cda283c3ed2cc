/*
 * Runs a zxing camera scanner and hands each decoded text to ScanManager, or returns the raw text
 * to the caller when the intent carries a business type. onCreate builds the layout, reads extras,
 * creates the CameraManager and InactivityTimer and binds views. onResume starts the camera and
 * onPause stops it. The camera opens only once the preview surface exists: surfaceReady decides
 * whether startCamera opens it at once or waits for surfaceCreated. Camera decodes arrive through
 * handleDecoded with source 0 and gallery images through onActivityResult with source 1; both go
 * to handleDecodeResult, which also drives beep, vibration and timed hint text.
 */
package com.pingan.papd.ui.activities.scan;

import android.Manifest;
import android.app.Activity;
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
import com.ixrovo.hm.sdk.android.entity.BooleanResp;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.permission.OnPermissionResultListener;
import com.ixrovo.support.permission.PermissionChecker;
import com.ixrovo.support.permission.PermissionHelper;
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
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * zxing扫码Activity
 */
public class MipcaActivity extends BaseActivity implements SurfaceHolder.Callback, ICaptureHandler {
    /**
     * Passed as both left and right volume to the beep player, a tenth of full scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Read from the "bizBype" extra. When null or empty, results go through ScanManager.dispatch
     * and the extra buttons show. Otherwise the scan tips are hidden, the buttons are gone, the
     * raw text is returned to the caller, and EnumScanProcessor.getDecodeFormat picks the decode
     * formats from it.
     */
    protected String bizType;

    /**
     * True from surfaceCreated until surfaceDestroyed; tells startCamera whether the camera can be
     * opened right away.
     */
    protected boolean surfaceReady;

    /**
     * Cleared in each startCamera and refilled in initCamera just before a new capture handler is
     * built.
     */
    protected Collection<BarcodeFormat> decodeFormats;
    protected String characterSet = "utf-8";
    /**
     * Reset on every resume; handleDecodeResult measures hint delays from it.
     */
    private long scanStartTime = 0;

    protected InactivityTimer inactivityTimer;
    private MyHandler handler = null;
    protected boolean playBeep;
    protected boolean vibrateOnScan;
    protected CameraManager cameraManager;

    /**
     * Built lazily in initCamera and set to null in stopScanning, so each resume gets a fresh
     * handler.
     */
    protected CaptureActivityHandler captureHandler;
    protected ViewfinderView viewfinderView;
    protected Button galleryButton;

    protected LinearLayout buttonLayout;

    /**
     * Created once by initBeep and reused for every beep; stays null if the sound can't be loaded.
     */
    protected MediaPlayer beepPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume, onPause and onDestroy skip all scanner work unless this flag is set.
        isInitCreate = true;
        initLayout();

    }

    /**
     * Order matters: bindViews reads bizType set by readIntentExtras and hands the viewfinder the
     * CameraManager made in initScanComponents.
     */
    private void initLayout(){
        setContentView(getLayoutId());
        readIntentExtras();
        setupTitleBar();
        initScanComponents();
        bindViews();
    }

    /**
     * Layout resource used by initLayout; overridable so another layout can be shown with the same
     * view ids.
     */
    protected int getLayoutId(){
        return R.layout.activity_capture;
    }

    @Override
    protected void onResume() {

        // On API 23 and above the status bar is switched to light style with the title colour
        // before the base resume runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setLightStatusBarFlag(this.getWindow());
            PajkStatusBar.setStatusBarColor(this.getWindow(), this.getColor(R.color.ac_title_bg));
        }
        super.onResume();
        if (!isInitCreate){
            return;
        }
        // Restarts the clock for the hint texts each time the screen returns to the foreground.
        scanStartTime = System.currentTimeMillis();
        startCamera();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!isInitCreate){
            return;
        }
        stopScanning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isInitCreate){
            return;
        }
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one openGallery uses; other results only reach the base
        // class.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ContentResolver resolver = mContext.getContentResolver();

            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // From Android N on, the picked URI is turned into a real file path and
                        // rewrapped as a FileProvider URI with authority package name plus
                        // ".fileProvider" before it is opened.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String path = RealFilePathUtil.getRealFilePath(this, uri);
                            uri = FileProvider
                                .getUriForFile(this, getPackageName() + ".fileProvider", new File(path));
                        }
                        InputStream input = resolver.openInputStream(uri);
                        if (input != null) {
                            // An image that can't be decoded gives a null bitmap, and then nothing
                            // happens and no toast appears.
                            Bitmap bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            if (bmp != null) {
                                Result result = DecodeUtils.decodeQrCode(bmp, new String());
                                // Both calls use source 1, so a picture with no code shows the
                                // picture-failed toast in handleDecodeResult.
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
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The right-hand title text opens the gallery at once if both storage permissions are held;
     * otherwise it requests them, opens the gallery on grant and shows a toast on denial.
     */
    protected void setupTitleBar(){
        setTitle(R.string.scan_scan);
        setRightText(getString(R.string.scan_photo),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    if (PermissionChecker.hasPermissions(mContext, permissions)) {
                        openGallery();
                        return;
                    }
                    new PermissionHelper.Builder().permissions(permissions).request(mContext, new OnPermissionResultListener() {
                        @Override
                        public void onGranted(String[] permissions) {
                            // 权限申请成功时执行
                            openGallery();
                        }

                        @Override
                        public void onDenied(String[] permissions) {
                            // 权限申请失败时执行
                            LocalUtils.showToast(getApplicationContext(),
                                R.string.toast_permission_galary_denied);
                        }
                    });
                }

            }, Color.BLACK);
        showBackView();
    }

    protected void bindViews(){
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Needs the CameraManager created earlier in initLayout.
        viewfinderView.setCameraManager(cameraManager);

        // 相册按钮
        galleryButton = (Button) findViewById(R.id.bt_start_reg_gallery);
        // The gallery button is optional in the layout; the two other buttons are looked up
        // without a check.
        if (galleryButton != null) {
            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGallery();
                }
            });
        }
        Button btnActiveCard = (Button) findViewById(R.id.btn_active_card);
        btnActiveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card page with null content, the same navigator call used for scanned
                // card types 4097 and 4098.
                ScanNavigator.getInstance().openPage(MipcaActivity.this, null);
            }
        });
        Button btnInputCardNo = (Button) findViewById(R.id.btn_input_doctor_number);
        btnInputCardNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(getApplicationContext(),
                    "Social_Doctor_ADD_Number_Click",
                    getString(R.string.event_input_doctor_code)
                );
                openDoctorInput();
            }
        });
        // Empty bizType means normal scanning with tips and helper buttons; any value hides both.
        if (TextUtils.isEmpty(bizType)) {
            viewfinderView.setHideScanTips(false);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            viewfinderView.setHideScanTips(true);
            buttonLayout.setVisibility(View.GONE);
        }

    }

    private void initScanComponents(){
        handler = new MyHandler();
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(this);
        cameraManager = new CameraManager(getApplicationContext());
    }

    protected void readIntentExtras(){
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key is "bizBype" exactly; callers must use that spelling for bizType to be
            // set.
            bizType = intent.getStringExtra("bizBype");
        } else {
            bizType = null;
        }
    }

    private void openDoctorInput() {
        MedicalSchemeWrapper.gotoAddDoctor(this);
    }

    private void openGallery() {
        Intent innerIntent = new Intent();
        // Below API 19 the picker uses ACTION_GET_CONTENT, else ACTION_OPEN_DOCUMENT; the result
        // comes back to onActivityResult with request code 0.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, 0);
    }

    private void startCamera(){
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Reset here so initCamera asks EnumScanProcessor again for the current bizType.
        decodeFormats = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer mode turns the beep off, while vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is decided, so no player is created while the ringer is not normal.
        initBeep();
        vibrateOnScan = true;
    }

    /**
     * Stops and discards the capture handler before the camera driver closes, and is safe to call
     * when no handler exists.
     */
    protected void stopScanning(){
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
    }

    /**
     * With success false, a gallery source adds a toast, and then the elapsed time picks a hint.
     * For example, a failure 5 s after resume shows the "please" tip, one after 12 s shows the
     * not-found text, and one within 2 s changes nothing.
     */
    public void handleDecodeResult(Result rawResult, final Bitmap barcode, boolean success, int source) {
        if (!success) {
            if (1 == source) {
                LocalUtils.showToast(getApplicationContext(), R.string.read_picture_QRCode_failed);
            }
            if (System.currentTimeMillis() - scanStartTime > 10*1000 ) {
                viewfinderView.setScanResultStatus(getString(R.string.scan_dont_found_barcode));
            } else if (System.currentTimeMillis() - scanStartTime > 2*1000) {
                viewfinderView.setScanResultStatus(getString(R.string.scan_please_tips));
            }
            return;
        }
        // Beep and vibration happen before the null check, so a successful decode with a null
        // result still gives feedback.
        inactivityTimer.onActivity();
        playBeepAndVibrate();

        if (rawResult == null) {
            return;
        }

        String resultString = rawResult.getText();
        PajkLogger.debug("resultString", "resultString = " + resultString);
        // Empty decoded text shows a failure toast and closes the scanner instead of dispatching.
        if (TextUtils.isEmpty(resultString)) {
            LocalUtils.showToast(getApplicationContext(), R.string.scanning_failed);
            finish();
        } else {
            if (TextUtils.isEmpty(bizType)) {
                ScanManager.getInstance().dispatch(this, resultString);
            } else {
                ScanManager.getInstance().dispatchWithAction(this, resultString, bizType);
            }
        }
    }

    /**
     * Used after a failed card activation (message 2) to resume scanning from a clean capture
     * handler.
     */
    private void restartScanning(){
        stopScanning();
        startCamera();
    }

    @Override
    public void handleDecoded(Object result, boolean success) {
        // Live camera decodes use source 0 and carry no bitmap.
        handleDecodeResult((Result) result, null, success, 0);
    }

    @Override
    public void finishWithIntent(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onResetViewfinder() {
        this.resetViewfinder();
    }

    protected void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Any failure to open the camera is treated as a denied camera permission: a toast,
            // then the screen closes.
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
            LocalUtils.showToast(this, R.string.toast_permission_camera_denied);
            finish();
            return;
        }
        // An existing handler is kept. A new one decodes the formats for bizType with TRY_HARDER
        // and the "utf-8" character set.
        if (captureHandler == null) {
            decodeFormats = EnumScanProcessor.getDecodeFormat(bizType);
            Map<DecodeHintType, Boolean> hints = new EnumMap<DecodeHintType, Boolean>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                hints, characterSet, cameraManager, viewfinderView);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A repeated surfaceCreated while the surface is already marked ready does not open the
        // camera a second time.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next startCamera registers the callback and waits instead of opening the
        // camera directly.
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void resetViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Builds the player only once and only when beeping is on. It uses the music stream, so volume
     * keys control it, and loads the raw beep resource at BEEP_VOLUME. On IOException the player
     * is dropped, and playBeepAndVibrate then only vibrates.
     */
    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    /**
     * Each side is gated separately: the beep needs playBeep and a loaded player, and vibration
     * needs vibrateOnScan.
     */
    protected void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateOnScan) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the beep after each play so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * Inner class with access to the activity. Message 1 means a card was activated: toast,
     * RESULT_OK, an "event_card_activated" broadcast and finish. Message 2 means failure: show
     * msg.obj if it is a non-empty string, then restart scanning.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoadingDialog();
                    LocalUtils.showToast(getApplicationContext(), R.string.cardno_active_ok);
                    setResult(Activity.RESULT_OK);
                    sendBroadcast(new Intent("event_card_activated"));
                    finish();
                    break;
                case 2:
                    hideLoadingDialog();
                    String msgs = (String) msg.obj;
                    if (msgs != null && !"".equals(msgs)) {
                        LocalUtils.showToast(getApplicationContext(), msgs);
                    }
                    restartScanning();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by JKCardScanProcessor with the scanned content. Every outcome hides the loading
     * dialog, shows a toast and closes the scanner. A true value shows the success text and false
     * shows the fixed failure text.
     */
    public void submitInviteCode(final String code) {
        showLoadingDialog("");
        MipcaApiService.submitInviteCode(code)
            .compose(RxApiResponseHelper.handleResponse(this))
            .map(new Function<BooleanResp, Boolean>() {
                @Override
                public Boolean apply(@NonNull BooleanResp booleanResp) throws Exception {
                    return booleanResp.value;
                }
            })
            .compose(RxSchedulersHelper.<Boolean>ioToMain())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean booleanResp) throws Exception {
                    hideLoadingDialog();
                    if (booleanResp) {
                        // success
                        LocalUtils.showToast(getApplicationContext(), getString(R.string.toast_submit_invite_code_successed));
                    } else {
                        LocalUtils.showToast(getApplicationContext(), getString(R.string.toast_submit_invite_code_failed));
                    }
                    finish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // Other error types show the fixed failure text; every error closes the screen.
                    if (throwable instanceof ResponseException) {
                        int errorCode = ((ResponseException) throwable).getErrorCode();
                        String errorMsg = throwable.getMessage();
                        hideLoadingDialog();
                        // Code -100 shows the fixed failure text; any other server code is turned
                        // into text by ApiErrorMessage.
                        if (errorCode == -100) {
                            LocalUtils.showToast(getApplicationContext(), getString(R.string.toast_submit_invite_code_failed));
                        } else {
                            LocalUtils.showToast(getApplicationContext(), ApiErrorMessage.getErrorMessage(getApplicationContext(), errorCode));
                        }
                        finish();
                    } else {
                        // Errors that are not ResponseException always get the fixed failure text.
                        hideLoadingDialog();
                        LocalUtils.showToast(getApplicationContext(), getString(R.string.toast_submit_invite_code_failed));
                        finish();
                    }
                }
            });
    }
}
