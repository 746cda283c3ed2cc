package com.ixrovo.javatools;

import android.content.Context;
import android.os.Build;

/** Whether the device runs a 64-bit system: 64, else 32. */
public class CheckSys64Util {

    public static int getSysBitCode(Context context) {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0 ? 64 : 32;
    }
}
