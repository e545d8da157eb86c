/*
 * Adapts a list of SmileyListItem entries to grid cells. Each cell is inflated from one layout
 * resource and can be forced to a fixed height. Its iconEmoji TextView shows the item's text and
 * carries the item's content description for accessibility.
 */
package com.huawei.hiim.ui.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiim.R;

import java.util.List;

/**
 * Smiley panel list adapter, emoji and emoticon item view set.
 */
public class SmileyListAdapter extends ArrayAdapter<SmileyListAdapter.SmileyListItem> {
    private LayoutInflater mInflater;

    private int mResource;

    private int mItemHeight;

    public SmileyListAdapter(@NonNull Context context, int resource,
            @NonNull List<SmileyListItem> objects, int itemHeight) {
        super(context, resource, objects);
        mInflater = context.getSystemService(LayoutInflater.class);
        mResource = resource;
        mItemHeight = itemHeight;
    }

    /**
     * Reuses convertView when the list hands one back, and inflates only otherwise, without
     * attaching to parent. The height override also runs on reused views, so every cell ends up at
     * mItemHeight.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
        }
        // A value of 0 means no override, and the height from the inflated layout stays.
        if (mItemHeight != 0) {
            convertView.getLayoutParams().height = mItemHeight;
        }
        SmileyListItem smileyListItem = getItem(position);
        TextView itemEmoji = convertView.findViewById(R.id.iconEmoji);
        // A layout without iconEmoji, or a null item, leaves the cell untouched.
        if (itemEmoji != null && smileyListItem != null) {
            itemEmoji.setText(smileyListItem.getText());
            itemEmoji.setContentDescription(smileyListItem.getContentDesc());
        }
        return convertView;
    }

    /**
     * Smiley panel smiley Item.
     */
    public static class SmileyListItem {
        private String mText;
        private String mContentDesc;

        /**
         * The text is what the cell shows; contentDesc is what accessibility services read.
         */
        public SmileyListItem(String text, String contentDesc) {
            mText = text;
            mContentDesc = contentDesc;
        }

        public String getContentDesc() {
            return mContentDesc;
        }

        public String getText() {
            return mText;
        }
    }
}
