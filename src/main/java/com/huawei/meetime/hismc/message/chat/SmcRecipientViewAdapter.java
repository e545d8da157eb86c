/*
 * Shows the recipients of a chat as rows with avatar, name and number in a RecyclerView. Binding
 * fills each row from the shared member list and resolves the avatar through the contacts provider
 * or AvatarLoader. It also wires two clicks: tapping the row shows or hides its cancel icon, and
 * tapping that icon passes the row position to the OnClickListener set by the caller.
 */
package com.huawei.meetime.hismc.message.chat;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.members.Member;
import com.huawei.meetime.hismc.message.R;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.ContactPhotoManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Adapter for displaying recipients on smc chat page.
 *
 */
public class SmcRecipientViewAdapter extends RecyclerView.Adapter<SmcRecipientViewAdapter.RecipientViewHolder> {
    public Context context;

    public List<Member> members;

    public OnClickListener clickListener;

    public AvatarLoader avatarLoader;

    public Drawable defaultAvatar;

    /**
     * Keeps the caller's list itself, so adding or removing members there changes what the adapter
     * reports; RecyclerView only sees such changes after a notify call.
     */
    public SmcRecipientViewAdapter(Context context, List<Member> members) {
        this.context = context;
        avatarLoader = AvatarLoader.getInstance(context);
        defaultAvatar = context.getDrawable(R.drawable.ic_hu_default_member_avatar);
        this.members = members;
    }

    @Override
    public void onBindViewHolder(@NonNull SmcRecipientViewAdapter.RecipientViewHolder holder, int position) {
        // A null member is skipped, leaving the recycled holder's previous text, avatar and
        // listeners in place.
        if (members.get(position) == null) {
            return;
        }
        Member member = members.get(position);
        refreshAvatar(holder.getAvatar(), member);
        holder.getName().setText(member.getName());
        holder.getPhoneView().setText(member.getNumber());

        // Reports the position captured when this row was bound. Repeated quick taps go to
        // onDuplicateClick, which ignores them, and with no listener set the tap does nothing.
        holder.getCancelView().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(position);
                }
            }
        });
        holder.getRecipientLayout().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // Toggles between GONE and VISIBLE; any other state, such as INVISIBLE, becomes
                // GONE.
                holder.getCancelView().setVisibility(holder.getCancelView().getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                LogUtils.info("SmcRecipientViewAdapter onNormalClick");
            }
        });
    }

    @NonNull
    @Override
    public SmcRecipientViewAdapter.RecipientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.smc_flex_recipient_view, parent, false);
        return new RecipientViewHolder(view);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void refreshAvatar(@NonNull ImageView avatar, @NonNull Member member) {
        // The default avatar is set first, so a recycled view does not keep the previous member's
        // photo while loading or when the loader is missing.
        avatar.setImageDrawable(defaultAvatar);
        if (avatarLoader == null) {
            LogUtils.info("mAvatarLoader is null");
            return;
        }
        // 当获取不到账号id时，用联系人头像
        if (TextUtils.isEmpty(member.getMainAccountId())) {
            // A contact photo from the provider wins; otherwise AvatarLoader draws by contact id
            // and name, with contact type 1 and photo id 0.
            if (setContactPhoto(avatar, member)) {
                return;
            }
            AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                    .view(avatar)
                    .name(member.getName())
                    .id(String.valueOf(member.getContactId()))
                    .contactType(1).photoId(0L)
                    .build();

            avatarLoader.loadSmall(avatarRequest);
            return;
        }
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                .view(avatar)
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getMainAccountId())
                .name(member.getName())
                .build();
        avatarLoader.loadAccountPhoto(avatarRequest, "smcRecipient");
    }

    /**
     * Returns true only when the contact's photo stream opens and decodes to a bitmap, which is
     * drawn rounded. A missing stream or undecodable data gives false. An IOException, including
     * one thrown while closing the stream after the photo was set, is logged and also gives false.
     */
    public final boolean setContactPhoto(@NonNull ImageView avatar, @NonNull Member member) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, member.getContactId());
        ContentResolver contentResolver = context.getContentResolver();
        try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri)) {
            if (input == null) {
                return false;
            }
            Bitmap photo = BitmapFactory.decodeStream(input);
            if (photo != null) {
                avatar.setImageBitmap(ContactPhotoManager.createRoundPhoto(photo));
                return true;
            }
        } catch (IOException e) {
            LogUtils.error("input close error");
        }
        return false;
    }

    public interface OnClickListener {
        /**
         * 点击事件回调接口
         *
         * @param position 点击的item所在的位置
         */
        void onClick(int position);
    }

    /**
     * Looks up the five child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class RecipientViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public ImageView cancelView;

        public TextView nameView;

        public TextView phoneView;

        public LinearLayout recipientLayout;

        public RecipientViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            cancelView = itemView.findViewById(R.id.cancel);
            nameView = itemView.findViewById(R.id.name);
            phoneView = itemView.findViewById(R.id.phone);
            recipientLayout = itemView.findViewById(R.id.recipient_view_layout);
        }

        public ImageView getCancelView() {
            return cancelView;
        }

        public LinearLayout getRecipientLayout() {
            return recipientLayout;
        }

        public TextView getPhoneView() {
            return phoneView;
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public TextView getName() {
            return nameView;
        }
    }
}
