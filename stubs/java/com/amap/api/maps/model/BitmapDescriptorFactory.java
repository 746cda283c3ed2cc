// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory (not served by Maven Central).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
