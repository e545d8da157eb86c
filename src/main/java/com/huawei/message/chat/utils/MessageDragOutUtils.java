/*
 * Builds the data for dragging selected chat messages out of the app, and wires the toasts and
 * download callbacks around that drag. getDragFileData hands the selection to
 * getOptionalDragFileData, which first checks each message through setDragType and isInvalidP2p.
 * It then collects FileProvider URIs for files already on disk, text bodies for type 1 messages,
 * and media keys plus byte sizes for files that still need downloading. Any rejected message, or a
 * running count above 27, aborts the whole drag with a toast and an empty result.
 * showDragDownloadWarningDialog and getBigFileListener supply the callbacks used while missing
 * files download.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.himsg.coordination.DragDownloadManager;
import com.huawei.himsg.coordination.bean.DragFileData;
import com.huawei.himsg.coordination.utils.DragUtils;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.message.R;
import com.huawei.utils.FileUtils;

import java.io.File;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息拖出帮助类
 */
public final class MessageDragOutUtils {
    private static final String TAG = MessageDragOutUtils.class.getSimpleName();

    /**
     * 下载失败次数的提示阈值
     */
    private static final int FAIL_COUNT_VALUE = 1;
    /**
     * Content types accepted by isSupportedDragOutType; any type not listed here makes setDragType
     * reject the whole selection.
     */
    private static final List<Integer> SUPPORT_DRAT_OUT_MESSAGE_TYPE = Arrays.asList(
            21, 5, 4, 3, 25, 26, 18, 1, 16);
    private static final List<Integer> SUPPORT_DRAT_OUT_MESSAGE_TYPE_AND_TEXT = Arrays.asList(
            21, 5, 4, 3, 25, 26, 18, 16);

    private MessageDragOutUtils() {
    }

    /**
     * 获取TAG
     *
     * @return TAG
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns true once the running count exceeds 27, after showing a toast that names the limit;
     * a count of exactly 27 passes. Callers cancel the drag on true.
     */
    private static boolean checkMaxCount(Activity activity, int count) {
        if (count > 27) {
            String maxNumber = UiUtils.getLocalFloatNumber(27.0F, 0, 0, RoundingMode.FLOOR);
            // For Arabic, the limit is formatted with local digits and passed back through
            // HelpUtils.formatToInt, with 27 as its fallback; otherwise, or if formatting yields
            // an empty string, the plain integer 27 fills the message.
            if (UiUtils.isArabic() && !TextUtils.isEmpty(maxNumber)) {
                HiToast.showHiTextToast(activity, activity.getString(R.string.im_message_drap_limit_max_number_tip,
                        HelpUtils.formatToInt(maxNumber, 27)));
            } else {
                HiToast.showHiTextToast(activity, activity.getString(R.string.im_message_drap_limit_max_number_tip,
                        27));
            }
            return true;
        }
        return false;
    }

    /**
     * 下载大文件提示listener
     *
     * @param context        context
     * @param hasDownBigFile 是否下载大文件toast已经显示
     * @return java.util.Optional
     */
    public static Optional<MessageFileHelper.GetBigFileListener> getBigFileListener(Context context,
            AtomicBoolean hasDownBigFile) {
        if (context == null || hasDownBigFile == null) {
            LogUtils.error(TAG, "getBigFileListener: invalid input");
            return Optional.empty();
        }
        // compareAndSet flips the shared flag from false to true atomically, so only the first
        // invocation per flag shows the toast, even across threads; later calls do nothing while
        // the flag stays true.
        MessageFileHelper.GetBigFileListener listener = isBigFile -> {
            boolean compareResult = hasDownBigFile.compareAndSet(false, true);
            if (compareResult) {
                String msg = context.getString(R.string.im_message_chat_content_type_file_size, 100);
                HiToast.makeHiText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        return Optional.of(listener);
    }

    /**
     * 获取拖拽消息数据
     *
     * @param activity     activity
     * @param selectedList 选中的消息列表
     * @return java.util.Optional
     */
    public static Optional<DragFileData> getDragFileData(Activity activity, List<MessageItem> selectedList) {
        if (activity == null || CollectionHelper.isEmpty(selectedList)) {
            LogUtils.error(TAG, "getDragFileData: invalid input");
            return Optional.empty();
        }
        LogUtils.info(TAG, "getDragFileData: selectedList：" + selectedList.size());
        // getOptionalDragFileData returns empty when any message is rejected or the count limit is
        // hit, and those paths have already shown their own toast, so this method adds no message
        // of its own.
        DragFileData dragFileData = getOptionalDragFileData(activity, selectedList).orElse(null);
        if (dragFileData == null) {
            return Optional.empty();
        }
        return Optional.of(dragFileData);
    }

    /**
     * Resolves one file. It tries the item's own local path first, then the path
     * DragDownloadManager recorded under the JSON form of its media key. With a path, a content
     * URI is added to uriList and 0 is returned. Without one, the media key joins downloadList and
     * the item's declared size is returned, so the caller can total the bytes still to fetch.
     */
    private static long getFileUriList(Context context, List<Uri> uriList, MessageFileItem messageFileItem,
            List<FileMediaKey> downloadList) {
        String fileLocalPath = messageFileItem.getFileLocalPath();
        long fileSize = 0L;
        if (TextUtils.isEmpty(fileLocalPath)) {
            String key = JsonUtils.toJson(messageFileItem.getMediaKey());
            fileLocalPath = DragDownloadManager.getInstance().getDownloadResult(key);
        }
        if (TextUtils.isEmpty(fileLocalPath)) {
            fileSize = messageFileItem.getFileSize();
            downloadList.add(messageFileItem.getMediaKey());
        } else {
            File file = new File(fileLocalPath);
            // The file is exposed through a fixed FileProvider authority, so the drop target
            // receives a content URI rather than a raw path; getUriForFile throws
            // IllegalArgumentException for a path outside the provider's configured roots.
            Uri fileUri = FileProvider.getUriForFile(context, "com.huawei.meetime.fileprovider", file);
            uriList.add(fileUri);
        }
        return fileSize;
    }

    /**
     * Walks the selection once, filling three output lists and a byte total. Null items are
     * skipped. Type 21 messages count every file item and go through getPicUriList; type 1
     * messages count one and add a non-empty body to textList; every other type counts one and
     * sends its first file item through getFileUriList. Example: two type 21 messages of 10 files
     * each plus one other file message bring the count to 21. A third 10-file message makes it 31,
     * so checkMaxCount toasts and the result is empty, even though the lists were partly filled.
     */
    private static Optional<DragFileData> getOptionalDragFileData(Activity activity, List<MessageItem> selectedList) {
        List<Uri> uriList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        List<FileMediaKey> downloadList = new ArrayList<>();
        //限制消息类型
        List<Integer> dragTypes = new ArrayList<>();
        long totalSize = 0;
        long fileSize;
        int totalFileCount = 0;
        for (MessageItem item : selectedList) {
            if (item == null) {
                continue;
            }
            int itemContentType = item.getContentType();
            // setDragType shows its own toast before returning true, so a single stealth, burning,
            // not-ready or unsupported message cancels the entire drag.
            if (setDragType(activity, dragTypes, item, itemContentType)) {
                return Optional.empty();
            }
            if (itemContentType == 21) {
                List<MessageFileItem> fileItems = item.getMessageFileItems();
                // A type 21 message with no file items adds nothing to the lists or the count and
                // skips this round's limit check.
                if (fileItems == null || fileItems.isEmpty()) {
                    continue;
                }
                fileSize = totalSize;
                fileSize += getPicUriList(activity, uriList, item, downloadList);
                totalSize = fileSize;
                totalFileCount += item.getMessageFileItems().size();
            } else if (itemContentType == 1) {
                ++totalFileCount;
                String body = item.getBody();
                if (!TextUtils.isEmpty(body)) {
                    textList.add(body);
                }
            } else {
                ++totalFileCount;
                MessageFileItem messageFileItem = item.getFirstMessageFileItem();
                // isInvalidFile blocks, with a not-ready toast, a type 1 message whose file
                // transfer status is 32.
                if (messageFileItem == null || isInvalidFile(activity, item, messageFileItem)) {
                    return Optional.empty();
                }
                fileSize = totalSize;
                fileSize += getFileUriList(activity, uriList, messageFileItem, downloadList);
                totalSize = fileSize;
            }
            // Checked after each message, so the limit applies to the running total including the
            // message just added.
            if (checkMaxCount(activity, totalFileCount)) {
                return Optional.empty();
            }
        }
        DragFileData dragFileData = new DragFileData(uriList, textList, downloadList, totalSize);
        LogUtils.info(TAG, "getUriList: uriList size: " + uriList.size() + "textList size: " + textList.size()
                + ", download list size:" + downloadList.size() + ", download file size:" + totalSize);
        // When at least one file still has to be downloaded, uriList is emptied after DragFileData
        // was built from it.
        if (downloadList.size() > 0) {
            uriList.clear();
        }
        return Optional.of(dragFileData);
    }

    /**
     * Applies the same lookup as getFileUriList to every non-null file item of the message and
     * sums the declared sizes of those without a local path. Example: three items, one on disk and
     * two unresolved of 2 MB and 3 MB, add one URI and two media keys and return the byte count of
     * 5 MB.
     */
    private static long getPicUriList(Context context, List<Uri> uriList, MessageItem item,
            List<FileMediaKey> downloadList) {
        long totalSize = 0L;
        List<MessageFileItem> fileItems = item.getMessageFileItems();
        if (CollectionHelper.isEmpty(fileItems)) {
            return totalSize;
        }
        for (MessageFileItem messageFileItem : fileItems) {
            if (messageFileItem == null) {
                continue;
            }
            String fileLocalPath = messageFileItem.getFileLocalPath();
            if (TextUtils.isEmpty(fileLocalPath)) {
                String key = JsonUtils.toJson(messageFileItem.getMediaKey());
                fileLocalPath = DragDownloadManager.getInstance().getDownloadResult(key);
            }
            if (TextUtils.isEmpty(fileLocalPath)) {
                totalSize += messageFileItem.getFileSize();
                downloadList.add(messageFileItem.getMediaKey());
                continue;
            }
            // A WebP file is replaced by the path DragUtils.saveCachedWbp returns before the URI
            // is built, so the dropped URI points at that returned file.
            if (FileUtils.isWebp(fileLocalPath)) {
                fileLocalPath = DragUtils.saveCachedWbp(context, fileLocalPath);
            }
            File file = new File(fileLocalPath);
            Uri fileUri = FileProvider.getUriForFile(context, "com.huawei.meetime.fileprovider", file);
            uriList.add(fileUri);
        }
        return totalSize;
    }

    /**
     * Returns true and toasts the file-missing message when CommonUtils rejects the stored local
     * path, so isInvalidP2p treats a finished transfer whose file is gone as not draggable.
     */
    private static boolean isFileDelete(Context context, MessageFileItem fileItem) {
        String localPath = fileItem.getFileLocalPath();
        if (!com.huawei.utils.CommonUtils.isValidLocalPath(localPath)) {
            LogUtils.error(TAG, "isFileDelete: invalid file");
            HiToast.toastOnUiThread(context, R.string.msg_file_not_exist);
            return true;
        }
        return false;
    }

    /**
     * For a message whose type is 1, transfer status 32 is reported with the not-ready toast and
     * blocks the drag; any other status or message type passes.
     */
    private static boolean isInvalidFile(Activity activity, MessageItem item, MessageFileItem messageFileItem) {
        if (messageFileItem == null) {
            LogUtils.info(TAG, "isInvalidFile: fileItem null");
            return true;
        }
        if (item.getType() == 1) {
            int tranStatus = messageFileItem.getTransferStatus();
            if (tranStatus == 32) {
                LogUtils.warn(TAG, "isInvalidFile file is tran: invalid status: " + tranStatus);
                HiToast.toastOnUiThread(activity, R.string.im_drag_p2p_not_ready);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前的p2p不可以拖拽
     *
     * @param activity activity
     * @param item     MessageItem
     * @return true 不可拖拽
     */
    public static boolean isInvalidP2p(Context activity, MessageItem item) {
        if (activity == null || item == null) {
            LogUtils.error(TAG, "isInvalidP2p: invalid data");
            return false;
        }
        int itemContentType = item.getContentType();
        // Only content types 25 and 26 go through the transfer-state checks; every other type, and
        // null input, returns false and is not blocked here.
        if (itemContentType != 26 && itemContentType != 25) {
            return false;
        }
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.error(TAG, "isInvalidP2p: invalid fileItem");
            return true;
        }
        // For type 1 messages, every branch returns true except a finished transfer whose local
        // file is still valid. Other-side acceptance, a failure, rejection, cancel or timeout, and
        // any remaining state each show their own toast and block the drag. Messages of other
        // types that have a file item pass.
        if (item.getType() == 1) {
            LogUtils.info(TAG, "isInvalidP2p: p2p status: " + P2pUtils.getP2pStatus(item));
            if (P2pUtils.isP2pTransportFinish(item)) {
                return isFileDelete(activity, fileItem);
            } else if (P2pUtils.isP2pOtherAccept(item)) {
                HiToast.toastOnUiThread(activity, R.string.im_drag_p2p_other_receive);
            } else if (P2pUtils.isP2pConnectError(item) || P2pUtils.isP2pOtherReject(item)
                    || P2pUtils.isP2pConnectReject(item) || P2pUtils.isP2pConnectCancel(item)
                    || P2pUtils.isP2pLinkTimeOut(item)) {
                HiToast.toastOnUiThread(activity, R.string.im_drag_p2p_receive_fail);
            } else {
                HiToast.toastOnUiThread(activity, R.string.im_drag_p2p_not_ready);
            }
            return true;
        }
        return false;
    }

    /**
     * 是否支持拖拽
     *
     * @param dragType 拖拽消息变量
     * @return boolean
     */
    public static boolean isSupportedDragOutType(int dragType) {
        return SUPPORT_DRAT_OUT_MESSAGE_TYPE.contains(dragType);
    }

    /**
     * Returns true to cancel the drag. Stealth or burning options are checked first, then
     * isInvalidP2p, then the supported-type list. Each failing check shows a single toast, so the
     * user sees only the first reason.
     */
    private static boolean setDragType(Activity activity, List<Integer> dragTypes, MessageItem item,
            int itemContentType) {
        if (MessageFileHelper.isStealthMessage(item.getMsgOpt())
                || MessageFileHelper.isBurningMessage(item.getMsgOpt())) {
            HiToast.showHiTextToast(activity, activity.getString(R.string.im_drag_support_format));
            return true;
        }
        if (isInvalidP2p(activity, item)) {
            return true;
        }
        if (!dragTypes.contains(itemContentType)) {
            dragTypes.add(itemContentType);
        }
        // A supported content type is still refused, with the same unsupported-format toast, when
        // the service type is 9.
        if (!isSupportedDragOutType(itemContentType) || item.getServiceType() == 9) {
            HiToast.showHiTextToast(activity, activity.getString(R.string.im_drag_support_format));
            return true;
        }
        return false;
    }

    /**
     * 拖拽下载提示框
     *
     * @param context            activity
     * @param downloadList       下载拖拽消息
     * @param totalSize          下载拖拽消息大小
     * @param downloadingDialogs 下载提示框
     */
    public static void showDragDownloadWarningDialog(Context context, List<FileMediaKey> downloadList, long totalSize,
            AlertDialog downloadingDialogs) {
        // All three inputs must be present; otherwise no listener is registered.
        if (context == null || CollectionHelper.isEmpty(downloadList) || downloadingDialogs == null) {
            LogUtils.info(TAG, "showDownloadWarningDialog: empty download list");
            return;
        }
        LogUtils.info(TAG, "showDownloadWarningDialog: total:" + downloadList.size() + ",size:" + totalSize);
        // The listener is registered on the DragDownloadManager singleton and closes over the
        // context, dialog and download list passed here.
        DragDownloadManager.getInstance().setDownloadStateChangeListener(
                new DragDownloadManager.DownloadStateChangeListener() {
                    @Override
                    public void onDownloadFinish(int failCount) {
                        LogUtils.info(TAG, "showDownloadingDialog: failCount:" + failCount);
                        DragUtils.dismissDialog(downloadingDialogs);
                        // With FAIL_COUNT_VALUE at 1, any failed download, even one of many,
                        // triggers the failure toast after the dialog is dismissed.
                        if (failCount >= FAIL_COUNT_VALUE) {
                            HiToast.toastOnUiThread(context, R.string.im_drag_download_fail);
                        }
                    }

                    @Override
                    public void onDownloadProgressChange(int percent) {
                        // Each progress update forwards the percentage together with the number of
                        // files in downloadList, which is fixed when this listener is created.
                        DragUtils.onDownloadProgressChange(context, downloadingDialogs, percent, downloadList.size());
                    }
                });
    }
}
