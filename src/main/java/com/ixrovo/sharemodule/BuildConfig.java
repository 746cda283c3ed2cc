package com.ixrovo.sharemodule;

public final class BuildConfig {
}
