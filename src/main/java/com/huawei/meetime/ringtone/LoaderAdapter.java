/*
 * Base list adapter that keeps items in an in-memory list and inflates one item layout per row. It
 * hands each row's view, item and position to the subclass's bindView. setData replaces the list
 * and addData merges into it; both then call notifyDataSetChanged, while getCount, getItem and
 * getView all read that same list.
 */
package com.huawei.meetime.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Loader适配器
 */
public abstract class LoaderAdapter<T> extends BaseAdapter {
    private static final String TAG = LoaderAdapter.class.getSimpleName();
    private static final int INVALID_INDEX = -1;

    private Context mContext;
    private List<T> mDatas = new ArrayList<T>(16);
    private int mItemLayout;
    private LayoutInflater mLayInflater;

    public LoaderAdapter(@NonNull Context context, int itemLayout) {
        mContext = context;
        mItemLayout = itemLayout;
        mLayInflater = LayoutInflater.from(context);
    }

    /**
     * add Data to Adapter
     *
     * @param infos data set
     */
    public void addData(List<T> infos) {
        // A null list is ignored without notifying. Items are matched with equals: a new item is
        // appended, and one equal to a stored item replaces it at the same index. For example,
        // stored [A, B] plus incoming [B', C], where B' equals B, gives [A, B', C].
        if (infos == null) {
            return;
        }

        LogUtils.info(TAG, "AddData infos size:" + infos.size());
        int infosSize = infos.size();
        if (mDatas == null) {
            mDatas = new ArrayList<T>(16);
        }

        for (int i = 0; i < infosSize; i++) {
            T info = infos.get(i);
            if (!mDatas.contains(info)) {
                mDatas.add(info);
            } else {
                int index = mDatas.indexOf(info);
                if (index != INVALID_INDEX) {
                    mDatas.remove(info);
                    mDatas.add(index, info);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * bindView
     *
     * @param convertView convertView
     * @param info data
     * @param position position
     */
    public abstract void bindView(View convertView, T info, int position);

    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    /**
     * get Datas
     *
     * @return java list
     */
    public ArrayList<T> getDatas() {
        // Returns the live backing list, not a copy, so edits made through it change what the
        // adapter shows. A new empty list is returned only when the backing list is not an
        // ArrayList.
        return (mDatas instanceof ArrayList) ? (ArrayList<T>) mDatas : new ArrayList<T>(16);
    }

    @Override
    public Optional<T> getItem(int position) {
        // A position outside 0..count-1 yields an empty Optional instead of throwing, and so does
        // a stored null element.
        final int length = getCount();
        return ((mDatas == null) || (position < 0) || (position >= length))
                ? Optional.empty()
                : Optional.ofNullable(mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mLayInflater.inflate(mItemLayout, parent, false);
        }
        Optional<T> info = getItem(position);
        // An out-of-range position reaches bindView as a null item.
        bindView(view, info.orElse(null), position);
        return view;
    }

    /**
     * setData
     *
     * @param infos infos
     */
    public void setData(List<T> infos) {
        // A null argument leaves the current data untouched, while an empty list clears it. Items
        // are copied into a fresh list, so later changes to the caller's list do not reach the
        // adapter.
        if (infos == null) {
            return;
        }

        LogUtils.info(TAG, "SetData infos=" + infos);

        mDatas = new ArrayList<T>(16);
        mDatas.addAll(infos);

        notifyDataSetChanged();
    }
}
