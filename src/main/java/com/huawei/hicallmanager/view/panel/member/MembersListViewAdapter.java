/*
 * Binds the members of a multiparty call to rows of a RecyclerView list, one row per CallParty in
 * the list the caller supplies. onCreateViewHolder inflates a row and sets its top and bottom
 * padding from the system font scale. onBindViewHolder stores the holder in a field, and
 * initItemView fills in the name, fraud alert, avatar, device subscript, status text and buttons;
 * every helper writes to that stored holder, so none of them may run before a bind. Clicks on the
 * avatar, redial and cancel views go through the holder to one OnMembersListItemClickListener,
 * which receives the clicked view and the adapter position.
 */
package com.huawei.hicallmanager.view.panel.member;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.model.DisconnectInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.utils.AvatarUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;

public class MembersListViewAdapter
        extends RecyclerView.Adapter<MembersListViewAdapter.MembersListViewHolder> {
    private static final String TAG = "MembersListViewAdapter";
    /**
     * Font scale levels that each get their own padding dimension. They are matched exactly, with
     * a small tolerance, so any scale in between falls back to the normal padding.
     */
    private static final float SYSTEM_FRONT_SIZE_SUPER_LARGE_LEVEL1 = 1.75F;
    private static final float SYSTEM_FRONT_SIZE_SUPER_LARGE_LEVEL2 = 2.0F;
    private static final float SYSTEM_FRONT_SIZE_SUPER_LARGE_LEVEL3 = 3.2F;

    /**
     * The caller's list reference is kept as is, so the item count and the bound data follow
     * whatever that list holds at the time of each call.
     */
    private final List<CallParty> mCallPartyList;
    private final Context mContext;
    /**
     * The local user's own call. initItemView compares its CallPartyInfo by reference to label the
     * matching row as self.
     */
    private CallParty mMyOwnCall;
    /**
     * The holder most recently passed to onBindViewHolder, and the target of every bind helper
     * below. It is overwritten on each bind, so helpers always write to the row being bound right
     * now.
     */
    private MembersListViewHolder mMembersListViewHolder;
    /**
     * Receives clicks on the avatar, redial and cancel views. It may stay null, in which case
     * clicks are only logged.
     */
    private OnMembersListItemClickListener mOnMembersListItemClickListener;

    public MembersListViewAdapter(@NonNull Context context, List<CallParty> callPartyList,
            CallParty myOwnCall) {
        mContext = context;
        mCallPartyList = callPartyList;
        mMyOwnCall = myOwnCall;
    }

    @NonNull
    @Override
    public MembersListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout parameters of the row root are resolved.
        View memberItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.members_list_item, parent, false);
        // Picks one padding dimension per exact font scale. For example, a scale of 2.0 selects
        // the level2 dimension, while 1.3 matches no level and uses the normal padding.
        // getDimension returns pixels as a float, and the cast truncates toward zero.
        float extraFontSizeScale = DensityUtils.getFontSizeScale();
        int paddingTopBottomDiff;
        if (isFloatEqual(extraFontSizeScale, SYSTEM_FRONT_SIZE_SUPER_LARGE_LEVEL1)) {
            paddingTopBottomDiff = (int) mContext.getResources()
                    .getDimension(R.dimen.members_item_padding_big_text_level1);
        } else if (isFloatEqual(extraFontSizeScale, SYSTEM_FRONT_SIZE_SUPER_LARGE_LEVEL2)) {
            paddingTopBottomDiff = (int) mContext.getResources()
                    .getDimension(R.dimen.members_item_padding_big_text_level2);
        } else if (isFloatEqual(extraFontSizeScale, SYSTEM_FRONT_SIZE_SUPER_LARGE_LEVEL3)) {
            paddingTopBottomDiff = (int) mContext.getResources()
                    .getDimension(R.dimen.members_item_padding_big_text_level3);
        } else {
            paddingTopBottomDiff = (int) mContext.getResources()
                    .getDimension(R.dimen.members_item_padding_normal);
        }
        // for supper large front, set padding top and bottom diff.
        memberItemView.setPadding(memberItemView.getPaddingLeft(), paddingTopBottomDiff,
                memberItemView.getPaddingRight(), paddingTopBottomDiff);
        return new MembersListViewHolder(memberItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MembersListViewHolder holder, int position) {
        // The holder must be stored before initItemView runs, because all helpers read
        // mMembersListViewHolder rather than taking the holder as an argument.
        mMembersListViewHolder = holder;
        // A position past the end of the list leaves the row's views as they were.
        if (position < mCallPartyList.size()) {
            initItemView(mCallPartyList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list view instead of a crash in RecyclerView's measuring.
        if (mCallPartyList == null) {
            Log.error(TAG, "getItemCount: call party list is null");
            return 0;
        }
        final int totalCount = mCallPartyList.size();
        Log.debug(TAG, "getItemCount: item total count: " + totalCount);
        return totalCount;
    }

    /**
     * Set this before clicks are expected; onClick reads the field at click time, so it can be
     * replaced or cleared later.
     */
    public void setOnMembersListItemClickListener(OnMembersListItemClickListener onItemClickListener) {
        mOnMembersListItemClickListener = onItemClickListener;
    }

    /**
     * Maps a disconnect type to a status string. Types 1, 2 and 3 select the hang-up, reject and
     * not-connected strings. Any other value, including the -1 used for missing disconnect info,
     * falls back to the hang-up string.
     */
    private int getResourceIdByDisconnectType(int disconnectType) {
        int stringResId;
        switch (disconnectType) {
            case 1:
                stringResId = R.string.member_list_call_status_hang_up;
                break;
            case 2:
                stringResId = R.string.member_list_call_status_reject;
                break;
            case 3:
                stringResId = R.string.member_list_call_status_not_connected;
                break;
            default:
                stringResId = R.string.member_list_call_status_hang_up;
                break;
        }
        return stringResId;
    }

    /**
     * Makes the avatar visible and hides the device subscript first, so a recycled row does not
     * keep the previous member's subscript. Both resets happen even if the method then returns
     * early for a missing account ID.
     */
    private void initAvatar(CallParty callParty) {
        final CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        if (callPartyInfo == null) {
            Log.error(TAG, "itemInfo is null.");
            return;
        }
        final String accountId = callPartyInfo.getCallMemberAccountId();
        MembersListViewHolder.getMemberAvatar(mMembersListViewHolder).setVisibility(View.VISIBLE);
        MembersListViewHolder.getDeviceSubscript(mMembersListViewHolder).setVisibility(View.GONE);
        if (accountId == null) {
            Log.error(TAG, "callMemberAccountId is null.");
            return;
        }
        // Parties that CallPartyUtils flags for a reminder get a local warning or unknown
        // drawable. All others load their real photo through AvatarLoader.
        if (CallPartyUtils.isRemindUnknownNumber(callParty)) {
            setRemindAvatar(callParty);
        } else {
            Log.info(TAG, "setAvatar isRemindUnknownNumber false");
            setAvatar(callPartyInfo);
        }

        Log.debug(TAG, "initAvatar: deviceCategory: " + callPartyInfo.getDeviceCategory());
        // The subscript is considered only for device category 2. Otherwise it stays hidden from
        // the reset above.
        if (callPartyInfo.getDeviceCategory() == 2) {
            setSubscript(callPartyInfo.getDeviceType());
        }
    }

    /**
     * Chooses the status text and button visibility from the party's call status. Each handled
     * case sets visibility for the status, the button area and both buttons. A status outside 2,
     * 3, 4, 5, 7 and 8 leaves all of these views untouched.
     */
    private void initCallStatusAndRedial(CallParty callParty) {
        final int callStatus = callParty.getCallPartyInfo().getCallStatus();
        Log.debug(TAG, "initCallStatusAndRedial: callStatus = " + callStatus);

        switch (callStatus) {
            case 2:
            case 3:
            case 4: {
                MembersListViewHolder.getMemberStatus(mMembersListViewHolder).setVisibility(View.VISIBLE);
                // Invite type 3 alone shows the button area with an enabled cancel button; the
                // redial button is always hidden in this case.
                boolean isInviteTypeAuto = callParty.getInviteType() == 3;
                MembersListViewHolder.getBtnArea(mMembersListViewHolder).setVisibility(
                        isInviteTypeAuto ? View.VISIBLE : View.GONE);
                MembersListViewHolder.getRedialBtn(mMembersListViewHolder).setVisibility(View.GONE);
                MembersListViewHolder.getCancelBtn(mMembersListViewHolder).setVisibility(
                        isInviteTypeAuto ? View.VISIBLE : View.GONE);
                MembersListViewHolder.getCancelBtn(mMembersListViewHolder).setEnabled(isInviteTypeAuto);
                MembersListViewHolder.getMemberStatus(mMembersListViewHolder).setText(
                        R.string.member_list_call_status_calling);
                break;
            }
            // Status 5 hides the status text and all buttons.
            case 5: {
                MembersListViewHolder.getMemberStatus(mMembersListViewHolder).setVisibility(View.GONE);
                MembersListViewHolder.getBtnArea(mMembersListViewHolder).setVisibility(View.GONE);
                MembersListViewHolder.getRedialBtn(mMembersListViewHolder).setVisibility(View.GONE);
                MembersListViewHolder.getCancelBtn(mMembersListViewHolder).setVisibility(View.GONE);
                break;
            }
            // show redial button only when callPartyInfo is in contacts or ever invited
            // or be inviter or belongs to a group
            case 7:
            case 8:
                MembersListViewHolder.getMemberStatus(mMembersListViewHolder).setVisibility(View.VISIBLE);
                // For example, a party that is not a contact, was never invited and is not the
                // inviter still gets the redial button when its group ID is non-empty. The area,
                // the visibility and the enabled state of the button all follow this one flag.
                final boolean isShowCorreloBtn = callParty.getCallPartyInfo().isContacts()
                        || callParty.isEverInvite() || callParty.isInviter()
                        || !TextUtils.isEmpty(callParty.getCallPartyInfo().getGroupId());
                MembersListViewHolder.getBtnArea(mMembersListViewHolder).setVisibility(
                        isShowCorreloBtn ? View.VISIBLE : View.GONE);
                MembersListViewHolder.getRedialBtn(mMembersListViewHolder).setVisibility(
                        isShowCorreloBtn ? View.VISIBLE : View.GONE);
                MembersListViewHolder.getRedialBtn(mMembersListViewHolder).setEnabled(isShowCorreloBtn);
                MembersListViewHolder.getCancelBtn(mMembersListViewHolder).setVisibility(View.GONE);

                final DisconnectInfo disconnectInfo = callParty.getCallPartyInfo().getDisconnectInfo();
                // Missing disconnect info becomes -1, which getResourceIdByDisconnectType turns
                // into the hang-up string.
                final int disconnectType =
                        disconnectInfo == null ? -1
                                : disconnectInfo.getDisConnectType();
                final int stringResId = getResourceIdByDisconnectType(disconnectType);
                MembersListViewHolder.getMemberStatus(mMembersListViewHolder).setText(stringResId);
                break;
            default:
                break;
        }
    }

    /**
     * Invalid parties are skipped entirely, so the row keeps whatever the recycled holder showed
     * before.
     */
    private void initItemView(CallParty callParty) {
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "initItemView: callParty is invalid!");
            return;
        }
        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        // The check compares references, so only the very same CallPartyInfo object as the own
        // call's is shown as self. An equal but separate object is drawn as a regular member.
        if (CallPartyUtils.isCallPartyValid(mMyOwnCall)
                && callPartyInfo == mMyOwnCall.getCallPartyInfo()) {
            MembersListViewHolder.getMemberName(mMembersListViewHolder)
                    .setText(InCallApp.getContext().getResources().getString(R.string.multiparty_self));
            MembersListViewHolder.getMemberFraudAlert(mMembersListViewHolder).setVisibility(View.GONE);
        } else {
            // The fraud alert is updated only for other members; the own entry's alert view is
            // hidden.
            CallPartyUtils.showMemberName(callParty, MembersListViewHolder.getMemberName(mMembersListViewHolder), true);
            CallPartyUtils.updateFraudAlert(callParty, MembersListViewHolder.getMemberFraudAlert(mMembersListViewHolder));
        }
        initAvatar(callParty);
        initCallStatusAndRedial(callParty);
    }

    /**
     * Compares with an absolute tolerance of 1e-6 instead of using ==. For example, 2.0 against
     * 1.75 differs by 0.25 and is false, while a scale that is off only by float rounding still
     * matches.
     */
    private boolean isFloatEqual(float f1, float f2) {
        boolean result = false;
        if (Math.abs(f1 - f2) < 1e-6F) {
            result = true;
        }
        return result;
    }

    /**
     * Builds a request that ties the avatar ImageView to the party's local contact ID, account ID
     * and contact name. AvatarLoader then loads the photo for that view.
     */
    private void setAvatar(final CallPartyInfo callPartyInfo) {
        final AvatarLoader.AvatarRequest request =
                new AvatarLoader.AvatarRequest.Builder()
                        .view(MembersListViewHolder.getMemberAvatar(mMembersListViewHolder))
                        .id(ContactPhotoManager.convertContactIdToLocal(callPartyInfo.getContactId()))
                        .accountId(callPartyInfo.getCallMemberAccountId())
                        .name(callPartyInfo.getCallMemberContactsName())
                        .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
    }

    /**
     * Attaching is skipped when either the view or the listener is null, for example when
     * findViewById finds no matching view in the inflated layout.
     */
    private void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Own-call parties return without changing the avatar, so the view keeps its earlier image.
     */
    private void setRemindAvatar(CallParty callParty) {
        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        if (CallPartyUtils.isMyOwnCall(callParty)) {
            Log.error(TAG, "setRemindAvatar isMyOwnCall");
            return;
        }

        String number = CallPartyUtils.getCallPartyPhoneNumber(callPartyInfo);
        boolean isInternational = CallUtils.isInternationalToCn(number);
        boolean isFraudClassify = NumberMarkUtil.isFraudClassify(callParty.getNumberMarkInfo());
        Log.info(TAG, "setRemindAvatar isFraudClassify:" + isFraudClassify
                + ",isInternational:" + isInternational);
        // The alert drawable replaces the unknown-number drawable when the number is
        // fraud-classified or isInternationalToCn returns true for it.
        int resId = R.drawable.avatar_unknown_call;
        if (isFraudClassify || isInternational) {
            resId = R.drawable.avatar_alert_call;
        }
        Drawable avatarDrawable = AvatarUtils.getDrawableByResId(mContext, resId);
        if (avatarDrawable != null) {
            // The account ID is stored as the view's tag together with the local drawable.
            MembersListViewHolder.getMemberAvatar(mMembersListViewHolder)
                    .setTag(callPartyInfo.getCallMemberAccountId());
            Resources resources = mContext.getResources();
            // The drawable is redrawn as a rounded-corner bitmap. Wrapping it with the context's
            // Resources gives the BitmapDrawable the screen density for scaling. If the drawable
            // lookup returns null, the avatar is left unchanged.
            Bitmap bitmap = CallUtils.createRoundedCornerBitmap(avatarDrawable);
            Drawable unknownDrawable = new BitmapDrawable(resources, bitmap);
            MembersListViewHolder.getMemberAvatar(mMembersListViewHolder)
                    .setImageDrawable(unknownDrawable);
        }
    }

    private void setSubscript(int deviceType) {
        Log.debug(TAG, "setSubscript: deviceType: " + deviceType);
        switch (deviceType) {
            case 4:
                MembersListViewHolder.getDeviceSubscriptIcon(mMembersListViewHolder)
                        .setBackgroundResource(R.drawable.ic_members_list_subscript_speaker);
                break;
            case 7:
                MembersListViewHolder.getDeviceSubscriptIcon(mMembersListViewHolder)
                        .setBackgroundResource(R.drawable.ic_members_list_subscript_tv);
                break;
            // Returning here skips the final visibility call, so the subscript frame stays GONE as
            // set in initAvatar.
            default:
                // no subscript for other device types
                return;
        }
        // Reached only for device types 4 and 7, after their icon has been set.
        MembersListViewHolder.getDeviceSubscript(mMembersListViewHolder).setVisibility(View.VISIBLE);
    }

    /**
     * Static accessor used by the inner holder's onClick to read the current listener from its
     * adapter.
     */
    public static OnMembersListItemClickListener getOnMembersListItemClickListener(
            MembersListViewAdapter adapter) {
        return adapter.mOnMembersListItemClickListener;
    }

    /**
     * Static entry point the holder constructor uses to reach the private null-checked
     * setOnClickListener.
     */
    public static void bindClickListener(MembersListViewAdapter adapter,
                                          View view, View.OnClickListener listener) {
        adapter.setOnClickListener(view, listener);
    }

    /**
     * members list item click listener
     *
     */
    public interface OnMembersListItemClickListener {
        /**
         * on item click method
         * @param view item view
         * @param position item position
         */
        void onMemberItemClick(View view, int position);
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter through
     * MembersListViewAdapter.this. Its static getters give the bind helpers the views of whichever
     * holder is stored in mMembersListViewHolder.
     */
    public class MembersListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mMemberAvatar;
        private final FrameLayout mDeviceSubscript;
        private final ImageView mDeviceSubscriptIcon;
        private final ImageView mMemberFraudAlert;
        private final TextView mMemberName;
        private final TextView mMemberStatus;
        private final View mBtnArea;
        private final TextView mRedialBtn;
        private final TextView mCancelBtn;

        public MembersListViewHolder(@NonNull View itemView) {
            super(itemView);
            mMemberAvatar = itemView.findViewById(R.id.member_avatar);
            mDeviceSubscript = itemView.findViewById(R.id.device_subscript);
            mDeviceSubscriptIcon = itemView.findViewById(R.id.device_subscript_icon);
            mMemberFraudAlert = itemView.findViewById(R.id.member_fraud_alert);
            mMemberName = itemView.findViewById(R.id.member_name);
            mMemberStatus = itemView.findViewById(R.id.member_status);
            mBtnArea = itemView.findViewById(R.id.member_btn_area);
            mRedialBtn = itemView.findViewById(R.id.member_redial);
            mCancelBtn = itemView.findViewById(R.id.member_cancel);

            // avatar, redial and cancel btn click listener
            bindClickListener(MembersListViewAdapter.this, mMemberAvatar, this);
            // The holder itself is the listener for all three views; onClick tells them apart only
            // by the view it passes on.
            bindClickListener(MembersListViewAdapter.this, mRedialBtn, this);
            bindClickListener(MembersListViewAdapter.this, mCancelBtn, this);
        }

        public static View getBtnArea(MembersListViewHolder holder) {
            return holder.mBtnArea;
        }

        public static TextView getCancelBtn(MembersListViewHolder holder) {
            return holder.mCancelBtn;
        }

        public static FrameLayout getDeviceSubscript(MembersListViewHolder holder) {
            return holder.mDeviceSubscript;
        }

        public static ImageView getDeviceSubscriptIcon(MembersListViewHolder holder) {
            return holder.mDeviceSubscriptIcon;
        }

        public static ImageView getMemberAvatar(MembersListViewHolder holder) {
            return holder.mMemberAvatar;
        }

        public static ImageView getMemberFraudAlert(MembersListViewHolder holder) {
            return holder.mMemberFraudAlert;
        }

        public static TextView getMemberName(MembersListViewHolder holder) {
            return holder.mMemberName;
        }

        public static TextView getMemberStatus(MembersListViewHolder holder) {
            return holder.mMemberStatus;
        }

        public static TextView getRedialBtn(MembersListViewHolder holder) {
            return holder.mRedialBtn;
        }

        /**
         * Forwards the clicked view and getAdapterPosition to the adapter's listener. The position
         * can be RecyclerView.NO_POSITION if the row is no longer bound to an item when the click
         * is handled.
         */
        @Override
        public void onClick(View view) {
            if (getOnMembersListItemClickListener(MembersListViewAdapter.this) == null) {
                Log.error(TAG, "onClick: mOnMembersListItemClickListener is null.");
                return;
            }
            Log.info(TAG, "onClick: onMemberItemClick.");
            getOnMembersListItemClickListener(MembersListViewAdapter.this)
                    .onMemberItemClick(view, getAdapterPosition());
        }
    }

}
