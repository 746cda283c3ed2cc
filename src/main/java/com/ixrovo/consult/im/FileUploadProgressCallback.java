/*
 * One callback serves every upload; the uuid tells which message moved.
 */
package com.ixrovo.consult.im;

/**
 * Hears how far a chat file's upload has got (progress in percent), by the message's uuid.
 */
public interface FileUploadProgressCallback {

    void onProgress(String uuid, int progress);
}
