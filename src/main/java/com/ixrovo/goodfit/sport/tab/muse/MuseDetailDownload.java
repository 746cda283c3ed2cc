/*
 * Manages the background-music file of one muse course: it builds the course detail from the
 * server, decides whether and how to download it, and turns task events into progress text for a
 * UI callback. fetchCourseDetail parses the course's workouts JSON, then merges in size and md5
 * from a second request before passing the result to IDataCallback. An instance then works from
 * that detail: checkAndDownload guards against repeat or finished downloads and checks the
 * network, startDownload creates the task, and toggleDownload pauses or resumes it. downloadTask
 * is the shared state; it is set when a download starts and cleared when the task completes or
 * fails.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.sport.Model.MuseCourseDetail;
import com.ixrovo.goodfit.sport.Model.SportCourseDetail;
import com.ixrovo.goodfit.sport.Model.SportResouceMd5Model;
import com.ixrovo.goodfit.sport.net.SportAPICenter;
import com.ixrovo.goodfit.sport.net.download.IDownloadListener;
import com.ixrovo.goodfit.sport.net.download.IMuseTask;
import com.ixrovo.goodfit.sport.net.download.MuseDownloadManager;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.kdownload.KDownloadFile;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.DecimalFormat;

public class MuseDetailDownload {

    /**
     * Receives the fetched detail with true, or null with false when any step of fetchCourseDetail
     * fails.
     */
    public interface IDataCallback {
        void onResult(MuseCourseDetail detail, boolean success);
    }

    /**
     * UI hooks fed by the task listener in startDownload; percent runs from 0 to 100 and text
     * reads like "5.0M/20.0M".
     */
    public interface IDownload {
        void onProgress(int percent, String text);

        void onComplete(String filePath);

        void onDownloadFailed();
    }

    /**
     * Set by the owner; it may be null, and every use checks for that.
     */
    IDownload downloadCallback;

    MuseCourseDetail courseDetail;

    public MuseDetailDownload(MuseCourseDetail detail) {
        courseDetail = detail;
    }

    /**
     * One decimal place with at least one integer digit, so 20 MB prints as 20.0 and 0.4 MB as
     * 0.4.
     */
    DecimalFormat sizeFormat = new DecimalFormat("#0.0");

    /**
     * Existence alone counts as downloaded; size and md5 are not checked here.
     */
    public boolean isDownloaded() {
        File file = getDownloadFile();
        return file.exists();
    }

    /**
     * The file is named by courseDetail.id, which is the keepId set in toCourseDetail, inside the
     * "dkfiles" external directory, so each course maps to one fixed path.
     */
    private File getDownloadFile() {
        return new File(KDownloadFile.getExternalDir(FitApplication.getAppContext(), "dkfiles"), courseDetail.id);
    }

    /**
     * Non-null while a download started by this instance is running or paused; onComplete and
     * onError set it back to null.
     */
    IMuseTask downloadTask;

    public boolean isDownloading() {
        return downloadTask != null && downloadTask.isDownloading();
    }

    /**
     * The listener is cleared before cancel, and downloadTask is left non-null afterwards, so
     * checkAndDownload still returns early and toggleDownload still calls pause or resume on this
     * task.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.setListener(null);
            downloadTask.cancel();
        }
    }

    /**
     * With no task this defers to checkAndDownload, which may start one; otherwise it flips
     * between pause and resume.
     */
    public void toggleDownload(Context context) {
        if (downloadTask == null) {
            checkAndDownload(context);
            return;
        }

        if (downloadTask.isDownloading()) {
            downloadTask.pause();
        } else {
            downloadTask.resume();
        }
    }

    private void startDownload() {
        // courseDetail must already carry url, md5 and size, which fetchCourseDetail fills in.
        downloadTask = MuseDownloadManager.getInstance().startDownload(courseDetail.url, courseDetail.md5,
                getDownloadFile().getPath(), courseDetail.size);
        downloadTask.setListener(new IDownloadListener() {
            // XXXX.XM/XXXX.XM
            @Override
            public void onProgress(long downloaded, long total) {
                StringBuffer sb = new StringBuffer("");
                // The text uses courseDetail.size as its total while the percent uses the task's
                // total; for example 5,242,880 of 20,971,520 bytes gives "5.0M/20.0M" and 25.
                sb.append(sizeFormat.format(downloaded / (1024f * 1024f))).append("M/")
                        .append(sizeFormat.format(courseDetail.size / (1024f * 1024f))).append("M");
                // The float result is truncated toward zero when cast, so 99.9 percent is reported
                // as 99.
                int ptg = (int) (100f * downloaded / total);
                if (downloadCallback != null) {
                    downloadCallback.onProgress(ptg, sb.toString());
                }
            }

            @Override
            public void onComplete(String path) {
                // Clearing the task lets a later checkAndDownload run its checks again.
                downloadTask = null;
                if (downloadCallback != null) {
                    downloadCallback.onComplete(path);
                }
            }

            @Override
            public void onError(String msg) {
                // The failure is reported to the UI callback and also shown as a long toast.
                downloadTask = null;
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFailed();
                }
                ToastUtil.showToastWithDuration(BSBaseApplication.getContext(), "下载失败，请稍后再试",
                        Toast.LENGTH_LONG);
            }
        });
        // Reports 0 percent at once so the UI shows the full size before the first task event
        // arrives.
        float fileSize = courseDetail.size / (1024f * 1024f);
        if (downloadCallback != null) {
            downloadCallback.onProgress(0, "0.0M/" + sizeFormat.format(fileSize) + "M");
        }
    }

    /**
     * Returns early when a task already exists or the file is already on disk.
     */
    public void checkAndDownload(Context context) {
        if (downloadTask != null) {
            return;
        }
        if (isDownloaded()) {
            return;
        }
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // With no active connection this shows the same message as the download-error toast
            // and starts nothing.
            if (networkInfo == null || !networkInfo.isConnected()) {
                ToastUtil.showToastWithDuration(context, "下载失败，请稍后再试", Toast.LENGTH_LONG);
                return;
            }
            // Wi-Fi starts the download at once; any other connection first asks for confirmation
            // in a dialog that shows the size in megabytes.
            networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                startDownload();
            } else {
                DialogUtil.createTwoButtonDialog(context,
                        "下载会消耗" + "(" + sizeFormat.format((courseDetail.size / (1024f * 1024f))) + "M)流量，确定下载吗？", "取消",
                        "下载",
                        new View.OnClickListener() {
                            // The first button's listener has an empty body, so choosing it starts
                            // nothing.
                            @Override
                            public void onClick(View view) {
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startDownload();
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any exception in the checks, such as a null ConnectivityManager, falls through to
            // starting the download anyway.
            e.printStackTrace();
            startDownload();
        }
    }

    /**
     * Reads url and size from backgroundMusic in the first entry of the workouts JSON array; bad
     * JSON, an empty array or a missing key throws, and the method returns null. md5 is left unset
     * here.
     */
    private static MuseCourseDetail toCourseDetail(SportCourseDetail courseDetail) {
        MuseCourseDetail detail = new MuseCourseDetail();
        try {
            JsonElement element = new JsonParser().parse(courseDetail.workouts);
            JsonArray jsonArray = element.getAsJsonArray();
            JsonObject item = jsonArray.get(0).getAsJsonObject();
            JsonObject musicInfo = item.getAsJsonObject("backgroundMusic");
            detail.url = musicInfo.get("url").getAsString();
            detail.size = musicInfo.get("size").getAsLong();
            detail.name = courseDetail.name;
            detail.duration = courseDetail.duration;
            detail.id = courseDetail.keepId;
            return detail;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Three steps run in order: fetch the course, convert it, then zip it with the md5 request for
     * its url. The returned Disposable lets the caller stop the chain.
     */
    public static Disposable fetchCourseDetail(String id, IDataCallback callback) {
        return SportAPICenter.getInstance()
                .fetchIwearCourseDetail(id)
                .flatMap(new Function<SportCourseDetail, ObservableSource<MuseCourseDetail>>() {
                    @Override
                    public ObservableSource<MuseCourseDetail> apply(@NonNull SportCourseDetail courseDetail) throws Exception {
                        MuseCourseDetail detail = toCourseDetail(courseDetail);
                        if (detail == null) {
                            // Turning a failed conversion into an error routes it to the error
                            // consumer, which reports null with false.
                            throw new IllegalArgumentException("");
                        }
                        return Observable.just(detail);
                    }
                }).flatMap(new Function<MuseCourseDetail, ObservableSource<MuseCourseDetail>>() {
                    @Override
                    public ObservableSource<MuseCourseDetail> apply(@NonNull final MuseCourseDetail detail) throws Exception {
                        return Observable
                                .zip(Observable.just(detail),
                                        SportAPICenter.getInstance().fetchResourceMd5(detail.url),
                                        new BiFunction<MuseCourseDetail, SportResouceMd5Model, MuseCourseDetail>() {
                                            @Override
                                            public MuseCourseDetail apply(@NonNull MuseCourseDetail d, @NonNull SportResouceMd5Model resouceMd5Model) throws Exception {
                                                // Only the first value entry is used; its size
                                                // string is trimmed and parsed and replaces the size
                                                // from the workouts JSON, and a malformed number
                                                // fails the whole chain.
                                                SportResouceMd5Model.ResourceModel resourceModel = resouceMd5Model.value.get(0);
                                                d.size = Long.parseLong(resourceModel.size.trim());
                                                d.md5 = resourceModel.md5;
                                                return d;
                                            }
                                        });
                    }
                }).subscribe(new Consumer<MuseCourseDetail>() {
                    @Override
                    public void accept(@NonNull MuseCourseDetail detail) throws Exception {
                        if (callback != null) {
                            callback.onResult(detail, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onResult(null, false);
                        }
                    }
                });
    }
}
