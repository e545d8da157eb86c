/*
 * Default trigger hook for the glow pad: it keeps no state, and its onTrigger handles nothing and
 * always returns false.
 */
package com.huawei.hicallmanager.widget.multiwaveview;

import android.content.Context;

import com.huawei.hicallmanager.AnswerFragment;
import com.huawei.hicallmanager.GlowPadWrapper;

public class HwCustGlowPadView {
    public HwCustGlowPadView(GlowPadView glowPadView) {
    }

    public boolean onTrigger(int whichTarget, GlowPadWrapper.AnswerListener answerListener,
            AnswerFragment answerFragment, Context context) {
        return false;
    }
}
