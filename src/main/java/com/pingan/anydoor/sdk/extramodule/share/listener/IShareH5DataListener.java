/*
 * Callback that gets a Bundle of page share fields, the same keys ShareEntity's Bundle constructor
 * reads.
 */
package com.pingan.anydoor.sdk.extramodule.share.listener;

import android.os.Bundle;

/**
 * Hears the share data a page sets (title, content, url, imageUrl).
 */
public interface IShareH5DataListener {
    void onUpdate(Bundle bundle);
}
