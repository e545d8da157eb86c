/*
 * Implements the KidWatchChatApi facade, registered through the ApiDefine and Singleton
 * annotations, by forwarding each call to the ImChatManager singleton. Only history pulling leaves
 * the calling thread; the other methods run synchronously in the caller.
 */
package com.huawei.kidwatch.implement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;

@ApiDefine(uri = KidWatchChatApi.class)
@Singleton
public class KidWatchChatApiImpl implements KidWatchChatApi {
    private static final String TAG = KidWatchChatApiImpl.class.getSimpleName() + "_kidwatch";

    @Override
    public void init(Context context) {
        ImChatManager.getInstance().init(context);
    }

    @Override
    public void onDestroy() {
        ImChatManager.getInstance().onDestroy();
    }

    @Override
    public void pullAllHistoryMessages(Context context) {
        // History pulling is handed to the shared ThreadExecutor so the caller does not wait; the
        // lambda captures the given context.
        ThreadExecutor.getInstance().execute(
                () -> ImChatManager.getInstance().pullAllHistoryMessages(context)
        );
    }

    @Override
    public void requestToken(Context context) {
        ImChatManager.getInstance().requestAccessToken(context);
    }

    @Override
    public void requestTokenWithoutInit(Context context) {
        ImChatManager.getInstance().requestAccessTokenWithoutInit(context);
    }

    @Override
    public void resendMessage(Bundle data) {
        // The message is read from the "data" key; when it is absent the default null is returned
        // and the resend is skipped.
        HwMessageData messageData = BundleHelper.getParcelable(data, "data", null);
        if (messageData != null) {
            ImChatManager.getInstance().resendMessage(messageData);
        }
    }

    /**
     * update ImKit version
     *
     * @param activity activity
     */
    @Override
    public void updateKitVersion(Activity activity) {
        ImChatManager.getInstance().updateImKitVersion(activity);
    }
}
