// Stand-in for the phone's own part (what Android does for the app on a device) under Robolectric (tests and the
// start only): the app's services are created once, handed each start intent in order and bound with their
// binders, as the system's activity manager does; MediaPlayer data sources have media information; the device has
// an ANDROID_ID and has been up for a while. Used with @Config(shadows = PhoneHost.class) and PhoneHost.start(app).
package com.ixrovo.stub.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class PhoneHost extends ShadowContextImpl {

    /** A service that runs: its controller, its binder for each bind intent, its connections, whether started. */
    private static final class Running {
        ServiceController<? extends Service> controller;
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        final Map<ServiceConnection, Intent> connections = new LinkedHashMap<>();
        boolean started;
        int lastStartId;
    }

    private static Application owner;
    private static final Map<ComponentName, Running> running = new HashMap<>();

    /** The device's id, its uptime and media information for every data source. */
    public static void start(Application application) {
        // Every run gets this same fixed ANDROID_ID and exactly three hours of uptime, where a
        // real device has an id of its own and the uptime since it booted.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> media());
    }

    /**
     * A second of media. Robolectric schedules a looping player's next loop twice at each end, so that
     * its loops double; the event added at the end drops the extra one.
     */
    private static ShadowMediaPlayer.MediaInfo media() {
        // Every data source gets this same information whatever it holds, where Android's
        // MediaPlayer takes the duration from the media itself.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo();
        Object end = info.events.get(info.duration);
        info.scheduleEventAtOffset(info.duration,
                (player, shadow) -> shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT, end));
        return info;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName component = appService(intent);
        if (component == null) {
            return super.startService(intent);
        }
        super.startService(intent);
        post(() -> {
            Running service = running.get(component);
            if (service != null && shadowOf(service.controller.get()).isStoppedBySelf()) {
                destroy(component, service);
                service = null;
            }
            if (service == null) {
                service = create(component, intent);
            }
            service.started = true;
            service.controller.withIntent(intent).startCommand(0, ++service.lastStartId);
        });
        return component;
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        return startService(intent);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ComponentName component = appService(intent);
        if (component == null) {
            return super.stopService(intent);
        }
        boolean wasRunning = running.containsKey(component);
        post(() -> {
            Running service = running.get(component);
            if (service != null) {
                service.started = false;
                stopIfUnused(component, service);
            }
        });
        return wasRunning;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = appService(intent);
        if (component == null) {
            return super.bindService(intent, connection, flags);
        }
        validateServiceIntent(intent);
        post(() -> {
            Running service = running.get(component);
            if (service == null) {
                service = create(component, intent);
            }
            Running bound = service;
            IBinder binder = bound.binders.computeIfAbsent(new Intent.FilterComparison(intent),
                    key -> bound.controller.get().onBind(intent));
            bound.connections.put(connection, intent);
            connection.onServiceConnected(component, binder);
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        for (Map.Entry<ComponentName, Running> entry : running.entrySet()) {
            if (entry.getValue().connections.containsKey(connection)) {
                post(() -> {
                    entry.getValue().connections.remove(connection);
                    stopIfUnused(entry.getKey(), entry.getValue());
                });
                return;
            }
        }
        super.unbindService(connection);
    }

    /** The component of the app's own service that intent names, or null when it names none. */
    private static ComponentName appService(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        if (owner != application) {
            owner = application;
            running.clear();
        }
        ResolveInfo info = application.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null || !application.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** Kept before onCreate: Robolectric runs the main looper after it, which may bind the same service. */
    private static Running create(ComponentName component, Intent intent) {
        Running service = new Running();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            service.controller = Robolectric.buildService(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        running.put(component, service);
        service.controller.create();
        return service;
    }

    /** Unbinds a service that has no connections left and destroys it unless it is started. */
    private static void stopIfUnused(ComponentName component, Running service) {
        if (!service.connections.isEmpty()) {
            return;
        }
        for (Intent.FilterComparison bound : service.binders.keySet()) {
            // The value onUnbind returns is ignored, and a later bind calls onBind again, where
            // Android calls onRebind instead when onUnbind returned true.
            service.controller.get().onUnbind(bound.getIntent());
        }
        service.binders.clear();
        if (!service.started || shadowOf(service.controller.get()).isStoppedBySelf()) {
            destroy(component, service);
        }
    }

    private static void destroy(ComponentName component, Running service) {
        running.remove(component);
        service.controller.destroy();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
