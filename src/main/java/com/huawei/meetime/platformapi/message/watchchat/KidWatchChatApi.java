package com.huawei.meetime.platformapi.message.watchchat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * KidWatchModule对外的接口类
 *
 */
public interface KidWatchChatApi {
    /**
     * Factory key for the kid-watch chat implementation.
     */
    String MODULE_NAME = "KidWatchModule";

    /**
     * Creates an instance of KidWatchChatApi
     *
     */
    static KidWatchChatApi create() {
        // Resolves the implementation registered under MODULE_NAME. The init and token methods are
        // then called on the returned object.
        return PlatformApiFactory.create(MODULE_NAME, KidWatchChatApi.class);
    }

    /**
     * KidWatchApi init
     *
     *
     * @param context context
     */
    void init(Context context);

    /**
     * resendMessage
     * @param bundle bundle
     */
    void resendMessage(Bundle bundle);

    /**
     * pullAllHistoryMessages
     *
     * @param context 如果不传递context，不为进入chat页面的时候，不触发加载端云之间所有历史
     */
    void pullAllHistoryMessages(Context context);

    /**
     * updateKitVersion
     * @param activity activity
     */
    void updateKitVersion(Activity activity);

    /**
     * onDestroy
     */
    void onDestroy();
    
    /**
     * 请求云端返回Token
     *
     * @param context the context
     */
    void requestToken(Context context);

    /**
     * requestTokenWithoutInit
     * @param context context
     */
    void requestTokenWithoutInit(Context context);
}
