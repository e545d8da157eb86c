/*
 * Shows logistics tracking entries as rows, each with a content text and a time text. The divider
 * is hidden under the last row. updaetDatasAndNotify replaces the whole list with new bean objects
 * built from the caller's entries, then redraws everything. A null or empty input leaves the
 * current rows in place.
 */
package com.huawei.message.officialaccount.helper.expresshelper.tracingdetail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.hag.helper.express.TrackingDetailsBean;
import com.huawei.message.R;

import java.util.ArrayList;
import java.util.List;

/**
 * logistics detail adapter class.
 *
 */
public class LogisticsDetailAdapter extends RecyclerView.Adapter<LogisticsDetailViewHolder> {
    private static final String TAG = LogisticsDetailAdapter.class.getSimpleName();
    /**
     * Owned by the adapter and never null; it is only cleared and refilled in
     * updaetDatasAndNotify.
     */
    private List<TrackingDetailsBean> mDates = new ArrayList<>();
    private Context mContext;

    public LogisticsDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(LogisticsDetailViewHolder viewHolder, int position) {
        // Returns early when the list is empty, so position is only used to index a non-empty
        // list.
        if (CollectionHelper.isEmpty(mDates)) {
            return;
        }
        TrackingDetailsBean tdbean = mDates.get(position);
        if (viewHolder.getContent() != null) {
            viewHolder.getContent().setText(tdbean.getContext());
        }
        if (viewHolder.getTime() != null) {
            viewHolder.getTime().setText(tdbean.getChangedTime());
        }
        View dividerView = viewHolder.getDividerView();
        if (dividerView != null) {
            // Only the final row hides its divider. For example, with 3 entries, positions 0 and 1
            // show it and position 2 hides it. The divider is set both ways because recycled views
            // keep their old visibility.
            if (position == (mDates.size() - 1)) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public LogisticsDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.im_express_logistics_list_item, viewGroup,false);
        return new LogisticsDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDates.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDates.size();
    }

    /**
     * update data.
     *
     * @param dates list
     */
    public void updaetDatasAndNotify(List<TrackingDetailsBean> dates) {
        // An empty update does not clear the list, so the previous entries stay on screen.
        if (CollectionHelper.isEmpty(dates)) {
            LogUtils.error(TAG, "data list is empty");
            return;
        }
        mDates.clear();
        // The list holds new bean objects, not the caller's instances, so the caller's list can
        // change later without affecting the adapter.
        dates.forEach(date -> {
            TrackingDetailsBean bean = new TrackingDetailsBean();
            bean.setContext(date.getContext());
            bean.setState(date.getState());
            bean.setTime(date.getTime());
            mDates.add(bean);
        });
        // The whole list is redrawn, because the contents were replaced entirely.
        notifyDataSetChanged();
    }
}
