package com.huawei.caas.voipmgr.resource;

/**
 * IDownloadCallback: the outcome of a resource download; progress reports are optional.
 */
public interface IDownloadCallback {

    void onFail(int errCode, String errMsg);

    default void onProgressChanged(int progress) {
    }

    void onSuccess();
}
