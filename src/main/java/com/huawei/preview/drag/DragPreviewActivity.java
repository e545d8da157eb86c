/*
 * Hosts the drag preview fragment. onCreate reads a DragPreviewConfig from the intent and finishes
 * at once with a canceled result when none is found. Otherwise it initializes Fresco if needed and
 * installs a fragment chosen by the config's preview type. Back presses go to that fragment, and
 * onDestroy removes this preview's two entries from the shared DataCache.
 */
package com.huawei.preview.drag;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.preview.DataCache;
import com.huawei.preview.drag.config.DragPreviewConfig;
import com.huawei.preview.drag.fragment.BaseDragPreviewFragment;
import com.huawei.preview.drag.fragment.DiscoveryMeDragPreviewFragment;
import com.huawei.preview.drag.fragment.DragPreviewFragment;
import com.huawei.preview.drag.fragment.MessageDragPreviewFragment;
import com.huawei.preview.drag.fragment.VideoMsgDragPreviewFragment;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

/**
 * 双端拖拽预览界面
 *
 */
public class DragPreviewActivity extends BaseAppCompatActivity {
    private static final String TAG = DragPreviewActivity.class.getSimpleName();

    /**
     * 拖拽预览界面
     */
    private BaseDragPreviewFragment dragFragment;

    /**
     * If a fragment is already registered under the class-name tag, for example after the activity
     * is recreated, it is reused rather than rebuilt. In both branches the config's save path is
     * applied before the fragment is placed in R.id.fragment under that same tag, so a later
     * lookup finds it.
     */
    private void initFragment(DragPreviewConfig dragPreviewConfig) {
        String tag = DragPreviewActivity.class.getSimpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof BaseDragPreviewFragment) {
            dragFragment = (BaseDragPreviewFragment) fragment;
            dragFragment.setMediaSaveRelativePath(dragPreviewConfig.getMediaSaveRelativePath());
            UiUtils.replaceFragment(dragFragment, getSupportFragmentManager(), R.id.fragment, tag);
        } else {
            // 根据界面不同类型实例化不同Fragment
            switch (dragPreviewConfig.getPreviewType()) {
                case NORMAL_MESSAGE:
                    dragFragment = new MessageDragPreviewFragment();
                    break;
                case VIDEO_MESSAGE:
                    dragFragment = new VideoMsgDragPreviewFragment();
                    break;
                case DISCOVERY_ME:
                    dragFragment = new DiscoveryMeDragPreviewFragment();
                    break;
                // Any other preview type, including the config default DRAG_NO_EDIT, gets the
                // plain DragPreviewFragment.
                default:
                    dragFragment = new DragPreviewFragment();
                    break;
            }
            dragFragment.setMediaSaveRelativePath(dragPreviewConfig.getMediaSaveRelativePath());
            UiUtils.replaceFragment(dragFragment, getSupportFragmentManager(), R.id.fragment, tag);
        }
    }

    @Override
    public void finish() {
        // The zero arguments passed to overridePendingTransition after super.finish remove both
        // the enter and exit animations.
        super.finish();

        // 关闭该界面时执行无入场无出场动画
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isCustomizationScreenOrientation() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment decides what back does. When no fragment was set,
        // the press is simply ignored.
        Optional.ofNullable(dragFragment).ifPresent(BaseDragPreviewFragment::onBackPressed);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The language helper updates resources before super handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        /*=================一定用ms_base_activity===============*/
        setContentView(R.layout.ms_base_activity);
        UiUtils.configFullScreen(this);

        Optional<DragPreviewConfig> dragPreviewConfigOptional =
                CommonUtils.extractConfigFromIntent(getIntent(), DragPreviewConfig.class);
        // Returning right after finish skips Fresco setup and fragment creation, which both need
        // the config.
        if (!dragPreviewConfigOptional.isPresent()) {
            setResult(RESULT_CANCELED, null);
            finish();
            return;
        }
        // 初始化Fresco
        if (!Fresco.hasBeenInitialized()) {
            // Fresco may be initialized only once per process, hence the guard. 2048 is passed to
            // the simple transcoder factory as its maximum bitmap size.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                    // 把 SimpleImageTranscoderFactory 设置进去
                    .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048))
                    .build();
            Fresco.initialize(this, config);
        }

        initFragment(dragPreviewConfigOptional.get());
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy.");
        // These two keys are removed so that media lists stored for this preview do not remain in
        // the process-wide cache after the page closes.
        DataCache.getInstance().removeData("update media");
        DataCache.getInstance().removeData("drag media");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause.");
        super.onPause();
    }
}
