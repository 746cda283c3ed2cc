/*
 * Runs step-table reads and writes on AsyncTask's background thread and reports to listeners from
 * onPostExecute, which AsyncTask calls on the main thread. The load task turns hourly rows into
 * WalkDataInfo items; the Xiaomi task writes a list of hourly rows one by one. Each task must be
 * created and executed on the main thread, as AsyncTask requires.
 */
package com.ixrovo.pedometer.coremodule.newdata;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfo;
import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfoPerHour;

import java.util.ArrayList;
import java.util.List;

/**
 * The step tables' work off the main thread; listeners are told on the main thread.
 */
public class NewStepDBTask {

    public interface SaveWalkDataInfoPerHourTaskListener {
        void onSaved(boolean ok);
    }

    public interface LoadWalkDataInfoListTaskListener {
        void onLoaded(List<WalkDataInfo> walkDataInfoList);
    }

    public interface updatePerhourListFromXiaomiTaskListener {
        void onUpdated(boolean updateSuccess);
    }

    /** Reads the hourly rows between beginTime and endTime, to be sent to the gateway. */
    public static class LoadWalkDataInfoPerHourTask extends AsyncTask<Void, Void, List<WalkDataInfo>> {
        private final Context context;
        private final long endTime;
        private final long beginTime;
        private final LoadWalkDataInfoListTaskListener listener;

        /**
         * The constructor takes endTime before beginTime. Swapping them gives an empty range and
         * an empty list.
         */
        public LoadWalkDataInfoPerHourTask(Context context, long endTime, long beginTime, LoadWalkDataInfoListTaskListener listener) {
            this.context = context;
            this.endTime = endTime;
            this.beginTime = beginTime;
            this.listener = listener;
        }

        @Override
        protected List<WalkDataInfo> doInBackground(Void... voids) {
            List<WalkDataInfo> list = new ArrayList<>();
            // Only time and stepCount are carried over, and the items stay newest first, as the
            // query orders them.
            for (WalkDataInfoPerHour hour : NewStepDBManager.queryWalkDataInfoPerHour(context, beginTime, endTime)) {
                WalkDataInfo info = new WalkDataInfo();
                info.time = hour.time;
                info.stepCount = hour.stepCount;
                list.add(info);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<WalkDataInfo> list) {
            // The list is never null; with no rows in range it is empty.
            if (listener != null) {
                listener.onLoaded(list);
            }
        }
    }

    /** Stores the hourly rows read from the phone maker's step records. */
    public static class updatePerhourListFromXiaoMiApiTask extends AsyncTask<Void, Void, Boolean> {
        private final Context context;
        private final List<WalkDataInfoPerHour> list;
        private final updatePerhourListFromXiaomiTaskListener listener;

        public updatePerhourListFromXiaoMiApiTask(Context context, List<WalkDataInfoPerHour> list, updatePerhourListFromXiaomiTaskListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Rows are saved one at a time with no transaction. If one save throws, the
                // earlier rows stay stored and false is reported.
                for (WalkDataInfoPerHour hour : list) {
                    NewStepDBManager.saveWalkDataInfoPerHour(context, hour);
                }
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (listener != null) {
                listener.onUpdated(ok);
            }
        }
    }
}
