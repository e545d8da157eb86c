/*
 * Adapter for the strip of selected groups. It creates holders by view type, keys each row by the
 * group's global group ID, and draws each avatar through the shared group avatar helper, tinted
 * when the row is marked for deletion.
 */
package com.huawei.himsg.selector.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.selector.base.BaseSearchViewHolder;
import com.huawei.himsg.selector.base.BaseSelectedAdapter;
import com.huawei.himsg.selector.base.BaseSelectedViewHolder;
import com.huawei.himsg.selector.bean.GroupSelectedAdapterParam;
import com.huawei.himsg.selector.bean.SelectorGroup;

/**
 * 群列表选择器选中视图的数据适配器
 *
 */
public class GroupSelectedAdapter extends BaseSelectedAdapter<SelectorGroup, BaseSelectedViewHolder> {

    /**
     * 目前仅用于获取群头像
     */
    protected GroupAvatarHelper mGroupAvatarHelper;


    /**
     * 构造函数，需要提供一个参数封装对象
     *
     * @param param adapter参数封装对象
     */
    public GroupSelectedAdapter(@NonNull GroupSelectedAdapterParam param) {
        super(param);
        mGroupAvatarHelper = GroupAvatarHelper.getInstance();
    }

    @NonNull
    @Override
    public BaseSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: 搜索框，2: 头部
        if (viewType == 1) {
            View searchView = LayoutInflater.from(mContext)
                    .inflate(R.layout.msg_base_search_view_item, parent, false);
            return new BaseSearchViewHolder(searchView, mConfig);
        } else if (viewType == 2) {
            View headView = LayoutInflater.from(mContext)
                    .inflate(R.layout.msg_base_selected_item, parent, false);
            return new BaseSelectedViewHolder(headView, mConfig);
        } else {
            View listItemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.msg_base_selected_item, parent, false);
            return new BaseSelectedViewHolder(listItemView, mConfig);
        }
    }

    @Override
    public String getKeyByPosition(int position) {
        // A position with no item yields an empty key instead of null.
        return getItemByPosition(position).map(SelectorGroup::getGlobalGroupId).orElse("");
    }

    @Override
    public void refreshAvatar(@NonNull ImageView avatarView, @NonNull SelectorGroup item,
                              boolean isAboutToDel) {
        // Without the helper, the avatar view is left unchanged.
        if (mGroupAvatarHelper == null) {
            return;
        }
        // The delete tint is used only when both the row flag and the adapter-wide flag are set;
        // otherwise the normal color is used.
        avatarView.setColorFilter(isAboutToDel && this.isAboutToDel ? mDelColor : mNormColor);
        // A null member count is treated as 0.
        int memberCount = item.getGroupMembersNum() == null ? 0 : item.getGroupMembersNum();
        mGroupAvatarHelper.setGroupAvatar(avatarView, memberCount, item.getGlobalGroupId(), true);
        avatarView.setContentDescription(item.getLocalName());
    }
}
