/*
 * Drives the confirm step of sharing outside content into chats. setContents fills the preview
 * list and records a lone target contact or group, and previewOk checks number verification, fixes
 * file names and starts sending. Small content is sent on a worker thread through sendMessage,
 * while big files first pass a chain of dialogs (roaming, big-file, mobile data) before a P2P
 * send. After sending, handleShareResults either opens the target chat or posts a dialog builder
 * to the main-thread ShareHandler, which shows a stay-or-go-back dialog. The three dialog fields
 * are shared state that finishAllDialog dismisses and clears before the activity finishes.
 */
package com.huawei.message.chat.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFromFaFragment;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.P2pUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ShareToChartPreviewFromFaFragment extends ChatPickPreviewFromFaFragment {
    private static final String TAG = ShareToChartPreviewFromFaFragment.class.getSimpleName();

    private static final String BROWSER_FRAGMENT = "BrowserFragment";

    /**
     * What code for ShareHandler messages whose obj is the AlertDialog.Builder of the
     * share-success dialog.
     */
    private static final int MSG_SHOW_SHARE_SUCCESS_DIALOG = 0;

    /**
     * Mobile-data warning shown before a P2P send, kept so finishAllDialog can dismiss it.
     */
    private AlertDialog mMobileP2pDialog;

    private AlertDialog mWifiP2pDialog;

    /**
     * Stay-or-go-back dialog shown after a share; ShareHandler replaces it, dismissing any one
     * still showing first.
     */
    private AlertDialog mAskToWhereDialog;

    /**
     * Set in onCreate and read by ShareHandler, which drops its message while this is still null.
     */
    private Context mContext;

    /**
     * Created with the fragment and bound to the main looper, so posted builders are shown on the
     * UI thread.
     */
    private ShareHandler mShareHandler = new ShareHandler(this);

    /**
     * When false, previewOk skips sending and onDestroy deletes the cached share file.
     */
    private boolean mIsSend = true;

    /**
     * Target when exactly one group was picked; set to an empty string for a single contact, and
     * checked first by startMessageChatActivity.
     */
    private String groupId = null;

    /**
     * Target when exactly one contact was picked; also used by shareP2pMessage for the
     * forbidden-P2P check, and null for group or multi-target shares.
     */
    private Member member = null;

    /**
     * Shows the share-success dialog on the main thread from builders posted by worker threads.
     * The WeakReference lets a destroyed fragment be collected; messages that arrive after that
     * are ignored.
     */
    public static class ShareHandler extends Handler {
        private WeakReference<ShareToChartPreviewFromFaFragment> mWeakReference;

        private ShareHandler (ShareToChartPreviewFromFaFragment fragment) {
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Shows the builder only while the context is still active, colours both buttons and
         * returns the dialog; otherwise returns empty so no dialog attaches to a finished
         * activity.
         */
        private Optional<AlertDialog> createAndShowDialog(Context openContext,
            AlertDialog.Builder builder, int alertTextColor) {
            if (ActivityHelper.isContextActive(openContext)) {
                AlertDialog dialog = builder.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(openContext.getColor(alertTextColor));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(openContext.getColor(alertTextColor));
                return Optional.of(dialog);
            }
            return Optional.empty();
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            ShareToChartPreviewFromFaFragment fragment = mWeakReference.get();
            if (fragment == null) {
                LogUtils.warn(TAG, "handleMessage fragment is invalid.");
                return;
            }
            Context context = fragment.mContext;
            if (context == null) {
                LogUtils.warn(TAG, "handleMessage context is null.");
                return;
            }
            if (message.what == MSG_SHOW_SHARE_SUCCESS_DIALOG && message.obj instanceof AlertDialog.Builder) {
                AlertDialog.Builder builder = (AlertDialog.Builder) message.obj;
                // Keeps at most one success dialog showing and referenced.
                if (fragment.mAskToWhereDialog != null && fragment.mAskToWhereDialog.isShowing()) {
                    fragment.mAskToWhereDialog.dismiss();
                }
                createAndShowDialog(context, builder, R.color.msg_dialog_confirm_button_text_color)
                    .ifPresent(dialog -> fragment.mAskToWhereDialog = dialog);
            }
        }
    };

    /**
     * Removes the cached copy of the shared file and clears its path on success; on failure the
     * path is kept, and nothing happens without share info.
     */
    private void deleteFilePath() {
        ShareInfo shareInfo = mForwardMessage.getShareInfo();
        if (shareInfo == null) {
            return;
        }
        if (FileUtils.deleteFile(shareInfo.getCacheFilePath())) {
            shareInfo.setCacheFilePath("");
        } else {
            LogUtils.info("File could not be deleted");
        }
    }

    /**
     * Closes every dialog before finishing; isBackupData picks the animated finish, used by the
     * go-back-to-previous-app button, while other exits finish without animation.
     */
    private void finish(Activity activity, boolean isBackupData) {
        finishAllDialog();
        if (isBackupData) {
            ActivityHelper.finishActivity(activity);
        } else {
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }

    /**
     * Builds but does not show the success dialog: the positive button opens the target chat, the
     * negative returns to the calling app. With a null context it finishes the activity and
     * returns empty, so nothing is posted.
     */
    private Optional<AlertDialog.Builder> getAskWhereToGoNext(Context context, Activity activity) {
        if (context == null) {
            finish(activity, false);
            return Optional.empty();
        }
        // The alert theme id is looked up by name at runtime; getIdentifier returns 0 when the
        // name is not found.
        int theme = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, theme));
        builder.setMessage(R.string.im_share_chat_success)
            .setPositiveButton(context.getResources().getString(
                R.string.im_share_chat_stay, context.getResources().getString(R.string.im_message_toolbar_title)),
                (dialog, which) -> startMessageChatActivity(context, activity))
            .setNegativeButton(R.string.im_share_chat_back_previous_app,
                (dialog, which) -> finish(activity, true));
        return Optional.of(builder);
    }

    /**
     * Runs after the big-file dialog is confirmed: on a mobile network it asks once more before
     * the P2P send, otherwise it sends at once.
     */
    private void handleP2pPositiveButton(Context context, Activity activity, List<Member> memberList,
        List<SelectorGroup> groupsList, ShareInfo bigFileShareInfo) {
        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            P2pUtils.showShareP2pMobileSendDialog(context,
                MessageFileHelper.getInstance(), bigFileShareInfo, new P2pUtils.PreviewCallback() {
                    @Override
                    public void onCancel() {
                        // Cancelling ends the share activity without sending the big file.
                        ActivityHelper.finishActivity(context);
                    }
                    @Override
                    public void onOk() {
                        shareP2pMessage(context, activity, bigFileShareInfo,
                            memberList, groupsList);
                    }
                    }).ifPresent(dialog -> mMobileP2pDialog = dialog);
        } else {
            shareP2pMessage(context, activity, bigFileShareInfo, memberList, groupsList);
        }
    }

    /**
     * Splits the share: when bigFileShareInfo has URIs, the P2P dialog chain runs, and the small
     * content is always sent on a worker thread. The target lists are copied into new lists that
     * the dialog callbacks later pass on.
     */
    private void handleShareMessage(Context context, Activity activity) {
        if (context == null || activity == null) {
            return;
        }
        List<Member> membersList = new ArrayList<>();
        membersList.addAll(mForwardMessage.getUserList());
        List<SelectorGroup> groupsList = new ArrayList<>();
        groupsList.addAll(mForwardMessage.getGroupList());
        ShareInfo bigFileShareInfo = mForwardMessage.getBigShareInfo();
        ShareInfo smallShareInfo = mForwardMessage.getSmallShareInfo();
        // Picks the path for the whole share; with an empty URI list only the small-content branch
        // runs.
        boolean isHaveBigFile = !CollectionHelper.isEmpty(bigFileShareInfo.getUriList());
        // 如果分享的消息中包含了大文件，则需要使用P2P传送
        if (isHaveBigFile) {
            if (AppConfig.getInstance().isSupportP2pTransfer()) {
                if (P2pUtils.isRoaming(context)) {
                    P2pUtils.showTipsDialog(context,
                        context.getResources().getString(R.string.im_chat_big_file_local_unsupport_p2p));
                } else {
                    P2pUtils.showShareBigFileDialog(context,
                        !CollectionHelper.isEmpty(smallShareInfo.getUriList()),
                        new P2pUtils.PreviewCallback() {
                            @Override
                            public void onCancel() {
                                ActivityHelper.finishActivity(context);
                            }
                            @Override
                            public void onOk() {
                                handleP2pPositiveButton(context, activity, membersList,
                                    groupsList, bigFileShareInfo);
                            }
                        }
                    ).ifPresent(dialog -> mWifiP2pDialog = dialog);
                }
            } else { // 当前不支持P2P大文件传送，给予提示
                P2pUtils.showTipsDialog(context,
                    context.getResources().getString(R.string.im_chat_big_file_send_error_supp_service_unknown));
            }
        }
        // 转发普通消息（小文件和其他类型的消息）给指定的联系人或群聊
        ThreadExecutor.getInstance().execute(() -> {
            // Runs whether or not big files exist; when they do, result handling is left to
            // shareP2pMessage so it runs after the P2P send.
            sendMessage(smallShareInfo, context);
            if (!isHaveBigFile) {
                // Uses the combined share info, not smallShareInfo, to choose between opening the
                // chat and showing the dialog.
                handleShareResults(context, activity, mForwardMessage.getShareInfo());
            }
        });
    }

    /**
     * Called on a worker thread; image and video shares open the chat directly, while other types
     * post the dialog builder to ShareHandler so it is shown on the main thread.
     */
    private void handleShareResults(Context context, Activity activity, ShareInfo shareInfo) {
        // 图片和视频分享不弹框
        if (shareInfo.isImageOrVideo()) {
            startMessageChatActivity(context, activity);
        } else {
            getAskWhereToGoNext(context, activity).ifPresent(builderResult -> {
                mShareHandler.obtainMessage(MSG_SHOW_SHARE_SUCCESS_DIALOG, builderResult).sendToTarget();
            });
        }
    }

    /**
     * Renames in place each item whose name MessageFileHelper.parseName changes, and returns true
     * if any changed; null items and null parse results are skipped.
     */
    private boolean isContainInvalidNameFiles(List<MessageFileItem> messageFileList) {
        boolean isContainInvalidNameFiles = false;
        for (MessageFileItem messageFileItem : messageFileList) {
            if (messageFileItem == null) {
                continue;
            }
            String fileName = messageFileItem.getFileName();
            String newFileName = MessageFileHelper.parseName(fileName);
            if (newFileName != null && !newFileName.equals(fileName)) {
                messageFileItem.setFileName(newFileName);
                isContainInvalidNameFiles = true;
            }
        }
        return isContainInvalidNameFiles;
    }

    /**
     * Dispatches on the share's info type: 1 and 3 go to shareToSendMessage, 2 sends text, 4 to 7
     * go to share3rdAppMessageToSend, 8 to shareToSendLongVideoMessage, and any other value is
     * only logged.
     */
    private void sendMessage(ShareInfo shareInfo, Context context) {
        if (shareInfo == null || context == null) {
            return;
        }
        List<Member> memberList = new ArrayList<>();
        memberList.addAll(mForwardMessage.getUserList());
        List<SelectorGroup> groupList = new ArrayList<>();
        groupList.addAll(mForwardMessage.getGroupList());
        switch (shareInfo.getInfoType()) {
            case 1:
            case 3:
                MessageFileHelper.getInstance().shareToSendMessage(shareInfo, memberList, groupList, context);
                break;
            case 2:
                MessageItemUtil.shareTextToSendMessage(shareInfo.getText(), memberList, groupList);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // Passes the forward message's own lists rather than the copies made above.
                MessageFileHelper.getInstance().share3rdAppMessageToSend(shareInfo,
                    mForwardMessage.getUserList(), mForwardMessage.getGroupList());
                break;
            case 8:
                MessageFileHelper.getInstance().shareToSendLongVideoMessage(shareInfo, memberList, groupList);
                break;
            default:
                LogUtils.info(TAG, "unsupported share type:" + shareInfo.getInfoType());
                break;
        }
    }

    /**
     * Sends the big-file share on a worker thread, then runs the same result handling as the small
     * path; when the check below forbids it, a toast is shown and nothing is sent.
     */
    private void shareP2pMessage(Context context, Activity activity, ShareInfo shareInfo,
        List<Member> memberList, List<SelectorGroup> groupList) {
        if (context == null || activity == null) {
            LogUtils.error(TAG, "shareP2pMessage context null");
            return;
        }
        // Only a single-contact share is checked, since member is null for group and multi-target
        // shares.
        if (member != null && P2pUtils.isForbiddenSendP2pMessage(-1L,
            member.getNormNumber())) {
            LogUtils.info(TAG, "Sending messages to multiple users at the same time is forbidden.");
            HiToast.makeHiText(context, R.string.im_chat_big_file_p2p_occupation, 0).show();
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper.getInstance().shareToSendMessage(shareInfo, memberList, groupList, context);
            handleShareResults(context, activity, shareInfo);
        });
    }

    /**
     * Opens the chat for the single target: a group id wins, then the contact's existing thread,
     * otherwise the main page's message tab, which is also where multi-target shares land. The
     * activity is finished afterwards in every branch.
     */
    private void startMessageChatActivity(Context context, Activity activity) {
        // groupId is an empty string for single-contact shares, so isEmpty sends them to the
        // member branch.
        if (!TextUtils.isEmpty(groupId)) {
            ActivityStartUtils.startMessageChatActivity(context, groupId, true);
        } else if (member != null) {
            // Zero is the ordinary one-to-one thread type; 50 selects the thread used for a TV or
            // WeldeFen device.
            int threadType = 0;
            if (member.getDeviceType() == DeviceTypeEnum.SMART_TV.value() ||
                member.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value()) {
                // 当前单人会话为移动端与智慧大屏的会话意图处理
                threadType = 50;
            }
            // Looks up the existing thread by number, account and com id for the chosen thread
            // type; the member's details are then copied onto it before the chat opens.
            Optional<ThreadItem> threadItem = MessageDbManager.getInstance().queryThreadByComIdThreadType(
                member.getNormNumber(), member.getAccountId(), member.getComId(), threadType);
            LogUtils.info(TAG, "member thread is present:" + threadItem.isPresent());
            if (threadItem.isPresent()) {
                ThreadItem chatThreadItem = threadItem.get();
                chatThreadItem.setContactName(member.getName());
                chatThreadItem.setAccountId(member.getAccountId());
                chatThreadItem.setPhoneNumber(member.getNormNumber());
                chatThreadItem.setContactId(member.getContactId());
                chatThreadItem.setDeviceType(member.getDeviceType());
                ActivityStartUtils.startMessageChatActivity(context, chatThreadItem);
            } else {
                // No thread exists for this contact yet, so fall back to the message tab.
                MainPageUtils.goToMainActivity(context, IAppContract.TabsType.MESSAGE.getIndex());
            }
        } else {
            MainPageUtils.goToMainActivity(context, IAppContract.TabsType.MESSAGE.getIndex());
        }
        finish(activity, false);
    }

    /**
     * finish All Unclose Dialog
     */
    public void finishAllDialog() {
        if (mWifiP2pDialog != null && mWifiP2pDialog.isShowing()) {
            mWifiP2pDialog.dismiss();
        }
        if (mAskToWhereDialog != null && mAskToWhereDialog.isShowing()) {
            mAskToWhereDialog.dismiss();
        }
        if (mMobileP2pDialog != null && mMobileP2pDialog.isShowing()) {
            mMobileP2pDialog.dismiss();
        }
        // Fields are cleared even for dialogs that were not showing, so no reference outlives the
        // finished window.
        mAskToWhereDialog = null;
        mWifiP2pDialog = null;
        mMobileP2pDialog = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareHandler reads this context, so it stays null until onCreate runs.
        mContext = getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes only when mIsSend is false; with sending on, the cached file is left for the
        // send path.
        if (!mIsSend) {
            deleteFilePath();
        }
    }

    /**
     * Cancelling the preview discards the cached share file at once.
     */
    @Override
    public void previewCancel(@NonNull DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        deleteFilePath();
    }

    /**
     * Confirm handler: returns unless the forward mode is 2, and redirects to number verification
     * when needed before anything is sent. File names are fixed in place first, so the senders see
     * the corrected names.
     */
    @Override
    public void previewOk(@NonNull DialogInterface dialogInterface) {
        Activity activity = getActivity();
        Context context = getContext();
        if (activity == null | context == null | dialogInterface == null) {
            return;
        }
        if (mForwardMessage.getForwardMode() != 2) {
            return;
        }
        if (RegisterModeUtils.isNeedVerifyNumber(activity)) {
            LogUtils.info(TAG, "previewOk return for verify number");
            RegisterModeUtils.startNumberVerifyActivity(activity);
            return;
        }

        // 最后校验分享卡片类的文件名是否合法，进行非法字符替换
        Optional.ofNullable(mForwardMessage.getMessageItem()).ifPresent(messageItemList -> {
            for (MessageItem messageItem : messageItemList) {
                if (messageItem == null) {
                    continue;
                }
                Optional.ofNullable(messageItem.getMessageFileItems())
                    .ifPresent(messageFileItems -> {
                        // setMessageFileItems runs only when at least one name changed; null item
                        // lists, items and file lists are skipped.
                        if (isContainInvalidNameFiles(messageFileItems)) {
                            messageItem.setMessageFileItems(messageFileItems);
                        }
                    });
            }
        });

        if (mIsSend) {
            handleShareMessage(context, activity);
        }
        // The dialog closes once sending has started; the sending itself goes on in worker
        // threads.
        dialogInterface.dismiss();

        mLastContentListMaxHeight = 0;
        mIsHasAddNote = true;

        Optional<String> extra = IntentHelper.getStringExtra(activity.getIntent(), "extra data");
        Optional<String> pickUrl = IntentHelper.getStringExtra(activity.getIntent(),
            "pick_url");
        // With an extra data string, or a pick_url equal to BROWSER_FRAGMENT, the activity
        // finishes here with RESULT_OK; && binds tighter than ||, so a pick_url alone must match.
        if (extra.isPresent() || pickUrl.isPresent() && pickUrl.get().equals(BROWSER_FRAGMENT)) {
            activity.setResult(Activity.RESULT_OK);
            finish(activity, false);
        }
    }

    /**
     * Hides content type, title and notes editing and wraps the list height, adjusting mConfig
     * after the parent's setup.
     */
    @Override
    public void setConfig(@NonNull PreviewDialogConfig config) {
        super.setConfig(config);
        mConfig.setShowContentType(false);
        mConfig.setShowContentTitle(false);
        mConfig.setWrapContentHeightListView(true);
        mConfig.setShowNotesEditView(false);
    }

    /**
     * Binds the preview adapter, builds the preview message, then picks the navigation target:
     * exactly one contact sets member, exactly one group sets groupId, and any other mix leaves
     * both unchanged.
     */
    @Override
    public void setContents(@NonNull RecyclerView recyclerView) {
        Optional.ofNullable(getContext())
            .ifPresent(openContext -> {
                MessageForwardPreviewAdapter messageForwardPreviewAdapter =
                    new MessageForwardPreviewAdapter(openContext);
                messageForwardPreviewAdapter.setData(mForwardMessage);
                recyclerView.setAdapter(messageForwardPreviewAdapter);
            });
        Context openContext = getContext();
        if (openContext == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        MessageFileHelper.getInstance().createSharePreviewMessage(openContext ,mForwardMessage);
        // Null lists count as size 0, so for example one contact and a null group list takes the
        // single-contact branch.
        int userSize = mForwardMessage.getUserList() == null ? 0 : mForwardMessage.getUserList().size();
        int groupSize = mForwardMessage.getGroupList() == null ? 0 : mForwardMessage.getGroupList().size();
        if (userSize == 1 && groupSize == 0) {
            member = mForwardMessage.getUserList().get(0);
            groupId = "";
        } else if (userSize == 0 && groupSize == 1) {
            groupId = mForwardMessage.getGroupList().get(0).getGlobalGroupId();
            member = null;
        } else {
            LogUtils.info(TAG, "stay main activity");
        }
    }
}
