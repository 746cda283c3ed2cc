/*
 * Publishes the device's total RAM as the totalRam constant of the JKNDeviceMemory module. The
 * value is in whole gibibytes rounded up and is read from /proc/meminfo each time getConstants
 * builds its map.
 */
package com.ixrovo.reactnative.consult.kit.plugin.device;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class JKNDeviceMemory extends BasicMedicJavaModule {
    public static final String RN_NAME = "JKNDeviceMemory";

    public JKNDeviceMemory(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("totalRam", getTotalRam(this.getReactApplicationContext()));
        return map;
    }

    public static int getTotalRam(Context context) {
        String str1 = null;
        int initial_memory = 0;

        try {
            // On Linux the first line of /proc/meminfo is MemTotal in kilobytes, so the second
            // whitespace-separated token is the number.
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // Read the first line and take its value field
            str1 = localBufferedReader.readLine().split("\\s+")[1];
            // Close the stream
            localBufferedReader.close();
        }
        catch (Exception e) {
            // A failure here, such as an unreadable file or an empty one whose first line is null,
            // leaves str1 null, and the method returns 0.
            e.printStackTrace();
        }

        if (str1 != null) {
            // Dividing kilobytes by 1048576 gives gibibytes, rounded up; for example 3882676 kB
            // gives about 3.70, which becomes 4.
            initial_memory = (int) Math.ceil(Float.valueOf(Float.valueOf(str1) / (1048576.0f)).doubleValue());
        }

        return initial_memory;
    }
}
