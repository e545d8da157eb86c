/*
 * Caches the content text, time text and divider of one tracking-step row, so an adapter can bind
 * the row without looking the views up again. A null row view is only logged, and all three
 * references then stay null.
 */
package com.huawei.message.officialaccount.helper.expresshelper.tracingdetail.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;

public class LogisticsDetailViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = LogisticsDetailViewHolder.class.getSimpleName();

    private TextView mContent;

    private TextView mTime;

    private View mDividerView;

    public LogisticsDetailViewHolder(View itemView) {
        super(itemView);
        if (itemView != null) {
            mContent = (TextView) itemView.findViewById(R.id.logistics_content);
            mTime = (TextView) itemView.findViewById(R.id.logistics_time);
            mDividerView = itemView.findViewById(R.id.logistics_item_divider);
        } else {
            LogUtils.error(TAG, "LogisticsDetailViewHolder, itemView is null");
        }
    }

    public TextView getContent() {
        return mContent;
    }

    public View getDividerView() {
        return mDividerView;
    }

    public TextView getTime() {
        return mTime;
    }

    /**
     * These setters replace only the cached TextView references and do not touch the row layout;
     * the divider has no setter.
     */
    public void setContent(TextView content) {
        this.mContent = content;
    }

    public void setTime(TextView time) {
        this.mTime = time;
    }
}
