package com.dortefen.peilian;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortefen.peilian";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 2078;
  public static final String VERSION_NAME = "3.2.4";
  // Fields from the variant
  public static final String TAG = "normal-";
  public static final String URL_WEBHOST = "http://coach.training.example/";
  public static final boolean SERVICE_MODE = false;
}
