package com.huawei.caas.voipmgr.resource;

/**
 * IDownloadCallback
 */
public interface IDownloadCallback {

    void onFail(int arg0, String arg1);

    void onProgressChanged(int arg0);

    void onSuccess();
}
