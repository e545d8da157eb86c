/*
 * Reports HiView events for HiViewApi through the Honor HiViewEx extension, either as an event
 * carrying app info or as an event built from a content string. Each method returns true once the
 * report call returns. It returns false when the context or content is missing, or when the
 * extension throws NoExtAPIException.
 */
package com.huawei.meetime.vendor.hihonor.app;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.HiViewApi;

/**
 * Hi View Honor.
 */
@Singleton
@ApiDefine(uri = HiViewApi.class)
public class HiViewHonor implements HiViewApi {
    private static final String TAG = "HiViewHonor";

    @Override
    public boolean reportHiEvent(Context context, int eventId) {
        if (context == null) {
            return false;
        }
        try {
            // The event is built from the id, given the app info from the context, and then
            // reported; a NoExtAPIException at any of these steps ends in false.
            HiEventEx hiEventEx = new HiEventEx(eventId);
            hiEventEx.putAppInfo(context);
            HiViewEx.report(hiEventEx);
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "HiVeiwEx.report() api not exist.");
            return false;
        }
        return true;
    }

    @Override
    public boolean reportHiEventByContent(Context context, int eventId, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            HiViewEx.report(HiViewEx.byContent(eventId, context, content));
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "HiVeiwEx.report() api not exist.");
            return false;
        }
        return true;
    }
}
