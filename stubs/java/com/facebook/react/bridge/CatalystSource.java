// Stand-in: CatalystInstance.getSourceURL of later React Native, for the served 0.20.1 where only the bundle loader knows it.
package com.facebook.react.bridge;

import java.lang.reflect.Field;

public final class CatalystSource {

    public static String of(CatalystInstance instance) {
        if (instance == null) {
            return null;
        }
        try {
            Field field = instance.getClass().getDeclaredField("mJSBundleLoader");
            field.setAccessible(true);
            JSBundleLoader loader = (JSBundleLoader) field.get(instance);
            return loader == null ? null : loader.getSourceUrl();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
