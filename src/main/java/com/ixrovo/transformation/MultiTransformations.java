/*
 * Builds, by chained calls, the list of Glide bitmap transformations for one load. init must come
 * first, since it empties the list and puts the centre crop in front; add calls append after it.
 * getTransformations hands out the list itself, so later adds show in it.
 */
package com.ixrovo.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

/**
 * The Glide bitmap transformations one image load applies, in order (centre crop, then rounded
 * corners); callers hand getTransformations() to a MultiTransformation.
 */
public class MultiTransformations {

    private final ArrayList<Transformation<Bitmap>> transformations = new ArrayList<>();

    /** Starts with a centre crop. */
    public MultiTransformations init(Context context) {
        transformations.clear();
        transformations.add(new CenterCrop());
        return this;
    }

    public ArrayList<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }

    /** Rounds the corners by radiusPx pixels (at least 1). */
    public MultiTransformations addRoundedCorners(float radiusPx) {
        // Rounds to the nearest pixel with at least 1: 0.4f becomes 1 and 12.6f becomes 13.
        transformations.add(new RoundedCorners(Math.max(1, Math.round(radiusPx))));
        return this;
    }
}
