/*
 * Lets a WebView file chooser get an image from either the camera or the gallery. showImageChooser
 * shows a two-item popup: item 0 runs launchCamera and item 1 starts a picker, each behind a
 * runtime permission check through PermissionWrapper. Results return to the activity's
 * onActivityResult under request codes that depend on the SDK level. For the camera, the output
 * Uri is handed to cameraUriListener before the camera starts, so the caller can read the photo
 * once the result arrives. A denied permission shows a toast and calls the caller's cancel
 * listener.
 */
package com.pingan.papd.ui.activities.webviewfunctions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.DirConstants;
import com.valrato.permission.PermissionWrapper;

import java.io.File;

/**
 * function: select image with camera or folder function.
 */

public class WebViewSelectImageWithPopup {
    public interface OnListenerCameraUri {
        void onCameraUriReady(Uri cameraUri);
    }

    private Activity activity;

    /**
     * Replaced on every showImageChooser call; launchCamera reports the output Uri to whichever
     * listener was set last.
     */
    public OnListenerCameraUri cameraUriListener = null;

    public WebViewSelectImageWithPopup(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showImageChooser(
            final WebChromeClient.FileChooserParams params,
            OnListenerCameraUri cameraListener,
            DialogInterface.OnCancelListener cancelListener
    ) {
        String[] popupItems = new String[]{
                activity.getString(R.string.menu_take_photo),
                activity.getString(R.string.menu_gallery)
        };

        this.cameraUriListener = cameraListener;

        // The same listener is set on the dialog for its own cancels and is passed to the
        // permission-denied paths, so the caller gets one cancel signal either way.
        final DialogInterface.OnCancelListener thisCancelListener = cancelListener;
        AlertDialog.Builder AddressPopupBuilder = new AlertDialog.Builder(activity)
                .setCancelable(true).setOnCancelListener(cancelListener)
                .setItems(
                        popupItems,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index in popupItems: 0 for the camera, 1 for the
                                // gallery.
                                switch (which) {
                                    case 0:
                                        launchCameraWithPermission(dialog, thisCancelListener);
                                        break;
                                    case 1:
                                        launchSelectImageWithPermission(dialog, params, thisCancelListener);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                );
        AddressPopupBuilder.show();
    }

    private void launchCameraWithPermission(
            DialogInterface dialog,
            final DialogInterface.OnCancelListener cancelListener
    ) {
        PermissionWrapper.runWithCameraPermission(
                activity,
                new Runnable() {
                    @Override
                    public void run() {
                        launchCamera();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                activity.getApplicationContext(),
                                com.ixrovo.scan.R.string.login_camera_no_permission,
                                Toast.LENGTH_SHORT
                        ).show();
                        if (cancelListener != null) {
                            // Treats a denied permission like a cancelled popup, so the caller's
                            // cancel handling runs in the same way.
                            cancelListener.onCancel(dialog);
                        }
                    }
                }

        );
    }

    private void launchSelectImageWithPermission(
            DialogInterface dialog,
            final WebChromeClient.FileChooserParams params,
            final DialogInterface.OnCancelListener cancelListener
    ) {
        PermissionWrapper.runWithStoragePermissions(
                activity,
                new Runnable() {
                    @Override
                    public void run() {
                        // On API 21 and above the intent comes from the WebView's
                        // FileChooserParams and honours its accept types; older versions build a
                        // plain image GET_CONTENT intent. The two paths use request codes 3 and 2,
                        // which the activity's result handling must match.
                        if (Build.VERSION.SDK_INT >= 21) {
                            Intent intent = params.createIntent();
                            activity.startActivityForResult(intent, 3);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, 2);
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                activity.getApplicationContext(),
                                R.string.toast_permission_galary_denied,
                                Toast.LENGTH_SHORT
                        ).show();
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                    }
                });
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a fresh name under the root's uploadcamera folder, built from the
        // current time in milliseconds, for example uploadcamera/<millis>.jpg.
        String imagePath = DirConstants.getPapdRoot(activity.getBaseContext())
                + "uploadcamera" + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        // Creates the parent folder when the file is new; a leftover file with the same name is
        // deleted so the camera writes a fresh one.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        Uri cameraUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraUri = FileProvider.getUriForFile(
                    activity, activity.getPackageName() + ".fileProvider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Reported before the camera starts, so the caller already holds the Uri when the result
        // comes back.
        if (cameraUriListener != null) {
            cameraUriListener.onCameraUriReady(cameraUri);
        }

        // The camera request code is 6 on API 21 and above and 5 below, mirroring the gallery's
        // 3/2 split.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.startActivityForResult(cameraIntent, 6);
        } else {
            activity.startActivityForResult(cameraIntent, 5);
        }
    }
}
