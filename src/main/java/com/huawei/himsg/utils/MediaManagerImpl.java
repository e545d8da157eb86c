/*
 * Implements IMediaManager by passing through server time from CaasUtil and the internal media
 * directory from FileHelper, with no state of its own.
 */
package com.huawei.himsg.utils;

import android.content.Context;

import com.huawei.meetime.util.CaasUtil;
import com.huawei.utils.IMediaManager;

/**
 * 媒体管理
 *
 */
public class MediaManagerImpl implements IMediaManager {

    @Override
    public long getCurServerTime() {
        return CaasUtil.getCurServerTime();
    }

    @Override
    public String getInternalMediaDirectory(Context context) {
        return FileHelper.getMediaDirectory(context);
    }
}
