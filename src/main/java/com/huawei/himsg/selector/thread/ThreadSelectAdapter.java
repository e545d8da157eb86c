package com.huawei.himsg.selector.thread;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDeviceUtils;
import com.huawei.himsg.device.utils.DeviceAvatarUtils;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.bean.BaseSelectAdapterParam;
import com.huawei.himsg.selector.bean.SelectorThread;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.user.avatar.AvatarLoader;

/**
 * display thread selector adapter
 *
 */
public class ThreadSelectAdapter extends BaseSelectAdapter<SelectorThread, ThreadSelectViewHolder> {
    private static final String TAG = ThreadSelectAdapter.class.getSimpleName();

    protected GroupAvatarHelper mGroupAvatarHelper = GroupAvatarHelper.getInstance();

    /**
     * mAvatarLoader is used to load avatar picture
     */
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);

    /**
     * constructor
     *
     * @param param BaseSelectAdapterParam object for initialization
     */
    public ThreadSelectAdapter(@NonNull BaseSelectAdapterParam param) {
        super(param);
    }

    /**
     * get new footer item viewHolder
     *
     * @param footView footer View
     * @return viewHolder Contacts viewHolder
     */
    @NonNull
    @Override
    public ThreadSelectViewHolder getNewFooterViewHolder(@NonNull View footView) {
        return new ThreadHeadFootViewHolder(footView);
    }

    /**
     * get new head item viewHolder
     *
     * @param headView head View
     * @return viewHolder Contacts viewHolder
     */
    @NonNull
    @Override
    public ThreadSelectViewHolder getNewHeaderViewHolder(@NonNull View headView) {
        return new ThreadHeadFootViewHolder(headView);
    }

    /**
     * get new item viewHolder
     *
     * @param itemView item View
     * @return viewHolder Contacts viewHolder
     */
    @NonNull
    @Override
    public ThreadSelectViewHolder getNewItemViewHolder(@NonNull View itemView) {
        return new ThreadSelectViewHolder(itemView);
    }

    /**
     * bind view holder
     *
     * @param holder abstract view holder
     * @param position int of view position
     */
    @Override
    public void onBindViewHolder(@NonNull ThreadSelectViewHolder holder, int position) {
        // Positions without an item, such as header or footer rows, are not bound at all.
        getItemByPosition(position).ifPresent(thread -> {
            super.onBindViewHolder(holder, position);
            if (ThreadUtils.isGroupThread(thread.getType())) {
                refreshGroupName(holder, thread);
                refreshGroupThreadAvatar(holder.getAvatar(), thread);
            } else {
                refreshSingleName(holder, thread);
                refreshSingleThreadAvatar(holder.getAvatar(), thread, holder.getName());
            }
            DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(
                    holder.getDeviceTypeBadge(), thread.getDeviceType(), thread.getAccountId());

            // Runs after the name and avatar are bound so invalid members still show their data,
            // only disabled.
            if (!thread.isMemberValid()) {
                holder.disableHolder();
            }
        });
    }

    /**
     * get key of the item at the specified position
     *
     * @param pos int for position
     * @return group recipient id, or contact or device number key
     */
    @Override
    public String getKeyByPosition(int pos) {
        LogUtils.info(TAG, "getKeyByPosition position: " + pos);
        // Groups are keyed by recipient id; device, watch and mobile TV members by a device key
        // that also includes the recipient id and device type; everyone else by number and contact
        // id. A missing item gives an empty key.
        return getItemByPosition(pos).map(thread ->
                ThreadUtils.isGroupThread(thread.getType()) ? thread.getRecipientId() :
                        (ContactMemberUtils.isDeviceMember(thread.getDeviceType())
                                || ContactMemberUtils.isWatchMember(thread.getDeviceType())
                                || ContactMemberUtils.isMobileTvMember(thread.getDeviceType()))
                                ? ContactMemberUtils.toDeviceKey(thread.getNormNumber(), thread.getContactId(),
                                        thread.getRecipientId(), thread.getDeviceType())
                                : ContactMemberUtils.toNumberKey(thread.getNormNumber(), thread.getContactId()))
                .orElse("");
    }

    /**
     * refresh group name
     *
     * @param holder view holder
     * @param thread Thread object
     */
    public void refreshGroupName(@NonNull ThreadSelectViewHolder holder, @NonNull SelectorThread thread) {
        String name = thread.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.getName().setText(name);
        } else {
            // Cleared explicitly so a recycled holder does not keep the previous thread's name.
            holder.getName().setText("");
        }
        // Group rows hide the number line; single rows make it visible again, which matters
        // because holders are recycled.
        holder.getNumber().setVisibility(View.GONE);
    }

    /**
     * refresh group thread avatar
     *
     * @param avatar view photo
     * @param thread thread info
     */
    public void refreshGroupThreadAvatar(@NonNull ImageView avatar, @NonNull SelectorThread thread) {
        if (mGroupAvatarHelper == null) {
            return;
        }
        // The avatar is loaded by recipient id; a missing helper leaves the current image
        // unchanged.
        mGroupAvatarHelper.setGroupAvatar(avatar, 0, thread.getRecipientId(), false);
    }

    /**
     * refresh single thread name
     *
     * @param holder view holder
     * @param thread Thread object
     */
    public void refreshSingleName(@NonNull ThreadSelectViewHolder holder, @NonNull SelectorThread thread) {
        String name = thread.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.getName().setText(name);
        } else {
            holder.getName().setText("");
        }
        holder.getNumber().setVisibility(View.VISIBLE);
        String formatNumber = PhoneNumberUtil.getFormatNumber(thread.getNumber());
        holder.getNumber().setText(formatNumber);
    }

    /**
     * get avatar for single thread
     *
     * @param avatar view avatar of thread
     * @param thread view thread
     * @param name title of thread
     */
    public void refreshSingleThreadAvatar(@NonNull ImageView avatar, @NonNull SelectorThread thread, @NonNull TextView name) {
        if (mAvatarLoader == null) {
            return;
        }
        // The name is captured before the request is built, so the listener can tell if the thread
        // already had a name.
        String tempName = thread.getName();
        AvatarLoader.AvatarRequest.Builder avatarRequestBuilder = new AvatarLoader.AvatarRequest.Builder()
                .view(avatar)
                .id(String.valueOf(thread.getContactId()))
                .accountId(thread.getAccountId())
                .name(thread.getName())
                .nameListener(data -> {
                    // A name resolved by the loader only fills the title when the thread has none,
                    // and never overwrites an existing one.
                    if (!TextUtils.isEmpty(tempName)) {
                        return;
                    }

                    if (!TextUtils.isEmpty(data)) {
                        name.setText(data);
                    } else {
                        name.setText("");
                    }
                });
        // Device avatar parameters are added only for supported device types on the user's own
        // account, and must be added before build().
        if (SmartDeviceUtils.isSupportedDeviceType(thread.getDeviceType())
                && DeviceUtil.isSelfDevice(thread.getAccountId())) {
            DeviceAvatarUtils.addDeviceAvatarParams(mContext,
                    thread.getDeviceType(), thread.getRecipientId(), avatarRequestBuilder);
        }
        AvatarLoader.AvatarRequest avatarRequest = avatarRequestBuilder.build();
        mAvatarLoader.loadAccountPhoto(avatarRequest, TAG);
    }
}
