/*
 * Holds an image's width, height, rotation and depth. The width and height it reports are as they
 * appear after the rotation is applied, so a quarter turn swaps them.
 */
package com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.camera.utils;

public class ImageDimensions
{
    private int width;
    private int height;
    private int rotation;
    private int depth;

    public boolean isRotated()
    {
        // Java's remainder keeps the sign. So 90 and 270 both give 90 and count as rotated, while
        // 0, 180 and -90 do not.
        return rotation % 180 == 90;
    }

    public int getWidth()
    {
        return isRotated() ? height : width;
    }

    public int getHeight()
    {
        return isRotated() ? width : height;
    }

    public int getRotation()
    {
        return rotation;
    }

    public int getDepth() {
        return depth;
    }

    @Override
    public boolean equals(Object otherImageDimensions)
    {
        if (otherImageDimensions instanceof ImageDimensions) {
            ImageDimensions otherImage = (ImageDimensions) otherImageDimensions;
            // Compares the reported width and height, which may be swapped, along with the raw
            // rotation and depth.
            return (
                    otherImage.getWidth() == this.getWidth() &&
                    otherImage.getHeight() == this.getHeight() &&
                    otherImage.getDepth() == this.getDepth() &&
                    otherImage.getRotation() == this.getRotation()
            );
        } else {
            // Object's equals compares identity, and the argument here is not an ImageDimensions,
            // so the result is false, null included.
            return super.equals(otherImageDimensions);
        }
    }
}
