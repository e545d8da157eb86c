/*
 * Shows the bottom chat toolbar as a row of icon buttons and passes taps to the input bar's
 * contract, ignoring quick repeats of the same button. refresh supplies the list and rebinds every
 * item. getItemCount and binding read the list directly, so refresh must come before the
 * RecyclerView lays out. Each bind sizes the icon square and sets the background width so the row
 * fits the usable screen width, which also accounts for curved screen sides. The input bar is held
 * weakly, and taps are dropped once it is collected.
 */
package com.huawei.message.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.model.ChatToolbarItem;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.utils.ChatToolBarHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * chat workspace toolbar adapter
 */
public class MessageToolbarAdapter extends RecyclerView.Adapter<MessageToolbarAdapter.ViewHolder> {
    private static final String TAG = "MessageToolbarAdapter";

    private List<ChatToolbarItem> mChatToolbarItemList;

    // 点击事件监听view的id
    private int mViewId = 0;

    // view的上次点击时间
    private long mLastClickTime = 0L;

    /**
     * Used to measure the usable screen width; the Activity check below needs it to be an
     * Activity.
     */
    private Context mContext;

    private WeakReference<InputBarWidget> mInputBar;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 按钮背景
        View mBackView;

        // 按钮图片
        ImageView mImage;

        /**
         * view holder for toolbar item
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            mBackView = view.findViewById(R.id.tool_item_selected_background);
            mImage = view.findViewById(R.id.chat_toolbar_item_view);
        }
    }

    /**
     * workspace toolbar adapter
     *
     * @param context context
     * @param inputBar inputbar
     */
    public MessageToolbarAdapter(Context context, @NonNull InputBarWidget inputBar) {
        this.mContext = context;
        this.mInputBar = new WeakReference<>(inputBar);
    }

    /**
     * Repeat taps on the same id are ignored inside a 500 ms window, or 1000 ms for id 3; a tap on
     * a different id always passes. Example: id 1 tapped at 1000 and again at 1300 differ by 300
     * and the second is dropped; a tap at 1600 passes.
     */
    private void click(int viewId) {
        int time = 500;
        if (viewId == 3) {
            time = 1000;
        }

        // uptimeMillis is monotonic, so changing the wall clock cannot open or close the window.
        long curClickTime = SystemClock.uptimeMillis();
        if (viewId == mViewId ? curClickTime - mLastClickTime > time : true) {
            Optional.ofNullable(mInputBar.get()).ifPresent(bar -> {
                // The id is stored only when the input bar still exists, but the time below is
                // stored either way.
                mViewId = viewId;
                bar.getContract().onToolbarClicked(viewId);
            });
            mLastClickTime = curClickTime;
        }
    }

    @NonNull
    @Override
    public MessageToolbarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_chat_bottom_toolbar_item, parent,
                false);
        return new MessageToolbarAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageToolbarAdapter.ViewHolder holder, final int position) {
        if (position <= -1 || position > mChatToolbarItemList.size()) {
            return;
        }
        ChatToolbarItem item = mChatToolbarItemList.get(position);
        if (item == null) {
            return;
        }

        holder.mImage.setImageResource(item.getImage());
        // An empty description leaves whatever description the view already holds.
        if (!TextUtils.isEmpty(item.getContentDescription())) {
            holder.mImage.setContentDescription(item.getContentDescription());
        }
        ViewGroup.LayoutParams layoutParams = holder.mImage.getLayoutParams();
        // Both sides use the same dimension, so the icon is square; the stealth image uses its own
        // size, other icons the button height.
        if (item.getImage() == ChatToolBarHelper.STEALTH_IMAGE_PRIVATE) {
            layoutParams.width = holder.mImage.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.im_full_screen_stealth_width);
            layoutParams.height = holder.mImage.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.im_full_screen_stealth_width);
        } else {
            layoutParams.width = holder.mImage.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.im_full_screen_bt_height);
            layoutParams.height = holder.mImage.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.im_full_screen_bt_height);
        }
        holder.mImage.setLayoutParams(layoutParams);

        setBackViewWidthInCurvedWindow(holder, position);

        // Icon and background share the same debounced click path.
        holder.mImage.setOnClickListener(v -> click(item.getId()));
        holder.mBackView.setOnClickListener(v -> click(item.getId()));
    }

    /**
     * Usable width starts from the screen width without the curved sides, recomputed differently
     * when not in multi-window mode, minus the toolbar padding on both sides. If all items at
     * standard width would overflow it, the first and last keep the standard width and the middle
     * items split the rest. Example: usable 1000, item 150, 8 items: 1200 > 1000, so the 6 middle
     * items get (1000 - 300) / 6 = 116.
     */
    private void setBackViewWidthInCurvedWindow(@NonNull ViewHolder holder, final int position) {
        // 除异形屏其他设备可用屏幕宽度
        int screenWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
        // 减去左/右（异形屏）侧边宽度
        boolean isInMultiWindowMode = mContext instanceof Activity ?
                ((Activity) mContext).isInMultiWindowMode() :
                false;
        if (UiUtils.isCurvedSide() && !isInMultiWindowMode) {
            screenWidth = UiUtils.getScreenWidthWithoutSideWidth(mContext, false);
        }

        // 减去左右间距
        screenWidth -= mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_message_toolbar_padding) * 2;

        // 工具项总宽度超出可用宽度时，首尾项保持原宽度，其余项平分剩余宽度
        int backViewWidth = holder.mBackView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.im_chat_message_toolbar_item_width);
        int toolCount = mChatToolbarItemList.size();
        // Middle items exist only when there are at least 3 items, so the divisor below is at
        // least 1.
        boolean isSelected = position == 0 || position == (toolCount - 1);
        if ((backViewWidth * toolCount > screenWidth) && !isSelected) {
            toolCount -= 2;
            screenWidth -= (backViewWidth * 2);
            backViewWidth = screenWidth / toolCount;
        }
        ViewGroup.LayoutParams layoutParams = holder.mBackView.getLayoutParams();
        layoutParams.width = backViewWidth;
        holder.mBackView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // Requires refresh to have run first.
        return mChatToolbarItemList.size();
    }

    /**
     * refresh chat toolbar items
     * @param data items
     */
    public void refresh(@NonNull List<ChatToolbarItem> data) {
        this.mChatToolbarItemList = data;
        // Rebinds every item because each background width depends on the total item count.
        notifyDataSetChanged();
    }
}
