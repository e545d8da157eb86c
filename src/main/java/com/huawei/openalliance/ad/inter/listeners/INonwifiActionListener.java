package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.AppInfo;

/**
 * interface to handle nonwifi action
 *
 * @hide
 */
@InnerApi
public interface INonwifiActionListener {
    /**
     * called before app is downloaded
     *
     * @param ad            app information
     * @param contentLength length of app package
     * @return is handled or not
     */
    @InnerApi
    boolean onAppDownload(AppInfo ad, long contentLength);

    /**
     * called before video is played
     *
     * @param contentLength length of video
     * @return is handled or not
     */
    @InnerApi
    boolean onVideoPlay(long contentLength);
}
