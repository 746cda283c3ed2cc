package com.pingan.papd.ui.activities.scan;

import android.content.Context;

/**
 * One kind of scanned text (a web address, a card code, a scheme link) and what a scan of it does.
 */
public interface IScanProcessor {

    /** True when this processor takes the scanned text. */
    boolean canHandle(String text);

    /** Does what the scanned text asks; false when it could not. */
    boolean process(Context context, String text);
}
