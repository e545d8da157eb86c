/*
 * Stand-in for com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet (maker's UI widget library), which no registry serves:
 * a plain FrameLayout with the members the app calls.
 */
package com.huawei.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends android.widget.FrameLayout {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private final List<SheetSlideListener> mSlideListeners = new ArrayList<>();

    private SheetState mSheetState = SheetState.COLLAPSED;

    private int mHeightGap;

    private int mSheetHeight;

    /**
     * States of the sheet.
     */
    public enum SheetState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Told of the sheet's movement and state.
     */
    public interface SheetSlideListener {
        void onSheetSlide(View view, float slideOffset);

        void onSheetStateChanged(View view, SheetState oldState, SheetState newState);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null) {
            mSlideListeners.add(listener);
        }
    }

    public SheetState getSheetState() {
        return mSheetState;
    }

    /**
     * Moves the sheet to a state at once and tells the listeners.
     *
     * @param state the new state
     */
    public void setSheetState(SheetState state) {
        if (state == null || state == mSheetState) {
            return;
        }
        SheetState old = mSheetState;
        mSheetState = state;
        setVisibility(state == SheetState.HIDDEN ? View.GONE : View.VISIBLE);
        float offset = state == SheetState.EXPANDED ? 1f : (state == SheetState.ANCHORED ? 0.5f : 0f);
        for (SheetSlideListener listener : new ArrayList<>(mSlideListeners)) {
            listener.onSheetSlide(this, offset);
            listener.onSheetStateChanged(this, old, state);
        }
    }

    public void setHeightGap(int heightGap) {
        mHeightGap = heightGap;
    }

    public void setSheetHeight(int sheetHeight) {
        mSheetHeight = sheetHeight;
    }
}
