/*
 * Shows the expanded tool menu as a grid of icon-and-label cells and passes taps to the owning
 * ToolsFragment by tool id. Items come from refresh, and setItemViewSize can force a fixed cell
 * size. The fragment is held through a WeakReference: once it is collected, taps are dropped and
 * binding stops before theming. Cell background and label colour follow ToolsFragment's
 * stealth-mode flag, and the label grows when the system font scale is large.
 */
package com.huawei.message.chat.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;
import com.huawei.message.chat.model.ChatToolbarItem;
import com.huawei.message.chat.ui.inputbar.ToolsFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * 二级菜单适配器
 */
public class MessageToolExpansionAdapter extends RecyclerView.Adapter<MessageToolExpansionAdapter.ViewHolder> {
    private static final String TAG = "MessageToolExpansionAdapter";

    /**
     * Base label size in dip; binding uses FONT_SIZE + 1.5, i.e. 11.5dip, only when the font scale
     * exceeds MAX_SCALE.
     */
    private static final int FONT_SIZE = 10;
    private static final float MAX_SCALE = 1.15f;
    /**
     * Zero until setItemViewSize is called; while either dimension is 0 the inflated layout size
     * is kept.
     */
    private int mItemViewWidth;
    private int mItemViewHeight;
    private List<ChatToolbarItem> mChatToolbarItemList;
    private final WeakReference<ToolsFragment> mFragment;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mDescription;
        ImageView mMarkImage;
        public ViewHolder(View view) {
            super(view);
            this.mImage = view.findViewById(R.id.bt_img);
            this.mDescription = view.findViewById(R.id.bt_des);
            this.mMarkImage = view.findViewById(R.id.mark_img);
        }
    }

    public MessageToolExpansionAdapter(ToolsFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * Does nothing once the fragment has been collected.
     */
    private void click(int toolId) {
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.onToolClick(toolId));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_tool_expansion_item, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Covers a list not yet supplied by refresh and positions outside the list.
        if (mChatToolbarItemList == null || position < 0 || position >= mChatToolbarItemList.size()) {
            return;
        }

        ChatToolbarItem item = mChatToolbarItemList.get(position);
        if (item == null) {
            return;
        }

        // Tool id 7 gets a mark overlay. Other items hide it explicitly because a recycled holder
        // may still show the mark from an earlier item.
        if (item.getId() == 7) {
            holder.mMarkImage.setVisibility(View.VISIBLE);
            holder.mMarkImage.setImageResource(R.drawable.ic_public_test_mark);
        } else {
            holder.mMarkImage.setVisibility(View.GONE);
        }

        // ItemView根据外部包裹的间距控件进行调整
        if (mItemViewWidth != 0 && mItemViewHeight != 0) {
            // The holder's existing layout params object is changed in place to the size given by
            // setItemViewSize.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = mItemViewWidth;
            layoutParams.height = mItemViewHeight;
        }

        holder.mImage.setImageResource(item.getImage());

        holder.mDescription.setText(item.getContentDescription());

        // The lambda captures this item, so rebinding a recycled holder also replaces the tool id
        // it reports.
        holder.itemView.setOnClickListener(v -> click(item.getId()));

        // Theming below needs the fragment's Context; without it the background and text colour
        // stay as last set on this holder.
        if (mFragment.get() == null) {
            return;
        }

        Context context = mFragment.get().getContext();
        if (context == null) {
            return;
        }

        // The stealth flag is read from ToolsFragment at bind time, so a change shows only after
        // the items are bound again.
        if (ToolsFragment.getStealthMode()) {
            holder.itemView.setBackgroundResource(R.drawable.ic_im_tool_card_stealth_mode_bg);
            holder.mDescription.setTextColor(
                    context.getResources().getColor(R.color.im_stealth_tool_description_color, null));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.ic_im_toolbar_function_bt_bg);
            holder.mDescription.setTextColor(
                    context.getResources().getColor(R.color.emui_color_text_primary, null));
        }

        // Example: at scale 1.3 the label is set to 11.5dip; at scale 1.0 the size from the layout
        // is kept.
        if (DensityUtils.getFontSizeScale() > MAX_SCALE) {
            holder.mDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE + 1.5f);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before the first refresh.
        if (mChatToolbarItemList == null) {
            LogUtils.warn(TAG, "item list is null");
            return 0;
        }
        return mChatToolbarItemList.size();
    }

    /**
     * Only swaps the list without notifying the RecyclerView, so the caller must trigger the
     * rebind.
     */
    public void refresh(@NonNull List<ChatToolbarItem> data) {
        mChatToolbarItemList = data;
    }

    /**
     * Applies only to cells bound after this call.
     */
    public void setItemViewSize(int itemViewWidth, int itemViewHeight) {
        mItemViewWidth = itemViewWidth;
        mItemViewHeight = itemViewHeight;
    }
}
