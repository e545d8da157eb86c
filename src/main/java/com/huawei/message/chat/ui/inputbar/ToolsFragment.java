/*
 * Lays out the chat tool cards in a grid inside a RecyclerView and passes card taps to the input
 * bar widget. Setup runs in a fixed order: calculateSpanCountAndDivide picks card size, start
 * margin and vertical gap from the column system, then setToolExpansionDecoration fits the column
 * count and horizontal gap to the panel width and writes all of them into one
 * MessageToolExpansionItemDec. Configuration changes and tool refreshes run the same pair again in
 * that order, because the fitting step reads the fields the first step sets. The stealth flag and
 * panel height are static, so every instance shares them; ToolsPagersAdapter writes both. Taps are
 * debounced per tool id before they reach the widget, which is held only weakly.
 */
package com.huawei.message.chat.ui.inputbar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageToolExpansionAdapter;
import com.huawei.message.chat.adapter.MessageToolExpansionItemDec;
import com.huawei.message.chat.model.ChatToolbarItem;
import com.huawei.message.chat.utils.MessageInputBarHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * Tool fragment
 */
public class ToolsFragment extends Fragment {
    private static final String TAG = ToolsFragment.class.getSimpleName();

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_TWELVE = 12;

    private static final int MIN_SPAN = 2;

    /**
     * Default column number.
     */
    private static final int COLUMN_FOUR = 4;

    /**
     * Start margin in pixels. It is reset on every calculateSpanCountAndDivide call, and
     * setToolExpansionDecoration overwrites it with the even edge gap when fewer than four tools
     * exist.
     */
    private int mMargin;

    /**
     * Horizontal gap between cards in pixels, derived from the panel width in
     * setToolExpansionDecoration.
     */
    private int mDivide;

    private int mVerticalDivide;

    /**
     * Card size stays 0 until calculateSpanCountAndDivide sees a total column count of 4, 8 or 12;
     * any other count keeps the earlier values.
     */
    private int mCardWidth;

    private int mCardHeight;

    private RecyclerView mToolExpansionView;

    private MessageToolExpansionAdapter mToolExpansionAdapter;

    /**
     * Held weakly so the fragment does not keep the widget alive; taps are ignored while this is
     * null, which lasts until setInputBar is called.
     */
    private WeakReference<InputBarWidget> mInputBar;

    /**
     * Uptime of the last tap that got through, used with mViewId to debounce repeated taps on the
     * same tool.
     */
    private long mLastClickTime;

    private int mViewId;

    private List<ChatToolbarItem> mChatToolList;

    private int mSpanCount;

    /**
     * Static, so the value is shared by every ToolsFragment instance.
     */
    private static boolean sIsStealthMode;

    private static int sPanelHeight;

    public static void setStealthMode(boolean isStealthMode) {
        sIsStealthMode = isStealthMode;
    }

    public static boolean getStealthMode() {
        return sIsStealthMode;
    }

    public static void setPanelHeight(int panelHeight) {
        sPanelHeight = panelHeight;
    }

    /**
     * Needs calculateSpanCountAndDivide to have run first. Example: panel 1000, margin 72, card
     * 225, minimum gap 12, six tools. The four-column diff is 1000-144-900=-44 and the gap
     * -44/3=-14. That is below 12, and 856 < 6*225+5*12, so columns drop from 4 to 3, giving a gap
     * of (1000-144-675)/2=90.
     */
    private void setToolExpansionDecoration() {
        if (mToolExpansionView == null) {
            LogUtils.warn(TAG, "recycleView is null");
            return;
        }
        if (mToolExpansionAdapter == null) {
            LogUtils.warn(TAG, "adapter is null");
            return;
        }
        Context context = getContext();

        if (context == null) {
            return;
        }
        // The usable screen width scaled by the split-screen ratio gives the panel width in
        // pixels.
        int panelWidth = (int) (DisplayShareUtils.getSplitScreenRatio(context)
            * UiUtils.getScreenWidthWithoutSideWidthForMagic(context));
        mSpanCount = COLUMN_FOUR;
        int diff = panelWidth - mMargin * 2 - mCardWidth * COLUMN_FOUR;
        mDivide = diff / (COLUMN_FOUR - 1);

        int minDivideDp = context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_4dp);

        int count = (mChatToolList != null) ? mChatToolList.size() : 0;
        // Columns are cut only when the four-column gap is under the minimum and the whole list
        // cannot fit on one row at that minimum gap.
        if (count > 0 && ((mDivide < minDivideDp) && ((panelWidth - mMargin * 2) <
            (mCardWidth * count + minDivideDp * (count - 1))))) {
            // one line not fit
            mSpanCount = Math.min(count, COLUMN_FOUR);
            // The loop stops at MIN_SPAN, so the divisor mSpanCount-1 never goes below 1. Even at
            // two columns the gap can still be under the minimum.
            while (mSpanCount > MIN_SPAN && mDivide < minDivideDp) {
                --mSpanCount;
                diff = panelWidth - mMargin * 2 - mCardWidth * mSpanCount;
                mDivide = diff / (mSpanCount - 1);
            }
        } else {
            // When all cards fit, the gap is only raised to the minimum. The span count stays at
            // four.
            mDivide = Math.max(mDivide, minDivideDp);
        }
        LogUtils.info(TAG, "span count:" + mSpanCount);

        // With fewer than four tools, the edge margins and the gaps become equal. Example: panel
        // 1000, two cards of 225 give diff 550, so gap and margin are both 183. With zero tools
        // both become the full panel width.
        if (count < COLUMN_FOUR) {
            diff = panelWidth - mCardWidth * count;
            mDivide = diff / (count + 1);
            mMargin = mDivide;
        }
        RecyclerView.LayoutManager layoutManager = mToolExpansionView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The span count is set only when it differs, which avoids a needless relayout.
            if (gridLayoutManager.getSpanCount() != mSpanCount) {
                LogUtils.info(TAG, "update span count");
                gridLayoutManager.setSpanCount(mSpanCount);
            }
        }
        mToolExpansionAdapter.setItemViewSize(mCardWidth, mCardHeight);

        // The height comes from a dimension resource and is rounded to an int.
        int panelHeight = NumericUtils
            .convertFloatToInt(context.getResources().getDimension(R.dimen.im_chat_tool_panel_height));
        initDecoration(panelWidth, panelHeight);
    }

    /**
     * On repeated calls, such as after a configuration change, an existing
     * MessageToolExpansionItemDec at index 0 is updated rather than another one being added. A
     * second decoration would add its offsets on top of the first.
     */
    private void initDecoration(int panelWidth, int panelHeight) {
        if (mToolExpansionView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decoration = mToolExpansionView.getItemDecorationAt(0);
            if (decoration instanceof MessageToolExpansionItemDec) {
                setItemDecorationVar((MessageToolExpansionItemDec) decoration, panelWidth, panelHeight);
                LogUtils.info(TAG, "swap cards adapter");
                // Swapping in the same adapter without removing the existing views makes the list
                // lay out again, so the updated decoration values take effect.
                mToolExpansionView.swapAdapter(mToolExpansionAdapter, false);
                return;
            }
        }
        MessageToolExpansionItemDec itemDec = new MessageToolExpansionItemDec();
        setItemDecorationVar(itemDec, panelWidth, panelHeight);
        mToolExpansionView.addItemDecoration(itemDec);
    }

    /**
     * A null decoration only skips the setters; the log line still runs.
     */
    private void setItemDecorationVar(MessageToolExpansionItemDec itemDec, int panelWidth, int panelHeight) {
        if (itemDec != null) {
            itemDec.setWidth(panelWidth);
            itemDec.setHeight(panelHeight);
            itemDec.setDivide(mDivide);
            itemDec.setVerticalDivide(mVerticalDivide);
            itemDec.setItemWidth(mCardWidth);
            itemDec.setItemHeight(mCardHeight);
            itemDec.setStartMargin(mMargin);
        }
        LogUtils.info(TAG, "panelWidth:" + panelWidth + ",panelHeight:" + panelHeight + "startMargin:" + mMargin
            + ",horizontalDivide:" + mDivide + ",verticalDivide:" + mVerticalDivide +
            "cardWidth:" + mCardWidth + ",cardHeight:" + mCardHeight);
    }

    /**
     * Calculate span count and divide by min card width and margin.
     *
     * @param context context
     */
    public void calculateSpanCountAndDivide(Context context) {
        // Card sizes and margin depend on HwColumnSystem's total column count. With four columns,
        // cards use the fold-screen resource pair on fold screens and a larger pair otherwise.
        // Eight columns use the small pair when a split screen is needed. Twelve columns, and
        // eight without a split, use square cards.
        if (context == null) {
            LogUtils.warn(TAG, "context is null");
            return;
        }
        // The margin is reset here on every call, which undoes any earlier overwrite from
        // setToolExpansionDecoration.
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_24dp);
        // On curved-edge screens outside multi-window mode, the window's horizontal safe padding
        // is added to the margin.
        if (UiUtils.isCurvedSide() && !UiUtils.isInMultiWindowMode(getContext())) {
            int originalMargin = BaseWindow.Companion.getHorizontalSafePadding(getContext());
            mMargin += originalMargin;
        }
        mVerticalDivide = context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_8dp);
        HwColumnSystem system = new HwColumnSystem(context);
        int totalColumnCount = system.getTotalColumnCount();
        switch (totalColumnCount) {
            case COLUMN_FOUR:
                if (UiUtils.isFoldScreen(context)) {
                    mCardWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_68dp);
                    mCardHeight = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_76dp);
                } else {
                    mCardWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_75dp);
                    mCardHeight = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_78dp);
                }
                break;
            case COLUMN_EIGHT:
                if (DisplayShareUtils.isNeedSplitScreen(context)) {
                    mCardWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_68dp);
                    mCardHeight = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_76dp);
                } else {
                    // This makes the margin one column width plus the system margin and gutter, so
                    // the cards begin where the second column starts.
                    mMargin = (int) system.getSingleColumnWidth() + system.getMargin() + system.getGutter();
                    if (UiUtils.isFoldScreen(context)) {
                        mCardWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_75dp);
                        mCardHeight = context.getResources().getDimensionPixelSize(R.dimen.im_chat_tool_card_size_78dp);
                    } else {
                        mCardWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_80dp);
                        mCardHeight = mCardWidth;
                    }
                }
                break;
            case COLUMN_TWELVE:
                mMargin = (int) system.getSingleColumnWidth() + system.getMargin() + system.getGutter();
                mCardWidth = context.getResources().getDimensionPixelSize(R.dimen.im_chat_margin_80dp);
                mCardHeight = mCardWidth;
                break;
            // Only the margin and vertical gap have been updated at this point; the card sizes
            // keep their earlier values, or 0 on a first call.
            default:
                LogUtils.warn(TAG, "total column: " + totalColumnCount);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Sizes are recomputed before fitting because setToolExpansionDecoration reads the new
        // card size and margin.
        super.onConfigurationChanged(newConfig);
        if (getContext() != null) {
            LogUtils.info(TAG, "onConfigurationChanged");
            calculateSpanCountAndDivide(getContext());
            setToolExpansionDecoration();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView.");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.im_chat_tool_expansion_layout, container, false);
    }

    /**
     * Panel height resets, height change.
     *
     * @param panelHeight panel height
     */
    public void onPanelHeightChanged(int panelHeight) {
        // This changes only the height of an existing decoration. Before setup has added one, the
        // call does nothing and the height is not kept here.
        LogUtils.info(TAG, "reset toolViewPager height");

        if (mToolExpansionView != null && mToolExpansionAdapter != null) {
            if (mToolExpansionView.getItemDecorationCount() <= 0) {
                LogUtils.warn(TAG, "itemDecoration count is zero");
                return;
            }
            RecyclerView.ItemDecoration decoration = mToolExpansionView.getItemDecorationAt(0);
            if (decoration instanceof MessageToolExpansionItemDec) {
                ((MessageToolExpansionItemDec) decoration).setHeight(panelHeight);
                mToolExpansionView.swapAdapter(mToolExpansionAdapter, false);
            }
        }
    }

    /**
     * A tap passes if its tool id differs from the last one, or if more than the interval has
     * passed: 500 ms, or 1000 ms for id 3. Example: id 5 at 1000 passes, id 5 at 1300 is dropped
     * (300 ≤ 500), and id 3 at 1400 passes because the id changed.
     */
    public void onToolClick(int viewId) {
        int interval = 500;
        if (viewId == 3) {
            interval = 1000;
        }
        long now = SystemClock.uptimeMillis();
        // mViewId changes only when the widget is still alive, inside the callback.
        if (mInputBar != null && (viewId != mViewId || (now - mLastClickTime) > interval)) {
            Optional.ofNullable(mInputBar.get()).ifPresent(item -> {
                mViewId = viewId;
                item.getContract().onToolbarClicked(viewId);
            });

            // The timestamp is updated even when the weak reference has been cleared.
            mLastClickTime = now;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG, "onViewCreated");
        mToolExpansionView = view.findViewById(R.id.im_chat_function_bt_container);

        // Sizes must exist before setToolExpansionDecoration runs at the end of this method.
        calculateSpanCountAndDivide(getContext());

        // The grid starts with four columns; setToolExpansionDecoration may lower this once the
        // list length is known.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_FOUR);
        mToolExpansionView.setLayoutManager(layoutManager);

        mToolExpansionAdapter = new MessageToolExpansionAdapter(this);
        mChatToolList = MessageInputBarHelper.getChatExpansionToolList();
        // A null list leaves the adapter empty, and the fitting then treats the count as 0.
        if (mChatToolList != null) {
            mToolExpansionAdapter.refresh(mChatToolList);
        }
        mToolExpansionView.setAdapter(mToolExpansionAdapter);

        setToolExpansionDecoration();
    }

    /**
     * Refresh chat tool.
     */
    public void refreshChatTools() {
        // The list is reloaded first because its size drives the fitting. The remaining steps run
        // only once onViewCreated has built the view and adapter.
        mChatToolList = MessageInputBarHelper.getChatExpansionToolList();
        if (mToolExpansionView != null && mToolExpansionAdapter != null) {
            calculateSpanCountAndDivide(getContext());
            mToolExpansionView.swapAdapter(mToolExpansionAdapter, false);
            setToolExpansionDecoration();
        }
    }

    /**
     * Replaces any earlier reference. ToolsPagersAdapter calls this both when it creates a page
     * and each time the page becomes primary.
     */
    public void setInputBar(@NonNull InputBarWidget inputBarWidget) {
        mInputBar = new WeakReference<>(inputBarWidget);
    }
}
