/*
 * Routes decoded scan text to the first processor that accepts it, or returns it straight to the
 * calling activity. dispatch tries URL, JK card and GoFit scheme processors in that fixed order
 * and stops at the first canHandle match. dispatchWithAction skips the processors and finishes the
 * activity with result code 4 and the text in extra "barcode". The single instance is created on
 * the first getInstance call.
 */
package com.pingan.papd.ui.activities.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫描处理管理类
 */
public class ScanManager {
    /**
     * Order decides which processor wins when more than one could handle the same text.
     */
    private List<IScanProcessor> processors;
    private List<EnumScanProcessor> barcodeProcessors;

    private ScanManager() {
        processors = new ArrayList<>();
        processors.add(new URLScanProcessor());
        processors.add(new JKCardScanProcessor());
        processors.add(new GoFitSchemeScanProcessor());

        barcodeProcessors = new ArrayList<>();
        barcodeProcessors.add(EnumScanProcessor.SCAN_BARCODE);
    }

    /**
     * Holder class initialization makes the instance exist once, on first use, with the JVM's
     * thread-safe class loading.
     */
    private static final class SingletonHolder {
        private static final ScanManager instance = new ScanManager();
    }

    public static ScanManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 匹配扫描逻辑
     *
     * @param context 上下文环境
     * @param msg     二维码解析结果
     */
    public boolean dispatch(Context context, String msg) {
        // Returns true as soon as a processor claims the text, whatever that processor's process
        // returned. Null or empty text only logs and returns false, with no toast.
        if (!TextUtils.isEmpty(msg)) {
            for (IScanProcessor scanProcessor : processors) {
                if (scanProcessor.canHandle(msg)) {
                    scanProcessor.process(context, msg);
                    return true;
                }
            }

            // Text no processor accepts gets an unsupported-card toast and false.
            LocalUtils.showToast(context, R.string.toast_card_unreg_error);
            PajkLogger.error("ScanManager", "dispatcher()--->: 不支持的协议类型, msg=" + msg);
            return false;
        } else {
            PajkLogger.error("ScanManager", "dispatcher()--->: msg maybe not null!");
            return false;
        }
    }

    /**
     * 带有其他业务逻辑的分发：直接把扫码结果返回给调用方
     */
    public void dispatchWithAction(Context context, String msg, String bizType) {
        // bizType does not affect the result; any non-empty text is returned as is.
        if (!TextUtils.isEmpty(msg)) {
            returnBarcodeResult(context, msg);
            PajkLogger.error("ScanManager", "dispatcher()--->: 不支持的协议类型, msg=" + msg);
            return;
        } else {
            PajkLogger.error("ScanManager", "dispatcher()--->: msg maybe not null!");
            return;
        }
    }

    private boolean returnBarcodeResult(Context context, String resultString) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("barcode", resultString);

        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;

        // The caller reads result code 4 and the "barcode" extra; the scanner closes right after.
        activity.setResult(4, resultIntent);
        activity.finish();
        return true;
    }
}
