// Stand-in for the Samsung Health tracker SDK (the host app that shows tracker tiles is not here): keeps the posted tiles.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackerTileManager {

    private final Map<String, TrackerTile> tiles = new LinkedHashMap<>();

    public TrackerTileManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
    }

    /** Shows the tile; a tile with the same tracker and tile id replaces the one shown. */
    public synchronized void post(TrackerTile tile) {
        // Only kept in this map; the Samsung Health SDK displays posted tiles.
        tiles.put(tile.trackerId + "/" + tile.tileId, tile);
    }
}
