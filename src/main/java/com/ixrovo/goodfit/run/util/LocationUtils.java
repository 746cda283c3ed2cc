/*
 * Static helpers for run tracking. They convert path points to map coordinates and bounds, smooth
 * a recorded path through PathSmoothUtil, derive cadence samples, format durations, read a text
 * file, and check or open GPS and permission settings. The methods keep no state and do not depend
 * on one another. Failures in the GPS check and in the settings launches are caught and printed
 * rather than thrown.
 */
package com.ixrovo.goodfit.run.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.StepInfo;
import com.ixrovo.support.logger.PajkLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

    /**
     * Copies only latitude and longitude; null input gives an empty list, not null.
     */
    public static List<LatLng> toLatLngList(List<PathPoint> pathPoints) {
        List<LatLng> list = new ArrayList<>();
        if (null == pathPoints) {
            return list;
        }

        for (int i = 0; i < pathPoints.size(); i++) {
            PathPoint p = pathPoints.get(i);
            double lat = p.getLatitude();
            double lng = p.getLongitude();
            list.add(new LatLng(lat, lng));
        }

        return list;
    }

    /**
     * Formats seconds as HH:mm:ss with hours taken modulo one day, so 90061 becomes 01:01:01 and
     * whole days are dropped; zero or negative input gives 00:00:00.
     */
    public static String formatDuration(long second) {
        if (second <= 0) {
            return "00:00:00";
        }

        long hour = second % 86400 / 3600;
        long min = second % 3600 / 60;
        long sec = second % 60;

        StringBuilder sb = new StringBuilder();
        // Each part is padded to two digits; values of 10 or more print as they are.
        if (hour < 0) {
            sb.append("00");
        } else if (hour <= 9) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }
        sb.append(":");
        if (min < 0) {
            sb.append("00");
        } else if (min <= 9) {
            sb.append("0");
            sb.append(min);
        } else {
            sb.append(min);
        }
        sb.append(":");
        if (sec < 0) {
            sb.append("00");
        } else if (sec <= 9) {
            sb.append("0");
            sb.append(sec);
        } else {
            sb.append(sec);
        }
        return sb.toString();
    }

    /**
     * Returns the file's lines, each followed by a newline, so a non-empty result ends with one.
     * An empty path, a missing file or a read error gives an empty string.
     */
    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            FileInputStream fis = new FileInputStream(path);
            String res = "";
            if (fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String rLine = "";
                while ((rLine = br.readLine()) != null) {
                    res += rLine + "\n";
                }
                fis.close();
            }
            return res;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Smooths only paths of more than 10 points, using 4 filter passes per point. If smoothing
     * returns null or leaves 10 points or fewer, the original list comes back; a 50-point path
     * reduced to 8 points is returned unsmoothed.
     */
    public static List<PathPoint> optimizePath(List<PathPoint> originList) {
        if (originList != null && originList.size() > 10) {
            PathSmoothUtil pathSmoothUtil = new PathSmoothUtil();
            pathSmoothUtil.setIterations(4);
            List<PathPoint> pathOptimize = pathSmoothUtil.smooth(originList);

            int size = pathOptimize == null ? 0 : pathOptimize.size();
            PajkLogger.debug("pathOptimize " + size + ",originList-" + originList.size());
            if (size <= 10) {
                return originList;
            }
            return pathOptimize;
        }
        return originList;
    }

    /**
     * Includes every point in the bounds; a null list builds from an empty builder.
     */
    public static LatLngBounds buildBounds(List<LatLng> pathList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();

        if (pathList == null) {
            return builder.build();
        }

        for (int i = 0; i < pathList.size(); i++) {
            LatLng v = pathList.get(i);
            builder.include(v);
        }
        return builder.build();
    }

    /**
     * Null or empty input returns null, while input with no usable cadence returns an empty list.
     */
    public static List<StepInfo> buildStepInfoList(List<PathPoint> pathPoints) {
        if (null == pathPoints || pathPoints.size() <= 0) {
            return null;
        }

        List<StepInfo> list = new ArrayList<>();

        for (PathPoint pathPoint : pathPoints) {

            int cadence = RunningDataUtils.calculateCadence(pathPoint.getSpeed());
            // Keeps only cadences strictly between 0 and 999.
            if (cadence > 0 && cadence < 999) {
                StepInfo stepInfo = new StepInfo();
                // The sample time is the point's elapsed run duration, not its wall-clock
                // timestamp.
                stepInfo.setTimeStamp(pathPoint.getCurrentDurationMs());
                stepInfo.setFrequency(cadence);

                list.add(stepInfo);
            }
        }

        return list;
    }

    /**
     * Returns false when the location service is missing or the check throws.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean enabled = false;

        try {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return enabled;
    }

    /**
     * Checks only fine location, against the application context.
     */
    public static boolean hasLocationPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Failures such as no activity handling the intent are printed and swallowed.
     */
    public static void openLocationSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void openAppSettings(Context context) {
        try {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets this app's own details page through a package-scheme URI built from its
            // package name.
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(localIntent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
