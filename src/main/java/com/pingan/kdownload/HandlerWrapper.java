/*
 * Builds Messages and sends them to a Handler, optionally after a delay. Every public overload
 * funnels into the private six-argument method with override false, so a new message is always
 * added even when one of the same kind is pending. Arguments that are left out default to arg1 0
 * and obj null.
 */
package com.pingan.kdownload;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理对象的包装类
 */
public class HandlerWrapper {
    /**
     * 传递消息
     *
     * @param handler  处理者
     * @param what     消息类型
     * @param arg1     整型变量
     * @param obj      对象
     * @param delay    延时，单位毫秒
     * @param override 是否覆盖
     */
    private static void sendDelayedMessage(Handler handler, int what, int arg1, Object obj, long delay,
                                           boolean override) {
        // With override, pending messages with the same what are dropped first, so only the newest
        // one remains queued.
        if (override) {
            handler.removeMessages(what);
        }
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        // A delay of 0 still queues the message; it is handled later on the handler's looper, not
        // inline in this call.
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * 传递消息
     *
     * @param handler   处理者
     * @param what      消息类型
     * @param obj       An arbitrary object to send to the recipient.
     */
    public static void sendMessage(Handler handler, int what,
                                   Object obj) {
        // Delegates with arg1 0, so the receiver sees arg1 as 0 and the object in obj.
        sendMessage(handler, what, 0, obj);
    }

    /**
     * 传递消息
     *
     * @param handler   处理者
     * @param what      消息类型
     * @param arg1      An arbitrary argument, whose meaning depends on
     *                  the message type.
     * @param obj       An arbitrary object to send to the recipient.
     */
    public static void sendMessage(Handler handler, int what, int arg1,
                                   Object obj) {
        sendDelayedMessage(handler, what, arg1, obj, 0,false);
    }

    /**
     * 传递消息
     *
     * @param handler  处理者
     * @param what     消息类型
     * @param delay    延时，单位毫秒
     */
    public static void sendDelayedMessage(Handler handler, int what, long delay) {
        // For example (h, 1, 1000) sends what 1, arg1 0 and obj null after 1000 ms; the KDownload
        // throttle relies on this form.
        sendDelayedMessage(handler, what, 0, null, delay);
    }

    /**
     * 传递消息
     *
     * @param handler 处理者
     * @param what    消息类型
     * @param arg1    整型变量
     * @param obj     对象
     * @param delay   延时，单位毫秒
     */
    public static void sendDelayedMessage(Handler handler, int what, int arg1, Object obj,
                                          long delay) {
        sendDelayedMessage(handler, what, arg1, obj, delay, false);
    }
}
