/*
 * Hosts the camera capture screen. onCreate first closes the activity when there are no extras, a
 * phone call is active, a chat-up video launch lacks contact permissions, or a contacts launch
 * finds the camera disabled or memory short. It then resolves a CaptureConfig from contacts
 * defaults, from the intent, or from a system gallery bundle. If the permissions for the chosen
 * mode are already held, the CaptureMainFragment is attached at once; otherwise onResume requests
 * them and the grant callback attaches it. The fragment is kept across recreation through instance
 * state, and back presses go to it while it is not in its capture state.
 */
package com.huawei.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.listener.BackListener;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.FoldScreenUtil;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.MediaSelectorAdapter;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.event.ReleaseAudioPlayerEvent;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

public class CaptureActivity extends BaseAppCompatActivity implements BackListener {
    private static final String TAG = "CaptureActivity";

    /**
     * isFoldScreen matches these two prefixes against the start of the ro.product.model system
     * property; a model starting with either one counts as a fold screen.
     */
    private static final String FOLD_MODEL_PREFIX_ONE = "ALT";

    private static final String FOLD_MODEL_PREFIX_TWO = "TET";

    public static String getTag() {
        return TAG;
    }

    /**
     * Set only by initFragment and null until the needed permissions are held, so every use below
     * checks it for null.
     */
    private CaptureMainFragment mFragment;

    private boolean mIsFromContacts;

    private CaptureConfig mCaptureConfig;

    /**
     * The bundle handed to initFragment after a permission grant: first the one handleBundle gets
     * from onCreate, then the one from onRestoreInstanceState, which runs after onCreate.
     */
    private Bundle mSavedInstanceState;

    /**
     * Created by registerObserver only when there is no config or video message mode is on, and
     * unregistered in onDestroy when present.
     */
    private BroadcastReceiver mConfigChangeReceiver;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads resources through LanguageInstallHelper before the superclass sees the new
        // configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Optional<Bundle> bundleOptional = IntentHelper.getExtras(getIntent());
        // Without extras there is nothing to configure the screen from, so the activity closes
        // without animation.
        if (!bundleOptional.isPresent()) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        if (MediaSelectorAdapter.isTelephonyCallingNow(this)) {
            HiToast.makeHiText(AppHolder.getInstance().getContext(), R.string.ms_media_effect_calling, Toast.LENGTH_SHORT)
                .show();
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        Optional<CaptureConfig> configOptional =
            CommonUtils.extractConfigFromIntent(getIntent(), CaptureConfig.class);

        // When a config is present but the contact-related permissions are not all held, a chat-up
        // video launch closes at once; other launches go on.
        if (configOptional.isPresent() && !PermissionManager.getInstance(this)
            .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            CaptureConfig config = configOptional.get();
            if (config != null && config.getChatUpVideoFlag()) {
                LogUtils.i(TAG, "finishActivityNotAnimate");
                ActivityHelper.finishActivityNotAnimate(this);
                return;
            }
        }

        // Bundle.getBoolean returns false for a missing key, so launches without the
        // "isFormContacts" extra are not treated as contact launches.
        mIsFromContacts = bundleOptional.get().getBoolean("isFormContacts");
        if (mIsFromContacts && (CommonUtils.disableUseCamera(this) || !CommonUtils.isMemoryAvailable())) {
            HiToast.makeHiText(this, R.string.ms_media_effect_calling, Toast.LENGTH_SHORT).show();
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        // Tells subscribers of ReleaseAudioPlayerEvent on the default EventBus to release their
        // audio player before the capture layout is shown.
        EventBus.getDefault().post(new ReleaseAudioPlayerEvent());
        setContentView(R.layout.ms_picture_activity);
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this);

        // handleBundle must run first, because registerObserver reads mCaptureConfig to decide
        // whether to register the receiver.
        handleBundle(savedInstanceState, bundleOptional, configOptional);
        registerObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConfigChangeReceiver != null) {
            unregisterReceiver(mConfigChangeReceiver);
        }
    }

    public static boolean isFromContacts(CaptureActivity activity) {
        return activity.mIsFromContacts;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        LogUtils.info(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Stored so that a permission request started from onResume hands this bundle to
        // initFragment, letting getCaptureFragment recover the saved fragment.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume");
        super.onResume();
        // Runs on every resume, so permissions revoked while in the background are asked for
        // again; when all are held it does nothing. It needs mCaptureConfig to have been set by
        // handleBundle.
        checkForNecessaryPermission();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The TAG key written here is the one getCaptureFragment reads back from a restored
        // bundle.
        if (mFragment != null) {
            /* keep the capture fragment when the Activity is recreated */
            getSupportFragmentManager().putFragment(outState, TAG, mFragment);
        }
    }

    /**
     * Called from the permission callback's onGranted; attaches the capture fragment using the
     * given saved state.
     */
    public static void notifyPermissionGranted(CaptureActivity captureActivity, Bundle savedInstanceState) {
        captureActivity.onCreatePermissionGranted(savedInstanceState);
    }

    public static CaptureConfig getCaptureConfig(CaptureActivity captureActivity) {
        return captureActivity.mCaptureConfig;
    }

    public static boolean isActivityFoldScreen(CaptureActivity captureActivity) {
        return captureActivity.isFoldScreen();
    }

    private boolean isSupportStoryFeature() {
        return mCaptureConfig != null && mCaptureConfig.isShowCameraCaptureText();
    }

    @Override
    public void onBackPressed() {
        // While the fragment is not in its capture state, back is handed to the fragment and the
        // activity stays open.
        if (mFragment != null && !mFragment.isCaptureState()) {
            mFragment.onBack();
            return;
        }
        if (mFragment != null && FoldScreenUtil.isTahTipsOnShowing()) {
            FoldScreenUtil.hideTahFlipTip(mFragment.getActivity());
        }
        super.onBackPressed();
        // After the superclass handles back, story text mode keeps the default exit transition,
        // while video message mode sets both animations to 0.
        if (mFragment != null && mFragment.isSupportStoryTextFeature()) {
            return;
        }
        if (mFragment != null && mFragment.isVideoMsgMode()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBack() {
        if (mFragment != null) {
            mFragment.onBack();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On tablets, requested orientation changes are ignored and only logged.
        if (AppUtils.isPad()) {
            LogUtils.info(TAG, "current device is Pad.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void checkPermission(Bundle savedInstanceState, List<String> permissions) {
        CheckPermissionCallback callback = new CheckPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions) {
                // A denial closes the activity: contact launches finish without animation, and all
                // others go through onBackPressed.
                LogUtils.error(TAG, "permission grant fail, then exit app");
                if (isFromContacts(CaptureActivity.this)) {
                    ActivityHelper.finishActivityNotAnimate(CaptureActivity.this);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onGranted() {
                notifyPermissionGranted(CaptureActivity.this, savedInstanceState);
            }
        };
        // Contact launches also pass this activity to requestRelatedPermissions; other launches
        // use the two-argument form.
        if (mIsFromContacts) {
            PermissionManager.getInstance(this).requestRelatedPermissions(permissions, callback, this);
        } else {
            PermissionManager.getInstance(this).requestRelatedPermissions(permissions, callback);
        }
    }

    private void checkForNecessaryPermission() {
        // Video permissions are needed when the mode is anything but ONLY_PICTURE, or when the
        // text page is shown with a video config. For example, ONLY_PICTURE with the text page and
        // a non-null video config still yields true.
        boolean isCaptureTextAndVideo = (mCaptureConfig.getCaptureMode() != CaptureConstant.CaptureMode.ONLY_PICTURE)
            || (mCaptureConfig.isShowCameraCaptureText() && (mCaptureConfig.getVideoCaptureConfig() != null));
        ArrayList<String> permissions = CaptureUtils.getPermissions(isCaptureTextAndVideo);
        if (PermissionManager.getInstance(this).checkRelationPermission(permissions)) {
            return;
        }
        checkPermission(mSavedInstanceState, permissions);
    }

    /**
     * Builds the same permission set as checkForNecessaryPermission but only checks it and never
     * requests; handleBundle uses it to decide whether to attach the fragment immediately.
     */
    private boolean hasNecessaryPermission() {
        ArrayList<String> permissions = CaptureUtils.getPermissions(
            (mCaptureConfig.getCaptureMode() != CaptureConstant.CaptureMode.ONLY_PICTURE) ||
                (mCaptureConfig.isShowCameraCaptureText() && (mCaptureConfig.getVideoCaptureConfig() != null)));
        return PermissionManager.getInstance(this).checkRelationPermission(permissions);
    }

    private void onCreatePermissionGranted(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    private void handleBundle(Bundle savedInstanceState, Optional<Bundle> optioalBundle,
        Optional<CaptureConfig> configOptional) {
        // Config source order: contact launches use the CommonUtils defaults, launches without a
        // config take the system gallery path, and all others use the config from the intent.
        if (mIsFromContacts) {
            mCaptureConfig = CommonUtils.setCaptureConfig();
        } else if (!configOptional.isPresent()) {
            // system_gallery defaults to 0, which handleSystemGallery treats as a missing config
            // and finishes the activity.
            int systemGallery = BundleHelper.getInt(optioalBundle.get(), "system_gallery", 0);
            LogUtils.info(TAG, "systemGallery:" + systemGallery);
            if (handleSystemGallery(optioalBundle, systemGallery)) {
                return;
            }
        } else {
            mCaptureConfig = configOptional.get();
        }
        mSavedInstanceState = savedInstanceState;

        // Fresco is initialized only once per process; the transcoder factory receives 2048 as its
        // maximum bitmap size.
        if (!Fresco.hasBeenInitialized()) {
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048)).build();
            Fresco.initialize(this, config);
        }
        // Without the permissions nothing is attached here; onResume requests them and onGranted
        // attaches the fragment.
        if (hasNecessaryPermission()) {
            initFragment(mSavedInstanceState);
        }
    }

    /**
     * Returns true once the activity has been finished, telling handleBundle to stop; only a
     * system_gallery value of 1 continues.
     */
    private boolean handleSystemGallery(Optional<Bundle> optioalBundle, int systemGallery) {
        if (systemGallery == 1) {
            setSystemGalleryConfig(optioalBundle);
            if (getIntent() != null) {
                // Writes the bundle, which now holds the serialized config under "config", back
                // into the intent, so a restart through getIntent carries the same config.
                getIntent().putExtras(optioalBundle.get());
            } else {
                LogUtils.error(TAG, "intent is null");
                ActivityHelper.finishActivityNotAnimate(this);
                return true;
            }
        } else {
            LogUtils.error(TAG, "onCreate: no config exist");
            ActivityHelper.finishActivityNotAnimate(this);
            return true;
        }
        return false;
    }

    /**
     * With a saved bundle, the fragment is looked up by the TAG key, and a failed lookup is logged
     * and gives empty. Without a bundle, an existing CaptureMainFragment in the manager is reused
     * only in story text mode.
     */
    private Optional<CaptureMainFragment> getCaptureFragment(Bundle bundle) {
        Fragment fragment = null;
        if (bundle != null) {
            try {
                fragment = getSupportFragmentManager().getFragment(bundle, TAG);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "getCaptureFragment fail");
            }
            if (fragment != null && fragment instanceof CaptureMainFragment) {
                return Optional.of((CaptureMainFragment) fragment);
            }
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null && isSupportStoryFeature()) {
                for (Fragment fragmentIterator : fragmentManager.getFragments()) {
                    if (fragmentIterator instanceof CaptureMainFragment) {
                        return Optional.of((CaptureMainFragment) fragmentIterator);
                    }
                }
            }
        }
        return Optional.empty();
    }

    private void initFragment(Bundle bundle) {
        Optional<CaptureMainFragment> fragment = getCaptureFragment(bundle);
        // Falls back to a new CaptureMainFragment. commitAllowingStateLoss lets this run from a
        // permission callback even after state has been saved.
        mFragment = fragment.orElseGet(CaptureMainFragment::new);
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, mFragment)
            .commitAllowingStateLoss();
    }

    private boolean isFoldScreen() {
        final String name = "ro.product.model";
        SystemPropertiesApi systemProperties = SystemPropertiesApi.create();
        // The empty default used for a missing property matches neither prefix, so such devices
        // are not fold screens.
        String model = systemProperties.get(name, "");
        return model.startsWith(FOLD_MODEL_PREFIX_ONE) || model.startsWith(FOLD_MODEL_PREFIX_TWO);
    }

    private void registerObserver() {
        // Registers at most once, and only when the config is null or video message mode is on.
        if ((mCaptureConfig != null && !mCaptureConfig.isVideoMsgMode()) || mConfigChangeReceiver != null) {
            return;
        }
        mConfigChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The activity restarts only on a configuration change in video message mode,
                // while unfolded and in freedom window mode, on a fold-screen model.
                if (Intent.ACTION_CONFIGURATION_CHANGED.equals(IntentHelper.getAction(intent).orElse(""))
                    && getCaptureConfig(CaptureActivity.this).isVideoMsgMode()
                    && UiUtils.isUnfoldedState(context) && UiUtils.isFreedomWindowMode(context)) {
                    if (isActivityFoldScreen(CaptureActivity.this)) {
                        // The intent is taken before finish so the new instance receives the same
                        // extras and config.
                        Intent restartIntent = CaptureActivity.this.getIntent();
                        CaptureActivity.this.finish();
                        CaptureActivity.this.startActivity(restartIntent);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        this.registerReceiver(mConfigChangeReceiver, intentFilter);
    }

    /**
     * Builds the capture configuration for a system gallery launch and stores it in the bundle
     *
     */
    private void setSystemGalleryConfig(Optional<Bundle> optionalBundle) {
        Bundle bundle = optionalBundle.get();
        // When this JSON parse yields null, the mode below falls through to PICTURE_AND_RECORDER.
        SelectionConfig selectionConfig =
            JsonUtils.fromJson(BundleHelper.getString(bundle, "selection config", ""), SelectionConfig.class);
        mCaptureConfig = new CaptureConfig();
        mCaptureConfig.setShowCameraCaptureText(false);
        mCaptureConfig.setIsNeedEdit(true);
        // Picture-only capture is chosen only for moment or message chat edit sources limited to
        // images. For example, MOMENT_EDIT with IMAGE_ONLY gives ONLY_PICTURE, while MOMENT_EDIT
        // with any other limit gives PICTURE_AND_RECORDER.
        if (selectionConfig != null
            && (selectionConfig.getMediaEditSource() == SelectionConfig.MediaEditSource.MOMENT_EDIT
            || selectionConfig.getMediaEditSource() == SelectionConfig.MediaEditSource.MESSAGE_CHAT_EDIT)
            && selectionConfig.getLimitType() == SelectionConfig.LimitType.IMAGE_ONLY) {
            mCaptureConfig.setCaptureMode(CaptureConstant.CaptureMode.ONLY_PICTURE);
        } else {
            mCaptureConfig.setCaptureMode(CaptureConstant.CaptureMode.PICTURE_AND_RECORDER);
        }
        mCaptureConfig.setSelectionConfig(selectionConfig);
        // Stored under "config" in the bundle, which handleSystemGallery then copies into the
        // intent.
        bundle.putString("config", JsonUtils.toJson(mCaptureConfig));
    }

}
