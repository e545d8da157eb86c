/*
 * Plays batched item animations for the multi-party audio grid. addAnimations queues each batch, a
 * list of AnimationInfo, and runPendingAnimations starts one batch only when none is running.
 * runAnimators builds one animator per entry and plays them together in a fresh AnimatorSet. An
 * entry is an add, a remove, or otherwise a move. When the set ends, the running flag is cleared,
 * the remove callback fires with the last removed holder of that batch, and the next queued batch
 * is polled, so batches play strictly in queue order. Add and remove animators drive the
 * container's alpha, scale and translation. The move animator re-lays out the container and its
 * child views on every frame.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 动画管理类
 */
public class MultiPartyAudioItemAnimator {
    private static final String TAG = MultiPartyAudioItemAnimator.class.getSimpleName();

    /**
     * Normal durations in milliseconds; runAnimators chooses between these and the 150 ms fast
     * values from each AnimationInfo's fast flag.
     */
    private static final int ADD_DURATION = 350;
    private static final int MOVE_DURATION = 350;
    private static final int REMOVE_DURATION = 350;
    // speedMode
    private static final int ADD_FAST_DURATION = 150;
    private static final int MOVE_FAST_DURATION = 150;
    private static final int REMOVE_FAST_DURATION = 150;

    /**
     * Animators count integer progress from 0 to 100, and dividing by this gives the fraction,
     * e.g. a value of 35 gives 0.35.
     */
    private static final int ONE_HUNDRED = 100;
    private static final float HALF = 2f;
    private static final float HALF_SCALE = 0.5f;

    /**
     * FIFO of batches; each list becomes one AnimatorSet and is only started after the previous
     * batch's set has ended.
     */
    private final ConcurrentLinkedQueue<ArrayList<AnimationInfo>> mPendingAnimations =
            new ConcurrentLinkedQueue<>();

    /**
     * Replaced with a new set for every batch in runAnimators, so clearAnimations always ends the
     * most recently started batch.
     */
    private AnimatorSet mExecutingAnimatorSet = new AnimatorSet();

    /**
     * True from when a batch is polled until its set's onAnimationEnd; while true,
     * runPendingAnimations leaves new batches waiting in the queue.
     */
    private boolean mIsRunningAnimation = false;

    /**
     * Receives the removed holder once its remove animation has finished.
     */
    private final RemoveAnimationListener removeAnimationListener;

    public interface RemoveAnimationListener {
        /**
         * remove存在动画时，动画结束后回调
         *
         * @param vh 被移除的vh
         */
        void removeAnimationFinished(MultiPartyAudioViewHolder vh);
    }

    public MultiPartyAudioItemAnimator(RemoveAnimationListener removeAnimationListener) {
        this.removeAnimationListener = removeAnimationListener;
    }

    /**
     * 返回添加时动画
     */
    private Animator getAddAnimator(final AnimationInfo info) {
        // The item starts offset by its measured width (LEFT) or height (UP), transparent and at
        // half scale. It then slides back to zero translation while alpha goes from 0 to 1 and
        // scale goes from 0.5 to 1.
        final View container = info.getHolder().getContainer();

        // 获取动画方向
        final int changeX = info.getDirection().equals(AnimationInfo.Direction.LEFT)
                ? container.getMeasuredWidth() : 0;
        final int changeY = info.getDirection().equals(AnimationInfo.Direction.UP)
                ? container.getMeasuredHeight() : 0;

        // The start state is applied before the animator starts, so the view is already hidden and
        // offset before the first update arrives.
        container.setTranslationX(changeX);
        container.setTranslationY(changeY);
        container.setAlpha(0f);
        container.setScaleX(0.5f);
        container.setScaleY(0.5f);

        final ValueAnimator addAnimator = ValueAnimator.ofInt(0, ONE_HUNDRED);
        // runAnimators sets the duration again from the fast flag, so the effective value is
        // decided there.
        addAnimator.setDuration(ADD_DURATION);
        addAnimator.addUpdateListener(animation -> {
            Object value = addAnimator.getAnimatedValue();
            if (!(value instanceof Integer)) {
                return;
            }

            // Example: value 50 gives fraction 0.5, scale 0.75, alpha 0.5, and a 300 px LEFT
            // offset drawn at 150 px.
            float fraction = (Integer) value / (float) ONE_HUNDRED;
            float scaleProgress = HALF_SCALE + fraction * HALF_SCALE;
            container.setScaleX(scaleProgress);
            container.setScaleY(scaleProgress);
            container.setAlpha(fraction);

            container.setTranslationX(changeX * (1 - fraction));
            container.setTranslationY(changeY * (1 - fraction));
        });
        return addAnimator;
    }

    /**
     * Returns the fraud alert's right margin only while the alert is visible and has margin
     * params, otherwise 0; used as the gap between the alert and the name text.
     */
    private int getAlertRightMargin(ImageView fraudAlert) {
        int alertMarin = 0;
        if (ViewUtils.isViewVisible(fraudAlert)) {
            Log.info(TAG, "getAlertEndMargin fraudAlert is visible");
            ViewGroup.LayoutParams alertLayoutParams = fraudAlert.getLayoutParams();
            if (alertLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                alertMarin = ((ViewGroup.MarginLayoutParams) alertLayoutParams).rightMargin;
                Log.info(TAG, "getAlertEndMargin alertMarin:" + alertMarin);
            }
        }
        return alertMarin;
    }

    /**
     * Returns the mic icon's right margin, or 0 when the icon is null or has no margin params; it
     * insets the icon from the avatar's bottom-right corner.
     */
    private int getMicRightMargin(ImageView micIcon) {
        int micMargin = 0;
        if (micIcon != null) {
            Log.info(TAG, "getMicEndMargin micIcon exists");
            ViewGroup.LayoutParams micLayoutParams = micIcon.getLayoutParams();
            if (micLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                micMargin = ((ViewGroup.MarginLayoutParams) micLayoutParams).rightMargin;
                Log.info(TAG, "getMicEndMargin micMargin:" + micMargin);
            }
        }
        return micMargin;
    }

    /**
     * 返回布局移动动画
     */
    private ValueAnimator getMoveAnimator(final AnimationInfo info) {
        // Start bounds are captured once, when the animator is built, so every frame interpolates
        // from the same origin rather than from the previous frame's layout.
        final float startLeft = info.getHolder().getContainer().getLeft();
        final float startTop = info.getHolder().getContainer().getTop();
        final float startRight = info.getHolder().getContainer().getRight();
        final float startBottom = info.getHolder().getContainer().getBottom();
        int finalMicMargin = getMicRightMargin(info.getHolder().getMicIcon());
        int finalAlertMargin = getAlertRightMargin(info.getHolder().getFraudAlert());
        // Gap between the avatar's bottom and the text's top as currently laid out; each frame
        // reuses it, so the text keeps this spacing while the avatar resizes.
        int finalTextMargin = info.getHolder().getUserText().getTop() - info.getHolder().getUserAvatar().getHeight();
        Log.info(TAG, "getMoveAnimator finalMicMargin:" + finalMicMargin
                + ",finalAlertMargin:" + finalAlertMargin + ",finalTextMargin:" + finalTextMargin);

        // Left offset that centres an avatar of the target size in the target width, e.g. a width
        // of 300 and an avatar size of 120 give (300 - 120) / 2 = 90.
        final float centerAvatarLeft = (info.getLayoutInfo().right - info.getLayoutInfo().left -
                info.getAvatarSize()) / HALF;
        final int avatarLeft = info.getHolder().getUserAvatar().getLeft();
        final int avatarRight = info.getHolder().getUserAvatar().getRight();
        // Change in avatar side length; growing from 80 to a target of 120 gives 40, and shrinking
        // gives a negative value.
        final int avatarDiffSize = info.getAvatarSize() - (avatarRight - avatarLeft);

        final ValueAnimator moveAnimator = ValueAnimator.ofInt(0, ONE_HUNDRED);
        moveAnimator.addUpdateListener(animation -> updateMoveAnimation(moveAnimator, info, startLeft,
                startTop, startRight, startBottom, avatarRight, avatarLeft, avatarDiffSize, centerAvatarLeft,
                finalMicMargin, finalAlertMargin, finalTextMargin, animation));
        return moveAnimator;
    }

    /**
     * 返回移除时动画
     */
    private Animator getRemoveAnimator(final AnimationInfo info) {
        // The item shrinks from scale 1 to 0.5 and fades out. Only RIGHT and DOWN slide it by its
        // measured width or height; other directions leave its translation as it is.
        final View container = info.getHolder().getContainer();
        final int changeX = info.getDirection().equals(AnimationInfo.Direction.RIGHT)
                ? container.getMeasuredWidth() : 0;
        final int changeY = info.getDirection().equals(AnimationInfo.Direction.DOWN)
                ? container.getMeasuredHeight() : 0;

        final ValueAnimator removeAnimator = ValueAnimator.ofInt(0, ONE_HUNDRED);
        removeAnimator.addUpdateListener(animation -> {
            Object value = removeAnimator.getAnimatedValue();
            if (!(value instanceof Integer)) {
                return;
            }

            float fraction = (Integer) value / (float) ONE_HUNDRED;
            // At value 100 the scale is 0.5 and the alpha is 0.
            float scaleProgress = HALF_SCALE + (1 - fraction) * HALF_SCALE;
            container.setScaleX(scaleProgress);
            container.setScaleY(scaleProgress);
            container.setAlpha(1 - fraction);

            if (info.getDirection().equals(AnimationInfo.Direction.RIGHT)) {
                container.setTranslationX(changeX * fraction);
            }

            if (info.getDirection().equals(AnimationInfo.Direction.DOWN)) {
                container.setTranslationY(changeY * fraction);
            }
        });

        return removeAnimator;
    }

    private void updateMoveAnimation(ValueAnimator moveAnimator, AnimationInfo info, float startLeft,
            float startTop, float startRight, float startBottom, int avatarRight, int avatarLeft,
            int avatarDiffSize, float centerAvatarLeft, int finalMicMargin, int finalAlertMargin,
            int finalTextMargin, ValueAnimator animation) {
        Object value = moveAnimator.getAnimatedValue();
        if (!(value instanceof Integer)) {
            return;
        }

        // 布局动画，从源布局->目标布局
        float avatarSize;
        float fraction = (Integer) value / (float) ONE_HUNDRED;

        // Each edge moves linearly and is truncated to int, e.g. startLeft 0, target left 200 and
        // fraction 0.25 give a left of 50.
        info.getHolder().getContainer().layout((int) (startLeft + (info.getLayoutInfo().left - startLeft) * fraction),
                (int) (startTop + (info.getLayoutInfo().top - startTop) * fraction),
                (int) (startRight + (info.getLayoutInfo().right - startRight) * fraction),
                (int) (startBottom + (info.getLayoutInfo().bottom - startBottom) * fraction));

        //头像大小渐变，并从当前位置移向水平居中位置
        avatarSize = (avatarRight - avatarLeft) + avatarDiffSize * fraction;
        // Example: avatarLeft 40, centerAvatarLeft 90 and fraction 0.5 give a left of 65. The
        // avatar's top stays at 0 and its height equals the interpolated size.
        float avatarOffset = (centerAvatarLeft - avatarLeft) * fraction;
        int avatarLeftTarget = (int) avatarOffset + avatarLeft;
        int avatarRightTarget = (int) (avatarOffset + avatarLeft + avatarSize);

        info.getHolder().getUserAvatar().layout(avatarLeftTarget, 0, avatarRightTarget, (int) (avatarSize));

        //mic固定在头像右下角
        float x = avatarOffset + avatarLeft + avatarSize - finalMicMargin - info.getHolder().getMicIcon().getWidth();
        float y = avatarSize - finalMicMargin - info.getHolder().getMicIcon().getHeight();
        // The icon keeps its own width and height, and its bottom-right corner sits finalMicMargin
        // inside both the right and bottom edges of the avatar.
        info.getHolder().getMicIcon().layout((int) x, (int) y, (int) (x + info.getHolder().getMicIcon().getWidth()),
                (int) (y + info.getHolder().getMicIcon().getHeight()));

        // alert和text根据右侧边距自动定位
        layoutAlertAndTextViews(info.getHolder(), avatarSize, finalAlertMargin, finalTextMargin);
    }

    /**
     * Lays the alert and the text out as one row, centred in the container width and placed
     * finalTextMargin below the avatar; the alert is centred vertically against the text height.
     */
    private void layoutAlertAndTextViews(MultiPartyAudioViewHolder holder, float avatarSize,
                    int finalAlertMargin, int finalTextMargin) {
        if (holder == null) {
            Log.error(TAG, "layoutAlertAndTextViews failed, holder is null");
            return;
        }

        int right = holder.getContainer().getRight();
        int left = holder.getContainer().getLeft();
        int width = holder.getFraudAlert().getWidth();
        int height = holder.getFraudAlert().getHeight();
        // 计算text maxWidth
        holder.getUserText().setMaxWidth(right - left - width - finalAlertMargin);
        // 预计算text大小
        holder.getUserText().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int textWidth = holder.getUserText().getMeasuredWidth();
        int textHeight = holder.getUserText().getMeasuredHeight();
        // Example: a text height of 40 and an alert height of 24 give an offset of 8.
        int alertVerticalOffset = (textHeight - height) / 2;
        // Example: container width 300, alert width 24, margin 8 and text width 150 give (300 -
        // 182) / 2 = 59, and the text then starts at 59 + 24 + 8 = 91.
        int containerHorizontalStart = ((right - left) - (width + finalAlertMargin + textWidth)) / 2;
        int textVerticalStart = (int) avatarSize + finalTextMargin;
        int alertVerticalStart = alertVerticalOffset + textVerticalStart;

        holder.getFraudAlert().layout(containerHorizontalStart, alertVerticalStart,
                containerHorizontalStart + width, alertVerticalStart + height);
        int userTextStart = containerHorizontalStart + width + finalAlertMargin;
        holder.getUserText().layout(userTextStart, textVerticalStart, userTextStart + textWidth,
                textVerticalStart + textHeight);
        // text宽度设为当前宽度
        ViewGroup.LayoutParams textLayoutParams = holder.getUserText().getLayoutParams();
        // Takes the width that the layout() call above just assigned.
        textLayoutParams.width = holder.getUserText().getWidth();
        holder.getUserText().setLayoutParams(textLayoutParams);
    }

    /**
     * 运行动画
     */
    private void runAnimators(ArrayList<AnimationInfo> infoArrayList) {
        // 待移除vh
        MultiPartyAudioViewHolder removeViewHolder = null;
        // 重新构建执行的动画集合
        mExecutingAnimatorSet = new AnimatorSet();
        ArrayList<Animator> animatorArrayList = new ArrayList<>();
        for (AnimationInfo animationInfo : infoArrayList) {
            if (animationInfo.getOperation().equals(AnimationInfo.Operation.ADD)) {
                Animator addAnimator = getAddAnimator(animationInfo);
                addAnimator.setDuration(animationInfo.getIsFastAnimation() ? ADD_FAST_DURATION : ADD_DURATION);
                animatorArrayList.add(addAnimator);
                continue;
            }
            if (animationInfo.getOperation().equals(AnimationInfo.Operation.REMOVE)) {
                Animator removeAnimator = getRemoveAnimator(animationInfo);
                removeAnimator.setDuration(animationInfo.getIsFastAnimation() ? REMOVE_FAST_DURATION : REMOVE_DURATION);
                animatorArrayList.add(removeAnimator);
                removeViewHolder = animationInfo.getHolder();
                continue;
            }
            Animator moveAnimator = getMoveAnimator(animationInfo);
            moveAnimator.setDuration(animationInfo.getIsFastAnimation() ? MOVE_FAST_DURATION : MOVE_DURATION);
            animatorArrayList.add(moveAnimator);
        }

        final MultiPartyAudioViewHolder finalRemoveHolder = removeViewHolder;
        // 动画监听
        mExecutingAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag must be cleared before runPendingAnimations, otherwise its guard would
                // return and the queue would stall.
                mIsRunningAnimation = false;
                // The listener is called only after the fade-out has completed.
                if (finalRemoveHolder != null && removeAnimationListener != null) {
                    removeAnimationListener.removeAnimationFinished(finalRemoveHolder);
                }
                runPendingAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // 并行执行动画
        mExecutingAnimatorSet.playTogether(animatorArrayList);
        mExecutingAnimatorSet.start();
    }

    /**
     * 取出等待待执行动画
     */
    private void runPendingAnimations() {
        // 当前有动画执行，等待执行完成再执行下一个动画
        if (mIsRunningAnimation) {
            return;
        }

        // poll returns null when no batch is waiting.
        ArrayList<AnimationInfo> infoArrayList = mPendingAnimations.poll();
        // 待执行队列为空
        if (infoArrayList == null) {
            return;
        }

        // Set before the set starts, so an addAnimations call made while it plays only queues its
        // batch.
        mIsRunningAnimation = true;
        runAnimators(infoArrayList);
    }

    /**
     * 添加待执行动画信息进队列并判断执行
     */
    public void addAnimations(ArrayList<AnimationInfo> infoArrayList) {
        // The batch is queued first and then started only if nothing is playing; otherwise
        // onAnimationEnd starts it later.
        mPendingAnimations.add(infoArrayList);
        runPendingAnimations();
    }

    /**
     * 清理动画
     */
    public void clearAnimations() {
        // The queue is cleared first: end() jumps the running animators to their final values and
        // fires onAnimationEnd, which delivers the remove callback and finds no batch to start.
        mPendingAnimations.clear();
        mExecutingAnimatorSet.end();
    }
}
