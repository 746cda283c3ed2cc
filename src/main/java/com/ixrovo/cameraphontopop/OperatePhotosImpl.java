/*
 * Connects a CameraManager, which receives this object as its action listener, to Android's
 * activity-result flow. Each listener method launches the given intent for a result from the
 * fragment when one is set, otherwise from an Activity context. The request codes are 290 for
 * camera, 291 for gallery, 292 for crop and 293 for multi-select. The host must forward its
 * activity results to handleActivityResult. Non-OK results clear the pending uri, while OK results
 * go back to CameraManager. release frees the manager.
 */
package com.ixrovo.cameraphontopop;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.baselib.R;
import com.ixrovo.cameraphontopop.wrapimpl.OnGetPhotosActionListener;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectFileListener;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectMoreFilesListener;
import com.ixrovo.support.ui.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class OperatePhotosImpl implements OnGetPhotosActionListener {

    private Context context;
    private Fragment fragment;

    private CameraManager cameraManager;
    private OnSelectMoreFilesListener moreFilesListener;


    /**
     * Single-file mode: moreFilesListener stays null, so a cancelled result reports nothing.
     */
    public OperatePhotosImpl(Context context, OnSelectFileListener fileListener) {
        this.context = context;
        cameraManager = new CameraManager(context, this, fileListener,null);
    }

    /**
     * Multi-file mode keeps the listener here as well, so a cancelled result can report an empty
     * list.
     */
    public OperatePhotosImpl(Context context, OnSelectMoreFilesListener moreFilesListener) {
        this.context = context;
        this.moreFilesListener = moreFilesListener;
        cameraManager = new CameraManager(context, this, null, moreFilesListener);
    }


    /**
     * 图片对象
     */
    public OperateOptions getOptions() {
        return cameraManager.getOptions();
    }


    @Override
    public void openCamera(Intent intent) {
        // Launch order is fragment, then Activity, then IllegalArgumentException, which the
        // generic catch below routes into the fallback.
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, 290);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 290);
            } else
                throw new IllegalArgumentException(" Context need activity ");
        } catch (SecurityException e) {
            // A SecurityException is treated as a missing camera permission: a toast is shown and
            // no fallback is tried.
            ToastUtil.showToast(context, R.string.toast_permission_camera_fail);
            return;
        } catch (Exception e) {
            String message = e.getMessage();
            // A generic exception whose message contains both "Permission Denial" and the CAMERA
            // permission name is also treated as a permission failure.
            if (!TextUtils.isEmpty(message) && message.contains("Permission Denial") && message.contains(Manifest.permission.CAMERA)) {
                ToastUtil.showToast(context, R.string.toast_permission_camera_fail);
                return;
            }
            e.printStackTrace();

            //兜底大法
            try {
                // Fallback uses a bare capture intent, pointing its output at the options' file
                // uri when one exists.
                Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                if (getOptions().getFileUri() != null) {
                    Uri uri = null;
                    File file = FileUtil.newFile(getOptions().getFileUri().getPath());

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                    }

                    if (uri != null)
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }

                if (fragment != null) {
                    fragment.startActivityForResult(intent2, 290);
                } else if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent2, 290);
                } else
                    throw new IllegalArgumentException(" Context need activity ");
            } catch (Exception e1) {
                // If the fallback also fails, it is only logged and the caller gets no callback.
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void openGallery(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, 291);
        } else if (context instanceof Activity) {
            // Only the Activity path catches a missing gallery app; the error is logged and
            // nothing further happens.
            try {
                ((Activity) context).startActivityForResult(intent, 291);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else
            throw new IllegalArgumentException(" Context need activity ");
    }


    @Override
    public void cropPhoto(Intent intent) {
        // No exception handling here, so a failed crop launch propagates to the caller.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 292);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 292);
        } else
            throw new IllegalArgumentException(" Context need activity ");
    }

    @Override
    public void selectMultiplePhotos(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, 293);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 293);
        } else
            throw new IllegalArgumentException(" Context need activity ");
    }

    public void release() {

        cameraManager.release();
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, cancel included, calls delErrorUri on the options whatever the
        // request code. In multi-file mode it also reports an empty list, so that listener hears
        // back on every non-OK result.
        if (resultCode != Activity.RESULT_OK) {
            cameraManager.getOptions().delErrorUri();
            if (moreFilesListener != null) {
                moreFilesListener.onSelectFiles(new ArrayList<>());
            }
            return;
        }

        // OK results pass both the request code and the data on to CameraManager, which handles
        // each code.
        cameraManager.onActivityResult(requestCode, data);
    }
}
