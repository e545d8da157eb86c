/*
 * ArrayAdapter over labels that styles each row's CheckedTextView with a fixed height, a start
 * icon chosen by position from the image list, padding, a radio-style check mark and an icon tint
 * resolved from the theme's colorSecondary. Under mirror link, rows also get focus styling and
 * pass clicks to the ListView as item clicks.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.utils.HiCarFocusUtil;

import java.util.Arrays;
import java.util.List;

/**
 * the array with icon adapter.
 */
public class ArrayWithIconAdapter extends ArrayAdapter<CharSequence> {
    /**
     * Icon-to-text gap in dp, converted per display density in getView; for example 16 dp becomes
     * 32 px at density 2.0.
     */
    private static final int DIMENSION_SIZE = 16;
    private final int mTextViewResourceId;
    private final List<Integer> mImages;

    public ArrayWithIconAdapter(Context context, int resource, int textViewResourceId,
            CharSequence[] objects, Integer[] imagePairs) {
        super(context, resource, textViewResourceId, objects);
        mTextViewResourceId = textViewResourceId;
        // Icons pair with labels by index: the label at index 0 gets the image at index 0.
        mImages = Arrays.asList(imagePairs);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        CheckedTextView checkedTextView = itemView.findViewById(mTextViewResourceId);
        if (checkedTextView != null) {
            int height = getContext().getResources().getDimensionPixelSize(
                    R.dimen.hicall_redial_single_item_height);
            checkedTextView.getLayoutParams().height = height;
            // Rows past the end of the image list get no icon set here.
            if (position >= 0 && position < mImages.size()) {
                checkedTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(mImages.get(position), 0, 0, 0);
            }
            checkedTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, DIMENSION_SIZE,
                    getContext().getResources().getDisplayMetrics()));
            checkedTextView.setCheckMarkDrawable(R.drawable.hi_radio_btn_selector);
            checkedTextView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.audio_select_dialog_padding),
                    0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.audio_select_dialog_padding),
                    0);
            TypedValue typedValue = new TypedValue();
            // The resolved attribute's resource id is turned into a single-color tint for the
            // icon.
            getContext().getTheme().resolveAttribute(android.R.attr.colorSecondary, typedValue, true);
            checkedTextView.setCompoundDrawableTintList(ColorStateList.valueOf(getContext().getColor(typedValue.resourceId)));
        }
        // Under mirror link each row is made focusable and clickable and gets the focus outline.
        if (HiCarUtils.isMirrorLink()) {
            itemView.setFocusable(true);
            itemView.setClickable(true);
            HiCarFocusUtil.setViewFocused(getContext(), itemView, R.dimen.button_outline_radius, false, false);
            itemView.setOnClickListener(v -> {
                // Clicks are forwarded only when the parent is a ListView, with the row position
                // and the text view resource id as the item id.
                if (parent instanceof ListView) {
                    ((ListView) parent).performItemClick(v, position, mTextViewResourceId);
                }
            });
        }
        return itemView;
    }
}
