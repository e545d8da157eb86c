/*
 * Shows up to four group member avatars in a RecyclerView, built from a member list that
 * updateList can replace. The item count leaves out the list's first member and caps the rest at
 * four. Binding walks the list backwards from that count, so position 0 shows the highest index
 * that is displayed. Every item, whatever member it shows, sends taps to the story fragment
 * callback's goToSettings.
 */
package com.huawei.moments.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.members.Member;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.GroupStoryFragment;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;

/**
 * 群成员头像展示适配器
 *
 */
public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.GroupMemberViewHolder> {
    /**
     * Cap on the number of avatars; getItemCount never returns more than this value.
     */
    private static final int GROUP_MEMBER_DISPLAY_MAX = 4;
    private Context mContext;
    private AvatarLoader mAvatarLoader;
    private List<Member> mList;
    private GroupStoryFragment.GroupStoryFragmentCallback mCallback;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param list 成员信息
     * @param callback 故事页面回调
     */
    public GroupMemberListAdapter(@NonNull Context context, List<Member> list,
        @NonNull GroupStoryFragment.GroupStoryFragmentCallback callback) {
        this.mContext = context;
        this.mAvatarLoader = AvatarLoader.getInstance(mContext);
        this.mList = list;
        this.mCallback = callback;
    }

    /**
     * 更新列表数据
     *
     * @param list 群成员列表
     */
    public void updateList(List<Member> list) {
        // Replaces the list reference and rebinds every item; the list is not copied, so later
        // edits to it show only after another notify.
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_group_member_item, parent, false);
        return new GroupMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberViewHolder holder, int position) {
        // 最多展示群成员
        int index = getItemCount() + 1 - (position + 1);
        // index equals getItemCount() - position, so items bind in reverse and index 0 is never
        // used: with six members the count is 4, position 0 reads index 4 and position 3 reads
        // index 1. A member is bound only when getValueFromList yields one.
        CollectionHelper.getValueFromList(mList, index).ifPresent(member -> {
            bindMemberAvatar(holder, member);
        });

        // Taps go to onNormalClick; taps the listener treats as duplicates go to onDuplicateClick,
        // which does nothing.
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                mCallback.goToSettings();
            }

            @Override
            protected void onDuplicateClick() {
            }
        });
    }

    /**
     * Without a context nothing is drawn; without an avatar loader the default member drawable is
     * set instead of a loaded photo.
     */
    private void bindMemberAvatar(GroupMemberViewHolder holder, Member member) {
        if (mContext == null) {
            return;
        }
        if (mAvatarLoader != null) {
            // The request keys the photo by the contact id as a string, the account id and the
            // name, and targets this holder's avatar view.
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .id(String.valueOf(member.getContactId()))
                .accountId(member.getAccountId())
                .name(member.getName())
                .view(holder.avatarImage)
                .build();
            mAvatarLoader.loadAccountPhoto(request);
        } else {
            holder.avatarImage.setImageDrawable(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar));
        }
    }

    @Override
    public int getItemCount() {
        // 头像数量，最多显示4个用户头像
        if (mList != null && mList.size() - 1 <= GROUP_MEMBER_DISPLAY_MAX) {
            // Size minus one, floored at 0: three members give 2, and one member or an empty list
            // gives 0.
            return Math.max(mList.size() - 1, 0);
        }
        // Reached when the list is null or holds six or more members, since size minus one is then
        // above 4.
        return GROUP_MEMBER_DISPLAY_MAX;
    }

    public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;

        public GroupMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.group_member_item_avatar);
        }
    }
}
