package com.huawei.meetime.platformapi.message;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * 类说明 MessageActivity扩展功能接口
 */
public interface MessageHelperApi {
    /**
     * Module key handed to PlatformApiFactory by create(); changing it changes which
     * implementation is looked up.
     */
    String MODULE_NAME = "MessageHelperModule";

    /**
     * 创建MessageHelperApi
     *
     * @return 返回MessageHelperApi
     */
    static MessageHelperApi create() {
        // The factory result is cast to MessageHelperApi, so the module registered under
        // MODULE_NAME must implement this interface.
        return PlatformApiFactory.create(MODULE_NAME, MessageHelperApi.class);
    }

    /**
     * 隐藏悬浮菜单
     *
     * @param context context
     */
    void hideMessageMenu(Context context);

    /**
     * 获取接口中的未安装界面的id资源
     *
     * @return id
     */
    int getNoMessageViewId();

    /**
     * 获取接口中的未安装界面的id资源
     *
     * @return id
     */
    int getAppNotInstallId();

    /**
     * 显示联系人信息页面
     */
    String getContactsInfoMessageTag();

    /**
     * 显示通话页面
     */
    String getHiCallMessageTag();

    /**
     * 显示通用页面
     */
    String getContactMessageTag();

    /**
     * 清除通用界面的数据
     */
    void clearCallOrContactMessageTag();

    /**
     * 进入邀请成员界面
     *
     * @param context context
     * @param intent  Intent
     * @param type    进入聊天列表界面的类型
     */
    void showMessageChatFragment(Context context, Intent intent, int type);

    /**
     * 跳转到报表界面
     *
     * @param context context
     * @param source  source
     */
    void jumpToReport(Context context, String source);

    /**
     * 设置是否需要点击顶部置顶
     *
     * @param activity activity
     */
    void setIsExecuteOnResume(FragmentActivity activity);

    /**
     * 处理分屏状态下的未读消息处理
     *
     * @param context              context
     * @param allRecentUnReadCount allRecentUnReadCount
     */
    void handleSplitScreenUnreadMessage(Context context, int allRecentUnReadCount);
}
