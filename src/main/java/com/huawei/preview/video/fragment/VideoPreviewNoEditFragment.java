/*
 * Plays a video that can only be watched. The no-edit configuration is read from the host
 * activity's intent while the root view is built. The toolbar hides confirm, and no action
 * listener is supplied. The back button leaves through the activity's own back handling, and
 * nothing is returned to the caller.
 */
package com.huawei.preview.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.mediaselector.R;
import com.huawei.preview.ActionListener;
import com.huawei.preview.video.config.VideoNoEditPreviewConfig;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

/**
 * Plays a video with nothing to do but watch it and go back.
 */
public class VideoPreviewNoEditFragment extends BaseVideoPreviewFragment {
    private static final String TAG = "VideoPreviewNoEditFragment";

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The configuration must be in place before the base class builds the player.
        Activity activity = getActivity();
        if (activity != null) {
            // When the intent holds no no-edit configuration, setConfig is not called and the
            // current configuration stays.
            CommonUtils.extractConfigFromIntent(activity.getIntent(), VideoNoEditPreviewConfig.class).ifPresent(this::setConfig);
        }
        return inflater.inflate(R.layout.ms_video_preview_fragment, container, false);
    }

    @Override
    public View initToolbar(@NonNull View rootView) {
        View toolbar = rootView.findViewById(R.id.toolbar);
        // Back goes to the activity directly, so this fragment's empty onBackPressed is not
        // involved.
        rootView.findViewById(R.id.back).setOnClickListener(view -> leave());
        // Confirm is hidden because the video cannot be changed here.
        rootView.findViewById(R.id.confirm).setVisibility(View.GONE);
        return toolbar;
    }

    @Override
    public Optional<ActionListener> initListener() {
        // Empty: this preview hands no action listener to the base class.
        return Optional.empty();
    }

    @Override
    public void onBackPressed() {
        // Nothing to hand back.
    }

    private void leave() {
        // Without a host activity, the click does nothing.
        Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
    }
}
