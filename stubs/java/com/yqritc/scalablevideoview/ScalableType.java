// Stand-in for the ScalableVideoView library (not served by Maven Central): how the video fits the view.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    NONE, FIT_XY, FIT_CENTER, CENTER_CROP
}
