/*
 * Shows a group's members as avatar and name cells, followed by one trailing placeholder cell that
 * shows a placeholder image and no name. refresh() rebuilds the member list, inserts the current
 * user when the list would otherwise be empty, appends a blank User as the placeholder, and then
 * sets the item count. onBindViewHolder sizes each cell from the screen width and loads names and
 * avatars through the shared AvatarLoader. The placeholder image is started if it is an
 * AnimationDrawable, and onViewDetachedFromWindow stops it.
 */
package com.huawei.message.chat.group.privategroup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表适配器
 */
public class PrivateGroupRecyclerViewAdapter
        extends RecyclerView.Adapter<PrivateGroupRecyclerViewAdapter.ListViewHolder> {

    /**
     * Members in display order, with the blank placeholder User always last after a refresh.
     */
    private List<User> mMembers;

    /**
     * Changed only by refresh(), so the adapter shows nothing until refresh() has been called at
     * least once.
     */
    private int mTotalMemberCount;

    private Context mContext;

    private User mCurrentUser;

    private AvatarLoader mAvatarLoader;

    /**
     * create ViewHolder object
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        TextView name;

        RelativeLayout parentLayout;

        /**
         * ViewHolder
         *
         * @param view 传入对应的控件
         */
        public ListViewHolder(@NonNull View view) {
            super(view);
            avatar = view.findViewById(R.id.user_profile_photo);
            name = view.findViewById(R.id.user_profile_nick_name);
            parentLayout = view.findViewById(R.id.user_profile_photo_container);
        }
    }

    /**
     * 设置ViewHolder中的每个TextView对应的字符串
     *
     * @param holder ViewHolder
     * @param position 行号
     */
    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        // The guard skips binding while the list is empty. Because getItemCount reports
        // mTotalMemberCount rather than the list size, the two can differ.
        if (mMembers == null || mMembers.isEmpty() || position < 0) {
            return;
        }

        ViewGroup.LayoutParams st = holder.parentLayout.getLayoutParams();
        // Each cell gets one fifth of the bubble width. For example, 1000 px gives cells 200 px
        // wide.
        st.width = getBubbleMaxWidth(mContext) / 5;
        holder.parentLayout.setLayoutParams(st);
        // The last position is always the placeholder. For example, 3 members plus the placeholder
        // gives a count of 4, and position 3 shows the placeholder image.
        if (position == getItemCount() - 1) {
            holder.name.setVisibility(View.GONE);
            holder.avatar
                    .setImageDrawable(mContext.getDrawable(R.drawable.ic_im_private_group_avatar_placeholder));
            Drawable drawable = holder.avatar.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else if (mMembers.size() > position) {
            // Positions beyond the list are left unbound by the size check above.
            holder.name.setVisibility(View.VISIBLE);
            User user = mMembers.get(position);
            String viewName = user.getName();
            String id = user.getId();
            String number = user.getNumber();
            // The current user's name is always looked up, even when one is already stored. Other
            // users are looked up only while their name is empty.
            if (TextUtils.isEmpty(viewName) || (mCurrentUser != null
                    && TextUtils.equals(mCurrentUser.getId(), user.getId()))) {
                mAvatarLoader.loadAccountName(id, name -> {
                    if (TextUtils.isEmpty(name)) {
                        // If the lookup returns no account name, the formatted phone number is
                        // shown instead.
                        name = CommonUtils.convertPhoneNumber(number);
                    }
                    holder.name.setText(name);
                    // Storing the name on the User lets later binds of the same member skip the
                    // lookup.
                    user.setName(name);
                }, "viewAdapter");
            } else {
                holder.name.setText(viewName);
            }
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder().view(holder.avatar)
                    .id(String.valueOf(user.getContactId())).accountId(user.getId()).name(user.getName()).build();
            mAvatarLoader.loadAccountPhoto(request, "privateGroup");
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent viewGroup
     * @param viewType view类型
     * @return ViewHolder
     */
    @Override
    @NonNull public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_private_group_member_layout, parent,
                        false);
        return new ListViewHolder(view);
    }

    /**
     * 停止动画
     *
     * @param holder holder
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ListViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only an AnimationDrawable that is still running is stopped, which keeps the placeholder
        // animation from running while the cell is off the window.
        Drawable drawable = holder.avatar.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    public PrivateGroupRecyclerViewAdapter(@NonNull Context context) {
        this.mContext = context;
        mMembers = new ArrayList<>();
        mAvatarLoader = AvatarLoader.getInstance(mContext);
        // This may be null when no group manager or current user is available. initCurrentUser()
        // then adds no current user entry.
        mCurrentUser = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser).orElse(null);
    }

    /**
     * Computes the usable width by taking the screen width (or the magic-window width), then
     * subtracting the default start margin on both sides. On tablets and unfolded fold screens it
     * also subtracts 8dp on each side.
     */
    private int getBubbleMaxWidth(Context context) {
        Resources resources = context.getResources();
        int screenWidthWithoutSideWidth = UiUtils.getScreenWidthWithoutSideWidth(context);
        int screenWidth = (UiUtils.isInMagicWindow(context)) ? UiUtils
                .getScreenWidthWithoutSideWidthForMagic(context) : screenWidthWithoutSideWidth;
        int bubbleMaxWidth =
                screenWidth - resources.getDimensionPixelOffset(R.dimen.emui_dimens_default_start) * 2;
        if ((MessageColumnUtils.IS_TABLET
                || MessageColumnUtils.isFoldScreenAndUnfolded(mContext))) {
            bubbleMaxWidth -= resources.getDimensionPixelOffset(R.dimen.im_chat_margin_8dp) * 2;
        }
        return bubbleMaxWidth;
    }

    /**
     * Must run after the members are replaced, because it decides from emptiness whether to insert
     * the current user.
     */
    private void initCurrentUser() {
        if (mMembers != null) {
            if (mMembers.isEmpty() && mCurrentUser != null) {
                // Only an empty list receives the current user. For example, refresh with an empty
                // list yields the current user followed by the placeholder, giving a count of 2.
                mMembers.add(0, mCurrentUser);
            }
            // The placeholder is appended on every call, which is why refresh clears the list or
            // removes the old placeholder first.
            mMembers.add(new User());
        }
    }

    @Override
    public int getItemCount() {
        return mTotalMemberCount;
    }

    /**
     * 刷新数据
     *
     * @param members 成员
     */
    public void refresh(List<User> members) {
        // A null list keeps the old members; the old placeholder is dropped because
        // initCurrentUser() appends it again.
        if (members != null) {
            mMembers.clear();
            mMembers.addAll(members);
        } else if (!mMembers.isEmpty()) {
            mMembers.remove(mMembers.size() - 1);
        }
        initCurrentUser();
        mTotalMemberCount = mMembers == null ? 0 : mMembers.size();
        LogUtils.info("refresh :: member size is : " + mTotalMemberCount);
        // A full rebind is needed because the placeholder position moves whenever the member count
        // changes.
        notifyDataSetChanged();
    }
}
