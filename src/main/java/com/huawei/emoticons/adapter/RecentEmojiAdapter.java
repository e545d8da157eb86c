/*
 * Shows the recently used emoji list from RecentEmojiDataManager in a RecyclerView, reading the
 * list on each count and bind rather than copying it. The constructor fetches the manager from
 * EmojiIconsManager and registers an observer that rebinds everything on any change. onDestroyView
 * removes that observer and drops the manager, after which the adapter reports no items. Clicks on
 * a bound emoji go to the EmojiItemAdapter listener set with setItemClickListener.
 */
package com.huawei.emoticons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.R;
import com.huawei.emoticons.data.RecentEmojiDataManager;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiItemBean;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;

public class RecentEmojiAdapter extends RecyclerView.Adapter<RecentEmojiAdapter.EmojiItemHodler> {
    private static final String TAG = "RecentEmojiAdapter";

    /**
     * The callback ignores its arguments, so every notification rebinds the whole list.
     */
    private final Observer mRecentDataObserver = (Observable o, Object arg) -> {
        LogUtils.info(TAG, "mRecentDataObserver change");
        notifyDataSetChanged();
    };

    private Context mContext;

    private RecentEmojiDataManager mRecentDataManager;

    private EmojiItemAdapter.OnItemClickListener mListener;


    @NonNull
    @Override
    public EmojiItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.em_emoji_item,parent,false);
        return new EmojiItemHodler(view);
    }

    public void setItemClickListener(EmojiItemAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiItemHodler holder, int position) {
        if (mRecentDataManager == null) {
            LogUtils.warn(TAG, "onbind but recent datamanager is null");
            return;
        }
        // When CollectionHelper yields no value for this position, the holder keeps whatever it
        // showed before.
        Optional<EmojiItemBean> emojiItemBeanOptional = CollectionHelper.getValueFromList(mRecentDataManager.getRecentEmojiList(), position);
        if (!emojiItemBeanOptional.isPresent()) {
            return;
        }
        EmojiItemBean item = emojiItemBeanOptional.get();
        final int resId = item.getResId();
        // An entry with resource id 0 has no drawable and is cleared, click listener included, so
        // a recycled view does not keep its old image.
        if (resId == 0) {
            holder.emojiItemView.setImageDrawable(null);
            holder.emojiItemView.setContentDescription(null);
            holder.emojiItemView.setOnClickListener(null);
            return;
        }
        holder.emojiItemView.setImageResource(resId);
        int emojiIdx = item.getIdx();
        // The accessibility text is looked up from the emoji's index through EmojiIconsManager,
        // separately from its drawable id.
        holder.emojiItemView.setContentDescription(mContext.getString(EmojiIconsManager.getTalkBackIdByIdx(emojiIdx)));
        // The click reports the bean captured at bind time, so it names the emoji this cell shows
        // until the cell is rebound.
        holder.emojiItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero items both when no manager was found and after onDestroyView clears it.
        if (mRecentDataManager == null) {
            LogUtils.warn(TAG, "get recent data manager is null");
            return 0;
        }
        List<EmojiItemBean> data = mRecentDataManager.getRecentEmojiList();
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public RecentEmojiAdapter(@NonNull Context context) {
        this.mContext = context;
        initData();
    }

    private void initData() {
        mRecentDataManager = EmojiIconsManager.getInstance().getRecentEmojiManager();
        if (mRecentDataManager != null) {
            mRecentDataManager.addObserver(mRecentDataObserver);
        }
    }

    public void onDestroyView() {
        if (mRecentDataManager != null) {
            mRecentDataManager.deleteObserver(mRecentDataObserver);
            // Nulling the manager makes later count and bind calls return early instead of reading
            // a list that is no longer observed.
            mRecentDataManager = null;
        }
    }

    public class EmojiItemHodler extends RecyclerView.ViewHolder {
        private ImageView emojiItemView;

        public EmojiItemHodler(@NonNull View itemView) {
            super(itemView);
            emojiItemView = itemView.findViewById(R.id.item_emoji);
        }

        public static ImageView getEmojiItemView(EmojiItemHodler emojiItemHodler) {
            return emojiItemHodler.emojiItemView;
        }
    }
}
