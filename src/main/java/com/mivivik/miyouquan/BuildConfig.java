package com.mivivik.miyouquan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
