package com.vv.jiaweishi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
