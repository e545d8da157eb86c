/*
 * Full-screen tip page whose button calls the registered TipDismissedCallback, and which consumes
 * every touch so nothing underneath reacts while it is shown. The host must set the callback with
 * setTipDismissedCallback; while it is null, dismissTip and the button do nothing.
 */
package com.huawei.story.view.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.story.R;
import com.huawei.uikit.hwbutton.widget.HwButton;

public class StoryViewTipFragment extends Fragment {

    private TipDismissedCallback mCallback;

    /**
     * 关闭
     */
    public void dismissTip() {
        // Lets the host close the tip in code through the same callback the button uses.
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.story_view_tips_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HwButton tipButton = view.findViewById(R.id.story_message_tip_button);
        tipButton.setOnClickListener(view1 -> {
            if (mCallback != null) {
                mCallback.onDismiss();
            }
        });
        // 拦截触摸事件，不向下层传递
        view.setOnTouchListener((view1, motionEvent) -> true);
    }

    public void setTipDismissedCallback(TipDismissedCallback tipDismissedCallback) {
        mCallback = tipDismissedCallback;
    }

    public interface TipDismissedCallback {
        /**
         * 当关闭后的动作
         */
        void onDismiss();
    }
}
