package com.belletec.sdk.bridge.base;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.belletec.sdk.bridge.base";
    public static final String BUILD_TYPE = "overseasPro";
    public static final int VERSION_CODE = 55;
    public static final String VERSION_NAME = "null";
}
