package com.allalin.daicazzo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
