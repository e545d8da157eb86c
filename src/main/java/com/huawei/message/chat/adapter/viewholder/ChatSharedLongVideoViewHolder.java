/*
 * Renders a chat message that shares a long video as a card with title, content text, app name, a
 * rounded thumbnail and an app icon. When the video file has no local path, it asks the hosting
 * screen to download it instead of building the card. bindViewHolder drives each bind in order: it
 * resolves the adapter, fills the card (which resets and then sets mConfig and mUrlStr), sizes the
 * bubble, attaches click and long-click handlers, and finally sets up the redirect-to-device
 * button, which reads the mConfig set earlier in the same bind. onDestroy drops the cached share
 * config for the last bound message.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.story.ShareLongVideoConfig;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.MessageBoardFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.chat.utils.MessageShareCardHelper;
import com.huawei.message.personification.utils.ActionUtil;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * share long video view holder
 *
 */
public class ChatSharedLongVideoViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatSharedLongVideoViewHolder";

    /**
     * Button that sends the video to another device; whether it is shown depends on the TV link,
     * device support, checkbox mode and the hosting fragment.
     */
    private TextView mRedircetionDeviceTv;

    private static final int MARGIN_START = 10;

    private static final int MARGIN_END = 20;

    private FrameLayout mChatMessageItemBody;

    /**
     * Assigned only after the card is filled, and read by the bubble click listener and the
     * redirect click.
     */
    private MessageItem mMessageItem;

    /**
     * Taken from the base class on the first bind and kept afterwards; its concrete type decides
     * the download route, which click handlers are attached and whether redirect works.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Global id of the last bound message, used as the key when the cached config is removed in
     * onDestroy.
     */
    private String mGblMessageId = "";

    private Context mContext;

    private View mMsgCardView;

    /**
     * Share link from the current config; null whenever no config was built in this bind, which
     * makes a bubble click log and do nothing.
     */
    private String mUrlStr;

    private ShareLongVideoConfig mConfig;

    /**
     * One listener instance shared across binds, so it always reads the current mMessageItem and
     * mUrlStr; duplicate clicks are ignored.
     */
    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View v) {
            if (mMessageItem == null || mContext == null || TextUtils.isEmpty(mUrlStr)) {
                LogUtils.error(TAG, "onclick param is empty");
                return;
            }
            // The link is copied into the message first so the helper opens the card's own URL.
            mMessageItem.setShareUrl(mUrlStr);
            MessageShareCardHelper.onShareCardClickListenerForLongVideo(mContext, mMessageItem);
        }
    };

    /**
     * Constructor
     *
     * @param itemView item view
     */
    public ChatSharedLongVideoViewHolder(@NonNull View itemView) {
        super(itemView);
        // Context and child views are looked up once here and reused for every bind of this
        // recycled holder.
        mContext = itemView.getContext();
        mMsgCardView = itemView.findViewById(R.id.im_chat_message_share_long_video_view);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mRedircetionDeviceTv = itemView.findViewById(R.id.im_chat_share_long_video_device);
    }

    /**
     * Must run after showLongVideoSharedCard in the same bind, since it depends on mConfig and its
     * TV link being set for the current message.
     */
    private void initRedirectionBtn() {
        if (mConfig == null || TextUtils.isEmpty(mConfig.getTvLinkUrl())) {
            LogUtils.warn(TAG, "Null tvLink");
            mRedircetionDeviceTv.setVisibility(View.GONE);
            return;
        }
        // Without personify support the method returns here, leaving the button's visibility, text
        // and listener as they already were.
        if (PersonificationUtil.hasDeviceSupportPersonify()) {
            // Visible only outside checkbox mode and when isNeedShowPlayIcon allows it, otherwise
            // hidden.
            if (!mIsCheckBoxEnable && isNeedShowPlayIcon()) {
                mRedircetionDeviceTv.setVisibility(View.VISIBLE);
            } else {
                mRedircetionDeviceTv.setVisibility(View.GONE);
            }
        } else {
            return;
        }
        mRedircetionDeviceTv.setText(mContext.getResources()
                .getString(R.string.im_share_long_video_redirection));
        // Text is set for every adapter, but the click action is attached only for these two
        // adapter types.
        if (!(mAdapter instanceof MessageListAdapter) && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            return;
        }
        mRedircetionDeviceTv.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                LogUtils.info(TAG, "click to redirection");
                if (mfragmentManager == null) {
                    return;
                }
                // The link is read again at click time from mConfig, which reflects the most
                // recent bind of this holder.
                String tvlinkUrl = mConfig.getTvLinkUrl();
                if (TextUtils.isEmpty(tvlinkUrl)) {
                    LogUtils.error(TAG, "tvlink is null, can not redirect");
                    return;
                }
                try {
                    // The payload carries the link and video name; the sender's contact name and,
                    // when found, the chat fragment are passed to the device dialog alongside it.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", tvlinkUrl);
                    jsonObject.put("videoName", mConfig.getVideoName());
                    // No dialog is shown when no activity can be resolved from the adapter; the
                    // fragment argument may be null.
                    PersonificationUtil.getActivity(mAdapter).ifPresent(activity -> {
                        ActionUtil.showDeviceSelectDialog(jsonObject,
                                AccountNameUtils.getContactNameByAccountId(mMessageItem.getSenderAccountId()),
                                    activity, PersonificationUtil
                                            .getMessageChatFragment(mAdapter)
                                            .orElse(null));
                    });
                } catch (JSONException e) {
                    LogUtils.error(TAG, "catch jsonexception: " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Returns false for a message board, defers to isSupportChatMenu for a device chat, and
     * returns true for any other fragment or adapter type.
     */
    private boolean isNeedShowPlayIcon() {
        if (mAdapter instanceof MessageListAdapter) {
            if (((MessageListAdapter) mAdapter).getFragment() instanceof MessageBoardFragment) {
                return false;
            } else if (((MessageListAdapter) mAdapter).getFragment() instanceof DeviceChatFragment) {
                return ((DeviceChatFragment) ((MessageListAdapter) mAdapter).getFragment())
                        .isSupportChatMenu();
            } else {
                LogUtils.info(TAG, "not support fragment");
            }
        }
        return true;
    }

    /**
     * Width becomes the smaller of the list width and a bubble width chosen by adapter type and
     * screen form, and is written to the item body's layout params.
     */
    private void setMsgBubbleWidth(int maxWidth) {
        if (mContext == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth but context is null");
            return;
        }
        int bubbleWidth = 0;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            bubbleWidth = NumericUtils.convertFloatToInt(mContext.getResources().
                    getDimension(R.dimen.im_message_share_webcard_width));
            int forwardMaxWidth = getMsgForwardPreviewBubbleMaxWidth();

            // A card wider than the forward maximum shrinks to that maximum minus a margin, while
            // a narrower card grows to the maximum, e.g. card 300, maximum 280, margin 16 gives
            // 264, and card 200 with maximum 280 gives 280.
            if (bubbleWidth > forwardMaxWidth) {
                int margin = NumericUtils.convertFloatToInt(mContext.getResources().
                        getDimension(R.dimen.im_message_share_card_margin));
                bubbleWidth = forwardMaxWidth - margin;
            } else {
                bubbleWidth = forwardMaxWidth;
            }
        } else {
            bubbleWidth = getMsgBubbleMaxWidth();
            // On tablets or unfolded foldables outside magic window mode, the bubble is also
            // capped by the pad bubble width.
            if (!UiUtils.isInMagicWindow(mContext)
                    && (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))) {
                int padBubbleWidth = getPadMsgBubbleWidth(2003);
                bubbleWidth = Math.min(padBubbleWidth, bubbleWidth);
            }
        }
        // For example, a bubble width of 264 and a list width of 1080 give a body width of 264.
        maxWidth = Math.min(bubbleWidth, maxWidth);
        ViewGroup.LayoutParams params = mChatMessageItemBody.getLayoutParams();
        params.width = maxWidth;
        mChatMessageItemBody.setLayoutParams(params);
    }

    /**
     * Empty text leaves the view's current text in place, so config fields that are empty keep
     * whatever the view already shows.
     */
    private void setTextView(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtils.warn(TAG, "text is empty");
            return;
        }
        if (textView == null) {
            LogUtils.error(TAG, "textview is null");
            return;
        }
        textView.setText(text);
    }

    /**
     * to show share layout
     *
     * @param context context
     * @param message message item
     * @param cardView card view
     */
    private void showLongVideoSharedCard(Context context, MessageItem message, View cardView) {
        // Cleared first so a recycled holder never keeps the previous message's config or link
        // when this bind returns early.
        mConfig = null;
        mUrlStr = null;
        final TextView tvTitle = cardView.findViewById(R.id.item_long_video_shared_title);
        // The message's share title is shown first; a non-empty config title replaces it later.
        tvTitle.setText(message.getShareTitle());
        MessageFileItem fileItem = message.getFirstMessageFileItem();
        // The early returns below skip the rest of the card, so content, thumbnail and icon keep
        // their previous values.
        if (fileItem == null) {
            LogUtils.error(TAG, "showLongVideoSharedCard fileItem null");
            return;
        }
        String filePath = fileItem.getFileLocalPath();
        if (TextUtils.isEmpty(fileItem.getFileName())) {
            LogUtils.warn(TAG, "fileName is null");
            return;
        }
        // While the file is not local, only a download is requested; with no config built, clicks
        // do nothing until a later bind finds the file.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.info(TAG, "file path is empty, start download!");
            startDownloadFile(fileItem);
            return;
        }
        // If no config can be built, mConfig and mUrlStr stay null for this bind.
        MessageShareCardHelper.getShareLongVideoConfig(context, message).ifPresent(config -> {
            mConfig = config;
            mUrlStr = config.getUrl();
            setTextView(tvTitle, config.getTitle());
            final TextView tvContent = cardView.findViewById(R.id.item_long_video_shared_content);
            setTextView(tvContent, config.getContent());
            final TextView tvAppName = cardView.findViewById(R.id.item_long_video_shared_appname);
            setTextView(tvAppName, config.getAppName());
            showLongVideoThumbImage(context, cardView.findViewById(R.id.item_long_video_shared_picture),
                    config.getTitlePictureUrl());
            // Keeps the overlay above its siblings, including the thumbnail.
            cardView.findViewById(R.id.item_long_video_shared_overlay).bringToFront();
            MessageShareCardHelper.showAppIcon(context, cardView.findViewById(R.id.item_long_video_shared_icon),
                    config.getAppName(), config.getAppIcon());
        });
    }

    /**
     * show long video image in cardView
     *
     * @param context context used to load the image
     * @param thumbPic target image view
     * @param thumbUrl thumbnail url
     */
    private void showLongVideoThumbImage(Context context, ImageView thumbPic, String thumbUrl) {
        // An empty URL leaves the image view unchanged.
        if (TextUtils.isEmpty(thumbUrl)) {
            LogUtils.warn(TAG, "path is null");
            return;
        }
        int thumbRadius = context.getResources().getDimensionPixelOffset(R.dimen.im_share_thumb_radius);
        RoundedCorners roundedCorners = new RoundedCorners(thumbRadius);
        // The thumbnail is center-cropped, then its corners are rounded to the dimen radius; every
        // variant is disk cached, and a placeholder is shown if loading fails.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_ms_temp_image_placeholder);
        // The load is skipped when the context is not active, which leaves the previous image in
        // place.
        if (ActivityHelper.isContextActive(context)) {
            Glide.with(context)
                    .load(thumbUrl)
                    .apply(requestOptions)
                    .into(thumbPic);
        }
    }

    /**
     * Routes the download request by adapter type: a message list goes through its fragment, and a
     * merge-forward preview goes through its activity.
     */
    private void startDownloadFile(MessageFileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        FileMediaKey mediaKey = fileItem.getMediaKey();
        LogUtils.info(TAG, "startDownloadFile, " + mediaKey.formatLogInfo());
        if (mAdapter instanceof MessageListAdapter) {
            ((MessageListAdapter) mAdapter).getFragment().downloadFile(mediaKey);
        } else if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Optional<Activity> activityOpt = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            if (!activityOpt.isPresent()) {
                LogUtils.error(TAG, "startDownloadFile. Activity is null");
                return;
            }
            Activity activity = activityOpt.get();
            // Only a merge-forward preview activity can start the download; any other activity is
            // silently ignored.
            if (activity instanceof MessageMergeForwardPreviewActivity) {
                ((MessageMergeForwardPreviewActivity) activity).downloadFile(mediaKey);
            }
        } else {
            LogUtils.info(TAG, "invalid adapter");
        }
    }

    /**
     * Bind viewholder
     *
     * @param messageItem message item
     * @param position the position of msgItem
     * @param listWidth msgList width
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int listWidth) {
        // Looked up lazily because the adapter is taken from the base class rather than passed to
        // the constructor.
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        mGblMessageId = messageItem.getGlobalMsgId();
        LogUtils.info(TAG, "bindViewHolder mGblMessageId: " + mGblMessageId);
        // The card is filled from the parameter before mMessageItem is updated, which also resets
        // mConfig and mUrlStr for this message.
        showLongVideoSharedCard(mContext, messageItem, mMsgCardView);
        mMessageItem = messageItem;
        setMsgBubbleWidth(listWidth);
        // Other adapter types get the card and width, but no click handlers and no redirect button
        // setup.
        if (!(mAdapter instanceof MessageListAdapter) && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
            return;
        }
        // A forward preview adapter gets no click or long-click handlers, so its bubble stays
        // passive.
        if (!(mAdapter instanceof MessageForwardPreviewAdapter)) {
            mChatMessageItemBody.setOnClickListener(mListener);
            // Long clicks are always consumed; the float menu appears only inside a message list.
            mChatMessageItemBody.setOnLongClickListener(view -> {
                if (mAdapter instanceof MessageListAdapter) {
                    ((MessageListAdapter) mAdapter).showFloatMenu(view, null, messageItem.getId(), position);
                }
                return true;
            });
        }
        // Runs last because it needs the mConfig set by showLongVideoSharedCard above.
        initRedirectionBtn();
    }

    @Override
    public void onDestroy() {
        // Drops the cached share config keyed by the last bound global message id.
        MessageShareCardHelper.removeConfigFromCache(mGblMessageId);
        LogUtils.info(TAG, "onDestroy");
    }
}
