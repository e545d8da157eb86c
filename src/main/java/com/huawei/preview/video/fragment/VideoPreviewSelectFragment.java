/*
 * Shows a video preview opened from the media picker and reports the choice back to the calling
 * activity. The root view reads its configuration from the activity's intent, and the toolbar's
 * back and confirm buttons end the page with a cancel or a selection result.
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
import com.huawei.preview.video.config.VideoSelectPreviewConfig;
import com.huawei.utils.CommonUtils;
import com.huawei.preview.video.config.VideoPreviewConfig;

import java.util.Optional;

/**
 * Plays a video from the media picker; confirm picks it (the picker selects it and finishes).
 */
public class VideoPreviewSelectFragment extends BaseVideoPreviewFragment {
    private static final String TAG = "VideoPreviewSelectFragment";

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The configuration must be in place before the base class builds the player.
        Activity activity = getActivity();
        if (activity != null) {
            // When the intent holds no such configuration, setConfig is not called and the
            // fragment keeps whatever config it already had.
            CommonUtils.extractConfigFromIntent(activity.getIntent(), VideoSelectPreviewConfig.class).ifPresent(this::setConfig);
        }
        return inflater.inflate(R.layout.ms_video_preview_fragment, container, false);
    }

    @Override
    public View initToolbar(@NonNull View rootView) {
        View toolbar = rootView.findViewById(R.id.toolbar);
        rootView.findViewById(R.id.back).setOnClickListener(view -> leave());
        rootView.findViewById(R.id.confirm).setOnClickListener(view -> finishWithResult());
        return toolbar;
    }

    @Override
    public Optional<ActionListener> initListener() {
        return Optional.empty();
    }

    @Override
    public void onBackPressed() {
        // Only sets the result code; finishing the activity is left to the normal back handling.
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.setResult(Activity.RESULT_CANCELED));
    }

    private void leave() {
        Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
    }

    private void finishWithResult() {
        Activity activity = getActivity();
        // A detached fragment has no activity, so a confirm tap then does nothing and no result is
        // set.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // Only the confirm path writes this extra, always true; a cancel carries no intent.
        intent.putExtra(VideoPreviewConfig.IS_SELECTED_RESULT, true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
