/*
 * Renders a text chat bubble and, when the message quotes an earlier one, a reply panel above the
 * text. bindViewHolder is the entry point. It sets the text with emoticon spans and link handling,
 * attaches click, long-click, touch and drag listeners, sizes the bubble, and then calls
 * showQuotedMsgInfo. That call inflates the quote panel from its ViewStub once, hides every quoted
 * sub-view, and lets showQutedMsg pick exactly one sub-view by the quoted content type. Fields
 * such as mAdapter, mQuotedMsg, mPosition, mImageOptions and mTransformation are shared between
 * binds and listeners, so a recycled holder always reads the values of its latest bind.
 * initQuotedView must run before any quoted sub-view field is touched, because those fields stay
 * null until the stub is inflated.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.widget.VerticalImageSpan;
import com.huawei.himsg.coordination.DragViewManager;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.utils.MediaPath;
import com.huawei.himsg.media.pictureselector.SpanGridDecoration;
import com.huawei.himsg.media.pictureselector.SpannedGridLayoutManager;
import com.huawei.himsg.media.pictureselector.SpannedGridLookup;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.AtomicShareBaseInfo;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.HiLongClickListener;
import com.huawei.himsg.utils.HyperLinkUtils;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiriskcontrollib.report.FileDisableActivity;
import com.huawei.hiuikit.dialog.AlertDialogWithSingleCheckBox;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.MessageMediaAdapter;
import com.huawei.message.chat.agdservice.AgdManager;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.TextMsgPreviewActivity;
import com.huawei.message.chat.ui.audio.AudioPlayView;
import com.huawei.message.chat.ui.location.MapLocationActivity;
import com.huawei.message.chat.utils.AudioEmojiMessageUtils;
import com.huawei.message.chat.utils.AudioVideoUtil;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageShareCardHelper;
import com.huawei.message.chat.utils.OpenFilesHelper;
import com.huawei.message.personification.template.ChatCardFactory;
import com.huawei.message.personification.template.jscard.FastViewCard;
import com.huawei.message.personification.template.jscard.JsViewCardMessage;
import com.huawei.message.personification.template.localcard.MediaCard;
import com.huawei.message.personification.template.localcard.TextCard;
import com.huawei.message.personification.utils.MissedCallUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.personification.view.CardContainerLayout;
import com.huawei.preview.action.Action;
import com.huawei.preview.drag.entrance.MessageDragPreview;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kotlin.NotImplementedError;

/**
 * 文本消息ViewHolder，包含引用消息的展示
 */
public class ChatTextViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatTextViewHolder.class.getSimpleName();
    /**
     * Scale handed to DragViewManager.TextConfig for the dragged-out text, so the drag shadow is
     * drawn 1.2 times the size of the source text.
     */
    private static final float DRAG_OUT_SCALE = 1.2f;
    /**
     * Hold time in milliseconds after which HiLongClickListener starts a drag from the message
     * text in setDragOutClickListener.
     */
    private static final long LONG_CLICK_TIME = 500;
    /**
     * 刷新文字刷新的Key id
     */
    private static final int REFRESH_MSG_TEXT_KEY = 1;
    /**
     * 刷新文字的延时500ms
     */
    private static final int REFRESH_MSG_TEXT_DELAY = 500;
    /**
     * Appended after the sender name on the quote line; for a sender shown as "Sender" the line
     * starts "Sender:  " and the body follows directly.
     */
    private static final String NAME_SPLITTER = ":  ";
    /**
     * Upper bound on the number of thumbnails the reply media grid adapter shows.
     */
    private static final int MAX_SHOW_NUMBER = 9;
    /**
     * Column count shared by the spanned grid layout manager, its span lookup and the media
     * adapter, so all three agree on cell widths.
     */
    private static final int SPAN_COUNT = 6;
    /**
     * Passed to setAutoLinkMask to turn off automatic link detection for stranger messages.
     */
    private static final int LINK_NONE = 0;

    /**
     * 是否转发预览
     */
    private boolean isMessageForwardPreview;
    /**
     * Filled lazily from getAdapter() on the first bind. Its runtime type decides bubble widths,
     * whether float menus can be shown, and whether a quoted panel is shown at all.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Web address of the last non-frame media card, written by messageReplyForMediaCard and read
     * when GreetingCardSelectedItemClickListener fires.
     */
    private String mContentUrl;
    /**
     * Created lazily for JS_ card replies and reused across binds; destroyed and cleared in
     * hideAllQuotedMsgView and onDestroy.
     */
    private FastViewCard mFastViewCard;
    /**
     * Raw JSON location title of the quoted location message; passed unchanged to the map screen
     * as its file note.
     */
    private String mFileNode;
    /**
     * Glide options shared by every reply image load; setRequestOptions changes their signature,
     * error image and transform just before each load.
     */
    private RequestOptions mImageOptions;
    private ImageView mLocationImage;
    private TextView mLocationSubTitleView;
    private TextView mLocationTitleView;
    private MessageMediaAdapter mMediasAdapter;
    private RecyclerView mMediasRecycleView;
    private View mMessageAtomicForm;
    private View mMessageAtomicFormView;
    private View mMessageAtomicService;
    private View mMessageAtomicServiceView;
    private AudioPlayView mMessageAudioReply;
    private View mMessageAudioView;
    private TextView mMessageFileName;
    private ImageView mMessageFilePhoto;
    private TextView mMessageFileSize;
    private View mMessageFileView;
    private View mMessageHarmonyAbilityShareCard;
    private View mMessageHarmonyAbilitySharedView;
    private TextView mMessageHttpContent;
    private TextView mMessageHttpTitle;
    private View mMessageHttpView;
    private View mMessageLocationView;
    private View mMessageLongVideoShareCard;
    private View mMessageLongVideoSharedView;
    private View mMessageMultiImagesView;
    private View mMessageMusicCard;
    private View mMessageMusicSharedView;
    private View mMessageProductCard;
    private View mMessageProductSharedView;
    private View mMessageQuotedMsgView;
    private TextView mMessageQuotedTextNotSupportView;
    private TextView mMessageQuotedTextView;
    private View mMessageShortVideoCard;
    /**
     * Points at either the left or the right video thumbnail view, chosen in showVideoMsgQuotedMsg
     * before showVideoMsgImage loads into it.
     */
    private ImageView mMessageVideoMsgImage;
    private ImageView mMessageVideoMsgImageLeft;
    private ImageView mMessageVideoMsgImageRight;
    private View mMessageVideoMsgLeftBody;
    private View mMessageVideoMsgRightBody;
    private View mMessageVideoMsgView;
    /**
     * Alias to the left or right wave view, set in showVideoMsgQuotedMsg; showSoundWave writes
     * into whichever one it currently points at.
     */
    private AudioPlayView mMessageWaveView;
    private AudioPlayView mMessageWaveViewLeft;
    private AudioPlayView mMessageWaveViewRight;
    private View mMessageWebShareCard;
    private View mMessageWebSharedView;
    /**
     * Adapter position from the last quoted bind, read by listeners that do not capture a position
     * of their own.
     */
    private int mPosition;
    /**
     * Quoted message of the latest bind. It is compared against the next bind to skip redundant
     * refreshes, and it is read by every quoted listener and by media preview.
     */
    private MessageItem mQuotedMsg;
    private CardContainerLayout mReplyMessageCardContainer;
    private ImageView mReplyMessageEmojiImage;
    private View mReplyMessageEmojiView;
    private ImageView mReplyMessageTeletextImage;
    private View mReplyMessageTeletextView;
    private View mReplyShareShortVideoView;
    private TextView mTeletextTitleView;
    /**
     * Corner transform reused for every load; its corner flags and radius are changed per shape
     * type in setRequestOptions, and those changes persist into later loads.
     */
    private GlideCornerTransform mTransformation;
    /**
     * Coordinates of the quoted location, rebuilt on each location bind and read when the privacy
     * dialog accepts.
     */
    private MapLocationData mapLocationData;
    private TextSelectDragListener textSelectDragListener;
    /**
     * Main-looper handler that runs emoji view updates on the UI thread, whatever thread the emoji
     * lookup callback arrives on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles only the delayed message posted by resetTextViewAlpha to restore text that was
     * hidden for a message restore animation.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == REFRESH_MSG_TEXT_KEY) {
                // Alpha is restored only if the text is still visible and fully transparent, so a
                // view whose alpha was changed meanwhile is left alone.
                if (messageText != null && messageText.getVisibility() == View.VISIBLE
                    && messageText.getAlpha() == 0.0f) {
                    messageText.setAlpha(1.0f);
                }
            }
        }
    };

    /**
     * Holds the same constructor flag as isReceivedMsg. This one drives link and stranger
     * handling; the final copy picks the quote panel background.
     */
    private boolean mIsReceivedMsg;
    private TipMessageFormatter mFormatter;
    private TextView mNickNameLabel;
    private TextView messageText;
    private View mMsgTextView;
    private View mMessageQuotedMsgSpace;
    private View mMessageQuotedMsgBodyView;
    /**
     * Reply image corner radius in pixels. It feeds the Glide transform, the media adapter and the
     * preview exit animation, so it must be read before initRequestOptions runs.
     */
    private int mRadius;
    private int mBorderWidth;
    private int mBorderColor;
    private final boolean isReceivedMsg;
    private LocationPrivacyCheckApi locationPrivacyCheck;

    /**
     * Looks up only the always-present views; the quoted panel views live in a ViewStub and are
     * looked up later in initQuotedView.
     */
    public ChatTextViewHolder(@NonNull View itemView, boolean isReceived) {
        super(itemView);
        this.mIsReceivedMsg = isReceived;
        mFormatter = new TipMessageFormatter(mContext);
        mNickNameLabel = (TextView) itemView.findViewById(R.id.chat_message_item_nick_name_label);
        messageText = (TextView) itemView.findViewById(R.id.chat_message_item_text);
        mMsgTextView = itemView.findViewById(R.id.im_chat_message_item_text_view);
        mMessageQuotedMsgSpace = itemView.findViewById(R.id.im_chat_message_item_margin_spacer);
        mMessageQuotedMsgBodyView = itemView.findViewById(R.id.im_chat_message_item_reply_body);
        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_reply_image_radius);
        mBorderWidth = mContext.getResources().getDimensionPixelSize(R.dimen.im_message_chat_image_border_width);
        mBorderColor = mContext.getResources().getColor(R.color.im_chat_message_image_border, null);
        this.isReceivedMsg = isReceived;
        // Runs after mRadius is read, because the transform it builds takes that radius.
        initRequestOptions();
        // create() can throw Kotlin NotImplementedError; the field then stays null and taps on
        // quoted locations do nothing.
        try {
            locationPrivacyCheck = LocationPrivacyCheckApi.create();
        } catch (NotImplementedError e) {
            LogUtils.error(TAG, "ChatTextViewHolder api create failed.");
        }
    }

    /**
     * Builds a standalone corner transform with the icon radius on all four corners and applies it
     * after CenterCrop to the given options. It is used for teletext images so that the shared
     * mImageOptions and mTransformation are not changed.
     */
    private static void initRequestOptions(Context context, RequestOptions requestOptions) {
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setContext(context);
        transformItem.setTransformType(1001);
        transformItem.setRadius(context.getResources().getDimensionPixelSize(R.dimen.emui_corner_radius_icon));
        GlideCornerTransform cornerTransform = new GlideCornerTransform(transformItem);
        cornerTransform.setRoundCorner(true, true, true, true);
        requestOptions.transform(new CenterCrop(), cornerTransform);
    }

    /**
     * Creates the shared options with full disk caching and the shared corner transform using
     * mRadius; the transform is attached later by setRequestOptions.
     */
    private void initRequestOptions() {
        LogUtils.info(TAG, "initRequestOptions");
        mImageOptions = new RequestOptions();
        mImageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setContext(mContext);
        transformItem.setTransformType(1001);
        transformItem.setRadius(mRadius);
        mTransformation = new GlideCornerTransform(transformItem);
    }

    /**
     * Width rule for shared cards. With a list or forward-preview adapter the forward preview
     * bubble maximum is used; otherwise an eight-column layout gets the pad width for window type
     * 2004 and every other layout gets the normal bubble maximum.
     */
    private void setMessageSharedViewWidth(View sharedView) {
        ViewGroup.LayoutParams layoutParams = sharedView.getLayoutParams();
        if (mAdapter instanceof MessageForwardPreviewAdapter
            || mAdapter instanceof MessageListAdapter) {
            layoutParams.width = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            if (UiUtils.isEightColumn(mContext)) {
                layoutParams.width = getPadMsgBubbleWidth(2004);
            } else {
                layoutParams.width = getMsgBubbleMaxWidth();
            }
        }
        sharedView.setLayoutParams(layoutParams);
    }

    /**
     * Same width rule as the overload above, but each candidate is capped by maxWidth; for example
     * a 900 px bubble limit with maxWidth 600 gives 600.
     */
    private void setMessageSharedViewWidth(View sharedView, int maxWidth) {
        ViewGroup.LayoutParams layoutParams = sharedView.getLayoutParams();
        if (mAdapter instanceof MessageForwardPreviewAdapter
            || mAdapter instanceof MessageListAdapter) {
            layoutParams.width = Math.min(getMsgForwardPreviewBubbleMaxWidth(), maxWidth);
        } else {
            if (UiUtils.isEightColumn(mContext)) {
                layoutParams.width = Math.min(getPadMsgBubbleWidth(2004), maxWidth);
            } else {
                layoutParams.width = Math.min(getMsgBubbleMaxWidth(), maxWidth);
            }
        }
        sharedView.setLayoutParams(layoutParams);
    }

    // 移动网络下按需提示后再下载文件
    private void checkNetworkStatusAndDownload(MessageItem messageItem, MessageFileItem fileItem) {
        if (needShowDataConnectTipsDialog(messageItem, fileItem, "isShowMobileConnectWarnningFile")) {
            // Only slots 1 to 4 are filled from string resources; slot 0 stays null.
            String[] dialogTexts = new String[5];
            dialogTexts[1] = mContext.getString(R.string.hi_mobile_connecting);
            dialogTexts[2] = mContext.getString(R.string.hi_continue_download);
            dialogTexts[3] = mContext.getString(R.string.msg_chat_location_alert_cancel);
            dialogTexts[4] = mContext.getString(R.string.hi_show_no_more);
            AlertDialogWithSingleCheckBox.CheckBoxListener listener =
                new AlertDialogWithSingleCheckBox.CheckBoxListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onCheckClick(boolean isChecked) {
                        SharedPreferencesHelper.put(mContext, "isShowMobileConnectWarnningFile",
                            Boolean.valueOf(isChecked));
                    }

                    @Override
                    public void onConfirm() {
                        ChatViewHolderHelper.getInstance().startDownloadFile(fileItem, mAdapter);
                    }
                };
            AlertDialogWithSingleCheckBox.showDialog(dialogTexts, mfragmentManager, listener);
        } else {
            ChatViewHolderHelper.getInstance().startDownloadFile(fileItem, mAdapter);
        }
    }

    /**
     * Acts on the file's transfer status. Status 0 opens the file, 32 shows a toast, and -1, 8 and
     * 64 go to the failure path; any other status is ignored.
     */
    private void checkTransferStatus(MessageFileItem fileItem, MessageItem quotedMsg) {
        int transferStatus = fileItem.getTransferStatus();
        switch (transferStatus) {
            case 0:
                openFile(quotedMsg);
                break;
            case 32:
                HiToast.makeHiText(mContext, R.string.ms_toast_save_download, 0).show();
                break;
            case -1:
            case 8:
            case 64:
                dealTransferStatusFailed(fileItem, quotedMsg);
                break;
            default:
                break;
        }
    }

    /**
     * A quoted message with msgOpt 13 opens the file-disabled screen instead of retrying the
     * download.
     */
    private void dealTransferStatusFailed(MessageFileItem fileItem, MessageItem quotedMsg) {
        if (quotedMsg.getMsgOpt() == 13) {
            ActivityHelper.startActivity(mContext, new Intent(mContext, FileDisableActivity.class));
        } else {
            checkNetworkStatusAndDownload(quotedMsg, fileItem);
        }
    }

    /**
     * Returns an activity only when the adapter is a MessageListAdapter whose fragment is
     * attached; otherwise it returns null, and the location click handler then returns early.
     */
    private Activity getAdapterActivity() {
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            if (fragment != null) {
                return fragment.getActivity();
            }
            return null;
        }
        return null;
    }

    /**
     * Reads mQuotedMsg, so it may only run after a quoted bind. Negative file dimensions are
     * clamped to 0.
     */
    private MediaEntity getLoadMediaEntity(MessageFileItem file, String cachePath) {
        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        mediaEntity.setThumbPath(cachePath);
        mediaEntity.setWidth(MathUtils.max(file.getFileWidth(), 0));
        mediaEntity.setHeight(MathUtils.max(file.getFileHeight(), 0));
        mediaEntity.setPath(file.getFileLocalPath());

        // Personify video frame cards are forced to media type 3 regardless of their content type.
        if (PersonificationUtil.isPersonifyVideoFrameCard(mQuotedMsg.getContentType(), mQuotedMsg.getBody())) {
            mediaEntity.setMediaType(3);
        } else {
            mediaEntity.setMediaType(MessageMediaHelper.getMediaTypeByContentType(mQuotedMsg.getContentType()));
        }
        mediaEntity.setDate(mQuotedMsg.getDate());
        // The media key serialised to JSON becomes the media id; mediaPreview builds its rect
        // lookup key the same way.
        mediaEntity.setMediaId(JsonUtils.toJson(file.getMediaKey()));
        mediaEntity.setNotes(null);
        // Marks the entity as a full image when the file's share type is 3.
        mediaEntity.setIsFullImg(file.getShareFileType() == 3);
        mediaEntity.setSize(file.getFileSize());
        return mediaEntity;
    }

    /**
     * 多图展示
     */
    private Optional<List<MediaEntity>> getQuotedMediaEntityList(boolean onlyReturnCacheImage) {
        List<MessageFileItem> fileList = mQuotedMsg.getMessageFileItems();
        if (fileList == null || fileList.isEmpty()) {
            return Optional.empty();
        }
        List<MediaEntity> mediaEntities = new ArrayList<>();
        int mediaType = MessageMediaHelper.getMediaTypeByContentType(mQuotedMsg.getContentType());
        // Video content and personify video frame cards both count as video, which changes the
        // path preference below.
        boolean isVideoType = mediaType == 3 ? true : false;
        boolean isVideoFrameCard =
            PersonificationUtil.isPersonifyVideoFrameCard(mQuotedMsg.getContentType(), mQuotedMsg.getBody());
        if (isVideoFrameCard) {
            isVideoType = true;
        }
        LogUtils.info(TAG, "showMedias: message id is: " + mQuotedMsg.getId()
            + ", contentType: " + mQuotedMsg.getContentType());
        for (MessageFileItem file : fileList) {
            if (file == null) {
                continue;
            }
            String cachePath;
            // Preview requests (true) use thumbnails only. Grid display prefers the thumbnail for
            // videos and the original file for images.
            if (onlyReturnCacheImage) {
                cachePath = file.getThumbLocalPath();
            } else {
                if (isVideoType) {
                    cachePath = file.getThumbOrOrigFilePath();
                } else {
                    cachePath = file.getOrigOrThumbFilePath();
                }
            }
            // Any path that is not a valid local file falls back to the thumbnail path.
            if (!CommonUtils.isValidLocalPath(cachePath)) {
                LogUtils.info(TAG, "cache path is empty:" + TextUtils.isEmpty(cachePath));
                cachePath = file.getThumbLocalPath();
            }
            MediaEntity mediaEntity = getLoadMediaEntity(file, cachePath);
            mediaEntities.add(mediaEntity);
        }
        return Optional.of(mediaEntities);
    }

    /**
     * Puts messageText first in the listener's child views, mutating the returned list in place.
     * If the list is empty or null, a fixed single-item list is returned instead. Only called when
     * mOnGetDragOutInfoListener is non-null.
     */
    private List<View> getChildView() {
        final List<View> childViews = mOnGetDragOutInfoListener.getChildViews(messageText);
        if (!CollectionHelper.isEmpty(childViews)) {
            childViews.add(0, messageText);
            return childViews;
        }
        List<View> views = Collections.singletonList(messageText);
        return views;
    }

    /**
     * Asks the list adapter whether its float menu is showing; any other adapter counts as no
     * menu.
     */
    private boolean getMenuShow() {
        if (mAdapter instanceof MessageListAdapter) {
            MessageListAdapter adapter = (MessageListAdapter) mAdapter;
            return adapter.getMenuStatus();
        }
        return false;
    }

    /**
     * For service type 9 the body is turned into a system tip. A successful tip is written back
     * into the message body, so later reads of getBody return the formatted text; an empty tip
     * falls back to the raw body.
     */
    private String getQuotedBodyText(MessageItem quotedMsg) {
        if (quotedMsg.getServiceType() == 9) {
            String tips = mFormatter.getSystemMessageTip(quotedMsg.getBody(), quotedMsg.getId());
            if (TextUtils.isEmpty(tips)) {
                LogUtils.info(TAG, "Unable to parse sys notice. Check server response");
                tips = quotedMsg.getBody();
            } else {
                quotedMsg.setBody(tips);
            }
            return tips;
        } else {
            return quotedMsg.getBody();
        }
    }

    /**
     * Resolves the sender name from the nickname cache, then MessageItemUtil, then the phone
     * number, all scoped to the group id when the adapter has a group and to an empty id
     * otherwise. The result is ellipsized and the splitter is appended.
     */
    private String getQuotedName(MessageItem quotedMsg) {
        String groupGlobalIdString = "";
        Group group = null;
        if (mAdapter instanceof MessageListAdapter) {
            group = ((MessageListAdapter) mAdapter).getGroup();
        }
        if (group != null) {
            groupGlobalIdString = group.getGlobalGroupId();
        }
        String quotedName = AccountNameUtils.getCacheNickName(mContext, quotedMsg.getSenderAccountId(),
            groupGlobalIdString, quotedMsg.getSenderPhoneNum());
        if (TextUtils.isEmpty(quotedName)) {
            quotedName = MessageItemUtil.getNickName(mContext, quotedMsg.getSenderAccountId(),
                groupGlobalIdString, quotedMsg.getSenderPhoneNum());
        }
        return ellipsizeQuotedMsgName(TextUtils.isEmpty(quotedName) ? quotedMsg.getSenderPhoneNum() :
            quotedName) + NAME_SPLITTER;
    }

    /**
     * Name first, then body, giving for example "Sender:  hello".
     */
    private String getQuotedNameAndBodyText(MessageItem quotedMsg) {
        return getQuotedName(quotedMsg) + getQuotedBodyText(quotedMsg);
    }

    /**
     * Only fills shareInfo when the menu is open or checkbox mode is on. Checkbox mode takes the
     * listener's text list, or an empty list if there is no listener; otherwise the message body
     * is used. Either way the info type is set to 2.
     */
    private ShareInfo getShareTextInfo(boolean isCheckboxOpen, MessageItem messageItem, ShareInfo shareInfo) {
        List<String> texts = new ArrayList<>();
        if (isCheckboxOpen || mIsCheckBoxEnable) {
            if (mIsCheckBoxEnable) {
                if (mOnGetDragOutInfoListener != null) {
                    texts = mOnGetDragOutInfoListener.getTextList();
                }
            } else {
                texts.add(messageItem.getBody());
            }
            shareInfo.setTextList(texts);
            shareInfo.setInfoType(2);
        }
        return shareInfo;
    }

    /**
     * Only checkbox mode with a listener that returns a non-empty URI list changes shareInfo.
     * Because getShareInfo calls it after the text step, info type 11 then replaces 2.
     */
    private ShareInfo getShareUriInfo(boolean isCheckboxOpen, ShareInfo shareInfo) {
        List<Uri> uris = new ArrayList<>();
        if (isCheckboxOpen || mIsCheckBoxEnable) {
            if (mIsCheckBoxEnable && mOnGetDragOutInfoListener != null) {
                uris = mOnGetDragOutInfoListener.getUriList();
                if (!CollectionHelper.isEmpty(uris)) {
                    shareInfo.setUriList(uris);
                    shareInfo.setInfoType(11);
                }
            }
        }
        return shareInfo;
    }

    /**
     * The holder is recycled, so every quoted sub-view is hidden and the card container emptied
     * before one is shown for the new quoted message.
     */
    private void hideAllQuotedMsgView() {
        mMessageQuotedTextView.setVisibility(View.GONE);
        mMessageMultiImagesView.setVisibility(View.GONE);
        mMessageVideoMsgView.setVisibility(View.GONE);
        mMessageAudioView.setVisibility(View.GONE);
        mMessageFileView.setVisibility(View.GONE);
        mMessageHttpView.setVisibility(View.GONE);
        mMessageLocationView.setVisibility(View.GONE);
        mMessageWebSharedView.setVisibility(View.GONE);
        mMessageAtomicFormView.setVisibility(View.GONE);
        mMessageAtomicServiceView.setVisibility(View.GONE);
        mMessageProductSharedView.setVisibility(View.GONE);
        mMessageMusicSharedView.setVisibility(View.GONE);
        mReplyShareShortVideoView.setVisibility(View.GONE);
        mMessageLongVideoSharedView.setVisibility(View.GONE);
        mMessageHarmonyAbilitySharedView.setVisibility(View.GONE);
        mReplyMessageEmojiView.setVisibility(View.GONE);
        mReplyMessageTeletextView.setVisibility(View.GONE);
        mReplyMessageCardContainer.removeAllViews();
        mReplyMessageCardContainer.setVisibility(View.GONE);
        mMessageQuotedTextNotSupportView.setVisibility(View.GONE);
        // Card paths set the quote text bottom padding to 0; this restores the 8dp default for the
        // next bind.
        mMessageQuotedTextView.setPadding(mMessageQuotedTextView.getPaddingLeft(),
            mMessageQuotedTextView.getPaddingTop(), mMessageQuotedTextView.getPaddingRight(),
            mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp));
        // Releases the JS card so a recycled holder does not keep the previous card alive.
        if (mFastViewCard != null) {
            mFastViewCard.destroy();
            mFastViewCard = null;
        }
    }

    /**
     * Rejects the quoted type only when all three checks fail: an invalid content type, not marked
     * as unsupported, and not a forwardable teletext. Passing any one of them makes it supported.
     */
    private boolean ifSupportQutedMsg(int quotedContentType, MessageItem messageItem) {
        if (!HiImConstants.isValidContentType(quotedContentType)
            && !MessageItemUtil.isUnSupportMessage(messageItem)
            && !OfficialTeletextMessageFactory.isSupportTeletextForward(quotedContentType, messageItem.getBody())) {
            return false;
        }
        return true;
    }

    /**
     * 初始化原子能力消息显示控件
     *
     * @param view item view
     */
    private void initAtomicView(@NonNull View view) {
        mMessageAtomicForm = view.findViewById(R.id.im_chat_share_atomic_form_view);
        mMessageAtomicFormView = view.findViewById(R.id.im_chat_message_reply_service_card_view);
        mMessageAtomicService = view.findViewById(R.id.im_chat_share_atomic_service_view);
        mMessageAtomicServiceView = view.findViewById(R.id.im_chat_message_reply_atomic_service_view);
    }

    /**
     * 初始化官方图文消息控件
     */
    private void initOfficialTeletextMsgView() {
        // Looks up the teletext row, avatar and title views inside the inflated quote panel.
        mReplyMessageTeletextView =
            itemView.findViewById(R.id.im_chat_message_reply_share_meetime_teletext_view);
        mReplyMessageTeletextImage = (ImageView) itemView.findViewById(R.id.chat_message_reply_share_meetime_teletext_avatar);
        mTeletextTitleView = (TextView) itemView.findViewById(R.id.chat_message_reply_share_meetime_teletext_title);
    }

    /**
     * Idempotent: once the stub has produced mMessageQuotedMsgView, later calls return at once, so
     * lookups and grid setup run once per holder.
     */
    private void initQuotedView(@NonNull View itemView) {
        // 已经添加过不再创建
        if (mMessageQuotedMsgView != null) {
            return;
        }
        // The ViewStub only exists before inflation. After inflation the sub-views below are found
        // through itemView because they now live in the view hierarchy.
        ViewStub quotedViewStub = (ViewStub) itemView.findViewById(R.id.im_chat_message_item_reply_view);
        if (quotedViewStub != null) {
            mMessageQuotedMsgView = quotedViewStub.inflate();
        }
        mReplyMessageCardContainer =
            (CardContainerLayout) itemView.findViewById(R.id.im_chat_message_reply_msg_body_container);
        mMessageQuotedTextView = (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_text_view);
        mMessageAudioView = itemView.findViewById(R.id.im_chat_message_item_reply_audio_view);
        mMessageAudioReply = (AudioPlayView)itemView.findViewById(R.id.im_chat_message_item_reply_audio);
        // initView is called right after lookup; the audio reply view is configured with mode 1
        // before any data is bound to it.
        mMessageAudioReply.initView(1);
        mMessageFileView = itemView.findViewById(R.id.im_chat_message_item_reply_file_view);
        mMessageFilePhoto = (ImageView) itemView.findViewById(R.id.im_chat_message_item_reply_file_photo);
        mMessageFileName = (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_file_name);
        mMessageFileSize = (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_file_size);
        mMessageHttpView = itemView.findViewById(R.id.im_chat_message_item_reply_http_view);
        mMessageHttpTitle = (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_http_title);
        mMessageHttpContent = (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_http_content);
        mMessageLocationView = itemView.findViewById(R.id.im_chat_message_item_reply_location_view);
        mLocationTitleView = (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_location_title);
        mLocationSubTitleView =
            (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_location_sub_title);
        mLocationImage = (ImageView) itemView.findViewById(R.id.im_chat_message_item_reply_location_image);
        mMessageMultiImagesView = itemView.findViewById(R.id.im_chat_message_item_reply_multi_images_view);
        mMediasRecycleView = (RecyclerView) itemView.findViewById(R.id.im_chat_message_item_reply_multi_images);
        initAtomicView(itemView);
        mMessageWebSharedView = itemView.findViewById(R.id.im_chat_message_reply_share_web_view);
        mMessageWebShareCard = itemView.findViewById(R.id.im_chat_message_reply_web_card);
        mMessageProductSharedView =
            itemView.findViewById(R.id.im_chat_message_reply_share_product_view);
        mMessageProductCard = itemView.findViewById(R.id.im_chat_message_reply_product_card);
        mMessageMusicSharedView =
            itemView.findViewById(R.id.im_chat_message_reply_share_music_view);
        mMessageMusicCard = itemView.findViewById(R.id.im_chat_message_reply_music_card);
        mReplyShareShortVideoView =
            itemView.findViewById(R.id.im_chat_message_item_reply_share_short_video_view);
        mMessageShortVideoCard = itemView.findViewById(R.id.im_chat_message_reply_shortvideo_card);
        mMessageLongVideoSharedView =
            itemView.findViewById(R.id.im_chat_message_item_reply_share_long_video_view);
        mMessageLongVideoShareCard = itemView.findViewById(R.id.im_chat_message_reply_longvideo_card);
        mMessageHarmonyAbilitySharedView =
            itemView.findViewById(R.id.im_chat_message_reply_share_harmony_ability_view);
        mMessageHarmonyAbilityShareCard = itemView.findViewById(R.id.im_chat_message_reply_harmony_ability_card);
        mReplyMessageEmojiView = itemView.findViewById(R.id.im_chat_message_item_reply_emoji_view);
        mReplyMessageEmojiImage =
            (ImageView) itemView.findViewById(R.id.im_chat_message_item_reply_emoji_image);
        mMessageQuotedTextNotSupportView =
            (TextView) itemView.findViewById(R.id.im_chat_message_item_reply_not_support_text_view);
        initOfficialTeletextMsgView();
        initVideoMsgView();
        // Called last, after mMediasRecycleView is found, because it configures that recycler
        // view.
        setItemMultiImagesView();
    }

    /**
     * Finds the left and right variants of the video reply layout; showVideoMsgQuotedMsg later
     * picks one side per quoted message.
     */
    private void initVideoMsgView() {
        mMessageVideoMsgView = itemView.findViewById(R.id.im_chat_message_item_reply_video_msg_view);
        mMessageVideoMsgLeftBody =
            itemView.findViewById(R.id.im_chat_message_item_reply_video_left_body);
        mMessageVideoMsgRightBody =
            itemView.findViewById(R.id.im_chat_message_item_reply_video_right_body);
        mMessageWaveViewLeft =
            (AudioPlayView)itemView.findViewById(R.id.im_chat_message_item_reply_wave_view_left);
        mMessageWaveViewRight =
            (AudioPlayView)itemView.findViewById(R.id.im_chat_message_item_reply_wave_view_right);
        mMessageVideoMsgImageLeft =
            (ImageView) itemView.findViewById(R.id.im_chat_message_item_reply_video_msg_image_left);
        mMessageVideoMsgImageRight =
            (ImageView) itemView.findViewById(R.id.im_chat_message_item_reply_video_msg_image_right);
        mMessageWaveViewLeft.initView(2);
        mMessageWaveViewRight.initView(2);
    }

    /**
     * True only when the adapter is a MessageListAdapter with an attached fragment that reports a
     * stranger chat.
     */
    private boolean isMessageFromStranger() {
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            if (fragment == null) {
                return false;
            }
            return fragment.isStrangerChat();
        }
        return false;
    }

    /**
     * Only content types 29 and 33 can skip a refresh, and only when id, type and personification
     * content match and the magic window state is unchanged. All other quoted messages are always
     * redrawn.
     */
    private boolean isSameMsgAndNeedNotRefresh(@NonNull MessageItem newMsg, @NonNull MessageItem oldMsg) {
        if (newMsg.getId() == oldMsg.getId()
            && newMsg.getContentType() == oldMsg.getContentType()) {
            if (newMsg.getContentType() == 29 ||
                newMsg.getContentType() == 33) {
                if (PersonificationUtil.isSamePersonificationMsg(newMsg, oldMsg) && !isInMagicWindowChanged()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Content types 3, 21, 6 and 4 share the multi-image grid.
     */
    private boolean isShowMultiImages(int contentType) {
        return contentType == 3
            || contentType == 21
            || contentType == 6
            || contentType == 4;
    }

    /**
     * Runs on the main looper. APNG files are decoded into an animated drawable; other images go
     * through Glide only while the context is active, otherwise the emoji view stays invisible.
     */
    private void loadEmojiQuotedMsg(@NonNull String archPath) {
        mUiHandler.post(() -> {
            mReplyMessageEmojiView.setVisibility(View.VISIBLE);
            if (APNGParser.isAPNG(archPath)) {
                APNGDrawable drawable = APNGDrawable.fromFile(archPath);
                mReplyMessageEmojiImage.setImageDrawable(drawable);
            } else {
                if (ActivityHelper.isContextActive(mContext)) {
                    Glide.with(mContext).load(archPath).into(mReplyMessageEmojiImage);
                } else {
                    mReplyMessageEmojiView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Opens the full-screen preview for a tapped reply image. It uses thumbnail-only entities and
     * rejects rapid repeated taps.
     */
    private void mediaPreview(View view, MessageFileItem fileItem, int quotedContentType) {
        if (view == null || fileItem == null) {
            return;
        }
        Optional<List<MediaEntity>> imageListOptional = getQuotedMediaEntityList(true);
        if (!imageListOptional.isPresent()) {
            return;
        }
        if (isInvalidEventByFastClickSameObject()) {
            return;
        }
        LogUtils.info(TAG, "mediaPreview : the message id is1"
            + fileItem.getMediaKey().formatLogInfo());
        Map<String, Rect> mapRects = null;
        // Content type 21 takes start rects for all files from the grid recycler; other types take
        // one rect from the tapped view, keyed by the JSON media key.
        if (quotedContentType == 21) {
            mapRects = ChatViewHolderHelper.getInstance()
                    .getMediaPath2InitialPos(mQuotedMsg.getMessageFileItems(), mMediasRecycleView, null);
        } else {
            mapRects =
                ChatViewHolderHelper.getInstance().getPath2InitialPos(JsonUtils.toJson(fileItem.getMediaKey()),
                    view);
        }
        // Display indexes are 1-based; index 3 gives position 2, and 0 or a negative index gives
        // position 0.
        int clickPosition = 0;
        if (fileItem.getFileDisplayIndex() > 0) {
            clickPosition = fileItem.getFileDisplayIndex() - 1;
        }
        // Guards against skipped null files making the entity list shorter than the clicked index.
        if (clickPosition < 0 || clickPosition >= imageListOptional.get().size()) {
            return;
        }
        Map<String, Action> mapAction =
            ChatUtils.getActionsNoLocate(this.mContext, imageListOptional.get().get(clickPosition));
        MessageDragPreview preview = MessageDragPreview.create((Activity) this.mContext);
        preview.setPhotos(imageListOptional.get())
            .setExitRadius(mRadius)
            .setInitialRects(mapRects)
            .setFlagChatMedia(1)
            .setInitialPosition(clickPosition)
            .setDialogAction(mapAction)
            .setControlled(true)
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH);
        preview.start();
        // Disables the window transition so the preview's own zoom animation from the initial
        // rects is the only one shown.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

    /**
     * Shows a JS card for the quoted message in the card container, reusing mFastViewCard across
     * binds. Nothing is shown when no card data can be read from the item.
     */
    private void messageReplayForPersonifyVideoCard(@NonNull Context context, MessageItem item, int position) {
        if (mFastViewCard == null) {
            mFastViewCard = new FastViewCard(context);
        }
        // Caps the card at 360 dp; at a density of 3.0 that is 1080 px.
        int maxCardWidth = (int) (360 * context.getResources().getDisplayMetrics().density);
        FastViewCard.getCardDataFromMsgItem(item).ifPresent(data -> {
            mFastViewCard.setIsForwardMsg(true);
            JsViewCardMessage cardMessage = new JsViewCardMessage(mContext, getAdapter(), this,
                false, item);
            mFastViewCard.setCardMessageListener(cardMessage);
            updateCardContainerSize(context, item);
            // 通过CardContainerLayout处理卡片的长按事件
            mReplyMessageCardContainer.setIsCheckBoxEnable(mIsCheckBoxEnable);
            // The container takes long presses for the card. Outside checkbox mode it opens the
            // reply float menu; in every case it consumes the event.
            mReplyMessageCardContainer.setLongClickListener(v -> {
                if (!mIsCheckBoxEnable) {
                    if (mAdapter instanceof MessageListAdapter) {
                        View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
                        ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView,
                            item.getId(), position, mQuotedMsg);
                    }
                }
                return true;
            });
            mFastViewCard.setIsShowVideoPlayIcon(false);
            mFastViewCard.showWithData(data, mReplyMessageCardContainer, maxCardWidth);
            // A bottom padding of 0 lets the card sit directly under the quoted name line;
            // hideAllQuotedMsgView restores it.
            mMessageQuotedTextView.setPadding(mMessageQuotedTextView.getPaddingLeft(),
                mMessageQuotedTextView.getPaddingTop(), mMessageQuotedTextView.getPaddingRight(), 0);
            mReplyMessageCardContainer.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Builds a media card for the reply. The click listener depends on the card id: frame and
     * screenshot cards open the media preview, and all others open the card's web address in the
     * browser.
     */
    private void messageReplyForMediaCard(@NonNull Context context, @NonNull MessageItem item,
        ContentMsg contentMsg, String cardId) {
        if (contentMsg == null) {
            LogUtils.warn(TAG, "messageReplyForMediaCard, but null content msg.");
            return;
        }
        MediaCard mediaCard = new MediaCard(context, false);
        mediaCard.setMediaCardType(MediaCard.getMediaCardType(cardId));
        mediaCard.setGridType(GridImageAdapter.GridType.REPLY_MESSAGE);
        mediaCard.createWithContainer(mReplyMessageCardContainer, mReplyMessageCardContainer, false, false);
        mediaCard.setOnItemLongClickListener(new SelectedItemLongClickListener());
        // For video frame cards, each quoted file's local and thumbnail paths are overwritten in
        // place from its JSON local config. The click listener is attached only when the quoted
        // message has files.
        if (TextUtils.equals(cardId, "CARD_ID_VIDEO_FRAME")) {
            if (mQuotedMsg != null && mQuotedMsg.getMessageFileItems() != null &&
                !mQuotedMsg.getMessageFileItems().isEmpty()) {
                List<MessageFileItem> quotedMessageFileItems = mQuotedMsg.getMessageFileItems();
                if (quotedMessageFileItems != null) {
                    for (int index = 0; index < quotedMessageFileItems.size(); index++) {
                        MessageFileItem messageFileItem = quotedMessageFileItems.get(index);
                        MediaPath config =
                            JsonUtils.fromJson(messageFileItem.getFileLocalConfig(), MediaPath.class);
                        if (config != null) {
                            // 使用本地配置中的mp4与图片路径
                            messageFileItem.setFileLocalPath(config.getMp4Path());
                            messageFileItem.setThumbLocalPath(config.getImagePath());
                        }
                    }
                }
                mediaCard.setOnItemClickListener(new SelectedItemClickListener());
            }
        } else if (TextUtils.equals(cardId, "LOCAL_PHOTO_SCREENSHOT")) {
            mediaCard.setOnItemClickListener(new SelectedItemClickListener());
        } else {
            // Cards other than video frame and screenshot open the card's web address in the
            // browser when tapped.
            mContentUrl = contentMsg.getWebInfo() == null ? null : contentMsg.getWebInfo().getUrl();
            mediaCard.setOnItemClickListener(new GreetingCardSelectedItemClickListener());
        }
        // The container is sized before showWithData so the card lays out against the returned
        // maximum width.
        int cardMaxWidth = updateCardContainerSize(context, item);
        mediaCard.showWithData(item, contentMsg, null, 0, cardMaxWidth);
        mMessageQuotedTextView.setPadding(mMessageQuotedTextView.getPaddingLeft(),
            mMessageQuotedTextView.getPaddingTop(), mMessageQuotedTextView.getPaddingRight(), 0);
        mReplyMessageCardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the reply renderer from the card id: text and missed-call cards use TextCard, the four
     * media ids use MediaCard, ids starting with JS_ use the JS card path, and any other id is
     * only logged.
     */
    private void messageReplyForPersonifyMsg(@NonNull Context context, MessageItem item, int position) {
        String cardId = ChatCardFactory.getCardIdFromMsg(item.getContentType(), item.getBody());
        LogUtils.info(TAG, "messageReplyForPersonifyMsg, card Id = " + cardId);
        switch (cardId) {
            case "LOCAL_TEXT_CARD":
                PersonificationUtil.getContentMsgForPersonificationCard(item).ifPresent(textMsg -> {
                    messageReplyForTextCard(context, textMsg, cardId, item);
                });
                break;

            case "LOCAL_PHOTO_SCREENSHOT":
            case "CARD_ID_PICTURE_FRAME":
            case "LOCAL_MEDIA_CARD":
            case "CARD_ID_VIDEO_FRAME":
                PersonificationUtil.getContentMsgForCommandMsg(item)
                    .ifPresent(msg -> {
                        messageReplyForMediaCard(context, item, msg, cardId);
                    });
                break;

            case "LOCAL_MISSED_CALL":
                MissedCallUtil.getMissedCallInfo(item).ifPresent(missedCallInfo -> {
                    ContentMsg contentMsg = MissedCallUtil.getContentMsg(missedCallInfo);
                    messageReplyForTextCard(context, contentMsg, cardId, item);
                });
                break;

            default:
                if (cardId.startsWith("JS_")) {
                    messageReplayForPersonifyVideoCard(context, item, position);
                } else {
                    LogUtils.info(TAG, "current not support personify cardId = " + cardId);
                }
                break;
        }
    }

    /**
     * Shows a text card in the reply container; a null content message leaves the container
     * hidden.
     */
    private void messageReplyForTextCard(@NonNull Context context, @Nullable ContentMsg contentMsg,
        @NonNull String cardId,
        @NonNull MessageItem item) {
        if (contentMsg == null) {
            LogUtils.warn(TAG, "messageReplyForTextCard, but null content msg.");
            return;
        }
        updateCardContainerSize(context, item);
        TextCard textCard = new TextCard(context, false);
        textCard.createWithContainer(mReplyMessageCardContainer, false, false);
        textCard.showWithData(contentMsg);
        textCard.setOnItemLongClickListener(new SelectedLongClickListener());
        mMessageQuotedTextView.setPadding(mMessageQuotedTextView.getPaddingLeft(),
            mMessageQuotedTextView.getPaddingTop(), mMessageQuotedTextView.getPaddingRight(), 0);
        mReplyMessageCardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * showMenu true opens the float menu (list adapter, not checkbox mode) and, when drag-out is
     * supported, swaps in the drag listener. showMenu false restores the touch listener and the
     * plain long click.
     */
    private void onLongClickText(final MessageItem messageItem, int position, final boolean showMenu) {
        LogUtils.info(TAG, "onLongClickText: isFirst:" + showMenu + "&&, " + "mIsSupportDragOut:"
            + mIsSupportDragOut);
        sendHaLongClick(messageItem);
        if (showMenu) {
            if (mAdapter instanceof MessageListAdapter && !mIsCheckBoxEnable) {
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody,
                    messageText, mMessageItem.getId(), position);
            }
            if (mIsSupportDragOut) {
                // 设置拖出监听
                setDragOutClickListener(messageItem, position);
            }
        } else {
            setOnTouchListenerForText();
            setNormalLongClick(messageItem, position);
            // Outside multi-window mode and without the transfer station, no drag can be taken, so
            // the float menu is shown straight away.
            if (!DragViewManager.isInMultiWindowMode(mContext) &&
                !DragViewManager.isTransferStationEnable()) {
                LogUtils.warn(TAG, "onLongClickText: no need to response to the drag event");
                ((MessageListAdapter) mAdapter).showFloatMenu(mMessageBody,
                    messageText, mMessageItem.getId(), position);
            }
        }
    }

    /**
     * Reports an analytics event tagged with the content type, then saves the first file; an
     * existing file and a freshly saved file both open the same way.
     */
    private void openFile(MessageItem messageItem) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("fileType", String.valueOf(messageItem.getContentType()));
        HaHelper.onEvent("1059", map);
        MessageFileHelper.saveMessageFile(mContext, messageItem.getFirstMessageFileItem(), new
            MessageFileHelper.SaveMessageFileCallback() {
            @Override
            public void onFileExist(@NonNull String fileName, @NonNull String fileFullPath) {
                OpenFilesHelper.openAndShowFile(mContext, fileName, fileFullPath);
            }

            @Override
            public void onSaveSuccess(@NonNull String fileName, @NonNull String fileFullPath) {
                OpenFilesHelper.openAndShowFile(mContext, fileName, fileFullPath);
            }
        });
    }

    /**
     * Empty share URLs are ignored. On the newer SDK level with multi-window support the link
     * loads through the share card helper; otherwise it opens in the browser.
     */
    private void openLink(MessageItem messageItem) {
        String url = messageItem.getShareUrl();
        if (!TextUtils.isEmpty(url)) {
            if (BuildConstant.VERSION_EMUI_SDK_INT >= BuildConstant.VERSION_CODES_EMUI_11_0
                && MessageShareCardHelper.ifSupportMultWindow()) {
                MessageShareCardHelper.loadHttpUrl(mContext, url);
            } else {
                ActivityStartUtils.startBrowserActivity(mContext, url);
            }
        }
    }

    /**
     * A quoted message carrying a harmony ability is shown as that card whatever its content type;
     * the remaining types 17, 15, 18, 16 and 30 each have their own card.
     */
    private void proc3rdAppShareQutedMsg(int contentType, MessageItem quotedMsg) {
        if (ThirdAppShareUtils.hasHarmonyAbility(quotedMsg)) {
            showHarmonyAbilitySharedQuotedMsg(quotedMsg);
            return;
        }
        if (contentType == 17) {
            showWebSharedQuotedMsg(quotedMsg);
        } else if (contentType == 15) {
            showProductSharedQuotedMsg(quotedMsg);
        } else if (contentType == 18) {
            showMusicSharedQuotedMsg(quotedMsg);
        } else if (contentType == 16) {
            showShortVideoSharedQuotedMsg(quotedMsg);
        } else if (contentType == 30) {
            showLongVideoSharedQuotedMsg(quotedMsg);
        } else {
            LogUtils.warn(TAG, "unkonw 3rdshare type: " + contentType);
        }
    }

    /**
     * Resets both dimensions to WRAP_CONTENT so a fixed width from a previous eight-column bind
     * does not carry over on a recycled holder.
     */
    private void resetReplyCardContainerSize(ViewGroup container) {
        if (container != null) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts the restore message 500 ms later; mHandler sets alpha back to 1 if the text is still
     * transparent.
     */
    private void resetTextViewAlpha() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(REFRESH_MSG_TEXT_KEY, REFRESH_MSG_TEXT_DELAY);
        }
    }

    /**
     * Feeds DragViewManager with share data and long-press behaviour. isMenuShow is refreshed on
     * each getShareInfo and onLongClick call, so the share data reflects the menu state at drag
     * time.
     */
    private void setDragDataProvider(final MessageItem messageItem, final int position, DragViewManager manager) {
        manager.setDragDataProvider(new DragViewManager.DragDataProvider() {
            private boolean isMenuShow = false;

            @Override
            public void hideMenu() {
                Optional.ofNullable(mOnGetDragOutInfoListener).ifPresent(
                    GridImageAdapter.OnGetDragOutInfoListener::hideMenu);
            }

            @Override
            public List<View> getChildViews() {
                if (mOnGetDragOutInfoListener != null) {
                    return getChildView();
                } else {
                    return Collections.emptyList();
                }
            }

            @Override
            public ShareInfo getShareInfo() {
                ShareInfo shareInfo = new ShareInfo();
                isMenuShow = getMenuShow();
                getShareTextInfo(isMenuShow, messageItem, shareInfo);
                // Runs after the text step so a non-empty URI list overrides the text info type.
                getShareUriInfo(isMenuShow, shareInfo);
                return shareInfo;
            }

            @Override
            public boolean onLongClick(View view) {
                // Stores the current checkbox state on the view as its tag for the drag manager to
                // read.
                view.setTag(mIsCheckBoxEnable);
                if (!mIsCheckBoxEnable) {
                    isMenuShow = getMenuShow();
                    // The menu is requested only if it is not already showing.
                    onLongClickText(messageItem, position, !isMenuShow);
                }
                return true;
            }

            @Override
            public void recoveryStatus() {
                if (!mIsCheckBoxEnable) {
                    LogUtils.debug(getLogTag(), "recoveryStatus");
                    onLongClickText(messageItem, position, false);
                }
            }
        });
    }

    /**
     * Creates a new DragViewManager on each call. It replaces the text's long-click listener with
     * a touch listener, so the drag starts after 500 ms of holding and a release triggers a long
     * click on the whole item view.
     */
    private void setDragOutClickListener(final MessageItem messageItem, final int position) {
        LogUtils.info(TAG, "setDragOutClickListener.");
        DragViewManager manager = new DragViewManager(mContext);
        manager.setTextConfig(new DragViewManager.TextConfig(
            mContext.getResources().getColor(R.color.im_chat_item_file_name_tv_color),
            mContext.getResources().getDimensionPixelSize(R.dimen.emui_text_size_body1),
            DRAG_OUT_SCALE));
        setDragDataProvider(messageItem, position, manager);
        final HiLongClickListener listener = new HiLongClickListener(mContext);
        listener.addOnActionUpCallBack(() -> {
            mMessageItemView.performLongClick();
        });
        listener.addOnLongClickCallBack(LONG_CLICK_TIME, () -> {
            manager.onLongClick(messageText);
        });
        // Clears the plain long-click listener so it does not fire alongside the drag listener's
        // own long-press handling.
        messageText.setOnLongClickListener(null);
        messageText.setOnTouchListener(listener);
    }

    /**
     * Configures the reply media grid once per holder from initQuotedView, so the item decoration
     * is added only once. Each cell is sized from the default reply image width.
     */
    private void setItemMultiImagesView() {
        mMediasRecycleView.setNestedScrollingEnabled(false);
        SpannedGridLayoutManager spannedGridLayoutManager = new SpannedGridLayoutManager(SPAN_COUNT, 1.0f);
        SpannedGridLookup mParameterLoop = new SpannedGridLookup(SPAN_COUNT,
            spannedGridLayoutManager, false);
        spannedGridLayoutManager.setSpanLookup(mParameterLoop);
        mMediasRecycleView.setLayoutManager(spannedGridLayoutManager);
        final int previewSize =
            mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_reply_image_width_default);
        spannedGridLayoutManager.setPreviewWidth(previewSize);
        mMediasAdapter = new MessageMediaAdapter(mMediasRecycleView.getContext(), previewSize,
            SPAN_COUNT, GridImageAdapter.GridType.REPLY_MESSAGE);
        mMediasAdapter.setShowStaticGif(false);
        SpanGridDecoration spanGridItemDecoration = new SpanGridDecoration(mContext.getResources()
            .getDimensionPixelOffset(R.dimen.im_chat_message_multi_media_padding));
        mMediasRecycleView.addItemDecoration(spanGridItemDecoration);
        mMediasAdapter.setPadding(mContext.getResources()
            .getDimensionPixelOffset(R.dimen.im_chat_message_multi_media_padding));
        mMediasAdapter.setMaxShowNumber(MAX_SHOW_NUMBER);
        mMediasRecycleView.setAdapter(mMediasAdapter);
    }

    /**
     * Reads mapLocationData and mFileNode when the dialog callback fires, so it always uses the
     * values of the latest location bind.
     */
    private void setLocationListener() {
        mMessageLocationView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                Activity activity = getAdapterActivity();
                if (activity == null) {
                    return;
                }
                // A missing privacy API (create failed in the constructor) makes the tap a no-op.
                if (locationPrivacyCheck == null) {
                    return;
                }
                locationPrivacyCheck.showPrivacyCheckDialog(
                    activity, () -> startPreviewLocation(mapLocationData, mFileNode));
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Applies to the link view the same width rule as setMessageSharedViewWidth, without a cap.
     */
    private void setMessageHttpViewWidth() {
        ViewGroup.LayoutParams layoutParams = mMessageHttpView.getLayoutParams();
        if (mAdapter instanceof MessageForwardPreviewAdapter
            || mAdapter instanceof MessageListAdapter) {
            layoutParams.width = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            if (UiUtils.isEightColumn(mContext)) {
                layoutParams.width = getPadMsgBubbleWidth(2004);
            } else {
                layoutParams.width = getMsgBubbleMaxWidth();
            }
        }
        mMessageHttpView.setLayoutParams(layoutParams);
    }

    /**
     * The drag-out listener is used only in checkbox mode with drag support; otherwise a plain
     * long click opens the float menu.
     */
    private void setMessageTextListener(MessageItem messageItem, int position) {
        if (mIsCheckBoxEnable && mIsSupportDragOut) {
            setDragOutClickListener(messageItem, position);
        } else {
            setNormalLongClick(messageItem, position);
        }
        messageText.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Taps in the forward preview list are ignored.
                if (mAdapter instanceof MessageForwardPreviewAdapter) {
                    return;
                }
                Optional.ofNullable(mOnGetDragOutInfoListener).ifPresent(
                    GridImageAdapter.OnGetDragOutInfoListener::hideMenu);
                sendHaClick(messageItem);
                // In checkbox mode a tap on the text toggles the item's checkbox in the list
                // adapter.
                if (mIsCheckBoxEnable && mAdapter instanceof MessageListAdapter) {
                    ((MessageListAdapter) mAdapter).editCheckBox(getMessageItemCheckBox(),
                        getAdapterPosition());
                }
            }

            // The duplicate-click path opens the full-text preview. It is blocked in checkbox
            // mode, in forward preview, when a revoke dialog is needed, and on rapid repeats.
            @Override
            public void onDuplicateClick() {
                if (messageItem == null) {
                    return;
                }
                if (mIsCheckBoxEnable) {
                    return;
                }
                if (mAdapter instanceof MessageForwardPreviewAdapter) {
                    return;
                }
                if (MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), mContext)) {
                    return;
                }
                if (ChatTextViewHolder.this.isInvalidEventByFastClickSameObject()) {
                    return;
                }
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("messageType", String.valueOf(messageItem.getContentType()));
                // Service type 7 reports under a different analytics event id than other messages.
                if (messageItem.getServiceType() == 7) {
                    HaHelper.onEvent("1122", map);
                } else {
                    HaHelper.onEvent("1089", map);
                }
                String json = JsonUtils.toJson(messageItem);
                Intent intent = new Intent(mContext, TextMsgPreviewActivity.class);
                intent.putExtra("text_info_message_item", json);
                ActivityHelper.startActivity(mContext, intent);
            }
        });
        // Outside checkbox mode the touch listener is added so a release after a long press is
        // consumed.
        if (!isCheckBoxEnable()) {
            setOnTouchListenerForText();
        }
    }

    /**
     * The text and the quote panel share one maximum width, so the quote never grows wider than
     * the text bubble.
     */
    private void setMsgBubbleWidth(int bubbleMax) {
        messageText.setMaxWidth(bubbleMax);
        if (mMessageQuotedMsgBodyView != null) {
            ViewGroup.LayoutParams msgBodyparams = mMessageQuotedMsgBodyView.getLayoutParams();
            msgBodyparams.width = bubbleMax;
            mMessageQuotedMsgBodyView.setLayoutParams(msgBodyparams);
        }
    }

    private void setNormalLongClick(MessageItem item, int position) {
        messageText.setOnLongClickListener(view -> {
            onLongClickText(item, position, true);
            return true;
        });
    }

    /**
     * Records the press time. On release it forwards a click to the item in checkbox mode, and it
     * consumes the release when the hold exceeded the system long-press timeout; for a 400 ms
     * timeout, a release after 650 ms is consumed so no tap follows the long press.
     */
    private void setOnTouchListenerForText() {
        messageText.setOnTouchListener(new View.OnTouchListener() {
            private long mDownEventTimestamp;

            @Override
            public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
                LogUtils.info(getLogTag(), "setOnTouchListenerForText. event:" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownEventTimestamp = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mIsCheckBoxEnable) {
                        mMessageItemView.performClick();
                    }
                    long delay = System.currentTimeMillis() - mDownEventTimestamp;
                    // 按下时长超过长按超时时间时消费抬起事件
                    if (delay > ViewConfiguration.getLongPressTimeout()) {
                        return true;
                    }
                } else {
                    LogUtils.info(getLogTag(), "onTouch. action： " + event.getAction());
                }
                return false;
            }
        });
    }

    /**
     * Sets the quote panel to the pad bubble width for the given window type; used for file
     * replies.
     */
    private void setPadMessageQuotedWidth(int windowType) {
        if (mMessageQuotedMsgBodyView != null) {
            ViewGroup.LayoutParams layoutParams = mMessageQuotedMsgBodyView.getLayoutParams();
            layoutParams.width = getPadMsgBubbleWidth(windowType);

            mMessageQuotedMsgBodyView.setLayoutParams(layoutParams);
        }
    }

    /**
     * In checkbox mode the quote panel forwards taps to the item view and has no long press.
     * Otherwise taps are cleared and, for a list adapter, a long press opens the reply float menu.
     */
    private void setQuotedMsgViewClickListener(boolean isCheckboxOpen, int position) {
        if (isCheckboxOpen) {
            mMessageQuotedMsgView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    mMessageItemView.performClick();
                }

                @Override
                public void onDuplicateClick() {
                }
            });
            mMessageQuotedMsgView.setOnLongClickListener(null);
        } else {
            mMessageQuotedMsgView.setOnClickListener(null);
            if (mAdapter instanceof MessageListAdapter) {
                mMessageQuotedMsgView.setOnLongClickListener(view -> {
                    View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
                    ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                        position, mQuotedMsg);
                    return true;
                });
            }
        }
    }

    /**
     * Each shape type gets its own cache signature so Glide does not reuse a bitmap cropped for
     * another shape. Types 1007 and 1008 also change the shared radius, which stays in place for
     * later calls; any other type only reapplies the current transform.
     */
    private void setRequestOptions(int transformType) {
        LogUtils.info(TAG, "setRequestOptions: show type is " + transformType);
        if (transformType == 1001) {
            Key key = new ObjectKey("signature_type_message_normal");
            mImageOptions.signature(key);
            mImageOptions.error(R.drawable.ic_ms_temp_image_placeholder);
            mTransformation.setRoundCorner(false, false, true, true);
        }
        if (transformType == 1005) {
            Key key = new ObjectKey("signature_type_message_replay_send");
            mImageOptions.signature(key);
            mImageOptions.error(R.drawable.ic_ms_temp_image_placeholder);
            mTransformation.setRoundCorner(true, true, true, true);
        }
        if (transformType == 1007) {
            Key key = new ObjectKey("signature_type_video_message_reply_send");
            mImageOptions.signature(key);
            mTransformation.setRoundCorner(true, false, true, false);
            mTransformation.setRadius(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.msg_message_chat_image_radius));

        }
        if (transformType == 1008) {
            Key key = new ObjectKey("signature_type_video_message_reply_receive");
            mImageOptions.signature(key);
            mTransformation.setRoundCorner(false, true, false, true);
            mTransformation.setRadius(mContext.getResources()
                .getDimensionPixelOffset(R.dimen.msg_message_chat_image_radius));
        }
        // Reapplied on every call because mTransformation is changed in place above.
        mImageOptions.transform(new CenterCrop(), mTransformation);
    }

    /**
     * Resets a leftover horizontal scroll on the recycled text, but only when split screen is
     * supported and the app is in front.
     */
    private void setScrollX() {
        if (messageText.getScrollX() != 0) {
            // 分屏且在前台显示时重置文本的横向滚动
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                messageText.scrollTo(0, 0);
            }
        }
    }

    /**
     * Pushes the entities into the grid adapter with reply listeners and the quoted message, then
     * redraws the whole grid.
     */
    private void setShowMediasData(List<MediaEntity> dataList, MessageItem messageItem) {
        mMediasAdapter.setMessageShowType(3);
        mMediasAdapter.setRadius(mRadius);
        mMediasAdapter.setList(dataList);
        mMediasAdapter.setOnItemLongClickListener(new SelectedItemLongClickListener());
        mMediasAdapter.setOnItemClickListener(new SelectedItemClickListener());
        mMediasAdapter.setMessageItem(messageItem);
        mMediasAdapter.notifyDataSetChanged();
    }

    //显示ATOMIC FORM 原子服务类型消息
    private void showAtomicFormMsg(MessageItem newQuotedMsg, AtomicShareFormInfo atomicShareFormInfo) {
        MessageShareCardHelper.showAtomicForm(mContext, newQuotedMsg, mMessageAtomicForm, atomicShareFormInfo);
        mMessageAtomicFormView.setVisibility(View.VISIBLE);
        String shareDimension = atomicShareFormInfo.getDimension();
        int dimension;
        switch (shareDimension) {
            case "1":
                dimension = 0;
                break;
            case "2":
                dimension = 1;
                break;
            case "3":
                dimension = 2;
                break;
            case "4":
                dimension = 3;
                break;
            default:
                dimension = -1;
        }
        int atomicShareFormMessageMaxWidth = NumericUtils.convertFloatToInt(
            mContext.getResources().getDimension(R.dimen.share_service_card_max_length));
        // Dimensions 0 and 1 are capped by the 2x2 card height instead of the default maximum
        // length; for example "2" maps to 1 and takes that smaller cap.
        if (dimension == 0 || dimension == 1) {
            atomicShareFormMessageMaxWidth = NumericUtils.convertFloatToInt(
                mContext.getResources().getDimension(R.dimen.share_service_card_2x2_height));
        }
        setMessageSharedViewWidth(mMessageAtomicFormView, atomicShareFormMessageMaxWidth);
        mMessageAtomicFormView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                //启动转发原子卡服务
                AgdManager.getInstance().createAgdClient(mContext, atomicShareFormInfo);
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 1);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageAtomicFormView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            if (mAdapter instanceof MessageListAdapter) {
                View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    //显示原子能力消息
    private void showAtomicServiceMsg(MessageItem newQuotedMsg, AtomicShareServiceInfo atomicShareServiceInfo) {
        MessageShareCardHelper.showAtomicService(mContext, newQuotedMsg, mMessageAtomicService,
            atomicShareServiceInfo);
        mMessageAtomicServiceView.setVisibility(View.VISIBLE);
        int atomicShareCardServiceMessageBodyWidth = NumericUtils.convertFloatToInt(
            mContext.getResources().getDimension(R.dimen.share_atomic_service_width));
        if (MessageColumnUtils.IS_TABLET
            || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
            // 平板、折叠屏设备设置导流卡片的宽度
            if (!UiUtils.isInMagicWindow(mContext)) {
                atomicShareCardServiceMessageBodyWidth = NumericUtils.convertFloatToInt(
                    mContext.getResources().getDimension(R.dimen.share_atomic_service_width_wide));
            }
        }
        setMessageSharedViewWidth(mMessageAtomicServiceView, atomicShareCardServiceMessageBodyWidth);
        mMessageAtomicServiceView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 1);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageAtomicServiceView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            if (mAdapter instanceof MessageListAdapter) {
                View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    //原子能力消息展示
    private void showAtomicShareMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if(fileItem == null) {
            return;
        }

        Optional<AtomicShareBaseInfo> shareBaseInfoOptional =
            AtomicShareContent.getShareInfoFromMsgContent(newQuotedMsg.getBody());
        if(!shareBaseInfoOptional.isPresent()) {
            LogUtils.error(TAG, "formatSnippet shareInfoFromMsgContent is null!");
            return;
        }

        if(shareBaseInfoOptional.get() instanceof AtomicShareFormInfo) {
            AtomicShareFormInfo shareInfo = (AtomicShareFormInfo)(shareBaseInfoOptional.get());
            showAtomicFormMsg(newQuotedMsg, shareInfo);
        }
        if(shareBaseInfoOptional.get() instanceof AtomicShareServiceInfo) {
            AtomicShareServiceInfo shareInfo = (AtomicShareServiceInfo)(shareBaseInfoOptional.get());
            showAtomicServiceMsg(newQuotedMsg, shareInfo);
        }
    }

    /**
     * The audio reply is display-only: not clickable and not activatable. It becomes visible only
     * when play data can be built.
     */
    private void showAudioQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }

        MessageChatHelper.getAudioPlayViewDataByMessageItem(newQuotedMsg, false)
                .ifPresent(audioPlayViewData -> {
                    mMessageAudioReply.setClickable(false);
                    mMessageAudioReply.initPlayViewData(audioPlayViewData, newQuotedMsg);
                    mMessageAudioReply.setActivateEnable(false);
                    mMessageAudioView.setVisibility(View.VISIBLE);
                });
    }

    /**
     * When the body parses into a device response with text, that text is shown. Listeners get a
     * clone whose body is the response text, so previews show it while the original item is
     * unchanged.
     */
    private void showDeviceResponse(@NonNull MessageItem response, int position) {
        DeviceResponse deviceResponse = JsonUtils.fromJson(response.getBody(), DeviceResponse.class);
        if (deviceResponse != null && !TextUtils.isEmpty(deviceResponse.getResponseText())) {
            messageText.setText(deviceResponse.getResponseText());
            MessageItem textResponse = response.clone();
            textResponse.setBody(deviceResponse.getResponseText());
            setMessageTextListener(textResponse, position);
        } else {
            setMessageTextListener(response, position);
        }
    }

    /**
     * The emoji view stays invisible until the image is found; without a bean, or with no image,
     * nothing becomes visible.
     */
    private void showEmojiQuotedMsg(@NonNull MessageItem newQuotedMsg) {
        Optional<EmojiMessageBean> messageBeanOptional =
            Optional.ofNullable(AudioEmojiMessageUtils.obtainEmojiMessageBean(newQuotedMsg.getBody()));
        messageBeanOptional.ifPresent(emojiMessageBean -> {
            // 表情图片加载完成前先隐藏
            mReplyMessageEmojiView.setVisibility(View.INVISIBLE);
            EmojiIconsManager.getInstance().obtainAudioEmojiItem(
                new EmojiIconsManager.ObtainAudioEmojiCallback(emojiMessageBean.getType(),
                    emojiMessageBean.getThumbName()) {
                    @Override
                    public void obtain(AudioEmojiItemBean audioEmojiItemBean) {
                        if (audioEmojiItemBean == null) {
                            return;
                        }
                        if (audioEmojiItemBean.isExistImage()) {
                            // Goes through the static bridge so the anonymous callback calls the
                            // private loader on this holder.
                            callLoadEmojiQuotedMsg(ChatTextViewHolder.this, audioEmojiItemBean.getImage());
                        }
                    }
                });
        });
    }

    /**
     * Shows the quoted file's icon, name and formatted size. On an eight-column layout without a
     * curved screen edge, the quote panel takes the pad width for type 2003.
     */
    private void showFileQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        if (!UiUtils.isCurvedSide()) {
            if (UiUtils.isEightColumn(mContext)) {
                setPadMessageQuotedWidth(2003);
            }
        }
        mMessageFilePhoto.setImageResource(FileHelper.MimeType.getFileAvatarResId(fileItem.getFileName()));
        mMessageFileName.setText(fileItem.getFileName());
        mMessageFileSize.setText(Formatter.formatFileSize(mContext, fileItem.getFileSize()));
        mMessageFileView.setVisibility(View.VISIBLE);
        mMessageFileView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                // A tap checks the transfer status, which can open, report progress or start a
                // download.
                callCheckTransferStatus(ChatTextViewHolder.this, fileItem, newQuotedMsg);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageFileView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Shows a harmony ability card; a tap passes share card type 9 to the helper.
     */
    private void showHarmonyAbilitySharedQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        MessageShareCardHelper.showAbilitySharedCard(mContext, newQuotedMsg,
            mMessageHarmonyAbilityShareCard);
        mMessageHarmonyAbilitySharedView.setVisibility(View.VISIBLE);
        mMessageHarmonyAbilitySharedView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 9);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageHarmonyAbilitySharedView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Shows the share title and body of a quoted link and sizes the link view with the shared
     * width rule; a tap opens the share URL.
     */
    private void showHttpQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        mMessageHttpTitle.setText(newQuotedMsg.getShareTitle());
        mMessageHttpContent.setText(newQuotedMsg.getBody());
        mMessageHttpView.setVisibility(View.VISIBLE);
        setMessageHttpViewWidth();
        mMessageHttpView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                callOpenLink(ChatTextViewHolder.this, newQuotedMsg);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageHttpView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Shows a location reply from the file's title JSON and screenshot. The coordinates are stored
     * for the privacy-checked map preview.
     */
    private void showLocationMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        setRequestOptions(1001);
        mMessageLocationView.setVisibility(View.VISIBLE);
        mFileNode = fileItem.getLocationTitle();
        // Gson needs the MapTypeToken subclass to keep the generic map type; a title that does not
        // parse leaves both text views unchanged.
        Map<String, String> titleBody =
            (Map<String, String>) JsonUtils.fromJson(mFileNode, new MapTypeToken().getType());
        if (titleBody != null) {
            mLocationTitleView.setText(titleBody.get("title"));
            mLocationSubTitleView.setText(titleBody.get("subtitle"));
        }
        String screenShot = fileItem.getFileLocalPath();
        // Without a screenshot path the method returns before storing coordinates or attaching
        // listeners.
        if (TextUtils.isEmpty(screenShot)) {
            return;
        }
        if (ActivityHelper.isValidContext(mContext)) {
            Glide.with(mContext).load(screenShot).apply(mImageOptions).listener(null)
                .into(mLocationImage);
        }
        double latitude = fileItem.getLatitude();
        double longitude = fileItem.getLongitude();
        mapLocationData = new MapLocationData();
        mapLocationData.setLatitude(latitude);
        mapLocationData.setLongitude(longitude);
        setLocationListener();
        mMessageLocationView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    //长视频消息展示
    private void showLongVideoSharedQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        String topTips = mContext.getResources().getString(R.string.msg_chat_link);
        String textTitle = newQuotedMsg.getShareTitle();
        mMessageLongVideoSharedView.setVisibility(View.VISIBLE);
        setMessageSharedViewWidth(mMessageLongVideoSharedView);
        MessageShareCardHelper.showLongVideoSharedCard(mContext, newQuotedMsg, mMessageLongVideoShareCard);
        mMessageLongVideoSharedView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListenerForLongVideo(mContext, newQuotedMsg);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageLongVideoSharedView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Uses original-or-thumbnail paths (false) so the grid shows the best local image; the grid
     * stays hidden when there are no files.
     */
    private void showMultiImagesQuotedMsg(MessageItem newQuotedMsg) {
        Optional<List<MediaEntity>> imageListOptional = getQuotedMediaEntityList(false);
        imageListOptional.ifPresent(mediaEntities -> {
            setShowMediasData(mediaEntities, newQuotedMsg);
            mMessageMultiImagesView.setVisibility(View.VISIBLE);
        });
    }

    //音乐消息展示
    private void showMusicSharedQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        MessageShareCardHelper.showMusicSharedCard(mContext, newQuotedMsg, mMessageMusicCard);
        MessageShareCardHelper.setMusicCardBackground(mContext, newQuotedMsg, mMessageMusicCard);
        mMessageMusicSharedView.setVisibility(View.VISIBLE);
        setMessageSharedViewWidth(mMessageMusicSharedView);
        mMessageMusicSharedView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 3);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageMusicSharedView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Shows an icon followed by the not-supported text. A tap always forwards to the item; a long
     * press opens the float menu only outside checkbox mode and for a list adapter.
     */
    private void showNotSupportedQuotedMsg(final int position) {
        String notSupportedText =
            "  " + mContext.getResources().getString(R.string.im_chat_type_is_not_supported);
        SpannableString spanString = new SpannableString(notSupportedText);
        Drawable drawable =
            mContext.getResources().getDrawable(R.drawable.ic_im_reply_tips, null);
        if (drawable == null) {
            return;
        }
        float scale = DensityUtils.getFontSizeScale();
        // The icon scales with the font size; a 48 px icon at scale 1.15 gives 55.2, truncated to
        // 55 px.
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale),
            (int) (drawable.getMinimumHeight() * scale));
        spanString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageQuotedTextNotSupportView.setVisibility(View.VISIBLE);
        mMessageQuotedTextNotSupportView.setText(spanString);
        mMessageQuotedTextNotSupportView
            .setTextColor(mContext.getResources().getColor(R.color.emui_color_tertiary, null));
        mMessageQuotedTextNotSupportView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                mMessageItemView.performClick();
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        if (mIsCheckBoxEnable) {
            mMessageQuotedTextNotSupportView.setOnLongClickListener(null);
        } else {
            if (mAdapter instanceof MessageListAdapter) {
                mMessageQuotedTextNotSupportView.setOnLongClickListener(view -> {
                    View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
                    ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                        position, mQuotedMsg);
                    return true;
                });
            }
        }
    }

    /**
     * 显示官方图文引用消息
     *
     * @param newQuotedMsg 引用消息
     */
    private void showOfficialTeletextQuotedMsg(MessageItem newQuotedMsg) {
        mReplyMessageTeletextView.setVisibility(View.VISIBLE);
        mTeletextTitleView.setText(newQuotedMsg.getShareTitle());
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        String teletextHttp = fileItem.getOrigOrThumbFilePath();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.error(R.drawable.ic_msg_http_default);
        // Uses the static builder with fresh options, leaving the shared options untouched.
        initRequestOptions(mContext, requestOptions);
        Glide.with(mContext).load(teletextHttp).apply(requestOptions)
            .into(mReplyMessageTeletextImage);
    }

    /**
     * Shows a product card; a tap passes share card type 2.
     */
    private void showProductSharedQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        MessageShareCardHelper.showProductSharedCard(mContext, newQuotedMsg, mMessageProductCard);
        mMessageProductSharedView.setVisibility(View.VISIBLE);
        mMessageProductSharedView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 2);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageProductSharedView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Sets the quote line to the sender name first. The text path later replaces it with name and
     * body, while other types keep the name above their own sub-view.
     */
    private void showQuotedMsg(MessageItem newQuotedMsg, final int position) {
        if (newQuotedMsg == null) {
            mMessageQuotedMsgBodyView.setVisibility(View.GONE);
            mMessageQuotedMsgView.setVisibility(View.GONE);
            mMessageQuotedMsgSpace.setVisibility(View.GONE);
            LogUtils.info(TAG, "quotedMsg is null");
            return;
        }
        mPosition = position;
        mMessageQuotedTextView.setVisibility(View.VISIBLE);
        mMessageQuotedTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext,
            mMessageQuotedTextView, getQuotedName(newQuotedMsg), 1.65f));
        int quotedContentType = newQuotedMsg.getContentType();
        if (!ifSupportQutedMsg(quotedContentType, newQuotedMsg)) {
            showNotSupportedQuotedMsg(position);
        } else {
            showQutedMsg(quotedContentType, newQuotedMsg);
        }
    }

    /**
     * Hides the quote panel when there is no quoted message. It also skips redrawing when the same
     * personification content is already visible and the checkbox mode did not change.
     */
    private void showQuotedMsgInfo(MessageItem messageItem, int position) {
        MessageItem newQuotedMsg = messageItem.getQuotedMessageItem();
        if (newQuotedMsg == null) {
            LogUtils.info(TAG, "newQuotedMsg is null");
            if (mMessageQuotedMsgBodyView != null) {
                mMessageQuotedMsgBodyView.setVisibility(View.GONE);
            }
            if (mMessageQuotedMsgView != null) {
                mMessageQuotedMsgView.setVisibility(View.GONE);
            }
            if (mMessageQuotedMsgSpace != null) {
                mMessageQuotedMsgSpace.setVisibility(View.GONE);
            }
            return;
        }

        if (mQuotedMsg != null && isSameMsgAndNeedNotRefresh(mQuotedMsg, newQuotedMsg)
            && !mIsCheckBoxEnableChanged && mMessageQuotedMsgBodyView.getVisibility() == View.VISIBLE) {
            return;
        }
        mQuotedMsg = messageItem.getQuotedMessageItem();
        RelativeLayout.LayoutParams layoutParam = null;
        if (mMsgTextView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            layoutParam = (RelativeLayout.LayoutParams) mMsgTextView.getLayoutParams();
        }
        // Quotes are drawn only in the chat list; other adapters reset the text's top margin to 0
        // and return.
        if (mQuotedMsg == null || !(mAdapter instanceof MessageListAdapter)) {
            if (layoutParam != null) {
                layoutParam.topMargin = 0;
                mMsgTextView.setLayoutParams(layoutParam);
            }
            return;
        }

        // Must run before the visibility calls and listener setup below, because they use views
        // created by the inflation.
        initQuotedView(itemView);
        mMessageQuotedMsgBodyView.setVisibility(View.VISIBLE);
        mMessageQuotedMsgView.setVisibility(View.VISIBLE);
        mMessageQuotedMsgSpace.setVisibility(View.VISIBLE);
        LogUtils.info(TAG, "showQuotedMsgInfo mQuotedMsg getId " + mQuotedMsg.getId());

        if (isReceivedMsg) {
            mMessageQuotedMsgView.setBackground(mContext.getDrawable(R.drawable.ic_im_chat_item_reply_received_bg));
        } else {
            mMessageQuotedMsgView.setBackground(mContext.getDrawable(R.drawable.ic_im_chat_item_reply_sent_bg));
        }
        setQuotedMsgViewClickListener(mIsCheckBoxEnable, position);
        // Hides all sub-views before showQuotedMsg turns one of them back on.
        hideAllQuotedMsgView();
        showQuotedMsg(mQuotedMsg, position);
        // A negative top margin pulls the text up to overlap the quote panel edge; it is applied
        // only when the text view uses RelativeLayout params.
        if (layoutParam != null) {
            layoutParam.topMargin = mContext.getResources().getDimensionPixelOffset(
                R.dimen.im_chat_margin_6dp_negative);
            mMsgTextView.setLayoutParams(layoutParam);
        }
    }

    /**
     * Checks run in this order, so a type matching an earlier test never reaches a later one;
     * unmatched types show the not-supported row.
     */
    private void showQutedMsg(int quotedContentType, MessageItem newQuotedMsg) {
        if (quotedContentType == 1) {
            showTextQuotedMsg(newQuotedMsg, mPosition);
        } else if (quotedContentType == 19) {
            showHttpQuotedMsg(newQuotedMsg);
        } else if (isShowMultiImages(quotedContentType)) {
            showMultiImagesQuotedMsg(newQuotedMsg);
        } else if (quotedContentType == 2) {
            showAudioQuotedMsg(newQuotedMsg);
        } else if (quotedContentType == 31) {
            showVideoMsgQuotedMsg(newQuotedMsg);
        } else if (quotedContentType == 5) {
            showFileQuotedMsg(newQuotedMsg);
        } else if (quotedContentType == 7) {
            showLocationMsg(newQuotedMsg);
        } else if (ThirdAppShareUtils.isSupportSharedType(quotedContentType)) {
            proc3rdAppShareQutedMsg(quotedContentType, newQuotedMsg);
        } else if (quotedContentType == 32) {
            showEmojiQuotedMsg(newQuotedMsg);
        } else if (quotedContentType == 29 ||
            quotedContentType == 33) {
            messageReplyForPersonifyMsg(mContext, newQuotedMsg, mPosition);
        } else if (OfficialTeletextMessageFactory
            .isSupportTeletextForward(quotedContentType, newQuotedMsg.getBody())) {
            showOfficialTeletextQuotedMsg(newQuotedMsg);
        } else if (quotedContentType == 41) {
            showAtomicShareMsg(newQuotedMsg);
        } else {
            showNotSupportedQuotedMsg(mPosition);
            LogUtils.info(TAG, "showQuotedMsgInfo not support type: " + quotedContentType);
        }
    }

    /**
     * Shows a short-video card and its thumbnail; a tap passes share card type 7.
     */
    private void showShortVideoSharedQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        String topTips = mContext.getResources().getString(R.string.msg_chat_link);
        String textTitle = newQuotedMsg.getShareTitle();
        mReplyShareShortVideoView.setVisibility(View.VISIBLE);
        MessageShareCardHelper.showShortVideoSharedCard(mContext, newQuotedMsg, mMessageShortVideoCard);
        MessageShareCardHelper.showVideoThumbImage(newQuotedMsg, mMessageShortVideoCard);
        mReplyShareShortVideoView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 7);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mReplyShareShortVideoView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Writes into the current mMessageWaveView alias, so showVideoMsgQuotedMsg must set it first;
     * the reply display flag is set on the data before binding.
     */
    private void showSoundWave(MessageItem msg, boolean left) {
        AudioVideoUtil.getAudioPlayViewData(msg, left).ifPresent(data -> {
            data.setReplyDisplay(true);
            mMessageWaveView.initPlayViewData(data, msg);
        });
    }

    /**
     * Gives the text a 12dp bottom padding. A revoked or deleted quoted message shows only its
     * body without the sender name and gets no long-press menu.
     */
    private void showTextQuotedMsg(final MessageItem newQuotedMsg, final int position) {
        mMessageQuotedTextView.setPadding(mMessageQuotedTextView.getPaddingLeft(),
            mMessageQuotedTextView.getPaddingTop(), mMessageQuotedTextView.getPaddingRight(),
            mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_12dp));

        //引用消息已撤回或删除时只显示正文
        boolean isReplyMessageDeleted =
            TextUtils.equals(newQuotedMsg.getBody(), mContext.getString(R.string.im_chat_reply_message_revoked))
            || TextUtils.equals(newQuotedMsg.getBody(), mContext.getString(R.string.im_chat_reply_message_deleted));
        if (isReplyMessageDeleted) {
            mMessageQuotedTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext,
                mMessageQuotedTextView, getQuotedBodyText(newQuotedMsg), 1.65f));
        } else {
            mMessageQuotedTextView.setText(EmoticonsKeyboard.formatSpanableStr(mContext,
                mMessageQuotedTextView, getQuotedNameAndBodyText(newQuotedMsg), 1.65f));
        }
        // A single tap forwards to the item view; the duplicate-click path opens the full-text
        // preview unless in checkbox mode or tapped too fast.
        mMessageQuotedTextView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                mMessageItemView.performClick();
            }

            @Override
            public void onDuplicateClick() {
                if (mIsCheckBoxEnable) {
                    return;
                }
                if (ChatTextViewHolder.this.isInvalidEventByFastClickSameObject()) {
                    return;
                }
                String json = JsonUtils.toJson(newQuotedMsg);
                Intent intent = new Intent(mContext, TextMsgPreviewActivity.class);
                intent.putExtra("text_info_message_item", json);
                ActivityHelper.startActivity(mContext, intent);
            }
        });
        if (!mIsCheckBoxEnable && !isReplyMessageDeleted) {
            if (mAdapter instanceof MessageListAdapter) {
                mMessageQuotedTextView.setOnLongClickListener(view -> {
                    View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
                    ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                        position, mQuotedMsg);
                    return true;
                });
            }
        } else {
            mMessageQuotedTextView.setOnLongClickListener(null);
        }
    }

    /**
     * A received reply in left-to-right layout, or a sent one in right-to-left, uses the receive
     * shape (1008). For example a received reply on an RTL device uses 1007.
     */
    private void showVideoMsgImage(MessageItem reply, boolean isReplyReceivedMsg) {
        boolean isRtl = CommonUtils.isDeviceUsingRtlLanguage(mContext);
        int placeResourceId;
        if ((isReplyReceivedMsg && !isRtl) || !isReplyReceivedMsg && isRtl) {
            setRequestOptions(1008);
            placeResourceId = R.drawable.ic_shape_receive_audio_video_message;
        } else {
            setRequestOptions(1007);
            placeResourceId = R.drawable.ic_shape_send_audio_video_message;
        }
        if (ActivityHelper.isValidContext(mContext)) {
            // The caller has already checked that the first file item exists.
            String imagePath = reply.getFirstMessageFileItem().getThumbOrOrigFilePath();
            Glide.with(mContext)
                .load(imagePath)
                .apply(mImageOptions)
                .placeholder(placeResourceId)
                .into(mMessageVideoMsgImage);
        }
    }

    /**
     * Quoted messages of type 1 use the left layout, all others the right one. The image and wave
     * aliases must be set before the two loaders below use them.
     */
    private void showVideoMsgQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }

        mMessageVideoMsgView.setVisibility(View.VISIBLE);

        boolean isReplyReceivedMsg = (newQuotedMsg.getType() == 1);
        if (isReplyReceivedMsg) {
            mMessageVideoMsgLeftBody.setVisibility(View.VISIBLE);
            mMessageVideoMsgRightBody.setVisibility(View.GONE);
            mMessageVideoMsgImage = mMessageVideoMsgImageLeft;
            mMessageWaveView = mMessageWaveViewLeft;
        } else {
            mMessageVideoMsgLeftBody.setVisibility(View.GONE);
            mMessageVideoMsgRightBody.setVisibility(View.VISIBLE);
            mMessageVideoMsgImage = mMessageVideoMsgImageRight;
            mMessageWaveView = mMessageWaveViewRight;
        }
        showVideoMsgImage(newQuotedMsg, isReplyReceivedMsg);
        showSoundWave(newQuotedMsg, isReplyReceivedMsg);
    }

    /**
     * Shows a web share card; a tap passes share card type 1.
     */
    private void showWebSharedQuotedMsg(MessageItem newQuotedMsg) {
        MessageFileItem fileItem = newQuotedMsg.getFirstMessageFileItem();
        if (fileItem == null) {
            return;
        }
        MessageShareCardHelper.showWebSharedCard(mContext, newQuotedMsg, mMessageWebShareCard);
        mMessageWebSharedView.setVisibility(View.VISIBLE);
        setMessageSharedViewWidth(mMessageWebSharedView);
        mMessageWebSharedView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                MessageShareCardHelper.onShareCardClickListener(mContext, newQuotedMsg, 1);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        mMessageWebSharedView.setOnLongClickListener(view -> {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return true;
            }
            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        });
    }

    /**
     * Always resets the container to wrap content. Only in an eight-column layout is its width
     * then fixed to the bubble maximum, which is returned in every case for the card's own sizing.
     */
    private int updateCardContainerSize(@NonNull Context context, MessageItem item) {
        resetReplyCardContainerSize(mReplyMessageCardContainer);
        int cardMaxWidth = getMsgBubbleMaxWidth();
        if (UiUtils.isEightColumn(mContext)) {
            ViewGroup.LayoutParams layoutParams = mReplyMessageCardContainer.getLayoutParams();
            layoutParams.width = cardMaxWidth;
            mReplyMessageCardContainer.setLayoutParams(layoutParams);
        }
        return cardMaxWidth;
    }

    /**
     * Binds the text first, then its listeners, width and scroll, and draws the quoted panel last.
     */
    @Override
    public void bindViewHolder(@NonNull final MessageItem messageItem, final int position, final int bubbleMax) {
        if (messageItem == null) {
            LogUtils.error(TAG, "bindViewHolder messageItem is null.");
            return;
        }

        // 消息恢复动画未结束时先隐藏文本，延时后恢复透明度为1
        if (!AnimationHelper.isAnimateEnd() && AnimationHelper.getMessageId() == messageItem.getId()) {
            messageText.setAlpha(0.0f);
            AnimationHelper.setMessageTextView(messageText);
            resetTextViewAlpha();
        }

        // Cached on the first bind and never replaced afterwards.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }

        mNickNameLabel.setVisibility(View.GONE);
        // Service type 5 marks content that, when received from a stranger, is shown without link
        // detection or hyperlink interception.
        boolean isUnKnownContent = (messageItem.getServiceType() == 5);

        // 收到陌生人的此类消息时不识别链接
        if (mIsReceivedMsg && isUnKnownContent && isMessageFromStranger()) {
            messageText.setAutoLinkMask(LINK_NONE);
            messageText.setText(EmoticonsKeyboard.formatSpanableStr(mContext, messageText,
                getQuotedBodyText(messageItem), 1.65f), TextView.BufferType.SPANNABLE);
        } else {
            if (UiUtils.isNightMode() && !mIsReceivedMsg) {
                // 设置深色模式下发送消息的超链接颜色
                messageText.setLinkTextColor(MessageItemUtil.NIGHT_MODE_HYPERLINKS_TEXT_COLOR);
            }
            // Web URLs and phone numbers are linkified before HyperLinkUtils intercepts their taps
            // according to checkbox and forward-preview state.
            messageText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
            messageText.setText(EmoticonsKeyboard.formatSpanableStr(mContext, messageText,
                getQuotedBodyText(messageItem), 1.65f), TextView.BufferType.SPANNABLE);
            isMessageForwardPreview =
                (mAdapter instanceof MessageForwardPreviewAdapter);
            HyperLinkUtils.interceptHyperLink(mContext, messageText, mIsCheckBoxEnable,
                isMessageForwardPreview, messageItem.getId());
        }
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            // Sent messages in a chat type 2 with the user's own device use the command bubble
            // background.
            if (fragment.isMySelfDevice() && fragment.getChatType() == 2 && !mIsReceivedMsg) {
                messageText.setBackgroundResource(R.drawable.ic_im_chat_item_command_sent_bg);
            }
        }
        // Content type 29 shows the parsed device response text. If parsing fails or the text is
        // empty, the listeners are attached for the item as it is.
        if (messageItem.getContentType() == 29) {
            showDeviceResponse(messageItem, position);
        } else {
            setMessageTextListener(messageItem, position);
        }
        setMsgBubbleWidth(bubbleMax);
        setScrollX();
        showQuotedMsgInfo(messageItem, position);
    }

    public View getMessageQuotedMsgView() {
        return mMessageQuotedMsgView;
    }

    public TextView getMessageTextView() {
        return messageText;
    }

    /**
     * Destroys the JS card if one is still held, so its resources are released with the holder.
     */
    @Override
    public void onDestroy() {
        if (mFastViewCard != null) {
            mFastViewCard.destroy();
            mFastViewCard = null;
        }
    }

    @Override
    public void setNickName(MessageItem messageItem, String nickName, boolean isMeetimeGroup) {
        super.setNickName(messageItem, nickName, isMeetimeGroup);
    }

    /**
     * Stores the listener on the holder.
     */
    public void setTextSelectDragListener(TextSelectDragListener listener) {
        this.textSelectDragListener = listener;
    }

    /**
     * A null location or a rapid repeat tap is ignored. Otherwise it reports an analytics event
     * and opens the map screen with op 2, the coordinates and the raw title JSON.
     */
    public void startPreviewLocation(MapLocationData mapData, String fileNode) {
        LogUtils.info(TAG, "startPreviewLocation");
        if (mapData == null) {
            LogUtils.info(TAG, "startPreviewLocation : the input data is null , return.");
            return;
        }
        if (isInvalidEventByFastClickSameObject()) {
            return;
        }
        HaHelper.onEvent("1044");
        Intent intent = new Intent(mContext, MapLocationActivity.class);
        intent.putExtra("extra_op", 2);
        intent.putExtra("latitude", mapData.getLatitude());
        intent.putExtra("longitude", mapData.getLongitude());
        intent.putExtra("file_note", fileNode);
        LocationFeatureInstallUtils.startActivity(mContext, intent);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Long press for text cards. In checkbox mode it returns the result of clicking the message
     * body; otherwise it opens the reply float menu and consumes the event.
     */
    public class SelectedLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            if (mIsCheckBoxEnable) {
                return mMessageBody.performClick();
            }

            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        }
    }

    /**
     * Same long-press rule as SelectedLongClickListener for grid and media card items; the item
     * position is not used.
     */
    public class SelectedItemLongClickListener implements GridImageAdapter.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(int position, View view) {
            if (mIsCheckBoxEnable) {
                return mMessageBody.performClick();
            }

            View anchorView = mMessageBody.findViewById(R.id.im_chat_cl_reply_parent);
            if (mAdapter instanceof MessageListAdapter) {
                ((MessageListAdapter) mAdapter).showFloatMenuLocate(anchorView, mMessageItem.getId(),
                    mPosition, mQuotedMsg);
            }
            return true;
        }
    }

    /**
     * Ignores positions past the quoted file list. When the keyboard is open it is hidden and the
     * preview is delayed by 80 ms; otherwise the preview is posted with no delay.
     */
    public class SelectedItemClickListener implements GridImageAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, View view) {
            if (mIsCheckBoxEnable) {
                mMessageItemView.performClick();
                return;
            }
            if (mQuotedMsg != null
                && mQuotedMsg.getMessageFileItems() != null
                && !mQuotedMsg.getMessageFileItems().isEmpty()) {
                if (position >= mQuotedMsg.getMessageFileItems().size()) {
                    return;
                }

                int delay = 0;

                // 隐藏键盘
                int height = KeyboardHelper.computeCurrentKeyboardHeight((Activity) mContext);
                if (height != 0) {
                    KeyboardHelper.hideKeyboard((Activity) mContext);
                    delay = 80;
                }

                // The file is taken from the quoted message at post time by the clicked position
                // and passed on with the quoted content type.
                view.postDelayed(() -> callMediaPreview(ChatTextViewHolder.this, view,
                    mQuotedMsg.getMessageFileItems().get(position), mQuotedMsg.getContentType()), delay);
                // 清除视图的无障碍焦点
                CommonUtils.clearViewAccessibilityFocus(view);
            }
        }
    }

    /**
     * Opens whatever mContentUrl held at the last media card bind, regardless of the tapped
     * position.
     */
    public class GreetingCardSelectedItemClickListener implements GridImageAdapter.OnItemClickListener {
        @Override
        public void onItemClick(int position, View view) {
            ActivityStartUtils.startBrowserActivity(mContext, mContentUrl);
        }
    }

    /**
     * Keeps the Map<String, String> type at runtime for Gson, which generic erasure would
     * otherwise lose.
     */
    public static class MapTypeToken extends TypeToken<Map<String, String>> {
    }

    /**
     * Static bridges that let anonymous listeners and callbacks reach private instance methods of
     * a given holder.
     */
    static void callCheckTransferStatus(ChatTextViewHolder chatTextViewHolder, MessageFileItem fileItem, MessageItem
        newQuotedMsg) {
        chatTextViewHolder.checkTransferStatus(fileItem, newQuotedMsg);
    }

    static void callOpenLink(ChatTextViewHolder chatTextViewHolder, MessageItem quotedMsg) {
        chatTextViewHolder.openLink(quotedMsg);
    }

    static void callLoadEmojiQuotedMsg(ChatTextViewHolder chatTextViewHolder, String url) {
        chatTextViewHolder.loadEmojiQuotedMsg(url);
    }

    static void callMediaPreview(ChatTextViewHolder chatTextViewHolder, View view, MessageFileItem file,
        int quotedContentType) {
        chatTextViewHolder.mediaPreview(view, file, quotedContentType);
    }
}
