/*
 * Listens to events from the health tracker tile SDK and posts the app's tile. onCreate must run
 * first, because it builds the TrackerTileManager that both update methods post through. When a
 * tile is requested, a points tile with score 0 is posted if login is not required; otherwise a
 * logo tile is posted using the request's tracker and tile ids. Both tiles open JKLogoActivity
 * with an entrance extra. Subscribe, unsubscribe, request and remove events are reported through
 * EventHelper.
 */
package com.pingan.papd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.startup.JKLogoActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.common.EventHelper;
import com.pingan.db.DBManager;
import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;
import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import java.util.Date;

public class PingAnTracker implements TrackerEventListener {
    /**
     * Built once in onCreate and reused by updateTile2 and updatePointTile2.
     */
    private TrackerTileManager tileManager;

    // TrackerTile parameters:
    private int tileType = 0;
    private String tileContentKey = "tile_content";
    private String contentValueKey = "content_value";


    @Override
    public void onCreate(Context context, String tracker) {
        PajkLogger.debug("PluginTracker", "onCreate(" + tracker + ")");
        // The null check keeps one manager across repeated onCreate calls.
        if (tileManager == null) {
            try {
                tileManager = new TrackerTileManager(context);
            } catch (IllegalArgumentException e) {
                // If the constructor rejects the context, the error is only printed and
                // tileManager stays null.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSubscribed(Context context, String tracker) {
        PajkLogger.debug("PluginTracker", "onSubscribed(" + tracker + ")");
        EventHelper.onEvent(context, "samsung_tile_subscibe");
    }

    @Override
    public void onUnsubscribed(Context context, String tracker) {
        PajkLogger.debug("PluginTracker", "onUnsubscribed(" + tracker + ")");
        EventHelper.onEvent(context, "samsung_tile_unsubscibe");
    }

    @Override
    public void onPaused(Context context, String tracker) {
        PajkLogger.debug("PluginTracker", "onPaused(" + tracker + ")");
    }

    @Override
    public void onTileRequested(Context context, String tracker, String tileId) {
        PajkLogger.debug("PluginTracker", "onTileRequested(" + tracker + ", " + tileId + ")");
        // needLogin false gives a points tile with a fixed score of 0; true gives the logo tile
        // for the requested tracker and tileId.
        if (!MobileApiConfig.GetInstant().needLogin()) {
            updatePointTile2(context, 0);
        } else {
            updateTile2(context, tracker, tileId);
        }
        EventHelper.onEvent(context, "samsung_tile_request");
    }

    @Override
    public void onTileRemoved(Context context, String tracker, String tileId) {
        PajkLogger.debug("PluginTracker", "onTileRemoved(" + tracker + ", " + tileId + ")");
        EventHelper.onEvent(context, "samsung_tile_remove");
    }

    /**
     * logo type tile更新
     */
    public void updateTile2(Context context, String tracker, String tileId) {

        PajkLogger.debug("PluginTracker", "updateTile(" + tracker + ", " + tileId + ")");

        // A null id falls back to "pajk_tile", the same id updatePointTile2 always uses.
        if (tileId == null) {
            tileId = "pajk_tile";
        }

        try {

            Intent intent = new Intent(context, JKLogoActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("entrance_key", context.getString(R.string.s_samsung));

            // The doctor id is only logged and does not affect the tile.
            String myDocId = DBManager.getDoctorId(context);
            PajkLogger.debug("PluginTracker", "doctorId get is:" + myDocId);

            // Logo type, per the method's javadoc; updatePointTile2 overwrites this field with 2.
            tileType = 0;

            TrackerTile tile = new TrackerTile(context, tracker, tileId, tileType);
            // This title is replaced by setTitle in both branches below.
            tile.setTitle(cn.jiguang.R.string.app_name).setContentIntent(0, intent);

            // Both branches set the same title, icon, colour and intents, so login state does not
            // change how the tile looks.
            if (DBManager.isUserLoggedIn(context)) {

                tile.setTitle(R.string.s_title)
                        .setIcon(R.drawable.samsung_logo)
                        .setContentColor(Color.parseColor("#ff6060"))
                        .setContentIntent(0, intent)
                        .setButtonIntent(context.getString(R.string.s_button), 0, intent);

            } else {

                tile.setTitle(R.string.s_title)
                        .setIcon(R.drawable.samsung_logo)
                        .setContentColor(Color.parseColor("#ff6060"))
                        .setContentIntent(0, intent)
                        .setButtonIntent(context.getString(R.string.s_button), 0, intent);

            }

            // Any failure while building or posting is printed and the tile is not updated.
            tileManager.post(tile);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * point type tile更新
     */
    public void updatePointTile2(Context context, long score) {

        PajkLogger.debug("PluginTracker", "updatePointTile(tracker.pajk, pajk_tile," + score + ")");

        String contentUnit;
        // Caps the displayed value at seven digits and marks the cut with "...". Example:
        // 12,345,678 shows "9999999" with unit "..."; 500 shows "500" with unit " ".
        if (score > 9999999) {
            score = 9999999;
            contentUnit = "...";
        } else {
            contentUnit = " ";
        }
        try {
            Intent intent = new Intent(context, JKLogoActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("entrance_key", context.getString(R.string.s_samsung));
            TrackerTile tile = null;
            // Point type, per the method's javadoc.
            tileType = 2;
            // The tracker and tile ids are fixed, matching the log line above, instead of coming
            // from a request.
            tile = new TrackerTile(context, "tracker.pajk", "pajk_tile", tileType);
            tile.setTitle(R.string.my_scores_title)
                    .setIcon(R.drawable.s_logo)
                    .setContentValue(String.valueOf(score))
                    .setContentUnit(contentUnit)
                    .setDate(new Date())
                    .setContentColor(Color.parseColor("#ff3c46"))
                    .setContentIntent(0, intent)
                    .setButtonIntent(context.getString(R.string.s_button_consult), 0, intent);


            // Every exception, including failures while building, is caught and printed.
            tileManager.post(tile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
