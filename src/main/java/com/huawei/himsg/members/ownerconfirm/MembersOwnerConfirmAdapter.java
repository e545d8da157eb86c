/*
 * Binds a list of invitee members into grid cells that show a name and an avatar. refresh replaces
 * the whole list and keeps the caller's list object rather than copying it. Each bind first sets
 * the default avatar and resets the name, then asks AvatarLoader for the member's photo and
 * possibly a name.
 */
package com.huawei.himsg.members.ownerconfirm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群主确认成员邀请界面中被邀请成员列表的 adapter.
 *
 */
public class MembersOwnerConfirmAdapter extends RecyclerView.Adapter<MembersOwnerConfirmAdapter.ViewHolder> {
    @NonNull
    private List<Member> mMembers = new ArrayList<>();
    private Context mContext;
    private AvatarLoader mAvatarLoader;
    private Drawable mDefaultDrawable;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;

        public ViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.member_name);
            avatar = view.findViewById(R.id.avatar_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions out of range and null entries leave the holder unchanged.
        if (position < 0 || position >= mMembers.size()) {
            return;
        }
        Member member = mMembers.get(position);
        if (member == null) {
            return;
        }
        String memberName = member.getName();
        // The name is always reset, to "" when empty, so a recycled holder does not keep the
        // previous member's text.
        holder.name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(memberName)) {
            holder.name.setText(memberName);
        } else {
            holder.name.setText("");
        }
        // The default avatar is set before the async load, so a recycled holder does not keep the
        // previous member's photo while it loads.
        holder.avatar.setImageDrawable(mDefaultDrawable);
        if (mAvatarLoader == null) {
            return;
        }
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(holder.avatar)
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getAccountId())
                .name(memberName)
                .nameListener(newName -> {
                    // A loaded name is shown only when the member had none; memberName is captured
                    // at bind time.
                    if (!TextUtils.isEmpty(memberName)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(newName)) {
                        holder.name.setText(newName);
                    }
                }).build();
        mAvatarLoader.loadAccountPhoto(request, "confirmAdapter");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.msg_member_item, parent, false);
        return new ViewHolder(v);
    }


    public MembersOwnerConfirmAdapter(@NonNull Context context) {
        mContext = context;
        mAvatarLoader = AvatarLoader.getInstance(mContext);
        mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    public void refresh(List<Member> members) {
        if (members == null) {
            mMembers = new ArrayList<>();
        } else {
            // The given list is kept as it is, so later changes by the caller show up after the
            // next notify.
            mMembers = members;
        }
        // Refreshes the whole list with no per-item diffing.
        notifyDataSetChanged();
    }
}
