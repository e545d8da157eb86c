/*
 * Wraps one HwFragmentContainer, which manages a left and a right fragment pane, and exposes its
 * operations under a single type. Apart from the getter that returns the wrapped object, each
 * method just forwards its arguments and return value to that container. The container is either
 * supplied ready-made or built from a HwFragmentLayoutF's unwrapped layout plus a FragmentManager.
 * The wrapper keeps no state of its own, so any change made through it or through the returned
 * container affects the same panes.
 */
package com.huawei.hicontacts.hwsdk;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hicontacts.widget.HwFragmentContainer;

/**
 * Wrapper class of {@link HwFragmentContainer}
 */
public class HwFragmentContainerF {
    /**
     * CONTAINER_LEFT
     */
    public static final int CONTAINER_LEFT = 0;

    /**
     * CONTAINER_RIGHT
     */
    public static final int CONTAINER_RIGHT = 1;

    /**
     * COLUMN_NUMBER_ONE
     */
    public static final int COLUMN_NUMBER_ONE = 1;

    /**
     * COLUMN_NUMBER_TWO
     */
    public static final int COLUMN_NUMBER_TWO = 2;

    /**
     * SPLITE_MODE_ALL_SEPARATE
     */
    public static final int SPLITE_MODE_ALL_SEPARATE = 3;

    /**
     * Set once in either constructor and never reassigned, so every call here acts on the same
     * container.
     */
    private HwFragmentContainer mHwFragmentContainer;

    /**
     * Stores the given container as is, with no null check; a null here surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public HwFragmentContainerF(HwFragmentContainer hwFragmentContainer) {
        this.mHwFragmentContainer = hwFragmentContainer;
    }

    public HwFragmentContainerF(@NonNull Context context,
            @NonNull HwFragmentLayoutF hwFragmentLayoutF, @NonNull FragmentManager fragmentManager) {
        // Unwraps the layout wrapper so the container is attached to the real HwFragmentLayout
        // view that the wrapper cast from its View.
        mHwFragmentContainer = new HwFragmentContainer(context, hwFragmentLayoutF.getHwFragmentLayout(),
                fragmentManager);
    }

    /**
     * changeRightAddToStack
     *
     * @param fragment
     * @param hwFragment
     */
    public void changeRightAddToStack(Fragment fragment, Fragment hwFragment) {
        // Forwards both fragments unchanged; what happens to the right pane's back stack is
        // decided by the wrapped container.
        mHwFragmentContainer.changeRightAddToStack(fragment, hwFragment);
    }

    /**
     * getAnimator
     *
     * @param parentView
     * @param newContainerId
     * @param fragmentVisbility
     * @return
     */
    public Animator getAnimator(View parentView, int newContainerId, boolean fragmentVisbility) {
        // Returns whatever Animator the container builds for moving to newContainerId; this
        // wrapper neither starts nor caches it.
        return mHwFragmentContainer.getAnimator(parentView, newContainerId, fragmentVisbility);
    }

    /**
     * getColumnsNumber
     *
     * @param containerId
     * @param selectedContainerId
     * @return
     */
    public int getColumnsNumber(int containerId, int selectedContainerId) {
        // Pass container ids such as CONTAINER_LEFT (0) or CONTAINER_RIGHT (1); the result is
        // compared by callers against COLUMN_NUMBER_ONE or COLUMN_NUMBER_TWO.
        return mHwFragmentContainer.getColumnsNumber(containerId, selectedContainerId);
    }

    /**
     * getHwFragmentContainer
     *
     * @return mHwFragmentContainer
     */
    public HwFragmentContainer getHwFragmentContainer() {
        // Returns the wrapped instance itself, not a copy, for callers that need members this
        // wrapper does not forward.
        return mHwFragmentContainer;
    }

    /**
     * Get the left container frame layout.
     *
     * @return frame layout
     */
    public FrameLayout getLeftLayout() {
        return mHwFragmentContainer.getLeftLayout();
    }

    /**
     * getRightBlurLayer
     *
     * @return
     */
    public ImageView getRightBlurLayer() {
        return mHwFragmentContainer.getRightBlurLayer();
    }

    /**
     * Get the right container frame layout
     *
     * @return frame layout
     */
    public FrameLayout getRightLayout() {
        return mHwFragmentContainer.getRightLayout();
    }

    /**
     * getSelectedContainer
     *
     * @return
     */
    public int getSelectedContainer() {
        // The returned id uses the same values as CONTAINER_LEFT and CONTAINER_RIGHT.
        return mHwFragmentContainer.getSelectedContainer();
    }

    /**
     * getSplitLine
     *
     * @return
     */
    public ImageView getSplitLine() {
        return mHwFragmentContainer.getSplitLine();
    }

    /**
     * InitRightContainer
     *
     * @param fragment
     */
    public void initRightContainer(Fragment fragment) {
        mHwFragmentContainer.initRightContainer(fragment);
    }

    /**
     * isBackPressed
     *
     * @return
     */
    public boolean isBackPressed() {
        // Only reports the container's back-pressed flag; it does not perform any back navigation
        // itself.
        return mHwFragmentContainer.isBackPressed();
    }

    /**
     * openLeftClearStack
     *
     * @param leftFragmentEmpty
     */
    public void openLeftClearStack(Fragment leftFragmentEmpty) {
        mHwFragmentContainer.openLeftClearStack(leftFragmentEmpty);
    }

    /**
     * openRightClearStack
     *
     * @param rightFragment
     */
    public void openRightClearStack(Fragment rightFragment) {
        mHwFragmentContainer.openRightClearStack(rightFragment);
    }

    /**
     * refreshFragmentLayout
     */
    public void refreshFragmentLayout() {
        mHwFragmentContainer.refreshFragmentLayout();
    }

    /**
     * setCanMove
     *
     * @param canMove
     */
    public void setCanMove(boolean canMove) {
        mHwFragmentContainer.setCanMove(canMove);
    }

    /**
     * setDisplayRate
     *
     * @param displayRate
     */
    public void setDisplayRate(float displayRate) {
        // Takes a fraction such as HwFragmentLayoutF.DISPLAY_RATE_FIFTY_PERCENT (0.5) or
        // DISPLAY_RATE_FORTY_PERCENT (0.4).
        mHwFragmentContainer.setDisplayRate(displayRate);
    }

    /**
     * Forwards the flag that decides whether a touch may change the selected container.
     */
    public void setSelectContainerByTouch(boolean canContainer) {
        mHwFragmentContainer.setSelectContainerByTouch(canContainer);
    }

    /**
     * Expects an id such as CONTAINER_LEFT or CONTAINER_RIGHT, the same values
     * getSelectedContainer returns.
     */
    public void setSelectedContainer(int containerId) {
        mHwFragmentContainer.setSelectedContainer(containerId);
    }

    /**
     * setSplitMode
     *
     * @param splitMode
     */
    public void setSplitMode(int splitMode) {
        // SPLITE_MODE_ALL_SEPARATE (3) is the one split-mode value this class defines.
        mHwFragmentContainer.setSplitMode(splitMode);
    }


}
