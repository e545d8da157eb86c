/*
 * Adapts the message resource items of a template send resource into clickable text rows, each
 * inflated from one shared toolbar item layout. The template version read at construction is
 * passed back with every click, together with the tapped view and its item. When the margin helper
 * asks for adjustment, the last row gets lastItemBottomMargin as its bottom margin and every other
 * row gets zero.
 */
package com.huawei.meetime.hismc.message.inputbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.CollapsedUtil;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.meetime.hismc.framework.templateresource.SmcMsgResourceItem;
import com.huawei.meetime.hismc.framework.templateresource.TemplateSendResource;
import com.huawei.meetime.hismc.message.R;

import java.util.List;

public class QuickMsgListAdapter extends RecyclerView.Adapter<QuickMsgListAdapter.QuickMsgViewHolder> {
    public List<SmcMsgResourceItem> items;

    public int templateVersion;

    public QuickMsgListAdapter.OnItemClickListener itemClickListener = null;

    /**
     * Applied only to the row at the last position, and only when CollapsedUtil.needAdjustMargin
     * returns true for the row's context.
     */
    public int lastItemBottomMargin = -9;

    /**
     * The version is read once here, so every later click reports the value current at
     * construction.
     */
    public QuickMsgListAdapter(TemplateSendResource templateSendResource) {
        items = templateSendResource.getSmcMsgResourceItems();
        templateVersion = templateSendResource.getSendTemplateVersion();
    }

    public void setOnItemClickListener(QuickMsgListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    @NonNull
    public QuickMsgViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.smc_chat_bottom_toolbar_item,
                viewGroup, false);
        return new QuickMsgViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull QuickMsgViewHolder holder, int position) {
        // Negative positions return before anything is bound.
        if (position <= -1 || position > items.size()) {
            return;
        }

        final SmcMsgResourceItem item = items.get(position);
        // A null item returns before any margin, text or click listener is set on the row.
        if (item == null) {
            return;
        }

        // Non-last rows are set to zero because holders are recycled: a holder last bound at the
        // final position would otherwise keep the -9 margin when reused elsewhere.
        if (CollapsedUtil.needAdjustMargin(holder.itemView.getContext())) {
            if (position == items.size() - 1) {
                CollapsedUtil.setItemBottomMargin(holder.itemView, lastItemBottomMargin);
            } else {
                CollapsedUtil.setItemBottomMargin(holder.itemView, 0);
            }
        }

        holder.textView.setText(item.getValue());
        // A new listener replaces the previous one on every bind, so the click reports the item of
        // the current position; clicks the base class routes to onDuplicateClick do nothing.
        holder.textView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Clicks before setOnItemClickListener, or with a null listener, are dropped.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(view,item,templateVersion);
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
        void onItemClick(View view, SmcMsgResourceItem item, int groupChatTemplateVersion);
    }

    public static class QuickMsgViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public QuickMsgViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.quick_msg_view);
        }
    }
}
