/*
 * Binds a list of Weibo hot news entries to rows that show a rank badge, a title and a small
 * image. Rank badges come from a fixed table of ten drawables, and images load through Glide.
 * Tapping a row that has a small image opens the entry's detail link together with the activity id
 * given to the constructor. The list is kept by reference, not copied.
 */
package com.huawei.search.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.search.R;
import com.huawei.search.ui.main.weibohotnewsentity.WeiboNewsImageInfo;
import com.huawei.search.ui.main.weibohotnewsentity.WeiboNewsInfo;
import com.huawei.search.utils.WeiboLinkUtils;

import java.util.List;

/**
 * Weibo hot news recycler view adapter
 */
public class WeiboNewsRecyclerAdapter extends RecyclerView.Adapter<WeiboNewsRecyclerAdapter.WeiboNewsViewHolder> {
    private static final String TAG = "WeiboNewsRecyclerAdapter";

    /**
     * Index k holds the badge for rank k + 1, so rank 3 reads RANK_ICON_IDS[2].
     */
    private static final int[] RANK_ICON_IDS = new int[] {R.drawable.weibo_rank_1, R.drawable.weibo_rank_2,
            R.drawable.weibo_rank_3, R.drawable.weibo_rank_4, R.drawable.weibo_rank_5, R.drawable.weibo_rank_6,
            R.drawable.weibo_rank_7, R.drawable.weibo_rank_8, R.drawable.weibo_rank_9, R.drawable.weibo_rank_10};

    private Context mContext;
    private List<WeiboNewsInfo> mList;
    private String mActivityId;

    /**
     * WeiboNews recycler view adapter
     *
     * @param context context
     * @param list weibo list
     * @param activityId activity id
     */
    public WeiboNewsRecyclerAdapter(Context context, List<WeiboNewsInfo> list, String activityId) {
        // A null context leaves every field null. getItemCount then reports 0, so no rows are
        // bound.
        if (context == null) {
            return;
        }
        mContext = context;
        mList = list;
        mActivityId = activityId;
    }

    @NonNull
    @Override
    public WeiboNewsRecyclerAdapter.WeiboNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent without attaching it, so the row keeps the
        // layout params from its XML root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hisearch_weibo_news_item, parent, false);
        return new WeiboNewsRecyclerAdapter.WeiboNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeiboNewsViewHolder holder, int position) {
        // An empty or missing list, or a negative position, ends binding before any view is
        // touched; a null entry does the same just below.
        if (mList == null || mList.isEmpty() || position < 0) {
            LogUtils.error(TAG, "invalid parameters");
            return;
        }
        WeiboNewsInfo weiboNewsInfo = mList.get(position);
        if (weiboNewsInfo == null) {
            return;
        }
        int rank = weiboNewsInfo.getRank();
        // Ranks outside 1 to 10 show no badge.
        if (rank > 0 && rank <= RANK_ICON_IDS.length) {
            holder.rank.setImageResource(RANK_ICON_IDS[rank - 1]);
        } else {
            holder.rank.setImageDrawable(null);
        }

        holder.title.setText(weiboNewsInfo.getTitle());

        WeiboNewsImageInfo imageInfo = weiboNewsInfo.getImage();
        // The recycled row's image and listener are cleared first, so rows without a small image
        // show no image and cannot be clicked.
        Glide.with(mContext).clear(holder.image);
        holder.itemView.setOnClickListener(null);
        if (imageInfo == null) {
            return;
        }

        if (imageInfo.getSmall() == null) {
            return;
        }

        // get small image url, to load image
        String smallImageUrl = imageInfo.getSmall().getUrl();
        // The earlier clear call also cancels any load still pending from the previous binding, so
        // only this URL's result reaches the recycled row.
        Glide.with(mContext).load(smallImageUrl).into(holder.image);

        // add handle item click event
        holder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                // The entry captured at bind time supplies the link, so a row that has been
                // rebound opens the page of its new entry.
                WeiboLinkUtils.openWeiboLink(mContext, weiboNewsInfo.getDetailUrl(), mActivityId);
            }

            @Override
            public void onDuplicateClick() {
                /**
                 * Empty
                 */
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * WeiboNewsViewHolder
     */
    public static class WeiboNewsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused on every bind. The image view comes
         * from the em_type_tab_icon id in the row layout.
         */
        private final ImageView image;
        private final ImageView rank;
        private final TextView title;

        public WeiboNewsViewHolder(@NonNull View itemView) {
            super(itemView);

            // init views
            rank = itemView.findViewById(R.id.weibo_news_rank);
            title = itemView.findViewById(R.id.weibo_news_content);
            image = itemView.findViewById(R.id.em_type_tab_icon);
        }
    }
}
