package com.huawei.hicallmanager.view.panel;

import com.huawei.hicallmanager.uikit.HwBottomSheet.SheetState;
import com.huawei.hicallmanager.view.panel.config.BottomSheetConfig;
import com.huawei.hicallmanager.view.panel.menu.MeeTimeMenuPresenter;

import java.util.Optional;

/**
 * MeeTime bottom panel
 *
 */
public interface MeeTimeBottomPanel {

    /**
     * Configure panel, including menu panel config and effect panel config
     *
     * @param displayPanels the display panel list
     * @param config panel config
     * @return result
     */
    boolean configPanel(PanelType[] displayPanels, BottomSheetConfig config);

    /**
     * display panel view by type
     *
     * @param type panel type
     */
    void displayView(PanelType type);

    /**
     * Get current active panel type
     *
     * @return panel type
     */
    PanelType getCurrentActivePanelType();

    /**
     * Get menu panel presenter
     *
     * @return presenter
     */
    Optional<MeeTimeMenuPresenter> getMenuPresenter();

    /**
     * <B>Description: </B> notify call status to change the state of buttons.<br>
     *
     */
    <T> void notifyCallStatusChanged(T newState);

    /**
     * perform on back pressed
     *
     * @return result
     */
    boolean onBackPressed();

    /**
     * perform when destroy panel
     */
    void onDestroySheet();

    /**
     * perform on view resume
     */
    void onViewResumed();

    /**
     * refresh panel view
     */
    void refreshPanelView();

    /**
     * toggle bottom sheet state
     */
    void toggleBottomSheet();

    /**
     * call update state on bottom sheet instance
     *
     * @param state new state
     */
    void updateSheetState(SheetState state);
}
