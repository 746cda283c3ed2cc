package com.ixrovo.iwear;

public final class BuildConfig {
}
