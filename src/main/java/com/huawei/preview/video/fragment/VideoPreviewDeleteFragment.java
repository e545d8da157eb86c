/*
 * Previews a video that is about to be published and lets the user remove it. The delete-preview
 * configuration is read from the host activity's intent. The toolbar hides confirm and shows
 * delete. Delete finishes the activity with RESULT_OK and an extra marking the video as deleted.
 * Back leaves through the activity without setting a result here.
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
import com.huawei.preview.video.config.VideoDeletePreviewConfig;
import com.huawei.utils.CommonUtils;
import com.huawei.preview.video.config.VideoPreviewConfig;

import java.util.Optional;

/**
 * Plays a video about to be published; delete removes it from the post (the caller drops it).
 */
public class VideoPreviewDeleteFragment extends BaseVideoPreviewFragment {
    private static final String TAG = "VideoPreviewDeleteFragment";

    @Override
    public View initRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The configuration must be in place before the base class builds the player.
        Activity activity = getActivity();
        if (activity != null) {
            // When the intent holds no delete-preview configuration, the current configuration
            // stays.
            CommonUtils.extractConfigFromIntent(activity.getIntent(), VideoDeletePreviewConfig.class).ifPresent(this::setConfig);
        }
        return inflater.inflate(R.layout.ms_video_preview_fragment, container, false);
    }

    @Override
    public View initToolbar(@NonNull View rootView) {
        View toolbar = rootView.findViewById(R.id.toolbar);
        rootView.findViewById(R.id.back).setOnClickListener(view -> leave());
        View confirm = rootView.findViewById(R.id.confirm);
        confirm.setVisibility(View.GONE);
        // The shared layout's delete button is shown only in this fragment.
        View delete = rootView.findViewById(R.id.delete);
        delete.setVisibility(View.VISIBLE);
        // Delete is the only action here that sets a result.
        delete.setOnClickListener(view -> finishDeleted());
        return toolbar;
    }

    @Override
    public Optional<ActionListener> initListener() {
        return Optional.empty();
    }

    @Override
    public void onBackPressed() {
        // Going back keeps the video.
    }

    private void leave() {
        // No result is set before leaving, unlike finishDeleted.
        Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
    }

    private void finishDeleted() {
        Activity activity = getActivity();
        // Without a host activity there is nothing to finish, so the click is ignored.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // The caller sees IS_DELETED as true together with RESULT_OK; this flag is the only data
        // returned.
        intent.putExtra(VideoPreviewConfig.IS_DELETED, true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
