package com.galsavio.android.uvp.common;

/**
 * Values related to the code generated at build time.
 */
public final class BuildConfig {
    /**
     * The version name
     */
    public static final String BUILD_VERSION_NAME = "4.5.6";

    /**
     * The build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The git hash of the code
     */
    public static final String BUILD_GIT_HASH = "21ac7229";

    /**
     * The name of the android library package
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.galsavio.android.uvp.common";

    /**
     * Whether this is a debug build
     */
    public static final boolean DEBUG = false;
}
