/*
 * Supplies the answer glow pad for a cover screen by inflating the 1041x1041 answer layout and
 * taking its cover_glow_pad_view.
 */
package com.huawei.hicallmanager.cover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hicallmanager.GlowPadWrapper;
import com.huawei.hicallmanager.R;

import java.util.Optional;

public class FRDCoverAnswerFragment extends CoverAnswerFragment {
    @Override
    public Optional<GlowPadWrapper> getGlowPadWrapper(LayoutInflater inflater,
            ViewGroup container) {
        if (inflater == null) {
            return Optional.empty();
        }
        View glowPadLayout = inflater.inflate(R.layout.cover_answer_fragment_1041x1041, container, false);
        if (glowPadLayout != null) {
            View glowPadView = glowPadLayout.findViewById(R.id.cover_glow_pad_view);
            // An empty Optional comes back when the inflater is null or the view found is missing
            // or not a GlowPadWrapper.
            if (glowPadView instanceof GlowPadWrapper) {
                return Optional.of((GlowPadWrapper) glowPadView);
            }
        }
        return Optional.empty();
    }
}
