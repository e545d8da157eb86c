/*
 * Lets the user take or pick one picture, shows it fitted to the screen as a chat wallpaper
 * preview, and saves it when the toolbar's end icon is tapped. onCreate reads the recipient id,
 * the capture flag and the wallpaper mode from the launching intent. It then opens the camera, or
 * opens a media selector once media permissions are held. onActivityResult turns the returned data
 * into a MediaEntity list, and procMediaEntityeList decodes the first item into mOriginalBitmap.
 * It then fits that bitmap into mCropBitmap, which is the image view's background. setWallpaper
 * saves mCropBitmap, updates the cache and the manager, returns the saved path under
 * CURRENT_WALLPAPER_URI and finishes.
 */
package com.huawei.message.wallpaper.ui;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.Capture;
import com.huawei.capture.CaptureConstant;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.ContactPhotoUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.manager.WallpaperManager;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.util.WallpaperMediaUtil;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.CommonUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Class to build wallpaper preview for this WallpaperPreviewActivity
 */
public class WallpaperPreviewActivity extends BaseActivity {
    /**
     * The flag of returning string
     */
    public static final String CURRENT_WALLPAPER_URI = "current_background_uri";

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "WallpaperPreviewActivity";

    /**
     * Both selectors limit the total and image count to this value, and procMediaEntityeList reads
     * only index 0 of the result.
     */
    private static final int IMAGE_MAX_NUM = 1;

    /**
     * Passed as the single-file limit to the plain gallery selector only; the Huawei gallery path
     * sets no size limit.
     */
    private static final long IMAGE_SIZE_LIMIT = 32;

    /**
     * Used by the Huawei gallery, and by the camera when gallery editing is supported; its results
     * are parsed with MessageUtils.getGalleryData rather than as JSON.
     */
    private static final int REQUEST_CODE_GALLERY3D_MEDIA_SELECT = 11;

    /**
     * Used by the camera when gallery editing is not supported; its result carries a JSON
     * "selected media" extra, the same as request 100 from gotoGallery.
     */
    private static final int REQUEST_CODE_EMOTICONS_IMAGE_SELECTION = 2001;

    /**
     * Full decoded and rotated picture, kept so that a configuration change can refit from the
     * source instead of from an already scaled copy.
     */
    private Bitmap mOriginalBitmap;

    /**
     * Screen-fitted copy that is displayed and later saved; it stays null until a pick succeeds.
     */
    private Bitmap mCropBitmap;

    private ImageView mGalleryImg;

    /**
     * Recipient id from the intent extras, "" when absent; keys the LRU cache, the history cache
     * deletion and the saved model.
     */
    private String mComId;

    /**
     * True opens the camera instead of a selector, and also chooses which analytics event
     * setWallpaper sends.
     */
    private boolean mIsCapture;

    /**
     * Defaults to SINGLE when the extra is missing; handed to WallpaperManager on save.
     */
    private WallpaperMode mWallpaperMode;

    /**
     * Initialize toolBar.
     */
    public void initToolbar() {
        MeeTimeToolBar meetimeToolbar = findViewById(com.huawei.message.R.id.msg_hwtoolbar);
        if (meetimeToolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meetimeToolbar.getDelegateToolBar();
        // The delegate toolbar must be installed as the action bar before getActionBar can return
        // it.
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get mToolbar.");
            return;
        }
        // The navigation arrow behaves like the system back key and leaves without saving.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Passing the same value as flags and mask turns on these three options and leaves every
        // other display option unchanged.
        actionBar.setDisplayOptions(
            ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
            ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        Drawable drawable = getResources().getDrawable(com.huawei.hicontacts.R.drawable.ic_ok, null);
        String titleName = AppHolder.getInstance().getContext().getString(com.huawei.message.R.string.ms_btn_preview);
        // The end icon is the confirm button; tapping it runs onPreviewClick, which calls
        // setWallpaper.
        ActionBarApi.create()
            .setEndIcon(
            actionBar, toolbar, true, drawable, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviewClick(WallpaperPreviewActivity.this);
            }
        });
        actionBar.setTitle(titleName);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.info(TAG, "pick picture requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results close the preview, since there is nothing to show.
        if (data == null || resultCode != RESULT_OK) {
            finishWallpaperPreview();
            return;
        }

        LogUtils.info(TAG, "onActivityResult localPath: "
            + IntentHelper.getStringExtra(data, "LOCAL_FILE_PATH").orElse("") + ",data:" + data.getData()
            + ",crop:"
            + data.getClipData());
        List<MediaEntity> mediaEntityList = new ArrayList<>();
        // Request 100 comes from gotoGallery and 2001 from the camera without editing; both return
        // the selection as a JSON array string.
        if (requestCode == REQUEST_CODE_EMOTICONS_IMAGE_SELECTION || requestCode == 100) {
            String selectMedia = IntentHelper.getStringExtra(data, "selected media").orElse("");
            mediaEntityList = JsonUtils.fromJsonArray(selectMedia, MediaEntity.class);
        } else if (requestCode == REQUEST_CODE_GALLERY3D_MEDIA_SELECT) {
            mediaEntityList = MessageUtils.getGalleryData(data);
        }
        // A null parse result returns without a toast and without finishing.
        if (mediaEntityList == null) {
            return;
        }
        // Unknown request codes keep the empty list created above and so also reach this
        // toast-and-finish branch.
        if (mediaEntityList.isEmpty()) {
            LogUtils.info(TAG, "onActivityResult mediaEntityList isEmpty");
            performException();
            return;
        }
        procMediaEntityeList(mediaEntityList);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        // Resources are refreshed before super so that a language change applies to later string
        // lookups.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        // Runs only after a preview exists; it refits from the original so that the new screen
        // size or orientation gets a matching bitmap.
        if (mCropBitmap != null && mGalleryImg != null) {
            mCropBitmap = WallpaperMediaUtil.obtainAdaptiveScreenBitmap(this, mOriginalBitmap);
            mGalleryImg.setBackground(new BitmapDrawable(mCropBitmap));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        // Window colours and notch use are set before the content view is inflated.
        setActivityMode();
        setContentView(com.huawei.message.R.layout.im_chat_wallpaper_setting_layout);
        mGalleryImg = findViewById(com.huawei.message.R.id.chat_wallpaper_preview_gallery);
        initToolbar();
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        // Missing extras fall back to an empty bundle, so each value below takes its default.
        Bundle bundle = IntentHelper.getExtras(getIntent()).orElse(new Bundle());
        mComId = BundleHelper.getString(bundle, "recipient_id", "");
        mIsCapture = BundleHelper.getBoolean(bundle, "isPicture", false);
        mWallpaperMode =
            BundleHelper.getParcelable(bundle, "wallPaperMode", WallpaperMode.SINGLE);
        LogUtils.info(TAG, "onCreate mIsCapture:" + mIsCapture + ",mWallpaperMode:" + mWallpaperMode);
        // Capture skips the permission check done for the selector path.
        if (mIsCapture) {
            gotoCapture();
        } else {
            checkPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the large original bitmap when the activity is destroyed.
        mOriginalBitmap = null;
        LogUtils.info(TAG, "onDestroy");
    }

    /**
     * set phone activity mode
     */
    public void setActivityMode() {
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(com.huawei.himsg.R.color.emui_color_bg));
            window.setNavigationBarColor(getColor(com.huawei.himsg.R.color.emui_color_bg));
        }
        UiUtils.setActivityUseNotchScreen(this, true);
    }

    private void checkPermission() {
        PermissionManager permissionManager = PermissionManager.getInstance(this);
        List<String> permissions = PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS;
        // Without permissions it requests them and returns. On grant, checkPermission runs again,
        // now passes this check and opens a selector; on denial the activity finishes.
        if (!permissionManager.checkRelationPermission(permissions)) {
            PermissionManager.getInstance(this)
                .requestRelatedPermissions(permissions, new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    onPermissionGranted(WallpaperPreviewActivity.this);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    LogUtils.error(TAG, "permission grant fail, then exit app");
                    onPermissionDenied(WallpaperPreviewActivity.this);
                }
            });
            return;
        }
        // Chooses between the Huawei gallery picker and the built-in media selector.
        if (CommonUtils.isGotoHuaweiGallery()) {
            gotoHuaweiGallery();
        } else {
            gotoGallery();
        }
    }

    private void onPermissionGranted(WallpaperPreviewActivity activity) {
        activity.checkPermission();
    }

    private void onPermissionDenied(WallpaperPreviewActivity activity) {
        activity.finishWallpaperPreview();
    }

    private void finishWallpaperPreview() {
        ActivityHelper.finishActivity(this);
    }

    private void onPreviewClick(WallpaperPreviewActivity activity) {
        activity.setWallpaper();
    }

    /**
     * A file path is preferred over a gallery URI. The rotation comes from the file for a path and
     * from the URI's EXIF data for a URI, and the bitmap is turned upright when the angle is
     * non-zero.
     */
    private @Nullable Bitmap getOriginalBitmap(String localPath, String localUri, ContentResolver contentResolver)
        throws FileNotFoundException {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(localPath)) {
            bitmap = BitmapFactory.decodeFile(localPath);
            int rotateAngle = CommonUtils.getImageRotate(localPath);
            if (rotateAngle != 0) {
                bitmap = WallpaperMediaUtil.rotateBitmap(bitmap, rotateAngle);
            }
        } else if (!TextUtils.isEmpty(localUri)) {
            Uri uri = Uri.parse(localUri);
            // A missing target throws FileNotFoundException, which the caller catches and answers
            // by finishing.
            InputStream inputStream = contentResolver.openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                CloseUtils.closeQuietly(TAG, inputStream);
            }
            int rotateAngle = ContactPhotoUtils.getExifOrientation(this, uri);
            if (rotateAngle != 0) {
                bitmap = WallpaperMediaUtil.rotateBitmap(bitmap, rotateAngle);
            }
        } else {
            // With neither source present, the user gets a toast, the activity finishes and the
            // result is null.
            LogUtils.info(TAG, "onActivityResult mOriginalBitmap isEmpty");
            performException();
            return null;
        }
        LogUtils.info(TAG, "onActivityResult bitmap：" + bitmap);
        return bitmap;
    }

    private void gotoCapture() {
        LogUtils.info(TAG, "gotoCapture");
        // Preview is always on, while editing and file permission are both on only when Huawei
        // gallery editing is supported. The same check picks the request code, and so whether
        // onActivityResult parses the result as gallery data or as JSON.
        Capture.create(this)
            .setNeedPreview(true)
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
            .setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE)
            .setNeedEdit(CommonUtils.isSupportHuaweiGalleryEdit())
            .setNeedFilePermission(CommonUtils.isSupportHuaweiGalleryEdit())
            .startForResult(CommonUtils.isSupportHuaweiGalleryEdit()
            ? REQUEST_CODE_GALLERY3D_MEDIA_SELECT : REQUEST_CODE_EMOTICONS_IMAGE_SELECTION);
    }

    private void gotoGallery() {
        LogUtils.info(TAG, "gotoGallery");
        MediaSelector.create(this)
            .setLimitNumber(IMAGE_MAX_NUM)
            .setSingleLimitSize(IMAGE_SIZE_LIMIT)
            .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .setImageLimitNumber(IMAGE_MAX_NUM)
            .setLongPhotoLimitSize(0)
            .setNormalPhotoLimitSize(0)
            .setCompletionText(AppHolder.getInstance().getContext().getResources().getString(R.string.ms_btn_complete))
            .setSourceType("0")
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
            .startForResult(100);
    }

    private void gotoHuaweiGallery() {
        LogUtils.info(TAG, "gotoHuaweiGallery");
        // Launches the gallery package through ACTION_PICK with preview, in-picker capture and
        // editing enabled; the result arrives under request 11.
        MediaSelector.create(this)
            .setLimitNumber(IMAGE_MAX_NUM)
            .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .setImageLimitNumber(IMAGE_MAX_NUM)
            .setCompletionText(AppHolder.getInstance().getContext().getResources().getString(R.string.ms_btn_complete))
            .setNeedPreview(true)
            .setSourceType("2")
            .setSupportCapture(true)
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
            .setMediaEditSource(SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT)
            .setIsSupportEdit(true, false)
            .setIsSupportSelectImageOnly(true)
            .startForResult(Intent.ACTION_PICK, ChatUtils.getGalleryApkPackageName(),
                REQUEST_CODE_GALLERY3D_MEDIA_SELECT);
    }

    private void performException() {
        // Shows a short toast through the application context and then closes the preview.
        String tips = AppHolder.getInstance().getContext().getString(R.string.st_edit_ratio_image_type);
        Toast.makeText(AppHolder.getInstance().getContext(), tips, Toast.LENGTH_SHORT).show();
        finishWallpaperPreview();
    }

    private void procMediaEntityeList(List<MediaEntity> mediaEntityList) {
        // The caller guarantees a non-empty list, and only the first entity is used because the
        // selectors allow one image.
        String localPath = mediaEntityList.get(0).getPath();
        String localUri = mediaEntityList.get(0).getGalleryUri();
        LogUtils.info(TAG, "onActivityResult localPath：" + localPath + ",localUri:" + localUri);
        ContentResolver contentResolver = getContentResolver();
        try {
            // A null result means getOriginalBitmap found no source; the preview closes.
            mOriginalBitmap = getOriginalBitmap(localPath, localUri, contentResolver);
            if (mOriginalBitmap == null) {
                finishWallpaperPreview();
                return;
            }

            // Scales the original to the current screen, and this result is both shown and saved.
            mCropBitmap = WallpaperMediaUtil.obtainAdaptiveScreenBitmap(this, mOriginalBitmap);
            if (mCropBitmap == null) {
                // A null fit is told apart by permission state: a lost media permission closes
                // silently, otherwise the user sees the toast first.
                boolean permissionsGranted =
                    PermissionManager.getInstance(this)
                    .checkRelationPermission(PermissionContactsUtil.MEDIA_SELECT_BASE_REQUEST_PERMISSIONS);
                if (!permissionsGranted) {
                    LogUtils.info(TAG, "onActivityResult bitmap is null no permission");
                    finishWallpaperPreview();
                } else {
                    performException();
                }
                return;
            }
            // The view is looked up in onCreate; without it there is nowhere to show the preview.
            if (mGalleryImg == null) {
                finishWallpaperPreview();
                return;
            }
            mGalleryImg.setBackground(new BitmapDrawable(mCropBitmap));
        } catch (FileNotFoundException exception) {
            LogUtils.warn(TAG, "onActivityResult FileNotFoundException");
            finishWallpaperPreview();
        } catch (SecurityException exception) {
            LogUtils.warn(TAG, "onActivityResult SecurityException");
            finishWallpaperPreview();
        } catch (OutOfMemoryError exception) {
            LogUtils.warn(TAG, "onActivityResult OutOfMemoryError");
            finishWallpaperPreview();
        }
    }

    private void setWallpaper() {
        LogUtils.info(TAG, "saveGroupBackground enter");
        // The body runs only when saving yields a path; otherwise the activity stays open on the
        // preview.
        WallpaperMediaUtil.saveWallpaperBitmap(mCropBitmap).ifPresent(path -> {
            LogUtils.info(TAG, "saveBackgroundBitmap success path:" + LogUtils.toLogSafeName(path)
                + ",id:" + LogUtils.toLogSafePhoneNumber(mComId));
            if (mIsCapture) {
                // The event id differs for a camera picture and a selected picture.
                HaHelper.onEvent("9102");
            } else {
                HaHelper.onEvent("9101");
            }
            // The recipient's old cached file is removed before the new model is stored.
            WallpaperMediaUtil.delHistoryCacheFile(mComId);
            WallpaperModel wallpaperModel =
                new WallpaperModel.Build()
                    .recipientId(mComId)
                    .status(1002)
                    .wallpaperUri(path)
                    .build();
            // The model is stored in the LRU cache and the fitted bitmap in the adaptive cache,
            // both keyed by recipient, before WallpaperManager applies the wallpaper in the
            // requested mode.
            WallpaperLruCache.getInstance().put(mComId, wallpaperModel);
            WallpaperMediaUtil.setAdaptiveScreenCacheBitmap(this, mComId, path, mCropBitmap);
            WallpaperManager.getInstance().setWallpaper(mWallpaperMode, wallpaperModel);
            Intent resultIntent = new Intent();
            // The caller reads the saved path from this extra with RESULT_OK.
            resultIntent.putExtra(CURRENT_WALLPAPER_URI, path);
            setResult(RESULT_OK, resultIntent);
            ActivityHelper.finishActivity(this);
        });
    }
}
