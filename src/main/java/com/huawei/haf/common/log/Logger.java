package com.huawei.haf.common.log;

/**
 * <p>封装的Log接口</p>
 */
public interface Logger {
    /**
     * 是否是开发版本
     *
     * @return true是调试版本，false不是调试版本
     */
    boolean isDebugVersion();

    /**
     * 是否是内测版本
     *
     * @return true是内测版本，false不是内测版本
     */
    boolean isBetaVersion();

    /**
     * 是否是正式版本
     *
     * @return true是正式版本，false不是正式版本
     */
    boolean isReleaseVersion();

    /** {@link android.util.Log#d(String, String)} */
    void d(String tag, boolean isAllow, Object... msg);

    /** {@link android.util.Log#i(String, String)} */
    void i(String tag, boolean isAllow, Object... msg);

    /** {@link android.util.Log#v(String, String)} */
    void v(String tag, boolean isAllow, Object... msg);

    /** {@link android.util.Log#w(String, String)} */
    void w(String tag, boolean isAllow, Object... msg);

    /** {@link android.util.Log#e(String, String)} */
    void e(String tag, boolean isAllow, Object... msg);

    /** 转换Exception到文本 */
    String toString(Throwable e);
}
