/*
 * Binds SelectorGroup entries into selector rows, and gives header and footer rows the no-op
 * GroupHeadFootViewHolder. A row shows the group's name, or its local name when the name is empty.
 * Outside group space the member count follows in parentheses; in group space, single-select rows
 * show an arrow instead. During search, rows with a match type are highlighted through the base
 * adapter's helper rather than set directly. Avatars come from the shared GroupAvatarHelper, given
 * the member count and the global group id.
 */
package com.huawei.himsg.selector.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.selector.base.BaseSelectAdapter;
import com.huawei.himsg.selector.bean.GroupSelectAdapterParam;
import com.huawei.himsg.selector.bean.SelectorGroup;

/**
 * 选择群组时候使用的adapter
 *
 */
public class GroupSelectAdapter extends BaseSelectAdapter<SelectorGroup, GroupSelectViewHolder> {
    private static final String TAG = "GroupSelectAdapter";
    /**
     * The initializer runs after the super constructor returns, so it reads mContext as
     * BaseSelectAdapter left it.
     */
    protected int groupAvatarSize =
            mContext.getResources().getDimensionPixelOffset(R.dimen.msg_group_chat_avatar_default_size);
    protected GroupAvatarHelper mGroupAvatarHelper = GroupAvatarHelper.getInstance();
    protected boolean mIsFromGroupSpace;

    public GroupSelectAdapter(@NonNull GroupSelectAdapterParam adapterParam) {
        super(adapterParam);
        this.mIsFromGroupSpace = adapterParam.isFromGroupSpace();
    }

    @NonNull
    @Override
    public GroupSelectViewHolder getNewItemViewHolder(@NonNull View view) {
        return new GroupSelectViewHolder(view);
    }

    @NonNull
    @Override
    public GroupSelectViewHolder getNewHeaderViewHolder(@NonNull View view) {
        return new GroupHeadFootViewHolder(view);
    }

    @NonNull
    @Override
    public GroupSelectViewHolder getNewFooterViewHolder(@NonNull View view) {
        return new GroupHeadFootViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupSelectViewHolder holder, int position) {
        // When getItemByPosition yields nothing, the holder is left untouched, and the base
        // binding is skipped as well.
        getItemByPosition(position).ifPresent(group -> {
            super.onBindViewHolder(holder, position);
            StringBuilder sbGroupName = new StringBuilder();
            if (!TextUtils.isEmpty(group.getName())) {
                sbGroupName.append(group.getName());
            } else {
                sbGroupName.append(group.getLocalName());
            }
            if (mIsFromGroupSpace) {
                if (!mConfig.isMultiSelect()) {
                    holder.getArrow().setVisibility(View.VISIBLE);
                }
            } else {
                sbGroupName.append("(");
                // A null member count shows as 0, so a group named "Team" with a null count
                // renders as "Team(0)".
                sbGroupName.append(group.getGroupMembersNum() == null ? 0 : group.getGroupMembersNum());
                sbGroupName.append(")");
            }
            String groupName = sbGroupName.toString();
            // highlightName does not use groupName, so search matches show no member-count suffix.
            if (isSearch && group.getMatchType() != null) {
                highlightName(holder, group);
            } else {
                holder.getName().setText(groupName);
            }
            refreshGroupAvatar(holder.getAvatar(), group);
        });
    }

    @Override
    public String getKeyByPosition(int position) {
        // Falls back to an empty string when there is no item or no global id, so the result is
        // never null.
        return  getItemByPosition(position).map(SelectorGroup::getGlobalGroupId).orElse("");
    }

    public void highlightName(@NonNull GroupSelectViewHolder holder, @NonNull SelectorGroup group) {
        if (group.getMatchType() == null) {
            LogUtils.info(TAG, "getMatchType is null");
            return;
        }
        // Only GROUP_NAME matches are highlighted; other match types leave the name text as it
        // was.
        switch (group.getMatchType()) {
            case GROUP_NAME:
                if (mHighlightHelper != null) {
                    if (TextUtils.isEmpty(group.getName())) {
                        // The same string is passed twice, following the same display-name
                        // fallback as onBindViewHolder.
                        mHighlightHelper.highlightName(holder.getName(), group.getLocalName(), group.getLocalName());
                    } else {
                        mHighlightHelper.highlightName(holder.getName(), group.getName(), group.getName());
                    }
                }
                break;
            default:
                break;
        }
    }

    public void refreshGroupAvatar(@NonNull ImageView avatar, @NonNull SelectorGroup group) {
        if (mGroupAvatarHelper == null) {
            return;
        }
        // As in the label, a null member count becomes 0.
        mGroupAvatarHelper.setGroupAvatar(avatar,
                group.getGroupMembersNum() == null ? 0 : group.getGroupMembersNum(),
                group.getGlobalGroupId(), false);
    }
}
