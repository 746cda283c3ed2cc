/*
 * Implements the React Native unzip bridge. unZip reads two optional boolean flags from the
 * options map. doUnZip then checks that the archive exists before handing it to ResourceFileUnzip,
 * and the completion or error callback settles the JavaScript promise.
 */
package com.pingan.plugin.rn.unzip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.consult.kit.plugin.unzip.RNKUnZip;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.pingan.kdownload.zip.ResourceFileUnzip;
import com.pingan.kdownload.zip.UnZipParam;
import com.pingan.kdownload.zip.UnZipProgress;
import com.pingan.plugin.rn.util.ResultBuilder;

import java.io.File;

public class RNKUnZipImpl implements RNKUnZip{

    private ReactContext reactContext;

    @Override
    public void onDestroy(ReactContext reactContext) {

    }

    @Override
    public void operation(ReactContext reactContext, String functionName, Object... params) {

    }

    @Override
    public void initialize(ReactContext reactContext) {
        this.reactContext = reactContext;
    }


    @Override
    public void unZip(String zipPath, final String targetDir, ReadableMap params, final Promise promise) {

        final String zipPath0 = zipPath;
        final String targetDir0 = targetDir;
        final CatchReadableMapWrapper wrapper = new CatchReadableMapWrapper(params);
        // Both flags default to false when absent and pass unchanged into UnZipParam, where
        // ResourceFileUnzip decides what they do.
        final boolean copyFilesIfHasRootDir = wrapper.hasKey("copyFilesIfHasRootDir")?wrapper.getBoolean("copyFilesIfHasRootDir"):false;
        final boolean existsError = wrapper.hasKey("existsError")?wrapper.getBoolean("existsError"):false;
        doUnZip(zipPath0,targetDir0,copyFilesIfHasRootDir,existsError,promise);
    }

    private void doUnZip(final String zipPath,
            final String targetDir,
            final boolean copyFilesIfHasRootDir,
            final boolean existsError,
            final Promise promise){


        File file = new File(zipPath);
        // A missing archive rejects the promise at once, without starting the unzip.
        if (ResourceFileUnzip.isExistingFile(file)){
            ResourceFileUnzip.unzip(new UnZipParam(file, targetDir, copyFilesIfHasRootDir, existsError, new UnZipProgress(){

                @Override
                public void onProgress(UnZipParam unZipParam, String file, int fileCount) {

                }

                @Override
                public void onComplete(UnZipParam unZipParam) {
                    // Success resolves with a map whose result is 0 and whose reason is empty,
                    // built by ResultBuilder.
                    WritableMap result = ResultBuilder.buildResult(0);
                    promise.resolve(result);
                }

                @Override
                public void onError(UnZipParam unZipParam, String reason) {
                    // The rejection message names the archive, the target directory and the reason
                    // the unzipper reported.
                    promise.reject("Un zip file:"+zipPath+" to dir:"+targetDir+" failed with reason:"+reason);
                }
            }));
        }else{
            promise.reject("Un zip file:"+zipPath+" is not exists.");
        }
    }
}
