/*
 * uploadFile answers the address, uploadFiles answers the keys, and the responses-based methods
 * answer full FileGWResponse lists, public or private according to the flag passed through. Each
 * upload blocks the subscribing thread until the gateway callback arrives, so these must be
 * subscribed off the main thread.
 */
package com.pingan.repository.upload;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Model_FileGW_Upload;
import com.pingan.api.exception.ResponseException;
import com.pingan.api.response.FileGWResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * File uploads as Observables: on subscription each file goes, one after another, through the
 * file gateway (ASyncApiRequest.uploadFileWithFlag); a failed one ends the stream with a
 * ResponseException carrying the code.
 */
public class UploadServiceWrapper {

    /** The uploaded file's address. */
    public static Observable<String> uploadFile(final File file) {
        // file.getPath runs at subscription, so a null file fails there and reaches onError.
        return Observable.fromCallable(() -> upload(file.getPath(), "true").url);
    }

    public static Observable<String> uploadImage(File file) {
        return uploadFile(file);
    }

    /** The files' keys (the paths that the callers put their picture host in front of), in the order of the paths. */
    public static Observable<List<String>> uploadFiles(final String[] paths) {
        return Observable.fromCallable(() -> {
            List<String> urls = new ArrayList<>();
            // Files are uploaded one by one, and if one fails the whole list is dropped, including
            // keys of files already uploaded. Empty paths give an empty list without any upload.
            for (String path : paths) {
                urls.add(upload(path, "true").fileKey);
            }
            return urls;
        });
    }

    /** Public files with their full upload answers (uploadFiles gives the keys only). */
    public static Observable<List<FileGWResponse>> uploadFileResponses(String[] paths) {
        return responses(paths, "true");
    }

    public static Observable<List<FileGWResponse>> uploadImages(String[] paths) {
        return responses(paths, "true");
    }

    public static Observable<List<FileGWResponse>> uploadPrivateImages(String[] paths) {
        return responses(paths, "false");
    }

    public static Observable<List<FileGWResponse>> uploadPrivateFiles(String[] paths) {
        return responses(paths, "false");
    }

    private static Observable<List<FileGWResponse>> responses(final String[] paths, final String isPublic) {
        return Observable.fromCallable(() -> {
            List<FileGWResponse> list = new ArrayList<>();
            for (String path : paths) {
                Model_FileGW_Upload uploaded = upload(path, isPublic);
                FileGWResponse response = new FileGWResponse();
                // sourceFileName is the local name without folders, and remoteFileName is the
                // gateway key.
                response.sourceFileName = new File(path).getName();
                response.remoteFileName = uploaded.fileKey;
                response.url = uploaded.url;
                list.add(response);
            }
            return list;
        });
    }

    private static Model_FileGW_Upload upload(String path, String isPublic) throws Exception {
        // The latch turns the callback into a blocking call: the waiting thread sleeps until
        // countDown runs or 120 seconds pass.
        final CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the lambda write results that the waiting code then reads.
        final int[] code = {-1};
        final Model_FileGW_Upload[] result = new Model_FileGW_Upload[1];
        ASyncApiRequest.uploadFileWithFlag(path, isPublic, false, (status, data) -> {
            code[0] = status;
            result[0] = data;
            done.countDown();
        });
        // On timeout the stream fails with code -1, and a callback arriving later writes into
        // arrays that no one reads.
        if (!done.await(120, TimeUnit.SECONDS)) {
            throw new ResponseException("upload timed out", -1);
        }
        // Success needs status 0 and a non-null result; otherwise the status goes into the
        // exception, so status 0 with no data still fails, with code 0.
        if (code[0] != 0 || result[0] == null) {
            throw new ResponseException("upload failed", code[0]);
        }
        return result[0];
    }
}
