/*
 * Binds a caller-supplied list of message resource items to text rows, reusing the layout and view
 * holder of QuickMsgListAdapter. A click hands the view and its item to the registered listener,
 * with no template version. Margins follow the quick list's rule, with a last-row bottom margin of
 * its own when the margin helper asks for adjustment.
 */
package com.huawei.meetime.hismc.message.inputbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.CollapsedUtil;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.meetime.hismc.framework.templateresource.SmcMsgResourceItem;
import com.huawei.meetime.hismc.message.R;

import java.util.List;

public class ReplyMsgListAdapter extends RecyclerView.Adapter<QuickMsgListAdapter.QuickMsgViewHolder> {
    public static final String TAG = QuickMsgListAdapter.class.getSimpleName();

    public List<SmcMsgResourceItem> items;

    public ReplyMsgListAdapter.OnItemClickListener itemClickListener = null;

    /**
     * Used instead of zero for the final row only, and only while CollapsedUtil.needAdjustMargin
     * holds.
     */
    public int lastItemBottomMargin = -6;

    /**
     * The list is kept as given; getItemCount reads its size on each call, so it must not be null.
     */
    public ReplyMsgListAdapter(List<SmcMsgResourceItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(ReplyMsgListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    @NonNull
    public QuickMsgListAdapter.QuickMsgViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.smc_chat_bottom_toolbar_item,
                viewGroup, false);
        return new QuickMsgListAdapter.QuickMsgViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickMsgListAdapter.QuickMsgViewHolder holder, int position) {
        if (position <= -1 || position > items.size()) {
            return;
        }

        final SmcMsgResourceItem item = items.get(position);
        // A null item clears the text and click listener before returning, so a recycled row does
        // not keep its earlier ones.
        if (item == null) {
            holder.textView.setText(null);
            holder.textView.setOnClickListener(null);
            return;
        }

        holder.textView.setText(item.getValue());

        // Zero is set for every other row so a recycled holder that was once last drops the -6
        // margin.
        if (CollapsedUtil.needAdjustMargin(holder.itemView.getContext())) {
            if (position == items.size() - 1) {
                CollapsedUtil.setItemBottomMargin(holder.itemView, lastItemBottomMargin);
            } else {
                CollapsedUtil.setItemBottomMargin(holder.itemView, 0);
            }
        }

        // Replaced on each bind so the captured item always matches the row's current position;
        // duplicate clicks do nothing.
        holder.textView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // With no listener registered, clicks are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, item);
                }
            }

            @Override
            public void onDuplicateClick() {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SmcMsgResourceItem item);
    }

}
