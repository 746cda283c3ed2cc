package com.pingan.papd.ui.activities.scan;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.utils.SchemeUtil;

/** The scheme processor that ScanManager adds (SchemeScanProcessor, as its log tag names it). */
public class GoFitSchemeScanProcessor implements IScanProcessor{
    @Override
    public boolean canHandle(String text) {
        if (TextUtils.isEmpty(text)) {
            PajkLogger.error("SchemeScanProcessor", "handleScanOperation()--->: msg maybe not null!");
            return false;
        }
        // Leading whitespace is trimmed here but not in process, so trimmed text should be passed
        // on.
        text = text.trim();
        return text.startsWith("gofit://");
    }

    @Override
    public boolean process(Context context, String text) {
        if (TextUtils.isEmpty(text))
            return false;
        if (text.toLowerCase().startsWith("gofit://link?")){
            String s = SchemeUtil.getContentParam(text);
            if (!TextUtils.isEmpty(s) && (s.toLowerCase().startsWith("https://") || s.toLowerCase().startsWith("http"))){
                // The whole scanned text, not only the extracted content, is passed to
                // isTrustedUrl.
                if (!ScanNavigator.getInstance().isTrustedUrl(text)){
                    ScanNavigator.getInstance().showSecurityTips(context);
                    ScanNavigator.getInstance().finishActivity(context);
                    return false;
                }
            }
        }
        // The scheme is resolved before the activity is closed, and true tells the caller that the
        // text was consumed.
        JkSchemeUtil.resolveScheme(context, null, text);
        ScanNavigator.getInstance().finishActivity(context);
        return true;
    }
}
