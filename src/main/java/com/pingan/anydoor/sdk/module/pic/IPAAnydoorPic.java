/*
 * Contract for an image loader that fills an ImageView from a network URL, a resource id or a
 * file; only URL loads report their outcome.
 */
package com.pingan.anydoor.sdk.module.pic;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface IPAAnydoorPic {
    //加载网络图
    void loadPic(Context context, String url, ImageView imageView, IPicCallBack picCallBack);
    //加载本地图
    void loadPic(Context context, Integer resId, ImageView imageView);
    //加载本地图
    void loadFilePic(Context context, File file, ImageView imageView);
}
