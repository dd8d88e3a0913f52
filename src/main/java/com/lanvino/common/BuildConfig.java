package com.lanvino.common;

/**
 * Build constants of the common library (as the Android build generates them): this build is the
 * plain brand, none of the carrier brands.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lanvino.common";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final boolean BRAND_ISLUCKYMOBILE = false;
  public static final boolean BRAND_METASWITCH = false;
}
