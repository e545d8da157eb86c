/*
 * Handles the registration call for app-status listening: it resolves the request content to ad
 * data through processRequest and registers that ad's content ID and package name with the shared
 * AppStatusListenerManager.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.hms.ads.jsb.AppStatusListenerManager;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class JsbRegisterAppStatusHandler extends JsbBase {

    private static final String TAG = "JsbRegisterAppStatusProxy";

    public JsbRegisterAppStatusHandler() {
        super("pps.listener.appstatus.register");
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback)   {
        // Passes false as processRequest's flag; null ad data leads to no registration, and
        // nothing is sent back through callback here.
        processRequest(context, content, false,new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData)   {
                if (adContentData!=null){
                    AppStatusListenerManager.getInstance(context).register(adContentData.getContentId(),adContentData.getPackageName());
                }

            }

        });
    }
}
