/*
 * Handles downloads started from a WebView. URLs ending in .pdf are fetched to external storage
 * under a dot-prefixed name and opened in a viewer; any other URL is handed to the system with
 * ACTION_VIEW. The flow runs onDownloadStart, downloadAndOpen, the network callback, openFile,
 * then buildOpenIntent, which picks a content or file URI and a MIME type. openFile records the
 * opened file in downloadedFile, the only shared state, so deleteDownloadedFile can remove it
 * later on a pool thread.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.MFileProvider;
import com.pingan.anydoor.sdk.common.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

public class DownloadHelper2 implements DownloadListener {

    /**
     * Last file passed to openFile, whether newly downloaded or reused; null until then, and read
     * by the deletion task.
     */
    private File downloadedFile;

    /**
     * 删除下载的文件
     */
    public void deleteDownloadedFile() {
        // Checked on the caller's thread so no task is queued when nothing exists; the task checks
        // again because field or file may change first.
        if (downloadedFile != null && downloadedFile.exists()) {
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    if (downloadedFile != null && downloadedFile.exists())
                        downloadedFile.delete();
                }
            });

        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // A case-sensitive suffix test on the whole URL, so ".pdf?x=1" or ".PDF" takes the
        // ACTION_VIEW branch.
        if (isPdf(url)) {
            // Files go to the external storage root, so without mounted storage only a toast is
            // shown.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast toast = Toast.makeText(PAAnydoorInternal.getInstance().getContext(), "需要SD卡。", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            downloadAndOpen(url);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets startActivity work from a context that is not an Activity; any
                // failure is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PAAnydoorInternal.getInstance().getContext().startActivity(intent);
            } catch(Exception e) {
                Logger.e(e);
            }
        }


    }

    private boolean isPdf(String url) {
        return url != null ? url.endsWith(".pdf") : false;
    }

    private void downloadAndOpen(final String url) {
        if (TextUtils.isEmpty(url))
            showConnectionError();

        String fileName = "." + URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));

        Logger.i("DownloadHelper", "fileName=" + fileName);

        File dir = getDownloadDir();

        final File target = new File(dir, fileName);
        // Decoding can put slashes or .. segments into the name, so the resolved target is checked
        // before anything is written.
        if (!isInsideDir(dir, target)) {
            showConnectionError();
            return;
        }
        // A zero-length file counts as absent and is downloaded again rather than opened.
        if (target.exists() && target.length() > 0) {
            Logger.i("DownloadHelper", "The file has already exists.");
            openFile(target.getAbsolutePath());
            return;
        }

        DownloadNetManager.download(url, target, new DownloadProgressListener() {

            @Override
            public void onProgress(long total, long current, boolean done) {

            }

            @Override
            public void onSuccess(Object rsp) {
                // The viewer is launched before chmod 644 (owner read-write, others read) runs as
                // a separate process; only a failure to start it is logged.
                openFile(target.getAbsolutePath());
                try {
                    String[] command = {"chmod", "644", target.getAbsolutePath()};
                    Runtime.getRuntime().exec(command);
                } catch (IOException e) {
                    Logger.e("DownloadHelper",e.toString());
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                showConnectionError();
            }
        });
    }

    private void showConnectionError() {
        // The same event and toast follow an empty URL, an escaping path and any failed download.
        EventBus.getDefault().post(new WebViewBusEvent(28, null));
        Toast toast = Toast.makeText(PAAnydoorInternal.getInstance().getContext(), "连接错误！请稍后再试！", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Any exception while starting the viewer, such as no app accepting the intent, is reported as
     * a missing PDF reader, whatever the file type.
     */
    private void openFile(String filePath) {
        try {
            File file = new File(filePath);
            downloadedFile = file;
            Logger.i("tag", "Path=" + file.getAbsolutePath());
            Intent intent = buildOpenIntent(file);
            PAAnydoorInternal.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.e(e);
            Toast toast = Toast.makeText(PAAnydoorInternal.getInstance().getContext(), "本地没有安装pdf阅读器，请安装！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private File getDownloadDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first; the trailing
     * separator stops "/sdcard0/x" matching base "/sdcard". An IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            Logger.e("DownloadHelper", e.toString());
            return false;
        }
    }

    private Intent buildOpenIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = null;
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null)
            return intent;
        // A content URI under authority packageName + ".anydoor.fileProvider" is used only when
        // both device and target SDK are at least N; otherwise a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  && Tools.getTargetSdkVersion() >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".anydoor.fileProvider";
            data = MFileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        String type = getMimeType(file);
        Logger.i("tag", "type=" + type);
        intent.setDataAndType(data, type);
        return intent;
    }

    private String getMimeType(File file) {
        if (file == null) return "";
        String fileName = file.getName();

        if (TextUtils.isEmpty(fileName))
            return "";

        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());

        if (TextUtils.isEmpty(extension))
            return "";

        extension = extension.toLowerCase();

        if (extension.equals("pdf"))
            return "application/pdf";
        else if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav"))
            return "audio/*";
        else if (extension.equals("3gp") || extension.equals("mp4"))
            return "video/*";
        else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp"))
            return "image/*";
        else if (extension.equals("apk"))
            return "application/vnd.android.package-archive";
        else
            return "*/*";
    }

}
