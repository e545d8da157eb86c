/*
 * Handles glow pad triggers whose target id is one of the known answer or decline drawables, and
 * routes the action to the answer listener or the answer fragment. onTrigger matches the id
 * against the two arrays, then answer or decline chooses who receives it: the listener when one is
 * present and the cover is not open, otherwise the fragment. A handled action logs a statistics
 * event and returns true; false means nothing was handled.
 */
package com.huawei.hicallmanager.widget.multiwaveview;

import android.content.Context;

import com.huawei.hicallmanager.AnswerFragment;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalHelper;

import java.util.Arrays;

public class HwCustGlowPadViewImpl extends HwCustGlowPadView {

    private static final String HW_CUST_TAG = "HwCustGlowPadView";
    /**
     * Target ids treated as "answer". A new answer drawable used as a glow pad target must be
     * added here, or triggering it returns false.
     */
    private final int[] answerResIds = {R.drawable.ic_coming_call,
            R.drawable.cover_ic_answer_vertical_500x2560,
            R.drawable.cover_ic_answer_hor_1068x732,
            R.drawable.cover_ic_answer_hor_1041x1041,
            R.drawable.cover_ic_answer_hor_1040x741,
            R.drawable.cover_ic_answer_hor_1080x1920,
            R.drawable.cover_ic_answer_747x1920,
            R.drawable.cover_ic_answer_vertical_401x1920,
            R.drawable.cover_ic_answer_234x2363};
    private final int[] declineResIds = {R.drawable.ic_comingcall_hang,
            R.drawable.cover_ic_decline_vertical_500x2560,
            R.drawable.cover_ic_decline_hor_1068x732,
            R.drawable.cover_ic_decline_hor_1041x1041,
            R.drawable.cover_ic_decline_hor_1040x741,
            R.drawable.cover_ic_decline_hor_1080x1920,
            R.drawable.cover_ic_decline_747x1920,
            R.drawable.cover_ic_decline_vertical_401x1920,
            R.drawable.cover_ic_decline_234x2363};

    public HwCustGlowPadViewImpl(GlowPadView glowPadView) {
        super(glowPadView);
    }

    private boolean answer(GlowPadWrapper.AnswerListener answerListener,
            AnswerFragment answerFragment, Context context) {
        // The listener is used only while the cover is closed. For example, with the cover open
        // the fragment answers even when a listener exists.
        if (answerListener != null && !CallUtils.isCoverOpen()) {
            answerListener.onAnswer(0, context);
        } else {
            if (answerFragment == null) {
                Log.warn(HW_CUST_TAG, "answerFragment is null");
                return false;
            }
            answerFragment.onAnswer(0, context);
        }
        // The statistics event is logged only after the action has been passed on. The
        // null-fragment path returns before reaching it.
        StatisticalHelper.onEvent("8061");
        return true;
    }

    private boolean decline(GlowPadWrapper.AnswerListener answerListener,
            AnswerFragment answerFragment, Context context) {
        if (answerListener != null && !CallUtils.isCoverOpen()) {
            answerListener.onDecline(context);
        } else {
            if (answerFragment == null) {
                Log.warn(HW_CUST_TAG, "answerFragment is null");
                return false;
            }
            answerFragment.onDecline(context);
        }
        StatisticalHelper.onEvent("8062");
        return true;
    }

    @Override
    public boolean onTrigger(int whichTarget, GlowPadWrapper.AnswerListener answerListener,
            AnswerFragment answerFragment, Context context) {
        // Returns before any matching when there is no receiver at all.
        if (answerListener == null && answerFragment == null) {
            Log.warn(HW_CUST_TAG, "answerListener and answerFragment are all null.");
            return false;
        }

        // Answer ids are checked first, so an id listed in both arrays would answer. Each check is
        // a linear scan of its array.
        if (Arrays.stream(answerResIds).anyMatch(id -> id == whichTarget)) {
            return answer(answerListener, answerFragment, context);
        } else if (Arrays.stream(declineResIds).anyMatch(id -> id == whichTarget)) {
            return decline(answerListener, answerFragment, context);
        }

        // An id in neither array is left unhandled.
        return false;
    }
}
