/*
 * Handles scan text that JkCardCode.deseries can parse, routing each card by its scan type. Most
 * types go to a ScanNavigator page; type 4102 goes to the hosting MipcaActivity's invite-code
 * submission. canHandle and process each parse the text, so a ScanManager match parses it twice.
 * An unknown type shows an error toast, closes the scan screen and makes process return false.
 */
package com.pingan.papd.ui.activities.scan;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.hm.sdk.android.entity.JkCardCode;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

public class JKCardScanProcessor implements IScanProcessor {
    @Override
    public boolean canHandle(String msg) {
        // Claims the text exactly when parsing gives a non-null card.
        if (JkCardCode.deseries(msg) != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean process(Context context, String msg) {
        boolean result = true;
        JkCardCode jkCardCode = JkCardCode.deseries(msg);

        // Guards callers that skip canHandle; unparseable text only logs and returns false.
        if (jkCardCode == null) {
            PajkLogger.error("JKCardScanProcessor", "parse()--->: jkCardCode maybe not null! msg=" + msg);
            return false;
        }

        switch (jkCardCode.getScanType()) {
            case 4097:
                ScanNavigator.getInstance().openPage(context, jkCardCode.content);
                break;
            case 4098:
                ScanNavigator.getInstance().openPage(context, jkCardCode.content);
                break;
            case 4099:
                ScanNavigator.getInstance().gotoProductDetail2(context, jkCardCode.content);
                break;
            case 4101:
                String action;
                // A null or empty action falls back to "BIND" before the page is opened with the
                // card's content and type.
                if (!TextUtils.isEmpty(jkCardCode.action)) {
                    action = jkCardCode.action;
                } else {
                    action = "BIND";
                }
                ScanNavigator.getInstance().openPageAndFinish(context, jkCardCode.content, action, jkCardCode.type);
                break;
            case 4102:
                // Only a MipcaActivity context can submit the code; any other context does
                // nothing, yet the method still returns true.
                if (context instanceof MipcaActivity) {
                    ((MipcaActivity)context).submitInviteCode(jkCardCode.content);
                }
                break;
            case 4103:
                ScanNavigator.getInstance().parseDoctorScheme(context, jkCardCode.content);
                break;
            default: {
                LocalUtils.showToast(context, R.string.toast_card_type_error);
                ScanNavigator.getInstance().finishActivity(context);
                result = false;
                break;
            }
        }
        // Stays true for every listed scan type, including a 4102 card that did nothing.
        return result;
    }
}
