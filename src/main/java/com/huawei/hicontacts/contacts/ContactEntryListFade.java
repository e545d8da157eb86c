package com.huawei.hicontacts.contacts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.huawei.hicontacts.R;

public class ContactEntryListFade {
    // Duration of the fade-in animation in milliseconds
    private static final long DURATION = 250;
    /**
     * Fade-out takes 600 ms, longer than the 250 ms fade-in.
     */
    private static final long HDIE_DURATION = 600;

    // Tag value marking a view that is fading out
    private static final String FADING_OUT = "fading_out";

    // The key id for the tag that holds the fade state
    private static final int FADE_STATE_KEY = R.layout.pinned_header_listview_alpha_indexer;

    /**
     * Returns the value of the fade state key. This view's tag is used to mark
     * a view that is fading out.
     */
    public static int getFadeStateKey() {
        return FADE_STATE_KEY;
    }

    /**
     * Animates the fading-out of a view.
     */
    public static void hide(final View view, final int visibility) {
        if (view == null) {
            return;
        }

        // Only a visible view is faded, and only toward INVISIBLE or GONE; any other target
        // visibility is ignored.
        if (view.getVisibility() != View.VISIBLE || (visibility != View.INVISIBLE
                && visibility != View.GONE)) {
            return;
        }

        // Set tag for when view is fading out.
        view.setTag(FADE_STATE_KEY, FADING_OUT);

        // Fade out the view.
        view.animate().cancel();
        view.animate().setDuration(HDIE_DURATION);
        // The listener resets alpha to 1 after the fade, so a later show or direct
        // setVisibility(VISIBLE) does not leave the view transparent.
        view.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restore alpha, apply the target visibility and remove tag from view.
                view.setAlpha(1.0f);
                view.setVisibility(visibility);
                view.setTag(FADE_STATE_KEY, null);
                view.animate().setListener(null);
            }
        });
    }

    /**
     * Returns true if the view is transitioning to be invisible.
     */
    public static boolean isFadingOut(final View view) {
        if (view == null) {
            return false;
        }

        if (view.getTag(FADE_STATE_KEY) == null) {
            return false;
        }

        // A non-null tag other than FADING_OUT counts as not fading.
        return view.getTag(FADE_STATE_KEY).equals(FADING_OUT);
    }

    /**
     * Animates the fading-in of a view.
     */
    public static void show(final View view) {
        if (view == null) {
            return;
        }

        // Only fade in a view that is hidden or still fading out.
        if (view.getVisibility() != View.VISIBLE || isFadingOut(view)) {
            // Cancelling first drops a pending fade-out listener before it runs, so it cannot
            // apply the hidden visibility after the view is shown.
            view.animate().cancel();

            // Reset the tag to signify that the fade view should not proceed to hide.
            view.setTag(FADE_STATE_KEY, null);

            // Show view and start fading.
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().setDuration(DURATION);
            view.animate().alpha(1.0f);
        }
    }
}
