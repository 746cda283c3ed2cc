/*
 * Listener that JkFileGW.uploadFile hands to the request; the other upload entry points pass null.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

/**
 * Told the percentage of a file upload that has been written, then the file's path when writing ends.
 */
public interface IOnFileProgressLisenter {
    void onProgress(int percent);

    void onFinish(String filePath);
}
