/*
 * Shows a list of ColorItem entries as round colour swatches in a RecyclerView and reports the
 * colour code of a tapped swatch to a registered listener. updateColorsList can swap the list at
 * any time, and every row is then redrawn. Binding paints each swatch from its item, marks the
 * selected one with a second image and wires the click. A null list is treated as empty by both
 * binding and the item count.
 */
package com.huawei.story.mediaedit.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.story.R;
import com.huawei.story.mediaedit.model.ColorItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    /**
     * Held weakly so the adapter does not keep the Activity alive; it is only read when inflating
     * rows.
     */
    private WeakReference<Activity> mActivity;
    private List<ColorItem> mColorPickerColors;
    private OnColorPickerClickListener onColorPickerClickListener;

    public ColorPickerAdapter(@NonNull Activity activity, @NonNull List<ColorItem> pColorPickerColors) {
        this.mActivity = new WeakReference<>(activity);
        this.mColorPickerColors = pColorPickerColors;
    }

    /**
     * setOnColorPickerClickListener
     *
     * @param clickListener
     *            {@link OnColorPickerClickListener}
     */
    public void setOnColorPickerClickListener(OnColorPickerClickListener clickListener) {
        onColorPickerClickListener = clickListener;
    }

    /**
     * updateColorsList
     *
     * @param newColorPickerColors
     *            list of {@link ColorItem}
     */
    public void updateColorsList(List<ColorItem> newColorPickerColors) {
        // The caller's list is kept by reference, so later changes to it show up on the next bind;
        // notifyDataSetChanged rebinds every row.
        mColorPickerColors = newColorPickerColors;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorPickerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View colorPickerItem = LayoutInflater.from(mActivity.get()).inflate(R.layout.st_edit_story_color_picker_list_item, parent, false);
        return new ColorPickerAdapter.ViewHolder(colorPickerItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(mColorPickerColors == null){
            return;
        }
        // When the helper yields no item for this position, nothing in the holder is changed.
        CollectionHelper.getValueFromList(mColorPickerColors, position).ifPresent(colorItem ->{
            // A fresh oval drawable is built on each bind and filled with the item's colour code,
            // so the swatch shape comes from code rather than from the layout.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ColorStateList.valueOf(colorItem.getColorCode()));
            shape.setShape(GradientDrawable.OVAL);
            holder.colorPickerView.setBackground(shape);
            if (colorItem.isSelected()) {
                holder.mActiveColorView.setVisibility(View.VISIBLE);
            } else {
                holder.mActiveColorView.setVisibility(View.GONE);
            }
            // The listener is read at click time, so one set after binding still receives clicks;
            // it gets the colour value, not the row position.
            holder.colorPickerView.setOnClickListener(view ->{
                if(onColorPickerClickListener != null){
                    onColorPickerClickListener.onColorPickerClickListener(colorItem.getColorCode());
                }
            });
        });

    }

    @Override
    public int getItemCount() {
        if (mColorPickerColors == null) {
            return 0;
        }
        return mColorPickerColors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorPickerView;
        ImageView mActiveColorView;

        public ViewHolder(View pItemView) {
            super(pItemView);
            colorPickerView = pItemView.findViewById(R.id.color_picker_view);
            mActiveColorView = pItemView.findViewById(R.id.activeColorView);
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
