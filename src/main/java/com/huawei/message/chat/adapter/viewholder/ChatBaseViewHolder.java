/*
 * Binds one chat message row and offers the shared helpers that every message type uses. The
 * constructor finds the common child views once. bindViewHolder(list, position) then chooses the
 * item, sets the official-account and device-chat flags, computes the bubble width and passes
 * control to the abstract per-type bind. Subclasses then call helpers here to bind the avatar and
 * nickname, show or hide the date and new-message rows, the send status, the failure image and the
 * error tips. Most branches depend on the concrete adapter set through setAdapter, so it must be
 * set before binding. mMessageItem, mSenderAccountId, mNickName and mIsCheckBoxEnable carry state
 * between these calls.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.media.pictureselector.adapter.GridImageAdapter;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.kidwatch.ImChatManager;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.animation.recyclerviewitem.ItemAnimationHelper;
import com.huawei.message.chat.adapter.MergeForwardMsgPreviewAdapter;
import com.huawei.message.chat.adapter.MessageBaseAdapter;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.logic.LongPressAvatarListener;
import com.huawei.message.chat.tips.SpannableStringFormatter;
import com.huawei.message.chat.ui.GroupChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.ui.animator.WaveAnimator;
import com.huawei.message.chat.utils.ChatViewHolderHelper;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * All business based on inherited {@link RecyclerView.ViewHolder} to
 * implement different function.
 *
 */
public abstract class ChatBaseViewHolder extends RecyclerView.ViewHolder {
    protected static final float SPIT_SCREEN_RATIO_HALF = 0.5f;

    private static final String TAG = "ChatBaseViewHolder";

    protected static final String NAME_TIME_SPLITTER = " • ";

    /**
     * Pattern pairs passed to MessageDateUtils.getSecondFormatTime by showForwardMessageTime, each
     * pair as a minutes form and a seconds form. The "h" pair is used when the device is not in
     * 24-hour mode and the "HH" pair otherwise.
     */
    private static final String DATE_FORMAT_TWELVE = "h:mm";

    private static final String DATE_FORMAT_TWELVE_SECOND = "h:mm:ss";

    private static final String DATE_FORMAT = "HH:mm";

    private static final String DATE_FORMAT_SECOND = "HH:mm:ss";

    /**
     * Type value that checkIfShowNickName, setDeviceNameLabel and the label rule compare against.
     * Other methods compare getType() with the literal 1 directly, so a change here does not reach
     * them.
     */
    private static final int MSG_TYPE_RECV = 1;

    /**
     * Column spans requested from HwColumnSystem.getColumnWidth: six columns on an eight-column
     * grid and eight columns on a twelve-column grid. COLUMN_EIGHT also serves as a total-count
     * case.
     */
    private static final int COLUMN_SIX = 6;

    private static final int COLUMN_EIGHT = 8;

    /**
     * 5 * 60 * 1000 = 300000 ms. checkIfShowTime shows a timestamp only when the gap to the
     * previous valid message is strictly greater than this.
     */
    private static final long MSG_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Total column counts that the width switches handle. Any other count logs a warning and
     * yields a width of 0.
     */
    private static final int COULMN_FOUR = 4;
    private static final int COLUMN_TWELVE = 12;

    /**
     * Item bound by the last bindViewHolder(list, position), or null after an out-of-range
     * position. For personification messages in forward previews it is a converted copy rather
     * than the list's own object. The click guard and the device avatar click read it.
     */
    @Nullable
    protected MessageItem mMessageItem;

    /**
     * Last name passed to setNickName, or an official account name set in bindPhoto. It is reused
     * for the avatar content description and for the contact detail page.
     */
    protected String mNickName;

    /**
     * The item view's base context when that context is a wrapper but not an Activity, otherwise
     * the item view's own context. The UI-thread posts in loadNickName and bindPhoto run only when
     * this is an Activity or a FragmentActivity.
     */
    protected Context mContext;

    protected View mMessageBody;

    protected View mMessageItemView;

    protected GridImageAdapter.OnGetDragOutInfoListener mOnGetDragOutInfoListener;

    protected TextView mNickNameView;

    protected ImageView mPhoto;

    protected ImageView mAvatarDeviceLabel;

    protected ImageView mAvatarDeviceGlassesLabel;

    private ImageView mSendFailImage;

    protected ImageView mEllipsisView;

    protected TextView mConvertTextButton;

    protected HwProgressBar mMessageStatus;

    /**
     * Set through setFragmentManager. needShowDataConnectTipsDialog returns false while it is
     * null.
     */
    protected FragmentManager mfragmentManager;

    private View mSendStatusView;

    protected LinearLayout mItemConvertView;

    protected HwTextView mItemConvertText;

    protected HwProgressBar mConvertProgressBar;

    /**
     * Starts true and is exposed through isLoadingFinish. It is volatile so that a value written
     * on one thread is seen by a reader on another.
     */
    protected volatile boolean mIsLoadingFinish = true;

    protected boolean mIsSupportDragOut = false;

    protected boolean mIsInMagicWindow = false;

    protected boolean mIsInMultiWindowMode = false;

    protected ConstraintLayout mChatMessageLayout;

    /**
     * True in multi-select mode. Avatar clicks and long clicks then act as a click on the message
     * item view, and bubble widths lose the checkbox width.
     */
    protected boolean mIsCheckBoxEnable = false;

    /**
     * Set by setCheckBoxEnable to whether its last call flipped the mode.
     */
    protected boolean mIsCheckBoxEnableChanged = false;

    /**
     * Refreshed from the fragment's personification helper only when the adapter is a
     * MessageListAdapter; under any other adapter it keeps its previous value.
     */
    protected boolean mIsChattingWithDevice = false;

    private View mMessageCheckBoxView;
    /**
     * mGroup feeds getNickName. mIsGroup is set separately through setGroup and passed to the
     * contact detail page, and nothing here keeps the two in step.
     */
    protected Group mGroup;
    private boolean mIsGroup;
    protected boolean mIsOfficialAccount;

    private TextView mDateText;

    private View mDateViewContainer;

    private View mDateTextLayout;

    /**
     * Tip row toggled by showNewMessageView and hideNewMessageView; updateItemViewPadding sets its
     * bottom padding.
     */
    private View mNewMessageView;

    /**
     * Time text and its container shown by showForwardMessageTime.
     */
    private TextView mForwardTimeText;

    private View mForwardTimeView;

    private CheckBox mMessageItemCheckBox;

    /**
     * Two tip slots. mChangeText carries the code 6004 tips and mChangeNumberText the other error
     * tips. Each text is always shown or hidden together with its parent layout.
     */
    private TextView mChangeText;

    private View mChangeTextParent;

    private TextView mChangeNumberText;

    private View mChangeNumberTextParent;

    /**
     * Sender of the item being bound, stored before any name binding. isNeedUpdateNickName
     * compares it with the account id tagged on the nickname view.
     */
    private String mSenderAccountId = null;

    /**
     * Owning adapter. Its concrete type selects the width rules, the label rules, the click-guard
     * key and every fragment lookup.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Flags mirrored by isSentStatusShowing, isDateShowing and isNickTextShowing. The show and
     * hide helpers below keep them in step with the views they change.
     */
    private boolean mIsSentStatusShowing;

    private boolean mIsDateShowing;

    private boolean mIsNickNameTxtShowing;

    /**
     * Created once per holder with this holder as argument and exposed through getWaveAnimator.
     */
    private WaveAnimator mWaveAnimator = new WaveAnimator(this);

    /**
     * Only stored and read through setRenderBaseViews and isRenderBaseViews.
     */
    private boolean mIsShouldRenderBaseViews = true;

    /**
     * Constructor, finds the common child views of the item.
     *
     * @param itemView item view
     */
    public ChatBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // An Activity is itself a ContextWrapper, so only non-Activity wrappers are unwrapped. A
        // wrapped Activity context then reaches the instanceof Activity checks used for UI-thread
        // posts.
        Context itemViewContext = itemView.getContext();
        if (itemViewContext instanceof ContextWrapper && !(itemViewContext instanceof Activity)) {
            mContext = ((ContextWrapper) itemViewContext).getBaseContext();
        } else {
            mContext = itemViewContext;
        }
        // findViewById returns null for any id missing from a subclass layout, so these fields can
        // be null. The methods that null-check a view tolerate layouts without it.
        mChatMessageLayout = itemView.findViewById(R.id.chat_message_layout);
        mNewMessageView = itemView.findViewById(R.id.chat_message_item_new_messages_tips);
        mDateText = itemView.findViewById(R.id.chat_message_item_date);
        mDateTextLayout = itemView.findViewById(R.id.chat_message_item_date_layout);
        mChangeText = itemView.findViewById(R.id.chat_message_item_change);
        mChangeTextParent = itemView.findViewById(R.id.chat_message_item_change_layout);
        mChangeNumberText = itemView.findViewById(R.id.chat_message_item_number);
        mChangeNumberTextParent = itemView.findViewById(R.id.chat_message_item_number_layout);
        mForwardTimeText = itemView.findViewById(R.id.chat_forward_message_item_time);
        mForwardTimeView = itemView.findViewById(R.id.chat_forward_message_item_time_view);
        mPhoto = itemView.findViewById(R.id.chat_message_item_avatar);
        mAvatarDeviceLabel = itemView.findViewById(R.id.chat_message_item_avatar_corner_label);
        mAvatarDeviceGlassesLabel = itemView.findViewById(R.id.chat_message_item_avatar_corner_glasses_label);
        mMessageBody = itemView.findViewById(R.id.chat_message_item_body);
        mMessageItemView = itemView.findViewById(R.id.chat_message_item_view);
        mMessageCheckBoxView = itemView.findViewById(R.id.chat_message_checkbox_view);
        mMessageItemCheckBox = itemView.findViewById(R.id.chat_message_item_checkbox);
        mNickNameView = itemView.findViewById(R.id.chat_message_item_nick_name);
        mSendFailImage = itemView.findViewById(R.id.chat_message_item_send_fail_image);
        mDateViewContainer = itemView.findViewById(R.id.chat_message_item_date_time);
        mMessageStatus = itemView.findViewById(R.id.chat_message_item_status);
        mSendStatusView = itemView.findViewById(R.id.chat_message_send_status_view);
        // Window modes are captured once here. isInMagicWindowChanged and
        // isInMultiWindowModeChanged compare against these snapshots.
        mIsInMagicWindow = UiUtils.isInMagicWindow(mContext);
        mIsInMultiWindowMode = UiUtils.isInMultiWindowMode(mContext);
        mConvertTextButton = itemView.findViewById(R.id.chat_message_item_convert_button);
        mItemConvertView = itemView.findViewById(R.id.im_chat_message_item_convert_text_view);
        mItemConvertText = itemView.findViewById(R.id.chat_message_item_convert_text);
        mConvertProgressBar = itemView.findViewById(R.id.chat_message_item_convert_progress);
        mEllipsisView = itemView.findViewById(R.id.anim_drawable_iv);
        // Runs once per holder rather than per bind. The padding is added to the current value, so
        // a repeated call would widen it again.
        adjustLeftRightPaddingForMessageItemView();
    }

    /**
     * 判断是否需要显示昵称
     *
     * @param group   当前会话
     * @param msgType 消息类型
     * @return 是否需要显示昵称
     */
    private boolean checkIfShowNickName(Group group, int msgType) {
        // With no group no name is shown. A null group tag counts as 0 before
        // GroupUtils.getScreenNames decides whether the group shows screen names. Even then only
        // received messages (type 1) return true, so a sent message in such a group returns false.
        if (group == null) {
            return false;
        }
        boolean isShowNickName = false;
        long groupTag = (group.getGroupTag() == null) ? 0L : group.getGroupTag();
        isShowNickName = GroupUtils.getScreenNames(groupTag);
        LogUtils.info(TAG,
            "checkIfShowNickName. groupTag: " + groupTag + ", msgType: " + msgType
                + ", isShowNickName:" + isShowNickName);
        return isShowNickName && msgType == MSG_TYPE_RECV;
    }

    /**
     * Returns the group's name, then its local name, else an empty string. The empty string is
     * returned for a null group too.
     */
    private String getGroupName(Group group) {
        if (group == null) {
            return "";
        }
        if (!TextUtils.isEmpty(group.getName())) {
            return group.getName();
        }
        if (!TextUtils.isEmpty(group.getLocalName())) {
            return group.getLocalName();
        }
        return "";
    }

    /**
     * In a service-account list with a known mNickName, that name is shown whatever the group
     * rules say. Otherwise a name shows only when checkIfShowNickName allows it, and the cached
     * nickname for sender, group and phone number is used when present.
     */
    private void bindName(MessageItem messageItem, Group group) {
        LogUtils.info(TAG, "bindName accountId: " + LogUtils.toLogSafeId(messageItem.getSenderAccountId()));
        if (mAdapter instanceof MessageListAdapter
            && ((MessageListAdapter) mAdapter).getServiceAccount()
            && !TextUtils.isEmpty(mNickName)) {
            mNickNameView.setVisibility(View.VISIBLE);
            setNickName(messageItem, mNickName, true);
            return;
        }
        boolean isShowNickNameTxt = checkIfShowNickName(group, messageItem.getType());
        mNickNameView.setVisibility(isShowNickNameTxt ? View.VISIBLE : View.GONE);
        if (!isShowNickNameTxt) {
            return;
        }
        String groupId;
        if (group != null) {
            groupId = group.getGlobalGroupId();
        } else {
            groupId = "";
        }
        String[] nameGroup = {AccountNameUtils.getCacheNickName(mContext, messageItem.getSenderAccountId(),
                groupId, messageItem.getSenderPhoneNum())};
        // A cache miss falls back to loadNickName, which shows a quick name at once and may
        // replace it later.
        if (TextUtils.isEmpty(nameGroup[0])) {
            loadNickName(messageItem, groupId, isShowNickNameTxt);
        } else {
            setNickName(messageItem, nameGroup[0], isShowNickNameTxt);
        }
    }

    /**
     * Shows the synchronously loaded account name at once. It then resolves the full nickname on a
     * worker thread and posts setNickName back to the UI thread only if that name differs. The
     * posted update is dropped when mContext is not an Activity.
     */
    private void loadNickName(MessageItem messageItem, String groupId, boolean isShowNickNameTxt) {
        LogUtils.info(TAG, "loadNickName displayName null");
        String accountName = AvatarLoader.getInstance(mContext).loadAccountNameSync(messageItem.getSenderAccountId());
        setNickName(messageItem, accountName, isShowNickNameTxt);
        ThreadExecutor.getInstance().execute(() -> {
            String nickName = MessageItemUtil.getNickName(mContext, messageItem.getSenderAccountId(), groupId,
                    messageItem.getSenderPhoneNum());
            if (TextUtils.equals(accountName, nickName)) {
                return;
            }
            if (mContext instanceof Activity) {
                Optional.ofNullable((Activity) mContext).ifPresent(activity -> activity.runOnUiThread(
                    () -> setNickName(messageItem, nickName, isShowNickNameTxt)));
            }
        });
    }

    /**
     * Builds "accountName(userName)". For example, account name "Ann" and contact name "Annie"
     * give "Ann(Annie)", and with no account name the result is "(Annie)". When both are empty the
     * sender phone number is used. A cached official account name, when present, replaces the
     * result. The name is always shown.
     */
    private void bindNameForPick(MessageItem messageItem, boolean isCombine) {
        LogUtils.info(TAG, "bindNameForPick accountId: " + LogUtils.toLogSafeId(messageItem.getSenderAccountId())
            + ", msgId:" + messageItem.getId());
        String accountName = AvatarLoader.getInstance(mContext)
                .loadAccountNameSync(messageItem.getSenderAccountId());
        StringBuilder nickName;
        if (TextUtils.isEmpty(accountName)) {
            nickName = new StringBuilder();
        } else {
            nickName = new StringBuilder(accountName);
        }
        Optional<User> optionalUser = ChatUtils
                .getUser(messageItem.getSenderAccountId(), messageItem.getSenderPhoneNum(), isCombine);
        User user = optionalUser.orElse(null);
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            nickName.append("(");
            nickName.append(user.getName());
            nickName.append(")");
        }
        String nickNameStr = nickName.toString();
        if (TextUtils.isEmpty(nickNameStr)) {
            LogUtils.info(TAG, "bindNameForPick nickName is null");
            nickNameStr = messageItem.getSenderPhoneNum();
        }
        // The official name cache is checked last, so it overrides both the combined name and the
        // phone number fallback.
        String officialName = OfficialAccountMenuManager.getInstance()
            .getOfficialNameCacheMap(messageItem.getSenderAccountId());
        nickNameStr = TextUtils.isEmpty(officialName) ? nickNameStr : officialName;
        setNickName(messageItem, nickNameStr, true);
    }

    /**
     * Returns true when it has handled the row, so the caller skips normal photo and name binding.
     * In device chat, received messages and content type 29 (except forwarded personification
     * cards) return false, and content type 40 returns false in any chat. With no current user it
     * sets the default photo and returns true.
     */
    private boolean bindPhotoAndNameForMe(MessageItem messageItem, boolean isShowNickName) {
        if (mIsChattingWithDevice && (messageItem.getType() == 1
            || (messageItem.getContentType() == 29
            && !DeviceChatMsgUtils.isForwardPersonificationCard(messageItem)))) {
            return false;
        } else if (messageItem.getContentType() == 40) {
            return false;
        }
        // An absent group manager and an absent current user both end up as null here.
        User currentUser = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .orElse(null);
        if (currentUser == null) {
            LogUtils.info(TAG, "bindPhotoAndNameForMe mCurrentUser null");
            mPhoto.setImageDrawable(mContext.getDrawable(R.drawable.ic_msg_default_account_photo));
            return true;
        }
        // Only the current user's own messages take this path. It loads their avatar with their
        // nickname and sets both the device and glasses badges, while other senders fall through
        // to false.
        if (TextUtils.equals(messageItem.getSenderAccountId(), currentUser.getId())) {
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder().view(mPhoto)
                    .accountId(messageItem.getSenderAccountId())
                    .name(currentUser.getMeetTimeNickName()).build();
            AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
            setNickName(messageItem, currentUser.getMeetTimeNickName(), isShowNickName);
            setDeviceTypeBadgeVisibility(mAvatarDeviceLabel, messageItem);
            setGlassesBadgeVisibility(mAvatarDeviceGlassesLabel, messageItem);
            return true;
        }
        return false;
    }

    /**
     * bind photo for message item view
     *
     * @param messageItem message item
     */
    public void bindPhoto(MessageItem messageItem) {
        LogUtils.info(TAG, "bindPhoto accountId: " + LogUtils.toLogSafeId(messageItem.getSenderAccountId())
            + ", msgId:" + messageItem.getId() + ", mPhoto:" + mPhoto);
        if (mIsOfficialAccount) {
            OfficialAccountData data = messageItem.getOfficialAccountData();
            // The item must carry both an official name and a URL; if either is missing, the
            // account is queried from the database on a worker thread.
            if (data == null || TextUtils.isEmpty(data.getOfficialAccountName()) || TextUtils.isEmpty(data.getUrl())) {
                LogUtils.info(TAG, "bindPhoto officialAccountData null");
                ThreadExecutor.getInstance().execute(() -> OfficialAccountDbManager
                    .queryOfficialAccountById(messageItem.getSenderAccountId()).ifPresent(officialData -> {
                        // The result is applied only when mContext is a FragmentActivity, since
                        // runOnUiThread needs an Activity.
                        if (mContext instanceof FragmentActivity) {
                            ((FragmentActivity) mContext).runOnUiThread(() -> {
                                String curUrl = officialData.getUrl();
                                mNickName = officialData.getOfficialAccountName();
                                showPhoto(curUrl);
                            });
                        }
                    }
                ));
            } else {
                mNickName = data.getOfficialAccountName();
                showPhoto(data.getUrl());
            }
        } else {
            if (shouldShowDevicePhoto(messageItem)) {
                // shouldShowDevicePhoto already required a MessageListAdapter, so this cast
                // matches the adapter's type.
                final MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
                setPhotoForDeviceChat(fragment.getComId());
                setDeviceAvatarClickListener(fragment.getComId());
            } else {
                bindPhotoForMessage(messageItem);
            }
        }
        setDeviceTypeBadgeVisibility(mAvatarDeviceLabel, messageItem);
    }

    /**
     * bind photo for every message
     *
     * @param messageItem message item
     */
    private void bindPhotoForMessage(MessageItem messageItem) {
        LogUtils.info(TAG, "bindPhotoForMessage ");
        Drawable staticPortraitDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
        if (mPhoto.getDrawable() == null) {
            mPhoto.setImageDrawable(staticPortraitDrawable);
        }
        User user = getUser(messageItem);
        AvatarLoader.AvatarRequest request;
        AvatarLoader.AvatarRequest.Builder builder = new AvatarLoader.AvatarRequest.Builder();
        if (user != null) {
            request = builder.view(mPhoto)
                    .accountId(messageItem.getSenderAccountId())
                    .id(String.valueOf(user.getContactId()))
                    .name(user.getName())
                    .build();
        } else {
            request = builder.view(mPhoto).accountId(messageItem.getSenderAccountId()).build();
        }
        setPhotoContentDescription(messageItem, user);
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
        setGlassesBadgeVisibility(mAvatarDeviceGlassesLabel, messageItem);
    }

    /**
     * Gets the sender from the adapter's user cache, loading and caching it when missing.
     *
     * @param messageItem message item
     * @return sender, or null if unknown
     */
    @Nullable
    private User getUser(MessageItem messageItem) {
        if (TextUtils.isEmpty(messageItem.getSenderAccountId())) {
            return null;
        }
        User user = null;
        // Without a MessageBaseAdapter there is no cache and the result is null. A failed lookup
        // is not stored, so that sender is looked up again on each bind.
        if (mAdapter instanceof MessageBaseAdapter) {
            MessageBaseAdapter adapter = (MessageBaseAdapter) mAdapter;
            if (adapter.getUserMap().containsKey(messageItem.getSenderAccountId())) {
                user = adapter.getUserMap().get(messageItem.getSenderAccountId());
            } else {
                user = ChatUtils.getUser(messageItem.getSenderAccountId(), messageItem.getSenderPhoneNum(),
                        false, false).orElse(null);
                if (user != null) {
                    adapter.getUserMap().put(messageItem.getSenderAccountId(), user);
                }
            }
        }
        return user;
    }

    /**
     * All four conditions must hold: device chat, a received or mock-received personification
     * message, a MessageListAdapter, and a sender that PersonificationUtil accepts as the user's
     * own device.
     */
    private boolean shouldShowDevicePhoto(@NonNull MessageItem messageItem) {
        return mIsChattingWithDevice
            && (messageItem.getType() == 1
            || DeviceChatMsgUtils.isMockReceivedPersonifyMsg(messageItem))
            && mAdapter instanceof MessageListAdapter
            && PersonificationUtil.isSelfDevice(messageItem.getSenderAccountId());
    }

    /**
     * Looks the device up in DeviceInfoCache by comId; an unknown comId logs and leaves the photo
     * as it was. The type-specific icon is tinted, and the background drawable is chosen for this
     * comId. If tinting yields no bitmap nothing changes.
     */
    public void setPhotoForDeviceChat(String comId) {
        LogUtils.info(TAG, "setPhotoForDeviceChat");
        SmartDevice device = DeviceInfoCache.getInstance().getDeviceByComId(comId).orElse(null);
        if (device == null) {
            LogUtils.error(TAG, "Device is null.");
            return;
        }
        int photoId = DeviceUtil.getPhotoId(device.getDeviceType());
        Bitmap bitmap = BitmapUtil.getTintBitmap(mContext, photoId).orElse(null);
        if (bitmap != null) {
            mPhoto.setImageBitmap(bitmap);
            mPhoto.setBackground(DeviceBgColorUtils.getDeviceBgDrawable(mContext, comId));
        }
    }

    /**
     * In multi-select mode the click is forwarded to the message item view. Otherwise the device
     * detail screen opens only for a cached device marked as the user's own. The comId goes in
     * both as the device extra and the call-log number extra, and the device type comes from
     * mMessageItem.
     */
    public void setDeviceAvatarClickListener(String deviceComId) {
        mPhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                SmartDevice device = DeviceInfoCache.getInstance().getDeviceByComId(deviceComId).orElse(null);
                if (device != null && device.isMyDevice()) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mContext, "com.huawei.hicontacts.meetime.detail.DeviceDetailActivity"));
                    intent.putExtra("extra_deviceComId", deviceComId);
                    intent.putExtra("EXTRA_CALL_LOG_NUMBER", deviceComId);
                    intent.putExtra("extra_device_type", mMessageItem.getDeviceType());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityHelper.startActivity(mContext, intent);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * With a known contact, uses the first non-empty of contact name, synced account name and the
     * contact's normal number. Without one, uses the account name, then the sender phone number.
     * The profile-photo string is then appended.
     */
    private void setPhotoContentDescription(MessageItem messageItem, User user) {
        if (mContext == null || mPhoto == null) {
            LogUtils.error(TAG, "setPhotoContentDescription mContext or mPhoto is null.");
            return;
        }
        String contentDescription;
        if (user != null) {
            contentDescription = user.getName();
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = AvatarLoader.getInstance(mContext).loadAccountNameSync(messageItem
                    .getSenderAccountId());
            }
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = user.getNormalNum();
            }
        } else {
            contentDescription = AvatarLoader.getInstance(mContext).loadAccountNameSync(messageItem
                .getSenderAccountId());
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = messageItem.getSenderPhoneNum();
            }
        }
        mPhoto.setContentDescription(contentDescription + mContext.getString(R.string.im_chat_profile_photo));
    }

    /**
     * bind photo and name for view holder
     *
     * @param messageItem message item
     * @param isCombine   show combine
     */
    public void bindPhotoAndNameForPick(MessageItem messageItem, boolean isCombine) {
        if (messageItem == null) {
            LogUtils.info(TAG, "bindPhotoAndNameForPick: item is null");
            return;
        }
        mSenderAccountId = messageItem.getSenderAccountId();
        LogUtils.info(TAG, "bindPhotoAndNameForPick:" + LogUtils.toLogSafeId(mSenderAccountId)
            + ", msgId:" + messageItem.getId());
        mNickNameView.setTag(null);
        if (bindPhotoAndNameForMe(messageItem, true)) {
            return;
        }
        bindPhoto(messageItem);
        bindNameForPick(messageItem, isCombine);
    }

    /**
     * bind photo and name for view holder
     *
     * @param messageItem message item
     * @param group       group of the chat, or null
     */
    public void bindPhotoAndNameForNormal(MessageItem messageItem, Group group) {
        if (messageItem == null) {
            LogUtils.info(TAG, "bindPhotoAndNameForNormal: item is null");
            return;
        }
        mSenderAccountId = messageItem.getSenderAccountId();
        LogUtils.info(TAG, "bindPhotoAndNameForNormal:" + LogUtils.toLogSafeId(mSenderAccountId)
            + ", msgId:" + messageItem.getId());
        setAvatarListener(messageItem, group);
        if (bindPhotoAndNameForMe(messageItem, false)) {
            return;
        }
        bindPhoto(messageItem);
        bindName(messageItem, group);
    }

    /**
     * Content type 40 gets no listeners, matching the early false for it in bindPhotoAndNameForMe.
     * Long-click selection and the slide touch handler are attached only in a group.
     */
    private void setAvatarListener(MessageItem messageItem, Group group) {
        if (messageItem.getContentType() == 40) {
            return;
        }
        setAvatarClickListener(messageItem.getSenderAccountId(), messageItem.getSenderPhoneNum(), group);
        setAvatarLongClickListener(messageItem.getSenderAccountId(), group != null);
        setAvatarOnTouchListener(group != null);
    }

    /**
     * For an official account whose avatar is not the user's own, it returns without replacing
     * whatever listener the view already has. A click first logs an analytics event. Multi-select
     * then forwards the click, and fast repeat clicks or a pending revoke dialog drop it. The
     * user's own avatar opens the story page and any other avatar opens the contact detail page.
     */
    public void setAvatarClickListener(String accountId, String phoneNumber, Group group) {
        if (mPhoto == null) {
            LogUtils.error(TAG, "setAvatarClickListener failed");
            return;
        }
        String currentAccountId = AccountUtils.getAccountId(mContext);
        // isCurrentUser is decided once, when the listener is set, and the click handler captures
        // that value.
        boolean isCurrentUser = !TextUtils.isEmpty(currentAccountId) && currentAccountId.equals(accountId);
        if (mIsOfficialAccount && !isCurrentUser) {
            return;
        }
        mPhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                HaHelper.onEvent("1076");
                if (mIsCheckBoxEnable) {
                    mMessageItemView.performClick();
                    return;
                }
                // Uses the holder's own guard, keyed on mMessageItem's thread, so quick taps on
                // avatars in the same thread count as repeats.
                if (ChatBaseViewHolder.this.isInvalidEventByFastClickSameObject()) {
                    return;
                }
                if (isCurrentUser) {
                    LogUtils.info(getLogTag(), "go current user detail");
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "com.huawei.moments.story.ui.UserStoryActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setPackage("com.huawei.meetime");
                    LocationFeatureInstallUtils.startActivity(mContext, intent);
                } else {
                    setAvatarClickListenerDetailOf(ChatBaseViewHolder.this, accountId, phoneNumber, group);
                }
            }
        });
    }

    /**
     * Fills AccountInfo for the contact page with the shown nickname (or the synced account name),
     * the group name from getGroupName, the user's own name in this group, and the phone number.
     */
    private void setAvatarClickListenerDetail(String accountId, String phoneNumber, Group group) {
        AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
        accountInfo.setAccountId(accountId);
        accountInfo.setUserNickName(TextUtils.isEmpty(mNickName)
            ? AvatarLoader.getInstance(mContext).loadAccountNameSync(accountId) : mNickName);
        accountInfo.setGroupName(getGroupName(group));
        accountInfo.setCurUserNickName(getNickName());
        accountInfo.setPhoneNumber(phoneNumber);
        // Only a single-chat fragment supplies the "mark_info" argument, which defaults to empty;
        // other screens leave the mark info unset.
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            if (fragment instanceof SingleChatFragment) {
                accountInfo.setMarkInfo(BundleHelper.getString(((SingleChatFragment) fragment).getArguments(),
                    "mark_info", ""));
            }
        }
        AccountUtils.gotoContactDetailPage(mContext, accountInfo, isGroup());
    }

    /**
     * Always returns true, so the long click is consumed and no normal click follows. In
     * multi-select mode it acts as a click on the item; otherwise a fragment that implements
     * LongPressAvatarListener receives the account id.
     */
    private boolean updateSelectedMemberInput(String accountId) {
        if (mIsCheckBoxEnable) {
            mMessageItemView.performClick();
        } else if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            if (fragment instanceof LongPressAvatarListener) {
                ((LongPressAvatarListener) fragment).updateSelectedMemberInputFromAvatar(accountId);
            }
        }
        return true;
    }

    private void setAvatarLongClickListener(final String accountId, boolean isGroup) {
        if (!isGroup || mPhoto == null) {
            return;
        }
        mPhoto.setOnLongClickListener(view -> updateSelectedMemberInput(accountId));
    }

    /**
     * On ACTION_MOVE it tells a GroupChatFragment that the avatar is sliding and consumes the
     * event. Other actions return false, so the view still handles down and up for its click and
     * long-click listeners.
     */
    private void setAvatarOnTouchListener(boolean isGroup) {
        if (mPhoto == null || !isGroup) {
            LogUtils.error(TAG, "setAvatarOnTouchListener mPhoto is null.");
            return;
        }
        mPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        setAvatarLeftSlipOf(ChatBaseViewHolder.this);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void setAvatarLeftSlip() {
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            if (fragment instanceof GroupChatFragment) {
                ((GroupChatFragment) fragment).setAvatarLeftSlip(true);
            }
        }
    }

    /**
     * Static bridges that let the anonymous listeners above reach private instance methods of a
     * given holder.
     */
    public static String getNickNameOf(ChatBaseViewHolder holder) {
        return holder.getNickName();
    }

    public static void setAvatarClickListenerDetailOf(ChatBaseViewHolder holder, String accountId,
        String phoneNumber, Group group) {
        holder.setAvatarClickListenerDetail(accountId, phoneNumber, group);
    }

    public static void setAvatarLeftSlipOf(ChatBaseViewHolder holder) {
        holder.setAvatarLeftSlip();
    }

    /**
     * Returns a width in pixels, or WRAP_CONTENT when the context is null. Non-preview adapters
     * use the column grid, minus the curved-edge safe insets, scaled by the split-screen ratio.
     * Every path then subtracts checkbox width plus margin while checkboxes are enabled.
     */
    private int getBubbleMaxWidth(Context context, boolean checkboxEnable) {
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        Resources resource = context.getResources();
        int bubbleMaxWidth;
        // Forward preview uses its own layout rules; its result is already scaled and is still
        // reduced by the checkbox width below.
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            bubbleMaxWidth = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            HwColumnSystem system = new HwColumnSystem(context);
            int total = system.getTotalColumnCount();
            // On a four-column grid the space on each side is list padding plus avatar width plus
            // body margin. For example, a 1080 px screen with 48 + 120 + 24 px per side gives 1080
            // - 2 * 192 = 696 px. The eight- and twelve-column grids take six or eight column
            // widths and subtract avatar and margin once, for the sending side only.
            switch (total) {
                case COULMN_FOUR:
                    int screenWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(context);
                    bubbleMaxWidth = (screenWidth - 2 * (resource.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding)
                        + resource.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                        + resource.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start)));
                    break;
                case COLUMN_EIGHT:
                    bubbleMaxWidth = (int) system.getColumnWidth(COLUMN_SIX)
                        - resource.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                        - resource.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
                    break;
                case COLUMN_TWELVE:
                    bubbleMaxWidth = (int) system.getColumnWidth(COLUMN_EIGHT)
                        - resource.getDimensionPixelOffset(R.dimen.im_chat_photo_width)
                        - resource.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
                    break;
                default:
                    LogUtils.warn(TAG, "totalColumnCount:" + total);
                    bubbleMaxWidth = 0;
                    break;
            }
            // On curved-edge screens the left and right safe insets are removed, but only when
            // RingUtil reports them.
            if ((UiUtils.isCurvedSide())) {
                Rect rect = RingUtil.getSafeInsets();
                if (rect != null) {
                    bubbleMaxWidth = (bubbleMaxWidth - rect.left - rect.right);
                }
            }
        }
        int checkBoxWidth = resource.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_width)
            + resource.getDimensionPixelOffset(R.dimen.im_message_chat_checkbox_margin);
        if (!(mAdapter instanceof MessageForwardPreviewAdapter)) {
            // Scaling comes before the checkbox subtraction. For example, 696 px at ratio 0.5
            // gives 348 px, and a 40 px checkbox with 16 px margin then leaves 292 px.
            bubbleMaxWidth = (int) (bubbleMaxWidth * DisplayShareUtils.getSplitScreenRatio(mContext));
        }
        return (checkboxEnable ? bubbleMaxWidth - checkBoxWidth : bubbleMaxWidth);
    }

    /**
     * get base max bubble width
     *
     * @return message bubble max width
     */
    public int getMsgBubbleMaxWidth() {
        return getBubbleMaxWidth(mContext, mIsCheckBoxEnable);
    }

    /**
     * get max bubble width in forward preview
     *
     * @return message bubble max width
     */
    public int getMsgForwardPreviewBubbleMaxWidth() {
        HwColumnSystem system = new HwColumnSystem(mContext);
        int total = system.getTotalColumnCount();
        int bubbleMaxWidth;
        Resources resource = mContext.getResources();
        switch (total) {
            case COULMN_FOUR:
                bubbleMaxWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext)
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_margin_12dp) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
                bubbleMaxWidth -= resource.getDimensionPixelOffset(R.dimen.im_chat_photo_width);
                break;
            case COLUMN_EIGHT:
                bubbleMaxWidth = (int) system.getColumnWidth(COLUMN_SIX)
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
                bubbleMaxWidth = bubbleMaxWidth - resource.getDimensionPixelOffset(R.dimen.im_chat_photo_width);
                break;
            case COLUMN_TWELVE:
                bubbleMaxWidth = (int) system.getColumnWidth(COLUMN_EIGHT)
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_margin_24dp) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_message_thread_main_list_padding) * 2
                    - resource.getDimensionPixelOffset(R.dimen.im_chat_body_margin_start);
                bubbleMaxWidth = bubbleMaxWidth - resource.getDimensionPixelOffset(R.dimen.im_chat_photo_width);
                break;
            default:
                LogUtils.warn(TAG, "totalColumnCount:" + total);
                bubbleMaxWidth = 0;
                break;
        }
        if ((UiUtils.isCurvedSide())) {
            Rect rect = RingUtil.getSafeInsets();
            if (rect != null) {
                bubbleMaxWidth = (bubbleMaxWidth - rect.left - rect.right);
            }
        }
        bubbleMaxWidth = (int) (bubbleMaxWidth * DisplayShareUtils.getSplitScreenRatio(mContext));
        return bubbleMaxWidth;
    }

    /**
     * 设置ConstraintLayout的margin值
     *
     * @param left   left member
     * @param top    top member
     * @param right  right member
     * @param bottom bottom member
     */
    public void setChatMessageLayoutMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = mChatMessageLayout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(left, top, right, bottom);
        }
    }

    /**
     * 设置转文字文本的最大宽度
     */
    public void setConvertTextMaxWidth() {
        // Uses the checkbox-aware bubble width minus 32dp, so the result reflects the checkbox
        // mode and window size at the time of the call.
        int paddingValue = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_32dp);
        int maxWidth = getMsgBubbleMaxWidth() - paddingValue;
        mItemConvertText.setMaxWidth(maxWidth);
    }

    /**
     * Updates the snapshot when it differs, so it reports each change once; a second call with no
     * further change returns false.
     */
    public boolean isInMagicWindowChanged() {
        boolean tempIsInMagicWindow = UiUtils.isInMagicWindow(mContext);
        if (mIsInMagicWindow != tempIsInMagicWindow) {
            mIsInMagicWindow = tempIsInMagicWindow;
            return true;
        }
        return false;
    }

    /**
     * ViewHolderHelper decides this from the adapter. Text views store the result under the
     * stroke-visible tag.
     */
    public boolean isValidWallPaper() {
        return ViewHolderHelper.isValidWallPaper(mAdapter);
    }

    public void setTipsMsgBackground(View itemView) {
        ViewHolderHelper.setTipsMsgBackground(mAdapter, itemView);
    }

    /**
     * Same once-per-change rule as isInMagicWindowChanged, for multi-window mode.
     */
    public boolean isInMultiWindowModeChanged() {
        boolean tempIsInMultiWindowMode = UiUtils.isInMultiWindowMode(mContext);
        if (mIsInMultiWindowMode != tempIsInMultiWindowMode) {
            mIsInMultiWindowMode = tempIsInMultiWindowMode;
            return true;
        }
        return false;
    }

    /**
     * get log tag
     *
     * @return tag
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Releases resources held by the concrete view holder.
     */
    public void onDestroy() {

    }

    /**
     * Sets the resend animation flag and copies the item's ids and device type. The sender number
     * is the item's own when ChatUtils.isSelfChatting accepts it, otherwise the current user's
     * normal number. For service types 11 and 5, the recipient's getMeetimeNumber replaces it when
     * that number passes the same check.
     */
    public void onResendMessage(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        ItemAnimationHelper.setIsResendFlag(true);

        HwMessageData messageData = new HwMessageData();
        messageData.setMsgId(messageItem.getId());
        messageData.setRecipientDevType(messageItem.getDeviceType());
        messageData.setGlobalMsgId(messageItem.getGlobalMsgId());
        // A one-element array lets the lambdas below replace the number, since a lambda can
        // capture only effectively final locals.
        String[] phoneNumbers = new String[1];
        phoneNumbers[0] = messageItem.getSenderPhoneNum();
        if (!ChatUtils.isSelfChatting(phoneNumbers[0], mContext)) {
            HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                    .ifPresent(currentUser -> phoneNumbers[0] = currentUser.getNormalNum());
        }
        if (messageItem.getServiceType() == 11
            || messageItem.getServiceType() == 5) {
            ChatUtils.getUser(messageItem.getRecipientAccountId(),
                messageItem.getRecipientPhoneNum(), false).ifPresent(theUser -> {
                if (ChatUtils.isSelfChatting(theUser.getMeetimeNumber(), mContext)) {
                    phoneNumbers[0] = theUser.getMeetimeNumber();
                }
            });
        }
        LogUtils.info(TAG, "onResendMessage. msgId: " + messageItem.getId() + ", phoneNumbers[0]:"
            + LogUtils.toLogSafePhoneNumber(phoneNumbers[0]) + ", deviceType:" + messageItem.getDeviceType());
        messageData.setSenderPhoneNumber(phoneNumbers[0]);

        // Thread type 70 and watch messages are resent through ImChatManager with no scenario. All
        // others get the retry scenario and go through HwMsgManager.
        if (messageItem.getThreadType() == 70
            || messageItem.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            ImChatManager.getInstance().resendMessage(messageData);
            return;
        }
        messageData.setScenario("mt_msg_retry_send");
        LogUtils.info(TAG, "scenario is:mt_msg_retry_send");
        HwMsgManager.resendMessage(messageData);
    }

    /**
     * adapter getter function
     *
     * @return RecyclerView.Adapter adapter
     */
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * adapter setter function
     *
     * @param adapter RecyclerView.Adapter adapter
     */
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * get current bind data
     *
     * @return MessageItem data
     */
    @Nullable
    public MessageItem getData() {
        return mMessageItem;
    }

    public View getNickNameView() {
        return mNickNameView;
    }

    public View getMessageBodyItemView() {
        return mMessageItemView;
    }

    /**
     * 绑定 ViewHolder 的数据，比如：处理显示、隐藏时间，处理左右气泡等等。
     *
     * @param list list
     * @param position 位置
     */
    public void bindViewHolder(List<MessageItem> list, int position) {
        mMessageItem = null;
        CollectionHelper.getValueFromList(list, position).ifPresent(messageItem -> {
            // Only personification messages inside merge-forward or forward previews are converted
            // for display; every other case binds the list item as is.
            if (!(mAdapter instanceof MergeForwardMsgPreviewAdapter ||
                mAdapter instanceof MessageForwardPreviewAdapter) ||
                !DeviceChatMsgUtils.isPersonificationMsg(messageItem.getContentType())) {
                mMessageItem = messageItem;
            } else {
                mMessageItem = DeviceChatMsgUtils.convertForPersonifyMsg(mContext, messageItem);
            }
            // The official and device-chat flags are read from the list item, not from the
            // converted copy.
            mIsOfficialAccount = messageItem.getServiceType() == 8;
            if (mAdapter instanceof MessageListAdapter) {
                mIsChattingWithDevice = ((MessageListAdapter) mAdapter).getFragment()
                    .getPersonificationHelper().isChattingWithDevice();
            }
            final int bubbleMaxWidth = getBubbleMaxWidth(mContext, mIsCheckBoxEnable);
            bindViewHolder(mMessageItem, position, bubbleMaxWidth);
        });
    }

    /**
     * Bind the data of ViewHolder, such as handling displaying, hiding time, handling left
     * and right bubble, etc.
     *
     * @param message        message
     * @param position       position
     * @param bubbleMaxWidth 气泡最大宽度
     */
    public abstract void bindViewHolder(@NonNull MessageItem message, int position, int bubbleMaxWidth);

    /**
     * 绑定 ViewHolder 的时候，同时更新视图。
     *
     * @param messageItem message
     * @param position    position
     */
    public void updateViewHolder(MessageItem messageItem, int position) {
        LogUtils.info(TAG, "updateViewHolder not be overrode");
    }

    /**
     * show time,the typeface of time is same as name.
     *
     * @param timestamp timestamp
     */
    public void showMessageTime(long timestamp) {
        mIsDateShowing = true;
        mDateTextLayout.setVisibility(View.VISIBLE);
        mDateText.setVisibility(View.VISIBLE);
        mDateViewContainer.setVisibility(View.VISIBLE);
        mDateText.setText(MessageDateUtils.getTextFormatTime(mContext, timestamp, 1));
        setTipsMsgBackground(mDateText);
    }

    /**
     * hide time
     */
    public void hideMessageTime() {
        mIsDateShowing = false;
        mDateViewContainer.setVisibility(View.GONE);
        mDateText.setVisibility(View.GONE);
        mDateTextLayout.setVisibility(View.GONE);
    }

    public boolean isDateShowing() {
        return mIsDateShowing;
    }

    /**
     * 显示推送转发消息时间以及日期。
     *
     * @param timestamp time
     */
    public void showForwardMessageTime(long timestamp) {
        mForwardTimeView.setVisibility(View.VISIBLE);
        String timeString;
        if (DateFormat.is24HourFormat(mContext)) {
            timeString = MessageDateUtils.getSecondFormatTime(mContext, timestamp, DATE_FORMAT, DATE_FORMAT_SECOND);
        } else {
            timeString = MessageDateUtils.getSecondFormatTime(mContext, timestamp,
                DATE_FORMAT_TWELVE, DATE_FORMAT_TWELVE_SECOND);
        }
        mForwardTimeText.setText(timeString);
    }

    /**
     * check forward message time
     *
     * @param list     list
     * @param position position
     * @return true:show forward message date false:hide forward message date
     */
    public boolean checkIfShowForwardMessageDate(List<MessageItem> list, int position) {
        if (list == null || list.isEmpty() || position < 0) {
            return false;
        }
        if (position > 0) {
            MessageItem prevMessageItem = CollectionHelper.getValueFromList(list, position - 1).orElse(null);
            MessageItem currentMessageItem = CollectionHelper.getValueFromList(list, position).orElse(null);
            if (prevMessageItem == null || currentMessageItem == null) {
                return false;
            }
            long prevMsgSendDate = prevMessageItem.getSentDate();
            Calendar prevCalendar = MessageDateUtils.getCalendar();
            prevCalendar.setTimeInMillis(prevMsgSendDate);

            long currentMsgSendDate = currentMessageItem.getSentDate();
            Calendar currentCalendar = MessageDateUtils.getCalendar();
            currentCalendar.setTimeInMillis(currentMsgSendDate);

            return prevCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
                || prevCalendar.get(Calendar.DAY_OF_YEAR) != currentCalendar.get(Calendar.DAY_OF_YEAR);
        } else if (position == 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts at position - 1. If position is 0 or every earlier item is skipped, the result is
     * empty, and checkIfShowTime then shows the time.
     */
    private Optional<MessageItem> getLastValidMessage(List<MessageItem> list, int position) {
        MessageItem prevMessageItem;
        /*
         * 跳过号码提示和系统通知类消息，取有效的上一条消息
         */
        for (int i = position - 1; i >= 0; i--) {
            prevMessageItem = CollectionHelper.getValueFromList(list, i).orElse(null);
            if (!MessageItemUtil.isContactNumberTipType(prevMessageItem)
                && !MessageItemUtil.isSysNotifyType(prevMessageItem)) {
                return Optional.ofNullable(prevMessageItem);
            }
        }
        return Optional.empty();
    }

    /**
     * check message time
     *
     * @param list        list
     * @param position    position
     * @param messageItem current message
     * @return true:show time false:hide time
     */
    public boolean checkIfShowTime(List<MessageItem> list, int position, MessageItem messageItem) {
        if (list == null || list.isEmpty() || position < 0) {
            return false;
        }
        // 联系人号码提示不显示时间
        if (MessageItemUtil.isContactNumberTipType(messageItem)) {
            return false;
        }
        // 陌生人消息提示不显示时间
        if (MessageItemUtil.isMessageStrangerTipsType(messageItem)) {
            return false;
        }
        if (MessageItemUtil.isMessageHasDate(Optional.ofNullable(messageItem))) {
            return true;
        }
        // With no valid previous message the time is shown, and the item is flagged so later binds
        // show it without redoing the search. A null item also returns true.
        MessageItem prevMessageItem = getLastValidMessage(list, position).orElse(null);
        if (prevMessageItem == null || messageItem == null) {
            if (prevMessageItem == null && messageItem != null) {
                messageItem.setMessageWithDate(true);
            }
            return true;
        }
        long prevMsgSendDate = prevMessageItem.getSentDate();
        return (messageItem.getSentDate() - prevMsgSendDate) > MSG_TIME_INTERVAL;
    }

    /**
     * 判断是否展示请求数据网络提示框
     *
     * @param messageItem     message item
     * @param messageFileItem messageFileItem
     * @param sharedKey       sharedKey
     * @return 是否展示请求数据网络提示框
     */
    public boolean needShowDataConnectTipsDialog(MessageItem messageItem, MessageFileItem messageFileItem,
        String sharedKey) {
        boolean isDataConnect = NetworkStatusManager.isMobileDataConnect(mContext);
        if (!isDataConnect) {
            return false;
        }
        boolean isDataConnectTipsChecked = SharedPreferencesHelper.getBoolean(mContext, sharedKey, false);
        if (isDataConnectTipsChecked) {
            return false;
        }
        if (messageFileItem == null) {
            LogUtils.error(TAG, "messageFileItem is null.");
            return false;
        }
        if (messageFileItem.getTransferStatus() == 0) {
            return false;
        }
        if (mfragmentManager == null) {
            return false;
        }
        if (messageItem == null) {
            LogUtils.error(TAG, "messageItem is null.");
            return false;
        }
        return messageItem.getType() == 1;
    }

    /**
     * set fragment manager
     *
     * @param fragmentManager FragmentManager
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mfragmentManager = fragmentManager;
    }

    /**
     * Picks a width by density proportion: above 1.0 the small width, below 1.0 the large one,
     * exactly 1.0 the default. The name is then ellipsized to one line of that width.
     */
    public String ellipsizeQuotedMsgName(String username) {
        int allowedTextViewWidth = mContext.getResources()
            .getDimensionPixelOffset(R.dimen.im_show_quted_message_width);
        float proportion = AppUtils.getDenSityProportion();
        if (proportion > 1.0f) {
            allowedTextViewWidth = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_show_quted_message_width_small);
        } else if (proportion < 1.0f) {
            allowedTextViewWidth = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.im_show_quted_message_width_large);
        } else {
            LogUtils.warn(TAG, "show quoted message name in default density");
        }
        return AppUtils.ellipsizeString(username, allowedTextViewWidth, 1, null);
    }

    /**
     * set group information
     *
     * @param group group information
     */
    public void setGroupInfo(Group group) {
        mGroup = group;
    }

    /**
     * set in group or not
     *
     * @param group is message in group
     */
    public void setGroup(boolean group) {
        mIsGroup = group;
    }

    /**
     * get data from group or contact list
     *
     * @return message from group or contact
     */
    public boolean isGroup() {
        return mIsGroup;
    }

    /**
     * set checkBox enable or not
     *
     * @param isCheckBoxEnable whether check box is enable
     */
    public void setCheckBoxEnable(boolean isCheckBoxEnable) {
        mIsCheckBoxEnableChanged = (mIsCheckBoxEnable != isCheckBoxEnable);
        mIsCheckBoxEnable = isCheckBoxEnable;
    }

    public boolean isCheckBoxEnable() {
        return mIsCheckBoxEnable;
    }

    public View getMessageCheckBoxView() {
        return mMessageCheckBoxView;
    }

    public View getMessageBody() {
        return mMessageBody;
    }

    public CheckBox getMessageItemCheckBox() {
        return mMessageItemCheckBox;
    }

    public TextView getDateText() {
        return mDateText;
    }

    /**
     * Makes the date container visible and returns it.
     *
     * @return date container view
     */
    public View getDateViewContainer() {
        mDateViewContainer.setVisibility(View.VISIBLE);
        return mDateViewContainer;
    }

    public View getStatusView() {
        return mSendStatusView;
    }

    public View getSendStatusView() {
        return mSendStatusView;
    }

    public ImageView getSendFailImage() {
        return mSendFailImage;
    }

    public String getSenderAccountId() {
        return mSenderAccountId;
    }

    public boolean isLoadingFinish() {
        return mIsLoadingFinish;
    }

    public HwTextView getItemConvertText() {
        return mItemConvertText;
    }

    @NonNull
    public WaveAnimator getWaveAnimator() {
        return mWaveAnimator;
    }

    /**
     * setIsSupportDragOut
     *
     * @param isSupportDragOut true or false
     */
    public void setSupportDragOut(boolean isSupportDragOut) {
        mIsSupportDragOut = isSupportDragOut;
    }

    /**
     * setOnGetUriListListener
     *
     * @param listener OnGetDragOutInfoListener
     */
    public void setOnGetUriListListener(GridImageAdapter.OnGetDragOutInfoListener listener) {
        mOnGetDragOutInfoListener = listener;
    }

    public View getDateTextLayout() {
        return mDateTextLayout;
    }

    /**
     * targetToQuotedMsgOriginalPos
     *
     * @param quotedMessageItem MessageItem
     */
    public void targetToQuotedMsgOriginalPos(MessageItem quotedMessageItem) {
        if (quotedMessageItem == null) {
            LogUtils.warn(TAG, "targetToQuotedMsgOriginalPos. Quoted msg is null");
            return;
        }
        if (mAdapter instanceof MessageListAdapter) {
            MessageChatFragment fragment = ((MessageListAdapter) mAdapter).getFragment();
            fragment.scrollToTargetMsgId(quotedMessageItem.getId());
        }
    }

    /**
     * show forward message date
     *
     * @param timestamp time
     */
    public void showForwardMessageDate(long timestamp) {
        mIsDateShowing = true;
        mDateText.setVisibility(View.VISIBLE);
        mDateTextLayout.setVisibility(View.VISIBLE);
        mDateText.setText(MessageDateUtils.getTextFormatTime(mContext, timestamp, 3));
    }

    /**
     * hide forward message date
     */
    public void hideForwardMessageDate() {
        mIsDateShowing = false;
        mDateText.setVisibility(View.GONE);
        mDateTextLayout.setVisibility(View.GONE);
    }

    /**
     * Forward previews use the preview width with no checkbox reduction. Other adapters use the
     * checkbox-aware list width.
     */
    private void setNameMaxWidth() {
        int maxWidth;
        if (mAdapter instanceof MessageForwardPreviewAdapter) {
            maxWidth = getMsgForwardPreviewBubbleMaxWidth();
        } else {
            maxWidth = getMsgBubbleMaxWidth();
        }
        mNickNameView.setMaxWidth(maxWidth);
    }

    public View getNewMessageView() {
        return mNewMessageView;
    }

    /**
     * The view's plain tag holds the account id last named in it. A match returns false; otherwise
     * the current sender is stored and true is returned. So the showing flag changes only the
     * first time a sender is named in this view.
     */
    private boolean isNeedUpdateNickName() {
        if (mNickNameView.getTag() != null) {
            Object object = mNickNameView.getTag();
            if (object instanceof String) {
                String tagAccountId = (String) object;
                if (TextUtils.equals(tagAccountId, mSenderAccountId)) {
                    return false;
                }
            }
        }
        LogUtils.info(TAG, "isNeedUpdateNickName:" + LogUtils.toLogSafeId(mSenderAccountId));
        mNickNameView.setTag(mSenderAccountId);
        return true;
    }

    /**
     * Visibility is always applied, but mIsNickNameTxtShowing follows it only for a new sender.
     * The name is also stored in mNickName, used for the avatar content description, capped to the
     * bubble width, and the device label is refreshed.
     */
    public void setNickName(MessageItem messageItem, String nickName, boolean isShowNickNameTxt) {
        LogUtils.info(TAG, "setNickName nickName: " + LogUtils.toLogSafeName(nickName)
            + " isShow " + isShowNickNameTxt + " msgId " + messageItem.getId());
        mNickNameView.setVisibility(isShowNickNameTxt ? View.VISIBLE : View.GONE);
        if (isNeedUpdateNickName()) {
            mIsNickNameTxtShowing = isShowNickNameTxt;
        }
        // The stroke tag is set before the text, so drawing that depends on it sees the current
        // wallpaper state.
        mNickNameView.setTag(R.id.tag_chat_nickname_stroke_visible, isValidWallPaper());
        mNickNameView.setText(nickName);
        mNickName = nickName;
        mPhoto.setContentDescription(mNickName + mContext.getString(R.string.im_chat_profile_photo));
        setNameMaxWidth();
        setDeviceNameLabel(messageItem, isShowNickNameTxt);
    }

    /**
     * Also shows the shared date container, which hideNewMessageView leaves as it is.
     */
    public void showNewMessageView() {
        mNewMessageView.setVisibility(View.VISIBLE);
        mDateViewContainer.setVisibility(View.VISIBLE);
    }

    public void hideNewMessageView() {
        mNewMessageView.setVisibility(View.GONE);
    }

    public boolean isNickTextShowing() {
        return mIsNickNameTxtShowing;
    }

    /**
     * The label starts hidden on each call. It can be shown only when the name is shown, the
     * message is received or mock-received, and the adapter is a forward or merge-forward preview
     * outside forward mode 0. A MessageListAdapter returns before any label is shown.
     */
    private void setDeviceNameLabel(@NonNull MessageItem messageItem, boolean isShowLabel) {
        LogUtils.info(TAG, "contentType = " + messageItem.getContentType() + ", deviceType = "
            + messageItem.getDeviceType() + ", msgType = " + messageItem.getType()
            + ", threadType = " + messageItem.getThreadType());
        TextView labelView = itemView.findViewById(R.id.chat_message_item_nick_name_label);
        if (labelView == null) {
            LogUtils.info(TAG, "null label");
            return;
        }
        labelView.setVisibility(View.GONE);
        if (!isShowLabel || (messageItem.getType() != MSG_TYPE_RECV
            && !DeviceChatMsgUtils.isMockReceivedPersonifyMsg(messageItem))) {
            LogUtils.info(TAG, "no need");
            return;
        }

        if (mAdapter instanceof MessageListAdapter) {
            LogUtils.info(TAG, "message list label");
            return;
        } else if (mAdapter instanceof MessageForwardPreviewAdapter
            && ((MessageForwardPreviewAdapter) mAdapter).getForwardMode() == 0) {
            // 单独转发卡片
            return;
        }
        // The ternary sits inside the parentheses. Content type 29 asks only whether it is the
        // original card in a device chat; other types need a supported, non-watch device type on a
        // received message.
        boolean showLabel = (mAdapter instanceof MessageForwardPreviewAdapter
            || mAdapter instanceof MergeForwardMsgPreviewAdapter)
            && ((messageItem.getContentType() == 29)
            ? DeviceChatMsgUtils.isOriginalCardInDeviceChat(messageItem)
            : SmartDeviceUtils.isSupportedDeviceType(messageItem.getDeviceType())
            && messageItem.getDeviceType() != DeviceTypeEnum.WATCH.value()
            && messageItem.getType() == MSG_TYPE_RECV);
        setNickNameLabelVisible(labelView, showLabel ? View.VISIBLE : View.GONE,
            R.drawable.bg_smart_device, R.string.device_chat_smart_device);
    }

    public View getPhoto() {
        return mPhoto;
    }

    public boolean isRenderBaseViews() {
        return mIsShouldRenderBaseViews;
    }

    public void setRenderBaseViews(boolean isShouldRenderBaseViews) {
        mIsShouldRenderBaseViews = isShouldRenderBaseViews;
    }

    /**
     * The first row gets the maximum top padding and other rows none. The bottom padding is always
     * reset to 0. The flag read here is this holder's mIsDateShowing, while the views come from
     * the holder argument.
     */
    public void updateItemViewPadding(final ChatBaseViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        View itemView = holder.itemView;
        int paddingTop = 0;
        if (position == 0) {
            paddingTop =
                mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_date_time_padding_top_max);
        }
        itemView.setPadding(itemView.getPaddingLeft(), paddingTop, itemView.getPaddingRight(), 0);

        // 时间布局
        View dateTextLayout = holder.getDateTextLayout();
        if (dateTextLayout != null) {
            int timePaddingBottom = mContext
                .getResources().getDimensionPixelOffset(R.dimen.im_chat_date_time_padding_bottom_default);
            int dateTimePaddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_4dp);
            // The date layout normally gets 4dp top padding, dropped to 0 on a first row that
            // shows a date; its bottom padding is always the default.
            if (mIsDateShowing && position == 0) {
                dateTimePaddingTop = 0;
            }
            dateTextLayout.setPadding(dateTextLayout.getPaddingLeft(), dateTimePaddingTop,
                dateTextLayout.getPaddingRight(), timePaddingBottom);
        }

        View newMessageView = holder.getNewMessageView();
        if (newMessageView == null) {
            return;
        }
        int newMessagePaddingBottom = 0;
        // The new-message tip gets the maximum bottom padding on a first row with a date, the
        // default on other rows with a date, and 0 when no date shows.
        if (mIsDateShowing && position == 0) {
            newMessagePaddingBottom = mContext
                .getResources().getDimensionPixelOffset(R.dimen.im_chat_date_time_padding_top_max);
        } else if (mIsDateShowing) {
            newMessagePaddingBottom = mContext
                .getResources().getDimensionPixelOffset(R.dimen.im_chat_date_time_padding_bottom_default);
        }
        newMessageView.setPadding(newMessageView.getPaddingLeft(), newMessageView.getPaddingTop(),
            newMessageView.getPaddingRight(), newMessagePaddingBottom);
    }

    /**
     * get pad message bubble width
     *
     * @param column column number
     * @return column width
     */
    public int getPadMsgBubbleWidth(int column) {
        MessageColumnUtils manager = MessageColumnUtils.getInstance();
        manager.init(mContext, 1001);
        int photoWidthAndMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_photo_width)
                + mContext.getResources()
                .getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
        return manager.getWidth(column) - photoWidthAndMargin;
    }

    /**
     * Type 4 items with codes 20010, 20011 or 20012 always show a tip. Otherwise a tip shows only
     * at prePosition or for code 6004, using the device-chat wording for thread type 50. For
     * example, code 603 on an item that is not at prePosition hides both tips.
     */
    public void setMessageFailTip(List<MessageItem> list, int position, int prePosition,
        String meetimeAccountId, String meetimeNumber) {
        CollectionHelper.getValueFromList(list, position).ifPresent(messageItem -> {
            int errorCode = messageItem.getErrorCode();
            if ((messageItem.getType() == 4)
                && (errorCode == 20010
                    || errorCode == 20011
                    || errorCode == 20012)) {
                showErrorTip(meetimeAccountId, meetimeNumber, errorCode);
            } else if ((position == prePosition) || errorCode == 6004) {
                if (messageItem.getThreadType() == 50) {
                    showDeviceChatErrorTip(meetimeAccountId, meetimeNumber, errorCode);
                } else {
                    showErrorTip(meetimeAccountId, meetimeNumber, errorCode);
                }
            } else {
                hideChangNumberText();
            }
        });
    }

    /**
     * The whole "add" text becomes a clickable span that opens the contact page for this id and
     * number with the current nickname. It is drawn in the blue tip colour without underline, and
     * taps reach it only after LinkMovementMethod is set on the view.
     */
    private SpannableString addContactsSpan(String meetimeId, String meetimeNumber) {
        String spanString = mContext.getString(R.string.im_chat_number_change_tip_add);
        SpannableString spannableString = new SpannableString(spanString);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AccountUtils.gotoContactDetailPage(meetimeId, mContext,
                    "", meetimeNumber, getNickNameOf(ChatBaseViewHolder.this));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getColor(R.color.emui_tips_color_blue));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Returns the user's own nickname in the group when set there, otherwise
     * AccountUtils.getMtNickName.
     */
    private String getNickName() {
        if (mGroup == null) {
            return AccountUtils.getMtNickName(mContext);
        }
        if (!TextUtils.isEmpty(mGroup.getNickName())) {
            return mGroup.getNickName();
        }
        return AccountUtils.getMtNickName(mContext);
    }

    /**
     * Does nothing for an invalid context, an empty URL or a missing view. Glide loads the bitmap
     * center-cropped then circle-cropped, with the current drawable as placeholder. A CustomTarget
     * is used, so the bitmap is written to mPhoto by hand in onResourceReady.
     */
    public void showPhoto(String url) {
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        if (TextUtils.isEmpty(url) || mPhoto == null) {
            return;
        }
        Glide.with(mContext).asBitmap().load(url).dontAnimate().placeholder(mPhoto.getDrawable())
            .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
            .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (mPhoto != null) {
                        mPhoto.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
    }

    private void adjustLeftRightPaddingForMessageItemView() {
        if (mMessageItemView != null) {
            mMessageItemView.setPadding(mMessageItemView.getPaddingLeft() + MessageListAdapter.HORIZONTAL_SAFE_PADDING,
                    mMessageItemView.getPaddingTop(),
                    mMessageItemView.getPaddingRight() + MessageListAdapter.HORIZONTAL_SAFE_PADDING,
                    mMessageItemView.getPaddingBottom());
        }
    }

    /**
     * Unlike hideDeliveryStatusView, it leaves mIsSentStatusShowing unchanged.
     */
    public void hideCommandDeliveryStatusView() {
        if (mSendStatusView != null) {
            mSendStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the status row's space so the bubble does not shift; GONE collapses it.
     */
    public void hideDeliveryStatusView(boolean isReserveSpace) {
        if (mSendStatusView != null) {
            mIsSentStatusShowing = false;
            mSendStatusView.setVisibility(isReserveSpace ? View.INVISIBLE : View.GONE);
        }
    }

    public void hideMessageProgressView() {
        Optional.ofNullable(mMessageStatus).ifPresent(progress -> progress.setVisibility(View.GONE));
    }

    /**
     * Shows the read text, while showDeliveryStatusView shows the sent text. Both tag the text for
     * the wallpaper stroke, set mIsSentStatusShowing and show the row.
     */
    public void showDisplayStatusView() {
        if (mSendStatusView != null) {
            TextView statusTxtView = mSendStatusView.findViewById(R.id.chat_message_item_send_status_text);
            statusTxtView.setTag(R.id.tag_chat_nickname_stroke_visible, isValidWallPaper());
            statusTxtView.setText(R.string.im_chat_message_read);
            mIsSentStatusShowing = true;
            mSendStatusView.setVisibility(View.VISIBLE);
        }
    }

    public void showDeliveryStatusView() {
        if (mSendStatusView != null) {
            TextView statusTxtView = mSendStatusView.findViewById(R.id.chat_message_item_send_status_text);
            statusTxtView.setTag(R.id.tag_chat_nickname_stroke_visible, isValidWallPaper());
            statusTxtView.setText(R.string.im_chat_message_sent);
            mIsSentStatusShowing = true;
            mSendStatusView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isSentStatusShowing() {
        return mIsSentStatusShowing;
    }

    /**
     * Resets the convert view to wrap its content.
     */
    public void setConvertViewDeafultSize() {
        ViewGroup.LayoutParams params = mItemConvertView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mItemConvertView.setLayoutParams(params);
    }

    /**
     * Shown only for messages that ChatViewHolderHelper reports as audio from glasses. The icon is
     * dark or light according to night mode.
     */
    private void setGlassesBadgeVisibility(@NonNull ImageView glassesView, MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        Optional.ofNullable(glassesView).ifPresent(view -> {
            boolean isGlassesMsg = ChatViewHolderHelper.audioMessageIsFromGlasses(messageItem);
            if (isGlassesMsg) {
                view.setVisibility(View.VISIBLE);
                final boolean isDarkMode = CommonUtils.isNightMode(mContext);
                if (isDarkMode) {
                    view.setImageResource(R.drawable.ic_glasses_dark);
                } else {
                    view.setImageResource(R.drawable.ic_glasses_light);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Whether to show the badge is decided by PersonificationUtil from the item and the adapter.
     * When shown, the glasses badge is hidden, so calling this after setGlassesBadgeVisibility
     * lets the device badge win, as bindPhoto does.
     */
    private void setDeviceTypeBadgeVisibility(@NonNull ImageView deviceView, MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        Optional.ofNullable(deviceView).ifPresent(view -> {
            boolean showBadge = PersonificationUtil.isShowDeviceTypeBadgeInChat(messageItem, getAdapter());
            if (showBadge) {
                view.setVisibility(View.VISIBLE);
                if (mAvatarDeviceGlassesLabel != null) {
                    mAvatarDeviceGlassesLabel.setVisibility(View.GONE);
                }
                int deviceType = messageItem.getDeviceType();
                // For content type 29 the device type is read from the JSON body as a
                // DeviceResponse, falling back to the item's own type when parsing returns null.
                if (messageItem.getContentType() == 29) {
                    final DeviceResponse response = JsonUtils.fromJson(messageItem.getBody(), DeviceResponse.class);
                    deviceType = response != null ? response.getDeviceType() : messageItem.getDeviceType();
                }
                DeviceTypeBadgeUtils.setDeviceTypeBadge(view, deviceType);
            } else {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends one analytics event with the content type, with a different event id for service type
     * 7, then a second event for burning messages.
     */
    public void sendHaClick(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("messageType", String.valueOf(messageItem.getContentType()));
        if (messageItem.getServiceType() == 7) {
            HaHelper.onEvent("1119", map);
        } else {
            HaHelper.onEvent("1087", map);
        }
        sendBurningHaClick(messageItem);
    }

    /**
     * MessageFileHelper decides from msgOpt whether the message is a burning message. isGroup is
     * "1" for service type 7 and "0" otherwise.
     */
    private void sendBurningHaClick(MessageItem messageItem) {
        if (MessageFileHelper.isBurningMessage(messageItem.getMsgOpt())) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("messageType", String.valueOf(messageItem.getContentType()));
            map.put("isGroup", (messageItem.getServiceType() == 7) ? "1" : "0");
            HaHelper.onEvent("1088", map);
        }
    }

    /**
     * Same shape as sendHaClick with long-click event ids, and no burning event.
     */
    public void sendHaLongClick(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("messageType", String.valueOf(messageItem.getContentType()));
        if (messageItem.getServiceType() == 7) {
            HaHelper.onEvent("1123", map);
        } else {
            HaHelper.onEvent("1090", map);
        }
    }

    /**
     * Returns true to drop a click, and false when no item is bound.
     */
    public boolean isInvalidEventByFastClickSameObject() {
        if (mMessageItem == null) {
            return false;
        }
        String tempKey = "";
        if (mAdapter instanceof MergeForwardMsgPreviewAdapter) {
            MergeForwardMsgPreviewAdapter adapter = (MergeForwardMsgPreviewAdapter) mAdapter;
            // In merge-forward previews the key is the first item's sent date plus the preview
            // layer, or the thread id plus the layer. These are numeric sums taken before
            // conversion to a string; for example, thread 12 at layer 2 gives "14".
            tempKey = adapter.getMessageByPosition(0).map(mergeItem -> String.valueOf(mergeItem.getSentDate()
                    + adapter.getPreviewMergeLayer())).orElse(String.valueOf(mMessageItem.getThreadId()
                    + adapter.getPreviewMergeLayer()));
        } else {
            tempKey = String.valueOf(mMessageItem.getThreadId());
        }
        // A click is also dropped when MessageChatHelper says a revoke dialog should be shown for
        // this message.
        return NoDuplicateClickListener.isInvalidEventByFastClickSameObject(tempKey)
            || MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), mContext);
    }

    /**
     * Background and text are set only when showing, so hiding keeps the previous ones.
     */
    private void setNickNameLabelVisible(TextView deviceLabelView, int visible, int bgResId, int labelResId) {
        if (deviceLabelView == null) {
            return;
        }
        if (visible == View.VISIBLE) {
            deviceLabelView.setBackgroundResource(bgResId);
            deviceLabelView.setText(labelResId);
        }
        deviceLabelView.setVisibility(visible);
    }

    /**
     * The spinner starts visible only for type 5. It is then forced hidden for content type 21
     * with more than one file, for content type 1, for JS card responses and for command requests;
     * later checks can only hide it.
     */
    public void setMessageSendingProgressVisibility(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        int visible = View.GONE;
        switch (messageItem.getType()) {
            case 5:
                visible = View.VISIBLE;
                break;
            default:
                break;
        }
        if (messageItem.getContentType() == 21
            && messageItem.getMessageFileItems() != null
            && messageItem.getMessageFileItems().size() > 1) {
            visible = View.GONE;
        }
        if (messageItem.getContentType() == 1) {
            visible = View.GONE;
        }
        // 若消息是JS卡片响应消息，不显示菊花
        if (PersonificationUtil.isJsCardResponse(messageItem)) {
            visible = View.GONE;
        }
        // 若消息为发送的指令，不显示菊花
        if (PersonificationUtil.isCommandRequest(messageItem)) {
            visible = View.GONE;
        }
        final int visibility = visible;
        Optional.ofNullable(mMessageStatus).ifPresent(progress -> progress.setVisibility(visibility));
    }

    /**
     * Only type 4 shows the fail image, and it also hides the send status view. Types 5, 2 and all
     * others hide the fail image. The spinner is updated afterwards in every case.
     */
    public void setMessageStatus(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        int type = messageItem.getType();
        LogUtils.info(TAG, "setMessageStatus: type " + type);
        if (type == 5) {
            if (mSendFailImage != null) {
                mSendFailImage.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            if (mSendFailImage != null) {
                mSendFailImage.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            if (mSendFailImage != null) {
                mSendFailImage.setVisibility(View.VISIBLE);
            }
            if (mSendStatusView != null) {
                mSendStatusView.setVisibility(View.GONE);
            }
        } else {
            if (mSendFailImage != null) {
                mSendFailImage.setVisibility(View.GONE);
            }
        }
        setMessageSendingProgressVisibility(messageItem);
    }

    /**
     * Hides each tip text together with its parent layout, checking only the text view for null.
     */
    private void hideChangNumberText() {
        if (mChangeText != null) {
            mChangeText.setVisibility(View.GONE);
            mChangeTextParent.setVisibility(View.GONE);
        }
        if (mChangeNumberText != null) {
            mChangeNumberText.setVisibility(View.GONE);
            mChangeNumberTextParent.setVisibility(View.GONE);
        }
    }

    /**
     * Code 6004 uses the upper tip, and only under a MessageListAdapter, where it also shows the
     * date container. Codes 603, 605, 606 and 20010 to 20012 use the lower tip and hide the upper
     * one. Other codes hide both. An empty tip text leaves its target hidden state unchanged but
     * still hides the other slot.
     */
    private void showErrorTip(String meetimeeId, String meetimeNumber, int errorCode) {
        LogUtils.info(TAG, "showErrorTip errorCode：" + errorCode);
        switch (errorCode) {
            case 6004:
                if (mAdapter instanceof MessageListAdapter) {
                    CharSequence tips = getMessageChangeTip(errorCode, meetimeeId, meetimeNumber);
                    if (!TextUtils.isEmpty(tips)) {
                        if ((mDateViewContainer != null) && (mChangeText != null)) {
                            mDateViewContainer.setVisibility(View.VISIBLE);
                            mChangeTextParent.setVisibility(View.VISIBLE);
                            mChangeText.setVisibility(View.VISIBLE);
                            // LinkMovementMethod lets the clickable span receive taps, and
                            // BufferType.SPANNABLE keeps the spans on the text.
                            mChangeText.setMovementMethod(LinkMovementMethod.getInstance());
                            mChangeText.setText(tips, TextView.BufferType.SPANNABLE);
                            setTipsMsgBackground(mChangeText);
                        }
                    }
                    if (mChangeNumberText != null) {
                        mChangeNumberText.setVisibility(View.GONE);
                        mChangeNumberTextParent.setVisibility(View.GONE);
                    }
                }
                break;
            case 603:
            case 605:
            case 606:
            case 20010:
            case 20011:
            case 20012:
                // Shares one text builder with the 6004 case; only 603 produces a link.
                CharSequence failTips = getMessageChangeTip(errorCode, meetimeeId, meetimeNumber);
                if (!TextUtils.isEmpty(failTips)) {
                    if (mChangeNumberText != null) {
                        mChangeNumberText.setVisibility(View.VISIBLE);
                        mChangeNumberTextParent.setVisibility(View.VISIBLE);
                        mChangeNumberText.setMovementMethod(LinkMovementMethod.getInstance());
                        mChangeNumberText.setText(failTips, TextView.BufferType.SPANNABLE);
                        setTipsMsgBackground(mChangeNumberText);
                    }
                }
                if (mChangeText != null) {
                    mChangeText.setVisibility(View.GONE);
                    mChangeTextParent.setVisibility(View.GONE);
                }
                break;
            default:
                hideChangNumberText();
                break;
        }
    }

    /**
     * Device-chat variant. Codes 603, 612, 605 and 608 go to the lower tip, and 6004 goes to the
     * upper tip under the same list-adapter condition. Codes 606 and 20010 to 20012 are not shown
     * here and fall to hiding both.
     */
    private void showDeviceChatErrorTip(String meetimeAccountId, String meetimeNumber, int errorCode) {
        switch (errorCode) {
            case 603:
            case 612:
            case 605:
            case 608:
                CharSequence failTips = getDeviceChatMessageChangeTip(errorCode, meetimeAccountId, meetimeNumber);
                if (!TextUtils.isEmpty(failTips)) {
                    if (mChangeNumberText != null) {
                        mChangeNumberText.setVisibility(View.VISIBLE);
                        mChangeNumberTextParent.setVisibility(View.VISIBLE);
                        mChangeNumberText.setMovementMethod(LinkMovementMethod.getInstance());
                        mChangeNumberText.setText(failTips, TextView.BufferType.SPANNABLE);
                        setTipsMsgBackground(mChangeNumberText);
                    }
                }
                if (mChangeText != null) {
                    mChangeText.setVisibility(View.GONE);
                    mChangeTextParent.setVisibility(View.GONE);
                }
                break;
            case 6004:
                if (mAdapter instanceof MessageListAdapter) {
                    CharSequence tips = getDeviceChatMessageChangeTip(errorCode, meetimeAccountId, meetimeNumber);
                    if (!TextUtils.isEmpty(tips)) {
                        if ((mDateViewContainer != null) && (mChangeText != null)) {
                            mDateViewContainer.setVisibility(View.VISIBLE);
                            mChangeTextParent.setVisibility(View.VISIBLE);
                            mChangeText.setVisibility(View.VISIBLE);
                            mChangeText.setMovementMethod(LinkMovementMethod.getInstance());
                            mChangeText.setText(tips, TextView.BufferType.SPANNABLE);
                            setTipsMsgBackground(mChangeText);
                        }
                    }
                    if (mChangeNumberText != null) {
                        mChangeNumberText.setVisibility(View.GONE);
                        mChangeNumberTextParent.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                hideChangNumberText();
                break;
        }
    }

    /**
     * Unknown codes return an empty string, which the callers treat as nothing to show. Only 603
     * adds the clickable add-contact span.
     */
    private CharSequence getMessageChangeTip(int errorCode, String meetimeeId, String meetimeNumber) {
        CharSequence reurnMessage = "";
        switch (errorCode) {
            case 603:
                String changTip = mContext.getString(R.string.im_chat_number_change_tip);
                reurnMessage = SpannableStringFormatter.format(changTip, addContactsSpan(meetimeeId, meetimeNumber));

                break;
            case 6004:
                String idChangeTip = mContext.getString(R.string.im_chat_number_change_tip_change);
                reurnMessage = SpannableStringFormatter.format(idChangeTip);
                break;
            case 605:
                String notSupportTip = mContext.getString(R.string.im_chat_number_not_supported_tip);
                reurnMessage = SpannableStringFormatter.format(notSupportTip);
                break;
            case 20010:
                reurnMessage = mContext.getResources()
                    .getString(R.string.im_message_other_deny_receiving_strangers);
                break;
            case 20011:
                // A stored 0, or no stored value, becomes 13. The plural form is then chosen and
                // formatted with that count.
                int maxWordLimitCount = SharedPreferencesHelper
                    .getInt(mContext, "EVENT_STRANGER_MSG_ERROR_SHOW", 0);
                if (maxWordLimitCount == 0) {
                    maxWordLimitCount = 13;
                }
                reurnMessage = mContext.getResources().getQuantityString(
                    R.plurals.im_message_stranger_limit_text_length, maxWordLimitCount, maxWordLimitCount);
                break;
            case 20012:
                reurnMessage = mContext.getResources().getString
                    (R.string.im_message_stranger_barred_send_messages);
                break;
            case 606:
                String loginTip = mContext.getString(R.string.im_message_login_exception);
                reurnMessage = SpannableStringFormatter.format(loginTip);
                break;
            default:
                LogUtils.info(TAG, "errorCode is:" + errorCode);
                break;
        }
        return reurnMessage;
    }

    /**
     * Unknown codes give an empty string. Codes 605 and 606 share one text, and 612 shows the
     * changed-number text without the link.
     */
    private CharSequence getDeviceChatMessageChangeTip(int errorCode, String meetimeeId,
        String meetimeNumber) {
        CharSequence returnMessage = "";
        switch (errorCode) {
            case 603:
                String changeMtNumber = mContext.getString(R.string.device_chat_meetime_number_changed);
                // The "%s" after the newline is filled with the add-contact span, so the link
                // appears on its own line below the text.
                returnMessage = SpannableStringFormatter.format(changeMtNumber + "\n%s",
                    addContactsSpan(meetimeeId, meetimeNumber));
                break;
            case 6004:
                returnMessage = SpannableStringFormatter.format(mContext.getString(R.string.device_chat_meetime_id_changed_notes));
                break;
            case 605:
            case 606:
                String notSupportTip = mContext.getString(R.string.device_chat_unsupported_meetime);
                returnMessage = SpannableStringFormatter.format(notSupportTip);
                break;
            case 608:
                String updateStr = mContext.getString(R.string.device_chat_tv_version_need_upgrade);
                returnMessage = SpannableStringFormatter.format(updateStr);
                break;
            case 612:
                String oldChangeMtNumber = mContext.getString(R.string.device_chat_meetime_number_changed);
                returnMessage = SpannableStringFormatter.format(oldChangeMtNumber);
                break;
            default:
                break;
        }
        return returnMessage;
    }
}
