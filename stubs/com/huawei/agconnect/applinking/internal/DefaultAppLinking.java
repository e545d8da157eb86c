/*
 * Stands in for the App Linking SDK's service (com.huawei.agconnect.applinking.internal.DefaultAppLinking).
 * A link the app was opened with resolves here where it carries its deep link (a long link made by
 * LinkingHelper); a short link needs the App Linking server, which is not here: that task fails,
 * as does an intent with no link.
 */
package com.huawei.agconnect.applinking.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class DefaultAppLinking extends AGConnectAppLinking {
    private final Context mContext;

    private final AGConnectInstance mInstance;

    private ReferrerProvider mReferrerProvider;

    public DefaultAppLinking(Context context, AGConnectInstance instance) {
        mContext = context;
        mInstance = instance;
    }

    @Override
    public void setCustomReferrer(ReferrerProvider provider) {
        mReferrerProvider = provider;
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity foregroundActivity, Intent input) {
        return resolve(input == null ? null : input.getData());
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity foregroundActivity, Uri input) {
        return resolve(input);
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity foregroundActivity) {
        return getAppLinking(foregroundActivity, foregroundActivity.getIntent());
    }

    private Task<ResolvedLinkData> resolve(Uri link) {
        TaskCompletionSource<ResolvedLinkData> source = new TaskCompletionSource<>();
        String deepLink = link == null || link.isOpaque() ? null : link.getQueryParameter("deeplink");
        if (deepLink != null) {
            source.setResult(new ResolvedLinkData(Uri.parse(deepLink), System.currentTimeMillis()));
        } else {
            source.setException(new IllegalStateException(link == null ? "no link"
                    : "App Linking server unavailable to resolve " + link));
        }
        return source.getTask();
    }
}
