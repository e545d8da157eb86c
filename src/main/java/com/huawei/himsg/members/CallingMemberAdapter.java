/*
 * Shows each participant of a group tip as one row with an avatar and a display name. Binding
 * first turns the list entry into a ParticipantListBean, then looks up the name on a worker thread
 * and posts the result back to the UI thread of the hosting Activity. On the UI thread the row
 * gets the default avatar and the name, and an avatar request is made whose callback can fill in a
 * nickname. Each bind tags the row view with a fresh token, and both the posted work and the
 * nickname callback check that token, so results meant for an older bind of a recycled row are
 * dropped. The participant list is held as the reference the caller passed in.
 */
package com.huawei.himsg.members;

import android.app.Activity;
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

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.platformapi.message.model.GroupTip;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarConstants;

import java.util.List;
import java.util.Optional;

public class CallingMemberAdapter extends RecyclerView.Adapter<CallingMemberAdapter.ViewHolder> {

    private final Context mContext;

    private List<GroupTip.ParticipantListBean> mParticipantList;

    private long mGroupId;

    private String mCurAccountId;

    /**
     * Single shared loader from AvatarLoader.getInstance; the bind code checks it for null before
     * making an avatar request.
     */
    private AvatarLoader mAvatarLoader;

    private static final String TAG = "CallingMemberAdapter";
    /**
     * Loaded once in the constructor and reused for every row as the placeholder set before an
     * avatar request.
     */
    private final Drawable mDefaultDrawable;

    public CallingMemberAdapter(@NonNull Context context, List<GroupTip.ParticipantListBean> participantList,
            long groupId) {
        mContext = context;
        mParticipantList = participantList;
        mGroupId = groupId;
        mCurAccountId = AccountUtils.getAccountId(context);
        mAvatarLoader = AvatarLoader.getInstance(context);
        mDefaultDrawable = context.getDrawable(R.drawable.ic_hu_default_member_avatar);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.msg_member_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // Guards against a position outside the current list size, for example when the caller's
        // list changes between layout and bind.
        if (pos < 0 || pos >= mParticipantList.size()) {
            return;
        }
        GroupTip.ParticipantListBean participantListBean;
        // Because of type erasure the list can hold objects of another runtime class; those are
        // converted to the bean by a JSON round trip.
        if (mParticipantList.get(pos) instanceof GroupTip.ParticipantListBean) {
            participantListBean = mParticipantList.get(pos);
        } else {
            participantListBean = JsonUtils.fromJson(JsonUtils.toJson(mParticipantList.get(pos)),
                GroupTip.ParticipantListBean.class);
        }
        // If the conversion yields null, the row is left as it was.
        if (participantListBean == null) {
            return;
        }
        holder.name.setVisibility(View.VISIBLE);
        // Each bind gets its own token, compared by identity, so later checks know whether this
        // holder has since been bound again.
        final Object bindToken = new Object();
        holder.itemView.setTag(bindToken);

        // Name lookup runs on a worker thread; a result that arrives after the holder was rebound
        // is dropped.
        ThreadExecutor.getInstance().execute(() -> {
            String name = AccountNameUtils
                .getNameByAccountId(mContext, participantListBean.getAccountId(), mGroupId, true, "");
            // If the context is not an Activity, nothing is posted and the row keeps whatever text
            // it had before.
            if (mContext instanceof Activity) {
                Optional.ofNullable((Activity) mContext).ifPresent(activity -> activity.runOnUiThread(() -> {
                    if (holder.itemView.getTag() != bindToken) {
                        return;
                    }
                    holder.avatar.setContentDescription(name);
                    holder.name.setText(TextUtils.isEmpty(name) ? "" : name);
                    // The default avatar is set before loading so that a recycled row does not
                    // briefly show the previous participant's picture.
                    holder.avatar.setImageDrawable(mDefaultDrawable);
                    if (mAvatarLoader == null) {
                        return;
                    }

                    AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder().view(holder.avatar)
                        .accountId(participantListBean.getAccountId())
                        .name(name)
                        .scenario(AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value())
                        .nameListener((nickName) -> {
                            // The nickname from the loader is used only when the looked-up name
                            // was empty and the holder still carries this bind's token.
                            if (!TextUtils.isEmpty(name) || holder.itemView.getTag() != bindToken) {
                                return;
                            }
                            if (!TextUtils.isEmpty(nickName)) {
                                holder.name.setText(nickName);
                            }
                        })
                        .build();
                    mAvatarLoader.loadAccountPhotoNotify(request, TAG);
                }));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not reached with a null list.
        return mParticipantList == null ? 0 : mParticipantList.size();
    }

    /**
     * Caches the avatar and name views found in the inflated row layout so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        TextView name;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_view);

            name = itemView.findViewById(R.id.member_name);

        }
    }
}
