/*
 * Plays a short shake on chat message bubbles. Each instance is bound to one view holder, and
 * waveItems, after a 350 ms post, walks back through earlier adapter positions and asks each found
 * holder's own WaveAnimator to wave with a growing start delay. wave chooses translation and
 * rotation amplitudes from a level and the item's height. waveView then runs up to three
 * ObjectAnimators: X and Y translation of the whole item view, and a rotation of the message body
 * pinned at its left or right edge. The keyframes come from calculateStep and calculateRotation,
 * which share one curve shape, and initLayoutPosition puts translation and rotation back to zero.
 */
package com.huawei.message.chat.ui.animator;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.view.rulerutil.AppUtil;

/**
 * WaveAnimator
 */
public class WaveAnimator {
    /**
     * Duration in ms that waveItems gives to every wave.
     */
    public static final int WAVE_TIME = 1000;

    /**
     * Levels passed to wave; any value other than 2 or 3 falls back to the level-1 amplitudes.
     */
    public static final int WAVE_LEVEL_1 = 1;

    public static final int WAVE_LEVEL_2 = 2;

    public static final int WAVE_LEVEL_3 = 3;

    /**
     * Side the message body rotates about, as resolved by getPivotX; MIDDLE means the body is
     * translated but not rotated.
     */
    public static final int PIVOT_X_LEFT = -1;

    public static final int PIVOT_X_MIDDLE = 0;

    public static final int PIVOT_X_RIGHT = 1;

    /**
     * Delay in ms before the posted work in waveItems runs.
     */
    private static final int NEW_MSG_MOVE_DURATION = 350;

    /**
     * Translation amplitudes in dp for levels 1 to 3, turned into pixels in calculateStep.
     */
    private static final int WAVE_LEVEL_1_VALUE = 15;

    private static final int WAVE_LEVEL_2_VALUE = 23;

    private static final int WAVE_LEVEL_3_VALUE = 30;

    /**
     * Rotation amplitudes in degrees are 4, 8 and 12 for levels 1 to 3; MIN alone (1 degree) is
     * used for items taller than half the screen.
     */
    private static final int ROTATION_LEVEL_MIN = 1;

    private static final int ROTATION_LEVEL_1_VALUE = ROTATION_LEVEL_MIN * 4;

    private static final int ROTATION_LEVEL_2_VALUE = ROTATION_LEVEL_MIN * 8;

    private static final int ROTATION_LEVEL_3_VALUE = ROTATION_LEVEL_MIN * 12;

    /**
     * Extra start delay in ms per step back from the triggering position, so earlier messages
     * begin rotating one after another.
     */
    private static final int DELAY_TIME = 50;

    private static final int HALF = 2;

    private static final String TAG = "WaveAnimator";

    private ChatBaseViewHolder mHolder;

    public WaveAnimator(@NonNull ChatBaseViewHolder holder) {
        mHolder = holder;
    }

    /**
     * Builds 21 keyframes: a jump to +value, back to 0, a swing down to -value in thirds, a return
     * in eighths, then eight zeros. ObjectAnimator spreads the keyframes evenly over the
     * animation's progress, so with 20 intervals the trailing zeros hold the view at rest for the
     * last 40% of it. Example with value 12: 0, 12, 0, -3.96, -8.04, -12, -10.5, -9, -7.5, -6,
     * -4.5, -3, -1.5, then zeros.
     */
    private static float[] calculateRotation(final float value) {
        float degRotation0 = 0f;
        float degRotation00 = 0f;
        float degRotation01 = value;
        float degRotation02 = -0.33f * value;
        float degRotation03 = -0.67f * value;
        float degRotation04 = -1f * value;
        float degRotation05 = -7f / 8 * value;
        float degRotation06 = -3f / 4 * value;
        float degRotation07 = -5f / 8 * value;
        float degRotation08 = -1f / 2 * value;
        float degRotation09 = -3f / 8 * value;
        float degRotation10 = -1f / 4 * value;
        float degRotation11 = -1f / 8 * value;

        float[] degrees = {degRotation0,
                degRotation01,
                degRotation00,
                degRotation02,
                degRotation03,
                degRotation04,
                degRotation05,
                degRotation06,
                degRotation07,
                degRotation08,
                degRotation09,
                degRotation10,
                degRotation11,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f,
                0f
        };
        return degrees;
    }

    /**
     * Same 21-keyframe shape as calculateRotation, scaled by the amplitude converted from dp to
     * pixels through AppUtil.dpToPixel. waveView uses this one array for both X and Y, so the item
     * moves along a diagonal.
     */
    private static float[] calculateStep(final float xStep) {
        float pixStep = AppUtil.dpToPixel(xStep, null);

        float pixRotation0 = 0f;
        float pixRotation00 = 0f;
        float pixRotation01 = pixStep;
        float pixRotation02 = -0.33f * pixStep;
        float pixRotation03 = -0.67f * pixStep;
        float pixRotation04 = -1f * pixStep;
        float pixRotation05 = -7f / 8 * pixStep;
        float pixRotation06 = -3f / 4 * pixStep;
        float pixRotation07 = -5f / 8 * pixStep;
        float pixRotation08 = -1f / 2 * pixStep;
        float pixRotation09 = -3f / 8 * pixStep;
        float pixRotation10 = -1f / 4 * pixStep;
        float pixRotation11 = -1f / 8 * pixStep;


        float step[] = {pixRotation0,
                pixRotation01,
                pixRotation00,
                pixRotation02,
                pixRotation03,
                pixRotation04,
                pixRotation05,
                pixRotation06,
                pixRotation07,
                pixRotation08,
                pixRotation09,
                pixRotation10,
                pixRotation11,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0
        };
        return step;
    }

    /**
     * Compares the on-screen x of the photo view with that of the message body. A photo left of
     * the body gives PIVOT_X_LEFT and a photo right of it gives PIVOT_X_RIGHT. Equal x, or either
     * view missing, gives PIVOT_X_MIDDLE.
     */
    private static int getPivotX(ChatBaseViewHolder holder) {
        int resolved = 0;
        if (holder.getPhoto() != null && holder.getMessageBody() != null) {
            int[] photoLocation = new int[2];
            int[] bodyLocation = new int[2];
            holder.getPhoto().getLocationOnScreen(photoLocation);
            holder.getMessageBody().getLocationOnScreen(bodyLocation);
            int diff = photoLocation[0] - bodyLocation[0];
            if (diff < 0) {
                resolved = PIVOT_X_LEFT;
            } else if (diff != 0) {
                resolved = PIVOT_X_RIGHT;
            }

        }
        return resolved;
    }

    /**
     * The delayIndex value received here is already a delay in milliseconds, because waveItems
     * passes the step number times 50.
     */
    private void wave(int viewPivotX, int delayIndex, int duration, int level) {
        LogUtils.info("wave, view pivot " + viewPivotX);
        int waveValue = WAVE_LEVEL_1_VALUE;
        int rotationValue = ROTATION_LEVEL_1_VALUE;
        View msgItem = mHolder.getMessageBodyItemView();

        DisplayMetrics displayMetrics = AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
        if (msgItem != null && displayMetrics != null) {
            int screenHeight = displayMetrics.heightPixels;
            int viewHeight = msgItem.getHeight();
            LogUtils.info("wave heightViewItem = " + viewHeight + " heightPixels = " + screenHeight);
            // The height test runs before the level test, so a tall item ignores the level
            // entirely. Example: on a 2000 px tall screen, an item of 1001 px or more waves with
            // 15 dp and 1 degree.
            if (viewHeight > screenHeight / HALF) {
                // tall messages only wave with the smallest rotation
                waveView(viewPivotX, delayIndex, duration, waveValue, ROTATION_LEVEL_MIN);
                return;
            }
        }

        if (level == WAVE_LEVEL_2) {
            waveValue = WAVE_LEVEL_2_VALUE;
            rotationValue = ROTATION_LEVEL_2_VALUE;
        } else if (level == WAVE_LEVEL_3) {
            waveValue = WAVE_LEVEL_3_VALUE;
            rotationValue = ROTATION_LEVEL_3_VALUE;
        }
        waveView(viewPivotX, delayIndex, duration, waveValue, rotationValue);
    }

    /**
     * Both translations start at once on the item view, and only the rotation of the message body
     * honours the start delay. For the right side the pivot is placed at the body's current width
     * and the negated keyframes mirror the swing.
     */
    private void waveView(int viewPivotX, int delayIndex, int duration, int waveValue, int rotationValue) {
        ObjectAnimator animatorRotation;
        float[] step = calculateStep(waveValue);
        float[] positiveRotation = calculateRotation(rotationValue);
        float[] negativeRotation = calculateRotation(0 - rotationValue);

        View msgItem = mHolder.getMessageBodyItemView();

        if (msgItem != null && mHolder.getMessageBody() != null) {

            msgItem.clearAnimation();
            mHolder.getMessageBody().clearAnimation();

            ObjectAnimator animatorTransX;
            ObjectAnimator animatorTransY;

            animatorTransX = ObjectAnimator.ofFloat(msgItem, View.TRANSLATION_X, step);
            animatorTransY = ObjectAnimator.ofFloat(msgItem, View.TRANSLATION_Y, step);
            animatorTransX.setDuration(duration);
            animatorTransY.setDuration(duration);
            animatorTransX.start();
            animatorTransY.start();

            if (viewPivotX == PIVOT_X_LEFT) {
                animatorRotation = ObjectAnimator.ofFloat(mHolder.getMessageBody(), View.ROTATION, positiveRotation);
                mHolder.getMessageBody().setPivotX(0);
                animatorRotation.setStartDelay(delayIndex);
                animatorRotation.setDuration(duration);
                animatorRotation.start();
            } else if (viewPivotX == PIVOT_X_RIGHT) {
                animatorRotation = ObjectAnimator.ofFloat(mHolder.getMessageBody(), View.ROTATION, negativeRotation);
                mHolder.getMessageBody().setPivotX(mHolder.getMessageBody().getWidth());
                animatorRotation.setStartDelay(delayIndex);
                animatorRotation.setDuration(duration);
                animatorRotation.start();
            } else {
                LogUtils.info(TAG, "middle, do nothing.");
            }
        } else {
            LogUtils.info("waveView, param is error.");
        }
    }

    /**
     * Puts the item and body back at rest. Each view is handled only if present, so a holder
     * missing one view still has the other reset.
     */
    public void initLayoutPosition() {
        View msgItem = mHolder.getMessageBodyItemView();
        View msgBody = mHolder.getMessageBody();

        if (msgItem != null) {
            msgItem.clearAnimation();
            msgItem.setTranslationX(0);
            msgItem.setTranslationY(0);
        }

        if (msgBody != null) {
            msgBody.clearAnimation();
            msgBody.setRotation(0);
        }
    }

    public void waveItems(final int presentIndex, final int level) {
        ChatBaseViewHolder holder = mHolder;
        if (holder.getMessageBody() == null) {
            LogUtils.info("readyWave, can not post for findViewHolderForAdapterPosition");
            return;
        }
        LogUtils.info("waveItems..");
        // The walk runs 350 ms later from the body view's message queue, so the adapter, list and
        // holders are looked up at that moment rather than now.
        holder.getMessageBody().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.Adapter adapter = mHolder.getAdapter();
                // Nothing waves unless the adapter is a MessageListAdapter and its fragment's list
                // is an HwRecyclerView.
                if (!(adapter instanceof MessageListAdapter)) {
                    LogUtils.info("waveItems. adapter not MessageListAdapter");
                    return;
                }
                View recyclerView = ((MessageListAdapter) adapter).getFragment().getRecyclerView();
                if (!(recyclerView instanceof HwRecyclerView)) {
                    LogUtils.info("waveItems. recycler not HwRecyclerView");
                    return;
                }
                HwRecyclerView hwRecyclerView = (HwRecyclerView) recyclerView;
                int clipSize = 1;
                int maxRangePlus = 0;
                int maxRangePlusDefaultValume = 1;
                // The walk starts at presentIndex-1, goes down toward 0 and takes at most
                // childCount-1 steps. Example: presentIndex 10 with 6 children visits positions 9,
                // 8, 7, 6 and 5 with delays of 0, 50, 100, 150 and 200 ms; presentIndex 0 waves
                // nothing.
                int maxRange = hwRecyclerView.getChildCount() - maxRangePlusDefaultValume;
                int index = presentIndex - clipSize;
                // Side of the triggering holder, used for any earlier holder whose own side
                // resolves to middle; it stays the same for the whole loop.
                int lastDealedPivot = getPivotX(mHolder);
                for (int delayIndex = maxRangePlus; index >= 0 && delayIndex < maxRange; index--, delayIndex++) {
                    // A position with no ChatBaseViewHolder found is skipped, but it still uses up
                    // one delay step and counts toward the range.
                    RecyclerView.ViewHolder holder = hwRecyclerView.findViewHolderForAdapterPosition(index);
                    if (holder instanceof ChatBaseViewHolder) {
                        ChatBaseViewHolder baseViewHolder = (ChatBaseViewHolder) holder;
                        int currentPivot = getPivotX(baseViewHolder);
                        if (currentPivot == PIVOT_X_MIDDLE) {
                            currentPivot = lastDealedPivot;
                        }
                        baseViewHolder.getWaveAnimator().wave(
                                currentPivot,
                                delayIndex * DELAY_TIME,
                                WAVE_TIME,
                                level);
                    }
                }
            }
        }, NEW_MSG_MOVE_DURATION);
    }
}
