/*
 * Runs a full-screen live QR scanner built on the scan kit's RemoteView, and also decodes a QR
 * code from one picture picked from the gallery. Both paths end the same way. When a non-empty
 * value is decoded, the focus sound plays, the camera views give way to a progress indicator, and
 * MsgScanHandler takes the first HmsScan. A picture that is too large or holds no readable code
 * goes straight to the result screen with type OTHER. The RemoteView must receive every activity
 * lifecycle call. Its onCreate runs only once camera and storage permissions are held, either at
 * once in onCreate or later in onGranted.
 */
package com.huawei.himsg.scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.scanner.scan.MsgScanHandler;
import com.huawei.utils.CaptureUtils;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Scan QR Code, including the function of scanning QR code from the phone album.
 *
 */
public class ScanDefinedActivity extends BaseAppCompatActivity implements CheckPermissionCallback {
    private static final String TAG = ScanDefinedActivity.class.getSimpleName();
    /**
     * Index 0 is the icon for a lit flash and index 1 the icon for an unlit one. refreshFlush and
     * the flash click listener both rely on this order.
     */
    private static final int[] FLASH_IMG = {R.drawable.ic_scan_hivision_light_on,
            R.drawable.ic_scan_hivision_light};
    private static final int REQUEST_CODE_PHOTO = 0x1113;
    /**
     * Threshold on the count of missing permissions. With a value of 1, a single missing
     * permission is enough to send the request.
     */
    private static final int PERMISSION_SIZE = 1;

    private RelativeLayout flushView;
    private ImageView flushBtn;
    private RemoteView remoteView;
    private TextView mGalleryPick;
    private HwToolbar toolbar;
    private FrameLayout mFrameLayout;
    private RelativeLayout mContainer;
    /**
     * Kept so that onGranted can pass the original saved state to RemoteView.onCreate when
     * permission arrives after onCreate has returned.
     */
    private Bundle mSavedInstanceState;
    private View mProgressBar;
    private RelativeLayout mFinderView;
    private MediaActionSound mediaActionSound;
    /**
     * Set after the first valid live result is handed to MsgScanHandler, so later callbacks return
     * early and one scan is handled only once. Picture decoding in handleMediaEntity does not set
     * it.
     */
    private boolean isQRCodeRecognized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mSavedInstanceState = savedInstanceState;
        UiUtils.setActivityRingDisplayMode(this);
        setContentView(R.layout.msg_scan_live_activity);
        UiUtils.configFullScreen(this);
        final Rect screenRect = new Rect(-1, -1, -1, -1);
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(screenRect).setFormat(
                0).build();

        flushView = findViewById(R.id.scan_touch_flight_view);
        flushBtn = findViewById(R.id.scan_touch_flight_btn);
        mFrameLayout = findViewById(R.id.rim);
        mContainer = findViewById(R.id.msg_scan_container);
        mProgressBar = findViewById(R.id.msg_scan_progress);
        mFinderView = findViewById(R.id.msg_scan_finder_view);
        // The guard shows the callback can run again after a hand-off. The sound plays before the
        // result is checked. Only a non-null first entry with a non-empty original value is handed
        // on and marks the scan as done.
        remoteView.setOnResultCallback((HmsScan[] result) -> {
            // Check the result.
            if (isQRCodeRecognized) {
                LogUtils.i(TAG, "qr code has recognized");
                return;
            }
            playAudio();
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(
                    result[0].getOriginalValue())) {
                showLoading();
                new MsgScanHandler(ScanDefinedActivity.this).handleScanTypeForm(result[0]);
                isQRCodeRecognized = true;
            }
        });
        // Add the customized view to the activity.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // The RemoteView fills the rim frame. showLoading later hides this frame so the progress
        // view replaces the preview.
        mFrameLayout.addView(remoteView, params);
        setFlashOperation();
        setToolbar();
        UiUtils.fitStatusBar(toolbar, this);
        initMediaActionSound();
        // Runs last, after the view is attached and the listeners are set, because it may call
        // RemoteView.onCreate straight away.
        checkAndRequestSelfPermission(savedInstanceState);
    }

    private void checkAndRequestSelfPermission(Bundle savedInstanceState) {
        // Dynamic permission application
        List<String> permissions = new ArrayList<>();
        int sdkInt = Build.VERSION.SDK_INT;
        boolean hasCamera = ScanUtil.selfPermissionGranted(this, sdkInt, Manifest.permission.CAMERA);
        boolean hasReadExternalStorage = ScanUtil.selfPermissionGranted(this, sdkInt,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasCamera) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!hasReadExternalStorage) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // If either permission is missing, the request is sent and onGranted or onDenied takes
        // over; with both held, the preview is created now. Example: camera granted but storage
        // not gives a list of one, and 1 >= PERMISSION_SIZE, so the request is made.
        if (permissions.size() >= PERMISSION_SIZE) {
            PermissionManager.getInstance(this).requestRelatedPermissions(permissions, this);
        } else {
            // get Permission success
            remoteView.onCreate(savedInstanceState);
        }
    }

    /**
     * Hides the camera frame, its container and the finder overlay together, leaving only the
     * progress view while MsgScanHandler works.
     */
    final void showLoading() {
        mFrameLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);
        mFinderView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void initMediaActionSound() {
        mediaActionSound = new MediaActionSound();
    }

    final void playAudio() {
        // The sound is null after onDestroy releases it, so a late result does not touch a
        // released player.
        if (this.mediaActionSound != null) {
            this.mediaActionSound.play(MediaActionSound.FOCUS_COMPLETE);
        }
    }

    private void refreshFlush() {
        // A null RemoteView counts as flash off, so the unlit icon FLASH_IMG[1] is shown.
        boolean lightStatus = Optional.ofNullable(this.remoteView).map(RemoteView::getLightStatus).orElse(false);
        Optional.ofNullable(this.flushBtn).ifPresent(btn -> {
            if (lightStatus) {
                btn.setImageResource(FLASH_IMG[0]);
            } else {
                btn.setImageResource(FLASH_IMG[1]);
            }
        });
    }

    private void setFlashOperation() {
        flushView.setOnClickListener(view -> {
            // The icon is set to the state after switchLight. A lit flash is turned off and shows
            // FLASH_IMG[1]; an unlit one is turned on and shows FLASH_IMG[0].
            if (remoteView.getLightStatus()) {
                // Close flash light
                remoteView.switchLight();
                flushBtn.setImageResource(FLASH_IMG[1]);
            } else {
                // Open flash light
                remoteView.switchLight();
                flushBtn.setImageResource(FLASH_IMG[0]);
            }
        });

        // Screen readers see the flash control as a checkable toggle. Its checked state is read
        // from the RemoteView each time node info is built.
        flushView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(remoteView.getLightStatus());
            }
        });
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.msg_scan_hwtoolbar);
        if (toolbar == null) {
            LogUtils.e(TAG, "initActionBar error,toolbar or Activity is null");
            // Returning here also skips wiring the gallery button, so with no toolbar only live
            // scanning is offered.
            return;
        }
        setActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        mGalleryPick = (TextView) findViewById(R.id.scan_qr_code_from_gallery);
        mGalleryPick.setOnClickListener(view -> {
            // Limits the picker to a single image. The selection comes back through
            // onActivityResult under REQUEST_CODE_PHOTO.
            MediaSelector.create(this).setLimitNumber(1)
                    .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
                    .startForResult(REQUEST_CODE_PHOTO);
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Call the lifecycle management method of the remoteView.
        remoteView.onResume();
        // Re-syncs the flash icon with the RemoteView's light state each time the activity comes
        // back to the foreground.
        refreshFlush();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The sound is released and cleared before teardown, so playAudio's null check skips it
        // from then on.
        if (mediaActionSound != null) {
            mediaActionSound.release();
            mediaActionSound = null;
        }
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_PHOTO) {
            return;
        }

        // The picker's selection arrives as a JSON list under the "selected media" extra. Only the
        // first entry is used, and a missing extra or a null or empty list does nothing.
        IntentHelper.getStringExtra(data, "selected media").ifPresent(dataString -> {
            List<MediaEntity> mediaList = JsonUtils.fromJson(dataString,
                    new ListTypeToken().getType());
            if (mediaList != null && mediaList.size() > 0) {
                handleMediaEntity(mediaList.get(0));
            }
        });
    }

    private void handleMediaEntity(MediaEntity mediaEntity) {
        // Nothing happens for a null entity, a null path, or a context that is no longer valid.
        Optional.ofNullable(mediaEntity).map(MediaEntity::getPath).ifPresent(path -> {
            if (ActivityHelper.isValidContext(ScanDefinedActivity.this)) {
                // Photos that CaptureUtils judges too large are not decoded. They open the result
                // screen with three empty strings and type OTHER.
                if (CaptureUtils.isScanLargePhoto(mediaEntity)) {
                    LogUtils.i(TAG, "Scan qr code from file is long photo");
                    new MsgScanHandler(this).startScanResultActivity("", "", "",
                            MsgScanHandler.ScanType.OTHER);
                    return;
                }
                Glide.with(ScanDefinedActivity.this).asBitmap().load(path)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                // Decoding is limited to QR codes in photo mode. A hit is handled
                                // like a live scan, but isQRCodeRecognized is left unchanged.
                                HmsScan[] scanResults = ScanUtil.decodeWithBitmap(
                                        ScanDefinedActivity.this,
                                        resource, new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(
                                                HmsScan.QRCODE_SCAN_TYPE).setPhotoMode(true)
                                                .create());
                                if (scanResults != null && scanResults.length > 0
                                        && scanResults[0] != null
                                        && !TextUtils.isEmpty(scanResults[0].getOriginalValue())) {
                                    playAudio();
                                    showLoading();
                                    new MsgScanHandler(ScanDefinedActivity.this).handleScanTypeForm(
                                            scanResults[0]);
                                } else {
                                    // A picture with no readable code opens the result screen as
                                    // OTHER, the same outcome as an oversized photo.
                                    new MsgScanHandler(ScanDefinedActivity.this).startScanResultActivity("", "", "",
                                            MsgScanHandler.ScanType.OTHER);
                                }
                            }

                            // Left empty because the bitmap is only used inside onResourceReady
                            // and no view keeps it.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        });
    }

    /**
     * Set Permission requires implementation of interface
     */
    @Override
    public void onGranted() {
        // Permission is granted after the activity's own onStart and onResume have run, so the
        // RemoteView is taken through onCreate, onStart and onResume here, in that order.
        Optional.ofNullable(remoteView).ifPresent(view -> {
            view.onCreate(mSavedInstanceState);
            view.onStart();
            view.onResume();
        });
    }

    @Override
    public void onDenied(List<String> examinePermissionMap) {
        // Any refused permission closes the scanner without a transition animation.
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * Named subclass that keeps the List<MediaEntity> type at runtime, so Gson can build
     * MediaEntity elements rather than generic maps.
     */
    private static class ListTypeToken extends TypeToken<List<MediaEntity>> {
    }
}
