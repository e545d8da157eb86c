/*
 * Handles the unregistration call for app-status listening: it resolves the request content to ad
 * data through processRequest, passing false as the flag, and removes the listener kept for that
 * ad's content ID.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.hms.ads.jsb.AppStatusListenerManager;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class UnregisterAppStatusHandler extends JsbBase {

    private static final String TAG = "JsbUnregisterAppStatusProxy";

    public UnregisterAppStatusHandler() {
        super("pps.listener.appstatus.unregister");
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback)     {
        processRequest(context, content,false, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {
                // Unregistration happens only when both the ad data and its package name are
                // non-null, and no result is sent through callback.
                if (adContentData!=null && adContentData.getPackageName() !=null){
                    AppStatusListenerManager.getInstance(context).unregister(adContentData.getContentId());
                }

            }
        });
    }
}
