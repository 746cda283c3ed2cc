/*
 * Filled in stages by ImageUploadManager: callBackId at creation, dimensions and local size before
 * sending, then url and gateway size on success.
 */
package rn.pajk.com.videomodules.imageupload;

/**
 * One image upload: the caller's id, and once done the file's address, size and dimensions.
 */
public class UploadResult {
    public String callBackId;
    public String url;
    public long fileSize;
    public int imageWidth;
    public int imageHeight;
    public int progress;

    public UploadResult(String callBackId) {
        this.callBackId = callBackId;
    }
}
