/*
 * Binds a forwarded share-card chat message: a thumbnail, a title, an introduction and an optional
 * official-account avatar and name. A tap opens the card's link. bindViewHolder reads the share
 * fields into mUrlStrType and mUrlStr, and the click listener uses them to choose between the
 * in-app browser, after a whitelist or domain check, and a plain ACTION_VIEW intent. Avatar
 * lookups can finish on a background thread or in a network callback, so mBoundAccountId records
 * which account the holder currently shows, and results for any other account are dropped. The
 * width of the bubble depends on which adapter owns the holder.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.OfficialWhiteUrlCallback;
import com.huawei.himsg.official.OfficialWhiteUrlUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 聊天界面分享卡片转发ViewHolder
 */
public class ChatShareMeetimeForwardViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "ChatShareMeetimeForwardViewHolder";

    /**
     * Corner radius given to GlideTransformItem for the official-account avatar; setRoundCorner
     * applies it to all four corners.
     */
    private static final int RADIUS_DEGREE = 90;

    /**
     * Appended to the quoted URL prefix in compWhiteListUrl, so a whitelist entry matches when it
     * is that exact prefix followed by the SPILT_HTML marker, a hyphen and any remaining text.
     */
    private static final String REGEX = "MeeTime-(.*)";

    private static final String SPILT = ",";

    /**
     * The share URL is cut at the first occurrence of this marker, and only the part before it is
     * compared with the whitelist entries.
     */
    private static final String SPILT_HTML = "MeeTime";

    private static final String HUAWEI_DOMAIN_NAME = "huawei";

    /**
     * String.split takes a regular expression, so the dot is escaped; a bare dot would match every
     * character.
     */
    private static final String DOTS = "\\.";

    /**
     * Owning adapter, fetched on the first bind and kept after that; its type picks the bubble
     * width rule and decides whether the body gets the click listener.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Link type from the message: 0 opens mUrlStr in the in-app browser after the whitelist or
     * domain check, 1 hands it to an ACTION_VIEW intent, and any other value does nothing on tap.
     */
    private int mUrlStrType;

    private String mUrlStr;

    private MessageItem mMessageItem;

    /**
     * Account whose avatar this holder should show. setMessageContent clears it on every call, and
     * the async callbacks compare against it, so a recycled holder ignores avatars fetched for an
     * earlier message.
     */
    private String mBoundAccountId;

    private NoDuplicateClickListener mListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {

            LogUtils.info(TAG, "mUrlStrType : " + mUrlStrType);
            switch (mUrlStrType) {
                case 0:

                    // The cached whitelist is used directly only when it is non-empty and still
                    // valid; otherwise a fresh copy is requested before the link is checked.
                    String whiteUrl = HiSharedPreferencesUtils.getOfficialH5WhiteUrl(mContext);
                    if (TextUtils.isEmpty(whiteUrl) || !OfficialWhiteUrlUtils.isWhiteUrlValid(mContext)) {
                        OfficialWhiteUrlUtils.getOrRequestWhiteUrl(mContext, new OfficialWhiteUrlCallback() {
                            @Override
                            public void onSuccess(String officialH5WhiteUrl) {
                                LogUtils.info(TAG, "sync official white url success");
                                startBrowserAcitivityWithWhiteUrl(officialH5WhiteUrl, mMessageItem.getId());
                            }

                            @Override
                            public void onFailure() {
                                LogUtils.warn(TAG, "sync official white url failed");
                                // When the fetch fails, the cached string is used as it is. If it
                                // is empty, compWhiteListUrl returns false, and only
                                // verifyDomainName can then let the link open.
                                startBrowserAcitivityWithWhiteUrl(whiteUrl, mMessageItem.getId());
                            }
                        });
                    } else {
                        startBrowserAcitivityWithWhiteUrl(whiteUrl, mMessageItem.getId());
                    }
                    break;
                case 1:
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start even when mContext is not an
                    // Activity.
                    Intent eIntent = new Intent(Intent.ACTION_VIEW);
                    eIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    eIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    eIntent.setData(Uri.parse(mUrlStr));
                    ActivityHelper.startActivity(mContext, eIntent);
                    break;
                default:
                    break;
            }
        }
    };

    private TextView mMessageShareMeetimeContent;

    private TextView mMessageShareMeetimeName;

    private ImageView mMessageShareMeetimeTypeAvatar;

    private ImageView mMessageShareMeetimeForwardAvatar;

    private TextView mMessageShareMeetimeForwardName;

    private LinearLayout mChatMessageItemBody;

    public ChatShareMeetimeForwardViewHolder(@NonNull View itemView) {
        super(itemView);
        mMessageShareMeetimeContent = itemView.findViewById(R.id.chat_message_item_share_meetime_content);
        mMessageShareMeetimeName = itemView.findViewById(R.id.chat_message_item_share_meetime_name);
        mMessageShareMeetimeTypeAvatar = itemView.findViewById(R.id.chat_message_item_share_meetime_type_avatar);
        mMessageShareMeetimeForwardAvatar = itemView.findViewById(R.id.chat_message_share_meetime_forward_avatar);
        mMessageShareMeetimeForwardName = itemView.findViewById(R.id.chat_message_share_meetime_forward_name);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int messageLength) {
        // A negative position means the holder has no adapter row, so nothing is bound.
        if (position <= -1) {
            return;
        }
        MessageFileItem fileItem = messageItem.getFirstMessageFileItem();
        if (fileItem == null) {
            LogUtils.info(TAG, "bindViewHolder: fileItem is null, return! ");
            return;
        }
        if (mAdapter == null) {
            mAdapter = getAdapter();
        }
        // A card whose file item has no local original or thumbnail path starts a download retry
        // before the thumbnail is requested.
        checkDownloadFailedFile(messageItem);
        setMessageContent(messageItem);
        // Glide is called only on a valid context. The thumbnail falls back to ic_msg_http_default
        // on error and is center-cropped with rounded corners by initRequestOptions.
        if (ActivityHelper.isValidContext(mContext)) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.error(R.drawable.ic_msg_http_default);
            initRequestOptions(options);
            String file = fileItem.getOrigOrThumbFilePath();
            Glide.with(mContext).load(file).apply(options).into(mMessageShareMeetimeTypeAvatar);
        }
        setMsgBubbleWidth(messageLength);
        // The click handler reads this copy's id when it opens the browser.
        mMessageItem = messageItem.clone();
        // Only the main message list and the merged-forward preview get the tap handler; under any
        // other adapter, such as the forward preview, no listener is set here.
        if (mAdapter instanceof MessageListAdapter || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            mChatMessageItemBody.setOnClickListener(mListener);

        } else {
            LogUtils.info(TAG, "bindViewHolder: mAdapter is invalid, return. ");
        }
    }

    /**
     * Sets the body width to the smaller of messageLength and a cap. The cap is the
     * forward-preview limit under MessageForwardPreviewAdapter, which also gets the teletext
     * background. Otherwise it is the normal bubble limit, lowered to the pad width on tablets or
     * unfolded foldables outside magic window. Example: messageLength 900 with a cap of 600 gives
     * 600.
     */
    private void setMsgBubbleWidth(int messageLength) {
        // 具体的尺寸值在ChatBaseViewHolder中
        int maxWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            maxWidth = Math.min(messageLength, getMsgForwardPreviewBubbleMaxWidth());
            mChatMessageItemBody.setBackground(mContext.getResources().getDrawable(
                    R.drawable.ic_im_chat_item_official_teletext_bg, null));
        } else {
            maxWidth = Math.min(getMsgBubbleMaxWidth(), messageLength);
            if (MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext)) {
                // 平板布局时，限制最大宽度
                if (!UiUtils.isInMagicWindow(mContext)) {
                    maxWidth = Math.min(getPadMsgBubbleWidth(2003), maxWidth);
                }
            }
        }
        ViewGroup.LayoutParams bodyLayoutParams = mChatMessageItemBody.getLayoutParams();
        bodyLayoutParams.width = maxWidth;
        mChatMessageItemBody.setLayoutParams(bodyLayoutParams);
    }

    /**
     * Checks only the first file item. A null message or a null file item is skipped, and an empty
     * local path asks RetryDownloadFileUtils to fetch the file again by message id and URL.
     */
    private void checkDownloadFailedFile(MessageItem messageItem) {
        if (messageItem == null || messageItem.getFirstMessageFileItem() == null) {
            return;
        }
        MessageFileItem imageMessageFileItem = messageItem.getFirstMessageFileItem();
        if (TextUtils.isEmpty(imageMessageFileItem.getOrigOrThumbFilePath())) {
            RetryDownloadFileUtils.retryWhenFileDisplay(imageMessageFileItem.getMessageId(),
                imageMessageFileItem.getFileUrl());
        }
    }

    private void setMessageContent(@NonNull MessageItem messageItem) {
        // Cleared before the empty-body return, so pending avatar callbacks for the previous
        // account are ignored even when nothing else is rebound.
        mBoundAccountId = null;
        if (TextUtils.isEmpty(messageItem.getBody())) {
            return;
        }
        // The forward avatar and name are reset first, so a recycled row without official-account
        // data shows the default avatar and no name.
        mMessageShareMeetimeForwardAvatar
            .setImageDrawable(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
        mMessageShareMeetimeForwardName.setText("");
        mUrlStrType = messageItem.getShareUrlType();
        mUrlStr = messageItem.getShareUrl();
        mMessageShareMeetimeName.setText(messageItem.getShareTitle());
        mMessageShareMeetimeContent.setText(messageItem.getShareIntroduction());
        OfficialAccountData data = messageItem.getOfficialAccountData();
        if (data == null) {
            return;
        }
        setOfficialAvatarContent(data.getOfficialAccountId(), data.getOfficialAccountName());
    }

    /**
     * Shows the avatar at once when both a cached avatar URL and accountName are non-empty.
     * Otherwise it looks the account up on a ThreadExecutor thread. A stored record with an avatar
     * URL is drawn on the UI thread, and a record with an empty URL falls through to the server
     * request.
     */
    private void setOfficialAvatarContent(String accountId, String accountName) {
        mBoundAccountId = accountId;
        String officialAvatarCacheMap = OfficialAccountMenuManager.getInstance().getOfficialAvatarCacheMap(accountId);
        if (!TextUtils.isEmpty(officialAvatarCacheMap) && !TextUtils.isEmpty(accountName)) {
            setOfficialAccountAvatar(officialAvatarCacheMap, accountName);
        } else {
            ThreadExecutor.getInstance().execute(() -> {
                OfficialAccountDbManager.queryOfficialAccountById(accountId).ifPresent(data -> {
                    String avatar = data.getUrl();
                    if (TextUtils.isEmpty(avatar)) {
                        requestAndRefreshA2pById(accountId);
                        return;
                    }
                    // Results reach the views only through a FragmentActivity context; with any
                    // other context the default avatar stays. The record is saved to the avatar
                    // cache even when the holder has since been rebound to another account.
                    if (mContext instanceof FragmentActivity) {
                        ((FragmentActivity) mContext).runOnUiThread(() -> {
                            if (TextUtils.equals(mBoundAccountId, accountId)) {
                                setOfficialAccountAvatar(avatar, data.getOfficialAccountName());
                            }
                            OfficialAccountMenuManager.getInstance().saveOfficialCacheMap(data);
                        });
                    }
                });
            });
        }
    }

    /**
     * Asks the server for the account. A success with a non-empty avatar URL is posted to the UI
     * thread and drawn only if the holder still shows accountId. An empty URL or a failure leaves
     * the default avatar in place, and this path does not write the cache.
     */
    private void requestAndRefreshA2pById(String accountId) {
        OfficialAccountDbManager.requestAccountInfoById(accountId, new OfficialAccountCallback() {
            @Override
            public void onSuccess(OfficialAccountData officialAccountData) {
                LogUtils.info(TAG, "requestAccountInfoById.success");
                String avatar = officialAccountData.getUrl();
                if (TextUtils.isEmpty(avatar)) {
                    return;
                }
                if (mContext instanceof FragmentActivity) {
                    ((FragmentActivity) mContext).runOnUiThread(() -> {
                        if (TextUtils.equals(mBoundAccountId, accountId)) {
                            setOfficialAccountAvatar(avatar, officialAccountData.getOfficialAccountName());
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                LogUtils.error(TAG, "requestAccountInfoById.fail");
            }
        });
    }

    /**
     * Touches views, so it must run on the UI thread. Sets the name first, then loads url
     * center-cropped and rounded with RADIUS_DEGREE, falling back to the default member avatar on
     * error.
     */
    private void setOfficialAccountAvatar(String url, String officialAccountName) {
        mMessageShareMeetimeForwardName.setText(officialAccountName);
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform cornerTransform = new GlideCornerTransform(glideTransformItem);
        cornerTransform.setRoundCorner(true, true, true, true);
        options.transform(new Transformation[]{new CenterCrop(), cornerTransform});
        Glide.with(mContext).load(url).apply(options).into(mMessageShareMeetimeForwardAvatar);
    }

    /**
     * Adds a center crop and then a rounded-corner transform to the thumbnail options, with the
     * radius taken from the emui_corner_radius_icon dimension; cropping first means the corners
     * are cut on the framed image.
     */
    private void initRequestOptions(RequestOptions options) {
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.emui_corner_radius_icon));
        GlideCornerTransform cornerTransform = new GlideCornerTransform(glideTransformItem);
        cornerTransform.setRoundCorner(true, true, true, true);
        options.transform(new CenterCrop(), cornerTransform);
    }

    /**
     * Opens mUrlStr in the browser without a title, passing the message id, when it matches the
     * whitelist or its host passes verifyDomainName; otherwise it shows the forbid-click toast and
     * opens nothing.
     */
    private void startBrowserAcitivityWithWhiteUrl(String whiteListUrl, long officialAccountMsgId) {
        // 根据返回起白名单列表串查询是否有匹配项
        if (compWhiteListUrl(whiteListUrl, mUrlStr) || verifyDomainName(mUrlStr)) {
            ActivityStartUtils.startBrowserActivityWithNoTitle(mContext, mUrlStr, true, officialAccountMsgId);
        } else {
            HiToast.makeHiText(mContext, R.string.im_message_forbid_click_tampered_link, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean compWhiteListUrl(String whiteList, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(whiteList)) {
            LogUtils.info(TAG, "url or whiteList is empty");
            return false;
        }
        String[] urlList = url.split(SPILT_HTML);
        if (urlList.length > 0) {
            String preUrl = urlList[0].trim();
            String[] splits = whiteList.substring(1, whiteList.length() - 1).split(SPILT);
            List<String> whiteUlrs = new ArrayList<>(Arrays.asList(splits));
            for (int i = 0; i < whiteUlrs.size(); i++) {
                String rawUrl = whiteUlrs.get(i);
                String white = rawUrl.substring(1, rawUrl.length() - 1).trim();
                // Pattern.quote keeps dots and other regex characters in the prefix literal, and
                // matches() requires the whole entry to fit the pattern, not just part of it.
                if (white.matches(Pattern.quote(preUrl) + REGEX)) {
                    LogUtils.info(TAG, " compWhiteListUrl : return true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts a URL when the second-to-last dot-separated label of its host equals
     * HUAWEI_DOMAIN_NAME, ignoring case. Example: for host a.b.com the labels are [a, b, com], so
     * index 1 checks b. A single-label host gives index -1 and returns false, as do an unparsable
     * URL and an empty host.
     */
    private boolean verifyDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.info(TAG, "verifyDomainName url is empty.");
            return false;
        }
        try {
            URL urlObject = new URL(url);
            String hostName = urlObject.getHost();
            if (TextUtils.isEmpty(hostName)) {
                LogUtils.info(TAG, "verifyDomainName hostName is empty.");
                return false;
            }
            String[] splits = hostName.split(DOTS);
            List<String> urlList = new ArrayList<>(Arrays.asList(splits));
            int domainIndex = urlList.size() - 2;
            if (domainIndex >= 0 && HUAWEI_DOMAIN_NAME.equalsIgnoreCase(urlList.get(domainIndex))) {
                LogUtils.info(TAG, "verifyDomainName return true.");
                return true;
            }
        } catch (MalformedURLException e) {
            LogUtils.error(TAG, "verifyDomainName MalformedURLException");
        }
        return false;
    }
}
