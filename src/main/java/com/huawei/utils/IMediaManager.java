package com.huawei.utils;

import android.content.Context;

/**
 * Provides the media directory and the server time
 */
public interface IMediaManager {
    /**
     * 获取图片缓存目录
     *
     * @param context 上下文
     * @return path
     */
    String getInternalMediaDirectory(Context context);

    /**
     * 获取服务器时间
     *
     * @return time
     */
    long getCurServerTime();
}
