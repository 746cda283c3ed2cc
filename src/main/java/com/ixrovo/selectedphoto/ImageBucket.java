/*
 * Plain holder for one photo album; count is its own field and is not derived from the size of
 * imageList.
 */
package com.ixrovo.selectedphoto;

import com.ixrovo.cameraphontopop.ImageItem;

import java.util.List;

/**
 * One album of the phone's photos: its name, how many photos it holds, and the photos.
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
