/*
 * Supplies emoji image cells to a RecyclerView and reports taps to an OnItemClickListener. The
 * item list is built once in the constructor. For EmoJiEnum.ALL, each entry of the manager's full
 * map is wrapped in an EmojiItemBean numbered 0, 1, 2 and so on in map iteration order; any other
 * category takes the manager's list for that category. Each bound cell shows the bean's image, an
 * accessibility description looked up from the bean's idx, and a click listener that captures that
 * bean.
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
import com.huawei.emoticons.emoji.EmoJiEnum;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 表情类型页面adapter
 */
public class EmojiItemAdapter extends RecyclerView.Adapter<EmojiItemAdapter.EmojiItemHodler> {
    private static final String TAG = "EmojiItemAdapter";

    /**
     * Initial capacity only; the list grows past 64 when the map holds more entries.
     */
    private static final int INIT_LIST_NUM = 64;

    private OnItemClickListener mListener;

    private Context mContext;

    private List<EmojiItemBean> mList;

    public EmojiItemAdapter(@NonNull Context context) {
        this(context, EmoJiEnum.ALL);
    }

    public EmojiItemAdapter(@NonNull Context context, EmoJiEnum emojiEnum) {
        this.mContext = context;
        initData(emojiEnum);
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiItemHodler holder, int position) {
        final Optional<EmojiItemBean> beanOptional = CollectionHelper.getValueFromList(mList, position);
        // No bean for this position leaves the cell as it was.
        if (!beanOptional.isPresent()) {
            return;
        }
        EmojiItemBean bean = beanOptional.get();

        int backgroundResId = bean.getResId();
        // Entries with resource id 0 are cleared, so a recycled view does not keep its old image.
        if (backgroundResId == 0) { // 过滤掉图片id为0的数据
            holder.emojiItemView.setImageDrawable(null);
            holder.emojiItemView.setContentDescription(null);
            holder.emojiItemView.setOnClickListener(null);
            return;
        }
        holder.emojiItemView.setImageResource(backgroundResId);
        int idx = bean.getIdx();
        // The description string resource is chosen from the bean's idx, which the ALL mode
        // numbers from the map order.
        holder.emojiItemView.setContentDescription(
            mContext.getString(EmojiIconsManager.getTalkBackIdByIdx(idx)));
        // The listener field is read at click time, so calling setItemClickListener after binding
        // still takes effect, and a null listener makes taps do nothing.
        holder.emojiItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    @NonNull
    @Override
    public EmojiItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.em_emoji_item, parent, false);
        return new EmojiItemHodler(view);
    }

    private void initAllData() {
        mList = new ArrayList<>(INIT_LIST_NUM);
        Map<String, Integer> allData = EmojiIconsManager.getInstance().getAllData();
        int counter = 0;
        EmojiItemBean bean;
        for (Map.Entry<String, Integer> entry : allData.entrySet()) {
            // idx follows map iteration order; for example, the third entry visited gets idx 2, so
            // the numbering depends on the map the manager returns.
            bean = new EmojiItemBean(entry.getKey(), entry.getValue(), counter);
            mList.add(bean);
            counter++;
        }
    }

    private void initData(EmoJiEnum emojiEnum) {
        if (emojiEnum == EmoJiEnum.ALL) {
            initAllData();
        } else {
            // A null list from the manager yields zero items through getItemCount.
            mList = EmojiIconsManager.getInstance().getEmojiList(emojiEnum);
        }
        // Logs the size only for a non-empty list.
        if (!CollectionHelper.isEmpty(mList)) {
            LogUtils.info(TAG, "initData list size: " + mList.size());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 点击表情时
         */
        void onItemClick(EmojiItemBean bean);
    }

    public class EmojiItemHodler extends RecyclerView.ViewHolder {
        private ImageView emojiItemView;

        public EmojiItemHodler(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so each bind reuses the ImageView.
            emojiItemView = itemView.findViewById(R.id.item_emoji);
        }
    }
}
