/*
 * A RecyclerView view holder base for card messages, shared by the chat list, forward-preview and
 * merge-forward-preview adapters, with the adapter's runtime type deciding which behaviour
 * applies. bindViewHolder first parses the item's template data and bubble state. It then compares
 * a generated tag stored on the card body and stops early when nothing changed. Otherwise it hides
 * the card, sizes it through setMsgBubbleWidth (width first, then a height derived from that
 * width), and hands off to bindViewHolderInternal, which subclasses fill in. Avatar and name
 * binding may finish later on a background thread, with mLastMsgItem guarding against a holder
 * that has since been rebound.
 */
package com.huawei.message.officialaccount.common.template.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.ActionMsg;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.jscard.ExtraParams;
import com.huawei.himsg.jscard.JsCardData;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.JsMtoCardTemplateData;
import com.huawei.himsg.jscard.hag.helper.express.TemplateContentBean;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.BubbleLayout;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity;
import com.huawei.message.officialaccount.common.template.utils.ActionUtil;
import com.huawei.message.officialaccount.common.template.utils.JsCardUtil;
import com.huawei.message.officialaccount.common.template.utils.PersonificationUtil;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide the content through bindViewHolderInternal and setAvatarFromMsg, which are
 * both empty here. The constructor must run initBaseView before any bind, because binding
 * dereferences mCardBody and mCardActionBtn without null checks.
 */
public class CardBaseViewHolder extends ChatBaseViewHolder {
    /**
     * Default column count for the non-pad tablet card width in updateCardWidth, returned by
     * getCardGridCountInTablet so that subclasses can supply a different count.
     */
    public static final int CARD_GRID_COUNT_FIVE = 5;

    public static final int CARD_GRID_COUNT_SIX = 6;

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_FOUR = 4;

    /**
     * ACCEPT, AGENT and FINISH all map to the same details-card height in
     * setNotificationCardDefaultHeight; any other non-empty state gets the notification-card
     * height.
     */
    private static final String EXPRESS_STATUS_ACCEPT = "ACCEPT";

    private static final String EXPRESS_STATUS_AGENT = "AGENT";

    private static final String EXPRESS_STATUS_FINISH = "FINISH";

    /**
     * The menu card grows by one row height per item up to this many items; larger totals are
     * capped at three rows plus padding and a button.
     */
    private static final int MAX_TOTAL = 3;

    private static final String TAG = "CardBaseViewHolder";

    /**
     * Default 4:3 height-to-width ratio for view type 20004 when the extra params carry a zero
     * ratio, e.g. width 300 gives height 300 * 4 / 3 = 400.
     */
    private static final int TIPS_MSG_DEFAULT_HEIGHT_RATIO = 4;

    private static final int TIPS_MSG_DEFAULT_WIDTH_RATIO = 3;

    /**
     * Assigned in setAdapter. Its runtime type drives most choices here: MessageListAdapter
     * enables long press, the bubble hint and chat-fragment lookups, while the forward previews
     * disable card clicks or use other widths.
     */
    protected RecyclerView.Adapter mAdapter;

    protected BubbleLayout mBubbleView;

    protected TextView mCardActionBtn;

    /**
     * Its view tag holds the string from generateViewTag, and isCardContentChanged compares
     * against it to skip redundant rebinds.
     */
    protected CardContainerLayout mCardBody;

    /**
     * Read by parseMsgDataIfNeeded and shouldShowBubbleView; parseMsgDataIfNeeded sets it to null
     * whenever it reparses.
     */
    protected JsCardData mCardData;

    protected FrameLayout mCardFrame;

    protected ImageView mDownloadFail;

    /**
     * Computed in parseMsgDataIfNeeded from the device-chat flag and the fragment's comId;
     * returned by shouldShowBubbleView for the latest video card.
     */
    protected boolean mIsShowVideoPlayIcon;

    protected JsHagCardTemplateData mJsHagCardTemplateData;

    protected JsMtoCardTemplateData mJsMtoCardTemplateData;

    // 当前绑定数据对应的MessageItem
    protected MessageItem mLastMsgItem;

    protected Resources mResources;

    protected TextView mRobotResponseText;

    /**
     * Recomputed on every bind by preUpdateItemViewState, before the change check runs.
     */
    protected boolean mShouldShowBubbleView;

    /**
     * Ignores taps in checkbox mode and while the list's float menu is open. Only URLs with the
     * meeTime scheme reach the chat fragment's personification helper; any other scheme, or a
     * missing fragment, does nothing here.
     */
    private ActionUtil.ActionEventListener mActionEventListener = new ActionUtil.ActionEventListener() {
        @Override
        public void processAction(@NonNull String actionUrl) {
            if (mIsCheckBoxEnable) {
                return;
            }
            if (mAdapter instanceof MessageListAdapter && ((MessageListAdapter) mAdapter).isFloatMenuShow()) {
                LogUtils.info(TAG, "show float menu.");
                return;
            }
            Uri uri = Uri.parse(actionUrl);
            if (TextUtils.equals(uri.getScheme(), "meeTime")) {
                getMessageChatFragment().ifPresent(
                    fragment -> fragment.getPersonificationHelper().processMeeTimeAction(uri));
            }
        }
    };

    private boolean mIsReceivedMsg;

    private TextView mNickNameLabel;

    protected boolean mIsNightMode;

    /**
     * mContext comes from the superclass. In this class mIsNightMode is assigned only here, yet it
     * is part of the view tag, so its value stays the one captured at construction.
     */
    public CardBaseViewHolder(@NonNull View itemView, boolean isReceivedMsg, boolean isChattingWithDevice) {
        super(itemView);
        mIsReceivedMsg = isReceivedMsg;
        mIsChattingWithDevice = isChattingWithDevice;
        mResources = this.mContext.getResources();
        initBaseView();
        mIsNightMode = CommonUtils.isNightMode(mContext);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * 设置卡片的消息气泡
     *
     * @param msgItem 消息体
     * @param params 大小数值
     */
    public void setMsgBubbleWidth(MessageItem msgItem, int[] params) {
        // params works as an out-parameter: only view type 20004 overwrites params[0] with the
        // computed width, and bindViewHolder passes that value on as maxWidth. Every other type
        // keeps the caller's value.
        if (msgItem == null || params == null) {
            LogUtils.error(TAG, "setMsgBubbleWidth, params is null");
            return;
        }
        // lp is changed in place and applied at the end. All width adjustments must finish before
        // setCardDefaultHeight, because several height rules are computed from lp.width.
        ViewGroup.LayoutParams lp = mCardBody.getLayoutParams();
        ExtraParams extParams = msgItem.getExtParams();

        // Width is chosen in this order: the forward-preview maximum; the tips width for view type
        // 20004; otherwise the standard maximum, which on a tablet or unfolded screen outside a
        // magic window becomes four columns minus the photo width and an 8dp margin.
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            lp.width = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            if (getViewType() == 20004) {
                lp.width = getTipsMsgBubbleWidth();
                params[0] = lp.width;
            } else {
                lp.width = getMsgBubbleMaxWidth();
                // 平板或折叠屏展开且不在平行视界时，宽度按四列计算
                if ((MessageColumnUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))
                        && !UiUtils.isInMagicWindow(mContext)) {
                    lp.width = ColumnSystemApi.create().getWidthByColumnCount(mContext, COLUMN_FOUR)
                            - mContext.getResources().getDimensionPixelSize(
                                R.dimen.im_chat_photo_width) - mContext.getResources().getDimensionPixelSize(
                                R.dimen.im_chat_margin_8dp);
                }
            }
        }
        // 分屏比例为一半时，限制最大宽度
        if (DisplayShareUtils.getSplitScreenRatio(mContext) == 0.5f) {
            // This clamp runs after every branch, forward preview included, and can only shrink
            // the width, e.g. a computed 800 with a file width of 600 becomes 600.
            lp.width = Math.min(mContext.getResources().getDimensionPixelOffset(
                R.dimen.im_message_chat_file_width), lp.width);
        }
        // Height comes last because the ratio and three-quarter rules read the width that was just
        // decided.
        setCardDefaultHeight(msgItem, lp, extParams);
        LogUtils.info(TAG, "lp.height:" + lp.height + "lp.width:" + lp.width);
        mCardBody.setLayoutParams(lp);
    }

    /**
     * This overload caps only the robot response text; the card body's layout params are left
     * untouched.
     */
    public void setMsgBubbleWidth(int maxWidth) {
        mRobotResponseText.setMaxWidth(maxWidth);
    }

    @Override
    public void bindPhoto(MessageItem messageItem) {
        LogUtils.info(TAG, "bindPhoto");
        // The device label is hidden before either path runs. Forward-preview mode 0 uses the
        // default photo binding, and everything else goes through bindPhotoInternal.
        mAvatarDeviceLabel.setVisibility(View.GONE);
        if (mAdapter instanceof MessageForwardPreviewAdapter
            && ((MessageForwardPreviewAdapter) mAdapter).getForwardMode() == 0) {
            super.bindPhoto(messageItem);
        } else {
            bindPhotoInternal(messageItem);
        }
    }

    @Override
    public void bindPhotoAndNameForNormal(MessageItem mMessageItem, Group group) {
        // A null item is logged and ignored; otherwise the avatar is delegated to the
        // setAvatarFromMsg hook, which is empty in this class.
        if (mMessageItem == null) {
            LogUtils.info(TAG, "bindPhotoAndNameForNormal: item is null");
            return;
        }
        setAvatarFromMsg(mMessageItem, group);
    }

    @Override
    public void bindViewHolder(@NonNull MessageItem item, int position, int maxWidth) {
        LogUtils.info(TAG, "bindViewHolder");
        // Parsing and bubble state run before the change check, so they are refreshed even when
        // the rest of the bind is skipped.
        parseMsgDataIfNeeded(item);
        preUpdateItemViewState(item);
        // isCardContentChanged also stores the new tag, so a repeat bind of the same item returns
        // here. Because of short-circuit evaluation, when isInMagicWindowChanged() is true the tag
        // is not compared or refreshed on this pass.
        if (!isInMagicWindowChanged() && !isCardContentChanged(item)) {
            LogUtils.info(TAG, "same data, no need refresh. msgId = " + item.getId());
            return;
        }
        LogUtils.info(TAG, "new msg. msgId = " + item.getId());
        // Hides the card body and bubble before layout. Nothing later in this class makes them
        // visible again; that is left to bindViewHolderInternal overrides.
        resetItemViewState();
        // A one-element array lets setMsgBubbleWidth return a width, e.g. maxWidth 500 goes in and
        // a view type 20004 tips width of 720 comes out, so bindViewHolderInternal receives 720.
        int[] params = new int[1];
        params[0] = maxWidth;
        setMsgBubbleWidth(item, params);
        bindViewHolderInternal(item, position, params[0]);
    }

    /**
     * Empty hook that subclasses override to fill the card after sizing.
     */
    public void bindViewHolderInternal(@NonNull MessageItem item, int position, int maxWidth) { }

    /**
     * Only whether the local path is empty enters the tag, not the path itself, so a file
     * finishing its download flips that part from true to false and forces a rebind. Item 42 with
     * file a.jpg, no path, day mode and no checkbox gives "42a.jpgtruefalsefalse".
     */
    public String generateViewTag(@NonNull MessageItem item) {
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        String name = fileItem == null ? "" : fileItem.getFileName();
        String path = fileItem == null ? "" : fileItem.getFileLocalPath();
        return item.getId() + name + TextUtils.isEmpty(path) + mIsNightMode + mIsCheckBoxEnable;
    }

    /**
     * Used by updateCardWidth for non-pad tablet layouts; subclasses may override it.
     */
    public int getCardGridCountInTablet() {
        return CARD_GRID_COUNT_FIVE;
    }

    public Optional<FragmentManager> getFragmentManager() {
        FragmentManager manager = null;
        // In a merge-forward preview the manager comes from the hosting activity, and only when
        // that activity is a MessageMergeForwardPreviewActivity. Elsewhere it comes from the chat
        // fragment, and it is empty when neither source exists.
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            Activity activity = null;
            Optional<Activity> adapterOptional = ((MergeForwardMsgPreviewAdapter) mAdapter).getActivity();
            if (adapterOptional.isPresent()) {
                activity = adapterOptional.get();
            }
            if (activity instanceof MessageMergeForwardPreviewActivity) {
                manager = ((MessageMergeForwardPreviewActivity) activity).getSupportFragmentManager();
            }
        } else {
            Optional<MessageChatFragment> fragmentOptional = getMessageChatFragment();
            if (fragmentOptional.isPresent()) {
                manager = fragmentOptional.get().getFragmentManager();
            }
        }
        return Optional.ofNullable(manager);
    }

    public Optional<MessageChatFragment> getMessageChatFragment() {
        // Only MessageListAdapter exposes a fragment, so with any other adapter every
        // fragment-dependent step (comId, meeTime actions, device avatar) is skipped.
        if (mAdapter instanceof MessageListAdapter) {
            return Optional.ofNullable(((MessageListAdapter) mAdapter).getFragment());
        }
        return Optional.empty();
    }

    public int getViewType() {
        return getItemViewType();
    }

    /**
     * 卡片内容数据是否发生变化
     *
     * @param item msgItem item
     * @return true means change
     */
    public boolean isCardContentChanged(@NonNull MessageItem item) {
        // A null or non-String tag never equals the generated string, so the first bind always
        // counts as a change.
        Object tag = mCardBody.getTag();
        String generateTag = generateViewTag(item);
        if (!generateTag.equals(tag)) {
            LogUtils.info(TAG, "tag changed, new tag = " + generateTag);
            mCardBody.setTag(generateTag);
            return true;
        }
        return false;
    }

    public void onClick(View v) {
        if (v == null) {
            LogUtils.error(TAG, "onClick, view is null.");
            return;
        }
        // Only the action button is handled here, and its tag must be an ActionMsg with a
        // non-empty URL. Non-meeTime schemes go to ActionUtil with the package name. meeTime goes
        // through the listener, so only that path gets the checkbox and float-menu guards.
        if (v.getId() == mCardActionBtn.getId()) {
            Object viewTag = mCardActionBtn.getTag();
            if (viewTag instanceof ActionMsg) {
                ActionMsg actionMsg = (ActionMsg) viewTag;
                if (TextUtils.isEmpty(actionMsg.getUrl())) {
                    LogUtils.info(TAG, "click action btn, null action url.");
                    return;
                }
                Uri uri = Uri.parse(actionMsg.getUrl());
                LogUtils.info(TAG, "click action btn, scheme");
                if (!TextUtils.equals(uri.getScheme(), "meeTime")) {
                    ActionUtil.processAction(actionMsg.getPackageName(), uri);
                } else {
                    mActionEventListener.processAction(actionMsg.getUrl());
                }
            } else {
                LogUtils.info(TAG, "click action btn, invalid view tag");
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        // Clears the card body's child views; the null check covers layouts where the container id
        // was not found.
        if (mCardBody != null) {
            mCardBody.removeAllViews();
        }
    }

    public void parseMsgDataIfNeeded(@NonNull MessageItem msgItem) {
        // Parsing is skipped only when the same message id is rebound and mCardData is set;
        // otherwise the cached state is reset and the item is parsed again.
        if (mLastMsgItem != null && mLastMsgItem.getId() == msgItem.getId() && mCardData != null) {
            LogUtils.info(TAG, "parseMsgDataIfNeeded, message item unchanged no need do parse.");
            return;
        }
        mCardData = null;
        mLastMsgItem = msgItem;
        Optional<MessageChatFragment> fragmentOptional = getMessageChatFragment();
        // Outside the chat list there is no fragment, so an empty comId is passed to the
        // video-icon check.
        String  comId = fragmentOptional.isPresent() ? fragmentOptional.get().getComId() : "";
        mIsShowVideoPlayIcon = PersonificationUtil.isShowVideoPlayIcon(mIsChattingWithDevice, comId);
        int contentType = msgItem.getContentType();
        // For content type 22 the body is read as JSON and its "type" field selects the HAG
        // template for values 2 or 3. A body that fails to parse is logged, and the template
        // fields are not cleared in any branch, so they keep their earlier values.
        if (contentType == 22) {
            int messageType = -1;
            try {
                messageType = new JSONObject(msgItem.getBody()).getInt("type");
                if (messageType == 2) {
                    mJsHagCardTemplateData = msgItem.getJsHagCardTemplateData();
                } else if (messageType == 3) {
                    mJsHagCardTemplateData = msgItem.getJsHagCardTemplateData();
                } else {
                    LogUtils.info(TAG, "messageType is:" + messageType);
                }
            } catch (JSONException e) {
                LogUtils.error(TAG, "messageItem.getBody is null. ");
            }
        } else if (contentType == 23) {
            // Content type 23 carries an MTO template instead of a HAG one.
            mJsMtoCardTemplateData = msgItem.getJsMtoCardTemplateData();
        } else {
            LogUtils.info(TAG, "contentType:" + contentType);
        }
    }

    public void preUpdateItemViewState(@NonNull MessageItem item) {
        // This only ever hides the bubble. When it should be shown, making it visible is left to
        // other code, and card clicks are re-enabled only in the chat list.
        mShouldShowBubbleView = shouldShowBubbleView(item);
        // 不显示气泡时隐藏气泡并恢复卡片点击
        if (!mShouldShowBubbleView) {
            Optional.ofNullable(mBubbleView).ifPresent(bubbleView -> {
                bubbleView.setVisibility(View.GONE);
                if (mAdapter instanceof MessageListAdapter) {
                    mCardBody.setDisableClick(false);
                }
            });
        }
    }

    public void resetItemViewState() {
        // Wrapped in Optional because findViewById in initBaseView returns null when a layout
        // lacks these views.
        Optional.ofNullable(mCardBody).ifPresent(cardBody -> cardBody.setVisibility(View.GONE));
        Optional.ofNullable(mBubbleView).ifPresent(bubbleView -> bubbleView.setVisibility(View.GONE));
    }

    @Override
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Kept locally because the whole class branches on the concrete adapter type.
        mAdapter = adapter;
    }

    public void setAvatarAndName(MessageItem item) {
        if (item == null) {
            return;
        }
        // With a complete name and URL the avatar binds at once on the caller's thread. Otherwise
        // the official account is looked up on a background thread, and setAvatarAndNameFromData
        // moves the result back to the UI thread.
        OfficialAccountData accountData = item.getOfficialAccountData();
        if (accountData != null && !TextUtils.isEmpty(accountData.getOfficialAccountName())
                && !TextUtils.isEmpty(accountData.getUrl())) {
            LogUtils.info(TAG, "setAvatarAndName cpName: "
                    + LogUtils.toLogSafeName(accountData.getOfficialAccountName()));
            setNickName(item, accountData.getOfficialAccountName(), true);
            showPhoto(accountData.getUrl());
        } else {
            // 从数据库查询，如果查询到了，再绑定公众号名称和头像
            ThreadExecutor.getInstance().execute(() -> OfficialAccountDbManager.queryOfficialAccountById(
                item.getSenderAccountId()).ifPresent(officialAccount -> setAvatarAndNameFromData(item,
                officialAccount)));
        }
    }

    @Override
    public void setAvatarClickListener(String senderAccountId, String senderNickName, Group addressListGroup) {
        if (mMessageItem == null) {
            LogUtils.info(TAG, "setAvatarClickListener, but null message item");
            return;
        }
        // In device chat the click opens the device by the fragment's comId. With no chat
        // fragment, no avatar listener is set at all.
        if (!mIsChattingWithDevice) {
            super.setAvatarClickListener(senderAccountId, senderNickName, addressListGroup);
            return;
        }

        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            if (fragment != null) {
                setDeviceAvatarClickListener(fragment.getComId());
            }
        }
    }

    /**
     * Empty hook called from bindPhotoAndNameForNormal.
     */
    public void setAvatarFromMsg(MessageItem messageItem, Group group) { }

    public void setCardBodyClickListener(int position) {
        // Both the message body and the card body route long presses to onLongClick. The listeners
        // capture position when they are set, so this must be called again whenever the holder is
        // rebound at a new position. Forward previews disable card clicks, and other adapters are
        // left untouched.
        if (mAdapter instanceof MessageListAdapter) { //长按显示浮动菜单
            mCardBody.setIsCheckBoxEnable(mIsCheckBoxEnable);
            getMessageBody().setOnLongClickListener(view -> {
                onLongClick(position);
                return true;
            });
            mCardBody.setLongClickListener(v -> {
                onLongClick(position);
                return true;
            });
        } else if (mAdapter instanceof MessageForwardPreviewAdapter) {
            mCardBody.setDisableClick(true);
        } else {
            LogUtils.info(TAG, "Do not handle the click of other's adapter");
        }
    }

    @Override
    public void setMessageStatus(MessageItem messageItem) {
        // Original cards in device chat never show the send-fail icon; only the sending progress
        // is updated.
        if (mIsChattingWithDevice && DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)) {
            // 原生卡片不需要显示发送失败状态了
            ImageView sendFailImage = getSendFailImage();
            if (sendFailImage != null) {
                sendFailImage.setVisibility(View.GONE);
            }
            setMessageSendingProgressVisibility(messageItem);
        } else {
            super.setMessageStatus(messageItem);
        }
    }

    @Override
    public void setNickName(@NonNull MessageItem item, String nickName, boolean isShow) {
        // The label is hidden before the superclass sets the name, so setDeviceNameLabel can
        // decide on its own whether to show it again.
        if (mNickNameLabel != null) {
            mNickNameLabel.setVisibility(View.GONE);
        }
        super.setNickName(item, nickName, isShow);
        setDeviceNameLabel(item, isShow);
    }

    public boolean shouldShowBubbleView(MessageItem item) {
        if (item == null) {
            LogUtils.error(TAG, "shouldShowBubbleView, messageItem is null");
            return false;
        }
        // Returns true only in the chat list, and only when all of these hold: the
        // "show_js_card_play_hint" preference is true (its default), the item is the adapter's
        // latest "JS_CARD_VIDEO" item, mCardData is set and mIsShowVideoPlayIcon is true.
        if (mAdapter instanceof MessageListAdapter) {
            // 只在Message列表上使用spUtil
            if (!SharedPreferencesHelper.getBoolean(mContext, "show_js_card_play_hint", Boolean.TRUE)) {
                LogUtils.debug(TAG, "BubbleView is not show");
                return false;
            }
            if (((MessageListAdapter) mAdapter).getLastCardItem("JS_CARD_VIDEO")
                == item.getId() && mCardData != null) {
                // 是最新的视频卡片消息
                return mIsShowVideoPlayIcon;
            } else {
                LogUtils.debug(TAG, "BubbleView should not show");
                return false;
            }
        }
        return false;
    }

    /**
     * shouldShowWideCard
     *
     * @return whether should show wide card
     */
    public boolean shouldShowWideCard() {
        // True only in device chat for content type 29 items that are not forwarded
        // personification cards; any null message item gives false.
        return mIsChattingWithDevice && mMessageItem != null
            && mMessageItem.getContentType() == 29
            && !DeviceChatMsgUtils.isForwardPersonificationCard(mMessageItem);
    }

    @Override
    public void showDeliveryStatusView() {
        // Delivery status is never shown in device chat.
        if (mIsChattingWithDevice) {
            return;
        }
        super.showDeliveryStatusView();
    }

    public void updateCardWidth(boolean isPadLayout, boolean isShowAvatar, int itemWidth) {
        // On a phone or in a magic window, an avatar adds twice the photo width plus the body
        // margin, e.g. 40 + 8 makes 96 extra pixels. On a tablet, the pad layout uses
        // getPadMsgBubbleWidth, and the other layout uses the grid column width minus the start
        // padding.
        ViewGroup.LayoutParams lp = mCardFrame.getLayoutParams();
        int leftPadding = mResources.getDimensionPixelSize(R.dimen.pad_device_chat_card_margin_start);
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            lp.width = itemWidth;
        } else {
            if (!(VendorUtils.IS_TABLET || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))
                    || UiUtils.isInMagicWindow(mContext)) {
                int margin = (mResources.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                    + mResources.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start)) * 2;
                lp.width = itemWidth + (isShowAvatar ? margin : 0);
            } else {
                if (isPadLayout) {
                    itemWidth = 2002;
                    lp.width = getPadMsgBubbleWidth(itemWidth);
                } else {
                    int maxWidth = getCardGridCountInTablet();
                    lp.width = UiUtils.getColumnsWidth(mContext, maxWidth) - leftPadding;
                }
            }
        }
        // Margins are applied only when an avatar is shown and the params are ConstraintLayout
        // ones. The start-margin condition groups as (phone) or magic window, matching the width
        // branch above.
        if (isShowAvatar && lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams margin = (ConstraintLayout.LayoutParams) lp;
            margin.topMargin = mResources.getDimensionPixelOffset(R.dimen.movie_card_margin_top);
            if (!VendorUtils.IS_TABLET && !MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                    || UiUtils.isInMagicWindow(mContext)) {
                margin.setMarginStart(0);
            } else {
                margin.setMarginStart(leftPadding);
            }
            mCardFrame.setLayoutParams(margin);
        } else {
            mCardFrame.setLayoutParams(lp);
        }
    }

    private int getTipsMsgBubbleWidth() {
        int maxWidth;
        // A null context yields WRAP_CONTENT (-2). The 4:3 default height then becomes -2 * 4 / 3,
        // which truncates to -2, so the height also ends up WRAP_CONTENT.
        if (mContext == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
        // With four total columns the width is the screen width minus both side paddings, minus
        // the checkbox and its margin in checkbox mode. Otherwise it is the width of four columns.
        if (columnSystemApi.getTotalColumnCount(mContext) == COLUMN_FOUR) {
            // 勾选框宽度 + 勾选框间距
            int checkboxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_checkbox_width) + mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_checkbox_margin);
            // 屏幕宽度减去两侧边距，勾选模式下再减去勾选框占用宽度
            maxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)
                    - mContext.getResources().getDimensionPixelOffset(R.dimen.maxPaddingStart) * 2 - (
                    mIsCheckBoxEnable ? checkboxWidth : 0);
        } else {
            maxWidth = columnSystemApi.getColumnWidth(mContext, COLUMN_FOUR);
        }
        // On curved-side screens the left and right safe insets are subtracted as well, when
        // RingUtil provides them.
        if (UiUtils.isCurvedSide()) {
            // 如果是异形屏，减去异形屏宽度
            Rect insets = RingUtil.getSafeInsets();
            if (insets != null) {
                maxWidth -= insets.left + insets.right;
            }
        }
        return maxWidth;
    }

    private boolean isBubbleViewVisible() {
        // Checked in onLongClick so the float menu does not open while the bubble is shown.
        return mBubbleView != null && mBubbleView.getVisibility() == View.VISIBLE;
    }

    private void setAvatarAndNameFromData(MessageItem item, OfficialAccountData officialAccountData) {
        // 头像地址
        final String url = officialAccountData.getUrl();

        // 名称
        final String cpName = officialAccountData.getOfficialAccountName();

        LogUtils.info(TAG, "setAvatarAndName else cpName: " + LogUtils.toLogSafeName(cpName));
        // Called on a background thread. Binding is posted to the UI thread only when mContext is
        // a FragmentActivity; otherwise nothing is bound.
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).runOnUiThread(() -> {
                // The holder may have been rebound to another message while the query ran, so a
                // differing id drops the result. A null mLastMsgItem passes this check.
                if (mLastMsgItem != null && mLastMsgItem.getId() != item.getId()) {
                    return;
                }
                // An empty name leaves the current name as is, but the photo is still applied.
                if (!TextUtils.isEmpty(cpName)) {
                    setNickName(item, cpName, true);
                }
                showPhoto(url);
            });
        }
    }

    private void bindPhotoInternal(MessageItem messageItem) {
        // Forwarded personification messages always use the default photo. Device chat in the live
        // list uses the device photo by comId, which does nothing without a fragment, and all
        // other cases use the default.
        if (PersonificationUtil.isForwardPersonificationMsg(messageItem)) {
            super.bindPhoto(messageItem);
            return;
        }
        if (mIsChattingWithDevice && !(mAdapter instanceof MessageForwardPreviewAdapter)
                && !(mAdapter instanceof MergeForwardMsgPreviewAdapter)) {
            getMessageChatFragment().ifPresent(fragment -> {
                setPhotoForDeviceChat(fragment.getComId());
            });
        } else {
            super.bindPhoto(messageItem);
        }
    }

    private void initBaseView() {
        mCardFrame = itemView.findViewById(R.id.im_chat_message_item_card_area);
        mCardBody = itemView.findViewById(R.id.im_chat_message_item_js_container);
        mRobotResponseText = itemView.findViewById(R.id.chat_message_item_text);
        mCardActionBtn = itemView.findViewById(R.id.im_chat_message_item_card_action_btn);
        // mCardActionBtn is dereferenced immediately, so every layout used with this holder must
        // contain that id.
        mCardActionBtn.setOnClickListener(this::onClick);
        mBubbleView = itemView.findViewById(R.id.chat_message_item_card_bubble_layout);
        mNickNameLabel = itemView.findViewById(R.id.chat_message_item_nick_name_label);
        mDownloadFail = itemView.findViewById(R.id.chat_message_item_download_fail_image);
    }

    private void onLongClick(int position) {
        // Long press does nothing in checkbox mode or while the video hint bubble is visible.
        if (mIsCheckBoxEnable) {
            return;
        }
        if (isBubbleViewVisible()) {
            return;
        }
        // getLocalVisibleRect returns true when any part of the body is visible; the menu is then
        // anchored to the body, and otherwise to the whole item view. The cast below relies on
        // this listener being registered only for MessageListAdapter.
        boolean isMsgBodyAllVisible = mMessageBody.getLocalVisibleRect(new Rect());
        View view = isMsgBodyAllVisible ? mMessageBody : mMessageItemView;
        ((MessageListAdapter) mAdapter).showFloatMenu(view, null, mMessageItem.getId(), position);
    }

    private void setCardDefaultHeight(MessageItem messageItem, ViewGroup.LayoutParams lp, ExtraParams extParams) {
        LogUtils.info(TAG, "card type:" + getViewType());
        // The height rule is picked in this order: a fixed height for the payment assistant
        // sender, a ratio for view type 20004, then a stored height, then a per-view-type default.
        if (TextUtils.equals(messageItem.getSenderAccountId(),
            mContext.getResources().getString(com.huawei.hiservice.R.string.meetime_payment_assistant))) {
            lp.height = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_message_pay_assistant_default_height);
        } else if (getViewType() == 20004) {
            // A zero in either ratio falls back to 4:3, which avoids dividing by zero. Otherwise,
            // width 720 with a 16:9 width-to-height ratio gives 720 * 9 / 16 = 405.
            if (extParams.getWidthRatio() == 0 || extParams.getHeightRatio() == 0) {
                lp.height = lp.width * TIPS_MSG_DEFAULT_HEIGHT_RATIO / TIPS_MSG_DEFAULT_WIDTH_RATIO;
            } else {
                lp.height = lp.width * extParams.getHeightRatio() / extParams.getWidthRatio();
            }
        } else {
            int cardHeightResult = JsCardUtil.getJsCardHeight(mContext, messageItem.getGlobalMsgId(),
                    mIsCheckBoxEnable);
            LogUtils.info(TAG, "sp height:" + cardHeightResult);
            // Stored heights of 200 or less are ignored and the defaults below apply instead.
            if (cardHeightResult > 200) {
                lp.height = cardHeightResult;
            } else {
                if (getViewType() == 20001) {
                    setNotificationCardDefaultHeight(messageItem, lp);
                } else if (getViewType() == 20003) {
                    setMenuCardDefaultHeight(messageItem, lp);
                } else {
                    // Dividing before multiplying truncates first, e.g. width 401 gives 401 / 4 *
                    // 3 = 300.
                    lp.height = lp.width / COLUMN_FOUR * 3;
                }
            }
        }
    }

    /**
     * 设备卡片，在转发预览中按消息类型显示智能设备标签
     *
     * @param messageItem messageItem
     * @param isShow isShow
     */
    private void setDeviceNameLabel(@NonNull MessageItem messageItem, boolean isShow) {
        LogUtils.debug(TAG, "officialaccount setDeviceNameLabel");
        // Acts only for shown names on received messages. The chat list and forward mode 0 keep
        // the label hidden as setNickName left it. The other previews show it for device messages,
        // and any other adapter hides it.
        if (isShow && mIsReceivedMsg) {
            if (mAdapter instanceof MessageListAdapter) {
                return;
            }
            if (mAdapter instanceof MessageForwardPreviewAdapter
                && ((MessageForwardPreviewAdapter) mAdapter).getForwardMode() == 0) {
                return;
            }
            int visibility = View.GONE;
            if (mAdapter instanceof MessageForwardPreviewAdapter
                || mAdapter instanceof MergeForwardMsgPreviewAdapter) {
                // Type 29 items count as device messages when they are original device-chat cards;
                // other types count when their device type is supported.
                boolean isDeviceMsg = messageItem.getContentType() == 29
                    ? DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)
                    : SmartDeviceUtils.isSupportedDeviceType(messageItem.getDeviceType());
                visibility = isDeviceMsg ? View.VISIBLE : View.GONE;
            }
            setNickNameLabelVisible(visibility, R.drawable.bg_smart_device,
                R.string.device_chat_smart_device);
        }
    }

    private void setMenuCardDefaultHeight(MessageItem messageItem, ViewGroup.LayoutParams lp) {
        // The details height is the fallback. It is refined only when the first menu content's
        // body has trigger reason 0 and its template parses into a first item.
        lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_express_details_card_height);
        JsHagCardTemplateData templateData = messageItem.getJsHagCardTemplateData();
        if (templateData == null) {
            return;
        }
        Optional.ofNullable(templateData.getMenuContent())
            .filter(contents -> !contents.isEmpty())
            .flatMap(contents -> Optional.ofNullable(contents.get(0)))
            .flatMap(contentBean -> Optional.ofNullable(contentBean.getBody()))
            .ifPresent(body -> {
                int triggerReason = body.getTriggerReason();
                LogUtils.info(TAG, "triggerReason:" + triggerReason);
                if (triggerReason != 0) {
                    return;
                }
                Optional.ofNullable(body.getTemplateContent()).ifPresent(templateContent -> {
                    Optional.ofNullable(
                            JsonUtils.fromJson(templateContent.toString(),
                                TemplateContentBean.class))
                        .flatMap(content -> Optional.ofNullable(content.getItems()))
                        .filter(items -> !items.isEmpty())
                        .flatMap(items -> Optional.ofNullable(items.get(0)))
                        .ifPresent(i -> {
                            int total = i.getTotal();
                            LogUtils.info(TAG, "total:" + total);
                            // One to three items take one row each, e.g. row 100 and total 2 give
                            // 200. More than three are capped: with padding 12 and button 40 the
                            // height is 300 + 24 + 40 = 364. A total of zero or less uses three
                            // quarters of the width.
                            if (total <= MAX_TOTAL && total > 0) {
                                lp.height = mContext.getResources().getDimensionPixelOffset(
                                    R.dimen.im_message_express_list_card_height) * total;
                            } else if (total > MAX_TOTAL) {
                                lp.height = mContext.getResources().getDimensionPixelOffset(
                                    R.dimen.im_message_express_list_card_height) * MAX_TOTAL
                                    + mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_js_card_padding)
                                    * 2
                                    + mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_js_card_button);
                            } else {
                                lp.height = lp.width / COLUMN_FOUR * 3;
                            }
                        });
                });
            });
    }

    /**
     * 设置昵称标签的可见性、背景和文字
     *
     * @param visibility view.GONE view.VISIBLE view.INVISIBLE
     * @param bgResId bgResId
     * @param contentResId contentResId
     */
    private void setNickNameLabelVisible(int visibility, int bgResId, int contentResId) {
        // Background and text are applied only when showing the label; hiding it leaves them
        // unchanged.
        if (mNickNameLabel == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            mNickNameLabel.setBackgroundResource(bgResId);
            mNickNameLabel.setText(contentResId);
        }
        mNickNameLabel.setVisibility(visibility);
    }

    private void setNotificationCardDefaultHeight(MessageItem messageItem, ViewGroup.LayoutParams lp) {
        // Three quarters of the width is the fallback, and it is kept when the state is empty or
        // the chain down to the first item's first package is incomplete.
        lp.height = lp.width / COLUMN_FOUR * 3;
        JsHagCardTemplateData templateData = messageItem.getJsHagCardTemplateData();
        if (templateData == null) {
            return;
        }
        Optional.ofNullable(templateData.getContent())
            .flatMap(contents -> Optional.ofNullable(contents.getBody()))
            .flatMap(body -> Optional.ofNullable(body.getTemplateContent()))
            .ifPresent(templateContent -> {
                Optional.ofNullable(
                        JsonUtils.fromJson(templateContent.toString(),
                            TemplateContentBean.class))
                    .flatMap(content -> Optional.ofNullable(content.getItems()))
                    .filter(items -> !items.isEmpty())
                    .flatMap(items -> Optional.ofNullable(items.get(0)))
                    .flatMap(items -> Optional.ofNullable(items.getPackageInfoList()))
                    .filter(packageInfoList -> !packageInfoList.isEmpty())
                    .flatMap(packageInfoList -> Optional.ofNullable(packageInfoList.get(0)))
                    .ifPresent(packageInfo -> {
                        String state = packageInfo.getState();
                        LogUtils.info(TAG, "state:" + state);
                        if (TextUtils.isEmpty(state)) {
                            return;
                        }
                        switch (state) {
                            case EXPRESS_STATUS_ACCEPT:
                            case EXPRESS_STATUS_FINISH:
                            case EXPRESS_STATUS_AGENT:
                                lp.height = mContext.getResources().getDimensionPixelOffset(
                                    R.dimen.im_message_express_details_card_height);
                                break;
                            default:
                                lp.height = mContext.getResources().getDimensionPixelOffset(
                                    R.dimen.im_message_express_notification_card_height);
                                break;
                        }
                    });
            });
    }
}
