/*
 * Holds the extra views of a thread search result row: a section header with its title, a fold
 * switch with a title and an arrow, and a wide bottom divider. initViewHolder looks them up in the
 * row layout after the base holder's own setup, and the adapter sets their visibility per
 * position. Getters and setters give direct access to the fields.
 */
package com.huawei.himsg.selector.thread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectViewHolder;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

public class ThreadSelectSearchResultViewHolder extends BaseSelectViewHolder {
    protected HwSubHeader blockHeader;
    protected TextView blockTitle;
    protected View bottomDivider;
    protected View foldSwitch;
    protected ImageView foldSwitchIcon;
    protected TextView foldSwitchTitle;

    public ThreadSelectSearchResultViewHolder(@NonNull View baseView) {
        super(baseView);
    }

    public HwSubHeader getBlockHeader() {
        return blockHeader;
    }

    public TextView getBlockTitle() {
        return blockTitle;
    }

    public View getBottomDivider() {
        return bottomDivider;
    }

    public View getFoldSwitch() {
        return foldSwitch;
    }

    public ImageView getFoldSwitchIcon() {
        return foldSwitchIcon;
    }

    public TextView getFoldSwitchTitle() {
        return foldSwitchTitle;
    }

    @Override
    public void initViewHolder(@NonNull View baseView) {
        // The base setup runs first. The header must exist in the layout because setFocusable is
        // called on it right away.
        super.initViewHolder(baseView);
        blockHeader = baseView.findViewById(R.id.thread_select_search_result_label_header);
        blockHeader.setFocusable(true);
        // The title is searched inside the header view rather than the whole row.
        blockTitle = blockHeader.findViewById(R.id.hwsubheader_title_left);
        foldSwitch = baseView.findViewById(R.id.thread_select_fold_switch);
        foldSwitchTitle = baseView.findViewById(R.id.thread_select_fold_switch_title);
        foldSwitchIcon = baseView.findViewById(R.id.thread_select_fold_switch_arrow);
        bottomDivider = baseView.findViewById(R.id.thread_select_search_result_wide_divider);

        // 适配曲面屏
        ActivityStartUtils.itemAdjustCurveScreen(baseView.getContext(), blockHeader);
        // Both the header and the fold switch are passed through the curved-screen adjustment.
        ActivityStartUtils.itemAdjustCurveScreen(baseView.getContext(), foldSwitch);
    }

    /**
     * The setters replace the references found in initViewHolder; later adapter binds use whatever
     * view is set.
     */
    public void setBlockHeader(HwSubHeader blockHeader) {
        this.blockHeader = blockHeader;
    }

    public void setBlockTitle(TextView blockTitle) {
        this.blockTitle = blockTitle;
    }

    public void setBottomDivider(View bottomDivider) {
        this.bottomDivider = bottomDivider;
    }

    public void setFoldSwitch(View foldSwitch) {
        this.foldSwitch = foldSwitch;
    }

    public void setFoldSwitchIcon(ImageView foldSwitchIcon) {
        this.foldSwitchIcon = foldSwitchIcon;
    }

    public void setFoldSwitchTitle(TextView foldSwitchTitle) {
        this.foldSwitchTitle = foldSwitchTitle;
    }
}
