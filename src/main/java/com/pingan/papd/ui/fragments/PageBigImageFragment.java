/*
 * Full-screen viewer page for a single image passed as a string argument. A string containing
 * "http" is downloaded, through the GIF downloader when it contains ".gif" and through the shared
 * image loader otherwise; any other non-empty string is shown as a local image. The load callbacks
 * swap an animated loading view with either the zoom view or the GIF view. A tap on the root
 * layout or the zoom view finishes the host activity. The loaded bitmap, or the GIF drawable and
 * its downloaded path, is kept so showSaveMenu can write it into the app's image folder.
 */
package com.pingan.papd.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.DirConstants;
import com.ixrovo.sharemodule.ui.view.MyPinchZoomImageView;
import com.pingan.gif.DownLoadGif;
import com.pingan.gif.GifDownLoadListener;
import com.ixrovo.sharemodule.ui.view.MenuUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.akita.util.MessageUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 图片浏览
 *
 */
public class PageBigImageFragment extends BaseFragment {

    /**
     * Image address or local path, read from the DATA_STRING argument in onCreate, before
     * onCreateView uses it.
     */
    private String dataString;
    @ViewInject(R.id.pin_image)
    private MyPinchZoomImageView pinchZoomImageView;

    @ViewInject(R.id.img_load)
    private ImageView loadImageView;
    /**
     * Frame animation taken from loadImageView in setupImage; the load callbacks start and stop
     * it.
     */
    private AnimationDrawable loadingAnimation;

    
    @ViewInject(R.id.img_gif)
    private GifImageView gifImageView;

    private DisplayImageOptions displayOptions;

    /**
     * Results kept for saving. bitmap comes from the image loader, gifDrawable from the GIF
     * downloader, and gifPath is the value download returns, which copyFile later reads as the
     * source file path.
     */
    private Bitmap bitmap = null;
    private GifDrawable gifDrawable = null;
    private String gifPath = "";
    
    /**
     * The string travels in the arguments bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static PageBigImageFragment newInstance(String dataString) {
        PageBigImageFragment fragment = new PageBigImageFragment();
        Bundle args = new Bundle();
        args.putString("DATA_STRING", dataString);
        fragment.setArguments(args);
        return fragment;
    }

    public PageBigImageFragment() {
        // Required empty public constructor
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        dataString = getArguments().getString("DATA_STRING");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_page_imageview, container, false);
        // Injection must run before setupImage, because setupImage uses the @ViewInject fields.
        ViewUtils.inject(this, view);
        setupImage();
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_root);
        layout.setOnClickListener(finishClickListener);
        return view;
    }

    /**
     * The check matches "http" anywhere in the string, in any case, not only as a prefix; a null
     * or empty string gives false.
     */
    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains("http");
    }

    /**
     * Options decode as RGB_565, cache in memory and on disk, and use the failure drawable for
     * empty or failed URIs. An empty dataString starts no load and leaves the views as the layout
     * set them.
     */
    private void setupImage() {
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.bg_img_load_failed)
                .showImageOnFail(R.drawable.bg_img_load_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        loadImageView.setImageDrawable(getResources().getDrawable(R.drawable.im_pull_loading_bar));
        // The cast needs im_pull_loading_bar to be a frame animation, because the callbacks below
        // start and stop it.
        loadingAnimation = (AnimationDrawable) loadImageView.getDrawable();
        pinchZoomImageView.setOnClickListener(finishClickListener);
        if (!TextUtils.isEmpty(dataString)) {
            if (isHttpUrl(dataString)) {
                loadImage();
            } else {
            	loadImageView.setVisibility(View.GONE);
                pinchZoomImageView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadLocalImage(pinchZoomImageView, dataString);
            }
        }
    }


    public void loadImage() {
    	// Despite its name, this is the index of the last ".gif" in the lower-cased string, not a
    	// length. For "pic.gif" it is 3, which takes the GIF branch; when ".gif" is absent it is
    	// -1, which takes the image loader branch.
    	int pathLength = dataString.toLowerCase().lastIndexOf(".gif");
    	if(pathLength >= 0){//是GIF
    		String fullPath = dataString;
    		// Only when the sole ".gif" starts the string are its first four characters cut, so
    		// ".gifabc" becomes "abc"; any other GIF string is used whole.
    		if(pathLength == 0){
    			fullPath = dataString.substring(4);
    		}

    		// The string goes through getThumbnailFullPathWithFormat with an empty format before
    		// download, and the returned value is kept as gifPath for saving.
    		gifPath = DownLoadGif.getInstance(context).download(ImageUtils.getThumbnailFullPathWithFormat(fullPath, ""),new GifDownLoadListener() {
				
				@Override
				public void onDownloadFailed(String url) {
					loadImageView.setVisibility(View.GONE);
					gifImageView.setVisibility(View.VISIBLE);
					gifImageView.setImageResource(R.drawable.bg_img_load_failed);
	                loadingAnimation.stop();
				}
				
				@Override
				public void onDownloadStarted(String url) {
					// Both result views are hidden, so only the loading animation shows while the
					// GIF downloads.
					loadImageView.setVisibility(View.VISIBLE);
					pinchZoomImageView.setVisibility(View.GONE);
					gifImageView.setVisibility(View.GONE);
	                loadingAnimation.start();
					
				}
				
				@Override
				public void onDownloadComplete(String url, View parent, GifDrawable gifDrawable) {
					// Keeping the drawable is what lets showSaveMenu take the GIF branch.
					setGifDrawable(gifDrawable);
					loadImageView.setVisibility(View.GONE);
					gifImageView.setVisibility(View.VISIBLE);
					gifImageView.setImageDrawable(gifDrawable);
	                loadingAnimation.stop();
				}
				
			});
    	}else{
    		// No target view is bound here, so the callbacks below put the bitmap into the zoom
    		// view themselves.
    		ImageLoader.getInstance().loadImage(dataString, displayOptions, new ImageLoadingListener() {
 	            @Override
 	            public void onLoadingStarted(String imageUri, View view) {
 	                loadImageView.setVisibility(View.VISIBLE);
 	                pinchZoomImageView.setVisibility(View.GONE);
 	                loadingAnimation.start();
 	            }

 	            @Override
 	            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
 	                loadImageView.setVisibility(View.GONE);
 	                pinchZoomImageView.setVisibility(View.VISIBLE);
 	                try {
 	                    pinchZoomImageView.setImageResource(R.drawable.bg_img_load_failed);
 	                } catch (Exception e){
 	                    e.printStackTrace();
 	                }
 	                loadingAnimation.stop();
 	            }

 	            @Override
 	            public void onLoadingCancelled(String imageUri, View view) {

 	            }

 	            @Override
 	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
 	            	// Stored so showSaveMenu can write it out as a JPEG.
 	            	setBitmap(loadedImage); 
 	            	loadImageView.setVisibility(View.GONE);
 	                pinchZoomImageView.setVisibility(View.VISIBLE);
 	                pinchZoomImageView.setImageBitmap(loadedImage);
 	                loadingAnimation.stop();
 	            }
 	        });
    	}
    	
    }

    /**
     * Shared by the root layout and the zoom view. A tap closes the whole host activity, and does
     * nothing once getActivity returns null.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };
    
    private void setGifDrawable(GifDrawable gifDrawable){
    	this.gifDrawable = gifDrawable;
    }

 
    /**
     * Only menu entry 0 does anything. It saves the bitmap if one was loaded, otherwise copies the
     * GIF file when both gifDrawable and gifPath are set, and otherwise shows the
     * page_big_image_local message. File names are "img" plus the current milliseconds, so a value
     * of 123 gives img123.jpg or img123.gif.
     */
    public void showSaveMenu(View v){
    	String[] buttons = context.getResources().getStringArray(R.array.save_bitmap_menu);
        MenuUtils.createMenuDialog(context, null, buttons, null, new MenuUtils.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                if (which == 0) {
                    if(bitmap != null){
                        try {
                            String imgPath = "img" + System.currentTimeMillis() + ".jpg";
                            saveBitmap(bitmap, imgPath, DirConstants.getImgsDir(context));
                            // The toast message is built from the save string, the target
                            // directory and the pages string.
                            MessageUtil.showLongToast(context, getString(R.string.page_big_image_save) + DirConstants.getImgsDir(context) + getString(R.string.page_big_image_pages));
                        } catch (IOException e) {
                            MessageUtil.showLongToast(context, getString(R.string.page_big_image_save_fail));
                        }
                    }else if(gifDrawable != null && !TextUtils.isEmpty(gifPath) )
                    {
                        try {
                            String imgPath = "img" + System.currentTimeMillis() + ".gif";
                            copyFile(gifPath, imgPath,DirConstants.getImgsDir(context));
                            MessageUtil.showLongToast(context, getString(R.string.page_big_image_save) + DirConstants.getImgsDir(context) + getString(R.string.page_big_image_pages));
                        } catch (IOException e) {
                            MessageUtil.showLongToast(context, getString(R.string.page_big_image_save_fail));
                        }
                    }else{
                        MessageUtil.showLongToast(context, getString(R.string.page_big_image_local));
                    }
                }
            }
        }).show();
    }
    
    
    private void setBitmap(Bitmap bitmap){
    	this.bitmap = bitmap; 
    }

    /**
     * imgSavePath is joined to imgPath by plain string concatenation, so it must end with a
     * separator. mkdir creates only the last directory level, and its result is not checked. The
     * bitmap is written as a JPEG at quality 100.
     */
    public void saveBitmap(Bitmap bitmap, String imgPath,
                                  String imgSavePath) throws IOException {
        File file = new File(imgSavePath);
        if (!file.exists()) {
            file.mkdir();
        }
        File f = new File(imgSavePath + imgPath);
        FileOutputStream fout = new FileOutputStream(f);
        BufferedOutputStream bos = new BufferedOutputStream(fout);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }


   /**
    * Copies imgPath to imgSavePath plus imgName in 1444-byte chunks and prints the running byte
    * total after each chunk.
    */
   public void copyFile(String imgPath,String imgName,String imgSavePath) throws IOException {

        File file = new File(imgSavePath);
        if (!file.exists()) {
            file.mkdir();
        }
        File f = new File(imgSavePath + imgName);
        try{
            File from =  new File(imgPath);
            // A missing source file returns without writing anything. Any exception during the
            // copy is printed and not rethrown.
            if(from.exists()){
                InputStream fosfrom = new FileInputStream(imgPath);
                FileOutputStream fosto = new FileOutputStream(f);
                byte bt[] = new byte[1444];
                int c;
                int sum = 0;
                while ((c = fosfrom.read(bt)) != -1) {
                    sum += c;
                    System.out.println(sum);
                    fosto.write(bt, 0, c);
                }
                fosfrom.close();
                fosto.close();
                return;
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

}
