/*
 * Abstract row holder for the selector lists. The constructor finds the row's views by fixed ids
 * through initViewHolder. For font scales above 1.0 it widens the subheader label's vertical
 * margins, and it adjusts the header and select area for curved screens. disableHolder dims the
 * select area, marks the holder as disabled and makes taps show a toast instead of selecting.
 * Getters and setters give adapters and subclasses these view references.
 */
package com.huawei.himsg.selector.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import java.util.Optional;

public abstract class BaseSelectViewHolder extends RecyclerView.ViewHolder {

    protected View checkBoxContainer;

    protected View alphaEnd;

    protected ImageView avatar;

    protected ImageView deviceTypeBadge;

    protected CheckBox checkBox;

    protected TextView label;

    protected RadioButton radioButton;

    protected HwSubHeader labelContainer;

    protected View selectArea;

    protected View singleEndView;

    /**
     * Set to true only by disableHolder, and never cleared in this class, so a recycled holder
     * keeps the flag.
     */
    protected boolean disabledByAtomicShare = false;

    public BaseSelectViewHolder(@NonNull View itemView) {
        super(itemView);
        // initViewHolder is public and can be overridden. Called here, an override runs before the
        // subclass's own field initializers.
        initViewHolder(itemView);
    }

    public void disableHolder() {
        // If there is no select area, nothing changes: the flag, the checkbox and the listeners
        // all stay as they are.
        final View item = this.selectArea;
        Optional.ofNullable(item).ifPresent(view -> {
            // The alpha comes from the emui_disabled_alpha dimension, read with the application
            // context.
            view.setAlpha(UiUtils.getDimensionFloat(R.dimen.emui_disabled_alpha, AppHolder.getInstance().getContext()));
            this.disabledByAtomicShare = true;
            // The checkbox stops taking clicks, so only the select area's listener reacts. That
            // listener replaces any earlier one and shows the unsupported-service toast.
            this.checkBox.setClickable(false);
            view.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    HiToast.showHiTextToast(AppHolder.getInstance().getContext(),
                            AppHolder.getInstance().getContext().getResources().getString(R.string.share_system_not_support_atomic_service));
                }

                @Override
                public void onDuplicateClick() {

                }
            });
        });
    }

    public View getAlphaEnd() {
        return alphaEnd;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public View getCheckBoxContainer() {
        return checkBoxContainer;
    }

    public ImageView getDeviceTypeBadge() {
        return deviceTypeBadge;
    }

    public TextView getLabel() {
        return label;
    }

    public HwSubHeader getLabelContainer() {
        return labelContainer;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public View getSelectArea() {
        return selectArea;
    }

    public View getSingleEndView() {
        return singleEndView;
    }

    public void initViewHolder(@NonNull View view) {
        labelContainer = view.findViewById(R.id.base_select_label_header);
        // The label is looked up inside the subheader, so the layout must hold
        // base_select_label_header, or this line throws a NullPointerException.
        label = labelContainer.findViewById(R.id.hwsubheader_title_left);

        // Only when the font scale is above 1.0 are the top and bottom margins set. Start and end
        // margins are reset to 0, and only LinearLayout params are changed.
        if (DensityUtils.getFontSizeScale() > 1.0F) {
            int margin = AppHolder.getInstance().getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.msg_chat_message_subheader_text_margin);
            ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearlayoutParams = (LinearLayout.LayoutParams) layoutParams;
                linearlayoutParams.setMargins(0, margin, 0, margin);
                label.setLayoutParams(linearlayoutParams);
            }
        }

        // These ids are searched across the whole item. A missing view stays null, and its getter
        // then returns null.
        selectArea = view.findViewById(R.id.base_select_area);
        avatar = view.findViewById(R.id.base_select_avatar);
        deviceTypeBadge = view.findViewById(R.id.base_select_device_type_badge);
        checkBoxContainer = view.findViewById(R.id.base_select_checkbox_container);
        checkBox = view.findViewById(R.id.base_select_checkbox);
        radioButton = view.findViewById(R.id.base_select_radio);
        singleEndView = view.findViewById(R.id.base_select_single_margin_end);
        alphaEnd = view.findViewById(R.id.base_select_alpha_margin_end);

        // Both the header and the select area are adjusted for curved screens using the item's own
        // context.
        ActivityStartUtils.itemAdjustCurveScreen(view.getContext(), labelContainer);
        ActivityStartUtils.itemAdjustCurveScreen(view.getContext(), selectArea);
    }

    public boolean isDisabledByAtomicShare() {
        return disabledByAtomicShare;
    }

    /**
     * Setters only swap the reference. They do not rerun the margin or curved-screen changes made
     * in initViewHolder.
     */
    public void setAlphaEnd(View alphaEnd) {
        this.alphaEnd = alphaEnd;
    }

    public void setAvatar(ImageView avatar) {
        this.avatar = avatar;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public void setCheckBoxContainer(View checkBoxContainer) {
        this.checkBoxContainer = checkBoxContainer;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public void setLabelContainer(HwSubHeader labelContainer) {
        this.labelContainer = labelContainer;
    }

    public void setRadioButton(RadioButton radioButton) {
        this.radioButton = radioButton;
    }

    public void setSelectArea(View selectArea) {
        this.selectArea = selectArea;
    }

    public void setSingleEndView(View singleEndView) {
        this.singleEndView = singleEndView;
    }
}
