/*
 * Stands in for the App Linking SDK's link maker
 * (com.huawei.agconnect.applinking.internal.LinkingHelper). A long link is made here: the uri
 * prefix with the link's parameters as query parameters (objects as JSON text), or the long link
 * given. Short links need the App Linking server, which is not here: that task fails.
 */
package com.huawei.agconnect.applinking.internal;

import android.net.Uri;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.util.Iterator;

public class LinkingHelper {
    private final AGConnectInstance mInstance;

    public LinkingHelper(AGConnectInstance instance) {
        mInstance = instance;
    }

    public Uri buildLink(JSONObject builderParameters) {
        String longLink = builderParameters.optString("long_app_linking", null);
        if (longLink != null) {
            return Uri.parse(longLink);
        }
        Uri.Builder builder = Uri.parse(builderParameters.optString("uri_prefix")).buildUpon();
        JSONObject parameters = builderParameters.optJSONObject("parameters");
        if (parameters != null) {
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, String.valueOf(parameters.opt(key)));
            }
        }
        return builder.build();
    }

    public Task<ShortAppLinking> buildShortLink(JSONObject builderParameters) {
        TaskCompletionSource<ShortAppLinking> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException("App Linking server unavailable for "
                + mInstance.getContext().getPackageName()));
        return source.getTask();
    }
}
