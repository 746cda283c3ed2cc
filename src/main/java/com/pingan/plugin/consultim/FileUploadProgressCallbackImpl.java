/*
 * Forwards each upload progress report, keyed by uuid, to the shared sender that relays it to
 * JavaScript.
 */
package com.pingan.plugin.consultim;

import com.ixrovo.consult.im.FileUploadProgressCallback;

public class FileUploadProgressCallbackImpl implements FileUploadProgressCallback {
    @Override
    public void onProgress(String uuid, int progress) {
        VideoUploadProgressSender.mInstance.postProgressChangeEvent(uuid, progress);
    }

}
