/*
 * Downloads an image in the background and tracks its progress in the "log_status" preferences.
 * The constructor sets key_is_pic_load_finish to false, and the result handler sets it to true
 * whatever the outcome. Only a non-null downloaded file causes the URL to be logged and saved as
 * splash_pic.
 */
package com.pingan.papd.hmp.home.enterprise;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrovo.hm.sdk.android.util.BitmapHelper;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.io.File;

public class EnterpriseModel {

    public static class DownLoadAdTask extends AsyncTask<Void, Void, File> {
        private Context context;
        private String url;

        /**
         * Outside ad mode the URL is expanded with ImageUtils.getImageFullUrl; in ad mode it is
         * used as given. The finish flag is cleared here, at construction, before execute runs.
         */
        public DownLoadAdTask(final String url, final boolean isAdMode, final Context context) {
            this.context = context;
            if (!isAdMode) {
                this.url = ImageUtils.getImageFullUrl(url);
            } else {
                this.url = url;
            }
            SharedPreferenceUtil.saveBoolean(
                    context,
                    "log_status",
                    "key_is_pic_load_finish", false);
        }

        @Override
        protected File doInBackground(final Void... params) {
            return downloadBitmap(params);
        }

        @Override
        protected void onPostExecute(final File result) {
            handleResult(result);
        }

        /**
         * Runs on the worker thread through doInBackground; overriding it changes the download
         * step without touching the result handling.
         */
        protected File downloadBitmap(final Void... params) {
            return BitmapHelper.downloadBitmapFromWeb(url);
        }

        /**
         * Runs on the main thread after the download. A null result still marks the load as
         * finished but leaves splash_pic unchanged.
         */
        protected void handleResult(final File result) {
            SharedPreferenceUtil.saveBoolean(
                    context,
                    "log_status",
                    "key_is_pic_load_finish", true);

            PajkLogger.log("Ad download onPostExecute");
            if (result != null) {
                PajkLogger.log("result path: " + result.getAbsolutePath());
                PajkLogger.log("result url: " + url);
                PajkLogger.logWithTag("EnterpriseModel", "onPostExecute: mUrl=" + url);
                SharedPreferenceUtil.saveString(
                        context,
                        "log_status",
                        "splash_pic", url);
            }
        }
    }
}
