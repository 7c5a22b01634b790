package ua.lanlenex.kenya.newsi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ua.lanlenex.brazil.newsi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brazil";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "2.0";
}
