/*
 * Backs the chat file search list. updateFileSearchData swaps in a result list of date-header rows
 * and file rows, rebuilds a map from each item's media key to its row index, and sets the row
 * count. File rows bind a highlighted name, an icon, a size and a date. A click passes a
 * permission check, reloads the message's file path and name from the database on a worker thread,
 * and then either opens the local file or starts a download, asking first on mobile data. When a
 * download finishes, openFile finds the row by media key, records the new path and opens the file.
 */
package com.huawei.message.setting.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiriskcontrollib.report.FileDisableActivity;
import com.huawei.hiuikit.dialog.AlertDialogWithSingleCheckBox;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.message.chat.model.FileStatusChangeInfo;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.OpenFilesHelper;
import com.huawei.message.setting.search.logic.SearchHighlighter;
import com.huawei.message.setting.search.model.ChatSearchFileItem;
import com.huawei.message.setting.search.ui.ChatFilesSearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Adapter for chat file search page
 */

public class ChatFileSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ChatFileSearchAdapter.class.getSimpleName();

    /**
     * Item type compared in needShowDataConnectTipsDialog; only items of this type can bring up
     * the mobile-data prompt.
     */
    private static final int MSG_TYPE_RECV = 1;

    /**
     * Current results, holding both date-header rows and file rows; replaced as a whole by
     * updateFileSearchData and null until its first call.
     */
    private List<ChatSearchFileItem> mFileSearchList;

    private Context mContext;

    private ChatFilesSearchFragment mChatFilesSearchFragment;

    /**
     * Row count reported to RecyclerView; updateFileSearchData keeps it equal to the list size, or
     * 0 for a null list.
     */
    private int mTotalCount;

    /**
     * Media key to row index for the current list only; openFile uses it to find the row a
     * finished download belongs to. Items without a media key are absent.
     */
    private Map<FileMediaKey, Integer> mFileSearchPosMap = new HashMap<>();

    /**
     * Query used for highlighting; when it is null or empty, rows show the plain file name.
     */
    private String mSearchString;

    private SearchHighlighter mSearchHighlighter;

    private boolean mIsInputHasSpace;

    /**
     * Constructor
     *
     * @param context context
     */
    public ChatFileSearchAdapter(@NonNull Context context,
        @NonNull ChatFilesSearchFragment chatFilesSearchFragment) {
        mContext = context;
        mChatFilesSearchFragment = chatFilesSearchFragment;
        mSearchHighlighter = new SearchHighlighter();
    }

    /**
     * Reloads the message behind a clicked item so the click acts on the message's current local
     * path and name rather than those captured in the search result.
     */
    private void acquireLatestSearchFileInfo(@NonNull ChatSearchFileItem chatSearchFileItem) {
        LogUtils.info(TAG, "acquireLatestSearchFileInfo.");
        if (chatSearchFileItem == null) {
            return;
        }
        // The query takes a list of ids, so a one-element list is built, and only element 0 of the
        // result is used.
        List<Long> messageIds = new ArrayList<>();
        messageIds.add(chatSearchFileItem.getMessageId());
        // 异步从数据库查询数据，取查询结果中的第一条
        ThreadExecutor.getInstance().execute(() -> {
            // Runs on the executor. When the query returns nothing, or the message has no file
            // item, nothing further happens and the click is dropped.
            CollectionHelper.getValueFromList(MessageDbManager.getInstance()
                    .queryMessagesByMsgIdList(messageIds, false)
                    .orElse(Collections.emptyList()), 0)
                    .ifPresent(messageItem -> {
                        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
                        if (fileItem == null) {
                            LogUtils.info(TAG, "acquireLatestSearchFileInfo: messageFileItem is null.");
                            return;
                        }

                        // Missing values become "", so handleMsgClickEvent sees them as empty and
                        // takes the not-downloaded branch.
                        chatSearchFileItem.setPath(TextUtils.isEmpty(fileItem.getFileLocalPath()) ? "" : fileItem
                                .getFileLocalPath());
                        chatSearchFileItem.setFileName(TextUtils.isEmpty(fileItem.getFileName()) ? ""
                                : fileItem.getFileName());

                        // Click handling continues on the executor thread.
                        handleMsgClickEvent(chatSearchFileItem);
                    });
        });
    }

    /**
     * Handles a file with no local copy. Expired files only show a toast. On mobile data with the
     * prompt enabled, a dialog asks first; otherwise the network check runs and the download
     * starts right away with a toast.
     */
    private void checkNetworkStatusAndDownload(ChatSearchFileItem chatSearchFileItem) {
        if (chatSearchFileItem.isExpire()) {
            LogUtils.info(TAG, "checkNetworkStatusAndDownload:file is expire.");
            showToast(mContext, R.string.rc_report_file_cleared);
            return;
        }
        // 根据设置界面是否已经设置了当前流量网络下进行下载文件提示框
        if (needShowDataConnectTipsDialog(chatSearchFileItem, "isShowMobileConnectWarnningFile")) {
            if (mChatFilesSearchFragment == null) {
                return;
            }
            // The strings go in the slot order showDialog expects, with the first slot null. The
            // checkbox result is stored under the same key that needShowDataConnectTipsDialog
            // reads.
            AlertDialogWithSingleCheckBox.showDialog(new String[] {
                    null, mContext.getString(R.string.hi_mobile_connecting),
                    mContext.getString(R.string.hi_continue_download),
                    mContext.getString(R.string.msg_chat_location_alert_cancel), mContext.getString(R.string
                    .hi_show_no_more)
            }, mChatFilesSearchFragment.getFragmentManager(), new AlertDialogWithSingleCheckBox.CheckBoxListener() {
                @Override
                public void onCheckClick(boolean isCheck) {
                    // Storing true makes needShowDataConnectTipsDialog return false on later
                    // clicks, so the dialog is skipped.
                    SharedPreferencesHelper.put(getAdapterContext(ChatFileSearchAdapter.this),
                            "isShowMobileConnectWarnningFile", isCheck);
                }

                @Override
                public void onConfirm() {
                    // Confirm starts the download directly, without the network check or the toast
                    // of the other branch.
                    downloadSearchFile(ChatFileSearchAdapter.this, chatSearchFileItem);
                }

                @Override
                public void onCancel() {
                    // no-op
                }
            });
        } else {
            // Stops when the network check returns false.
            if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(mContext)) {
                return;
            }
            startDownloadFile(chatSearchFileItem);
            showToast(mContext, R.string.ms_toast_save_download);
        }
    }

    /**
     * Entry point for a row click. If the preview permissions are missing, they are requested and,
     * once granted, the external storage check runs. Otherwise only the storage check runs. Both
     * paths end in acquireLatestSearchFileInfo, because refreshSearchFileInfo just forwards to it.
     */
    private void checkPermission(ChatSearchFileItem chatSearchFileItem) {
        if (!PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .checkRelationPermission(PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS)) {
            PermissionManager.getInstance(AppHolder.getInstance().getContext()).requestRelatedPermissions(
                    PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permission) {
                            // A denial only logs, and the click ends there.
                            LogUtils.info(TAG, "no permission granted");
                        }

                        @Override
                        public void onGranted() {
                            PermissionsUtil.checkExternalStoragePermission(() -> refreshSearchFileInfo(
                                    ChatFileSearchAdapter.this, chatSearchFileItem), getAdapterContext(
                                    ChatFileSearchAdapter.this));
                        }
                    });
        } else {
            PermissionsUtil.checkExternalStoragePermission(() -> acquireLatestSearchFileInfo(chatSearchFileItem),
                    mContext);
        }
    }

    /**
     * An item with both a path and a name is treated as a local file. A zero size shows the
     * cleared-file toast. Otherwise the file is saved through MessageFileHelper, and either
     * callback opens it.
     */
    private void handleMsgClickEvent(ChatSearchFileItem chatSearchFileItem) {
        // 区分是本地已有的文件 还是 要下载的文件，根据路径和文件名是否有值为依据
        if (!TextUtils.isEmpty(chatSearchFileItem.getPath()) && !TextUtils.isEmpty(
                chatSearchFileItem.getFileName())) {
            if (FileUtils.getFileSize(chatSearchFileItem.getPath()) == 0) {
                LogUtils.info(TAG, "checkNetworkStatusAndDownload:file is invalid.");
                showToast(mContext, R.string.rc_report_file_cleared);
                return;
            }
            // 保存消息文件后打开预览
            MessageFileHelper.saveMessageFile(mContext, chatSearchFileItem.getMessageId(),
                    chatSearchFileItem.getPath(), chatSearchFileItem.getFileName(),
                    new MessageFileHelper.SaveMessageFileCallback() {
                        @Override
                        public void onSaveSuccess(@NonNull String filePath, @NonNull String mimeType) {
                            OpenFilesHelper.openAndShowFile(getAdapterContext(ChatFileSearchAdapter.this), filePath,
                                    mimeType);
                        }

                        @Override
                        public void onFileExist(@NonNull String filePath, @NonNull String mimeType) {
                            OpenFilesHelper.openAndShowFile(getAdapterContext(ChatFileSearchAdapter.this), filePath,
                                    mimeType);
                        }
                    });
        } else {
            // 此时文件显示未下载
            if (chatSearchFileItem.getMsgOpt() == 13) {
                // 文件被风控
                Intent intent = new Intent(mContext, FileDisableActivity.class);
                // A message option value of 13 opens the blocked-file notice instead of attempting
                // a download.
                ActivityHelper.startActivity(mContext, intent);
            } else if (chatSearchFileItem.getTransferStatus() == 32) {
                // 文件正在下载中，不做处理
            } else {
                // A transfer status of 32 is what startDownloadFile sets, so a second click while
                // downloading does nothing; every other status goes to the download check.
                checkNetworkStatusAndDownload(chatSearchFileItem);
            }
        }
    }

    /**
     * Returns true only when every test passes: mobile data is connected, the prompt has not been
     * turned off under target, the transfer status is not 0, the fragment has a FragmentManager,
     * and the item type is MSG_TYPE_RECV. Example: mobile data, prompt on, status 32, type 1 gives
     * true; the same with any other type gives false.
     */
    private boolean needShowDataConnectTipsDialog(ChatSearchFileItem chatSearchFileItem, String target) {
        // 查看此时是否为流量网络
        if (!NetworkStatusManager.isMobileDataConnect(mContext)) {
            return false;
        }

        // 查看是否已勾选不再提示
        boolean isShowMobileConnectWarnningFile = SharedPreferencesHelper.getBoolean(mContext, target, Boolean.FALSE);
        if (isShowMobileConnectWarnningFile) {
            return false;
        }

        // 文件已传输完成时不弹出流量网络提示框
        if (chatSearchFileItem.getTransferStatus() == 0) {
            return false;
        }
        return mChatFilesSearchFragment.getFragmentManager() != null && chatSearchFileItem.getType() == MSG_TYPE_RECV;
    }

    /**
     * The icon is chosen from the file name's type; with an empty name the image is not set.
     */
    private void setFileImage(ChatSearchFileItem chatSearchFileItem, ImageView ivAchive) {
        if (TextUtils.isEmpty(chatSearchFileItem.getFileName())) {
            return;
        }
        ivAchive.setImageResource(FileHelper.MimeType.getFileAvatarResId(chatSearchFileItem.getFileName()));
    }

    private void setFileSize(ChatSearchFileItem chatSearchFileItem, TextView tvFileSize) {
        // Renders the byte count in units for the context's locale, e.g. 1536 bytes shows as about
        // 1.5 kB.
        tvFileSize.setText(Formatter.formatFileSize(mContext, chatSearchFileItem.getFileSize()));
    }

    /**
     * Falls back to the application context when context is null.
     */
    private void showToast(Context context, int id) {
        Context appContext = context;
        if (null == context) {
            appContext = AppHolder.getInstance().getContext();
        }
        HiToast.showHiTextToast(appContext, appContext.getResources().getString(id));
    }

    /**
     * Does nothing unless the item, its media key and the fragment are all non-null. The fragment
     * runs the download, and status 32 marks the row as in progress for handleMsgClickEvent.
     */
    private void startDownloadFile(ChatSearchFileItem item) {
        if ((null != item) && (null != item.getMediaKey()) && mChatFilesSearchFragment != null) {
            FileMediaKey key = item.getMediaKey();
            mChatFilesSearchFragment.downloadFile(key);
            item.setTransferStatus(32);
        }
    }

    /**
     * Static helpers that let the anonymous listeners and callbacks reach this adapter's context
     * and private methods.
     */
    public static Context getAdapterContext(ChatFileSearchAdapter adapter) {
        return adapter.mContext;
    }

    public static void refreshSearchFileInfo(ChatFileSearchAdapter adapter, ChatSearchFileItem chatSearchFileItem) {
        adapter.acquireLatestSearchFileInfo(chatSearchFileItem);
    }

    public static void checkFilePermission(ChatFileSearchAdapter adapter, ChatSearchFileItem chatSearchFileItem) {
        adapter.checkPermission(chatSearchFileItem);
    }

    public static void downloadSearchFile(ChatFileSearchAdapter adapter, ChatSearchFileItem chatSearchFileItem) {
        adapter.startDownloadFile(chatSearchFileItem);
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public int getItemCount() {
        // mTotalCount, not the list size, drives the row count.
        return mTotalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return -1, and onCreateViewHolder turns that into a file row
        // because only 0 creates a header.
        if (position > -1 && position < mFileSearchList.size()) {
            return mFileSearchList.get(position).getItemViewType();
        }
        return -1;
    }

    /**
     * Date rows never get a divider; any other row gets one unless it is the last. Example: with 5
     * rows, a file row at 3 gives true, and at 4 gives false.
     */
    public boolean isShowDivider(int pos) {
        return (pos > -1 && pos < mFileSearchList.size() && mFileSearchList.get(pos).isDateType()) ? false
                : pos < mTotalCount - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // An out-of-range position yields an empty result, and that bind is skipped.
        ChatSearchFileItem chatSearchFileItem = CollectionHelper.getValueFromList(mFileSearchList, pos).orElse(null);
        if (chatSearchFileItem == null) {
            return;
        }
        if (holder instanceof FileSearchViewHolder) {
            FileSearchViewHolder fileSearchViewHolder = (FileSearchViewHolder) holder;
            // Highlighting is applied first; when the query is empty, the plain name set below
            // replaces it.
            SpannableStringBuilder builder = mSearchHighlighter.
                    getHighlightText(chatSearchFileItem.getFileName(), mSearchString).orElse(null);
            fileSearchViewHolder.mFileName.setText(builder);

            if (mSearchString == null || TextUtils.isEmpty(mSearchString)) {
                fileSearchViewHolder.mFileName.setText(chatSearchFileItem.getFileName());
            }
            setFileImage(chatSearchFileItem, fileSearchViewHolder.mFileImage);
            setFileSize(chatSearchFileItem, fileSearchViewHolder.mFileSize);
            fileSearchViewHolder.mDate.setText(MessageDateUtils.getTextFormatTime(mContext,
                    chatSearchFileItem.getDate(), 2));
            // Taps the listener classifies as duplicates do nothing; only a normal click starts
            // the permission flow.
            fileSearchViewHolder.itemView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    checkFilePermission(ChatFileSearchAdapter.this, chatSearchFileItem);
                }
            });
        } else if (holder instanceof TimeLapseViewHolder) {
            LogUtils.info(TAG, "onBindViewHolder time search");
            ((TimeLapseViewHolder) holder).mTimeElapseView.setText(chatSearchFileItem.getDateTitle());
        } else {
            LogUtils.info(TAG, "else branch");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 时间轴
        RecyclerView.ViewHolder viewHolder;
        // View type 0 is a date header. Every other value, including -1 from getItemViewType,
        // inflates a file row.
        if (0 == viewType) {
            View timeElapseView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.im_chat_search_time_elapse_layout, parent, false);
            viewHolder = new TimeLapseViewHolder(timeElapseView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_search_list_item, parent,
                    false);

            viewHolder = new ChatFileSearchAdapter.FileSearchViewHolder(view);
        }
        return viewHolder;

    }

    /**
     * 文件下载完成后，更新对应条目的路径和传输状态并打开文件
     */
    public void openFile(FileStatusChangeInfo fileStatusChangeInfo) {
        // Returns without action unless the event, its media key, the list and the map are all
        // present.
        if (null == fileStatusChangeInfo || null == fileStatusChangeInfo.getFileMediaKey() || mFileSearchList == null
                || mFileSearchPosMap == null) {
            return;
        }
        // A zero-size file at the reported path is treated as cleared, and only the toast is
        // shown.
        if (FileUtils.getFileSize(fileStatusChangeInfo.getFileLocalPath()) == 0) {
            LogUtils.info(TAG, "openFile:file is invalid.");
            showToast(mContext, R.string.rc_report_file_cleared);
            return;
        }
        FileMediaKey changeKey = fileStatusChangeInfo.getFileMediaKey();
        // Keys not in the current list give -1 and are ignored, for example a download that
        // finishes after the results were replaced.
        int position = Optional.ofNullable(mFileSearchPosMap.getOrDefault(changeKey, -1)).orElse(-1);
        if (position == -1) {
            return;
        }
        ChatSearchFileItem chatSearchFileItem = CollectionHelper.getValueFromList(mFileSearchList, position).orElse(
                null);
        if (chatSearchFileItem == null) {
            return;
        }

        // 更新相关信息
        chatSearchFileItem.setPath(fileStatusChangeInfo.getFileLocalPath());
        // Status 0 marks the transfer as complete, so needShowDataConnectTipsDialog returns false
        // for this item.
        chatSearchFileItem.setTransferStatus(0);
        // 保存文件后打开
        MessageFileHelper.saveMessageFile(mContext, chatSearchFileItem.getMessageId(), chatSearchFileItem.getPath(),
                chatSearchFileItem.getFileName(), new MessageFileHelper.SaveMessageFileCallback() {
                    @Override
                    public void onSaveSuccess(@NonNull String filePath, @NonNull String mimeType) {
                        OpenFilesHelper.openAndShowFile(getAdapterContext(ChatFileSearchAdapter.this), filePath,
                                mimeType);
                    }

                    @Override
                    public void onFileExist(@NonNull String filePath, @NonNull String mimeType) {
                        OpenFilesHelper.openAndShowFile(getAdapterContext(ChatFileSearchAdapter.this), filePath,
                                mimeType);
                    }
                });
    }

    /**
     * Takes effect on the next bind; nothing is refreshed here.
     */
    public void setSearchInput(String input, boolean isInputHasSpace) {
        mSearchString = input;
        mIsInputHasSpace = isInputHasSpace;
    }

    /**
     * 更新mFileSearchList中的数据，同时更新mFileSearchPosMap中的对应数据
     *
     * @param chatSearchFileItems 待更新的数据
     */
    public void updateFileSearchData(List<ChatSearchFileItem> chatSearchFileItems) {
        // The list is kept by reference, so later changes to it by the caller appear in the
        // adapter.
        mFileSearchList = chatSearchFileItems;
        // Positions from the previous list are dropped before the new ones are recorded.
        mFileSearchPosMap.clear();
        if (chatSearchFileItems != null && chatSearchFileItems.size() > 0) {
            int chatSearchFileItemSize = chatSearchFileItems.size();
            for (int pos = 0; pos < chatSearchFileItemSize; pos++) {
                ChatSearchFileItem chatSearchFileItem = chatSearchFileItems.get(pos);
                if (chatSearchFileItem != null && chatSearchFileItem.getMediaKey() != null) {
                    // Positions are cleared for each new list, so only keys of the current result
                    // list map to an index.
                    mFileSearchPosMap.put(chatSearchFileItem.getMediaKey(), pos);
                }
            }
        }
        // A null list gives 0 rows.
        mTotalCount = chatSearchFileItems == null ? 0 : chatSearchFileItems.size();
        // The whole list is refreshed, because both rows and positions may have changed.
        notifyDataSetChanged();
        LogUtils.info(TAG, "mTotalSearchMessageCount=" + mTotalCount);
    }

    /**
     * FileSearchViewHolder class
     */
    public static class FileSearchViewHolder extends RecyclerView.ViewHolder {
        ImageView mFileImage;

        TextView mFileName;

        TextView mFileSize;

        TextView mDate;

        /**
         * Constructor
         *
         * @param itemView view
         */
        public FileSearchViewHolder(View itemView) {
            super(itemView);
            mFileImage = itemView.findViewById(R.id.list_item_avatar_image);
            mFileName = itemView.findViewById(R.id.list_item_member_name);
            // The view with this id shows the file size.
            mFileSize = itemView.findViewById(R.id.list_item_message_content);
            mDate = itemView.findViewById(R.id.list_item_message_date);
        }
    }

    /**
     * The viewHolder for time elapse view.
     */
    public class TimeLapseViewHolder extends RecyclerView.ViewHolder {
        TextView mTimeElapseView;

        /**
         * The class is non-static so it can read the adapter's context. With a font scale above 1,
         * the header title gets top and bottom margins of im_chat_margin_6dp, applied only when
         * its params are LinearLayout params.
         */
        public TimeLapseViewHolder(View timeElapseView) {
            super(timeElapseView);
            mTimeElapseView = timeElapseView.findViewById(R.id.hwsubheader_title_left);
            if (DensityUtils.getFontSizeScale() > 1) {
                int margin = getAdapterContext(ChatFileSearchAdapter.this).getResources().getDimensionPixelOffset(
                        R.dimen.im_chat_margin_6dp);
                ViewGroup.LayoutParams lp = mTimeElapseView.getLayoutParams();
                LinearLayout.LayoutParams params;
                if (lp instanceof LinearLayout.LayoutParams) {
                    params = (LinearLayout.LayoutParams) lp;
                    params.setMargins(0, margin, 0, margin);
                    mTimeElapseView.setLayoutParams(params);
                }
            }
        }
    }
}
