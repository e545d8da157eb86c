/*
 * Turns a prepared forward message into outgoing chat messages and then decides where the user
 * lands once the share finishes. handleShareMessage is the entry point: it records the single
 * recipient, if there is exactly one, in shared fields. It starts the big-file dialog flow when
 * big-file URIs exist, and sends the small or atomic part on a ThreadExecutor worker. When big
 * files are present, the result step runs later from the P2P confirmation path (handleBigFile,
 * handleP2pPositiveButton, shareP2pMessage) instead of directly. The tracked dialogs and the
 * member, groupId and mIsSentToMultiple fields are shared by both paths; finish and
 * finishAllDialog dismiss the dialogs before closing the activity.
 */
package com.huawei.message.chat.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.P2pUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * handles the share operations
 *
 */
public class ShareMessageHandler {
    private static final String TAG = ShareMessageHandler.class.getSimpleName();

    private static final int SELECT_ONE_CONTACT = 1;

    /**
     * Source of recipients and share payloads; setForwardMessage must be called before
     * handleShareMessage, which reads it without a null check.
     */
    private ForwardMessage mForwardMessage;

    /**
     * Consumed once by handleShareResult, which resets it to false, and read earlier by
     * sendMessage to pick the multi-recipient file path.
     */
    private boolean mIsSentToMultiple = false;

    /**
     * Kept so that a second ask dialog can replace the first and finishAllDialog can dismiss it.
     */
    private AlertDialog mAskToWhereDialog;

    /**
     * Holds the mobile-network confirmation dialog returned by P2pUtils, if one was produced, so
     * finishAllDialog can dismiss it.
     */
    private AlertDialog mMobileP2pDialog;

    /**
     * Empty unless the share targets exactly one group; startMessageChatActivity checks it before
     * member.
     */
    private String groupId = "";

    /**
     * Non-null only when the share targets exactly one contact; it also gates the P2P occupation
     * check in shareP2pMessage.
     */
    private Member member = null;

    private BigFileDialog mBigFileDialog;

    /**
     * Lets the anonymous PreviewCallback in handleP2pPositiveButton reach the private
     * shareP2pMessage on this handler instance.
     */
    public static void invokeShareP2pMessage(ShareMessageHandler handler, Activity context, ShareInfo shareInfo,
            List<Member> smallFileMembers, List<SelectorGroup> smallFileMemberGroups) {
        handler.shareP2pMessage(context, shareInfo, smallFileMembers, smallFileMemberGroups);
    }

    /**
     *  dispose the share message
     * @param context context
     * @param activity current activity
     */
    public void handleShareMessage(Context context, Activity activity) {
        if (context == null || !ActivityHelper.isActivityAlive(activity)) {
            LogUtils.info(TAG, "context or activity is invalid");
            return;
        }
        // Must run before handleBigFile because shareP2pMessage and startMessageChatActivity later
        // read member and groupId.
        setMemberInfo();
        List<Member> members = new ArrayList<>(mForwardMessage.getUserList());
        List<SelectorGroup> groups = new ArrayList<>(mForwardMessage.getGroupList());
        ShareInfo bigFileShareInfo = mForwardMessage.getBigShareInfo();
        ShareInfo smallFileShareInfo = mForwardMessage.getSmallShareInfo();
        // A non-empty big-file URI list starts the P2P dialog flow on the calling thread, while
        // the small part is still sent below.
        boolean isVaildBigFile = !CollectionHelper.isEmpty(bigFileShareInfo.getUriList());
        if (isVaildBigFile) {
            handleBigFile(activity, members, groups, bigFileShareInfo, smallFileShareInfo);
        }
        // Sending runs on a worker, so handleShareResult may be reached off the UI thread;
        // showAskToWhereDialog compensates by posting to runOnUiThread.
        ThreadExecutor.getInstance().execute(() -> {
            // Types 12 and 13 send the whole share info as an atomic message; every other type
            // sends only the small-file portion.
            boolean isAtomicShareType = mForwardMessage.getShareInfo().getInfoType() == 12
                    || mForwardMessage.getShareInfo().getInfoType() == 13;
            if (isAtomicShareType) {
                sendMessage(mForwardMessage.getShareInfo(), context);
            } else {
                sendMessage(smallFileShareInfo, context);
            }
            // With big files the result is handled after the P2P send in shareP2pMessage, so it is
            // skipped here to avoid a second dialog or finish.
            if (!isVaildBigFile) {
                handleShareResult(activity, mForwardMessage.getShareInfo());
            }
        });
    }

    /**
     * take the single recipient (member or group) from the forward message
     */
    private void setMemberInfo() {
        if (mForwardMessage == null) {
            return;
        }
        // Counts treat null lists as empty, e.g. one user and a null group list gives 1 and 0, so
        // that user becomes member.
        int memberCount = mForwardMessage.getUserList() == null ? 0 : mForwardMessage.getUserList().size();
        int groupCount = mForwardMessage.getGroupList() == null ? 0 : mForwardMessage.getGroupList().size();
        if (memberCount == 1 && groupCount == 0) {
            member = mForwardMessage.getUserList().get(0);
            groupId = "";
        } else if (memberCount == 0 && groupCount == 1) {
            groupId = mForwardMessage.getGroupList().get(0).getGlobalGroupId();
            member = null;
        } else {
            // Any other mix, such as two users or one user plus one group, leaves member and
            // groupId as they were, initially null and empty, which sends startMessageChatActivity
            // to the main page.
            LogUtils.info(TAG, "stay main activity");
        }
    }

    /**
     * action after share completely
     *
     * @param activity activity
     * @param info     info for share
     */
    private void handleShareResult(Activity activity, ShareInfo info) {
        // A multi-recipient send closes the activity immediately without animation and clears the
        // flag for the next share.
        if (mIsSentToMultiple) {
            mIsSentToMultiple = false;
            finish(activity, false);
            return;
        }
        boolean isFromShare = IntentHelper.getBooleanExtra(activity.getIntent(), "FROM_SHARE", false);
        LogUtils.info(TAG, "handleShareResult: isFromShare" + isFromShare);
        // 如果从外部分享，且是折叠屏展开状态，直接关闭share activity
        if (isFromShare && CommonUtilMethods.isFoldScreen(activity) && CommonUtilMethods.isUnfoldedState(activity)) {
            finish(activity, false);
            return;
        }
        // Images and videos jump straight to the chat; any other content asks the user whether to
        // stay or return.
        if (info.isImageOrVideo()) {
            startMessageChatActivity(activity);
        } else {
            showAskToWhereDialog(activity);
        }
    }

    /**
     * handle share p2p message
     *
     * @param context           context
     * @param shareInfo         share info
     * @param shareMemberList   users
     * @param shareMemberGroups groups
     */
    private void shareP2pMessage(Activity context, ShareInfo shareInfo, List<Member> shareMemberList,
            List<SelectorGroup> shareMemberGroups) {
        if (context == null) {
            LogUtils.error(TAG, "shareP2pMessage context is null");
            return;
        }

        // The -1L argument is passed with the single contact's number; a forbidden result shows an
        // occupation toast and sends nothing.
        if (member != null && P2pUtils.isForbiddenSendP2pMessage(-1L, member.getNormNumber())) {
            LogUtils.info(TAG, "Sending messages to multiple users at the same time is forbidden.");
            HiToast.makeHiText(context, R.string.im_chat_big_file_p2p_occupation, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file share and then the result step run in that order on one worker task, so the
        // user is routed only after sending starts.
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper.getInstance()
                    .shareToSendMessage(shareInfo, shareMemberList, shareMemberGroups, context);
            handleShareResult(context, shareInfo);
        });
    }

    /**
     * if P2p message, show tips dialog and send it when click ok, else call
     * share big file directly
     *
     * @param activity            activity
     * @param smallFileMembers    users who receive small file
     * @param smallFileGroups     groups who receive small file
     * @param bigFileShareInfo bigFileShareInfo
     * @param smallFileShareInfo  share info of share
     */
    private void handleBigFile(Activity activity, List<Member> smallFileMembers, List<SelectorGroup> smallFileGroups,
            ShareInfo bigFileShareInfo, ShareInfo smallFileShareInfo) {
        // Three outcomes: no P2P support shows an unknown-service tip, roaming shows a
        // local-unsupported tip, and otherwise the big-file dialog asks to connect.
        if (AppConfig.getInstance().isSupportP2pTransfer()) {
            if (P2pUtils.isRoaming(activity)) {
                P2pUtils.showTipsDialog(activity,
                        activity.getResources().getString(R.string.im_chat_big_file_local_unsupport_p2p));
            } else {
                showBigFileDialog(activity, smallFileShareInfo, new BigFileDialog.P2pListener() {
                    @Override
                    public void connectP2p() {
                        handleP2pPositiveButton(activity, smallFileMembers, smallFileGroups, bigFileShareInfo);
                    }

                    @Override
                    public void cancelConnectP2p() {
                        // Declining the P2P connection closes the activity; the small-file send
                        // started in handleShareMessage is not undone.
                        ActivityHelper.finishActivity(activity);
                    }
                });
            }
        } else {
            P2pUtils.showTipsDialog(activity, activity.getResources()
                    .getString(R.string.im_chat_big_file_send_error_supp_service_unknown));
        }
    }

    /**
     * handle p2p positive button click
     *
     * @param activity            activity
     * @param smallFileMembers    users who received small file
     * @param smallFileGroups     groups who received small file
     * @param bigFileShareInfo bigFileShareInfo
     */
    public void handleP2pPositiveButton(Activity activity, List<Member> smallFileMembers,
            List<SelectorGroup> smallFileGroups, ShareInfo bigFileShareInfo) {
        if (!ActivityHelper.isActivityAlive(activity)) {
            LogUtils.info(TAG, "invalid activity");
            return;
        }
        // On mobile data the user must confirm through an extra dialog before the P2P send; on
        // other networks it is sent at once.
        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            P2pUtils
                    .showShareP2pMobileSendDialog(activity, MessageFileHelper.getInstance(), bigFileShareInfo,
                    new P2pUtils.PreviewCallback() {
                        @Override
                        public void onOk() {
                            invokeShareP2pMessage(ShareMessageHandler.this, activity, bigFileShareInfo,
                                    smallFileMembers, smallFileGroups);
                        }

                        @Override
                        public void onCancel() {
                            ActivityHelper.finishActivity(activity);
                        }
                    }).ifPresent(dialog -> {
                mMobileP2pDialog = dialog;
            });
        } else {
            shareP2pMessage(activity, bigFileShareInfo, smallFileMembers, smallFileGroups);
        }
    }

    /**
     * set the forward message
     */
    public void setForwardMessage(ForwardMessage forwardMessage) {
        this.mForwardMessage = forwardMessage;
    }


    /**
     * set whether the message is sent to multiple recipients
     */
    public void isSentToMultiple(boolean isSentToMultiple) {
        mIsSentToMultiple = isSentToMultiple;
    }

    /**
     * Only a lone member with no groups updates the fields; any other mix leaves member and
     * groupId unchanged and never sets groupId to a group.
     */
    public void setMemberAndGroupInfo(List<Member> memberList, List<SelectorGroup> selectorGroupList) {
        int memberCount = memberList == null ? 0 : memberList.size();
        int groupCount = selectorGroupList == null ? 0 : selectorGroupList.size();
        if (memberCount == 1 && groupCount == 0) {
            member = memberList.get(0);
            groupId = "";
        }
    }

    /**
     * finish activity
     *
     * @param activity activity
     */
    public void finish(Activity activity, boolean needHideKeyBoard) {
        finishAllDialog();
        if (needHideKeyBoard) {
            ActivityHelper.finishActivity(activity);
        } else {
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }

    public void finishAllDialog() {
        if (mAskToWhereDialog != null && mAskToWhereDialog.isShowing()) {
            mAskToWhereDialog.dismiss();
        }
        if (mMobileP2pDialog != null && mMobileP2pDialog.isShowing()) {
            mMobileP2pDialog.dismiss();
        }
        // Both references are cleared even when not showing, so later checks see null rather than
        // a stale dialog.
        mAskToWhereDialog = null;
        mMobileP2pDialog = null;
    }

    private void startMessageChatActivity(Activity activity) {
        // A group target takes priority: its thread is fetched or created with type 10 before the
        // group chat opens.
        if (!TextUtils.isEmpty(groupId)) {
            long threadId = MessageDbManager
                    .getOrCreateThreadId(activity, groupId, "", "", 10);
            LogUtils.info(TAG, "startMessageChatActivity group threadId:" + threadId);
            ActivityStartUtils.startMessageChatActivity(activity, groupId, true);
        } else if (member == null) {
            MainPageUtils.goToMainActivity(activity, IAppContract.TabsType.MESSAGE.getIndex());
        } else {
            // Thread type starts at 0 and becomes 70 for a watch member or 50 for another
            // supported smart device; the same value is used to create and then query the thread.
            int threadType = 0;
            if (ContactMemberUtils.isWatchMember(member.getDeviceType())) {
                threadType = 70;
            } else if (SmartDeviceUtils.isSupportedDeviceType(member.getDeviceType())) {
                threadType = 50;
            }
            long threadId = MessageDbManager.getOrCreateThreadId(activity, member.getComId(), member.getNormNumber(),
                    member.getAccountId(), threadType);
            LogUtils.info(TAG, "startMessageChatActivity getOrCreateThreadId threadId:" + threadId);
            Optional<ThreadItem> threadItem = MessageDbManager.getInstance()
                    .queryThreadByComIdThreadType(member.getNormNumber(), member.getAccountId(), member.getComId(),
                    threadType);

            LogUtils.info(TAG, "member thread is present:" + threadItem.isPresent());
            // The queried thread is filled in with the member's name, account, number, contact id
            // and device type before opening, so the chat screen shows the contact's details.
            if (threadItem.isPresent()) {
                ThreadItem threadItemEntity = threadItem.get();
                threadItemEntity.setContactName(member.getName());
                threadItemEntity.setAccountId(member.getAccountId());
                threadItemEntity.setPhoneNumber(member.getNormNumber());
                threadItemEntity.setContactId(member.getContactId());
                threadItemEntity.setDeviceType(member.getDeviceType());
                ActivityStartUtils.startMessageChatActivity(activity, threadItemEntity);
            } else {
                // If no thread is found even after getOrCreateThreadId, the user is sent to the
                // message tab of the main page instead.
                MainPageUtils.goToMainActivity(activity, IAppContract.TabsType.MESSAGE.getIndex());
            }
        }
        // Every branch ends by closing the share activity without animation, once the next screen
        // has been started.
        finish(activity, false);
    }

    private Optional<AlertDialog.Builder> getAskWhereToGoNext(Activity activity) {
        // The dialog theme is looked up by resource name at runtime and applied through a
        // ContextThemeWrapper.
        int resId = activity.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        Context contextThemeWrapper = new ContextThemeWrapper(activity, resId);
        AlertDialog.Builder
                builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setMessage(R.string.im_share_chat_success)
                .setPositiveButton(activity.getResources()
                                .getString(R.string.im_share_chat_stay,
                                activity.getResources().getString(R.string.im_message_toolbar_title)),
                        (dialog, which) -> {
                            startMessageChatActivity(activity);
                        })
                .setNegativeButton(R.string.im_share_chat_back_previous_app, (dialog, which) -> {
                    finish(activity, true);
                });
        // Always returns a present builder; the Optional only lets showAskToWhereDialog chain with
        // ifPresent.
        return Optional.of(builder);
    }

    private void showAskToWhereDialog(Activity activity) {
        // Posted to the UI thread because handleShareResult can be called from a ThreadExecutor
        // worker.
        activity.runOnUiThread(() -> {
            getAskWhereToGoNext(activity).ifPresent(builder -> {
                // Dismisses a dialog still showing from an earlier share so only one ask dialog is
                // visible.
                if (mAskToWhereDialog != null && mAskToWhereDialog.isShowing()) {
                    mAskToWhereDialog.dismiss();
                }
                if (ActivityHelper.isContextActive(activity)) {
                    mAskToWhereDialog = builder.show();
                    // Button colors are set after show because AlertDialog creates its buttons
                    // only once it is shown.
                    mAskToWhereDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(activity.getColor(R.color.msg_dialog_confirm_button_text_color));
                    mAskToWhereDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(activity.getColor(R.color.msg_dialog_confirm_button_text_color));
                }
            });
        });
    }

    private Optional<NewPipelineMsgContent> getAtomicShareNewPipeline(ShareInfo shareInfo) {
        NewPipelineMsgContent newPipelineMsgContent = null;
        // Type 12 builds content from the atomic form info and returns empty if that info is null;
        // type 13 uses the atomic service info; other types give empty.
        if (shareInfo.getInfoType() == 12) {
            if (shareInfo.getAtomicFormInfo() != null) {
                newPipelineMsgContent = shareInfo.getAtomicFormInfo().createNewPipelineMsgContent();
            }
        } else if (shareInfo.getInfoType() == 13) {
            newPipelineMsgContent = shareInfo.getAtomicServiceInfo().createNewPipelineMsgContent();
        } else {
            LogUtils.info(TAG, "unknown atomic share type");
        }
        return Optional.ofNullable(newPipelineMsgContent);
    }

    private void shareToAtomicShareMessage(ShareInfo shareInfo, List<Member> members, List<SelectorGroup> groups) {
        if (shareInfo == null) {
            LogUtils.info(TAG, "shareInfo is null.");
            return;
        }
        // Nothing is sent when no message item can be built for these recipients or when no
        // pipeline content exists for the share type.
        MessageUtils.createmessageItem(members, groups).ifPresent(messageItem -> {
            NewPipelineMsgContent newPipelineMsgContent = getAtomicShareNewPipeline(shareInfo).orElse(null);
            if (newPipelineMsgContent == null) {
                LogUtils.info(TAG, "msgContent is null.");
                return;
            }
            // The item is marked with content type 41, and the group flag passed to the converter
            // is true only when the group list is non-empty.
            messageItem.setContentType(41);
            HwMessageData smsMessage = MessageItemUtil.convertToMessageData(messageItem,
                    groups != null && !groups.isEmpty(), false, false);
            smsMessage.setNewPipelineMsgContent(newPipelineMsgContent);
            // Text and file list are copied from the pipeline content so the message data carries
            // them alongside the pipeline object.
            smsMessage.setTextContent(newPipelineMsgContent.getTextContent());
            smsMessage.setFileContentList(newPipelineMsgContent.getMtsContentObj().getFileContentList());
            sendAtomicShareMessage(smsMessage);
        });
    }

    private void sendAtomicShareMessage(HwMessageData smsMessage) {
        List<HwMessageData> hidataMessageList = new ArrayList<>();
        hidataMessageList.add(smsMessage);
        // With thread id 0 and service type 11 or 5, the thread id is resolved on a worker first;
        // the list holds the same message object, so sendFile sees the updated id.
        if (smsMessage.getThreadId() == 0 && (smsMessage.getMsgServiceType() == 11
                || smsMessage.getMsgServiceType() == 5)) {
            ThreadExecutor.getInstance().execute(() -> {
                smsMessage.setThreadId(
                        MessageDbHelper.queryAndUpdateThreadType(smsMessage.getRecipientPhoneNumber(), 0));
                HwMtsManager.getInstance().sendFile(hidataMessageList);
            });
        } else {
            HwMtsManager.getInstance().sendFile(hidataMessageList);
        }
    }

    private void sendMessage(ShareInfo shareInfo, Context context) {
        if (shareInfo == null || context == null) {
            return;
        }
        // Users and groups are copied into fresh lists for most types; the 4 to 7 branch passes
        // the forward message's own lists instead.
        List<Member> userList = new ArrayList<>();
        userList.addAll(mForwardMessage.getUserList());
        List<SelectorGroup> groupList = new ArrayList<>();
        groupList.addAll(mForwardMessage.getGroupList());
        switch (shareInfo.getInfoType()) {
            case 1:
            case 3:
                MessageFileHelper instance = MessageFileHelper.getInstance();
                // mIsSentToMultiple is read here before handleShareResult resets it, since both
                // run in order in the same worker task.
                if (mIsSentToMultiple) {
                    instance.shareToMultipleRecipients(shareInfo, userList, groupList, context);
                } else {
                    instance.shareToSendMessage(shareInfo, userList, groupList, context);
                }
                break;
            case 2:
                MessageItemUtil.shareTextToSendMessage(shareInfo.getText(), userList, groupList);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                MessageFileHelper.getInstance().share3rdAppMessageToSend(shareInfo, mForwardMessage.getUserList(),
                        mForwardMessage.getGroupList());
                break;
            case 8:
                MessageFileHelper helperInstance = MessageFileHelper.getInstance();
                helperInstance.shareToSendLongVideoMessage(shareInfo, userList, groupList);
                break;
            case 12:
            case 13:
                shareToAtomicShareMessage(shareInfo, userList, groupList);
                break;
            // Unknown types are only logged; nothing is sent and the caller still continues to the
            // result step.
            default:
                LogUtils.info(TAG, "unsupported share type:" + shareInfo.getInfoType());
                break;
        }
    }

    /**
     * get bigFileDialog
     *
     * @return bigFileDialog
     */
    public BigFileDialog getBigFileDialog() {
        // Returns the dialog from the latest showBigFileDialog call, or null if none was created.
        return mBigFileDialog;
    }

    /**
     * show big file dialog
     *
     * @param activity           activity
     * @param smallFileShareInfo smallFileShareInfo
     */
    public void showBigFileDialog(Activity activity, ShareInfo smallFileShareInfo,
            BigFileDialog.P2pListener p2pListener) {
        // A null small-file share info shows no dialog, so the listener never fires and the big
        // files are never sent.
        if (smallFileShareInfo == null) {
            LogUtils.warn(TAG, "showBigFileDialog, smallFileShareInfo is null.");
            return;
        }
        mBigFileDialog = new BigFileDialog();
        Bundle bundle = new Bundle();
        // has_small_file tells the dialog whether small files are also part of this share, from
        // whether the small URI list is non-empty.
        bundle.putBoolean("has_small_file",
                !CollectionHelper.isEmpty(smallFileShareInfo.getUriList()));
        mBigFileDialog.setArguments(bundle);
        mBigFileDialog.setP2pListener(p2pListener);
        // The dialog is created and stored even when the activity is not an active
        // FragmentActivity, but it is shown only in that case.
        if (activity instanceof FragmentActivity && ActivityHelper.isActivityActive(activity)) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            mBigFileDialog.showBigFileDialog(fragmentActivity.getSupportFragmentManager());
        }
    }
}
