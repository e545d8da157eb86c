/*
 * Binds the incoming call's parties into a capped row of circular avatars. setData stores the list
 * and picks the slot cap from the call type. getItemCount limits the row to that cap.
 * onBindViewHolder shows a plain avatar in each slot, except that when there are more parties than
 * slots, the last slot shows an avatar under a mask with a "+N" count.
 */
package com.huawei.hicallmanager.multipartycall.view.incoming;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the avatars of the parties of an incoming multi-party call.
 */
public class MultiPartyCallPartyListAdapter
        extends RecyclerView.Adapter<MultiPartyCallPartyListAdapter.VoiceUsersViewHolder> {
    private static final String TAG = MultiPartyCallPartyListAdapter.class.getSimpleName();

    /**
     * Slot caps are 6 for audio calls and 7 for video calls, and the last slot doubles as the
     * overflow indicator.
     */
    private static final int AUDIO_USER_COUNT = 6;
    private static final int VIDEO_USER_COUNT= 7;

    private List<CallParty> mUsersList;

    private int mMaxUserCount;

    @Override
    public void onBindViewHolder(@NonNull VoiceUsersViewHolder holder, int position) {
        // A missing list or an out-of-range position is logged, and the holder is left unbound.
        if (mUsersList == null || position >= mUsersList.size()) {
            Log.error(TAG, "invalid positon: " + position + " total size: " +
                    (mUsersList == null ? 0 : mUsersList.size()));
            return;
        }
        CallParty user = mUsersList.get(position);
        if(user == null){
            return;
        }
        // The mask and the count are hidden explicitly because a recycled holder may still show
        // them from an earlier overflow bind.
        if (position < (mMaxUserCount - 1)) {
            ViewUtils.setViewVisible(holder.usersAvatarIv);
            ViewUtils.setViewInvisible(holder.moreUsersNumTv);
            ViewUtils.setViewInvisible(holder.moreUsersMaskView);
            CallPartyUtils.loadCircleAccountAvatar(holder.usersAvatarIv, user);
        } else if (position == (mMaxUserCount - 1) && mUsersList.size() > mMaxUserCount) {
            ViewUtils.setViewVisible(holder.usersAvatarIv);
            ViewUtils.setViewVisible(holder.moreUsersNumTv);
            ViewUtils.setViewVisible(holder.moreUsersMaskView);
            String more = "+" + (mUsersList.size() - mMaxUserCount + 1);
            ViewUtils.setViewText(holder.moreUsersNumTv, more);
            CallPartyUtils.loadCircleAccountAvatar(holder.usersAvatarIv, user);
        } else {
            ViewUtils.setViewVisible(holder.usersAvatarIv);
            ViewUtils.setViewInvisible(holder.moreUsersNumTv);
            ViewUtils.setViewInvisible(holder.moreUsersMaskView);
            CallPartyUtils.loadCircleAccountAvatar(holder.usersAvatarIv, user);
        }
    }

    @NonNull
    @Override
    public VoiceUsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int itemLayoutId = R.layout.incoming_avatar_item;
        View holderView = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        return new VoiceUsersViewHolder(holderView);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // Before setData runs, the list is null and the cap is 0, so nothing is laid out.
        if (mUsersList == null || mUsersList.size() > mMaxUserCount) {
            itemCount = mMaxUserCount;
        } else {
            itemCount = mUsersList.size();
        }
        return itemCount;
    }

    public static class VoiceUsersViewHolder extends RecyclerView.ViewHolder {
        ImageView usersAvatarIv;
        TextView moreUsersNumTv;
        View moreUsersMaskView;

        public VoiceUsersViewHolder(View itemView) {
            super(itemView);
            usersAvatarIv = itemView.findViewById(R.id.incoming_avatar_image_item);
            moreUsersNumTv = itemView.findViewById(R.id.incoming_more_users_avatar);
            moreUsersMaskView = itemView.findViewById(R.id.incoming_more_users_mask);
        }
    }

    /**
     * A null list becomes an empty one, so mUsersList is never null afterwards; callers must then
     * notify the adapter to rebind.
     */
    public final void setData(List<CallParty> users, boolean isVideoCall) {
        if (users == null) {
            mUsersList = new ArrayList<>();
        } else {
            mUsersList = users;
        }
        mMaxUserCount = isVideoCall ? VIDEO_USER_COUNT : AUDIO_USER_COUNT;
    }
}
