/*
 * Wraps a share payload as a type code plus a JSON string, and turns received message JSON into
 * display text. Reading uses three layers: the message JSON is parsed as NewPipelineMsgContent,
 * its text content is parsed as this class, and content is parsed as the form or service subclass
 * chosen by type. The subclasses' createNewPipelineMsgContent builds the same layers when sending.
 * Every display helper first calls checkSatisfiedAtomic. On systems below Harmony major version 3,
 * it returns a localized "not supported" string with PLACEHOLDER_HARMONY_OS_4 formatted into it.
 */
package com.huawei.himsg.model.story;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.himsg.R;
import com.huawei.himsg.model.ThreadItem;

import java.util.Locale;
import java.util.Optional;

/**
 * 分享对外AgP结构
 *
 */
public class AtomicShareContent {
    private static final String TAG = "AtomicShareContent";

    /**
     * Type codes stored in the type field. 0 selects AtomicShareFormInfo and 1 selects
     * AtomicShareServiceInfo when parsing. Any other value makes getShareInfoFromMsgContent return
     * empty.
     */
    public static final int TYPE_ATOMIC_FORM = 0;
    public static final int TYPE_ATOMIC_SERVICE = 1;
    /**
     * Compared only with the major part of the Harmony version string, for example 3 for "3.1.0".
     */
    public static final int MINIMUM_ATOMIC_VERSION = 3;
    public static final String PLACEHOLDER_HARMONY_OS_4 = "HarmonyOS 4.0";

    /**
     * JsonValue
     * AtomicShareFormInfo.class
     * AtomicShareServiceInfo.class
     */
    private String content;

    /**
     * JsonKey
     */
    private int type;

    /**
     * 根据消息内容json 显示原子化 分享内容
     *
     * @param msgContentJson 消息内容json
     * @return 原子化 形态后 的分享名称 或者不支持提示
     */
    public static String getAtomicShowName(String msgContentJson) {
        // The not-supported text is built before the version check, even when it is not used. When
        // the version is supported, a failed parse becomes null, and the overload below then logs
        // the problem and returns "".
        String notSupport = String.format(Locale.ROOT,
            AppHolder.getInstance().getContext().getString(R.string.im_chat_atomic_is_not_supported),
            PLACEHOLDER_HARMONY_OS_4);
        return checkSatisfiedAtomic() ? getAtomicShowName(getShareInfoFromMsgContent(msgContentJson).orElse(null))
            : notSupport;
    }

    /**
     * 根据原子化分享信息 显示原子化 分享内容
     *
     * @param shareInfoFromMsgContent 原子化分享信息
     * @return 原子化 形态后 的分享名称 或者不支持提示
     */
    public static String getAtomicShowName(AtomicShareBaseInfo shareInfoFromMsgContent) {
        // A null share info gives "", not the not-supported text. This check runs before the
        // version check.
        if (shareInfoFromMsgContent == null) {
            LogUtils.error(TAG, "getAtomicShowName shareInfoFromMsgContent is null!");
            return "";
        }
        String notSupport = String.format(Locale.ROOT,
            AppHolder.getInstance().getContext().getString(R.string.im_chat_atomic_is_not_supported),
            PLACEHOLDER_HARMONY_OS_4);
        // The version is checked again here because this overload can also be called directly with
        // an already parsed object.
        return checkSatisfiedAtomic() ? shareInfoFromMsgContent.getShowName() : notSupport;
    }

    /**
     * The thread snippet is treated as the message JSON. A null thread item gives "", but a
     * snippet that fails to parse still gives the localized atomic prefix followed by a space and
     * an empty name.
     */
    public static String getAtomicSnippet(ThreadItem threadItem){
        if(threadItem == null){
            return "";
        }
        String notSupport = String.format(Locale.ROOT,
            AppHolder.getInstance().getContext().getString(R.string.im_chat_atomic_is_not_supported),
            PLACEHOLDER_HARMONY_OS_4);
        return checkSatisfiedAtomic()
            ? AppHolder.getInstance().getContext().getString(R.string.msg_notification_head_atomic) + " " +
            getAtomicShowName(threadItem.getSnippet()) : notSupport;
    }

    /**
     * 获取原子化的Snippet 原子服务 / 原子化卡片 文案
     *
     * @param msgContentJson 消息json
     * @return 原子化 Snippet
     */
    public static String getAtomicSnippet(String msgContentJson) {
        String notSupport = String.format(Locale.ROOT,
            AppHolder.getInstance().getContext().getString(R.string.im_chat_atomic_is_not_supported),
            PLACEHOLDER_HARMONY_OS_4);

        // The result is the localized atomic prefix, a space, and the show name. The version is
        // checked here and again inside getAtomicShowName.
        return checkSatisfiedAtomic()
            ? AppHolder.getInstance().getContext().getString(R.string.msg_notification_head_atomic) + " " +
            getAtomicShowName(msgContentJson) : notSupport;
    }

    /**
     * 检查系统版本是否满足
     *
     * @return 是否为满足最低版本的鸿蒙系统
     */
    public static boolean checkSatisfiedAtomic() {
        LogUtils.info(TAG, "checkSatisfiedAtomic in. ");
        // Only the part before the first dot is compared. For example, "4.0.0" gives 4, which is
        // at least 3, so it passes; "2.0" fails. A non-numeric major part falls back to 0 through
        // NumericUtils.toInt, so it also fails. Non-Harmony systems fail before the version is
        // read.
        return SystemInfo.isHarmonySystem() && NumericUtils.toInt(SystemInfo.getHarmonyVersion().split("\\.")[0],
            0) >= MINIMUM_ATOMIC_VERSION;
    }

    /**
     * 根据消息内容json 得到原子化Share子类对象
     *
     * @param msgContentJson 消息内容json
     * @return 原子化Share子类对象 AtomicShareFormInfo / AtomicShareServiceInfo 若子类对象创建失败，返回空
     */
    public static Optional<AtomicShareBaseInfo> getShareInfoFromMsgContent(String msgContentJson) {
        // Each failing layer, whether the message is empty, the outer JSON does not parse, or the
        // inner text does not parse, logs and returns empty, so callers never see null.
        if (TextUtils.isEmpty(msgContentJson)) {
            LogUtils.info(TAG, "msgContentJson is empty");
            return Optional.empty();
        }
        NewPipelineMsgContent mewPipelineMsgContent = JsonUtils.fromJson(msgContentJson,
            NewPipelineMsgContent.class);
        if (mewPipelineMsgContent == null) {
            LogUtils.info(TAG, "invalid mew pipe line msg");
            return Optional.empty();
        }
        AtomicShareContent acShareContent = parseFromJson(mewPipelineMsgContent.getTextContent()).orElse(null);
        if (acShareContent == null) {
            LogUtils.info(TAG, "invalid mew pipe line msg content");
            return Optional.empty();
        }
        // Optional.ofNullable also turns a content string that does not parse into empty.
        if (acShareContent.getType() == TYPE_ATOMIC_FORM) {
            // 卡片
            return Optional.ofNullable(
                JsonUtils.fromJson(acShareContent.getContent(), AtomicShareFormInfo.class));
        } else if (acShareContent.getType() == TYPE_ATOMIC_SERVICE) {
            // 原子化
            return Optional.ofNullable(
                JsonUtils.fromJson(acShareContent.getContent(), AtomicShareServiceInfo.class));
        } else {
            LogUtils.info(TAG, "invalid share content type");
            return Optional.empty();
        }
    }

    /**
     * Empty or null text is rejected before parsing. Text that does not parse also gives empty,
     * through ofNullable.
     */
    private static Optional<AtomicShareContent> parseFromJson(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return Optional.empty();
        }
        return Optional.ofNullable(JsonUtils.fromJson(jsonText, AtomicShareContent.class));
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }
}
