package com.ixrovo.iwear.support.framework.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.WebChromeClient;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.framework.util.FileUtils;

import java.io.File;

/**
 * Asks where the file for a page's upload field comes from: a new photo or the album. The answer
 * comes back through the screen's onActivityResult to the chooser (10001/10002 photo, 10003/10004
 * album; the first of each pair when the page asked with file chooser params).
 */
class IWearFileChoosePop {

    private final BaseWebActivity activity;
    private final IWearFileChooser chooser;

    IWearFileChoosePop(BaseWebActivity activity, IWearFileChooser chooser) {
        this.activity = activity;
        this.chooser = chooser;
    }

    void show(final WebChromeClient.FileChooserParams params) {
        String[] items = {activity.getString(R.string.text_choose_camera), activity.getString(R.string.text_choose_album)};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        takePhoto(params != null);
                    } else {
                        pick(params);
                    }
                })
                .setNegativeButton(R.string.text_choose_cancel, (dialog, which) -> chooser.cancelCallbacks())
                .setOnCancelListener(dialog -> chooser.cancelCallbacks())
                .show();
    }

    private void takePhoto(boolean withParams) {
        File photo = new File(FileUtils.getTempImageDir(activity), "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".iwear.fileProvider", photo);
        chooser.setMediaUri(uri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, withParams ? 10001 : 10002);
    }

    private void pick(WebChromeClient.FileChooserParams params) {
        Intent intent;
        if (params != null) {
            intent = params.createIntent();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        }
        activity.startActivityForResult(intent, params != null ? 10003 : 10004);
    }
}
