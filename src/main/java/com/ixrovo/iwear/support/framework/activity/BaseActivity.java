/*
 * Base screen that sets the subclass's layout in onCreate and runs one runtime-permission request
 * at a time. checkPermissions answers at once when nothing is missing; otherwise it stores the
 * listener and the list, asks the system, and onRequestPermissionsResult reports back once. It
 * also keeps the download listeners it registered with DownloadHelper so onDestroy can unregister
 * them.
 */
package com.ixrovo.iwear.support.framework.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.ixrovo.iwear.support.framework.download.DownloadHelper;
import com.ixrovo.iwear.support.framework.download.DownloadProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the iWear screens: shows the layout that getLayoutId names, asks for runtime
 * permissions and passes package download progress to the views that listen.
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final int PERMISSION_REQUEST_CODE = 4097;

    public interface PermissionListener {
        /** All asked permissions are granted (result true). */
        void onPermissionsResult(List<String> permissions, boolean result);

        /** The user refused these. */
        void onPermissionsDenied(List<String> permissions);
    }

    private PermissionListener permissionListener;
    /**
     * The full list given to checkPermissions, reported back on success and rechecked when the
     * request comes back empty.
     */
    private List<String> askedPermissions;
    private final List<DownloadProgressListener> downloadListeners = new ArrayList<>();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected void checkPermissions(List<String> permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Duplicates in the input are asked for only once.
            if (!missing.contains(permission)
                    && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Synchronous: the listener runs before checkPermissions returns and receives the
            // caller's own list.
            listener.onPermissionsResult(permissions, true);
            return;
        }
        // A second call before the result arrives replaces these, so only the later listener is
        // answered.
        permissionListener = listener;
        askedPermissions = permissions;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        // Cleared first so a listener that calls checkPermissions again can start a new request.
        permissionListener = null;
        List<String> denied = new ArrayList<>();
        // An empty result array comes from an interrupted request, so the current grant state of
        // every asked permission decides instead.
        if (permissions.length == 0) {
            for (String permission : askedPermissions) {
                if (!denied.contains(permission)
                        && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as denied; for example, two names with one result deny
            // the second.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // Success reports the whole asked list, not just the permissions that were missing.
            listener.onPermissionsResult(askedPermissions, true);
        } else {
            listener.onPermissionsDenied(denied);
        }
    }

    public void addDownloadListener(DownloadProgressListener listener) {
        downloadListeners.add(listener);
        DownloadHelper.addProgressListener(listener);
    }

    public void removeDownloadListener(DownloadProgressListener listener) {
        downloadListeners.remove(listener);
        DownloadHelper.removeProgressListener(listener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters every listener still added, so DownloadHelper keeps no listener of a
        // destroyed screen.
        for (DownloadProgressListener listener : downloadListeners) {
            DownloadHelper.removeProgressListener(listener);
        }
        downloadListeners.clear();
        super.onDestroy();
    }
}
