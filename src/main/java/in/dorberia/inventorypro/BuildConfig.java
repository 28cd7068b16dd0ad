package in.dorberia.inventorypro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.dorberia.inventorypro";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.3.2";
  public static final int VERSION_CODE = 24;
}
