/*
 * Handles click messages that a rendered card sends back through onCardMessage. A click is ignored
 * in checkbox mode, in a forward preview, when its data is empty, or while the bubble view is
 * visible. Otherwise the JSON is parsed and only the "playOnLocal" action is acted on: it is
 * played locally when no personify-capable device is returned, and otherwise goes to
 * processRemoteLink. processRemoteLink either shows a play-select dialog or, in a chat with the
 * user's own device, checks that device through WeldeFenManager before sending a play command and
 * a video share. The adapter, view holder, bubble view and sender account id come from the
 * constructor or the setters and decide which path a click takes.
 */
package com.huawei.message.personification.template.jscard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.hiuikit.widget.BubbleLayout;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.personification.weldefen.WeldeFenManager;
import com.huawei.message.personification.utils.ActionUtil;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息模板卡片点击处理
 */
public class JsViewCardMessage implements ICardMessage {
    private static final String TAG = "JsViewCardMessage";

    private static final String ACTION_PLAY_LOCAL = "playOnLocal";

    private static final String KEY_ACTION = "action";

    private static final String KEY_DATA = "data";

    private static final String KEY_VIDEO_NAME = "videoName";

    /**
     * Held weakly, so getContext returns null once the context has been collected, and callers
     * receive that null as it is.
     */
    private WeakReference<Context> mContextRef;

    /**
     * Picks the route: a MessageListAdapter gives the chat fragment, a
     * MergeForwardMsgPreviewAdapter gives its activity's helper, and a
     * MessageForwardPreviewAdapter blocks clicks. It is null after the short constructor until
     * setAdapter is called.
     */
    private RecyclerView.Adapter mAdapter;
    private ChatBaseViewHolder mChatBaseViewHolder;

    private BubbleLayout mBubbleView;
    private boolean mIsChattingWithDevice;

    /**
     * Used to look up the contact name passed to the play dialog and the video share; it stays
     * null when no message item was given.
     */
    private String mSenderAccountId;

    public JsViewCardMessage(Context context, ChatBaseViewHolder chatBaseViewHolder, 
            boolean isChattingWithDevice) {
        // Passing a null adapter and message item means both fragment and helper lookups return
        // empty until the setters run.
        this(context, null, chatBaseViewHolder, isChattingWithDevice, null);
    }

    public JsViewCardMessage(Context context, RecyclerView.Adapter adapter, ChatBaseViewHolder chatBaseViewHolder,
            boolean isChattingWithDevice, MessageItem messageItem) {
        mContextRef = new WeakReference<>(context);
        mAdapter = adapter;
        mChatBaseViewHolder = chatBaseViewHolder;
        mIsChattingWithDevice = isChattingWithDevice;
        if (messageItem != null) {
            mSenderAccountId = messageItem.getSenderAccountId();
        }
    }

    private Context getContext() {
        return mContextRef.get();
    }

    private Optional<MessageChatFragment> getMessageChatFragment() {
        // Only a MessageListAdapter can supply the fragment; any other adapter, including null,
        // gives an empty result.
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            return Optional.ofNullable(fragment);
        }
        return Optional.empty();
    }

    private Optional<PersonificationHelper> getPersonificationHelper() {
        PersonificationHelper personificationHelper = null;
        // Merge-forward previews take the helper from their activity, and every other adapter goes
        // through the chat fragment; an empty result means no command message is sent.
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> activityOp = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            Activity activity = activityOp.orElse(null);
            if (activity instanceof MessageMergeForwardPreviewActivity) {
                personificationHelper = ((MessageMergeForwardPreviewActivity) activity).getPersonificationHelper();
            }
        } else {
            Optional<MessageChatFragment> optional = getMessageChatFragment();
            if (optional.isPresent()) {
                personificationHelper = optional.get().getPersonificationHelper();
            }
        }
        return Optional.ofNullable(personificationHelper);
    }

    private void playOnTvInDeviceChat(@NonNull Activity activity, @NonNull MessageChatFragment fragment,
            @NonNull JSONObject card, @NonNull SmartDevice device) {
        String deviceUDID = device.getDeviceId();
        WeldeFenManager weldeFenManager = WeldeFenManager.getInstance();

        // The device lookup answers in a callback. A supported device with a product that allows
        // remote play gets the command and the share. A supported device whose product does not
        // allow it gets a toast. An unsupported device gets a register system message in the chat.
        weldeFenManager.getWeldeFenDevice(activity, deviceUDID, (isSupport, deviceInfo) -> {
            if (isSupport) {
                LogUtils.info(TAG, "select ProductId: " + deviceInfo.getProductId());
                if (!PersonificationUtil.isDeviceSupportRemotePlay(device, deviceInfo.getProductId())) {
                    // The toast is shown only while the activity is still active, and it is moved
                    // onto the UI thread before use.
                    if (ActivityHelper.isActivityActive(activity)) {
                        activity.runOnUiThread(() -> {
                            String promptMsg = activity.getString(R.string.device_not_support_remote_play);
                            HiToast.makeHiTextKeyboard(activity, promptMsg, Toast.LENGTH_SHORT).show();
                        });
                    }
                    return;
                }

                // The play command and video share are posted to the item view's message queue
                // instead of being run inside the callback.
                mChatBaseViewHolder.itemView.post(() -> {
                    getPersonificationHelper().ifPresent(personificationHelper -> {
                        // optString gives an empty video name when the card has no "videoName"
                        // key.
                        personificationHelper.sendCommandMessage(R.string.device_chat_play_video,
                                card.optString(KEY_VIDEO_NAME), "default");
                    });

                    ActionUtil.shareVideoWithCardVideoDate(card, deviceUDID,
                            AccountNameUtils.getContactNameByAccountId(mSenderAccountId));
                });
            } else {
                WeldeFenManager.showRegisterVelriTraCloudSystemMsg(fragment.getThreadId(), fragment.getComId(), fragment);
            }
        });
    }

    private void processRemoteLink(@NonNull JSONObject card) {
        Optional<Activity> activityOptional = PersonificationUtil.getActivity(mAdapter);
        // Without an activity from the adapter the click does nothing at all.
        if (!activityOptional.isPresent()) {
            return;
        }
        Activity activity = activityOptional.get();
        MessageChatFragment fragment = getMessageChatFragment().orElse(null);
        // No chat fragment, as in a merge-forward preview, still gets the dialog, but with a null
        // fragment.
        if (fragment == null) {
            LogUtils.info(TAG, "fragment is null, show select dialog");
            ActionUtil.showPlaySelectDialog(card, AccountNameUtils.getContactNameByAccountId(mSenderAccountId),
                    activity, null);
        } else {
            Optional<SmartDevice> deviceOptional = DeviceInfoCache.getInstance().getDeviceByComId(fragment.getComId());
            deviceOptional.ifPresent(smartDevice -> LogUtils.info(TAG,
                    "processRemoteLink, isMyDevice:" + smartDevice.isMyDevice() + " chatType:" +
                            fragment.getChatType() + " isMyDeviceChat:" + mIsChattingWithDevice));

            // All four must hold: the chat's comId maps to a cached device, that device is the
            // user's own, the chat-with-device flag is set, and the chat type is 2. Any other case
            // shows the dialog.
            if (deviceOptional.isPresent() && deviceOptional.get().isMyDevice() && mIsChattingWithDevice &&
                    fragment.getChatType() == 2) {
                playOnTvInDeviceChat(activity, fragment, card, deviceOptional.get());
            } else {
                LogUtils.info(TAG, "not my device chat, show select dialog");
                ActionUtil.showPlaySelectDialog(card, AccountNameUtils.getContactNameByAccountId(mSenderAccountId),
                        activity, fragment);
            }
        }
    }

    /**
     * Expects {"msg":{"action":...,"data":{...}}}. A missing "msg" or "data" object ends after a
     * log, and malformed JSON is logged and swallowed.
     */
    private void resolveWithActionMsg(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject msg = jsonObject.optJSONObject("msg");
            if (msg == null) {
                LogUtils.info(TAG, "clicked item's data is null.");
                return;
            }

            String action = msg.optString(KEY_ACTION);
            JSONObject data = msg.optJSONObject(KEY_DATA);
            if (data == null) {
                LogUtils.info(TAG, "item's json data doesn't contain key-{data}.");
                return;
            }

            LogUtils.info(TAG, "action = " + action);
            if (ACTION_PLAY_LOCAL.equals(action)) {
                // An empty device list sends the link to local handling with the weakly held
                // context.
                if (PersonificationUtil.getAllSupportPersonifyDevices().isEmpty()) {
                    ActionUtil.processLocalLink(getContext(), data);
                } else {
                    processRemoteLink(data);
                }
            } else {
                LogUtils.info(TAG, "invalid action: " + action);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "[onCardMessage] JSONException");
        }
    }

    @Override
    public void onCardMessage(com.huawei.fastengine.fastview.FastViewInstance fastViewInstance,
            String jsonData) {
        // Clicks are swallowed while the holder is in checkbox selection mode.
        if (mChatBaseViewHolder.isCheckBoxEnable()) {
            return;
        }

        if (TextUtils.isEmpty(jsonData) || mAdapter instanceof MessageForwardPreviewAdapter) {
            LogUtils.info(TAG, "onCardMessage card data is empty or in forward mode.");
            return;
        }

        // A null bubble counts as hidden, so clicks are handled.
        if (mBubbleView == null || mBubbleView.getVisibility() != View.VISIBLE) {
            resolveWithActionMsg(jsonData);
        } else {
            LogUtils.info(TAG, "onCardMessage, do not response to clicking when bubble shows.");
        }
    }

    /**
     * Replaces the adapter that decides routing for later clicks.
     */
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void setBubbleView(BubbleLayout bubbleView) {
        this.mBubbleView = bubbleView;
    }

    /**
     * Replaces the sender id used for contact-name lookups.
     */
    public void setMessageItem(@NonNull MessageItem messageItem) {
        mSenderAccountId = messageItem.getSenderAccountId();
    }
}
