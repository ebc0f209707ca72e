package com.qualatec.hexiaoyuan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualatec.hexiaoyuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "";
}
