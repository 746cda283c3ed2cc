/*
 * Smooths a GPS track in three passes that smooth() runs in order. A spike filter drops points
 * lying 10 m or more from the line joining the last kept point and the next point. A per-axis gain
 * filter pulls each point toward the previous smoothed point. A thinning pass keeps only points
 * that deviate more than 0.3 m. Both distance passes use the same neighbour scan and measure with
 * perpendicularDistance. The filter keeps its gain and error values in instance fields, reset at
 * the start of each smoothPoints run, so one instance should not smooth two paths at once.
 */
package com.ixrovo.goodfit.run.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixrovo.goodfit.run.model.PathPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹平滑: 按距离剔除偏移点, 再做卡尔曼滤波平滑
 */
public class PathSmoothUtil {

    /**
     * Number of filter passes per point; interpolate clamps it to 1 through 5, and
     * LocationUtils.optimizePath sets 4.
     */
    private int iterations = 3;
    /**
     * Thinning threshold in metres, used by keepBeyondDistance.
     */
    private float minDistance = 0.3f;
    /**
     * Spike threshold in metres, used by filterByMaxDistance.
     */
    private float maxDistance = 10f;

    /**
     * Per-axis filter state: the stored value is point1's coordinate, and the variance error
     * carries over from one filterStep into the next.
     */
    private double storedLongitude;
    private double storedLongitudeVarianceError;

    private double storedLatitude;
    private double storedLatitudeVarianceError;

    private double longitudeInput;
    private double latitudeInput;

    /**
     * Process noise; a value of zero means the state is not yet set, which makes interpolate call
     * resetState.
     */
    private double longitudeProcessNoise;
    private double latitudeProcessNoise;

    private double longitudePredictionVarianceError;
    private double longitudeKalmanGain;
    /**
     * Added to each gain; at 0.0 the gain is the plain computed value.
     */
    private double gainOffset = 0.0d;
    private double longitudeOutput;

    private double latitudePredictionVarianceError;
    private double latitudeKalmanGain;
    /**
     * Added to each prediction variance; at 0.0 it has no effect.
     */
    private double noiseOffset = 0.0d;
    private double latitudeOutput;

    public PathSmoothUtil() {

    }

    /**
     * 先剔除偏离超过 maxDistance 的点, 再平滑, 最后只保留偏离超过 minDistance 的点
     */
    public List<PathPoint> smooth(List<PathPoint> originList) {

        // Null input or a path of two or fewer points comes out as an empty list, because
        // smoothPoints returns empty for these while the distance stages pass them through.
        List<PathPoint> firstStep = this.filterByMaxDistance(originList);
        List<PathPoint> secondStep = this.smoothPoints(firstStep, iterations);
        List<PathPoint> thirdStep = this.keepBeyondDistance(secondStep, minDistance);
        return thirdStep;
    }

    public List<PathPoint> filterByMaxDistance(List<PathPoint> path) {
        // 去偏，规划距离超过 maxDistance 则过滤掉该点
        return this.keepWithinDistance(path, maxDistance);
    }

    /**
     * Takes effect on the next smooth() call.
     */
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    /**
     * 平滑一个点集合
     */
    private List<PathPoint> smoothPoints(List<PathPoint> points, int iterations) {
        // Chains the filter: the first point is kept as it is, and each later raw point is
        // filtered against the previous smoothed output rather than the previous raw point, so the
        // smoothing builds up along the path.
        List<PathPoint> smoothedPoints = new ArrayList<>();
        if (null == points || points.size() <= 2) {
            return smoothedPoints;
        }

        this.resetState();

        PathPoint previousPoint = points.get(0);
        smoothedPoints.add(previousPoint);

        for (int j = 1; j < points.size(); j++) {
            PathPoint currentPoint = this.interpolate(previousPoint, points.get(j), iterations);
            // A null result, from a null raw point, is skipped and the previous output stays as
            // the anchor.
            if (null != currentPoint) {
                smoothedPoints.add(currentPoint);
                previousPoint = currentPoint;
            }
        }

        return smoothedPoints;
    }

    private PathPoint interpolate(PathPoint point1, PathPoint point2, int iterations) {
        PathPoint output = null;

        // A fresh instance has zero process noise, so its first call sets up the filter state.
        if (this.longitudeProcessNoise == 0d || this.latitudeProcessNoise == 0d) {
            this.resetState();
        }

        if (null == point1 || null == point2) {
            return null;
        }

        // By iterating multiple times you smooth more. Keep reasonably low (1-5).
        if (iterations < 1) {
            iterations = 1;
        } else if (iterations > 5) {
            iterations = 5;
        }

        // Each pass filters point1 toward the last output. With a steady gain K the result lands
        // at point1 plus K^n of the way to point2; with K near 0.75 and 4 passes that is about a
        // third of the way. The averaged fields halve each pass as well: timestamps 0 and 1600
        // give 800, 400, 200, 100.
        for (int i = 0; i < iterations; i++) {
            output = this.filterStep(point1, point2);
            point2 = output;
        }
        return output;
    }

    /**
     * Starting noise and error values, shared by both axes.
     */
    private void resetState() {
        this.longitudeProcessNoise = 0.001d;
        this.latitudeProcessNoise = 0.001d;
        this.storedLongitudeVarianceError = 0.0005698402909980532d;
        this.storedLatitudeVarianceError = 0.0005698402909980532d;
    }

    /**
     * Per axis, point1 is the prior and point2 the measurement: P = sqrt(q² + e²), K = sqrt(P² /
     * (P² + q²)), output = point1 + K × (point2 − point1), and sqrt((1 − K) × P²) is stored for
     * the next call. From the reset values, P ≈ 0.00115 and K ≈ 0.75.
     */
    private PathPoint filterStep(PathPoint point1, PathPoint point2) {
        // longitude
        this.storedLongitude = point1.getLongitude();   // Take the x value of point1
        this.longitudeInput = point2.getLongitude();    // Take the x value of point2
        this.longitudePredictionVarianceError = Math.sqrt((this.longitudeProcessNoise * this.longitudeProcessNoise) + (this.storedLongitudeVarianceError * this.storedLongitudeVarianceError))
                + this.noiseOffset;    // Calculate x prediction variance
        double gainX2 = this.longitudePredictionVarianceError * this.longitudePredictionVarianceError / (this.longitudePredictionVarianceError * this.longitudePredictionVarianceError + this.longitudeProcessNoise * this.longitudeProcessNoise);
        this.longitudeKalmanGain = Math.sqrt(gainX2) + this.gainOffset; // Calculate x Kalman gain
        this.longitudeOutput = this.longitudeKalmanGain * (this.longitudeInput - this.storedLongitude) + this.storedLongitude;  // Calculate x state
        this.storedLongitudeVarianceError = Math.sqrt((1 - this.longitudeKalmanGain) * this.longitudePredictionVarianceError * this.longitudePredictionVarianceError);  // Calculate x variance error prediction, i.e. how confident are we in this prediction.

        // latitude
        this.storedLatitude = point1.getLatitude();   // Take the y value of point1
        this.latitudeInput = point2.getLatitude();    // Take the y value of point2
        this.latitudePredictionVarianceError = Math.sqrt((this.latitudeProcessNoise * this.latitudeProcessNoise) + (this.storedLatitudeVarianceError * this.storedLatitudeVarianceError))
                + this.noiseOffset;    // Calculate y prediction variance
        double gainY2 = this.latitudePredictionVarianceError * this.latitudePredictionVarianceError / (this.latitudePredictionVarianceError * this.latitudePredictionVarianceError + this.latitudeProcessNoise * this.latitudeProcessNoise);
        this.latitudeKalmanGain = Math.sqrt(gainY2) + this.gainOffset;          // Calculate y Kalman gain
        this.latitudeOutput = this.latitudeKalmanGain * (this.latitudeInput - this.storedLatitude) + this.storedLatitude;  // Calculate y state
        this.storedLatitudeVarianceError = Math.sqrt((1 - this.latitudeKalmanGain) * this.latitudePredictionVarianceError * this.latitudePredictionVarianceError);  // Calculate y variance error prediction, i.e. how confident are we in this prediction.

        PathPoint output = new PathPoint();
        output.setLatitude(this.latitudeOutput);
        output.setLongitude(this.longitudeOutput);
        // Time, altitude, speed, bearing and duration are plain midpoints of the two inputs and
        // are not filtered.
        output.setTimeStamp((point1.getTimeStamp() + point2.getTimeStamp()) / 2);
        output.setAltitude((point1.getAltitude() + point2.getAltitude()) / 2d);
        output.setSpeed((point1.getSpeed() + point2.getSpeed()) / 2d);
        output.setBearing((point1.getBearing() + point2.getBearing()) / 2d);
        output.setCurrentDurationMs((point1.getCurrentDurationMs() + point2.getCurrentDurationMs()) / 2);

        return output;
    }

    /**
     * 保留超过某个最小距离的点
     */
    private List<PathPoint> keepBeyondDistance(List<PathPoint> unfilteredPath, float minDistance) {
        // Null returns null and two or fewer points come back unchanged, so short paths are never
        // thinned.
        if (unfilteredPath == null) {
            return null;
        }

        if (unfilteredPath.size() <= 2) {
            return unfilteredPath;
        }

        List<PathPoint> filteredPoints = new ArrayList<>();

        // The first and last points are always kept. Each interior point is kept only if it lies
        // more than minDistance from the segment joining the last kept point to the next raw
        // point, so points along a near-straight run are dropped.
        for (int index = 0; index < unfilteredPath.size(); index++) {

            PathPoint firstPoint = lastPoint(filteredPoints);
            PathPoint previousPoint = unfilteredPath.get(index);

            // filteredPoints is empty only at index 0, so this branch adds exactly the first and
            // the last point.
            if (firstPoint == null || index == unfilteredPath.size() - 1) {
                filteredPoints.add(previousPoint);
                continue;
            }

            PathPoint point = unfilteredPath.get(index + 1);

            if (perpendicularDistance(previousPoint, firstPoint, point)
                    > minDistance) {
                filteredPoints.add(previousPoint);
            }
        }

        return filteredPoints;
    }

    /**
     * Returns null for a null or empty list, which marks the first step of the scans.
     */
    private static PathPoint lastPoint(List<PathPoint> list) {
        return list == null || list.size() == 0 ? null
                : list.get(list.size() - 1);
    }

    /**
     * Distance from a point to the closest point of a line segment.
     *
     * @param toPoint   the point to find the distance to
     * @param lineStart one end of the line
     * @param lineEnd   the other end of the line
     * @return the perpendicular distance
     */
    private static double perpendicularDistance(PathPoint toPoint, PathPoint lineStart, PathPoint lineEnd) {
        double pD;
        double longitude, latitude;
        double dx = toPoint.getLongitude() - lineStart.getLongitude();
        double dy = toPoint.getLatitude() - lineStart.getLatitude();
        double dx2 = lineEnd.getLongitude() - lineStart.getLongitude();
        double dy2 = lineEnd.getLatitude() - lineStart.getLatitude();
        // Projects in raw degree coordinates, treating longitude and latitude as a flat plane. For
        // start (lng 0, lat 0), end (lng 2, lat 0) and toPoint (lng 1, lat 1), pl = 2 / 4 = 0.5,
        // so the foot is (1, 0).
        double pl = (dx * dx2 + dy * dy2) / (dx2 * dx2 + dy2 * dy2); // Produces ratio distance from lineStart to toPoint along line to the intersection point of this line and perp. line.

        // When start and end coincide, pl is 0/0 = NaN, which fails both comparisons, so the
        // equality test is what sends that case to lineStart.
        if (pl < 0 || (lineStart.getLongitude() == lineEnd.getLongitude() && lineStart.getLatitude() == lineEnd.getLatitude())) {
            longitude = lineStart.getLongitude(); // if toPoint is beyond lineStart
            latitude = lineStart.getLatitude();
        } else if (pl > 1) {
            longitude = lineEnd.getLongitude(); // if toPoint is beyond lineEnd
            latitude = lineEnd.getLatitude();
        } else {
            longitude = lineStart.getLongitude() + pl * dx2; // plus ratio by line longitude length
            latitude = lineStart.getLatitude() + pl * dy2;
        }
        LatLng latLng1 = new LatLng(toPoint.getLatitude(), toPoint.getLongitude());
        LatLng latLng2 = new LatLng(latitude, longitude);
        // The distance from toPoint to the clamped foot point is measured with AMapUtils on the
        // map, not in degrees.
        pD = AMapUtils.calculateLineDistance(latLng1, latLng2);
        return pD;
    }

    /**
     * Same scan as keepBeyondDistance with the opposite test: an interior point is kept only while
     * it lies less than maxDistance from the segment between the last kept point and the next raw
     * point. A single far-off spike is dropped, and the point after it is then measured from the
     * point before it.
     */
    private List<PathPoint> keepWithinDistance(List<PathPoint> unfilteredPath, float maxDistance) {
        if (unfilteredPath == null) {
            return null;
        }

        if (unfilteredPath.size() <= 2) {
            return unfilteredPath;
        }

        List<PathPoint> filteredPoints = new ArrayList<>();

        for (int index = 0; index < unfilteredPath.size(); index++) {

            PathPoint firstPoint = lastPoint(filteredPoints);
            PathPoint previousPoint = unfilteredPath.get(index);

            if (firstPoint == null || index == unfilteredPath.size() - 1) {
                filteredPoints.add(previousPoint);
                continue;
            }

            PathPoint point = unfilteredPath.get(index + 1);

            if (perpendicularDistance(previousPoint, firstPoint, point)
                    < maxDistance) {
                filteredPoints.add(previousPoint);
            }
        }

        return filteredPoints;
    }
}
