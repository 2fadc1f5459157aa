package com.torrotro.btaz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
