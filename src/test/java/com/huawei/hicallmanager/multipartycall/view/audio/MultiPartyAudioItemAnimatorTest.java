/*
 * Checks that clearAnimations drops the batches waiting behind the running one. Two single-item
 * REMOVE batches are queued and the animator is cleared. After a second of main-looper time, only
 * the first batch's holder has reached the removal callback.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiPartyAudioItemAnimatorTest {
    /**
     * Wraps one REMOVE of the holder in a mutable list, the batch shape addAnimations takes.
     */
    private static ArrayList<AnimationInfo> removeBatch(MultiPartyAudioViewHolder holder) {
        return new ArrayList<>(Collections.singletonList(new AnimationInfo(holder, null,
                AnimationInfo.Operation.REMOVE, AnimationInfo.Direction.NONE, 0, false)));
    }

    /**
     * Builds an item carrying the user-text TextView and wraps it in a holder.
     */
    private static MultiPartyAudioViewHolder holder(Context context) {
        FrameLayout item = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setId(R.id.multi_party_audio_user_text);
        item.addView(text);
        return new MultiPartyAudioViewHolder(item, 1);
    }

    @Test
    public void clearAnimationsDropsQueuedBatches() {
        Context context = RuntimeEnvironment.getApplication();
        MultiPartyAudioViewHolder running = holder(context);
        List<MultiPartyAudioViewHolder> removed = new ArrayList<>();
        // Each holder the animator reports removed is collected in order.
        MultiPartyAudioItemAnimator animator = new MultiPartyAudioItemAnimator(removed::add);
        animator.addAnimations(removeBatch(running));
        animator.addAnimations(removeBatch(holder(context)));

        animator.clearAnimations();
        // Runs main-looper tasks due within one second, long enough here for the running removal
        // to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Collections.singletonList(running), removed);
    }
}
