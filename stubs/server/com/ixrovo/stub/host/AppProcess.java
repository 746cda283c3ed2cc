// Stand-in for the phone starting the app in a new process for each test (tests and the start only): Robolectric
// makes a new Application for each test but keeps the app's static objects, so an object made once per process keeps
// the Application of the test that made it, and what it knows of its process. Before each test's Application is made,
// those objects are dropped (made again on this test's Application) or reset as a new process has them, and the
// windows that the test before left open are closed, as a process's windows end with it.
// A Robolectric lifecycle plugin (src/test/resources/META-INF/services).
package com.ixrovo.stub.host;

import android.support.v4.content.FileProvider;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;

import com.ixrovo.goodfit.run.music.SoundMediaPlayerHelper;
import com.ixrovo.goodfit.runmusic.download.DownloadChecker;
import com.ixrovo.goodfit.sport.SportTabManager;
import com.ixrovo.pedometer.coremodule.newdata.NewStepDBManager;
import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.papd.medical.mainpage.cache.MPCacheImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppProcess implements TestEnvironmentLifecyclePlugin {

    /** The test before's windows (Robolectric forgets them after each test, with their window manager). */
    private static WindowManagerGlobal windows;

    @Override
    public void onSetupApplicationState() {
        // a late answer to a screen left open would lay out its window while the next test's Application is made
        WindowManagerGlobal before = windows;
        windows = WindowManagerGlobal.getInstance();
        if (before != null) {
            for (ViewRootImpl root : new ArrayList<>(ReflectionHelpers.<List<ViewRootImpl>>getField(before, "mRoots"))) {
                // a traversal still waiting went with the test's message queue
                ReflectionHelpers.setField(root, "mTraversalScheduled", false);
                before.removeView(root.getView(), true);
            }
        }
        // the run's sound player starts its service through its Application
        ReflectionHelpers.setStaticField(SoundMediaPlayerHelper.class, "instance", null);
        // the run music's downloads go into its Application's files
        ReflectionHelpers.setStaticField(DownloadChecker.class, "instance", null);
        // the sport tabs' manager has its meditation receiver registered on its Application
        ReflectionHelpers.setField(SportTabManager.instance, "value", null);
        // the step tables are opened on their Application
        ReflectionHelpers.setStaticField(NewStepDBManager.class, "instance", null);
        // the file provider keeps each authority's roots, in its Application's data directory
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // the container's plugin database is opened on its Application
        ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
        // the medical page's caches keep its last pages in memory and in their Application's files
        ReflectionHelpers.setStaticField(MPCacheImpl.class, "instance", new MPCacheImpl());
        // the container's banner manager (made once the container has started) shows its banner once a process
        // and asks for it once at a time: the answer to an earlier test's request never comes (its looper is gone)
        if (PAAnydoorInternal.getInstance().getContext() != null) {
            ADBannerManager.getInstance().exit();
            ReflectionHelpers.setField(ADBannerManager.getInstance(), "isRequesting", false);
        }
    }
}
