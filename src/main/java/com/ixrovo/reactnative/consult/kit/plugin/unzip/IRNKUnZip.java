package com.ixrovo.reactnative.consult.kit.plugin.unzip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * Shared signature for the JavaScript module and the host implementation; both take the same
 * parameter order.
 */
public interface IRNKUnZip {
    /**
     * @param source  源文件路径
     * @param target  目标文件夹路径
     * @param options 解压选项
     * @param done    完成回调
     */
    public void unZip(String source, String target, ReadableMap options, Promise done);
}
