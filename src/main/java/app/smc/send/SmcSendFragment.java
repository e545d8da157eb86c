/*
 * Composes new Smc messages and replies to received ones on top of SmcNewChatFragment. onCreate
 * reads the launch intent: the "replyMsg" extra sets isRefreshDisabled, which selects reply mode;
 * there locationData is parsed from "replyMembers" and drives the header, the reply template and
 * the countdown. Otherwise new-message mode lets the user pick recipients, carry location, attach
 * a picture or audio, and open quick help. New messages go from the send button through two
 * reminder runnables into the shared SmcSendUtils instance; replies become SmcReplyMsg objects
 * passed to HwMsgManager. Network listeners re-enable input once sending is allowed, and saved
 * state round-trips through a Bundle gated by a shared-preferences flag.
 */
package app.smc.send;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.meetime.hismc.message.inputbar.EnterablTextLengthModel;
import com.huawei.meetime.hismc.message.inputbar.SmcInputTextUtil;
import smcinput.SmcTemplateStore;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.himsg.smcmodel.TextContent;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.NoNetworkUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.solvodor.SolvoDorApplyEvent;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataBuilder;
import com.huawei.meetime.hismc.message.chat.SmcRecipientViewAdapter;
import com.huawei.meetime.hismc.message.chat.QuickHelpDataCache;
import com.huawei.meetime.hismc.message.chat.ui.SmcPreviewType;
import com.huawei.meetime.hismc.message.chat.ui.SmcQuickHelpActivity;
import com.huawei.meetime.hismc.message.chat.ui.SmcNewChatFragment;
import com.huawei.meetime.hismc.message.inputbar.SmcInputBarWidget;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.location.utils.NoDuplicateSpannableClick;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.ui.inputbar.InputBarWidgetHelper;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.rsmc.IHwCompressCallBack;
import com.huawei.user.avatar.AvatarLoader;

import app.smc2.SmcUtils2;
import im.smc.PictureUtils;
import im.smc.SmcFileUtils;
import smc2.SmcEncryptor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most members are public final so that helper runnables and listeners can call them. Most of the
 * fields they use, such as members, locationData, inputBarWidget and includeLocation, are
 * inherited and shared with the base fragment.
 */
public class SmcSendFragment extends SmcNewChatFragment {
    /**
     * Used as the log tag, and also passed as the request tag when the reply header loads the
     * sender's avatar.
     */
    public static final String TAG = "z";

    /**
     * Written only by getReplyTimeWindowAndStore and read once by createInputBarWidget, which
     * divides it by 1000. It stays 0 when no matching received message is found. In that case the
     * remaining time is 0 seconds, which is below any non-negative limit, so the countdown widget
     * is built with 0.
     */
    public long replyRemainingMillis;

    /**
     * Taken from the "smcSentDate" intent extra, defaulting to 0, and shown as the received time
     * in the reply header.
     */
    public long sentDate;

    /**
     * Placeholder line asking who to send to. updateRecipientVisibility shows it only while no
     * recipient is selected, and only in new-message mode.
     */
    public TextView mSendToWho;

    /**
     * Looked up again on every refreshRecipientList call and given a new adapter each time. It
     * stays null until the first refresh in new-message mode.
     */
    public RecyclerView mRecipientRecycler;

    /**
     * Holds whichever layout was inflated into child_fragment_container: the recipient layout in
     * new-message mode or the reply layout in reply mode. It stays null when reply mode starts
     * without locationData, and the refresh and tip methods return early in that case.
     */
    public View recipientLayout;

    /**
     * Set only in new-message mode by initQuickHelpButton.
     */
    public View quickHelpButtonLayout;

    /**
     * Set and shown only in reply mode, when the phone number bound on this device differs from
     * the number the message was sent to.
     */
    public View mMultiNumberHintView;

    /**
     * Shared with QuickHelpDataCache: openQuickHelp stores it there, restoreSavedState reads it
     * back, and onDestroy clears both the cache and this field.
     */
    public SmcQuickHelpDataBuilder quickHelpBuilder;

    /**
     * Keeps the bitmap decoded for the reply header picture so the fragment holds a reference to
     * it after it is set on the image view.
     */
    public Bitmap mPreviewBitmap;

    /**
     * Assigned only when createInputBarWidget registers the Wi-Fi listener. handleLayoutUpdate and
     * onDestroy use a null value to tell that there is nothing to remove.
     */
    public NetworkStatusManager networkStatusManager;

    /**
     * Both flags are set in createInputBarWidget. releaseResources and the progress dialog
     * creation in onCreateView also read them.
     */
    public boolean mSupportSendImage = false; // 是否支持图片的发送
    public boolean mSupportSendAudio = false; // 是否支持音频的发送

    /**
     * Reset to false at the start of each compression. notifyCompressData drops any result that
     * arrives while this is true.
     */
    public boolean isTimerFinished = false;

    /**
     * 监听电话状态，获取网络变化
     */
    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Registered and removed through listenPhoneState; it reacts only to service-state
        // changes, which is the flag createInputBarWidget passes.
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            LogUtils.info(TAG, "mPhoneStateListener, serviceState = " + serviceState);
            // Goes through postLayoutUpdate so that the widget changes run on the UI thread,
            // whichever thread delivers the telephony callback.
            postLayoutUpdate();
        }
    };

    /**
     * 监听wifi状态，获取网络变化
     */
    public final NetworkStatusManager.WifiNetworkStatusListener wifiNetworkListener =
            isAvailable -> {
                LogUtils.info(TAG, "mNetworkListener, isAvailable = " + isAvailable);
                // Like the phone listener, it only schedules handleLayoutUpdate. Which of the two
                // fires first makes no difference, because that method checks the current network
                // state itself.
                postLayoutUpdate();
            };

    /**
     * Set true while a picked picture waits for the Smc service to connect. retryGalleryResult
     * clears it before processing, so one registration handles the result at most once.
     */
    public boolean mIsCompressOnServiceConnected = false;

    // 服务未连接时，需要监听服务连接的listener
    public SmcServiceManager.OnSmcServiceConnectedListener serviceConnectedListener = null;

    /**
     * Reuses the inherited burning-message switch layout as a "carry position" toggle. It rebinds
     * locationCheckBox to that layout's checkbox and replaces the description text. It returns
     * quietly when the layout was never inflated.
     */
    public final void initBurningMsgSwitch() {
        LogUtils.info(TAG, "initLocationView");
        if (mBurningMsgSwitchLayout == null) {
            LogUtils.info(TAG, "mBurningMsgSwitchLayout is null");
            return;
        }
        locationCheckBox = mBurningMsgSwitchLayout.findViewById(com.huawei.message.R.id.chat_message_burning_checkbox);
        TextView burningMsgDescription = mBurningMsgSwitchLayout
                .findViewById(com.huawei.message.R.id.chat_message_burning_checkbox_description);
        burningMsgDescription.setText(getResources().getString(R.string.im_smc_carrying_position));
        burningMsgDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Location is turned on as soon as the switch is set up, so a new message carries position
        // by default.
        ensureLocationIncluded();
        View borderContainer = mBurningMsgSwitchLayout.findViewById(com.huawei.message.R.id.chat_message_burning_container);
        borderContainer.setBackground(null);
        borderContainer.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                // While a phone number still has to be bound, a click only starts the binding flow
                // and leaves the location state unchanged.
                if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                    CaasUtil.startBindPhoneNumber(mContext);
                    return;
                }
                // The target state is the inverse of the current checkbox state. Turning location
                // on happens at once, but turning it off goes through the confirmation dialog,
                // whose confirm button calls clearLocation.
                boolean isCheck = !locationCheckBox.isChecked();
                LogUtils.info(TAG, "check box isCheck: " + isCheck);
                if (isCheck) {
                    ensureLocationIncluded();
                } else {
                    showStopDialog();
                }
            }
        });
        mBurningMsgSwitchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called only in new-message mode from onCreateView. It shows the quick help button and routes
     * its clicks to openQuickHelp; a null root or a missing button view leaves it hidden.
     */
    public final void initQuickHelpButton(View view) {
        if (view == null) {
            LogUtils.error(TAG, "null root view");
            return;
        }
        LogUtils.info(TAG, "initQuickHelpButton");
        quickHelpButtonLayout = view.findViewById(R.id.im_smc_quick_help_button_layout);
        if (quickHelpButtonLayout == null) {
            LogUtils.error(TAG, "null quick help view");
            return;
        }
        quickHelpButtonLayout.setVisibility(View.VISIBLE);

        quickHelpButtonLayout.setOnClickListener(this::onQuickHelpClicked);
    }

    public final void onQuickHelpClicked(View view) {
        openQuickHelp();
    }

    public final void initRecipientLayout() {
        // Both branches inflate into the same container. In reply mode initReplyLayout may return
        // without inflating, which leaves recipientLayout null.
        ConstraintLayout root = mRootLayout.findViewById(R.id.child_fragment_container);
        if (isRefreshDisabled) {
            // 如果是回复消息界面，则加载相关信息
            initReplyLayout(root);
        } else {
            // 接收人布局
            recipientLayout = getLayoutInflater().inflate(R.layout.smc_new_chat_recipient_layout, root);
            root.setVisibility(View.VISIBLE);
            root.bringToFront();
            // tip view
            recipientTipCard = recipientLayout.findViewById(R.id.recipient_tip_layout);
            mSendToWho = recipientLayout.findViewById(R.id.send_to_who);
            // Formatted with an empty argument, so the line reads as a bare "sent to" prompt until
            // recipients are chosen and updateRecipientVisibility hides it.
            mSendToWho.setText(getResources().getString(com.huawei.message.R.string.im_message_smc_sent_to, ""));
            mSendToWho.setOnClickListener(inputBarClickListener);
            TextView tipsOthenSpecifications = recipientLayout.findViewById(R.id.tips_usage_specifications);
            String tipsValue = getResources().getString(R.string.im_smc_tips_outdoor_use);
            String tipsOthenSpecificationsStr = getResources()
                    .getString(R.string.im_smc_tips_usage_specifications, tipsValue);
            // The outdoor-use phrase is embedded in the usage text and then highlighted where it
            // appears.
            setSpannableTip(tipsOthenSpecifications, tipsOthenSpecificationsStr, tipsValue);
            TextView tipsSendRecipientNum = recipientLayout.findViewById(R.id.send_recipient_num_tip);
            // This value must match the digits produced by the plural string below, because
            // setSpannableTip searches for it. If a locale renders the count differently, indexOf
            // returns -1 and the tip is shown without highlighting.
            String replyTipsValue = "4";
            String tipsSendRecipientNumStr = getResources()
                    .getQuantityString(R.plurals.im_smc_tips_max_recipients, 4, 4);
            setSpannableTip(tipsSendRecipientNum, tipsSendRecipientNumStr, replyTipsValue);
            LogUtils.info(TAG, "isSmcMsgAllowed = " + inputBarWidget.isSmcMsgAllowed());
            // The character-count tip replaces the layout default only when text editing is
            // supported and sending is already allowed. updateUserInputLayout sets the same text
            // later if sending becomes allowed.
            if (SmcEncryptor.getInstance().isSupportTextEditable() && inputBarWidget.isSmcMsgAllowed()) {
                TextView tipsSupportTextView = recipientLayout.findViewById(R.id.tips_support_text_editable);
                tipsSupportTextView.setText(getResources().getString(R.string.im_smc_tips_number_of_characters));
            }
            TextView tipsClose = recipientLayout.findViewById(R.id.recipient_tip_close);
            tipsClose.setClickable(true);
            tipsClose.setVisibility(View.VISIBLE);
            // The close button, the add-contacts icon, the selected-recipient area and the "sent
            // to" line all share inputBarClickListener, so one listener handles every tap on this
            // layout.
            tipsClose.setOnClickListener(inputBarClickListener);
            ImageView addRecipient = recipientLayout.findViewById(R.id.add_contacts);
            addRecipient.setOnClickListener(inputBarClickListener);

            RelativeLayout selectedRecipientLayout = recipientLayout.findViewById(R.id.contact_layout);
            selectedRecipientLayout.setOnClickListener(inputBarClickListener);
            // Fills the recipient grid from members, which onCreate or a restored state may
            // already have loaded.
            refreshRecipientLayout();
        }
    }

    /**
     * 是否禁止发送Smc消息
     *
     * @param windowMode 栏模式
     * @return 是否禁止发送Smc消息
     */
    public final boolean isSendBarred(int windowMode) {
        // Returns false when the activity is not active, so callers go ahead instead of showing
        // the barred dialog. Only an active activity checks the window mode against SmcHelperApi.
        boolean isActivityActive = ActivityHelper.isActivityActive(mActivity);
        if (isActivityActive) {
            LogUtils.debug(TAG, "windowMode is:" + windowMode);
            return SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode);
        }
        return false;
    }

    /**
     * 发送短信息
     *
     * @param content       短信内容
     * @param templateCode  模板代码
     * @param templateVersion 模板版本
     */
    public final void sendSmcMessage(String content, int templateCode, int templateVersion) {
        // Final step of the new-message send chain, reached through ResendRunnable. The message
        // content is carried in locationData, which is created if absent and filled with the
        // current members, message number, text and template. Because SmcSendUtils is a shared
        // instance, every per-send setting is written again before sendSmcMsg.
        HaHelper.onEvent("9537");
        SmcSendUtils.prepareSend();
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        locationData.setMembers(members);
        locationData.setSmcMessageNumber(messageNumber);
        locationData.setMsgContent(content);
        // Only USER_INPUT keeps its own mode and reports 0. Every other input bar content mode is
        // sent as SYSTEM_AND_INPUT and reports 1.
        if (inputBarWidget.getSmcContentMode() == SmcContentType.USER_INPUT) {
            locationData.setSendMode(SmcContentType.USER_INPUT);
            reportSendHa(0);
        } else {
            locationData.setSendMode(SmcContentType.SYSTEM_AND_INPUT);
            reportSendHa(1);
        }
        locationData.setSendTemplateVersion(templateVersion);
        locationData.setSendTemplateCode(templateCode);
        SmcSendUtils smcSendUtils = SmcSendUtils.getInstance();
        smcSendUtils.registerSmcCallBack();
        smcSendUtils.setContext(getContext());
        // Marks this as a first send rather than a resend, on the shared instance that a previous
        // send may have left in another state.
        smcSendUtils.setResend(false);
        smcSendUtils.setAddress(mComId);
        smcSendUtils.setAccountId(mPeerAccountId);
        smcSendUtils.setThreadId(mThreadId);
        smcSendUtils.sendSmcMsg(locationData);
        // Attached after the send starts. Each timer value it delivers goes to
        // refreshSendInterval, which drives the input bar countdown.
        smcSendUtils.setSendListener(timer -> refreshSendInterval(timer));
    }

    /**
     * 根据Smc功能检查来决定发送smc消息
     */
    public final void sendReplyFromTemplateCheck(String inputContent, int inputTemplateCode, int inputTemplateVersion) {
        // Despite the name, this is the send-button handler for new messages, wired in initChat.
        // The privacy check runs only when the fragment has an activity; with no activity the
        // check is skipped and a null activity is passed down. The rest runs as a chain:
        // decideToShowFoldTips may call LowPowerResendTask, which may call ResendRunnable, which
        // finally calls sendSmcMessage.
        LogUtils.info(TAG,
                "onClickSendMessage sendTemplateCode = " + inputTemplateCode + " sendTemplateVersion " + inputTemplateVersion);
        FragmentActivity activity = getActivity();
        // 如果发送短信权限有变化，点击后不进行任何操作
        if (activity != null && !SmcSendUtils.checkLocationPrivacy(activity)) {
            LogUtils.info(TAG, "send permission denied");
            // A failed check also marks the cached location invalid, so it is not reused on a
            // later attempt.
            LocationService.getInstance().setLocationValid(false);
            return;
        }
        Runnable callback = new LowPowerResendTask(this, inputContent, inputTemplateCode, inputTemplateVersion, activity);
        SmcHelperApi.create().decideToShowFoldTips(callback, mContext, false);
    }

    /**
     * 计算最大可输入的数量
     */
    public final int computeMaxEditableNum() {
        // The count depends on the number of recipients (0 when the list is null) and on whether
        // location is carried. The result also becomes the input hint, so every query through the
        // editableNum callback refreshes the hint.
        int maxEditableNum = SmcInputTextUtil
                .resetEnterableSum(members == null ? 0 : members.size(), includeLocation, 0);
        LogUtils.info(TAG, "maxEditableNum: " + maxEditableNum);
        if (inputBarWidget != null) {
            inputBarWidget.setHint(maxEditableNum);
        }
        return maxEditableNum;
    }

    /**
     * 从意图中解析回复的定位消息数据
     */
    public final void loadReplyMembers(String replyData) {
        // Replaces locationData completely with the parsed reply data. onCreate checks the result
        // for null afterwards and finishes the activity in that case.
        Type replyDataType = new TypeToken<SmcMapLocationData>() {
        }.getType();
        locationData = (SmcMapLocationData) JsonUtils.fromJson(replyData, replyDataType);
    }

    /**
     * In reply mode refreshRecipientList returns at once and the close button is left alone, so
     * after the null check this method does nothing there.
     */
    public final void refreshRecipientLayout() {
        LogUtils.info(TAG, "refreshRecipientLayout");
        if (recipientLayout == null) {
            LogUtils.info(TAG, "recipientlayout is null");
            return;
        }
        refreshRecipientList();
        if (!isRefreshDisabled) {
            TextView recipientTipClose = recipientLayout.findViewById(R.id.recipient_tip_close);
            recipientTipClose.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshInputHint() {
        // Runs through the widget's post call from refreshChatTitle, so it happens after the
        // current UI work rather than during it.
        inputBarWidget.setHint(0);
    }

    /**
     * 初始化 Recipient 选择列表
     */
    public final void refreshRecipientList() {
        // Reply mode has no recipient list, so nothing is rebuilt.
        if (isRefreshDisabled) {
            return;
        }
        updateRecipientVisibility();
        mRecipientRecycler = recipientLayout.findViewById(R.id.flex_recupient_recycler_view);
        mRecipientRecycler.setOnClickListener(inputBarClickListener);
        // A new adapter and layout manager are created on each call. Tapping an item's remove
        // control calls removeRecipient with that item's position.
        SmcRecipientViewAdapter adapter = new SmcRecipientViewAdapter(getContext(), members);
        adapter.setClickListener(postion -> removeRecipient(adapter, postion));
        mRecipientRecycler.setAdapter(adapter);

        // Wide screens (tablets, unfolded devices or the pad product) show four recipients per
        // row; other devices show two.
        if (UiUtils.isPad(getContext())
                || UiUtils.isUnfoldedState(getContext())
                || AppUtils.isSmcPadProduct()) {
            mRecipientRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            mRecipientRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces a null members list with an empty one, so the size checks here and in later callers
     * cannot fail. In new-message mode exactly one of the prompt and the recipient grid is
     * visible.
     */
    public final void updateRecipientVisibility() {
        if (members == null) {
            members = new ArrayList<>();
        }
        if (inputBarWidget != null) {
            inputBarWidget.setContactSelected(members.size() > 0);
        }
        if (mSendToWho != null && !isRefreshDisabled) {
            mSendToWho.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (mRecipientRecycler != null) {
            mRecipientRecycler.setVisibility(members.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 删除收件人并刷新列表
     */
    public final void removeRecipient(SmcRecipientViewAdapter adapter, int pos) {
        // pos must be a valid index into members. For example, with three members and pos 1 the
        // second member is removed, and the list is then rebuilt over the remaining two.
        LogUtils.info(TAG, "SmcRecipientViewAdapter remove postion: " + pos);
        members.remove(pos);
        adapter.notifyItemRemoved(pos);
        adapter.notifyDataSetChanged();
        updateRecipientVisibility();
        refreshRecipientList();
    }

    // The method for sending the reply message.
    public final void sendReplyMessage(SmcReplyMsg data) {
        // The reply object is serialized once. The same JSON is used as the message item body and
        // as the text content of the pipeline payload.
        String dataString = GsonUtils.toJson(data);
        MessageItem messageItem = createMessageObj(dataString);
        // Reply messages use chat type 0 and content type 40. The quoted id links the reply to the
        // received message, so locationData must be present.
        messageItem.setChatType(0);
        messageItem.setContentType(40);
        // getGlobalMsgId is read from locationData here, so this fails on a null locationData;
        // only reply mode calls it.
        messageItem.setQuotedGlobalMsgId(locationData.getGlobalMsgId());
        // The message item is converted with all three conversion flags false. The chat type is
        // then set again on the converted data, so both objects carry it.
        final HwMessageData hwMessageData = MessageItemUtil.convertToMessageData(messageItem, false, false, false);
        hwMessageData.setRecipientDevType(getDeviceType());
        hwMessageData.setChatType(0);
        NewPipelineMsgContent newPipelineMsgContent =
                new NewPipelineMsgContent("", 40, null, "1.0.0");
        TextContent textContent = new TextContent();
        textContent.setContent(dataString);
        textContent.setCardType(0);
        newPipelineMsgContent.setTextContent(GsonUtils.toJson(textContent));
        hwMessageData.setNewPipelineMsgContent(newPipelineMsgContent);
        hwMessageData.setMsgServiceType(8);
        hwMessageData.setMsgOptionType(1);
        // The peer account and com id loaded in onCreate address the message, either from the
        // intent or from the values stored in shared preferences.
        hwMessageData.setRecipientAccountId(mPeerAccountId);
        hwMessageData.setRecipient(mComId);
        // The message is sent only when a message manager exists and its login attempt before
        // sending succeeds. Otherwise nothing is sent and nothing is logged.
        HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageManager -> {
            if (iMessageManager.tryLoginBeforeSendingMessage()) {
                HwMsgManager.sendMessage(hwMessageData);
            }
        });
    }

    public final void openQuickHelp() {
        // Guards are checked in order: a barred window mode shows the barred dialog, then an empty
        // recipient list and then missing location each show a toast. Only when all three pass is
        // the quick help builder filled.
        HaHelper.onEvent("9005");
        FragmentActivity activity = getActivity();
        boolean isActivityActive = ActivityHelper.isActivityActive(activity);
        if (isActivityActive) {
            int windowMode = UiUtils.getCurrentWindowMode(activity);
            LogUtils.info(TAG, "windowMode is:" + windowMode);
            if (SmcHelperApi.create().isDisableSendSmcMsgMode(windowMode)) {
                SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
                return;
            }
        }
        if (CollectionHelper.isEmpty(members)) {
            LogUtils.info(TAG, "members null");
            // Falls back to the application context when the fragment is detached, so the toast
            // can still be shown.
            Context context = getActivity() != null ? getActivity() : AppHolder.getInstance().getContext();
            HiToast.makeHiText(context, R.string.im_smc_select_contact_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!includeLocation) {
            LogUtils.info(TAG, "location not checked");
            Context context = getActivity() != null ? getActivity() : AppHolder.getInstance().getContext();
            HiToast.makeHiText(context, R.string.im_smc_select_position_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        // The builder may come from the cache and keep earlier data. Each field set below
        // overwrites that data with the current selection. The message content is empty because
        // quick help sends system content.
        quickHelpBuilder = createQuickHelpBuilder();
        quickHelpBuilder.setMembers(members)
                .setSmcMessageNumber(messageNumber)
                .setMsgContent("")
                .setSendMode(SmcContentType.SYSTEM_CONTENT)
                .setComId(mComId)
                .setPeerAccountId(mPeerAccountId)
                .setThreadId(mThreadId);
        // The intent below carries no extras; the builder is handed over only through
        // QuickHelpDataCache.
        QuickHelpDataCache.getInstance().cacheBuilder(quickHelpBuilder);

        SmcSendUtils.prepareSend();

        LogUtils.info(TAG, "start quick help activity");
        Intent intent = new Intent(getActivity(), SmcQuickHelpActivity.class);
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * Reply mode ignores send countdown ticks; only the new-message input bar shows them.
     */
    public final void refreshSendInterval(int timer) {
        LogUtils.info(TAG, "refresh send interval time");
        if (inputBarWidget != null && !isRefreshDisabled) {
            inputBarWidget.showCountDownSeconds(timer);
        }
    }

    /**
     * Pass LISTEN_SERVICE_STATE to start receiving service-state changes and LISTEN_NONE to stop.
     * The context, package manager, telephony feature and TelephonyManager are each checked first,
     * and a failed check only logs. The security and state exceptions from listen are caught and
     * logged, so callers never see them.
     */
    public final void listenPhoneState(int flag) {
        LogUtils.info(TAG, "listenPhoneState: state = " + flag);
        if (mContext == null) {
            LogUtils.error(TAG, "listenPhoneState: mContext is null");
            return;
        }
        PackageManager packageManager = mContext.getPackageManager();
        if (packageManager == null) {
            LogUtils.error(TAG, "listenPhoneState: packageManager is null");
            return;
        }
        boolean hasTelephonyFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (!hasTelephonyFeature) {
            LogUtils.error(TAG, "listenPhoneState: hasTelephonyFeature is false");
            return;
        }
        TelephonyManager tm = mContext.getSystemService(TelephonyManager.class);
        if (tm == null) {
            LogUtils.error(TAG, "listenPhoneState: tm is null");
            return;
        }
        try {
            tm.listen(phoneStateListener, flag);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "listenPhoneState: SecurityException");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "listenPhoneState: IllegalStateException");
        }
    }

    /**
     * Reply-button handler for reply mode. The reply template code comes from SmcTemplateStore.
     * The chat screen is opened and this activity finished whether or not sendReplyMessage
     * actually sent anything.
     */
    public final void sendReplyFromTemplate() {
        int inputTemplateCode = SmcTemplateStore.getReplyTemplateCode();
        LogUtils.info(TAG, "sendSmcReplyMsg inputTemplateCode = " + inputTemplateCode);
        Optional<SmcReplyMsg> optional = buildReplyMessage(inputTemplateCode);
        optional.ifPresent(smcReplyMsg -> sendReplyMessage(smcReplyMsg));
        HaHelper.onEvent("9018");
        LogUtils.info(TAG, "HA reported EVENT_CLICK_SEND_REPLY_BUTTON success.");
        startMessageChatActivity();
    }

    /**
     * Needs a non-null locationData. The sender and receiver roles are swapped from the received
     * message: the reply goes out from its to-number and is addressed back to its from-phone. The
     * reply text is resolved with the sender's template version in the current language. The
     * Optional is always present.
     */
    public final Optional<SmcReplyMsg> buildReplyMessage(int inputTemplateCode) {
        SmcReplyMsg replyObject = new SmcReplyMsg();
        replyObject.setOptType(1);
        replyObject.setDeviceNo(locationData.getDeviceNo());
        replyObject.setTemplateCode(inputTemplateCode);
        replyObject.setTemplateVersion(locationData.getFromTempVersion());
        replyObject.setReplyPhoneNumber(locationData.getToPhoneNumber());
        replyObject.setSenderPhoneNumber(locationData.getFromPhone());
        replyObject.setBeidouMsgId(locationData.getBeidouMsgId());
        replyObject.setReplyTime(CaasUtil.getCurServerTime());
        replyObject.setSenderActId(locationData.getFromActId());
        SmcFrameworkHelperApi smcFramework = SmcFrameworkHelperApi.create();
        String templateCode = smcFramework.getReplyMsgResource(replyObject.getTemplateVersion(),
                SmcUtils2.getCurrentLanguageTag(), inputTemplateCode);
        replyObject.setTemplateString(templateCode);
        return Optional.of(replyObject);
    }

    private void startMessageChatActivity() {
        LogUtils.info(TAG, "startMessageChatActivity");
        // openMessageChat queries the message and official-account databases, so it runs on
        // MsgThreadExecutor rather than the UI thread.
        MsgThreadExecutor.getInstance().execute(this::openMessageChat);
    }

    /**
     * 打开当前会话的聊天界面并关闭本页面
     */
    public final void openMessageChat() {
        // An existing thread is used when mThreadId is non-zero and the database finds it, and it
        // is marked as having sent Smc. Otherwise a ThreadItem of type 40 is built from the
        // current ids and filled with official-account details when those exist.
        ThreadItem threadItem = null;
        if (mThreadId != 0L) {
            threadItem = MessageDbManager.getInstance().queryThreadById(mThreadId).orElse(null);
            if (threadItem != null) {
                threadItem.setSendSmc(true);
            }
        }
        if (threadItem == null) {
            threadItem = new ThreadItem();
            threadItem.setId(mThreadId);
            threadItem.setAccountId(mPeerAccountId);
            threadItem.setAddress(mComId);
            threadItem.setType(40);
            threadItem.setSendSmc(true);
            OfficialAccountData accountData = OfficialAccountDbManager
                    .queryOfficialAccountById(mPeerAccountId).orElse(null);
            if (accountData != null) {
                threadItem.setAccountType(accountData.getOfficialAccountType());
                threadItem.setAccountIdentity(accountData.getOfficialAccountIentity());
                threadItem.setContactName(accountData.getOfficialAccountName());
            }
        }
        // Started with the application context because this runs on a worker thread, possibly
        // after the fragment has lost its activity. This activity is then finished.
        ActivityStartUtils.startMessageChatActivity(AppHolder.getInstance().getContext(), threadItem);
        ActivityHelper.finishActivity(mContext);
    }

    /**
     * 用作回复界面的显示
     */
    public final void initReplyLayout(ConstraintLayout root) {
        // Without reply data the reply layout is never inflated, and the caller ends with no
        // header at all.
        if (locationData == null) {
            LogUtils.error(TAG, "replySmcMessageLayout mIntentData is null");
            return;
        }
        LogUtils.info(TAG, "init reply smc message layout.");
        recipientLayout = getLayoutInflater().inflate(R.layout.smc_reply_chat_layout, root);
        root.setVisibility(View.VISIBLE);
        root.bringToFront();

        RelativeLayout replyContactLayout = recipientLayout.findViewById(R.id.contact_layout);
        replyContactLayout.setVisibility(View.VISIBLE);

        ImageView icon = replyContactLayout.findViewById(R.id.chat_message_item_avatar_smc);
        boolean isHasConnectPermission = SmcSpHelperApi.create().hasContactsAccess();
        // The display name is resolved from the sender's account and phone number, and the
        // contacts-access flag decides whether the lookup may use contacts. An empty result falls
        // back to the sender's nickname.
        String contactName = AccountNameUtils.getNumberName(AppHolder.getInstance().getContext(),
                locationData.getFromActId(), locationData.getFromPhone(), isHasConnectPermission, false);
        if (TextUtils.isEmpty(contactName)) {
            contactName = locationData.getFromNickName();
        }
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(icon)
                .accountId(locationData.getFromActId())
                .name(contactName)
                .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
        // The avatar, name and phone number all open contact details through the same listener.
        icon.setOnClickListener(contactDetailClickListener);

        TextView nameTextView = replyContactLayout.findViewById(R.id.smc_seek_help_name);
        nameTextView.setText(contactName);
        nameTextView.setOnClickListener(contactDetailClickListener);

        TextView smcSeekHelpPhoneNumber = replyContactLayout.findViewById(R.id.smc_seek_help_phone_number);
        String phoneNumber = locationData.getFromPhone();
        smcSeekHelpPhoneNumber.setText(PhoneNumberUtil.getFormatNumber(phoneNumber));
        smcSeekHelpPhoneNumber.setOnClickListener(contactDetailClickListener);

        RelativeLayout bottomRelativeLayout = recipientLayout.findViewById(R.id.text_layout);
        bottomRelativeLayout.setOnClickListener(beidouClickListener);
        // setReplyContent chooses text, picture or audio views from the received message's send
        // mode.
        setReplyContent(replyContactLayout);

        TextView replyContactTimeTextView = replyContactLayout.findViewById(R.id.smc_seek_help_time);
        // sentDate is 0 when the intent did not carry it, and it is formatted with style 5 either
        // way.
        String timeString = MessageDateUtils.getTextFormatTime(mContext, sentDate, 5);
        replyContactTimeTextView.setText(timeString);
    }

    /**
     * Picture compression goes through this service, so callers wait for a connection while it is
     * null.
     */
    public final boolean isSmcServiceAvailable() {
        return SmcServiceManager.getInstance().getService() != null;
    }

    /**
     * Keeps the listener in serviceConnectedListener so that releaseResources can remove it later.
     * The flag is set before the listener is added, so retryGalleryResult finds it set when the
     * service connects.
     */
    public final void registerServiceConnectedListener(int requestCode, Intent data) {
        // flag for pending state
        mIsCompressOnServiceConnected = true;
        serviceConnectedListener = () -> retryGalleryResult(data, requestCode);
        LogUtils.info(TAG, "registerServiceConnectedListener");
        SmcServiceManager.getInstance().addConnectedListener(serviceConnectedListener);
    }

    /**
     * Note the argument order: data first, then requestCode. The flag check stops a second
     * connection callback from processing the same picture again.
     */
    public final void retryGalleryResult(Intent data, int requestCode) {
        LogUtils.info(TAG, "mIsCompressOnServiceConnected: " + mIsCompressOnServiceConnected);
        if (!mIsCompressOnServiceConnected) {
            return;
        }
        mIsCompressOnServiceConnected = false;
        handleGallerySelectResult2(data, requestCode);
    }

    /**
     * Null and the three text modes show the text view. Picture and audio modes each show their
     * media view with the address below. Any other mode is only logged, and the views keep their
     * inflated state.
     */
    public final void setReplyContent(RelativeLayout replyContactLayout) {
        // 设置位置等信息
        ImageView replyContactImg = replyContactLayout.findViewById(R.id.smc_seek_help_img);
        TextView locationMediaTextView = replyContactLayout.findViewById(R.id.smc_seek_help_media_address);
        TextView replyContactTextView = replyContactLayout.findViewById(R.id.smc_seek_help_text);
        TextView locationTextView = replyContactLayout.findViewById(R.id.smc_seek_help_address);
        SmcContentType sendType = locationData.getSendMode();
        LogUtils.info(TAG, "setContent, sendMode is " + sendType);
        if (sendType == null) {
            setTextContent(replyContactImg, locationMediaTextView, replyContactTextView, locationTextView);
            return;
        }
        switch (sendType) {
            case SYSTEM_CONTENT:
            case USER_INPUT:
            case SYSTEM_AND_INPUT:
                setTextContent(replyContactImg, locationMediaTextView, replyContactTextView, locationTextView);
                break;
            case PICTURE_AND_USER_INPUT:
            case PICTURE_AND_SHORTCUT_PHRASES:
            case PICTURE_AND_QUICK_HELP:
                setPictureContent(replyContactImg, locationMediaTextView, replyContactTextView, locationTextView);
                break;
            case AUDIO_AND_USER_INPUT:
            case AUDIO_AND_SHORTCUT_PHRASES:
            case AUDIO_AND_QUICK_HELP:
                setAudioContent(replyContactLayout, locationMediaTextView, replyContactTextView, locationTextView);
                break;
            default:
                LogUtils.info(TAG, "sendMode is null, pls check intentData");
        }
    }

    /**
     * A result of 0 or 3 means the audio is displayable; only then is an audio message path shown
     * as a voice icon in its own container, in place of the image. Any other result, or a path
     * that is not an audio message, shows the no-voice placeholder image.
     */
    public final void setAudioContent(RelativeLayout replyContactLayout, TextView locationMediaTextView,
                                 TextView replyContactTextView, TextView locationTextView) {
        ImageView replyContactImg = replyContactLayout.findViewById(R.id.smc_seek_help_img);
        ImageView replyContactAudioImg = replyContactLayout.findViewById(R.id.smc_audio_help_img);
        LinearLayout replyContactAudioLayout = replyContactLayout.findViewById(R.id.smc_audio_help_container);
        replyContactTextView.setVisibility(View.GONE);
        locationTextView.setVisibility(View.GONE);
        replyContactImg.setVisibility(View.VISIBLE);
        locationMediaTextView.setVisibility(View.VISIBLE);
        replyContactImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (locationData.getVoiSecResult() == 0
                || locationData.getVoiSecResult() == 3) {
            if (AudioVideoUtil.isAudioMsgPath(locationData.getSuperResolutionPath())) {
                replyContactImg.setVisibility(View.GONE);
                replyContactAudioLayout.setVisibility(View.VISIBLE);
                replyContactAudioLayout.setBackground(mContext.getDrawable(R.drawable.quoted_msg_img_bg));
                replyContactAudioImg.setVisibility(View.VISIBLE);
                replyContactAudioImg.setImageDrawable(
                        AppCompatResources.getDrawable(mContext, com.huawei.message.R.drawable.reply_voice));
                ViewGroup.LayoutParams layoutParams = replyContactAudioImg.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    int rightMarginDimen =
                            getDimensionPixels(R.dimen.im_message_main_menu_more_image_paddingStart);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    // The same inset is applied on all four sides of the voice icon.
                    params.setMargins(rightMarginDimen, rightMarginDimen, rightMarginDimen, rightMarginDimen);
                    replyContactAudioImg.setLayoutParams(params);
                }
            } else {
                replyContactImg
                        .setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.emptypage_novoice));
            }
        } else {
            replyContactImg.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.emptypage_novoice));
        }
        setAddressDetailText(locationMediaTextView);
        // The address line below the media gets a fixed end margin so it does not run to the edge.
        ViewGroup.LayoutParams layoutParams = locationMediaTextView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int rightMarginDimen = getDimensionPixels(R.dimen.im_message_setting_switch_padding_end);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.rightMargin = rightMarginDimen;
            locationMediaTextView.setLayoutParams(params);
        }
    }

    public final void setPictureContent(ImageView replyContactImg, TextView locationMediaTextView,
                                   TextView replyContactTextView, TextView locationTextView) {
        replyContactTextView.setVisibility(View.GONE);
        locationTextView.setVisibility(View.GONE);
        replyContactImg.setVisibility(View.VISIBLE);
        locationMediaTextView.setVisibility(View.VISIBLE);
        replyContactImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only results 0 and 3 allow the picture to be shown, and the file must also be non-empty.
        // BitmapFactory.decodeFile returns null for data it cannot decode, and then the image view
        // is left empty rather than showing the placeholder.
        if (locationData.getPicSecResult() == 0
                || locationData.getPicSecResult() == 3) {
            if (FileUtils.getFileSize(locationData.getSuperResolutionPath()) > 0L) {
                final Bitmap bmp = mPreviewBitmap = BitmapFactory.decodeFile(locationData.getSuperResolutionPath());
                replyContactImg.setImageBitmap(bmp);
            } else {
                replyContactImg.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.emptypage_noimage));
            }
        } else {
            replyContactImg.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.emptypage_noimage));
        }
        setAddressDetailText(locationMediaTextView);
    }

    /**
     * The caller passes the media address view as the second argument and the plain address view
     * as the fourth, so the names here are swapped from the caller's names. A text result of 0 or
     * 3 shows the text with its address. Any other result shows the no-text placeholder, and the
     * media address view holds a warning: the manual wording for 4 and the machine wording for
     * every other value.
     */
    public final void setTextContent(ImageView replyContactImg, TextView replyContactAddressTextView,
                                TextView replyContactTextView, TextView replyAddressTextView) {
        if (locationData.getTextSecResult() == 0
                || locationData.getTextSecResult() == 3) {
            replyContactTextView.setText(locationData.getMsgContent());
            replyContactTextView.setVisibility(View.VISIBLE);
            replyAddressTextView.setVisibility(View.VISIBLE);
            replyContactImg.setVisibility(View.GONE);
            replyContactAddressTextView.setVisibility(View.GONE);
            setAddressDetailText(replyAddressTextView);
        } else {
            replyContactTextView.setVisibility(View.GONE);
            replyAddressTextView.setVisibility(View.GONE);
            replyContactImg.setVisibility(View.VISIBLE);
            replyContactAddressTextView.setVisibility(View.VISIBLE);
            replyContactImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            replyContactImg.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.emptypage_notxt));
            if (locationData.getTextSecResult() == 4) {
                replyContactAddressTextView
                        .setText(getResources().getString(R.string.im_chat_smc_txt_risk_manual));
            } else {
                replyContactAddressTextView
                        .setText(getResources().getString(R.string.im_chat_smc_txt_risk_machine));
            }
        }
    }

    /**
     * Both branches use the same label-and-value format. An empty subtitle is replaced by the "not
     * shared" string, and otherwise the subtitle itself is the value.
     */
    public final void setAddressDetailText(TextView replyContactAddressTextView) {
        if (TextUtils.isEmpty(locationData.getSubTitle())) {
            replyContactAddressTextView.setText(getString(R.string.mt_comment_release,
                    getString(R.string.im_message_smc_address_details),
                    getString(R.string.im_message_smc_is_not_shared)));
        } else {
            replyContactAddressTextView.setText(getString(R.string.mt_comment_release,
                    getString(R.string.im_message_smc_address_details), locationData.getSubTitle()));
        }
    }

    /**
     * 初始化短息收件人名单
     */
    private void loadMembers(String members) {
        Type memberListType = new TypeToken<List<Member>>() {
        }.getType();
        this.members = (List<Member>) JsonUtils.fromJson(members, memberListType);
    }

    /**
     * 从返回结果中解析短信收件人名单
     */
    public final void loadResultMembers(String members) {
        Type memberListType = new TypeToken<List<Member>>() {
        }.getType();
        this.members = (List<Member>) JsonUtils.fromJson(members, memberListType);
    }

    @Override
    public void initValues() {
        super.initValues();
    }

    /**
     * 计算回复消息剩余的可回复时间
     */
    public final void getReplyTimeWindowAndStore() {
        // The window is computed only for reply data with reply flag 1 and a global message id. A
        // missing locationData or another flag goes to the error log. A missing id or an unknown
        // message leaves replyRemainingMillis unchanged.
        if (locationData != null && locationData.getReplyFlag() == 1) {
            if (locationData.getGlobalMsgId() != null) {
                MessageItem messageItem = MessageDbManager.getInstance()
                        .queryBeidouMessageByGlobalMsgId(locationData.getGlobalMsgId(),
                                AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
                        .orElse(null);
                if (messageItem != null) {
                    // The reply interval is held in minutes, so it is scaled to milliseconds before
                    // use. For example, an interval of 30 gives 1,800,000 ms. With a reply time of T
                    // and a server time of T + 600,000, the remaining window is 1,200,000 ms. The
                    // result can go negative once the window has passed.
                    long replyIntervalMillis = SmcEncryptor.getInstance().getReplyInterval() * 60000L;
                    replyRemainingMillis = messageItem.getReplyTime() + replyIntervalMillis - CaasUtil.getCurServerTime();
                }
            }
        } else {
            LogUtils.error(TAG, "get GlobalMsgId fail");
        }
    }

    @Override
    public InputBarWidgetHelper createInputBarWidget() {
        getReplyTimeWindowAndStore();
        long remainingTimeInSecond = replyRemainingMillis / 1000;
        long limit = SmcEncryptor.getInstance().getReplyInterval() * 60L;
        // The limit is the same reply interval in seconds; for 30 minutes it is 1,800. A remaining
        // time above a full interval falls back to the widget without a countdown.
        if (remainingTimeInSecond <= limit) {
            inputBarWidget = new SmcInputBarWidget(mContext, remainingTimeInSecond);
        } else {
            inputBarWidget = new SmcInputBarWidget(mContext);
        }
        mSupportSendImage = SmcHelperApi.create().isSupportSmcSendImage();
        mSupportSendAudio = SmcHelperApi.create().isSupportSmcSendAudio();
        LogUtils.info(TAG,
                "createInputBarWidget, mIsSupportSmcSendImage = " + mSupportSendImage + "mIsSupportSmcSendAudio"
                        + mSupportSendAudio + ", isReply = " + isRefreshDisabled);
        // Picture and audio attachment are offered only in new-message mode, even when the
        // platform supports them.
        inputBarWidget.setSupportSmcSendPic(mSupportSendImage && !isRefreshDisabled);
        inputBarWidget.setSupportSmcSendAudio(mSupportSendAudio && !isRefreshDisabled);

        boolean isSupportTextEditable = SmcHelperApi.create().isSupportTextEditable();
        LogUtils.info(TAG, "createInputBarWidget, isSupportTextEditable = " + isSupportTextEditable);

        boolean isAllowed = NoNetworkUtils.isSmcMsgAllowed();
        LogUtils.info(TAG, "createInputBarWidget, isSmcMsgAllowed = " + isAllowed);

        inputBarWidget.setIsSmcMsgAllowed(isAllowed);
        // When some media or text feature is supported but sending is not yet allowed, both Wi-Fi
        // and service-state changes are watched. handleLayoutUpdate then unlocks the input and
        // stops watching.
        if ((mSupportSendImage || mSupportSendAudio || isSupportTextEditable) && !isAllowed) {
            networkStatusManager = NetworkStatusManager.getInstance();
            networkStatusManager.addWifiNetworkStatusListener(wifiNetworkListener);
            listenPhoneState(PhoneStateListener.LISTEN_SERVICE_STATE);
        }
        String voiceSmcStatus = SmcSpHelperApi.create().getVoiceSmcStatus();
        LogUtils.info(TAG, "createInputBarWidget, voiceSmcStatus: " + voiceSmcStatus);
        // Voice crowd testing is available only when the stored status equals "voice_enabled"
        // exactly; a null status counts as unavailable.
        inputBarWidget.setVoiCrowTestAvailable("voice_enabled".equals(voiceSmcStatus));
        return inputBarWidget;
    }

    @Override
    public boolean isNeedInitInputBarWidgetDelay() {
        LogUtils.info(TAG, "isNeedInitInputBarWidgetDelay");
        return false;
    }

    @Override
    public void setToolbarBtClickListener() {
        // 删除基类对按钮的操作
    }

    @Override
    public void initChat() {
        super.initChat();
        mToolbarVideoBt.setVisibility(View.GONE);
        mToolbarVoiceBt.setVisibility(View.GONE);
        mToolbarMoreBt.setVisibility(View.GONE);
        if (inputBarWidget != null) {
            inputBarWidget.setOnTextChangeListener(new SmcInputBarWidget.OnTextChangeListener() {
                @Override
                public void textChange(String text) {
                    // The returned model is not kept here; isExceed and tip compute it again
                    // themselves.
                    SmcInputTextUtil.getModel(text);
                }

                @Override
                public EnterablTextLengthModel isExceed(String text) {
                    return SmcInputTextUtil.getModel(text);
                }

                @Override
                public int editableNum() {
                    return computeMaxEditableNum();
                }

                @Override
                public SpannableString tip(String out) {
                    // The tip is built from the same length model that isExceed returns, so the
                    // warning and the limit agree.
                    EnterablTextLengthModel result = SmcInputTextUtil.getModel(out);
                    SpannableString spannableString = SmcInputTextUtil.getTip(result);
                    LogUtils.info(TAG, "tip: " + spannableString);
                    return spannableString;
                }
            });
            if (isRefreshDisabled) {
                // 只发送回复短信息，不需要接收人和号码选择等动作
                inputBarWidget.setOnReplyButtonClickListener(this::sendReplyFromTemplate);
            } else {
                // New messages take the checked path through the reminders before sendSmcMessage.
                // Reply mode above skips those checks.
                inputBarWidget.setOnSendButtonClickListener((text, templateCode, templateVersion) ->
                        sendReplyFromTemplateCheck(text, templateCode, templateVersion));
            }
        }
    }

    @Override
    public void initInputBarWidget(View view, Bundle savedInstanceState) {
        super.initInputBarWidget(view, savedInstanceState);
        LogUtils.info(TAG, "initInputBarWidget");
        // With reply data present, the widget mode follows the received message's reply flag and
        // template version, so it must be set before initView builds the view.
        if (locationData != null) {
            inputBarWidget.setWidgetMode(locationData.getReplyFlag(), locationData.getFromTempVersion());
            LogUtils.info(TAG, "Temp version :" + locationData.getFromTempVersion());
        }
        if (inputBarWidget != null) {
            inputBarWidget.initView();
        }
    }

    /**
     * Asks for the media-selection permissions. On grant the picked result goes straight to
     * handleGallerySelectResult2, without the service check that onActivityResult performs. On
     * denial the result is only logged and dropped.
     */
    public final void requestStoragePermission(int requestCode, Intent data) {
        PermissionManager.getInstance(mContext).requestRelatedPermissions(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS,
                new CheckPermissionCallback() {
            @Override
            public void onGranted() {
                LogUtils.info(TAG, "permission onGranted");
                handleGallerySelectResult2(data, requestCode);
            }

            @Override
            public void onDenied(List<String> list) {
                LogUtils.error(TAG, "permission onDenied");
            }
        });
    }

    public final boolean hasStoragePermission() {
        return PermissionManager.getInstance(mContext)
                .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS);
    }

    /**
     * Listener callbacks use this to reach the UI thread. If the fragment has no activity the
     * update is dropped.
     */
    public final void postLayoutUpdate() {
        LogUtils.info(TAG, "handleLayoutUpdate");
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "handleLayoutUpdate, activity is null");
            return;
        }
        activity.runOnUiThread(() -> handleLayoutUpdate());
    }

    /**
     * Runs only while there is no network and sending is still not allowed. The two update methods
     * may set the widget to allowed; when they do, both listeners are removed. For example, if
     * picture sending is supported outside reply mode, the first update allows sending and the
     * listening stops. In reply mode or with neither feature supported, nothing changes and the
     * listeners stay.
     */
    public final void handleLayoutUpdate() {
        if (!checkUpdatePrecondition()) {
            return;
        }
        updateSelectImageLayout();
        updateUserInputLayout();
        if (inputBarWidget == null) {
            return;
        }
        boolean isSmcMsgAllowed = inputBarWidget.isSmcMsgAllowed();
        LogUtils.info(TAG, "handleLayoutUpdate, isSmcMsgAllowed = " + isSmcMsgAllowed);
        if (!isSmcMsgAllowed) {
            return;
        }
        if (networkStatusManager != null) {
            LogUtils.info(TAG, "handleLayoutUpdate, removeWifiNetworkStatusListener");
            networkStatusManager.removeWifiNetworkStatusListener(wifiNetworkListener);
        }
        LogUtils.info(TAG, "handleLayoutUpdate, listenPhoneState-LISTEN_NONE");
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 仅在无网络且当前不允许发送Smc消息时才需要更新布局
     */
    public final boolean checkUpdatePrecondition() {
        LogUtils.info(TAG, "checkUpdatePrecondition");
        boolean hasNetwork = !NoNetworkUtils.isNoNetwork();
        LogUtils.info(TAG, "checkUpdatePrecondition, hasNetwork = " + hasNetwork);
        if (hasNetwork) {
            return false;
        }
        // A widget that does not exist yet cannot be updated, so the check also fails.
        if (inputBarWidget == null) {
            return false;
        }
        boolean isSmcMsgAllowed = inputBarWidget.isSmcMsgAllowed();
        LogUtils.info(TAG, "checkUpdatePrecondition, isSmcMsgAllowed = " + isSmcMsgAllowed);
        return !isSmcMsgAllowed;
    }

    public final void updateSelectImageLayout() {
        LogUtils.info(TAG, "updateSelectImageLayout");
        // The support flag is read again from SmcHelperApi rather than taken from
        // mSupportSendImage.
        boolean isSupportSmcSendPic = SmcHelperApi.create().isSupportSmcSendImage();
        LogUtils.info(TAG, "updateSelectImageLayout, isSupportSmcSendPic = " + isSupportSmcSendPic);
        if (!isSupportSmcSendPic || isRefreshDisabled) {
            return;
        }
        LogUtils.info(TAG, "updateSelectImageLayout, enableSelectImageLayout");
        if (inputBarWidget == null) {
            return;
        }
        // Allows sending and turns on the photo icon and the enabled button colors together.
        inputBarWidget.setIsSmcMsgAllowed(true);
        inputBarWidget.setPhotoIcon(true);
        inputBarWidget.updateButtonEnabledColors(true, true);
    }

    public final void updateUserInputLayout() {
        LogUtils.info(TAG, "updateUserInputLayout");
        boolean supportTextEditable = SmcHelperApi.create().isSupportTextEditable();
        LogUtils.info(TAG, "updateUserInputLayout, isSupportTextEditable = " + supportTextEditable);
        // Text input is never unlocked in reply mode.
        if (!supportTextEditable || isRefreshDisabled) {
            return;
        }
        LogUtils.info(TAG, "updateUserInputLayout, enableUserInputLayout");
        if (inputBarWidget == null) {
            return;
        }
        inputBarWidget.setIsSmcMsgAllowed(true);
        inputBarWidget.showUserInputLayout();
        if (recipientLayout == null) {
            return;
        }
        // The tip view exists only in the new-message layout, so the null checks cover reply mode
        // and an uninflated layout.
        TextView tipsSupportTextView = recipientLayout.findViewById(R.id.tips_support_text_editable);
        if (tipsSupportTextView == null) {
            return;
        }
        LogUtils.info(TAG, "updateUserInputLayout, update tips");
        tipsSupportTextView.setText(getResources().getString(R.string.im_smc_tips_number_of_characters));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void solvoDorApply(SolvoDorApplyEvent applyEvent) {
        if (applyEvent == null) {
            LogUtils.error(TAG, "solvoDorApply, event is null");
            return;
        }
        int scenario = applyEvent.getScenario();
        LogUtils.info(TAG, "SolvoDorApply, scenario = " + scenario);
        if (scenario != 3) {
            LogUtils.info(TAG, "solvoDorApply, scenario is not voice crowd test");
            return;
        }
        int applyStatus = applyEvent.getApplyStatus();
        inputBarWidget.onVoiceCrowTestResult(applyStatus);
    }

    /**
     * Handles both picker request codes: 1008 takes the path from a gallery result and 1009 from
     * the built-in picker. Any other code leaves the path empty and returns. The compressed and
     * super-resolution paths are cleared first, so state from an earlier picture cannot leak into
     * this one.
     */
    public final void handleGallerySelectResult2(Intent data, int requestCode) {
        LogUtils.info(TAG, "handleGallerySelectResultForSmc");
        String bmpPath = "";
        compressFigurePath = "";
        superResolutionPath = "";
        // 获取bmp
        if (requestCode == 1008) {
            bmpPath = MessageUtils.getBmpPathFromGallery(data);
        } else if (requestCode == 1009) {
            bmpPath = MessageUtils.getBmpPathFromInner(data);
        }
        LogUtils.info(TAG, "handleGallerySelectResultForSmc: bmpPath = " + bmpPath);
        if (bmpPath.isEmpty()) {
            LogUtils.error(TAG, "bmpPath is empty");
            return;
        }
        // 判断是否是支持的图片格式
        if (!PictureUtils.isImageFile(bmpPath)) {
            LogUtils.error(TAG, "judgePictureFormat: is not supported format picture");
            showImageUnsupportedToast();
            return;
        }
        originalPictureUri = MessageUtils.getBmpUriShareToLbs(bmpPath, mContext);
        LogUtils.info(TAG, "handleGallerySelectResultForSmc: mBmpUriShareToLbs = " + originalPictureUri);
        if (originalPictureUri == null) {
            LogUtils.error(TAG, "bmpUriShareToLbs is NULL");
            return;
        }
        // The file name without extension is kept as the prefix for the compressed figure.
        figureNamePrefix = getFileNameWithoutExt(bmpPath);
        showProgressBar(mContext.getString(R.string.smc_compressing_image));
        // Compression runs on a worker thread; startCompress reads originalPictureUri, which must
        // be set before this call.
        ThreadExecutor.getInstance().execute(this::compressImageAsync);
    }

    /**
     * Runs on the ThreadExecutor worker. The content URI is passed to the service as a string.
     */
    public final void compressImageAsync() {
        startCompress(originalPictureUri.toString());
    }

    /**
     * Posted with runOnUiThread so callers on a worker or service-callback thread can show it.
     * When mContext is not an Activity, no toast is shown.
     */
    public final void showImageUnsupportedToast() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(this::showImageFormatToast);
        }
    }

    public final void showImageFormatToast() {
        Toast.makeText(mContext, R.string.smc_image_format_toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the first occurrence of value is styled. For example, with "Up to 4 recipients" and
     * "4", the span covers index 6 up to 7. If value does not occur, the plain text is set. The
     * span colors the text and removes the underline; taps on it only log.
     */
    public final void setSpannableTip(TextView tipsTextView, String str, String value) {
        if (tipsTextView == null) {
            LogUtils.error(TAG, "setSpannableString view is null.");
            return;
        }
        SpannableString spannableString = new SpannableString(str);
        int subStart = str.indexOf(value);
        if (subStart >= 0) {
            NoDuplicateSpannableClick spannableClick = new NoDuplicateSpannableClick() {
                @Override
                public void onDuplicateClick() {
                    LogUtils.info(TAG, "setSpannableString onNormalClick.");
                }

                @Override
                public void onNormalClick(View view) {
                    LogUtils.info(TAG, "setSpannableString onNormalClick.");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (ds == null) {
                        LogUtils.error(TAG, "setSpannableString textPaint is null.");
                        return;
                    }
                    super.updateDrawState(ds);
                    ds.setColor(AppHolder.getInstance().getContext()
                            .getColor(com.huawei.meetime.location.R.color.fab_fg_color));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(spannableClick, subStart, subStart + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipsTextView.setText(spannableString);
    }

    public final void startCompress(String mbmpUri) {
        LogUtils.info(TAG, "startCompress");
        // The timer starts before the service request and isTimerFinished is reset, so a callback
        // cannot see a flag left over from the previous compression.
        previewType = SmcPreviewType.PICTURE;
        compressTimer.start();
        isTimerFinished = false;
        startTime = new Date();// 开始计时
        // 启动图片压缩
        try {
            // The service calls back through a binder stub. Its result is used only while the
            // activity is alive and the timer has not finished; the timer is cancelled after the
            // result is handled.
            SmcServiceManager.getInstance().compressFigure(mbmpUri, new IHwCompressCallBack.Stub() {

                @Override
                public void notifyCompressData(final Bundle data) {
                    LogUtils.info(TAG, "notifyCompressData: mIsTimerFinished = " + isTimerFinished);
                    Activity activity = getActivity();
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    if (isTimerFinished) {
                        return;
                    }
                    handlePictureCompressCallback(data);
                    cancelTimer();
                }
            });
        } catch (RemoteException e) {
            // When the service call fails, the timer and progress UI are cleaned up, the failure
            // tip is shown, and the failure is reported with code 10 for picture content.
            LogUtils.error(TAG, "figureCompress: remoteException");
            cancelTimer();
            hideProgressBar();
            showCompressFailTip(R.string.smc_compress_failed_tips, "9533");
            reportCompressFail(10, SmcContentType.PICTURE_AND_USER_INPUT);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On each focus change the input bar tip is rescheduled and authorization is checked
        // again, so changes made in other screens are picked up.
        super.onWindowFocusChanged(hasFocus);
        LogUtils.info(TAG, "onWindowFocusChanged");
        if (inputBarWidget != null) {
            inputBarWidget.scheduleTipRefresh();
        }
        authorizationVerification();
    }

    @Override
    public void showSetting() {
        // do nothing
    }

    @Override
    public void runOnResume() {
        LogUtils.info(TAG, "runOnResume");
        refreshChatTitle();
    }

    @Override
    public void refreshChatTitle() {
        if (isRefreshDisabled) {
            mRecipientName.setText(mContext.getResources().getString(R.string.im_message_smc_reply_msg));
        } else {
            mRecipientName.setText(mContext.getResources().getString(R.string.im_smc_creat_smc_message));
        }
        mRecipientPhoneNumber.setVisibility(View.GONE);
        if (inputBarWidget != null) {
            inputBarWidget.post(() -> refreshInputHint());
        }
    }

    @Override
    public void handleMessageAudioResultImpl(AudioEntity entity) {
        if (entity == null) {
            LogUtils.error(TAG, "handleMessageAudioResultImpl, audioEntity is null");
            return;
        }
        audioEntity = entity;
        int windowMode = UiUtils.getCurrentWindowMode(mActivity);
        if (isSendBarred(windowMode)) {
            SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
        } else if (!isSmcServiceAvailable()) {
            LogUtils.error(TAG, "onActivityResult: SmcService is null");
            registerServiceConnectedListener(entity);
        } else {
            handleVoiceInputResult(entity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult");
        // Request 200 returns from the edit page and is handled before the result-code check, so
        // its data is restored even when the page was cancelled. The flag is cleared after
        // restoring, so the same saved data is not applied a second time.
        if (requestCode == 200) {
            // 编辑页面数据
            IntentHelper.getBundleExtra(data, "smc_edit_page_data").ifPresent(bundle -> {
                restoreSavedState(bundle);
            });
            IntentHelper.getStringExtra(data, "members").ifPresent(state -> {
                loadResultMembers(state);
            });
            // put data already used flag
            SharedPreferencesUtils.put(getContext(), "smc_send_page_save_data", false);
            applyRestoredState();
        }

        if (resultCode != Activity.RESULT_OK) {
            // for cancel operation, do nothing
            LogUtils.error(TAG, "onActivityResult: resultCode is not OK");
            return;
        }
        // 从相册或内置选择器选择图片后返回
        if (requestCode == 1008 || requestCode == 1009) {
            LogUtils.info(TAG, "onActivityResult: REQUEST_CODE_SMC_PICKER");
            int windowMode = UiUtils.getCurrentWindowMode(mActivity);
            if (isSendBarred(windowMode)) {
                SmcHelperApi.create().showSmcBarredSendDialogFragment(getFragmentManager(), windowMode);
            } else if (!hasStoragePermission()) {
                LogUtils.error(TAG, "onActivityResult: no StoragePermission");
                requestStoragePermission(requestCode, data);
            } else if (!isSmcServiceAvailable()) {
                LogUtils.error(TAG, "onActivityResult: SmcService is null");
                registerServiceConnectedListener(requestCode, data);
            } else {
                handleGallerySelectResult2(data, requestCode);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message number read here is later copied into every outgoing locationData and quick
        // help builder.
        messageNumber = SharedPreferencesUtils.getSmcMessageNumber(getContext());
        SmcSendUtils.getInstance().registerSmcCallBack();
        Activity activity = getActivity();
        if (ActivityHelper.isActivityAlive(activity) && activity.getIntent() != null) {
            // This flag selects reply mode for the rest of the fragment's life; almost every
            // layout and send path branches on it.
            isRefreshDisabled = IntentHelper.getBooleanExtra(activity.getIntent(), "replyMsg", false);
            sentDate = IntentHelper.getLongExtra(activity.getIntent(), "smcSentDate", 0L);
            if (isRefreshDisabled) {
                IntentHelper.getStringExtra(activity.getIntent(), "replyMembers")
                        .ifPresent(replyData -> loadReplyMembers(replyData));
                // finishActivity does not end this method, so the code below still runs. It must
                // tolerate a null locationData.
                if (locationData == null) {
                    LogUtils.error(TAG, "mIntentData or getMembers is null!");
                    ActivityHelper.finishActivity(activity);
                }
                // Reply recipients come from the parsed reply data only when it has a member list;
                // otherwise members keeps its current value.
                if (locationData != null && locationData.getMembers() != null) {
                    members = locationData.getMembers();
                }
            } else {
                IntentHelper.getStringExtra(activity.getIntent(), "members").ifPresent(state -> loadMembers(state));
            }
            // Each id is filled in only when the base fragment left it empty or zero. The com id
            // and peer account id are decrypted from shared preferences, while the thread id is
            // stored in plain form.
            if (TextUtils.isEmpty(mComId)) {
                mComId = Encryptor.decrypt(SharedPreferencesUtils.getString(getContext(), "smc_com_id"));
            }
            if (mThreadId == 0L) {
                mThreadId = SharedPreferencesUtils.getLong(getContext(), "smc_thread_id");
            }
            if (TextUtils.isEmpty(mPeerAccountId)) {
                mPeerAccountId = Encryptor.decrypt(SharedPreferencesUtils.getString(getContext(),
                        "smc_peer_account_id"));
            }
            LogUtils.info(TAG,
                    "comId:" + LogUtils.toLogSafeId(mComId) + " threadId:" + LogUtils.toLogSafeId(String.valueOf(mThreadId))
                            + " peerAccountId:" + LogUtils.toLogSafeId(mPeerAccountId));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FragmentActivity activity = getActivity();
        // With location permission and location turned on, the Smc service is started and a fresh
        // position is requested before the layout is built. onResume repeats this step.
        if (activity != null && SmcHelperApi.create().checkLocationPermission(activity)
                && MsgAndMtUtils.isLocationEnabled(mContext)) {
            LogUtils.info(TAG, "location permission is granted");
            SmcHelperApi.create().startSmcService();
            SmcHelperApi.create().requestNewestLocation(mContext);
        }
        isSupportDragDrop = false;
        if (isRefreshDisabled && locationData != null) {
            String toPhoneNumber = locationData.getToPhoneNumber();
            // 当前绑定号码与收件号码不一致时提示
            if (!SharedPreferencesUtils.getPhoneNumber(mContext).equals(toPhoneNumber)) {
                mMultiNumberHintView = view.findViewById(R.id.smc_multi_number_hint_view);
                TextView multiNumberHint = mMultiNumberHintView.findViewById(R.id.smc_multi_number_hint);
                multiNumberHint.setText(
                        getResources().getString(R.string.im_message_smc_bound_multiple_number, toPhoneNumber));
                multiNumberHint.setMovementMethod(ScrollingMovementMethod.getInstance());
                mMultiNumberHintView.setVisibility(View.VISIBLE);
                HaHelper.onEvent("9017");
                LogUtils.info(TAG, "HA reported EVENT_MULTI_NUMBER_HINT success.");
            }
        } else {
            // The location switch and quick help button exist only in new-message mode.
            initBurningMsgSwitch();
            initQuickHelpButton(view);
        }
        initExceptionTips(view);
        mSmcLocationSettings.setOnClickListener(inputBarClickListener);
        mSmcLocationSettingsText.setOnClickListener(inputBarClickListener);
        ViewGroup.LayoutParams layoutParams = mSmcExceptionTips.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.bottomMargin = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_message_item_smc_padding);
            mSmcExceptionTips.setLayoutParams(params);
        }
        authorizationVerification();
        initRecipientLayout();
        if (getActivity() != null) {
            // The keyboard listener is added to the activity's decor view, so onDestroyView must
            // remove it.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
        // The progress dialog shown during compression is created only when media sending is
        // supported in new-message mode; releaseResources follows the same rule when dismissing
        // it.
        if ((mSupportSendAudio || mSupportSendImage) && !isRefreshDisabled) {
            progressDialog = new ProgressDialog(getActivity());
        }
        return view;
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        LogUtils.debug(TAG, "onResume, mIsNeedDelayShowPreviewDialog= " + isPictureDialogPending
                + " mIsShowAudioPreviewDialogOnResume: " + isVoiceDialogPending);
        // At most one preview dialog opens per resume, and the picture preview goes first. Each
        // flag is cleared before its dialog is shown, so it is not shown again on the next resume.
        if (isPictureDialogPending) {
            isPictureDialogPending = false;
            showPicturePreviewDialog(superResolutionPath);
        } else if (isVoiceDialogPending) {
            isVoiceDialogPending = false;
            showVoicePreviewOnUi();
        } else {
            LogUtils.info(TAG, "onResume non-existent preview dialog");
        }
        SmcSendUtils.getInstance().initSearchSateManager(getContext());
        initMessageChatCaptureHandler(false);
        FragmentActivity activity = getActivity();
        if (activity != null && SmcHelperApi.create().checkLocationPermission(activity)
                && MsgAndMtUtils.isLocationEnabled(mContext)) {
            LogUtils.info(TAG, "location permission is granted");
            SmcHelperApi.create().startSmcService();
            SmcHelperApi.create().requestNewestLocation(mContext);
        }
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "smc onPause");
        // The search is paused or resumed before the base pause runs.
        SmcSendUtils.getInstance().pauseOrResumeSearch();
        super.onPause();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        LogUtils.info(TAG, "smc onMultiWindowModeChanged isInMultiWindowMode: " + isInMultiWindowMode);
        // Entering multi-window mode makes the same search call as onPause; leaving it does
        // nothing here.
        if (isInMultiWindowMode) {
            SmcSendUtils.getInstance().pauseOrResumeSearch();
        }
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "smc onStop");
        super.onStop();
        // The location service is unregistered on every stop. onCreateView and onResume register
        // it again when location is available.
        SmcHelperApi.create().unregisterLocationService();
    }

    @Override
    public void queryMessage(MessageQuery query) {
        LogUtils.info(TAG, "queryMessage.");
    }

    @Override
    public void saveDraftSendMessage(String inputString) {
    }

    /**
     * Stops the Smc service and location updates, closes the extension panel and empties the input
     * before the screen goes back.
     */
    public void onBackButtonClicked() {
        LogUtils.info(TAG, "backButtonClicked");
        SmcHelperApi.create().stopSmcService();
        SmcHelperApi.create().unregisterLocationService();
        hideExtentionPanel();
        if (inputBarWidget != null) {
            inputBarWidget.setInputString("");
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.info(TAG, "onViewStateRestored");
        // Restoration depends on the shared-preferences flag. The flag is cleared right after, so
        // a saved bundle can be applied only once.
        restoreSavedState(savedInstanceState);
        // put data already used flag
        SharedPreferencesUtils.put(getContext(), "smc_send_page_save_data", false);
        applyRestoredState();
    }

    public final void restoreSavedState(Bundle savedInstanceState) {
        // The flag is read before the bundle check, but both must pass before anything is
        // restored.
        boolean isSave = SharedPreferencesUtils.getBoolean(getContext(), "smc_send_page_save_data");
        LogUtils.info(TAG, "restoreData isSave: " + isSave);
        if (savedInstanceState == null) {
            LogUtils.error(TAG, "restoreData bundle is null.");
            return;
        }
        // 判断数据是否可用
        if (!isSave) {
            return;
        }
        // 恢复数据
        inputText = savedInstanceState.getString("smc_send_page_input_String");
        int inputLength = TextUtils.isEmpty(inputText) ? 0 : inputText.length();
        Object object = savedInstanceState.getSerializable("smc_send_page_input_mode");
        SmcContentType smcContentType = null;
        if (object instanceof SmcContentType) {
            smcContentType = (SmcContentType) object;
        }
        // The content mode is restored only for user input with non-empty text; other modes keep
        // the widget default.
        if (inputBarWidget != null && smcContentType == SmcContentType.USER_INPUT && inputLength > 0) {
            inputBarWidget.setSmcContentMode(smcContentType);
        }
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        // Bundle.getBoolean returns false for a missing key, so a bundle without this entry turns
        // location off.
        includeLocation = savedInstanceState.getBoolean("smc_send_page_is_carry_location");
        locationData.setCarryLocation(includeLocation);
        String membersStr = savedInstanceState.getString("smc_send_page_str_members");
        // The restored list replaces members completely; whatever JsonUtils returns for a missing
        // string becomes the new list.
        members = (List<Member>) JsonUtils.fromJson(membersStr, new TypeToken<List<Member>>() {
        }.getType());
        quickHelpBuilder = QuickHelpDataCache.getInstance().getCachedBuilder();
    }

    // 将恢复的数据应用到界面
    public final void applyRestoredState() {
        // Nothing is applied once the fragment has left its activity. inputText may still be null
        // when no state was restored.
        if (getActivity() == null) {
            return;
        }
        if (locationCheckBox != null) {
            locationCheckBox.setChecked(includeLocation);
        }
        if (inputBarWidget != null) {
            inputBarWidget.setInputString(inputText);
        }
        refreshRecipientLayout();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The flag is set before the bundle is filled. restoreSavedState accepts a bundle only
        // while this flag is true.
        super.onSaveInstanceState(outState);
        LogUtils.info(TAG, "onSaveInstanceState");
        SharedPreferencesUtils.put(getContext(), "smc_send_page_save_data", true);
        buildSaveBundle(outState);
    }

    /**
     * Show the stop sending dialog.
     */
    public final void showStopDialog() {
        // Only indexes 1 to 3 are filled: the message, the confirm text and the cancel text. Index
        // 0 is left unset.
        String[] texts = new String[4];
        texts[1] = getString(com.huawei.message.R.string.im_smc_cancel_included_location_tip);
        texts[2] = getString(android.R.string.ok);
        texts[3] = getString(android.R.string.cancel);
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                LogUtils.info(TAG, "showStopDialog(), onCancel");
            }

            @Override
            public void onConfirm() {
                LogUtils.info(TAG, "showStopDialog(), onConfirm");
                // Confirming removes location from the message; cancelling leaves it as it was.
                clearLocation();
            }
        };
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(texts, getFragmentManager(), listener);
    }

    @Override
    public void onDestroy() {
        // The quick help cache is cleared here, and the media temporary files and listeners are
        // released. The network and phone-state listeners are removed before the base class is
        // destroyed.
        LogUtils.info(TAG, "onDestroy");
        // clear the cache data
        QuickHelpDataCache.getInstance().clearCache();
        quickHelpBuilder = null;
        releaseResources();
        if (networkStatusManager != null) {
            LogUtils.info(TAG, "onDestroy, removeWifiNetworkStatusListener");
            networkStatusManager.removeWifiNetworkStatusListener(wifiNetworkListener);
        }
        LogUtils.info(TAG, "onDestroy, listenPhoneState-LISTEN_NONE");
        listenPhoneState(PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG, "onDestroyView");
        // Removes the listener added to the decor view in onCreateView.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        super.onDestroyView();
    }

    public final void releaseResources() {
        // Cleanup runs only on the new-message screen and only when image or audio sending is
        // supported. In every other case the temporary files and listeners are left as they
        // are.
        if (isRefreshDisabled || (!mSupportSendImage && !mSupportSendAudio)) {
            return;
        }
        // Turns off compression preloading for pictures and voice, deletes the recorded and
        // compressed audio files, then cancels the timer and dismisses the dialog.
        SmcServiceManager.getInstance().setCompressPreload(false);
        SmcServiceManager.getInstance().setVoiceCompressPreload(false);
        for (String audioPath : audioPaths) {
            SmcFileUtils.deleteFile(audioPath);
        }
        audioPaths.clear();
        for (String compressedVoicePath : compressedVoicePaths) {
            SmcFileUtils.deleteUriFile(mContext, compressedVoicePath);
        }
        compressedVoicePaths.clear();
        if (compressTimer != null) {
            compressTimer.cancel();
            compressTimer = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Drops any gallery result still waiting for the service, so a late connection does not
        // process it.
        if (serviceConnectedListener != null) {
            LogUtils.debug(TAG, "unRegisterServiceConnectedListener");
            SmcServiceManager.getInstance().removeConnectedListener(serviceConnectedListener);
            serviceConnectedListener = null;
        }
        clearPendingCallbacks();
    }

    /**
     * Deletes the compressed figure files and sets the list to null, so a second call does
     * nothing.
     */
    public final void clearPendingCallbacks() {
        if (compressedFigurePaths != null) {
            for (String compressedFigurePath : compressedFigurePaths) {
                SmcFileUtils.deleteFile(compressedFigurePath);
            }
            compressedFigurePaths.clear();
            compressedFigurePaths = null;
        }
    }

    /**
     * Resources.getDimensionPixelSize rounds the dimension to whole pixels and gives at least one
     * pixel for any non-zero size.
     */
    public final int getDimensionPixels(int dimenId) {
        Resources resources = mContext.getResources();
        return resources.getDimensionPixelSize(dimenId);
    }

    public final SmcQuickHelpDataBuilder createQuickHelpBuilder() {
        // Ensures a new builder has a locationData to wrap.
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        // An already cached builder is reused, so data set earlier is kept; a new one is built
        // around locationData only when none exists.
        SmcQuickHelpDataBuilder builder = QuickHelpDataCache.getInstance().getCachedBuilder();
        if (builder == null) {
            builder = new SmcQuickHelpDataBuilder(locationData);
        }
        return builder;
    }

    /**
     * 重新发送新短信
     */
    private static class LowPowerResendTask implements Runnable {
        /**
         * A static nested class with explicit fields, so it holds the fragment and the send inputs
         * until the reminder decides whether to run it.
         */
        private final SmcSendFragment fragment;

        private final String inputContent;

        private final int templateCode;

        private final int templateVersion;

        private final Activity activity;

        public LowPowerResendTask(SmcSendFragment fragment, String inputContent, int templateCode,
                                  int templateVersion, Activity activity) {
            this.fragment = fragment;
            this.inputContent = inputContent;
            this.templateCode = templateCode;
            this.templateVersion = templateVersion;
            this.activity = activity;
        }

        @Override
        public void run() {
            // Second gate: the reminder check decides whether ResendRunnable runs, using the
            // activity captured at send time.
            LogUtils.info(TAG, "resend new message with low power reminder.");
            Runnable runnable = new ResendRunnable(this);
            SmcHelperApi.create().decideToShowReminder(runnable, activity, false);
        }
    }

    /**
     * 发送短信
     */
    private static class ResendRunnable implements Runnable {
        /**
         * Last link in the send chain; it reads the captured inputs from the task and calls
         * sendSmcMessage.
         */
        private final LowPowerResendTask task;

        public ResendRunnable(LowPowerResendTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.fragment.sendSmcMessage(task.inputContent, task.templateCode, task.templateVersion);
        }
    }
}
