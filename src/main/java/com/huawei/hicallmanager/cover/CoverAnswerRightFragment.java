/*
 * Supplies the glow-pad answer control for the right-hand cover layout. It inflates
 * cover_answer_right_fragment unattached, and returns the root only when that root is itself a
 * GlowPadWrapper.
 */
package com.huawei.hicallmanager.cover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.R;

import java.util.Optional;

public class CoverAnswerRightFragment extends CoverAnswerFragment{

    @Override
    public Optional<GlowPadWrapper> getGlowPadWrapper(LayoutInflater inflater, ViewGroup container) {
        if(inflater == null) {
            return Optional.empty();
        }
        View callCardLayout = inflater.inflate(R.layout.cover_answer_right_fragment, container, false);
        // Any other root type, as with a null inflater, gives an empty Optional that the caller
        // must handle.
        if(callCardLayout instanceof GlowPadWrapper) {
            return Optional.of((GlowPadWrapper) callCardLayout);
        }
        return Optional.empty();
    }
}
