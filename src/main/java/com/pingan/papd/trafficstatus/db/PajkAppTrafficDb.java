/*
 * Holds the single Room database used by the traffic recorder. init builds it once from the
 * application context, isInitialized lets callers skip work until then, and the three DAO getters
 * give access to the per-day traffic, page-visit and scheme tables.
 */
package com.pingan.papd.trafficstatus.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.pingan.papd.trafficstatus.dao.ITrafficData;
import com.pingan.papd.trafficstatus.dao.IpageInfoScheme;
import com.pingan.papd.trafficstatus.dao.IvisitAppPageInfo;
import com.pingan.papd.trafficstatus.entity.PageInfoScheme;
import com.pingan.papd.trafficstatus.entity.TrafficData;
import com.pingan.papd.trafficstatus.entity.VisitAppPageInfo;

/**
 * The app's traffic and page-visit records, kept until TrafficDataTaskUtil has logged them.
 */
@Database(entities = {TrafficData.class, VisitAppPageInfo.class, PageInfoScheme.class}, version = 1, exportSchema = false)
public abstract class PajkAppTrafficDb extends RoomDatabase {

    public static final String DB_NAME = "pajk_app_traffic.db";

    // volatile, so getInstance and isInitialized see the instance written under init's lock
    // without locking themselves.
    private static volatile PajkAppTrafficDb sInstance;

    public static synchronized void init(Context context) {
        // Later calls keep the first instance. Using the application context keeps the database
        // from holding on to an activity.
        if (sInstance == null) {
            // allowMainThreadQueries lets PajkTrafficStatus read and write from activity callbacks
            // on the main thread.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), PajkAppTrafficDb.class, DB_NAME)
                    .allowMainThreadQueries().build();
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static PajkAppTrafficDb getInstance() {
        // Returns null before init has run.
        return sInstance;
    }

    public abstract ITrafficData trafficDataDao();

    public abstract IvisitAppPageInfo visitAppPageInfoDao();

    public abstract IpageInfoScheme pageInfoSchemeDao();
}
