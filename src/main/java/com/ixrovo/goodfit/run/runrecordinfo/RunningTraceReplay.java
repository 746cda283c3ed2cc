/*
 * Replays a run trace by splitting the points into fixed-size segments and posting one segment at
 * a time to a main-looper handler, with a pause of intervalMs between posts. A final message tells
 * the listener that the replay finished, unless stop() was called first. The handler holds the
 * replay only through a weak reference, so listener calls are skipped once the replay has been
 * collected. run() blocks its caller for about segments × intervalMs, while the listener callbacks
 * always arrive on the main thread.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动轨迹重放
 */

public class RunningTraceReplay implements Runnable {

    public interface TraceRePlayListener {
        void onPointReplayed(LatLng point);
        void onSegmentReplayed(List<LatLng> segmentList);
        void onReplayFinished();
    }

    static class TraceRePlayHandler extends Handler {
        WeakReference<RunningTraceReplay> replayRef = null;

        TraceRePlayHandler(RunningTraceReplay replay) {
            super(Looper.getMainLooper());

            replayRef = new WeakReference<RunningTraceReplay>(replay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RunningTraceReplay replay = replayRef.get();

            // Message 1 carries either a single point or a segment, and message 2 means the replay
            // finished. A segment is copied into a new list that keeps only its LatLng elements.
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof LatLng) {
                        LatLng latLng = (LatLng)msg.obj;

                        if (null != replay && null != replay.listener) {
                            replay.listener.onPointReplayed(latLng);
                        }
                    } else if (msg.obj instanceof List) {
                        List<LatLng> segmentList = new ArrayList<>();

                        for (Object object : (List)msg.obj) {
                            if (object instanceof LatLng) {
                                segmentList.add((LatLng)object);
                            }
                        }

                        if (null != replay && null != replay.listener) {
                            replay.listener.onSegmentReplayed(segmentList);
                        }
                    }

                    break;

                case 2:
                    if (null != replay && null != replay.listener) {
                        replay.listener.onReplayFinished();
                    }

                    break;

                default:
                    break;
            }
        }
    }

    private TraceRePlayHandler handler = null;
    private List<LatLng> trace;
    private List<List<LatLng>> segments;
    private TraceRePlayListener listener;
    private int intervalMs;
    private boolean stopped = false;

    /**
     * @param trace 轨迹点序列
     * @param intervalSize 轨迹点会按照注入的段大小来分段，再根据每段轨迹间的时间间隔来进行重放
     * @param intervalMs 段重放时间间隔
     * @param listener 轨迹点重放的监听器
     */
    public RunningTraceReplay(List<LatLng> trace, int intervalSize, int intervalMs, TraceRePlayListener listener) {
        // A null or empty trace leaves handler, trace and segments all null, so run() posts
        // nothing.
        if (null == trace || trace.size() <= 0) {
            return;
        }

        this.trace = trace;
        this.intervalMs = intervalMs;
        this.listener = listener;
        handler = new TraceRePlayHandler(this);

        // A size of zero or less falls back to 10. Example: 25 points with size 10 give two full
        // segments, [0,10) and [10,20), and the residual 5 forms a third segment, [20,25).
        intervalSize = intervalSize <= 0 ? 10 : intervalSize;
        int traceSize = trace.size();
        List<List<LatLng>> segmentList = new ArrayList<>();
        int segmentNum = traceSize / intervalSize;
        int residual = traceSize % intervalSize;

        for (int i = 0; i < segmentNum; i++) {
            // subList returns views of the trace list rather than copies, so the trace must not be
            // structurally changed while the replay runs.
            segmentList.add(this.trace.subList(i*intervalSize, i*intervalSize + intervalSize));
        }

        if (residual > 0) {
            segmentList.add(this.trace.subList(segmentNum*intervalSize, traceSize));
        }

        segments = segmentList;
    }

    /**
     * Checked before each post and before the final message. A replay stopped midway never reports
     * finished, though a message already posted may still be delivered.
     */
    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        if (null != segments) {
            for (int i = 0; i < segments.size() && !stopped; i++) {
                List<LatLng> list = segments.get(i);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = list;
                handler.sendMessage(msg);

                try {
                    // An interrupt only cuts the current pause short; the loop keeps going until
                    // every segment is sent or stop() is called.
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!stopped) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } else if (null != trace) {
            for (int i = 0; i < trace.size() && !stopped; i++) {
                LatLng point = trace.get(i);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = point;
                handler.sendMessage(msg);

                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!stopped) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
