package com.zenvono;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvono";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.79";
  public static final int VERSION_CODE = 241;
}
