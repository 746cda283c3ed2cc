/*
 * A caller can ask each processor whether it claims an action string, then hand the matching one
 * the full intent together with a context.
 */
package com.pingan.papd.msgcenter.processor;

import android.content.Context;
import android.content.Intent;

/**
 * A handler of one of the actions MsgCenterService is started with.
 */
public interface IActionProcessor {

    boolean matchesAction(String action);

    void processIntent(Context context, Intent intent);
}
