package com.quarolix.manicure;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
