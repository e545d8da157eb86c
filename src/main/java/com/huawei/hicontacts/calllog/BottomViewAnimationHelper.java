/*
 * Animates the child items of a SwipeLayout's revealed bottom view as the row is dragged, by
 * laying them out from a list of gaps, scaling the delete item and fading the others. The drag
 * listener maps each SwipeLayout status to a stage. Close to open resets the items, viscous
 * stretches the gaps by drag distance, and limit or full either follows the finger in LINKAGE mode
 * or, in other swipe modes, animates the delete item into the centre and, on release, hands the
 * row to OnDeleteListener or runs its own slide-out animation. Geometry is read lazily on the next
 * drag after construction, setDragEdge, resetInitialized or notifyConfigurationChanged, and the
 * gap lists are shared between the drag handler and the animator update listeners. After
 * OnDeleteListener is called, drag handling stays off until resetDeleteFlag is called.
 */
package com.huawei.hicontacts.calllog;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.drawable.delete.DeleteDrawable;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/*
 * 侧滑删除动画辅助类
 */
public class BottomViewAnimationHelper {
    private static final String TAG = "BottomViewAnimationHelper";
    /**
     * Stage values are ordered so that onDrag and the process methods can compare them with <= and
     * >=; getValue maps each SwipeLayout.Status to one of them.
     */
    private static final int STAGE_CLOSE = 0;
    private static final int STAGE_MIDDLE = 1;
    private static final int STAGE_OPEN = 2;
    private static final int STAGE_VISCOUS = 3;
    private static final int STAGE_LIMIT = 4;
    private static final int STAGE_ALL = 5;

    private static final int ALPHA_ANIMATION_TIME = 50;
    private static final int ANIMATION_TIME = 200;
    private static final int DELETE_TIME = 400;
    /**
     * The delete item's gap receives one sixth of the drag distance in computeViscousItemMargin,
     * and the other five sixths are shared among the remaining gaps.
     */
    private static final int FOLLOW_RATE = 6;
    /**
     * Used both as the 0.5 offset added before casting layout positions to int and as the midpoint
     * of the delete drawable's progress in updateDeleteProgress.
     */
    private static final float COMPENSATION = 0.5F;
    private static final int BINARY_CUT = 2;
    /**
     * Scale of the delete item when the viscous distance equals mActionModeThreshold, and the
     * point where drawable progress reaches one half; SCALE_END is the scale targeted at the limit
     * stage and maps to progress 1.
     */
    private static final float SCALE_START = 1.05F;
    private static final float SCALE_END = 1.2F;
    /**
     * Tolerance for float comparisons of alpha and scale.
     */
    private static final float ACCURACY = 1.0E-5F;

    private View mDelItemView;
    private SwipeLayout mSwipeLayout;
    private View mSurfaceView;
    private View mCurrentBottomView;
    private int mDragDistance;
    private int mActionModeThreshold;
    private OnDeleteListener mListener;
    /**
     * Last alpha written by the alpha animator, used as the starting alpha of the next fade.
     */
    private float mCurrentAlpha;
    private float mStartAlpha;
    private float mEndAlpha;
    /**
     * Stage handled by the previous onDrag call; it tells whether the row is coming back from the
     * limit stage or entering it from a lower one.
     */
    private int mPreStage = STAGE_CLOSE;

    /**
     * Edge coordinates of the surface view interpolated by the delete animator; set in
     * processLimitHandleUp just before that animator starts.
     */
    private int mSurfaceViewStartPos;
    private int mSurfaceViewEndPos;
    /**
     * Recomputed on every drag from the layout width and padding; mOpenLimit is the reference from
     * which the drag distance is measured.
     */
    private int mCloseLimit;
    private int mOpenLimit;

    /**
     * Direct children of the bottom view in child order, captured by initItemView.
     */
    private List<View> mItemViews = new ArrayList<>();
    /**
     * Plays the margin, alpha and scale animators together; the delete animator is not part of it
     * and is started on its own.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private ValueAnimator mValueAnimator;
    private ValueAnimator mAlphaAnimator;
    private ValueAnimator mScaleAnimator;
    private float mScaleStart;
    private float mScaleEnd;

    private ValueAnimator mDeleteAnimator;
    /* The margin of all delete item, include current position and animation end position */
    private List<Float> mAllStageStartMargins;
    /**
     * Built in initItemLimit as fixed-size lists of null entries, one per gap; set works on them
     * but add does not, and each entry is filled before it is read.
     */
    private List<Float> mAllStageEndMargins;

    /* The margin item location */
    private List<Integer> mOriginMargins = new ArrayList<>();
    /* Current margins of each item */
    private List<Float> mCurrentMargins = new ArrayList<>();

    /**
     * Edge this helper reacts to; drags reported for another edge are ignored.
     */
    private SwipeLayout.DragEdge mDragEdge;
    /**
     * mDelItemViewIndex indexes mItemViews and mDelMarginIndex indexes the gap lists; both point
     * at the end nearest the dragged edge, as chosen in updateDelItemIndex.
     */
    private int mDelItemViewIndex;
    private int mDelMarginIndex;
    /* Delete animator duration */
    private int mDeleteAnimatorTime = DELETE_TIME;
    private int mAnimationTime = ANIMATION_TIME;
    private int mAlphaAnimationTime = ALPHA_ANIMATION_TIME;
    private int mScaleAnimationTime = ANIMATION_TIME;
    /**
     * Sum of all original gaps minus the delete item's gap once initItemLimit has run; used as the
     * divisor that shares extra space among the other gaps.
     */
    private int mAllItemMargin;
    /**
     * Last touch state from onDrag, read by the margin animator's update listener.
     */
    private boolean mIsTouched;
    private boolean mIsRTLMode = false;
    /**
     * Set when the delete is handed to OnDeleteListener and cleared only by resetDeleteFlag; while
     * set, onDrag returns early.
     */
    private boolean mIsDeleteAnimationStarted = false;
    private DeleteDrawable mDeleteDrawable;
    private boolean mIsOrientationChanged = false;
    private boolean mIsInitialized = false;

    /**
     * 实现侧滑删除动画接口
     */
    public interface OnDeleteListener {
        /**
         * 触发删除处理逻辑
         *
         * @param swipeLayout swipeLayout
         */
        void onDelete(SwipeLayout swipeLayout);
    }

    {
        // The field assigned here is declared further down without an initializer, so this value
        // survives and is in place when the constructor registers it.
        mOnDragListener = new SwipeLayout.OnDragListener() {
            @Override
            public void onDrag(float progress, SwipeLayout.Status status, boolean isTouched) {

                // Limits are recomputed on every callback because the layout width can change.
                // With the right edge, a measured width of 1000, no padding and a drag distance of
                // 300, mOpenLimit is 700, and a progress of 0.5 gives a distance of |500 - 700| =
                // 200.
                if (mDragEdge == SwipeLayout.DragEdge.Right) {
                    mCloseLimit = mSwipeLayout.getMeasuredWidth() - mSwipeLayout.getPaddingRight();
                    mOpenLimit = mCloseLimit - mDragDistance;
                } else {
                    mCloseLimit = mSwipeLayout.getPaddingLeft();
                    mOpenLimit = mCloseLimit + mDragDistance;
                }

                // Initialization happens before the edge check, so it also runs for drags reported
                // on the other edge.
                if (isNeedInit()) {
                    initLimitStatus();
                }

                if (mSwipeLayout.getDragEdge() != mDragEdge) {
                    return;
                }

                // Once the delete is handed to the listener, the row is left as it is until
                // resetDeleteFlag.
                if (mIsDeleteAnimationStarted) {
                    return;
                }

                // While the delete animator moves the surface and items, drag updates would
                // compete with it, so they are dropped.
                if (mDeleteAnimator.isRunning()) {
                    return;
                }

                // Stored for the margin animator listener, which only applies gaps while the
                // finger is down.
                mIsTouched = isTouched;
                int stage = getValue(status);

                Log.debug(TAG, "onDrag mSwipeLayout.getMeasuredWidth():"
                        + mSwipeLayout.getMeasuredWidth());
                int distance = Math.abs(((int) (progress * mSwipeLayout.getMeasuredWidth()))
                        - mOpenLimit);
                Log.debug(TAG, "onDrag mOpenLimit:" + mOpenLimit);

                // Close, middle and open restore full alpha and pass a distance of zero, which
                // puts every gap back to its original width and the delete item's scale back to 1.
                if (stage <= STAGE_OPEN) {
                    mEndAlpha = 1.0F;
                    updateAlpha();
                    updateValueAnimation(isTouched, 0);
                    updateScaleAnimation(isTouched, 0);
                    mPreStage = stage;
                } else if (stage > STAGE_OPEN && stage <= STAGE_VISCOUS) {
                    processViscousAnimation(isTouched, distance);
                    mPreStage = stage;
                } else {
                    processLimitAnimation(isTouched, distance, stage);
                    mPreStage = stage;
                }
            }
        };
    }

    /**
     * The target scale for this distance is stored first so that computeScaleSpringBack can use it
     * on release. While touched, a running scale animator owns the scale, and only ACTION mode
     * makes the item follow the finger.
     */
    private void updateScaleAnimation(boolean isTouched, int distance) {
        mScaleEnd = computeViscousItemScale(distance);
        if (!isTouched) {
            mScaleAnimator.cancel();
            computeScaleSpringBack(distance);
        } else {
            if (mScaleAnimator.isRunning()) {
                return;
            }

            if (mSwipeLayout.getSwipeMode() != SwipeLayout.SwipeMode.ACTION) {
                return;
            }

            updateScaleWithDistance(distance);
        }
    }

    /**
     * Returns true until initLimitStatus succeeds, and once after each notifyConfigurationChanged;
     * the orientation flag is consumed by this check.
     */
    private boolean isNeedInit() {
        if (!mIsInitialized) {
            return true;
        }

        if (mIsOrientationChanged) {
            mIsOrientationChanged = false;
            return true;
        }

        return false;
    }

    /**
     * If the set's margin animator is running, only its end targets move, so the animation ends at
     * the new layout. After release, the current gaps jump to the animator's present fraction,
     * because its update listener stops applying gaps when not touched. Otherwise the gaps are set
     * directly.
     */
    private void updateValueAnimation(boolean isTouched, int distance) {
        if (mValueAnimator.isRunning()) {
            computeViscousItemMargin(distance, mAllStageEndMargins);
            if (!isTouched) {
                updateCurrentMargin(mValueAnimator.getAnimatedFraction());
                updateItemsPosition();
            }
        } else {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
        }
    }

    /**
     * Skips while the fade runs; with fewer than two items there is nothing to fade. The first
     * item other than the delete item is probed, and only if its alpha is not already 1 are all
     * items reset to 1.
     */
    private void updateAlpha() {
        if (mAlphaAnimator.isRunning()) {
            return;
        }

        if (mItemViews.size() <= 1) {
            return;
        }

        int index = 0;
        for (int i = 0; i < mItemViews.size(); i++) {
            if (i != mDelItemViewIndex) {
                index = i;
                break;
            }
        }

        if (Math.abs(mItemViews.get(index).getAlpha() - 1.0F) < ACCURACY) {
            return;
        }

        for (View itemView : mItemViews) {
            itemView.setAlpha(1.0F);
        }
    }

    /**
     * Coming back from limit or full, the layout is animated back to the viscous layout; otherwise
     * it follows the distance directly.
     */
    private void processViscousAnimation(boolean isTouched, int distance) {
        Log.debug(TAG, "processViscousAnimation");
        if (mPreStage >= STAGE_LIMIT) {
            startViscousAnimation(distance);
        } else {
            updateValueAnimation(isTouched, distance);

            if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
                updateScaleAnimation(isTouched, distance);
            }
        }
    }

    private void processLimitAnimation(boolean isTouched, int distance, int stage) {
        Log.debug(TAG, "processLimitAnimation");
        if (isTouched) {
            processLimitHandleDown(distance, stage);
        } else {
            processLimitHandleUp(distance, stage);
        }

        mPreStage = stage;
    }

    /**
     * In LINKAGE mode the release only lays out gaps for the distance. In other modes the current
     * gaps, scale and alpha are captured as start values, and the delete is either passed to
     * OnDeleteListener, which blocks further drags, or played here.
     */
    private void processLimitHandleUp(int distance, int stage) {
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
            mPreStage = stage;
        } else {
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }

            // With the left edge the surface slides from its current left to the full layout
            // width; with the right edge its right side slides to the left padding. Either way the
            // bottom view grows into the space the surface leaves.
            if (mDragEdge == SwipeLayout.DragEdge.Left) {
                Log.debug(TAG, "DragEdge:SwipeLayout.DragEdge.Left");
                mSurfaceViewStartPos = mSurfaceView.getLeft();
                mSurfaceViewEndPos = mSwipeLayout.getWidth();
            } else {
                Log.debug(TAG, "DragEdge:SwipeLayout.DragEdge.Right");
                mSurfaceViewStartPos = mSurfaceView.getRight();
                mSurfaceViewEndPos = mSwipeLayout.getPaddingLeft();
            }

            initStartMargins(mAllStageStartMargins);
            mScaleStart = mDelItemView.getScaleX();
            mScaleEnd = SCALE_END;
            mStartAlpha = mCurrentAlpha;
            mEndAlpha = 0.0F;
            if (mListener != null) {
                Log.debug(TAG, "Listener.onDelete");
                mIsDeleteAnimationStarted = true;
                mListener.onDelete(mSwipeLayout);
            } else {
                mDeleteAnimator.start();
                Log.debug(TAG, "DeleteAnimator.start");
                // The scale animator is started unless the current scale is above SCALE_END by
                // ACCURACY or more; it and the alpha animator are started one by one, not through
                // mAnimatorSet.
                if ((mScaleStart - mScaleEnd) < ACCURACY) {
                    mScaleAnimator.start();
                }
                // Fades the other items from the last recorded alpha to 0.
                mAlphaAnimator.start();
            }
        }
    }

    /**
     * When entering limit from a lower stage, LINKAGE follows the distance, while other modes
     * animate the gaps to the centred layout, the scale to SCALE_END and the other items from
     * alpha 1 to 0. When staying in limit, only the targets are refreshed, and they are applied
     * directly when no animation runs.
     */
    private void processLimitHandleDown(int distance, int stage) {
        Log.debug(TAG, "processLimitHandleDown");
        if (mPreStage <= STAGE_VISCOUS) {
            if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
                computeViscousItemMargin(distance, mCurrentMargins);
                updateItemsPosition();
                mPreStage = stage;
            } else {
                Log.debug(TAG, "mPreStage > STAGE_VISCOUS");
                if (mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();
                }

                computeLimitItemMargin(mAllStageEndMargins);
                initStartMargins(mAllStageStartMargins);
                mScaleStart = mDelItemView.getScaleX();
                mScaleEnd = SCALE_END;
                mStartAlpha = 1.0F;
                mEndAlpha = 0.0F;
                mAnimatorSet.start();
            }
        } else {
            computeLimitItemMargin(mAllStageEndMargins);
            Log.debug(TAG, "computeLimitItemMargin");

            if (!mAnimatorSet.isRunning()) {
                for (int i = 0; i < mCurrentMargins.size(); ++i) {
                    mCurrentMargins.set(i, mAllStageEndMargins.get(i));
                }
                updateItemsPosition();
            }
        }
    }

    /**
     * Copies the current gaps into the given list; both hold one entry per gap, so the indices
     * line up.
     */
    private void initStartMargins(List<Float> startMargins) {
        for (int i = 0; i < mCurrentMargins.size(); i++) {
            startMargins.set(i, mCurrentMargins.get(i));
        }
    }

    /**
     * ACTION mode animates from the present gaps, scale and alpha to the viscous layout for this
     * distance, with alpha returning to 1; other modes jump straight to it.
     */
    private void startViscousAnimation(int distance) {
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }

            initStartMargins(mAllStageStartMargins);
            computeViscousItemMargin(distance, mAllStageEndMargins);
            mScaleStart = mDelItemView.getScaleX();
            mScaleEnd = computeViscousItemScale(distance);
            mStartAlpha = mCurrentAlpha;
            mEndAlpha = 1.0F;
            mAnimatorSet.start();
        } else {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
        }
    }

    private void updateScaleWithDistance(int distance) {
        float scale = computeViscousItemScale(distance);
        mDelItemView.setScaleX(scale);
        mDelItemView.setScaleY(scale);
        updateDeleteProgress(scale);
    }

    /**
     * Applied on release: with distance equal to the threshold, mScaleEnd is 1.05 and the result
     * is 1.05; with half the threshold, mScaleEnd is 1.025 and the result is 1.0125.
     */
    private void computeScaleSpringBack(int distance) {
        float scale = (mScaleEnd - 1) * distance / mActionModeThreshold + 1;
        mDelItemView.setScaleX(scale);
        mDelItemView.setScaleY(scale);
        updateDeleteProgress(scale);
    }

    /**
     * Linear from 1 at distance 0 to SCALE_START at mActionModeThreshold; half the threshold gives
     * 1.025.
     */
    private float computeViscousItemScale(int distance) {
        return ((SCALE_START - 1) * distance / mActionModeThreshold) + 1;
    }

    /**
     * The delete gap grows by distance / 6, and the rest is shared among the other gaps in
     * proportion to their original widths, so together the gaps grow by the whole distance. For
     * example, distance 120 with original gaps 10, 30 and 20, the delete gap last and
     * mAllItemMargin 40, gives 10 + 100 * 10 / 40 = 35, 30 + 75 = 105 and 20 + 20 = 40.
     */
    private void computeViscousItemMargin(int distance, List<Float> margins) {
        float followMargin = distance / (float) FOLLOW_RATE;
        for (int i = 0; i < mOriginMargins.size(); ++i) {
            float originMargin = mOriginMargins.get(i);
            if (i == mDelMarginIndex) {
                margins.set(i, originMargin + followMargin);
            } else {
                margins.set(i, originMargin + (distance - followMargin) * (originMargin
                        / mAllItemMargin));
            }
        }
    }

    /**
     * Empty when the bottom view is not a ViewGroup or the index is past its last child.
     */
    private Optional<View> getDelView(int index) {
        if (!(mCurrentBottomView instanceof ViewGroup)) {
            return Optional.empty();
        }

        ViewGroup viewGroup = (ViewGroup) mCurrentBottomView;
        if (index >= viewGroup.getChildCount()) {
            return Optional.empty();
        }

        return Optional.of(viewGroup.getChildAt(index));
    }

    /**
     * Interpolates linearly from mScaleStart to mScaleEnd by the animator fraction and keeps the
     * drawable progress in step.
     */
    private void updateScaleWithFactor(float factor) {
        float scale = ((mScaleEnd - mScaleStart) * factor) + mScaleStart;
        mDelItemView.setScaleX(scale);
        mDelItemView.setScaleY(scale);
        updateDeleteProgress(scale);
    }

    /**
     * Any unlisted status is treated as closed.
     */
    private int getValue(SwipeLayout.Status value) {
        switch (value) {
            case Close:
                return STAGE_CLOSE;
            case Middle:
                return STAGE_MIDDLE;
            case Open:
                return STAGE_OPEN;
            case Viscous:
                return STAGE_VISCOUS;
            case Limit:
                return STAGE_LIMIT;
            case Full:
                return STAGE_ALL;
            default:
                return STAGE_CLOSE;
        }
    }

    /**
     * The delete gap is set so the delete item sits centred in the bottom view; a 300 wide bottom
     * view and a 60 wide item give 120. That value minus the widths of every item except the last
     * in the list is shared among the other gaps in proportion to their original widths. With two
     * 60 wide items and other gaps of 10 and 30, that leaves 60, split into 15 and 45.
     */
    private void computeLimitItemMargin(List<Float> margins) {
        float delMarginWithRadius = mCurrentBottomView.getWidth() / 2.0F - mDelItemView.getWidth()
                / 2.0F;
        margins.set(mDelMarginIndex, delMarginWithRadius);

        int middleItemsWidths = 0;
        for (int i = 0; i < mItemViews.size() - 1; i++) {
            middleItemsWidths += mItemViews.get(i).getWidth();
        }

        float border = delMarginWithRadius - middleItemsWidths;
        for (int i = 0; i < mOriginMargins.size(); ++i) {
            if (i == mDelMarginIndex) {
                continue;
            }
            margins.set(i, mOriginMargins.get(i) / (float) mAllItemMargin * border);
        }
    }

    /**
     * The gaps must exist before the delete indices are chosen from their count, and the delete
     * gap is removed from mAllItemMargin only after the sum is built. If there is no child at the
     * delete index, the method stops there.
     */
    private void initItemLimit() {
        initOriginMargin();
        updateDelItemIndex();
        Optional<View> view = getDelView(mDelItemViewIndex);
        if (!view.isPresent()) {
            return;
        }

        mDelItemView = view.get();

        // The drawable is picked up only when the delete view is an ImageView holding a
        // DeleteDrawable; otherwise the field is not touched.
        if (mDelItemView instanceof ImageView) {
            Drawable drawable = ((ImageView) mDelItemView).getDrawable();
            if (drawable instanceof DeleteDrawable) {
                mDeleteDrawable = ((DeleteDrawable) drawable);
            }
        }

        if (mDelMarginIndex >= 0 && mDelMarginIndex < mOriginMargins.size()) {
            mAllItemMargin -= mOriginMargins.get(mDelMarginIndex);
        }

        int size = mOriginMargins.size();
        mAllStageStartMargins = Arrays.asList(new Float[size]);
        mAllStageEndMargins = Arrays.asList(new Float[size]);
    }

    /**
     * The delete item is the child at the end of the list nearest the dragged edge, and its gap is
     * the end gap on the same side. In left-to-right layouts the right edge picks the last child
     * and the trailing gap, and the left edge the first child and the leading gap; right-to-left
     * swaps them.
     */
    private void updateDelItemIndex() {
        if (mIsRTLMode) {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
                mDelMarginIndex = 0;
                mDelItemViewIndex = 0;
            } else {
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            }
        } else {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            } else {
                mDelMarginIndex = 0;
                mDelItemViewIndex = 0;
            }
        }
    }

    /**
     * Gaps are measured from the left in left-to-right layouts and from the right in right-to-left
     * ones, one before each item plus a trailing gap, so N items give N + 1 entries. For example,
     * width 300 with items at 20..80 and 120..180 gives 20, 40 and 120, summing to 180.
     */
    private void initOriginMargin() {
        mOriginMargins.clear();
        mCurrentMargins.clear();
        mAllItemMargin = 0;
        int pre;
        if (!mIsRTLMode) {
            pre = 0;
            for (View itemView : mItemViews) {
                int spaceWidth = itemView.getLeft() - pre;
                mAllItemMargin += spaceWidth;
                mOriginMargins.add(spaceWidth);
                mCurrentMargins.add((float) spaceWidth);
                pre = itemView.getRight();
            }

            int spaceWidth = mCurrentBottomView.getWidth() - pre;
            mOriginMargins.add(spaceWidth);
            mCurrentMargins.add((float) spaceWidth);
            mAllItemMargin += spaceWidth;
        } else {
            pre = mCurrentBottomView.getWidth();
            for (View itemView : mItemViews) {
                int spaceWidth = pre - itemView.getRight();
                mAllItemMargin += spaceWidth;
                mOriginMargins.add(spaceWidth);
                mCurrentMargins.add((float) spaceWidth);
                pre = itemView.getLeft();
            }

            mOriginMargins.add(pre);
            mCurrentMargins.add((float) pre);
            mAllItemMargin += pre;
        }
    }

    /**
     * Cleared first so a re-initialization does not keep children from an earlier bottom view; the
     * list stays empty when the bottom view is not a ViewGroup.
     */
    private void initItemView() {
        mItemViews.clear();
        if (!(mCurrentBottomView instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) mCurrentBottomView;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = viewGroup.getChildAt(i);
            mItemViews.add(itemView);
        }
    }

    /**
     * Interpolates every current gap between the start and end snapshots by the given fraction.
     */
    private void updateCurrentMargin(float factor) {
        for (int i = 0; i < mCurrentMargins.size(); ++i) {
            float startValue = mAllStageStartMargins.get(i);
            float currentTemp = ((mAllStageEndMargins.get(i) - startValue) * factor) + startValue;
            mCurrentMargins.set(i, currentTemp);
        }
    }

    /**
     * Geometry is read on every attempt, but when the surface or bottom view is missing the method
     * returns without marking itself initialized, so the next drag tries again. Right-to-left
     * handling is turned on only for the Arabic language code.
     */
    private void initLimitStatus() {
        mSurfaceView = mSwipeLayout.getSurfaceView();
        mCurrentBottomView = mSwipeLayout.getCurrentBottomView();
        mDragDistance = mSwipeLayout.getDragDistance();
        mActionModeThreshold = mSwipeLayout.getActionModeThreshold();

        if (mSurfaceView == null) {
            return;
        }

        if (mCurrentBottomView == null) {
            return;
        }

        mIsRTLMode = "ar".equals(Locale.getDefault().getLanguage());

        // Items must be collected before initItemLimit measures their gaps.
        initItemView();
        initItemLimit();

        mIsInitialized = true;
    }

    /**
     * The moving edge is interpolated between the stored start and end positions; from 700 to 0 at
     * fraction 0.5 it sits at 350. With the right edge, the surface ends at that edge and the
     * bottom view spans from it to the layout width. With the left edge, the surface starts there
     * and the bottom view spans from the left padding to it.
     */
    private void updateSurfaceAndBottomView(float fraction) {
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            float rightPos = (mSurfaceViewEndPos - mSurfaceViewStartPos) * fraction
                    + mSurfaceViewStartPos;
            int left = (int) (rightPos - mSurfaceView.getMeasuredWidth());
            int right = (int) rightPos;
            mSurfaceView.layout(left, mSurfaceView.getTop(), right, mSurfaceView.getBottom());
            mCurrentBottomView.layout(right, mCurrentBottomView.getTop(), mSwipeLayout
                            .getMeasuredWidth(), mCurrentBottomView.getBottom());
        } else {
            int left = (int) ((mSurfaceViewEndPos - mSurfaceViewStartPos) * fraction
                    + mSurfaceViewStartPos);
            int right = left + mSurfaceView.getMeasuredWidth();
            mSurfaceView.layout(left, mSurfaceView.getTop(), right, mSurfaceView.getBottom());
            mCurrentBottomView.layout(mSwipeLayout.getPaddingLeft(), mCurrentBottomView.getTop()
                    , left, mCurrentBottomView.getBottom());
        }
    }

    /**
     * Margin animator: a 0 to 1 fraction over 200 ms with the shared cubic curve; its listener
     * interpolates between the start and end gap lists.
     */
    private void initAnimation(Context context) {
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setInterpolator(AnimationUtils.loadInterpolator(
                context, Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80));
        mValueAnimator.setDuration(mAnimationTime);
    }

    private void initAnimationListener() {
        // Only applies gaps while touched; after release, updateValueAnimation moves them instead.
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                if (mIsTouched) {
                    updateCurrentMargin(animatedValue);
                    updateItemsPosition();
                }
            }
        });
    }

    /**
     * Linear 50 ms fraction driving the fade of all items except the delete item.
     */
    private void initAlphaAnimation() {
        mAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
        mAlphaAnimator.setDuration(mAlphaAnimationTime);
    }

    private void initAlphaAnimationListener() {
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Recorded so that a later fade can start from where this one stopped.
                float alpha = (mEndAlpha - mStartAlpha) * ((float) animation.getAnimatedValue())
                        + mStartAlpha;
                mCurrentAlpha = alpha;
                int size = mItemViews.size();
                for (int i = 0; i < size; i++) {
                    if (i != mDelItemViewIndex) {
                        mItemViews.get(i).setAlpha(alpha);
                    }
                }
            }
        });
    }

    private void initScaleAnimator(Context context) {
        mScaleAnimator = ValueAnimator.ofFloat(0, 1);
        mScaleAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80));
        mScaleAnimator.setDuration(mScaleAnimationTime);
    }

    private void initScaleAnimationListener() {
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                updateScaleWithFactor(animatedValue);
            }
        });
    }

    /**
     * Each frame moves the surface, then recomputes the centred targets because the bottom view's
     * width changes as the surface slides, and interpolates the gaps from the snapshot taken on
     * release.
     */
    private void initDeleteAnimationListener() {
        mDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                updateSurfaceAndBottomView(animatedValue);

                computeLimitItemMargin(mAllStageEndMargins);
                for (int i = 0; i < mAllStageStartMargins.size(); ++i) {
                    float startValue = mAllStageStartMargins.get(i);
                    float temp = ((mAllStageEndMargins.get(i) - startValue) * animatedValue)
                            + startValue;
                    mCurrentMargins.set(i, temp);
                }

                updateItemsPosition();
            }
        });
    }

    private void initDeleteAnimator(Context context) {
        mDeleteAnimator = ValueAnimator.ofFloat(0, 1);
        mDeleteAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80));
        mDeleteAnimator.setDuration(mDeleteAnimatorTime);
    }

    /**
     * Maps scale to drawable progress in two linear pieces: 1 to 1.05 gives 0 to 0.5, and 1.05 to
     * 1.2 gives 0.5 to 1. For example, 1.025 gives 0.25 and 1.125 gives 0.75.
     */
    private void updateDeleteProgress(float scale) {
        if (mDeleteDrawable != null) {
            if (scale < SCALE_START) {
                mDeleteDrawable.setProgress((scale - 1) * COMPENSATION / (SCALE_START - 1));
            } else {
                mDeleteDrawable.setProgress((scale - SCALE_START) * COMPENSATION /
                        (SCALE_END - SCALE_START) + COMPENSATION);
            }
        }
    }

    /**
     * Walks the gaps and widths from the left edge, or from the right edge in right-to-left mode,
     * placing each child after its gap; adding 0.5 before the int cast rounds non-negative
     * positions to the nearest pixel. A first gap of 35 with a 40 wide child puts that child at
     * 35..75. The trailing gap is not used here.
     */
    private void updateItemsPosition() {
        Log.debug(TAG, "updateItemsPosition");
        if (mIsRTLMode) {
            float currentLeftMargin = mCurrentBottomView.getWidth();
            for (int i = 0; i < mItemViews.size(); i++) {
                View child = mItemViews.get(i);
                currentLeftMargin -= mCurrentMargins.get(i);
                child.layout((int) (currentLeftMargin + COMPENSATION) - child.getWidth(),
                        child.getTop(), (int) (currentLeftMargin + COMPENSATION),
                        child.getBottom());
                currentLeftMargin -= child.getWidth();
            }
        } else {
            float currentLeftMargin = 0.0F;
            for (int i = 0; i < mItemViews.size(); i++) {
                View child = mItemViews.get(i);
                currentLeftMargin += mCurrentMargins.get(i);
                child.layout((int) (currentLeftMargin + COMPENSATION),
                        child.getTop(), (int) (currentLeftMargin + COMPENSATION) + child
                                .getWidth(), child.getBottom());
                currentLeftMargin += child.getWidth();
            }
        }
    }

    /**
     * 设置侧滑监听事件
     */
    private SwipeLayout.OnDragListener mOnDragListener;

    /**
     * 构造方法
     *
     * @param context context
     * @param swipeLayout swipeLayout
     */
    public BottomViewAnimationHelper(Context context, SwipeLayout swipeLayout) {
        // The animators are built before their listeners are attached, and the delete animator
        // stays outside mAnimatorSet.
        mSwipeLayout = swipeLayout;
        mSwipeLayout.addOnDragListener(mOnDragListener);
        initAnimation(context);
        initAnimationListener();
        initAlphaAnimation();
        initAlphaAnimationListener();
        initScaleAnimator(context);
        initScaleAnimationListener();
        initDeleteAnimator(context);
        initDeleteAnimationListener();
        mAnimatorSet.playTogether(mValueAnimator, mAlphaAnimator, mScaleAnimator);
    }

    /**
     * Changing the edge changes which child is the delete item, so geometry is re-read on the next
     * drag.
     */
    public void setDragEdge(SwipeLayout.DragEdge dragEdge) {
        mDragEdge = dragEdge;
        mIsInitialized = false;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
    }

    /**
     * Re-enables drag handling that was switched off when OnDeleteListener was called.
     */
    public void resetDeleteFlag() {
        mIsDeleteAnimationStarted = false;
    }

    /**
     * Geometry is re-read once on the next drag.
     */
    public void notifyConfigurationChanged() {
        mIsOrientationChanged = true;
    }

    public void resetInitialized() {
        mIsInitialized = false;
    }

    /**
     * 删除后折叠收起侧滑layout
     */
    public void resetSwipeLayoutStatus() {
        // Closes the layout, then restores alpha and scale on every collected item, the delete
        // item included.
        if (mSwipeLayout != null) {
            mSwipeLayout.close(false, false);

            for (View itemView : mItemViews) {
                itemView.setAlpha(1.0F);
                itemView.setScaleX(1.0F);
                itemView.setScaleY(1.0F);
            }
        }
    }
}
