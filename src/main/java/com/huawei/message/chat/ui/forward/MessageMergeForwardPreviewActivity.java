/*
 * Shows a read-only list of messages that were forwarded together as one merged message, opened
 * with the parent message id and, optionally, the position of a nested merged entry inside it. On
 * creation it checks a contacts-related permission, reads the intent, loads the parent message
 * from the message database, parses its JSON body into forwarded-message entries (going one level
 * deeper when a nested position is given) and hands them to a recycler adapter together with the
 * group built from the global group id. As the file view agent reports download and upload
 * progress and status changes, the callbacks update the adapter and post messages to a main-looper
 * Handler, which applies item or whole-list refreshes on the UI thread. The forward list field is
 * shared: status callbacks write local file paths into it, and the Handler reloads the adapter
 * from it.
 */
package com.huawei.message.chat.ui.forward;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.logic.MessageFileContract;
import com.huawei.message.chat.logic.MessageFileViewAgent;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.model.ItemChangePayload;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.weldefen.WeldeFenManager;
import com.huawei.message.personification.utils.PersonificationHelper;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.event.DownloadCompleteEvent;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 合并转发的消息预览界面
 */
public class MessageMergeForwardPreviewActivity extends BaseAppCompatActivity implements MessageFileContract.View {
    /**
     * Row count expected when querying the database by one message id; initValues accepts the
     * result only when exactly one row comes back.
     */
    private static final int ONE_MESSAGE = 1;

    /**
     * 第一层合并消息
     */
    public static final int FIRST_LAYER_MERGE_MESSAGE = 1;

    /**
     * 第二层合并消息
     */
    public static final int SECOND_LAYER_MERGE_MESSAGE = 2;

    /**
     * 合并转发消息ID
     */
    public static final String MERGE_FORWARD_MESSAGE_ID = "merge_forward_message_id";

    /**
     * 合并转发-被转发消息内嵌消息ID
     */
    public static final String MERGE_FORWARD_INNER_MESSAGE_ID = "merge_forward_inner_message_id";

    /**
     * 全局群ID
     */
    public static final String MERGE_FORWARD_GLOBAL_GROUP_ID = "merge_forward_global_group_id";

    /**
     * 合并转发的标题
     */
    public static final String MERGE_FORWARD_TITLE = "merge_forward_title";

    /**
     * 合并转发的类型
     */
    public static final String MERGE_FORWARD_MESSAGE_TYPE = "merge_forward_message_type";

    /**
     * 合并转的消息列表
     */
    private List<ForwardMessageInfo> mForwardMsgList = new ArrayList<>();

    /**
     * 合并转发的Adapter
     */
    private MergeForwardMsgPreviewAdapter mMergeForwardAdapter;

    /**
     * 合并转发消息ID
     */
    private long mMessageId;

    /**
     * 全局群ID
     */
    private String mGlobalGroupId;

    /**
     * 合并转发的内嵌消息ID
     */
    private int mMergeMsgInnerId;

    /**
     * 合并转发的类型
     */
    private int mForwardMsgType;

    /**
     * 消息发送类型
     */
    private int mMsgSendType;

    /**
     * 消息配置
     */
    private int mMsgConfig;

    /**
     * Nesting depth of the list on screen: stays 0 when the parent message cannot be loaded,
     * becomes FIRST_LAYER_MERGE_MESSAGE once its body is parsed, and SECOND_LAYER_MERGE_MESSAGE
     * when a nested entry was found and parsed.
     */
    private int mPreviewMergeLayer;

    /**
     * 展示合并消息的标题
     */
    private String mTitle;

    /**
     * 合并转发消息的时间
     */
    private long mMsgDate;

    /**
     * Makes the Handler reload the adapter from mForwardMsgList after a local file path has been
     * written into that list.
     */
    private static final int HANDLER_MSG_WHAT_UPDATE_MERGEFORWARD_MESSAGE = 101;

    /**
     * Progress codes carry the adapter item position in arg1 and the progress value in arg2; the
     * Handler treats the upload and download codes the same way.
     */
    private static final int HANDLER_MSG_WHAT_FILE_DOWNLOAD_PROGRESS = 200;
    private static final int HANDLER_MSG_WHAT_FILE_UPLOAD_PROGRESS = 201;
    /**
     * Status-change code with no arguments; the Handler answers it by refreshing every item.
     */
    private static final int HANDLER_MSG_WHAT_FILE_DOWNLOAD_STATUS_CHANGE = 100;

    private static final String TAG = MessageMergeForwardPreviewActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;

    /**
     * Created in init; downloadFile and cancelDownloadFile go through its presenter's contract and
     * return early while it is still null.
     */
    private MessageFileViewAgent mFileAgent;

    /**
     * Exposed through getPersonificationHelper and released with deInit in onDestroy when it
     * exists.
     */
    private PersonificationHelper mPersonificationHelper;

    /**
     * Order matters: initValues must run first because the toolbar reads mTitle and
     * initRecycleView passes every parsed value to the adapter. The file agent is started only
     * after the adapter exists, because the agent-driven callbacks update that adapter.
     */
    private void init() {
        initValues();
        initToolBar();
        initRecycleView();

        mFileAgent = new MessageFileViewAgent(this);
        mFileAgent.onCreate();

        mPersonificationHelper = new PersonificationHelper(this);
    }

    private void initRecycleView() {
        mRecyclerView = findViewById(R.id.im_chat_merge_forward_preview_recyclerview);

        // One layout manager instance serves three uses: the RecyclerView's layout, the adapter's
        // reference, and the divider orientation.
        MessageMergeForwardPreviewManager mergeForwardManager =
                new MessageMergeForwardPreviewManager(MessageMergeForwardPreviewActivity.this);

        mRecyclerView.setLayoutManager(mergeForwardManager);

        mMergeForwardAdapter = new MergeForwardMsgPreviewAdapter(this);
        mMergeForwardAdapter.setMsgSendType(mMsgSendType);
        mMergeForwardAdapter.setPreviewMergeLayer(mPreviewMergeLayer);
        mMergeForwardAdapter.setMergeMsgInnerId(mMergeMsgInnerId);
        // The last argument is false on this first fill; the Handler passes true when it reloads
        // the same list after a file path update.
        mMergeForwardAdapter.setData(mForwardMsgList, mMessageId, mForwardMsgType, mMsgDate, false);
        // Gets null when no group matches mGlobalGroupId, for example when the extra was missing
        // and the id is the empty string.
        mMergeForwardAdapter.setGroup(createGroupByGlobalId(mGlobalGroupId));
        mMergeForwardAdapter.setMsgConfig(mMsgConfig);
        mMergeForwardAdapter.setLayoutManager(mergeForwardManager);
        mMergeForwardAdapter.setFragmentManager(getSupportFragmentManager());

        mRecyclerView.setAdapter(mMergeForwardAdapter);

        DividerItemDecoration dividerItemDec = new DividerItemDecoration(this, mergeForwardManager.getOrientation());
        // The divider decoration is added only when the drawable resolves; otherwise the list is
        // shown without separators.
        Drawable divider = getResources().getDrawable(com.huawei.message.R.drawable.ic_msg_divider, null);
        if (divider != null) {
            dividerItemDec.setDrawable(divider);
            mRecyclerView.addItemDecoration(dividerItemDec);
        }

        // 添加滑动条
        HwScrollbarView scrollbar = findViewById(R.id.im_chat_merge_forward_preview_scrollbar);
        // Raises the scrollbar above its siblings so it draws over the list it is bound to on the
        // next line.
        scrollbar.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mRecyclerView, scrollbar);
    }

    private void initToolBar() {
        ImageView imageView = findViewById(R.id.backImg);
        imageView.setImageResource(R.drawable.ic_public_back);
        // The back arrow goes through onBackPressed, so it finishes the activity the same way as
        // the system back key.
        imageView.setOnClickListener(v -> onBackPressed());

        TextView textView = findViewById(R.id.topbar_title);
        // mTitle is the empty string when the extra is missing, so the title bar is blank rather
        // than showing null.
        textView.setText(mTitle);
    }

    /**
     * Fills the fields from the intent and the database. On a null intent or a failed query the
     * defaults stay in place: an empty forward list, message id 0 and layer 0.
     */
    private void initValues() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = IntentHelper.getStringExtra(intent, MERGE_FORWARD_TITLE).orElse("");
            mForwardMsgType = IntentHelper.getIntExtra(intent, MERGE_FORWARD_MESSAGE_TYPE, 0);
            mMessageId = IntentHelper.getLongExtra(intent, MERGE_FORWARD_MESSAGE_ID, 0L);

            mGlobalGroupId = IntentHelper.getStringExtra(intent, MERGE_FORWARD_GLOBAL_GROUP_ID).orElse("");

            // -1 means no nested entry was requested, so the top-level list of the parent message
            // is shown.
            mMergeMsgInnerId = IntentHelper.getIntExtra(intent, MERGE_FORWARD_INNER_MESSAGE_ID, -1);

            // Looks up the parent by its single id; an empty Optional or any row count other than
            // one takes the error branch and leaves mForwardMsgList as the empty list.
            Optional<List<MessageItem>> messageListOptional =
                    MessageDbManager.getInstance().queryMessagesByMsgIdList(Collections.singletonList(mMessageId));
            List<MessageItem> messageList = messageListOptional.orElse(null);
            if (messageList != null && messageList.size() == ONE_MESSAGE && messageList.get(0) != null) {
                MessageItem messageItem = messageList.get(0);
                // The parent's body is a JSON array of forwarded entries, parsed through
                // ListTypeToken so the result is typed as List<ForwardMessageInfo>.
                mForwardMsgList = JsonUtils.fromJson(messageItem.getBody(), new ListTypeToken().getType());
                mPreviewMergeLayer = FIRST_LAYER_MERGE_MESSAGE;

                // 如果这个子消息是合并消息，获取内嵌子消息列表
                if (mMergeMsgInnerId != -1) {
                    // mMergeMsgInnerId is used as a position in the top-level list, not as an id.
                    // For example, 2 selects the third entry, whose text content is itself a JSON
                    // list that replaces the top-level one. When no entry comes back, the first
                    // layer is kept.
                    ForwardMessageInfo innerForwardInfo =
                            CollectionHelper.getValueFromList(mForwardMsgList, mMergeMsgInnerId).orElse(null);
                    // The logged flag is true when the nested entry was not found.
                    LogUtils.info(TAG, "init inner forwardMsg: " + mMergeMsgInnerId
                            + ", innerMsg:" + (innerForwardInfo == null));
                    if (innerForwardInfo != null) {
                        mForwardMsgList =
                                JsonUtils.fromJson(innerForwardInfo.getTextContent(), new ListTypeToken().getType());
                        mPreviewMergeLayer = SECOND_LAYER_MERGE_MESSAGE;
                    }
                }
                // Date, send type and config always come from the parent message, even when the
                // second layer is shown.
                mMsgDate = messageItem.getDate();
                mMsgSendType = messageItem.getSendType();
                mMsgConfig = messageItem.getMsgConfig();
                LogUtils.info(TAG, "initValues. forwardMsgType: " + mForwardMsgType);
            } else {
                LogUtils.error(TAG, "gotoMergeForwardPreviewActivity. forwardDataList is invalid.");
            }
        }
    }

    /**
     * Returns null when no group matches. Otherwise the stored members are mapped to User objects
     * using the map of all known users. Members are attached only when both the member list and
     * the group manager are available; otherwise the group is returned without setGroupMembers
     * being called.
     */
    private Group createGroupByGlobalId(String globalGroupId) {
        Group group = GroupDbManager.getInstance().queryGroupById(globalGroupId).orElse(null);
        if (group != null) {
            List<GroupMember> groupMembers = GroupDbManager.getInstance()
                    .queryGroupMembersById(group.getId() != null ? group.getId() : 0L).orElse(Collections.emptyList());
            IGroupManager manager = HiMsgManagerFactory.getGroupInstance().orElse(null);

            if (groupMembers != null && manager != null) {
                // allUsers may be null here; it is passed to getUserFromGroupMember as it is.
                Map<String, User> allUsers = manager.getAllUsers(null, false).orElse(null);
                List<User> userList = new ArrayList<>();
                for (GroupMember groupMember : groupMembers) {
                    if (groupMember != null) {
                        userList.add(MessageItemUtil.getUserFromGroupMember(this, groupMember, allUsers));
                    }
                }
                group.setGroupMembers(userList);
            }
        }
        return group;
    }

    /**
     * Only status changes whose file type counts as merge-forward reach the update path; null
     * input or other types are logged and dropped.
     */
    private boolean isFileStatusOk(FileStatusChangeInfo fileStatusChangeInfo) {
        if (fileStatusChangeInfo == null) {
            LogUtils.error(TAG, "onDownloadStatusChanged. fileStatusChangeInfo is null");
            return false;
        }

        if (!MessageFileHelper.isMergeForwardMessage(fileStatusChangeInfo.getFileType())) {
            LogUtils.error(TAG, "onDownloadStatusChanged. type is invalid: " + fileStatusChangeInfo.getFileType());
            return false;
        }

        return true;
    }

    /**
     * Applies a finished transfer to the screen. It finds the file item that matches the key,
     * posts a completion event for image or video messages, and then, if a local path exists,
     * updates the adapter and the shared list and queues a reload. The full refresh is queued last
     * in every case, so the Handler processes setData before notifyDataSetChanged.
     */
    private void updateFileInfo(FileStatusChangeInfo fileStatusChangeInfo, FileMediaKey fileMediaKey,
                                MessageItem messageItem) {
        // Matches by equals on the media key; the caller already found this message through the
        // same key.
        MessageFileItem fileItem = messageItem.getMessageFileItems()
                .stream()
                .filter(t -> Objects.equals(t.getMediaKey(), fileMediaKey))
                .findAny()
                .orElse(null);
        if (fileItem == null) {
            LogUtils.error(TAG, "onDownloadStatusChanged. fileItem is null.");
            return;
        }

        String path = fileItem.getFileLocalPath();

        // For a personified video-frame card, the key's file type is changed before it is
        // serialized for the event. The same key object is later passed to the adapter updates, so
        // they also see the changed type.
        if (PersonificationUtil.isPersonifyVideoFrameCard(messageItem.getContentType(), messageItem.getBody())) {
            fileMediaKey.setFileType("videoFrameType");
            LogUtils.info(TAG, "onDownloadStatusChanged. set file type frame.");
        }

        if (MessageFileHelper.isVideoOrImageMessage(messageItem.getContentType(), messageItem)) {
            int stateCode = fileStatusChangeInfo.getStateCode();

            // The key is sent as a JSON string, so event subscribers receive the key, the local
            // path and the state code as plain values.
            String mediaKeyStr = JsonUtils.toJson(fileMediaKey);

            EventBus.getDefault().post(new DownloadCompleteEvent(mediaKeyStr, path, stateCode));
            LogUtils.info(TAG, "onDownloadStatusChanged. mediaKey:"
                    + fileMediaKey.formatLogInfo() + ", stateCode: " + stateCode);
        }

        // An empty path leaves the adapter's per-file data alone; only the full refresh queued
        // below runs.
        if (TextUtils.isEmpty(path)) {
            LogUtils.info(TAG, "onDownloadStatusChanged. path is null.");
        }
        else {
            mMergeForwardAdapter.updateFileLocalPath(fileMediaKey, path);
            mMergeForwardAdapter.updateFileDownloadStatus(fileMediaKey, fileItem.getTransferStatus());
            if (MessageFileHelper.isVideoOrImageMessage(messageItem.getContentType(), messageItem)) {
                mMergeForwardAdapter.updateMediaPath(fileMediaKey, path);
            }
            // Writes the path into mForwardMsgList, so the reload queued next rebuilds the rows
            // with the downloaded file.
            updateForwardMsgListLocalPath(messageItem, path);
            sendUpdateMergeForwardDataHandler(HANDLER_MSG_WHAT_UPDATE_MERGEFORWARD_MESSAGE);
        }
        // Queued whether or not a path was found, so the transfer status shown for every row is
        // redrawn.
        sendUpdateMergeForwardDataHandler(HANDLER_MSG_WHAT_FILE_DOWNLOAD_STATUS_CHANGE);
    }

    /**
     * Linear scan that returns the first message with any file item equal to the key. Null
     * messages and null file lists are skipped, and the result is empty when nothing matches.
     */
    private Optional<MessageItem> getMessageItemByMediaKey(List<MessageItem> messageItemList,
                                                           final FileMediaKey fileMediaKey) {
        for (MessageItem messageItem : messageItemList) {
            if (messageItem == null) {
                continue;
            }
            List<MessageFileItem> messageFileItems = messageItem.getMessageFileItems();
            if (messageFileItems != null) {
                for (MessageFileItem fileItem : messageFileItems) {
                    if (Objects.equals(fileItem.getMediaKey(), fileMediaKey)) {
                        return Optional.of(messageItem);
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Shared by upload and download progress; image and video keys are ignored here. The adapter
     * returns the position of the updated item or a negative value when it has none. For example,
     * progress 40 on item 3 posts what=msgWhat, arg1=3, arg2=40.
     */
    private void onLoadProgressChanged(FileMediaKey mediaKey, int progress, int msgWhat) {
        if (mediaKey == null || mMergeForwardAdapter == null) {
            return;
        }

        if (mMergeForwardAdapter.isVideoOrImageMessage(mediaKey)) {
            LogUtils.info(TAG, "updateFileLoadProgress " + mediaKey.formatLogInfo() + ", is video or image.");
            return;
        }

        int itemIndex = mMergeForwardAdapter.updateFileLoadProgress(mediaKey, progress);

        if (itemIndex < 0) {
            LogUtils.info(TAG, "updateFileLoadProgress " + mediaKey.formatLogInfo() + ", failed.");
            return;
        }

        // Message.obtain takes a message from the system pool instead of allocating one for every
        // progress tick.
        Message message = Message.obtain();
        message.what = msgWhat;
        message.arg1 = itemIndex;
        message.arg2 = progress;
        mHandler.sendMessage(message);
    }

    private void sendUpdateMergeForwardDataHandler(int what) {
        Message message = Message.obtain();
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * Bound to the main looper, so adapter notifications run on the UI thread whichever thread
     * posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_MSG_WHAT_UPDATE_MERGEFORWARD_MESSAGE:
                    LogUtils.info(TAG, "handleMessage. update new data.");
                    mMergeForwardAdapter.setData(mForwardMsgList, mMessageId,
                            mForwardMsgType, mMsgDate, true);
                    break;
                case HANDLER_MSG_WHAT_FILE_UPLOAD_PROGRESS:
                case HANDLER_MSG_WHAT_FILE_DOWNLOAD_PROGRESS:
                    ItemChangePayload itemChangePayload = new ItemChangePayload();
                    // notifyItemChanged hands this payload to the adapter's bind call for that one
                    // position, carrying the change type and the new progress.
                    itemChangePayload.setChangeType(1000);
                    itemChangePayload.setProgress(msg.arg2);
                    LogUtils.info(TAG, "handleMessage. download progress change.");
                    mMergeForwardAdapter.notifyItemChanged(msg.arg1, itemChangePayload);
                    break;
                case HANDLER_MSG_WHAT_FILE_DOWNLOAD_STATUS_CHANGE:
                    LogUtils.info(TAG, "handleMessage. download status change.");
                    // Redraws every row, because a status change may affect items other than the
                    // one whose position was reported.
                    mMergeForwardAdapter.notifyDataSetChanged();
                    break;
                default:
                    LogUtils.info(TAG, "handleMessage. default");
                    break;
            }
        }
    };

    /**
     * Matches the URL of the message's first file against every file content of every entry in the
     * list on screen, and sets the path on each match, so two entries sharing a URL are both
     * updated. Lists nested inside an entry's text content are not touched.
     */
    private void updateForwardMsgListLocalPath(MessageItem messageItem, String path) {
        if (messageItem == null || TextUtils.isEmpty(path) || messageItem.getFirstMessageFileItem() == null) {
            LogUtils.info(TAG, "updateForwardMsgListLocalPath item or localPath is null");
            return;
        }
        String fileUrl = messageItem.getFirstMessageFileItem().getFileUrl();
        for (ForwardMessageInfo messageInfo : mForwardMsgList) {
            if (messageInfo == null || CollectionHelper.isEmpty(messageInfo.getFileContentList())) {
                LogUtils.info(TAG, "updateForwardMsgListLocalPath messageInfo is null");
                continue;
            }
            for (MessageFileContent content : messageInfo.getFileContentList()) {
                if (content == null) {
                    continue;
                }
                if (TextUtils.equals(content.getFileUrl(), fileUrl)) {
                    content.setFilePath(path);
                }
            }
        }
    }

    /**
     * Returns null until init has run, and stays null when onCreate finishes early on the
     * permission check.
     */
    public PersonificationHelper getPersonificationHelper() {
        return mPersonificationHelper;
    }

    /**
     * Does nothing when the key is null or before init has created the file agent.
     */
    public void downloadFile(FileMediaKey fileMediaKey) {
        if (fileMediaKey == null || mFileAgent == null) {
            return;
        }

        LogUtils.info(TAG, "downloadFile. " + fileMediaKey.formatLogInfo());
        mFileAgent.getPresenter().getContract().download(fileMediaKey);
    }

    /**
     * Same guards as downloadFile; the cancel goes through the same presenter contract.
     */
    public void cancelDownloadFile(FileMediaKey fileMediaKey) {
        if (fileMediaKey == null || mFileAgent == null) {
            return;
        }

        LogUtils.info(TAG, "cancelDownloadFile. " + fileMediaKey.formatLogInfo());
        mFileAgent.getPresenter().getContract().cancelDownload(fileMediaKey);
    }

    /**
     * The proxy state, speed and P2P callbacks only write a log line here.
     */
    @Override
    public void onStateChanged(long proxyId, int state) {
        LogUtils.info(TAG, "onSpeedUpdated");
    }

    @Override
    public void onSpeedUpdated(long proxyId, int speed) {
        LogUtils.info(TAG, "onSpeedUpdated");
    }

    @Override
    public void onP2pProgressChanged(long proxyId, double progress, long total, long callBackValue) {
        LogUtils.info(TAG, "onP2pProgressChanged");
    }

    /**
     * Download and upload progress differ only in the message code, and the Handler handles both
     * codes the same way.
     */
    @Override
    public void onDownloadProgressChanged(FileMediaKey mediaKey, int progress) {
        onLoadProgressChanged(mediaKey, progress, HANDLER_MSG_WHAT_FILE_DOWNLOAD_PROGRESS);
    }

    @Override
    public void onUploadProgressChanged(FileMediaKey mediaKey, int progress) {
        onLoadProgressChanged(mediaKey, progress, HANDLER_MSG_WHAT_FILE_UPLOAD_PROGRESS);
    }

    /**
     * Reloads the message named by the key's message id, parses its body as a forward list, and
     * asks MessageForwardUtils for message items built from it for this single key. The item that
     * owns the key is then passed to updateFileInfo. Only the first returned row is used.
     */
    @Override
    public void onDownloadStatusChanged(FileStatusChangeInfo fileStatusChangeInfo) {
        if (!isFileStatusOk(fileStatusChangeInfo)) {
            return;
        }

        // All work is skipped while the adapter is null, for example when init never ran.
        if (mMergeForwardAdapter != null) {
            FileMediaKey fileMediaKey = fileStatusChangeInfo.getFileMediaKey();
            if (fileMediaKey == null) {
                LogUtils.error(TAG, "onDownloadStatusChanged. fileMediaKey is null");
                return;
            }

            boolean isSuccess = fileStatusChangeInfo.getIsSuccess();
            LogUtils.info(TAG, "onDownloadStatusChanged. " + fileMediaKey.formatLogInfo() + ", isSuccess: " +
                    isSuccess);

            Optional<List<MessageItem>> messageListOptional =
                    MessageDbManager.getInstance()
                            .queryMessagesByMsgIdList(Collections.singletonList(fileMediaKey.getMessageId()));

            List<MessageItem> messageList = messageListOptional.orElse(null);
            if (messageList == null || messageList.isEmpty()) {
                LogUtils.error(TAG, "onDownloadStatusChanged. query message failed.");
                return;
            }

            List<ForwardMessageInfo> msgInfoList =
                    JsonUtils.fromJson(messageList.get(0).getBody(), new ListTypeToken().getType());

            Optional<List<MessageItem>> forwardMsgListOptional =
                    MessageForwardUtils.queryMessagesFromForwardInfo(msgInfoList, fileMediaKey.getMessageId(),
                            messageList.get(0).getType(), Collections.singletonList(fileMediaKey), false);

            if (forwardMsgListOptional.isPresent() && !forwardMsgListOptional.get().isEmpty()) {
                List<MessageItem> forwardMsgList = forwardMsgListOptional.get();
                getMessageItemByMediaKey(forwardMsgList, fileMediaKey)
                        .ifPresent(messageItem -> updateFileInfo(fileStatusChangeInfo, fileMediaKey, messageItem));
            }
            else {
                LogUtils.error(TAG, "onDownloadStatusChanged. msgList is null.");
            }
        }
    }

    /**
     * Named subclass that captures the generic type List<ForwardMessageInfo>; each parse creates
     * one to call getType, so the JSON array is read into that typed list.
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
    }

    /**
     * The permission check runs before any layout is set. On failure it opens the main chat tab
     * and finishes before init, so the adapter, agent and helper stay null, and onDestroy checks
     * for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!PermissionManager.getInstance(this)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            finish();
            return;
        }
        // The window is configured before setContentView so the layout is inflated under
        // full-screen, colored bars and notch use.
        UiUtils.configFullScreen(this, false);
        this.getWindow().setStatusBarColor(this.getColor(R.color.im_chat_background));
        this.getWindow().setNavigationBarColor(this.getColor(R.color.im_chat_background));
        UiUtils.setActivityUseNotchScreen(this, true);

        setContentView(R.layout.im_chat_merge_forward_preview_activity);

        View parentView = findViewById(R.id.im_chat_merge_forward_preview);
        // Safe padding is applied to the root view so content stays clear of the areas set up
        // above.
        BaseWindow.Companion.setWholeViewSafePadding(this, parentView);

        // 在魔法窗口处理状态栏
        if (UiUtils.isInMagicWindow(this)) {
            StatusBarUtils.adjustMagicWindow(this, this, parentView);
        }

        // init runs last because it looks up views in the layout inflated above.
        init();
    }

    @Override
    public void onDestroy() {
        // Pending Handler messages are removed first, so no queued reload or refresh reaches the
        // adapter after it has been destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (mMergeForwardAdapter != null) {
            mMergeForwardAdapter.handleDestroy();
        }

        if (mPersonificationHelper != null) {
            mPersonificationHelper.deInit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Resources are refreshed before super so the configuration change is handled with the
        // updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mMergeForwardAdapter != null) {
            mMergeForwardAdapter.handlePause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are passed on; the returned data intent is not
        // forwarded.
        WeldeFenManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is set after every finish, including the early finish on a missing
        // permission.
        overridePendingTransition(
                com.huawei.base.R.anim.activity_finish_close_enter, com.huawei.base.R.anim.activity_finish_close_exit);
    }
}
