/*
 * App download and install states as an enum; ordinal() follows declaration order, so inserting a
 * constant shifts every later ordinal.
 */
package com.huawei.openalliance.ad.download.app;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public enum AppStatus {
    DOWNLOAD,
    WAITING_FOR_WIFI,
    WAITING,
    DOWNLOADING,
    PAUSE,
    RESUME,
    DOWNLOADED,
    DOWNLOADFAILED,
    INSTALLING,
    INSTALL,
    INSTALLED
}
