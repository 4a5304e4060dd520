package com.miravio.eq7;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
