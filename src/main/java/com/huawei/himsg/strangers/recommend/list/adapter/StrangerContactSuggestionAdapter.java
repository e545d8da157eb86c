/*
 * Shows recommended strangers as list rows, each with an avatar, a display name, a
 * recommendation-type line and an add button. Tapping the button or the row opens the stranger's
 * details screen. One click timestamp, shared by every row, throttles both kinds of tap. Avatar
 * loading also resolves the display name. If the name resolves to empty, the entry is removed from
 * this adapter and passed to the hosting fragment's deleteItem. setData replaces the list
 * contents, and getStrangeData hands out a copy.
 */
package com.huawei.himsg.strangers.recommend.list.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.recommend.list.ui.StrangerContactSuggestionFragment;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class StrangerContactSuggestionAdapter extends
    RecyclerView.Adapter<StrangerContactSuggestionAdapter.ContactSuggestionViewHolder> {
    /**
     * getFragment looks the fragment up by this tag, so deleteItem is only reached if the fragment
     * was added under the same simple class name.
     */
    private static final String FRAGMENT_TAG =
        StrangerContactSuggestionFragment.class.getSimpleName();
    private final Context mContext;
    private List<StrangersEntity> mStrangerList;
    /**
     * Uptime in milliseconds of the last accepted tap, checked by isLimitClick. It is shared by
     * the button and row listeners of all rows, so an accepted tap on one row also throttles taps
     * on every other row.
     */
    private long mClickInterval;

    public StrangerContactSuggestionAdapter(@NonNull Context context) {
        mContext = context;
        // The adapter keeps this one list instance for its lifetime; setData clears and refills it
        // rather than replacing the reference.
        mStrangerList = new ArrayList<>();
    }

    @Override
    @NonNull
    public ContactSuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        View view = LayoutInflater.from(mContext)
            .inflate(R.layout.stranger_suggestion_item_view, parent, false);
        return new ContactSuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactSuggestionViewHolder holder, int position) {
        // Binding happens only when a value is present for the position; otherwise nothing is set
        // and the holder keeps whatever it showed before.
        CollectionHelper.getValueFromList(mStrangerList, position)
            .ifPresent(strangersEntity -> bindCommonViews(holder, strangersEntity));
    }

    /**
     * A null entity leaves the recycled holder's old text and listeners in place.
     */
    private void bindCommonViews(ContactSuggestionViewHolder holder, StrangersEntity strangersEntity) {
        if (strangersEntity != null) {
            loadAvatar(holder, strangersEntity);
            holder.mStrangerRecommendType.setText(
                StrangerRecommendUtils.getCardTypeDesc(mContext, strangersEntity.getType(),
                    strangersEntity.getReceivedTime()));
            holder.mStrangerAddContact.setOnClickListener(view -> {
                // Only the add button reports the analytics event; the row tap below opens the
                // same screen without it.
                if (!StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                    // The timestamp is stored before launching, so a quick second tap is rejected
                    // while the first launch is still starting.
                    mClickInterval = SystemClock.uptimeMillis();
                    HaHelper.onEvent("1661");
                    StrangerRecommendUtils.launchStrangerDetailsActivity(mContext, strangersEntity);
                }
            });
            holder.itemView.setOnClickListener(view -> {
                if (!StrangerRecommendUtils.isLimitClick(mClickInterval)) {
                    mClickInterval = SystemClock.uptimeMillis();
                    StrangerRecommendUtils.launchStrangerDetailsActivity(mContext, strangersEntity);
                }
            });
        }
    }

    /**
     * Empty when the context is not a BaseAppCompatActivity, when no fragment carries the tag, or
     * when the tagged fragment is of another type.
     */
    private Optional<StrangerContactSuggestionFragment> getFragment() {
        FragmentManager fm = getFragmentManager().orElse(null);
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment instanceof StrangerContactSuggestionFragment) {
                return Optional.ofNullable((StrangerContactSuggestionFragment) fragment);
            }
        }
        return Optional.empty();
    }

    private Optional<FragmentManager> getFragmentManager() {
        if (mContext instanceof BaseAppCompatActivity) {
            return Optional.ofNullable(
                ((BaseAppCompatActivity) mContext).getSupportFragmentManager());
        }
        return Optional.empty();
    }

    /**
     * The name is looked up synchronously by account ID and falls back to the entity's own name. A
     * non-empty result is written back into the entity, so later comparisons in the name listener
     * use it. The avatar request then reports names asynchronously through the listener below.
     */
    private void loadAvatar(ContactSuggestionViewHolder holder, StrangersEntity strangersEntity) {
        AvatarLoader avatarLoader = AvatarLoader.getInstance(mContext);
        String accountName = avatarLoader.loadAccountNameSync(strangersEntity.getAccountId());
        if (TextUtils.isEmpty(accountName)) {
            accountName = strangersEntity.getName();
        }

        if (!TextUtils.isEmpty(accountName)) {
            strangersEntity.setName(accountName);
            setContactName(holder.mStrangerName, accountName);
        }
        AvatarLoader.AvatarRequest request =
            new AvatarLoader.AvatarRequest.Builder().view(holder.mStrangerAvatar)
                .id(StrangerRecommendUtils.getIdentifierForNoNameProfile(
                    strangersEntity.getAccountId()))
                .accountId(strangersEntity.getAccountId()).name(accountName)
                .nameListener(name -> {
                    if (TextUtils.isEmpty(name)) {
                        // The fragment's deleteItem is called even when the entry is no longer in
                        // this adapter's list; only the local removal is guarded by the index
                        // check.
                        getFragment().ifPresent(fragment -> fragment.deleteItem(strangersEntity));
                        // The index check stops a second callback from removing and notifying
                        // twice. The index is looked up at removal time, so earlier removals do
                        // not leave it stale.
                        int currentIndex = mStrangerList.indexOf(strangersEntity);
                        if (currentIndex >= 0) {
                            mStrangerList.remove(currentIndex);
                            notifyItemRemoved(currentIndex);
                        }
                    } else if (!TextUtils.equals(name, strangersEntity.getName())) {
                        strangersEntity.setName(name);
                        setContactName(holder.mStrangerName, name);
                    }
                }).build();
        avatarLoader.loadAccountPhoto(request, "StrangerSuggestion");
    }

    private void setContactName(TextView groupNameTx, String name) {
        // Posting defers measuring until after the view has been laid out; before that,
        // getMeasuredWidth can still be 0.
        groupNameTx.post(() -> {
            int textWidth = groupNameTx.getMeasuredWidth();
            int nameTextWidth = NumericUtils.convertFloatToInt(groupNameTx.getPaint().measureText(name));
            // Example: a view 200 px wide and a name measuring 260 px take this branch, and the
            // text becomes the first cutOffIndex characters plus an ellipsis. While the width is
            // still 0, every name takes this branch.
            if (nameTextWidth >= textWidth) {
                int cutOffIndex = StoryUtils.calculateCutOffIndex(mContext, groupNameTx,
                        name, "\u2026");
                // If cutOffIndex is 0 or not shorter than the name, no text is set here, and the
                // view keeps its previous text.
                if (name.length() > cutOffIndex && cutOffIndex > 0) {
                    groupNameTx.setText(name.substring(0, cutOffIndex) + "\u2026");
                }
            } else {
                groupNameTx.setText(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStrangerList.size();
    }

    /**
     * Gets data.
     *
     * @return new ArrayList<>(mStrangerList)
     */
    public List<StrangersEntity> getStrangeData() {
        // Returns a copy, so callers cannot change the list the adapter renders from.
        return new ArrayList<>(mStrangerList);
    }

    /**
     * Sets data.
     *
     * @param contacts stranger list
     */
    public void setData(@NonNull List<StrangersEntity> contacts) {
        LogUtils.info("StrangerRecommend", "has data : " +
            CollectionHelper.isEmpty(contacts));
        // Clearing first means an empty input leaves the adapter with no rows;
        // notifyDataSetChanged then rebinds every visible row.
        mStrangerList.clear();
        if (!CollectionHelper.isEmpty(contacts)) {
            mStrangerList.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the item layout's views. The fields are package-private so the adapter can set them
     * directly.
     */
    public static class ContactSuggestionViewHolder extends RecyclerView.ViewHolder {
        ImageView mStrangerAvatar;
        TextView mStrangerName;
        TextView mStrangerRecommendType;
        HwButton mStrangerAddContact;

        public ContactSuggestionViewHolder(@NonNull View itemView) {
            super(itemView);
            mStrangerAvatar = itemView.findViewById(R.id.stranger_recommend_avatar);
            mStrangerName = itemView.findViewById(R.id.stranger_recommend_name);
            mStrangerRecommendType = itemView.findViewById(R.id.stranger_recommend_type);
            mStrangerAddContact = itemView.findViewById(R.id.stranger_add_conatct);
        }
    }
}
