/*
 * Story module sub-application tied to the app lifecycle. The constructor initialises AppHolder
 * with the given context before any lifecycle callback can run. The create hooks only defer to the
 * superclass and log, and termination notifies StoryUserListDispatcher when the status story
 * feature is enabled.
 */
package com.huawei.story.application;

import android.content.Context;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.meetime.util.AppConfig;

/**
 * Story模块Application类
 */
public class UserStoryApplication extends IAppContract.SubApplication {
    private static final String TAG = "UserStoryApplication";

    public UserStoryApplication(Context context) {
        super(context);
        AppHolder.getInstance().init(context);
    }

    @Override
    public void asyncPreOnCreate() {
        super.asyncPreOnCreate();
    }

    @Override
    public void asyncProcessOnCreate() {
        super.asyncProcessOnCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.info(TAG, "onTerminate");
        // The dispatcher is touched only when AppConfig reports the status story feature as
        // supported.
        if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
            StoryUserListDispatcher.getInstance().onTerminate();
        }
    }
}
