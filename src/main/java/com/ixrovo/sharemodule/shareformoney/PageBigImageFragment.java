/*
 * Shows one image full screen and closes the host activity when tapped. A source string that looks
 * like a web address is downloaded as an animated GIF; any other source is handed to the image
 * service to fill the pinch-zoom view. onCreate reads the source from the argument bundle, and
 * onCreateView binds the views and starts loading. The download callbacks then toggle a loading
 * animation and record the loaded drawable. A save menu can later copy the downloaded GIF file
 * into the share directory and reports the result with toasts.
 */
package com.ixrovo.sharemodule.shareformoney;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.ImageService;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.common.ui.BaseFragment;
import com.ixrovo.sharemodule.ui.view.MenuPopView;
import com.ixrovo.sharemodule.ui.view.MenuUtils;
import com.ixrovo.sharemodule.ui.view.MyPinchZoomImageView;
import com.ixrovo.sharemodule.utils.BitmapHelper;
import com.ixrovo.sharemodule.utils.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

public class PageBigImageFragment extends BaseFragment {
    private ImageView loadingImage;
    private AnimationDrawable ad;
    private String imageSource;
    private Bitmap bitmap = null;
    private Drawable gifDrawable = null;
    private String gifPath = "";
    private GifImageView gifImage;
    private MyPinchZoomImageView pinchImageView;

    /**
     * Stores the source under DATA_STRING in the arguments bundle so it survives fragment
     * re-creation; onCreate reads it back through loadArguments.
     */
    public static PageBigImageFragment newInstance(String photoFileSource) {
        PageBigImageFragment fragment = new PageBigImageFragment();
        Bundle args = new Bundle();
        args.putString("DATA_STRING", photoFileSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    /**
     * Assumes the arguments were set by newInstance; a fragment built another way has no arguments
     * bundle and fails here.
     */
    private void loadArguments() {
        imageSource = getArguments().getString("DATA_STRING");
    }

    /**
     * The views must be bound before updateImage runs, since it uses all three image views and the
     * loading animation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.share_view_page_imageview, container, false);
        pinchImageView = (MyPinchZoomImageView) rootView.findViewById(R.id.pin_image);
        loadingImage = (ImageView) rootView.findViewById(R.id.img_load);
        gifImage = (GifImageView) rootView.findViewById(R.id.img_gif);
        updateImage();
        // Taps on the background, like taps on the zoom view, close the host activity.
        RelativeLayout rlRoot = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        rlRoot.setOnClickListener(finishListener);

        return rootView;
    }

    private boolean isHttpUrl(String imageSource) {
        if (TextUtils.isEmpty(imageSource) || !imageSource.toLowerCase().contains("http")) {
            return false;
        }
        return true;
    }

    private void updateImage() {
        // The loading drawable must be an AnimationDrawable or the cast below throws; ad is set
        // here, before loadGif, because the download callbacks start and stop it.
        loadingImage.setImageDrawable(getResources().getDrawable(R.drawable.im_pull_loading_bar));
        ad = (AnimationDrawable) loadingImage.getDrawable();
        pinchImageView.setOnClickListener(finishListener);

        // With an empty source nothing is loaded, and the loading image stays as laid out with its
        // animation not started.
        if (!TextUtils.isEmpty(imageSource)) {
            if (isHttpUrl(imageSource)) {
                loadGif();
            } else {
                // Local sources skip the animation and the GIF view: the image service fills the
                // zoom view directly.
                loadingImage.setVisibility(View.GONE);
                pinchImageView.setVisibility(View.VISIBLE);
                ServiceManager.get().getImageService().loadLocalImage(context, pinchImageView, imageSource);
            }
        }
    }

    public void loadGif() {
        // The returned string is kept in gifPath and later used by copyFile as the file to copy;
        // the listener switches the visible views as the download progresses.
        gifPath = ServiceManager.get().getImageService().downloadGif(context, ImageUtil.getImageUrl(imageSource, ""), new ImageService.GifImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri) {
                loadingImage.setVisibility(View.GONE);
                gifImage.setVisibility(View.VISIBLE);
                gifImage.setImageResource(R.drawable.bg_img_load_failed);
                ad.stop();
            }

            @Override
            public void onLoadingStarted(String imageUri) {
                // Only the spinner is visible while the download runs.
                loadingImage.setVisibility(View.VISIBLE);
                pinchImageView.setVisibility(View.GONE);
                gifImage.setVisibility(View.GONE);
                ad.start();
            }

            @Override
            public void onLoadingComplete(String imageUri, final Drawable loadedImage) {
                // Recording the drawable is what enables the GIF branch of the save menu.
                setGifDrawable(loadedImage);
                loadingImage.setVisibility(View.GONE);
                gifImage.setVisibility(View.VISIBLE);
                gifImage.setImageDrawable(loadedImage);
                ad.stop();
            }

            @Override
            public void onLoadingCancelled(String imageUri) {
            }
        });
    }

    private void setGifDrawable(Drawable loadedImage) {
        gifDrawable = loadedImage;
    }

    /**
     * Package-private so MenuItemDismissListener can reach and dismiss it.
     */
    MenuPopView menuPopView;

    private View.OnClickListener finishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getActivity() returns null once the fragment is detached, so the check avoids a
            // crash on a late click.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };


    public void showSaveMenu(View v) {

        final Resources res = context.getResources();
        // Only the first entry of this array triggers an action; the callback ignores every other
        // index.
        final String[] markSex = res.getStringArray(R.array.save_bitmap_menu);
        MenuUtils.createMenuDialog(context, null, markSex, null,
                new MenuUtils.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Branches are tried in order: an in-memory bitmap saved as JPEG, then the
                        // downloaded GIF file, which needs both a loaded drawable and a non-empty
                        // path; otherwise a toast says the local image needs no saving.
                        if (whichButton == 0) { // 保存图片
                            if (bitmap != null) {
                                try {

                                    // The current time in milliseconds gives names like
                                    // img<millis>.jpg, so saves made in different milliseconds
                                    // never overwrite each other.
                                    String name = "img" + System.currentTimeMillis() + ".jpg";
                                    saveBitmap(bitmap, name, BitmapHelper.getShareDirectory());
                                    showToast(context, getResources().getString(R.string
                                            .share_image_save_path)
                                            + BitmapHelper.getShareDirectory() + getResources().getString(R.string
                                            .share_image_dirs));
                                } catch (IOException e) {
                                    showToast(context, getResources().getString(R.string
                                            .share_fail_to_save_image));
                                }
                            } else if (gifDrawable != null && !TextUtils.isEmpty(gifPath)) {
                                try {
                                    String name = "img" + System.currentTimeMillis() + ".gif";
                                    copyFile(gifPath, name, BitmapHelper.getShareDirectory());
                                    showToast(context, getResources().getString(R.string
                                            .share_image_save_path)
                                            + BitmapHelper.getShareDirectory() + getResources().getString(R.string
                                            .share_image_dirs));
                                } catch (IOException e) {
                                    showToast(context, getResources().getString(R.string
                                            .share_fail_to_save_image));
                                }

                            } else {
                                showToast(context, getResources().getString(R.string
                                        .share_local_image_no_need_save));
                            }
                        }
                    }
                }).show();
    }


    /**
     * Only the last directory level is created. The name is appended to path with no separator, so
     * path must end with one: "/a/b/" and "x.jpg" give "/a/b/x.jpg".
     */
    public void saveBitmap(Bitmap b, String strFileName, String path) throws IOException {
        File dirsFile = new File(path);
        if (!dirsFile.exists()) {
            dirsFile.mkdir();
        }
        File file = new File(path + strFileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // Quality 100 is the highest JPEG setting.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Exceptions raised during the copy are printed and rethrown to the caller as an IOException.
     * A missing source file is silently skipped, and the caller still
     * shows the success toast.
     */
    public void copyFile(String oldPath, String strFileName, String path) throws IOException {
        File dirsFile = new File(path);
        if (!dirsFile.exists()) {
            dirsFile.mkdir();
        }
        File file = new File(path + strFileName);
        try {
            // byteSum is only a running total for the log: a 3000-byte file is read as 1444, 1444
            // and 112 bytes, printing 1444, 2888 and 3000.
            int byteSum = 0;
            if (new File(oldPath).exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(file); //图片保存
                byte[] buffer = new byte[1444];
                int byteRead = 0;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead; //字节数 文件大小
                    System.out.println(byteSum);
                    // Writes only the byteRead bytes filled by this read, since the last read
                    // usually fills less than the whole buffer.
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception stays attached as the cause of the new IOException.
            throw new IOException(e);
        }
    }


    /**
     * Any exception while creating or showing the toast is swallowed, so a failed message never
     * interrupts the save flow.
     */
    public static void showToast(Context mContext, String msg) {
        try {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }
}
