/*
 * Binds the members already picked in the contact selector as avatar items, extending
 * ContactSelectedAdapter. Each bound item starts with a hidden cancel button: tapping the item
 * toggles it, and tapping the button reports the item's key to the listener, after a one-second
 * delay when accessibility is on. Avatars load like the selection list's, with the last item
 * tinted by the delete color when isAboutToDel is set. Keys are built the same way as in
 * SmcContactSelectAdapter.getKeyByPosition, chosen by the contact level given at construction.
 */
package com.huawei.himsg.selector.contact;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.device.utils.DeviceTypeBadgeUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSearchViewHolder;
import com.huawei.himsg.selector.base.BaseSelectedViewHolder;
import com.huawei.himsg.selector.bean.ContactSelectedAdapterParam;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.ContactPhotoManager;

import java.io.IOException;
import java.io.InputStream;

public class SmcContactSelectedAdapter extends ContactSelectedAdapter {
    /**
     * Field initializers run after super(param) returns, so mContext must already be set by the
     * base constructor.
     */
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);

    protected Drawable mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);

    @NonNull
    protected ContactSelector.ContactLevel mContactLevel;

    public SmcContactSelectedAdapter(@NonNull ContactSelectedAdapterParam param) {
        super(param);
        mContactLevel = param.getContactLevel();
    }

    @NonNull
    @Override
    public BaseSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 builds the search field holder; type 2 and every other value build the same
        // selected-item holder from one layout.
        switch (viewType) {
            case 1:
                View searchView = LayoutInflater.from(mContext).inflate(
                        R.layout.msg_base_search_view_item, parent, false);
                return new BaseSearchViewHolder(searchView, mConfig);
            case 2:
                View normItemView = LayoutInflater.from(mContext).inflate(
                        R.layout.msg_base_selected_smc_item, parent, false);
                return new BaseSelectedViewHolder(normItemView, mConfig);
            default:
                View footerItemView = LayoutInflater.from(mContext).inflate(
                        R.layout.msg_base_selected_smc_item, parent, false);
                return new BaseSelectedViewHolder(footerItemView, mConfig);
        }
    }

    private void cancelClickEvent(View view, int position) {
        // The key is computed when the cancel button is tapped, so the delayed callback reports
        // this key even if the list changes during the delay.
        String key = getKeyByPosition(position);
        // With accessibility enabled the click is delayed so the announcement can finish
        if (AppUtils.isAccessibilityEnable(mContext, false)) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.onSelectedItemClicked(key);
                }
            }, 1000L);
        } else {
            mListener.onSelectedItemClicked(key);
        }
    }

    /**
     * Loads the contact's local photo into the view.
     *
     * @param imageView avatar view
     * @param member member whose photo is loaded
     * @return whether the photo was set and the stream closed cleanly
     */
    private boolean setContactPhoto(@NonNull ImageView imageView, @NonNull Member member) {
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, member.getContactId()));
        if (inputStream == null) {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.error("input close fail");
                }
            }
            return false;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // A null bitmap falls through to false after the stream is closed.
            if (null != bitmap) {
                bitmap = ContactPhotoManager.createRoundPhoto(bitmap);
                imageView.setImageBitmap(bitmap);
                return true;
            }
        } finally {
            // A close failure returns false from the finally block, replacing an earlier true, so
            // refreshAvatar then also starts a loader request.
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.error("input close fail");
                return false;
            }
        }
        return false;
    }

    @Override
    public void bindBaseViewHolder(@NonNull BaseSelectedViewHolder viewHolder, int position) {
        getItemByPosition(position).ifPresent(item -> {
            setItemViewDescription(viewHolder, item);
            viewHolder.getDivider().setVisibility(showItemDivider(position) ? View.VISIBLE : View.GONE);
            // Hidden on every bind, so a recycled holder never shows a cancel button left open on
            // another item.
            viewHolder.getCancelBtn().setVisibility(View.GONE);
            // The listener captures this bind's position, which cancelClickEvent turns into a key
            // at tap time.
            viewHolder.getCancelBtn().setOnClickListener(v -> {
                cancelClickEvent(v, position);
            });

            // Clicking the item toggles its cancel button
            viewHolder.itemView.setOnClickListener(v -> {
                viewHolder.getCancelBtn().setVisibility(
                        viewHolder.getCancelBtn().getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            });

            // For example, with 3 base items only position 2 is treated as the last item.
            boolean isLastItem = (getBaseItemCount() - 1) == position;
            refreshAvatar(viewHolder.getAvatar(), item, isLastItem);
            // INVISIBLE hides the badge but keeps its space in the layout.
            viewHolder.getDeviceTypeBadge().setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void bindSearchViewHolder(@NonNull MeeTimeEditText searchView) {
        super.bindSearchViewHolder(searchView);
    }

    @Override
    public int getItemCount() {
        // Counts only getBaseItemCount(), so this adapter adds no extra rows to the count.
        return getBaseItemCount();
    }

    @Override
    public String getKeyByPosition(int position) {
        // Device members get a device key; others get a number key at NUMBER_CONTACT level and an
        // account key otherwise; a position without an item yields an empty string.
        return getItemByPosition(position).map(item -> {
            if (ContactMemberUtils.isDeviceMember(item.getDeviceType())) {
                return ContactMemberUtils.toDeviceKey(item.getNormNumber(), item.getContactId(),
                        item.getComId(), item.getDeviceType());
            }

            if (mContactLevel == ContactSelector.ContactLevel.NUMBER_CONTACT) {
                return ContactMemberUtils.toNumberKey(item.getNormNumber(), item.getContactId());
            }
            return ContactMemberUtils.toAccountKey(item.getAccountId(), item.getContactId());
        }).orElse("");
    }

    /**
     * Sets the avatar of a selected member.
     *
     * @param view avatar view
     * @param member selected member
     * @param isLastItem whether the member is the last selected item
     */
    @Override
    public void refreshAvatar(@NonNull ImageView view, @NonNull Member member, boolean isLastItem) {
        // The delete tint applies only when this is the last item and isAboutToDel is set; every
        // other item gets the normal tint, which also resets recycled views.
        view.setColorFilter(isLastItem && isAboutToDel ? mDelColor : mNormColor);

        view.setImageDrawable(mDefaultDrawable);
        // The name is the avatar's content description even when no photo loads.
        view.setContentDescription(member.getName());

        if (mAvatarLoader == null) {
            return;
        }

        // Members without a main account id try the stored contact photo first and fall back to
        // loadSmall; members with one always load the account photo.
        if (TextUtils.isEmpty(member.getMainAccountId())) {
            if (setContactPhoto(view, member)) {
                return;
            }

            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(view)
                    .name(member.getName())
                    .id(String.valueOf(member.getContactId()))
                    .contactType(1)
                    .photoId(0L)
                    .build();
            mAvatarLoader.loadSmall(request);
        } else {
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(view)
                    .id(String.valueOf(member.getContactId()))
                    .accountId(member.getMainAccountId())
                    .name(member.getName())
                    .build();

            mAvatarLoader.loadAccountPhoto(request, "smcSelected");
        }
    }

    @Override
    public void setDeviceTypeBadgeVisibility(ImageView deviceTypeBadge, Member member) {
        // A null member is handed to the base implementation; otherwise the badge follows the
        // member's device type.
        if (member == null) {
            super.setDeviceTypeBadgeVisibility(deviceTypeBadge, null);
            return;
        }

        DeviceTypeBadgeUtils.setDeviceTypeBadgeVisibility(deviceTypeBadge, member.getDeviceType());
    }

    @Override
    public void setItemViewDescription(
            @NonNull BaseSelectedViewHolder viewHolder, @NonNull Member member) {
        // Only the member's name is announced for the whole item.
        viewHolder.itemView.setContentDescription(member.getName());
    }
}
