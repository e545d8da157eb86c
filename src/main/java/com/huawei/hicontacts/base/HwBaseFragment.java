package com.huawei.hicontacts.base;

import android.app.Activity;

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
}
