/*
 * Shows the DHF first-use wizard as a clickable full-view layout. Any tap asks the hosting
 * InCallActivity to hide the wizard and then show the DHF switch, in that order. When the host is
 * not an InCallActivity, taps do nothing.
 */
package com.huawei.hicallmanager.dhf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.R;

public class FirstWizardFragment extends Fragment {
    private View.OnClickListener mClickListener =  (View view) -> {
        FragmentActivity activity = getActivity();
        if (activity instanceof InCallActivity) {
            InCallActivity inCallActivity = (InCallActivity) activity;
            inCallActivity.showDhfFirstWizard(false);
            inCallActivity.showDhfSwitch(true);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.first_wizard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener sits on the root, so a tap anywhere on the wizard dismisses it.
        view.setOnClickListener(mClickListener);
    }
}
