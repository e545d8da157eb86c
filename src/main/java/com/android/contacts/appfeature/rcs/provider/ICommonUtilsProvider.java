/*
 * Declares an IFeature contract for deleting cache, opening a picture view, registering config and
 * utility callbacks, reading a value by key, and checking login state.
 */
package com.android.contacts.appfeature.rcs.provider;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.huawei.featurelayer.IFeature;

/**

 * Utils for the interface of a module.
 */
public interface ICommonUtilsProvider extends IFeature {


    /**
     * Two overloads exist: one takes an array of cache file entries, the other a single message
     * id.
     */
    void deleteRcsCache(Context mcontext, String[] rcsCacheFile);

    void deleteRcsCache(Context mcontext, String messageId);

    void startPictureView(Context context, String rcsCachePath);

    void transferConfigCallBackInstance(IConfigCallBack configcallback);

    void transferCommonUtilsInstance(ICommonUtilsCallBack iCommonUtilsCallBack);

    String getValueFormService(String key);

    boolean getLoginState();

    boolean isFetchUceCabalityRequired(Context context);
}
