package com.huawei.meetime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通信桥
 *
 */
public class AzBridge {
    private static final String TAG = AzBridge.class.getSimpleName();

    private static final String CLS_LOGGER = "com.huawei.base.utils.LogUtils";

    private static final String METHOD_WARN = "warn";

    /**
     * There is a single Android-side receiver, while Harmony receivers are kept as lists per page
     * key. The map is a plain HashMap guarded by the class lock.
     */
    private static IMessageReceiver sAndroidReceiver;
    private static Map<String, List<IMessageReceiver>> sHarmonyReceiver = new HashMap<>();
    private static boolean isAndroidStart = false; // 标识安卓app是否启动了

    /**
     * isAndroidStart
     *
     * @return 是否启动
     */
    public static boolean isAndroidStart() {
        return isAndroidStart;
    }

    /**
     * The logger is looked up reflectively, and any reflection failure is swallowed, so logging
     * never throws to callers.
     */
    private static void logWarn(String log) {
        try {
            // 通过反射调用日志工具
            Class<?> logger = Class.forName(CLS_LOGGER);
            Method method = logger.getDeclaredMethod(METHOD_WARN, String.class, String.class);
            method.invoke(null, TAG, log);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
                | InvocationTargetException e) {
            // ignore
        }
    }

    /**
     * 移除消息接收者
     *
     * @param page     页面标识
     * @param receiver 接收者
     */
    public static synchronized void removeHarmonyReceiver(String page, IMessageReceiver receiver) {
        List<IMessageReceiver> receiverList = sHarmonyReceiver.get(page);
        if (receiverList != null) {
            // Removes one occurrence. An emptied list stays in the map, so later sends to that
            // page still return true.
            receiverList.remove(receiver);
        }
    }

    /**
     * 发送消息给安卓app
     *
     * @param msgType  消息类型
     * @param contents 消息内容
     * @return 发送结果
     */
    public static synchronized boolean sendMsgToAndroid(int msgType, String contents) {
        // Returns false only when no receiver is registered. The receiver runs on the caller's
        // thread while the class lock is held.
        if (sAndroidReceiver != null) {
            sAndroidReceiver.onRecvMsg(msgType, contents);
            return true;
        }
        logWarn("null receiver");
        return false;
    }

    /**
     * 发送消息给鸿蒙app
     *
     * @param targetPage 目标页面标识
     * @param msgType    消息类型
     * @param contents   消息内容
     * @return 发送结果
     */
    public static synchronized boolean sendMsgToHarmony(String targetPage, int msgType, String contents) {
        List<IMessageReceiver> receiverList = sHarmonyReceiver.get(targetPage);
        // An unknown page returns false, but a known page with an empty list returns true even
        // though nothing was delivered.
        if (receiverList == null) {
            logWarn("null receiver for page: " + targetPage);
            return false;
        }
        logWarn("receiver size: " + receiverList.size());
        for (IMessageReceiver receiver : receiverList) {
            if (receiver != null) {
                receiver.onRecvMsg(msgType, contents);
            }
        }
        return true;
    }

    /**
     * 注册消息接收者
     *
     * @param receiver 接收者
     */
    public static void setAndroidReceiver(IMessageReceiver receiver) {
        sAndroidReceiver = receiver;
    }

    public static void setAndroidStart(boolean androidStart) {
        isAndroidStart = androidStart;
    }

    /**
     * 注册消息接收者
     *
     * @param page     页面标识
     * @param receiver 接收者
     */
    public static synchronized void setHarmonyReceiver(String page, IMessageReceiver receiver) {
        // Null receivers are ignored. Registering the same receiver twice makes it receive each
        // message twice.
        if (receiver != null) {
            List<IMessageReceiver> receiverList = sHarmonyReceiver.get(page);
            if (receiverList == null) {
                receiverList = new ArrayList<>();
            }
            receiverList.add(receiver);
            sHarmonyReceiver.put(page, receiverList);
        }
    }

    /**
     * 消息接收者。
     *
     */
    public interface IMessageReceiver {
        /**
         * 当接收到消息时回调。实现方自行根据type分类处理。
         *
         * @param type     消息类型
         * @param contents 消息内容
         */
        void onRecvMsg(int type, String contents);
    }
}
