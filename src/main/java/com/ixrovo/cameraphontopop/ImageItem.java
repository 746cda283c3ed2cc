/*
 * Carries a photo between screens as a Parcelable; the Parcel constructor reads the fields in
 * exactly the order that writeToParcel writes them.
 */
package com.ixrovo.cameraphontopop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or listed photo: its file, its thumbnail file, and whether it is selected.
 */
public class ImageItem implements Parcelable {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public long imageCreateTime;
    public boolean isSelected;

    public ImageItem() {
    }

    /**
     * Any change to the fields must change both this and writeToParcel in the same order, or later
     * fields read the wrong values.
     */
    protected ImageItem(Parcel in) {
        imageId = in.readString();
        imagePath = in.readString();
        thumbnailPath = in.readString();
        imageCreateTime = in.readLong();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(imagePath);
        dest.writeString(thumbnailPath);
        dest.writeLong(imageCreateTime);
        // The flag travels as one byte, 1 for selected and 0 otherwise; any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    /**
     * Gives the path, which is null for an item made with the empty constructor until it is set.
     */
    @Override
    public String toString() {
        return imagePath;
    }
}
