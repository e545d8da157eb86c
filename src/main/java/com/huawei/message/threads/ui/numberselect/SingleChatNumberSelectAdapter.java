/*
 * Feeds the dialog's number list from one Member's DevicesUnderNumber entries, one row per entry,
 * each row showing its number text. refresh swaps in the member's list and redraws. A row click
 * passes the Member and that row's entry to the ChatListener. isShowDivider tells the divider
 * decoration which rows get a line beneath them.
 */
package com.huawei.message.threads.ui.numberselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人号码列表适配器
 *
 */
public class SingleChatNumberSelectAdapter extends RecyclerView.Adapter<SingleChatNumberSelectAdapter.ViewHolder> {
    private Member mMember;

    @NonNull
    private List<DevicesUnderNumber> mDevicesUnderNumbers = new ArrayList<>();

    private CreateSingleChatDialogFragment.ChatListener mChatListener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An out-of-range position falls back to an empty entry instead of failing, and the row
        // binds with that entry's number.
        DevicesUnderNumber number = CollectionHelper.getValueFromList(mDevicesUnderNumbers, position)
            .orElse(new DevicesUnderNumber());
        holder.number.setText(number.getNumber());
        // The lambda captures this row's entry, so a click reports the entry that was bound at
        // that time.
        holder.itemView.setOnClickListener((view) -> {
            if (mChatListener != null) {
                mChatListener.onSelect(mMember, number);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.im_create_single_chat_number_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return mDevicesUnderNumbers.size();
    }

    /**
     * True for every row but the last: with three entries, positions 0 and 1 get a divider and 2
     * does not; an empty list or a negative position gives none.
     */
    public boolean isShowDivider(int position) {
        return position >= 0 && position < mDevicesUnderNumbers.size() - 1;
    }

    /**
     * Replaces the list with the Member's own list and redraws every row; member must not be null.
     */
    public void refresh(Member member) {
        this.mMember = member;
        mDevicesUnderNumbers = member.getDevicesUnderNumbers();
        notifyDataSetChanged();
    }

    public void setListener(CreateSingleChatDialogFragment.ChatListener listener) {
        this.mChatListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        public ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.create_single_chat_number);
        }
    }
}
