/*
 * Checks that a BaseTextFragment sets the gravity of its text_story_desc view from the alignment
 * it is given; the test hands the fragment a hand-built root holding that view, then sets three
 * alignments and reads the gravity back.
 */
package com.huawei.capture;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.mediaselector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The story text takes the gravity of the alignment it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTextFragmentTest {
    @Test
    public void alignmentGivesMatchingGravity() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView text = new TextView(root.getContext());
        text.setId(R.id.text_story_desc);
        root.addView(text);
        // An anonymous subclass returns the hand-built root in place of an inflated layout.
        BaseTextFragment fragment = new BaseTextFragment() {
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
                return root;
            }
        };
        // Runs before any alignment is set, so the fragment can reach the text view inside root.
        fragment.onViewCreated(root, null);
        fragment.setTextStoryAlignment(Gravity.CENTER);
        assertEquals(Gravity.CENTER, text.getGravity());
        fragment.setTextStoryAlignment(Gravity.START);
        // START and END come back with vertical centering added; CENTER already centers both ways.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, text.getGravity());
        fragment.setTextStoryAlignment(Gravity.END);
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, text.getGravity());
    }
}
