/*
 * Helpers for the stranger message list tip. One chooses between a single-row and a fallback
 * layout based on font scale and measured text width, and one measures that width. The other two
 * store, query and clear a per-account dismissed flag in shared preferences under a fixed prefix
 * plus the account id.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

/**
 * 功能描述: 陌生人消息列表tips关闭操作辅助工具类
 *
 */
public class MessageStrangerTipsUtils {

    /**
     * Full key is this prefix followed by the account id, for example
     * StrangerMsgListTipsCancel_abc.
     */
    private static final String STRANGER_MSG_LIST_TIPS_CANCEL = "StrangerMsgListTipsCancel_";

    private static final String TAG = MessageStrangerTipsUtils.class.getSimpleName();

    /**
     * 根据屏幕字体大小变化判断布局,若不小于1.75倍字体或tips宽度超出则显示第二个布局
     *
     * @param msgListTipsWidth 陌生人消息列表tips宽度
     * @param displayScreenWidth 陌生人消息列表tips距离屏幕宽度距离
     * @param layout 第一个布局
     * @param layout1 第二个布局
     */
    public static void displayLayoutOrientation(float msgListTipsWidth, float displayScreenWidth,
        LinearLayout layout, LinearLayout layout1) {
        if (layout == null || layout1 == null) {
            return;
        }
        float fontSizeScale = DensityUtils.getFontSizeScale();
        LogUtils.info(TAG, "displayLayoutOrientation(),fontSizeScale=" + fontSizeScale);
        // A scale of exactly 1.75 already selects the second layout, as does a tip width of 300 at
        // scale 1.0 against an available width of 280.
        if (fontSizeScale >= 1.75F
            || msgListTipsWidth > displayScreenWidth) {
            layout.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.GONE);
        }
    }

    /**
     * 获取陌生人消息列表tips显示的宽度
     *
     * @param view tips文案控件
     * @return 返回陌生人消息列表tips显示的宽度
     */
    public static float getStringWidth(TextView view) {
        float strWidth = 0.0f;
        if (view != null) {
            TextPaint paint = view.getPaint();
            // Measures the whole text as one unwrapped line with the view's own paint; a null view
            // gives 0.
            strWidth = Layout.getDesiredWidth(view.getText().toString(), 0, view.getText().length(),
                paint);
        }
        return strWidth;
    }

    /**
     * 判断陌生人消息列表tips是否取消显示
     *
     * @param accountId 接收者id
     * @param context 上下文环境
     * @return true 表示已取消；false 表示未取消
     */
    public static boolean isStrangerMsgListTipsCanceled(String accountId, Context context) {
        if (TextUtils.isEmpty(accountId) || context == null) {
            return false;
        }
        String saveKey = STRANGER_MSG_LIST_TIPS_CANCEL + accountId;
        // Only the key's presence matters; its stored value is never read.
        return SharedPreferencesHelper.contains(context, saveKey);
    }

    /**
     * 保存陌生人消息列表tips关闭状态
     *
     * @param state 状态
     * @param accountId 接收者id
     * @param context 上下文环境
     */
    public static void saveStrangerMsgListTipsState(String state, String accountId, Context context) {
        if (TextUtils.isEmpty(accountId) || context == null) {
            return;
        }
        StringBuilder saveKey = new StringBuilder(STRANGER_MSG_LIST_TIPS_CANCEL);
        saveKey.append(accountId);
        // Only the exact string Canceled is stored. Any other state, including null, removes the
        // key, so the tip counts as not dismissed afterwards.
        if ("Canceled".equals(state)) {
            SharedPreferencesHelper.put(context, saveKey.toString(), state);
        } else {
            if (SharedPreferencesHelper.contains(context, saveKey.toString())) {
                SharedPreferencesHelper.remove(context, saveKey.toString());
            }
        }
    }

}
