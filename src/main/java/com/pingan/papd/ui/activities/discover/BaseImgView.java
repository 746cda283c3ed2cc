/*
 * Loads an image URL into an ImageView through the Universal Image Loader singleton, with loading,
 * empty and failure placeholders, memory and disk caching, and optional rounded corners. The
 * scaleType argument only chooses between a sized thumbnail URL from ImageUtils and the full image
 * URL.
 */
package com.pingan.papd.ui.activities.discover;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.support.logger.PajkLogger;

public class BaseImgView {
    private static final String TAG = "BaseImgView";
    /**
     * @param imgEmpty     URL为空时显示的图片，小于等于0时使用默认图片
     * @param imgDefaultBG 加载过程中显示的图片，小于等于0时使用默认图片
     * @param imgErrorBG   加载失败时显示的图片，小于等于0时使用默认图片
     * @param scaleType    值如果为null时代表以原图显示
     * @param width        0表示不处理
     * @param height       0表示不处理
     * @param round        圆角半径，0表示按宽高自动处理
     */
    public static void displayImage(ImageView img, String url, int imgEmpty, int imgDefaultBG, int imgErrorBG, ImageScaleType scaleType, int width, int height, int round) {
        // A null view or URL returns at once, so the view keeps whatever it showed before.
        if (img == null || url == null) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // The chain always decodes with ImageScaleType.EXACTLY and RGB_565, whatever scaleType is
        // passed. RGB_565 takes 2 bytes per pixel and has no alpha channel.
        options.showImageOnLoading(imgDefaultBG <= 0 ? ImageLoaderUtil.getImageDefaultBG() : imgDefaultBG) //图片加载过程的图片
                .showImageForEmptyUri(imgEmpty <= 0 ? ImageLoaderUtil.getImageEmpty() : imgEmpty)      //请求图片时，URL是空的情况下显示的图片
                .showImageOnFail(imgErrorBG <= 0 ? ImageLoaderUtil.getImageErrorBG() : imgErrorBG)                           //请求图片失败显示的图片
                .cacheInMemory(true)                            //是否把图片缓存到内存中
                .cacheOnDisk(true)                              //把图片是否缓存到磁盘上
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)       //图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565);         //设置图片的解码配置
        // A positive round is used as the radius directly. A round of 0 with both sizes known uses
        // the smaller side, so 120x80 gives a radius of 80. A negative round, or 0 with a missing
        // size, sets no rounding displayer.
        if (round > 0) {//按指定弧度处理
            options.displayer(new RoundedBitmapDisplayer(round));
        } else if (round == 0 && width > 0 && height > 0) {//自动化处理圆弧
            if (width > height) {//宽大于高则取高作为圆角半径
                options.displayer(new RoundedBitmapDisplayer(height));
            } else {
                options.displayer(new RoundedBitmapDisplayer(width));
            }
        }

        PajkLogger.d("loadimg:" + url + ". Width:" + width + ",Height:" + height);
        DisplayImageOptions displayImageOptions = options.build();
        String imgUrlPrefix = "";
        if (url != null) {
            if (scaleType != null) {
                // With both sizes positive the prefix becomes "120x80" for a 120 by 80 request;
                // otherwise the empty prefix is passed on.
                if (width > 0 && height > 0) {
                    imgUrlPrefix = width + "x" + height;
                }
                imageLoader.displayImage(ImageUtils.getThumbnailFullPath(url, imgUrlPrefix), img, displayImageOptions);
            } else {
                imageLoader.displayImage(ImageUtils.getImageFullUrl(url), img, displayImageOptions);
            }
        }
    }
}
