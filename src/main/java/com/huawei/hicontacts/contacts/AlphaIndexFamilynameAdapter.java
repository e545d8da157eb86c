package com.huawei.hicontacts.contacts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The second level of the alphabet index: the family names under the touched letter, each with
 * the list position where its contacts start.
 */
public class AlphaIndexFamilynameAdapter extends BaseAdapter {
    private final Context mContext;

    private List<FamilynameInfo> mFamilynames = new ArrayList<>();

    public AlphaIndexFamilynameAdapter(Context context) {
        mContext = context;
    }

    /**
     * A family name and the list position of its first contact.
     */
    public static class FamilynameInfo {
        private final String mFamilyname;

        private final int mPosition;

        public FamilynameInfo(String familyname, int position) {
            mFamilyname = familyname;
            mPosition = position;
        }

        public String getFamilyname() {
            return mFamilyname;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    /**
     * The row view's tag: the list position its family name starts at.
     */
    public static class FamilynameViewCache {
        private int mPosition;

        public int getPosition() {
            return mPosition;
        }
    }

    /** The family names shown; null shows none. */
    public void setArrayList(List<FamilynameInfo> familynames) {
        mFamilynames = familynames == null ? new ArrayList<>() : familynames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFamilynames.size();
    }

    @Override
    public Object getItem(int position) {
        return mFamilynames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        FamilynameViewCache cache;
        if (convertView instanceof TextView && convertView.getTag() instanceof FamilynameViewCache) {
            view = (TextView) convertView;
            cache = (FamilynameViewCache) convertView.getTag();
        } else {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            cache = new FamilynameViewCache();
            view.setTag(cache);
        }
        FamilynameInfo info = mFamilynames.get(position);
        cache.mPosition = info.getPosition();
        view.setText(info.getFamilyname());
        return view;
    }
}
