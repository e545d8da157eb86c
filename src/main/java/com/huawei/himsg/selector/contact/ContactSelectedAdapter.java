/*
 * Binds already chosen Member items. It creates a search-field holder for view type 1 and a
 * selected-item holder otherwise. Each avatar is tinted with the delete colour when its item is
 * selected while isAboutToDel is set, and then its account photo is loaded. Row keys follow the
 * same device-type and mContactLevel rules as ContactSelectAdapter.
 */
package com.huawei.himsg.selector.contact;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSearchViewHolder;
import com.huawei.himsg.selector.base.BaseSelectedAdapter;
import com.huawei.himsg.selector.base.BaseSelectedViewHolder;
import com.huawei.himsg.selector.bean.ContactSelectedAdapterParam;
import com.huawei.himsg.selector.contact.ContactSelector.ContactLevel;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.user.avatar.AvatarLoader;

public class ContactSelectedAdapter extends BaseSelectedAdapter<Member, BaseSelectedViewHolder> {
    /**
     * Fetched once at construction; refreshAvatar stops before loading when it is null.
     */
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);

    protected Drawable mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
    @NonNull
    protected ContactLevel mContactLevel;

    public ContactSelectedAdapter(@NonNull ContactSelectedAdapterParam param) {
        super(param);
        mContactLevel = param.getContactLevel();
    }

    @Override
    public void setItemViewDescription(@NonNull BaseSelectedViewHolder holder, @NonNull Member item) {
        // The accessibility description is the member name alone, without the nickname suffix.
        holder.itemView.setContentDescription(item.getName());
    }

    @NonNull
    @Override
    public BaseSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the search-field layout; type 2 and every other value share the
        // selected-item layout.
        switch (viewType) {
            case 1:
                View searchView = LayoutInflater.from(mContext).inflate(
                    R.layout.msg_base_search_view_item, parent, false);
                return new BaseSearchViewHolder(searchView, mConfig);
            case 2:
                View selectedView = LayoutInflater.from(mContext).inflate(
                    R.layout.msg_base_selected_item, parent, false);
                return new BaseSelectedViewHolder(selectedView, mConfig);
            default:
                View itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.msg_base_selected_item, parent, false);
                return new BaseSelectedViewHolder(itemView, mConfig);
        }
    }

    @Override
    public void refreshAvatar(@NonNull ImageView avatar, @NonNull Member member, boolean isSelected) {
        LogUtils.info("refreshAvatar.");
        // Example: selected with isAboutToDel true gives mDelColor, and every other combination
        // gives mNormColor. The filter is set on every bind, so a reused view does not keep an old
        // tint.
        avatar.setColorFilter(isSelected && isAboutToDel ? mDelColor : mNormColor);
        avatar.setImageDrawable(mDefaultDrawable);
        avatar.setContentDescription(member.getName());
        if (mAvatarLoader == null) {
            return;
        }

        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(avatar)
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getAccountId())
                .name(member.getName())
                .build();

        mAvatarLoader.loadAccountPhoto(request, "refreshAvatarContact");
    }

    @Override
    public void setDeviceTypeBadgeVisibility(
            ImageView deviceTypeBadge, Member member) {
        // A null member is handed to the superclass. Otherwise the badge depends on the device
        // type only, without the comId the selection list uses.
        if (member == null) {
            super.setDeviceTypeBadgeVisibility(deviceTypeBadge, null);
            return;
        }
        DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(
            deviceTypeBadge, member.getDeviceType());
    }

    @Override
    public String getKeyByPosition(int position) {
        // Same rules as ContactSelectAdapter.getKeyByPosition, so a member gets the same key in
        // both adapters when they share the contact level.
        return getItemByPosition(position).map(member -> {
            String key;
            if (ContactMemberUtils.isDeviceMember(member.getDeviceType())
                    || ContactMemberUtils.isWatchMember(member.getDeviceType())) {
                key = ContactMemberUtils.toDeviceKey(member.getNormNumber(), member.getContactId(),
                        member.getComId(), member.getDeviceType());
            } else {
                key = mContactLevel == ContactLevel.NUMBER_CONTACT
                        ? ContactMemberUtils.toNumberKey(member.getNormNumber(), member.getContactId())
                        : ContactMemberUtils.toAccountKey(member.getAccountId(), member.getContactId());
            }
            return key;
        }).orElse("");
    }
}
