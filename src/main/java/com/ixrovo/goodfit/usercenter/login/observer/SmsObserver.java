/*
 * Watches SMS content changes and, after a delay, scans the newest inbox messages for a six-digit
 * code in a message that mentions the app_name string. A found code is sent to the handler as a
 * message with what 1000 and the code as obj. The pending flag folds a burst of change
 * notifications into one queued scan until that scan starts. Without READ_SMS permission the
 * change is logged and nothing is read.
 */
package com.ixrovo.goodfit.usercenter.login.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import cn.jiguang.R;

import com.ixrovo.support.permission.PermissionChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {

    private Context context;
    private Handler handler;
    /**
     * Set when a scan is queued and cleared when the runnable starts. onChange and the runnable
     * both run on the handler's thread, so the flag is not read and written at the same time.
     */
    private boolean pending = false;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;

    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        super.onChange(selfChange, uri);
        // Changes to the raw URI are ignored; only other SMS URIs lead to a scan.
        if (uri.toString().equals("content://sms/raw"))
            return;

        if(pending)
            return;

        String[] perm = new String[] {"android.permission.READ_SMS"};
        boolean isSuccess = PermissionChecker.hasPermissions(this.context, perm);
        if (!isSuccess) {
            Log.e("接收短信", "但是没有权限");
            return;
        }

        try {
            pending = true;
            // 有一定延迟再读取
            handler.postDelayed(new Runnable() {
                public void run() {
                    pending = false;
                    final String SMS = "content://sms/inbox";
                    Uri uri2 = Uri.parse(SMS);

                    // The sort clause orders rows newest first and caps the result at ten rows.
                    Cursor cs = context.getContentResolver().query(uri2, null, null, null,
                            "date desc limit 10");

                    if(cs != null) {
                        try {
                        if (cs.moveToFirst()) {

                            do {
                                String smsBody = cs.getString(cs.getColumnIndex("body"));
                                long date = cs.getLong(cs.getColumnIndex("date"));

                                Log.i("接收短信", "date = " + date);

                                if (smsBody != null && smsBody.contains(context.getString(R.string.app_name))) {
                                    // Rows come newest first, so once a matching message is older
                                    // than five minutes every later row is older too, and the loop
                                    // stops.
                                    if (isExpired(date)) {
                                        break;
                                    }

                                    // Takes the first run of six digits: a body reading "code
                                    // 482913, valid" yields "482913", and in "1234567" the match
                                    // is "123456".
                                    Pattern p = Pattern.compile("(\\d{6})");
                                    Matcher m = p.matcher(smsBody);
                                    if (m.find()) {
                                        String CODE = m.group(0);
                                        handler.obtainMessage(1000, CODE).sendToTarget();
                                        break;
                                    }
                                }

                            } while (cs.moveToNext());
                        }
                        } catch (Exception e) {
                            Log.e("接收短信异常：", e.toString());
                        } finally {
                            cs.close();
                        }
                    }

                }
            }, 3500);
        } catch (Exception e) {
            Log.e("接收短信异常：", e.toString());
        }

    }

    private boolean isExpired(long date) {
        // Five minutes is 300000 ms; any message dated further back than that from now counts as
        // expired.
        return System.currentTimeMillis() - date > 5 * 60 * 1000;
    }

}
