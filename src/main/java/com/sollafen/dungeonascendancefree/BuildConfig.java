package com.sollafen.dungeonascendancefree;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sollafen.dungeonascendancefree";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.41";
  public static final int VERSION_CODE = 23;
}
