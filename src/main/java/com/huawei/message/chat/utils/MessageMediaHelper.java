/*
 * Static helpers for chat media: a rounded video-reply thumbnail, the media picker, drag previews,
 * risk-control checks on received files, retrying missing downloads, video capture, the audio
 * wave, and a send-status mapping. Picking starts at selectMedia or selectMediaFromSmc, which
 * either opens MediaSelector directly or goes to a gallery launcher. When permissions are missing,
 * the launcher requests them, and the grant callback calls the same select method again, which
 * then finds the permission held. downloadViewMedia feeds visible image and video items to
 * downloadLocalFile on a background executor, and isNeedDownload filters each item first. The
 * class holds no mutable state.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConstant;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.RiskControlData;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.MediaHelper;
import com.huawei.hiuikit.audiowave.AudioPlayViewData;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.kidwatch.utils.ImMessageDbManager;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.QuickScrollLayoutManager;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Only static members; the private constructor below prevents instances.
 */
public class MessageMediaHelper {
    private static final String TAG = MessageMediaHelper.class.getSimpleName();

    /**
     * Request code for the direct MediaSelector path of selectMedia; the other pickers pass the
     * literal codes 1006, 1008 and 1009, and video capture passes 110.
     */
    private static final int REQUEST_CODE_MEDIA_SELECT = 100;

    /**
     * Overall pick limit for non-watch chats; the image and video limits below equal it, so
     * neither per-type limit is tighter than the total.
     */
    private static final int MEDIA_MAX_NUM = 27;

    private static final int IMAGE_MAX_NUM = 27;

    private static final int VIDEO_MAX_NUM = 27;

    /**
     * Limit used for watch chats and by every Smc picker, allowing a single item.
     */
    private static final int WATCH_MEDIA_MAX_NUM = 1;

    /**
     * Passed to the picker both as the per-item size limit and as the GIF size limit.
     */
    public static final long SELECT_LIMIT_SIZE = 32;

    private MessageMediaHelper() {
    }

    /**
     * Loads the first file item's thumbnail, or its original path when there is none, into view,
     * center-cropped and rounded on one side only. A null context, item, file list or view, or an
     * empty file list, returns without touching the view.
     */
    public static void initiateVideoMsgImg(MessageItem messageItem,
                                           boolean isSelf,
                                           Context context,
                                           ImageView view) {
        if (context == null || messageItem == null) {
            return;
        }

        if (messageItem.getMessageFileItems() == null || messageItem.getMessageFileItems().size() == 0) {
            return;
        }

        if (view == null) {
            return;
        }
        // The radius comes from a dimension resource converted to pixels, so it follows the device
        // density.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.emui_corner_radius_large);
        GlideTransformItem roundedTransformation = new GlideTransformItem();
        roundedTransformation.setContext(context);
        roundedTransformation.setTransformType(1001);
        roundedTransformation.setRadius(radius);
        GlideCornerTransform roundedTransformUnion = new GlideCornerTransform(roundedTransformation);

        RequestOptions requestOptions = new RequestOptions();
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage(context);
        // The condition is isSelf XOR isRtl, e.g. isSelf=true with isRtl=false, or isSelf=false
        // with isRtl=true, takes the first corner pattern (false, true, false, true). Each branch
        // sets its own signature because Glide uses the signature in the cache key, so a bitmap
        // cut with one corner pattern is not reused for the other.
        if ((isSelf && !isRtl) || (!isSelf && isRtl)) {
            requestOptions.signature(new ObjectKey("signature_type_video_message_reply_receive"));
            roundedTransformUnion.setRoundCorner(false, true, false, true);
        } else {
            requestOptions.signature(new ObjectKey("signature_type_video_message_reply_send"));
            roundedTransformUnion.setRoundCorner(true, false, true, false);
        }

        // CenterCrop runs before the corner transform, so the corners are cut from the already
        // cropped image.
        requestOptions.transform(new CenterCrop(), roundedTransformUnion);
        String filePath = messageItem.getMessageFileItems().get(0).getThumbOrOrigFilePath();
        // A null or empty path loads the default reply drawable with the same options, so the
        // placeholder keeps the rounded shape.
        if (TextUtils.isEmpty(filePath)) {
            Glide.with(context)
                    .load(R.drawable.ic_im_videomsg_reply_default_img)
                    .apply(requestOptions)
                    .into(view);
            return;
        }
        Glide.with(context)
                .load(filePath)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Opens the media picker for a chat. A watch chat allows one image only; other chats allow up
     * to MEDIA_MAX_NUM items of the MIMV type. Large-file checking is on for group or transfer
     * sends, and stealth mode turns off screenshot support.
     */
    public static void selectMedia(@NonNull MessageChatFragment messageChatFragment,
                                   boolean isGroup,
                                   boolean isStealthMode,
                                   boolean isTransferMessage,
                                   boolean isWatchChat) {
        // Also guards the getString calls further down, which need live resources.
        if (!ActivityHelper.isFragmentActive(messageChatFragment) || messageChatFragment.getResources() == null) {
            return;
        }
        // This branch is also reached from the permission grant callback; the gallery launcher
        // then finds the permission held and opens the picker.
        if (CommonUtils.isGotoHuaweiGallery()) {
            launchGallerySelectActivity(messageChatFragment, isGroup, isStealthMode, isTransferMessage, isWatchChat);
        } else {
            // Source type is the string "1" for a group and "0" otherwise, the same encoding used
            // by every picker and by the capture call in this class.
            MediaSelector.create(messageChatFragment)
                    .setLimitNumber(isWatchChat ? WATCH_MEDIA_MAX_NUM : MEDIA_MAX_NUM)
                    .setSingleLimitSize(SELECT_LIMIT_SIZE)
                    .setLimitType(isWatchChat ? SelectionConfig.LimitType.IMAGE_ONLY : SelectionConfig.LimitType.MIMV)
                    .setImageLimitNumber(IMAGE_MAX_NUM)
                    .setVideoLimitNumber(VIDEO_MAX_NUM)
                    .setGifLimitSize(SELECT_LIMIT_SIZE)
                    .setCheckBigFile(isGroup || isTransferMessage)
                    .setLongPhotoLimitSize(0)
                    .setNormalPhotoLimitSize(0)
                    .setCompletionText(
                            messageChatFragment.getResources().getString(R.string.im_chat_msg_forward_send))
                    .setSupportScreenshot(!isStealthMode)
                    .setStealthMode(isStealthMode)
                    .setSourceType(isGroup ? "1" : "0")
                    .setIsGroupChat(isGroup)
                    .setIsLimitLargeGifImage(isGroup)
                    .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                    .startForResult(REQUEST_CODE_MEDIA_SELECT);
        }
    }

    /**
     * Same entry checks and branching as selectMedia, but every path is fixed to one image and
     * asks the picker to delete the original picture. Results return under request code 1009, or
     * under 1008 on the gallery path.
     */
    public static void selectMediaFromSmc(@NonNull MessageChatFragment messageChatFragment,
                                   boolean isGroup,
                                   boolean isStealthMode,
                                   boolean isTransferMessage,
                                   boolean isWatchChat) {
        LogUtils.info(TAG, "selectMediaFromSmc");
        if (!ActivityHelper.isFragmentActive(messageChatFragment) || messageChatFragment.getResources() == null) {
            return;
        }
        if (CommonUtils.isGotoHuaweiGallery()) {
            launchGallerySelectActivityFromSmc(
                messageChatFragment, isGroup, isStealthMode, isTransferMessage, isWatchChat);
        } else {
            MediaSelector.create(messageChatFragment)
                .setLimitNumber(WATCH_MEDIA_MAX_NUM)
                .setSingleLimitSize(SELECT_LIMIT_SIZE)
                .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
                .setGifLimitSize(SELECT_LIMIT_SIZE)
                .setCheckBigFile(isGroup || isTransferMessage)
                .setLongPhotoLimitSize(0)
                .setNormalPhotoLimitSize(0)
                .setCompletionText(messageChatFragment.getResources().getString(R.string.im_chat_msg_forward_send))
                .setSupportScreenshot(!isStealthMode)
                .setStealthMode(isStealthMode)
                .setSourceType(isGroup ? "1" : "0")
                .setIsGroupChat(isGroup)
                .setIsLimitLargeGifImage(isGroup)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .setIsNeedDeleteOriginalPic(true)
                .startForResult(1009);
        }
    }

    /**
     * Requests the base media permissions. On grant it re-enters selectMedia with the same
     * arguments. A denial is only logged, so no picker opens.
     */
    private static void checkMediaSelectPermission(@NonNull MessageChatFragment messageChatFragment,
                                                   boolean isGroup,
                                                   boolean isStealthMode,
                                                   boolean isTransferMessage,
                                                   boolean isWatchChat) {
        PermissionManager.getInstance(messageChatFragment.getActivity()).requestRelatedPermissions(
                PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        selectMedia(
                                messageChatFragment, isGroup, isStealthMode, isTransferMessage, isWatchChat);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        LogUtils.error(TAG, "permission grant fail, then exit app");
                    }
                });
    }

    /**
     * Smc counterpart of checkMediaSelectPermission: a grant re-enters selectMediaFromSmc, and a
     * denial is only logged.
     */
    private static void checkMediaSelectPermissionFromSmc(@NonNull MessageChatFragment messageChatFragment,
                                                   boolean isGroup,
                                                   boolean isStealthMode,
                                                   boolean isTransferMessage,
                                                   boolean isWatchChat) {
        LogUtils.info(TAG, "checkMediaSelectPermissionFromSmc");
        PermissionManager.getInstance(messageChatFragment.getActivity()).requestRelatedPermissions(
            PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS, new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    selectMediaFromSmc(messageChatFragment, isGroup, isStealthMode, isTransferMessage, isWatchChat);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    LogUtils.error(TAG, "permission grant fail, then exit app");
                }
            });
    }

    /**
     * Without the base permissions it hands off to the request flow and returns. With them it
     * opens the gallery package through ACTION_PICK for one image, with filters and editing on,
     * the original option hidden, and request code 1008.
     */
    private static void launchGallerySelectActivityFromSmc(@NonNull MessageChatFragment messageChatFragment,
                                                    boolean isGroup,
                                                    boolean isStealthMode,
                                                    boolean isTransferMessage,
                                                    boolean isWatchChat) {
        LogUtils.info(TAG, "launchGallerySelectActivityFromSmc");
        if (!PermissionManager.getInstance(messageChatFragment.getActivity())
            .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
            checkMediaSelectPermissionFromSmc(messageChatFragment, isGroup, isStealthMode, isTransferMessage,
                isWatchChat);
        } else {
            MediaSelector.create(messageChatFragment)
                .setSourceType(isGroup ? "1" : "0")
                .setCompletionText(messageChatFragment.getResources().getString(R.string.im_chat_msg_forward_send))
                .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
                .setLimitNumber(WATCH_MEDIA_MAX_NUM)
                .setSingleLimitSize(SELECT_LIMIT_SIZE)
                .setSupportFilter(true)
                .setOriginalOptionsText(messageChatFragment.getResources().getString(R.string.ms_full_image))
                .setNeedOriginalOption(false)
                .setIsSupportEdit(true, isStealthMode)
                .setIsGroupChat(isGroup)
                .setIsLimitLargeGifImage(isGroup)
                .setCheckBigFile(isGroup || isTransferMessage)
                .setLongPhotoLimitSize(0)
                .setNormalPhotoLimitSize(0)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .setSupportScreenshot(!isStealthMode)
                .setStealthMode(isStealthMode)
                .setMediaEditSource(SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT)
                .setIsNeedDeleteOriginalPic(true)
                .startForResult(Intent.ACTION_PICK, ChatUtils.getGalleryApkPackageName(), 1008);
        }
    }

    /**
     * Without the base permissions it hands off to checkMediaSelectPermission, whose grant
     * callback calls selectMedia and lands back here. With them it opens the gallery package
     * through ACTION_PICK, using the same limits as the direct MediaSelector path plus editing,
     * and request code 1006.
     */
    private static void launchGallerySelectActivity(@NonNull MessageChatFragment messageChatFragment,
                                                    boolean isGroup,
                                                    boolean isStealthMode,
                                                    boolean isTransferMessage,
                                                    boolean isWatchChat) {
        if (!PermissionManager.getInstance(messageChatFragment.getActivity())
            .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
            checkMediaSelectPermission(messageChatFragment, isGroup, isStealthMode, isTransferMessage, isWatchChat);
        } else {
            MediaSelector.create(messageChatFragment)
                .setSourceType(isGroup ? "1" : "0")
                .setCompletionText(messageChatFragment.getResources().getString(R.string.im_chat_msg_forward_send))
                .setOriginalOptionsText(messageChatFragment.getResources().getString(R.string.ms_full_image))
                .setLimitNumber(isWatchChat ? WATCH_MEDIA_MAX_NUM : MEDIA_MAX_NUM)
                .setLimitType(isWatchChat ? SelectionConfig.LimitType.IMAGE_ONLY : SelectionConfig.LimitType.MIMV)
                .setSingleLimitSize(SELECT_LIMIT_SIZE)
                .setImageLimitNumber(IMAGE_MAX_NUM)
                .setVideoLimitNumber(VIDEO_MAX_NUM)
                .setGifLimitSize(SELECT_LIMIT_SIZE)
                .setIsGroupChat(isGroup)
                .setIsLimitLargeGifImage(isGroup)
                .setIsSupportEdit(true, isStealthMode)
                .setCheckBigFile(isGroup || isTransferMessage)
                .setLongPhotoLimitSize(0)
                .setNormalPhotoLimitSize(0)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .setSupportScreenshot(!isStealthMode)
                .setStealthMode(isStealthMode)
                .setMediaEditSource(SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT)
                .startForResult(Intent.ACTION_PICK, ChatUtils.getGalleryApkPackageName(), 1006);
        }
    }

    /**
     * Prefers a preview bound to the chat fragment when the adapter is a MessageListAdapter whose
     * fragment is active. Otherwise it falls back to the context as an Activity, or to null when
     * the context is not one. A null context or adapter goes straight to that fallback.
     */
    public static MessageDragPreview createDragPreviewPriorityFragment(Context context, MessageBaseAdapter adapter) {
        MessageDragPreview dragPreview = null;
        if (context != null && adapter != null && adapter instanceof MessageListAdapter) {
            MessageChatFragment messageChatFragment = ((MessageListAdapter) adapter).getFragment();
            if (ActivityHelper.isFragmentActive(messageChatFragment)) {
                dragPreview = MessageDragPreview.create(messageChatFragment);
            }
        }
        if (dragPreview == null) {
            dragPreview = MessageDragPreview.create(context instanceof Activity ? (Activity) context : null);
        }
        return dragPreview;
    }

    /**
     * Looks up a message by id. For a received message (type 1) of service type 5 whose stored
     * risk status is one of the two listed codes, it asks ImChatManager for the current file
     * status on a worker thread. A controlled result deletes the message; any other result is
     * written back into the stored control data. An unknown id gives an empty list, and nothing
     * happens.
     */
    public static void checkControlStatus(long messageId) {
        List<MessageItem> messageItems = MessageDbManager.getInstance()
                .queryMessageByMsgId(messageId, null)
                .orElse(Collections.<MessageItem>emptyList());
        // Only the first row returned for the id is examined.
        final Optional<MessageItem> config = CollectionHelper.getValueFromList(messageItems, 0);
        config.ifPresent(messageItem -> {
            int serviceType = messageItem.getServiceType();
            int msgType = messageItem.getType();
            boolean isReceive = msgType == 1;
            String mid = null;
            // risk control status codes: 907134416 is the default, 907134417 means the file is controlled
            int status = 907134416;
            // If the stored JSON does not parse, mid stays null and status keeps the default, so
            // the task below stops at its empty-mid check.
            RiskControlData controlData = JsonUtils.fromJson(messageItem.getmControlData(), RiskControlData.class);
            if (controlData != null) {
                mid = controlData.getMid();
                status = controlData.getControlStatus();
            }
            LogUtils.info(TAG, "isReceive: " + isReceive + " serviceType: " + serviceType +
                    " status :" + status + " finalMid: " + mid);
            // Sent messages, other service types and any other stored status skip the server query
            // entirely.
            if (isReceive && serviceType == 5 &&
                (status == 907134416 ||
                status == 907134417)) {
                // The copy exists because mid is reassigned above and so cannot be captured by the
                // inner class directly.
                String finalMid = mid;
                ThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // mid is only set when controlData parsed, so passing this check also
                        // guarantees controlData is non-null in the update branch below. An empty
                        // mid from parsed data stops here too.
                        if (TextUtils.isEmpty(finalMid)) {
                            LogUtils.info(TAG, "mid is null");
                            return;
                        }
                        int temStatus = ImChatManager.getInstance().queryFileStatus(finalMid);
                        LogUtils.info(TAG, "temStatus: " + temStatus);
                        if (temStatus == 907134417) {
                            List<Long> deleteMessages = new ArrayList<>();
                            deleteMessages.add(messageId);
                            // Deletion takes a one-element id list, an empty second set and the
                            // thread id of the looked-up message.
                            MessageDbManager.getInstance().deleteMessagesFromDb(deleteMessages,
                                    Collections.emptySet(), messageItem.getThreadId());
                            LogUtils.info(TAG, "message is control by server.");
                        } else {
                            // The parsed object is updated in place and re-serialized, so the
                            // other parsed fields are written back with their stored values.
                            controlData.setControlStatus(temStatus);
                            String jsonString = JsonUtils.toJson(controlData);
                            ImMessageDbManager.getInstance().updateMessageRiskStatus(jsonString, messageId);
                            LogUtils.info(TAG, "update controlData status: " + temStatus);
                        }
                    }
                });
            }
        });
    }

    /**
     * if it is not expire media, will download local file
     *
     * @param context context
     * @param messageItem MessageItem
     */
    public static void downloadLocalFile(Context context, MessageItem messageItem) {
        // The whole item is skipped when it has no file items, when it is expired by date, or when
        // isNeedDownload rejects it.
        if (messageItem == null || messageItem.getMessageFileItems() == null ||
                messageItem.getMessageFileItems().isEmpty()) {
            return;
        }
        if (CommonUtils.isMediaExpire(messageItem.getDate())) {
            LogUtils.info(TAG, "expire media not need download");
            return;
        }
        if (!isNeedDownload(messageItem, context)) {
            return;
        }
        List<MessageFileItem> fileItems = messageItem.getMessageFileItems();
        LogUtils.info(TAG, "fileItems count: " + fileItems.size());
        for (MessageFileItem fileItem : fileItems) {
            // Only files without a local path are retried; null entries are skipped.
            if (fileItem != null && TextUtils.isEmpty(fileItem.getFileLocalPath())) {
                LogUtils.info(TAG, "retry download thumb file when show msgId:"
                        + messageItem.getId() + ", status:" + fileItem.getTransferStatus());
                int transferStatus = fileItem.getTransferStatus();
                int shareFileType = fileItem.getShareFileType();
                // Transfer statuses 0 and 32 are left alone; any other status is retried, except
                // that share file type 3 is never downloaded automatically.
                if (transferStatus != 0 && transferStatus != 32) {
                    if (shareFileType == 3) {
                        LogUtils.info(TAG, "downloadLocalFile: full img file, not auto download");
                        continue;
                    }
                    String fileUrl = fileItem.getFileUrl();
                    String childrenFiles = fileItem.getChildrenFiles();
                    // With no direct URL but a childrenFiles JSON list, only the first child's URL
                    // is retried under the parent's message id. For example, childrenFiles with
                    // two entries retries only entry 0. A parse failure or an empty list retries
                    // nothing.
                    if (TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(childrenFiles)) {
                        LogUtils.info(TAG, "download big img file");
                        List<MessageFileContent> contents = JsonUtils.fromJson(fileItem.getChildrenFiles(),
                                new MsgFileContentToken().getType());
                        if (contents != null && !contents.isEmpty()) {
                            RetryDownloadFileUtils.retryWhenFileDisplay(
                                    fileItem.getMessageId(), contents.get(0).getFileUrl());
                        }
                    } else if (messageItem.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
                        RetryDownloadFileUtils.retryWhenFileDisplayFromWatch(
                                fileItem, true, messageItem.getThreadId());
                    } else {
                        RetryDownloadFileUtils.retryWhenFileDisplay(fileItem.getMessageId(), fileItem.getFileUrl());
                    }
                }
            }
        }
    }

    /**
     * Returns true for any content type other than 3. For type 3 it refuses on mobile data, when
     * the first file item is missing, and when childrenFiles parses to a non-empty list. An empty
     * childrenFiles, or JSON that parses to null or an empty list, still allows the download.
     */
    private static boolean isNeedDownload(MessageItem messageItem, Context context) {
        if (messageItem.getContentType() != 3) {
            return true;
        }
        if (NetworkStatusManager.isMobileDataConnect(context)) {
            LogUtils.info(TAG, "not need download video");
            return false;
        }
        Optional<MessageFileItem> fileItemOptional = CollectionHelper.getValueFromList(
                messageItem.getMessageFileItems(), 0);
        MessageFileItem fileItem = fileItemOptional.orElse(null);
        if (fileItem == null) {
            LogUtils.info(TAG, "video is null");
            return false;
        }
        String childrenFiles = fileItem.getChildrenFiles();
        if (TextUtils.isEmpty(childrenFiles)) {
            return true;
        }
        List<MessageFileContent> messageFileContentList = JsonUtils.fromJson(fileItem.getChildrenFiles(),
                new MsgFileContentToken().getType());
        if (messageFileContentList != null && !messageFileContentList.isEmpty()) {
            LogUtils.info(TAG, "video is too big");
            return false;
        }
        return true;
    }

    /**
     * Gson type token that keeps the generic List<MessageFileContent> type at runtime for
     * fromJson. The private constructor limits creation to code inside the enclosing class.
     */
    public static class MsgFileContentToken extends TypeToken<List<MessageFileContent>> {
        private MsgFileContentToken() {
        }
    }

    /**
     * A null context returns at once. During a telephony call, or while AudioFocusManager reports
     * voice as active, it shows a short toast and records nothing. Otherwise it starts capture and
     * stores 1 as the effect button state, even when the context is not an Activity and no capture
     * starts.
     */
    public static void makeVideoMsg(Context context, boolean isGroup) {
        if (context == null) {
            return;
        }
        if (TelephonyUtil.isTelephonyCalling(context) || AudioFocusManager.isVoiceActive()) {
            HiToast.makeHiText(context, R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            return;
        }
        changeToVideoMode(context, isGroup);
        MsgSharedPreferencesUtils.putEffectButtonUsingState(context, 1);
    }

    /**
     * Starts only for an Activity context; any other context does nothing. The recorder opens in
     * recorder-only mode with no preview, camera direction flag 1 and request code 110. The
     * Activity's hashCode is the video message id, so launches from the same Activity instance
     * share it. Passing zero to overridePendingTransition right after the launch suppresses the
     * transition animation.
     */
    public static void changeToVideoMode(Context context, boolean isGroup) {
        if (context instanceof Activity) {
            Capture.create((Activity) context)
                .setSourceType(isGroup ? "1" : "0")
                .setCaptureMode(CaptureConstant.CaptureMode.ONLY_RECORDER)
                .setNeedPreview(false)
                .setCameraDirectionFlag(1)
                .setVideoMsgId(context.hashCode())
                .setVideoMsgMode(true)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .setChatUpVideoFlag(true)
                .startForResult(110);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * show MessageList audio wave view
     *
     * @param messageItem MessageItem
     * @param isGroupType is group chat
     * @param playView AudioPlayView
     */
    public static void showSoundWave(MessageItem messageItem, boolean isGroupType, AudioPlayView playView) {
        if (messageItem == null || playView == null) {
            return;
        }
        // When no view data is produced, initPlayViewData is not called and the view is left as it
        // was.
        Optional<AudioPlayViewData> chatPlayViewData = AudioVideoUtil.getAudioPlayViewData(messageItem, isGroupType);
        chatPlayViewData.ifPresent((playViewData) ->
                playView.initPlayViewData(playViewData, messageItem));
    }

    /**
     * Delegates unchanged to MediaHelper.
     */
    public static int getMediaTypeByContentType(int contentType) {
        return MediaHelper.getMediaTypeByContentType(contentType);
    }

    /**
     * Retries downloads for the image and video messages on screen. Visible positions are read on
     * the caller's thread, and the loop runs on MsgThreadExecutor. It returns early when the
     * layout manager, fragment or adapter is missing, or when the range is negative or inverted.
     */
    public static void downloadViewMedia(Context context,
                                         MessageChatFragment fragment, QuickScrollLayoutManager layoutManager) {
        if (layoutManager == null || fragment == null || !fragment.getMessageListAdapter().isPresent()) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        LogUtils.info(TAG, "visible message fist position:" + firstVisibleItemPosition
                + ", lastPosition:" + lastVisibleItemPosition);
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0
                || firstVisibleItemPosition > lastVisibleItemPosition) {
            return;
        }
        MsgThreadExecutor.getInstance().execute(() -> {
            // The adapter is read again inside the task, after the presence check made on the
            // caller's thread.
            MessageListAdapter messageListAdapter = fragment.getMessageListAdapter().get();
            for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
                MessageItem showMessageItem = messageListAdapter.getMessageItem(index).orElse(null);
                // The loop stops at the first position with no item instead of skipping it; for
                // example, range 4..9 with nothing at 6 handles only 4 and 5.
                if (showMessageItem == null) {
                    break;
                }
                LogUtils.info(TAG, "visible message id:" + showMessageItem.getId());
                if (MessageFileHelper.isVideoOrImageMessage(showMessageItem.getContentType(), showMessageItem)) {
                    downloadLocalFile(context, showMessageItem);
                }
            }
        });
    }

    /**
     * Maps a send status to 0, 1 or 2. Content types outside 3, 4, 6 and 21, and type 26, always
     * give 1. For the four normal types, status 1 or 2 gives 0, status 4 gives 1 and anything else
     * gives 2; for example, (4, 2) returns 0 and (3, 7) returns 2.
     */
    public static int getMediaSendFriendStatus(int contentType, int status) {
        if (!isNormalMediaMessage(contentType) || isP2pMediaMessage(contentType)) {
            LogUtils.info(TAG, "not normal message: " + contentType);
            return 1;
        }
        switch (status) {
            case 1:
            case 2:
                return 0;
            case 4:
                return 1;
            default:
                return 2;
        }
    }

    private static boolean isNormalMediaMessage(int contentType) {
        return contentType == 3
                || contentType == 4
                || contentType == 6
                || contentType == 21;
    }

    private static boolean isP2pMediaMessage(int contentType) {
        return contentType == 26;
    }

    /**
     * Exposes the simple class name used as this helper's log tag.
     */
    public static String getTag() {
        return TAG;
    }
}
