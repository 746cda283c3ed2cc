/*
 * Routes a scanned string either to the first registered processor that accepts it or straight
 * back to the calling activity as a result. A single instance is built lazily through a holder
 * class, and its constructor fixes the processor order. `dispatch` tries the processors in that
 * order and shows a toast when none matches. `dispatchAndReturn` skips the processors and ends the
 * activity with the raw string.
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
import java.util.Iterator;
import java.util.List;

public class ScanManagerForTest {
    /**
     * Order matters: `dispatch` stops at the first processor whose `canHandle` accepts the string,
     * so the URL processor is asked before the card and scheme processors.
     */
    private List<IScanProcessor> processors = new ArrayList<>();
    private List<EnumScanProcessor> enumProcessors = new ArrayList<>();

    private ScanManagerForTest() {
        processors.add(new URLScanProcessor());
        processors.add(new JKCardScanProcessor());
        processors.add(new GoFitSchemeScanProcessor());
        enumProcessors.add(EnumScanProcessor.SCAN_BARCODE);
    }

    public static ScanManagerForTest getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true only when a processor took the message. An empty or null message returns false
     * without a toast. A message no processor accepts shows the unregistered-card toast, is
     * logged, and returns false.
     */
    public boolean dispatch(Context ctx, String msg) {

        if (TextUtils.isEmpty(msg)) {
            PajkLogger.warn("ScanManager", "dispatcher()--->: msg maybe not null!");
            return false;
        }
        boolean handled = false;
        for (Iterator<IScanProcessor> iterator = processors.iterator(); iterator.hasNext(); ) {
            IScanProcessor processor = iterator.next();
            if (processor.canHandle(msg)) {
                handled = true;
                processor.process(ctx, msg);
                break;
            }
        }

        if (!handled) {
            LocalUtils.showToast(ctx, R.string.toast_card_unreg_error);
            PajkLogger.warn("ScanManager", "dispatcher()--->: 不支持的协议类型, msg=" + msg);
            return false;
        }

        return true;
    }

    /**
     * Hands the scanned code back to the calling activity.
     */
    public void dispatchAndReturn(Context context, String msg, String bizType) {
        if (TextUtils.isEmpty(msg)) {
            PajkLogger.warn("ScanManager", "dispatcher()--->: msg maybe not null!");
            return;
        }


        // Finishes the calling activity with the string, so nothing runs on that screen after this
        // call.
        returnBarcodeResult(context, msg);

        PajkLogger.warn("ScanManager", "dispatcher()--->: 不支持的协议类型, msg=" + msg);
    }

    /**
     * The context is cast to `Activity` without a check, so a non-Activity context throws
     * `ClassCastException`. The string goes under the "barcode" extra with result code 4, and the
     * method always returns true.
     */
    private boolean returnBarcodeResult(Context context, String barcode) {

        Intent intent = new Intent();
        intent.putExtra("barcode", barcode);

        boolean insertCheckResult = true;

        Activity activity = (Activity) context;
        activity.setResult(4, intent);
        activity.finish();
        return insertCheckResult;
    }

    /**
     * The instance is created on the first `getInstance` call, and class initialization makes that
     * creation happen once even across threads.
     */
    private static final class SingletonHolder {
        private static final ScanManagerForTest instance = new ScanManagerForTest();
    }

}
