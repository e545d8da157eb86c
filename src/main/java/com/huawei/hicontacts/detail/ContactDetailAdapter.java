/*
 * Backs the contact detail list with the entries the presenter hands over through setAllEntries.
 * Each row reuses the two-line list item: a detail entry shows its value and type, and a tap on it
 * goes to the presenter's primary-action listener through the row's tag. Any other entry leaves
 * the row blank. The presenter also sets the screen's display flags and the scroll state, and
 * onStop and onDestroy reset the state.
 */
package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the contact detail list: each detail entry (a number, an address...) as its value
 * over its type. The presenter hands it the entries and the display flags of the screen.
 */
public class ContactDetailAdapter extends BaseAdapter implements IContactDetailAdapter {
    private final Activity mActivity;
    private final IContactDetailPresenter mPresenter;
    private final boolean mIsFromDialerCallLog;
    /**
     * Holds the caller's list itself rather than a copy, so getCount and getView read whatever
     * that list holds at the time.
     */
    private ArrayList<ContactDetailEntry.ViewEntry> mEntries = new ArrayList<>();
    /**
     * Starts as true and returns to true in onStop.
     */
    private boolean mIsScrollStopStatus = true;
    private boolean mIsShowContactDetailDivider;
    private boolean mIsShowHiCallDetailDividerSlender;
    private boolean mIsShowNickNameTips;
    private boolean mIsShowPhoneDividerSlender;
    private boolean mIsHasHiCallShareDevice;
    private boolean mIsHasHiCallPrivateDevice;

    public ContactDetailAdapter(Activity activity, IContactDetailPresenter presenter, boolean isFromDialerCallLog) {
        mActivity = activity;
        mPresenter = presenter;
        mIsFromDialerCallLog = isFromDialerCallLog;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public ContactDetailEntry.ViewEntry getItem(int position) {
        // An out-of-range position gives null, and getView then shows a blank row.
        return position >= 0 && position < mEntries.size() ? mEntries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id no longer points to the same entry once the entries are
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows keep their old text, tag and listener, so both branches below must set all
        // four.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ContactDetailEntry.ViewEntry entry = getItem(position);
        TextView valueView = view.findViewById(android.R.id.text1);
        TextView typeView = view.findViewById(android.R.id.text2);
        // Covers null and every entry that is not a detail entry.
        if (entry instanceof ContactDetailEntry.DetailViewEntry) {
            ContactDetailEntry.DetailViewEntry detailEntry = (ContactDetailEntry.DetailViewEntry) entry;
            valueView.setText(detailEntry.data);
            typeView.setText(detailEntry.typeString);
            // A tap on the row is the entry's primary action (a number calls it), which the
            // presenter's listener reads from the row's tag.
            view.setTag(detailEntry);
            view.setOnClickListener(mPresenter.getDetailActionClickListener(ContactDetailPresenter.TYPE_PRIMARY_ACTION));
        } else {
            // Clears whatever the recycled row showed before, so a tap on a blank row does
            // nothing.
            valueView.setText(null);
            typeView.setText(null);
            view.setTag(null);
            view.setOnClickListener(null);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // A new list is assigned rather than clearing the old one, so the list the presenter
        // handed over is left as it was.
        mEntries = new ArrayList<>();
    }

    @Override
    public void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries) {
        // A null list becomes empty, so getCount and getItem never meet null.
        mEntries = entries == null ? new ArrayList<>() : entries;
    }

    @Override
    public void setIsScrollStopStatus(boolean isScrollStopStatus) {
        mIsScrollStopStatus = isScrollStopStatus;
    }

    @Override
    public void setIsShowContactDetailDivider(boolean isShowContactDetailDivider) {
        mIsShowContactDetailDivider = isShowContactDetailDivider;
    }

    @Override
    public void setIsShowHiCallDetailDividerSlender(boolean isShowHiCallDetailDividerSlender) {
        mIsShowHiCallDetailDividerSlender = isShowHiCallDetailDividerSlender;
    }

    @Override
    public void setIsShowNickNameTips(boolean isShowNickNameTips) {
        mIsShowNickNameTips = isShowNickNameTips;
    }

    @Override
    public void setIsShowPhoneDividerSlender(boolean isShowPhoneDividerSlender) {
        mIsShowPhoneDividerSlender = isShowPhoneDividerSlender;
    }

    @Override
    public void onStop() {
        // Resets the scroll state to its starting value of true.
        mIsScrollStopStatus = true;
    }

    /**
     * Whether the contact shares MeeTime devices with the user (a family member's).
     */
    public void setIsHasHiCallShareDevice(boolean isHasHiCallShareDevice) {
        mIsHasHiCallShareDevice = isHasHiCallShareDevice;
    }

    /**
     * Whether the contact is the user's own MeeTime device.
     */
    public void setIsHasHiCallPrivateDevice(boolean isHasHiCallPrivateDevice) {
        mIsHasHiCallPrivateDevice = isHasHiCallPrivateDevice;
    }
}
