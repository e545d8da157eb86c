package com.huawei.himsg.inf;

import android.app.Activity;

import com.huawei.himsg.model.User;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

import java.util.Optional;

/**
 * Message-side contract for the logged-in user, contact observers and login before sending. Every
 * observer that is registered should be unregistered with the same instance.
 */
public interface IMessageManager {
    /**
     * Returns users currently logged. Returns empty if there are none
     * @return Optional[User] > User: 当前用户信息
     */
    Optional<User> getCurrentUser();

    /**
     * 注册联系人内容监听
     * @param observer 内容监听
     */
    void registerContactContentObserver(BaseObserver observer);

    /**
     * 解除注册联系人内容监听
     * @param observer 内容监听
     */
    void unregisterContactContentObserver(BaseObserver observer);

    /**
     * 通过componentName获取Activity
     * @param componentName 包名类名
     * @return activity
     */
    Optional<Activity> getActivityByComponentName(String componentName);

    /**
     * Reports whether the app is currently in the foreground; the result is a plain boolean with
     * no Optional wrapping.
     */
    boolean isAppInForeground();

    /**
     * 前往登录
     */
    void tryLogin();

    /**
     * 发送消息前进行登录
     * @return true/false true为登录状态,false为仍在登录过程中,登录成功后自动发送消息.
     */
    boolean tryLoginBeforeSendingMessage();

    /**
     * 类似tryLoginBeforeSendingMessage(),但是结果以回调的形式返回
     * @param activity            发消息的Activity
     * @param requestCodeUserName 请求码
     * @return true/false 登录状态
     */
    boolean tryLoginBeforeSendingMessageForResult(Activity activity, int requestCodeUserName);
}
