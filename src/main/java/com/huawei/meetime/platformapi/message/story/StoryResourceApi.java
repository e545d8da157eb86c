package com.huawei.meetime.platformapi.message.story;

import android.content.Context;
import android.view.ViewParent;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * Story模块的资源调用，不能随意使用
 */
public interface StoryResourceApi {
    /**
     * Factory key for the Story module's implementation.
     */
    String MODULE_NAME = "Story";
    /**
     * Creates an instance of StoryResourceApi
     */
    static StoryResourceApi create() {
        // Resolves the Story implementation registered under MODULE_NAME.
        return PlatformApiFactory.create(MODULE_NAME, StoryResourceApi.class);
    }

    /**
     * 设置空消息错误提示
     *
     * @param parent parent
     * @param context context
     */
    void setErrorMsg(ViewParent parent, Context context);

}
