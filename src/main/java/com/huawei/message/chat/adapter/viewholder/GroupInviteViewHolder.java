/*
 * Renders a chat message that invites the user to a group, and lets them join or open the invite
 * details. bindViewHolder parses the message body into a GroupInviteItem and builds the join
 * request from it. It reads the agreed and invalid flags, wires the click handlers, and fills the
 * avatar and text from the local group search cache. A join click sends the request through
 * HwMsnManager. On success, or on failure when the group already exists locally,
 * startGroupChatActivity queries the database on a worker thread and posts the chat launch to the
 * main thread. mMessageItem, the join entity and the two flags are per-bind state that a recycled
 * holder overwrites on each bind.
 */
package com.huawei.message.chat.adapter.viewholder;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.GroupInviteItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.message.R;
import com.huawei.message.chat.group.ui.GroupInviteDetailActivity;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * view holder for group invite tip
 */
class GroupInviteViewHolder extends ChatBaseViewHolder {
    private static final String TAG = "GroupInviteViewHolder";

    private View mChatMessageItemBody;

    private HwButton mJoinGroupBtn;

    private ImageView mGroupAvatarView;

    private TextView mGroupInviteContent;

    /**
     * Built from the invite on each bind, then sent with the join request and serialized into the
     * detail screen's intent.
     */
    private AgreeToJoinGroupEntity mAgreeToJoinGroupEntity;

    private GroupInviteItem mInviteGroupTip;

    private LinearLayout mInviteBtnFrame;

    /**
     * Set from the message body on each bind; while it or mIsInvalid is true, initJoinButton hides
     * the button frame.
     */
    private boolean mIsAgreedJoin;

    private boolean mIsInvalid;

    /**
     * Views are looked up once here, and any of them may be null if the layout lacks that id,
     * which is why later methods null-check them.
     */
    public GroupInviteViewHolder(@NonNull View itemView) {
        super(itemView);
        mChatMessageItemBody = itemView.findViewById(R.id.chat_message_item_body);
        mJoinGroupBtn = itemView.findViewById(R.id.button_join_group);
        mGroupAvatarView = itemView.findViewById(R.id.chat_message_item_invite_group_avatar);
        mGroupInviteContent = itemView.findViewById(R.id.chat_message_item_invite_content);
        mInviteBtnFrame = itemView.findViewById(R.id.invite_btn_frame);
    }

    /**
     * Fills the avatar and invite text from the disk cache only, with no network lookup, so an
     * uncached group shows the default avatar and the no-name text.
     */
    private void bindGroupAvatarAndName() {
        if (mInviteGroupTip == null) {
            return;
        }
        Optional<String> groupCache = GroupDiskCacheHelper.getInstance()
                .getGroupSearchCache(mInviteGroupTip.getGroupId());
        // When the cache holds nothing, an empty string is parsed, and a null result leaves name
        // and photo empty.
        SearchGroupRespEntity searchGroupRespEntity = JsonUtils.fromJson(groupCache.orElse(""),
                SearchGroupRespEntity.class);
        String groupName = "";
        String groupPhoto = "";
        int groupMediaTag = 2;
        if (searchGroupRespEntity == null) {
            LogUtils.error(TAG, "can't find this group: " + mInviteGroupTip.getGroupId());
        } else {
            groupName = searchGroupRespEntity.getGroupName();
            groupPhoto = searchGroupRespEntity.getGroupImageFilePath();
            // The filter keeps a tag only if it is 1; a null tag or any other value falls back to
            // 2. For example, a tag of 3 becomes 2, so the cached photo path is ignored.
            groupMediaTag = Optional.ofNullable(searchGroupRespEntity.getMediaTag())
                    .filter(tag -> tag.intValue() == 1).orElse(2);
        }
        LogUtils.info(TAG, "search group resp " + mInviteGroupTip.getGroupId());
        String realGroupName = groupName;
        // only a media tag of 1 means the group has its own photo
        String realGroupPhoto = groupMediaTag == 1 ? groupPhoto : "";
        if (!TextUtils.isEmpty(realGroupPhoto)) {
            // Glide loads the photo asynchronously, crops it to a circle and skips the fade, so a
            // recycled holder does not animate a different group's avatar.
            Glide.with(mContext).load(realGroupPhoto).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .dontAnimate().into(mGroupAvatarView);
        } else {
            mGroupAvatarView.setImageDrawable(
                    mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar));
        }
        if (!TextUtils.isEmpty(realGroupName)) {
            mGroupInviteContent
                    .setText(mContext.getResources()
                            .getString(R.string.im_chat_group_invite_card_body, realGroupName));
        } else {
            mGroupInviteContent
                    .setText(mContext.getResources()
                            .getString(R.string.im_chat_group_invite_card_body_noname));
        }
    }

    /**
     * With no parsed invite, nothing is assigned and the entity from an earlier bind stays in
     * place.
     */
    private void initAgreeToJoinGroupEntity() {
        if (mInviteGroupTip != null) {
            mAgreeToJoinGroupEntity = new AgreeToJoinGroupEntity();
            AccountInfoEntity accountInfoEntity = new AccountInfoEntity();
            accountInfoEntity.setAccountId(mInviteGroupTip.getGroupInvitorInfo().getAccountId());
            mAgreeToJoinGroupEntity.setInviterAccountInfo(accountInfoEntity);
            mAgreeToJoinGroupEntity.setApprovalType(1);
            mAgreeToJoinGroupEntity
                    .setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
            mAgreeToJoinGroupEntity.setGroupId(mInviteGroupTip.getGroupId());
            mAgreeToJoinGroupEntity.setDeviceType(AccountUtils.getDeviceType());
            // Copies only the account id of each member into a new AccountInfoEntity; no other
            // member fields are carried into the request.
            List<AccountInfoEntity> userInfoEntities = mInviteGroupTip.getGroupMemberInfo().stream().map(userInfo -> {
                AccountInfoEntity account = new AccountInfoEntity();
                account.setAccountId(userInfo.getAccountId());
                return account;
            }).collect(Collectors.toList());
            mAgreeToJoinGroupEntity.setGroupUserInfoList(userInfoEntities);
        }
    }

    /**
     * Visibility is recomputed on every bind, so the flags must be set before this runs.
     */
    private void initJoinButton() {
        if (mJoinGroupBtn == null || mInviteBtnFrame == null) {
            return;
        }
        mInviteBtnFrame.setVisibility((mIsAgreedJoin || mIsInvalid) ? View.GONE : View.VISIBLE);
        // A new listener is attached on each bind; it reads the holder's fields when clicked, not
        // values captured at bind time.
        mJoinGroupBtn.setOnClickListener(new AgreeToJoinButtonClickListener());
    }

    /**
     * The listener reads mMessageItem and the join entity when clicked, not the messageItem
     * argument, so it always reflects the holder's latest bind.
     */
    private void initMessageBodyClickEvent(@NonNull final MessageItem messageItem) {
        if (mChatMessageItemBody != null) {
            mChatMessageItemBody.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    Intent intent = new Intent(mContext, GroupInviteDetailActivity.class);
                    intent.putExtra(AgreeToJoinGroupEntity.class.getSimpleName(),
                            JsonUtils.toJson(getAgreeToJoinGroupEntity(GroupInviteViewHolder.this)));
                    // Both extras are JSON strings keyed by the class simple names, which the
                    // detail activity must use to read them back.
                    intent.putExtra(MessageItem.class.getSimpleName(), JsonUtils.toJson(mMessageItem));
                    ActivityHelper.startActivity(mContext, intent);
                }

                @Override
                public void onDuplicateClick() {
                    LogUtils.info(getLogTag(), "invite group message body duplicate clicked");
                }
            });
        }
    }

    /**
     * maxWidth is written straight into the layout params, so it may be a pixel width or a
     * LayoutParams constant such as WRAP_CONTENT.
     */
    private void setMsgBubbleWidth(int maxWidth) {
        if (mChatMessageItemBody != null) {
            ViewGroup.LayoutParams layoutParams = mChatMessageItemBody.getLayoutParams();
            layoutParams.width = maxWidth;
            mChatMessageItemBody.setLayoutParams(layoutParams);
        }
    }

    /**
     * The order matters: the message and invite must be stored before the entity is built, and
     * both flags must be read before initJoinButton uses them to set visibility.
     */
    @Override
    public void bindViewHolder(@NonNull MessageItem messageItem, int position, int maxBubbleWidth) {
        mMessageItem = messageItem;
        mInviteGroupTip = JsonUtils.fromJson(messageItem.getBody(), GroupInviteItem.class);
        initAgreeToJoinGroupEntity();
        mIsAgreedJoin = MessageItemUtil.getGroupInviteMessageStatus(messageItem.getBody());
        mIsInvalid = MessageItemUtil.isGroupInviteItemInvalid(messageItem.getBody());
        initMessageBodyClickEvent(messageItem);
        initJoinButton();
        bindGroupAvatarAndName();
        setMsgBubbleWidth(maxBubbleWidth);
    }

    /**
     * The static accessors give the inner listener a single point through which it reads and
     * changes this holder's state.
     */
    public static AgreeToJoinGroupEntity getAgreeToJoinGroupEntity(GroupInviteViewHolder holder) {
        return holder.mAgreeToJoinGroupEntity;
    }

    public static HwButton getJoinGroupBtn(GroupInviteViewHolder holder) {
        return holder.mJoinGroupBtn;
    }

    /**
     * Changing the flag does not update the view; the button frame hides only when initJoinButton
     * runs again at the next bind.
     */
    public static void setInvalid(GroupInviteViewHolder holder, boolean isInvalid) {
        holder.mIsInvalid = isInvalid;
    }

    public static void openGroupChat(GroupInviteViewHolder holder, String groupId) {
        holder.startGroupChatActivity(groupId);
    }

    /**
     * inner class, handles agree to join group btn click event
     */
    public class AgreeToJoinButtonClickListener extends NoDuplicateClickListener {
        /**
         * The private constructor means that only this holder creates the listener, in
         * initJoinButton.
         */
        private AgreeToJoinButtonClickListener() {
        }

        @Override
        public void onNormalClick(View view) {
            // 加上判断网络的逻辑
            if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                // When offline, it shows the dialog and returns before the button enters its
                // waiting state, so there is nothing to reset.
                HiCallNoNetworkDialog.showDialog(mfragmentManager, null);
                return;
            }
            // Puts the button into a waiting state that shows its current label; only the failure
            // path resets it.
            getJoinGroupBtn(GroupInviteViewHolder.this)
                    .setWaitingEnable(true, getJoinGroupBtn(GroupInviteViewHolder.this).getText().toString());
            // The message and entity are captured now, so a late callback still updates the item
            // that was clicked even if the holder was rebound to another message.
            final MessageItem clickedItem = mMessageItem;
            final AgreeToJoinGroupEntity joinEntity = getAgreeToJoinGroupEntity(GroupInviteViewHolder.this);
            HwMsnManager.agreeToJoinGroup(joinEntity,
                    new IRequestCallback<GetUserGroupInfoRespEntity>() {
                        @Override
                        public void onRequestSuccess(int code, GetUserGroupInfoRespEntity resp) {
                            // Marks the clicked message as agreed, then passes status 2 to the
                            // matching invite items on a worker thread to keep database work off
                            // the callback.
                            MessageItemUtil.setGroupInviteMessageStatus(clickedItem, true);
                            ThreadExecutor.getInstance()
                                    .execute(() -> MessageItemUtil
                                            .updateOtherAlikeGroupInviteItems(clickedItem, 2, true));
                            // This opens the chat only if the thread and the group are already
                            // stored locally.
                            openGroupChat(GroupInviteViewHolder.this, joinEntity.getGroupId());
                        }

                        @Override
                        public void onRequestFailure(int errorCode, String reason) {
                            LogUtils.error(getLogTag(), "agree to join Group error " + reason);
                            // The callback thread is not assumed to be the main thread, so all
                            // view and dialog work is posted to the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            // A nonzero row id means the group is already stored locally, so the
                            // chat opens just as it does after a successful join.
                            if (GroupDbManager.getInstance()
                                    .queryIdByGroupId(joinEntity.getGroupId()) != 0L) {
                                openGroupChat(GroupInviteViewHolder.this, joinEntity.getGroupId());
                            } else {
                                handler.post(() -> GeneralAlertDialogFragment.showDialog(new String[]{null,
                                        mContext.getString(com.huawei.himsg.R.string.im_chat_group_invite_invalid),
                                        null, mContext.getString(com.huawei.himsg.R.string.msg_dialog_button_known)},
                                        mfragmentManager, null));
                            }
                            // The button leaves its waiting state on both failure branches,
                            // including the one that opens the chat.
                            handler.post(() -> getJoinGroupBtn(GroupInviteViewHolder.this).setWaitingEnable(false, null));
                            // Matching invite items get status 1 with the flag true, and this
                            // holder is marked invalid, which hides its button at the next bind.
                            ThreadExecutor.getInstance()
                                    .execute(() -> MessageItemUtil
                                            .updateOtherAlikeGroupInviteItems(clickedItem, 1, true));
                            setInvalid(GroupInviteViewHolder.this, true);
                        }
                    }
            );
        }

        /**
         * NoDuplicateClickListener sends repeated taps here instead of firing a second join
         * request.
         */
        @Override
        public void onDuplicateClick() {
            LogUtils.info(getLogTag(), "join button duplicate clicked");
        }
    }

    /**
     * Opens the chat only when both the thread and the group are found locally; otherwise nothing
     * happens. The chat is looked up by the groupId argument.
     */
    private void startGroupChatActivity(String groupId) {
        // A null entity means no invite was ever parsed on any bind, so there is no chat to open.
        if (mAgreeToJoinGroupEntity == null) {
            return;
        }
        String recipient = groupId;
        // Both database lookups run on the worker thread, and the map chain is used only for its
        // side effects; returning null just ends it.
        ThreadExecutor.getInstance().execute(() -> {
            MessageDbManager.getInstance().queryThreadByRecipient(recipient)
                    .map(threadItem -> GroupDbManager.getInstance().queryGroupById(recipient)
                            .map(group -> {
                                // The thread item is updated with the group data before the chat
                                // activity receives it.
                                ActivityStartUtils.updateThreadItem(mContext, threadItem, group);
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // The invite button frame is hidden before launch, so the card
                                    // no longer shows the join button after the chat opens.
                                    mInviteBtnFrame.setVisibility(View.GONE);
                                    ActivityStartUtils.startMessageChatActivity(mContext, threadItem);
                                });
                                return null;
                            }));
        });
    }

    public static String getLogTag() {
        return TAG;
    }
}
