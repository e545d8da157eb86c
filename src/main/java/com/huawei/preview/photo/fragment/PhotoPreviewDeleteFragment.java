/*
 * Shows the selected images in the base pager with a back button, a delete button, an "n of m"
 * counter and an edit entry. Deleting removes the current item from the shared list and refreshes
 * the adapter; when the list becomes empty, or on back, the remaining list is returned to the
 * calling activity as JSON. Edits go to a gallery editor started for a result; onActivityResult
 * validates the returned image, syncs it to the gallery and, after a short delay, either shows a
 * size dialog or swaps in the current entry's new path. mCurrentPosition tracks the page reported
 * through updatePosition.
 */
package com.huawei.preview.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.mediaeditor.listener.PetalEditorListener;
import com.huawei.mediaeditor.util.GalleryDataUtil;
import com.huawei.mediaeditor.widget.GalleryEditsCapabilityWidget;
import com.huawei.mediaeditor.widget.PetalEditorWidget;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaBrowserDialogFragment;
import com.huawei.mediaselector.widget.MediaEditTextView;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.preview.ActionListener;
import com.huawei.preview.photo.config.PhotoDeletePreviewConfig;
import com.huawei.preview.photo.listener.ToolBarActionListener;
import com.huawei.utils.CommonUtils;

import java.util.List;
import java.util.Optional;

/**
 * 图片预览删除功能(自带编辑)
 */
public class PhotoPreviewDeleteFragment extends BasePhotoPreviewFragment {
    private static final String TAG = "PhotoPreviewDeleteFragment";

    /**
     * Full opacity for a Drawable alpha, applied to the pager background.
     */
    private static final int ALPHA = 255;

    /**
     * Milliseconds between starting the gallery sync of an edited image and checking its size.
     */
    private static final long TIME_DELAY = 100;

    private PhotoDeletePreviewConfig mConfig;

    /**
     * Refers to the same list handed to the base class through setMedia, so removals and path
     * changes made here are what both the adapter and the result extra see.
     */
    private List<MediaEntity> mMedias;

    /**
     * Index into mMedias of the visible page; it starts from the config's initial position.
     */
    private int mCurrentPosition;

    private Toolbar mTitleToolbar;

    private ConstraintLayout mToolbar;

    private View mView;

    private View mBottomView;

    private MediaEditTextView mSelectEdit;

    private TextView mSelectNumber;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * size check.
     */
    private Handler mHandler = new Handler();

    /**
     * Created during initToolbar and released in onDestroyView.
     */
    private PetalEditorWidget mPetalEditorWidget;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerContentObserver in checkIsSupportPetalEditor, which runs each time
        // the view is created.
        if (mPetalEditorWidget != null) {
            mPetalEditorWidget.unregisterContentObserver();
        }
    }

    private void checkIsSupportPetalEditor() {
        // Runs inside initToolbar before configSelectEditWidget, so the widget already exists when
        // an edit callback fires.
        mPetalEditorWidget = new PetalEditorWidget(getActivity(), mPetalEditorListener);
        mPetalEditorWidget.registerContentObserver();
        mPetalEditorWidget.checkIsSuport();
    }

    private void configSelectEditWidget() {
        mSelectEdit.setTextColor(getResources().getColor(R.color.ms_browser_text_color, null));
        mSelectEdit.setClickLister(new MediaEditTextView.CallBack() {
            @Override
            public Optional<MediaEntity> getCurrentMediaEntity() {
                // Read at click time, so it reflects the page selected at that moment.
                return CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
            }

            @Override
            public boolean isNotRemindOpenPetalEditor() {
                return MsgSharedPreferencesUtils.isDoNotRemindForVideoEdit(AppHolder.getInstance().getContext());
            }

            @Override
            public void openPetalEditor(String path) {
                if (mPetalEditorWidget != null) {
                    HaHelper.onEvent("1670");
                    mPetalEditorWidget.openPetalEditor(path, 0L, "");
                }
            }

            @Override
            public void saveSp(boolean isChecked) {
                // Only a checked box is stored; unchecking never clears a flag saved earlier.
                if (isChecked) {
                    MsgSharedPreferencesUtils.saveDoNotRemindForVideoEdit(AppHolder.getInstance().getContext(), true);
                }
            }

            @Override
            public void startPhotoEditActivity(String path) {
                // The gallery editor is started only after the storage permission check passes,
                // and its result comes back through this fragment's onActivityResult.
                PermissionsUtil.checkExternalStoragePermission(() -> {
                    GalleryEditsCapabilityWidget.getInstance().startGalleryEditsImage(
                            PhotoPreviewDeleteFragment.this, path);
                }, getActivity());
            }
        });
    }

    private void createMediaBrowserDialog(String path, int type, boolean isChecked) {
        LogUtils.info(TAG, "createMediaBrowserDialog  type = " + type);
        // The dialog's choice is routed into handlePetalEditorCallBack.
        MediaBrowserDialogFragment.newInstance(type, path, isChecked,
                new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
            @Override
            public void openPetalEditor(String path, boolean isChecked) {
                handlePetalEditorCallBack(path, isChecked);
            }
        }).showDialog(getActivity().getSupportFragmentManager());
    }

    private void handleEditResult(int requestCode, int resultCode, Intent intent) {
        // The widget interprets the request and result codes; the path it returns is used only if
        // FileUtils accepts it as an image.
        String editImageResultPath = GalleryEditsCapabilityWidget.getInstance().getGalleryEditUrl(
                requestCode, resultCode, intent);
        if (FileUtils.isValidImg(editImageResultPath)) {
            // The edit is applied to the entry on the page that is showing when the result
            // arrives.
            CollectionHelper.getValueFromList(mMedias, mCurrentPosition)
                    .ifPresent(originMediaEntity -> {
                        GalleryDataUtil.asyncDataToGallery(originMediaEntity, editImageResultPath);
                        // The size check runs TIME_DELAY later on mHandler, after the gallery sync
                        // has been started.
                        mHandler.postDelayed(
                                () -> handleMomentDialogLogic(originMediaEntity, editImageResultPath), TIME_DELAY);
                    });
        }
    }

    private void handleMomentDialogLogic(MediaEntity originMediaEntity, String editImageResultPath) {
        long fileSize = FileUtils.getFileSize(editImageResultPath);
        // Checked in order: any file above 20000000 gets dialog type 6, a long photo above
        // 10000000 gets type 7, and anything else replaces the current path. For example, a long
        // photo of size 15000000 gets type 7, while a normal photo of the same size is applied.
        if (fileSize > 20000000) {
            createMediaBrowserDialog(editImageResultPath, 6, false);
        } else if (CommonUtils.isLongPhoto(originMediaEntity) && fileSize > 10000000) {
            createMediaBrowserDialog(editImageResultPath, 7, false);
        } else {
            updateCurrentView(originMediaEntity, editImageResultPath);
        }
    }

    private PetalEditorListener mPetalEditorListener = new PetalEditorListener() {
        @Override
        public void isSupportPetalEditor(boolean supportPetalEditor) {
        }

        @Override
        public void resultFromPetalEditor(String path) {
        }
    };

    private void handlePetalEditorCallBack(String videoFileFullPath, boolean isChecked) {
        // When isChecked is true the editor opens at once; otherwise a type 1 dialog is shown
        // first, and its own checkbox decides whether the do-not-remind flag is saved before the
        // editor opens.
        if (isChecked) {
            mPetalEditorWidget.openPetalEditor(videoFileFullPath, 0L, "");
        } else {
            MediaBrowserDialogFragment.newInstance(1, videoFileFullPath, true,
                    new MediaBrowserDialogFragment.MediaBrowserDialogCallback() {
                        @Override
                        public void openPetalEditor(String path, boolean isChecked) {
                            if (isChecked) {
                                MsgSharedPreferencesUtils.saveDoNotRemindForVideoEdit(
                                        AppHolder.getInstance().getContext(), true);
                            }
                            mPetalEditorWidget.openPetalEditor(path, 0L, "");
                        }
                    }).showDialog(getActivity().getSupportFragmentManager());
        }
    }

    private void onBack() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the remaining entries, including deletions and edited paths, from the
        // "photos" extra as JSON.
        bundle.putString("photos", JsonUtils.toJson(mMedias));
        intent.putExtras(bundle);
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        activity.setResult(Activity.RESULT_OK, intent);
        // The result is set before the activity finishes so that it reaches the caller.
        ActivityHelper.finishActivityNotAnimate(activity);
    }

    private void updateCurrentView(MediaEntity mediaEntity, String path) {
        if (mediaEntity != null) {
            // Changes the shared entry in place, then pushes the same list to the adapter so the
            // page redraws with the new path.
            mediaEntity.setPath(path);
            updateMedia(mMedias);
        }
    }

    private void updateSelectNum() {
        // The counter is one-based: position 0 of 3 items formats R.string.ms_media_current_num
        // with 1 and 3.
        int number = mCurrentPosition + 1;
        int size = mMedias.size();
        String content = getResources().getString(R.string.ms_media_current_num, number, size);
        mSelectNumber.setText(content);
        mSelectNumber.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        // The edit entry is shown or hidden again on every counter update, following the
        // gallery-edit support check in CommonUtils.
        mSelectEdit.setVisibility(
                CommonUtils.isSupportHuaweiGalleryEdit() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.info(TAG, "onActivityResult: requestCode:" + requestCode);
        // Without an intent no edited path can be read, so the result is ignored.
        if (intent == null) {
            return;
        }
        handleEditResult(requestCode, resultCode, intent);
    }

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
        Optional configOptional = CommonUtils.extractConfigFromIntent(intent, PhotoDeletePreviewConfig.class);
        // Without a config the activity is finished and the fields here stay unset.
        if (configOptional == null || !configOptional.isPresent()) {
            LogUtils.info(TAG, "getData: no config");
            ActivityHelper.finishActivityNotAnimate(getActivity());
            return;
        }
        mConfig = (PhotoDeletePreviewConfig) configOptional.get();
        mMedias = CommonUtils.extractMediasFromIntent(intent);
        // The config's initial position feeds both the base pager start and the counter;
        // updateSelectNum needs mSelectNumber and mSelectEdit, which initToolbar binds earlier in
        // onCreateView.
        mCurrentPosition = mConfig.getInitialPosition();
        setMedia(mMedias);
        setInitialPos(mCurrentPosition);
        updateSelectNum();
    }

    @Override
    public Optional<ActionListener> initListener() {
        // These views are bound in initToolbar, which the base class calls first; if any is
        // missing, no listener is given to the adapter.
        if (mTitleToolbar == null || getActivity() == null || mBottomView == null) {
            return Optional.empty();
        }

        return Optional.of(new ToolBarActionListener(mTitleToolbar, mBottomView, getActivity()));
    }

    @Override
    public View initRootView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.ms_photo_preview_delete_fragment, viewGroup, false);
    }

    @Override
    public View initToolbar(@NonNull View view) {
        mTitleToolbar = view.findViewById(R.id.toolbar_title);
        mToolbar = view.findViewById(R.id.toolbar);
        // The same view that the base class later looks up as the pager.
        mView = view.findViewById(R.id.photos);
        mBottomView = view.findViewById(R.id.view_bottom);
        mViewNavigationbar = view.findViewById(R.id.view_navigationbar);
        mSelectEdit = view.findViewById(R.id.select_edit);
        checkIsSupportPetalEditor();
        configSelectEditWidget();

        // 状态栏高度
        int statusBarHeight = getActivity().isInMultiWindowMode() ? 0
                : AppUtils.getStatusBarHeight(getActivity());
        if (mTitleToolbar != null) {
            mTitleToolbar.setPadding(0, statusBarHeight, 0, 0);
        }
        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // users of the same resource.
        mView.getBackground().mutate().setAlpha(ALPHA);
        ImageView back = view.findViewById(R.id.back);
        back.setOnClickListener(view1 -> onBack());
        ImageView delete = view.findViewById(R.id.delete);
        mSelectNumber = view.findViewById(R.id.number_content);

        delete.setOnClickListener(view1 -> {
            if (mMedias != null) {
                try {
                    // The guard skips removal for an out-of-range index; a list that cannot be
                    // modified throws, which is only logged and leaves its size unchanged.
                    if (mCurrentPosition >= 0 && mMedias.size() > mCurrentPosition) {
                        mMedias.remove(mCurrentPosition);
                    }
                } catch (UnsupportedOperationException | IndexOutOfBoundsException e) {
                    LogUtils.info(TAG, "remove error");
                }

                // Removing the last item returns to the caller with an empty list; otherwise the
                // adapter and counter refresh, and mCurrentPosition keeps its value until the
                // pager reports a new page.
                if (mMedias.size() == 0) {
                    onBack();
                } else {
                    updateMedia(mMedias);
                    updateSelectNum();
                }
            }
        });
        // Returns the outer toolbar container; the base class ignores this value.
        return mToolbar;
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void updatePosition(int position) {
        // Called by the base pager listener on each page selection.
        mCurrentPosition = position;
        updateSelectNum();
    }
}
