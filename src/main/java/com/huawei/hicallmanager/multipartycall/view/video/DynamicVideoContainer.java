/*
 * Sizes and places up to three square video tiles, and moves them smoothly between layouts as the
 * orientation and fold state change. mChildViewSlotList maps each screen slot (left, right-top,
 * right-bottom) to a child index, so tiles can swap places without reordering the children.
 * onMeasure first writes one square side per child index into mChildViewSizeMap, using
 * setChildSize or setHalfFoldViewSize, and then measures every child at exactly that size.
 * onLayout then picks one of three positioning routines, which read mBigViewSize and the
 * three-tile sizes stored during measure, so measure must run before layout. mAnimatorPercent, set
 * through updateAnimatorProgress, interpolates every size and offset between a start and an end
 * layout, and the corner overlays are refreshed after each add, remove and layout.
 */
package com.huawei.hicallmanager.multipartycall.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.view.main.MultiPartySurfaceView;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Container for multi video view
 * 这个是一个动态的视频容器，适用于多方通话展示视频，会根据横竖屏 折叠展开状态来动态的调整View位置
 */
public class DynamicVideoContainer extends ViewGroup {
    /**
     * Log tag shared by every log call in this container.
     */
    private static final String TAG = "DynamicVideoView";

    private static final int CHILD_COUNT_ONE = 1;

    private static final int CHILD_COUNT_TWO = 2;

    private static final int CHILD_COUNT_THREE = 3;

    // 每个view占用区域的槽位索引
    private static final int CHILD_ON_LEFT_INDEX = 0;

    private static final int CHILD_ON_RIGHT_TOP_INDEX = 1;

    private static final int CHILD_ON_RIGHT_BOTTOM_INDEX = 2;

    private static final int CHILD_COUNT_THREE_INDEX = 3;

    /**
     * Used both as the divisor 2 for centering offsets and as the factor 2 in the three-tile size
     * formulas.
     */
    private static final int HALF = 2;

    // 用于记录每个子View的大小
    private HashMap<Integer, Integer> mChildViewSizeMap = new HashMap<>();

    // 动态VideoView容器的高度
    private int mTotalHeight;

    // 大View的大小
    private int mBigViewSize;

    // 动画的进度，主要标记横竖屏，折叠和半折叠的切换过渡
    private float mAnimatorPercent = 0.0f;

    private static final float FULL_PERCENT = 1.0f;

    private static final float ZERO_PERCENT = 0.0f;

    // 折叠换成展开状态，多人动画的标记
    private boolean isFromFoldToExpand = false;

    // 成员列表为空的状态，也会影响视频区域的大小
    private boolean isMemberListEmpty = false;

    private Context mContext;

    // 每个View的margin
    private int mMargin;

    // 半折叠状态的中间margin
    private int mHalfFoldedMiddleMargin;

    // 半折叠变化动画，View的大小
    private int halfFoldViewSize;

    // 半折叠下边View的间距
    private int mHalfFoldedSmallViewMargin;

    // 存贮View的位置索引
    private LinkedList<Integer> mChildViewSlotList = new LinkedList<>();

    // 状态栏高度
    private int mStatusBarHeight;

    /**
     * constructor
     *
     * @param context context
     */
    public DynamicVideoContainer(Context context) {
        // Unlike the two-argument constructor, this one loads no margin dimensions, so mMargin and
        // the half-fold margins stay 0.
        super(context);
        mContext = context;
        mStatusBarHeight = AppUtils.getStatusBarHeight(context);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public DynamicVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Only this constructor loads the tile margin and the two half-fold margins used by the
        // size and offset formulas.
        mMargin = getResources().getDimensionPixelOffset(R.dimen.multi_call_video_view_margin);
        mHalfFoldedMiddleMargin =
                getResources().getDimensionPixelOffset(R.dimen.fold_screen_half_folded_middle_safe_margin);
        mHalfFoldedSmallViewMargin =
                getResources().getDimensionPixelOffset(R.dimen.fold_screen_half_folded_small_view_margin);
        mStatusBarHeight = AppUtils.getStatusBarHeight(context);
        Log.debug(TAG, "DynamicVideoContainer: status bar height:" + mStatusBarHeight);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public DynamicVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor sets neither the margins nor mStatusBarHeight, so those fields stay 0.
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void addView(View child) {
        // Each child gets MATCH_PARENT margin params and is appended at the end, so the call
        // reaches the three-argument addView, where its slot is recorded.
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
        addView(child, getChildCount(), param);
    }

    @Override
    public void addView(View child, int index) {
        // Wraps the child in MATCH_PARENT margin params and routes it through the three-argument
        // addView, which records its slot.
        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
        addView(child, index, param);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The current child count, read before the view is added, decides which slot the new child
        // gets: the first child takes slot 0, the second and third depend on the surface id of an
        // existing tile.
        int childCount = getChildCount();
        // add  view in a special slot
        switch (childCount) {
            case 0:
                // 通话初始化的时候，只有一个远端的View显示，被加到0的位置，记录槽位置。
                mChildViewSlotList.add(CHILD_ON_LEFT_INDEX);
                break;
            case CHILD_COUNT_ONE:
                // Looks up the surface view inside child 0 and compares its id with a fixed id
                // string to decide whether the slots are reordered.
                MultiPartySurfaceView surfaceView = (MultiPartySurfaceView) getChildAt(0)
                        .findViewById(R.id.video_surface_view);
                Log.error(TAG, "addView 1" + surfaceView.getSurfaceId());
                if (!TextUtils.equals(surfaceView.getSurfaceId(), "1000")) {
                    // The new child's index is appended, so it takes the right-top slot (slot 1).
                    mChildViewSlotList.add(index);
                } else {
                    // 这里是重新排序的逻辑，把原来的 0->1 1->0 挪下位置。
                    mChildViewSlotList.set(CHILD_ON_LEFT_INDEX, CHILD_ON_RIGHT_TOP_INDEX);
                    // The slot list ends as [1, 0]: child index 1 fills the left slot and the
                    // existing child 0 moves to the right-top slot, which matches a new child
                    // appended at index 1.
                    mChildViewSlotList.add(0);
                }
                break;
            case CHILD_COUNT_TWO:
                // The tile now in the right-top slot is found through the slot list, not by child
                // position, because slots may already have been reordered.
                MultiPartySurfaceView surfaceViewSurfaceId = (MultiPartySurfaceView) getChildAt(getChildRealIndex(
                        CHILD_ON_RIGHT_TOP_INDEX)).findViewById(R.id.video_surface_view);
                // 插入了第三个View，根据右上方View决定新View的槽位
                Log.error(TAG, "addView 2" + surfaceViewSurfaceId.getSurfaceId());
                if (!TextUtils.equals(surfaceViewSurfaceId.getSurfaceId(), "1000")) {
                    // The new child index is appended as slot 2, the right-bottom slot.
                    mChildViewSlotList.add(index);
                } else {
                    // Inserting at slot 1 shifts the previous right-top entry to slot 2, so the
                    // new child takes right-top and the old tile moves down.
                    mChildViewSlotList.add(CHILD_ON_RIGHT_TOP_INDEX, index);
                }
                break;
            // With three or more children no slot is recorded, but the view is still added below.
            default:
                Log.error(TAG, "addView error index");
                break;
        }
        super.addView(child, index, params);
        // Corner visibility depends on the child count, so it is recomputed after every add.
        updateViewRadius();
    }

    /**
     * Returns the x position of the first tile, or of the tile after it when currentChildIndex is
     * above 0, by centering the needed width inside the measured width. With a container width of
     * 1000 and mBigViewSize of 600, the offset is (1000 - 600) / 2 = 200.
     */
    private int computeLeftOffset(int currentChildIndex) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        // 默认为大View的宽度，横屏时是左右并排的宽度
        int needWidth = mBigViewSize;
        // In landscape with two or more tiles, the left tile and the right column sit side by
        // side, so their measured widths plus one margin are centered instead of the big tile
        // alone.
        if (!isPortrait && childCount != CHILD_COUNT_ONE) {
            int width = getChildAt(getChildRealIndex(0)).getMeasuredWidth();
            int rightWidth = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX)).getMeasuredWidth();
            // 取原来的占位空间，因为是横屏，所以是并排放两个远端，所以这里是相加
            needWidth = width + rightWidth + mMargin;
        }
        // 水平居中时的左侧偏移量
        int leftOffset = (getMeasuredWidth() - needWidth) / HALF;
        Log.debug(TAG, "computeLeftOffset: width = " + getMeasuredWidth());
        // In portrait, the second row is shifted from the big tile's left edge toward its own
        // centered position as the progress rises. With two tiles, width 1000, big 600 and a small
        // tile of 400: the base is 200, the target is 300, and at progress 0.5 the result is 250.
        if (isPortrait && currentChildIndex > 0) {
            // 两方时，随动画进度把下方的View逐步移到水平居中的位置
            if (childCount == CHILD_COUNT_TWO) {
                int rightChildOnWidth = getChildAt(getChildRealIndex(1)).getMeasuredWidth();
                int targetLeftOffset = (getMeasuredWidth() - rightChildOnWidth) / HALF;
                leftOffset += (int) ((targetLeftOffset - leftOffset) * mAnimatorPercent);
                return leftOffset;
            } else if (childCount == CHILD_COUNT_THREE) {
                int rightBottomChildOnWidth = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX)).getMeasuredWidth();
                // The two small tiles sit side by side, separated by mHalfFoldedSmallViewMargin,
                // and the target is never left of the base offset.
                int targetLeftOffset = Math.max((getMeasuredWidth() - rightBottomChildOnWidth * HALF
                        - mHalfFoldedSmallViewMargin) / HALF, leftOffset);
                leftOffset += (int) ((targetLeftOffset - leftOffset) * mAnimatorPercent);
                return leftOffset;
            }
        }
        return leftOffset;
    }

    /**
     * Returns the y position of the first tile. The tile block (one tile, or in portrait two
     * stacked tiles plus a margin) is first centered in mTotalHeight. With progress it then moves
     * toward the point where the first tile's bottom meets half the screen height minus the status
     * bar, and the container's translationY is subtracted. Example: total 1600 and block 1000 give
     * 300; with screen 2000, status bar 100 and a first tile of 500 the target is 400, so progress
     * 0.5 gives 350 before the translation.
     */
    private int computeTopOffset() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        int itemHeight = getChildAt(getChildRealIndex(0)).getMeasuredHeight();
        // In portrait with two or more tiles, the stacked height of slots 0 and 1 is centered, so
        // the pair as a whole sits in the middle.
        if (AppUtil.isCurrentPortraitMode(mContext) && childCount != CHILD_COUNT_ONE) {
            // 竖屏时上下排列，高度为上下两个View之和再加上间距
            itemHeight = getChildAt(getChildRealIndex(0)).getMeasuredHeight()
                    + getChildAt(getChildRealIndex(1)).getMeasuredHeight() + mMargin;
        }

        Log.debug(TAG, "computeTopOffset: mTotalHeight = " + mTotalHeight + ", item height = "
                + itemHeight + ", translation = " + getTranslationY());

        int topOffset = (mTotalHeight - itemHeight) / HALF;
        // 随动画进度，把第一个View的底部移动到屏幕中线，并减去容器在Y方向的平移量
        return (int) (topOffset + ((UiUtils.getScreenHeightSize(mContext) / HALF) - AppUtils.getStatusBarHeight(
                getContext()) - getChildAt(getChildRealIndex(0)).getMeasuredHeight() - topOffset) * mAnimatorPercent)
                - (int) getTranslationY();
    }

    /**
     * Translates a slot into a child index. A slot with no entry falls back to child index 0, so
     * callers always get an index to pass to getChildAt.
     */
    private int getChildRealIndex(int slotIndex) {
        if (mChildViewSlotList.size() <= slotIndex) {
            Log.error(TAG, "getChildRealIndex: mChildViewSlotList error index");
            return 0;
        }
        return mChildViewSlotList.get(slotIndex);
    }

    /**
     * Corner flags are ordered start-top, end-top, end-bottom, start-bottom, matching
     * setViewRadius, so only the outer corners of the tile group are rounded.
     */
    private boolean[] getLandscapeChildRadius(int index) {
        int childCount = getChildCount();
        Log.debug(TAG, "get landscape ChildRadius: child count = " + childCount
                + ", index = " + index);
        // Landscape half fold with three tiles: the left tile rounds its start corners, the
        // right-top tile rounds none, and the right-bottom tile rounds its end-top and end-bottom
        // corners.
        if (FoldScreenUtil.isLandscapeHalfFold() && childCount == CHILD_COUNT_THREE) {
            if (index == CHILD_ON_LEFT_INDEX) {
                return new boolean[] {true, false, false, true};
            } else if (index == CHILD_ON_RIGHT_TOP_INDEX) {
                return new boolean[] {false, false, false, false};
            } else {
                return new boolean[] {false, true, true, false};
            }
        }
        // A single tile rounds all four corners. Otherwise the left tile rounds its start side,
        // the right-top tile rounds end-top (or end-top and end-bottom when there are only two
        // tiles), and the right-bottom tile rounds end-bottom.
        if (index == CHILD_ON_LEFT_INDEX) {
            return childCount == CHILD_COUNT_ONE ? new boolean[] {true, true, true, true} :
                    new boolean[] {true, false, false, true};
        } else if (index == CHILD_ON_RIGHT_TOP_INDEX) {
            return childCount == CHILD_COUNT_THREE ? new boolean[] {false, true, false, false} :
                    new boolean[] {false, true, true, false};
        } else {
            return new boolean[] {false, false, true, false};
        }
    }

    /**
     * Corner flags for the fixed three-tile expanded layout: the left tile rounds its start
     * corners, the right-top tile rounds end-top and the right-bottom tile rounds end-bottom,
     * which together round the outer corners of the group.
     */
    private boolean[] getPalauChildRadius(int index) {
        int childCount = getChildCount();
        if (index == CHILD_ON_LEFT_INDEX) {
            return new boolean[] {true, false, false, true};
        } else if (index == CHILD_ON_RIGHT_TOP_INDEX) {
            return new boolean[] {false, true, false, false};
        } else {
            return new boolean[] {false, false, true, false};
        }
    }

    /**
     * Portrait corner flags. Once the progress passes 0.5 the tiles are treated as separated and
     * every tile rounds all four corners; below that the stacked group rounds only its outer
     * corners.
     */
    private boolean[] getPortraitChildRadius(int index) {
        int childCount = getChildCount();
        Log.debug(TAG, "get portrait childRadius: child count = " + childCount
                + ", index = " + index);

        if (index == CHILD_ON_LEFT_INDEX) {
            // The top tile rounds only its top corners while another tile is stacked directly
            // under it.
            return (childCount == CHILD_COUNT_ONE || mAnimatorPercent > 0.5f) ?
                    new boolean[] {true, true, true, true} : new boolean[] {true, true, false, false};
        } else {
            if (mAnimatorPercent > 0.5f) {
                return new boolean[] {true, true, true, true};
            } else if (index == CHILD_ON_RIGHT_TOP_INDEX) {
                // With three tiles the right-top slot sits bottom-left of the lower row, so it
                // rounds only start-bottom; with two tiles it is the whole lower row and rounds
                // both bottom corners.
                return (childCount == CHILD_COUNT_THREE) ?
                        new boolean[] {false, false, false, true} : new boolean[] {false, false, true, true};
            } else {
                return new boolean[] {false, false, true, false};
            }
        }
    }

    /**
     * Measures each child as a square of exactly the side stored for its child index. onMeasure
     * fills mChildViewSizeMap just before calling this, so every child index present has a size.
     */
    private void measureChild() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 通过getChildRealIndex取得槽位对应的子View，按记录的大小以正方形的确定尺寸测量
            int childSpecSize = MeasureSpec.makeMeasureSpec(mChildViewSizeMap.get(getChildRealIndex(
                    i)), MeasureSpec.EXACTLY);
            // Width and height use the same EXACTLY spec, so every tile comes out square.
            measureChild(getChildAt(getChildRealIndex(i)), childSpecSize, childSpecSize);
        }
    }

    /**
     * 动态容器的核心算法
     *
     * @param isPortrait isPortrait
     * @param bigViewWidth 大View宽
     * @param height 期望高度
     * @param width 期望宽度
     * @param maxSize 动画结束时小View可用的最大尺寸
     */
    private void setChildSize(boolean isPortrait, int bigViewWidth, int height, int width,
            int maxSize) {
        // Writes the square side for every child index into mChildViewSizeMap and sets
        // mBigViewSize. bigViewWidth is min(height, width) from onMeasure, and maxSize caps how
        // large the small tiles may grow once the animation ends.
        int childCount = getChildCount();
        int smallSize = 0;
        // A single tile takes the full available square.
        if (childCount == CHILD_COUNT_ONE) {
            mBigViewSize = bigViewWidth;
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_LEFT_INDEX), mBigViewSize);
        } else if (childCount == CHILD_COUNT_TWO) {
            // 两个View从等分的大小开始，随动画进度，大View逐渐变大。
            int smallWidth =
                    isPortrait ? (height - mMargin) / CHILD_COUNT_TWO : (width - mMargin) / CHILD_COUNT_TWO;
            smallWidth = Math.min(smallWidth, bigViewWidth);

            // Both tiles start at the shared half size. The big tile then grows toward
            // bigViewWidth and the small tile toward min(maxSize, big tile). Portrait example with
            // height 1600, width 1000 and margin 20: half is 790, so at progress 1 the big tile is
            // 1000.
            bigViewWidth = (int) ((bigViewWidth - smallWidth) * mAnimatorPercent) + smallWidth;
            mBigViewSize = bigViewWidth;
            // 动画过程中，小View的目标大小不能超过maxSize和大View的大小
            int smallViewCurrentWidth =
                    smallWidth + (int) ((Math.min(maxSize, mBigViewSize) - smallWidth) * mAnimatorPercent);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_LEFT_INDEX), bigViewWidth);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX),
                    smallViewCurrentWidth);
        } else if (childCount == CHILD_COUNT_THREE) {
            // Flag for the device check that, together with the conditions below, selects the
            // fixed three-tile layout used by setFoldScreenExpandViewPositions.
            int halfDevice = FoldScreenUtil.isLandHalfFoldDevice() || FoldScreenUtil.isPalauDevice() ? 1 : 0;
            float growSize;
            // This condition matches onLayout's hasTwoLayout, so these fixed sizes are always
            // paired with the fixed positions. With width 1000 and margin 20, the small tile is
            // 960 / 3 = 320 and the big tile is 960 * 2 / 3 + 20 = 660, which is two small tiles
            // plus one margin, so the right column matches the left tile's height.
            if (!FoldScreenUtil.isFoldedState() && isPortrait && halfDevice == 1 && !UiUtils.isInMultiWindowMode(mContext)) {
                mBigViewSize = ((width - mMargin * HALF) * HALF / CHILD_COUNT_THREE) + mMargin;
                smallSize = (width - mMargin * HALF) / CHILD_COUNT_THREE;
                growSize = 0.0f;
            } else {
                // The big tile takes two thirds of the long side (integer division first), capped
                // at bigViewWidth. Each small tile is half of the big tile minus a margin, so two
                // of them stack beside it.
                int size = Math.min(isPortrait ? (height - mMargin) / CHILD_COUNT_THREE * HALF :
                        (width - mMargin) / CHILD_COUNT_THREE * HALF, bigViewWidth);
                mBigViewSize = size;
                smallSize = (mBigViewSize - mMargin) / HALF;
                growSize = (Math.min((mBigViewSize - mHalfFoldedSmallViewMargin) / HALF,
                        maxSize) - smallSize) * mAnimatorPercent;
            }
            Log.debug(TAG, "setChildSize, mBigViewSize: " + mBigViewSize + " smallSize: " + smallSize);
            // 有三个子View的时候，右侧小的View随着动画过渡慢慢变大
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_LEFT_INDEX), mBigViewSize);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX),
                    smallSize + (int) growSize);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_RIGHT_BOTTOM_INDEX),
                    smallSize + (int) growSize);
        } else {
            Log.error(TAG, "invalid child count");
        }
    }

    /**
     * Positions three tiles with the left tile flush at x 0, vertically centered, and the two
     * small tiles stacked in a column to its right. Sizes come from the fixed branch of
     * setChildSize, where big equals two small tiles plus a margin.
     */
    private void setFoldScreenExpandViewPositions() {
        if (getChildCount() != CHILD_COUNT_THREE) {
            return;
        }
        View leftChild = getChildAt(getChildRealIndex(CHILD_ON_LEFT_INDEX));
        View rightTopChild = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX));
        View rightBottomChild = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_BOTTOM_INDEX));
        if (leftChild == null || rightTopChild == null || rightBottomChild == null) {
            return;
        }
        // Every top offset is derived from the left tile's height, so the right column aligns with
        // the left tile's top.
        int startTopOffset = (getMeasuredHeight() - leftChild.getMeasuredHeight()) / HALF;
        // 左侧只有一个View，靠最左侧展示
        leftChild.layout(0, startTopOffset, leftChild.getMeasuredWidth(),
                leftChild.getMeasuredHeight() + startTopOffset);
        // 右侧两个View，右上方与左侧View顶部对齐
        int rightTopLeftOffset = leftChild.getMeasuredWidth() + mMargin;
        int rightTopTopOffset = (getMeasuredHeight() - leftChild.getMeasuredHeight()) / HALF;
        rightTopChild.layout(rightTopLeftOffset, rightTopTopOffset,
                rightTopLeftOffset + rightTopChild.getMeasuredWidth(),
                rightTopTopOffset + rightTopChild.getMeasuredHeight());
        // 右下方的View放在右上方View下面，间隔一个margin
        int rightBottomLeftOffset = leftChild.getMeasuredWidth() + mMargin;
        // The right-bottom tile's own height is used as the step below the right-top tile; both
        // get the same size in setChildSize.
        int rightBottomTopOffset =
                (getMeasuredHeight() - leftChild.getMeasuredHeight()) / HALF + rightBottomChild.getMeasuredHeight()
                        + mMargin;
        rightBottomChild.layout(rightBottomLeftOffset, rightBottomTopOffset,
                rightBottomLeftOffset + rightBottomChild.getMeasuredWidth(),
                rightBottomTopOffset + rightBottomChild.getMeasuredHeight());
    }

    /**
     * Places tiles for the landscape half-fold state using the sizes set by setHalfFoldViewSize,
     * which must have run in the preceding measure.
     */
    private void setHalfFoldViewPositions() {
        int childCount = getChildCount();
        if(childCount == 0) {
            return;
        }

        int halfFoldViewSpace = getContext().getResources().getDimensionPixelOffset(
                R.dimen.multi_call_half_fold_view_space);
        if (childCount == CHILD_COUNT_ONE) {
            View leftView = getChildAt(getChildRealIndex(CHILD_ON_LEFT_INDEX));
            if(leftView == null) {
                return;
            }
            // One tile is centered horizontally and pinned to the top, with a side of
            // halfFoldViewSize.
            int childLeft = (getWidth() - halfFoldViewSize) / HALF;
            Log.debug(TAG, "setHalfFoldViewPositions, childLeft: " + childLeft);
            leftView.layout(childLeft, 0, childLeft + halfFoldViewSize, halfFoldViewSize);
        } else if(childCount == CHILD_COUNT_TWO) {
            View leftView = getChildAt(getChildRealIndex(CHILD_ON_LEFT_INDEX));
            View rightView = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX));
            if(leftView == null || rightView == null) {
                return;
            }

            // The starting top centers mBigViewSize vertically, and it is scaled by (1 -
            // progress), so at progress 1 both tiles sit at y 0.
            int childTop = (getHeight() - mBigViewSize) / HALF;
            Log.debug(TAG, "setHalfFoldViewPositions, getHeight: " + getHeight()
                    + " mBigViewSize: " + mBigViewSize + " topMargin: " + childTop);
            // The pair of tiles plus the gap between them is centered horizontally.
            int leftChildLeft = (getWidth() - halfFoldViewSize * 2 - halfFoldViewSpace) / HALF;
            childTop = (int)(childTop * (1.0 - mAnimatorPercent));
            leftView.layout(leftChildLeft, childTop,
                    leftChildLeft + halfFoldViewSize, childTop + halfFoldViewSize);
            int rightChildLeft = leftChildLeft + halfFoldViewSize + halfFoldViewSpace;
            rightView.layout(rightChildLeft, childTop,
                    rightChildLeft + halfFoldViewSize, childTop + halfFoldViewSize);
        } else if(childCount == CHILD_COUNT_THREE) {
            setThreeCountHalfFoldViewPositions();
        }
    }

    /**
     * Computes the half-fold tile sizes. These shrink as the progress rises: each size runs from
     * its unfolded value at 0 down to multi_call_half_fold_view_size at 1.
     */
    private void setHalfFoldViewSize() {
        Log.debug(TAG, "animator, mAnimatorPercent: " + mAnimatorPercent);
        if(mContext == null) {
            return;
        }

        int halfFoldMinSize = getContext().getResources().getDimensionPixelSize(
                R.dimen.multi_call_half_fold_view_size);
        int childCount = getChildCount();

        int memberListViewTopMargin = getResources().getDimensionPixelSize(
                R.dimen.multi_call_member_queue_margin_top);
        int halfFoldViewSpace = getContext().getResources().getDimensionPixelOffset(
                R.dimen.multi_call_half_fold_view_space);
        // One tile starts at the screen height minus the status bar and the member list top
        // margin, then shrinks to the minimum.
        if (childCount == CHILD_COUNT_ONE) {
            int childMinSize = halfFoldMinSize;
            int width = UiUtils.getScreenHeightSize(mContext) - AppUtils.getStatusBarHeight(getContext())
                    - memberListViewTopMargin - childMinSize;
            halfFoldViewSize = halfFoldMinSize + (int) (width * (1.0 - mAnimatorPercent));
            Log.debug(TAG, "animator, halfFoldViewSize: " + halfFoldViewSize);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_LEFT_INDEX), halfFoldViewSize);
        } else if(childCount == CHILD_COUNT_TWO) {
            int memberQueueViewWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.multi_call_member_queue_size_land);
            int videoContainerWidth = UiUtils.getScreenWidth(mContext) - memberQueueViewWidth - memberListViewTopMargin * 3;
            Log.debug(TAG, "containerSize: " + videoContainerWidth);

            // Two tiles share the screen width left after the outer margins and the gap. When the
            // member list is shown, its width and one more margin are also subtracted.
            // videoContainerWidth above is only logged.
            mBigViewSize = isMemberListEmpty ? (UiUtils.getScreenWidth(mContext) - memberListViewTopMargin * 2
                    - halfFoldViewSpace) / 2 : (UiUtils.getScreenWidth(mContext) - memberQueueViewWidth
                    - memberListViewTopMargin * 3 - halfFoldViewSpace) / 2;
            // At progress 0 each tile is mBigViewSize, and at progress 1 it is the minimum size.
            halfFoldViewSize = halfFoldMinSize + (int) ((mBigViewSize - halfFoldMinSize)
                    * (1.0 - mAnimatorPercent));
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_LEFT_INDEX), halfFoldViewSize);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX), halfFoldViewSize);
        } else {
            int memberQueueViewWidth = mContext.getResources().getDimensionPixelSize(
                    R.dimen.multi_call_member_queue_size_land);
            // The container width is the full screen minus two margins when the member list is
            // empty, and otherwise it also loses the member list width and a third margin.
            int bigViewMaxSize = UiUtils.getScreenWidth(mContext) - memberListViewTopMargin * 2;
            int smallViewMaxSize = UiUtils.getScreenWidth(mContext) - memberQueueViewWidth
                    - memberListViewTopMargin * 3;
            int videoContainerWidth = isMemberListEmpty ? bigViewMaxSize : smallViewMaxSize;
            // With container width 1000 and margin 20, the big tile is 980 / 3 * 2 = 652 and each
            // small tile is 960 / 3 = 320; these are the progress-0 sizes before shrinking.
            mBigViewSize = (videoContainerWidth - mMargin) / CHILD_COUNT_THREE * HALF;
            threeCountSmallViewSize = (videoContainerWidth - mMargin * HALF) / CHILD_COUNT_THREE;
            Log.debug(TAG, "setHalfFoldViewSize, videoContainerWidth: " + videoContainerWidth
                    + " mBigViewSize: " + mBigViewSize + " threeCountSmallViewSize: " + threeCountSmallViewSize);
            // 有三个子View的时候，随着动画过渡，从展开时的大小逐渐缩小到半折叠的大小
            threeCountBigViewAnimationSize = (int)((double) (mBigViewSize - halfFoldMinSize) *
                    (1.0 - mAnimatorPercent)) + halfFoldMinSize;
            threeCountSmallAnimationViewSize = halfFoldMinSize + (int)((threeCountSmallViewSize - halfFoldMinSize)
                    * (1.0 - mAnimatorPercent));

            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_LEFT_INDEX), threeCountBigViewAnimationSize);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX), threeCountSmallAnimationViewSize);
            mChildViewSizeMap.put(getChildRealIndex(CHILD_ON_RIGHT_BOTTOM_INDEX), threeCountSmallAnimationViewSize);
        }
    }

    /**
     * Set by setHalfFoldViewSize during measure and read by setThreeCountHalfFoldViewPositions
     * during layout.
     */
    private int threeCountBigViewAnimationSize;
    private int threeCountSmallAnimationViewSize;
    private int threeCountSmallViewSize;
    /**
     * Moves three tiles from the unfolded layout (big tile left, two stacked right) at progress 0
     * to one centered row of minimum-size tiles at progress 1. The local halfFoldViewSize is the
     * minimum tile dimension and shadows the field of the same name.
     */
    private void setThreeCountHalfFoldViewPositions() {
        int halfFoldViewSize = getContext().getResources().getDimensionPixelSize(
                R.dimen.multi_call_half_fold_view_size);
        int halfFoldViewSpace = getContext().getResources().getDimensionPixelOffset(
                R.dimen.multi_call_half_fold_view_space);
        View leftView = getChildAt(getChildRealIndex(CHILD_ON_LEFT_INDEX));

        // The left x goes from 0 to the start of a centered row of three minimum tiles and two
        // gaps.
        int leftChildLeft =  (int)((getWidth() - halfFoldViewSize * CHILD_COUNT_THREE -
                halfFoldViewSpace * 2) / 2 * mAnimatorPercent);
        // The top goes from vertically centering mBigViewSize down to 0.
        int leftChildTop = (int)((getHeight() - mBigViewSize) / 2 * (1.0 - mAnimatorPercent));
        leftView.layout(leftChildLeft, leftChildTop, leftChildLeft + threeCountBigViewAnimationSize,
                leftChildTop + threeCountBigViewAnimationSize);

        View rightTopView = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_TOP_INDEX));
        int rightTopChildLeft = leftChildLeft + threeCountBigViewAnimationSize + halfFoldViewSpace;
        int rightTopTopOffset = (int)((getHeight() - mBigViewSize) / 2 * (1.0 - mAnimatorPercent));
        rightTopView.layout(rightTopChildLeft, rightTopTopOffset, rightTopChildLeft
                + threeCountSmallAnimationViewSize, rightTopTopOffset + threeCountSmallAnimationViewSize);

        // Start x of the centered three-tile row; the right-bottom tile ends at its third
        // position.
        int rightBottomLeftOffset = (getWidth() - halfFoldViewSpace * 2 - halfFoldViewSize *
                CHILD_COUNT_THREE) / 2;
        int rightBottomTopOffset =halfFoldViewSpace + mBigViewSize;
        View rightBottomView = getChildAt(getChildRealIndex(CHILD_ON_RIGHT_BOTTOM_INDEX));
        // At progress 0 the x is the gap plus mBigViewSize; at progress 1 it is the row start plus
        // two tiles and two gaps.
        int rightBottomViewLeft = rightBottomTopOffset + (int)(( rightBottomLeftOffset +
                halfFoldViewSize * 2 + halfFoldViewSpace * 2 - rightBottomTopOffset) * mAnimatorPercent);
        // The starting top sits one small tile and one gap below the top row, and it reaches 0 at
        // progress 1.
        int rightBottomViewTop = (int)(((getHeight() - mBigViewSize) / 2 + threeCountSmallViewSize
                + halfFoldViewSpace) * (1.0 - mAnimatorPercent));
        rightBottomView.layout(rightBottomViewLeft, rightBottomViewTop,
                rightBottomViewLeft + threeCountSmallAnimationViewSize, rightBottomViewTop + threeCountSmallAnimationViewSize);
    }

    /**
     * Default layout: starts from the computed top and left offsets, places each tile in slot
     * order, and after each tile advances the cursor according to the orientation.
     */
    private void setViewPositions() {
        int childCount = getChildCount();
        // A negative top is clamped to 0, so the first tile never starts above the container.
        int top = Math.max(computeTopOffset(), 0);
        int left = computeLeftOffset(0);
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(getChildRealIndex(i));
            int start = left + child.getPaddingStart();
            int childTop = top + child.getPaddingTop();
            int end = start + child.getMeasuredWidth();
            int bottom = childTop + child.getMeasuredHeight();
            Log.debug(TAG, "Child: " + i + " topOffset: " + top + " leftOffset: " + left);
            Log.debug(TAG, "onLayout: left = " + start + ", top = " + childTop
                    + ", right = " + end + ", bottom = " + bottom);
            child.layout(start, childTop, end, bottom);
            if (isPortrait) { // 竖屏是上下布局
                if (i == 0) {
                    // The gap under the top tile grows from mMargin to mHalfFoldedMiddleMargin
                    // with the progress, and the next row's left offset is recomputed for that
                    // row.
                    int changeSize = mMargin +
                            (int) ((mHalfFoldedMiddleMargin - mMargin) * mAnimatorPercent);
                    top = bottom + changeSize;
                    left = computeLeftOffset(i + 1);
                } else {
                    float changeSize = mMargin +
                            (mHalfFoldedSmallViewMargin - mMargin) * mAnimatorPercent;
                    // Further portrait tiles go to the right of the previous one on the same row,
                    // with a gap moving from mMargin to mHalfFoldedSmallViewMargin.
                    left = (int) (end + changeSize);
                }
            } else {
                // In landscape the second tile starts the right column; the third reuses its x and
                // goes one margin below it.
                if (i == 0) {
                    left = end + mMargin;
                } else {
                    left = start;
                    top = bottom + mMargin;
                }
            }
        }
    }

    /**
     * Shows or hides four corner overlay views inside the tile. Index 0 is start-top, 1 end-top, 2
     * end-bottom and 3 start-bottom; the tile layout must contain all four ids.
     */
    private void setViewRadius(View view, boolean[] isShowCorner) {
        Log.debug(TAG, "setViewRadius: left:" + isShowCorner[0]
                + ", top:" + isShowCorner[1] + ", right:" + isShowCorner[2]
                + ", bottom:" + isShowCorner[3]);
        // 四个角的解决方案
        view.findViewById(R.id.start_top_corner).setVisibility(isShowCorner[0] ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.end_top_corner).setVisibility(isShowCorner[1] ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.end_bottom_corner).setVisibility(isShowCorner[2 ] ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.start_bottom_corner).setVisibility(isShowCorner[3] ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the corner rule set for the current state and applies it to each slot's tile.
     */
    private void updateViewRadius() {
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        // 半折叠设备展开、竖屏、非多窗口且三个窗口与会时，视频窗口的圆角规则
        if ((FoldScreenUtil.isPalauDevice() || FoldScreenUtil.isLandHalfFoldDevice()) &&
                FoldScreenUtil.isExpandState() && !UiUtils.isInMultiWindowMode(mContext) &&
                isPortrait && getChildCount() == 3) {
            for (int index = 0; index < getChildCount(); index++) {
                boolean[] isShowCorner = getPalauChildRadius(index);
                setViewRadius(getChildAt(getChildRealIndex(index)), isShowCorner);
            }
            return;
        }

        for (int index = 0; index < getChildCount(); index++) {
            boolean[] isShowCorner = isPortrait ? getPortraitChildRadius(index) : getLandscapeChildRadius(index);
            setViewRadius(getChildAt(getChildRealIndex(index)), isShowCorner);
        }
    }

    /**
     * clear view
     */
    public void clear() {
        // The slot list and size map are reset together with the children, so the next addView
        // starts again from the single-tile case.
        removeAllViews();
        mChildViewSizeMap.clear();
        mChildViewSlotList.clear();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML-inflated children get MarginLayoutParams, the same type addView creates.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * get video view by position
     *
     * @param slotIndex view`s slot index
     * @return the video view
     */
    public View getChildViewBySlotIndex(int slotIndex) {
        // A slot with no entry resolves to child 0, and getChildAt returns null when there are no
        // children.
        return getChildAt(getChildRealIndex(slotIndex));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // An empty container places nothing and leaves corners untouched.
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        boolean isPortraitHalf = FoldScreenUtil.isPalauDevice() || FoldScreenUtil.isLandHalfFoldDevice();
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);
        // The same condition setChildSize uses for the fixed three-tile sizes, so positions agree
        // with the measured sizes.
        boolean hasTwoLayout = !FoldScreenUtil.isFoldedState() && isPortrait && isPortraitHalf &&
                !UiUtils.isInMultiWindowMode(mContext);

        if (childCount == CHILD_COUNT_THREE && hasTwoLayout) {
            setFoldScreenExpandViewPositions();
        } else {
            // The same test as in onMeasure, so half-fold positions are only used after
            // setHalfFoldViewSize has set the sizes.
            boolean isHalfFold = FoldScreenUtil.isLandscapeHalfFold() ||
                    (isFromFoldToExpand && FoldScreenUtil.isLandHalfFoldDevice());
            if (isHalfFold) {
                setHalfFoldViewPositions();
            } else {
                setViewPositions();
            }
        }

        // Corners are refreshed after every layout because the progress and the orientation both
        // affect the corner rules.
        updateViewRadius();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The usable size excludes padding, while the measured dimension set at the end uses the
        // raw spec sizes.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        // translationY is added to the height, so a shifted container computes sizes for the extra
        // space; computeTopOffset subtracts the same translation again.
        height = (int) (height + getTranslationY());

        int size = Math.min(height, width);
        // Space below the screen midline, less the middle margin, available to the small tiles at
        // progress 1. With height 1800, screen 2000, status bar 100 and margin 40: 1800 - 1000 +
        // 100 - 40 = 860.
        int maxSize = (height - (UiUtils.getScreenHeightSize(mContext) / HALF)) + AppUtils.getStatusBarHeight(getContext())
                - mHalfFoldedMiddleMargin;
        boolean isPortrait = AppUtil.isCurrentPortraitMode(mContext);

        Log.debug(TAG, "onMeasure, is half fold: " + FoldScreenUtil.isLandscapeHalfFold() +
                " isFromFoldToExpand: " + isFromFoldToExpand);
        if (FoldScreenUtil.isLandscapeHalfFold() ||
                (isFromFoldToExpand && FoldScreenUtil.isLandHalfFoldDevice())) {
            setHalfFoldViewSize();
        } else {
            setChildSize(isPortrait, size, height, width, maxSize);
        }

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Stored for computeTopOffset, which centers tiles in this translated height.
        mTotalHeight = height;

        // Called after the size map has been filled by one of the two branches above.
        measureChild();

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void removeView(View child) {
        // Finds the slot holding this child's index; a view with no slot is logged and not
        // removed.
        int index = indexOfChild(child);
        int removeIndex = -1;
        for (int i = 0; i < mChildViewSlotList.size(); i++) {
            if (index == mChildViewSlotList.get(i)) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex == -1) {
            Log.error(TAG, "remove view error: slotIndex invalid");
            return;
        }

        // Dropping the slot lets the remaining slots close up, so the next tile moves into the
        // freed position.
        mChildViewSlotList.remove(removeIndex);

        // resort the slot index
        for (int i = 0; i < mChildViewSlotList.size(); i++) {
            // ViewGroup shifts later children down by one on removal, so stored indices above the
            // removed one are decremented. Slots [2, 0, 1] with child 0 removed become [2, 1] and
            // then [1, 0].
            if (getChildRealIndex(i) > index) {
                mChildViewSlotList.set(i, getChildRealIndex(i) - 1);
            }
        }

        super.removeView(child);
        Log.debug(TAG, "removeView: remove view count:" + getChildCount());
        updateViewRadius();
    }

    /**
     * set whether the fold device changes from fold to expand
     *
     * @param isEvent is fold device fold to expand
     */
    public void setFoldDeviceFoldToExpand(boolean isEvent) {
        // Read by onMeasure and onLayout to choose the half-fold path; it takes effect on the next
        // measure and layout pass, which this setter doesn't request.
        this.isFromFoldToExpand = isEvent;
    }

    /**
     * set whether the member list is empty
     *
     * @param isEmpty memberlist is empty
     */
    public void setMemberListEmpty(boolean isEmpty) {
        // Only read by setHalfFoldViewSize, where it lets the tiles use the member list's width
        // and margin.
        this.isMemberListEmpty = isEmpty;
    }

    /**
     * swap current view
     *
     * @param slot1 slot1
     * @param slot2 slot2
     */
    public void swapView(int slot1, int slot2) {
        // Slots at or beyond the child count are ignored; only the upper bound is checked.
        int childCount = getChildCount();
        if (Math.max(slot1, slot2) > childCount - 1) {
            return;
        }

        int index1 = getChildRealIndex(slot1);
        int index2 = getChildRealIndex(slot2);

        // Only the slot-to-child mapping changes, the children stay in place, and the new
        // positions and corners appear after the requested layout.
        mChildViewSlotList.set(slot1, index2);
        mChildViewSlotList.set(slot2, index1);
        requestLayout();
    }

    /**
     * update current animator progress
     *
     * @param percent animator percent
     */
    public void updateAnimatorProgress(float percent) {
        Log.debug(TAG, "updateAnimatorProgress, percent: " + percent);
        // Stored only; sizes and positions use it on the next measure and layout pass. The
        // formulas treat 0 as the start and 1 as the end of each transition.
        this.mAnimatorPercent = percent;
    }
}
