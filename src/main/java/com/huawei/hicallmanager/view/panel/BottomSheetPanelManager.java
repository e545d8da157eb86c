package com.huawei.hicallmanager.view.panel;

import androidx.annotation.Nullable;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.uikit.HwBottomSheet.SheetState;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * the BottomSheetPanelManager
 *
 */
public class BottomSheetPanelManager {
    private static final String TAG = "BottomSheetPanelManager";

    private static BottomSheetPanelManager sheetPanelManager;

    /**
     * Concurrent-backed sets let listeners be added or removed from other threads, or from inside
     * a callback, while forEach is iterating; adding the same listener twice keeps one entry.
     */
    private final Set<BottomSheetHeightChangeListener> mBottomSheetHeightChangeListener
            = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final Set<SheetSliderListener> mSheetSlideListeners
            = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private MeeTimeBottomSheet mMeeTimeBottomSheet;

    private PanelType mCurrentDisplayPanel;

    private SheetState mCurrentSheetState;

    /**
     * the cache height of sheet
     */
    private float mCurrentSheetHeight = 0f;

    /**
     * the max-height of menu-panel
     */
    private float mMenuPanelMaxHeight = 0f;

    private SheetState mPreBottomSheetState;

    private BottomSheetPanelManager() {
    }

    /**
     * Get bottom panel manager instance
     *
     * @return manager
     */
    public static synchronized BottomSheetPanelManager getInstance() {
        if (sheetPanelManager == null) {
            sheetPanelManager = new BottomSheetPanelManager();
        }
        return sheetPanelManager;
    }

    /**
     * add height change listener
     *
     * @param listener height change listener
     */
    public void addBottomSheetHeightChangeListener(
            @Nullable BottomSheetHeightChangeListener listener) {
        Optional.ofNullable(listener)
        .ifPresent(listener1 -> mBottomSheetHeightChangeListener.add(listener));
    }

    /**
     * add slide listener
     *
     * @param listener slide event listener
     */
    public void addSheetSliderListener(@Nullable SheetSliderListener listener) {
        if (listener != null) {
            mSheetSlideListeners.add(listener);
        }
    }

    /**
     * get current sheet height
     *
     * @return height
     */
    public float getCurrentSheetHeight() {
        // Reports 0 while the sheet is being dragged, so callers only see a height from a settled
        // state; the cached value is kept and comes back once the state leaves DRAGGING.
        return isSheetDragging() ? 0f : mCurrentSheetHeight;
    }

    /**
     * Get meetime bottom sheet instance
     *
     * @return meetime bottom sheet
     */
    public MeeTimeBottomSheet getMeeTimeBottomSheet() {
        return mMeeTimeBottomSheet;
    }

    /**
     * get max-height of menu-panel
     *
     * @return menu-panel height
     */
    public float getMenuPanelMaxHeight() {
        return mMenuPanelMaxHeight;
    }

    /**
     * is answer panel shown ?
     *
     * @return true if show
     */
    public boolean isAnswerPanelDisplay() {
        return PanelType.ANSWER_PANEL == mCurrentDisplayPanel;
    }

    /**
     * is menu panel shown?
     *
     * @return true if shown
     */
    public boolean isMenuPanelDisplay() {
        return PanelType.MENU_PANEL == mCurrentDisplayPanel;
    }

    /**
     * is sheet anchored?
     *
     * @return anchored
     */
    public boolean isSheetAnchored() {
        return isAnchored(mCurrentSheetState);
    }

    /**
     * is sheet dragging?
     *
     * @return dragging
     */
    public boolean isSheetDragging() {
        return isDragging(mCurrentSheetState);
    }

    /**
     * is sheet collapsed?
     *
     * @return collapsed
     */
    public boolean isSheetCollapsed() {
        return isCollapsed(mCurrentSheetState);
    }

    /**
     * is sheet expand
     *
     * @return expand
     */
    public boolean isSheetExpand() {
        return isExpand(mCurrentSheetState);
    }

    /**
     * notify height change to all receivers
     *
     * @param height height value
     * @param slideOffset slide offset value
     */
    public void notifyBottomSheetHeightChange(float height, float slideOffset) {
        // The height is cached before listeners are called, so a listener that reads
        // getCurrentSheetHeight() sees the new value unless the sheet is dragging; listeners
        // receive only the offset, not the height.
        mCurrentSheetHeight = height;
        mBottomSheetHeightChangeListener.forEach(
            changeListener -> {
                changeListener.bottomSheetHeightChange(slideOffset);
            });
    }

    /**
     * notify display state changed
     *
     * @param isRemoteDisplay is remote display now
     */
    public void notifyDisplayChange(boolean isRemoteDisplay) {
        Log.info(TAG, "notifyDisplayChange: isRemoteDisplay " + isRemoteDisplay);
        Optional.ofNullable(mMeeTimeBottomSheet)
        .ifPresent(sheet -> {
            // resize bottom sheet to collapsed when display effect panel
            if (isRemoteDisplay && PanelType.EFFECT_PANEL == mCurrentDisplayPanel) {
                sheet.updateSheetState(SheetState.COLLAPSED);
            }
        });
    }

    /**
     * notify sheet state changed to all slider listeners
     *
     * @param panelType panel type
     * @param stateNew new state
     */
    public void notifySheetStateChange(PanelType panelType, SheetState stateNew) {
        // Panel and state are stored before listeners run, so a listener querying isSheetExpand()
        // or isMenuPanelDisplay() during the callback sees the new values.
        mCurrentDisplayPanel = panelType;
        mCurrentSheetState = stateNew;
        mSheetSlideListeners.forEach(slideListener -> {
            slideListener.onSheetStateChanged(panelType, stateNew);
        });
    }

    /**
     * whether bottom sheet is show before meetime scenario
     *
     * @return show or not
     */
    public boolean preBottomSheetIsShow() {
        // False when no previous state was ever set, since null matches neither state.
        return isAnchored(mPreBottomSheetState) || isExpand(mPreBottomSheetState);
    }

    /**
     * remove height change receiver
     *
     * @param listener height change listener
     */
    public void removeBottomSheetHeightChangeListener(
            @Nullable BottomSheetHeightChangeListener listener) {
        Optional.ofNullable(listener)
        .ifPresent(changeListener -> mBottomSheetHeightChangeListener.remove(listener));
    }

    /**
     * remove sheet state change receiver
     *
     * @param listener slide listener
     */
    public void removeSheetSliderListener(@Nullable SheetSliderListener listener) {
        if (listener != null) {
            mSheetSlideListeners.remove(listener);
        }
    }

    /**
     * Set meetime bottom sheet instance
     *
     * @param sheet meetime bottom sheet
     */
    public void setMeeTimeBottomSheet(MeeTimeBottomSheet sheet) {
        Log.info(TAG, "setMeeTimeBottomSheet: sheet " + sheet);
        mMeeTimeBottomSheet = sheet;
    }

    /**
     * set max-height of menu-panel
     *
     * @param height the height of menu-panel
     */
    public void setMenuPaneMaxHeight(float height) {
        mMenuPanelMaxHeight = height;
    }

    /**
     * set bottom sheet previous state
     *
     * @param state previous state
     */
    public void setPreBottomSheetState(SheetState state) {
        mPreBottomSheetState = state;
    }

    /**
     * unset meetime bottom sheet instance
     *
     * @param sheet meetime bottom sheet
     */
    public void unSetMeeTimeBottomSheet(MeeTimeBottomSheet sheet) {
        Log.info(TAG, "unSetMeeTimeBottomSheet: ");
        if (mMeeTimeBottomSheet == null) {
            return;
        }
        // A sheet may only unbind itself; a stale instance being torn down after a newer one was
        // set must not clear the newer binding.
        if (mMeeTimeBottomSheet != sheet) {
            Log.info(TAG, "The current instance is different with the unbound instance.");
            return;
        }
        Log.info(TAG, "unSetMeeTimeBottomSheet: sheet " + sheet);
        mMeeTimeBottomSheet = null;
    }

    /**
     * update sheet state
     *
     * @param state new state
     */
    public void updateBottomSheetState(SheetState state) {
        Optional.ofNullable(mMeeTimeBottomSheet)
                .filter(
                        sheet -> {
                            // Only a change between the shown group (EXPANDED or ANCHORED) and the
                            // other states is forwarded. Moving from ANCHORED to EXPANDED is
                            // dropped, and so is any request while no sheet is set.
                            boolean driveExpand =
                                    SheetState.EXPANDED == state || SheetState.ANCHORED == state;
                            boolean isExpand = isSheetAnchored() || isSheetExpand();
                            return driveExpand != isExpand;
                        })
                .ifPresent(sheet -> sheet.updateSheetState(state));
    }

    private boolean isAnchored(SheetState state) {
        return SheetState.ANCHORED == state;
    }

    private boolean isCollapsed(SheetState state) {
        return SheetState.COLLAPSED == state;
    }

    private boolean isDragging(SheetState state) {
        return SheetState.DRAGGING == state;
    }

    private boolean isExpand(SheetState state) {
        return SheetState.EXPANDED == state;
    }

    /**
     * BottomSheetHeightChangeListener
     *
     */
    public interface BottomSheetHeightChangeListener {
        /**
         *  notify the changeListener that the bottom sheet height has changed
         *
         * @param slideOffset min value is 0.0f and max value is 1.0f
         */
        void bottomSheetHeightChange(float slideOffset);
    }

    /**
     * SheetSliderListener
     *
     */
    public interface SheetSliderListener {
        /**
         * callback when sheet state changed
         *
         * @param panelType panel type
         * @param stateNew new state
         */
        void onSheetStateChanged(PanelType panelType, SheetState stateNew);
    }
}
