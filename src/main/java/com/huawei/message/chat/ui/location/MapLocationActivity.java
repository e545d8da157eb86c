/*
 * Hosts the map location screen, which closes at once unless the launching intent carries
 * "extra_op". onCreate styles the window, pads the fragment container below the status bar (no
 * padding in multi-window mode), and then calls init. init copies the intent extras into a Bundle
 * and attaches an AbstractMapLocationFragment in place of the container. The fragment is built
 * with a ContractSink through which it asks this host to open search, open network settings, check
 * for a revoke dialog and save a map screenshot. Later configuration changes recompute the
 * padding, and window focus changes are passed on to the fragment.
 */
package com.huawei.message.chat.ui.location;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.locationsearch.MapLocationSearchActivity;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.location.ui.AbstractMapLocationFragment;
import com.huawei.message.R;
import com.huawei.message.chat.utils.MessageChatConstants;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.FileUtils;

import java.util.Optional;

/**
 * 地图定位分享页面
 */
public class MapLocationActivity extends BaseActivity {
    private static final String TAG = MapLocationActivity.class.getSimpleName();
    /**
     * Created only in init, so it stays null when onCreate finishes early; onWindowFocusChanged
     * checks for that.
     */
    private AbstractMapLocationFragment mFragment;
    /**
     * Container whose top padding is kept equal to the status bar height by onCreate and
     * onConfigurationChanged.
     */
    private FrameLayout mLocationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        if (savedInstanceState != null) {
            // Set before super.onCreate restores state, so Parcelable values in the saved Bundle
            // are read with this app's class loader.
            savedInstanceState.setClassLoader(getClassLoader());
        }
        super.onCreate(savedInstanceState);
        // Only the presence of the key is checked here; init reads its value, with 0 as the
        // default.
        if (!IntentHelper.hasExtra(getIntent(), "extra_op")) {
            LogUtils.info(TAG, "onCreate: there is not EXTRA_OP");
            finish();
            return;
        }
        // 设置状态栏与导航栏沉浸式
        UiUtils.setActivityUseNotchScreen(this, true);
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setBackgroundDrawableResource(R.color.emui_color_bg);
        setContentView(R.layout.im_message_map_location_activity);
        mLocationFragment = findViewById(R.id.message_map_location_fragment);
        LogUtils.info(TAG, "onCreate: paddingTop begin = " + mLocationFragment.getPaddingTop());
        // For example, with a 96-pixel status bar the top padding becomes 96; in multi-window mode
        // it is 0.
        int paddingTop = isInMultiWindowMode() ? 0 : AppUtils.getStatusBarHeight(this);
        LogUtils.info(TAG, "onCreate: paddingTop = " + paddingTop);
        mLocationFragment.setPadding(mLocationFragment.getPaddingLeft(), paddingTop,
            mLocationFragment.getPaddingRight(), mLocationFragment.getPaddingBottom());
        mLocationFragment.invalidate();
        UiUtils.setActivityRingDisplayMode(this);
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_bg), getColor(R.color.emui_color_bg));
        // Runs after setContentView because the fragment transaction needs
        // message_map_location_fragment to exist in the layout.
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.info(TAG, "onWindowFocusChanged");
        if (mFragment != null) {
            mFragment.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // 先更新多语言资源
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        // The same rule as in onCreate, recomputed because a configuration change can enter or
        // leave multi-window mode.
        int paddingTop = isInMultiWindowMode() ? 0 : AppUtils.getStatusBarHeight(this);
        LogUtils.info(TAG, "onConfigurationChanged: paddingTop = " + paddingTop);
        mLocationFragment.setPadding(mLocationFragment.getPaddingLeft(), paddingTop,
            mLocationFragment.getPaddingRight(), mLocationFragment.getPaddingBottom());
        mLocationFragment.invalidate();
    }

    private void init() {
        LogUtils.info(TAG, "init");
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The stealth flag has two effects: it adds a private flag to the window, and it is passed
        // to the fragment as "is_stealth_mode".
        boolean stealthLocation = IntentHelper.getBooleanExtra(intent, "stealth_location", false);
        if (stealthLocation) {
            Optional.ofNullable(getWindow()).ifPresent(window -> UiUtils.addPrivateFlag(window, false));
        }
        Bundle bundle = new Bundle();
        // Missing extras fall back to defaults, so a launch without coordinates gives the fragment
        // latitude 0.0 and longitude 0.0.
        bundle.putInt("extra_op", IntentHelper.getIntExtra(intent, "extra_op", 0));
        bundle.putBoolean("is_stealth_mode", stealthLocation);
        bundle.putDouble("latitude", IntentHelper.getDoubleExtra(intent, "latitude", 0.0));
        bundle.putDouble("longitude", IntentHelper.getDoubleExtra(intent, "longitude", 0.0));
        long msgId = IntentHelper.getLongExtra(intent, "intent_msg_id", 0L);
        IntentHelper.getStringExtra(intent, "file_note")
            .ifPresent(fileNote -> bundle.putString("file_note", fileNote));
        mFragment = createAbstractMapLocationFragment();
        mFragment.setMsgId(msgId);
        mFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.message_map_location_fragment, mFragment);
        // Commits synchronously, so the fragment is attached when onCreate returns, and the commit
        // does not throw if state was already saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private AbstractMapLocationFragment createAbstractMapLocationFragment() {
        // The sink holds the host-side behaviour that the fragment calls back into.
        return AbstractMapLocationFragment.create(new AbstractMapLocationFragment.ContractSink() {
            @Override
            public void handleMapSearch(@NonNull Fragment fragment, boolean isStealthMode) {
                Intent intent = new Intent(fragment.getContext(), MapLocationSearchActivity.class);
                intent.putExtra("is_stealth_mode", isStealthMode);
                // Started from the given fragment with request code 1001, carrying the same
                // stealth flag the fragment was given.
                LocationFeatureInstallUtils.startActivityForResult(fragment, intent, 1001);
            }

            @Override
            public void navigateToNetworkSettings(@NonNull Context context) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
                intent.putExtra(MessageChatConstants.EXTRA_USE_EMUI, true);
                // The intent first targets the wireless settings screen. The runnable given to
                // ActivityHelper retargets the same intent at the top-level Settings screen and
                // starts it.
                ActivityHelper.startActivity(context, intent, () -> {
                        intent.setClassName("com.android.settings", "com.android.settings.Settings");
                        ActivityHelper.startActivity(context, intent);
                    });
            }

            @Override
            public boolean needShowRevokeDialog(long msgId, @NonNull FragmentActivity activity) {
                return MessageChatHelper.needShowRevokeDialog(msgId, activity);
            }

            @Override
            public String saveMapScreenShotBitmap(@NonNull Bitmap bitmap, @NonNull Context context,
                @NonNull String tag) {
                // The path may come back empty. In that case nothing is written, and the empty
                // value is still returned, so the caller can tell that no file was saved.
                String mapScreenShotPath = FileHelper.generateFilePath(context, "mapScreenShot_", ".jpg");
                if (TextUtils.isEmpty(mapScreenShotPath)) {
                    LogUtils.info(tag, "saveMapScreenShotBitMap: mapScreenShotPath is null.");
                } else {
                    FileUtils.saveFile(mapScreenShotPath, CaptureUtils.getBytesFromBitmap(bitmap));
                }
                return mapScreenShotPath;
            }
        });
    }
}
