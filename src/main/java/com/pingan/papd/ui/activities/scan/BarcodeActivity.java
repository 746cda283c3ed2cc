/*
 * Runs a barcode scanning page whose behaviour is driven by booth data fetched for the scene code
 * passed in by launch. onCreate starts the fetch through openDoctorInput, and a success goes to
 * handleBoothData. handleBoothData sets up the example icons, the jump URL and the bottom buttons,
 * then calls initCamera. The pageState field keeps the fetch from starting twice while one is
 * running or done, and keeps the camera shut until the data has loaded; cameraInitialized keeps it
 * from opening twice. A decoded barcode is written into the jump URL by buildSchemeUrl and opened
 * as a scheme, after which the page closes.
 */
package com.pingan.papd.ui.activities.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.papd.health.homepage.widget.mine.MineApiService;
import com.pingan.papd.utils.SchemeUtil;
import com.pingan.papd.zxing.CaptureActivityHandler;
import com.pingan.papd.zxing.ViewfinderView;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeActivity extends MipcaActivity {
    private static final String BARCODE_ACTIVITY_TAG = "BarcodeActivity";

    /**
     * Intent extra keys written by launch and read back in readIntentExtras; the two must match.
     */
    private static final String BARCODE_RC_CODE = "barcode_rc_code";
    private static final String BARCODE_PAGE_SOURCE = "barcode_page_source";
    private static final String BARCODE_SCANNING_TYPE = "barcode_scanning_type";

    /**
     * Page load states: INITIALIZATION before any fetch, then LOADING_STATE while queryBooth runs,
     * then LOADED_DATA or LOADED_ERROR.
     */
    private static final int INITIALIZATION = 10;
    private static final int LOADING_STATE = 11;
    private static final int LOADED_DATA = 12;
    private static final int LOADED_ERROR = 13;

    //前一个界面打开代表场景ID的字段
    private String rcCode;
    //前一个界面打开代表来源页面场景ID的字段
    private String pageSource;
    //前一个界面传入需要展示的扫码类型
    private String[] scanTypes;

    /**
     * Set only at the end of a full handleBoothData pass; initCamera refuses to open the camera
     * while it is null.
     */
    private RCBooth rcBooth = null;

    /**
     * Read by openDoctorInput to block duplicate fetches, by initCamera to wait for data, and by
     * onResume to restore the error view.
     */
    private int pageState = INITIALIZATION;

    /**
     * Set before the camera driver is opened so repeated initCamera calls do nothing; stopScanning
     * clears it so the camera can be opened again.
     */
    private boolean cameraInitialized = false;

    protected LinearLayout scanningIconLayout;
    /**
     * Example-entry labels filled from the scanning_icon showcase; both open the same
     * operationContent.
     */
    private TextView scanningIconOne;
    private TextView scanningIconTwo;
    //点击扫码后的跳转连接
    private String jumpUrl;
    //扫完码有疑问
    protected LinearLayout bottomButtonLayout;
    /**
     * Bottom buttons filled from the scanning_customer and scanning_manual showcases; each stays
     * hidden unless its showcase gives a label.
     */
    private TextView customerButton;
    private TextView manualButton;

    /**
     * A null context makes this a no-op; scanTypes may be null, in which case initLayout yields no
     * formats and the full default list is used.
     */
    public static void launch(Context context, String rcCode, String pageSource, String[] scanTypes) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BarcodeActivity.class);
        intent.putExtra(BARCODE_RC_CODE, rcCode);
        intent.putExtra(BARCODE_PAGE_SOURCE, pageSource);
        intent.putExtra(BARCODE_SCANNING_TYPE, scanTypes);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barcode;
    }

    @Override
    protected void setupTitleBar() {

    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        // A page started without an intent cannot get a scene code, so it shows the tip toast and
        // closes.
        if (intent == null) {
            LocalUtils.showToast(this, getString(R.string.barcode_activity_tips));
            finish();
            return;
        }
        rcCode = intent.getStringExtra(BARCODE_RC_CODE);
        pageSource = intent.getStringExtra(BARCODE_PAGE_SOURCE);
        scanTypes = intent.getStringArrayExtra(BARCODE_SCANNING_TYPE);
        PajkLogger.info(BARCODE_ACTIVITY_TAG, "getIntentData mRcCode = " + rcCode + " ,mPageSource = " + pageSource + " ,mTypes = " + scanTypes);
    }

    @Override
    protected void bindViews() {
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_barcode_bottom_button);
        customerButton = (TextView) findViewById(R.id.btn_barcode_scanning_customer);
        manualButton = (TextView) findViewById(R.id.btn_barcode_scanning_manual);
        // Every bottom and icon view starts hidden; handleBoothData shows only the ones whose
        // showcase carries text.
        bottomButtonLayout.setVisibility(View.GONE);
        customerButton.setVisibility(View.GONE);
        manualButton.setVisibility(View.GONE);

        scanningIconLayout = (LinearLayout) findViewById(R.id.ll_barcode_scanning_icon);
        scanningIconOne = (TextView) findViewById(R.id.barcode_tv_scanning_icon_one);
        scanningIconTwo = (TextView) findViewById(R.id.barcode_tv_scanning_icon_two);
        scanningIconOne.setVisibility(View.GONE);
        scanningIconTwo.setVisibility(View.GONE);
        scanningIconLayout.setVisibility(View.GONE);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The viewfinder draws from the same cameraManager that initCamera opens.
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setHideScanTips(true);

        // The close button logs its own tracking event before finishing, so back taps can be told
        // apart from scans.
        findViewById(R.id.barcode_iv_close).setOnClickListener(view -> {
            trackEvent("pajk_healthy_calorie_scanning_page_back");
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup or the start of loading is caught here; it shows the tip
        // toast and closes the page instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            trackEvent("pajk_healthy_calorie_scanning_page_load");
            openDoctorInput();
        } catch (Exception e) {
            e.printStackTrace();
            LocalUtils.showToast(this, getString(R.string.barcode_activity_tips));
            finish();
        }
    }

    /**
     * Fetches booth data for rcCode; an empty code closes the page at once. The fetch is skipped
     * while one is running or after success, but it is allowed again from LOADED_ERROR, which the
     * retry button relies on.
     */
    private void openDoctorInput() {
        if (TextUtils.isEmpty(rcCode)) {
            Toast.makeText(this, getString(R.string.barcode_activity_tips), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (pageState == LOADING_STATE || pageState == LOADED_DATA) {
            return;
        }
        pageState = LOADING_STATE;
        showLoadingDialog("");
        MineApiService.queryBooth(rcCode)
                .compose(RxApiResponseHelper.transformer(this))
                .compose(RxSchedulersHelper.ioToMain())
                .subscribe(new Consumer<RCBooth>() {
                    public void accept(RCBooth booth) throws Exception {
                        handleBooth(booth);
                    }

                    public void handleBooth(RCBooth booth) throws Exception {
                        // The state moves to LOADED_DATA before handleBoothData because
                        // initCamera, called at its end, returns early in LOADING_STATE.
                        pageState = LOADED_DATA;
                        handleBoothData(booth);
                        hideLoadingDialog();
                        hideNetWorkError();
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable res) throws Exception {
                        handleError(res);
                    }

                    // A failed fetch records LOADED_ERROR so that onResume can bring the error
                    // view back after onPause hid it.
                    public void handleError(Throwable throwable) throws Exception {
                        pageState = LOADED_ERROR;
                        hideLoadingDialog();
                        // The retry action calls openDoctorInput again; its guard lets it through
                        // because the state is now LOADED_ERROR.
                        showNetWorkError(1, view -> openDoctorInput());
                    }
                });
    }

    /**
     * A null booth or an empty showcase list closes the page. Otherwise each showcase with
     * non-empty operationContent is routed by bizCode, and a null or unknown bizCode matches no
     * branch. If two showcases share a bizCode, the later one wins; for example a second
     * scanning_jump overwrites jumpUrl.
     */
    private void handleBoothData(RCBooth booth) {
        if (booth == null) {
            Toast.makeText(this, getString(R.string.barcode_activity_tips), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (booth.showcases == null || booth.showcases.size() <= 0) {
            Toast.makeText(this, getString(R.string.barcode_activity_tips), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        for (int i = 0; i < booth.showcases.size(); i++) {
            RCShowcase showcase = booth.showcases.get(i);
            if (showcase == null || TextUtils.isEmpty(showcase.operationContent)) {
                continue;
            }
            Log.i(BARCODE_ACTIVITY_TAG, "handleResponseData:" + showcase.toString());
            if ("scanning_icon".equalsIgnoreCase(showcase.bizCode)) {
                // openGallery positions and shows the icon row only if at least one label got
                // text, so an empty row never appears.
                boolean needOpenGallery = false;
                if (!TextUtils.isEmpty(showcase.summary) && scanningIconOne != null) {
                    scanningIconOne.setText(showcase.summary);
                    scanningIconOne.setVisibility(View.VISIBLE);
                    scanningIconOne.setOnClickListener(view -> {
                        trackEvent("pajk_healthy_calorie_scanning_page_example");
                        SchemeUtil.openScheme(null, BarcodeActivity.this, showcase.operationContent);
                    });
                    needOpenGallery = true;
                }
                if (!TextUtils.isEmpty(showcase.boothContent) && scanningIconTwo != null) {
                    scanningIconTwo.setText(showcase.boothContent);
                    scanningIconTwo.setVisibility(View.VISIBLE);
                    scanningIconTwo.setOnClickListener(view -> {
                        trackEvent("pajk_healthy_calorie_scanning_page_example");
                        SchemeUtil.openScheme(null, BarcodeActivity.this, showcase.operationContent);
                    });
                    needOpenGallery = true;
                }
                if (needOpenGallery) {
                    openGallery();
                }
            } else if ("scanning_jump".equalsIgnoreCase(showcase.bizCode)) {
                jumpUrl = showcase.operationContent;
            } else if ("scanning_customer".equalsIgnoreCase(showcase.bizCode)) {
                showCustomerEntry(showcase.summary, showcase.boothContent, showcase.operationContent);
            } else if ("scanning_manual".equalsIgnoreCase(showcase.bizCode)) {
                if (!TextUtils.isEmpty(showcase.summary) && manualButton != null) {
                    manualButton.setText(showcase.summary);
                    manualButton.setOnClickListener(view -> {
                        trackEvent("pajk_healthy_calorie_scanning_manual_input");
                        SchemeUtil.openScheme(null, BarcodeActivity.this, showcase.operationContent);
                    });
                    manualButton.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // rcBooth is stored only after every showcase has been handled, and initCamera needs it
        // non-null, so the camera opens only once the page is fully set up.
        rcBooth = booth;
        PajkLogger.info(BARCODE_ACTIVITY_TAG, "handleResponseData mRcBooth = " + rcBooth.toString());
        initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause hides the network error view, so it has to be shown again here while the last
        // fetch is still failed.
        if (pageState == LOADED_ERROR) {
            showNetWorkError(1, view -> openDoctorInput());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideNetWorkError();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        Log.i(BARCODE_ACTIVITY_TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Log.i(BARCODE_ACTIVITY_TAG, "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        Log.i(BARCODE_ACTIVITY_TAG, "surfaceDestroyed");
    }

    /**
     * Puts the icon row a fixed distance below the top of the screen. It uses 3/5 of the display
     * width plus 1/7 of the height plus a dimen, with integer division. On a 1080x1920 display
     * that is 648 + 274 = 922 px plus the dimen. If reading the display fails, the row is anchored
     * above the bottom button bar instead. It does nothing unless the row sits in a
     * RelativeLayout.
     */
    private void openGallery() {
        if (scanningIconLayout == null) {
            return;
        }
        //设置距离边框距离
        ViewGroup.LayoutParams layoutParams = scanningIconLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            try {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                // Each product is rounded down before the sum, because the arithmetic is integer
                // division.
                int bottom = (point.x * 3 / 5) + (point.y / 7) + getResources().getDimensionPixelOffset(R.dimen.barcode_see_guide_margin_top);
                relativeLayoutParams.topMargin = bottom;
                scanningIconLayout.setLayoutParams(relativeLayoutParams);
                PajkLogger.debug(BARCODE_ACTIVITY_TAG, "ll_scanning_icon success bottom:" + bottom);
            } catch (Exception exception) {
                exception.printStackTrace();
                relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_barcode_bottom_button);
                relativeLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.barcode_see_guide_margin_top_exception);
                scanningIconLayout.setLayoutParams(relativeLayoutParams);
                PajkLogger.debug(BARCODE_ACTIVITY_TAG, "ll_scanning_icon exception:" + exception.toString());
            }
            scanningIconLayout.setVisibility(View.VISIBLE);
        } else {
            PajkLogger.debug(BARCODE_ACTIVITY_TAG, "ll_scanning_icon error");
        }
    }

    /**
     * Requires a non-empty url. With both title and desc, the button shows two lines. With only a
     * title, it shows plain text. With no title, the button stays hidden even if desc is set.
     */
    protected void showCustomerEntry(String title, String desc, String url) {
        if (customerButton == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            try {
                String allText = title + "\n" + desc;

                int color1 = getResources().getColor(R.color.barcode_333);
                int color2 = getResources().getColor(R.color.barcode_999);

                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color1);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color2);

                int barcodeRegular15SPDimension = getResources().getDimensionPixelSize(R.dimen.barcode_service_15sp);
                int barcodeRegular12SPDimension = getResources().getDimensionPixelSize(R.dimen.barcode_service_12sp);
                AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(barcodeRegular15SPDimension);
                AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(barcodeRegular12SPDimension);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(allText);
                // Spans cover [0, title.length) for the title and [title.length, allText.length)
                // for the rest, which includes the newline. For title "Ask" and desc "Help",
                // allText is "Ask\nHelp" of length 8, so the spans are 0-3 and 3-8.
                stringBuilder.setSpan(colorSpan1, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(absoluteSizeSpan1, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(colorSpan2, title.length(), allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(absoluteSizeSpan2, title.length(), allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                customerButton.setText(stringBuilder);
                customerButton.setVisibility(View.VISIBLE);
                customerButton.setOnClickListener(view -> {
                    trackEvent("pajk_healthy_calorie_scanning_customer_ask");
                    SchemeUtil.openScheme(null, BarcodeActivity.this, url);
                });
                bottomButtonLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(title)) {
            customerButton.setText(title);
            customerButton.setVisibility(View.VISIBLE);
            customerButton.setOnClickListener(view -> {
                trackEvent("pajk_healthy_calorie_scanning_customer_ask");
                SchemeUtil.openScheme(null, BarcodeActivity.this, url);
            });
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the requested scan type names, ignoring case, to ZXing formats, and skips empty or
     * unknown names. For example, {"bar_ean", "qr"} gives EAN_8 and EAN_13. Repeated names add
     * their formats again, because a Vector keeps duplicates.
     */
    protected Collection<BarcodeFormat> initLayout() {
        Vector<BarcodeFormat> formats = new Vector<>();
        if (scanTypes != null && scanTypes.length > 0) {
            for (int i = 0; i < scanTypes.length; i++) {
                String type = scanTypes[i];
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                if ("bar_code".equalsIgnoreCase(type)) {
                    formats.add(BarcodeFormat.CODE_39);
                    formats.add(BarcodeFormat.CODE_93);
                    formats.add(BarcodeFormat.CODE_128);
                } else if ("bar_ean".equalsIgnoreCase(type)) {
                    formats.add(BarcodeFormat.EAN_8);
                    formats.add(BarcodeFormat.EAN_13);
                } else if ("bar_pdf".equalsIgnoreCase(type)) {
                    formats.add(BarcodeFormat.PDF_417);
                } else if ("bar_upc".equalsIgnoreCase(type)) {
                    formats.add(BarcodeFormat.UPC_A);
                    formats.add(BarcodeFormat.UPC_E);
                    formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
                }
            }
        }
        return formats;
    }

    /**
     * Fallback list of 13 one- and two-dimensional barcode formats, used when initLayout yields
     * none; QR_CODE is not among them.
     */
    protected Collection<BarcodeFormat> initScanComponents() {
        Vector<BarcodeFormat> formats = new Vector<>();

        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);

        return formats;
    }

    @Override
    protected void stopScanning() {
        // Clearing the flag after stopping lets the next initCamera call reopen the driver.
        super.stopScanning();
        cameraInitialized = false;
    }

    @Override
    protected void initCamera(SurfaceHolder surfaceHolder) {
        // Only LOADED_DATA gets past this check, so any call made before the booth data has loaded
        // does nothing.
        if (pageState == INITIALIZATION || pageState == LOADED_ERROR || pageState == LOADING_STATE) {
            return;
        }
        //如果响应数据为空则退出
        if (rcBooth == null) {
            return;
        }
        //如果已初始化摄像头则退出
        if (cameraInitialized) {
            return;
        }
        cameraInitialized = true;
        try {
            // A failure to open the driver is reported as a camera permission problem, and the
            // page closes.
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
            LocalUtils.showToast(this, R.string.toast_permission_camera_denied);
            finish();
            return;
        }
        try {
            // The decode handler is built once and then reused. Its formats are fixed when it is
            // created, so scanTypes changes made later have no effect.
            if (captureHandler == null) {
                Collection<BarcodeFormat> formats = initLayout();
                if (formats != null && formats.size() > 0) {
                    decodeFormats = formats;
                } else {
                    decodeFormats = initScanComponents();
                }
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                // TRY_HARDER asks ZXing to spend more time per frame, trading speed for better
                // recognition.
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                captureHandler = new CaptureActivityHandler(this, decodeFormats, hints, characterSet, cameraManager, viewfinderView);
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
            LocalUtils.showToast(this, getString(R.string.barcode_activity_tips));
            finish();
        }
    }

    @Override
    public void handleDecodeResult(Result rawResult, Bitmap barcode, boolean isHitBarcode, int scaleFactor) {
        // Frames without a barcode hit are ignored, so scanning goes on. Every hit ends the page:
        // it either opens the jump URL or shows a toast when jumpUrl is empty.
        if (!isHitBarcode) {
            return;
        }
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        PajkLogger.info(BARCODE_ACTIVITY_TAG, "handleDecode resultString = " + resultString);
        if (TextUtils.isEmpty(jumpUrl)) {
            LocalUtils.showToast(BarcodeActivity.this, getString(R.string.barcode_activity_tips_2));
            finish();
            return;
        }
        PajkLogger.info(BARCODE_ACTIVITY_TAG, "handleDecode mJumpUrl = " + jumpUrl);
        trackEvent("pajk_healthy_calorie_scanning_page_jump");
        String resultSchemeUrl = buildSchemeUrl(resultString);
        PajkLogger.info(BARCODE_ACTIVITY_TAG, "handleDecode resultSchemeUrl = " + resultSchemeUrl);
        SchemeUtil.openScheme(null, BarcodeActivity.this, resultSchemeUrl);
        finish();
    }

    // Puts the scanned code into params.pathParams of the jump url's content parameter
    private String buildSchemeUrl(String resultString) {
        String result = jumpUrl;
        try {
            // Splits at the first "?": param1 keeps the prefix including "?", and param2 keeps the
            // query. If there is no "?", or it is at index 0, or nothing follows it, the URL is
            // returned unchanged.
            int indexOf = jumpUrl.indexOf("?");
            String param1 = "";
            String param2 = "";
            if (indexOf > 0) {
                param1 = jumpUrl.substring(0, indexOf + 1);
                param2 = jumpUrl.substring(indexOf + 1, jumpUrl.length());
            }
            if (TextUtils.isEmpty(param1) || TextUtils.isEmpty(param2)) {
                return result;
            }
            String params = SchemeUtil.getContentParam(jumpUrl);
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                // JSONObject.getJSONObject throws JSONException when the key is missing, which is
                // caught below and returns the unchanged jumpUrl.
                JSONObject pageParams = jsonObject.getJSONObject("params");
                if (pageParams != null) {
                    JSONObject pathParams = pageParams.getJSONObject("pathParams");
                    if (pathParams != null) {
                        pathParams.put("code", resultString);
                    }
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(param1).append("content").append("=").append(Uri.encode(jsonObject.toString()));
                String[] split = param2.split("&");
                for (int i = 0; i < split.length; i++) {
                    String text = split[i];
                    if (!TextUtils.isEmpty(text) && text.startsWith("content")) {
                        continue;
                    }
                    stringBuilder.append("&").append(text);
                }

                Log.i(BARCODE_ACTIVITY_TAG, "setBarCodeIntoUrl:" + stringBuilder.toString());

                return stringBuilder.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the content parameter is empty or the JSON cannot be parsed, so the scan
        // falls back to the plain jumpUrl.
        return result;
    }

    /**
     * Every event carries pageSource under "pagesource", and the value is null when the launcher
     * passed none.
     */
    private void trackEvent(String eventId) {
        Log.i(BARCODE_ACTIVITY_TAG, "eventBarCode eventId = " + eventId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pagesource", pageSource);
        EventHelper.onEvent(this, eventId, params);
    }
}
