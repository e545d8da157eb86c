package com.huawei.himsg.inf;

import android.content.Context;

import java.util.Map;

/**
 * 外呼接口类
 */
public interface IOutCallManager {
    /**
     * 打开外呼
     * @param context 上下文
     * @param fullNameKeyMaps 排序后的号码和名称Map
     * @param isFromContact 是否来自通讯录入口
     * @param numberBeCalled 被叫号码
     */
    void invokeOutgoingCall(Context context, Map<String, String> fullNameKeyMaps, boolean isFromContact, String numberBeCalled);
    /**
     * 展示组呼入口
     */
    void showMultiPartyInCall();
}
