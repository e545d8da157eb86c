/*
 * Shows the user's custom image emoticons in a grid through an ImageAdapter bound to a
 * RecyclerView, and lets the user add or send them. Adapter position 0 is an add tile: a tap
 * checks the media permissions, requesting them if needed, then opens a MediaSelector limited to
 * images. The pick result comes back through onActivityResult and is parsed on a background
 * thread, and the entries are handed to the adapter's uploadAndAddItem. Tapping any other tile
 * sends that image's path through the stored layout callback, also off the UI thread. Touches,
 * pause, refresh and hide all close the adapter's float menu.
 */
package com.huawei.emoticons.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.R;
import com.huawei.emoticons.adapter.ImageAdapter;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;

import java.util.List;

/**
 * Fragment showing customized image emoticons
 */
public class ImageFragment extends BaseFragment {
    // Pick from picture
    private static final int REQUEST_CODE_EMOTICONS_IMAGE_SELECTION = 2001;

    /**
     * Passed to the selector as the normal-photo size limit; the selector library defines what
     * this value means.
     */
    private static final long NO_LIMIT = -1;

    /**
     * Passed as the general size limit for picked images, in units the selector library defines.
     */
    private static final long IMAGE_SIZE_LIMIT = 32L;

    /**
     * Passed as the GIF size limit, in units the selector library defines.
     */
    private static final long GIF_SIZE_LIMIT = 1L;

    /**
     * Used as both the total selection count and the image count, so at most 20 items can be
     * picked at once.
     */
    private static final int IMAGE_MAX_NUM = 20;

    private static final String TAG = "ImageFragment";

    /**
     * Created in onCreate and kept across view recreation, so every use checks it for null.
     */
    private ImageAdapter mAdapter;

    /**
     * Stored even while the adapter does not exist yet, so onCreate can re-apply it and install
     * the click listener.
     */
    private EmoticonsKeyboard.LayoutCallBack mLayoutCallBack;

    /**
     * Assigned in onCreateView and stays null until then, or if the layout lacks the list id;
     * handlers that need it return early when it is null.
     */
    private RecyclerView mRecyclerView;

    /**
     * Returns false so the touch is not consumed: the menu closes on any touch, while scrolling
     * and item clicks still reach the view.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mAdapter != null) {
                mAdapter.hideFloatMenu();
            }
            return false;
        }
    };

    @Override
    public int getEmojiTitleResId() {
        return R.string.emoji_customized_emoticon;
    }

    @Override
    public int getEmojiIconResId() {
        return R.drawable.em_icon_favorite;
    }

    @Override
    public void hide() {
        if (mAdapter != null) {
            mAdapter.hideFloatMenu();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_EMOTICONS_IMAGE_SELECTION:
                ThreadExecutor.getInstance().execute(() -> handlePickResult(data));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        FragmentActivity fragmentActivity = getActivity();
        if (!ActivityHelper.isActivityActive(fragmentActivity) || mRecyclerView == null) {
            return;
        }
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mRecyclerView.setLayoutManager(new GridLayoutManager(fragmentActivity, getColumn(isLandscape)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ImageAdapter(getActivity());
        setLayoutCallBack(mLayoutCallBack);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.em_fragment_entity_list, container, false);
        mRecyclerView = view.findViewById(R.id.list);
        if (mRecyclerView != null && mAdapter != null) {
            initData(mRecyclerView);
            mAdapter.initImageData();
            mRecyclerView.getItemAnimator().setAddDuration(0);
            mRecyclerView.getItemAnimator().setRemoveDuration(0);
            mRecyclerView.getItemAnimator().setChangeDuration(0);
            mRecyclerView.getItemAnimator().setMoveDuration(0);
            mRecyclerView.setOnTouchListener(mOnTouchListener);
        }
        view.setOnTouchListener(mOnTouchListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter.onDestroyView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.hideFloatMenu();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mAdapter != null) {
            mAdapter.hideFloatMenu();
        }
    }

    @Override
    public void setBackgroundMode(boolean isThemeBlack) {
        if (mAdapter != null) {
            mAdapter.setDarkMode(isThemeBlack);
        }
        if (mRecyclerView == null) {
            return;
        }
        Context context = getContext();
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        if (CommonUtils.isNightMode()) {
            return;
        }
        int childCount = mRecyclerView.getChildCount();
        Drawable addIconBg = isThemeBlack ? context.getResources().getDrawable(R.drawable.em_favorite_add_icon_bg_dark,
            null) : context.getResources().getDrawable(R.drawable.em_favorite_add_icon_bg, null);
        // A new image background Drawable is loaded for each child because a single Drawable
        // instance should not be shared between views. The add-icon Drawable is loaded once, since
        // only the add tile uses it.
        for (int i = 0; i < childCount; i++) {
            Drawable imageBg = isThemeBlack ? context.getResources().getDrawable(R.drawable.em_favorite_image_bg_dark,
                null) : context.getResources().getDrawable(R.drawable.em_favorite_image_bg, null);
            View childView = mRecyclerView.getChildAt(i);
            // The child at adapter position 0 is the "add" tile and every other visible child an
            // image. This matches position 0 in the click handler.
            childView.setBackground(mRecyclerView.getChildAdapterPosition(childView) == 0 ? addIconBg : imageBg);
        }
    }

    @Override
    public void setLayoutCallBack(EmoticonsKeyboard.LayoutCallBack layoutCallBack) {
        mLayoutCallBack = layoutCallBack;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull ImageAdapter.ImageHolder holder, @NonNull View v) {
                // NO_POSITION means the holder has no current adapter position, for example while
                // it is being removed, so the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    LogUtils.warn(TAG, "Get holder postion wrong");
                    return;
                }
                // Position 0 is the add tile. It opens the selector directly when the permissions
                // are already held; otherwise the permission request opens it only after they are
                // granted.
                if (position == 0) {
                    if (!PermissionManager.getInstance(getActivity())
                        .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS)) {
                        askPermission(ImageFragment.this);
                    } else {
                        launchMediaSelector(ImageFragment.this);
                    }
                } else {
                    // getEnitity returns an Optional, so a position with no entry does nothing. An
                    // entry is sent only when the callback is set and its path is non-empty.
                    mAdapter.getEnitity(position).ifPresent(emoticonEntry -> {
                        if (mLayoutCallBack == null) {
                            return;
                        }
                        final String path = emoticonEntry.getPath();
                        if (TextUtils.isEmpty(path)) {
                            LogUtils.error(TAG, "image path is invalid");
                            return;
                        }
                        // The HEIF check and the send run on a background thread. The toast is
                        // posted to the UI thread so it can show from there.
                        ThreadExecutor.getInstance().execute(() -> {
                            // Show a parsing hint for HEIF images
                            if (com.huawei.utils.CommonUtils.isHeifFileWithoutCheckExist(path)) {
                                HiToast.toastOnUiThread(getActivity(), R.string.em_image_parsing);
                            }
                            mLayoutCallBack.sendImageEmoticon(path);
                        });
                    });
                }
            }
        });
    }

    /**
     * When the display supports split in the main menu or the window is in multi-window mode, the
     * portrait column count is used in either orientation. Otherwise landscape uses
     * land_image_column and portrait uses image_column.
     */
    private int getColumn(boolean isLandscape) {
        int spanCount = this.getResources().getInteger(R.integer.image_column);
        int landCount = this.getResources().getInteger(R.integer.land_image_column);
        boolean canUseFoldableColumn = DisplayShareUtils.isSupportSplitInMainMenu(getActivity())
            || UiUtils.isInMultiWindowMode(getActivity());
        return canUseFoldableColumn ? spanCount : isLandscape ? landCount : spanCount;
    }

    /**
     * Runs on a ThreadExecutor thread. It reads the "selected media" extra as a JSON array of
     * MediaEntity and returns when the extra is absent, the list is null or empty, or no adapter
     * exists.
     */
    private void handlePickResult(Intent result) {
        if (result == null) {
            return;
        }
        IntentHelper.getStringExtra(result, "selected media").ifPresent(value -> {
            final List<MediaEntity> entityList = JsonUtils.fromJsonArray(value, MediaEntity.class);
            if (entityList == null || entityList.size() <= 0 || mAdapter == null) {
                LogUtils.warn(TAG, "pick none picture");
                return;
            }
            mAdapter.uploadAndAddItem(entityList);
        });
    }

    /**
     * Nested scrolling is turned off, and the column count comes from the current activity
     * orientation, the same rule onConfigurationChanged applies later.
     */
    private void initData(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Get grids by orientation
        boolean isLandscape = AppUtils.isLandscape(getActivity());
        int column = getColumn(isLandscape);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), column);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private static void askPermission(ImageFragment fragment) {
        fragment.requestPermission();
    }

    /**
     * Requests the media permissions. When they are granted, the selector opens; when they are
     * denied, the denial is only logged and nothing else happens.
     */
    private void requestPermission() {
        List<String> requestPermissions = PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS;
        PermissionManager permissionManager = PermissionManager.getInstance(getActivity());
        permissionManager.requestRelatedPermissions(requestPermissions, new CheckPermissionCallback() {
            @Override
            public void onDenied(List<String> list) {
                LogUtils.info(TAG, "permission grant fail");
            }

            @Override
            public void onGranted() {
                launchMediaSelector(ImageFragment.this);
            }
        });
    }

    private static void launchMediaSelector(ImageFragment fragment) {
        fragment.startActivityForResult();
    }

    /**
     * A private no-argument method, separate from the Fragment startActivityForResult overloads.
     * Its request code is the one onActivityResult matches, and it limits the picker to images
     * only, at most 20.
     */
    private void startActivityForResult() {
        MediaSelector.create(this)
            .setLimitNumber(IMAGE_MAX_NUM)
            .setGifLimitSize(GIF_SIZE_LIMIT)
            .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .setImageLimitNumber(IMAGE_MAX_NUM)
            .setLimitSize(IMAGE_SIZE_LIMIT)
            .setNormalPhotoLimitSize(NO_LIMIT)
            .startForResult(REQUEST_CODE_EMOTICONS_IMAGE_SELECTION);
    }
}
