/*
 * Lists the download operations: start, pause, resume, cancel, path lookup and file-existence
 * checks. Each one answers through a Promise.
 */
package com.ixrovo.reactnative.consult.kit.plugin.download;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

interface IKDownload {
    void download(ReadableMap downloadReq, Promise promise);

    void resume(String taskId, Promise promise);

    void pause(String taskId, Promise promise);

    void cancel(String taskId, Promise promise);

    void getDownloadPath(ReadableMap pathOrSrc, Promise promise);

    void isDownloadFileExists(String url, Promise promise);

    void isDownloadFileListExists(ReadableMap paths, final Promise promise);
}
