/*
 * Drives the bottom action items revealed under a SwipeLayout, moving, fading and scaling them as
 * a row is dragged, and running the slide-off delete animation. A drag listener registered in the
 * constructor receives each drag event. On the first event, or after a width, configuration or
 * drag-edge change, it rebuilds cached geometry: the visible child items of the bottom view, the
 * gaps between them, and which item is the delete item. Each event maps the layout status to a
 * stage. Close-to-open restores the resting layout, the viscous stage spreads the drag distance
 * over the gaps and scales the delete item, and the limit stages centre the delete item and fade
 * the others. Margin, alpha and scale values live in shared start, end and current lists that
 * three value animators interpolate between, and updateItemsPosition lays the items out from the
 * current list.
 */
package com.huawei.message.animation;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.message.chat.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 侧滑删除的动画帮助类
 * 侧滑删除的动画基于属性动画
 */

public class BottomViewAnimationHelper {
    private static final String TAG = "BottomViewAnimationHelper";

//浮点比较的精度
    private static final float ACCURACY = 1e-05f;
//布局坐标取整时的四舍五入补偿
    private static final float COMPENSATION = 0.5f;
//删除按钮边距跟随手势移动的比例分母
    private static final int FOLLOW_RATE = 6;
//第一个item的下标
    private static final int DEFALT_ITEM_INDEX = 0;
//取一半
    private static final int BINARY_CUT = 2;
//startAlpha和endAlpha中的alpha变化时长，线性插值器
    private static final int ALPHA_ANIMATION_TIME = 50;
//插值器中的插值时长
    private static final int ANIMATION_TIME = 200;
//删除动画的时长
    private static final int DELETE_TIME = 400;
//第一阶段：关闭
    private static final int STAGE_CLOSE = 0;
//第二阶段：滑动中
    private static final int STAGE_MIDDLE = 1;
//第三阶段：展开
    private static final int STAGE_OPEN = 2;
//第四阶段：粘滞
    private static final int STAGE_VISCOUS = 3;
//第五阶段：极限
    private static final int STAGE_LIMIT = 4;
//第六阶段：全覆盖
    private static final int STAGE_ALL = 5;
//粘滞阶段删除按钮在阈值距离处的放缩比
    private static final float SCALE_START = 1.05F;
//放缩动画的结束放缩比
    private static final float SCALE_END = 1.2F;

    /**
     * Target alpha for the non-delete items; the alpha animator moves from mStartAlpha towards
     * this value.
     */
    private float mEndAlpha;

//    手指是否按下
    private boolean mIsTouched;
//    是否为从右到左布局
    private boolean mIsRTLMode = false;

    //mItemViews：底部栏内items集合
    //mSurfaceView：条目滑动滑出的面板
    //mCurrentMargins:每次滑动时执行插值器动画时存放最新滑动位置的集合
    private List<View> mItemViews = new ArrayList<>();
    /**
     * Sliding panel of the row, read from the SwipeLayout during initialisation and moved directly
     * by the delete animation.
     */
    private View mSurfaceView;
    private List<Float> mCurrentMargins = new ArrayList<>();
    /**
     * Bottom view whose visible children are the items, and whose width is the span that margins
     * are measured across.
     */
    private View mCurrentBottomView;
//    待删除条目在mItemViews中的下标
    private int mDelItemViewIndex;
//待删除的条目
    private View mDelItemView;

//    待删除条目在边距集合中的下标
    private int mDelMarginIndex;
    //插值器中的时长
    private int mAnimationTime = ANIMATION_TIME;
//除删除按钮对应边距外的所有边距之和
    private int mAllItemMargin;
//侧滑布局
    private SwipeLayout mSwipeLayout;
//每个条目边界的开始值集合
    private List<Float> mAllStageStartMargins;
    //删除动画时长
    private int mDeleteAnimatorTime = DELETE_TIME;
    //透明度动画时长
    private int mAlphaAnimationTime = ALPHA_ANIMATION_TIME;
    /**
     * Linear 0 to 1 animator whose progress blends mStartAlpha into mEndAlpha for every item
     * except the delete item.
     */
    private ValueAnimator mAlphaAnimator;
//所有item边界的目标值集合
    private List<Float> mAllStageEndMargins;
    //放缩动画时间
    private int mScaleAnimationTime = ANIMATION_TIME;
//条目间的初始边界
    private List<Integer> mOriginMargins = new ArrayList<>();

    /**
     * Measured widths cached at initialisation; isNeedInit compares them with fresh measurements
     * to detect a re-layout.
     */
    private int mBottomViewWidth;

    private int mSwipeLayoutWidth;

    private int mSurfaceViewWidth;
//完全展开时的位置
    private int mOpenLimit;
//关闭时的位置
    private int mCloseLimit;
//可拖动距离
    private int mDragDistance;
//操作模式的距离阈值
    private int mActionModeThreshold;

//配置（如屏幕方向）是否发生变化
    private boolean mIsOrientationChanged = false;

    /**
     * Set only when initLimitStatus gets through to the end; cleared by setDragEdge so the next
     * drag rebuilds state.
     */
    private boolean mIsInitialized = false;

    /**
     * Set when deletion is handed to the listener; while true every drag event is ignored until
     * resetDeleteFlag is called.
     */
    private boolean mIsDeleteAnimationStarted = false;

    /**
     * Panel edge positions at the start and end of the delete animation, set when the finger lifts
     * in the limit stage.
     */
    private int mSurfaceViewEndPos;

    private int mSurfaceViewStartPos;

    private float mStartAlpha;

    private float mCurrentAlpha;

    /**
     * Stage of the previous drag event, used to detect entry into the limit stage and return from
     * it.
     */
    private int mPreStage = STAGE_CLOSE;

    /**
     * Scale bounds for the delete item that the scale animator interpolates between; they are
     * recomputed before each animation.
     */
    private float mScaleStart;

    private float mScaleEnd;

//边距插值动画
    private ValueAnimator mValueAnimator;
//记录滑动的方向
    private SwipeLayout.DragEdge mDragEdge;
//删除回调
    private OnDeleteListener mListener;

    /**
     * Scale animator for the delete item, played in mAnimatorSet and also on its own during
     * deletion.
     */
    private ValueAnimator mScaleAnimator;

    /**
     * Drives the panel slide-off and the final item layout after the finger lifts in the limit
     * stage, with a 400 ms bezier curve.
     */
    private ValueAnimator mDeleteAnimator;

    //边距、透明度与缩放动画的组合
    private AnimatorSet mAnimatorSet = new AnimatorSet();

//根据拖动状态计算当前所处阶段，按阶段执行不同的滑动策略
    private SwipeLayout.OnDragListener mOnDragListener = new SwipeLayout.OnDragListener() {
        // Ignores the event when nothing could be initialised, when the drag comes from another
        // edge, or while a delete is pending or animating; otherwise it picks a strategy from the
        // stage.
        @Override
        public void onDrag(float overallDistance, SwipeLayout.Status dragStatus, boolean isDown) {
            // reset must run first, because initLimitStatus appends to lists and adds to
            // mAllItemMargin and expects them to start empty and at zero.
            if (isNeedInit()) {
                reset();
                initLimitStatus();
            }

            // Stays null when the bottom view is not a ViewGroup or has no visible children, so
            // the helper does nothing for such rows.
            if (mDelItemView == null) {
                return;
            }

            if (mSwipeLayout.getDragEdge() != mDragEdge) {
                return;
            }

            if (mIsDeleteAnimationStarted) {
                return;
            }

            if (mDeleteAnimator.isRunning()) {
                return;
            }

            // Recorded before any animation work because the margin animator's update listener
            // only applies frames while this flag is true.
            mIsTouched = isDown;
            int currentPhase = getValue(dragStatus);
            // Distance of the current drag position from the fully open position, in pixels. For
            // example, 0.5 times a width of 1080 is 540, and with an open limit of 780 the result
            // is 240.
            int stageVisc = Math.abs((int) (overallDistance * mSwipeLayout.getMeasuredWidth()) - mOpenLimit);
            if (currentPhase <= STAGE_OPEN) {
                mEndAlpha = 1.0f;
                updateAlpha();
                // STAGE_CLOSE is 0 and is passed here as a distance, so the target margins equal
                // the original gaps and the scale target is 1.0.
                updateValueAnimation(isDown, STAGE_CLOSE);
                updateScaleAnimation(isDown, STAGE_CLOSE);
                mPreStage = currentPhase;
            } else if (currentPhase > STAGE_OPEN && currentPhase <= STAGE_VISCOUS) {
                processViscousAnimation(isDown, stageVisc);
                mPreStage = currentPhase;
            } else {
                processLimitAnimation(isDown, stageVisc, currentPhase);
                mPreStage = currentPhase;
            }
        }
    };

    /**
     * Listener registration, animator creation and listener wiring come before playTogether, so
     * the set holds fully configured margin, alpha and scale animators. The delete animator stays
     * outside the set.
     */
    public BottomViewAnimationHelper(Context context, SwipeLayout swipeLayout) {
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

        // The three run in parallel with their own durations, so alpha finishes after 50 ms while
        // margins and scale take 200 ms.
        mAnimatorSet.playTogether(mValueAnimator, mAlphaAnimator, mScaleAnimator);
    }

    public void resetDeleteFlag() {
        this.mIsDeleteAnimationStarted = false;
    }

    public void notifyConfigurationChanged() {
        this.mIsOrientationChanged = true;
    }

    public void setDragEdge(SwipeLayout.DragEdge dragEdge) {
        mDragEdge = dragEdge;
        // Forces re-initialisation on the next drag, because the open and close limits and the
        // delete item's index depend on the edge.
        mIsInitialized = false;
    }

    /**
     * Closes the panel without animation and puts every collected item back to full opacity and
     * unit scale; after a reset the list is empty and only the close happens.
     */
    public void resetSwipeLayoutStatus() {
        if (mSwipeLayout != null) {
//滑出面板无动画关闭
            mSwipeLayout.close(false, false);
//恢复子项的状态
            for (View view : mItemViews) {
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mListener = listener;
    }

    /**
     * When a listener is set, lifting the finger in the limit stage calls it instead of running
     * the built-in delete animation. The caller must then call resetDeleteFlag before drags are
     * handled again.
     */
    public interface OnDeleteListener {
        void onDelete(SwipeLayout swipeLayout);
    }

    /**
     * The cached widths are not cleared here; they are overwritten when initialization succeeds.
     */
    private void reset() {
        // Zeroing mAllItemMargin matters because initOriginMargin accumulates into it rather than
        // assigning it.
        mDelItemView = null;
        mCloseLimit = 0;
        mOpenLimit = 0;
        mDragDistance = 0;
        mActionModeThreshold = 0;
        mDelMarginIndex = 0;
        mDelItemViewIndex = 0;
        mAllItemMargin = 0;
        mSurfaceViewEndPos = 0;
        mSurfaceViewStartPos = 0;
        mStartAlpha = 0.0f;
        mEndAlpha = 0.0f;
        mCurrentAlpha = 0.0f;
        mPreStage = STAGE_CLOSE;
        mScaleStart = 0.0f;
        mScaleEnd = 0.0f;
        mIsTouched = false;
        mItemViews.clear();
        mAllStageStartMargins = null;
        mAllStageEndMargins = null;
        mOriginMargins.clear();
        mCurrentMargins.clear();
    }

//    删除动画的更新
    private void initDeleteAnimationListener() {
        // Each frame lays out the panel and bottom view first, then recomputes the centred end
        // margins from the bottom view's new width, and only then blends and lays out the items.
        mDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
//                取出当前插值，判断是否为null，保证系统的健壮性，并打印出来
                if (animation == null) {
                    LogUtils.error(TAG, "mDeleteAnimator onAnimationUpdate params error.");
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                updateSurfaceAndBottomView(currentValue);
                // The end margins are recomputed every frame because updateSurfaceAndBottomView
                // has just resized the bottom view, which moves its centre.
                computeLimitItemMargin(mAllStageEndMargins);
//                更新所有的margins值
                for (int index = 0; index < mAllStageStartMargins.size(); index++) {
//                    获取每个条目的左右边界的初始与结束值
                    float startValue = mAllStageStartMargins.get(index);
                    float endValue = mAllStageEndMargins.get(index);
//                    获取当前的左右边界值
                    float currentMargin = startValue + (endValue - startValue) * currentValue;
//                    将值重新赋值给边界集合
                    mCurrentMargins.set(index, currentMargin);
                }
//                根据mCurrentMargins里面的值重新布局
                updateItemsPosition();
            }
        });
    }

//    透明度动画的更新
    private void initAlphaAnimationListener() {
        // Blends the alpha from start to end by progress. For example, a start of 1.0, an end of
        // 0.0 and progress 0.4 give 0.6, which is also stored as mCurrentAlpha so a later
        // animation can continue from it.
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    LogUtils.error(TAG, "mAlphaAnimator onAnimationUpdate params error.");
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                float currentAlpha = mStartAlpha + currentValue * (mEndAlpha - mStartAlpha);
                mCurrentAlpha = currentAlpha;
                int itemCount = mItemViews.size();
                for (int index = 0; index < itemCount; index++) {
                    // The delete item is skipped so it stays opaque while its neighbours fade.
                    if (index != mDelItemViewIndex) {
                        mItemViews.get(index).setAlpha(currentAlpha);
                    }
                }
            }
        });
    }

//    删除动画的初始化
    private void initDeleteAnimator(Context context) {
//        删除动画插值器，ofFloat参数表示形式：参数化类型的可变参数值，也可以传一个数组
        mDeleteAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
//        基于贝塞尔曲线的动画插值器
        mDeleteAnimator.setInterpolator(AnimationUtils.
                loadInterpolator(context, Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80));
//        插值器变化一次动画的时长
        mDeleteAnimator.setDuration(mDeleteAnimatorTime);
    }

//    透明度动画的初始化
    private void initAlphaAnimation() {
//        透明度动画插值器，ofFloat参数表示形式：参数化类型的可变参数值，也可以传一个数组
        mAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
//        线性强度的，基于线性曲线
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
//        插值器变化一次动画的时长
        mAlphaAnimator.setDuration(mAlphaAnimationTime);
    }

    /**
     * Drives margin interpolation between mAllStageStartMargins and mAllStageEndMargins over 200
     * ms on a bezier curve.
     */
    private void initAnimation(Context context) {
//        动画插值器，ofFloat参数表示形式：参数化类型的可变参数值，也可以传一个数组
        mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mValueAnimator.setInterpolator(AnimationUtils.
                loadInterpolator(context, Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80));
        mValueAnimator.setDuration(mAnimationTime);
    }

    private void initAnimationListener() {
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    LogUtils.error(TAG, "mValueAnimator onAnimationUpdate params error.");
                    return;
                }

                float currentValue = (float) animation.getAnimatedValue();

                // After the finger lifts, frames are not applied here; updateValueAnimation
                // applies the animated fraction itself on each drag event instead.
                if (!mIsTouched) {
                    return;
                }

//                手指按下时按动画进度更新item布局
                updateCurrentMargin(currentValue);
                updateItemsPosition();
            }
        });
    }

    /**
     * Scale animator with the same 200 ms bezier timing as the margin animator, so the delete item
     * grows in step with the margin change.
     */
    private void initScaleAnimator(Context context) {
        mScaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mScaleAnimator.setInterpolator(AnimationUtils.
                loadInterpolator(context, Resource.Interpolator.CUBIC_BEZIER_INTERPOLATOR_TYPE_20_80));
        mScaleAnimator.setDuration(mScaleAnimationTime);
    }

    private void initScaleAnimationListener() {
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    LogUtils.error(TAG, "mScaleAnimator onAnimationUpdate params error.");
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                updateScaleWithFactor(currentValue);
            }
        });
    }

//    起始值和结束值都动态计算
    private void updateScaleWithFactor(float factor) {
        // For example, a start of 1.05, an end of 1.2 and a factor of 0.5 give 1.125 on both axes.
        float scaleSpan = mScaleEnd - mScaleStart;
        float currentScale = mScaleStart + scaleSpan * factor;
        mDelItemView.setScaleX(currentScale);
        mDelItemView.setScaleY(currentScale);
    }

// 根据拖动距离与阈值动态计算放缩比例
    private void updateScaleWithDistance(int distance) {
        float scale = computeViscousItemScale(distance);
        mDelItemView.setScaleX(scale);
        mDelItemView.setScaleY(scale);
    }

    /**
     * If the margin animation is still running, only its target is moved, so the animation lands
     * where the finger now is. Otherwise the margins are written straight from the distance.
     */
    private void updateValueAnimation(boolean isDown, int distance) {
        if (mValueAnimator.isRunning()) {
//            插值动画还在执行时，只更新目标边距
            computeViscousItemMargin(distance, mAllStageEndMargins);
//  手指抬起时按当前动画进度更新布局
            if (!isDown) {
                updateCurrentMargin(mValueAnimator.getAnimatedFraction());
                updateItemsPosition();
            }
        } else {
//    直接根据拖动距离更新item布局
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
        }
    }

    //计算粘滞阶段各条目的边距
    private void computeViscousItemMargin(int distance, List<Float> margins) {
        // The delete gap takes one sixth of the distance and the other gaps share the rest by
        // their original weight, so the total grows by exactly the distance. For example, with
        // gaps 10, 20, 30 (delete at 30), other-gap total 30 and distance 60, the results are
        // 26.67, 53.33 and 40.
        float viscousDistance = (float) distance / FOLLOW_RATE;

        for (int index = 0; index < mOriginMargins.size(); index++) {
            float originMarginValue = mOriginMargins.get(index);
            if (index == mDelMarginIndex) {
//删除按钮的边距按跟随比例增加
                margins.set(index, originMarginValue + viscousDistance);
            } else {
                float originWeight = originMarginValue / mAllItemMargin;
                float remainingSpace = distance - viscousDistance;
                margins.set(index, originMarginValue + remainingSpace * originWeight);
            }
        }
    }

//    获取粘滞阶段下删除按钮的缩放值
    private float computeViscousItemScale(int distance) {
        // Linear in distance: 1.0 at zero and 1.05 when the distance equals the action-mode
        // threshold. For example, threshold 100 and distance 50 give 1.025.
        return (SCALE_START - 1.0f) * distance / mActionModeThreshold + 1.0f;
    }

    // 计算极限阶段各条目的边距，删除按钮居中
    private void computeLimitItemMargin(List<Float> margins) {
//        删除按钮居中时的边距
        float margin = mCurrentBottomView.getWidth() / (float) BINARY_CUT
                - mDelItemView.getWidth() / (float) BINARY_CUT;
        // For example, a bottom view 400 wide and a delete item 80 wide give 200 - 40 = 160.
        margins.set(mDelMarginIndex, margin);
        int endMarginSpan = 0;
        //除最后一个条目外的所有条目宽度之和
        for (int index = 0; index < mItemViews.size() - 1; index++) {
            endMarginSpan += mItemViews.get(index).getWidth();
        }
        // The leftover after subtracting the widths of all items but the last is shared among the
        // other gaps in their original proportions. For example, with one 80-wide item before the
        // last, 160 - 80 = 80 is split by weight.
        float spaceSpan = margin - endMarginSpan;
        for (int index = 0; index < mOriginMargins.size(); index++) {
            if (index != mDelMarginIndex) {
                //其余边距按原始比例分配剩余空间
                float spaceWeight = (float) mOriginMargins.get(index) / mAllItemMargin;
                margins.set(index, spaceSpan * spaceWeight);
            }
        }
    }

    //手指抬起时按距离回弹删除按钮的缩放
    private void computeScaleSpringBack(int distance) {
        // Uses mScaleEnd, which the caller has just set to the viscous scale for the same
        // distance. For example, threshold 100 and distance 50 give an end of 1.025, so the item
        // returns to 1.0125.
        float scale = 1.0f + (mScaleEnd - 1.0f) * distance / mActionModeThreshold;
        mDelItemView.setScaleX(scale);
        mDelItemView.setScaleY(scale);
    }

//极限阶段的动画处理
    private void processLimitAnimation(boolean isDown, int distance, int currentPhase) {
        // Pressed and released handling differ: while pressed the items centre and fade, and on
        // release the deletion starts.
        if (isDown) {
            processLimitHandleDown(distance, currentPhase);
        } else {
            processLimitHandleUp(distance, currentPhase);
        }
        mPreStage = currentPhase;
    }

    //极限阶段中手指按下时的处理
    private void processLimitHandleDown(int distance, int currentPhase) {
        // A previous stage at or below viscous means the limit stage was just entered; an earlier
        // limit or full stage means the drag is continuing inside it.
        if (mPreStage <= STAGE_VISCOUS) {
            // In LINKAGE mode the items keep following the finger with the viscous layout instead
            // of animating to the centred layout.
            if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
                computeViscousItemMargin(distance, mCurrentMargins);
                updateItemsPosition();
                mPreStage = currentPhase;
                return;
            } else {
                // Cancelling first stops an earlier set run from overwriting the start values
                // captured below.
                if (mAnimatorSet.isRunning()) {
                    mAnimatorSet.cancel();
                }
//刚进入极限阶段时，以当前边距为起点、极限边距为终点启动动画组合
                computeLimitItemMargin(mAllStageEndMargins);
                initStartMargins(mAllStageStartMargins);
                mScaleStart = mDelItemView.getScaleX();
                mScaleEnd = SCALE_END;
                mStartAlpha = 1.0f;
                mEndAlpha = 0.0f;
                mAnimatorSet.start();
            }
        } else {
            // While the set is running, only its target moves; once it has finished, the centred
            // layout is applied directly on each event.
            computeLimitItemMargin(mAllStageEndMargins);
//动画组合未运行时直接使用极限边距
            if (!mAnimatorSet.isRunning()) {
                for (int index = 0; index < mCurrentMargins.size(); index++) {
                    mCurrentMargins.set(index, mAllStageEndMargins.get(index));
                }
                updateItemsPosition();
            }
        }
    }

    /**
     * In LINKAGE mode a release only lays out the viscous margins. Otherwise it captures the
     * panel's slide-off path and current scale and alpha, then either hands off to the listener or
     * animates itself.
     */
    private void processLimitHandleUp(int distance, int currentPhase) {
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.LINKAGE) {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
            mPreStage = currentPhase;
        } else {
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }
            // A left drag edge slides the panel's left edge out to the layout width; a right drag
            // edge moves the panel's right edge to the left padding.
            if (mDragEdge == SwipeLayout.DragEdge.Left) {
                mSurfaceViewStartPos = mSurfaceView.getLeft();
                mSurfaceViewEndPos = mSwipeLayout.getWidth();
            } else {
                mSurfaceViewStartPos = mSurfaceView.getRight();
                mSurfaceViewEndPos = mSwipeLayout.getPaddingLeft();
            }
            initStartMargins(mAllStageStartMargins);
//            缩放动画的起始值为当前缩放值
            mScaleStart = mDelItemView.getScaleX();
            mScaleEnd = SCALE_END;
            mStartAlpha = mCurrentAlpha;
            mEndAlpha = 0.0f;
            // The pending flag is set before the callback, so drag events that arrive during or
            // after it are ignored.
            if (mListener != null) {
                mIsDeleteAnimationStarted = true;
                mListener.onDelete(mSwipeLayout);
            } else {
                mDeleteAnimator.start();
                if ((mScaleStart - mScaleEnd) < ACCURACY) {
                    mScaleAnimator.start();
                }
                mAlphaAnimator.start();
            }
        }
    }

    //从极限阶段回到粘滞阶段时的动画
    private void startViscousAnimation(int distance) {
        // Used when the drag comes back from the limit stage into the viscous stage. ACTION mode
        // animates margins, scale and alpha from their current values; other modes jump straight
        // to the viscous layout.
        if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
            if (mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
            }
//动画起始值为items的当前边距
            initStartMargins(mAllStageStartMargins);
//结束值为粘滞阶段的边距
            computeViscousItemMargin(distance, mAllStageEndMargins);
            mScaleStart = mDelItemView.getScaleX();
            mScaleEnd = computeViscousItemScale(distance);
            mStartAlpha = mCurrentAlpha;
            mEndAlpha = 1.0f;
            mAnimatorSet.start();
        } else {
            computeViscousItemMargin(distance, mCurrentMargins);
            updateItemsPosition();
        }
    }

    //以当前边距作为动画起始值
    private void initStartMargins(List<Float> margins) {
        // Copies as many entries as mCurrentMargins holds, which equals the fixed size of the
        // stage lists created in initItemLimit.
        for (int index = 0; index < mCurrentMargins.size(); index++) {
            margins.set(index, mCurrentMargins.get(index));
        }
    }

    //粘滞阶段的动画处理
    private void processViscousAnimation(boolean isDown, int distance) {
        // Checked against mPreStage before the caller updates it, so the return animation starts
        // only on the first viscous event after a limit event.
        if (mPreStage >= STAGE_LIMIT) {
            startViscousAnimation(distance);
        } else {
//  未从极限阶段返回时，跟随手势更新
            updateValueAnimation(isDown, distance);
            // Scaling runs only in ACTION mode, so other modes move the gaps without growing the
            // delete item.
            if (mSwipeLayout.getSwipeMode() == SwipeLayout.SwipeMode.ACTION) {
                updateScaleAnimation(isDown, distance);
            }
        }
    }

//按动画进度在起始与目标边距间插值，更新当前边距
    private void updateCurrentMargin(float factor) {
        // Linear blend per gap. For example, a start of 20, an end of 60 and a factor of 0.25 give
        // 30.
        for (int index = 0; index < mCurrentMargins.size(); index++) {
            float start = mAllStageStartMargins.get(index);
            float end = mAllStageEndMargins.get(index);
            float newValue = start + (end - start) * factor;
            mCurrentMargins.set(index, newValue);
        }
    }

    /**
     * The end scale is refreshed even when the finger is down, so computeScaleSpringBack always
     * sees the value for the current distance.
     */
    private void updateScaleAnimation(boolean isDown, int distance) {
        mScaleEnd = computeViscousItemScale(distance);
        if (!isDown) {
            mScaleAnimator.cancel();
//手指抬起时根据距离回弹删除item的缩放值
            computeScaleSpringBack(distance);
            return;
        }

        // A running scale animation is left to finish rather than overridden by the distance-based
        // scale.
        if (mScaleAnimator.isRunning()) {
            return;
        }
//只有ACTION模式才有缩放效果
        if (mSwipeLayout.getSwipeMode() != SwipeLayout.SwipeMode.ACTION) {
            return;
        }
        updateScaleWithDistance(distance);
    }

    /**
     * Restores full opacity only when needed, using the first non-delete item as a sample so every
     * drag event does not touch every view.
     */
    private void updateAlpha() {
        if (mAlphaAnimator.isRunning()) {
            return;
        }
        // With a single item, that item is the delete item and never fades, so there is nothing to
        // restore.
        if (mItemViews.size() <= 1) {
            return;
        }
        int checkIndex = 0;

        for (int index = 0; index < mItemViews.size(); index++) {
            if (index != mDelItemViewIndex) {
                checkIndex = index;
                break;
            }
        }
        if (Math.abs(mItemViews.get(checkIndex).getAlpha() - 1.0f) < ACCURACY) {
            return;
        }
        // All items are set, the delete item included.
        for (View view : mItemViews) {
            view.setAlpha(1.0f);
        }
    }

//    根据左右边界重新布局各个子控件
    private void updateItemsPosition() {
        // Each item sits its gap away from the previous item's edge, rounded to the nearest pixel
        // by adding 0.5 and truncating. In right-to-left layout the walk starts at the bottom
        // view's right edge and moves leftwards.
        if (mIsRTLMode) {
            float right = mCurrentBottomView.getWidth();
            for (int index = 0; index < mItemViews.size(); index++) {
                View subView = mItemViews.get(index);
                float left = right - mCurrentMargins.get(index);
                // The value here is the item's right edge, so the item spans from this position
                // minus its width up to this position.
                int layoutLeftPos = (int) (left + COMPENSATION);
                subView.layout(layoutLeftPos - subView.getWidth(), subView.getTop(), layoutLeftPos, subView.getBottom());
                right = left - subView.getWidth();
            }
        } else {
            float left = 0;
            for (int i = 0; i < mItemViews.size(); i++) {
//选中子view,根据布局依次获取集合中的子view
                View subView = mItemViews.get(i);
                // For example, a running edge of 100 and a gap of 26.67 give 126.67, so the item
                // is laid out at 127.
                float itemLeft = left + mCurrentMargins.get(i);
                int layoutLeftPos = (int) (itemLeft + COMPENSATION);
                int layoutRightPos = layoutLeftPos + subView.getWidth();
                subView.layout(layoutLeftPos, subView.getTop(), layoutRightPos, subView.getBottom());
                left = itemLeft + subView.getWidth();
            }
        }
    }

    //删除动画时按进度移动滑出面板与底部视图
    private void updateSurfaceAndBottomView(float factor) {
        // Right edge: the panel's right edge travels from start to end, and the bottom view fills
        // from there to the layout's right side. Left edge: the panel's left edge travels, and the
        // bottom view fills from the left padding up to it.
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            float startPos = mSurfaceViewStartPos + (mSurfaceViewEndPos - mSurfaceViewStartPos) * factor;
            mSurfaceView.layout((int) (startPos - mSurfaceView.getMeasuredWidth()), mSurfaceView.getTop(),
                    (int) startPos, mSurfaceView.getBottom());
//                    重新布局底部view
            mCurrentBottomView.layout((int) startPos, mCurrentBottomView.getTop(),
                    mSwipeLayout.getMeasuredWidth(), mCurrentBottomView.getBottom());
        } else {
            float startPos = mSurfaceViewStartPos + (mSurfaceViewEndPos - mSurfaceViewStartPos) * factor;
            mSurfaceView.layout((int) startPos, mSurfaceView.getTop(),
                    (int) startPos + mSurfaceView.getMeasuredWidth(), mSurfaceView.getBottom());
//                    重新布局底部view
            mCurrentBottomView.layout(mSwipeLayout.getPaddingLeft(), mCurrentBottomView.getTop(),
                    (int) startPos, mCurrentBottomView.getBottom());
        }

    }

    /**
     * Stages are ordered integers, so onDrag can compare them with <= and >=. Close and any
     * unlisted status map to STAGE_CLOSE.
     */
    private int getValue(SwipeLayout.Status status) {
        switch (status) {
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
     * Empty when the index is out of range; for example, no visible items make the computed last
     * index -1.
     */
    private Optional<View> getDelView(int index) {
        if (index >= 0 && index < mItemViews.size()) {
            return Optional.of(mItemViews.get(index));
        }
        return Optional.empty();
    }

//初始化边距与待删除条目
    private void initItemLimit() {
        // Margins must be collected before the delete index is chosen, because the last margin
        // index is derived from the margin list's size.
        initOriginMargin();
        updateDelItemIndex();
        Optional<View> optional = getDelView(mDelItemViewIndex);
        if (!optional.isPresent()) {
            return;
        }
        mDelItemView = optional.get();
        CollectionHelper.getValueFromList(mOriginMargins, mDelMarginIndex)
                .ifPresent(originWidth -> mAllItemMargin -= originWidth);
        int itemCount = mOriginMargins.size();
        // Fixed-size lists filled with nulls; entries can be replaced with set but not added, and
        // they are filled before the animations read them.
        mAllStageStartMargins = Arrays.asList(new Float[itemCount]);
        mAllStageEndMargins = Arrays.asList(new Float[itemCount]);
    }

//    收集底部视图中可见的子条目
    private void initItemView() {
        // A bottom view that is not a ViewGroup yields no items, so no delete item is found later.
        boolean ret = mCurrentBottomView instanceof ViewGroup;
        if (!ret) {
            return;
        }
        mItemViews.clear();//不为空时，清空
//获取滑动删除视图
        ViewGroup group = (ViewGroup) mCurrentBottomView;
// 遍历删除视图内的子元素
        int childCount = group.getChildCount();
        for (int index = 0; index < childCount; index++) {
            //选中子view,根据布局依次获取集合中的子view
            View subView = group.getChildAt(index);
            // Gone and invisible children are left out, so indices count visible items only.
            if (subView.getVisibility() == View.VISIBLE) {
                mItemViews.add(subView);
            }
        }
    }

    /**
     * Returning before the end leaves mIsInitialized false, so the next drag resets and tries
     * again.
     */
    private void initLimitStatus() {
        if (mSwipeLayout == null) {
            return;
        }
        mSurfaceView = mSwipeLayout.getSurfaceView();
        mDragDistance = mSwipeLayout.getDragDistance();
        mCurrentBottomView = mSwipeLayout.getCurrentBottomView();
        mActionModeThreshold = mSwipeLayout.getActionModeThreshold();

        if (mSurfaceView == null) {
            return;
        }
        if (mCurrentBottomView == null) {
            return;
        }

//        记录各控件宽度，用于判断是否需要重新初始化
        mSwipeLayoutWidth = mSwipeLayout.getMeasuredWidth();
        mSurfaceViewWidth = mSurfaceView.getMeasuredWidth();
        mBottomViewWidth = mCurrentBottomView.getMeasuredWidth();

//        计算关闭与完全展开时的位置
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            mCloseLimit = mSwipeLayout.getMeasuredWidth() - mSwipeLayout.getPaddingRight();
            mOpenLimit = mCloseLimit - mDragDistance;
        } else {
            mCloseLimit = mSwipeLayout.getPaddingLeft();
            mOpenLimit = mCloseLimit + mDragDistance;
        }
//        判断是否为从右到左布局
        if (CommonUtils.isLayoutRtl()) {
            mIsRTLMode = true;
        } else {
            mIsRTLMode = false;
        }

//        获取底部条目的各个条目
        initItemView();
//      初始化边距与待删除条目
        initItemLimit();

        mIsInitialized = true;
    }


//    初始化item的边界值，mItemViews集合与mOriginMargins、mCurrentMargins下标对应，末尾多一个结尾边距
    private void initOriginMargin() {
        // Produces one more gap than there are items: the gap before each item plus the trailing
        // gap to the far edge. For example, width 400 with items at 20 to 100 and 140 to 220 gives
        // 20, 40 and 180, totalling 240.
        if (mIsRTLMode == false) {
            int left = 0;
            for (View view : mItemViews) {
//当前条目与上一条目（或起始边界）之间的边距
                int margin = view.getLeft() - left;
//条目间缝隙总和
                mAllItemMargin += margin;
                mOriginMargins.add(margin);
                mCurrentMargins.add((float) margin);
                left = view.getRight();
            }
//最后一个条目与父view右边界之间的边距
            int margin = mCurrentBottomView.getWidth() - left;
            mOriginMargins.add(margin);
            mCurrentMargins.add((float) margin);
            mAllItemMargin += margin;
        } else {
            // Mirrors the left-to-right case, measuring from the right edge leftwards, so gap
            // index 0 lies next to the right edge.
            int right = mCurrentBottomView.getWidth();
            for (View view : mItemViews) {
                int margin = right - view.getRight();
                mAllItemMargin += margin;
                mOriginMargins.add(margin);
                mCurrentMargins.add((float) margin);
                right = view.getLeft();
            }
//最后一个条目与父view左边界之间的边距
            mOriginMargins.add(right);
            mCurrentMargins.add((float) right);
            mAllItemMargin += right;
        }
    }

//    未初始化、控件宽度变化或配置变化时，需要重新初始化
    private boolean isNeedInit() {
        if (!mIsInitialized) {
            return true;
        }

        if (mSwipeLayout == null) {
            return false;
        }

        if (mSurfaceView == null) {
            return false;
        }

        if (mCurrentBottomView == null) {
            return false;
        }

        // The three width checks come before the orientation flag. If one of them returns true,
        // the flag stays set and forces one more re-initialisation on a later drag.
        if (mSurfaceViewWidth != mSurfaceView.getMeasuredWidth()) {
            return true;
        }

        if (mSwipeLayoutWidth != mSwipeLayout.getMeasuredWidth()) {
            return true;
        }

        if (mBottomViewWidth != mCurrentBottomView.getMeasuredWidth()) {
            return true;
        }

        if (mIsOrientationChanged) {
            mIsOrientationChanged = false;
            return true;
        }

        return false;
    }

//    计算待删除条目的下标
    private void updateDelItemIndex() {
        // The delete item is the one nearest the drag edge. A last item uses the trailing gap
        // index, equal to the item count, while the first item uses gap 0. Right-to-left layout
        // mirrors the choice.
        if (mIsRTLMode) {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
                mDelMarginIndex = DEFALT_ITEM_INDEX;
                mDelItemViewIndex = DEFALT_ITEM_INDEX;
            } else {
//最后一个条目
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            }
        } else {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
//下标定位，取决于子条目集合数量
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            } else {
                mDelMarginIndex = DEFALT_ITEM_INDEX;
                mDelItemViewIndex = DEFALT_ITEM_INDEX;
            }
        }
    }
}
