/*
 * Renders a shared card message in a chat list and reacts to taps on it. Binding stores the
 * message's share URL, URL type and message. It sizes the bubble and the picture from the column
 * width, and loads the first attached file through Glide with rounded corners, asking for a
 * re-download when that file has no local path. A tap first sends an analytics event and an
 * official-account notify request, then opens the URL: type 0 in the in-app browser with a flag
 * set by matching the URL against a whitelist, type 1 through an ACTION_VIEW intent. A long press
 * opens the list's floating menu, or acts as a plain click in checkbox mode.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.official.OfficialWhiteUrlCallback;
import com.huawei.himsg.official.OfficialWhiteUrlUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ChatShareMeetimeViewHolder extends ChatBaseViewHolder {
    private static final String TAG = ChatShareMeetimeViewHolder.class.getSimpleName();

    /**
     * Appended after the quoted URL prefix in compWhiteListUrl, so a whitelist entry matches only
     * when it is that prefix followed by "MeeTime-" and any tail.
     */
    private static final String REGEX = "MeeTime-(.*)";

    /**
     * Entries shorter than this cannot keep a character once the two wrapping characters are
     * stripped from their ends.
     */
    private static final int URL_LEAST_LENGTH = 3;

    /**
     * The share URL is cut at this marker, and the part before its first occurrence is the prefix
     * compared with whitelist entries; a URL without the marker is used whole as the prefix.
     */
    private static final String SPILT_HTML = "MeeTime";

    private static final String SPILT = ",";

    /**
     * Picture height is this fraction of its width: a 720 px wide bubble gives a 405 px tall
     * image.
     */
    private double ASPECT_RATIO = 9.0D / 16;

    private TextView mMessageShareContent;

    private TextView mMessageShareName;

    private ImageView mMessageImg;

    private LinearLayout mChatMessageItemBody;

    private String mUrlStr;

    private RecyclerView.Adapter mAdapter;

    /**
     * Message type sent in the official-account notify request on every tap.
     */
    private int msgTypeOnClick = 1;

    /**
     * Chooses the tap action in mListener: 0 opens the in-app browser, 1 sends an ACTION_VIEW
     * intent, and any other value only sends the tap events.
     */
    private int mUrlStrType;

    /**
     * Message read by the click and long-click listeners; it is replaced on each bind.
     */
    private MessageItem mMessageItem;

    public ChatShareMeetimeViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageShareContent = itemView.findViewById(R.id.chat_message_item_share_content);
        mMessageShareName = itemView.findViewById(R.id.chat_message_item_share_name);
        mMessageImg = itemView.findViewById(R.id.chat_message_item_share_type_avatar);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
    }

    /**
     * Empty title or introduction clears the text views, so a recycled holder does not show the
     * previous message's text.
     */
    private void showContent(MessageItem message) {
        String title = message.getShareTitle();
        String introduction = message.getShareIntroduction();
        mMessageShareName.setText(title);
        mMessageShareContent.setText(introduction);
        MessageFileItem fileItem = message.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.info(TAG, "showContent : fileItem is null, return. ");
            // Clearing the Glide request stops a pending load for the previous message from
            // filling the recycled view later.
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext).clear(mMessageImg);
            }
            mMessageImg.setImageDrawable(null);
            return;
        }
        if (ActivityHelper.isValidContext(mContext)) {
            // 设置动态宽高
            setMessageImgLayoutParam();
            String url = fileItem.getOrigOrThumbFilePath();
            RequestOptions options = new RequestOptions();
            // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, so
            // rebinding the same message while scrolling does not decode it again.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.error(R.drawable.ic_ms_temp_image_placeholder);
            // On tablets initRequestOptions reads the image's layout params, so
            // setMessageImgLayoutParam must run first for the override size to match the new width
            // and height.
            initRequestOptions(options);
            Glide.with(mContext).load(url).apply(options).into(mMessageImg);
        }
    }

    private void setMessageImgLayoutParam() {
        ViewGroup.LayoutParams layoutParams = mMessageImg.getLayoutParams();
        layoutParams.width = getBubbleMaxWidth(mContext, mIsCheckBoxEnable);
        layoutParams.height = (int) (layoutParams.width * ASPECT_RATIO);
        mMessageImg.setLayoutParams(layoutParams);
    }

    private void setMsgBubbleWidth() {
        ViewGroup.LayoutParams layoutParams = mChatMessageItemBody.getLayoutParams();
        // The bubble takes the full computed width, minus the checkbox area in edit mode, so cards
        // of this type line up at the same width.
        layoutParams.width = getBubbleMaxWidth(mContext, mIsCheckBoxEnable);
        mChatMessageItemBody.setLayoutParams(layoutParams);
    }

    /**
     * Result is the column width from MessageColumnUtils minus checkbox width and margin when the
     * checkbox shows; e.g. a 900 px column with a 48 px checkbox and 16 px margin gives 836 px.
     */
    private int getBubbleMaxWidth(Context context, boolean isCheckBoxEnable) {
        if (context == null) {
            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so without a context the views size
            // to their content.
            return -2;
        }
        Resources resources = context.getResources();
        int checkBoxWidth = resources.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_width)
                + resources.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_margin);

        MessageColumnUtils messageColumnUtils = MessageColumnUtils.getInstance();
        messageColumnUtils.init(context, 1001);
        return messageColumnUtils.getWidth(2003) - (isCheckBoxEnable ? checkBoxWidth : 0);
    }

    private void startBrowserActivityWithWhiteUrl(String whiteUrl, long id) {
        // The boolean only tells the browser whether the share URL matched the whitelist; the URL
        // opens in the in-app browser either way.
        if (compWhiteListUrl(whiteUrl, mUrlStr)) {
            ActivityStartUtils.startBrowserActivityWithNoTitle(mContext, mUrlStr, true, id);
        } else {
            ActivityStartUtils.startBrowserActivityWithNoTitle(mContext, mUrlStr, false, id);
        }
    }

    /**
     * Returns true when a whitelist entry is the URL's part before "MeeTime" followed by
     * "MeeTime-" and anything. Example: URL "abc/MeeTime-7" gives prefix "abc/"; the list
     * ["abc/MeeTime-x"] loses its brackets, its entry loses its quotes, and "abc/MeeTime-x"
     * matches, so the result is true.
     */
    private boolean compWhiteListUrl(String whiteListStr, String containsStr) {
        if (TextUtils.isEmpty(containsStr) || TextUtils.isEmpty(whiteListStr)) {
            return false;
        }
        // split drops trailing empty parts, so a URL that is only the marker yields an empty array
        // and the method returns false.
        String[] containStrArray = containsStr.split(SPILT_HTML);
        if (containStrArray.length > 0) {
            String prefixStr = containStrArray[0];
            // Removes the first and last characters of the list, such as the brackets of a
            // JSON-style array, before it is split on commas.
            whiteListStr = whiteListStr.substring(1, whiteListStr.length() - 1);
            String[] whiteUrls = whiteListStr.split(SPILT);
            List<String> whiteUrlList = new ArrayList<String>(Arrays.asList(whiteUrls));
            if (whiteUrlList.size() > 0) {
                for (int i = 0; i < whiteUrlList.size(); i++) {
                    String url = whiteUrlList.get(i);
                    // Any empty or too-short entry ends the whole search with false, even when a
                    // later entry would match.
                    if (TextUtils.isEmpty(url) || url.length() < URL_LEAST_LENGTH) {
                        return false;
                    }
                    // Strips the wrapping character, such as a quote, from both ends of the entry.
                    String comStr = url.substring(1, url.length() - 1);
                    // Pattern.quote makes dots, slashes and other regex characters in the prefix
                    // literal, and matches requires the whole entry to fit, not just a part of it.
                    boolean preMatch = comStr.matches(Pattern.quote(prefixStr) + REGEX);
                    if (preMatch) {
                        LogUtils.info(TAG, " comp white list url : return true");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * init RequestOptions
     *
     * @param requestOptions requestOptions
     */
    private void initRequestOptions(RequestOptions requestOptions) {
        GlideTransformItem transform = new GlideTransformItem();
        transform.setContext(mContext);
        transform.setTransformType(1001);
        int radius =  mContext.getResources().getDimensionPixelSize(R.dimen.im_full_screen_radius);
        transform.setRadius(radius);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(transform);
        glideCornerTransform.setRoundCorner(true, true, false, false);
        // CenterCrop runs before the corner transform, so the corners are cut on the already
        // cropped image that fills the view.
        requestOptions.transform(new CenterCrop(), glideCornerTransform);
        if (MessageColumnUtils.IS_TABLET) {
            // 平板上按控件尺寸加载图片
            ViewGroup.LayoutParams layoutParams = mMessageImg.getLayoutParams();
            requestOptions.override(layoutParams.width, layoutParams.height);
        }
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem message, int position, int offset) {
        // Runs before the position check, so a re-download is requested even when the bind then
        // stops for a negative position.
        checkDownloadFailedFile(message);

        if (position <= -1) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = super.getAdapter();
        }
        setMsgBubbleWidth();

        // The URL, its type and the message are kept in fields because the shared click listener
        // reads them only when a tap happens.
        mUrlStrType = message.getShareUrlType();
        mUrlStr = message.getShareUrl();
        mMessageItem = message.clone();
        showContent(message);
        mChatMessageItemBody.setOnClickListener(mListener);
        // The lambda captures position at bind time; each rebind sets a new listener with the
        // current position.
        mChatMessageItemBody.setOnLongClickListener((view) -> {
            if (mIsCheckBoxEnable) {
                // 编辑模式下，把事件扔给外层去做单击处理
                mMessageItemView.performClick();
            } else {
                if (mAdapter instanceof MessageListAdapter) {
                    ((MessageListAdapter) mAdapter).showFloatMenu(mChatMessageItemBody, null, mMessageItem.getId(),
                            position);
                } else {
                    LogUtils.info(TAG, "setOnLongClickListener: onLongClick, not need proc");
                }
            }
            // Returning true consumes the long press so no click follows it.
            return true;
        });
    }

    /**
     * 分享的图片未下载时重试下载
     *
     * @param msgItem 消息对象
     */
    private void checkDownloadFailedFile(MessageItem msgItem) {
        if (msgItem != null && msgItem.getFirstMessageFileItem() != null) {
            MessageFileItem fileItem = msgItem.getFirstMessageFileItem();
            // An empty local path means the picture has no local file yet, so the retry is keyed
            // by message id and remote file URL.
            if (TextUtils.isEmpty(fileItem.getOrigOrThumbFilePath())) {
                RetryDownloadFileUtils.retryWhenFileDisplay(fileItem.getMessageId(), fileItem.getFileUrl());
            }
        }
    }

    /**
     * 分享消息点击事件
     */
    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            LogUtils.info(TAG, "addBtn onDuplicateClick");
        }

        @Override
        public void onNormalClick(View view) {
            LogUtils.info(TAG, "mUrlStrType : " + mUrlStrType);
            // Analytics and the notify request go out on every tap, before the URL type is checked
            // and whatever it is.
            sendHaEvent(mMessageItem);
            switch (mUrlStrType) {
                case 0:
                    String name = HiSharedPreferencesUtils.getOfficialH5WhiteUrl(mContext);
                    // A stored whitelist is used directly only while OfficialWhiteUrlUtils reports
                    // it valid; otherwise it is fetched again.
                    if (!TextUtils.isEmpty(name) && OfficialWhiteUrlUtils.isWhiteUrlValid(mContext)) {
                        startBrowserActivityWithWhiteUrl(name, mMessageItem.getId());
                    } else {
                        OfficialWhiteUrlUtils.getOrRequestWhiteUrl(mContext, new OfficialWhiteUrlCallback() {
                            @Override
                            public void onFailure() {
                                LogUtils.warn(TAG, "sync official white url failed");
                                // On a failed fetch the stored value is used even if empty, in
                                // which case compWhiteListUrl returns false and the URL still
                                // opens.
                                startBrowserActivityWithWhiteUrl(name, mMessageItem.getId());
                            }

                            @Override
                            public void onSuccess(String whitelistUrl) {
                                LogUtils.info(TAG, "sync official white url success");
                                startBrowserActivityWithWhiteUrl(whitelistUrl, mMessageItem.getId());
                            }
                        });
                    }
                    break;
                case 1:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri uri = Uri.parse(mUrlStr);
                    intent.setData(uri);
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that may not be
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityHelper.startActivity(mContext, intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports a tap in two ways: an analytics event with the global message id and card title, and
     * an official-account notify request whose content is the JSON of a MsgContent holding the
     * same id and the share URL. The request's outcome is only logged.
     */
    private void sendHaEvent(MessageItem item) {
        LinkedHashMap<String, String> value = new LinkedHashMap<>();
        // 参数1：globalMsgId 参数2：消息卡片标题：cardTitle
        value.put("globalMsgId", item.getGlobalMsgId());
        value.put("cardTitle", item.getShareTitle());
        HaHelper.onEvent("1391", value);
        OfficialAccountNotifyReq officialAccountNotifyReq = new OfficialAccountNotifyReq();
        ChatShareMeetimeViewHolder.MsgContent content = new ChatShareMeetimeViewHolder.MsgContent();
        content.setMessageGlobalMsgId(mMessageItem.getGlobalMsgId());
        content.setUrl(mUrlStr);
        String messageContent = JsonUtils.toJson(content);
        officialAccountNotifyReq.setDeviceType(AccountUtils.getDeviceType());
        officialAccountNotifyReq.setMsgType(msgTypeOnClick);
        officialAccountNotifyReq.setReqMsgContent(messageContent);
        HwUserManager.queryOfficialAccountNotify(officialAccountNotifyReq,
                new IRequestCallback<OfficialAccountNotifyResp>() {
                    @Override
                    public void onRequestSuccess(int i, OfficialAccountNotifyResp officialAccountNotifyResp) {
                        LogUtils.info(TAG, "status success code");
                    }

                    @Override
                    public void onRequestFailure(int i, String result) {
                        LogUtils.info(TAG, "status failed code result : " + result);
                    }
                });
    }

    public View getChatMessageImg() {
        return mMessageImg;
    }

    /**
     * 点击通知中消息参数的实体类。
     */
    public static class MsgContent {
        private String messageGlobalMsgId;

        private String url;

        public String getMessageGlobalMsgId() {
            return messageGlobalMsgId;
        }

        public String getUrl() {
            return url;
        }

        public void setMessageGlobalMsgId(String messageGlobalMsgId) {
            this.messageGlobalMsgId = messageGlobalMsgId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
