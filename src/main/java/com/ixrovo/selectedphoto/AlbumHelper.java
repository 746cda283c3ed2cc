/*
 * Loads the device's external image library through MediaStore into albums keyed by bucket ID,
 * plus one extra album that holds every image, and keeps them in one shared instance. Callers run
 * init with a Context first, then getImageBuckets, which clears the map and reloads when asked to
 * refresh or when nothing has been loaded yet. A load first maps original image IDs to thumbnail
 * file paths, then walks the images newest first, skips rows whose file is missing, and files each
 * image into its own bucket and the all-photos bucket. release clears every cache and the context,
 * and it also lowers the loading flag, so a load running on another thread stops at its next row.
 */
package com.ixrovo.selectedphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixrovo.baselib.R;
import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.support.logger.PajkLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlbumHelper {
    /**
     * Map key for the all-photos bucket; getImageBuckets looks for it to put that bucket first.
     */
    private final String allPhotoKey = "ALL_PHOTO";
    private Context context = null;
    private ContentResolver contentResolver;

    private boolean imagesLoaded = false;
    private boolean loading = false;

    /**
     * Maps an original image ID, as a decimal string, to its thumbnail file path; readThumbnails
     * fills it and it is read when each ImageItem is built.
     */
    private HashMap<String, String> thumbnailPaths = null;
    private List<HashMap<String, String>> thumbnailRows = null;

    /**
     * Maps bucket ID to album; once a load finishes it also holds the all-photos album under
     * allPhotoKey.
     */
    private HashMap<String, ImageBucket> imageBuckets = null;


    private AlbumHelper() {

    }

    private static AlbumHelper instance = null;

    /**
     * Creates the shared instance on the first call; later calls return the same object, since the
     * field is never cleared here.
     */
    public static AlbumHelper getInstance() {
        if (instance == null)
            instance = new AlbumHelper();
        return instance;
    }

    /**
     * Keeps the first Context until release clears it, so later calls reuse it; the maps are only
     * created when missing, so a second init keeps any loaded data.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
        }

        if (thumbnailPaths == null)
            thumbnailPaths = new HashMap<String, String>();
        if (thumbnailRows == null)
            thumbnailRows = new ArrayList<HashMap<String, String>>();
        if (imageBuckets == null)
            imageBuckets = new HashMap<String, ImageBucket>();
    }

    public void release() {
        loading = false;
        imagesLoaded = false;
        if (thumbnailPaths != null) {
            thumbnailPaths.clear();
            thumbnailPaths = null;
        }
        if (thumbnailRows != null) {
            thumbnailRows.clear();
            thumbnailRows = null;
        }
        if (imageBuckets != null) {
            imageBuckets.clear();
            imageBuckets = null;
        }
        if (context != null) {
            context = null;
        }
    }

    private void queryThumbnails() {
        final String[] columns = {MediaStore.Images.Thumbnails._ID, // Thumbnails表的主键
                MediaStore.Images.Thumbnails.IMAGE_ID, // 原图ID
                MediaStore.Images.Thumbnails.DATA // 缩率图文件路径
        };
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        readThumbnails(cursor);
    }

    private void readThumbnails(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // An empty thumbnail table leaves the map untouched, and the cursor is still closed below.
        if (cursor.moveToFirst()) {
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int imageID = cursor.getInt(imageIdColumn);
                String path = cursor.getString(dataColumn);
                // Keyed as a string, e.g. image ID 42 becomes "42", so it matches the _ID string
                // read from the media cursor.
                thumbnailPaths.put(imageID + "", path);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Needs init first; without a context it logs and returns, which leaves imagesLoaded false, so
     * the next getImageBuckets tries again.
     */
    void loadImageBuckets() {
        if (context == null) {
            PajkLogger.error("相册-请使用init(Context context)方法进行初始化");
            return;
        }
        PajkLogger.info("相册-准备获取缩略图");
        // Thumbnails are gathered first so each image's thumbnail path can be looked up while the
        // image row is read.
        queryThumbnails();
        PajkLogger.info("相册-缩率图获取完成");
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN
        }; //是否支持使用ContentProvider的方式直接查询缩率图, 此处我使用的是一个MAP转换的方式
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return;
        }
        PajkLogger.info("相册-获取到Cursor + 总数 ：" + cursor.getCount());
        ImageBucket imageAllPhotosBucket = new ImageBucket();
        // The all-photos count is the cursor's total row count, taken before rows with missing
        // files are skipped, so it can be larger than the number of items added below.
        imageAllPhotosBucket.count = cursor.getCount();
        imageAllPhotosBucket.bucketName = context.getString(R.string.menu_all_photos);

        imageAllPhotosBucket.imageList = new ArrayList<ImageItem>();
        if (cursor.moveToFirst()) {
            // Set only once there is a row to read; release on another thread sets it false, and
            // the check at the top of the loop then ends the walk early.
            loading = true;
            int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int photoBucketIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int photoThumnailCreateTimeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            do {
                if (!loading) {
                    PajkLogger.info("相册-停止查询");
                    break;
                }
                String _id = cursor.getString(photoIDIndex);
                String path = cursor.getString(photoPathIndex);
                String bucketName = cursor.getString(photoTitleIndex);
                String bucketId = cursor.getString(photoBucketIDIndex);
                long imageCreateTime = cursor.getLong(photoThumnailCreateTimeIndex);
                // Rows with an empty path, or whose file is no longer on disk, are skipped and
                // counted in no album.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                } else {
                    continue;
                }

                // The first row for a bucket creates its album, named by that row's bucket display
                // name; later rows only append to it and raise its count.
                ImageBucket imageBucket = imageBuckets.get(bucketId);
                if (imageBucket == null) {
                    imageBucket = new ImageBucket();
                    imageBuckets.put(bucketId, imageBucket);
                    imageBucket.imageList = new ArrayList<ImageItem>();
                    imageBucket.bucketName = bucketName;
                }
                imageBucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                imageItem.imageCreateTime = imageCreateTime;
                // Null when the thumbnail table has no entry for this image.
                imageItem.thumbnailPath = thumbnailPaths.get(_id);
                imageBucket.imageList.add(imageItem);
                // The same ImageItem object sits in both its own album and the all-photos album,
                // so a change made through one is seen in both.
                imageAllPhotosBucket.imageList.add(imageItem);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // If loading is still true, the walk reached the end; if it is false, release stopped it
        // or the cursor had no rows.
        if (!loading) {
            PajkLogger.info("相册-停止查询成功");
        } else {
            PajkLogger.info("相册-数据获取完成");
        }
        loading = false;
        // release may have set the map to null on another thread, and this check keeps the put
        // from running on null.
        if (imageBuckets != null) {
            imageBuckets.put(allPhotoKey, imageAllPhotosBucket);
        }
        // Marks data as present so that getImageBuckets(false) skips reloading.
        imagesLoaded = true;
    }

    public List<ImageBucket> getImageBuckets(boolean refresh) {
        // Reloads when refresh is true or nothing has loaded yet, and clears first so buckets from
        // an earlier load don't linger; with refresh false and data loaded, the cached map is
        // reused.
        if (refresh || (!refresh && !imagesLoaded)) {
            if (imageBuckets != null) {
                imageBuckets.clear();
            }
            loadImageBuckets();
        }
        // Returns a new list on each call; it is empty when release has cleared the map.
        List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        if (imageBuckets == null) {
            return tmpList;
        }
        Set<Map.Entry<String, ImageBucket>> entries = imageBuckets.entrySet();

        for (Map.Entry<String, ImageBucket> entry : entries) {
            String key = entry.getKey();
            // The all-photos album goes to index 0, and the others follow in HashMap iteration
            // order, which is not sorted.
            if (allPhotoKey.equals(key)) {
                tmpList.add(0, entry.getValue());
            } else {
                tmpList.add(entry.getValue());
            }
        }
        return tmpList;
    }
}
