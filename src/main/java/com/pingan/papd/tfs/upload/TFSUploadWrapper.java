/*
 * Wraps UploadServiceWrapper.uploadPrivateFiles for one path and maps its result list to the first
 * entry's remoteFileName. An empty list makes map throw, which the Observable emits as an error.
 */
package com.pingan.papd.tfs.upload;

import com.pingan.repository.upload.UploadServiceWrapper;

import io.reactivex.Observable;

/** Uploads a file to the private file store (TFS); emits the stored file's key. */
public class TFSUploadWrapper {

    public static Observable<String> upload(String filePath) {
        return UploadServiceWrapper.uploadPrivateFiles(new String[]{filePath})
                .map(list -> list.get(0).remoteFileName);
    }
}
