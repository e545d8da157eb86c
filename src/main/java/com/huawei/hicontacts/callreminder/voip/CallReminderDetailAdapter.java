/*
 * Adapts a list of missed call entries to rows. It reuses a recycled detail row when the list view
 * offers one and binds each entry into it.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows under a missed call card: one CallReminderLogDetailItem (call type and time) a call of
 * the card's caller.
 */
public class CallReminderDetailAdapter extends BaseAdapter {
    private final Context mContext;

    private List<CallReminderEntry> mEntrys = new ArrayList<>();

    public CallReminderDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * The calls to show; null shows none.
     */
    public void setEntrys(List<CallReminderEntry> entrys) {
        // Keeps the list passed in, not a copy. This method does not notify the list view, so a
        // refresh has to be triggered separately.
        mEntrys = entrys == null ? new ArrayList<>() : entrys;
    }

    @Override
    public int getCount() {
        return mEntrys.size();
    }

    @Override
    public CallReminderEntry getItem(int position) {
        return mEntrys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the calls' own ids, so a call keeps its id when the list is reordered.
        return mEntrys.get(position).getCallId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a fresh row is built.
        CallReminderLogDetailItem item = convertView instanceof CallReminderLogDetailItem
                ? (CallReminderLogDetailItem) convertView : new CallReminderLogDetailItem(mContext);
        item.setViews(getItem(position));
        return item;
    }
}
