package com.pingan.anydoor.rymlogin.library;

/**
 * 转发 anydoormain 模块中的资源 id。
 */
public final class R{

    public static final class string {
        public static int app_name = com.pingan.anydoor.anydoormain.R.string.app_name;
    }
}
