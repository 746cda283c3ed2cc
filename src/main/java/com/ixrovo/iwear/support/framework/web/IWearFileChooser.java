/*
 * Connects a WebView's file-input requests to the IWearFileChoosePop popup and hands the chosen
 * file back to the page. The WebChromeClient set up in IWearWebView calls openChooser for the
 * single-Uri callback or showFileChooser for the Uri-array callback. The stored callback then
 * waits until IWearWebView.handleActivityResult routes an activity result to one of the four
 * result handlers. Each handler answers its callback once and clears it, so a request gets one
 * reply and a later result with no pending request is ignored. Picked images are copied into the
 * temp image directory under an "uploadimg" name and exposed through a FileProvider Uri from API
 * 24, or a file Uri before that.
 */
package com.ixrovo.iwear.support.framework.web;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixrovo.iwear.support.framework.util.FileUtils;
import com.ixrovo.iwear.support.framework.util.Utils;

import java.io.File;
import java.io.IOException;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class IWearFileChooser {

    /**
     * Used as the Context for path lookups, the popup, the temp directory and FileProvider, and
     * supplies the package name that prefixes the provider authority.
     */
    private BaseWebActivity activity;

    private WebView webView;

    /**
     * Holds the Uri last passed to setMediaUri. onFileChooserResult and onOpenFileResult deliver
     * it as their answer, so if it was never set they deliver null.
     */
    private Uri mediaUri;

    /**
     * Pending reply for onShowFileChooser, which takes a Uri array; non-null means a request is
     * still waiting for an answer.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Pending reply for the openFileChooser variants, which take a single Uri.
     */
    private ValueCallback<Uri> fileCallback;

    IWearFileChooser(BaseWebActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    /**
     * Stores the single-Uri callback and shows the popup with no FileChooserParams; the reply
     * comes later through onOpenFileResult or onOpenFileActivityResult.
     */
    public void openChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        fileCallback = uploadFile;

        IWearFileChoosePop pop = new IWearFileChoosePop(activity, IWearFileChooser.this);
        pop.show(null);
    }

    @TargetApi(21)
    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                          WebChromeClient.FileChooserParams fileChooserParams) {
        // A WebView file callback must receive a value before another chooser can open, so an
        // unanswered earlier request is closed with null before it is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;

        IWearFileChoosePop pop = new IWearFileChoosePop(activity, IWearFileChooser.this);
        pop.show(fileChooserParams);

        // Returning true tells the WebView that the app will answer filePathCallback itself.
        return true;
    }

    /**
     * Answers any pending request of either kind with null, which the page sees as a cancelled
     * pick, and clears it so no later result can answer it a second time.
     */
    public void cancelCallbacks() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 通知文件选择结果
     */
    public void onFileChooserResult(int resultCode) {
        if (filePathCallback == null) {
            return;
        }
        // Only RESULT_CANCELED counts as a cancel here: RESULT_OK or any other code delivers
        // {mediaUri}, which is {null} when no Uri was set.
        if (resultCode == RESULT_CANCELED) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        Uri[] uris = new Uri[]{mediaUri};
        filePathCallback.onReceiveValue(uris);

        filePathCallback = null;
    }

    /**
     * 通知别的App打开文件结果
     */
    public void onOpenFileResult(int resultCode) {
        if (fileCallback == null) {
            return;
        }
        // Unlike onFileChooserResult, anything other than RESULT_OK is treated as a failure and
        // answered with null.
        if (resultCode != RESULT_OK) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
            return;
        }
        fileCallback.onReceiveValue(mediaUri);

        fileCallback = null;
    }

    /**
     * 文件选择器选择的文件路径
     *
     * @param resultCode 结果
     * @param data       路径
     */
    public void onFileChooserActivityResult(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // parseResult turns the returned Intent into a Uri array, which may be null when the
            // Intent carries nothing.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (results != null) {
                // This first pass checks whether any picked file is already one of the temp
                // "uploadimg" copies. Only when none is does the temp directory get emptied,
                // because clearing it would delete a file that is about to be copied.
                boolean needChangeUri = true;
                for (int i = 0; i < results.length; i++) {
                    Uri uri = results[i];
                    String filePath = FileUtils.getPath(activity, uri);
                    String tempImgPath = FileUtils.getTempImageDir(activity).getAbsolutePath() + File.separator ;
                    if (!TextUtils.isEmpty(filePath) && filePath.startsWith(tempImgPath+"uploadimg")) {
                        needChangeUri = false;
                        break;
                    }
                }
                if(needChangeUri){
                    FileUtils.clearDir(activity,FileUtils.getTempImageDir(activity));
                }

                // The second pass builds the Uris handed to the page. A slot stays null when the
                // path cannot be resolved or a non-image file does not exist.
                Uri[] newResults = new Uri[results.length];
                for (int i = 0; i < results.length; i++) {
                    Uri uri = results[i];
                    String filePath = FileUtils.getPath(activity, uri);
                    if (!TextUtils.isEmpty(filePath)) {
                        String tempImgPath = FileUtils.getTempImageDir(activity).getAbsolutePath() + File.separator ;
                        //如果是图片，则拷贝到app的私有目录，更名为特定名字后再传给html页面
                        if (Utils.isImage(filePath)) {
                            try {
                                // The copy is named "uploadimg" + index + original extension; for
                                // example, picking /sdcard/DCIM/a.jpg at index 1 gives
                                // uploadimg1.jpg in the temp directory. If the copy throws, the
                                // Uri built below still points at that name.
                                FileUtils.copyFile(filePath, tempImgPath, "uploadimg" + i + filePath.substring(filePath.lastIndexOf(".")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if  (Build.VERSION.SDK_INT >= 24) {
                                //处理Android 7.0以上分享文件
                                newResults[i] = FileProvider.getUriForFile(activity, activity.getPackageName() + ".iwear.fileProvider", new File(tempImgPath+ "uploadimg" + i + filePath.substring(filePath.lastIndexOf("."))));
                            } else {
                                newResults[i] = Uri.fromFile(new File(tempImgPath+"uploadimg" + i + filePath.substring(filePath.lastIndexOf("."))));
                            }
                        } else {//非图片，检测文件是否存在，存在则传递Uri给html页面
                            File tempFile = new File(filePath);
                            // A non-image path is passed on only when it names an existing regular
                            // file.
                            if (tempFile.isFile() && tempFile.exists()) {
                                if  (Build.VERSION.SDK_INT >= 24) {
                                    //处理Android 7.0以上分享文件
                                    newResults[i] = FileProvider.getUriForFile(activity, activity.getPackageName() + ".iwear.fileProvider", new File(filePath));
                                } else {
                                    newResults[i] = Uri.fromFile(new File(filePath));
                                }
                            }
                        }
                    }
                }

                // If the first slot could not be converted, the unmodified Uris from parseResult
                // are sent instead, so the page still receives the selection.
                if(newResults.length == 0 || newResults[0] == null){
                    filePathCallback.onReceiveValue(results);
                }else {
                    filePathCallback.onReceiveValue(newResults);
                }
                filePathCallback = null;
            }
        }
    }

    /**
     * 别的App选择打开的文件
     *
     * @param resultCode 结果
     * @param data       文件路径
     */
    public void onOpenFileActivityResult(int resultCode, Intent data) {
        if (fileCallback == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
            return;
        }
        // getData() is the single picked Uri; when no local path can be resolved for it, this
        // original Uri is what reaches the page.
        Uri uri = data == null ? null : data.getData();
        if (uri != null) {
            String filePath = FileUtils.getPath(activity, uri);
            if (!TextUtils.isEmpty(filePath)) {
                if (Utils.isImage(filePath)) {//是图片，则拷贝一份到私有目录，并更名后再传给html页面
                    String tempImgPath = FileUtils.getTempImageDir(activity).getAbsolutePath() + File.separator ;
                    // A single-file pick always empties the temp directory before copying. The
                    // copy's name has no index, so /sdcard/b.png becomes uploadimg.png.
                    FileUtils.clearDir(activity,FileUtils.getTempImageDir(activity));
                    try {
                        FileUtils.copyFile(filePath, tempImgPath, "uploadimg" + filePath.substring(filePath.lastIndexOf(".")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if  (Build.VERSION.SDK_INT >= 24) {
                        //处理Android 7.0以上分享文件
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".iwear.fileProvider", new File(tempImgPath + "uploadimg" + filePath.substring(filePath.lastIndexOf("."))));
                    } else {
                        uri = Uri.fromFile(new File(tempImgPath+"uploadimg" + filePath.substring(filePath.lastIndexOf("."))));
                    }
                } else {//非图片
                    File tempFile = new File(filePath);
                    // If the non-image file does not exist, uri keeps the value the other app
                    // returned.
                    if (tempFile.isFile() && tempFile.exists()) {//文件存在，传递uri给html页面
                        if  (Build.VERSION.SDK_INT >= 24) {
                            //处理Android 7.0以上分享文件
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".iwear.fileProvider", new File(filePath));
                        } else {
                            uri = Uri.fromFile(new File(filePath));
                        }
                    }
                }
            }
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
    }

}
