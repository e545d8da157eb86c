package com.huawei.caas.voipmgr;

/**
 * url元素
 *
 */
public class AnaUrlHolder {
    /**
     * url地址提供者
     */
    public interface IAnaUrlProvider {
        /**
         * asyncGetHiAnaUrl 异步获取URL，通过callback回调返回
         *
         * @param callback callback
         * @return boolean
         */
        boolean asyncGetHiAnaUrl(IGetUrlCallback callback);

        /**
         * updateHiAnaUrl 通知URL刷新
         *
         * @return boolean
         */
        boolean updateHiAnaUrl();
    }

    public interface IGetUrlCallback {
        /**
         * onUrlFetched 异步获取URL响应
         *
         * @param result GET Url成功还是失败
         * @param url    Url
         */
        void onUrlFetched(boolean result, String url);
    }

    /**
     * Volatile so a provider set on one thread is seen by callers on others without locking.
     */
    private static volatile IAnaUrlProvider mProvider;

    /**
     * getUrlProvider 获取Url提供者
     *
     * @return IAnaUrlProvider
     */
    public static IAnaUrlProvider getUrlProvider() {
        // Returns null until a provider is set; callers must check.
        return mProvider;
    }

    /**
     * setUrlProvider 设置URL提供者
     *
     * @param provider provider
     */
    public static void setUrlProvider(IAnaUrlProvider provider) {
        // Replaces any earlier provider; passing null clears it.
        mProvider = provider;
    }
}
