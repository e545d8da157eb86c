/*
 * Callback interface for playback events; every method receives an int type, while the error and
 * progress callbacks also carry extra int values.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public interface IPlacementMediaStateListener {

    void onMediaStart(int type);

    void onMediaPause(int type);

    void onMediaStop(int type);

    void onMediaCompletion(int type);

    void onMediaError(int type,int what, int extra);

    void onMediaProgress(int type, int progress);
}
