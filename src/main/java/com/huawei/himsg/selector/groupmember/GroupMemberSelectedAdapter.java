package com.huawei.himsg.selector.groupmember;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSearchViewHolder;
import com.huawei.himsg.selector.base.BaseSelectedAdapter;
import com.huawei.himsg.selector.base.BaseSelectedViewHolder;
import com.huawei.himsg.selector.bean.BaseSelectedAdapterParam;
import com.huawei.user.avatar.AvatarLoader;

/**
 * adapter for selected members' RecyclerView
 *
 */
public class GroupMemberSelectedAdapter extends BaseSelectedAdapter<Member, BaseSelectedViewHolder> {
    /**
     * mAvatarLoader is used to load avatar picture
     */
    protected AvatarLoader mAvatarLoader = AvatarLoader.getInstance(mContext);
    /**
     * Shown immediately and kept when the loader is missing, so a recycled row never keeps the
     * previous member's picture.
     */
    private Drawable mDefaultDrawable = mContext.getDrawable(R.drawable.ic_hu_default_member_avatar);

    /**
     * constructor
     *
     * @param param BaseSelectedAdapterParam object for initialization
     */
    public GroupMemberSelectedAdapter(@NonNull BaseSelectedAdapterParam param) {
        super(param);
    }

    @NonNull
    @Override
    public BaseSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the search box row; type 2 and any unknown type fall back to the
        // selected-member chip layout.
        switch(viewType) {
            // view type 1 is the search view item
            case 1:
                View selectedItemView = LayoutInflater.from(mContext).inflate(R.layout.msg_base_search_view_item,
                        parent, false);
                return new BaseSearchViewHolder(selectedItemView, mConfig);
            case 2:
                selectedItemView = LayoutInflater.from(mContext).inflate(R.layout
                        .msg_base_selected_item, parent, false);
                return new BaseSelectedViewHolder(selectedItemView,
                        mConfig);
            default:
                selectedItemView = LayoutInflater.from(mContext).inflate(R.layout.msg_base_selected_item, parent,
                        false);
                return new BaseSelectedViewHolder(selectedItemView,
                        mConfig);
        }
    }

    /**
     * refresh avatar picture
     *
     * @param avatar avatar view
     * @param t member object
     * @param isSelected to see whether it is selected
     */
    @Override
    public void refreshAvatar(@NonNull ImageView avatar, @NonNull Member t, boolean isSelected) {
        // Only selected chips are tinted with the delete color while isAboutToDel is set; all
        // others use the normal color.
        avatar.setColorFilter((isAboutToDel && isSelected) ? mDelColor : mNormColor);
        avatar.setImageDrawable(mDefaultDrawable);

        if (mAvatarLoader == null) {
            return;
        }

        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                .id(String.valueOf(t.getContactId()))
                .accountId(t.getAccountId())
                .name(t.getName())
                .view(avatar)
                .build();
        // The default drawable set above stays visible until this load replaces it.
        mAvatarLoader.loadAccountPhoto(avatarRequest, "groupMemberSelected");
    }

    /**
     * get key of the item at the specified position
     *
     * @param pos int for position
     * @return member account id is the key
     */
    @Override
    public String getKeyByPosition(int pos) {
        // An out-of-range position yields an empty key rather than throwing.
        return getItemByPosition(pos).map(Member::getAccountId).orElse("");
    }
}
