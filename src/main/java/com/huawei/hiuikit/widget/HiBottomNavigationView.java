/*
 * A bottom navigation bar that turns each menu entry into a child item view and reports selection
 * changes through BottomNavListener. It lays the items out either with the icon above the title
 * (portrait) or beside it (land). The menu comes from a MenuBuilder created by reflection and is
 * filled from the XML menu attribute or from addMenu. Each entry's child index equals its menu
 * index, and the index-based setters, changeItem and the click listener all depend on that.
 * onMeasure picks the layout mode, and the portrait or land pass fixes each child's width in its
 * layout params before LinearLayout measures again. Each icon is a ComplexDrawable that reveals
 * the checked image with a growing circle, and the bar can draw a blurred background and a top
 * divider.
 */
package com.huawei.hiuikit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hiuikit.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.huawei.uikit.hwcommon.utils.HwReflectUtil;
import com.huawei.uikit.hwcommon.utils.HwWidgetUtils;
import com.huawei.uikit.hwcommon.widget.HwClickEffectEntry;
import com.huawei.uikit.hweffect.engine.HwBlurEngine;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets;

import huawei.android.widget.ScrollCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * HiBottomNavigationView
 */

public class HiBottomNavigationView extends LinearLayout {
    private static final String TAG = "HwBottomNavigationView";
    /**
     * Upper bound used by isMenuSizeReasonable; addMenu still adds items past it and only reports
     * false.
     */
    private static final int MENU_MAX_SIZE_WARNING = 5;
    private static final String MENU_BUILD_ERROR = "HwBottomNavigationView: MenuBuilder init failed";
    private static final int ACTIVE_COLOR = 0xFF007DFF;
    private static final int DEFAULT_COLOR = 0x99000000;
    @ColorInt
    private static final int MESSAGE_BG_COLOR = 0xFA2A2D;
    /**
     * Per-item width threshold in dp: isSpaceEnough multiplies it by the display density and
     * compares it with one fifth of the available width.
     */
    private static final int SPACE_THREAD = 104;
    /**
     * Menus with more items than this use the large column width; menus with this many or fewer
     * use the small one. onMeasure also uses it when deciding whether to cap the width.
     */
    private static final int ITEM_NUM_THREAD = 3;
    /**
     * In portrait, a bar with exactly this many children, or with one, splits the width evenly
     * instead of letting long titles borrow from neighbors.
     */
    private static final int AVERAGE_WIDTH_CHILD_COUNT = 2;
    private static final int DICHOTOMY_SIZE = 2;
    private static final int DOUBLE_SIZE = 2;
    /**
     * Divisor in isSpaceEnough: the width is always split as if there were five items, whatever
     * the real item count is.
     */
    private static final int ITEM_NUM_MAX = 5;
    /**
     * Column spans whose widths become the small and large widths when the column system reports
     * twelve columns in total.
     */
    private static final int COLUMN_EIGHT = 8;
    private static final int COLUMN_TWELVE = 12;
    /**
     * Blur type passed to the blur engine when the bottomNavBlurType attribute is absent.
     */
    private static final int BLUR_TYPE = 4;
    // overlay color value meaning "no overlay color configured"
    private static final int INVALID_BLUR_OVERLAY_COLOR = 0xFF000000;

    /**
     * Kept for creating item views and drawables after construction, for example in addMenu.
     */
    private Context mContext;
    private MenuInflater mMenuInflater;
    private Menu mMenu;
    /**
     * Optional callback; every call site checks it for null, so leaving it unset only silences the
     * notifications.
     */
    private BottomNavListener mListener;
    /**
     * One listener instance is shared by all item views and forwards their clicks to changeItem.
     */
    private BottomNavItemClickListenr mBottomNavItemClickListenr;
    /**
     * Created in initColumnLayout and reused by getDefaultColumnLayoutWidth whenever the item
     * count or configuration changes.
     */
    private HwColumnSystem mColumnSystem;
    /**
     * Click effect settings read from the style once, then used to build each item's pressed
     * background.
     */
    private HwClickEffectEntry mClickEffectEntry;

    /**
     * Each of these colors is handed to every item on creation and kept in sync by its public
     * setter, so items added later match the existing ones.
     */
    @ColorInt
    private int mActiveColor = ACTIVE_COLOR;
    @ColorInt
    private int mDefaultColor = DEFAULT_COLOR;
    @ColorInt
    private int mMessageBgColor = MESSAGE_BG_COLOR;
    /**
     * Index of the selected item, or -1 when none. changeItem compares a clicked index against it
     * to tell a new selection from a reselection.
     */
    private int mLastSelectItem = -1;
    /**
     * Cached menu size that the index-checked public methods use as the bound for child indexes,
     * so it must track both mMenu and the child views.
     */
    private int mMenuSize;
    /**
     * True when the bar uses the land layout, with the icon beside the title. It is set first in
     * initColumnLayout and afterwards only in onMeasure, which pushes every change to the items.
     */
    private boolean mIsSpaceEnough;
    /**
     * While true, isSpaceEnough returns false, forcing the portrait layout whatever the width.
     */
    private boolean mIsPortLayout;
    /**
     * Tint flag given to items created later; replaceMenuItem can override it per item.
     */
    private boolean mIsTintEnable;
    private Drawable mDivider;
    /**
     * Horizontal margin on each side of a portrait title. generateOffsetList also adds it twice to
     * a title's width when working out how much room the title needs.
     */
    private int mTextPadding;
    /**
     * Icon side length, used in measureOnPortraitLast to center each icon within the even share of
     * the width.
     */
    private int mIconBounds;
    /**
     * Reused by drawDivider on every draw instead of allocating a new Rect.
     */
    private final Rect mTempRect = new Rect();
    private Resources mResources;
    private HwBlurEngine mBlurEngine = HwBlurEngine.getInstance();
    /**
     * Blur type registered with the blur engine each time the window becomes visible.
     */
    private int mBlurTypeValue;
    private boolean mIsBlurEnable = false;
    /**
     * Overlay color from attributes. It is passed to the blur engine only when it differs from
     * INVALID_BLUR_OVERLAY_COLOR.
     */
    private int mBlurOverlayColor;
    private boolean mIsColumnEnabled;
    /**
     * Small and large widths come from getDefaultColumnLayoutWidth. mColumnWidth is the one chosen
     * for the current item count, and it caps the content width in every measure pass while column
     * layout is on.
     */
    private int mSmallWidth;
    private int mLargeWidth;
    private int mColumnWidth;
    /**
     * Receives every padding and window-inset change, and applies display safe insets after each
     * layout.
     */
    private HwWidgetSafeInsets mWidgetSafeInsets;

    public HiBottomNavigationView(Context context) {
        this(context, null /* attrs */);
    }

    public HiBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /* defStyleAttr */);
    }

    /**
     * The steps run in a fixed order. initMenu fills mMenu and reads attributes such as
     * columnEnabled, and initColumnLayout needs both to compute the widths and the first
     * mIsSpaceEnough. createNewItem(mMenu) runs last, so each item starts in the matching
     * direction with the colors just read.
     */
    public HiBottomNavigationView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mResources = context.getResources();

        // The helper must exist before any call reaches the setPadding override below, which
        // forwards to it.
        mWidgetSafeInsets = new HwWidgetSafeInsets(this);
        mWidgetSafeInsets.parseHwDisplayCutout(context, attrs);
        mWidgetSafeInsets.setDealTop(false);
        mWidgetSafeInsets.setDealRaduis(true);

        // Must run before any use of mMenu. It also sets the colors, divider and column flag that
        // later steps read.
        initMenu(context, attrs, defStyleAttr);
        mClickEffectEntry = HwWidgetUtils.getClickEffectEntry(context, defStyleAttr);
        mTextPadding = mResources.getDimensionPixelSize(R.dimen.hwbottomnav_item_text_margin);
        mIconBounds = mResources.getDimensionPixelSize(R.dimen.hwbottomnav_item_icon_size);
        // The listener is created before any item view, because createNewItem attaches it to each
        // one.
        mBottomNavItemClickListenr = new BottomNavItemClickListenr();
        initColumnLayout();
        createNewItem(mMenu);
    }

    /**
     * These static accessors let the inner item, drawable and listener classes reach the outer
     * instance's fields and methods through an explicit reference.
     */
    private static int getTextPadding(HiBottomNavigationView view) {
        return view.mTextPadding;
    }

    private static Resources getResourcesFrom(HiBottomNavigationView view) {
        return view.mResources;
    }

    private static boolean isViewLayoutRtl(HiBottomNavigationView view) {
        return view.isRtlLayout();
    }

    private static void changeItemState(HiBottomNavigationView view, HiBottomNavigationView
        .BottomNavigationItemView itemView, boolean isFromState) {
        view.changeItem(itemView, isFromState);
    }

    /**
     * Adds one entry to the menu and one view for it. The column width is recomputed because the
     * small/large choice depends on the count: adding a fourth item switches it from the small
     * width to the large one. The new view gets index size minus one. The return value only
     * reflects the size check; the item is added even when it reports false.
     */
    private boolean addMenu(int groupId, int itemId, int order, int titlesId, Drawable drawable) {
        MenuItem item = mMenu.add(groupId, itemId, order, titlesId).setIcon(drawable);
        mMenuSize = mMenu.size();
        mColumnWidth = getDefaultColumnLayoutWidth(mColumnSystem, mMenuSize);
        createNewItem(item, mMenuSize - 1);
        return isMenuSizeReasonable(mMenu);
    }

    private boolean addMenu(int groupId, int itemId, int order, CharSequence title, Drawable drawable) {
        MenuItem item = mMenu.add(groupId, itemId, order, title).setIcon(drawable);
        mMenuSize = mMenu.size();
        mColumnWidth = getDefaultColumnLayoutWidth(mColumnSystem, mMenuSize);
        createNewItem(item, mMenuSize - 1);
        return isMenuSizeReasonable(mMenu);
    }

    /**
     * Builds the view for one menu entry using the bar's current direction, colors and tint flag,
     * and appends it as the last child. The shared listener routes its clicks to changeItem.
     */
    private void createNewItem(MenuItem item, int index) {
        HiBottomNavigationView.BottomNavigationItemView itemView = new HiBottomNavigationView
            .BottomNavigationItemView(mContext, item, mIsSpaceEnough, index, mIsTintEnable);
        itemView.setClickable(true);
        Drawable rippleDrawable = HwWidgetUtils.getHwAnimatedGradientDrawable(mContext, mClickEffectEntry);
        itemView.setBackground(rippleDrawable);
        itemView.setActiveColor(mActiveColor);
        itemView.setDefaultColor(mDefaultColor);
        itemView.setMsgBgColor(mMessageBgColor);
        itemView.setOnClickListener(mBottomNavItemClickListenr);
        addView(itemView);
    }

    /**
     * Creates views for every entry currently in the menu, in menu order, after resetting
     * mMenuSize to the menu's size.
     */
    private void createNewItem(Menu menu) {
        mMenuSize = menu.size();
        for (int i = 0; i < mMenuSize; i++) {
            MenuItem newItem = menu.getItem(i);
            createNewItem(newItem, i);
        }
    }

    /**
     * Only MarginLayoutParams can carry margins, so views with other params keep their layout
     * unchanged.
     */
    private void setMarginHorizontal(View view, int begin, int end) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            setMarginHorizontal(view, begin, end, marginParams);
        }
    }

    /**
     * begin and end are logical start and end margins. In RTL they are swapped onto right and
     * left: begin 10 and end 4 give left 4 and right 10. Top and bottom margins are kept.
     */
    private void setMarginHorizontal(View view, int begin, int end, ViewGroup.MarginLayoutParams marginParams) {
        if (isRtlLayout()) {
            marginParams.setMargins(end, marginParams.topMargin, begin, marginParams.bottomMargin);
        } else {
            marginParams.setMargins(begin, marginParams.topMargin, end, marginParams.bottomMargin);
        }
        view.setLayoutParams(marginParams);
    }

    private boolean isRtlLayout() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Add customized menu items to BottomNavigationView
     *
     * @param title    menu title
     * @param drawable menu drawable
     * @return add result
     */
    public boolean addMenu(CharSequence title, Drawable drawable) {
        // Entries added at runtime all use group, id and order 0; they are told apart only by
        // their position.
        return addMenu(0, 0, 0, title, drawable);
    }

    /**
     * Add menu items from xml to BottomNavigationView
     *
     * @param titlesId title's id
     * @param drawable menu drawable
     * @return add result
     */
    public boolean addMenu(int titlesId, Drawable drawable) {
        return addMenu(0, 0, 0, titlesId, drawable);
    }

    /**
     * whether the menu size is within the maximum
     */
    private boolean isMenuSizeReasonable(Menu menu) {
        // True for menus of up to five entries.
        int size = menu.size();
        return size <= MENU_MAX_SIZE_WARNING;
    }

    /**
     * register callback
     */
    public void setBottomNavListener(BottomNavListener listener) {
        mListener = listener;
    }

    /**
     * set whether the area available for columnLayout
     */
    public void setColumnEnabled(boolean isEnabled) {
        // The flag is read in onMeasure and in each measure pass, so a relayout is requested for
        // it to take effect.
        mIsColumnEnabled = isEnabled;
        requestLayout();
    }

    /**
     * whether the column layout is enabled
     */
    public boolean isColumnEnabled() {
        return mIsColumnEnabled;
    }

    /**
     * whether the current space is enough for the land layout
     */
    public boolean isCurrentSpaceEnough() {
        return mIsSpaceEnough;
    }

    /**
     * set whether the Blur is Enable
     */
    public void setBlurEnable(boolean isBlurEnable) {
        // The blur engine is updated at once. onWindowVisibilityChanged sets the flag again each
        // time the bar becomes visible.
        mIsBlurEnable = isBlurEnable;
        mBlurEngine.setTargetViewBlurEnable(this, isBlurEnable());
    }

    /**
     * whether the Blur is Enable
     */
    public boolean isBlurEnable() {
        return mIsBlurEnable;
    }

    /**
     * whether the item at the index shows a message dot
     */
    public boolean isHasMessage(int index) {
        // Indexes at or above mMenuSize return false. The child at a valid index is cast to an
        // item view.
        if (index < mMenuSize) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) getChildAt(index);
            return itemView.isHasMessage();
        }
        return false;
    }

    /**
     * display message
     */
    public void notifyDotMessage(int index, boolean isHasMessage) {
        // Uses the same bound as isHasMessage. The item redraws itself so the dot appears or
        // disappears.
        if (index < mMenuSize) {
            BottomNavigationItemView itemView = ((BottomNavigationItemView) getChildAt(index));
            itemView.setHasMessage(isHasMessage);
        }
    }

    /**
     * scroll the given visible view to top if it supports it
     */
    public void notifyScrollToTop(View scrollView) {
        // Only a view that implements ScrollCallback and is currently VISIBLE is scrolled; any
        // other view, or null, is ignored.
        if (scrollView == null) {
            return;
        }
        if (scrollView instanceof ScrollCallback) {
            if (scrollView.getVisibility() == VISIBLE) {
                ((ScrollCallback) scrollView).scrollToTop();
            }
        }
    }

    /**
     * remove all menu items
     */
    public void removeMenuItems() {
        // mLastSelectItem goes back to -1, so the next selection counts as new rather than as a
        // reselect of a removed index. setItemChecked then also checks the next item without
        // animation.
        mLastSelectItem = -1;
        mMenu.clear();
        mMenuSize = 0;
        removeAllViews();
    }

    /**
     * replace a menu item with a single image
     *
     * @param drawable drawable
     * @param index    index of the item
     * @param isExtend if the image is extended
     */
    public void replaceSingleImage(Drawable drawable, int index, boolean isExtend) {
        // Out-of-range indexes and null drawables are ignored. The menu item keeps the new icon,
        // so later reads of the item see the same drawable as the view.
        if (index >= 0 && index < mMenuSize && drawable != null) {
            MenuItem item = mMenu.getItem(index);
            item.setIcon(drawable);
            ((BottomNavigationItemView) getChildAt(index)).replaceSingleImage(item, isExtend);
        }
    }

    /**
     * set the active color of all items
     */
    public void setActiveColor(@ColorInt int color) {
        // Existing items change, and mActiveColor is kept so items added later get this color too.
        mActiveColor = color;
        // The loop casts children 0 to mMenuSize - 1 to item views, so it relies on those children
        // being the menu's item views.
        for (int i = 0; i < mMenuSize; i++) {
            ((BottomNavigationItemView) getChildAt(i)).setActiveColor(color);
        }
    }

    /**
     * set the default color of all items
     */
    public void setDefaultColor(@ColorInt int color) {
        // As with setActiveColor, mDefaultColor is kept for items added later.
        mDefaultColor = color;
        for (int i = 0; i < mMenuSize; i++) {
            ((BottomNavigationItemView) getChildAt(i)).setDefaultColor(color);
        }
    }

    /**
     * check the item at the index
     */
    public void setItemChecked(int index) {
        int childCount = getChildCount();
        // Selects an item without a click. The item animates only if another item was selected
        // before. changeItem then runs with isFromState false, so it does not check the item a
        // second time, and the listener receives isFromUser false.
        if (index >= 0 && index < childCount && getChildAt(index) instanceof BottomNavigationItemView) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) getChildAt(index);
            itemView.setChecked(true, mLastSelectItem != -1);
            changeItem(itemView, false);
        }
    }

    /**
     * set the message dot color of all items
     */
    public void setMessageBgColor(@ColorInt int color) {
        // As with the other color setters, the value is kept for items added later, and each
        // existing item recolors its dot paint and redraws.
        mMessageBgColor = color;
        for (int i = 0; i < mMenuSize; i++) {
            ((BottomNavigationItemView) getChildAt(i)).setMsgBgColor(color);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every padding change from outside is also passed to the safe insets helper as its origin
        // padding.
        super.setPadding(left, top, right, bottom);
        mWidgetSafeInsets.updateOriginPadding(left, top, right, bottom);
    }

    /**
     * force the portrait layout
     */
    public void setPortLayout(boolean isPortLayout) {
        // Relayout is requested only when the value actually changes, because isSpaceEnough reads
        // it during measure.
        if (mIsPortLayout != isPortLayout) {
            mIsPortLayout = isPortLayout;
            requestLayout();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The helper sees the new insets before the default handling runs.
        mWidgetSafeInsets.updateWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The padding current at attach time is recorded again as the helper's origin padding.
        mWidgetSafeInsets.updateOriginPadding(getPaddingLeft(), getPaddingTop(),
            getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Column widths depend on the configuration, so they are recomputed for the current menu
        // size before relayout. mIsSpaceEnough itself is re-evaluated in onMeasure.
        mColumnWidth = getDefaultColumnLayoutWidth(mColumnSystem, mMenu.size());
        LogUtils.debug(TAG, "init smallW:" + mSmallWidth
                + " largeW:" + mLargeWidth + " density:" + getResources().getDisplayMetrics().density);

        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Display safe insets are applied after the default layout has placed the children.
        mWidgetSafeInsets.applyDisplaySafeInsets(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        // An empty bar takes the full width and zero height without measuring anything.
        if (childCount == 0) {
            setMeasuredDimension(max, 0);
            return;
        }
        int size = max - getPaddingLeft() - getPaddingRight();
        // With column layout on and either more than three items or a known small width, the width
        // used to decide the layout is capped at mLargeWidth. For example, 1440 px available and
        // mLargeWidth 1200 gives 1200. The widths the items actually get come later from
        // mColumnWidth.
        boolean isEnabledMax = mIsColumnEnabled && (childCount > ITEM_NUM_THREAD || mSmallWidth > 0);
        if (isEnabledMax && mLargeWidth > 0 && mLargeWidth < size) {
            size = mLargeWidth;
        }
        boolean isSpace;
        // 小于分栏按单项最小边宽
        if (HiCarUtils.isInHiCarScreen(mContext) && isSpaceEnough(size)) {
            isSpace = true;
        } else {
            isSpace = false;
        }
        // Items switch direction, and the listener is told, before any measuring, so the passes
        // below measure the items in their new layout.
        if (isSpace != mIsSpaceEnough) {
            mIsSpaceEnough = isSpace;
            adjustLayoutDirection(childCount);
        }
        // mMeasureSize is one object reused by every measure call, so it is cleared here before
        // the chosen pass fills it.
        mMeasureSize.init();
        if (mIsSpaceEnough) {
            // 宽度够
            measureOnLand(widthMeasureSpec, heightMeasureSpec, mMeasureSize);
            // Each pass has already written the children's widths into their layout params, so
            // LinearLayout's own measure at the exact total size reproduces those widths.
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMeasureSize.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                    mMeasureSize.getHeight(), MeasureSpec.EXACTLY));
        } else {
            // 宽度不够，竖屏显示
            measureOnPortrait(widthMeasureSpec, heightMeasureSpec, mMeasureSize);
            super.onMeasure(MeasureSpec.makeMeasureSpec(mMeasureSize.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                    mMeasureSize.getHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With blur shown, the blur engine paints in place of View.draw, and then the children and
        // divider are drawn directly. Otherwise View.draw runs and reaches the dispatchDraw
        // override below. In both paths the divider is drawn once, on top of the children.
        if (mBlurEngine.isShowHwBlur(this)) {
            mBlurEngine.draw(canvas, this);
            super.dispatchDraw(canvas);
            drawDivider(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so it stays on top of them.
        super.dispatchDraw(canvas);
        drawDivider(canvas);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Blur registration follows window visibility. When the bar becomes visible it is added as
        // a target with its type, enable flag and any configured overlay color; otherwise it is
        // removed.
        if (visibility == VISIBLE) {
            mBlurEngine.addBlurTargetView(this, mBlurTypeValue);
            mBlurEngine.setTargetViewBlurEnable(this, isBlurEnable());
            if (mBlurOverlayColor != INVALID_BLUR_OVERLAY_COLOR) {
                mBlurEngine.setTargetViewOverlayColor(this, mBlurOverlayColor);
            }
        } else {
            mBlurEngine.removeBlurTargetView(this);
        }
    }

    /**
     * The divider spans the content width at the very top and is as tall as its intrinsic height.
     * A bar 1080 wide with 24 px padding on each side gets horizontal bounds 24 to 1056.
     */
    private void drawDivider(Canvas canvas) {
        if (mDivider != null) {
            Rect bounds = mTempRect;
            bounds.left = getPaddingLeft();
            bounds.right = getRight() - getLeft() - getPaddingRight();
            bounds.top = 0;
            bounds.bottom = mDivider.getIntrinsicHeight();
            mDivider.setBounds(bounds);
            mDivider.draw(canvas);
        }
    }

    /**
     * Computes the column widths and a first mIsSpaceEnough before any item exists. With column
     * layout on and a large width known, that width is tested; otherwise the screen width minus
     * padding is. This first value skips the HiCar condition, and onMeasure replaces it.
     */
    private void initColumnLayout() {
        mColumnSystem = new HwColumnSystem(mContext);
        mColumnWidth = getDefaultColumnLayoutWidth(mColumnSystem, mMenu.size());
        LogUtils.debug(TAG, "init smallW:" + mSmallWidth + " largeW:" + mLargeWidth + " density:"
                + getResources().getDisplayMetrics().density);
        if (this.mIsColumnEnabled && mLargeWidth > 0) {
            mIsSpaceEnough = isSpaceEnough(mLargeWidth);
        } else {
            mIsSpaceEnough = isSpaceEnough(
                    mContext.getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight());
        }
    }

    /**
     * Updates mSmallWidth and mLargeWidth as a side effect. It returns the large width for more
     * than ITEM_NUM_THREAD items and the small one otherwise.
     */
    private int getDefaultColumnLayoutWidth(HwColumnSystem columnSystem, int menuSize) {
        // With a twelve-column grid, the small and large widths are the widths spanned by eight
        // and by twelve columns. Otherwise they are the suggested widths of column types 8 and 9.
        // The type is set and the configuration updated before each read, so the two reads do not
        // share settings.
        if (columnSystem.getTotalColumnCount() == COLUMN_TWELVE) {
            columnSystem.setColumnType(0);
            columnSystem.updateConfigation(mContext);

            mSmallWidth = NumericUtils.convertFloatToInt(columnSystem.getColumnWidth(COLUMN_EIGHT));
            mLargeWidth = NumericUtils.convertFloatToInt(columnSystem.getColumnWidth(COLUMN_TWELVE));
        } else {
            columnSystem.setColumnType(8);
            columnSystem.updateConfigation(mContext);
            mSmallWidth = columnSystem.getSuggestWidth();

            columnSystem.setColumnType(9);
            columnSystem.updateConfigation(mContext);
            mLargeWidth = columnSystem.getSuggestWidth();
        }
        return menuSize > ITEM_NUM_THREAD ? mLargeWidth : mSmallWidth;
    }

    /**
     * The width is divided by five whatever the item count and compared with 104 dp. At density
     * 2.0, 1200 px gives 240 > 208, so true; 1000 px gives 200, so false. While the portrait
     * layout is forced, the result is always false.
     */
    private boolean isSpaceEnough(int measuredWidth) {
        float xScale = getResources().getDisplayMetrics().density;
        return !mIsPortLayout && (measuredWidth / (float) ITEM_NUM_MAX) > SPACE_THREAD * xScale;
    }

    /**
     * Switches each item view to the current direction and then notifies the listener. It runs
     * only when mIsSpaceEnough has changed.
     */
    private void adjustLayoutDirection(int childCount) {
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof HiBottomNavigationView.BottomNavigationItemView) {
                HiBottomNavigationView.BottomNavigationItemView itemView = (HiBottomNavigationView
                    .BottomNavigationItemView) getChildAt(i);
                itemView.setDirection(mIsSpaceEnough);
            }
        }
        if (mListener != null) {
            mListener.onSpaceEnoughChangeOnMeasure(mIsSpaceEnough);
        }
    }

    /**
     * Land pass: the content width, capped at mColumnWidth while column layout is on, is split
     * evenly with integer division. For example, 1000 px over 4 items gives 250 each, and 1001 px
     * still gives 250 with 1 px left over. The reported width is the full spec width, and the
     * height is the tallest item plus vertical padding.
     */
    private void measureOnLand(int widthMeasureSpec, int heightMeasureSpec, MeasureSize measureSize) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingY = getPaddingTop() + getPaddingBottom();
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                paddingY, ViewGroup.LayoutParams.WRAP_CONTENT);
        int childCount = getChildCount();
        if (childCount <= 0) {
            measureSize.setWidth(maxWidth);
            measureSize.setHeight(0);
            return;
        }
        int size = maxWidth - getPaddingEnd() - getPaddingStart();
        if (mIsColumnEnabled && mColumnWidth > 0 && mColumnWidth < size) {
            size = mColumnWidth;
        }
        int itemWidth = size / childCount;
        int autoHeight = 0;
        for (int i = 0; i < childCount; i++) {
            if (!(getChildAt(i) instanceof HiBottomNavigationView.BottomNavigationItemView)) {
                continue;
            }
            HiBottomNavigationView.BottomNavigationItemView child = (HiBottomNavigationView
                .BottomNavigationItemView) getChildAt(i);
            // Turning clipping off lets a single-image item draw outside its own bounds and the
            // bar's padding. The bar's own clipping is not turned back on in the other branch.
            if (child.isSingleImageMode()) {
                setClipChildren(false);
                setClipToPadding(false);
                child.setClipChildren(false);
                child.setClipToPadding(false);
            } else {
                child.setClipChildren(true);
                child.setClipToPadding(true);
            }
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), childHeightMeasureSpec);
            // Each item's content wrapper is centered with no side margins, undoing any margins
            // left by a portrait pass.
            LinearLayout wrapper = child.getContainer();
            ViewGroup.LayoutParams params = wrapper.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                linearParams.gravity = Gravity.CENTER;
                setMarginHorizontal(wrapper, 0, 0, linearParams);
            }
            int newHeight = child.getMeasuredHeight();
            if (newHeight > autoHeight) {
                autoHeight = newHeight;
            }
            // The measured width is also written into the layout params, which LinearLayout uses
            // when onMeasure measures the children again.
            setStableWidth(child, itemWidth);
        }
        measureSize.setWidth(maxWidth);
        measureSize.setHeight(autoHeight + paddingY);
    }

    /**
     * Portrait dispatcher. If any item is an extended single image, clipping is turned off on the
     * bar. One or two items, or any single-image item, get an even split. Three or more text-only
     * items use the auto-width pass, where a title that does not fit borrows width from its
     * neighbors.
     */
    private void measureOnPortrait(int widthMeasureSpec, int heightMeasureSpec, MeasureSize measureSize) {
        int childCount = getChildCount();
        // 布局中是否包含单图模式的子项
        boolean hasSingleImageChild = false;
        // 布局中是否包含单图扩展模式的子项
        boolean hasSingleImageChildExtend = false;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof HiBottomNavigationView.BottomNavigationItemView) {
                HiBottomNavigationView.BottomNavigationItemView child = (HiBottomNavigationView
                    .BottomNavigationItemView) getChildAt(i);
                hasSingleImageChild |= child.isSingleImageMode();
                hasSingleImageChildExtend |= child.isExtend();
            }
        }
        if (hasSingleImageChildExtend) {
            setClipChildren(false);
            setClipToPadding(false);
        }
        if (childCount == AVERAGE_WIDTH_CHILD_COUNT || childCount == 1 || hasSingleImageChild) {
            measureOnPortraitByAverageWidth(widthMeasureSpec, heightMeasureSpec, measureSize);
        } else {
            measureOnPortraitByAutoWidth(widthMeasureSpec, heightMeasureSpec, measureSize);
        }
    }

    /**
     * The same even split as the land pass. Here icons and containers are centered horizontally
     * and the height comes from measurePortraitItemByAverageWidth.
     */
    private void measureOnPortraitByAverageWidth(int widthMeasureSpec,
                                                 int heightMeasureSpec,
                                                 MeasureSize measureSize) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        // A null holder is logged and measuring stops, leaving the measured size for onMeasure to
        // read unchanged.
        if (measureSize == null) {
            LogUtils.warn(TAG, "measureOnPortraitByAverageWidth: Param measureSize is null");
            return;
        }
        if (childCount <= 0) {
            measureSize.setWidth(maxWidth);
            measureSize.setHeight(0);
            return;
        }
        // 减去左右padding，剩下内容宽度，所有子组件等分该宽度
        int size = maxWidth - getPaddingEnd() - getPaddingStart();
        if (mIsColumnEnabled && mColumnWidth > 0 && mColumnWidth < size) {
            size = mColumnWidth;
        }
        int itemWidth = size / childCount;
        int paddingY = getPaddingTop() + getPaddingBottom();
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                heightMeasureSpec, paddingY, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = measurePortraitItemByAverageWidth(childCount, itemWidth, childHeightMeasureSpec);
        measureSize.setWidth(maxWidth);
        measureSize.setHeight(height + paddingY);
    }

    /**
     * Starts from an even float width, for example 1000 px over 4 items gives 250.0, and records
     * each item's spare or missing width. The first pass measures items whose title does not fit
     * and fixes how much their neighbors give up. The second pass measures every other item at
     * what it has left. The first pass's height seeds the second, and vertical padding is added at
     * the end.
     */
    private void measureOnPortraitByAutoWidth(int widthMeasureSpec, int heightMeasureSpec, MeasureSize measureSize) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureSize.setWidth(maxWidth);
        int childCount = getChildCount();
        if (childCount <= 0) {
            measureSize.setWidth(maxWidth);
            measureSize.setHeight(0);
            return;
        }
        // 减去左右padding，剩下内容宽度，所有子组件等分该宽度，预分配给所有组件
        int size = maxWidth - getPaddingEnd() - getPaddingStart();
        if (mIsColumnEnabled && mColumnWidth > 0 && mColumnWidth < size) {
            size = mColumnWidth;
        }
        float averageWidth = size / (childCount * 1.0f);

        // The list holds one offset per item, in child order, and both passes read it by child
        // index.
        List<Float> offsetList = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            generateOffsetList(offsetList, i, averageWidth);
        }
        int paddingY = getPaddingTop() + getPaddingBottom();
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                paddingY, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 第一步轮询所有子view，对offset小于0的子view重新测量并计算"借用"，同时记录重测后最大的高度
        measureOnPortraitFirst(averageWidth, childHeightMeasureSpec, offsetList, measureSize);
        // 第二步按实际分配的宽度对子view正式布局，同时记录最大的高度
        measureOnPortraitLast(averageWidth, childHeightMeasureSpec, offsetList, measureSize);

        measureSize.setHeight(measureSize.getHeight() + paddingY);
    }

    /**
     * Measures each item at the even width, with its container and icon centered horizontally and
     * their side margins cleared, and returns the tallest measured height.
     */
    private int measurePortraitItemByAverageWidth(int childCount,
                                                  int itemWidth,
                                                  int childHeightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            HiBottomNavigationView.BottomNavigationItemView itemView = (HiBottomNavigationView
                    .BottomNavigationItemView) getChildAt(i);
            if (itemView.isSingleImageMode()) {
                itemView.setClipChildren(false);
                itemView.setClipToPadding(false);
            } else {
                itemView.setClipChildren(true);
                itemView.setClipToPadding(true);
            }
            // Clipping is set per item before measuring, matching each item's single-image mode.
            itemView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    childHeightMeasureSpec);
            setStableWidth(itemView, itemWidth);
            LinearLayout container = itemView.getContainer();
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            if (containerParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) containerParams;
                lParams.gravity = Gravity.CENTER_HORIZONTAL;
                container.setLayoutParams(lParams);
                setMarginHorizontal(container, 0, 0, lParams);
            }
            ImageView icon = itemView.getIcon();
            ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            if (iconParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) iconParams;
                lParams.gravity = Gravity.CENTER_HORIZONTAL;
                setMarginHorizontal(icon, 0, 0, lParams);
            }
            int newHeight = itemView.getMeasuredHeight();
            if (newHeight > maxHeight) {
                maxHeight = newHeight;
            }
        }
        return maxHeight;
    }

    /**
     * The offset is averageWidth minus the title's single-line width plus the text margin on both
     * sides. A positive offset is halved to give the spare room on each side; a negative one stays
     * whole as the width missing. With average 200 and margin 16, a 120 px title gives 48, stored
     * as 24, and a 190 px title gives -22.
     */
    private void generateOffsetList(List<Float> offsetList, int index, float averageWidth) {
        if (getChildAt(index) instanceof HiBottomNavigationView.BottomNavigationItemView) {
            HiBottomNavigationView.BottomNavigationItemView itemView = (HiBottomNavigationView
                    .BottomNavigationItemView) getChildAt(index);
            TextPaint childPaint = itemView.getContent().getPaint();
            float offset = averageWidth
                    - (Layout.getDesiredWidth(mMenu.getItem(index).getTitle(), childPaint) + mTextPadding * DOUBLE_SIZE);
            if (offset > 0) {
                offset = offset / DOUBLE_SIZE;
            }
            offsetList.add(offset);
        }
    }

    /**
     * First pass: only items with a negative offset, meaning the title is wider than its share,
     * are measured here through adjustWidthOnPortrait, with icon and container margins cleared. A
     * missing list entry reads as 0 and is skipped. The tallest of these heights is stored in
     * measureSize.
     */
    private void measureOnPortraitFirst(float averageWidth, int childHeightMeasureSpec, List<Float> offsetList,
                                        MeasureSize measureSize) {
        int itemCount = getChildCount();
        int maxHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            float offset = CollectionHelper.getValueFromList(offsetList, i).orElse(0.0f);
            if (offset >= 0) {
                continue;
            }
            HiBottomNavigationView.BottomNavigationItemView itemView = (HiBottomNavigationView
                    .BottomNavigationItemView) getChildAt(i);
            ImageView icon = itemView.getIcon();
            ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            if (iconParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconParams;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                setMarginHorizontal(icon, 0, 0, params);
            }
            LinearLayout container = itemView.getContainer();
            setMarginHorizontal(container, 0, 0);
            adjustWidthOnPortrait(offsetList, i, averageWidth, childHeightMeasureSpec, itemView);
            int newHeight = itemView.getMeasuredHeight();
            if (newHeight > maxHeight) {
                maxHeight = newHeight;
            }
        }
        measureSize.setHeight(maxHeight);
    }

    /**
     * Second pass over all children. Items already measured in the first pass only have their flag
     * cleared, so the next measure starts fresh. Every other item is measured at averageWidth
     * minus what it lent on each side, and its container margins are its offset minus those
     * amounts. With average 200, offset 30 and 11 lent at the end, the width is 189, the start
     * margin 30 and the end margin 19.
     */
    private void measureOnPortraitLast(final float averageWidth,
                                       final int childHeightMeasureSpec,
                                       final List<Float> offsetList, final MeasureSize measureSize) {
        int maxHeight = measureSize.getHeight();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            HiBottomNavigationView.BottomNavigationItemView itemView = (HiBottomNavigationView
                    .BottomNavigationItemView) getChildAt(i);
            if (itemView.isSingleImageMode()) {
                itemView.setClipChildren(false);
                itemView.setClipToPadding(false);
            } else {
                itemView.setClipChildren(true);
                itemView.setClipToPadding(true);
            }
            if (itemView.mIsMeasured) {
                itemView.mIsMeasured = false;
                continue;
            }
            float offset = CollectionHelper.getValueFromList(offsetList, i).orElse(0.0f);
            LinearLayout container = itemView.getContainer();
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            if (containerParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerParams;
                params.gravity = Gravity.NO_GRAVITY;
                setMarginHorizontal(container, (int) (offset - itemView.mStartRent),
                    (int) (offset - itemView.mEndRent), params);
            }
            ImageView icon = itemView.getIcon();
            ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            if (iconParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconParams;
                params.gravity = Gravity.NO_GRAVITY;
                // The icon is centered in the original even share by half the leftover width, less
                // what the item lent on each side. With average 200, icon 24 and 11 lent at the
                // end, the start margin is 88 and the end margin 77.
                setMarginHorizontal(icon, (int) ((averageWidth - mIconBounds) / DOUBLE_SIZE - itemView.mStartRent),
                    (int) ((averageWidth - mIconBounds) / DOUBLE_SIZE - itemView.mEndRent), params);
            }
            itemView.measure(MeasureSpec.makeMeasureSpec((int) (averageWidth
                        - itemView.mStartRent - itemView.mEndRent), MeasureSpec.EXACTLY),
                childHeightMeasureSpec);
            setStableWidth(itemView, (int) (averageWidth - itemView.mStartRent - itemView.mEndRent));
            // The lent amounts are consumed here and reset, so they cannot carry over into the
            // next measure.
            itemView.mStartRent = 0;
            itemView.mEndRent = 0;
            int newHeight = itemView.getMeasuredHeight();
            if (newHeight > maxHeight) {
                maxHeight = newHeight;
            }
        }
        measureSize.setHeight(maxHeight);
    }

    /**
     * Writes the width into the view's existing layout params, which must not be null. The later
     * LinearLayout measure in onMeasure then uses this fixed width.
     */
    private void setStableWidth(View view, int width) {
        ViewGroup.LayoutParams itemParams = view.getLayoutParams();
        itemParams.width = width;
        view.setLayoutParams(itemParams);
    }

    /**
     * Decides how wide a crowded item may be. First and last items, and any item next to another
     * crowded item, keep the even width. Otherwise it takes s, the smaller spare room of its two
     * neighbors, and own offset o, and computes allowance = o/2 + s. With average 200, o = -22 and
     * s = 20 give 9 > 0: width 222 and each neighbor lends 11. With o = -60 and s = 20 the result
     * is -10: width 240 and each neighbor lends 20.
     */
    private void adjustWidthOnPortrait(List<Float> offsetList, int index,
                                       final float averageWidth, final int childHeightMeasureSpec,
                                       HiBottomNavigationView.BottomNavigationItemView itemView) {
        int childCount = getChildCount();
        // viewItem第一个不会向前使用宽余空间
        // viewItem最后一个不会向后使用宽余空间
        if (index == 0 || index == childCount - 1) {
            float width = averageWidth;
            itemView.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), childHeightMeasureSpec);
            itemView.mIsMeasured = true;
            setStableWidth(itemView, (int) width);
        } else {
            float width;
            // 向前满足条件时需要向前借用多余的空间
            float frontSurplus = (float) CollectionHelper.getValueFromList(offsetList, index - 1).orElse(0.0f);
            // 向后满足条件时需要向后借用多余空间
            float afterSurplus = (float) CollectionHelper.getValueFromList(offsetList, index + 1).orElse(0.0f);

            if (frontSurplus < 0 || afterSurplus < 0) {
                width = averageWidth;
                itemView.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), childHeightMeasureSpec);
                itemView.mIsMeasured = true;
            } else {
                // 从前边和后边选取较小的多余空间
                frontSurplus = frontSurplus > afterSurplus ? afterSurplus : frontSurplus;

                // 不是首尾時需要向前和向後借用空間瞭
                float surplus = (float) CollectionHelper.getValueFromList(offsetList, index).orElse(0.0f);
                float allowance = surplus / DOUBLE_SIZE;
                allowance += frontSurplus;

                View frontView = getChildAt(index - 1);
                View afterView = getChildAt(index + 1);

                // If a neighbor is not an item view, the method returns without measuring or
                // flagging the item, so the second pass measures it like any other item.
                if (!(frontView instanceof HiBottomNavigationView.BottomNavigationItemView)) {
                    return;
                }

                if (!(afterView instanceof HiBottomNavigationView.BottomNavigationItemView)) {
                    return;
                }

                HiBottomNavigationView.BottomNavigationItemView frontItemView = (HiBottomNavigationView
                        .BottomNavigationItemView) frontView;
                HiBottomNavigationView.BottomNavigationItemView nextItemView = (HiBottomNavigationView
                        .BottomNavigationItemView) afterView;
                // A positive allowance means half the shortfall fits within the neighbors' spare
                // room, so each side gives exactly half of what is missing. Otherwise each side
                // gives all of the smaller spare room, and the title gets no more than that.
                if (allowance > 0) {
                    width = averageWidth - surplus;
                    itemView.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
                        childHeightMeasureSpec);
                    float allow = -surplus / DOUBLE_SIZE;
                    // The lent amount is recorded on the neighbors, at the end of the previous
                    // item and the start of the next; measureOnPortraitLast subtracts it from
                    // their widths.
                    frontItemView.mEndRent = allow;
                    nextItemView.mStartRent = allow;
                } else {
                    width = averageWidth + frontSurplus * DOUBLE_SIZE;
                    itemView.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
                        childHeightMeasureSpec);
                    float realOffset = frontSurplus;
                    frontItemView.mEndRent = realOffset;
                    nextItemView.mStartRent = realOffset;
                }
                itemView.mIsMeasured = true;
            }
            setStableWidth(itemView, (int) width);
        }
    }

    /**
     * One holder is reused by every onMeasure call; MeasureSize.init clears it each time.
     */
    private MeasureSize mMeasureSize = new MeasureSize();

    /**
     * Reselecting the current index only reports onBottomNavItemReselected, when a listener
     * exists, and changes nothing. A new index unchecks the previous item with animation and
     * reports it unselected, then records the new index. It checks the new item only for clicks,
     * since setItemChecked has already done so, and reports the selection with isFromState as
     * isFromUser.
     */
    private void changeItem(HiBottomNavigationView.BottomNavigationItemView itemView, boolean isFromState) {
        int index = itemView.getItemIndex();
        if (index == mLastSelectItem && mListener != null) {
            mListener.onBottomNavItemReselected(mMenu.getItem(index), index);
            return;
        }
        // 点击时相等根据规格不应该刷新界面，只通知点击事件
        if (index != mLastSelectItem) {
            // With no previous selection (-1), or a previous index beyond the current size, the
            // uncheck step is skipped.
            if (mLastSelectItem < mMenuSize && mLastSelectItem >= 0) {
                if (getChildAt(mLastSelectItem) instanceof HiBottomNavigationView.BottomNavigationItemView) {
                    HiBottomNavigationView.BottomNavigationItemView lastItemView =
                        (HiBottomNavigationView.BottomNavigationItemView) getChildAt(mLastSelectItem);
                    lastItemView.setChecked(false, true);
                }
                if (mListener != null) {
                    mListener.onBottomNavItemUnselected(mMenu.getItem(mLastSelectItem), mLastSelectItem);
                }
            }
            mLastSelectItem = index;
            if (isFromState) {
                itemView.setChecked(true, true);
            }
            if (mListener != null) {
                mListener.onBottomNavItemSelected(mMenu.getItem(mLastSelectItem), mLastSelectItem, isFromState);
            }
        } else {
            // Reached only when the index equals the current selection and no listener is set.
            Log.i(TAG, "other conditions");
        }
    }

    /**
     * measure's size of viewGroup
     */
    public static class MeasureSize {
        private int mHeight;
        private int mWidth;

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public void init() {
            mWidth = 0;
            mHeight = 0;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

    }

    /**
     * replace a menu item with title or drawable(title or drawable can be null)
     *
     * @param title title string resource id, 0 keeps the current title
     * @param drawable  drawable
     * @param index  index of the item
     * @param canTint  if can tint the drawable
     */
    public void replaceMenuItem(int title, Drawable drawable, int index, boolean canTint) {
        // Out-of-range indexes are ignored. A title id of 0 or a null drawable leaves that part of
        // the menu item as it was. The item view is then rebuilt from the updated menu item, which
        // also takes it out of single-image mode.
        if (index >= 0 && index < mMenuSize) {
            MenuItem item = mMenu.getItem(index);
            HiBottomNavigationView.BottomNavigationItemView bottomNavigationItemView =
                (HiBottomNavigationView.BottomNavigationItemView) getChildAt(index);
            if (title != 0) {
                item.setTitle(title);
            }
            if (drawable != null) {
                item.setIcon(drawable);
            }
            bottomNavigationItemView.replaceMenuItem(item, canTint);
        }
    }

    /**
     * replace a menu item with title or drawable(title or drawable can be null)
     *
     * @param title title
     * @param drawable  drawable
     * @param index  index of the item
     * @param canTint  if can tint the drawable
     */
    public void replaceMenuItem(CharSequence title, Drawable drawable, int index, boolean canTint) {
        // The same as the resource-id variant, except that a null title keeps the current title.
        if (index >= 0 && index < mMenuSize) {
            MenuItem item = mMenu.getItem(index);
            HiBottomNavigationView.BottomNavigationItemView bottomNavigationItemView =
                (HiBottomNavigationView.BottomNavigationItemView) getChildAt(index);
            if (title != null) {
                item.setTitle(title);
            }
            if (drawable != null) {
                item.setIcon(drawable);
            }
            bottomNavigationItemView.replaceMenuItem(item, canTint);
        }
    }

    /**
     * replace menu items with their titles or drawables(itemTitles or itemDrawables can be null)
     *
     * @param itemTitles       itemTitles array of all items' titles among this bar
     * @param itemDrawables    itemDrawables array of all items' drawable among this bar
     * @param enableTintFilter if tint the drawables or not
     */
    public void replaceMenuItems(int[] itemTitles, Drawable[] itemDrawables, boolean enableTintFilter) {
        // Both arrays must match the current item count exactly, or nothing changes. A zero id or
        // null drawable inside them keeps that item's old value.
        if (itemTitles == null || itemTitles.length != mMenuSize) {
            return;
        }
        if (itemDrawables == null || itemDrawables.length != mMenuSize) {
            return;
        }
        for (int i = 0; i < mMenuSize; i++) {
            replaceMenuItem(itemTitles[i], itemDrawables[i], i, enableTintFilter);
        }
    }

    /**
     * replace menu items with their titles or drawables(itemTitles or itemDrawables can be null)
     *
     * @param itemTitles    itemTitles array of all items' titles among this bar
     * @param itemDrawables itemDrawables array of all items' drawable among this bar
     * @param canTint       if tint the drawables or not
     */
    public void replaceMenuItems(CharSequence[] itemTitles, Drawable[] itemDrawables, boolean canTint) {
        // Same length rules as the id variant; a null title inside the array keeps that item's old
        // title.
        if (itemTitles == null || itemTitles.length != mMenuSize) {
            return;
        }
        if (itemDrawables == null || itemDrawables.length != mMenuSize) {
            return;
        }
        for (int i = 0; i < mMenuSize; i++) {
            replaceMenuItem(itemTitles[i], itemDrawables[i], i, canTint);
        }
    }

    /**
     * Creates the platform's internal MenuBuilder by reflection to get a Menu instance. Any
     * reflection failure is only logged, and mMenu stays unset. It then reads colors, divider,
     * blur settings, tint and column flags from the attributes with the listed defaults, inflates
     * the menu resource if one is given, and applies the background attribute.
     */
    private void initMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        try {
            Class<?> menuBuilderClass = Class.forName("com.android.internal.view.menu.MenuBuilder");
            Constructor<?> menuBuilderConstructor = menuBuilderClass.getConstructor(Context.class);
            Object object = menuBuilderConstructor.newInstance(context);
            if (object instanceof Menu) {
                mMenu = (Menu) object;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, MENU_BUILD_ERROR);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, MENU_BUILD_ERROR);
        } catch (IllegalAccessException e) {
            Log.e(TAG, MENU_BUILD_ERROR);
        } catch (InstantiationException e) {
            Log.e(TAG, MENU_BUILD_ERROR);
        } catch (InvocationTargetException e) {
            Log.e(TAG, MENU_BUILD_ERROR);
        }

        mMenuInflater = new MenuInflater(mContext);
        TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.HiBottomNavigationView, defStyleAttr,
            R.style.Widget_Emui_HiBottomNavigationView);
        mDefaultColor = typedArray.getColor(R.styleable.HiBottomNavigationView_iconDefaultColor, DEFAULT_COLOR);
        mActiveColor = typedArray.getColor(R.styleable.HiBottomNavigationView_iconActiveColor, ACTIVE_COLOR);
        mMessageBgColor = typedArray.getColor(R.styleable.HiBottomNavigationView_messageBgColor, MESSAGE_BG_COLOR);
        mDivider = typedArray.getDrawable(R.styleable.HiBottomNavigationView_bottomNavDivider);
        mBlurTypeValue = typedArray.getInteger(R.styleable.HiBottomNavigationView_bottomNavBlurType, BLUR_TYPE);
        mIsTintEnable = typedArray.getBoolean(R.styleable.HiBottomNavigationView_tintEnabled, true);
        mBlurOverlayColor = typedArray.getColor(R.styleable.HiBottomNavigationView_bottomNavBlurOverlayColor,
            INVALID_BLUR_OVERLAY_COLOR);
        mIsColumnEnabled = typedArray.getBoolean(R.styleable.HiBottomNavigationView_columnEnabled, false);
        int menuId = typedArray.getResourceId(R.styleable.HiBottomNavigationView_bottomNavMenu, 0);
        Drawable background = typedArray.getDrawable(R.styleable.HiBottomNavigationView_android_background);
        // Every attribute value has been copied into a field or local by this point, so the array
        // can be released before inflating.
        typedArray.recycle();

        // 从xml读取item菜单项
        if (menuId > 0) {
            // Only the menu is filled here; the item views are created later, in the constructor's
            // createNewItem(mMenu).
            mMenuInflater.inflate(menuId, mMenu);
        }
        if (background != null) {
            setBackground(background);
        }
    }

    /**
     * Callback for integration with BottomNavigationView
     */
    public interface BottomNavListener {
        /**
         * Called when an item in the bottom navigation menu is selected.
         *
         * @param item The selected item
         * @param position selected position
         * @param isFromUser isFromUser
         */
        void onBottomNavItemSelected(@NonNull MenuItem item, int position, boolean isFromUser);

        /**
         * Called when an item in the bottom navigation menu is unselected.
         *
         * @param item The selected item
         * @param position unselected position
         */
        void onBottomNavItemUnselected(@NonNull MenuItem item, int position);

        /**
         * Called when the currently selected item in the bottom navigation menu is selected again.
         *
         * @param item The selected item
         * @param position reSelected position
         */
        void onBottomNavItemReselected(@NonNull MenuItem item, int position);

        /**
         * Called when space enough changed on measure.
         *
         * @param isSpaceEnough isSpaceEnough
         */
        default void onSpaceEnoughChangeOnMeasure(boolean isSpaceEnough) {
        }
    }

    /**
     * Item in the bottom navigation menu
     */
    public class BottomNavigationItemView extends LinearLayout {
        private Context mContext;
        /**
         * Wrapper whose gravity and side margins the bar's measure passes change directly.
         */
        private LinearLayout mContainer;
        private FrameLayout mTopContainer;
        private HwTextView mContent;
        private ImageView mTopImage;
        /**
         * Start icon and its container are shown in the land layout; the top container holds the
         * portrait icon.
         */
        private View mStartContainer;
        private ImageView mStartImage;
        private ImageView mSingleImage;
        private MenuItem mItem;
        private boolean mIsSingleImage;
        private boolean mIsExtend;
        private boolean mIsHasMessage;
        private int mIndex;
        private int mDefaultColor;
        private int mActiveColor;
        private int mMsgBgColor;
        /**
         * Single-image sizes for each direction and extend flag; getSingleImageSize picks among
         * them.
         */
        private int mPortNormalSize;
        private int mPortExtendSize;
        private int mLandNormalSize;
        private int mLandExtendSize;
        /**
         * True for the land layout. It picks the start icon and land drawable over the top icon
         * and portrait drawable.
         */
        private boolean mIsDirectionLand;
        /**
         * The drawable of the current direction. setChecked animates only this one.
         */
        private ComplexDrawable mCurrentDrawable;
        private boolean mIsChecked;
        private int mRedDotRadius;
        private int mHorizontalPadding;
        private int mVerticalPadding;
        private int mVerticalAddedPadding;
        /**
         * Land and portrait keep separate drawables over the same icon, so each direction holds
         * its own reveal radius.
         */
        private ComplexDrawable mPortComplexDrawable;
        private ComplexDrawable mLandComplexDrawable;
        private ComplexDrawable mSingleComplexDrawable;
        private int mLandMinHeight;
        private int mPortMinHeight;
        private int mPortTextSize;
        private int mLandTextSize;
        /**
         * Step and minimum for the title's automatic text shrinking, in dip.
         */
        private int mStepGranularity;
        private int mMinTextSize;
        /**
         * Anti-aliased paint for the message dot; setMsgBgColor sets its color.
         */
        private Paint mPaint;

        // whether the item was already measured in the first portrait pass
        boolean mIsMeasured;
        /**
         * Width this item gives up in the portrait auto-width pass: mStartRent to the item before
         * it, mEndRent to the item after it. adjustWidthOnPortrait sets these on a crowded item's
         * neighbors, and measureOnPortraitLast consumes them and resets them to 0.
         */
        float mStartRent;
        float mEndRent;
        private boolean mIsTint;

        /**
         * Inflates the item layout and wraps the menu icon in a land and a portrait
         * ComplexDrawable. It loads sizes from resources and applies layout and colors for the
         * starting direction. Colors start at 0 until the bar calls setActiveColor and
         * setDefaultColor right after construction, and each of those calls applies them again.
         */
        public BottomNavigationItemView(@NonNull Context context, MenuItem item,
                                        boolean isDirectionLand, int index, boolean isTint) {
            super(context);
            mContext = context;
            mItem = item;
            mIsTint = isTint;
            View.inflate(context, R.layout.bottomnav_item_layout, this);
            mContent = (HwTextView) findViewById(R.id.content);
            mTopImage = (ImageView) findViewById(R.id.topIcon);
            mStartImage = (ImageView) findViewById(R.id.startIcon);
            mStartContainer = findViewById(R.id.startContainer);
            mSingleImage = (ImageView) findViewById(R.id.singleIcon);
            mContainer = (LinearLayout) findViewById(R.id.container);
            mTopContainer = (FrameLayout) findViewById(R.id.topContainer);
            mLandComplexDrawable = new ComplexDrawable(context, mItem.getIcon());
            mPortComplexDrawable = new ComplexDrawable(context, mItem.getIcon());

            mLandMinHeight = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_item_land_minheight);
            mPortMinHeight = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_item_port_minheight);
            mPortTextSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getInteger(R.integer.hwbottomnav_item_port_textsize);
            mLandTextSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getInteger(R.integer.hwbottomnav_item_land_textsize);
            mStepGranularity = getResourcesFrom(HiBottomNavigationView.this)
                    .getInteger(R.integer.hwbottomnav_text_stepgranularity);
            mMinTextSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getInteger(R.integer.hwbottomnav_item_min_textsize);
            mVerticalPadding = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_item_vertical_padding);
            mHorizontalPadding = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_item_horizontal_padding);
            mVerticalAddedPadding = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_item_vertical_add_padding);
            mPortNormalSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_single_icon_normal_size_port);
            mPortExtendSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_single_icon_extend_size_port);
            mLandNormalSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_single_icon_normal_size_land);
            mLandExtendSize = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_single_icon_extend_size_land);
            mRedDotRadius = getResourcesFrom(HiBottomNavigationView.this)
                    .getDimensionPixelSize(R.dimen.hwbottomnav_item_red_dot_radius);
            // The title shrinks in steps of mStepGranularity dip down to mMinTextSize when it does
            // not fit.
            mContent.setAutoTextInfo(mMinTextSize, mStepGranularity, TypedValue.COMPLEX_UNIT_DIP);
            mIsDirectionLand = isDirectionLand;
            mIndex = index;
            mStartImage.setImageDrawable(mLandComplexDrawable);
            mTopImage.setImageDrawable(mPortComplexDrawable);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            setOrientation(VERTICAL);
            updateTextAndIcon(true, true);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            super.dispatchDraw(canvas);
            // Single-image items never show the dot, even when a message is set.
            if (!mIsHasMessage || mIsSingleImage) {
                return;
            }
            ImageView icon = getIcon();
            Rect rect = new Rect();
            Rect iconRect = new Rect();
            getGlobalVisibleRect(rect);
            icon.getGlobalVisibleRect(iconRect);
            int cx = isViewLayoutRtl(HiBottomNavigationView.this) ?
                iconRect.left - rect.left + mRedDotRadius : iconRect.right - rect.left - mRedDotRadius;
            int cy = iconRect.top - rect.top + mRedDotRadius;
            canvas.drawCircle(cx, cy, mRedDotRadius, mPaint);
        }

        public LinearLayout getContainer() {
            return mContainer;
        }

        public TextView getContent() {
            return mContent;
        }

        public ImageView getIcon() {
            return mIsDirectionLand ? mStartImage : mTopImage;
        }

        public ImageView getIcon(boolean directionLand) {
            return directionLand ? mStartImage : mTopImage;
        }

        public int getItemIndex() {
            return mIndex;
        }

        public ImageView getTopImage() {
            return mTopImage;
        }

        public boolean isExtend() {
            return mIsExtend;
        }

        public boolean isHasMessage() {
            return mIsHasMessage;
        }

        public boolean isSingleImageMode() {
            return mIsSingleImage;
        }

        /**
         * Leaves single-image mode and shows the text container again, plus the top container in
         * portrait. It pins the item to the top of the bar and swaps both drawables' source. It
         * then reapplies layout and colors, tinting according to canTint from now on.
         */
        public void replaceMenuItem(MenuItem item, boolean canTint) {
            mIsSingleImage = false;
            mIsTint = canTint;
            mSingleImage.setVisibility(GONE);
            mContainer.setVisibility(VISIBLE);
            if (!mIsDirectionLand) {
                mTopContainer.setVisibility(VISIBLE);
            }
            mItem = item;
            if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                layoutParams.gravity = Gravity.TOP;
                setLayoutParams(layoutParams);
            }
            mLandComplexDrawable.setSrcDrawable(mItem.getIcon());
            mPortComplexDrawable.setSrcDrawable(mItem.getIcon());
            updateTextAndIcon(true, true);
        }

        /**
         * Hides the text and icon containers and shows one image sized by direction and extend
         * flag. A normal image is centered vertically in the bar, an extended one pinned to the
         * top. A new ComplexDrawable is built at the single-image size on each call.
         */
        public void replaceSingleImage(MenuItem item, boolean isExtend) {
            mIsSingleImage = true;
            mIsExtend = isExtend;
            mContainer.setVisibility(GONE);
            mTopContainer.setVisibility(GONE);
            mSingleImage.setVisibility(VISIBLE);
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            if (getLayoutParams() instanceof MarginLayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                if (!isExtend) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    params.gravity = Gravity.TOP;
                }
                setLayoutParams(params);
            }
            mItem = item;
            mSingleComplexDrawable = new ComplexDrawable(mContext, mItem.getIcon(), getSingleImageSize());
            mSingleImage.setImageDrawable(mSingleComplexDrawable);
            updateSingleImage();
        }

        public BottomNavigationItemView setActiveColor(@ColorInt int color) {
            mActiveColor = color;
            updateTextAndIcon(false, true);
            return this;
        }

        /**
         * In single-image mode the state is applied on every call, without animation. Otherwise it
         * is applied only when it changes: the current direction's drawable animates if asked to,
         * and the title switches between the active and default color.
         */
        public void setChecked(boolean checked, boolean withAnimation) {
            if (mIsSingleImage) {
                mIsChecked = checked;
                mSingleComplexDrawable.setState(checked, false);
                setSelected(checked);
                return;
            }
            if (checked != mIsChecked) {
                mIsChecked = checked;
                mCurrentDrawable = mIsDirectionLand ? mLandComplexDrawable : mPortComplexDrawable;
                mCurrentDrawable.setState(checked, withAnimation);
                mContent.setTextColor(mIsChecked ? mActiveColor : mDefaultColor);
                setSelected(checked);
            }
        }

        public BottomNavigationItemView setDefaultColor(@ColorInt int color) {
            mDefaultColor = color;
            updateTextAndIcon(false, true);
            return this;
        }

        /**
         * Layout is reapplied even when the direction is unchanged. Colors are not, because the
         * color step already tints both directions' drawables.
         */
        public void setDirection(boolean directionLand) {
            if (directionLand != mIsDirectionLand) {
                mIsDirectionLand = directionLand;
            }
            if (mIsSingleImage) {
                updateSingleImage();
            } else {
                updateTextAndIcon(true, false);
            }
        }

        public void setHasMessage(boolean hasMessage) {
            // Redraws so dispatchDraw adds or drops the dot.
            mIsHasMessage = hasMessage;
            invalidate();
        }

        /**
         * Only the current direction's drawable is resized; the other keeps its size.
         */
        public void setIconSize(int iconSize) {
            if (mIsDirectionLand) {
                mLandComplexDrawable.setDrawableSize(iconSize);
            } else {
                mPortComplexDrawable.setDrawableSize(iconSize);
            }
        }

        public void setMsgBgColor(@ColorInt int color) {
            mMsgBgColor = color;
            mPaint.setColor(mMsgBgColor);
            invalidate();
        }

        /**
         * Chooses among the four sizes by direction and extend flag; for example, portrait and
         * extended gives mPortExtendSize.
         */
        private int getSingleImageSize() {
            if (!mIsDirectionLand && !mIsExtend) {
                return mPortNormalSize;
            } else if (!mIsDirectionLand && mIsExtend) {
                return mPortExtendSize;
            } else if (mIsDirectionLand && !mIsExtend) {
                return mLandNormalSize;
            } else {
                return mLandExtendSize;
            }
        }

        /**
         * Applies the minimum height and padding for the direction, with no vertical padding when
         * extended. It then sizes the image view and its drawable to the single-image size and
         * reapplies the checked state without animation.
         */
        private void updateSingleImage() {
            if (mIsDirectionLand) {
                setMinimumHeight(mLandMinHeight);
                if (mIsExtend) {
                    super.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
                } else {
                    super.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
                }
            } else {
                setMinimumHeight(mPortMinHeight);
                if (mIsExtend) {
                    super.setPadding(getTextPadding(HiBottomNavigationView.this), 0,
                        getTextPadding(HiBottomNavigationView.this), 0);
                } else {
                    super.setPadding(getTextPadding(HiBottomNavigationView.this), mVerticalPadding,
                        getTextPadding(HiBottomNavigationView.this), mVerticalPadding);
                }
            }
            int iconSize = getSingleImageSize();
            ViewGroup.LayoutParams params = mSingleImage.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
            mSingleImage.setLayoutParams(params);
            mSingleComplexDrawable.setDrawableSize(iconSize);
            mSingleComplexDrawable.setState(mIsChecked, false);
        }

        /**
         * layoutChanged switches between land and portrait. Land centers the item and uses the
         * start icon, a start-aligned title, the land text size and no title margins. Portrait
         * uses the top icon, a centered title with text-padding margins and extra bottom padding.
         * Both then reset the title and snap the current drawable to the checked state.
         * colorChanged retints both drawables when tinting is on, and recolors the title.
         */
        private void updateTextAndIcon(boolean layoutChanged, boolean colorChanged) {
            if (layoutChanged) {
                if (mIsDirectionLand) {
                    Log.d(TAG, "updateTextAndIcon direction land");
                    setGravity(Gravity.CENTER);
                    // On a fold screen the land layout keeps the portrait minimum height.
                    if (UiUtils.isFoldScreen(mContext)) {
                        setMinimumHeight(mPortMinHeight);
                    } else {
                        setMinimumHeight(mLandMinHeight);
                    }

                    super.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
                    mTopContainer.setVisibility(GONE);
                    mStartContainer.setVisibility(VISIBLE);
                    if (mContent.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams params = (MarginLayoutParams) mContent.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        mContent.setLayoutParams(params);
                    }
                    mContent.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, mLandTextSize);
                    mContent.setGravity(Gravity.START);
                    mCurrentDrawable = mLandComplexDrawable;
                } else {
                    setGravity(Gravity.NO_GRAVITY);
                    setMinimumHeight(mPortMinHeight);
                    super.setPadding(0, mVerticalPadding, 0, mVerticalPadding + mVerticalAddedPadding);
                    mTopContainer.setVisibility(VISIBLE);
                    mStartContainer.setVisibility(GONE);
                    if (mContent.getLayoutParams() instanceof MarginLayoutParams) {
                        MarginLayoutParams params = (MarginLayoutParams) mContent.getLayoutParams();
                        params.setMargins(getTextPadding(HiBottomNavigationView.this), 0,
                            getTextPadding(HiBottomNavigationView.this), 0);
                        mContent.setLayoutParams(params);
                    }
                    mContent.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, mPortTextSize);
                    mContent.setGravity(Gravity.CENTER_HORIZONTAL);
                    mCurrentDrawable = mPortComplexDrawable;
                }
                mContent.setText(mItem.getTitle());
                mCurrentDrawable.setState(mIsChecked, false);
            }
            if (colorChanged) {
                if (mIsTint) {
                    mLandComplexDrawable.setActiveColor(mActiveColor);
                    mLandComplexDrawable.setDefaultColor(mDefaultColor);
                    mPortComplexDrawable.setActiveColor(mActiveColor);
                    mPortComplexDrawable.setDefaultColor(mDefaultColor);
                }
                mContent.setTextColor(mIsChecked ? mActiveColor : mDefaultColor);
            }
        }
    }

    /**
     * ComplexDrawable
     */
    public class ComplexDrawable extends Drawable {
        /**
         * The final reveal radius is the icon size times this factor, which is larger than a
         * square's diagonal ratio of about 1.41. A circle centered on a bottom corner therefore
         * covers the whole icon; a 24 px icon gives radius 40.
         */
        private static final float MAX_SCALE = 1.67f;
        private Context mContext;
        private ValueAnimator mCheckAnim;
        private ValueAnimator mUnCheckAnim;
        private ValueAnimator.AnimatorUpdateListener mAnimatorListener;
        private Drawable mSrcDrawable;
        private Drawable mDstDrawable;
        /**
         * Current reveal radius: 0 shows only the unchecked image, and the full radius shows only
         * the checked one.
         */
        private int mRadius = 0;
        private int mIconDefaultColor;
        private int mIconActiveColor;
        private int mIconBounds;
        private int mAnimationDuration;
        private Rect mDrawableRect;
        private Path mClipPath;

        public ComplexDrawable(@NonNull Context context, Drawable src) {
            this(context, src, 0 /*default value */);
        }

        /**
         * An iconBounds of 0 selects the default icon size resource. Splitting the source can
         * throw when a state list has no usable state. That is caught and logged, leaving src and
         * dst null, so the drawable draws nothing.
         */
        public ComplexDrawable(@NonNull Context context, Drawable src, int iconBounds) {
            mContext = context;
            mAnimationDuration = context.getResources().getInteger(R.integer.hwbottomnav_icon_anim_duration);
            if (iconBounds == 0) {
                mIconBounds = context.getResources().getDimensionPixelSize(R.dimen.hwbottomnav_item_icon_size);
            } else {
                mIconBounds = iconBounds;
            }
            mDrawableRect = new Rect(0, 0, mIconBounds, mIconBounds);
            try {
                setSrcDrawableInternal(src);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "no srcDrawable resource available to provide");
            }
            // Created before initAnim, which registers it on both animators; each frame pushes the
            // animated integer into the radius.
            mAnimatorListener = (ValueAnimator animation) -> {
                if (animation == null) {
                    return;
                }
                Object value = animation.getAnimatedValue();
                if (value == null) {
                    return;
                }
                if (value instanceof Integer) {
                    setRadius((Integer) value);
                }
            };
            mClipPath = new Path();
            initAnim();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (canvas == null) {
                return;
            }
            mClipPath.reset();
            int drawStartX = isViewLayoutRtl(HiBottomNavigationView.this) ? mIconBounds : mDrawableRect.left;
            mClipPath.addCircle(drawStartX, mDrawableRect.bottom, mRadius, Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
            if (mSrcDrawable != null) {
                mSrcDrawable.draw(canvas);
            }
            canvas.restore();

            canvas.save();
            canvas.clipPath(mClipPath);
            if (mDstDrawable != null) {
                mDstDrawable.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public int getOpacity() {
            if (mSrcDrawable != null) {
                return mSrcDrawable.getOpacity();
            }
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * The active color tints only dst, the checked image; with no dst the call is ignored and
         * the color is not stored.
         */
        public void setActiveColor(@ColorInt int color) {
            if (mDstDrawable == null) {
                return;
            }
            mIconActiveColor = color;
            mDstDrawable.setTint(mIconActiveColor);
            invalidateSelf();
        }

        @Override
        public void setAlpha(int alpha) {
            if (mSrcDrawable != null) {
                mSrcDrawable.setAlpha(alpha);
            }
            if (mDstDrawable != null) {
                mDstDrawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (mSrcDrawable != null) {
                mSrcDrawable.setColorFilter(colorFilter);
            }
            if (mDstDrawable != null) {
                mDstDrawable.setColorFilter(colorFilter);
            }
        }

        /**
         * The default color tints only src, the unchecked image.
         */
        public void setDefaultColor(@ColorInt int color) {
            if (mSrcDrawable == null) {
                return;
            }
            mIconDefaultColor = color;
            mSrcDrawable.setTint(color);
            invalidateSelf();
        }

        /**
         * Resizes both images and rescales both animations' full radius; a size of 30 gives 50.
         */
        public void setDrawableSize(int size) {
            mIconBounds = size;
            mDrawableRect.set(0, 0, size, size);
            mCheckAnim.setIntValues(0, (int) (mIconBounds * MAX_SCALE));
            mUnCheckAnim.setIntValues((int) (mIconBounds * MAX_SCALE), 0);
            if (mSrcDrawable != null) {
                mSrcDrawable.setBounds(mDrawableRect);
            }
            if (mDstDrawable != null) {
                mDstDrawable.setBounds(mDrawableRect);
            }
            invalidateSelf();
        }

        public void setSrcDrawable(Drawable drawable) {
            try {
                setSrcDrawableInternal(drawable);
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "no drawable resource available to provide");
            }
        }

        /**
         * switch between the unchecked and checked icon, optionally animated
         *
         * @param checked checked
         * @param withAnimation whether to animate the switch
         */
        public void setState(boolean checked, boolean withAnimation) {
            // Without animation the radius jumps straight to 0 or the full radius.
            if (withAnimation) {
                startAnim(checked);
            } else {
                setRadius(checked ? (int) (mIconBounds * MAX_SCALE) : 0);
            }
        }

        private void initAnim() {
            // Check and uncheck share the duration but use different easing curves.
            HwCubicBezierInterpolator checkInterpolator = new HwCubicBezierInterpolator(0.2f, 0, 0.2f, 1);
            mCheckAnim = ValueAnimator.ofInt(0, (int) (mIconBounds * MAX_SCALE));
            mCheckAnim.setDuration(mAnimationDuration);
            mCheckAnim.addUpdateListener(mAnimatorListener);
            mCheckAnim.setInterpolator(checkInterpolator);

            mUnCheckAnim = ValueAnimator.ofInt((int) (mIconBounds * MAX_SCALE), 0);
            mUnCheckAnim.setDuration(mAnimationDuration);
            mUnCheckAnim.addUpdateListener(mAnimatorListener);
            HwCubicBezierInterpolator uncheckInterpolator = new HwCubicBezierInterpolator(0.4f, 0, 0.2f, 1);
            mUnCheckAnim.setInterpolator(uncheckInterpolator);
        }

        @NonNull
        private Optional<Drawable> reflectGetStateDrawable(@NonNull final StateListDrawable stateListDrawable,
                                                           final int index) {
            // Before Android Q this calls StateListDrawable's getStateDrawable by reflection. Any
            // non-Drawable result, null included, becomes empty.
            Object result = HwReflectUtil.callMethod(stateListDrawable, "getStateDrawable",
                new Class[]{int.class}, new Object[]{index}, StateListDrawable.class);
            if (result instanceof Drawable) {
                return Optional.of((Drawable) result);
            }
            return Optional.empty();
        }

        private int reflectGetStateDrawableIndex(@NonNull final StateListDrawable stateListDrawable,
                                                 @NonNull final int[] stateSet) {
            // A null reflective result maps to -1, the same value the callers treat as not found.
            Object result = HwReflectUtil.callMethod(stateListDrawable, "getStateDrawableIndex",
                new Class[]{stateSet.getClass()}, new Object[]{stateSet}, StateListDrawable.class);
            return (result != null) ? (int) result : -1;
        }

        private void setRadius(int radius) {
            mRadius = radius;
            invalidateSelf();
        }

        /**
         * Nothing changes unless both images are present. Both get the same bounds so the clip
         * circle lines up over them.
         */
        private void setSrcAndDst(Drawable srcDrawable, Drawable dstDrawable) {
            if (srcDrawable != null && dstDrawable != null) {
                mSrcDrawable = srcDrawable;
                mSrcDrawable.setBounds(mDrawableRect);
                mDstDrawable = dstDrawable;
                mDstDrawable.setBounds(mDrawableRect);
                invalidateSelf();
            }
        }

        /**
         * A StateListDrawable is split into an unselected image (src) and a selected one (dst), by
         * public API on Android Q and later and by reflection before. If neither is found, the
         * whole list is src and a mutated copy is dst. If only one is found, the empty-state
         * entry, always looked up by reflection, fills the other; with no such entry an
         * IllegalArgumentException goes to the caller.
         */
        private void setSrcDrawableInternal(Drawable drawable) {
            if (drawable instanceof StateListDrawable) {
                StateListDrawable sld = (StateListDrawable) drawable;
                // not checked state set
                final int[] uncheckSet = new int[1];
                // checked state set
                final int[] checkSet = new int[1];
                final int stateSelected = mContext.getResources()
                    .getIdentifier("state_selected", "attr", "android");
                checkSet[0] = stateSelected;
                // empty state set
                final int[] emptySet = new int[0];

                uncheckSet[0] = ~stateSelected;
                Drawable srcDrawable = null;
                Drawable dstDrawable = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 获取非选中状态的drawable
                    int idxUncheck = sld.findStateDrawableIndex(uncheckSet);
                    if (idxUncheck != -1) {
                        srcDrawable = sld.getStateDrawable(idxUncheck);
                    }
                    // 获取选中状态的drawable
                    int idxCheck = sld.findStateDrawableIndex(checkSet);
                    if (idxCheck != -1) {
                        dstDrawable = sld.getStateDrawable(idxCheck);
                    }
                } else {
                    // 获取非选中状态的drawable
                    int idxUncheck = reflectGetStateDrawableIndex(sld, uncheckSet);
                    if (idxUncheck != -1) {
                        srcDrawable = reflectGetStateDrawable(sld, idxUncheck).orElse(null);
                    }
                    // 获取选中状态的drawable
                    int idxCheck = reflectGetStateDrawableIndex(sld, checkSet);
                    if (idxCheck != -1) {
                        dstDrawable = reflectGetStateDrawable(sld, idxCheck).orElse(null);
                    }
                }

                if (srcDrawable == null && dstDrawable == null) {
                    // 这种情况下使用整个stateListDrawable
                    if (drawable.getConstantState() != null) {
                        // The mutated copy gets its own state, so tinting dst does not change src.
                        setSrcAndDst(drawable, drawable.getConstantState().newDrawable().mutate());
                    }
                    return;
                }

                if (srcDrawable != null && dstDrawable != null) {
                    setSrcAndDst(srcDrawable, dstDrawable);
                } else {
                    // 只找到一种状态时，用默认状态的drawable补齐另一种
                    int idxEmpty = reflectGetStateDrawableIndex(sld, emptySet);
                    if (idxEmpty == -1) {
                        throw new IllegalArgumentException("no resource available to provide");
                    }
                    if (srcDrawable == null) {
                        srcDrawable = reflectGetStateDrawable(sld, idxEmpty).orElse(null);
                    }
                    if (dstDrawable == null) {
                        dstDrawable = reflectGetStateDrawable(sld, idxEmpty).orElse(null);
                    }
                    setSrcAndDst(srcDrawable, dstDrawable);
                }
            } else if (drawable != null && drawable.getConstantState() != null) {
                setSrcAndDst(drawable, drawable.getConstantState().newDrawable().mutate());
            }
        }

        /**
         * If the opposite animation is still running, it is reversed from its current radius;
         * otherwise the animation toward the requested state starts from its full range. Checking
         * halfway through an uncheck reverses that uncheck back up instead of jumping to 0.
         */
        private void startAnim(boolean checked) {
            ValueAnimator anim = checked ? mUnCheckAnim : mCheckAnim;
            ValueAnimator otherAnim = checked ? mCheckAnim : mUnCheckAnim;
            if (anim.isRunning()) {
                anim.reverse();
            } else {
                otherAnim.start();
            }
        }
    }

    /**
     * MenuItem click listener
     */
    public class BottomNavItemClickListenr implements View.OnClickListener {
        /**
         * Holds the most recently clicked item view.
         */
        private BottomNavigationItemView itemView;

        private BottomNavItemClickListenr() {
        }

        @Override
        public void onClick(View view) {
            // Only item views are handled. The change is reported with isFromState true, so
            // changeItem checks the item itself and the listener receives isFromUser true.
            if (view instanceof HiBottomNavigationView.BottomNavigationItemView) {
                itemView = (HiBottomNavigationView.BottomNavigationItemView) view;
                HiBottomNavigationView.changeItemState(HiBottomNavigationView.this, itemView, true);
            }
        }
    }

    /**
     * This overload applies only when the third argument is typed as LinearLayout.LayoutParams at
     * compile time; non-item children passed that way are logged and not added. Calls such as
     * addView(View) resolve to the inherited methods and skip this check.
     */
    public void addView(View child, int index, LinearLayout.LayoutParams params) {
        if (!(child instanceof HiBottomNavigationView.BottomNavigationItemView)) {
            Log.i(TAG, "illegal to addView by this method");
        } else {
            super.addView(child, index, params);
        }
    }
}
