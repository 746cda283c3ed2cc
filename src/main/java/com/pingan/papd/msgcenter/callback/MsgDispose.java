/*
 * Lets a controller read its own extras from the intent that delivered its message.
 */
package com.pingan.papd.msgcenter.callback;

import android.content.Intent;

/**
 * A message centre controller's handling of the intent its message arrived in.
 */
public interface MsgDispose {

    void handleIntentExtra(Intent intent);
}
