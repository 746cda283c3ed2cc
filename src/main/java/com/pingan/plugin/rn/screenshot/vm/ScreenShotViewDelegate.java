/*
 * Produces the bitmap shown in a screenshot ImageView. bindImage reads imgUrl and scale from the
 * props map, then showImage does one of two things: it decodes the file at imgUrl, shrunk by a
 * whole-number factor derived from scale, or, when imgUrl is empty, it captures the window's decor
 * view and scales it with a matrix. The Activity stored by createView is the shared state the
 * screenshot path depends on, so createView must run before a screenshot can be taken. Any failure
 * gives a null bitmap, and the ImageView then keeps its previous image.
 */
package com.pingan.plugin.rn.screenshot.vm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;

public class ScreenShotViewDelegate {

    /**
     * Set by createView and replaced by each later call, so screenshots use the Activity of the
     * most recently created view.
     */
    private Activity activity;

    public ImageView createView(Activity activity) {
        this.activity = activity;
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    public void bindImage(ImageView imageView, ReadableMap params){

        CatchReadableMapWrapper wrapper = new CatchReadableMapWrapper(params);

        String imgUrl = null;
        if (wrapper.hasKey("imgUrl")){
            imgUrl = wrapper.getString("imgUrl");
        }
        // Defaults to 1, meaning full size, when the props omit scale.
        float scale = 1;
        if (wrapper.hasKey("scale")){
            scale = Double.valueOf(wrapper.getDouble("scale")).floatValue();
        }
        showImage(imageView,imgUrl,scale);
    }

    public void showImage(ImageView imageView, String imgUrl, float scale){
        Bitmap scaledBitmap = null;
        //1.imgUrl not null , use imgUrl file.
        if (!TextUtils.isEmpty(imgUrl)) {
            //2.imgUri count scaled bitmap
            scaledBitmap = decodeScaledBitmap(imgUrl,scale);


        }else{
            //3.take the screen shot.

            //4.screen shot count scaled bitmap.
            if (activity != null){
                scaledBitmap = captureScreen(activity,scale);
            }
        }

        if (scaledBitmap != null) {
            imageView.setImageBitmap(scaledBitmap);
        }
    }

    /**
     * 对当前页面截屏，并返回一个新的Bitmap
     */
    public Bitmap captureScreen(Activity activity,float scale) {
        Bitmap bitmap = null;

        try{
            View cv = activity.getWindow().getDecorView();
            cv.setDrawingCacheEnabled(true);
            Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
            int width =  bmp.getWidth();
            int height = bmp.getHeight();

            //3.screen shot count scaled bitmap.
            Matrix matrix = new Matrix();
            matrix.postScale(scale,scale);

            // The matrix resizes the copy, so a 1080x1920 capture at scale 0.5 becomes 540x960;
            // any exception, including one from a null drawing cache, is caught and yields null.
            bitmap = Bitmap.createBitmap(bmp,
                    0,
                    0,
                    width,
                    height,
                    matrix, false);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 对图片进行压缩滤波，并返回一个新的Bitmap
     */
    public Bitmap decodeScaledBitmap(String imgUri,float scale) {
        Bitmap scaledBitmap = null;

        try{

            BitmapFactory.Options newOpts = new BitmapFactory.Options();

            if (scale != 1){
                //2.imgUrl count scaled bitmap

                newOpts.inJustDecodeBounds = true;//只读边,不读内容
                // This bounds-only pass fills outWidth and outHeight without allocating pixels,
                // and calculateInSampleSize needs those values.
                BitmapFactory.decodeFile(imgUri, newOpts);
                //新的采样率
                int inSampleSize = calculateInSampleSize(newOpts, scale);
                newOpts.inSampleSize = inSampleSize;//设置采样率
            }else{
                newOpts.inSampleSize = 1;
            }

            // Must be reset here, or the second decode would also return only bounds and no
            // bitmap.
            newOpts.inJustDecodeBounds = false;//读内容
            scaledBitmap = BitmapFactory.decodeFile(imgUri, newOpts);


        }catch (Throwable e){
            e.printStackTrace();
        }

        return scaledBitmap;
    }

    private int calculateInSampleSize(BitmapFactory.Options options, float scale) {

        int inSampleSize = 1;

        if (scale == 1) return 1 ;

        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        int realScaedWith = (int)(realWidth * scale);
        int realScaedHeight = (int)(realHeight * scale);
        // Sampling can only shrink an image, so a scale of 1 or more keeps the factor at 1.
        // Otherwise the smaller of the two rounded ratios is used: a 1000x800 image at scale 0.3
        // targets 300x240, both ratios are 3.33, and both round to 3.
        if (realWidth > realScaedWith || realHeight > realScaedHeight) {
            inSampleSize = Math.min(Math.round(realWidth/(float)realScaedWith),Math.round(realHeight/(float)realScaedHeight));
        }
        return inSampleSize;
    }
}
