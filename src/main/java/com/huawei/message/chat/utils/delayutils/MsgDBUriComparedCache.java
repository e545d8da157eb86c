package com.huawei.message.chat.utils.delayutils;

import android.net.Uri;

import com.huawei.base.utils.LogUtils;

public class MsgDBUriComparedCache extends ComparedCache<Uri> {
    private static final String TAG = MsgDBUriComparedCache.class.getSimpleName();

    @Override
    public boolean isConsistent(Uri uri) {
        // Any non-null uri matches while a window is open; the uri contents are never compared, so
        // all changes within a second collapse into one trailing send.
        return uri != null && getCache() != null;
    }

    /**
     * get database Uri parameters
     *
     * @param uri       Database Uri
     * @param parameter The query parameter name
     * @return the parameter value, or empty string if uri or parameter is null or the uri is not hierarchical
     */
    public static String getQueryParameter(Uri uri, String parameter) {
        try {
            if (uri == null || parameter == null) {
                return "";
            }
            // Uri.getQueryParameter can return null when the parameter is absent, so callers can
            // get null as well as "".
            return uri.getQueryParameter(parameter);
        } catch (UnsupportedOperationException e) {
            LogUtils.error(TAG, "getQueryParameter, UnsupportedOperationException");
        }
        return "";
    }
}
