package com.calteza.annkevision;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.calteza.annkevision";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.1.2.0808";
}
