/*
 * Bottom-sheet callbacks that default to no-ops, so subclasses override only the panel-state,
 * layout or height-progress events they need.
 */
package com.huawei.hicallmanager.view.panel.listener;

import com.huawei.hicallmanager.uikit.HwBottomSheet;
import com.huawei.hicallmanager.view.panel.PanelType;

public abstract class MeeTimeBottomSheetListener {

    public void onPanelStateChange(PanelType type, HwBottomSheet.SheetState sheetState) {
    }

    public void onPanelLayout() {
    }

    public void onSheetHeightChanged(float progress) {
    }
}
