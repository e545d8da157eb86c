/*
 * RecyclerView adapter that lists call-log detail entries, with an optional header view at adapter
 * position 0. setRecyclerViewData copies the entries into an array and builds one
 * MpcCallLogDetailItemPresenter per entry, keyed by its index. onBindViewHolder turns adapter
 * positions into those indexes, shifting by one when a header is set, and hands the presenter to
 * the row's CallLogDetailItemView. The header's ViewHolder is recognized by identity with
 * getHeaderView() and gets no item view, so it is never bound.
 */
package com.huawei.hicontacts.mpc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.calllog.CallLogDetailItemView;
import com.huawei.hicontacts.calllog.ICallLogDetailItemPresenter;
import com.huawei.hicontacts.mpc.presenter.MpcCallLogDetailItemPresenter;
import com.huawei.hicontacts.mpc.view.IMpcCallLogDetailView;
import com.huawei.hicontacts.mpc.view.MpcCallLogDetailFragment;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 项目概述：群通话通话记录adapter
 *
 */
public class MpcCallLogDetailHistoryAdapter extends
        RecyclerView.Adapter<MpcCallLogDetailHistoryAdapter.MpcCallLogViewHolder> {
    private static final String TAG = "MultiCallLogDetailHistoryAdapter";

    /**
     * View types from getItemViewType; TYPE_HEADER appears only at position 0 and only while a
     * header view is set.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 0;

    private Context mContext;

    /**
     * Keyed by index into mMpcPhoneCallDetails, not by adapter position.
     */
    private Map<Integer, ICallLogDetailItemPresenter> mPresenters = new HashMap<>();

    private MpcCallLogDetailFragment mMpcCallLogDetailFragment;
    /**
     * Starts as an empty array so getItemCount works before any data arrives.
     */
    private MpcCallLogEntity [] mMpcPhoneCallDetails = new MpcCallLogEntity[0];
    /**
     * When non-null, this view takes adapter position 0 and every data row moves down by one.
     */
    private View mHeaderView;

    /**
     * 构造函数
     *
     * @param fragment 必传参数
     */
    public MpcCallLogDetailHistoryAdapter(@NotNull MpcCallLogDetailFragment fragment) {
        this.mMpcCallLogDetailFragment = fragment;
        this.mContext = mMpcCallLogDetailFragment.getContext();
    }

    /**
     * 外部设置ViewHolder是否含有headerView
     *
     * @param headerView headerView
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
    }

    /**
     * 绑定数据源至RecycleView
     *
     * @param raw      原始数据
     * @param recyclerView 视图
     */
    public void setRecyclerViewData(MpcCallLogEntity [] raw, IMpcCallLogDetailView recyclerView) {
        if (raw == null) {
            return;
        }
        // Copies the array, so replacing elements in the caller's array later does not change what
        // this adapter counts.
        this.mMpcPhoneCallDetails = new MpcCallLogEntity[raw.length];
        System.arraycopy(raw, 0, this.mMpcPhoneCallDetails, 0, raw.length);

        int position = 0;
        // The first entry gets key 0, the second key 1, and so on; with a header, key 2 is shown
        // at adapter position 3.
        for (MpcCallLogEntity mpcPhoneCallDetail : raw) {
            mPresenters.put(position,
                    new MpcCallLogDetailItemPresenter(this, position, mpcPhoneCallDetail,
                            recyclerView));
            position++;
        }
        Log.info(TAG, "setPhoneCallDetails");
        // Full refresh, since both the row count and the presenters may have changed.
        notifyDataSetChanged();
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return this.mContext;
    }

    /**
     * 获取相应的headerView
     *
     * @return headerView
     */
    public View getHeaderView() {
        return this.mHeaderView;
    }

    /**
     * Adapter position to data index: with a header, position 1 gives index 0; without one, the
     * value is unchanged.
     */
    private int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(@NonNull MpcCallLogViewHolder holder, int position) {
        // The header holder has no CallLogDetailItemView, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        if (holder != null && holder.mCallLogDetailItemView != null) {
            // The last adapter row hides its divider; a header plus 3 entries gives a count of 4,
            // so only position 3 has none.
            if (getItemCount() == position + 1) {
                holder.mCallLogDetailItemView.setDividerEnable(false);
            } else {
                holder.mCallLogDetailItemView.setDividerEnable(true);
            }
        }
        int realPosition = getRealPosition(position);
        holder.bindPresenter(mPresenters.get(realPosition));
    }

    @Override
    public int getItemCount() {
        int itemCount = mMpcPhoneCallDetails.length;
        if (mHeaderView != null) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public MpcCallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The header holder wraps the same view instance that was passed to setHeaderView.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MpcCallLogViewHolder(mHeaderView);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.call_detail_history_item,
                    parent, false);
            BaseWindow.Companion.setSideRegionSafePadding(view);
            return new MpcCallLogViewHolder(view);
        }
    }

    /**
     * 获取fragment
     *
     * @return MpcCallLogDetailFragment
     */
    public MpcCallLogDetailFragment getMultiCallLogDetailFragment() {
        return this.mMpcCallLogDetailFragment;
    }

    /**
     * 适配器回收
     */
    public void release() {
        // Data rows drop to zero, but a set header still counts as one item, and mPresenters is
        // left as it is.
        if (mMpcPhoneCallDetails != null) {
            mMpcPhoneCallDetails = new MpcCallLogEntity[0];
        }
    }

    /**
     * ViewHolder
     */
    public class MpcCallLogViewHolder extends RecyclerView.ViewHolder {
        private CallLogDetailItemView mCallLogDetailItemView;

        /**
         * ViewHolder 构造函数
         * @param itemView itemview
         */
        public MpcCallLogViewHolder(@NonNull View itemView) {
            super(itemView);
            // The identity check leaves mCallLogDetailItemView null for the header, so
            // bindPresenter must only run for normal rows.
            if (itemView == getHeaderView()) {
                return;
            }
            mCallLogDetailItemView = new CallLogDetailItemView(getContext(), itemView);
        }

        private void bindPresenter(ICallLogDetailItemPresenter presenter) {
            mCallLogDetailItemView.bindPresenter(presenter);
        }
    }


}
