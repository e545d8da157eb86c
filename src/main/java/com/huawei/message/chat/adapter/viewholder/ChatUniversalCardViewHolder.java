/*
 * Shows a chat message whose body is a JSON universal card template, and handles taps on it.
 * bindViewHolder parses three nested JSON layers, optionally shows HTML text, and sizes the bubble
 * and card to a fixed aspect ratio. Only cards with the isIsMts() flag and the image card type go
 * on to load an image through Glide. A tap on the bubble parses the stored jump JSON and routes by
 * jump type to a browser, an H5 page, an activity, or a deep link. Text presence, kept in
 * isShowText, is later read when building the image's corner transform, so binding must set it
 * before any image load.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.jscard.JsUniversalCardTemplateData;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.message.officialaccount.common.template.utils.OpenFastAppUtil;

/**
 * 通用卡片的viewHolder
 *
 */
public class ChatUniversalCardViewHolder extends ChatBaseViewHolder {

    private static final String TAG = "ChatUniversalCardViewHolder";

    /**
     * Jump type codes that jumpLink matches against the card's jump type; any value without a case
     * only logs.
     */
    private static final int WEB_URL = 1;

    private static final int H5_LINK = 2;

    private static final int ACTIVITY_LINK = 3;

    private static final int DEEP_LINK = 4;

    private static final int QUICK_APP = 5;

    private static final int FA_LINK = 6;

    /**
     * Card type value that loads an image; it is checked only when the template's isIsMts() flag
     * is true.
     */
    private static final int CARD_TYPE_IMAGE = 1;

    /**
     * Value of the text and image show flags in ContentInfo that means "show"; any other value
     * hides that part.
     */
    private static final int IS_SHOW = 0;

    /**
     * Image size codes from ContentInfo that select an aspect ratio in setMsgBubbleWidth; any
     * other code falls back to the small ratio.
     */
    private static final int MEDIUM_IMAGE_SIZE = 2;

    private static final int LARGE_IMAGE_SIZE = 3;

    private static final int SMALL_IMAGE_SIZE = 1;

    /**
     * Width and height parts of each ratio: the card height is the width divided by the first and
     * multiplied by the second, so small is 21:9, medium 16:9 and large 4:3.
     */
    private static final int SMALL_UNIVERSAL_CARD_WIDTH = 21;

    private static final int SMALL_UNIVERSAL_CARD_HEIGHT = 9;

    private static final int MEDIUM_UNIVERSAL_CARD_WIDTH = 16;

    private static final int MEDIUM_UNIVERSAL_CARD_HEIGHT = 9;

    private static final int LARGE_UNIVERSAL_CARD_WIDTH = 4;

    private static final int LARGE_UNIVERSAL_CARD_HEIGHT = 3;

    /**
     *  IM平板五宫格
     */
    private static final int COLUMN_FIVE = 5;

    private TextView mUniversalCardContent;

    private ImageView mUniversalCardImage;

    private View mChatMessageItemBody;

    private ImageView mUniversalCardLoadingFailBg;

    private ImageView mReDownloadImage;

    /**
     * Set on each bind and read by initRequestOptions when the image request is built, so it must
     * reflect the current message before loading starts.
     */
    private boolean isShowText;

    /**
     * Taken from the base holder on the first bind and kept; setMsgBubbleWidth uses it to tell the
     * forward-preview adapter apart.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Container for the card image; it receives the computed card size, and its background shows
     * the loading or load-fail drawable.
     */
    private View mUniversalCardView;

    /**
     * 构造函数
     *
     * @param itemView 展示
     */
    public ChatUniversalCardViewHolder(@NonNull View itemView) {
        // Views are looked up once here and reused on every bind; if an ID is missing from the
        // inflated layout, findViewById returns null and the first bind throws.
        super(itemView);
        LogUtils.info(TAG, "ChatSmcLocationViewHolder");
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mUniversalCardContent = itemView.findViewById(R.id.chat_message_item_universal_content);
        mUniversalCardImage = itemView.findViewById(R.id.chat_message_item_universal_image);
        mUniversalCardLoadingFailBg = itemView.findViewById(R.id.chat_message_item_universal_loading_fail);
        mReDownloadImage = itemView.findViewById(R.id.chat_message_item_smc_send_fail_image);
        mUniversalCardView = itemView.findViewById(R.id.im_chat_message_item_image_view);
    }

    /**
     * Entry point for each bind. Any layer of the card JSON that fails to parse stops the bind
     * right after the reset below, which leaves a blank card with no click listener.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem item, int pos, int bubbleMaxWidth) {
        if (item == null) {
            LogUtils.warn(TAG, "bindViewHolder, messageItem is null.");
            return;
        }
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        // Every optional view is hidden first because the holder is recycled; without this, a
        // previous message's image, text or fail icon could stay visible.
        mUniversalCardView.setVisibility(View.GONE);
        mUniversalCardContent.setVisibility(View.GONE);
        mUniversalCardLoadingFailBg.setVisibility(View.GONE);
        mReDownloadImage.setVisibility(View.GONE);
        LogUtils.info(TAG, "bindViewHolder: message id is " + item.getId());
        // The old listener is cleared here so that, if parsing fails below, a tap cannot trigger
        // the jump of a recycled message.
        mChatMessageItemBody.setOnClickListener(null);
        JsUniversalCardTemplateData jsUniversalCardTemplateData =
                JsonUtils.fromJson(item.getBody(), JsUniversalCardTemplateData.class);
        if (jsUniversalCardTemplateData == null) {
            LogUtils.info(TAG, "jsUniversalCardTemplateData is null.");
            return;
        }
        JsUniversalCardTemplateData.TextContent textContent =
                JsonUtils.fromJson(jsUniversalCardTemplateData.getTextContent(), JsUniversalCardTemplateData.TextContent.class);
        if (textContent == null) {
            LogUtils.info(TAG, "textContent is null");
            return;
        }
        JsUniversalCardTemplateData.ContentInfo contentInfo =
                JsonUtils.fromJson(textContent.getContent(), JsUniversalCardTemplateData.ContentInfo.class);
        if (contentInfo == null) {
            LogUtils.info(TAG, "contentInfo is null");
            return;
        }
        // Text is shown only when the flag equals IS_SHOW and the content is non-empty; for
        // example, flag 0 with empty content still hides the text view.
        isShowText = contentInfo.getContentShow() == IS_SHOW && !TextUtils.isEmpty(contentInfo.getContent());
        LogUtils.info(TAG, "isShowText:" + isShowText);
        if (isShowText) {
            mUniversalCardContent.setVisibility(View.VISIBLE);
            // Content is parsed as legacy-mode HTML, so markup in the text is shown as styled
            // spans, not raw tags.
            mUniversalCardContent.setText(Html.fromHtml(contentInfo.getContent(), Html.FROM_HTML_MODE_LEGACY));
        }
        // The raw jump JSON and jump type are captured now and parsed only when the bubble is
        // tapped.
        setOnClickListener(textContent.getJumpInfo(), textContent.getJumpType());
        // Cards without the flag are sized but get no image; flagged cards are sized only when
        // they are image cards that have a file item.
        if (jsUniversalCardTemplateData.isIsMts()) {
            if (textContent.getCardType() == CARD_TYPE_IMAGE) {
                initImageCard(item, bubbleMaxWidth, contentInfo);
            }
        } else {
            setMsgBubbleWidth(bubbleMaxWidth, contentInfo.getImageSize());
        }
    }

    /**
     * Needs the message's first file item; without it, neither the size nor the image is applied.
     * Sizing runs before loading so the card view already has its final layout params, which
     * initRequestOptions reads on tablets.
     */
    private void initImageCard(@NonNull MessageItem item, int bubbleMaxWidth, JsUniversalCardTemplateData.ContentInfo contentInfo) {
        MessageFileItem messageFileItem = item.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.info(TAG, "messageFileItem is null");
            return;
        }
        setMsgBubbleWidth(bubbleMaxWidth, contentInfo.getImageSize());
        if (contentInfo.getImageShow() == IS_SHOW) {
            retryDownloadImage(messageFileItem);
        }
    }

    /**
     * Builds the Glide transform chain: center crop first, then rounded corners with a radius
     * taken from a dimension resource. When text is shown, only the top two corners are rounded so
     * the image meets the text below it; otherwise all four are rounded. On tablets the decode
     * size is fixed to the card view's layout width and height.
     */
    private void initRequestOptions(RequestOptions requestOptions) {
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setContext(mContext);
        transformItem.setTransformType(1001);
        transformItem.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.im_universal_card_radius));
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(transformItem);
        if (isShowText) {
            glideCornerTransform.setRoundCorner(true, true, false, false);
        } else {
            glideCornerTransform.setRoundCorner(true, true, true, true);
        }
        requestOptions.transform(new CenterCrop(), glideCornerTransform);
        if (MessageColumnUtils.IS_TABLET) {
            ViewGroup.LayoutParams layoutParams = mUniversalCardView.getLayoutParams();
            requestOptions.override(layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Runs a tap by jump type. Each branch checks its own required fields and logs and returns
     * when any of them is empty; an unmatched type only logs its value.
     */
    private void jumpLink(JsUniversalCardTemplateData.JumpInfo jumpInfo, int jumpType) {
        switch (jumpType) {
            case WEB_URL:
                if (TextUtils.isEmpty(jumpInfo.getUrl())) {
                    LogUtils.info(TAG, "WEB_URL is null");
                    return;
                }
                // When MessageChatHelper.needShowRevokeDialog returns true for this message, the
                // browser is not opened; only the web branch makes this check.
                if (MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), mContext)) {
                    return;
                }
                if (!TextUtils.isEmpty(jumpInfo.getUrl()) && mContext != null) {
                    ActivityStartUtils.startBrowserActivity(mContext, jumpInfo.getUrl());
                }
                break;
            case H5_LINK:
                // Needs a package name and a route module; params are optional because startH5Link
                // fills in defaults.
                if (TextUtils.isEmpty(jumpInfo.getPackageName()) || TextUtils.isEmpty(jumpInfo.getRouteModule())) {
                    LogUtils.info(TAG, "H5_LINK is null");
                    return;
                }
                startH5Link(jumpInfo);
                break;
            case ACTIVITY_LINK:
                // Unlike the H5 branch, params are required here along with the package and
                // activity names.
                if (TextUtils.isEmpty(jumpInfo.getPackageName()) || TextUtils.isEmpty(jumpInfo.getActivityName())
                        || TextUtils.isEmpty(jumpInfo.getParams())) {
                    LogUtils.info(TAG, "ACTIVITY_LINK is null");
                    return;
                }
                OpenFastAppUtil.activityLink(mContext, jumpInfo.getPackageName(), jumpInfo.getActivityName(),
                        jumpInfo.getParams());
                break;
            case DEEP_LINK:
                if (TextUtils.isEmpty(jumpInfo.getPackageName()) || TextUtils.isEmpty(jumpInfo.getAppName())
                        || TextUtils.isEmpty(jumpInfo.getUrl())) {
                    LogUtils.info(TAG, "DEEP_LINK is null");
                    return;
                }
                // Mode 0 needs the package name, the app name and the URL; the QUICK_APP branch
                // below uses mode 1 with an empty package and app name, so only its URL is
                // checked.
                OpenFastAppUtil.deepLinkToApp(mContext, 0,
                        jumpInfo.getPackageName(), jumpInfo.getAppName(), jumpInfo.getUrl());
                break;
            case QUICK_APP:
                if (TextUtils.isEmpty(jumpInfo.getUrl())) {
                    LogUtils.info(TAG, "QUICK_APP is null");
                    return;
                }
                OpenFastAppUtil.deepLinkToApp(mContext, 1,
                        "", "", jumpInfo.getUrl());
                break;
            default:
                LogUtils.info(TAG, "jumpType is:" + jumpType);
                break;
        }
    }

    /**
     * Shows the card container, then either loads the local file or, when there is no local path,
     * asks RetryDownloadFileUtils to retry. A true result sets the normal loading background. A
     * false result with transfer status 64 shows the fail overlay and the re-download button. Any
     * other false result leaves the container's background as it was.
     */
    private void retryDownloadImage(MessageFileItem messageFileItem) {
        mUniversalCardView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
            LogUtils.info(TAG, "show universal card  image is null, retry download image, status:"
                    + messageFileItem.getTransferStatus());
            boolean isDownloadNs = RetryDownloadFileUtils.retryWhenFileDisplay(messageFileItem.getMessageId(),
                    messageFileItem.getFileUrl());
            // The image view stays hidden while no local file exists, so only the container
            // background is visible.
            mUniversalCardImage.setVisibility(View.GONE);
            if (isDownloadNs) {
                mUniversalCardView.setBackground(mContext.getResources().
                        getDrawable(R.drawable.ic_im_chat_item_universal_bg, null));
            } else if (messageFileItem.getTransferStatus() == 64) {
                mUniversalCardLoadingFailBg.setVisibility(View.VISIBLE);
                mUniversalCardView.setBackground(mContext.getResources().
                        getDrawable(R.drawable.ic_im_chat_item_universal_load_fail_bg, null));
                mReDownloadImage.setVisibility(View.VISIBLE);
            }
        } else {
            mUniversalCardImage.setVisibility(View.VISIBLE);
            showUniversalCardImage(messageFileItem.getFileLocalPath());
        }
    }

    /**
     * Works out the bubble width, then the card height from the size code. Forward preview uses
     * its own max width. Otherwise the normal max width is used, replaced on a tablet or unfolded
     * foldable outside magic window by the width of five columns minus the avatar width and an 8dp
     * margin, then capped by the file width in multi-window.
     */
    private void setMsgBubbleWidth(int bubbleMaxWidth, int size) {
        int maxWidth;
        ViewGroup.LayoutParams params = mChatMessageItemBody.getLayoutParams();
        params.width = bubbleMaxWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            params.width = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            params.width = getMsgBubbleMaxWidth();
            if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))
                    && !UiUtils.isInMagicWindow(mContext)) {
                ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
                int columnWidth = columnSystemApi.getWidthByColumnCount(mContext, COLUMN_FIVE);
                int chatItemWith = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_photo_width);
                int baseMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
                params.width = columnWidth - chatItemWith - baseMargin;
            }
            if (UiUtils.isInMultiWindowMode(mContext)) {
                maxWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_file_width);
                params.width = Math.min(maxWidth, params.width);
            }
        }
        // This cap runs after both branches, so a half split ratio limits the width for the
        // forward preview too.
        if (DisplayShareUtils.getSplitScreenRatio(mContext) == 0.5f) {
            maxWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_file_width);
            params.width = Math.min(maxWidth, params.width);
        }
        ViewGroup.LayoutParams layoutParams =  mUniversalCardView.getLayoutParams();
        layoutParams.width = params.width;
        // The division happens before the multiply, so the height is truncated first: a width of
        // 1000 at medium size gives 1000 / 16 = 62, times 9 = 558.
        if (size == MEDIUM_IMAGE_SIZE) {
            layoutParams.height = params.width  / MEDIUM_UNIVERSAL_CARD_WIDTH * MEDIUM_UNIVERSAL_CARD_HEIGHT;
        } else if (size == LARGE_IMAGE_SIZE) {
            layoutParams.height = params.width  / LARGE_UNIVERSAL_CARD_WIDTH * LARGE_UNIVERSAL_CARD_HEIGHT;
        } else {
            layoutParams.height = params.width  / SMALL_UNIVERSAL_CARD_WIDTH * SMALL_UNIVERSAL_CARD_HEIGHT;
        }
        // Both param objects are set back so the views lay out again with the new sizes.
        mChatMessageItemBody.setLayoutParams(params);
        mUniversalCardView.setLayoutParams(layoutParams);
    }

    /**
     * Both click handlers are installed on every bind, and the re-download handler is set even
     * while its button is hidden. Taps that NoDuplicateClickListener treats as duplicates go to
     * onDuplicateClick, which does nothing.
     */
    private void setOnClickListener(String url, int jumpType) {
        mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // sendHaClick runs before the jump JSON is parsed, so it runs even when that JSON
                // is invalid and no jump follows.
                sendHaClick(mMessageItem);
                JsUniversalCardTemplateData.JumpInfo jumpInfo =
                        JsonUtils.fromJson(url, JsUniversalCardTemplateData.JumpInfo.class);
                if (jumpInfo == null) {
                    LogUtils.info(TAG, "jumpInfo is null");
                    return;
                }
                jumpLink(jumpInfo, jumpType);
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
        mReDownloadImage.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The message is read from the holder when the button is tapped, not when the
                // listener was created, so a rebind changes which file is retried.
                MessageFileItem  messageFileItem = mMessageItem.getFirstMessageFileItem();
                if (messageFileItem == null) {
                    LogUtils.info(TAG, "download messageFileItem is null");
                    return;
                }
                // Clears the download-times record for this URL before retrying, then hides the
                // fail views and restores the normal loading background without waiting for the
                // retry result.
                RetryDownloadFileUtils.cleanFileDownloadTimes(AppHolder.getInstance().getContext(),
                        messageFileItem.getFileUrl());
                RetryDownloadFileUtils.retryWhenFileDisplay(messageFileItem.getMessageId(),
                        messageFileItem.getFileUrl());
                mReDownloadImage.setVisibility(View.GONE);
                mUniversalCardLoadingFailBg.setVisibility(View.GONE);
                mUniversalCardView.setBackground(mContext.getResources().
                        getDrawable(R.drawable.ic_im_chat_item_universal_bg, null));
            }

            @Override
            public void onDuplicateClick() {
                // do nothing
            }
        });
    }

    /**
     * Loads the placeholder drawable with the same disk cache, corner and tablet size options used
     * for real images.
     */
    private void showDefaultCardImage() {
        LogUtils.info(TAG, "showUniversalCardImage");
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        initRequestOptions(requestOptions);
        Glide.with(mContext)
                .load(R.drawable.ic_ms_temp_image_placeholder)
                .apply(requestOptions)
                .dontAnimate()
                .into(mUniversalCardImage);
    }

    /**
     * Loads the local file path into the card image; if the load fails, the universal card
     * background drawable is shown instead. It returns without loading when ActivityHelper reports
     * the context as invalid.
     */
    private void showUniversalCardImage(String image) {
        LogUtils.info(TAG, "showUniversalCardImage");
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The error drawable must be set before initRequestOptions so that every option lands on
        // the same request object applied below.
        requestOptions.error(R.drawable.ic_im_chat_item_universal_bg);
        initRequestOptions(requestOptions);
        Glide.with(mContext)
                .load(image)
                .apply(requestOptions)
                .dontAnimate()
                .into(mUniversalCardImage);
    }

    /**
     * Parses the optional params JSON. When params are missing or fail to parse, a new ParamsInfo
     * is created; in both cases the current isSmcSwitchEnabled value is written in before the
     * params are serialised back as launch options.
     */
    private void startH5Link(JsUniversalCardTemplateData.JumpInfo jumpInfo) {
        JsUniversalCardTemplateData.ParamsInfo paramsInfo =
                JsonUtils.fromJson(jumpInfo.getParams(), JsUniversalCardTemplateData.ParamsInfo.class);
        if (paramsInfo == null) {
            paramsInfo = new JsUniversalCardTemplateData.ParamsInfo(SmcHelperApi.create().isSmcSwitchEnabled());
        } else {
            paramsInfo.setIsSmcSwitchEnabled(SmcHelperApi.create().isSmcSwitchEnabled());
        }
        WebbyH5ProLaunchOption webbyH5ProLaunchOption = new WebbyH5ProLaunchOption(
                jumpInfo.getPackageName(),
                jumpInfo.getRouteModule(),
                BeidouService.class,
                JsonUtils.toJson(paramsInfo));
        LoadH5Utils.loadH5WithLaunchOption(webbyH5ProLaunchOption);
        // This extra analytics event fires only after the launch call, and only for one fixed
        // package and route module pair.
        if (H5ProConstant.BEIDOU_PACKAGE_NAME.equals(jumpInfo.getPackageName())
                && "6".equals(jumpInfo.getRouteModule())) {
            HaHelper.onEvent("9035");
            LogUtils.info(TAG, "HA reported EVENT_QUOTA_CARD_OPENED success.");
        }
    }
}
