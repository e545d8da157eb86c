/*
 * Decides whether an official rich-text message can be forwarded, and builds its forward entity
 * from the message text. isSupportTeletextForward dispatches on content type. For type 23 it
 * parses the body as JSON and checks the template type. For type 36 it parses the text into an
 * OfficialForwardTeletextEntity through getOfficialForwardTeletextEntity. A nested holder class
 * keeps the single shared factory instance, and the view-type method returns a fixed value while
 * only logging its inputs.
 */
package com.huawei.himsg.official;

import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.model.MessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方富文本消息工厂
 *
 */
public class OfficialTeletextMessageFactory {
    private static final String TAG = OfficialTeletextMessageFactory.class.getSimpleName();

    // 富文本分享MeeTime协议消息视图类型
    private static final int MESSAGE_VIEW_TYPE_SHARE_MEETIME_LEFT = 66;

    /**
     * Synchronized, but the instance is created once, when the nested holder class is initialized,
     * so every call returns the same object.
     */
    public static synchronized OfficialTeletextMessageFactory getInstance() {
        return OfficialTeletextMsgFactoryInstance.getInstance();
    }

    /**
     * 获取官方富文本消息转发实体
     *
     * @param text 文本
     * @return OfficialForwardTeletextEntity
     */
    public static OfficialForwardTeletextEntity getOfficialForwardTeletextEntity(String text) {
        // The text may be a pipeline wrapper whose textContent carries the entity JSON. When that
        // inner string is non-empty it is parsed instead; otherwise the raw text is parsed as the
        // entity itself.
        NewPipelineMsgContent msgContent = GsonUtils.toBean(text, NewPipelineMsgContent.class);
        if (msgContent != null && !TextUtils.isEmpty(msgContent.getTextContent())) {
            return JsonUtils.fromJson(msgContent.getTextContent(), OfficialForwardTeletextEntity.class);
        }
        return JsonUtils.fromJson(text, OfficialForwardTeletextEntity.class);
    }

    /**
     *  判断是否支持转发官方富文本消息
     *
     * @param contentType 消息类型
     * @param text 消息文本
     * @return 是否支持富文本消息转发
     */
    public static boolean isSupportTeletextForward(int contentType, String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtils.info(TAG, "text body is null");
            return false;
        }
        LogUtils.info(TAG, "isSupportTeletextForward contentType : " + contentType);
        switch (contentType) {
            case 23:
                // Messages that MessageDbHelper reports as express are excluded before the
                // template check, so they are never forwardable here.
                if (MessageDbHelper.isSupportExpress(contentType, text)) {
                    return false;
                }
                if (isTeletextMessage(text)) {
                    return true;
                }
                break;
            case OfficialTeletextUtils.MESSAGE_CONTENT_TYPE_A2P_TELETEXT_FORWARD: // 36
                OfficialForwardTeletextEntity teletextEntity = getOfficialForwardTeletextEntity(text);
                if (teletextEntity != null) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private static boolean isTeletextMessage(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);

            // optInt yields 0 when templateType is absent or not numeric, so only a body whose
            // templateType equals 1 counts. Malformed JSON is logged and also yields false.
            int templateType = jsonObject.optInt(OfficialTeletextUtils.TEMPLATETYPE);
            if (templateType == OfficialTeletextUtils.TELETEXT_TEMPLATED) {
                return true;
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "initTeletextMessage catch JSONException.");
        }
        return false;
    }

    public static class OfficialTeletextMsgFactoryInstance {
        private static OfficialTeletextMessageFactory sTeletextMessageInstance = new OfficialTeletextMessageFactory();

        private OfficialTeletextMsgFactoryInstance() {
        }

        public static OfficialTeletextMessageFactory getInstance() {
            return sTeletextMessageInstance;
        }
    }

    public int getOfficialTeletextViewType(int messageType, MessageItem item) {
        // Every call returns 66 whatever messageType or item is passed; the item is read only to
        // log the sender id.
        int viewType = MESSAGE_VIEW_TYPE_SHARE_MEETIME_LEFT;
        LogUtils.info(TAG, "contentType = " + messageType + ", viewType = " + viewType);
        if (null != item) {
            LogUtils.info(TAG, "messageItem.getSenderAccountId() = "
                + LogUtils.toLogSafeId(item.getSenderAccountId()));
        }
        return viewType;
    }
}
