// Stand-in for the AMap 3D map SDK's MyLocationStyle (not served by Maven Central): how the own-position dot looks.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    /**
     * Only types up to LOCATION_TYPE_LOCATION_ROTATE exist here, while the AMap SDK also defines
     * the "_NO_CENTER" location types.
     */
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    BitmapDescriptor icon;
    int type = LOCATION_TYPE_LOCATION_ROTATE;
    int radiusFillColor;
    int strokeColor;
    float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
