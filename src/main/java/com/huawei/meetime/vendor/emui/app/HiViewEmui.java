/*
 * Sends events through HiViewEx. An event is built either from an id plus the app info or from an
 * id with a content string. Both methods return true once report returns. They return false for
 * null input or when NoExtAPIException shows that the extension API is absent.
 */
package com.huawei.meetime.vendor.emui.app;

import android.content.Context;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.app.HiViewApi;

@ApiDefine(uri = HiViewApi.class)
@Singleton

public class HiViewEmui implements HiViewApi {
    private static final String TAG = "HiView";

    /**
     * Returns false for a null context or when the report API is missing and nothing is sent.
     */
    @Override
    public boolean reportHiEvent(Context context, int eventId) {
        if (context == null) {
            return false;
        }
        try {
            HiEventEx hiEventHms = new HiEventEx(eventId);
            // Adds the caller's application info to the event before it is sent.
            hiEventHms.putAppInfo(context);
            HiViewEx.report(hiEventHms);
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "HiVeiwEx.report() api not exist.");
            return false;
        }
        return true;
    }

    @Override
    public boolean reportHiEventByContent(Context context, int id, String content) {
        // Both context and content must be non-null; if either is null the method returns false
        // and no event is built.
        if (context == null || content == null) {
            return false;
        }
        try {
            // byContent builds the event from id, context and content in a single call.
            HiEventEx hiEventHms = HiViewEx.byContent(id, context, content);
            HiViewEx.report(hiEventHms);
        } catch (NoExtAPIException e) {
            LogUtils.error(TAG, "HiVeiwEx.report() api not exist.");
            return false;
        }
        return true;
    }
}
