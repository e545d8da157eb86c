package com.huawei.hiuikit.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.huawei.base.utils.BuiltInEmojiInfo;
import com.huawei.base.utils.LogUtils;

/**
 * EmoticonHelperWrapper
 *
 */
public class EmoticonHelperWrapper {
    private static final String TAG = "EmoticonHelperWrapper";

    /**
     * Lazily created under LOCK; only the creation is guarded, while the proxy field below is read
     * and written without a lock.
     */
    private static EmoticonHelperWrapper sInstance;

    private static final Object LOCK = new Object();

    /**
     * Null until registerEmoticonHelper is called; getEmoticonHelper returns null before that, so
     * callers must check.
     */
    private IEmoticonHelperProxy mEmoticonProxy;

    private EmoticonHelperWrapper() {

    }

    /**
     * getInstance
     *
     * @return EmoticonHelperWrapper
     */
    public static EmoticonHelperWrapper getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new EmoticonHelperWrapper();
            }
            return sInstance;
        }
    }

    /**
     * getEmoticonHelper
     *
     * @return IEmoticonHelperProxy
     */
    public IEmoticonHelperProxy getEmoticonHelper(){
        return mEmoticonProxy;
    }

    /**
     * registerEmoticonHelper
     *
     * @param proxy proxy
     */
    public void registerEmoticonHelper(IEmoticonHelperProxy proxy) {
        mEmoticonProxy = proxy;
    }

    /**
     * resetEmoticons
     *
     */
    public void resetEmoticons(){
        // Calling before a proxy is registered is a logged no-op rather than an error.
        if (mEmoticonProxy == null) {
            LogUtils.info(TAG, "resetEmoticons but not initialized");
            return;
        }
        mEmoticonProxy.resetEmoiticons();
    }

    /**
     * 表情操作类
     *
     */
    public interface IEmoticonHelperProxy {
        /**
         * 重置表情数据
         *
         */
        void resetEmoiticons();

        /**
         * 将文本格式化为SpannableString对象
         *
         * @param context context
         * @param textView textView
         * @param text text
         * @return SpannableString
         */
        SpannableString formatSpanableStr(Context context, TextView textView, CharSequence text);

        /**
         * 将文本格式化为SpannableString对象
         *
         * @param context context
         * @param textView textView
         * @param text text
         * @param textSize textSize
         * @return SpannableString
         */
        SpannableString formatSpanableStr(Context context, TextView textView, String text, float textSize);

        /**
         * 当文本中不包含Emoji字符时，跳过分析过程
         *
         * @param context context
         * @param textView textView
         * @param text text
         * @param builtInEmojiInfoList 存放内置Emoji信息的列表
         * @return SpannableString
         */
        SpannableString formatAndAnalysisSpanableStr(
            Context context, TextView textView, String text, BuiltInEmojiInfo builtInEmojiInfoList);

        /**
         * 添加贴纸
         *
         * @param stickerPath stickerPath
         *
         */
        void addSticker(String stickerPath);
    }
}
