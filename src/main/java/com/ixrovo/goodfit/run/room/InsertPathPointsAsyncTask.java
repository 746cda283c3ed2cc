/*
 * Writes a batch of path points through RunningDBHelper.savePathPoints on a background thread,
 * then reports to an optional listener on the main thread.
 */
package com.ixrovo.goodfit.run.room;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrovo.goodfit.run.model.PathPoint;

import java.util.List;

public class InsertPathPointsAsyncTask extends AsyncTask<Void, Void, Boolean> {

    Context context;
    List<PathPoint> pathPoints;
    String runningId;
    InsertPathPointsListener listener;

    public InsertPathPointsAsyncTask(Context context, List<PathPoint> pathPoints, String runningId) {
        this.context = context;
        this.pathPoints = pathPoints;
        this.runningId = runningId;
        this.listener = null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Uses the shared helper singleton, so it writes to the same database instance as
        // foreground callers.
        RunningDBHelper.getInstance(context).savePathPoints(pathPoints, runningId);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onInsertResult(true);
        }
    }

}
