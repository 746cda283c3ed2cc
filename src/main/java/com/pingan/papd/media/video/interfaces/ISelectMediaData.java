/*
 * Callback that receives the list of picked MediaBean items at once.
 */
package com.pingan.papd.media.video.interfaces;

import com.pingan.papd.media.video.entity.MediaBean;

import java.util.List;

public interface ISelectMediaData {
    void onResultMediaDataListener(List<MediaBean> data);
}
