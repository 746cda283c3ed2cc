/*
 * Prepares share images: it turns relative image paths into full image-service URLs and downloads
 * share content images not yet in the share cache, reporting to an OnResponseListener.
 * preloadContentImages collects the full URLs of the content image and of each item image with no
 * cached copy, and hands them to downloadImages. downloadImages filters again, downloads on an IO
 * thread and calls the listener on the main thread. Every call to the listener in the code passes
 * onResult(true, null) on success or onError(0, null) on failure, never file paths. The nested
 * classes wrap single steps of that flow (success report, error report, download, cache test) as
 * standalone Rx objects.
 */
package com.ixrovo.sharemodule.utils;

import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ImageUtil {

    public interface OnResponseListener {
        void onResult(boolean success, List<String> urlList);
        void onError(int errorCode, String errMsg);
    }

    /**
     * With neither content nor a non-empty item list, it returns without calling the listener;
     * when no image is set or all are cached, it reports success at once on the calling thread.
     */
    public static void preloadContentImages(final ShareContent shareContent, final OnResponseListener listener) {
        if (shareContent == null) {
            return;
        }

        if (shareContent.content != null || (shareContent.itemList != null && shareContent.itemList.size() > 0)) {
            List<String> dirtyUrlList = new ArrayList<>();
            if (shareContent.content != null) {
                if (!TextUtils.isEmpty(shareContent.content.imageUrl)) {
                    // The cache is checked with the full URL, since that string's MD5 names the
                    // cached file.
                    if (!BitmapHelper.hasCachedNetFile(getFullImageUrl(shareContent.content.imageUrl))) {
                        dirtyUrlList.add(getFullImageUrl(shareContent.content.imageUrl));
                    }
                }
            }

            List<ShareItem> shareItemList = shareContent.itemList;
            if (shareItemList != null && shareItemList.size() > 0) {
                for (ShareItem item : shareItemList) {
                    if (!TextUtils.isEmpty(item.imageUrl) && !BitmapHelper.hasCachedNetFile(getFullImageUrl(item.imageUrl))) {
                        dirtyUrlList.add(getFullImageUrl(item.imageUrl));
                    }
                }
            }

            if (dirtyUrlList.size() > 0) {
                downloadImages(dirtyUrlList, listener);
            } else {
                if (listener != null) {
                    listener.onResult(true, null);
                }
            }
        }
    }

    public static void downloadImages(List<String> urlList, final OnResponseListener listener) {
        Observable.just(urlList)
                .map(new Function<List<String>, HashSet<String>>() {
                    @Override
                    public HashSet<String> apply(List<String> strings) throws Exception {
                        if (strings != null && strings.size() > 0) {
                            HashSet<String> set = new HashSet<>();
                            for (String str : strings) {
                                if (!BitmapHelper.hasCachedNetFile(str)) {
                                    set.add(str);
                                }
                            }

                            return set;
                        }
                        return null;
                    }
                })
                .map(new Function<HashSet<String>, List<String>>() {
                    @Override
                    public List<String> apply(HashSet<String> set) throws Exception {
                        List<String> results = new ArrayList<>();
                        // Downloads run one after another on the IO thread; a download that
                        // returns null is left out without failing the stream.
                        for (String str : set) {
                            File file = BitmapHelper.downloadFile(str);
                            if (file != null) {
                                results.add(file.getAbsolutePath());
                            }
                        }
                        return results;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<String>>() {
                            @Override
                            public void accept(List<String> results) throws Exception {
                                onDownloaded(results);
                            }

                            public void onDownloaded(List<String> downloadedList) throws Exception {
                                if (listener != null) {
                                    // Success is reported even if some downloads returned no file.
                                    listener.onResult(true, null);
                                }
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onError(throwable);
                            }

                            public void onError(Throwable ex) throws Exception {
                                if (listener != null) {
                                    // Any exception thrown in either map step ends up here.
                                    listener.onError(0, null);
                                }
                            }

                        });
    }

    /**
     * 将相对路径的图片拼接成完整的图片地址
     */

    public static String getFullImageUrl(String imgUrl) {
        // Other relative paths become base + path + "_1200x1200.png", e.g. "a/b.jpg" gives base +
        // "a/b.jpg_1200x1200.png"; null or empty input is returned as given.
        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }
        // 如果是网络图片，则直接返回
        boolean b = isHttpUrl(imgUrl);
        if (b) {
            return imgUrl;
        }

        // 本地文件，则直接返回
        if (imgUrl.startsWith("file:")) {
            return imgUrl;
        }

        boolean inAppExternalDir = BitmapHelper.isInAppExternalDir(imgUrl);
        if (inAppExternalDir) {
            return imgUrl;
        }

        // gif 图片不追加尺寸后缀
        if (imgUrl.toLowerCase().endsWith(".gif")) {
            return getImageUrl(imgUrl, null);
        }
        return ServiceManager.get().getImageService().getTFSImageUrl() + imgUrl + "_1200x1200.png";
    }

    /**
     * Http URLs are returned unchanged whether or not they contain "tfs"; any other path gets the
     * image service base prefixed.
     */
    public static String getImageUrl(String imgUrl, String desSizeStr) {
        String strUrl;
        boolean b = isHttpUrl(imgUrl);
        if (b) {
            if (!imgUrl.contains("tfs")) {
                return imgUrl;
            }
            String suffix = "";
            if (imgUrl.lastIndexOf(".") > 0) {
                suffix = imgUrl.substring(imgUrl.lastIndexOf("."), imgUrl.length());
            }
            strUrl = imgUrl;
        } else {
            strUrl = ServiceManager.get().getImageService().getTFSImageUrl() + imgUrl;
        }
        return strUrl;
    }

    public static boolean isHttpUrl(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        } else {
            // Case-insensitive prefix test: any string starting with http matches, which already
            // covers https.
            return content.toLowerCase().startsWith("http") || content.toLowerCase().startsWith("https");
        }
    }


    /**
     * Http URLs without "tfs" pass unchanged; others get "_" + spec when spec is non-empty, then
     * ".png". For example, "a/b.jpg" with "200x200" gives base + "a/b.jpg_200x200.png", and with
     * no spec base + "a/b.jpg.png".
     */
    public static String buildImageUrl(String imgPath, String strSpec) {
        String path;
        boolean b = isHttpUrl(imgPath);
        if (b) {
            if (!imgPath.contains("tfs")) {
                return imgPath;
            }
            path = imgPath + (TextUtils.isEmpty(strSpec) ? "" : ("_" + strSpec)) + ".png";
        } else {
            path = ServiceManager.get().getImageService().getTFSImageUrl() + imgPath + (TextUtils.isEmpty(strSpec) ? "" : ("_" + strSpec)) + ".png";
        }
        return path;
    }

    /**
     * Reports success with a null list for any emitted value; whoever creates it must assign
     * listener, and a null listener means nothing is reported.
     */
    static final class SingleDownloadConsumer implements Consumer {

        ImageUtil.OnResponseListener listener;

        @Override
        public void accept(Object o) throws Exception {
            onDownloaded((String) o);
        }

        public void onDownloaded(String downloadedUrl) throws Exception {
            if (listener != null) {
                listener.onResult(true, null);
            }
        }

    }

    /**
     * Reports any error as onError(0, null) to the assigned listener.
     */
    static final class DownloadErrorConsumer implements Consumer {

        ImageUtil.OnResponseListener listener;

        @Override
        public void accept(Object throwable) throws Exception {
            onError((Throwable) throwable);
        }

        public void onError(Throwable ex) throws Exception {
            if (listener != null) {
                listener.onError(0, null);
            }
        }


    }

    static final class AbsolutePathFunction implements Function {

        @Override
        public Object apply(Object o) throws Exception {
            return toAbsolutePath((String) o);
        }

        public String toAbsolutePath(String url) throws Exception {
            // A download returning null makes getAbsolutePath throw NullPointerException, which an
            // Rx stream using this function delivers as an error.
            return BitmapHelper.downloadFile(url).getAbsolutePath();
        }
    }

    /**
     * Passes only URLs with no cached copy, as hasCachedNetFile decides.
     */
    static final class NotCachedPredicate implements Predicate {

        @Override
        public boolean test(Object url) throws Exception {
            return isNotCached((String) url);
        }

        public boolean isNotCached(String url) throws Exception {
            return !BitmapHelper.hasCachedNetFile(url);
        }

    }
}
