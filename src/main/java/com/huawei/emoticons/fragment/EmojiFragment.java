/*
 * Shows three emoji grids (recent, standard and sports) stacked in one scroll view, with an
 * optional delete button that deletes once on a tap and repeatedly while held. onCreateView builds
 * the adapters, binds the views, then loadData picks a column count and gives every grid the same
 * layout and spacing. The click listener, the delete listener and the request to show the button
 * may each arrive before or after the view exists, so each path binds what is already present.
 * Scrolling and refresh fade or hide grid cells that lie under the delete button. A configuration
 * change rebuilds the grids and scrolls back to the top.
 */
package com.huawei.emoticons.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.emoticons.EmoticonsGridDecoration;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.R;
import com.huawei.emoticons.adapter.EmojiItemAdapter;
import com.huawei.emoticons.adapter.RecentEmojiAdapter;
import com.huawei.emoticons.emoji.EmoJiEnum;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.listener.EmojiItemOnClickListener;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.hiuikit.utils.UiUtils;

public class EmojiFragment extends BaseFragment {
    private static final int LOCATION_X = 0;

    private static final int LOCATION_Y = 1;

    private static final int LOCAITON_DIMEN = 2;

    /**
     * Grids with fewer columns than this are left uncovered by updateCoveredItems.
     */
    private static final int COVERD_ITEM_NUM = 2;

    private static final float ALPHA_FULL = 1.0f;

    private static final int CONST_ONE = 1;

    private static final int CONST_TWO = 2;

    private static final int TITLE_FONT_SIZE = 14;

    /**
     * Upper bound on the font scale applied to section titles; larger system scales are clamped to
     * it.
     */
    private static final float MAX_TITLE_FONT_SIZE = 1.45f;
    private static final String TAG = "EmojiFragment";

    private TextView mRecentTextView;
    private TextView mEmojiTextView;
    private TextView mSportTextView;
    private RecyclerView mRecentIconsView;
    private RecyclerView mEmojiIconsView;
    private RecyclerView mSportIconsView;
    private RecentEmojiAdapter mRecentAdapter;

    private EmojiItemAdapter mEmojiAdapter;

    private EmojiItemAdapter mSportEmojiAdapter;
    private EmojiItemAdapter.OnItemClickListener mOnItemClickListener;
    private NestedScrollView mRootScrollView;
    /**
     * Guards the delete-button touch listener so that it is attached only once, whichever of
     * showDelBtn, setEmojiEventListener or initView runs first.
     */
    private boolean mIsListenerBound = false;
    private EmoticonsGridDecoration decoration;
    private EmojiEventListener mEventListener;
    private ImageButton mDelBtn;
    /**
     * Screen bounds of the delete button. They are captured on the first move of a gesture and
     * cleared on each press, so a layout change between gestures is picked up.
     */
    private RectF mDelButtonRect;
    /**
     * Reference time for repeat deletes; each repeat pushes it forward by the key repeat delay.
     */
    private long mStartEventTimestamp;
    /**
     * Set once a hold has produced at least one repeat, so that the release does not add an extra
     * delete.
     */
    private boolean mHasRepeatedDelete = false;
    /**
     * Remembers a showDelBtn request made before the view exists, so initView can honour it.
     */
    private boolean mIfDelBtnShown = false;
    private boolean mIsDarkMode;
    /**
     * Spare horizontal space left for gaps between columns. getColumn writes it and loadData reads
     * it right after, so the two must stay in that order.
     */
    private int mTotalDividerWidth = 0;
    private View.OnTouchListener mOnDelBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // record start event timestamp when touch event is ACTION_DOWN
                    mStartEventTimestamp = SystemClock.uptimeMillis();
                    mHasRepeatedDelete = false;
                    mDelButtonRect = null;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    // Example with a 400 ms long-press timeout and a 50 ms repeat delay: a move at
                    // 420 ms posts one delete and shifts the start by 50. The next delete then
                    // needs a move at 470 ms or later. Deletes repeat only as move events arrive.
                    long duration = SystemClock.uptimeMillis() - mStartEventTimestamp;
                    boolean isTouchOnDelButton = true;
                    // If the gesture is a long click, the delete button can be clicked
                    if (mDelButtonRect == null) {
                        // The first move only records the bounds and counts as on the button;
                        // later moves test the raw finger position against them.
                        int[] delButtonLocation = new int[2];
                        view.getLocationOnScreen(delButtonLocation);
                        mDelButtonRect = new RectF(delButtonLocation[0], delButtonLocation[1],
                                delButtonLocation[0] + view.getWidth(),
                                delButtonLocation[1] + view.getHeight());
                    } else {
                        isTouchOnDelButton = mDelButtonRect.contains(
                                motionEvent.getRawX(), motionEvent.getRawY());
                    }

                    if (duration >= ViewConfiguration.getLongPressTimeout() && isTouchOnDelButton) {
                        // Count a delete operation for the move event.
                        mStartEventTimestamp = mStartEventTimestamp + ViewConfiguration.getKeyRepeatDelay();
                        mHasRepeatedDelete = true;
                        // The delete is posted after the repeat delay rather than run at once, and
                        // mEventListener must be set, which the binding guards ensure.
                        view.postDelayed(() -> mEventListener.onEmojiDelete(), ViewConfiguration.getKeyRepeatDelay());
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP:
                    // A release after a repeated delete has already been handled by the move
                    // branch, so only a press without repeats deletes here.
                    if (!mHasRepeatedDelete) {
                        // Count a delete operation.
                        mEventListener.onEmojiDelete();
                    }
                    return true;

                default:
                    return false;
            }
            return false;
        }
    };

    /**
     * Example: a 1080 px width at split ratio 1.0, 8 columns of 100 px icons and a 24 px margin
     * leaves 1080 − 800 − 48 = 232 px for gaps.
     */
    private int calcTotalDividerWidth(Context context, int col) {
        float splitRatio = DisplayShareUtils.getSplitScreenRatio(context);
        return (int) (splitRatio * UiUtils.getScreenWidthWithoutSideWidthForMagic(context)) -
            getResources().getDimensionPixelSize(R.dimen.em_emoji_icon_layout_width) * col -
            getResources().getDimensionPixelSize(R.dimen.margin_xl) * 2;
    }

    /**
     * Emoji event listener
     */
    @FunctionalInterface
    public interface EmojiEventListener {
        /**
         * Called once per deletion: on release after a short press, or on each repeat step while
         * held.
         */
        void onEmojiDelete();
    }

    /**
     * Binds the touch listener only when a delete listener is already set; otherwise
     * setEmojiEventListener binds it later.
     */
    public void showDelBtn() {
        mIfDelBtnShown = true;
        if (mDelBtn != null) {
            mDelBtn.setVisibility(View.VISIBLE);
            if (!mIsListenerBound && mEventListener != null) {
                mDelBtn.setOnTouchListener(mOnDelBtnTouchListener);
                mIsListenerBound = true;
            }
        }
    }

    public void setEmojiEventListener(EmojiEventListener emojiEventListener) {
        this.mEventListener = emojiEventListener;
        if (!mIsListenerBound && emojiEventListener != null && mDelBtn != null) {
            mDelBtn.setOnTouchListener(mOnDelBtnTouchListener);
            mIsListenerBound = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        // The order matters: adapters must exist before loadData attaches them, and loadData needs
        // the views found by initView.
        View view = inflater.inflate(R.layout.em_emoji_list_layout, container, false);
        initData();
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on initData having created the adapter, which needs a context when the view was
        // created.
        mRecentAdapter.onDestroyView();
        stopAudioPreview();
    }

    @Override
    public void refresh() {
        // Recomputes faded cells first, because the grid contents may have shifted under the
        // button.
        if (mIfDelBtnShown && mDelBtn != null) {
            updateCoveredItems();
        }
        Context context = getContext();
        if (context != null) {
            // Reloads the recent list. Only the show case is handled here; loadRecentData hides
            // the section when it is empty.
            EmojiIconsManager.getInstance().refreshRecentEmoji(context);
            mRecentAdapter.setItemClickListener(mOnItemClickListener);
            if (mRecentAdapter.getItemCount() != 0) {
                mRecentTextView.setVisibility(View.VISIBLE);
                mRecentIconsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        stopAudioPreview();
    }

    @Override
    public int getEmojiIconResId() {
        return R.drawable.em_icon_smile;
    }

    @Override
    public int getEmojiTitleResId() {
        return R.string.emoji_preset_emoticon;
    }

    public void setEmojiItemListener(@NonNull EmojiItemAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        updateListener();
    }

    /**
     * Grid layout manager that does not scroll vertically
     */
    public static class EmojiGridLayoutManager extends GridLayoutManager {
        public EmojiGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            // Disables the grid's own vertical scrolling so the outer scroll view moves all three
            // grids as one page.
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grids for the new column count. The scroll to the top is posted so it runs
        // after the new layout.
        loadData();
        mRootScrollView.post(() -> mRootScrollView.smoothScrollTo(0, 0));
        stopAudioPreview();
    }

    private int getColumn() {
        Context context = getContext();
        if (context == null) {
            // Zero columns means no context; callers such as updateCoveredItems then skip their
            // work.
            return 0;
        }
        int portraitColumn = context.getResources().getInteger(R.integer.emoji_column);
        int landscapeColumn = context.getResources().getInteger(R.integer.land_emoji_column);
        int col = AppUtils.isLandscape(context) ? landscapeColumn : portraitColumn;
        // When the main menu supports split screen, the portrait count is used even in landscape.
        col = DisplayShareUtils.isSupportSplitInMainMenu(context) ? portraitColumn : col;
        int minDivider = getResources().getDimensionPixelSize(R.dimen.em_emoji_icon_min_divider);
        mTotalDividerWidth = calcTotalDividerWidth(context, col);
        // Drops columns until each of the col − 1 gaps reaches the minimum divider. In the example
        // above, 232 / 7 = 33 px fails a 40 px minimum; 7 columns give 332 / 6 = 55 px and stop.
        // The col > 1 check also keeps the division away from zero.
        while (col > CONST_ONE && mTotalDividerWidth / (col - CONST_ONE) < minDivider) {
            col--;
            mTotalDividerWidth = calcTotalDividerWidth(context, col);
        }
        return col;
    }

    private void updateCoveredItems() {
        if (!mIfDelBtnShown) {
            return;
        }
        int[] delBtnLocation = new int[LOCAITON_DIMEN];
        mDelBtn.getLocationInWindow(delBtnLocation);
        int width = mDelBtn.getWidth();
        int height = mDelBtn.getHeight();
        int[] locationSport = new int[LOCAITON_DIMEN];
        mSportIconsView.getLocationInWindow(locationSport);
        ViewGroup emojiRecyclerView;
        // Whichever grid reaches up to the button's bottom edge is the one the button overlaps:
        // sports when its top lies above that edge, otherwise the standard grid.
        if (locationSport[1] < delBtnLocation[1] + height) {
            emojiRecyclerView = mSportIconsView;
        } else {
            emojiRecyclerView = mEmojiIconsView;
        }
        // Also refreshes mTotalDividerWidth as a side effect.
        int columns = getColumn();
        int childCount = emojiRecyclerView.getChildCount();
        if (getContext() == null || columns < COVERD_ITEM_NUM || childCount <= 0) {
            return;
        }
        int[] itemLocation;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < childCount; i++) {
            itemLocation = new int[LOCAITON_DIMEN];
            View itemView = emojiRecyclerView.getChildAt(i);
            itemView.getLocationInWindow(itemLocation);
            int itemHeight = itemView.getHeight();
            int itemWidth = itemView.getWidth();
            // Stops once a child lies more than one item height below the screen, since later
            // children are lower still.
            if (itemLocation[1] > itemHeight + screenHeight) {
                break;
            }
            // Only cells whose horizontal span meets the button's are altered; every other cell is
            // restored to fully visible.
            if (itemLocation[0] + itemWidth >= delBtnLocation[0] && itemLocation[0] <= delBtnLocation[0] + width) {
                if (itemLocation[1] > delBtnLocation[1]) {
                    itemView.setVisibility(View.INVISIBLE);
                } else if (itemLocation[1] + itemHeight > delBtnLocation[1]) {
                    itemView.setVisibility(View.VISIBLE);
                    if (itemHeight != 0) {
                        // The alpha is the fraction of the cell above the button's top. For
                        // example, a cell at y 900 with height 100 and the button top at 950 gets
                        // 50 / 100 = 0.5.
                        float changeRatio = NumericUtils.convertIntToFloat(delBtnLocation[1] - itemLocation[1]) /
                                NumericUtils.convertIntToFloat(itemHeight);
                        itemView.setAlpha(changeRatio);
                    }
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setAlpha(ALPHA_FULL);
                }
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setAlpha(ALPHA_FULL);
            }
        }
    }

    private void loadData() {
        if (decoration != null) {
            // Removes the previous decoration from every grid so that repeated loads do not stack
            // spacing.
            mEmojiIconsView.removeItemDecoration(decoration);
            mRecentIconsView.removeItemDecoration(decoration);
            mSportIconsView.removeItemDecoration(decoration);
        }
        int column = getColumn();
        // Uses the divider width that getColumn has just computed for this column count.
        decoration = new EmoticonsGridDecoration(column, mTotalDividerWidth);
        loadEmojiData(column);
        loadRecentData(column);
    }

    private void loadEmojiData(int column) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mEmojiIconsView.addItemDecoration(decoration);
        mEmojiIconsView.setLayoutManager(new EmojiGridLayoutManager(context, column));
        mEmojiIconsView.setAdapter(mEmojiAdapter);
        mEmojiIconsView.setHasFixedSize(true);
        mEmojiIconsView.setFocusable(false);

        mSportIconsView.addItemDecoration(decoration);
        mSportIconsView.setLayoutManager(new EmojiGridLayoutManager(context, column));
        mSportIconsView.setAdapter(mSportEmojiAdapter);
        mSportIconsView.setHasFixedSize(true);
        mSportIconsView.setFocusable(false);
    }

    private void stopAudioPreview() {
        if (mOnItemClickListener != null) {
            if (mOnItemClickListener instanceof EmojiItemOnClickListener) {
                EmojiItemOnClickListener emojiItemOnClickListener =
                        (EmojiItemOnClickListener) mOnItemClickListener;
                emojiItemOnClickListener.stopPlay();
            } else {
                LogUtils.info(TAG, "mOnItemClickListener is not instanceof EmojiItemOnClickListener");
            }
        }
    }

    private void loadRecentData(int column) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Loads the recent emoji before the adapter count is read below.
        EmojiIconsManager.getInstance().loadRecentEmoji(context);
        mRecentIconsView.addItemDecoration(decoration);
        mRecentIconsView.setLayoutManager(new EmojiGridLayoutManager(context, column));
        // swapAdapter with false leaves existing views to be cleared rather than recycled into the
        // new adapter.
        mRecentIconsView.swapAdapter(mRecentAdapter, false);
        if (mRecentAdapter.getItemCount() == 0) {
            mRecentTextView.setVisibility(View.GONE);
            mRecentIconsView.setVisibility(View.GONE);
        }
    }

    /**
     * Nested scrolling is turned off so the scroll view handles its own scrolling. Each scroll
     * change re-runs the cover logic, because cells move relative to the fixed button.
     */
    private void initScrollView(View view) {
        mRootScrollView = view.findViewById(R.id.emoji_scrollview);
        mRootScrollView.setNestedScrollingEnabled(false);
        mRootScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Notify when the supported scrolling view has scrolled, and then handle the covered item.
                updateCoveredItems();
            }
        });
    }

    private void initView(View view) {
        mRecentTextView = view.findViewById(R.id.emoji_recent_title);
        mEmojiTextView = view.findViewById(R.id.emoji_icons_title);
        mSportTextView = view.findViewById(R.id.emoji_sport_title);
        mRecentIconsView = view.findViewById(R.id.em_recent_emoji_list);
        mEmojiIconsView = view.findViewById(R.id.em_emoji_icons_list);
        mSportIconsView = view.findViewById(R.id.em_sport_emoji_list);
        mDelBtn = view.findViewById(R.id.emoji_del_btn);
        // Applies a showDelBtn call that came before the view was created.
        if (mIfDelBtnShown) {
            mDelBtn.setVisibility(View.VISIBLE);
            if (mEventListener != null) {
                mDelBtn.setOnTouchListener(mOnDelBtnTouchListener);
                mIsListenerBound = true;
            }
        }
        initScrollView(view);
        if (CommonUtils.isNightMode()) {
            mTextColor = Color.WHITE;
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        mTextColor = context.getColor(R.color.color_emoji_title);
        if (mIsDarkMode) {
            // XOR with 0xFFFFFF inverts the RGB channels and keeps alpha, for example 0xFF333333
            // becomes 0xFFCCCCCC.
            mRecentTextView.setTextColor(mTextColor ^ 0xFFFFFF);
            mEmojiTextView.setTextColor(mTextColor ^ 0xFFFFFF);
            mSportTextView.setTextColor(mTextColor ^ 0xFFFFFF);
        }
        if (DensityUtils.getFontSizeScale() > MAX_TITLE_FONT_SIZE) {
            // A font scale above 1.45 fixes the titles at 14 × 1.45 = 20.3 dip. Otherwise
            // setTextSize(float) uses sp, so the titles follow the system scale.
            mRecentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_TITLE_FONT_SIZE);
            mEmojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_TITLE_FONT_SIZE);
            mSportTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * MAX_TITLE_FONT_SIZE);
        } else {
            mRecentTextView.setTextSize(TITLE_FONT_SIZE);
            mEmojiTextView.setTextSize(TITLE_FONT_SIZE);
            mSportTextView.setTextSize(TITLE_FONT_SIZE);
        }
    }

    private void initData() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        mEmojiAdapter = new EmojiItemAdapter(context, EmoJiEnum.STANDARD_EMOJI);
        mSportEmojiAdapter = new EmojiItemAdapter(context, EmoJiEnum.SPORTS_EMOJI);
        mRecentAdapter = new RecentEmojiAdapter(context);
        // Applies a listener that was set before the view was created; later ones arrive through
        // updateListener.
        if (mOnItemClickListener != null) {
            mEmojiAdapter.setItemClickListener(mOnItemClickListener);
            mRecentAdapter.setItemClickListener(mOnItemClickListener);
            mSportEmojiAdapter.setItemClickListener(mOnItemClickListener);
        }
    }

    @Override
    public void setBackgroundMode(boolean isDarkMode) {
        // Stored before the early returns so that initView can apply it once the views exist.
        mIsDarkMode = isDarkMode;
        if (getContext() == null) {
            return;
        }
        if (mRecentTextView == null || mEmojiTextView == null || mSportTextView == null) {
            return;
        }
        if (CommonUtils.isNightMode()) {
            mTextColor = Color.WHITE;
            return;
        }
        // A value of −1 is read as unset, and the title's current color is taken as the base.
        if (mTextColor == -1) {
            mTextColor = mRecentTextView.getCurrentTextColor();
        }
        if (mIsDarkMode) {
            mRecentTextView.setTextColor(mTextColor ^ 0xFFFFFF);
            mEmojiTextView.setTextColor(mTextColor ^ 0xFFFFFF);
            mSportTextView.setTextColor(mTextColor ^ 0xFFFFFF);
        } else {
            mRecentTextView.setTextColor(mTextColor);
            mEmojiTextView.setTextColor(mTextColor);
            mSportTextView.setTextColor(mTextColor);
        }
    }

    @Override
    public void setLayoutCallBack(EmoticonsKeyboard.LayoutCallBack layoutCallBack) {
        if (mOnItemClickListener != null && mRecentAdapter != null) {
            mRecentAdapter.setItemClickListener(mOnItemClickListener);
        }
        if (mOnItemClickListener != null) {
            // Only EmojiItemOnClickListener accepts a layout callback; other listener types are
            // just logged.
            if (mOnItemClickListener instanceof EmojiItemOnClickListener) {
                EmojiItemOnClickListener emojiItemOnClickListener =
                        (EmojiItemOnClickListener) mOnItemClickListener;
                emojiItemOnClickListener.setLayoutCallBack(layoutCallBack);
            } else {
                LogUtils.info(TAG, "mOnItemClickListener is not instanceof EmojiItemOnClickListener");
            }
        }
    }

    private void updateListener() {
        // The adapters are null until initData runs, so a listener set earlier is applied only
        // there.
        if (mEmojiAdapter != null && mRecentAdapter != null){
            if (mOnItemClickListener != null) {
                mEmojiAdapter.setItemClickListener(mOnItemClickListener);
                mRecentAdapter.setItemClickListener(mOnItemClickListener);
            }
        }
        if (mSportEmojiAdapter != null) {
            if (mOnItemClickListener != null) {
                mSportEmojiAdapter.setItemClickListener(mOnItemClickListener);
            }
        }
    }
}
