/*
 * Reads one run summary from the local database by runningId off the main thread, then shows its
 * whole trace at once, without replay, through drawPathPoints. The layout is set before
 * initMapView, which looks the map up in it. A failed read shows the invalid-run toast and closes
 * the screen.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Record screen of a run kept on this device (type 2): its trace and figures, for viewing and
 * sharing only.
 */
public class SingleRunDetailActivity extends RunRecordBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_run_detail_layout);
        initMapView(savedInstanceState);
        findViewById(R.id.iv_back_id).setOnClickListener(v -> finish());
        findViewById(R.id.iv_share_id).setOnClickListener(v -> getPolylineOptions());
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initMap() {
        // The database read and the conversion run on an io thread; the result or the error comes
        // back on the main thread, where showing a toast and finishing are allowed.
        Observable.fromCallable(() -> RunningUtils.toRunningSummary(RunningDBHelper.getInstance(getApplicationContext()).getRunningSummaryDetail(runningId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRecord, e -> {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.run_record_invalid_run_id, Toast.LENGTH_SHORT).show();
                    finish();
                });
    }

    private void showRecord(RunningSummary summary) {
        // The summary is stored on runRecordInfo before the trace is drawn.
        runRecordInfo.runData = summary;
        drawPathPoints(summary.getPathPointList());
        clearPolyline();
    }

    @Override
    protected List<RunRecordInfoType> replayTrace() {
        // The record's sections, in the order they are listed, starting with the map placeholder.
        List<RunRecordInfoType> list = new ArrayList<>();
        list.add(RunRecordInfoType.TYPE_MAP_PLACE_HOLDER);
        list.add(RunRecordInfoType.TYPE_BASE_INFO);
        list.add(RunRecordInfoType.TYPE_CLASS_INFO);
        list.add(RunRecordInfoType.TYPE_PACE_INFO);
        list.add(RunRecordInfoType.TYPE_CADENCE_INFO);
        return list;
    }

    @Override
    protected int releaseMap() {
        return 0;
    }
}
