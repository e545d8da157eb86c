/*
 * Shows the participants of a multi-party call in a RecyclerView, with an adapter that binds each
 * participant's name, role label, divider, add button and avatar, and sends taps to detail,
 * settings or friend-request screens. The adapter holds its fragment weakly, and on each bind or
 * click it reads the signed-in account id and phone number from SharedPreferencesUtils to decide
 * whether a row is the local user. Rows whose participant has no lookup uri are treated as
 * strangers. Their add button asks the server, on a worker thread, for an existing phone number
 * before opening the friend-apply screen. Group id and name from the setters feed the group name
 * extra of stranger intents, and setIsClickButton(false) lifts the window's not-touchable flag.
 */
package com.huawei.hicontacts.mpc.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.GetExistPhoneNumberReq;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.meetime.HiCallManagerService;
import com.huawei.hicontacts.mpc.MpcParticipantEntity;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarUtils;

import avatar.photo.AvatarPhotoLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * MPC view
 */
public class MpcParticipantListView extends RecyclerView {

    /**
     * Font-scale cap: at or above this system scale the role label is pinned to a fixed size
     * instead of growing further.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    private static final String TAG = "MpcParticipantListView";

    /**
     * Base role-label size in dip, multiplied by the cap when the cap applies.
     */
    private static final float BODY_FONT_SIZE = 14.0f;

    /**
     * participant adapter
     *
     */
    public static class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantsHolder> {

        /**
         * The only response code getExistPhoneNumber treats as success; any other code sends the
         * user to the apply screen as a non-friend.
         */
        private static final int REMOTE_RSP_SUCCESS_CODE = 200;

        /**
         * Shared with the caller: the constructor stores the given list itself, and
         * setParticipantDataList clears and refills that same list object.
         */
        private List<MpcParticipantEntity> mDataList;

        /**
         * Weak so the adapter does not keep the fragment alive; once it is collected, bindView
         * leaves rows untouched and getActivity returns empty.
         */
        private WeakReference<Fragment> mWeakRef;

        /**
         * Set to true when a stranger's add button is tapped; read through getIsClickButton and
         * reset through setIsClickButton.
         */
        private boolean isClickButton = false;

        /**
         * Used only as a presence check: the group name extra uses mGroupName only when both this
         * and mGroupName are non-empty.
         */
        private String mGroupId;

        private String mGroupName;

        /**
         * Starts true and is only ever set to false, when row 0 binds with a non-zero participant
         * type; after that every role label stays hidden for this adapter's lifetime.
         */
        private boolean mHasCaller = true;

        /**
         * Read once at construction; it gates official and cloud avatar loading in bindPhoto.
         */
        private boolean isSupportMsgFeature = AppConfig.getInstance().isSupportMessageFeature();

        /**
         * constructor
         *
         * @param fragment the fragment
         * @param owned participants
         */
        public ParticipantAdapter(Fragment fragment, List<MpcParticipantEntity> owned) {
            this.mWeakRef = new WeakReference<>(fragment);
            mDataList = owned;
        }

        @Override
        public ParticipantsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View viewItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mpc_participant_item, parent, false);
            // Applies side-region safe padding so row content stays clear of the screen's side
            // areas.
            BaseWindow.Companion.setSideRegionSafePadding(viewItem);
            ParticipantsHolder viewHolder = new ParticipantsHolder(viewItem);
            viewHolder.mItemContainer = viewItem.findViewById(R.id.participant_item_container);
            viewHolder.mLayoutItem = viewItem.findViewById(R.id.participant_item_layout);
            viewHolder.mRoleText = viewItem.findViewById(R.id.participant_role);
            // Example: with a system scale of 1.6, the label becomes 14 × 1.45 = 20.3 dip instead
            // of scaling to 14 × 1.6.
            if (DensityUtils.getFontSizeScale() >= DEFAULT_MAXIMUM_FONT) {
                viewHolder.mRoleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            }
            viewHolder.mAvatarImage = viewItem.findViewById(R.id.participant_avatar);
            viewHolder.mNameText = viewItem.findViewById(R.id.participant_name);
            viewHolder.mAddButton = viewItem.findViewById(R.id.participant_add);
            viewHolder.mDivider = viewItem.findViewById(R.id.divider);
            viewHolder.mAddMore = viewItem.findViewById(R.id.add_more);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ParticipantsHolder holder, int position) {
            bindView(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows rather than an exception.
            return mDataList != null
                    ? mDataList.size() : 0;
        }

        /**
         * A null argument is ignored. No notify call is made here, so the list shows the new data
         * only after the adapter is notified separately.
         */
        public void setParticipantDataList(List<MpcParticipantEntity> dataList) {
            if (dataList == null) {
                return;
            }
            mDataList.clear();
            mDataList.addAll(dataList);
        }

        public void setGroupName(String groupName) {
            mGroupName = groupName;
        }

        public void setGroupId(String groupId) {
            mGroupId = groupId;
        }

        private void bindView(ParticipantsHolder holder, int position) {
            if (mDataList == null) {
                return;
            }
            MpcParticipantEntity participant = mDataList.get(position);
            // If the participant is null or the fragment is gone, the recycled row keeps whatever
            // it showed before.
            if (participant == null || mWeakRef == null || mWeakRef.get() == null) {
                return;
            }
            Fragment fragment = mWeakRef.get();
            String contactName = FormatUtils.forceLeftToRight(participant.getName());
            // The signed-in account id: a row with the same account id is the local user and shows
            // a "me" style label instead of the contact name.
            String accountId = SharedPreferencesUtils.getHmsInfo(fragment.getContext());
            boolean isPrivate = HiCallUtils.Companion.isDevicePrivate(participant.getDeviceType());
            // profile: main device show me, other device show device name
            if (accountId.equals(participant.getAccountId())) {
                holder.mNameText.setText(getMineNameToShow(isPrivate, participant));
            } else {
                holder.mNameText.setText(contactName);
            }
            // Role labels act as section headings. Example: if row 0 has type 0, row 0 shows the
            // inviter label, row 1 shows the participant label, and rows 2 and later show none. If
            // row 0 has any other type, no row shows a label.
            if (position == 0 && participant.getParticipantType() != 0) {
                mHasCaller = false;
            }
            if (!mHasCaller) {
                holder.mRoleText.setVisibility(GONE);
            } else if (position == 0) {
                holder.mRoleText.setText(fragment.getString(R.string.mpc_chat_inviter));
                holder.mRoleText.setVisibility(VISIBLE);
            } else if (position == 1) {
                holder.mRoleText.setText(fragment.getString(R.string.mpc_chat_participant));
                holder.mRoleText.setVisibility(VISIBLE);
            } else {
                holder.mRoleText.setVisibility(GONE);
            }
            // Example: with 3 items, only position 2 hides its divider.
            boolean isLastItem = position == getItemCount() - 1;
            holder.mDivider.setVisibility(isLastItem ? GONE : VISIBLE);

            // the add more button is always hidden
            holder.mAddMore.setVisibility(GONE);
            // The tag marks which participant this image belongs to, so bindPhoto can skip loading
            // when the tag does not match the participant's account id.
            holder.mAvatarImage.setTag(participant.getAccountId());
            Context context = fragment.getContext();
            String myAccountId = SharedPreferencesUtils.getHmsInfo(context);
            // the lookup uri is null, indicating the other party is a stranger. A button is displayed on the page.
            if (TextUtils.isEmpty(participant.getLookupUri())) {
                bindStrangerItem(context, holder, participant);
            } else {
                bindExistItem(context, holder, participant, myAccountId);
            }
            // The photo is bound for both stranger and known rows, after the click behaviour is
            // set.
            bindPhoto(context, holder, participant, myAccountId);
        }

        /**
         * Known contact row: the add button is hidden and a tap on the row opens one of three
         * screens, depending on whether the participant is the local account, its device is
         * private, and its number matches the stored phone number.
         */
        private void bindExistItem(Context context, ParticipantsHolder holder, MpcParticipantEntity participant,
                                   String accountId) {
            holder.mAddButton.setVisibility(GONE);
            holder.mLayoutItem.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // Evaluated at tap time, so the current stored phone number is used rather
                    // than the value at bind time.
                    boolean isPrivate = HiCallUtils.Companion.isDevicePrivate(participant.getDeviceType());
                    String phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
                    boolean isSameAccount = accountId.equals(participant.getAccountId());
                    // Example: own account on a private device with a matching number opens
                    // settings or the user's own page. Any private device, or another account,
                    // opens contact detail. Own account on a non-private device opens device
                    // detail.
                    if (isSameAccount && isPrivate && Objects.equals(participant.getNumber(), phoneNumber)) {
                        goToSettingOrMe(context);
                        HiAnalyticsHelper.sendReport(6425, MapHelper.getValue(6425), 3);
                    } else if (isPrivate || !isSameAccount) {
                        gotoContactDetail(context, participant);
                    } else {
                        gotoDeviceDetail(context, participant);
                    }
                }

                @Override
                public void onDuplicateClick() {
                    // nothing to do.
                }
            });
        }

        /**
         * Stranger row: the add button is shown only for other accounts. Tapping it starts the
         * phone-number lookup and puts the button into its loading state. Tapping the row opens
         * stranger detail.
         */
        private void bindStrangerItem(Context context, ParticipantsHolder holder, MpcParticipantEntity participant) {
            String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
            boolean isMyself = hmsInfo.equals(participant.getAccountId());
            holder.mAddButton.setVisibility(isMyself ? GONE : VISIBLE);
            if (!isMyself) {
                // Called with false at bind time and with true on click, so a recycled row does
                // not carry a loading state over from another participant.
                ContactDetailDisplayUtils.showLoadingForButton((Activity) getActivity().orElse(null),
                        holder.mAddButton, false);
            }
            holder.mAddButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    checkPhoneNumberExist(context, participant);
                    ContactDetailDisplayUtils.showLoadingForButton((Activity) getActivity().orElse(null),
                            holder.mAddButton, true);
                    if (view == holder.mAddButton) {
                        ParticipantAdapter.this.isClickButton = true;
                    }
                }

                @Override
                public void onDuplicateClick() {
                    // nothing to do.
                }
            });
            holder.mLayoutItem.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // isMyself is passed on as the isFriendContact argument; gotoStrangerDetail
                    // branches on it.
                    gotoStrangerDetail(context, participant, isMyself);
                }

                @Override
                public void onDuplicateClick() {
                    // nothing to do.
                }
            });
        }

        /**
         * Order of avatar sources: own non-private device gets a device avatar. A stored official
         * avatar path (with the message feature on) is used directly. Otherwise a default drawable
         * is set first, then the official avatar is tried with that default, and finally a cloud
         * photo is loaded for the local user or a stranger.
         */
        private void bindPhoto(Context context, ParticipantsHolder holder, MpcParticipantEntity participant,
                               String myAccountId) {
            // 如果 tag 不对，不加载头像。
            if (!participant.getAccountId().equals(holder.mAvatarImage.getTag())) {
                return;
            }
            boolean isSame = myAccountId.equals(participant.getAccountId());
            int deviceType = participant.getDeviceType();
            // The local user's non-private devices get a device-type avatar keyed by the converted
            // comId, not a person photo.
            if (isSame && !HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                String comId = ContactPhotoManager.convertDeviceComIdIdentifier(participant.getComId());
                setDeviceAvatar(holder.mAvatarImage, comId, deviceType);
                return;
            }
            String officialUriFileName = AvatarPhotoLoader.getInstance().getAvatarPhotoPath(participant.getAccountId());
            if (!TextUtils.isEmpty(officialUriFileName) && isSupportMsgFeature) {
                ContactListPhotoUtils.setOfficialAccountAvatar(context, officialUriFileName, holder.mAvatarImage,
                        null);
            } else {
                String contactId = ContactPhotoManager.convertContactIdToLocal(participant.getContactId());
                ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                        new ContactPhotoManager.DefaultImageRequest(participant.getName(), contactId, true);
                // The default drawable is set synchronously so the row has a placeholder while
                // asynchronous loaders run.
                holder.mAvatarImage.setImageDrawable(ContactPhotoManager.getDefaultAvatarDrawableForContact(
                        context.getResources(), defaultImageRequest));
                if (!isSupportMsgFeature) {
                    return;
                }
                ContactListPhotoUtils.setOfficialAccountAvatar(context, officialUriFileName, holder.mAvatarImage,
                        defaultImageRequest);

                // load the cloud photo for myself or for a participant without lookup uri
                if (isSame || TextUtils.isEmpty(participant.getLookupUri())) {
                    loadAccountPhotoCloud(context, holder, participant, defaultImageRequest);
                }
            }
        }

        /**
         * Asynchronous cloud load. The callback treats an empty path, or one ending in the default
         * account photo file name, as "no photo". For the local user it substitutes the
         * participant's local photo uri.
         */
        private void loadAccountPhotoCloud(Context context, ParticipantsHolder holder,
                MpcParticipantEntity participant, ContactPhotoManager.DefaultImageRequest defaultImageRequest) {
            AvatarLoader.getInstance(context).loadAccountPhoto(holder.mAvatarImage, participant.getAccountId(),
                    participant.getName(), null, (tag, path) -> {
                        // Example: if the local user's cloud path ends in
                        // meetime_account_photo.jpeg, the local photo uri is used; if that is also
                        // empty, the default drawable is set.
                        boolean isDefault = TextUtils.isEmpty(path) || path.endsWith("meetime_account_photo.jpeg");
                        String accountId = SharedPreferencesUtils.getHmsInfo(context);
                        // if is default and is self, use local uri.
                        if (accountId.equals(participant.getAccountId()) && isDefault) {
                            path = participant.getPhotoUri();
                        }
                        Log.info(TAG, "loadAccountPhotoCloud loadAccountPhotoCloud, path : " + path);
                        // Checked again after the substitution, because the local photo uri may
                        // itself be empty.
                        if (TextUtils.isEmpty(path) || path.endsWith("meetime_account_photo.jpeg")) {
                            holder.mAvatarImage.setImageDrawable(
                                    ContactPhotoManager.getDefaultAvatarDrawableForContact(
                                            context.getResources(), defaultImageRequest));
                        } else {
                            AvatarUtils.setImageViewRoundPhoto(holder.mAvatarImage, path, tag, null);
                        }
                    });
        }

        /**
         * Empty when the fragment was collected or getActivity returns null because it is not
         * attached.
         */
        private Optional<FragmentActivity> getActivity() {
            Fragment fragment = mWeakRef.get();
            if (fragment == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(fragment.getActivity());
        }

        /**
         * Returns an empty string when there is no application context. Otherwise it returns the
         * profile header label, turned into a device-specific name from the device type for
         * non-private devices.
         */
        private String getMineNameToShow(boolean isPrivate, MpcParticipantEntity participant) {
            Context application = AppHolder.getInstance().getContext().getApplicationContext();
            if (application == null) {
                return "";
            }
            String myName = application.getString(R.string.user_profile_contacts_list_header);
            if (!isPrivate) {
                myName = HiCallUtils.Companion.getContactsDeviceName(application,
                        myName, participant.getDeviceType());
            }
            return myName;
        }

        /**
         * Opens the user's story page when the message feature is on, otherwise the account
         * settings page. A null context only logs an error.
         */
        private void goToSettingOrMe(Context context) {
            if (context == null) {
                Log.error(TAG, "goToSettingOrMe, context is null");
            } else {
                boolean isMessageFeature = AppConfig.getInstance().isSupportMessageFeature();
                Intent intent = new Intent();
                if (isMessageFeature) {
                    intent.setComponent(new ComponentName(context,
                            "com.huawei.moments.story.ui.UserStoryActivity"));
                } else {
                    intent.setComponent(new ComponentName(context,
                            "com.huawei.meetime.login.HiCallAccountSettingsActivity"));
                }
                ActivityStartHelper.startActivity(context, intent);
            }
        }

        /**
         * Opens contact detail for the participant's lookup uri, passing the account id and
         * display name as extras.
         */
        private void gotoContactDetail(Context context, MpcParticipantEntity participant) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(participant.getLookupUri()));
            intent.setComponent(new ComponentName(CommonConstants.getMeeTimePackageName(),
                    "com.huawei.hicontacts.activities.ContactDetailActivity"));
            intent.putExtra("account_id", participant.getAccountId());
            intent.putExtra("show_not_support_hicall", true);
            intent.putExtra("hicall_discovery_name", participant.getName());
            IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
            ActivityStartHelper.startActivity(context, intent);
            HiAnalyticsHelper.sendReport(6425, MapHelper.getValue(6425), 2);
        }

        /**
         * Opens device detail for the participant's comId and number.
         */
        private void gotoDeviceDetail(Context context, MpcParticipantEntity participant) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(CommonConstants.getMeeTimePackageName(),
                    "com.huawei.hicontacts.meetime.detail.DeviceDetailActivity"));

            long[] callLogIds = null;
            // Example: a calls id of "12" sends {12}; an empty or non-numeric id logs an error and
            // sends a null id array.
            try {
                long id = Long.parseLong(participant.getCallsId());
                callLogIds = new long[]{id};
            } catch (NumberFormatException e) {
                Log.error(TAG, "parse string to long error");
            }
            intent.putExtra("extra_deviceComId", participant.getComId());
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", participant.getNumber());
            intent.putExtra("EXTRA_CALL_LOG_IDS", callLogIds);
            ActivityStartHelper.startActivityInner(context, intent);
            HiAnalyticsHelper.sendReport(6425, MapHelper.getValue(6425), 3);
        }

        /**
         * Opens the friend-apply screen. isFriendContact is true only when the server lookup
         * returned a phone number for this participant.
         */
        private void gotoStrangerApply(Context context, MpcParticipantEntity participant,
                                       boolean isFriendContact) {
            // 跳转到申请好友流程页面
            Intent intent = new Intent();
            intent.setClassName(context,
                    "com.huawei.hicontacts.stranger.settings.StrangerContactSettingsActivity");

            intent.putExtra("phone_number", participant.getNumber());
            intent.putExtra("contact_display_name", participant.getName());
            // Falls back to the generic multi-party call label when either the group id or the
            // group name is empty.
            if (TextUtils.isEmpty(mGroupId) || TextUtils.isEmpty(mGroupName)) {
                intent.putExtra("group_name", context.getString(R.string.mpc_call_type_full));
            } else {
                intent.putExtra("group_name", mGroupName);
            }
            intent.putExtra("where_is_from", 2);
            intent.putExtra("from_group", true);
            intent.putExtra("account_id", participant.getAccountId());
            intent.putExtra("is_friend_contact", isFriendContact);
            intent.setClassName(context,
                    "com.huawei.hicontacts.stranger.settings.StrangerContactSettingsActivity");
            ActivityStartHelper.startActivity(context, intent);
            HiAnalyticsHelper.report(6422);
        }

        /**
         * Here isFriendContact carries isMyself from bindStrangerItem. The local user with a
         * matching number goes to settings or the user's own page (private device) or to device
         * detail (non-private device). Everyone else gets stranger contact detail.
         */
        private void gotoStrangerDetail(Context context, MpcParticipantEntity participant,
                                        boolean isFriendContact) {
            String phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
            boolean isPrivate = HiCallUtils.Companion.isDevicePrivate(participant.getDeviceType());
            if (isFriendContact && isPrivate && Objects.equals(participant.getNumber(), phoneNumber)) {
                goToSettingOrMe(context);
                HiAnalyticsHelper.sendReport(6425, MapHelper.getValue(6425), 3);
            } else if (isFriendContact && !isPrivate
                    && Objects.equals(participant.getNumber(), phoneNumber)) {
                gotoDeviceDetail(context, participant);
            } else {
                Intent intent = new Intent();
                // CLEAR_TOP brings an existing detail activity in the task to the top rather than
                // stacking a new one above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(new ComponentName(context, ContactDetailActivity.class));

                intent.putExtra("from_profile_card", isFriendContact);
                intent.putExtra("is_stranger", true);
                intent.putExtra("from_mpc", true);
                intent.putExtra("account_id", participant.getAccountId());
                intent.putExtra("contact_display_name", participant.getName());
                if (TextUtils.isEmpty(mGroupId) || TextUtils.isEmpty(mGroupName)) {
                    intent.putExtra("group_name", context.getString(R.string.mpc_call_type_full));
                } else {
                    intent.putExtra("group_name", mGroupName);
                }
                intent.putExtra("phone_number", participant.getNumber());
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", participant.getNumber());
                // Unlike the other branches, this extra comes from the participant's
                // invited-by-local flag, not from the method argument.
                intent.putExtra("is_friend_contact", participant.getIsInvitedByLocal());
                ActivityHelper.startActivity(context, intent);
                HiAnalyticsHelper.sendReport(6425, MapHelper.getValue(6425), isFriendContact ? 3 : 1);
            }
        }

        /**
         * With no stored local number, the apply screen opens at once without a query. Otherwise
         * the request is built and sent from a ContactsThreadPool task, and every callback outcome
         * ends in gotoStrangerApply.
         */
        private void checkPhoneNumberExist(Context context, MpcParticipantEntity participant) {
            String phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
            if (TextUtils.isEmpty(phoneNumber)) {
                LogUtils.info(TAG, "empty phone number, unable to query");
                gotoStrangerApply(context, participant, false);
                return;
            }
            ContactsThreadPool.getInstance().execute(() -> {
                GetExistPhoneNumberReq req = new GetExistPhoneNumberReq();
                req.setDeviceType(HiCallManagerService.getLocalDeviceType());
                req.setPhoneNumber(phoneNumber);
                req.setRemoteAccountId(participant.getAccountId());
                HwUserManager.getExistPhoneNumber(req, new IRequestCallback<ExistPhoneNumberResp>() {
                    @Override
                    public void onRequestSuccess(int rspCode, ExistPhoneNumberResp existPhoneNumberResp) {
                        // Success needs code 200, a non-null response and a non-empty number; any
                        // other combination is handled like a failure.
                        if (rspCode != REMOTE_RSP_SUCCESS_CODE || existPhoneNumberResp == null || TextUtils.isEmpty(
                            existPhoneNumberResp.getPhoneNumber())) {
                            LogUtils.info(TAG, "fail to get phone number, code = " + rspCode + ", needs apply!");
                            gotoStrangerApply(context, participant, false);
                            return;
                        }
                        // Writes the returned number onto the shared entity, so later intents for
                        // this participant carry it.
                        participant.setNumber(existPhoneNumberResp.getPhoneNumber());
                        LogUtils.info(TAG, "response success");
                        gotoStrangerApply(context, participant, true);
                    }

                    @Override
                    public void onRequestFailure(int rspCode, String errorMsg) {
                        LogUtils.info(TAG, "response failed, rspCode = " + rspCode);
                        gotoStrangerApply(context, participant, false);
                    }
                });
            });
        }

        /**
         * Binds a device-type photo, with hashKey as the default image's identifier.
         */
        private void setDeviceAvatar(ImageView avatar, String hashKey, int deviceType) {
            ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                    new ContactPhotoManager.DefaultImageRequest(null, hashKey,
                            4, true, true);
            ContactPhotoManager.getInstance(AppHolder.getInstance().getContext()).bindDevicePhoto(avatar,
                    false, deviceType, 3, defaultImageRequest);
        }

        /**
         * view holder
         *
         */
        public class ParticipantsHolder extends RecyclerView.ViewHolder {

            LinearLayout mItemContainer;

            RelativeLayout mLayoutItem;

            TextView mRoleText;

            ImageView mAvatarImage;

            TextView mNameText;

            HwButton mAddButton;

            View mDivider;

            LinearLayout mAddMore;

            /**
             * constructor
             */
            public ParticipantsHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Returns whether an add button was tapped since the flag was last cleared.
         */
        public boolean getIsClickButton() {
            return this.isClickButton;
        }

        /**
         * Clearing the flag also removes FLAG_NOT_TOUCHABLE from the activity window if the
         * activity is active. Setting it to true changes no window flags here.
         */
        public void setIsClickButton(boolean isClickButton) {
            this.isClickButton = isClickButton;
            final Activity activity = getActivity().orElse(null);
            if (!isClickButton && ActivityHelper.isActivityActive(activity)) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    /**
     * The three constructors mirror RecyclerView's, so the view can be created in code or inflated
     * from XML with attributes and a default style.
     */
    public MpcParticipantListView(@NonNull Context context) {
        super(context);
    }

    public MpcParticipantListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MpcParticipantListView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
