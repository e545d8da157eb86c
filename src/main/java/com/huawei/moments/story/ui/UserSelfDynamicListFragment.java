package com.huawei.moments.story.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.moments.R;

/**
 * The user's own dynamics: a title bar, the year of the dynamics in view, and the list of the
 * user's dynamics (a UserStoryInnerFragment of the user's own account).
 */
public class UserSelfDynamicListFragment extends Fragment implements UserStoryInnerFragment.DateChangeCallback {
    private static final String TAG_LIST = "user_self_dynamic_list";

    private TextView mDateView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_userself_dynamiclist_fragment, container, false);
        mDateView = view.findViewById(R.id.userselfdynamic_date);
        view.findViewById(R.id.userselfdynamic_back).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        showOwnDynamics();
        return view;
    }

    private void showOwnDynamics() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The list shows the dynamics of the account its screen's intent names (account_id); with
        // none named, as the callers open this screen, they are the user's own, with the own list's
        // two head rows (own stories, publish).
        Fragment existing = getChildFragmentManager().findFragmentByTag(TAG_LIST);
        UserStoryInnerFragment listFragment = existing instanceof UserStoryInnerFragment
                ? (UserStoryInnerFragment) existing : new UserStoryInnerFragment();
        listFragment.dateChangeCallback = this;
        if (existing == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.userselfdynamic_inner_container, listFragment, TAG_LIST)
                    .commit();
        }
    }

    @Override
    public void updateDate(String date, boolean isVisible) {
        if (mDateView == null) {
            return;
        }
        mDateView.setText(date);
        mDateView.setVisibility(isVisible && !TextUtils.isEmpty(date) ? View.VISIBLE : View.GONE);
    }
}
