package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;

/**
 * Interface definition callback of OpenSDK extension Ad status changes.
 *
 * @hide
 */
@InnerApi
public interface ExtensionActionListener {

    /**
     * Called when ad prepared for rendering completed.
     *
     * @param adId adId for who.
     */
    void onPrepare(String adId);

    /**
     * Called when ad prepared for rendering failed.
     *
     * @param adId adId for who.
     * @param error error code
     */
    void onFail(String adId, int error);

    /**
     * Called when ad exposure completed.
     *
     * @param adId adId for who
     */
    void onShow(String adId);

    /**
     * Called when ad clicked.
     *
     * @param adId adId for who
     */
    void onClick(String adId);

    /**
     * Called when ad dismissed.
     *
     * @param adId adId for who
     */
    void onDismiss(String adId);
}
