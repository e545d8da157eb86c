/*
 * Drives a row of category tab icons, one per BaseFragment, and tracks which tab is selected. The
 * selection is kept in two forms: mCurrentClickItemPosition is the logical selected position, and
 * mCurrentClickItem is the holder currently painted with the highlight colour.
 * mEmojiTypeIconsViewHolderMap maps each bound position to its holder, so the selection can be
 * repainted without a rebind. Taps go through onClickItem, which highlights the holder and
 * notifies the listener. Callers move the selection with updateSelectedItem and switch light or
 * dark colours with updateBackground. The tab at position 1 shows an animated APNG while another
 * tab is selected and a static drawable while it is selected itself.
 */
package com.huawei.emoticons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.R;
import com.huawei.emoticons.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表情类型页面adapter
 */
public class EmojiTypeIconsAdapter extends RecyclerView.Adapter<EmojiTypeIconsAdapter.EmojiTypeIconHolder> {
    private static final String TAG = "EmojiTypeIconsAdapter";

    /**
     * 音符动图所在位置
     */
    private static final int ICON_AUDIO_DYNAMIC_POS = 1;

    private static final String ICON_AUDIO_DYNAMIC_NAME = "em_icon_audio_emoji_new.apng";

    private Context mContext;

    private List<BaseFragment> mBaseFragmentList = new ArrayList<>();

    /**
     * Position-to-holder map. onBindViewHolder drops a recycled holder's old entry before storing
     * it, so one holder is never listed under two positions.
     */
    private HashMap<Integer, EmojiTypeIconHolder> mEmojiTypeIconsViewHolderMap = new HashMap<>();

    /**
     * Position 0 is selected until a click or updateSelectedItem changes it.
     */
    private int mCurrentClickItemPosition = 0;

    /**
     * Null when no holder currently carries the highlight.
     */
    private EmojiTypeIconHolder mCurrentClickItem;

    private OnClickTabIconItemListener mClickItemListener;

    private boolean mIsDarkMode = false;

    public EmojiTypeIconsAdapter(@NonNull Context context, List<BaseFragment> baseFragmentList) {
        mContext = context;
        mEmojiTypeIconsViewHolderMap.clear();
        mBaseFragmentList.clear();
        if (baseFragmentList != null) {
            // The fragments are copied into this adapter's own list, so later changes to the
            // caller's list do not alter the tabs.
            mBaseFragmentList.addAll(baseFragmentList);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void onClickItem(@NonNull EmojiTypeIconHolder holder, int position) {
        // The position is stored before repainting, so later binds highlight the clicked tab.
        mCurrentClickItemPosition = position;
        updateSelectedItemBackgroundColor(holder);
        if (mClickItemListener != null) {
            mClickItemListener.onClickTabIconItem(position);
        }
    }

    private void refreshSelectedItemBackgroundColor() {
        // After a colour mode change an already highlighted holder is repainted in place.
        // Otherwise the holder bound at the selected position, if any, receives the highlight. A
        // selected position at or beyond the item count does nothing.
        if (mCurrentClickItem != null) {
            if (mIsDarkMode) {
                mCurrentClickItem.itemView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.emui_clickeffic_default_color_dark, null));
            } else {
                mCurrentClickItem.itemView.setBackgroundColor(
                    mContext.getResources().getColor(R.color.emui_clickeffic_default_color, null));
            }
        } else if (getItemCount() <= mCurrentClickItemPosition) {
            return;
        } else {
            EmojiTypeIconHolder holder = mEmojiTypeIconsViewHolderMap.get(mCurrentClickItemPosition);
            if (holder != null) {
                updateSelectedItemBackgroundColor(holder);
            }
        }
    }

    private void updateSelectedItemBackgroundColor(@NonNull EmojiTypeIconHolder holder) {
        // An already highlighted holder is skipped, even after a mode change; that is why
        // refreshSelectedItemBackgroundColor paints mCurrentClickItem directly instead of calling
        // here.
        if (holder == mCurrentClickItem) {
            return;
        }
        if (mCurrentClickItem != null) {
            // Background resource 0 removes the highlight from the previous holder.
            mCurrentClickItem.itemView.setBackgroundResource(0);
        }
        if (mIsDarkMode) {
            holder.itemView.setBackgroundColor(
                mContext.getResources().getColor(R.color.emui_clickeffic_default_color_dark, null));
        } else {
            holder.itemView.setBackgroundColor(
                mContext.getResources().getColor(R.color.emui_clickeffic_default_color, null));
        }

        mCurrentClickItem = holder;
    }

    public void setOnClickItemListener(OnClickTabIconItemListener listener) {
        mClickItemListener = listener;
    }

    public void updateFragments(List<BaseFragment> baseFragmentList) {
        // A null list keeps the current fragments but still triggers a full rebind.
        if (baseFragmentList != null) {
            mBaseFragmentList.clear();
            mBaseFragmentList.addAll(baseFragmentList);
        }
        notifyDataSetChanged();
    }

    public void updateSelectedItem(int position) {
        // Positions at or beyond the item count are ignored.
        if (getItemCount() <= position) {
            return;
        }

        // Reselecting the current tab only repaints it, for example after a colour mode change.
        if (position == mCurrentClickItemPosition) {
            refreshSelectedItemBackgroundColor();
            return;
        }
        // The logical selection moves even when no holder is bound there yet; onBindViewHolder
        // highlights that position once it is bound.
        mCurrentClickItemPosition = position;
        EmojiTypeIconHolder holder = mEmojiTypeIconsViewHolderMap.get(mCurrentClickItemPosition);
        if (holder != null) {
            updateSelectedItemBackgroundColor(holder);
        }
    }

    public void updateBackground(boolean isDarkMode) {
        mIsDarkMode = isDarkMode;
        refreshSelectedItemBackgroundColor();
        // notifyDataSetChanged rebinds every cell, which also redoes the unselected backgrounds
        // and the icon choice for position 1.
        notifyDataSetChanged();
    }

    public void updateBackground(int pos, boolean isDarkMode) {
        mIsDarkMode = isDarkMode;
        // Moves the selection first, then rebinds, so the bind pass sees the new position and
        // colour mode together.
        updateSelectedItem(pos);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiTypeIconHolder holder, int position) {
        BaseFragment baseFragment = CollectionHelper.getValueFromList(this.mBaseFragmentList, position).orElse(null);
        if (baseFragment == null) {
            return;
        }
        // The left divider shows only before the first tab; every other tab hides it, because a
        // recycled view may still show it.
        if (position == 0) {
            holder.mLeftDivide.setVisibility(View.VISIBLE);
        } else {
            holder.mLeftDivide.setVisibility(View.GONE);
        }

        // Removes this holder's entry under any earlier position before it is stored under the new
        // one.
        mEmojiTypeIconsViewHolderMap.values().remove(holder);
        mEmojiTypeIconsViewHolderMap.put(position, holder);
        if (position == mCurrentClickItemPosition) {
            updateSelectedItemBackgroundColor(holder);
        } else {
            // A recycled holder that carried the highlight for another position is forgotten, so
            // updateSelectedItemBackgroundColor neither skips it later nor clears a background it
            // no longer owns.
            if (holder == mCurrentClickItem) {
                mCurrentClickItem = null;
            }
            holder.itemView.setBackgroundResource(0);
        }
        holder.mEmojiIconView.setImageResource(baseFragment.getEmojiIconResId());
        // For position 1 the image set just above is replaced. With tab 0 selected, binding
        // position 1 shows the animated asset; with tab 1 selected, it shows the static
        // em_icon_audio_emoji drawable.
        if (mCurrentClickItemPosition != ICON_AUDIO_DYNAMIC_POS && position == ICON_AUDIO_DYNAMIC_POS) {
            APNGDrawable drawable = APNGDrawable.fromAsset(mContext, ICON_AUDIO_DYNAMIC_NAME);
            holder.mEmojiIconView.setImageDrawable(drawable);
        }
        if (mCurrentClickItemPosition == ICON_AUDIO_DYNAMIC_POS && position == ICON_AUDIO_DYNAMIC_POS) {
            int audioEmojiResId = R.drawable.em_icon_audio_emoji;
            holder.mEmojiIconView.setImageResource(audioEmojiResId);
        }

        // The content description comes from the fragment's title resource, giving each tab an
        // accessible name.
        if (mContext != null) {
            int emojiTitleResId = baseFragment.getEmojiTitleResId();
            holder.itemView.setContentDescription(mContext.getString(emojiTitleResId));
        }
        // The click reports the position captured at bind time.
        holder.itemView.setOnClickListener(v -> onClickItem(holder, position));
    }

    @NonNull
    @Override
    public EmojiTypeIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter has none.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.em_type_tab_icons_item, parent, false);
        return new EmojiTypeIconHolder(view);
    }

    @Override
    public int getItemCount() {
        return mBaseFragmentList.size();
    }

    /**
     * 设置动图音符切图
     *
     * @param position reset pos
     */
    public void setIcon(int position) {
        LogUtils.info(TAG, "setIcon position" + position);
        // Applies the same rule as onBindViewHolder to the holder bound at position 1: any
        // selection other than 1 gets the animated asset, and selection 1 gets the static
        // drawable. Nothing changes if position 1 has not been bound.
        EmojiTypeIconsAdapter.EmojiTypeIconHolder holder = mEmojiTypeIconsViewHolderMap
            .get(ICON_AUDIO_DYNAMIC_POS);
        if (holder == null) {
            LogUtils.info(TAG, "get holder exception");
            return;
        }

        if (position != ICON_AUDIO_DYNAMIC_POS) {
            APNGDrawable drawable = APNGDrawable.fromAsset(mContext, ICON_AUDIO_DYNAMIC_NAME);
            holder.mEmojiIconView.setImageDrawable(drawable);
            return;
        }
        int resId = R.drawable.em_icon_audio_emoji;
        holder.mEmojiIconView.setImageResource(resId);
    }

    public interface OnClickTabIconItemListener {
        /**
         * 点击表情tab icon item事件监听
         *
         * @param position pos
         */
        void onClickTabIconItem(int position);
    }

    /**
     * Holds the tab icon view and the left divider, each looked up once when the holder is
     * created.
     */
    public class EmojiTypeIconHolder extends RecyclerView.ViewHolder {
        private ImageView mEmojiIconView;

        private View mLeftDivide;

        public EmojiTypeIconHolder(@NonNull View itemView) {
            super(itemView);
            mEmojiIconView = itemView.findViewById(R.id.em_type_tab_icon);
            mLeftDivide = itemView.findViewById(R.id.em_type_tab_divide);
        }
    }
}
