/*
 * Works out which long-press menu actions a chat message offers, as a bit mask of
 * MessageOperateConstant flags, and carries out the action the user picks: copy, reply, forward,
 * delete, revoke, save, multi-select and audio-to-text. The static capability methods first add
 * bits based on content type, service type, direction and file state, and then clear bits for
 * group chats, trajectory map mode, watch devices and invite views. The instance methods act on
 * the fragment's list adapter, which several entry points re-read from the fragment before use,
 * and they keep references to the dialogs they open so dismissDialog can close them. The
 * constructor binds the multi-select bottom bar; displayEditModeBottom swaps that bar with the
 * input bar, and updateEditModeBottomMenu sets which of its buttons are enabled.
 */
package com.huawei.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.emoticons.EmoticonsLoader;
import com.huawei.himsg.calllogsync.SyncCallLogInfo;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.bean.OptCommandMsg;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.dialog.MessageForwardSelectDialog;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.kidwatch.model.MessageData;
import com.huawei.kidwatch.utils.ImMessageDbManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;
import com.huawei.message.audiotranslate.AsrCloudManager;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;
import com.huawei.message.chat.ui.event.UpdateAudioPlayViewEvent;
import com.huawei.message.chat.ui.meetimeintercom.utils.AudioUtil;
import com.huawei.message.chat.ui.textselect.OnTextSelectListener;
import com.huawei.message.chat.utils.AudioPlayer;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.FloatVideoPlayManager;
import com.huawei.message.chat.utils.FloatWindowHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageListScrollHelper;
import com.huawei.message.chat.utils.OpenFilesHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于校验消息能力的类
 */
public class MessageCapabilityManager {
    /**
     * Base dip size of the bottom bar labels. adaptElderPersonFonts multiplies it by 1.45, which
     * gives 14.5 dip, but only when the system font scale is above 1.45.
     */
    private static final float BOTTOM_MENU_FONT_SIZE = 10f;

    private static final String NO_LOCATION = "0";

    private static final int PICTURE_AND_TEXT_SERVICE_BODY_TYPE = 0;

    /**
     * Means "no list position". The bottom forward button passes it to select the bottom-bar
     * branch. messageMultiple and messageTrajectoryMap enter edit mode without a start position
     * when they receive it. deleteSelectMsg uses it as the start value of the first and last
     * deleted positions.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Passed twice to getQuantityString in the revoke timeout dialog: once to pick the plural form
     * and once as the number written into the text.
     */
    private static final int MSG_TIME_INTERVAL = 10;

    private static final String TAG = MessageCapabilityManager.class.getSimpleName();

    /**
     * Static, so every instance and every static capability method reads the same value. When it
     * is false, getBasicCap and getAudioConvertCap leave out the audio conversion bit. Only
     * setIsShowAudioConvertTab changes it.
     */
    private static boolean isShowAudioConvertTab = true;

    private MessageChatFragment mFragment;

    /**
     * Cached adapter. It stays null until menuOper, onTextForward, menuLocate, messageMultiple or
     * messageTrajectoryMap reads it from the fragment. The bottom-bar paths (forward, select all,
     * delete) and the forward listener rely on one of those having run first.
     */
    private MessageListAdapter mMessageListAdapter;

    private Context mContext;

    /**
     * These five dialog references are stored only so dismissDialog can close any of them that is
     * still attached.
     */
    private MessageForwardSelectDialog mForwardSelectDialog;

    private GeneralAlertDialogFragment mForwardLimitDialog;

    private GeneralAlertDialogFragment mMessageForwardDialog;

    private GeneralAlertDialogFragment mMessageDeleteDialog;

    private GeneralAlertDialogFragment mRevokeDialog;

    /**
     * Multi-select bottom bar holding the delete, forward and select-all buttons.
     * initEditModeBottom hides it, and displayEditModeBottom shows or hides it together with the
     * input bar.
     */
    private View mEditModeBottomView;

    private View mDeleteBottomView;

    private ImageView mDeleteBottomImage;

    private TextView mDeleteBottomText;

    private View mForwardBottomView;

    private ImageView mForwardBottomImage;

    private TextView mForwardBottomText;

    private TextView mSelectAllBottomTitle;

    private ImageView mSelectAllBottomImage;

    private ConstraintLayout mRootLayout;

    /**
     * ConstraintLayout whose constraint for the bottom of the message list container is rewritten
     * each time displayEditModeBottom runs.
     */
    private ConstraintLayout mSubRootLayout;

    private FrameLayout mMessageListOverScrollContainer;

    private View mInputBarContainer;

    private View mBurningSwitchContainer;

    private ChatVideoMsgPullHintView mChatVideoMsgPullHintView;

    /**
     * Limit on the forward count for dialog option 0 (one by one); MAX_COMBINE_NUMBER is the limit
     * for option 1. Both are compared with getSelectQuantity, which counts the inner messages of
     * merged and multi-file items rather than the items themselves.
     */
    private static final int MAX_ONEBYONE_NUMBER = 100;

    private static final int MAX_COMBINE_NUMBER = 100;

    /**
     * Routes every bubble menu tap to menuOper with the tapped menu id and list position. Handed
     * out through getMenuItemClickListener.
     */
    private MessageOperateWindow.Listener mItemMenuListener = (menuId, position) -> menuOper(menuId, position);

    /**
     * Routes a locate-menu tap to menuLocate, which scrolls to the message. Handed out through
     * getMessageReplyListener.
     */
    private MessageLocateOperateWindow.Listener mMessageLocateMenuistener = (item) -> menuLocate(item);

    /**
     * Receives the option chosen in the forward select dialog. The index doubles as the forward
     * mode: 0 is the first option and 1 the second, in the order messageForward builds the
     * options. Example for mode 0: two plain messages plus a merged message holding 99 inner
     * messages count as 101, which is over 100, so the limit dialog opens and nothing is
     * forwarded.
     */
    private MessageForwardSelectDialog.Listener mForwardListener = new MessageForwardSelectDialog.Listener() {
        @Override
        public void onChooseComplete(int whichIndex) {
            if (mMessageListAdapter == null) {
                return;
            }
            // Only the messages the adapter reports as forwardable in this mode are counted, so
            // unsupported selections do not count toward the limit.
            List<MessageItem> forwardMsgList = mMessageListAdapter.getSupportForwardMsg(whichIndex);
            int selectMsgQuantity = getSelectQuantity(forwardMsgList);
            if (whichIndex == 0 && selectMsgQuantity > MAX_ONEBYONE_NUMBER) {
                showForwardLimitDialog(MAX_ONEBYONE_NUMBER);
                return;
            }
            if (whichIndex == 1 && selectMsgQuantity > MAX_COMBINE_NUMBER) {
                showForwardLimitDialog(MAX_COMBINE_NUMBER);
                return;
            }
            // The ids are fetched for the same mode. messageForward(int, List) may still warn that
            // some selected messages will be skipped.
            List<Long> msgIdList = mMessageListAdapter.getSupportForwardMsgId(whichIndex);
            messageForward(whichIndex, msgIdList);
        }
    };

    private OnTextSelectListener mSelectListener = new OnTextSelectListener() {
        @Override
        public void onTextCopy(int position, String text) {
            // The list position is not used for copying; only the selected span of text goes to
            // the clipboard.
            CommonUtils.copyTextToClipboard(mContext, text);
        }

        @Override
        public void onTextForward(int position, String text) {
            // Re-reads the adapter from the fragment, because text selection can start before any
            // other path has set the field.
            mMessageListAdapter = mFragment.getMessageListAdapter().orElse(null);
            if (position < 0 || mMessageListAdapter == null) {
                LogUtils.info(TAG, "onTextForward. position: " + position);
                return;
            }
            mMessageListAdapter.getMessageItem(position).ifPresent(messageItem -> {
                // The body change is made on the clone, so the item the adapter holds keeps its
                // full body. The clone, now carrying only the selected text, is forwarded with
                // mode 0.
                MessageItem messageItemClone = messageItem.clone();
                messageItemClone.setBody(text);
                MessageForwardUtils.goToContactsSelectActivity(mFragment, messageItemClone, 0);
            });
        }

        @Override
        public void onSelectorHidden(int position) {
            // Tells the fragment the selection popup has closed. No call is made when the fragment
            // is null.
            if (mFragment != null) {
                mFragment.onFloatMenuHidden();
            }
        }
    };

    /**
     * 构造函数
     *
     * @param fragment 消息fragment
     * @param context 上下文
     * @param contentView 根布局
     */
    public MessageCapabilityManager(@NonNull MessageChatFragment fragment, @NonNull Context context,
                                    @NonNull View contentView) {
        // The fields must be set before initView runs, because initEditModeBottom uses mContext to
        // resolve the bottom bar background color.
        this.mFragment = fragment;
        this.mContext = context;
        initView(contentView);
    }

    /**
     * 适配老人模式字体
     */
    private void adaptElderPersonFonts() {
        // 字体缩放系数
        float dpScale = DensityUtils.getFontSizeScale();
        // The labels are set in dip units, which the system font scale does not enlarge. Above a
        // scale of 1.45 they are pinned at 14.5 dip. Example: at scale 2.0 they stay 14.5 dip
        // instead of growing further. At 1.45 or below, the sizes from the layout are kept.
        if (dpScale > 1.45f) {
            if (mSelectAllBottomTitle != null) {
                mSelectAllBottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        BOTTOM_MENU_FONT_SIZE * 1.45f);
            }
            if (mForwardBottomText != null) {
                mForwardBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        BOTTOM_MENU_FONT_SIZE * 1.45f);
            }
            if (mDeleteBottomText != null) {
                mDeleteBottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        BOTTOM_MENU_FONT_SIZE * 1.45f);
            }
        }
    }

    /**
     * 消息转发
     *
     * @param position 消息position位置
     * @param isForwardTriggerByBottomView 是否通过底部tab转发
     */
    private void messageForward(int position, boolean isForwardTriggerByBottomView) {
        // The bottom-bar path asks for a forward mode and then goes through mForwardListener, with
        // its count limits. The bubble-menu path forwards one message in mode 0 and skips the
        // limit check.
        if (isForwardTriggerByBottomView) {
            HaHelper.onEvent("1177");
            if (mContext != null) {
                // When every selected message has content type 31, only the first option is
                // offered, so the listener can only receive index 0. Otherwise both the one-by-one
                // and combine options are listed.
                mForwardSelectDialog = MessageForwardSelectDialog.showDialogFragment(
                        isAllVideoMessages()
                                ? new CharSequence[]{mContext.getString(R.string.im_chat_forward_preview_mode_onebyone)}
                                : new CharSequence[]{mContext.getString(R.string.im_chat_forward_preview_mode_onebyone),
                                mContext.getString(R.string.im_chat_forward_preview_mode_combine)},
                        mFragment.getFragmentManager(), mForwardListener);
            }
        } else {
            HaHelper.onEvent("1175");
            if (mMessageListAdapter != null) {
                // When the adapter has no item at that position, the Optional is empty and nothing
                // happens.
                mMessageListAdapter.getMessageItem(position).ifPresent(messageItem -> {
                    List<Long> msgIdList = Arrays.asList(messageItem.getId());
                    messageForward(0, msgIdList);
                });
            }
        }
    }

    private void messageForward(int forwardMode, List<Long> msgIdList) {
        // When the tip is empty, every selected message is forwardable in this mode and the
        // contact picker opens at once. Otherwise the user must confirm through a dialog that
        // shows the tip.
        String unSupportForwardMsgTips = getUnSupportForwardMsgTips(forwardMode);
        if (TextUtils.isEmpty(unSupportForwardMsgTips)) {
            MessageForwardUtils.goToContactsSelectActivity(mFragment, msgIdList, forwardMode);
            return;
        }
        // The four strings follow the order the other dialogs here use: null first, then the
        // message text, then the confirm and cancel labels.
        mMessageForwardDialog = GeneralAlertDialogFragment.showDialogFragment(new String[]{null,
                        unSupportForwardMsgTips,
                        mContext.getString(R.string.im_chat_msg_forward_send),
                        mContext.getString(android.R.string.cancel)}, mFragment.getFragmentManager(),
                new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onConfirm() {
                        // The confirm handler checks the list again, because the list is captured
                        // when the dialog opens and may be null or empty.
                        if (msgIdList == null || msgIdList.isEmpty()) {
                            LogUtils.info(TAG, "messageForward: not have forward msg.");
                            return;
                        }
                        MessageForwardUtils.goToContactsSelectActivity(mFragment, msgIdList, forwardMode);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "msg forward cancel.");
                    }
                });
    }

    private void audioMessageTextCopy(int position) {
        LogUtils.info(TAG, "audioMessageTextCopy");
        if (mContext == null || mMessageListAdapter == null) {
            return;
        }
        // Copies the text converted from the audio, not the message body, and shows the "copied"
        // toast only when the item exists.
        mMessageListAdapter.getMessageItem(position).ifPresent(messageItem -> {
            CommonUtils.copyTextToClipboard(mContext, messageItem.getAudioMsgText());
            HiToast.makeHiText(mContext, mContext.getString(R.string.im_chat_messages_item_text_copied),
                    Toast.LENGTH_SHORT).show();
        });
    }

    private void audioMessageTextForward(int position) {
        LogUtils.info(TAG, "audioMessageTextForward");
        if (mMessageListAdapter == null) {
            return;
        }
        // Forwards the converted text as a new message: the clone's body becomes that text and its
        // content type becomes 1. Nothing is forwarded when no converted text is stored.
        mMessageListAdapter.getMessageItem(position).ifPresent(messageItem -> {
            MessageItem messageItemClone = messageItem.clone();
            if (TextUtils.isEmpty(messageItemClone.getAudioMsgText())) {
                LogUtils.info(TAG, "getAudioMsgText is null");
                return;
            }
            messageItemClone.setBody(messageItemClone.getAudioMsgText());
            messageItemClone.setContentType(1);
            MessageForwardUtils.goToContactsSelectActivity(mFragment, messageItemClone, 0);
        });
    }

    private void atomMessageTextAddDesktop(int messagePostNum) {
        LogUtils.info(TAG, "atomMessageTextAddDesktop");
    }

    private void changeAudioPlayMode() {
        HaHelper.onEvent("1072");
        // Stores 1 when isAudioPlayUseSpeakerphone reports true and 0 otherwise. The same value is
        // posted on the EventBus so subscribers can switch output.
        int mode = AudioVideoUtil.isAudioPlayUseSpeakerphone() ? 1 : 0;
        HiSharedPreferencesUtils.putInt(AppHolder.getInstance().getContext(), "audio_play_mode", mode);
        EventBus.getDefault().post(new ChangeAudioPlayModeEvent(mode));
    }

    /**
     * Returns true only when the body is non-empty, the service type is 9, the body parses as
     * SyncCallLogInfo and its event type matches the literal string. An empty or unparsable body
     * returns false. A true result makes the message delete-only and leaves it without copy, reply
     * or forward.
     */
    private static boolean checkCallLogSystemNotify(MessageItem messageItem) {
        String messageBody = messageItem.getBody();
        if (TextUtils.isEmpty(messageBody) || messageItem.getServiceType() != 9) {
            return false;
        }
        SyncCallLogInfo syncCallLogInfo = JsonUtils.fromJson(messageBody, SyncCallLogInfo.class);
        if (syncCallLogInfo == null) {
            return false;
        }
        if (TextUtils.equals(syncCallLogInfo.getEventType(), "message_app_one_party_call_record")) {
            return true;
        }
        return false;
    }

    /**
     * Adds forward unless isMtoCard matches. Inside this class it is reached only for content type
     * 23, so forward is withheld only when the sender id is non-empty and the body JSON has both
     * "type" and "source" keys.
     */
    private static int checkMtoCard(MessageItem messageItem, int cap) {
        if (!isMtoCard(messageItem.getBody(), messageItem.getSenderAccountId(), messageItem.getContentType())) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
        }
        return cap;
    }

    /**
     * Runs on an executor thread, started by syncDeleteToImServer. It turns local message ids into
     * the sequence numbers stored in the IM database and passes them, with the thread's account
     * id, to ImChatManager for deletion.
     */
    private void deleteImMessages(ThreadItem msgThread, List<Long> msgIds) {
        StringBuilder msgIdsBuilder = new StringBuilder();
        for (Long msgId : msgIds) {
            if (msgId == null) {
                continue;
            }
            // A comma is placed before every id except the first one written.
            if (msgIdsBuilder.length() > 0) {
                // Null ids are skipped, so [5, null, 9] builds "5,9" and the selection becomes
                // "_id in (5,9)". The query sorts by _id, so the sequence list follows id order,
                // not selection order.
                msgIdsBuilder.append(",");
            }
            msgIdsBuilder.append(msgId);
        }
        List<MessageData> messageDataList = ImMessageDbManager.getInstance().queryMessage("_id in (" + msgIdsBuilder
                .toString() + ")", null, "_id ASC");
        List<Long> seqList = messageDataList.stream().mapToLong(MessageData::getSeq).boxed()
                .collect(Collectors.toList());
        ImChatManager.getInstance().deleteSelectedMessages(msgThread.getAccountId(), seqList);
    }

    private void deleteSelectMsg(List<MessageItem> selectedList, long threadId, boolean isExitEditMode) {
        // Playback is stopped before any row is removed. The order then is: server sync for
        // threads of type 70, collection of the P2P file ids, the background database delete, and
        // the position lookup for the adapter.
        processMusicMsg(selectedList);
        List<Long> msgIdListAll = selectedList.stream().mapToLong(MessageItem::getId).boxed()
                .collect(Collectors.toList());
        syncDeleteToImServer(msgIdListAll, threadId);
        Set<Long> msgIds = new HashSet<>();
        // Only messages whose content type FileHelper classes as a P2P file are collected. Their
        // foreground services are stopped before the rows are deleted.
        selectedList.stream().filter(msgItem -> FileHelper.isP2pFileMessage(msgItem.getContentType())).forEach(
                msgItem -> {
                    msgIds.add(msgItem.getId());
                });
        if (mFragment != null) {
            mFragment.showProgress();
        }
        // The delete runs off the UI thread. mIsFinishDelete, which messageDelete's confirm
        // handler cleared, is set to true here once deletion ends. The extra call for the thread
        // is made only when at least one row was deleted.
        ThreadExecutor.getInstance().execute(() -> {
            P2pUtils.stopP2pForegroundServices(msgIds);
            int deleteNumber = MessageDbManager.getInstance().deleteMessagesFromDb(msgIdListAll, msgIds, threadId);
            if (mFragment != null) {
                mFragment.mIsFinishDelete = true;
                mFragment.hideProgress();
            }
            if (deleteNumber > 0) {
                MessageDbManager.getInstance().insertEmptyMessageIntoDb(threadId);
            }
        });

        int firstDeletedPosition = INVALID_INDEX;
        int lastDeletedPosition = INVALID_INDEX;
        // Positions come from the adapter by message id and follow selection-list order. Index 0
        // gives the first position and the last index gives the last; the other lookups are not
        // kept. With a single selected message both positions are the same.
        for (int index = selectedList.size() - 1; index >= 0; index--) {
            int deletedPosition = mMessageListAdapter.getMessageItemPosition(selectedList.get(index).getId());
            if (index == 0) {
                firstDeletedPosition = deletedPosition;
            }
            if (index == selectedList.size() - 1) {
                lastDeletedPosition = deletedPosition;
            }
        }
        mMessageListAdapter.setDeletedPosition(firstDeletedPosition, lastDeletedPosition, isExitEditMode);
    }

    /**
     * Used by getOfficialCap for content type 2. It adds the conversion bit when the static flag
     * allows it and nothing else.
     */
    private static int getAudioConvertCap(int cap) {
        if (isShowAudioConvertTab) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION;
        }
        return cap;
    }

    private static int getBasicCap(MessageItem messageItem, int cap) {
        // Dispatches on content type. Types without a case fall through to getCapability, and
        // types 26, 35 and 38 add nothing. Example: type 5 gets save when isNeedSaveMenu allows
        // it, forward when isExpiredFileSupportForward allows it, and reply in every case.
        switch (messageItem.getContentType()) {
            case 1:
                cap = getTextMessageCap(messageItem, cap);
                break;
            case 2:
                // Types 2 and 31 both get reply. They also get the audio play mode toggle only
                // when the device supports an earpiece.
                if (AudioUtil.isSupportEarpiece()) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_PLAY;
                } else {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
                }
                if (isShowAudioConvertTab) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION;
                }
                break;
            case 3:
            case 4:
            case 6:
            case 21:
                cap = getMediaCap(messageItem, cap);
                break;
            case 5:
                cap = getFileMessageCap(messageItem, cap);
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
                break;
            case 12:
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
                break;
            case 25:
                if (isNeedSaveMenu(messageItem)) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_SAVE;
                }
                break;
            case 31:
                cap = getVideoMessageCap(messageItem, cap);
                break;
            case 37:
            case 43:
            case 44:
                cap = getCarryingPosition(messageItem, cap);
                break;
            case 26:
            case 35:
            case 38:
                break;
            default:
                cap = getCapability(messageItem, cap);
                break;
        }
        return cap;
    }

    /**
     * Fallback for content types getBasicCap does not list. Types 29 and 33 always get reply and
     * forward, plus copy when the command message type is 1. Type 7 gets reply, and forward only
     * when the file check passes. Every other type gets reply and forward.
     */
    private static int getCapability(MessageItem messageItem, int inputCap) {
        int cap;
        switch (messageItem.getContentType()) {
            case 29:
            case 33:
                cap = inputCap;
                if (isCommandMsgSupportCopy(messageItem.getBody())) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_COPY;
                }
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
                break;
            case 7:
                cap = inputCap | MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
                if (isExpiredFileSupportForward(messageItem)) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
                }
                break;
            default:
                cap = inputCap | MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY | MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
                break;
        }
        return cap;
    }

    private static int getCarryingPosition(MessageItem messageItem, int cap) {
        // The body may be a wrapper whose text content holds the location JSON. When it does not
        // parse as a wrapper, or its text content is empty, the body itself is parsed as location
        // data.
        NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(messageItem.getBody(),
                NewPipelineMsgContent.class);
        SmcMapLocationData smcMapLocationData;
        if (newPipelineMsgContent != null && !TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            smcMapLocationData = JsonUtils.fromJson(newPipelineMsgContent.getTextContent(),
                    SmcMapLocationData.class);
        } else {
            smcMapLocationData = JsonUtils.fromJson(messageItem.getBody(), SmcMapLocationData.class);
        }
        if (smcMapLocationData == null) {
            return cap;
        }
        boolean isCarryLocation = smcMapLocationData.isCarryLocation();
        String latitude = smcMapLocationData.getLatitude();
        String longitude = smcMapLocationData.getLongitude();
        // Coordinates count only when both are non-empty and neither equals "0". Example: latitude
        // "0" with longitude "120.1" does not count, so the trajectory bit is added only when the
        // carry-location flag is set.
        boolean hasLocationData = !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                && !TextUtils.equals(latitude, "0") && !TextUtils.equals(longitude, "0");
        if (isCarryLocation || hasLocationData) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_TRAJECTORY_MAP;
        }
        return cap;
    }

    /**
     * Returns one bit or 0. Delete-only applies to some content types, to call-log notices and to
     * "timed out" messages. A message is timed out when it is more than 600000 older than server
     * time, its type is not 2, or it came from a watch. Otherwise it returns revoke, or 0 while a
     * P2P file transfer for the message is still working. Example: type 2, content type 1, dated
     * 700000 before server time gives delete only.
     */
    private static int getDeleteOrRevokeCap(MessageItem messageItem) {
        long currentServerTime = CaasUtil.getCurServerTime();
        boolean isRevokeTimeOut =
                currentServerTime - messageItem.getDate() > 600000L
                        || messageItem.getType() != 2
                        || messageItem.getDeviceType() == DeviceTypeEnum.WATCH.value();
        boolean isDeleteOnly = messageItem.getContentType() == 35
                || messageItem.getContentType() == 37
                || messageItem.getContentType() == 40
                || messageItem.getContentType() == 38
                || isRevokeTimeOut
                || messageItem.getContentType() == 43
                || messageItem.getContentType() == 44;
        if (isDeleteOnly || checkCallLogSystemNotify(messageItem)) {
            // 这些消息不能撤回，只能删除
            return MessageOperateConstant.FLOATING_MENU_ITEM_CAP_DELETE;
        } else if (!P2pUtils.isP2pFileMessage(messageItem.getContentType())
                || !P2pUtils.isP2pTaskWorking(messageItem)) {
            /**
             * p2p文件传输中不显示【撤回】
             */
            return MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REVOKE;
        }
        return 0;
    }

    /**
     * Adds save and forward independently, each from its own check. Reply is added by the caller,
     * and only on the getBasicCap path.
     */
    private static int getFileMessageCap(MessageItem messageItem, int cap) {
        if (isNeedSaveMenu(messageItem)) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_SAVE;
        }
        if (isExpiredFileSupportForward(messageItem)) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
        }
        return cap;
    }

    /**
     * Counts what one forwarded entry holds. For type 12 that is its nested list, for type 21 its
     * file list, and for every other type 0, which getMergeInnerMsgCount then raises to 1.
     */
    private int getFirstInnerMsgCount(ForwardMessageInfo outerForwardInfo) {
        int contentType = outerForwardInfo.getMsgContentType();
        int realMsgCount = 0;
        switch (contentType) {
            case 12:
                realMsgCount = getSecondInnerMsgCount(outerForwardInfo);
                break;
            case 21:
                if (outerForwardInfo.getFileContentList() != null && !outerForwardInfo.getFileContentList().isEmpty()) {
                    realMsgCount = outerForwardInfo.getFileContentList().size();
                }
                break;
            default:
                break;
        }
        LogUtils.info(TAG, "contentType:" + contentType + "，realMsgCount:" + realMsgCount);
        return realMsgCount;
    }

    /**
     * Service type 8 messages get no reply, and only content type 6 gets the sticker bit. Forward
     * needs both checks: every non-null file item has an original or thumbnail path, and the
     * expiry rule passes.
     */
    private static int getMediaCap(MessageItem messageItem, int cap) {
        if (messageItem.getServiceType() != 8) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
        }
        if (messageItem.getContentType() == 6) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_ADD_STICKER;
        }
        if (isMediaSupportForward(messageItem) && isExpiredFileSupportForward(messageItem)) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
        }
        return cap;
    }

    /**
     * Parses the body as a list of forwarded entries and adds at least 1 per non-null entry.
     * Example: a nested type-12 entry with 3 inner messages, a type-21 entry with 4 files and one
     * plain entry give 3 + 4 + 1 = 8. An empty or unparsable body gives 0.
     */
    private int getMergeInnerMsgCount(MessageItem messageItem) {
        if (TextUtils.isEmpty(messageItem.getBody())) {
            return 0;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = JsonUtils.fromJson(messageItem.getBody(),
                new ListTypeToken().getType());
        int contentCount = 0;
        if (forwardMessageInfoList == null || forwardMessageInfoList.isEmpty()) {
            return contentCount;
        }
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            int curRealMsgCount = 0;
            if (forwardMessageInfo == null) {
                continue;
            }
            curRealMsgCount = getFirstInnerMsgCount(forwardMessageInfo);
            curRealMsgCount = MathUtils.max(curRealMsgCount, 1);
            contentCount += curRealMsgCount;
        }
        return contentCount;
    }

    /**
     * For service type 8 the getOfficialCap result, which starts from 0, replaces the getBasicCap
     * result instead of being added to it.
     */
    private static int getMessageItemBasicCap(MessageItem messageItem) {
        int cap = 0;
        cap = getBasicCap(messageItem, cap);
        if (messageItem.getServiceType() == 8) {
            cap = getOfficialCap(messageItem, 0);
        }
        return cap;
    }

    /**
     * 获取消息列表长按选项的能力值
     *
     * @param messageItem 消息Item
     * @param isGroupChat 是否会话群聊
     * @param isTrajectoryMapMode 是否轨迹地图模式
     * @param canShowPopUpMenu 是否可以显示气泡菜单
     * @param canReply 是否可回复消息
     * @return cap
     */
    public static int getMessageItemCapability(MessageItem messageItem, boolean isGroupChat,
                                               boolean isTrajectoryMapMode, boolean canShowPopUpMenu, boolean canReply) {
        // A null item returns -1, which in two's complement has every bit set.
        if (messageItem == null) {
            return -1;
        }
        // For a non-null item, multi-select is present in every result. The early returns leave
        // only multi-select and the delete or revoke bit for msgOpt 5 or 6, for invalid types,
        // when no popup menu may be shown, and for unsupported messages.
        int cap = MessageOperateConstant.FLOATING_MENU_ITEM_CAP_MULTIPLE_SELECTION;
        cap |= getDeleteOrRevokeCap(messageItem);
        if (isStealthOrBuringMessage(messageItem)) {
            return cap;
        }
        if (!HiImConstants.isValidMessageType(messageItem.getContentType(), messageItem.getMsgOpt())) {
            return cap;
        }
        if (!canShowPopUpMenu || MessageItemUtil.isUnSupportMessage(messageItem)) {
            return cap;
        }
        cap |= getMessageItemBasicCap(messageItem);
        int messageType = messageItem.getType();
        // Reply is removed in group chats and for any type other than 1 and 2.
        if (isGroupChat || (messageType != 1 && messageType != 2)) {
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
        }
        // Forward is removed only when both hold: the content type is not 1 and the type is
        // neither 1 nor 2.
        if (messageItem.getContentType() != 1
                && messageType != 1
                && messageType != 2) {
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
        }
        if (isTrajectoryMapMode) {
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
        }
        // Order matters here. The personified-card rules run first, then the invite rule, which
        // replaces the whole mask with multi-select and delete. canReply is applied last. Example:
        // an invite view ends as multi-select plus delete no matter what was added before.
        cap = getPersonifyMessageItemCapability(messageItem, cap);
        cap = setGroupInviteMessageCap(messageItem, cap);
        if (!canReply) {
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
        }
        LogUtils.info(TAG, "getMessageItemCapability cap: " + cap);
        return cap;
    }

    /**
     * 获取转文字灰泡对应的功能权限值
     *
     * @param messageItem 消息
     * @return int 功能权限值
     */
    public static int getMessageItemConvertCapability(MessageItem messageItem) {
        if (messageItem == null) {
            return -1;
        }
        // The result does not depend on the item: copy, forward and hide for the converted text
        // are always offered. Null still gives -1.
        int cap = MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_COPY
                | MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_FORWARD
                | MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_CONVERSION_HIDE;

        return cap;
    }

    /**
     * Content type 12 counts the inner messages of a merged message and type 21 counts its file
     * items. Every other type gives 0, which getSelectQuantity counts as one message.
     */
    private int getMultiMessageCount(MessageItem selectedMsg) {
        int contentType = selectedMsg.getContentType();
        int contentCount = 0;
        switch (contentType) {
            case 12:
                contentCount = getMergeInnerMsgCount(selectedMsg);
                break;
            case 21:
                if (selectedMsg.getMessageFileItems() != null && !selectedMsg.getMessageFileItems().isEmpty()) {
                    contentCount = selectedMsg.getMessageFileItems().size();
                }
                break;
            default:
                contentCount = 0;
                break;
        }
        return contentCount;
    }

    /**
     * Rules for service type 8. Compared with getBasicCap, content type 1 has no reply, type 5 has
     * no reply, type 2 gets only the conversion bit, type 23 goes through checkMtoCard, types 22,
     * 26, 38 and 40 get nothing, and unlisted types get forward only.
     */
    private static int getOfficialCap(MessageItem messageItem, int cap) {
        switch (messageItem.getContentType()) {
            case 1:
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_COPY;
                if (!MessageItemUtil.isAnnouncementType(messageItem.getBody())) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
                }
                break;
            case 3:
            case 4:
            case 6:
            case 21:
                cap = getMediaCap(messageItem, cap);
                break;
            case 5:
                cap = getFileMessageCap(messageItem, cap);
                break;
            case 37:
            case 43:
            case 44:
                cap = getCarryingPosition(messageItem, cap);
                break;
            case 2:
                cap = getAudioConvertCap(cap);
                break;
            case 23:
                cap = checkMtoCard(messageItem, cap);
                break;
            case 25:
                cap = getTempCap(cap, MessageOperateConstant.FLOATING_MENU_ITEM_CAP_SAVE, isNeedSaveMenu(messageItem));
                break;
            case 7:
                cap = getTempCap(cap, MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD,
                        isExpiredFileSupportForward(messageItem));
                break;
            case 22:
            case 26:
            case 38:
            case 40:
                break;
            default:
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
                break;
        }
        return cap;
    }

    /**
     * 获取个性化卡片能力值
     */
    private static int getPersonifyMessageItemCapability(MessageItem messageItem, int cap) {
        // 不支持撤回和回复，仅可删除
        if (messageItem.getChatType() == 2) {
            // Chat type 2 loses revoke and reply and gains delete, even when getDeleteOrRevokeCap
            // returned revoke.
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REVOKE;
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
            cap |=  MessageOperateConstant.FLOATING_MENU_ITEM_CAP_DELETE;
        }
        // Thread type 50 keeps every bit except reply.
        if (messageItem.getThreadType() == 50) {
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
        }
        // Messages from a watch lose reply and revoke. They keep forward only when their content
        // type is 1.
        if (messageItem.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
            cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REVOKE;
            if (messageItem.getContentType() != 1) {
                cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
            }
        }
        // For a personified video-frame card, forward stays only after the first file item has a
        // local thumbnail path, that is, after the frame has been downloaded.
        if (PersonificationUtil.isPersonifyVideoFrameCard(messageItem.getContentType(), messageItem.getBody())) {
            // 视频帧下载完成，则展示转发选项
            MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
            if (fileItem == null || TextUtils.isEmpty(fileItem.getThumbLocalPath())) {
                cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
            }
        }
        // Result codes 1001 and 1002 remove forward. This is the same test
        // isPersonificationCardSupportForward applies.
        Optional<OptCommandMsg> optCommandMsgOptional = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
        if (optCommandMsgOptional.isPresent()) {
            OptCommandMsg optCommandMsg = optCommandMsgOptional.get();
            int resultCode = optCommandMsg.getResultCode();
            if (resultCode == 1001
                    || resultCode == 1002) {
                cap &= ~MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
            }
        }
        return cap;
    }

    /**
     * Parses the outer entry's text content as a list. Each inner entry adds 1, except a type-21
     * entry with files, which adds its file count. Example: a type-21 entry with 2 files, one
     * plain entry and a null entry give 3. An unparsable list gives 0, which the caller raises to
     * 1.
     */
    private int getSecondInnerMsgCount(ForwardMessageInfo outerForwardInfo) {
        List<ForwardMessageInfo> forwardMessageInfoList = JsonUtils.fromJson(outerForwardInfo.getTextContent(),
                new ListTypeToken().getType());
        int contentCount = 0;
        if (forwardMessageInfoList == null) {
            return contentCount;
        }
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                continue;
            }
            if (forwardMessageInfo.getMsgContentType() == 21
                    && forwardMessageInfo.getFileContentList() != null
                    && !forwardMessageInfo.getFileContentList().isEmpty()) {
                LogUtils.info(TAG, "second pre size:" + contentCount + ", curSize:"
                        + forwardMessageInfo.getFileContentList().size());
                contentCount += forwardMessageInfo.getFileContentList().size();
            } else {
                contentCount++;
            }
        }
        return contentCount;
    }

    /**
     * Reads the field without a null check, so callers need an adapter to have been set first.
     */
    private List<MessageItem> getSelectedMessages() {
        return mMessageListAdapter.getSelectedList();
    }

    /**
     * Adds itemCap only when isSupportTemp is true; otherwise cap is returned unchanged.
     */
    private static int getTempCap(int cap, int itemCap, boolean isSupportTemp) {
        if (isSupportTemp) {
            cap |= itemCap;
        }
        return cap;
    }

    /**
     * Call-log notices get nothing. Other messages get copy, and unless the body is an
     * announcement they also get forward, plus reply when the global message id is non-empty.
     */
    private static int getTextMessageCap(MessageItem messageItem, int cap) {
        if (checkCallLogSystemNotify(messageItem)) {
            return cap;
        } else {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_COPY;
            if (!MessageItemUtil.isAnnouncementType(messageItem.getBody())) {
                if (!TextUtils.isEmpty(messageItem.getGlobalMsgId())) {
                    cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
                }
                cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
            }
            return cap;
        }
    }

    private String getUnSupportForwardMsgTips(int forwardMode) {
        // Returns the tip when the adapter's forwardable count for this mode differs from the
        // selected count. Example: 5 selected with 4 forwardable returns the tip. An empty string
        // means forward directly, and is also returned when the adapter is null.
        if (mMessageListAdapter != null
                && mMessageListAdapter.getSupportForwardMsgCount(forwardMode)
                != mMessageListAdapter.getSelectListMsgCount()) {
            return mContext.getString(R.string.im_chat_messages_forward_tips);
        }
        return "";
    }

    /**
     * Reply is added in both branches; audio play is added only with earpiece support. Forward is
     * added only for type 2.
     */
    private static int getVideoMessageCap(MessageItem messageItem, int cap) {
        if(AudioUtil.isSupportEarpiece()) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_AUDIO_PLAY;
        } else {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_REPLY;
        }
        if (messageItem.getType() == 2) {
            cap |= MessageOperateConstant.FLOATING_MENU_ITEM_CAP_FORWARD;
        }
        return cap;
    }

    private void initEditModeBottom(View contentView) {
        mEditModeBottomView = contentView.findViewById(R.id.chat_edit_mode_bottom);
        // The bottom bar takes its background color from the theme and starts hidden until
        // multi-select begins.
        mEditModeBottomView.setBackground(
                new ColorDrawable(mContext.getResources().getColor(R.color.emui_color_subbg, null)));
        mEditModeBottomView.setVisibility(View.GONE);

        mDeleteBottomView = contentView.findViewById(R.id.chat_edit_mode_bottom_delete);
        mDeleteBottomImage = contentView.findViewById(R.id.chat_edit_mode_bottom_delete_icon);
        mDeleteBottomText = contentView.findViewById(R.id.chat_edit_mode_bottom_delete_text);
        // NoDuplicateClickListener sends repeated taps to onDuplicateClick, which is empty here,
        // so rapid taps do not open several delete dialogs. The selection is passed with
        // isExitEditMode true, so edit mode ends after confirmation.
        mDeleteBottomView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mFragment.isGroup()) {
                    HaHelper.onEvent("1129");
                } else {
                    HaHelper.onEvent("1096");
                }
                messageDelete(getSelectedMessages(), true);
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        mForwardBottomView = contentView.findViewById(R.id.chat_edit_mode_bottom_forward);
        mForwardBottomImage = contentView.findViewById(R.id.chat_edit_mode_bottom_forward_icon);
        mForwardBottomText = contentView.findViewById(R.id.chat_edit_mode_bottom_forward_text);
        mForwardBottomView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // INVALID_INDEX with true picks the bottom-bar branch of messageForward, which
                // ignores the position.
                messageForward(INVALID_INDEX, true);
            }

            @Override
            public void onDuplicateClick() {
            }
        });

        View selectAllView = contentView.findViewById(R.id.chat_edit_mode_bottom_select_all);
        // Select all uses a plain click listener and has no duplicate-tap filter.
        selectAllView.setOnClickListener(clickView -> messageSelectAll());
        mSelectAllBottomTitle = contentView.findViewById(R.id.chat_edit_mode_bottom_select_all_text);
        mSelectAllBottomImage = contentView.findViewById(R.id.chat_edit_mode_bottom_select_all_icon);
    }

    private void initView(View contentView) {
        mRootLayout = contentView.findViewById(R.id.message_chat_root_layout);
        mSubRootLayout = contentView.findViewById(R.id.message_chat_root_subbg_layout);
        mMessageListOverScrollContainer = contentView.findViewById(R.id.message_over_scroll_container);
        mInputBarContainer = contentView.findViewById(R.id.im_input_bar_container);
        mBurningSwitchContainer = contentView.findViewById(R.id.chat_burning_msg_switch);
        mChatVideoMsgPullHintView = contentView.findViewById(R.id.video_msg_pull_hint_first_shown);
        // The bottom bar views must be found before adaptElderPersonFonts runs, because that
        // method resizes the labels found here.
        initEditModeBottom(contentView);

        adaptElderPersonFonts();
    }

    /**
     * Returns false when the adapter is missing or nothing is selected. Null entries are skipped,
     * and any non-null item whose content type is not 31 makes the result false.
     */
    private boolean isAllVideoMessages() {
        if (mMessageListAdapter == null || CollectionHelper.isEmpty(mMessageListAdapter.getSelectedList())) {
            return false;
        }
        for (MessageItem item : mMessageListAdapter.getSelectedList()) {
            if (item == null) {
                continue;
            }
            if (item.getContentType() != 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * Without file items the result is false. Media that has not expired by date can be forwarded.
     * Expired media can be forwarded only when every file item is non-null and has a valid local
     * path. Example: expired, with two files of which one lacks a local path, gives false.
     */
    public static boolean isExpiredFileSupportForward(MessageItem messageItem) {
        if (messageItem == null || messageItem.getMessageFileItems() == null
                || messageItem.getMessageFileItems().isEmpty()) {
            return false;
        }
        if (!com.huawei.utils.CommonUtils.isMediaExpire(messageItem.getDate())) {
            // 文件未过期
            return true;
        }
        // 文件已过期，本地文件均有效时可转发
        for (MessageFileItem messageFileItem : messageItem.getMessageFileItems()) {
            if (messageFileItem != null
                    && com.huawei.utils.CommonUtils.isValidLocalPath(messageFileItem.getFileLocalPath())) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Unlike the expiry check, null file items are skipped. The first non-null item without an
     * original or thumbnail path makes the result false.
     */
    public static boolean isMediaSupportForward(MessageItem messageItem) {
        if (messageItem == null || messageItem.getMessageFileItems() == null
                || messageItem.getMessageFileItems().isEmpty()) {
            return false;
        }
        for (MessageFileItem messageFileItem : messageItem.getMessageFileItems()) {
            if (messageFileItem != null && TextUtils.isEmpty(messageFileItem.getOrigOrThumbFilePath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copy is offered only when the body yields a command message whose content is non-null and
     * has message type 1. Everything else gives false.
     */
    private static boolean isCommandMsgSupportCopy(String body) {
        Optional<OptCommandMsg> optCommandMsgOptional = PersonificationUtil.getOptCommandMsg(body);
        if (optCommandMsgOptional.isPresent()) {
            OptCommandContent optCommandContent = optCommandMsgOptional.get().getMsg();
            if (optCommandContent != null) {
                int msgType = optCommandContent.getMsgType();
                return msgType == 1;
            }
        }
        return false;
    }

    /**
     * An empty body or sender id, or a body that does not parse as a JSON object, gives false
     * before the content type is checked.
     */
    private static boolean isMtoCard(String body, String senderAccountId, int contentType) {
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(senderAccountId)) {
            return false;
        }
        JsonObject jsonObject = GsonUtils.parseObject(body);
        if (jsonObject == null) {
            return false;
        }
        // 卡片json中需同时包含type和source字段
        return (contentType == 22
                        || contentType == 23)
                && jsonObject.has("type") && jsonObject.has("source");
    }

    private static boolean isNeedP2pResend(MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }
        // 作为发送方，传输取消可以在会话列表测显示重发
        return messageItem.getType() == 2 && P2pUtils.isP2pConnectCancel(messageItem);
    }

    /**
     * Type 2 can always save. Type 1 can save content type 25 once the P2P transfer has finished,
     * and content type 5 once the first file item has transfer status 0. Every other combination
     * gives false.
     */
    private static boolean isNeedSaveMenu(MessageItem messageItem) {
        int contentType = messageItem.getContentType();
        if (messageItem.getType() == 2) {
            // 发送方：文件传输中、文件传输完成均可保存
            return true;
        }

        if (messageItem.getType() == 1) {
            if (contentType == 25) {
                // P2P文件，文件传输完成即可保存。
                return P2pUtils.isP2pTransportFinish(messageItem);
            } else if (contentType == 5) {
                // 公有云文件，仅文件传输完成即可保存。
                return messageItem.getFirstMessageFileItem() != null &&
                        messageItem.getFirstMessageFileItem().getTransferStatus()
                                == 0;
            }
        }

        return false;
    }

    /**
     * 判断拟人卡片是否支持转发
     *
     * @param messageItem 消息对象
     * @return boolean 是否支持
     */
    public static boolean isPersonificationCardSupportForward(MessageItem messageItem) {
        // A null item gives false. An item whose body holds no command message gives true, and so
        // does one whose result code is neither 1001 nor 1002.
        if (messageItem == null) {
            return false;
        }
        Optional<OptCommandMsg> optionalOptCommandMsg = PersonificationUtil.getOptCommandMsg(messageItem.getBody());
        if (optionalOptCommandMsg.isPresent()) {
            OptCommandMsg optCommandMsg = optionalOptCommandMsg.get();
            int resultCode = optCommandMsg.getResultCode();
            if (resultCode == 1001
                    || resultCode == 1002) {
                return false;
            }
        }
        return true;
    }

    private static boolean isStealthOrBuringMessage(MessageItem messageItem) {
        // msgOpt 5 or 6 limits getMessageItemCapability to multi-select plus the delete or revoke
        // bit.
        return messageItem.getMsgOpt() == 6
                || messageItem.getMsgOpt() == 5;
    }

    private void menuLocate(MessageItem item) {
        if (item == null) {
            LogUtils.warn(TAG, "targetToQuotedMsgOriginalPos. Quoted msg is null");
            return;
        }
        if (mFragment != null) {
            // The fragment scrolls to the item's id before the adapter is re-read, and the locate
            // menu is hidden only when the adapter exists.
            mFragment.scrollToTargetMsgId(item.getId());
            mMessageListAdapter = mFragment.getMessageListAdapter().orElse(null);
            if (mMessageListAdapter != null) {
                mMessageListAdapter.hideFloatLocateMenu();
            }
        }
    }

    private void menuOper(int menuId, int position) {
        if (mFragment == null) {
            return;
        }
        // The adapter is refreshed here because the handlers in menuOperLogic read the field
        // directly; messageCopy does so without a null check.
        mMessageListAdapter = mFragment.getMessageListAdapter().orElse(null);
        if (mMessageListAdapter == null) {
            return;
        }
        menuOperLogic(menuId, position);
        // Runs after the action, and only when the fragment reports its menu status as true. The
        // float menu is hidden after the action in every case.
        if (mFragment.getMenuStatus()) {
            mFragment.handleThreadContentObserverResult();
        }
        // 隐藏气泡菜单
        mMessageListAdapter.hideFloatMenu();
    }

    private void menuOperLogic(int menuId, int position) {
        // Menu ids 1 to 10 are handled here and every other id goes to menuOperate. Id 2 replies,
        // then refreshes the whole list and scrolls to the last message. Id 4 reports its event
        // when the menu is tapped, before the delete dialog is confirmed.
        switch (menuId) {
            case 1:
                messageCopy(position);
                break;
            case 2:
                mFragment.messageReply(position, true);
                if (mMessageListAdapter != null) {
                    mMessageListAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
                break;
            case 3:
                messageForward(position, false);
                break;
            case 4:
                mMessageListAdapter.getMessageItem(position)
                        .ifPresent(messageItem -> messageDelete(Arrays.asList(messageItem), false));
                if (mFragment.isGroup()) {
                    HaHelper.onEvent("1125");
                } else {
                    HaHelper.onEvent("1092");
                }
                break;
            case 5:
                messageRevoke(position);
                break;
            case 6:
                messageMultiple(position);
                break;
            case 7:
                messageSaveSticker(position);
                break;
            case 8:
                messageSaveFile(position);
                break;
            case 9:
                changeAudioPlayMode();
                break;
            case 10:
                messageTrajectoryMap(position);
                break;
            default:
                menuOperate(menuId, position);
                break;
        }
    }

    private void menuOperate(int menuId, int position) {
        // Ids 11 to 13 work on the converted text of an audio message. Id 14 asks the ASR
        // callback, when one is registered, to hide the converted text at that position. Id 15
        // only logs.
        switch (menuId) {
            case 11:
                startAudioConvert(position);
                break;
            case 12:
                audioMessageTextCopy(position);
                break;
            case 13:
                audioMessageTextForward(position);
                break;
            case 14:
                AsrCloudManager.AudioConvertTextCallback listener =
                        AsrCloudManager.getInstance().getConvertTextCallback();
                if (listener != null) {
                    listener.onHideOfConvert(position);
                }
                break;
            case 15:
                atomMessageTextAddDesktop(position);
                break;
            default:
                break;
        }
    }

    private void messageCopy(int position) {
        if (mFragment.isGroup()) {
            HaHelper.onEvent("1124");
        } else {
            HaHelper.onEvent("1091");
        }
        if (mContext != null) {
            // The text comes from the adapter by position. The toast is shown only when a context
            // is present.
            String messageText = mMessageListAdapter.getMessageItemBody(position);
            CommonUtils.copyTextToClipboard(mContext, messageText);
            HiToast.makeHiText(mContext, mContext.getString(R.string.im_chat_messages_item_text_copied),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void messageDelete(List<MessageItem> selectedList, boolean isExitEditMode) {
        // A null or empty list opens no dialog.
        if (selectedList == null || selectedList.size() == 0) {
            return;
        }
        mMessageDeleteDialog = GeneralAlertDialogFragment.showDialogFragmentWithRedConfirmButton(
                new String[]{null,
                        mContext.getString(R.string.im_chat_message_delete_content),
                        mContext.getString(android.R.string.ok),
                        mContext.getString(android.R.string.cancel)},
                mFragment.getFragmentManager(),
                new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onConfirm() {
                        LogUtils.info(TAG, "msg delete confirm.");
                        // Cleared before the delete starts. The background task in deleteSelectMsg
                        // sets it back to true.
                        mFragment.mIsFinishDelete = false;
                        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
                        // A single deletion logs the content type and closes any float window for
                        // that message. A batch deletion logs the count.
                        if (selectedList.size() == 1) {
                            if (selectedList.get(0) != null) {
                                eventMap.put("messageType",
                                        String.valueOf(selectedList.get(0).getContentType()));
                                FloatWindowHelper.closeFloatWindowByMessageId(selectedList.get(0).getId());
                            }
                            if (mFragment.isGroup()) {
                                HaHelper.onEvent("1126", eventMap);
                            } else {
                                HaHelper.onEvent("1093", eventMap);
                            }
                        } else {
                            eventMap.put("count", String.valueOf(selectedList.size()));
                            if (mFragment.isGroup()) {
                                HaHelper.onEvent("1130", eventMap);
                            } else {
                                HaHelper.onEvent("1097", eventMap);
                            }
                        }
                        // Removing the item animator means the rows vanish without a RecyclerView
                        // animation. The delete runs before the toolbar leaves edit mode.
                        mFragment.setMsgSendFlag(false);
                        mFragment.mMessageRecyclerView.setItemAnimator(null);
                        deleteSelectMsg(selectedList, mFragment.getThreadId(), isExitEditMode);
                        if (isExitEditMode) {
                            mFragment.cancelUpdateToolBar(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "msg delete cancel.");
                    }
                });
    }

    private void messageRevoke(int position) {
        if (mMessageListAdapter == null) {
            return;
        }
        mMessageListAdapter.getMessageItem(position).ifPresent(messageItem -> {
            // The checks run in this order after the analytics event: a message dated after server
            // time is dropped silently, a group that is not in normal state shows a toast, an age
            // over 600000 shows the timeout dialog, no network shows a toast and reports an
            // exception, and a working P2P transfer only logs. Example: date 1000000 with server
            // time 1700001 opens the timeout dialog.
            long sysDate = CaasUtil.getCurServerTime();
            LogUtils.info(TAG, "messageRevoke. sysDate:" + sysDate);

            final LinkedHashMap<String, String> haEventMap = new LinkedHashMap<>();
            if (mFragment.isGroup()) {
                haEventMap.put("isGroup", "1");
            } else {
                haEventMap.put("isGroup", "0");
            }
            haEventMap.put("messageType", String.valueOf(messageItem.getContentType()));
            HaHelper.onEvent("1182", haEventMap);

            if (sysDate < messageItem.getDate()) {
                return;
            }
            if (mMessageListAdapter != null && mMessageListAdapter.isGroup()
                    && !GroupUtils.isNormalState(mMessageListAdapter.getGroup().getStatus())) {
                HiToast.makeHiText(mContext, R.string.im_chat_function_is_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            if (sysDate - messageItem.getDate() > 600000L) {
                showRevokeTimeoutDialog();
                return;
            }
            if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                HiToast.makeHiText(mContext, R.string.im_message_revoke_no_network, Toast.LENGTH_SHORT).show();
                HaHelper.onReportException("1402");
                return;
            }
            if (P2pUtils.isP2pFileMessage(messageItem.getContentType())
                    && P2pUtils.isP2pTaskWorking(messageItem)) {
                LogUtils.info(TAG, "revoke working p2p task fail.");
                return;
            }
            revokeMessage(messageItem);
            mFragment.setMsgSendFlag(false);
        });
    }

    /**
     * 消息项点击保存文件
     *
     * @param position 所在列表项的位置
     */
    private void messageSaveFile(int position) {
        if (mMessageListAdapter == null) {
            return;
        }
        mMessageListAdapter.getMessageItem(position)
                .map(MessageItem::getFirstMessageFileItem)
                .ifPresent(messageFileItem -> {
                    // An audio MIME type decides the audio save folder. Any other type, or no
                    // detectable type, uses the document folder.
                    boolean isAudio = OpenFilesHelper.getMimeType(messageFileItem.getFileName(),
                            messageFileItem.getFileLocalPath())
                            .map(OpenFilesHelper::isAudioMimeType)
                            .orElse(false);
                    String savePath = isAudio ? FileHelper.getAudioSavePath() : FileHelper.getDocumentSavePath();
                    // The copy and the result toast run on an executor thread, not on the caller's
                    // thread.
                    ThreadExecutor.getInstance().execute(() -> {
                        String destFile = FileHelper.constructDestFile(savePath, messageFileItem.getFileName());
                        FileHelper.FileSaveResult saveResult =
                                FileHelper.saveFileToLocal(messageFileItem.getFileLocalPath(), destFile);
                        MessageFileHelper.showSaveFileToast(mContext, isAudio, saveResult,
                                messageFileItem.getFileName());
                    });
                });
    }

    /**
     * 消息项点击保存表情
     *
     * @param position 所在列表项的位置
     */
    private void messageSaveSticker(int position) {
        if (mMessageListAdapter == null) {
            return;
        }
        // Each non-null file item's original or thumbnail path is added as a sticker. A null file
        // list does nothing.
        mMessageListAdapter.getMessageItem(position).ifPresent(messageItem -> {
            List<MessageFileItem> list = messageItem.getMessageFileItems();
            if (list == null) {
                return;
            }
            for (MessageFileItem item : list) {
                if (item == null) {
                    continue;
                }
                String filePath = item.getOrigOrThumbFilePath();
                EmoticonsLoader.getInstance().addSticker(filePath);
            }
        });
    }

    private void processMusicMsg(List<MessageItem> itemList) {
        // Collects the global ids of content type 18 messages and stops their playback only when
        // at least one is found.
        List<String> entityIds = itemList.stream()
                .filter(item -> item.getContentType() == 18)
                .map(MessageItem::getGlobalMsgId)
                .collect(Collectors.toList());
        if (!entityIds.isEmpty()) {
            MediaPlayerManager.getInstance().stopMediaIfExist(entityIds);
        }
    }

    private void revokeMessage(MessageItem item) {
        // Nothing is sent when no message instance exists or the login attempt before sending
        // fails. For P2P file messages the local P2P record is then removed on an executor thread.
        HiMsgManagerFactory.getMessageInstance().ifPresent(message -> {
            if (!message.tryLoginBeforeSendingMessage()) {
                return;
            }
            HwMessageData data = new HwMessageData();
            data.setMsgId(item.getId());
            data.setRecipientDevType(item.getDeviceType());
            LogUtils.info(TAG, "scenario is:mt_msg_fileDelete");
            data.setScenario("mt_msg_fileDelete");
            HwMsgManager.revokeMessage(data);
            if (FileHelper.isP2pFileMessage(item.getContentType())) {
                ThreadExecutor.getInstance().execute(() -> P2pUtils.deleteP2pMessage(mContext, item.getId()));
            }
        });
    }

    private void scrollToBottom() {
        if (mFragment != null && mFragment.mLayoutManager != null) {
            // Scrolls to index count - 1 with offset 0, which puts the last message at the top of
            // the visible area.
            mFragment.mLayoutManager.scrollToPositionWithOffset(mFragment.getMessageCount() - 1, 0);
        }
    }

    private static int setGroupInviteMessageCap(MessageItem messageItem, int cap) {
        // View types 60 and 61 replace the whole mask with multi-select and delete, so every bit
        // added before is discarded. The view type is computed for the current account id.
        if (MessageItemUtil.getMessageViewType(messageItem, AccountUtils.getAccountId(
                AppHolder.getInstance().getContext())) == 61
                || MessageItemUtil.getMessageViewType(messageItem, AccountUtils.getAccountId(
                        AppHolder.getInstance().getContext()))
                        == 60) {
            cap = MessageOperateConstant.FLOATING_MENU_ITEM_CAP_MULTIPLE_SELECTION
                    | MessageOperateConstant.FLOATING_MENU_ITEM_CAP_DELETE;
        }
        return cap;
    }

    public static void setIsShowAudioConvertTab(boolean isShowAudioConvertTab) {
        // Writes the static flag, so the change applies to every instance and to later capability
        // checks.
        MessageCapabilityManager.isShowAudioConvertTab = isShowAudioConvertTab;
    }

    private void showForwardLimitDialog(int count) {
        // count picks the plural form and fills the number into the text. There is a single
        // "known" button and the listener is null, so closing the dialog does nothing more.
        mForwardLimitDialog = GeneralAlertDialogFragment.showDialogFragment(new String[]{null,
                        mContext.getResources().getQuantityString(R.plurals.msg_forward_onebyone_number,
                                count, count),
                        null, mContext.getString(R.string.msg_dialog_button_known)},
                mFragment.getFragmentManager(), null);
    }

    private void showRevokeTimeoutDialog() {
        // Both callbacks are empty; the dialog only informs the user.
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        };
        mRevokeDialog = GeneralAlertDialogFragment.showDialogFragment(new String[]{null,
                        mContext.getResources().getQuantityString(R.plurals.im_message_revoke_timeout,
                                MSG_TIME_INTERVAL, MSG_TIME_INTERVAL), null,
                        mContext.getString(R.string.msg_dialog_button_known)},
                mFragment.getFragmentManager(), listener);
    }

    /**
     * 启动子线程进行转换
     *
     * @param position 位置
     */
    private void startAudioConvert(int position) {
        LogUtils.info(TAG, "startConvertAudioToText position:" + position);
        HaHelper.onEvent("1180");
        // The stopped flag is reset before any check, so it is cleared even when conversion then
        // fails or returns early.
        AudioVideoUtil.setIsStopedConvertText(false);
        if (mMessageListAdapter == null) {
            return;
        }
        MessageItem msgItem = mMessageListAdapter.getMessageItem(position).orElse(null);
        if (msgItem == null) {
            AsrCloudManager.getInstance().sendAudioConvertFailedTimesHaEvent();
            HiToast.toastOnUiThread(this.mContext,
                    mContext.getString(R.string.im_message_voice_convert_text_failed));
            return;
        }

        String audioMsgText = msgItem.getAudioMsgText();
        // Text that was converted before is passed straight to the callback without a network
        // request.
        if (!TextUtils.isEmpty(audioMsgText)) {
            LogUtils.info(TAG, "query audioMsgText is not empty.");
            AsrCloudManager.getInstance().getConvertTextCallback().setConvertTextResult(audioMsgText, position,
                    msgItem.getId(), true, true);
            return;
        }

        if (!NetworkUtil.checkConnectivityStatus(this.mContext)) {
            AsrCloudManager.getInstance().sendAudioConvertFailedTimesHaEvent();
            HiToast.toastOnUiThread(this.mContext,
                    mContext.getString(R.string.im_message_voice_convert_text_network_abnormal));
            return;
        }

        // The send date is passed to the ASR manager before the file check. Without a first file
        // item, recognition is not started.
        MessageFileItem fileItem = msgItem.getFirstMessageFileItem();
        AsrCloudManager.getInstance().setAudioSendData(msgItem.getDate());
        if (fileItem != null) {
            String audioPath = fileItem.getFileLocalPath();
            long duration = fileItem.getFileDuration();
            AsrCloudManager.getInstance().setAudioDurationValue(AudioVideoUtil.formatAudioVideoDuration(duration));
            AsrCloudManager.getInstance().initAsr(mContext, AsrCloudManager.getInstance().mAsrListenerHandler,
                    audioPath, position, msgItem.getId());
        }
    }

    private void stopActiveAudio() {
        // Audio message id 0 means no audio is playing. Otherwise the player is released and an
        // event with that id is posted so the matching view can update.
        if (AudioPlayer.getInstance().getAudioMessageId() == 0) {
            return;
        }
        LogUtils.info(TAG, "stopActiveAudio: there is an active audio");
        long audioMessageId = AudioPlayer.getInstance().getAudioMessageId();
        AudioPlayer.getInstance().releaseAudioPlayer();
        EventBus.getDefault().post(new UpdateAudioPlayViewEvent(audioMessageId));
    }

    private void syncDeleteToImServer(List<Long> msgIds, long threadId) {
        Optional<ThreadItem> threadItem = MessageDbManager.getInstance().queryThreadById(threadId);
        // Only threads of type 70 are synced, and the server delete runs on an executor thread.
        if (threadItem.isPresent() && threadItem.get().getType() == 70) {
            ThreadExecutor.getInstance().execute(() -> deleteImMessages(threadItem.get(), msgIds));
        }
    }

    /**
     * 关闭聊天Fragment界面的弹窗
     */
    public void dismissDialog() {
        // Each dialog is closed only while attached. dismissAllowingStateLoss avoids the exception
        // a plain dismiss throws after the state has been saved. Each reference is cleared after
        // its dialog closes.
        if (mForwardSelectDialog != null && mForwardSelectDialog.isAdded()) {
            mForwardSelectDialog.dismissAllowingStateLoss();
            mForwardSelectDialog = null;
        }
        if (mForwardLimitDialog != null && mForwardLimitDialog.isAdded()) {
            mForwardLimitDialog.dismissAllowingStateLoss();
            mForwardLimitDialog = null;
        }
        if (mMessageForwardDialog != null && mMessageForwardDialog.isAdded()) {
            mMessageForwardDialog.dismissAllowingStateLoss();
            mMessageForwardDialog = null;
        }
        if (mMessageDeleteDialog != null && mMessageDeleteDialog.isAdded()) {
            mMessageDeleteDialog.dismissAllowingStateLoss();
            mMessageDeleteDialog = null;
        }
        if (mRevokeDialog != null && mRevokeDialog.isAdded()) {
            mRevokeDialog.dismissAllowingStateLoss();
            mRevokeDialog = null;
        }
    }

    /**
     * 是否显示多选底部动作菜单
     *
     * @param isShow 底部动作菜单展示设置
     */
    public void displayEditModeBottom(boolean isShow) {
        ConstraintSet set = new ConstraintSet();
        // The list container's bottom is attached to the top of the bottom bar when the bar is
        // shown, and to the video hint view when it is hidden. The constraints are cloned from the
        // layout and applied back.
        set.clone(mSubRootLayout);
        if (isShow) {
            set.connect(mMessageListOverScrollContainer.getId(), ConstraintSet.BOTTOM,
                    mEditModeBottomView.getId(), ConstraintSet.TOP);
        } else {
            set.connect(mMessageListOverScrollContainer.getId(), ConstraintSet.BOTTOM,
                    mChatVideoMsgPullHintView.getId(), ConstraintSet.TOP);
        }
        set.applyTo(mSubRootLayout);

        Optional.ofNullable(mFragment)
                .map(Fragment::getActivity)
                .map(Activity::getWindow)
                .ifPresent(window -> {
                    // Showing the bar sets the toolbar navigation color. Hiding it picks a black
                    // color and shows the burning switch in stealth mode, or the extension
                    // background color with the switch hidden otherwise.
                    if (isShow) {
                        window.setNavigationBarColor(AppHolder.getInstance().getContext()
                                .getColor(R.color.emui_toolbar_bg));
                        mBurningSwitchContainer.setVisibility(View.GONE);
                    } else if (this.mFragment.isInStealthMode()) {
                        window.setNavigationBarColor(AppHolder.getInstance().getContext()
                                .getColor(R.color.im_bottom_toolbar_color_black));
                        mBurningSwitchContainer.setVisibility(View.VISIBLE);
                    } else {
                        window.setNavigationBarColor(AppHolder.getInstance().getContext()
                                .getColor(R.color.im_chat_bottom_extensions_container_bg));
                        mBurningSwitchContainer.setVisibility(View.GONE);
                    }
                });

        // The bottom bar and the input bar are never visible together.
        if (isShow) {
            mEditModeBottomView.setVisibility(View.VISIBLE);
            mInputBarContainer.setVisibility(View.GONE);
        } else {
            mEditModeBottomView.setVisibility(View.GONE);
            mInputBarContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取消息菜单气泡的监听
     *
     * @return 消息菜单气泡监听器
     */
    public MessageOperateWindow.Listener getMenuItemClickListener() {
        return mItemMenuListener;
    }

    /**
     * 获取消息菜单气泡的监听
     *
     * @return 消息菜单气泡监听器
     */
    public MessageLocateOperateWindow.Listener getMessageReplyListener() {
        return mMessageLocateMenuistener;
    }

    /**
     * 获取文本选择操作监听器
     *
     * @return 文本选择操作监听
     */
    public OnTextSelectListener getSelectListener() {
        return mSelectListener;
    }

    /**
     * 获取当前已选消息个数
     *
     * @param selectedList 已选消息列表
     * @return 已选消息个数
     */
    public int getSelectQuantity(List<MessageItem> selectedList) {
        // Merged and multi-file messages count their inner messages and all other non-null items
        // count 1. Example: one plain message, a merged message with 8 inner messages, a type-21
        // message with 3 files and a null entry give 1 + 8 + 3 = 12. A null or empty list gives 0.
        int contentCount = 0;
        if (CollectionHelper.isEmpty(selectedList)) {
            return 0;
        }
        for (MessageItem messageItem : selectedList) {
            if (messageItem == null) {
                continue;
            }
            int multiMessageCount = getMultiMessageCount(messageItem);
            if (multiMessageCount > 0) {
                contentCount += multiMessageCount;
            } else {
                contentCount++;
            }
        }
        return contentCount;
    }

    public void messageMultiple(int position) {
        if (mFragment == null) {
            return;
        }
        // The RecyclerView state is saved before edit mode changes the list.
        MessageListScrollHelper.saveRecyclerViewStatus(mFragment.mLayoutManager);
        if (mFragment.isGroup()) {
            HaHelper.onEvent("1127");
        } else {
            HaHelper.onEvent("1094");
        }

        mMessageListAdapter = mFragment.getMessageListAdapter().orElse(null);
        if (mMessageListAdapter == null) {
            return;
        }
        // With a real position, edit mode starts from that item and the list scrolls it to the
        // top. INVALID_INDEX enters edit mode without one.
        if (position != INVALID_INDEX) {
            mMessageListAdapter.enterEditMode(position);
            mFragment.mLayoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            mMessageListAdapter.enterEditMode();
        }
        mMessageListAdapter.notifyDataSetChanged();
        mFragment.updateUiAfterMultiSelect(position);
        displayEditModeBottom(true);
        // The bottom bar is shown first and then enabled from the adapter's delete, forward and
        // select-all state. A floating video window is closed while multi-select is active.
        updateEditModeBottomMenu(mMessageListAdapter.isSupportDeleteMsg(),
                mMessageListAdapter.isIncludeSupportForwardMsg(),
                mMessageListAdapter.isHasSelectAllMsg());
        // 关闭悬浮播放窗
        if (FloatVideoPlayManager.getInstance().isPlayWindowShown()) {
            FloatVideoPlayManager.getInstance().closeFloatingWindow();
        }
    }

    public void messageSelectAll() {
        // Needs an adapter already cached by an earlier path; without one it does nothing.
        if (mFragment == null || mMessageListAdapter == null) {
            return;
        }
        if (mFragment.isGroup()) {
            HaHelper.onEvent("1128");
        } else {
            HaHelper.onEvent("1095");
        }

        mMessageListAdapter.setSelectAll();
        updateEditModeBottomMenu(mMessageListAdapter.isSupportDeleteMsg(),
                mMessageListAdapter.isIncludeSupportForwardMsg(), mMessageListAdapter.isHasSelectAllMsg());
        // The toolbar title takes the number of selected items, not the inner-message count from
        // getSelectQuantity.
        mFragment.updateToolBarTitle(getSelectedMessages().size());
    }

    /**
     * 进入轨迹地图多选模式
     *
     * @param position 消息所在位置
     */
    public void messageTrajectoryMap(int position) {
        if (mFragment == null) {
            return;
        }
        mMessageListAdapter = mFragment.getMessageListAdapter().orElse(null);
        if (mMessageListAdapter == null) {
            return;
        }
        HaHelper.onEvent("1701");
        // Enters edit mode like messageMultiple, but it shows no bottom bar and only hides the
        // input bar, leaving the rest of the layout to the fragment.
        if (position != INVALID_INDEX) {
            mMessageListAdapter.enterEditMode(position);
        } else {
            mMessageListAdapter.enterEditMode();
        }

        mFragment.enterMultiSelectForTrajectoryMap(position);
        mInputBarContainer.setVisibility(View.GONE);
    }

    /**
     * 更新多选底部菜单
     *
     * @param isSupportDeleteMsg 是否支持删除消息
     * @param isSupportForwardMsg 是否支持转发消息
     * @param isSelectAll 是否已全选
     */
    public void updateEditModeBottomMenu(boolean isSupportDeleteMsg, boolean isSupportForwardMsg,
                                         boolean isSelectAll) {
        if (isSupportDeleteMsg) {
            mDeleteBottomView.setEnabled(true);
            mDeleteBottomImage.setEnabled(true);
            mDeleteBottomText.setEnabled(true);
        } else {
            mDeleteBottomView.setEnabled(false);
            mDeleteBottomImage.setEnabled(false);
            mDeleteBottomText.setEnabled(false);
        }

        // Forward is enabled only when the selection includes a forwardable message and the
        // fragment does not report the chat as blocked.
        if (isSupportForwardMsg && !mFragment.isMessageBlocked()) {
            mForwardBottomView.setEnabled(true);
            mForwardBottomImage.setEnabled(true);
            mForwardBottomText.setEnabled(true);
        } else {
            mForwardBottomView.setEnabled(false);
            mForwardBottomImage.setEnabled(false);
            mForwardBottomText.setEnabled(false);
        }

        // When everything is selected, the button switches to the cancel label and color and any
        // playing audio is stopped.
        if (isSelectAll) {
            mSelectAllBottomTitle.setText(mContext.getString(R.string.im_chat_floating_menu_cancel_selectall));
            mSelectAllBottomTitle.setTextColor(mContext.getColor(R.color.hi_widget_color));
            mSelectAllBottomImage.setImageResource(R.drawable.ic_im_chat_message_select_all_cancel);
            stopActiveAudio();
        } else {
            mSelectAllBottomTitle.setText(mContext.getString(R.string.im_chat_floating_menu_selectall));
            mSelectAllBottomTitle.setTextColor(mContext.getColor(R.color.emui_color_primary));
            mSelectAllBottomImage.setImageResource(R.drawable.ic_im_chat_message_select_all);
        }
    }

    /**
     * 更新多选布局视图
     */
    public void updateMultiSelectView() {
        if (mFragment == null) {
            return;
        }
        // Applies only in multi-select mode and when the fragment was not started for evidence.
        // Trajectory map mode only hides the input bar; otherwise the bottom bar is shown again.
        if (mFragment.isInMultiSelectMode() && !mFragment.isStartForEvidence) {
            // 是否是轨迹地图多选模式
            if (mFragment.isInTrajectoryMapMode()) {
                mInputBarContainer.setVisibility(View.GONE);
            } else {
                displayEditModeBottom(true);
            }
        }
    }

    /**
     * Subclasses Gson's TypeToken so the generic List<ForwardMessageInfo> type is kept at runtime
     * for JsonUtils.fromJson. The constructor is private, but the outer class can still create
     * instances.
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
        private ListTypeToken() {
        }
    }
}
