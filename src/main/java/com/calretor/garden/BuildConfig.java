package com.calretor.garden;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calretor.garden";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 201908091;
  public static final String VERSION_NAME = "1.7.0";

  public static final String HOST = "http://api1.example"; //接口地址
  public static final String HOST2 = "http://api2.example";
  public static final boolean IS_RELEASE = true; //Release版打包
  
}
