package velritra.service.build;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.velritra.service";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 130001320;
    public static final String VERSION_NAME = "13.0.1.320";
    
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.huawei.velritra.service";
}
