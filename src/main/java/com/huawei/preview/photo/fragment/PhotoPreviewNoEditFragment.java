/*
 * Shows shared images in the base pager with only a back button. getData loads the media list from
 * the activity intent and does not call setInitialPos. Back taps go to the activity's own back
 * handling, while onBackPressed and updatePosition do nothing, so page changes leave no state
 * here.
 */
package com.huawei.preview.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.ActionListener;
import com.huawei.preview.photo.listener.ToolBarActionListener;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

/**
 * 图片预览共享场景，无其他功能
 */
public class PhotoPreviewNoEditFragment extends BasePhotoPreviewFragment {
    private static final String TAG = "PhotoPreviewNoEditFragment";

    private List<MediaEntity> mMedias;

    private ConstraintLayout mToolbar;

    private Toolbar mTitleToolbar;

    @Override
    public void getData() {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.info(TAG, "getData: activity null");
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.info(TAG, "getData: intent null");
            return;
        }
        // Only the list is handed to the base class; the start page stays whatever setInitialPos
        // last stored, 0 by default.
        mMedias = CommonUtils.extractMediasFromIntent(intent);
        setMedia(mMedias);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public Optional<ActionListener> initListener() {
        // The navigation-bar placeholder serves as the bottom view given to ToolBarActionListener;
        // all three values must already be set by initToolbar.
        if (mTitleToolbar == null || getActivity() == null || mViewNavigationbar == null) {
            return Optional.empty();
        }
        return Optional.of(new ToolBarActionListener(mTitleToolbar, mViewNavigationbar, getActivity()));
    }

    @Override
    public View initRootView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.ms_photo_preview_noedit_fragment, viewGroup, false);
    }

    @Override
    public View initToolbar(@NonNull View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mTitleToolbar = view.findViewById(R.id.toolbar_title);
        mViewNavigationbar = view.findViewById(R.id.view_navigationbar);
        if (mTitleToolbar != null) {
            // Unlike the delete screen, the status-bar padding is applied even in multi-window
            // mode.
            mTitleToolbar.setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        ImageView back = view.findViewById(R.id.back);
        back.setOnClickListener(view1 -> {
            // Back is delegated to the activity; if the fragment is detached, the tap is ignored.
            Optional.ofNullable(getActivity()).ifPresent(activity -> activity.onBackPressed());
        });
        // The base class ignores this return value.
        return mToolbar;
    }

    @Override
    public void updatePosition(int position) {
    }
}
