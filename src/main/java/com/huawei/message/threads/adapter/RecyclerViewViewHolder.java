/*
 * Renders one row of the message thread list from a ThreadItem and routes the row's touches,
 * clicks, long presses, context menus, drag hovers and swipe-option taps to the helper and
 * callback handed in by the adapter. The adapter is expected to call reset(position) first. It
 * hides and clears every subtitle view and re-registers the listeners, storing the position as the
 * view tag they read. The public setters (name, avatar, content preview, sender prefix, unread
 * badge, pin, mute, swipe options and others) then each turn their own views back on. The content
 * preview runs from setMsgContentPreView through validity, stealth and burning checks, a draft
 * lookup in SharedPreferences and a two-level switch on content type, ending in
 * setContentAndTypeLog or plain snippet text. Hovering a drag over a row posts a delayed
 * main-thread message that opens the row, and a static flag shared by all holders blocks further
 * drag opens until the next reset.
 */
package com.huawei.message.threads.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.HiImConstants;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.widget.VerticalImageSpan;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.calllogsync.SyncCallLogInfo;
import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.story.AtomicShareContent;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.himsg.utils.MessageDateUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.himsg.utils.threadutils.ThreadSubtitleUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.message.animation.BottomViewAnimationHelper;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.personification.utils.PersonificationUtil;
import com.huawei.message.threads.logic.SatelliteThreadStatusManager;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

/**
 * Holds view references found once in the constructor and re-bound for each position; it is also
 * the click listener for the five swipe option icons, and onClick maps each icon id to a
 * SwipeAction.
 */
public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = RecyclerViewViewHolder.class.getSimpleName();

    /**
     * Values passed to SwipeOptionsActionCallback.processSwipedMsgOptionsOnClick; onClick picks
     * exactly one per option icon id, so a new option icon also needs a matching branch there.
     */
    public enum SwipeAction {
        PIN, UNPIN, MARK_READ, MARK_UNREAD, DELETE
    }

    /**
     * Full scale applied to the unread badge before it is shown without animation, and the target
     * scale handed to animateForMsgBadgeView.
     */
    private static final float BADGE_VIEW_DEFAULT_SCALE = 1f;

    private static final float BADGE_VIEW_MIN_SCALE = 0f;

    /**
     * Text placed in mMsgContactNameComma after the sender name in the subtitle line.
     */
    private static final String COMMA = ": ";

    /**
     * Used both as Message.what and as the id passed to removeMessages, so a pending drag open can
     * be cancelled by this value alone.
     */
    private static final int DRAG_CLICK_MESSAGE = 1;

    /**
     * Milliseconds a drag must stay over a row before the delayed message opens it; a drag exit or
     * drop inside this window removes the message first.
     */
    private static final int HIGH_LIGHT_TIME_DELAY = 500;

    /**
     * Position reported to the swipe callback when the swipe layout tag is not an Integer.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Bundle key that carries the row position from the drag listener to remind().
     */
    private static final String KEY_DRAG_POSITION = "drag_position";

    private static final int MAX_TEXT_LINE = 2;

    /**
     * Replaces the subtitle text when setContentAndTypeLog measures the type logo as squeezed
     * below its minimum width.
     */
    private static final String OMIT = "...";

    private static final int PADDING_0 = 0;

    /**
     * Corner radius handed to GlideCornerTransform for official account avatars.
     */
    private static final int RADIUS_DEGREE = 90;

    /**
     * getRead() value that setReadLogo treats as read; showPinUnpinReadUnreadOptions instead tests
     * for 0 to offer mark-as-read.
     */
    private static final int READ_MESSAGE_READ_NUM = 1;

    private static final String SPACE = " ";

    private static final int UNREAD_MSG_NUM_1 = 1;

    /**
     * Counts below this value get the fixed-width round badge background; from this value up the
     * badge width is measured from its text.
     */
    private static final int UNREAD_MSG_NUM_10 = 10;

    private static final int UNREAD_MSG_NUM_100 = 100;

    private static final String UNREAD_MSG_TEXT_99 = "99";

    /**
     * Assigned only by the full constructor; setStick and setSelectedProperty test it for null
     * before use.
     */
    private Context mContext;

    private Drawable mDefaultMemberAvatarDrawable;

    private SwipeOptionsActionCallback mSwipeOptionsActionCallback;

    private View mThreadListMainView;

    private View mThreadListIncludeView;

    private TextView mContactName;

    private ImageView mContactAvatar;

    private ImageView mMsgContactAvatar;

    private ImageView mBoarderImage;

    private ImageView mDeviceTypeBadge;

    /**
     * Account id of the signed-in user, read once when the holder is created; compared with thread
     * and message account ids to decide own-account cases such as the addressed-you hint, device
     * avatars and other-device naming.
     */
    private String localAccountId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());

    private ImageView mNewestMessageStatus;

    private TextView mNewestMessageDate;

    private TextView mDraftView;

    private TextView mLinkView;

    private ImageView mIsNoBother;

    private ImageView mIsSetTopLogo;

    private TextView mNewestMessageContent;

    private ImageView mMessageContentTypeLogo;

    private View mMsgBadgeLayout;

    private ImageView mMsgMuteView;

    private ImageView mMessageDelete;

    private ImageView mMessageMarkAsRead;

    private ImageView mMessageMarkAsUnRead;

    private ImageView mMessagePin;

    private ImageView mMessageUnpin;

    private View mSwipeLinearLayoutWrapper;

    private SwipeLayout mSwipeLayout;

    private TextView mIsProgressing;

    private TextView mStrangerUnreadMsgCount;

    private TextView mThreadSubEntryUnreadMsgCount;

    private TextView mMsgContactName;

    private TextView mMemberAddressUpdate;

    private TextView mMsgContactNameComma;

    private ImageView mThreadEntryArrow;

    private TextView mMsgBadgeView;

    private Set<SwipeLayout> mSwipeLayoutList;

    /**
     * Pixel width used to ellipsize contact names; starts from the base dimension, is replaced by
     * a density bucket in setDpiContactNameWidth and may be widened by the adapter's safe padding.
     */
    private int mContactNameMaxWidth;

    private View mDivider;

    private ConstraintLayout mConstraintLayout;

    /**
     * Read once at construction; when true the constructor also looks up mItemViewLayoutAdapter
     * and every reset() re-applies the large-font layout.
     */
    private boolean mOlderPersonMode;

    private LinearLayout mItemViewLayoutAdapter;

    private MessageClickAndLongClickHelper mMessageClickAndLongClickHelper;

    /**
     * Bound to the main looper so remind() can change views; its only messages come from
     * sendHandleMessage after the highlight delay.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) { // 与主线程绑定
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage");
            // Drops messages whose payload is not a Bundle, and every drag open once any row has
            // already been opened by drag since the last reset.
            if (msg == null || !(msg.obj instanceof Bundle)
                    || hasOnDragClickSet()) {
                return;
            }
            Bundle bundle = (Bundle) msg.obj;
            remind(msg.what, bundle);
        }
    };

    /**
     * Static, so it is shared by every holder: after one row is opened by drag, drag hovers on all
     * rows are ignored until some holder's reset() calls registerOnDrag, which sets it back to
     * false.
     */
    private static boolean hasOnDragClick = false;

    private static boolean hasOnDragClickSet() {
        return hasOnDragClick;
    }

    private static void setHasOnDragClick(boolean hasCallOnDragClick) {

        hasOnDragClick = hasCallOnDragClick;
    }

    /**
     * Schedules remind() after HIGH_LIGHT_TIME_DELAY. Each holder has its own handler, so removing
     * earlier messages of the same type keeps at most one pending open per row; leaving and
     * re-entering a row restarts the full 500 ms wait.
     */
    private void sendHandleMessage(int msgType, Bundle bundle) {
        LogUtils.info(TAG, "sendHandleMessage");
        // A null bundle schedules nothing; the drag listener always builds a bundle, even when it
        // holds no position.
        if (bundle == null){
            LogUtils.info(TAG, "sendHandleMessage bundle is null.");
            return;
        }
        LogUtils.info(TAG, "msgType: " + msgType);
        Message message = Message.obtain();
        message.what = msgType;
        message.obj = bundle;
        getHandler().removeMessages(msgType);
        getHandler().sendMessageDelayed(message, HIGH_LIGHT_TIME_DELAY);
    }

    /**
     * Shows the addressed-you hint only when the thread carries that flag and the newest message
     * was not sent from this account; otherwise, including a null item, the hint is hidden and its
     * text cleared so a recycled row never keeps a stale hint.
     */
    public void setMemberAddressUpdate(ThreadItem threadItem) {
        if (null != threadItem && threadItem.getHasAddressedYou() && !isCurrentAccountId(threadItem)) {
            getMemberAddressUpdate().setVisibility(VISIBLE);
            getMemberAddressUpdate().setText(R.string.member_addressed_summary);
        } else {
            getMemberAddressUpdate().setVisibility(GONE);
            getMemberAddressUpdate().setText("");
        }
    }

    private TextView getMemberAddressUpdate() {
        return mMemberAddressUpdate;
    }

    /**
     * True only when the newest message type is 1 or 2, it carries a non-empty account id and that
     * id equals localAccountId. Any other type or an empty id returns false, which lets
     * setMemberAddressUpdate show the hint.
     */
    private boolean isCurrentAccountId(ThreadItem threadItem) {
        String threadAccountId = "";
        // only received (1) and sent (2) messages carry a sender account id
        if (threadItem.getMessageType().intValue() == 1
                || threadItem.getMessageType().intValue() == 2) {
            threadAccountId = !TextUtils.isEmpty(threadItem.getMsgAccountId())
                    ? threadItem.getMsgAccountId() : threadAccountId;
        }
        if (TextUtils.isEmpty(threadAccountId)){
            LogUtils.error(TAG, "isCurrentAccountId accountId null");
            return false;
        }
        return TextUtils.equals(threadAccountId, localAccountId);
    }

    /**
     * Runs on the main thread once the hover delay has passed: shows the row pressed, sets the
     * shared flag so no other drag open can follow, and asks the click helper to open the row at
     * the carried position, falling back to 0 when the bundle has none.
     */
    private void remind(int msgType, Bundle bundle) {
        switch (msgType) {
            case DRAG_CLICK_MESSAGE:
                if (getThreadListIncludeView() != null) {
                    getThreadListIncludeView().setPressed(true);
                    // With the drag listener removed this row gets no drop or exit callbacks, so
                    // its pressed look stays until reset() re-registers the listener and clears
                    // it.
                    getThreadListIncludeView().setOnDragListener(null);

                    getHandler().removeMessages(DRAG_CLICK_MESSAGE);
                    int dragPosition = BundleHelper.getInt(bundle, KEY_DRAG_POSITION, 0);

                    LogUtils.info(TAG, "onClickPosition: " + dragPosition);
                    setHasOnDragClick(true);
                    getMessageClickAndLongClickHelper().processMessageListOnDrag(dragPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delegates the view lookups to the one-argument constructor, then stores the collaborators.
     * setDpiContactNameWidth runs after mSwipeOptionsActionCallback is assigned because it adds
     * the adapter's safe padding when that callback is a ThreadListRecyclerViewAdapter.
     */
    public RecyclerViewViewHolder(View itemView, @NonNull Context context,
                                  SwipeOptionsActionCallback swipeOptionsActionCallback,
                                  MessageClickAndLongClickHelper messageClickAndLongClickHelper,
                                  Set<SwipeLayout> swipeLayoutList) {
        this(itemView);
        mContext = context;
        mContactNameMaxWidth = context.getResources().getDimensionPixelOffset(R.dimen.im_message_contact_name_width);
        mSwipeOptionsActionCallback = swipeOptionsActionCallback;
        mMessageClickAndLongClickHelper = messageClickAndLongClickHelper;
        setDpiContactNameWidth();
        mSwipeLayoutList = swipeLayoutList;
        // Loaded once per holder from the full constructor's context.
        mDefaultMemberAvatarDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
    }

    /**
     * Finds every view once so binds only touch cached references; the TextView lookups are
     * wrapped so a layout whose view has another type is logged instead of crashing, leaving the
     * remaining fields in that block null.
     */
    public RecyclerViewViewHolder(@NonNull View itemView) {
        super(itemView);

        mThreadListMainView = itemView.findViewById(R.id.message_thread_main_list_item_layout);
        mThreadListIncludeView = itemView.findViewById(R.id.message_thread_main_list_include_layout);
        mContactAvatar = itemView.findViewById(R.id.thread_list_item_logo_image);
        mDeviceTypeBadge = itemView.findViewById(R.id.thread_list_item_device_type_badge);
        mNewestMessageStatus = itemView.findViewById(R.id.thread_list_item_message_status);
        mThreadEntryArrow = itemView.findViewById(R.id.im_chat_msg_stranger_entry_arrow);
        mMessageContentTypeLogo = itemView.findViewById(R.id.thread_list_item_message_content_type_logo);
        mMsgContactAvatar = itemView.findViewById(R.id.thread_list_item_msg_contact_avatar);
        mBoarderImage = itemView.findViewById(R.id.boarder_imageview);
        mMsgBadgeLayout = itemView.findViewById(R.id.unread_badge_layout);
        mMsgMuteView = itemView.findViewById(R.id.unread_mute_view);
        mMessageDelete = itemView.findViewById(R.id.iv_swipe_option_delete);
        mMessageMarkAsRead = itemView.findViewById(R.id.iv_swipe_option_read);
        mMessageMarkAsUnRead = itemView.findViewById(R.id.iv_swipe_option_unread);
        mMessagePin = itemView.findViewById(R.id.iv_swipe_option_pin);
        mMessageUnpin = itemView.findViewById(R.id.iv_swipe_option_unpin);
        mSwipeLinearLayoutWrapper = itemView.findViewById(R.id.ll_swipe_layout_wrapper);
        mSwipeLayout = itemView.findViewById(R.id.message_list_swipe_layout);
        mDivider = itemView.findViewById(R.id.message_main_item_divider);
        mConstraintLayout = itemView.findViewById(R.id.im_message_thread_itemViewLayout);
        mIsNoBother = itemView.findViewById(R.id.thread_list_item_message_no_bother);
        mIsSetTopLogo = itemView.findViewById(R.id.thread_list_item_message_settop_logo);

        mOlderPersonMode = UiUtils.adapterOlderPersonMode();

        // The adapter container exists only in the older-person layout, so it is looked up only in
        // that mode and is touched only where mOlderPersonMode is true.
        if (mOlderPersonMode) {
            mItemViewLayoutAdapter = itemView.findViewById(R.id.itemViewLayout_adapter);
        }

        try {
            mContactName = itemView.findViewById(R.id.thread_list_item_remote_member_name);
            mNewestMessageContent = itemView.findViewById(R.id.thread_list_item_chat_content);
            mMemberAddressUpdate = itemView.findViewById(R.id.thread_list_item_group_member_address_update);
            mIsProgressing = itemView.findViewById(R.id.thread_list_item_progressing);
            mDraftView = itemView.findViewById(R.id.thread_list_item_draft);
            mLinkView = itemView.findViewById(R.id.thread_list_item_share_link);
            mStrangerUnreadMsgCount = itemView.findViewById(R.id.thread_list_item_stranger_unread_msg_count);
            mThreadSubEntryUnreadMsgCount = itemView.findViewById(
                    R.id.thread_list_item_device_sub_entry_unread_msg_count);
            mMsgContactName = itemView.findViewById(R.id.thread_list_item_msg_contact_name);
            mMsgContactNameComma = itemView.findViewById(R.id.thread_list_item_msg_contact_name_comma);
            mMsgBadgeView = itemView.findViewById(R.id.unread_badge_view);//未读标识
            mNewestMessageDate = itemView.findViewById(R.id.thread_list_item_chat_date);
        } catch (ClassCastException ex) {
            LogUtils.error(TAG, "ClassCastException happen");
        }
    }

    /**
     * Picks the name width from AppUtils.getDenSityProportion: above 1.0 the small dimension,
     * between 0.82 and 1.0 the large one, below 0.82 the largest. A proportion of exactly 1.0 or
     * 0.82 keeps the base width read in the constructor.
     */
    private void setDpiContactNameWidth() {
        float dpi = AppUtils.getDenSityProportion();
        if (dpi > 1.0f) {
            mContactNameMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_contact_name_width_small);
        }
        if (dpi < 1.0f && dpi > 0.82f) {
            mContactNameMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_contact_name_width_large);
        } else if (dpi < 0.82f){
            mContactNameMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_contact_name_width_largest);
        } else {
            LogUtils.warn(TAG, "set contact name width in default density");
        }

        // Widens the limit by the adapter's safe padding, e.g. a large width of 200 px plus a
        // padding of 24 px ellipsizes names at 224 px.
        if (mSwipeOptionsActionCallback instanceof ThreadListRecyclerViewAdapter) {
            mContactNameMaxWidth += ((ThreadListRecyclerViewAdapter) mSwipeOptionsActionCallback).getSafePadding();
        }
    }

    /**
     * Uses the same density buckets as the name width, as one else-if chain; exactly 1.0 or 0.82
     * returns the base chat item dimension.
     */
    private int getItemMaxWidth() {
        int itemMaxWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_item_width);
        float dpi = AppUtils.getDenSityProportion();
        if (dpi > 1.0f) {
            itemMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_width_small);
        } else if (dpi < 1.0f && dpi > 0.82f) {
            itemMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_width_large);
        } else if (dpi < 0.82f) {
            itemMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_width_largest);
        } else {
            LogUtils.warn(TAG, "default chat item width");
        }
        return itemMaxWidth;
    }

    /**
     * Returns the width for an item with one logo, chosen by the same density buckets; exactly 1.0
     * or 0.82 keeps the base dimension.
     */
    private int getOneLogoMaxWidth() {
        int oneLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                R.dimen.im_message_chat_item_one_logo_width);
        float dpi = AppUtils.getDenSityProportion();
        if (dpi > 1.0f) {
            oneLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_one_logo_width_small);
        }
        if (dpi < 1.0f && dpi > 0.82f) {
            oneLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_one_logo_width_large);
        } else if (dpi < 0.82f) {
            oneLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_one_logo_width_largest);
        } else {
            LogUtils.warn(TAG, "default one log item width");
        }
        return oneLogoMaxWidth;
    }

    /**
     * Two-logo counterpart of getOneLogoMaxWidth with the same density buckets and the same
     * default for exactly 1.0 or 0.82.
     */
    private int getTwoLogoMaxWidth() {
        int twoLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                R.dimen.im_message_chat_item_two_logo_width);
        float dpi = AppUtils.getDenSityProportion();
        if (dpi > 1.0f) {
            twoLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_two_logo_width_small);
        } else if (dpi < 1.0f && dpi > 0.82f) {
            twoLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_two_logo_width_large);
        } else if (dpi < 0.82f) {
            twoLogoMaxWidth = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.im_message_chat_item_two_logo_width_larget);
        } else {
            LogUtils.warn(TAG, "default two log item width");
        }
        return twoLogoMaxWidth;
    }

    /**
     * Must run before the setters on every bind. It re-shows the swipe container and row, clears
     * the pressed state, stores the position as the row tag and re-registers all listeners. It
     * hides and clears each subtitle view so only what the current ThreadItem's setters turn back
     * on appears.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void reset(int position) {
        mSwipeLayout.setVisibility(VISIBLE);
        // 重置点击效果
        mThreadListIncludeView.setVisibility(VISIBLE);
        mThreadListIncludeView.setPressed(false);
        mThreadListMainView.setEnabled(true);

        // 设置长短按点击事件
        mThreadListIncludeView.setTag(position);
        registerOnTouch(mThreadListIncludeView);
        registerOnClick(mThreadListIncludeView);
        registerOnCreateContextMenu(mThreadListIncludeView);
        registerOnLongClick(mThreadListIncludeView);
        // registerOnDrag also clears the shared static drag flag, so drag opens are enabled again
        // for every row.
        registerOnDrag(mThreadListIncludeView);
        mContactName.setVisibility(GONE);
        mContactName.setText("");
        mMemberAddressUpdate.setVisibility(GONE);
        mNewestMessageStatus.setVisibility(GONE);
        mNewestMessageContent.setVisibility(GONE);
        mNewestMessageContent.setText("");
        mNewestMessageDate.setVisibility(GONE);
        mNewestMessageDate.setText("");
        mThreadEntryArrow.setVisibility(GONE);
        mLinkView.setVisibility(GONE);
        mLinkView.setText("");
        mIsProgressing.setVisibility(GONE);
        mMessageContentTypeLogo.setVisibility(GONE);
        mIsNoBother.setVisibility(GONE);
        mIsSetTopLogo.setVisibility(GONE);
        mDraftView.setVisibility(GONE);
        mDraftView.setText("");

        mStrangerUnreadMsgCount.setVisibility(GONE);
        mThreadSubEntryUnreadMsgCount.setVisibility(GONE);
        mMsgContactName.setVisibility(GONE);
        mMsgContactNameComma.setVisibility(GONE);
        mMsgContactName.setText("");
        mMsgContactAvatar.setVisibility(GONE);
        mContactAvatar.setVisibility(GONE);
        mDeviceTypeBadge.setVisibility(GONE);
        // Only the badge text is cleared; its visibility is left as is so setReadLogo's animation
        // logic can compare the old and the requested visibility.
        mMsgBadgeView.setText("");
        mMsgMuteView.setVisibility(GONE);

        // Hides the adapter container first; adapterOlderPersonFont shows it again only when the
        // font scale reaches one of its thresholds.
        if (mOlderPersonMode) {
            mItemViewLayoutAdapter.setVisibility(GONE);
            adapterOlderPersonFont();
        }
    }

    /**
     * Maps the font scale to a top margin for both the row and its divider: 1.75 up to below 2.0
     * gives 16dp, 2.0 up to below 3.2 gives 20dp, 3.2 and above 24dp. Below 1.75 nothing is
     * changed, e.g. scale 2.5 selects 20dp and the two-line layout. It acts only when the row's
     * params are RelativeLayout params and the divider's are ConstraintLayout params.
     */
    private void adapterOlderPersonFont() {
        float dpi = DensityUtils.getFontSizeScale();
        ViewGroup.LayoutParams layoutParams = mConstraintLayout.getLayoutParams();
        ViewGroup.LayoutParams dividerLayoutParams = mDivider.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams
                && dividerLayoutParams instanceof ConstraintLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            ConstraintLayout.LayoutParams dividerParams = (ConstraintLayout.LayoutParams) dividerLayoutParams;
            boolean needAdapter = false;
            if (dpi >= 1.75f && dpi < 2.0f) {
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_16dp);
                mConstraintLayout.setLayoutParams(params);
                dividerParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_16dp);
                mDivider.setLayoutParams(dividerParams);
                needAdapter = true;
            } else if (dpi >= 2.0f && dpi < 3.2f) {
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_20dp);
                mConstraintLayout.setLayoutParams(params);
                dividerParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_20dp);
                mDivider.setLayoutParams(dividerParams);
                needAdapter = true;
            } else if (dpi >= 3.2f) {
                params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_24dp);
                mConstraintLayout.setLayoutParams(params);
                dividerParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_24dp);
                mDivider.setLayoutParams(dividerParams);
                needAdapter = true;
            }
            adapterOldLayout(needAdapter);
        }
    }

    /**
     * When true, allows two lines for name, content and date, adds end padding and shows the
     * adapter container; when false it changes nothing, reset() having already hidden the
     * container.
     */
    private void adapterOldLayout(boolean needAdapter) {
        if (needAdapter) {
            mContactName.setMaxLines(2);
            mNewestMessageContent.setMaxLines(2);
            mNewestMessageDate.setMaxLines(2);
            mConstraintLayout.setPadding(0, 0, mContext.getResources().getDimensionPixelSize(
                    R.dimen.emui_dimens_max_end), 0);
            mItemViewLayoutAdapter.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the context menu through the helper with the tagged position and this row's swipe
     * layout.
     */
    private void registerOnCreateContextMenu(View threadListIncludeView) {

        threadListIncludeView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            if (v.getTag() instanceof Integer) {
                int onCreateContextMenuPosition = (Integer) v.getTag();
                getMessageClickAndLongClickHelper()
                        .processMessageListOnLongClick(menu, onCreateContextMenuPosition, mSwipeLayout);
            }
        });
    }

    private void registerOnClick(View threadListIncludeView) {

        // Opens the thread at the tagged position through the helper; an untagged view does
        // nothing.
        threadListIncludeView.setOnClickListener(view -> {
            if (view.getTag() instanceof Integer) {
                int onClickPosition = (Integer) view.getTag();
                getMessageClickAndLongClickHelper().processMessageListOnClick(onClickPosition);
            }
        });
    }

    /**
     * Never consumes touch events (it always returns false), so click, long click and swiping
     * still work. It records the down Y and, on up or cancel more than 20 px away vertically,
     * treats the gesture as a scroll: it closes any open swipe layout and clears the swiped marks.
     * Example: down at 100 and up at 125 moves 25 px and closes them; up at 115 does not.
     */
    private void registerOnTouch(View threadListIncludeView) {
        threadListIncludeView.setOnTouchListener(new View.OnTouchListener() {
            private static final float MOVE_Y_THRESHOLD = 20F;
            private float mDownY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || event == null) {
                    return false;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (Math.abs(event.getY() - mDownY) > MOVE_Y_THRESHOLD) {
                            closeSwipeLayouts(RecyclerViewViewHolder.this, true);
                            getSwipeOptionsActionCallback().markAllThreadItemAsSwiped(false);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns the helper's result so the helper decides whether the long press is consumed;
     * without an Integer tag the event is not consumed.
     */
    private void registerOnLongClick(View threadListIncludeView) {
        threadListIncludeView.setOnLongClickListener(view -> {
            if (view.getTag() instanceof Integer) {
                int onLongClickPosition = (Integer) view.getTag();
                return getMessageClickAndLongClickHelper().processThreadListOnLongClick(onLongClickPosition);
            }
            return false;
        });
    }

    /**
     * Returns true for every drag event so the row keeps getting enter, exit and drop callbacks.
     * Entering schedules a delayed open; exiting or dropping cancels it and clears the pressed
     * look.
     */
    private void registerOnDrag(View view) {
        hasOnDragClick = false;
        view.setOnDragListener((v, event) -> {
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DROP:
                    LogUtils.info(TAG, "ACTION_DROP");
                    getHandler().removeMessages(DRAG_CLICK_MESSAGE);
                    v.setPressed(false);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    LogUtils.info(TAG, "ACTION_DRAG_ENTERED");
                    // Once any row has been opened by drag, entering another row does nothing
                    // until the next reset clears the static flag.
                    if (hasOnDragClickSet()) {
                        return true;
                    }
                    Bundle bundle = new Bundle();
                    // Without an Integer tag the bundle carries no position and remind() falls
                    // back to 0.
                    if (v.getTag() instanceof Integer) {
                        bundle.putInt(KEY_DRAG_POSITION, (Integer) v.getTag());
                    }

                    sendHandleMessage(DRAG_CLICK_MESSAGE, bundle);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    LogUtils.info(TAG, "ACTION_DRAG_EXITED");
                    getHandler().removeMessages(DRAG_CLICK_MESSAGE);
                    v.setPressed(false);
                    break;
                default:
                    break;
            }

            return true;
        });
    }

    private Handler getHandler() {
        return mHandler;
    }

    private TextView getMsgBadgeView() {
        return mMsgBadgeView;
    }

    /**
     * Decides whether the snippet can be shown: msgOpt 4 or 0, a valid type that is supported (or
     * a burning message with an empty snippet), or an official message that supports teletext
     * forwarding qualify; anything else shows the not-supported text with a tips icon. Qualifying
     * items then show a stealth or burning placeholder while snippetStatus is not 3, a draft or
     * type-specific preview, or the raw snippet when snippetStatus is 3 or msgOpt is 4.
     */
    private void setContentTypeLogoAndContent(@NonNull ThreadItem threadItem) {
        LogUtils.info(TAG, "setContentTypeLogoAndContent getId " + threadItem.getId() + ",snippet:"
                + LogUtils.toLogSafeName(threadItem.getSnippet()));
        // Both the type logo and the content start at tertiary alpha; the satellite path in
        // setMsgContentPreView skips this method and sets full alpha itself.
        float alpha = UiUtils.getDimensionFloat(R.dimen.emui_tertiary_content_alpha, mContext);
        mMessageContentTypeLogo.setAlpha(alpha);
        mNewestMessageContent.setAlpha(alpha);

        int contentType = threadItem.getContentType();
        int msgOpt = threadItem.getMsgOpt();

        boolean isBurningMessage = MessageFileHelper.isBurningMessage(msgOpt);
        if (msgOpt == 4 ||
                msgOpt == 0 ||
                (HiImConstants.isValidMessageType(contentType, msgOpt) && (
                        !MessageItemUtil.isUnSupportMessage(contentType, threadItem.getSnippet(),
                                false) || isBurningMessage && TextUtils.isEmpty(threadItem.getSnippet())))
                || OfficialTeletextMessageFactory.isSupportTeletextForward(contentType, threadItem.getSnippet())) {
            // stealth message that has not been read yet
            if (msgOpt == 6 && threadItem.getSnippetStatus() != 3) {
                setContentAndTypeLog(R.drawable.ic_im_message_toolbar_stealth,
                        "[" + mContext.getResources().getString(R.string.
                                im_thread_list_item_msg_opt_stealth_info) + "]");
                return;
            }
            // burning message that has not been read yet
            if (isBurningMessage && threadItem.getSnippetStatus() != 3) {
                setContentAndTypeLog(R.drawable.ic_im_message_toolbar_stealth,
                        "[" + mContext.getResources().getString(R.string.
                                im_chat_burning_message) + "]");
                return;
            }
            // Only this branch consults stored drafts; items with snippetStatus 3 or msgOpt 4 go
            // straight to the raw snippet below.
            if (threadItem.getSnippetStatus() != 3
                    && threadItem.getMsgOpt() != 4) {
                // The command-type draft key is tried first and the board key only when that
                // yields nothing; the result, which may be null, is used only for SMART_TV and
                // MOBILE_TV threads further down.
                String draftKey = "DRAFT_MESSAGE_TYPE_COMMAND:" + threadItem.getId();
                String command = SharedPreferencesHelper.getString(mContext, draftKey, null);
                if (TextUtils.isEmpty(command)) {
                    String smsDraftKey = "DRAFT_MESSAGE_BOARD:" + threadItem.getId();
                    command = SharedPreferencesHelper.getString(mContext, smsDraftKey, null);
                }
                setContentTypeLogoAndContent(threadItem, command);
            } else {
                mNewestMessageContent.setVisibility(VISIBLE);
                setViewSpannableText(mNewestMessageContent, threadItem.getSnippet());
            }
        } else {
            setNotSupportedContent();
            return;
        }
    }

    /**
     * Prefixes the text with two spaces and draws a tips icon over the first one, scaled by the
     * font scale, e.g. a 24 px icon at scale 1.5 is drawn 36 px square. If the drawable cannot be
     * loaded the content view stays visible without new text.
     */
    private void setNotSupportedContent() {
        mMessageContentTypeLogo.setVisibility(GONE);
        mNewestMessageContent.setVisibility(VISIBLE);
        String content = mContext.getResources().getString(R.string.im_chat_type_is_not_supported);
        StringBuilder builder = new StringBuilder("  ").append(content);
        SpannableString spannableString = new SpannableString(builder.toString());
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_im_tips, null);
        if (drawable == null) {
            return;
        }
        float drawableSize = DensityUtils.getFontSizeScale();
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * drawableSize),
                (int) (drawable.getMinimumHeight() * drawableSize));
        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNewestMessageContent.setText(spannableString);
    }

    /**
     * Only ever turns the status icon on, for messageType 4 with the send-fail drawable; rows of
     * other types rely on reset() having hidden it.
     */
    public void setMsgStatus(ThreadItem threadItem) {
        if (threadItem == null) {
            LogUtils.info(TAG, "setMsgStatus. thread item is null");
            return;
        }
        if (threadItem.getMessageType().intValue() == 4) {
            mNewestMessageStatus.setVisibility(VISIBLE);
            mNewestMessageStatus.setBackground(mContext.getDrawable(R.drawable.ic_im_msg_send_fail));
        }
    }

    /**
     * Satellite threads in the long-no-network state show the raw snippet in the emergency color
     * at full alpha and skip all type logic. Every other row first gets the primary text color
     * back, which a recycled row that showed the emergency color needs, then goes through the
     * content-type path.
     */
    public void setMsgContentPreView(@NonNull ThreadItem threadItem) {
        if (threadItem == null) {
            return;
        }
        if (ThreadUtils.isSatelliteThread(threadItem)
                && SatelliteThreadStatusManager.getInstance().isLongTimeNoNetworkNeedSatelliteStrongRemind()) {
            mNewestMessageContent.setText(threadItem.getSnippet());
            mNewestMessageContent.setTextColor(ContextCompat.getColor(mContext,
                    R.color.satellite_emergence_remind_color));
            mNewestMessageContent.setVisibility(VISIBLE);
            mNewestMessageContent.setAlpha(1F);
        } else {
            mNewestMessageContent.setTextColor(ContextCompat.getColor(mContext,
                    R.color.emui_text_primary));
            setContentTypeLogoAndContent(threadItem);
        }
    }

    /**
     * Non-TV threads, and TV threads without a stored draft, show the draft label with the snippet
     * when messageType is 3 and the user was not addressed, and otherwise go to the content-type
     * switch. A TV thread with a stored draft shows that draft text in place of the snippet.
     */
    private void setContentTypeLogoAndContent(ThreadItem threadItem, String draft) {
        LogUtils.info(TAG, "setContentTypeLogoAndContent threadItem:" + threadItem.getContentType());
        int deviceType = threadItem.getDeviceType();
        if ((deviceType != DeviceTypeEnum.SMART_TV.value() && deviceType != DeviceTypeEnum.MOBILE_TV.value())
                || TextUtils.isEmpty(draft)) {
            if (threadItem.getMessageType().intValue() == 3 && !threadItem.getHasAddressedYou()) {
                // draft message
                mDraftView.setVisibility(VISIBLE);
                mDraftView.setText(mContext.getResources()
                        .getString(R.string.im_thread_list_item_message_status_draft));
                mNewestMessageContent.setVisibility(VISIBLE);
                setViewSpannableText(mNewestMessageContent, threadItem.getSnippet());
            } else {
                setContentTypeLogo(threadItem);
            }
        } else {
            // draft saved for a TV thread
            mDraftView.setVisibility(VISIBLE);
            mDraftView.setText(mContext.getResources()
                    .getString(R.string.im_thread_list_item_message_status_draft));
            mNewestMessageContent.setVisibility(VISIBLE);
            setViewSpannableText(mNewestMessageContent, draft);
        }
    }

    /**
     * Routes the text through the emoticon formatter so emoji codes in snippets render as images
     * sized for this TextView.
     */
    private void setViewSpannableText(TextView textView, String content) {
        textView.setText(EmoticonsKeyboard.formatSpanableStr(mContext, textView, content));
    }

    /**
     * Fallback for content types with no case of their own. Call-record JSON snippets get a call
     * icon and label. Satellite threads may have their snippet replaced on the ThreadItem itself,
     * so later binds see the new text. The snippet then shows without a logo, prefixed by the
     * announcement label for group announcements and followed by a space.
     */
    private void setDefaultMessageContentAndTypeLogo(ThreadItem threadItem) {
        if (checkCallLogSystemNotify(threadItem)) {
            setCallLogTypeLog(threadItem.getSnippet());
            return;
        }
        if (ThreadUtils.isSatelliteThread(threadItem)) {
            if (SatelliteThreadStatusManager.getInstance().isLongTimeNoNetworkNeedSatelliteStrongRemind()) {
                // The strong-remind text is written into the model, so it replaces the snippet for
                // this item from now on, not only in this view.
                threadItem.setSnippet(AppHolder.getInstance().getContext()
                    .getString(R.string.im_message_smc_suggestion));
            } else if (ThreadUtils.isSatelliteNoMsg(threadItem)) {
                ThreadSubtitleUtils.setSatelliteNoMsgDefaultSnippet(threadItem);
            }
        }
        LogUtils.info(TAG, "setDefaultMessageContentAndTypeLogo start");
        setSubtitleViewsVisibleStatus(true, false);
        String announcement = mContext.getResources().getString(R.string.im_group_tip_announcement_message) + SPACE;
        StringBuilder snippetBuilder = new StringBuilder(!threadItem.isGroupAnnouncement() ? "" : announcement)
                .append(threadItem.getSnippet())
                .append(SPACE);
        setViewSpannableText(mNewestMessageContent, snippetBuilder.toString());
        LogUtils.info(TAG, "setDefaultMessageContentAndTypeLogo end");
    }

    /**
     * Sets logo and content visibility together from two flags; every caller in this class passes
     * content visible and logo hidden.
     */
    private void setSubtitleViewsVisibleStatus(boolean isContentVisible, boolean isLogoVisible) {
        mMessageContentTypeLogo.setVisibility(isLogoVisible ? VISIBLE : GONE);
        mNewestMessageContent.setVisibility(isContentVisible ? VISIBLE : GONE);
    }

    /**
     * With a type logo wanted, the snippet is parsed as command content: type 2 or 3 get the image
     * or video label, any other parsed type shows the snippet with the card icon, and an
     * unparseable snippet also gets the card icon. Without a logo the snippet is shown as
     * emoji-formatted text.
     */
    private void setPersonificationCardContentAndLogo(ThreadItem threadItem) {
        if (threadItem.isShowTypeLogo()) {
            DeviceChatMsgUtils.getCommandContentForCommandMsg(threadItem.getSnippet()).ifPresent(commandContent -> {
                // 2: image, 3: video
                if (commandContent.getMsgType() == 2) {
                    setContentAndTypeLog(R.drawable.ic_im_picture,
                            "[" + mContext.getResources().getString(R.string.im_thread_list_item_content_type_image)
                                    + "]");
                } else if (commandContent.getMsgType() == 3) {
                    setContentAndTypeLog(R.drawable.ic_im_play_normal,
                            "[" + mContext.getResources().getString(R.string.im_thread_list_item_content_type_video)
                                    + "]");
                } else {
                    setContentAndTypeLog(R.drawable.ic_im_content_type_card, threadItem.getSnippet());
                }
            });
            // The snippet is parsed again here only to cover the case where the first parse
            // produced nothing, so exactly one of the two branches sets the content.
            if (!DeviceChatMsgUtils.getCommandContentForCommandMsg(threadItem.getSnippet()).isPresent()) {
                setContentAndTypeLog(R.drawable.ic_im_content_type_card, threadItem.getSnippet());
            }
        } else {
            mNewestMessageContent.setVisibility(VISIBLE);
            setViewSpannableText(mNewestMessageContent, threadItem.getSnippet());
        }
    }

    private void setContentAndTypeLog(int imageId, int contentId) {
        setContentAndTypeLog(imageId, mContext.getResources().getString(contentId));
    }

    /**
     * Shows the logo and text together. When a sender name is also visible in the subtitle, it
     * waits for layout and, if the logo ends up narrower than 16dp, hides it and replaces the text
     * with an ellipsis, e.g. a 10 px logo when 16dp is 48 px.
     */
    private void setContentAndTypeLog(int imageId, String content) {
        mMessageContentTypeLogo.setVisibility(VISIBLE);
        mNewestMessageContent.setVisibility(VISIBLE);
        mMessageContentTypeLogo.setImageResource(imageId);
        mNewestMessageContent.setText(content);

        if (mMsgContactName.getVisibility() != VISIBLE) {
            return;
        }

        // not enough room left for the logo: hide it and show an ellipsis instead
        mMessageContentTypeLogo.post(() -> {
            int logoWidth = mMessageContentTypeLogo.getWidth();
            if (logoWidth < mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_margin_16dp)) {
                LogUtils.error(TAG, "setContentAndTypeLog width " + logoWidth);
                mMessageContentTypeLogo.setVisibility(View.GONE);
                mNewestMessageContent.setText(OMIT);
            }
        });
    }

    /**
     * First dispatch on content type; types without a case here go to setOtherContentTypeLogo and
     * from there to the default snippet path. Types 4 and 21 share the image label, and types 2
     * and 31 share the voice icon with different labels.
     */
    private void setContentTypeLogo(ThreadItem threadItem) {
        int contentType = threadItem.getContentType();
        switch (contentType) {
            case 12:
                mNewestMessageContent.setVisibility(VISIBLE);
                mNewestMessageContent.setText(R.string.im_chat_merge_forward_message_content_record);
                break;
            case 4:
            case 21:
                setContentAndTypeLog(R.drawable.ic_im_picture,
                        "[" + mContext.getResources().getString(R.string.im_thread_list_item_content_type_image)
                                + "]");
                break;
            case 2:
                setContentAndTypeLog(R.drawable.ic_im_voice,
                        "[" + mContext.getResources().getString(R.string.
                                im_thread_list_item_content_type_voice) + "]");
                break;
            case 3:
                setContentAndTypeLog(R.drawable.ic_im_play_normal,
                        "[" + mContext.getResources().getString(R.string.
                                im_thread_list_item_content_type_video) + "]");
                break;
            case 5:
                setContentAndTypeLog(R.drawable.ic_im_file,
                        "[" + mContext.getResources().getString(R.string.
                                im_thread_list_item_content_type_file) + "]");
                break;
            case 6:
                setContentTypeSticker();
                break;
            case 7:
                setContentTypeLocation();
                break;
            case 31:
                setContentAndTypeLog(R.drawable.ic_im_voice,
                        "[" + mContext.getResources().getString(R.string.im_thread_list_item_content_type_video_message) + "]");
                break;
            default:
                setOtherContentTypeLogo(threadItem);
                break;
        }
    }

    /**
     * Second dispatch: 25 and 26 read the live transfer status of the newest message, 29 and 33
     * parse command cards, 15 to 18 and 30 share the inline link text, and 19 puts its link label
     * in a separate view.
     */
    private void setOtherContentTypeLogo(ThreadItem threadItem) {
        int contentType = threadItem.getContentType();
        switch (contentType) {
            case 25:
            case 26:
                setContentTypeP2p(threadItem, threadItem.getContentType());
                break;
            case 29:
            case 33:
                setPersonificationCardContentAndLogo(threadItem);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 30:
                setContentTypeShare(threadItem);
                break;
            case 19:
                setContentTypeShareSys(threadItem);
                break;
            case 32:
                setContentTypeAudioEmoji();
                break;
            case 35:
                setContentTypeRedPkt(threadItem);
                break;
            case 41:
                setContentTypeAtomicService(threadItem);
                break;
            default:
                setDefaultMessageContentAndTypeLogo(threadItem);
                break;
        }
    }

    /**
     * Uses the atomic service icon only when AtomicShareContent reports support, otherwise the
     * generic tips icon; the snippet text is the same in both cases.
     */
    private void setContentTypeAtomicService(ThreadItem threadItem) {
        if (AtomicShareContent.checkSatisfiedAtomic()) {
            setContentAndTypeLog(R.drawable.ic_atomic_service, threadItem.getSnippet());
        } else {
            setContentAndTypeLog(R.drawable.ic_im_tips, threadItem.getSnippet());
        }

    }

    private void setContentTypeAudioEmoji() {
        mMessageContentTypeLogo.setVisibility(GONE);
        mNewestMessageContent.setVisibility(VISIBLE);
        setContentAndTypeLog(R.drawable.ic_im_emoji, R.string.im_chat_audio_emoji);
    }

    /**
     * The red packet label is prefixed only when the app config enables red packets; otherwise the
     * plain snippet appears beside the tips icon.
     */
    private void setContentTypeRedPkt(ThreadItem threadItem) {
        if (AppConfig.getInstance().getSupportRedPkt()) {
            setContentAndTypeLog(R.drawable.ic_im_message_toolbar_red_packet,
                    "[" + mContext.getResources().getString(R.string.
                            im_message_red_packet) + "]" + threadItem.getSnippet());
        } else {
            setContentAndTypeLog(R.drawable.ic_im_tips, threadItem.getSnippet());
        }
    }

    /**
     * Writes the link label and snippet into the content view as one plain string, with no emoji
     * formatting and no logo.
     */
    private void setContentTypeShare(ThreadItem threadItem) {
        mMessageContentTypeLogo.setVisibility(GONE);
        mNewestMessageContent.setVisibility(VISIBLE);
        StringBuilder builder = new StringBuilder(mContext.getResources().getString(R.string.msg_chat_link));
        builder.append(threadItem.getSnippet());
        mNewestMessageContent.setText(builder.toString());
    }

    /**
     * Unlike setContentTypeShare, the link label goes into its own view and the snippet is
     * emoji-formatted.
     */
    private void setContentTypeShareSys(ThreadItem threadItem) {
        mLinkView.setVisibility(VISIBLE);
        mLinkView.setText(mContext.getResources().getString(R.string.msg_chat_link));
        mNewestMessageContent.setVisibility(VISIBLE);
        setViewSpannableText(mNewestMessageContent, threadItem.getSnippet());
    }

    /**
     * Shows the transfer status of a p2p file message.
     *
     * @param threadItem threadItem
     */
    private void setContentTypeP2p(ThreadItem threadItem, int contentType) {
        mNewestMessageContent.setVisibility(VISIBLE);
        // Looks up the newest message by id. When it cannot be found, the text depends only on
        // messageType: 1 shows receiving, 2 or 5 sending, 4 send failed, and any other type leaves
        // the content empty.
        Optional<MessageItem> messageItem = CollectionHelper.getValueFromList(
                P2pUtils.getMessageItemList(Collections.singletonList(threadItem.getNewestMsgId())), 0);
        if (!messageItem.isPresent()) {
            if (threadItem.getMessageType().intValue() == 1) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_receiving);
            }
            if (threadItem.getMessageType().intValue() == 2
                    || threadItem.getMessageType().intValue() == 5) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_sending);
            }
            if (threadItem.getMessageType().intValue() == 4) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_send_fail);
            }
            return;
        }

        setP2pMessageContent(threadItem, messageItem.get(), contentType);
    }

    /**
     * Picks the status text from the message's P2P state in a fixed priority: cancel or reject,
     * then error or timeout, then accepted elsewhere (incoming only), then finished, else still in
     * progress. A finished transfer shows the file or video logo via
     * setContentAndTypeLogByContentType. Outgoing types 2 and 5 also count a restrict state as
     * failure, and type 4 always ends as send failed.
     */
    @SuppressLint("StringFormatInvalid")
    private void setP2pMessageContent(ThreadItem threadItem, MessageItem messageItem, int contentType) {
        if (threadItem.getMessageType().intValue() == 1) {
            if (P2pUtils.isP2pConnectCancel(messageItem) || P2pUtils.isP2pConnectReject(messageItem)
                    || P2pUtils.isP2pOtherReject(messageItem)) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_transfer_cancel);
            } else if (P2pUtils.isP2pConnectError(messageItem) || P2pUtils.isP2pLinkTimeOut(messageItem)) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_send_fail);
            } else if (P2pUtils.isP2pOtherAccept(messageItem)) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_another_receive);
            } else if (P2pUtils.isP2pTransportFinish(messageItem)) {
                setContentAndTypeLogByContentType(contentType);
            } else {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_receiving);
            }
        }

        if (threadItem.getMessageType().intValue() == 2
                || threadItem.getMessageType().intValue() == 5) {
            if (P2pUtils.isP2pConnectCancel(messageItem) || P2pUtils.isP2pConnectReject(messageItem)) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_transfer_cancel);
            } else if (P2pUtils.isP2pConnectError(messageItem) || P2pUtils.isP2pLinkTimeOut(messageItem)
                    || P2pUtils.isP2pRestrict(messageItem)) {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_send_fail);
            } else if (P2pUtils.isP2pTransportFinish(messageItem)) {
                setContentAndTypeLogByContentType(contentType);
            } else {
                mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_sending);
            }
        }

        if (threadItem.getMessageType().intValue() == 4) {
            mNewestMessageContent.setText(R.string.im_chat_big_file_p2p_send_fail);
        }
    }

    /**
     * Only 25 and 26 are mapped; any other content type leaves the content view unchanged.
     */
    private void setContentAndTypeLogByContentType(int contentType) {
        switch (contentType) {
            case 25:
                setContentAndTypeLog(R.drawable.ic_im_file,
                        "[" + mContext.getResources().getString(R.string.
                                im_thread_list_item_content_type_file) + "]");
                break;
            case 26:
                setContentAndTypeLog(R.drawable.ic_im_play_normal,
                        "[" + mContext.getResources().getString(R.string.
                                im_thread_list_item_content_type_video) + "]");
                break;
            default:
                break;
        }
    }

    private void setContentTypeLocation() {
        setContentAndTypeLog(R.drawable.ic_im_message_toolbar_location,
                "[" + mContext.getResources().getString(R.string.im_thread_list_item_content_type_location)
                        + "]");
    }

    private void setContentTypeSticker() {
        mNewestMessageContent.setVisibility(VISIBLE);
        mNewestMessageContent.setText(R.string.msg_notification_head_emotions);
    }

    /**
     * Resizes the badge's parent container; setReadLogo sets one width for counts below 10 and
     * another from 10 up.
     */
    private void setParentLayoutWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mMsgBadgeLayout.getLayoutParams();
        layoutParams.width = width;
        mMsgBadgeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Has three outcomes: read or zero unread hides the badge; muted threads and entry rows hide
     * it and show the mute icon; otherwise the count badge is sized and shown. The previous
     * getShowedReadLogo value is read before the model flag is updated, and it decides whether a
     * fresh show animates.
     */
    public void setReadLogo(@NonNull ThreadItem threadItem) {
        int unreadMessageCount = threadItem.getUnreadMessageCount();
        boolean isShowedReadLogo = threadItem.getShowedReadLogo();
        LogUtils.info(TAG, " thread id : " + threadItem.getId()
                + ",and show unread count : " + unreadMessageCount
                + " isShowedReadLogo is " + isShowedReadLogo);
        // The read state wins over the count: a thread marked read that still reports 5 unread
        // hides the badge.
        if (threadItem.getRead().intValue() == READ_MESSAGE_READ_NUM
                || unreadMessageCount == 0) {
            threadItem.setShowedReadLogo(false);
            animateBadgeViewVisibilityChange(View.GONE, isShowedReadLogo);
            LogUtils.info(TAG, "newest msg read, no need show badge");
            return;
        }

        if (isNoBother(threadItem) || threadItem.isStrangerEntry()
                || threadItem.isThreadSubEntry()) {
            threadItem.setShowedReadLogo(false);
            getMsgBadgeView().setVisibility(View.GONE);
            // The mute icon is only ever turned on here; reset() hides it when the row is rebound.
            mMsgMuteView.setVisibility(View.VISIBLE);
            LogUtils.info(TAG, "no bother or entry thread, show mute view");
            return;
        }

        getMsgBadgeView().setTextDirection(View.TEXT_DIRECTION_LTR);
        if (unreadMessageCount > 0) {
            // Text comes from ContentUtils.buildUnreadMsgText; e.g. 7 gets the round one-digit
            // badge below and 42 a width measured from its text.
            getMsgBadgeView().setText(ContentUtils.buildUnreadMsgText(unreadMessageCount));
        }
        if (unreadMessageCount < UNREAD_MSG_NUM_10) {
            setParentLayoutWidth(mContext.getResources().
                    getDimensionPixelSize(R.dimen.im_thread_avatar_badgeview_parentwidth));
            ViewGroup.LayoutParams layoutParams = getMsgBadgeView().getLayoutParams();
            layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.im_thread_avatar_badgeview_height);
            getMsgBadgeView().setLayoutParams(layoutParams);
            getMsgBadgeView().setBackground(mContext.getResources().getDrawable(
                    R.drawable.ic_msg_badge_view_bg_one, null));
        } else {
            setParentLayoutWidth(mContext.getResources().
                    getDimensionPixelSize(R.dimen.emui_dimens_text_margin_primary));
            // badge width follows the measured text plus padding on both sides
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.im_thread_avatar_badgeview_padding);
            float contentWidth = getMsgBadgeView().getPaint().measureText(getMsgBadgeView().getText().toString());
            ViewGroup.LayoutParams layoutParams = getMsgBadgeView().getLayoutParams();
            // Example: a padding of 6 px and text measuring 17.6 px give 6 + 6 + 17 = 29 px,
            // because intValue truncates the fraction.
            layoutParams.width = padding + padding + Float.valueOf(contentWidth).intValue();
            getMsgBadgeView().setLayoutParams(layoutParams);
            getMsgBadgeView().setBackground(mContext.getResources().getDrawable(
                    R.drawable.ic_msg_badge_view_bg_two, null));
        }


        // Stored on the model so the next bind knows the badge was already on screen and shows it
        // without the pop-in path.
        threadItem.setShowedReadLogo(true);
        animateBadgeViewVisibilityChange(View.VISIBLE, isShowedReadLogo);
    }

    /**
     * When isShowedReadLogo is true the badge was shown before, so it is set straight to full
     * scale and visible. When false, a change from gone to visible goes through
     * animateForMsgBadgeView. Hiding is always immediate, and gone to gone does nothing.
     */
    private void animateBadgeViewVisibilityChange(int badgeViewVisibility, boolean isShowedReadLogo) {
        if (isShowedReadLogo){
            if (getMsgBadgeView().getVisibility() == View.GONE && badgeViewVisibility == View.GONE) {
                return;
            }
            if (getMsgBadgeView().getVisibility() == View.VISIBLE && badgeViewVisibility == View.GONE) {
                getMsgBadgeView().setVisibility(View.GONE);
            } else {
                getMsgBadgeView().setScaleX(BADGE_VIEW_DEFAULT_SCALE);
                getMsgBadgeView().setScaleY(BADGE_VIEW_DEFAULT_SCALE);
                getMsgBadgeView().setVisibility(View.VISIBLE);
            }
        } else {
            if (getMsgBadgeView().getVisibility() == View.GONE && badgeViewVisibility == View.GONE) {
                return;
            }
            if (getMsgBadgeView().getVisibility() == View.GONE && badgeViewVisibility == View.VISIBLE) {
                getMsgBadgeView().setVisibility(View.VISIBLE);
                animateForMsgBadgeView(badgeViewVisibility, BADGE_VIEW_DEFAULT_SCALE, BADGE_VIEW_DEFAULT_SCALE);
            } else if (getMsgBadgeView().getVisibility() == View.VISIBLE && badgeViewVisibility == View.GONE) {
                getMsgBadgeView().setVisibility(View.GONE);
            } else {
                getMsgBadgeView().setScaleX(BADGE_VIEW_DEFAULT_SCALE);
                getMsgBadgeView().setScaleY(BADGE_VIEW_DEFAULT_SCALE);
                getMsgBadgeView().setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Cancels any running badge animation, then scales to the target over 150 ms. On end the
     * requested visibility is applied; on cancel the scale captured before this call is restored,
     * so a cancelled run leaves the badge at its previous size.
     */
    private void animateForMsgBadgeView(int newVisibility, float toScaleX, float toScaleY) {
        LogUtils.info(TAG, "animateForMsgBadgeView newVisibility " + newVisibility);
        float currentScaleX = getMsgBadgeView().getScaleX();
        float currentScaleY = getMsgBadgeView().getScaleY();
        getMsgBadgeView().animate().cancel();
        getMsgBadgeView().animate()
                .scaleY(toScaleY)
                .scaleX(toScaleX)
                .setDuration(150L)
                .setInterpolator(AnimationHelper.Interpolator.SHARP_33_33)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getMsgBadgeView().setVisibility(newVisibility);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        getMsgBadgeView().setScaleY(currentScaleY);
                        getMsgBadgeView().setScaleX(currentScaleX);
                    }
                })
                .start();
    }

    /**
     * Options appear only for thread types 0, 40, 50 or 70, or for groups in normal state or
     * disbanded. The read toggle needs more than one message, or exactly one whose msgOpt is not
     * 13; read 0 offers mark-read, any other value mark-unread. Pin or unpin follows isStick, and
     * each shown icon gets this holder as its click listener.
     */
    private void showPinUnpinReadUnreadOptions(ThreadItem threadItem) {
        int myCloudOrMyDevice = threadItem.getType().intValue() == 0
                || threadItem.getType().intValue() == 40
                || threadItem.getType().intValue() == 50
                || threadItem.getType().intValue() == 70 ? 1 : 0;
        int standardGroup = GroupUtils.isNormalState(threadItem.getGroupStatus())
                || GroupsInfoRepository.getInstance().isGroupDisband(
                threadItem.getRecipientId()) ? 1 : 0;
        if (myCloudOrMyDevice != 0 || standardGroup != 0) {
            if (threadItem.getMessageCount().intValue() > 1 || (threadItem.getMessageCount().intValue() == 1
                    && threadItem.getMsgOpt().intValue() != 13)) {
                if (threadItem.getRead().intValue() == 0) {
                    mMessageMarkAsRead.setVisibility(VISIBLE);
                    mMessageMarkAsRead.setOnClickListener(this);
                } else {
                    mMessageMarkAsUnRead.setVisibility(VISIBLE);
                    mMessageMarkAsUnRead.setOnClickListener(this);
                }
            }

            if (isStick(threadItem)) {
                mMessageUnpin.setVisibility(VISIBLE);
                mMessageUnpin.setOnClickListener(this);
            } else {
                mMessagePin.setVisibility(VISIBLE);
                mMessagePin.setOnClickListener(this);
            }
        }
    }

    /**
     * Bit value 2 of getGroupTag marks a pinned thread, e.g. tag 3 is pinned and muted, tag 1 only
     * muted; a null item or tag counts as not pinned.
     */
    private static boolean isStick(@Nullable ThreadItem threadItem) {
        return threadItem != null && threadItem.getGroupTag() != null
                && (threadItem.getGroupTag() & 2L) == 2L;
    }

    /**
     * Bit value 1 of the group tag marks do-not-disturb; a null item or tag counts as not muted.
     */
    private static boolean isNoBother(@Nullable ThreadItem threadItem) {
        return threadItem != null && threadItem.getGroupTag() != null
                && (threadItem.getGroupTag() & 1L) == 1L;
    }

    /**
     * Only ever shows the arrow; reset() has hidden it for every other row.
     */
    public void setThreadEntryArrow(@NonNull ThreadItem threadItem) {
        if (threadItem.isStrangerEntry()) {
            mThreadEntryArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the snippet JSON again; a failed parse leaves the content as it was. Calls within
     * this app get the video or voice call label, carrier calls the telephone label with a video
     * or voice carrier icon.
     */
    private void setCallLogTypeLog(String content) {
        SyncCallLogInfo callLogInfo = JsonUtils.fromJson(content, SyncCallLogInfo.class);
        if (callLogInfo == null) {
            return;
        }
        if (!callLogInfo.isCarriersCall()) {
            if (callLogInfo.isVideoCall()) {
                setContentAndTypeLog(R.drawable.ic_im_message_toolbar_video_call_log, R.string.im_message_meetime_call_video);
            } else {
                setContentAndTypeLog(R.drawable.ic_im_message_toolbar_voice_call_log, R.string.im_message_meetime_call_voice);
            }
        } else {
            if (callLogInfo.isVideoCall()) {
                setContentAndTypeLog(R.drawable.ic_im_message_video_carriers, R.string.im_message_telephone);
            } else {
                setContentAndTypeLog(R.drawable.ic_im_message_voice_carriers, R.string.im_message_telephone);
            }
        }
    }

    /**
     * True only for a non-empty snippet that parses into SyncCallLogInfo with exactly this event
     * type; any other snippet goes on to the normal text path.
     */
    private boolean checkCallLogSystemNotify(@NonNull ThreadItem threadItem) {
        if (TextUtils.isEmpty(threadItem.getSnippet())) {
            return false;
        }
        SyncCallLogInfo callLogInfo = JsonUtils.fromJson(threadItem.getSnippet(), SyncCallLogInfo.class);
        LogUtils.info(TAG, "checkCallLogSystemNotify syncCallLogInfo:" + (callLogInfo == null ? "null" : callLogInfo.getEventType()));
        if (callLogInfo != null && TextUtils.equals(callLogInfo.getEventType(), "message_app_one_party_call_record")) {
            return true;
        }
        return false;
    }

    /**
     * Pinned rows get the pinned background and a tinted up icon, others the normal background.
     * setSelectedProperty also sets this background, so whichever of the two runs last decides the
     * color.
     */
    public void setStick(@NonNull ThreadItem threadItem) {
        if (mContext == null) {
            return;
        }
        if (isStick(threadItem)) {
            float alpha = UiUtils.getDimensionFloat(R.dimen.emui_tertiary_content_alpha, mContext);
            mIsSetTopLogo.setAlpha(alpha);
            mThreadListMainView.setBackgroundColor(
                mContext.getResources().getColor(R.color.stick_msg_bg_color, null));
            mIsSetTopLogo.setImageResource(R.drawable.ic_up_16dp);
            mIsSetTopLogo.setVisibility(VISIBLE);
        } else {
            mThreadListMainView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.emui_color_bg, null));
            mIsSetTopLogo.setVisibility(GONE);
        }
    }

    public void setNoBother(@NonNull ThreadItem threadItem) {
        if (isNoBother(threadItem)) {
            float alpha = UiUtils.getDimensionFloat(R.dimen.emui_tertiary_content_alpha, mContext);
            mIsNoBother.setAlpha(alpha);
            mIsNoBother.setImageResource(R.drawable.ic_im_chat_mute);
            mIsNoBother.setVisibility(VISIBLE);
        } else {
            mIsNoBother.setVisibility(GONE);
        }
    }

    /**
     * Acts only in split-screen mode: the selected row gets the selection color, and other rows
     * fall back to the same pinned or normal colors as setStick.
     */
    public void setSelectedProperty(@NonNull ThreadItem threadItem) {

        if (mContext == null) {
            return;
        }
        if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
            return;
        }
        if (threadItem.isLandSelected()) {
            mThreadListMainView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.split_screen_selected_color, null));
        } else {
            if (isStick(threadItem)) {
                mThreadListMainView.setBackgroundColor(
                        mContext.getResources().getColor(R.color.stick_msg_bg_color, null));
            } else {
                mThreadListMainView.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg, null));
            }
        }
    }

    /**
     * Options are pulled from the trailing edge, which is left in RTL layouts and right otherwise.
     * The swipe listener is added only once per layout because holders are rebound many times.
     * Entry rows are closed and locked. Other rows always show delete plus the pin and read
     * options chosen by showPinUnpinReadUnreadOptions, after all four are hidden.
     */
    public void configureSwipeLayout(ThreadItem threadItem, int position, SwipeLayout.SwipeListener swipeListener) {
        if (mSwipeLayout == null || mSwipeLinearLayoutWrapper == null || threadItem == null) {
            return;
        }

        SwipeLayout.DragEdge dragEdge;
        if (CommonUtils.isLayoutRtl()) {
            dragEdge = SwipeLayout.DragEdge.Left;
        } else {
            dragEdge = SwipeLayout.DragEdge.Right;
        }
        // When the OS-specific classes are not present, the NoClassDefFoundError is caught and the
        // layout keeps its default swipe and show modes.
        try {
            if (UiUtils.isHarmonyOs()) {
                mSwipeLayout.setSwipeMode(SwipeLayout.SwipeMode.LINKAGE);
                mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                BottomViewAnimationHelper bottomViewAnimationHelper = new BottomViewAnimationHelper(
                        this.mContext, mSwipeLayout);
                bottomViewAnimationHelper.setDragEdge(dragEdge);
            }
        } catch (NoClassDefFoundError e){
            LogUtils.error(TAG, "Not harmony os");
        }

        mSwipeLayout.addDrag(dragEdge, mSwipeLinearLayoutWrapper);

        // onClick reads this tag to report which row's option was tapped.
        mSwipeLayout.setTag(position);
        if (!mSwipeLayout.hasUserSetSwipeListener()) {
            mSwipeLayout.addSwipeListener(swipeListener);
        }

        if (threadItem.isStrangerEntry() || threadItem.isThreadSubEntry()) {
            mSwipeLayout.close();
            mSwipeLayout.setSwipeEnabled(false);
            return;
        } else {
            mSwipeLayout.setSwipeEnabled(true);
        }

        // All four optional icons are hidden first so a recycled row never shows options left from
        // another thread.
        mMessageMarkAsRead.setVisibility(GONE);
        mMessageMarkAsUnRead.setVisibility(GONE);
        mMessagePin.setVisibility(GONE);
        mMessageUnpin.setVisibility(GONE);
        mMessageDelete.setVisibility(VISIBLE);
        mMessageDelete.setOnClickListener(this);

        showPinUnpinReadUnreadOptions(threadItem);
    }

    /**
     * Decides the sender prefix of the subtitle. Nothing is shown for snippetStatus 3 or msgOpt 4,
     * and entry rows have their own handlers. Otherwise only type 10 threads, the type
     * setContactAvatar builds group avatars for, show it, and only for newest messageType 1 or
     * when the user was addressed; service type 9 is skipped unless it is an announcement.
     */
    public void setMsgContactName(@NonNull ThreadItem threadItem) {
        if (threadItem.getSnippetStatus() == 3 || threadItem.getMsgOpt() == 4) {
            return;
        }
        // 陌生人
        if (threadItem.isStrangerEntry()) {
            setMsgContactNameForStrangerEntry(threadItem);
            return;
        }

        if (threadItem.isThreadSubEntry()) {
            setMsgContactNameForHarmonyEntry(threadItem);
            return;
        }

        if (threadItem.getMsgServiceType() == 9
                && !threadItem.isGroupAnnouncement()) {
            return;
        }

        if (threadItem.getType().intValue() != 10) {
            return;
        }

        if (threadItem.getMessageType().intValue() != 1
                && !threadItem.getHasAddressedYou()) {
            return;
        }

        mMsgContactName.setVisibility(VISIBLE);
        mMsgContactNameComma.setVisibility(VISIBLE);
        mMsgContactNameComma.setText(COMMA);
        // Starts with a log-safe form of the sender number, then replaces it with the contact name
        // ellipsized to the view's max width, or with a name delivered by the avatar loader.
        mMsgContactName.setText(LogUtils.toLogSafePhoneNumber(threadItem.getMsgNumber()));
        if (!TextUtils.isEmpty(threadItem.getMsgContactName())) {
            String ellipsizeName = AppUtils.ellipsizeString(
                    threadItem.getMsgContactName(), DensityUtils.px2dp(mContext, mMsgContactName.getMaxWidth()),
                    0, null, false);
            mMsgContactName.setText(ellipsizeName);
        } else {
            AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                    .view(mMsgContactAvatar)
                    .accountId(threadItem.getMsgAccountId())
                    .name(threadItem.getMsgContactName())
                    .nameListener(name -> {
                        // The loader may answer after the bind; the callback leaves the view alone
                        // once the item has a contact name.
                        if (!TextUtils.isEmpty(threadItem.getMsgContactName())) {
                            return;
                        }
                        if (!TextUtils.isEmpty(name)) {
                            mMsgContactName.setText(name);
                        }
                    })
                    .build();
            AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, TAG);
        }
    }

    /**
     * Shows the unread count text when it is non-zero. An incoming newest message that is not type
     * 3 shows the sender number and separator, except content type 1 with an empty snippet, which
     * shows no prefix. Otherwise the me label is shown with a leading space and no separator.
     */
    private void setMsgContactNameForStrangerEntry(@NonNull ThreadItem threadItem) {
        LogUtils.info(TAG, "strangerEntry " + threadItem.isNewestMsgFromMe() + " id " + threadItem.getId());
        int unreadCount = threadItem.getUnreadMessageCount();
        if(unreadCount != 0) {
            mStrangerUnreadMsgCount.setText(mContext.getResources()
                    .getQuantityString(R.plurals.im_message_stranger_message_count, unreadCount, unreadCount));
            mStrangerUnreadMsgCount.setVisibility(VISIBLE);
        }

        if (!threadItem.isNewestMsgFromMe() && threadItem.getMessageType().intValue() != 3) {
            if (threadItem.getContentType().intValue() == 1 && TextUtils.isEmpty(threadItem.getSnippet())) {
                return;
            }
            mMsgContactName.setVisibility(VISIBLE);
            mMsgContactNameComma.setVisibility(VISIBLE);
            mMsgContactNameComma.setText(COMMA);
            String msgNumber = Optional.ofNullable(threadItem.getMsgNumber()).orElse("");
            LogUtils.info(TAG, "strangerEntry getDeviceType " + threadItem.getDeviceType());
            mMsgContactName.setText(msgNumber);
        } else {
            String text = SPACE + mContext.getResources().getString(R.string.im_message_stranger_message_me, "");
            mMsgContactName.setVisibility(VISIBLE);
            mMsgContactName.setText(text);
            mMsgContactNameComma.setVisibility(GONE);
        }
    }

    /**
     * Entry-row variant: an own newest message shows the me label with separator; otherwise the
     * contact name is shown when non-null, and both are hidden again when the thread has no
     * messages.
     */
    private void setMsgContactNameForHarmonyEntry(@NonNull ThreadItem threadItem) {
        int unreadCount = threadItem.getUnreadMessageCount();
        if (unreadCount != 0) {
            mThreadSubEntryUnreadMsgCount.setText(mContext.getResources()
                    .getQuantityString(R.plurals.im_message_stranger_message_count, unreadCount, unreadCount));
            mThreadSubEntryUnreadMsgCount.setVisibility(VISIBLE);
        }
        if (threadItem.isNewestMsgFromMe()) {
            mMsgContactName.setVisibility(VISIBLE);
            mMsgContactName.setText(mContext.getResources().getString(R.string.im_message_stranger_message_me));
            mMsgContactNameComma.setVisibility(VISIBLE);
            mMsgContactNameComma.setText(COMMA);
        } else {
            String message = threadItem.getMsgContactName();
            if (message != null) {
                mMsgContactName.setVisibility(VISIBLE);
                mMsgContactName.setText(message);
                mMsgContactNameComma.setVisibility(VISIBLE);
                mMsgContactNameComma.setText(COMMA);
            }
            if (threadItem.getMessageCount() == 0) {
                mMsgContactName.setVisibility(GONE);
                mMsgContactNameComma.setVisibility(GONE);
            }
        }
    }

    /**
     * Caches the formatted date on the model; a date of 0 or below becomes an empty string.
     */
    private void setThreadDateText(ThreadItem threadItem) {
        if (threadItem == null) {
            return;
        }
        if (threadItem.getDate() > 0) {
            threadItem.setNewestMessageDateText(MessageDateUtils
                    .getTextFormatTime(AppHolder.getInstance().getContext(),
                            threadItem.getDate(), 2));
        } else {
            threadItem.setNewestMessageDateText("");
        }
    }

    /**
     * Skipped for messageType 5 and stranger entry rows, which keep the date hidden by reset().
     */
    public void setNewestMessageDate(@NonNull ThreadItem threadItem) {
        if (threadItem.getMessageType().intValue() == 5
                || threadItem.isStrangerEntry()) {
            return;
        }
        setThreadDateText(threadItem);
        mNewestMessageDate.setVisibility(VISIBLE);
        mNewestMessageDate.setText(threadItem.getNewestMessageDateText());
    }

    /**
     * Stranger entries show a fixed title. Others use the contact name, else the nickname, else
     * the formatted phone number. Strangers with a number combine number and name through a format
     * string. Other-device chats combine contact name and nickname and apply the device default
     * naming unless deviceType is 7. The result is ellipsized to mContactNameMaxWidth.
     */
    public void setContactName(@NonNull ThreadItem threadItem) {
        mContactName.setVisibility(VISIBLE);
        if (threadItem.isStrangerEntry()) {
            mContactName.setText(AppHolder.getInstance().getContext()
                    .getResources().getString(R.string.im_message_stranger_message_title));
            return;
        }

        String formatPhoneNumber = ThreadUtils.getFormattedPhoneNumber(threadItem.getPhoneNumber());
        // Optional.ofNullable falls back to the nickname only when the contact name is null; an
        // empty contact name stays empty and the row shows the phone number.
        String contactName = Optional.ofNullable(threadItem.getContactName()).orElse(threadItem.getUserNickName());
        if (contactName == null) {
            contactName = "";
        }
        String showName;
        if (!TextUtils.isEmpty(contactName)) {
            if (threadItem.isStranger() && !threadItem.isMe() && !TextUtils.isEmpty(threadItem.getPhoneNumber())) {
                if (ThreadUtils.isChatOtherDevice(threadItem, localAccountId) && threadItem.getDeviceType() != 7) {
                    contactName = AccountNameUtils.getDeviceDefaultName(contactName, threadItem.getDeviceType());
                }
                showName = mContext.getResources().getString(
                    com.huawei.himsg.R.string.msg_chat_thread_stranger_name, formatPhoneNumber, contactName);
                LogUtils.info(TAG, "setContactName isStranger showName:" + LogUtils.toLogSafeName(showName)
                        + ",formatPhoneNumber:" + LogUtils.toLogSafePhoneNumber(formatPhoneNumber));
            } else {
                if (ThreadUtils.isChatOtherDevice(threadItem, localAccountId)) {
                    String userNickName = threadItem.getUserNickName();
                    if (userNickName != null) {
                        contactName = mContext.getResources()
                                .getString(com.huawei.himsg.R.string.msg_chat_thread_stranger_name, contactName,
                                        userNickName);
                    }
                    if (threadItem.getDeviceType() != 7) {
                        showName = AccountNameUtils.getDeviceDefaultName(contactName,
                                threadItem.getDeviceType());
                    } else {
                        showName = contactName;
                    }
                } else {
                    showName = contactName;
                }
            }
        } else {
            showName = formatPhoneNumber;
        }
        String elliContactName = AppUtils.ellipsizeString(showName, mContactNameMaxWidth, 0, null,
                false);
        mContactName.setText(elliContactName);
    }

    /**
     * Shows the progressing label for messageType 5 on devices other than watches; it is never
     * hidden here, reset() does that.
     */
    public void setMsgProgressing(@NonNull ThreadItem threadItem) {
        if (threadItem.getMessageType().intValue() == 5
                && threadItem.getDeviceType() != DeviceTypeEnum.WATCH.value()) {
            mIsProgressing.setVisibility(VISIBLE);
            mIsProgressing.setText(mContext.getResources().getString(R.string.im_thread_list_item_progressing));
        }
    }

    /**
     * Uses the cached official avatar URL when one exists. Otherwise it reads the account data on
     * a background thread and, when it has a URL and the context is a FragmentActivity, loads the
     * avatar and saves the URL to the cache on the UI thread.
     */
    private void setA2pAvatar(ThreadItem threadItem) {
        String cacheUrl = OfficialAccountMenuManager.getInstance()
                .getOfficialAvatarCacheMap(threadItem.getAccountId());
        if (!TextUtils.isEmpty(cacheUrl)) {
            setOfficialAccountAvatar(cacheUrl);
        } else {
            LogUtils.info(TAG, "setA2pAvatar load from server");
            ThreadExecutor.getInstance().execute(() -> {
                Optional<OfficialAccountData> accountData = AccountDataCache.getInstance()
                        .getAccountDataById(threadItem.getAccountId());
                accountData.ifPresent(officialAccountData -> {
                    String officialUrl = officialAccountData.getUrl();
                    if (!TextUtils.isEmpty(officialUrl)) {
                        if (mContext instanceof FragmentActivity) {
                            ((FragmentActivity) mContext).runOnUiThread(() -> {
                                setOfficialAccountAvatar(officialUrl);
                                OfficialAccountMenuManager.getInstance()
                                        .saveOfficialCacheMap(officialAccountData);
                            });
                        }
                    } else {
                        LogUtils.info(TAG, "a2p no avatar");
                    }
                });
            });
        }
    }

    /**
     * Center-crops the image and rounds all four corners, caches every variant on disk, and shows
     * the default member avatar while loading and on error; nothing loads when ActivityHelper
     * reports the context as no longer valid.
     */
    private void setOfficialAccountAvatar(String officialUrl) {
        BaseRequestOptions<RequestOptions> baseRequestOptions = new RequestOptions();
        baseRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(RADIUS_DEGREE);
        GlideCornerTransform glideCornerTransform = new GlideCornerTransform(glideTransformItem);
        glideCornerTransform.setRoundCorner(true, true, true, true);
        baseRequestOptions.transform(new CenterCrop(), glideCornerTransform);
        if (ActivityHelper.isValidContext(mContext)) {
            RequestBuilder<Drawable> glide = Glide.with(mContext).load(officialUrl).apply(baseRequestOptions);
            glide.placeholder(R.drawable.ic_hu_default_member_avatar).error(R.drawable.ic_hu_default_member_avatar)
                    .into(mContactAvatar);
        }

    }

    /**
     * Dispatch on thread type for contacts: 0 loads the account photo, 10 builds a group avatar
     * from the members, 50 and 70 draw a local device icon for own-account devices or load the
     * other account's photo, and add a type badge unless it is the user's own device; 40 loads the
     * official account avatar. Other types keep the default avatar set by setAvatar.
     */
    private void setContactAvatar(ThreadItem threadItem) {
        switch (threadItem.getType()) {
            case 0:
                loadMeetimeAvatar(threadItem);
                break;
            case 10:
                LogUtils.info(TAG, "set group avatar:" + LogUtils.toLogSafePhoneNumber(threadItem.getRecipientId())
                        + ";group member size=" + threadItem.getGroupMembers().size());
                GroupAvatarHelper.getInstance().setGroupAvatar(mContactAvatar,
                        threadItem.getGroupMembers(), threadItem.getRecipientId(), false);
                break;
            case 50:
            case 70:
                LogUtils.info(TAG, "set Device Avatar. deviceType:" + threadItem.getDeviceType());
                if (localAccountId.equals(threadItem.getAccountId())) {
                    setDeviceAvatar(threadItem);
                } else {
                    setOtherDeviceAvatar(threadItem);
                }
                if (!PersonificationUtil.isSelfDevice(threadItem.getAccountId())) {
                    mDeviceTypeBadge.setVisibility(View.VISIBLE);
                    DeviceTypeBadgeUtils.setDeviceTypeBadge(mDeviceTypeBadge, threadItem.getDeviceType());
                }
                break;
            case 40:
                LogUtils.info(TAG, "set a2p Avatar. account id:"
                        + LogUtils.toLogSafeString(threadItem.getAccountId()));
                setA2pAvatar(threadItem);
                break;
            default:
                break;
        }
    }

    /**
     * Types 0 and 50 load the account photo, and the name callback rewrites the visible contact
     * name. Types 50 and 70 also get a device badge when SmartDeviceUtils supports the device
     * type. A null type does nothing.
     */
    private void setStrangerAvatar(ThreadItem threadItem) {
        String phoneNumber = threadItem.getPhoneNumber();
        Integer recipientType = threadItem.getType();
        if (recipientType == null) {
            return;
        }
        int type = recipientType;
        LogUtils.info(TAG, "setStrangerAvatar threadItem\uff1a" + threadItem.getId()
                + ",getPhoneNumber:" + LogUtils.toLogSafePhoneNumber(phoneNumber));
        if (type == 0 || type == 50) {
            AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                    .view(mContactAvatar)
                    .id(String.valueOf(threadItem.getContactId()))
                    .accountId(threadItem.getAccountId())
                    .nameListener(name -> {
                        // Device thread types keep their existing name, so the callback returns
                        // before touching the view.
                        if (threadItem.getType() == 50 ||
                                threadItem.getType() == 70) {
                            return;
                        }
                        LogUtils.info(TAG, "getStrangerAvatar name\uff1a" + LogUtils.toLogSafeName(name));
                        String nickName = null;
                        // Writes the loaded name back to the model so later setContactName calls
                        // can use it as the nickname.
                        threadItem.setUserNickName(name);
                        String userPhonenumberText = ThreadUtils.getFormattedPhoneNumber(phoneNumber);
                        if (!TextUtils.isEmpty(name)) {
                            if (!TextUtils.isEmpty(phoneNumber) && !threadItem.isMe()) {
                                nickName = mContext.getResources()
                                        .getString(com.huawei.himsg.R.string.msg_chat_thread_stranger_name,
                                                userPhonenumberText, name);
                            } else {
                                nickName = name;
                            }
                        } else {
                            nickName = userPhonenumberText;
                        }
                        // Ellipsized with the same width as setContactName, so a name from the
                        // loader fits the same space.
                        String ellipsizedName = AppUtils.ellipsizeString(nickName, mContactNameMaxWidth,
                                0, null, false);
                        mContactName.setText(ellipsizedName);
                    })
                    .build();

            AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, TAG);
            LogUtils.info(TAG, "loadAccountPhoto");
        }
        if (type == 50 || type == 70) {
            if (SmartDeviceUtils.isSupportedDeviceType(threadItem.getDeviceType())) {
                mDeviceTypeBadge.setVisibility(View.VISIBLE);
                DeviceTypeBadgeUtils.setDeviceTypeBadge(mDeviceTypeBadge, threadItem.getDeviceType());
            }
        }
    }

    /**
     * For a device of the own account: finds the device by recipient id, stores its photo id on
     * the model when positive, and draws a tinted bitmap over a background derived from the
     * recipient id. An unknown device type, a missing cache entry or no bitmap leaves the default
     * avatar.
     */
    private void setDeviceAvatar(ThreadItem threadItem) {
        LogUtils.info(TAG, "setDeviceAvatar ");
        if (threadItem.getDeviceType() == DeviceTypeEnum.UNKNOWN.value()) {
            return;
        }
        SmartDevice smartDevice = DeviceInfoCache.getInstance()
                .getDeviceByComId(threadItem.getRecipientId()).orElse(null);
        if (smartDevice == null) {
            LogUtils.error(TAG, "device is null");
            return;
        }
        int photoId = DeviceUtil.getPhotoId(smartDevice.getDeviceType());
        if (photoId > 0) {
            threadItem.setPhotoId(photoId);
        }
        Bitmap deviceBitmap = BitmapUtil.getTintBitmap(mContext, photoId).orElse(null);
        if (deviceBitmap != null) {
            mContactAvatar.setImageBitmap(deviceBitmap);
            mContactAvatar.setBackground(DeviceBgColorUtils.getDeviceBgDrawable(mContext,
                    threadItem.getRecipientId()));
        }
    }

    /**
     * Loads another account's device photo through AvatarLoader by contact id, account id and
     * contact name.
     */
    private void setOtherDeviceAvatar(ThreadItem threadItem) {
        LogUtils.info(TAG, "setOtherDeviceAvatar ");
        String accountId = threadItem.getAccountId();
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                .view(mContactAvatar)
                .id(String.valueOf(threadItem.getContactId()))
                .accountId(accountId)
                .name(threadItem.getContactName())
                .nameListener(name -> {
                    if (threadItem.getType() == 50 ||
                            threadItem.getType() == 70) {
                        return;
                    }
                    if (TextUtils.isEmpty(name) || !TextUtils.isEmpty(threadItem.getContactName())) {
                        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(threadItem.getContactName())) {
                            String nickName = mContext.getResources().getString(
                                    R.string.device_chat_other_tv, threadItem.getPhoneNumber());
                            mContactName.setText(nickName);
                        } else {
                            LogUtils.info(TAG, "other conditions");
                        }
                        return;
                    }
                    String elliName = AppUtils.ellipsizeString(name, mContactNameMaxWidth,
                            0, null, false);
                    String nickName = mContext.getResources().getString(
                            R.string.device_chat_other_tv, elliName);
                    mContactName.setText(nickName);
                })
                .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, TAG);
    }

    /**
     * Loads the contact's account photo into the main avatar by contact id, account id and name.
     */
    private void loadMeetimeAvatar(ThreadItem threadItem) {
        if (threadItem != null && !TextUtils.isEmpty(threadItem.getAccountId())) {
            LogUtils.info(TAG, "loadMeetimeAvatar msgId " + threadItem.getNewestMsgId()
                    + " accountId " + LogUtils.toLogSafeId(threadItem.getAccountId()));
        }
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                .view(mContactAvatar)
                .id(String.valueOf(threadItem.getContactId()))
                .accountId(threadItem.getAccountId())
                .name(threadItem.getContactName())
                .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(avatarRequest, TAG);
    }

    /**
     * Clears any pending Glide request and the background first so a recycled row cannot receive
     * an image meant for its previous thread. Entry rows get fixed icons; others start from the
     * default avatar and then load through the contact or stranger path. The avatar view is made
     * visible in every case.
     */
    public void setAvatar(@NonNull ThreadItem threadItem) {
        mContactAvatar.setBackgroundColor(mContext.getColor(R.color.transparent));
        Glide.with(mContext).clear(mContactAvatar);
        if (threadItem.isStrangerEntry() || threadItem.isThreadSubEntry()) {
            setLabelEntryAvatar(threadItem);
        } else {
            mContactAvatar.setImageDrawable(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar));
            if (!threadItem.isStranger()) {
                setContactAvatar(threadItem);
            } else {
                setStrangerAvatar(threadItem);
            }
        }
        mContactAvatar.setVisibility(View.VISIBLE);
    }

    /**
     * Stranger entries and thread sub-entries each get their fixed drawable; any other item keeps
     * the current image.
     */
    private void setLabelEntryAvatar(ThreadItem threadItem) {
        if (threadItem.isStrangerEntry()) {
            mContactAvatar.setImageDrawable(mContext.getDrawable(
                    com.huawei.himsg.R.drawable.ic_hu_stranger_entry_avatar));
        } else if (threadItem.isThreadSubEntry()) {
            mContactAvatar.setImageDrawable(mContext.getDrawable(R.drawable.weldefen_device_icon));
        } else {
            LogUtils.info(TAG, "thread image");
        }
    }

    /**
     * Closes every open swipe layout before reporting the action, so the list is settled when the
     * callback changes its data; a missing tag reports INVALID_INDEX, and an unknown view id only
     * logs.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int itemPosition = INVALID_INDEX;
        if (mSwipeLayout.getTag() instanceof Integer) {
            itemPosition = (Integer) mSwipeLayout.getTag();
        }
        if (v.getId() == R.id.iv_swipe_option_delete) {
            closeAllSwipeLayout(true);
            mSwipeOptionsActionCallback.processSwipedMsgOptionsOnClick(itemPosition, SwipeAction.DELETE);
        } else if (v.getId() == R.id.iv_swipe_option_pin) {
            closeAllSwipeLayout(true);
            mSwipeOptionsActionCallback.processSwipedMsgOptionsOnClick(itemPosition, SwipeAction.PIN);
        } else if (v.getId() == R.id.iv_swipe_option_unpin) {
            closeAllSwipeLayout(true);
            mSwipeOptionsActionCallback.processSwipedMsgOptionsOnClick(itemPosition, SwipeAction.UNPIN);
        } else if (v.getId() == R.id.iv_swipe_option_read) {
            closeAllSwipeLayout(true);
            mSwipeOptionsActionCallback.processSwipedMsgOptionsOnClick(itemPosition, SwipeAction.MARK_READ);
        } else if (v.getId() == R.id.iv_swipe_option_unread) {
            closeAllSwipeLayout(true);
            mSwipeOptionsActionCallback.processSwipedMsgOptionsOnClick(itemPosition, SwipeAction.MARK_UNREAD);
        } else {
            LogUtils.info(TAG, "onClick does not invoke any action.");
        }
    }

    /**
     * Delegates closing to the adapter callback, which tracks which swipe layout is open.
     */
    private void closeAllSwipeLayout(boolean animate) {
        Optional.of(mSwipeOptionsActionCallback).ifPresent(swipeOptionsActionCallback ->
                swipeOptionsActionCallback.closeAnyOpenedSwipeLayout(animate));
    }

    /**
     * Static entry point that the touch listener's anonymous class uses to close open swipe
     * layouts through the given holder.
     */
    public static void closeSwipeLayouts(RecyclerViewViewHolder holder, boolean animate) {
        holder.closeAllSwipeLayout(animate);
    }

    private MessageClickAndLongClickHelper getMessageClickAndLongClickHelper() {
        return mMessageClickAndLongClickHelper;
    }

    private SwipeOptionsActionCallback getSwipeOptionsActionCallback() {
        return mSwipeOptionsActionCallback;
    }

    private View getThreadListIncludeView() {
        return mThreadListIncludeView;
    }
}
