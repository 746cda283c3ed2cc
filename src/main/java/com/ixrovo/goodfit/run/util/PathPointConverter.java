/*
 * Copies track points field by field between the in-memory PathPoint and the two stored entity
 * types, PathPointOrigin and PathPointSmooth. The same seven values are copied in each direction:
 * timestamp, longitude, latitude, altitude, speed, bearing and elapsed duration, so the origin and
 * smooth methods mirror each other. The runningId is not copied back, while the list methods that
 * build entities stamp every entity with the given runningId. The list methods return null for a
 * null list, and every element is dereferenced, so elements must be non-null.
 */
package com.ixrovo.goodfit.run.util;

import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.room.model.PathPointOrigin;
import com.ixrovo.goodfit.run.room.model.PathPointSmooth;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 轨迹点与数据库实体之间的转换
 */

public class PathPointConverter {

    /**
     * The private constructor keeps the class static-only.
     */
    private PathPointConverter() {
    }

    //
    // to native pathPoint
    //

    public static PathPoint fromOrigin(PathPointOrigin pathPointOrigin) {
        PathPoint vo = new PathPoint();
        vo.setTimeStamp(pathPointOrigin.timeStamp);
        vo.setLongitude(pathPointOrigin.longitude);
        vo.setLatitude(pathPointOrigin.latitude);
        vo.setAltitude(pathPointOrigin.altitude);
        vo.setSpeed(pathPointOrigin.speed);
        vo.setBearing(pathPointOrigin.bearing);
        vo.setCurrentDurationMs(pathPointOrigin.currentDurationMs);

        return vo;
    }

    /**
     * Returns null, not an empty list, for null input; empty input gives an empty list.
     */
    public static List<PathPoint> fromOriginList(List<PathPointOrigin> pathPointOrigins) {
        if (null == pathPointOrigins) {
            return null;
        }

        List<PathPoint> list = new ArrayList<>();
        for (PathPointOrigin pathPointOrigin : pathPointOrigins) {
            list.add(fromOrigin(pathPointOrigin));
        }

        return list;
    }

    /**
     * Same mapping as fromOrigin, read from the smoothed entity.
     */
    public static PathPoint fromSmooth(PathPointSmooth pathPointSmooth) {
        PathPoint vo = new PathPoint();
        vo.setTimeStamp(pathPointSmooth.timeStamp);
        vo.setLongitude(pathPointSmooth.longitude);
        vo.setLatitude(pathPointSmooth.latitude);
        vo.setAltitude(pathPointSmooth.altitude);
        vo.setSpeed(pathPointSmooth.speed);
        vo.setBearing(pathPointSmooth.bearing);
        vo.setCurrentDurationMs(pathPointSmooth.currentDurationMs);

        return vo;
    }

    public static List<PathPoint> fromSmoothList(List<PathPointSmooth> pathPointSmooths) {
        if (null == pathPointSmooths) {
            return null;
        }

        List<PathPoint> list = new ArrayList<>();
        for (PathPointSmooth pathPointSmooth : pathPointSmooths) {
            list.add(fromSmooth(pathPointSmooth));
        }

        return list;
    }

    //
    // to entity pathPoint
    //


    public static PathPointOrigin toOrigin(PathPoint pathPoint) {
        // The new entity has no runningId; only toOriginList sets it.
        PathPointOrigin origin = new PathPointOrigin();
        origin.timeStamp = pathPoint.getTimeStamp();
        origin.longitude = pathPoint.getLongitude();
        origin.latitude = pathPoint.getLatitude();
        origin.altitude = pathPoint.getAltitude();
        origin.speed = pathPoint.getSpeed();
        origin.bearing = pathPoint.getBearing();
        origin.currentDurationMs = pathPoint.getCurrentDurationMs();

        return origin;
    }

    /**
     * A null runningId makes the whole call return null, so callers must supply an id to get any
     * entities.
     */
    public static List<PathPointOrigin> toOriginList(List<PathPoint> pathPoints, String runningId) {
        if (null == pathPoints || null == runningId) {
            return null;
        }

        List<PathPointOrigin> list = new ArrayList<>();
        for (PathPoint pathPoint : pathPoints) {
            PathPointOrigin origin = toOrigin(pathPoint);
            origin.runningId = runningId;

            list.add(origin);
        }

        return list;
    }


    /**
     * Same mapping as toOrigin, written into the smoothed entity.
     */
    public static PathPointSmooth toSmooth(PathPoint pathPoint) {
        PathPointSmooth smooth = new PathPointSmooth();
        smooth.timeStamp = pathPoint.getTimeStamp();
        smooth.longitude = pathPoint.getLongitude();
        smooth.latitude = pathPoint.getLatitude();
        smooth.altitude = pathPoint.getAltitude();
        smooth.speed = pathPoint.getSpeed();
        smooth.bearing = pathPoint.getBearing();
        smooth.currentDurationMs = pathPoint.getCurrentDurationMs();
        return smooth;
    }

    /**
     * Same contract as toOriginList: a null list or a null runningId returns null, and every
     * entity gets the id.
     */
    public static List<PathPointSmooth> toSmoothList(List<PathPoint> pathPoints, String runningId) {
        if (null == pathPoints || null == runningId) {
            return null;
        }

        List<PathPointSmooth> list = new ArrayList<>();
        for (PathPoint pathPoint : pathPoints) {
            PathPointSmooth smooth = toSmooth(pathPoint);
            smooth.runningId = runningId;

            list.add(smooth);
        }

        return list;
    }
}
