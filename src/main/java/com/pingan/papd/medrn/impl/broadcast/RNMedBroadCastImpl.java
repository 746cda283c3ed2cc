/*
 * Bridge that turns a JS sendBroadcast call into an Intent broadcast limited to this app's own
 * package, copying a ReadableMap's entries into extras as strings. Other methods, and calls
 * without a string action, are dropped without an answer.
 */
package com.pingan.papd.medrn.impl.broadcast;

import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * JKNBroadcastManager's host side: "sendBroadcast"(action, extras) sends an app broadcast with the
 * map's values as string extras.
 */
public class RNMedBroadCastImpl implements IMedRNBridge {

    @Override
    public void initialize(ReactContext context) {
    }

    @Override
    public void onDestroy(ReactContext context) {
    }

    @Override
    public void operation(ReactContext context, String method, Object... args) {
        if (!"sendBroadcast".equals(method) || args == null || args.length == 0 || !(args[0] instanceof String)) {
            return;
        }
        Intent intent = new Intent((String) args[0]);
        // setPackage keeps the broadcast inside this app, so only the app's own receivers get it.
        intent.setPackage(context.getPackageName());
        if (args.length > 1 && args[1] instanceof ReadableMap) {
            ReadableMap extras = (ReadableMap) args[1];
            ReadableMapKeySetIterator it = extras.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                ReadableType type = extras.getType(key);
                // JS numbers arrive as doubles, and whole values lose the decimal part: 3.0
                // becomes 3 and 2.5 stays 2.5. 1e20 does not fit a long, so it is written as
                // 1.0E20.
                if (type == ReadableType.Number) {
                    double d = extras.getDouble(key);
                    intent.putExtra(key, d == (long) d ? String.valueOf((long) d) : String.valueOf(d));
                } else if (type == ReadableType.Boolean) {
                    intent.putExtra(key, String.valueOf(extras.getBoolean(key)));
                } else {
                    // Every other type, null included, is read with getString.
                    intent.putExtra(key, extras.getString(key));
                }
            }
        }
        context.sendBroadcast(intent);
    }
}
