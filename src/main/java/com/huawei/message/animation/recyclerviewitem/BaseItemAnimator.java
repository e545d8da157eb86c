/*
 * Animates RecyclerView item removals, moves and additions in batches. animateRemove, animateMove
 * and animateAdd only queue a holder, and runPendingAnimations starts all removals, then moves,
 * then additions. Each started animation stores a cancel action in mRunning. finish drops that
 * entry and reports all animations done once nothing is pending or running. endAnimation and
 * endAnimations cancel running work and flush queued entries, restoring alpha and translation and
 * sending the finished callbacks RecyclerView waits for; changes are reported finished at once
 * without animation.
 */
package com.huawei.message.animation.recyclerviewitem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Item animator whose add and move animations are left to hooks that subclasses override:
 * {@link #beforeAnimateAdd}, {@link #onAnimateAdd}, {@link #onEndAnimateAdd},
 * {@link #onCancelAnimateAdd} and {@link #onAnimateMove}. By default an added item fades in, a
 * moved item slides to its new place and a removed item fades out; changes are not animated.
 */
public class BaseItemAnimator extends SimpleItemAnimator {
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();

    private final List<MoveInfo> mPendingMoves = new ArrayList<>();

    /**
     * Cancel action per holder whose animation has started; finish removes the entry, so isRunning
     * stays true until every started animation ends.
     */
    private final Map<RecyclerView.ViewHolder, Runnable> mRunning = new HashMap<>();

    /**
     * Prepares an item before its add animation; by default it is made transparent.
     *
     * @param holder the added item
     */
    public void beforeAnimateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0.0F);
    }

    /**
     * The add animation of an item, not yet started; by default a fade in.
     *
     * @param holder the added item
     * @return the animation, empty for none
     */
    public Optional<AnimatorWrapper> onAnimateAdd(@NonNull RecyclerView.ViewHolder holder) {
        AnimatorWrapper wrapper = new AnimatorWrapper();
        // Alpha starts at 0 from beforeAnimateAdd; the animator is returned unstarted because
        // runAdd attaches its listener before starting it.
        wrapper.setViewPropertyAnimator(holder.itemView.animate().alpha(1.0F).setDuration(getAddDuration()));
        return Optional.of(wrapper);
    }

    /**
     * An add animation was cancelled; by default the item is made opaque.
     *
     * @param holder the item
     * @param animator the animation
     */
    public void onCancelAnimateAdd(@NonNull RecyclerView.ViewHolder holder, @NonNull Animator animator) {
        holder.itemView.setAlpha(1.0F);
    }

    /**
     * An add animation ended; by default the item is made opaque.
     *
     * @param holder the item
     * @param animator the animation
     */
    public void onEndAnimateAdd(@NonNull RecyclerView.ViewHolder holder, @NonNull Animator animator) {
        holder.itemView.setAlpha(1.0F);
    }

    /**
     * Runs the move of an item, whose view is already offset back to its old place; the listener
     * must be told of the animation's start, end and cancel. By default it slides to its place.
     *
     * @param moveInfo the move
     * @param listener the listener
     */
    public void onAnimateMove(MoveInfo moveInfo, Animator.AnimatorListener listener) {
        // Animating translation back to 0 undoes the offset set in animateMove, so the view ends
        // at its new layout place.
        moveInfo.getHolder().itemView.animate().translationX(0.0F).translationY(0.0F)
                .setDuration(getMoveDuration()).setListener(listener).start();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // endAnimation takes the holder out of every pending list and cancels running work first,
        // so it is queued only once.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // The item is made transparent when it is queued, so it does not flash opaque before
        // runPendingAnimations starts the fade.
        beforeAnimateAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation starts the move from where the view is drawn, even
        // mid-animation; it must be read before endAnimation, whose cancel path resets translation
        // to 0.
        int startX = fromX + (int) view.getTranslationX();
        int startY = fromY + (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - startX;
        int deltaY = toY - startY;
        // Example: fromY 100 with translationY -20 gives startY 80; with toY 80 and no x change
        // both deltas are 0, so nothing is queued and false tells RecyclerView no animation will
        // run.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // Offsetting by minus the delta keeps the view drawn at its old place after layout moved
        // it; for startY 80 and toY 200, translationY becomes -120 and onAnimateMove animates it
        // back to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        mPendingMoves.add(new MoveInfo(holder, startX, startY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        // Both holders are reported finished at once, and false means no pending work was queued;
        // the new holder is skipped when it is the same object as the old one.
        if (oldHolder != null) {
            dispatchChangeFinished(oldHolder, true);
        }
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Each loop walks a copy so changes to a list during the loop cannot break iteration; the
        // loop order fixes that removals start before moves and moves before additions.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            runRemove(holder);
        }
        mPendingRemovals.clear();
        for (MoveInfo moveInfo : new ArrayList<>(mPendingMoves)) {
            runMove(moveInfo);
        }
        mPendingMoves.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            runAdd(holder);
        }
        mPendingAdditions.clear();
    }

    private void runRemove(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewPropertyAnimator animator = view.animate();
        // Stored before start so endAnimation or endAnimations can stop the fade while it runs.
        mRunning.put(holder, animator::cancel);
        animator.alpha(0.0F).setDuration(getRemoveDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // view.animate() returns the same animator for a view, so the listener is cleared
                // to keep a later animation from reusing it; alpha goes back to 1 so a reused view
                // is not left transparent.
                animator.setListener(null);
                view.setAlpha(1.0F);
                finish(holder);
                dispatchRemoveFinished(holder);
            }
        }).start();
    }

    private void runMove(MoveInfo moveInfo) {
        RecyclerView.ViewHolder holder = moveInfo.getHolder();
        View view = holder.itemView;
        mRunning.put(holder, () -> view.animate().cancel());
        onAnimateMove(moveInfo, new AnimatorListenerAdapter() {
            // Guards against a second onAnimationEnd, which would call finish and
            // dispatchMoveFinished twice for one move.
            private boolean mIsDone;

            @Override
            public void onAnimationStart(Animator animation) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the view snaps to its layout place; the bookkeeping is left to
                // onAnimationEnd.
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsDone) {
                    return;
                }
                mIsDone = true;
                view.animate().setListener(null);
                view.setTranslationX(0.0F);
                view.setTranslationY(0.0F);
                finish(holder);
                dispatchMoveFinished(holder);
            }
        });
    }

    private void runAdd(RecyclerView.ViewHolder holder) {
        Optional<AnimatorWrapper> wrapper = onAnimateAdd(holder);
        // An empty Optional or a wrapper with neither animator set means no animation: the item is
        // shown opaque and reported finished at once without entering mRunning.
        if (!wrapper.isPresent() || wrapper.get().isEmpty()) {
            holder.itemView.setAlpha(1.0F);
            dispatchAddFinished(holder);
            return;
        }
        AnimatorWrapper animation = wrapper.get();
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            // Set on cancel so onEndAnimateAdd runs only for an add that played to its end; finish
            // and dispatchAddFinished run in both cases.
            private boolean mIsCancelled;

            @Override
            public void onAnimationStart(Animator animator) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mIsCancelled = true;
                onCancelAnimateAdd(holder, animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animation.mViewPropertyAnimator != null) {
                    animation.mViewPropertyAnimator.setListener(null);
                }
                if (!mIsCancelled) {
                    onEndAnimateAdd(holder, animator);
                }
                finish(holder);
                dispatchAddFinished(holder);
            }
        };
        // An Animator takes precedence when both are set; in the else branch the
        // ViewPropertyAnimator is non-null because isEmpty was false.
        if (animation.mAnimator != null) {
            mRunning.put(holder, animation.mAnimator::cancel);
            animation.mAnimator.addListener(listener);
            animation.mAnimator.start();
        } else {
            mRunning.put(holder, animation.mViewPropertyAnimator::cancel);
            animation.mViewPropertyAnimator.setListener(listener).start();
        }
    }

    private void finish(RecyclerView.ViewHolder holder) {
        mRunning.remove(holder);
        // isRunning also counts the pending lists, so the all-finished callback waits until queued
        // and started work are both done.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        // The cancel action only stops the animation; this method does not remove the mRunning
        // entry, which is left to the listeners' end handling through finish.
        Runnable cancel = mRunning.get(item);
        if (cancel != null) {
            cancel.run();
        }
        if (mPendingRemovals.remove(item)) {
            item.itemView.setAlpha(1.0F);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            item.itemView.setAlpha(1.0F);
            dispatchAddFinished(item);
        }
        // Walks a copy because matching entries are removed inside the loop; the translation reset
        // undoes the offset animateMove set.
        for (MoveInfo moveInfo : new ArrayList<>(mPendingMoves)) {
            if (moveInfo.getHolder() == item) {
                item.itemView.setTranslationX(0.0F);
                item.itemView.setTranslationY(0.0F);
                mPendingMoves.remove(moveInfo);
                dispatchMoveFinished(item);
            }
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        for (MoveInfo moveInfo : new ArrayList<>(mPendingMoves)) {
            endAnimation(moveInfo.getHolder());
        }
        // Runs the cancel actions on a copy because listeners may remove entries from mRunning
        // meanwhile; clearing afterwards and dispatching once tells RecyclerView that everything
        // ended.
        for (Runnable cancel : new ArrayList<>(mRunning.values())) {
            cancel.run();
        }
        mRunning.clear();
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        // Queued entries count as running, so RecyclerView keeps waiting between the animate calls
        // and runPendingAnimations.
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
                || !mRunning.isEmpty();
    }

    /**
     * An add animation: either an animator or a view property animator, not yet started.
     */
    public static class AnimatorWrapper {
        /**
         * Checked first by runAdd; when both fields are set only this one runs.
         */
        private Animator mAnimator;

        private ViewPropertyAnimator mViewPropertyAnimator;

        public void setAnimator(Animator animator) {
            mAnimator = animator;
        }

        public void setViewPropertyAnimator(ViewPropertyAnimator viewPropertyAnimator) {
            mViewPropertyAnimator = viewPropertyAnimator;
        }

        boolean isEmpty() {
            return mAnimator == null && mViewPropertyAnimator == null;
        }
    }

    /**
     * A move of an item from one place to another.
     */
    public static class MoveInfo {
        private final RecyclerView.ViewHolder mHolder;

        private final int mFromX;

        private final int mFromY;

        private final int mToX;

        private final int mToY;

        /**
         * The from values already include the view's translation at the moment animateMove was
         * called.
         */
        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            mHolder = holder;
            mFromX = fromX;
            mFromY = fromY;
            mToX = toX;
            mToY = toY;
        }

        public RecyclerView.ViewHolder getHolder() {
            return mHolder;
        }

        public int getFromX() {
            return mFromX;
        }

        public int getFromY() {
            return mFromY;
        }

        public int getToX() {
            return mToX;
        }

        public int getToY() {
            return mToY;
        }
    }

    /**
     * A change of an item; changes are not animated here, so it carries nothing yet.
     */
    public static class ChangeInfo {
    }
}
