// Stand-in for the AMap 3D map SDK's BitmapDescriptor (not served by Maven Central): an icon for the map.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
