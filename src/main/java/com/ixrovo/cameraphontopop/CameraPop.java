/*
 * Wraps one lazily built bottom popup and one OperatePhotosImpl, made with either a single-file or
 * a many-files listener. Taps on camera or gallery only hand the shared OperateOptions to the
 * ISelectPhotosPop, and nothing starts yet. The pick begins only when the owner calls execute,
 * launch or open, which dismiss the popup and run those options. The owning screen must pass its
 * onActivityResult calls here, since that is the only path in this class by which results reach
 * OperatePhotosImpl.
 */
package com.ixrovo.cameraphontopop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixrovo.cameraphontopop.wrapimpl.ISelectPhotosPop;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectFileListener;
import com.ixrovo.cameraphontopop.wrapimpl.OnSelectMoreFilesListener;
import com.ixrovo.iwear.R;

/**
 * The photo popup: camera, gallery or cancel. The choice goes to the ISelectPhotosPop, which sets
 * the options and then starts the pick (execute, launch or open); the screen hands its results to
 * onActivityResult and the picked files go to the file listener.
 */
public class CameraPop {

    /**
     * Supplies the layout inflater for the popup and is passed to OperatePhotosImpl.
     */
    private final Activity activity;
    private final ISelectPhotosPop selectListener;
    /**
     * Owns the OperateOptions handed out by openCamera and openAlbum, so every choice edits the
     * same options object that execute later runs.
     */
    private final OperatePhotosImpl operatePhotos;
    private PopupWindow popupWindow;

    public CameraPop(Activity activity, ISelectPhotosPop selectListener, OnSelectFileListener fileListener) {
        this.activity = activity;
        this.selectListener = selectListener;
        this.operatePhotos = new OperatePhotosImpl(activity, fileListener);
    }

    public CameraPop(Activity activity, ISelectPhotosPop selectListener, OnSelectMoreFilesListener moreFilesListener) {
        this.activity = activity;
        this.selectListener = selectListener;
        this.operatePhotos = new OperatePhotosImpl(activity, moreFilesListener);
    }

    /** shows the popup at the bottom of the anchor's window */
    public void show(View anchor) {
        // Built on the first show only; later calls reuse the same window and the same click
        // listeners.
        if (popupWindow == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Colour 0 is fully transparent ARGB, so only the inflated layout is visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            view.findViewById(R.id.tv_pop_camera).setOnClickListener(v -> openCamera());
            view.findViewById(R.id.tv_pop_gallery).setOnClickListener(v -> openAlbum());
            // Cancel closes the popup before telling the listener, while camera and gallery leave
            // it open until execute dismisses it.
            view.findViewById(R.id.tv_pop_cancel).setOnClickListener(v -> {
                dismiss();
                selectListener.onCancel();
            });
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void showPop(View anchor) {
        show(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** the camera is chosen */
    public void openCamera() {
        selectListener.onCamera(operatePhotos.getOptions());
    }

    /** the gallery is chosen */
    public void openAlbum() {
        selectListener.onGallery(operatePhotos.getOptions());
    }

    /** starts the pick as the options now say */
    public void execute() {
        dismiss();
        operatePhotos.getOptions().execute();
    }

    public void launch() {
        execute();
    }

    public void open() {
        execute();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        operatePhotos.handleActivityResult(requestCode, resultCode, data);
    }
}
