/*
 * Turns clicks on a js card in a chat message list into actions. onCardMessage drops a click when
 * messages can be selected, the action is empty, the adapter is a forward preview, the bubble is
 * visible, or NoDuplicateClickListener flags the click. Otherwise resolveWithExpressActionMsg
 * either opens the card's jump link or falls back to jumpExpressDetail. That method picks content
 * from the message's template data, and startExpressDetail opens the detail page of the package at
 * the card index. openExpressReminder sends a block request whose success starts the bind phone
 * request. processRemoteLink resolves a device udid and either plays on TV or shows a toast.
 */
package com.huawei.message.officialaccount.common.template.jscard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.user.model.ExpressBindPhoneReq;
import com.huawei.caas.messages.aidl.user.model.ExpressBlockReq;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.weldefen.WeldeFenDbCache;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.hag.helper.express.ItemsBean;
import com.huawei.himsg.jscard.hag.helper.express.PackageInfoListBean;
import com.huawei.himsg.jscard.hag.helper.express.TemplateContentBean;
import com.huawei.himsg.jscard.hag.helper.express.cplink.JsJumpLinkBean;
import com.huawei.himsg.jscard.hag.helper.express.cplink.JumpLinkBean;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.widget.BubbleLayout;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.officialaccount.common.template.utils.ActionUtil;
import com.huawei.message.officialaccount.common.template.utils.OpenUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jump to detail page
 *
 */
public class JsViewCardMessage implements ICardMessage {
    private static final String TAG = "JsViewCardMessage";

    /**
     * Key in the message JSON whose value is itself a JSON string that holds the device udid.
     */
    private static final String KEY_DEVICE_UDID = "deviceUDID";

    /**
     * A weak reference does not keep the context alive, so getContext returns null once the
     * context is collected.
     */
    private WeakReference<Context> mContextRef;

    /**
     * The adapter type decides the surroundings. MessageListAdapter gives the chat fragment,
     * MergeForwardMsgPreviewAdapter gives the merge-forward preview activity, and
     * MessageForwardPreviewAdapter makes every card click be ignored.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Source of the clicked message item and of the selection-mode flag checked on each click.
     */
    private ChatBaseViewHolder mViewHolder;

    /**
     * When true, the device udid comes from the device bound to the chat instead of from the
     * message JSON.
     */
    private boolean mIsChattingWithDevice;

    /**
     * Official account id of the sender, used in the block and bind requests; it stays null until
     * a message item is given.
     */
    private String mSenderAccountId;
    /**
     * While this bubble is visible, card clicks are ignored.
     */
    private BubbleLayout mBubbleView;

    /**
     * Leaves the adapter and sender id null; setAdapter and setMessageItem can fill them later.
     */
    public JsViewCardMessage(Context context, ChatBaseViewHolder viewHolder, boolean isChattingWithDevice) {
        this(context, null, viewHolder, isChattingWithDevice, null);
    }

    public JsViewCardMessage(Context context, RecyclerView.Adapter adapter, ChatBaseViewHolder viewHolder,
                             boolean isChattingWithDevice, MessageItem msgItem) {
        mContextRef = new WeakReference<>(context);
        mAdapter = adapter;
        mViewHolder = viewHolder;
        mIsChattingWithDevice = isChattingWithDevice;
        if (msgItem != null) {
            mSenderAccountId = msgItem.getSenderAccountId();
        }
    }

    /**
     * Static entry used by the block request callback to start the bind request on the given
     * instance.
     */
    public static void triggerBindPhone(JsViewCardMessage jsViewCardMessage) {
        jsViewCardMessage.bindPhone();
    }

    /**
     * Sends a bind request with opt type 1 for the current account and device. It lists every
     * contact number, or only the account's own number when the contact list is null or empty.
     */
    private void bindPhone() {
        ExpressBindPhoneReq bindPhoneReq = new ExpressBindPhoneReq();
        bindPhoneReq.setAccountId(AccountUtils.getAccountId(getContext()));
        bindPhoneReq.setDeviceId(TelephonyUtil.getDeviceId());
        bindPhoneReq.setDeviceType(AccountUtils.getDeviceType());
        bindPhoneReq.setOfficialAccountId(mSenderAccountId);
        bindPhoneReq.setOptType(1);

        List<String> contactNumberList = RegisterModeUtils.getContactNumberList(getContext());
        if (!CollectionHelper.isEmpty(contactNumberList)) {
            bindPhoneReq.setPhoneNumberList(contactNumberList.toArray(new String[contactNumberList.size()]));
        } else {
            String phoneNumber = AccountUtils.getPhoneNumber(getContext());
            bindPhoneReq.setPhoneNumberList(new String[] {phoneNumber});
        }

        // The result is only logged; nothing is retried or shown to the user.
        HwUserManager.expressBindPhone(bindPhoneReq, new IRequestCallback<String>() {
            @Override
            public void onRequestSuccess(int code, String msg) {
                LogUtils.info(TAG, "onRequestSuccess code." + code + " msg= " + msg);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                LogUtils.info(TAG, "onRequestFailure code." + code + " msg= " + msg);
            }
        });
    }

    private Context getContext() {
        return mContextRef.get();
    }

    /**
     * Picks the fragment manager by adapter type. A merged-forward preview uses its activity's
     * support manager, and any other adapter uses the chat fragment's manager; the result is empty
     * when neither is found.
     */
    private Optional<FragmentManager> getFragmentManager() {
        FragmentManager fm = null;
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> optAct = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            Activity activity = optAct.isPresent() ? optAct.get() : null;
            if (activity instanceof MessageMergeForwardPreviewActivity) {
                fm = ((MessageMergeForwardPreviewActivity) activity).getSupportFragmentManager();
            }
        } else {
            Optional<MessageChatFragment> optFrag = getMessageChatFragment();
            if (optFrag.isPresent()) {
                fm = optFrag.get().getFragmentManager();
            }
        }
        return Optional.ofNullable(fm);
    }

    /**
     * Only a MessageListAdapter yields a chat fragment; any other adapter, or null, gives empty.
     */
    private Optional<MessageChatFragment> getMessageChatFragment() {
        if (mAdapter instanceof MessageListAdapter) {
            return Optional.ofNullable(((MessageListAdapter) mAdapter).getFragment());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Finds the content that holds the express body. Type 2 takes the first menu entry, type 3
     * takes the single content, and any other type keeps the empty default bean.
     */
    private void jumpExpressDetail(int cardIndex) {
        LogUtils.info(TAG, "jump to logistics detail page");
        MessageItem item = mViewHolder.getData();
        if (item == null) {
            LogUtils.info(TAG, "item == null");
            return;
        }
        JsHagCardTemplateData jsHagCardTemplateData = item.getJsHagCardTemplateData();
        if (jsHagCardTemplateData == null) {
            LogUtils.info(TAG, "jsHagCardTemplateData == null");
            return;
        }

        int type = jsHagCardTemplateData.getType();
        // This default empty bean is passed on for unhandled types or an empty menu list;
        // startExpressDetail then stops if its body is null.
        JsHagCardTemplateData.ContentBean contentBean = new JsHagCardTemplateData.ContentBean();
        if (type == 2) {
            List<JsHagCardTemplateData.ContentBean> list = jsHagCardTemplateData.getMenuContent();
            if (!CollectionHelper.isEmpty(list)) {
                contentBean = list.get(0);
            }
        } else if (type == 3) {
            contentBean = jsHagCardTemplateData.getContent();
        } else {
            LogUtils.info(TAG, "type:" + type);
        }

        // Reached only when getContent or the first menu entry is null.
        if (contentBean == null) {
            LogUtils.info(TAG, "contentBean == null");
            return;
        }

        startExpressDetail(cardIndex, contentBean.getBody());
    }

    /**
     * Sends a block request with opt type 2. The bind request follows only when this request
     * succeeds.
     */
    private void openExpressReminder() {
        ExpressBlockReq expressBlockReq = new ExpressBlockReq();
        expressBlockReq.setAccountId(AccountUtils.getAccountId(getContext()));
        expressBlockReq.setDeviceId(TelephonyUtil.getDeviceId());
        expressBlockReq.setDeviceType(AccountUtils.getDeviceType());
        expressBlockReq.setOfficialAccountId(mSenderAccountId);
        expressBlockReq.setOptType(2);
        HwUserManager.expressBlock(expressBlockReq, new IRequestCallback<String>() {
            @Override
            public void onRequestSuccess(int code, String msg) {
                LogUtils.info(TAG, "onRequestSuccess code." + code + " msg= " + msg);
                JsViewCardMessage.triggerBindPhone(JsViewCardMessage.this);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                LogUtils.info(TAG, "onRequestFailure code." + code + " msg= " + msg);
            }
        });
    }

    /**
     * Needs the chat fragment; without one nothing happens.
     */
    private void processRemoteLink(JSONObject msgObj, JSONObject jsonObj) {
        Optional<MessageChatFragment> optFrag = getMessageChatFragment();
        if (!optFrag.isPresent()) {
            return;
        }
        MessageChatFragment chatFragment = optFrag.get();
        // Stays empty when no device or udid is found.
        String deviceUdid = "";
        if (mIsChattingWithDevice) {
            // In a device chat, the udid is that of the device registered under the chat's com id.
            Optional<SmartDevice> optDevice = DeviceInfoCache.getInstance().getDeviceByComId(chatFragment.getComId());
            if (optDevice.isPresent()) {
                deviceUdid = optDevice.get().getDeviceId();
            }
        } else {
            // In other chats, the deviceUDID value must be a JSON string with a deviceUdid field.
            // A missing key or invalid JSON is logged and leaves the udid empty.
            String deviceUDID = msgObj.optString(KEY_DEVICE_UDID);
            JSONObject deviceUdidObj = null;
            // get DeviceUDID after parsing from JSON format data
            try {
                deviceUdidObj = new JSONObject(deviceUDID);
            } catch (JSONException e) {
                LogUtils.error(TAG, "get device udid error");
            }

            if (deviceUdidObj != null) {
                deviceUdid = deviceUdidObj.optString("deviceUdid");
            }
        }
        // Play-on-TV runs only for devices known to the WeldeFen cache; otherwise the user is told
        // to register the device.
        if (WeldeFenDbCache.getInstance().getWeldeFenDeviceByUdid(deviceUdid).isPresent()) {
            String senderName = AccountNameUtils.getContactNameByAccountId(mSenderAccountId);
            // A missing fragment manager is passed as null.
            ActionUtil.processPlayOnTv(jsonObj, deviceUdid, mIsChattingWithDevice,
                    getFragmentManager().orElse(null), senderName);
        } else {
            // The application context is used here, not the weakly held one.
            Context context = AppHolder.getInstance().getContext();
            Toast.makeText(context, context.getString(R.string.aggree_on_huawei_vision,
                context.getString(R.string.smarthome_app_name), context.getString(R.string.register_to_weldefen)),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When parsing gives null, this opens the first package's detail. Otherwise it tries the jump
     * link and, only if jumpLinkUrl returns false, opens the detail at the link's card index,
     * which is 0 when the link is absent.
     */
    private void resolveWithExpressActionMsg(String actionJson) {
        JsJumpLinkBean bean = JsonUtils.fromJson(actionJson, JsJumpLinkBean.class);
        if (bean == null) {
            LogUtils.info(TAG, "clicked item's jsJumpLinkBean is null.");
            jumpExpressDetail(0);
        } else {
            JumpLinkBean jumpLink = bean.getJumpLink();
            int cardIndex = (jumpLink != null) ? jumpLink.getCardIndex() : 0;
            if (!OpenUtil.jumpLinkUrl(getContext(), jumpLink)) {
                jumpExpressDetail(cardIndex);
            }
        }
    }

    /**
     * Opens the express detail page of the package at the given index
     *
     * @param cardIndex The index
     * @param bodyBean bodyBean
     */
    private void startExpressDetail(int cardIndex, JsHagCardTemplateData.ContentBean.BodyBean bodyBean) {
        // Walks from the body to the template content, the first item and then its package list,
        // and returns with a log at the first null or empty step.
        if (bodyBean == null) {
            LogUtils.info(TAG, "bodyBean == null");
            return;
        }
        JsonElement jsonObject = bodyBean.getTemplateContent();
        if (jsonObject == null) {
            LogUtils.info(TAG, "jsonObject == null");
            return;
        }

        LogUtils.info(TAG, "jsonObject == " + jsonObject.toString());

        // Serializes the Gson element back to text so it can be parsed into the typed bean.
        TemplateContentBean templateContentBean = JsonUtils.fromJson(jsonObject.toString(), TemplateContentBean.class);
        if (templateContentBean == null) {
            LogUtils.info(TAG, "templateContentBean == null");
            return;
        }

        List<ItemsBean> itemsBeanList = templateContentBean.getItems();
        if (itemsBeanList == null || itemsBeanList.size() == 0) {
            LogUtils.info(TAG, "itemsBeanList == null");
            return;
        }

        ItemsBean itemsBean = itemsBeanList.get(0);
        if (itemsBean == null) {
            LogUtils.info(TAG, "itemsBean == null");
            return;
        }

        List<PackageInfoListBean> packageInfoListBeanList = itemsBean.getPackageInfoList();
        // Bounds check on the index: with 2 packages, cardIndex 1 passes (2 is not less than 2)
        // and cardIndex 2 is rejected (2 < 3).
        if (packageInfoListBeanList == null || packageInfoListBeanList.size() == 0
                || packageInfoListBeanList.size() < cardIndex + 1) {
            LogUtils.info(TAG, "packageInfoListBeanList == null");
            return;
        }
        PackageInfoListBean packageInfoListBean = packageInfoListBeanList.get(cardIndex);
        if (packageInfoListBean == null) {
            LogUtils.info(TAG, "packageInfoListBean == null");
            return;
        }

        ActivityStartUtils.startExpressDetailActivity(getContext(), packageInfoListBean);
    }

    /**
     * On click to view the corresponding business jump processing
     */
    @Override
    public void onCardMessage(FastViewInstance instance, String actionMsg) {
        if (mViewHolder.isCheckBoxEnable()) { // don't respond while messages can be selected
            return;
        }
        // Forward previews display the card but never act on its clicks.
        if (TextUtils.isEmpty(actionMsg) || mAdapter instanceof MessageForwardPreviewAdapter) {
            LogUtils.info(TAG, "card data is empty or in forward mode.");
            return;
        }
        if (mBubbleView != null && mBubbleView.getVisibility() == View.VISIBLE) {
            LogUtils.info(TAG, "onCardMessage, do not response to clicking when bubble shows.");
            return;
        }
        // Acts only when NoDuplicateClickListener does not flag this action string as a repeated
        // fast click.
        if (!NoDuplicateClickListener.isInvalidEventByFastClickSameObject(actionMsg)) {
            resolveWithExpressActionMsg(actionMsg);
        }
    }

    /**
     * Changing the adapter changes which fragment manager and chat fragment are found, and whether
     * clicks are ignored as a forward preview.
     */
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void setBubbleView(BubbleLayout bubbleLayout) {
        mBubbleView = bubbleLayout;
    }

    /**
     * Updates the sender used by the block and bind requests and for the sender name when playing
     * on TV.
     */
    public void setMessageItem(@NonNull MessageItem messageItem) {
        mSenderAccountId = messageItem.getSenderAccountId();
    }
}
