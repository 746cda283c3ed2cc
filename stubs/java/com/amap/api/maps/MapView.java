// Stand-in for the AMap 3D map SDK's MapView (not served by Maven Central): no map tiles; draws the map's lines, markers and own position on a plain background.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 236, 228));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing here, as do the other lifecycle methods below; in the AMap SDK these create,
     * pause, resume and release the map's rendering and must follow the activity's lifecycle.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This view always frames every line, marker and own position in the middle 80% and never
        // reads the camera, while the AMap SDK shows whatever view the camera was moved to.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Polyline line : map.polylines) {
            for (LatLng p : line.getPoints()) {
                builder.include(p);
            }
        }
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                builder.include(marker.getPosition());
            }
        }
        if (map.myLocation != null) {
            builder.include(map.myLocation);
        }
        LatLngBounds box = builder.build();
        if (box.southwest == null) {
            return;
        }
        double spanLat = Math.max(1e-6, box.northeast.latitude - box.southwest.latitude);
        double spanLng = Math.max(1e-6, box.northeast.longitude - box.southwest.longitude);
        float w = getWidth() * 0.8f;
        float h = getHeight() * 0.8f;
        float left = getWidth() * 0.1f;
        float top = getHeight() * 0.1f;
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            LatLng prev = null;
            for (LatLng p : line.getPoints()) {
                if (prev != null) {
                    canvas.drawLine(screenX(prev, box, spanLng, left, w), screenY(prev, box, spanLat, top, h),
                            screenX(p, box, spanLng, left, w), screenY(p, box, spanLat, top, h), paint);
                }
                prev = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(30, 110, 220));
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p != null) {
                canvas.drawCircle(screenX(p, box, spanLng, left, w), screenY(p, box, spanLat, top, h), 12, paint);
            }
        }
        if (map.myLocation != null) {
            paint.setColor(Color.rgb(220, 40, 40));
            canvas.drawCircle(screenX(map.myLocation, box, spanLng, left, w), screenY(map.myLocation, box, spanLat, top, h), 10, paint);
        }
    }

    private static float screenX(LatLng p, LatLngBounds box, double span, float left, float w) {
        return left + (float) ((p.longitude - box.southwest.longitude) / span) * w;
    }

    private static float screenY(LatLng p, LatLngBounds box, double span, float top, float h) {
        return top + (float) ((box.northeast.latitude - p.latitude) / span) * h;
    }
}
