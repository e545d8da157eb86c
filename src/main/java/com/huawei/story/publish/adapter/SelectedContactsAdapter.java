/*
 * Shows selected members as a row of avatars, using a small or a regular item layout. In small
 * mode with the more flag set, position 0 shows a fixed more icon, and the member at index 0 is
 * not drawn. Other avatars load through AvatarLoader: by account when a member has no device photo
 * id, otherwise as a small contact photo. Avatar taps reach the listener only in small mode, and
 * refreshContactsList swaps the list and rebinds everything.
 */
package com.huawei.story.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.members.Member;
import com.huawei.story.R;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;

/**
 * Adapter for Selected Contacts for Publish story
 */
public class SelectedContactsAdapter extends RecyclerView.Adapter<SelectedContactsAdapter.SelectedContactsViewHolder> {
    private AvatarLoader mAvatarLoader;

    private Context mContext;

    private boolean mIsMoreVisible;

    private boolean mIsSmallListIcon;

    /**
     * Must be non-null whenever the adapter is asked for its count, since getItemCount
     * dereferences it directly.
     */
    private List<Member> mContacts;

    private OnContactListItemClickListener onContactClickListener;

    public SelectedContactsAdapter(final Context context, final List<Member> contacts, final boolean isSmallListIcon,
            final boolean isMoreVisible) {
        this.mContext = context;
        this.mContacts = contacts;
        this.mIsSmallListIcon = isSmallListIcon;
        this.mIsMoreVisible = isMoreVisible;
        mAvatarLoader = AvatarLoader.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    @NonNull
    @Override
    public SelectedContactsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mIsSmallListIcon ? LayoutInflater.from(mContext)
            .inflate(R.layout.st_publish_contacts_avatar_item_small, parent, false)
            : LayoutInflater.from(mContext).inflate(R.layout.st_publish_contacts_avatar_item, parent, false);
        return new SelectedContactsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedContactsViewHolder holder, final int position) {
        final ImageView avatarView = holder.getAvatar();
        // The more tile takes position 0 only when both flags are set; in the regular layout,
        // position 0 is an ordinary member.
        if (mIsSmallListIcon && mIsMoreVisible && position == 0) {
            avatarView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_story_publish_more));
        } else {
            CollectionHelper.getValueFromList(mContacts, position).ifPresent(contact -> {
                // A device photo id of zero or less counts as no photo on the device, so the
                // avatar is loaded by account id and name instead.
                if (contact.getDevicePhotoId() <= 0) {
                    AvatarLoader.getInstance(mContext)
                        .loadAccountPhoto(avatarView, contact.getAccountId(), contact.getName(), null, null);
                } else {
                    // A positive photo id builds a contact request with the contact id as a
                    // string, the photo id, contact type 1 and no listener, loaded at small size.
                    AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder().view(avatarView)
                        .name(contact.getName())
                        .id(String.valueOf(contact.getContactId()))
                        .contactType(1)
                        .photoId(contact.getDevicePhotoId())
                        .listener(null)
                        .build();
                    mAvatarLoader.loadSmall(request);
                }
            });
            // The listener is reattached on each bind and forwards only when the small layout is
            // in use and a listener is set.
            SelectedContactsViewHolder.getAvatarView(holder).setOnClickListener(v -> {
                if (mIsSmallListIcon && onContactClickListener != null) {
                    onContactClickListener.onContactClicked();
                }
            });
        }
    }

    /**
     * Refresh existing list with new set
     *
     * @param contacts selected contacts
     */
    public void refreshContactsList(final List<Member> contacts) {
        // Replaces the list reference and rebinds all rows.
        this.mContacts = contacts;
        notifyDataSetChanged();
    }

    public static class SelectedContactsViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatar;

        public SelectedContactsViewHolder(@NonNull View itemView) {
            super(itemView);
            // The avatar view id comes from the himsg module's resources, not this module's.
            mAvatar = itemView.findViewById(com.huawei.himsg.R.id.avatar_view);
        }

        public ImageView getAvatar() {
            return mAvatar;
        }

        public static ImageView getAvatarView(SelectedContactsViewHolder holder) {
            return holder.mAvatar;
        }
    }

    /**
     * set Contact list item click listener
     *
     * @param contactClickListener onContactListItemClickListener
     */
    public void setOnContactClickListener(final OnContactListItemClickListener contactClickListener) {
        this.onContactClickListener = contactClickListener;
    }

    /**
     * Callback for Contact list item click
     */
    public interface OnContactListItemClickListener {
        void onContactClicked();
    }
}
