/*
 * Process-wide singleton that coordinates the sports tabs. It defines the page list of titles and
 * component providers. It also keeps a FIFO queue of tab-switch EventModels and an Observable that
 * notifies observers each time an event is posted. From construction on it listens for the muse
 * detail broadcast and opens MuseDetailResultActivity. pollEvent removes what it returns, so each
 * event reaches only one consumer. pendingPath is a plain stored string.
 */
package com.ixrovo.goodfit.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Pair;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.run.tab.RunningSportTab;
import com.ixrovo.goodfit.sport.Model.EventModel;
import com.ixrovo.goodfit.sport.common.Singleton;
import com.ixrovo.goodfit.sport.common.SportComponentProvider;
import com.ixrovo.goodfit.sport.tab.MuseSportTab;
import com.ixrovo.goodfit.sport.tab.muse.MuseDetailResultActivity;
import com.ixrovo.goodfit.usercenter.login.FitApplication;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SportTabManager {
    private String pendingPath = "";
    public static Singleton<SportTabManager> instance = new Singleton<SportTabManager>() {
        @Override
        protected SportTabManager create() {
            return new SportTabManager();
        }
    };

    /**
     * Registered with the application context. From API 33 it is registered as not exported, so
     * broadcasts from other apps are not delivered.
     */
    private SportTabManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            FitApplication.getAppContext().registerReceiver(museDetailReceiver, new IntentFilter("com.pingan.gdk.sport.muse.detail"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            FitApplication.getAppContext().registerReceiver(museDetailReceiver, new IntentFilter("com.pingan.gdk.sport.muse.detail"));
        }
    }

    public static final SportTabManager getInstance() {
        return instance.get();
    }

    /**
     * Forwards to getInstance, so Companion.getInstance() returns the same instance.
     */
    public static final class Companion {
        public static SportTabManager getInstance() {
            return SportTabManager.getInstance();
        }
    }


    // 冥想项目组件
    BroadcastReceiver museDetailReceiver = new MuseDetalBroadcastReceiver();

    private class MuseDetalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PajkLogger.log(getClass().getSimpleName(), "onReceive " +
                    " action --> " + intent.getAction());
            // Copies the extras across; START_ID defaults to -1 and the time and duration values
            // to 0 when absent.
            Intent actIntent = new Intent(context, MuseDetailResultActivity.class);
            actIntent.putExtra("COURSE_ID", intent.getStringExtra("COURSE_ID"));
            actIntent.putExtra("START_ID", intent.getLongExtra("START_ID", -1));
            //开始时间
            actIntent.putExtra("START_TIME", intent.getLongExtra("START_TIME", 0));
            //结束时间
            actIntent.putExtra("END_TIME", intent.getLongExtra("END_TIME", 0));
            //冥想时间
            actIntent.putExtra("DURATION", intent.getLongExtra("DURATION", 0));
            // Required because the activity is started from the application context, not from an
            // activity.
            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FitApplication.getAppContext().startActivity(actIntent);
        }
    }

    //Tab对应的事件

    public List<Pair<String, SportComponentProvider>> buildPages() {
        // List order sets tab order and positions; SportFragment matches events against these
        // titles, resolved from resources at call time.
        List<Pair<String, SportComponentProvider>> lst = new LinkedList<Pair<String, SportComponentProvider>>();
        lst.add(new Pair<String, SportComponentProvider>(getAppString(R.string.running), RunningSportTab.getRunningSportView()));
        lst.add(new Pair<String, SportComponentProvider>(getAppString(R.string.meditation), MuseSportTab.getMuseSportView()));
        return lst;
    }

    public String getPendingPath() {
        return pendingPath;
    }

    public void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

    private String getAppString(int resId) {
        return BSBaseApplication.getContext().getString(resId);
    }

    LinkedList<EventModel> pendingEvents = new LinkedList<>();

    private SportObservable eventObservable = new SportObservable();

    public void postEvent(EventModel model) {
        pendingEvents.offer(model);
        // Observers run synchronously on the caller's thread, after the event is already queued.
        eventObservable.notifyChanged();
    }


    public EventModel pollEvent() {
        // Returns null when no event is queued.
        return pendingEvents.poll();
    }

    public EventModel createEvent(String tab, String params) {
        EventModel model = new EventModel();
        model.tab = tab;
        model.params = params;
        return model;
    }

    public void addEventObserver(Observer observer) {
        eventObservable.addObserver(observer);
    }

    public void removeEventObserver(Observer observer) {
        eventObservable.deleteObserver(observer);
    }

    private class SportObservable extends Observable {
        public void notifyChanged() {
            // notifyObservers does nothing unless setChanged was called first, which is why both
            // are wrapped here.
            setChanged();
            notifyObservers();
        }
    }

}
