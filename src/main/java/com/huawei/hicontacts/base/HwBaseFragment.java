package com.huawei.hicontacts.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the contacts screens.
 */
public class HwBaseFragment extends Fragment {
    /**
     * Whether the fragment may still touch its views and activity: it is added, not being removed,
     * and its activity is neither finishing nor destroyed.
     */
    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && !isRemoving() && !isDetached() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /**
     * The intent that started the fragment's activity; null when the fragment has no activity.
     */
    public Intent getIntent() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getIntent();
    }

    /**
     * Replaces the intent of the fragment's activity; nothing happens without an activity.
     */
    public void setIntent(Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setIntent(intent);
        }
    }

    /**
     * The application context; null when the fragment is not attached.
     */
    public Context getApplicationContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    /**
     * Leaves the screen as the back key does: hands the press to the fragment's activity, if any.
     */
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The window's safe insets changed (the host activity forwards them); the base fragment has
     * nothing to lay out again.
     *
     * @param safeInsets the new insets, or null
     */
    public void onWindowInsetsChange(Rect safeInsets) {
    }

    /**
     * The window entered or left the multi-window (or magic window) mode; the base fragment has
     * nothing to lay out again.
     *
     * @param isInMultiWindowMode whether the window is in that mode now
     */
    public void onWindowModeChanged(boolean isInMultiWindowMode) {
    }
}
