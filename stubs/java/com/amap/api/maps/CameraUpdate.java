// Stand-in for the AMap 3D map SDK's CameraUpdate (not served by Maven Central): a change of the map's view.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;
    final float scrollX;
    final float scrollY;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, float scrollX, float scrollY) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
