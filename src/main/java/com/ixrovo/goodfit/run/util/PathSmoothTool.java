/*
 * Holds smoothing defaults matching PathSmoothUtil and a stored last longitude and latitude.
 */
package com.ixrovo.goodfit.run.util;

public class PathSmoothTool {

    private int iterations = 3;
    private float minDistance = 0.3f;
    private float maxDistance = 10f;

    private double lastLon = 0.0d;
    private double lastLat = 0.0d;
}
