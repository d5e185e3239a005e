package com.galsavio.android.uvp.tracking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
	public static final String LIBRARY_PACKAGE_NAME = "com.galsavio.android.uvp.tracking";
	public static final boolean DEBUG = false;
	public static final String BUILD_GIT_HASH = "21ac7229";
	public static final String BUILD_TYPE = "release";
	public static final String BUILD_VERSION_NAME = "4.5.6";
}
