/*
 * Shows one group invitation and lets the invitee accept it. onCreateView parses the invitation
 * and its chat message from the arguments, works out whether the current account sent or received
 * the invite, and reads the agreed and invalid flags from the message body. It then fills, in
 * order, the join button, the group name and avatar, the description and the avatar size.
 * initGroupAvatarAndName must run before initInviteDescription, because it replaces the shared
 * contactsInfo list that the description reads. Pressing the button calls
 * HwMsnManager.agreeToJoinGroup. Success opens the group chat; failure marks the invite invalid
 * and redraws the description and button.
 */
package com.huawei.message.chat.group.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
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
import com.huawei.contacts.standardlib.ConfigUtils;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.utils.HwColumnSystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class GroupInviteDetailFragment extends Fragment {
    private static final String TAG = GroupInviteDetailFragment.class.getSimpleName();

    /**
     * Values stored in mInviteRole; the field stays 0 until onCreateView sets it.
     */
    private static final int INVITE_ROLE_INVITOR = 1;
    private static final int INVITE_ROLE_INVITEE = 2;
    /**
     * Contact counts up to which names are listed one by one; above three, only the first two
     * names are shown plus a count.
     */
    private static final int COMMON_CONTACT_NUM_TWO = 2;
    private static final int COMMON_CONTACT_NUM_THREE = 3;

    private AgreeToJoinGroupEntity mAgreeToJoinGroupEntity;

    private HwButton mJoinGroupButton;

    private TextView mInviteDescription;

    private TextView mGroupNameTv;

    private ImageView mGroupAvatarView;

    private Context mContext;

    private MessageItem mMessageItem;

    /**
     * Common contacts already in the group, taken from the cached group search; may become null,
     * which initInviteDescription treats separately from an empty list.
     */
    private List<AccountInfoEntity> contactsInfo;

    private boolean isAgreedJoin;

    /**
     * Set from the message body and also forced to true after a failed join request.
     */
    private boolean isInvalid;

    private int mInviteRole = 0;

    private String mGroupName = null;

    /**
     * Starting with an empty list means a cache miss still reaches the "join with caution" text
     * for a pending invitee, not the null branch.
     */
    public GroupInviteDetailFragment() {
        this.contactsInfo = new ArrayList<AccountInfoEntity>();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "enter onCreateView");
        View view = inflater.inflate(R.layout.im_group_chat_invite_fragment_layout, container, false);

        mJoinGroupButton = (HwButton)view.findViewById(R.id.button_join_group);
        mInviteDescription = (TextView)view.findViewById(R.id.invite_detail_description);
        mGroupNameTv = (TextView)view.findViewById(R.id.invite_detail_group_name);
        mGroupAvatarView = (ImageView)view.findViewById(R.id.invite_detail_group_avatar);
        mContext = view.getContext();
        HwColumnSystemUtil.checkAndSetViewWidth(mContext, mJoinGroupButton,
                R.dimen.btn_contacts_text_size_max, R.dimen.stranger_contact_view_corner_radius);
        // Both arguments are JSON strings keyed by their class simple names, as newInstance
        // callers must supply them.
        String agreeToJoinGroupEntityString = BundleHelper.getString(getArguments(),
                AgreeToJoinGroupEntity.class.getSimpleName(), "");
        mAgreeToJoinGroupEntity = JsonUtils.fromJson(agreeToJoinGroupEntityString, AgreeToJoinGroupEntity.class);
        // Without a parsed invitation the bare layout is returned, with no texts filled and no
        // click listener.
        if (mAgreeToJoinGroupEntity == null) {
            return view;
        }
        mMessageItem = JsonUtils.fromJson(
                BundleHelper.getString(getArguments(), MessageItem.class.getSimpleName(), ""), MessageItem.class);
        // The viewer is the inviter only when their account id matches the inviter's; missing
        // inviter info makes them the invitee.
        if (mAgreeToJoinGroupEntity.getInviterAccountInfo() != null
            && AccountUtils.getAccountId(mContext).equals(mAgreeToJoinGroupEntity.getInviterAccountInfo().getAccountId())) {
            mInviteRole = INVITE_ROLE_INVITOR;
        } else {
            mInviteRole = INVITE_ROLE_INVITEE;
        }
        // A missing message item is read as an empty body for both flag checks.
        isAgreedJoin = MessageItemUtil.getGroupInviteMessageStatus((mMessageItem == null) ? "" : mMessageItem.getBody());
        isInvalid = MessageItemUtil.isGroupInviteItemInvalid(mMessageItem == null ? "" : mMessageItem.getBody());
        // The button is set up first so that its visibility depends only on role and flags, which
        // are already known here.
        initJoinGroupButton();
        initGroupAvatarAndName();
        initInviteDescription();
        initGroupAvatarImageview();
        return view;
    }

    private void initGroupAvatarAndName() {
        // The background search refreshes the group cache, but the cache is read right after
        // without waiting, so this view shows whatever was stored earlier.
        ThreadExecutor.getInstance().execute(() ->
                GroupAvatarHelper.getInstance().searchGroupBeforeJoin(mAgreeToJoinGroupEntity.getGroupId(),
                        mAgreeToJoinGroupEntity.getInviterAccountInfo()));
        Optional<String> groupSearchCache = GroupDiskCacheHelper.getInstance()
                .getGroupSearchCache(mAgreeToJoinGroupEntity.getGroupId());
        String searchGroupDetailStr = groupSearchCache.orElse("");
        String groupImageFilePath = "";
        int totalMember = 0;
        String groupName = "";
        // Any media tag other than 1 is treated as 2, e.g. null or 3 both become 2, and only tag 1
        // allows the stored image path to be used.
        int mediaTag = 2;
        SearchGroupRespEntity searchGroupRespEntity = JsonUtils.fromJson(
                searchGroupDetailStr, SearchGroupRespEntity.class);
        if (searchGroupRespEntity == null) {
            LogUtils.error(TAG, "get group avatar failed: " + mAgreeToJoinGroupEntity.getGroupId());
        } else {
            // This may set contactsInfo to null, which makes initInviteDescription leave the
            // description untouched unless the invite is invalid.
            contactsInfo = searchGroupRespEntity.getContactsAccountInfo();
            totalMember = searchGroupRespEntity.getTotalMember();
            groupImageFilePath = searchGroupRespEntity.getGroupImageFilePath();
            mediaTag = Optional.ofNullable(searchGroupRespEntity.getMediaTag())
                    .filter(tag -> tag == 1)
                    .orElse(2);
            groupName = searchGroupRespEntity.getGroupName();
        }
        // refresh group avatar and group name
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        // With no cache entry this shows the generic group chat title with a member count of 0.
        mGroupNameTv.setText(mContext.getResources().getString(R.string.im_group_chat_name_with_number,
                TextUtils.isEmpty(groupName) ? getString(R.string.msg_title_group_chat) : groupName, totalMember));
        // the group image path is only used when the media tag is 1
        if (mediaTag != 1) {
            groupImageFilePath = "";
        }
        // A usable path is loaded as a circle-cropped image; otherwise the default member avatar
        // drawable is shown.
        if (!TextUtils.isEmpty(groupImageFilePath)) {
            Glide.with(mContext).load(groupImageFilePath)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mGroupAvatarView);
        } else {
            Glide.with(mContext).load(mContext.getDrawable(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar))
                .into(mGroupAvatarView);
        }
    }

    /**
     * Resizes the avatar so its size does not change with the display density, e.g. 120 px at
     * default density 480 and current density 560 gives 120*480/560 = 102 px after integer
     * division.
     */
    private void initGroupAvatarImageview() {
        if (mContext == null) {
            LogUtils.error(TAG, "initGroupAvatarImageview, Context is null");
            return;
        }
        ViewGroup.LayoutParams imageLayoutParams = mGroupAvatarView.getLayoutParams();
        int defaultDisplayDensity = DensityUtils.getDefaultDisplayDensity();
        int currentDensity = ConfigUtils.getCurrentDensity(mContext);
        // Non-positive densities are rejected before they are used as a divisor.
        if (defaultDisplayDensity <= 0 || currentDensity <= 0) {
            LogUtils.error(TAG, "initGroupAvatarImageview, data is incorrect");
            return;
        }
        // Multiplying before dividing keeps integer precision; the height is then copied so the
        // avatar stays square.
        imageLayoutParams.width = mContext.getResources().
                getDimensionPixelOffset(R.dimen.im_private_group_avatar_image_size)
                * defaultDisplayDensity / currentDensity;
        imageLayoutParams.height = imageLayoutParams.width;
        mGroupAvatarView.setLayoutParams(imageLayoutParams);
    }

    private void initInviteDescription() {
        // With no contact data only an invalid, unaccepted invitee gets a note; all other cases
        // leave the layout's default text.
        if (contactsInfo == null) {
            if (mInviteRole != INVITE_ROLE_INVITOR && !isAgreedJoin && isInvalid) {
                showInvalidInviteNote();
            }
            return;
        }
        LogUtils.info(TAG, "contact in the group " + contactsInfo.size());
         // An inviter always sees "invitation sent", whatever the agreed or invalid flags say.
         if (mInviteRole == INVITE_ROLE_INVITOR) {
             mInviteDescription.setText(mContext.getResources().getString(
                     R.string.im_chat_group_invite_invitation_sent));
         } else {
             if (!isAgreedJoin) {
                 // An invalid invite stops here, so no contact names are shown.
                 if (isInvalid) {
                     showInvalidInviteNote();
                     return;
                 }
                 if (contactsInfo.size() == 0) {
                     mInviteDescription.setText(mContext.getResources().getString(
                             R.string.im_chat_group_invite_join_with_caution));
                 } else if (contactsInfo.size() == 1) {
                     mInviteDescription.setText(mContext.getResources().getString(
                             R.string.im_chat_group_invite_one_contact_in,
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(0).getAccountId())));
                 } else if (contactsInfo.size() == COMMON_CONTACT_NUM_TWO) {
                     mInviteDescription.setText(mContext.getResources().getString(
                             R.string.im_chat_group_invite_two_contacts_in,
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(0).getAccountId()),
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(1).getAccountId())));
                 } else if (contactsInfo.size() == COMMON_CONTACT_NUM_THREE) {
                     mInviteDescription.setText(mContext.getResources().getString(
                             R.string.im_chat_group_invite_three_contacts_in,
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(0).getAccountId()),
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(1).getAccountId()),
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(2).getAccountId())));
                 } else {
                     // The plural quantity and the trailing number both count the contacts not
                     // named, e.g. 5 contacts show the first two names and 3.
                     mInviteDescription.setText(mContext.getResources().getQuantityString(
                             R.plurals.im_chat_group_invite_more_contacts_in, contactsInfo.size() - COMMON_CONTACT_NUM_TWO,
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(0).getAccountId()),
                             AccountNameUtils.getContactNameByAccountId(contactsInfo.get(1).getAccountId()),
                             contactsInfo.size() - COMMON_CONTACT_NUM_TWO));
                 }
             } else {
                 // An invite already accepted shows the "received invitation" text.
                 mInviteDescription.setText(mContext.getResources().getString(
                         R.string.im_chat_group_invite_received_invitation));
             }
         }
    }

    /**
     * If the group already exists in the local database (id not 0), the invite is treated as
     * accepted: the message is marked agreed and the "received" text replaces the invalid note.
     */
    private void showInvalidInviteNote() {
        if (mAgreeToJoinGroupEntity != null) {
            long localGroupId = GroupDbManager.getInstance().queryIdByGroupId(mAgreeToJoinGroupEntity.getGroupId());
            if (localGroupId != 0) {
                LogUtils.info(TAG, "already in group");
                MessageItemUtil.setGroupInviteMessageStatus(mMessageItem, true);
                mInviteDescription.setText(mContext.getResources().getString(
                        R.string.im_chat_group_invite_received_invitation));
                return;
            }
        }
        LogUtils.info(TAG, "invite invalid");
        mInviteDescription.setText(mContext.getResources().getString(R.string.im_chat_group_invite_invalid));
    }

    private void initJoinGroupButton() {
        if (mJoinGroupButton == null) {
            return;
        }
        // The button is hidden for the inviter and for accepted or invalid invites, but the
        // listener is still attached.
        if (mInviteRole == INVITE_ROLE_INVITOR || isAgreedJoin || isInvalid) {
            mJoinGroupButton.setVisibility(View.GONE);
        }
        mJoinGroupButton.setOnClickListener(new AgreeToJoinButtonListener());
    }

    /**
     * accept join button clicking event
     */
    public class AgreeToJoinButtonListener extends NoDuplicateClickListener {
        @Override
        public void onDuplicateClick() {
            LogUtils.info(TAG, "join button duplicate clicked");
        }

        @Override
        public void onNormalClick(View view) {
            // Without network a no-network dialog is shown and no request is sent.
            if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                HiCallNoNetworkDialog.showDialog(getParentFragmentManager(), null);
                return;
            }
            // The current label is passed along while the button shows its waiting state; an empty
            // label becomes null.
            String buttonText = TextUtils.isEmpty(mJoinGroupButton.getText()) ? null
                    : mJoinGroupButton.getText().toString();
            mJoinGroupButton.setWaitingEnable(true, buttonText);
            // UI changes in both callbacks are posted with runOnUiThread and are skipped once the
            // fragment has no activity.
            HwMsnManager.agreeToJoinGroup(mAgreeToJoinGroupEntity,
                new IRequestCallback<GetUserGroupInfoRespEntity>() {
                    @Override
                    public void onRequestSuccess(int resultCode, GetUserGroupInfoRespEntity response) {
                        // Marks this message agreed at once, then updates similar invite messages
                        // in the background with status value 2 (failure passes 1).
                        MessageItemUtil.setGroupInviteMessageStatus(mMessageItem, true);
                        ThreadExecutor.getInstance().execute(() ->
                                MessageItemUtil.updateOtherAlikeGroupInviteItems(
                                        mMessageItem, 2, true));
                        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                            mJoinGroupButton.setVisibility(View.GONE);
                            // jump to the chat interface
                            ActivityStartUtils.startMessageChatActivity(
                                    mContext, mAgreeToJoinGroupEntity.getGroupId(), true);
                        }));
                    }

                    @Override
                    public void onRequestFailure(int resultCode, String failReason) {
                        LogUtils.error(TAG, "agree To Join Group failed " + failReason);
                        // Setting the flag before the redraw makes initInviteDescription show the
                        // invalid note and initJoinGroupButton hide the button.
                        isInvalid = true;
                        joinGroupRequestFailure();
                        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                            // The waiting state is cleared first so the button returns to normal
                            // before it may be hidden.
                            mJoinGroupButton.setWaitingEnable(false, null);
                            initInviteDescription();
                            initJoinGroupButton();
                        }));
                        ThreadExecutor.getInstance().execute(() ->
                                MessageItemUtil.updateOtherAlikeGroupInviteItems(
                                        mMessageItem, 1, true));
                    }
                });
        }
    }

    /**
     * After a failed join, an existing local group opens its chat instead; otherwise a dialog
     * shows the invalid-invite text with a single "known" button.
     */
    private void joinGroupRequestFailure() {
        long localGroupId = GroupDbManager.getInstance().queryIdByGroupId(mAgreeToJoinGroupEntity.getGroupId());
        if (localGroupId != 0) {
            // jump to the chat interface
            ActivityStartUtils.startMessageChatActivity(mContext, mAgreeToJoinGroupEntity.getGroupId(), true);
            return;
        }
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() ->
                GeneralAlertDialogFragment.showDialog(new String[]{
                        null,
                        mContext.getString(com.huawei.himsg.R.string.im_chat_group_invite_invalid),
                        null,
                        mContext.getString(com.huawei.himsg.R.string.msg_dialog_button_known)},
                        activity.getSupportFragmentManager(), null)));
    }

    /**
     * The bundle must hold the invitation and message JSON under their class simple names, as
     * onCreateView reads them.
     */
    public static GroupInviteDetailFragment newInstance(Bundle bundle) {
        GroupInviteDetailFragment fragment = new GroupInviteDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
