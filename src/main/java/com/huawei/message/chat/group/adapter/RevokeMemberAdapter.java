/*
 * Shows group members as rows with an avatar, a name and a remove button, and hands remove clicks
 * to the owning RevokeFragment. The fragment supplies the member list at construction and replaces
 * it through updateMembers, which redraws every row. Each row's name falls back from the user's
 * stored name to the account name looked up by id, then to the converted phone number.
 * RevokeMemberListItemRecyclerViewDivider asks isShowDivider for each position, so the last row
 * gets no divider.
 */
package com.huawei.message.chat.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.User;
import com.huawei.message.R;
import com.huawei.message.chat.group.ui.RevokeFragment;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.avatar.AvatarLoader;

import java.util.List;

/**
 * 群聊撤回成员列表显示适配器
 *
 */
public class RevokeMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private AvatarLoader mAvatarLoader;
    private List<User> mMembers;
    private RevokeFragment mFragment;

    /**
     * 群聊撤回成员列表显示适配器默认构造器
     *
     * @param fragment fragment
     * @param members 群成员列表
     */
    public RevokeMemberAdapter(@NonNull RevokeFragment fragment, @NonNull List<User> members) {
        mFragment = fragment;
        // Taken from the fragment at construction and reused for the avatar loader; a fragment's
        // getContext is null before it is attached.
        mContext = fragment.getContext();
        mMembers = members;
        mAvatarLoader = AvatarLoader.getInstance(mContext);
    }

    /**
     * 群成员列表更新（增加或移除成员）
     *
     * @param members 群成员列表最新数据
     */
    public void updateMembers(@NonNull List<User> members) {
        // The list reference is stored as given, so the caller's later changes to it show up on
        // the next bind; notifyDataSetChanged rebinds all rows because no per-item change is
        // computed.
        mMembers = members;
        notifyDataSetChanged();
    }

    private void showRemoveDialog(User member) {
        mFragment.showRemoveDialog(member);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.im_group_chat_member_revoke_list_item, parent, false);
        return new GroupMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupMemberViewHolder) {
            // If no user is found for the position, the row is left as it was.
            User user = CollectionHelper.getValueFromList(mMembers, position).orElse(null);
            if (user == null) {
                return;
            }
            // Name fallback: stored name, else the account name loaded synchronously by account
            // id, else the phone number passed through convertPhoneNumber; the chosen name also
            // goes into the avatar request.
            String name = user.getName();
            if (TextUtils.isEmpty(name)) {
                name = mAvatarLoader.loadAccountNameSync(user.getId());
                if (TextUtils.isEmpty(name)){
                    name = CommonUtils.convertPhoneNumber(user.getNumber());
                }
            }
            GroupMemberViewHolder memberHolder = (GroupMemberViewHolder) holder;
            memberHolder.mContactName.setText(name);
            // The avatar is requested by contact id as a string plus account id, and the request
            // is tagged "revoke" for the loader.
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(memberHolder.mContactAvatar)
                    .id(String.valueOf(user.getContactId()))
                    .accountId(user.getId())
                    .name(name)
                    .build();
            mAvatarLoader.loadAccountPhoto(request, "revoke");
            // The listener is set again on every bind, so a recycled row always removes the user
            // it currently shows.
            memberHolder.mRemoveButton.setOnClickListener(v -> {
                showRemoveDialog(user);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mMembers != null ? mMembers.size() : 0;
    }

    /**
     * 根据位置index判断是否展示分隔线
     *
     * @param index index
     * @return boolean
     */
    public boolean isShowDivider(int index) {
        if (mMembers == null) {
            return false;
        }
        // Only the last index returns false; with 3 members, indices 0 and 1 get a divider and 2
        // does not.
        return index < mMembers.size() - 1;
    }

    /**
     * GroupMember ViewHolder
     *
     */
    public class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        ImageView mContactAvatar;
        TextView mContactName;
        HwButton mRemoveButton;

        /**
         * The avatar, name and button views are looked up once per row view, so binds don't search
         * the layout again.
         */
        public GroupMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            mContactAvatar = itemView.findViewById(R.id.list_item_avatar_image);
            mContactName = itemView.findViewById(R.id.list_item_member_name);
            mRemoveButton = itemView.findViewById(R.id.list_item_remove_button);
        }
    }
}
