/*
 * Plain data holder, serialisable along with its AppInfo.
 */
package com.pingan.anydoor.anydoorui.module.app.model;

import java.io.Serializable;

/** One image of an app card (its background). */
public class ImgInfoVO implements Serializable {
    public String imgUrl;
}
