/*
 * Callback interface for click outcomes on an AppDownloadButton; each of its three methods is
 * handed the AppDownloadButton instance concerned.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.views.AppDownloadButton;

@InnerApi
public interface OnClickActionListener {

    void onClickActionValid(AppDownloadButton appDownloadButton);

    void onClickActionFailed(AppDownloadButton appDownloadButton);

    void onLeftAdPage(AppDownloadButton appDownloadButton);
}
