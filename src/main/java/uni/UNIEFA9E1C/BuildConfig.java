package uni.UNIEFA9E1C;

public final class BuildConfig {
  public static final String APPLICATION_ID = "uni.UNIEFA9E1C";
  public static final String OAK = "YOUR_OAK";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.5";
  public static final String UTSVersion = "45464139453143";
  public static final boolean DEBUG = false;
}
