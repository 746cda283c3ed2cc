/*
 * Bridges React Native file operations: it finds previously cached downloads and uploads one or
 * several files to a private or a public storage service. A single upload runs upload, then
 * toFilePath, then the size checks, then compression through ImageFileZipService for images only,
 * then uploadFile. uploadFile subscribes to an RxJava observable and resolves the promise with the
 * returned key. Batch uploads skip the size checks and compression, and map each gateway response
 * back to its input path. Attempts and results are logged through TfsFileUploadApmLog; the class
 * keeps no state besides the size limit.
 */
package com.pingan.papd.medrn.impl.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.androidtools.SDCardUtil;
import com.ixrovo.androidtools.pajktools.FileConstants;
import com.ixrovo.reactnative.consult.kit.plugin.file.RNFileType;
import com.ixrovo.reactnative.consult.kit.plugin.file.RNNetFileManager;
import com.ixrovo.reactnative.consult.kit.plugin.file.RNServiceType;
import com.ixrovo.reactnative.consult.kit.util.StringUtil;
import com.pingan.api.response.FileGWResponse;
import com.pingan.papd.tfs.upload.ImageFileZipService;
import com.pingan.papd.tfs.upload.TFSUploadWrapper;
import com.pingan.papd.tfs.upload.TfsFileUploadApmLog;
import com.pingan.repository.upload.UploadServiceWrapper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.OnCompressListener;

public class RNNetFileImpl implements RNNetFileManager {
    /**
     * The limit is 8,000,000 bytes in decimal units, smaller than 8 MiB (8,388,608). upload
     * refuses a file of exactly this size or larger.
     */
    private static final long MAX_FILE_SIZE = 8 * 1000 * 1000;

    @Override
    public void initialize(ReactContext context) {

    }

    @Override
    public void onDestroy(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String operaterName, Object... args) {

    }


    /**
     * 读取前端的文件，传递给java端，到java端缓存区查找是否存在，如果存在 返回给前端。
     */
    @Override
    public void getCachedFile(ReactContext context, ReadableMap map, Promise promise) {
        // The lookup path is the cache dir, then a subfolder named by fileType, then the name
        // StringUtil.getFileName derives from the url.
        String cacheDir = SDCardUtil.getCacheDir(context, "pajk");
        if (map != null && !TextUtils.isEmpty(cacheDir)) {
            String type = map.getString("fileType");
            String url = map.getString("url");
            if (TextUtils.isEmpty(url)) {
                promise.reject("url 为null", new Throwable("url 为null"));
                return;
            }
            String sourceFileName = StringUtil.getFileName(url);
            String cacheFileName = cacheDir + File.separator + type;
            File file = new File(cacheFileName, sourceFileName);
            if (file.exists()) {
                promise.resolve(file.getAbsolutePath());
            } else {
                // A cache miss resolves null instead of rejecting, so callers can tell "not
                // cached" apart from the real errors (empty url, null map, no cache dir).
                promise.resolve(null);
            }
        } else {
            promise.reject("没有sdcard", new Throwable("没有sdcard"));
        }
    }

    private String toFilePath(String filePath) {
        try {
            final String fp = filePath;
            try {
                if (!TextUtils.isEmpty(fp)) {
                    return Uri.parse(filePath).getPath();
                }
            } catch (Exception uriEx) {
                //如果uri解析异常，则返回原路径
                uriEx.printStackTrace();
            }
        } catch (Throwable ex) {
            //ignore
        }
        return filePath;
    }

    /**
     * 上传文件
     * RN端传递的参数样例
     * {
     * fileType:"file"
     * serverType:0
     * file:"/var/mobile/Containers/Data/Application/7DAA1157-5647-4F16-B24A-E282AC92236A/Documents/right.jpg"
     * }
     */
    @Override
    public void upload(final ReactContext context, ReadableMap map, final Promise promise) {
        if (map == null) {
            promise.reject("参数null", "参数null");
            return;
        }

        final String fileType = map.getString("fileType");
        final int serverType = map.getInt("serverType");
        String fileUri = map.getString("file");
        String filePath = toFilePath(fileUri);

        File cacheFile = new File(filePath);
        long fileSize = 0;

        // A file that does not exist keeps size 0 and is then refused as empty.
        if (cacheFile.exists()) {
            try {
                fileSize = cacheFile.length();
            } catch (Exception e) {
                fileSize = 0;
            }
        }

        // Logging happens before the size checks, so refused attempts are recorded too.
        logUploadInfo(filePath, fileSize, fileType, serverType);

        // Oversize and empty files resolve with an "error" field rather than rejecting, so the JS
        // side must check that field. For example, 8,000,000 bytes is refused and 7,999,999 goes
        // on.
        if (fileSize >= MAX_FILE_SIZE) {
            WritableMap result = Arguments.createMap();
            result.putString("error", "上传文件过大");
            promise.resolve(result);
            return;
        }

        if (fileSize <= 0) {
            WritableMap result = Arguments.createMap();
            result.putString("error", "不能上传空文件");
            promise.resolve(result);
            return;
        }

        //判断是否为图片
        if (RNFileType.IMG.getValue().equals(fileType)) {
            compressImageAndUpload(context, filePath, serverType, RNFileType.IMG.getValue(), promise);
        } else {
            uploadFile(serverType, RNFileType.FILE.getValue(), filePath, promise);
        }

    }

    private void compressImageAndUpload(Context context, final String filePath, final int serverType, final String fileType, final Promise promise) {
        // The filter predicate returns false for empty paths and for names ending in ".gif" in any
        // letter case, which excludes them from compression. Output goes to the compress directory
        // from FileConstants.
        ImageFileZipService.getInstance().compress(ImageFileZipService.SourceFileInfo.create(context, new File(filePath))
                .ignoreBy(1024).setTargetDir(FileConstants.getCompressDir(
                        context)).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !TextUtils.isEmpty(path)
                        && !path.toLowerCase().endsWith(".gif");

            }
        }), new OnCompressListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The compressed copy is what gets uploaded, so the size logged in logUploadResult
                // is that copy's size.
                uploadFile(serverType, fileType, file.getPath(), promise);
            }

            @Override
            public void onError(Throwable e) {
                // A compression failure rejects the promise; the original file is not uploaded in
                // its place.
                promise.reject("压缩异常", e);
            }
        });
    }


    private void uploadFile(int serverType, final String fileType, final String filePath, final Promise promise) {
        Observable<String> oberservable = null;
        // Any serverType other than the PRIVATE code goes to the public branch. On the private
        // branch, images and files use the same TFSUploadWrapper.upload call.
        if (RNServiceType.PRIVATE.getCode() == serverType) { //私有云
            if (RNFileType.IMG.getValue().equals(fileType)) { //图片
                oberservable = TFSUploadWrapper.upload(filePath);
            } else { //文件
                oberservable = TFSUploadWrapper.upload(filePath);
            }

        } else { //公有云
            if (RNFileType.IMG.getValue().equals(fileType)) { //图片
                oberservable = UploadServiceWrapper.uploadImage(new File(filePath));
            } else { //文件
                oberservable = UploadServiceWrapper.uploadFile(new File(filePath));
            }
        }
        if (oberservable != null) {
            // Both subscription and delivery run on the io scheduler, so the promise is settled
            // off the main thread. The Disposable is not kept, so an upload cannot be cancelled
            // from onDestroy.
            oberservable.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String result) throws Exception {
                    onUploaded(result);
                }

                public void onUploaded(String tfsKey) throws Exception {
                    // A null or empty key counts as a failure. Logging runs after the promise is
                    // settled, in both outcomes.
                    if (tfsKey == null || tfsKey.length() <= 0) {
                        promise.reject(new Throwable("上传失败"));
                    } else {
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putString("tfsKey", tfsKey);
                        promise.resolve(resultMap);
                    }

                    logUploadResult(filePath, fileType, serverType, tfsKey);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onError(throwable);
                }

                public void onError(Throwable throwable) throws Exception {
                    promise.reject(throwable);
                    // On error, the exception message is logged as the upload result.
                    logUploadResult(filePath, fileType, serverType, throwable.getMessage());
                }
            });
        }

    }


    /**
     * 上传多个文件
     * {
     * fileType:"file"
     * serverType:0
     * files:[path1,path1]
     * }
     */
    @Override
    public void uploadFiles(ReactContext context, ReadableMap map, final Promise promise) {
        if (map == null) {
            promise.reject("参数null", "参数null");
            return;
        }

        final String fileType = map.getString("fileType");
        final int serverType = map.getInt("serverType");
        ReadableArray fileList = map.getArray("files");


        Observable<List<FileGWResponse>> oberservable = null;

        int size = -1;
        // A size of -1 marks a null or empty files array, and either case is rejected.
        if (fileList != null && fileList.size() > 0) {
            size = fileList.size();
        }
        if (size <= 0) {
            promise.reject("参数null", "上传的文件为null");
            return;
        }

        //filePath数组
        final String[] filePaths = new String[size];
        for (int i = 0; i < size; i++) {
            String fileUri = fileList.getString(i);
            // The batch path converts the paths only; it does no existence or size check and no
            // compression.
            filePaths[i] = toFilePath(fileUri);
        }

        if (RNServiceType.PRIVATE.getCode() == serverType) { //私有云
            if (RNFileType.IMG.getValue().equals(fileType)) { //图片
                oberservable = UploadServiceWrapper.uploadPrivateImages(filePaths);
            } else { //文件
                oberservable = UploadServiceWrapper.uploadPrivateFiles(filePaths);
            }

        } else { //公有云
            if (RNFileType.IMG.getValue().equals(fileType)) { //图片
                oberservable = UploadServiceWrapper.uploadImages(filePaths);
            } else { //文件
                oberservable = UploadServiceWrapper.uploadFileResponses(filePaths);
            }
        }

        if (oberservable != null) {
            // No schedulers are set here, so callbacks run on whatever thread the
            // UploadServiceWrapper observable uses.
            oberservable.subscribe(new Consumer<List<FileGWResponse>>() {
                @Override
                public void accept(List<FileGWResponse> fileGWResponses) throws Exception {
                    onSuccess(fileGWResponses);
                }

                public void onSuccess(List<FileGWResponse> fileGWResponses) throws Exception {
                    WritableArray resultArray = Arguments.createArray();

                    //处理结果，保证客户端参数的映射关系
                    for (String filePath : filePaths) {
                        FileGWResponse findResponse = findResponse(filePath, fileGWResponses);
                        WritableMap map = Arguments.createMap();

                        //防止 tsfKey 为null,由于map不接收null,所以，特判一下
                        if (findResponse != null) {
                            map.putString(filePath, findResponse.remoteFileName);
                            logUploadResult(filePath, fileType, serverType, findResponse.remoteFileName);
                        } else {
                            map.putString(filePath, "");
                            // A path with no matching response is logged with a null result, and
                            // the log then omits the uploadResult field.
                            logUploadResult(filePath, fileType, serverType, null);
                        }

                        resultArray.pushMap(map);
                    }

                    promise.resolve(resultArray);
                }

                FileGWResponse findResponse(String filePath, List<FileGWResponse> fileGWResponses) {
                    for (FileGWResponse response : fileGWResponses) {
                        // Matches the first response whose sourceFileName appears anywhere in the
                        // path string, so the order of the responses decides which one wins when
                        // several match.
                        if (filePath.contains(response.sourceFileName)) {
                            return response;
                        }
                    }
                    return null;
                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    onError(throwable);
                }

                public void onError(Throwable throwable) throws Exception {
                    // A batch failure rejects the promise without writing an upload log, unlike
                    // the single-file path.
                    promise.reject(throwable);
                }
            });
        }
    }

    /**
     * The size is read from disk again at logging time, and any exception is swallowed so that
     * logging can never affect the promise.
     */
    private void logUploadResult(String filePath, String fileType, int serverType, String result) {
        try {
            long fileSize = new File(filePath).length();
            writeUploadLog(filePath, fileSize, fileType, serverType, result);
        } catch (Exception e) {
        }
    }

    private void logUploadInfo(String filePath, long fileSize, String fileType, int serverType) {
        writeUploadLog(filePath, fileSize, fileType, serverType, null);
    }

    private void writeUploadLog(String filePath, long fileSize, String fileType, int serverType, String result) {
        try {
            // The log line looks like "RNNetFileImpl upload image with filePath=
            // /x/a.jpg,size=2048,fileType=<type>,serverType=0", with ",uploadResult=<result>"
            // appended only when a result is given. Images and plain files share the same event
            // name.
            StringBuffer info = new StringBuffer(100);
            info.append("RNNetFileImpl upload image with ")
                    .append("filePath= ").append(filePath)
                    .append(",size=").append(fileSize)
                    .append(",fileType=").append(fileType)
                    .append(",serverType=").append(serverType);
            if (result != null) {
                info.append(",uploadResult=").append(result);
            }

            TfsFileUploadApmLog.log("im_tfs_img_zip_upload", info.toString());
        } catch (Exception e) {
        }
    }

}
