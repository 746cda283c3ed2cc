/*
 * Bridge that answers a JS getUnreadCount call by resolving its promise with the message centre's
 * unread count for the given numeric action.
 */
package com.pingan.papd.medrn.impl.im;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;
import com.pingan.papd.msgcenter.controller.MsgModuleControll;

/**
 * JKNUnreadChatMessage's host side: "getUnreadCount"(action, promise) answers the message
 * center's unread count for that action.
 */
public class RNUnreadChatMessageImpl implements IMedRNBridge {

    @Override
    public void initialize(ReactContext context) {
    }

    @Override
    public void onDestroy(ReactContext context) {
    }

    @Override
    public void operation(ReactContext context, String method, Object... args) {
        // Without the method name, an action and a trailing Promise there is nothing to answer, so
        // the call is dropped.
        if (!"getUnreadCount".equals(method) || args == null || args.length < 2 || !(args[args.length - 1] instanceof Promise)) {
            return;
        }
        Promise promise = (Promise) args[args.length - 1];
        if (!(args[0] instanceof Number)) {
            promise.reject("-1", "action is not a number");
            return;
        }
        // JS numbers arrive as doubles and intValue truncates them; for example, 3.0 gives action
        // 3.
        promise.resolve(MsgModuleControll.getUnreadCount(context, ((Number) args[0]).intValue()));
    }
}
