/*
 * Shows a horizontal strip of background-replacement choices and turns taps on them into
 * background requests to MediaEffectClientApi. The strip holds a fixed no-scene item, a fixed blur
 * item, and one item per thumbnail image stored on disk. Thumbnail lists, per-scene download
 * results and progress, and model download results arrive through the SceneStateListener
 * callbacks. These update mResourceStatus, mDownloadingThumbs and mBackBeanMap, then redraw items
 * through updateSceneView. selectSceneView turns a chosen item into a setBackgroundRes call,
 * starting the model or scene download first when either is missing, while refreshSceneView
 * chooses between a loading spinner and the list.
 */
package com.huawei.mediaeffect.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.hiuikit.widget.MsgRoundProgressBar;
import com.huawei.mediaeffect.R;
import com.huawei.mediaeffect.utils.MediaEffectHaHelper;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.SceneStateListener;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplacePolicy;
import com.huawei.meetime.platformapi.mediaeffect.scene.SceneReplaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Implements SceneStateListener so it can pass itself to MediaEffectClientApi both as the
 * registered state listener and as the listener given to downloadModelRes.
 */
public class SceneReplaceListView extends SceneReplaceView implements SceneStateListener {
    private static final String TAG = "SceneReplaceListView";
    private static final String MEDIA_EFFECT_BLUR_SCENE = "BLUR_BACKGROUND";
    /**
     * The no-scene item is inserted at index 0 and the blur item at index 1. Thumbnail items are
     * appended after them.
     */
    private static final int NO_SCENE_VIEW_INDEX = 0;
    /**
     * A child count above 2 means at least one thumbnail item exists beyond the two fixed items.
     * loadSceneRes and refreshSceneView use this as their test for loaded scene resources.
     */
    private static final int UPDATE_SCENE_COUNT = 2;
    private static final int DEFAULT_SCENE_COUNT = 1;
    /**
     * Smallest progress drawn while a scene downloads, so the ring appears as soon as a download
     * starts. onProgressChanged raises lower values to it: 0 is drawn as 2, while 40 stays 40.
     */
    private static final int DEFAULT_PROGRESS = 2;
    private static final int DEFAULT_SOURCE_ID = 0;
    /**
     * Separator placed between a scene's accessibility name and the download label for items that
     * are not downloaded.
     */
    private static final String STRING_BLANK = " ";

    /**
     * Beans keyed by thumbnail file name. The LinkedHashMap keeps insertion order, which
     * reloadSceneView uses as the display order of thumbnail items. The two fixed items are never
     * stored here.
     */
    private final Map<String, BackgroundBean> mBackBeanMap = new LinkedHashMap<>();
    /**
     * Names first seen in a completed thumbnail list. Their items show the new badge until
     * deleteNewView drops the name when a download starts.
     */
    private final List<String> mNewThumbnails = new ArrayList<>();

    /**
     * Computed once when the class is loaded, so AppHolder must already hold a context by then.
     */
    private static final String THUMB_DIRECTORY = AppHolder.getInstance().getContext().getFilesDir()
        + File.separator + "thumbnail";

    /**
     * Name last passed to setBackgroundRes, i.e. the scene actually applied. Null means no scene
     * is applied.
     */
    private String mCurrentShownThumbName;

    /**
     * Name of the selected item. It can differ from the applied one while the selected scene or
     * the model is still downloading. Null stands for the no-scene item.
     */
    private String mCurrentThumbName;

    /**
     * Item view carrying the selection marker. refreshCurrentSceneView rebinds it whenever an item
     * whose tag equals mCurrentThumbName is redrawn.
     */
    private View mCurrentSceneView;

    /**
     * True while the strip is in delete mode. A long click enters it; a click on the parent view
     * or reloadSceneView leaves it.
     */
    private boolean mIsShowDelete;
    private final Context mContext;

    private HorizontalScrollView mSceneView;
    //record the download status of each thumb
    private Map<String, Integer> mResourceStatus = new HashMap<>();

    /**
     * Scenes with a download in flight, mapped to their last reported progress. An entry keeps the
     * item in its downloading look across redraws and blocks a second download request for the
     * same name.
     */
    private final Map<String, Integer> mDownloadingThumbs = new HashMap<>();

    private LinearLayout mSceneLinearLayout;
    private LinearLayout mLoadingLayout;
    private ImageView mLoadingAnim;
    private Animation mAnimation;

    private SceneReplacePolicy mSceneReplacePolicy;

    /**
     * Set when the user declines or cancels the model download dialog. refreshSceneView then shows
     * the list even though the model is not ready.
     */
    private boolean mIsCancelDownloadModelRes;

    /**
     * Guards showSceneDownLoadDialog against stacking a second dialog while one is flagged as
     * showing.
     */
    private boolean mIsShowDialog;
    private AlertDialog mRemindDownloadDialog;

    /**
     * Accessibility names from resources, handed to thumbnails by their position in the
     * newest-first file order.
     */
    private String[] mSceneAccessibilityName;

    /**
     * Both constructors inflate the layout, add the two fixed items and register with
     * MediaEffectClientApi and NetworkStatusManager. onDetachedFromWindow removes both
     * registrations.
     */
    public SceneReplaceListView(Context context) {
        super(context);
        mContext = context;
        initSceneReplaceView(context);
        registerSceneStateListener();
    }

    public SceneReplaceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSceneReplaceView(context);
        registerSceneStateListener();
    }

    /**
     * Add the scene view of virtual background blur.
     */
    private void addBlurSceneView() {
        if (mSceneLinearLayout == null) {
            LogUtils.error(TAG, "addBlurSceneView, mSceneLinerLayout is null");
            return;
        }
        String content =
            getResources().getString(R.string.ms_media_effect_scene_blur);
        // Status 1 keeps the download overlays hidden for blur. The bean is built from a drawable
        // resource, so updateSceneView draws the icon rather than loading a file.
        BackgroundBean back = new BackgroundBean(R.drawable.ic_voip_effect_scene_blur, MEDIA_EFFECT_BLUR_SCENE, 1, null);
        back.setAccessibilityName(content);
        View sceneView = createItemView(back, false);
        if (sceneView != null) {
            sceneView.setContentDescription(content);
            // Index 1 places blur right after the no-scene item.
            mSceneLinearLayout.addView(sceneView, DEFAULT_SCENE_COUNT);
        }
    }

    /**
     * add none scene View to the beginning in order to cancel the scene
     */
    private void addNoSceneView() {
        if (mSceneLinearLayout == null) {
            LogUtils.error(TAG, "addNoSceneView, mSceneLinerLayout is null");
            return;
        }
        String content = getResources().getString(R.string.cancel_scene);
        // The null name becomes the item's tag, and selectSceneView treats a null tag as
        // cancelling the scene. getSceneViewByName(null) also resolves to this item at index 0.
        BackgroundBean back = new BackgroundBean(R.drawable.ic_voip_effect_not_scenes, null, 1, null);
        back.setAccessibilityName(content);
        View sceneView = createItemView(back, false);
        if (sceneView != null) {
            sceneView.setContentDescription(content);
            mSceneLinearLayout.addView(sceneView, NO_SCENE_VIEW_INDEX);
        }
    }

    /**
     * Undoes the download suffix that updateSceneView appends for status 0. The first configured
     * scene name found inside the current description replaces the whole description, so a name
     * followed by a space and the download label becomes the bare name. Nothing changes when no
     * name matches.
     */
    private void changeSceneDescriptionAfterDownload(View sceneView) {
        if (mSceneAccessibilityName == null) {
            LogUtils.debug(TAG, "changeSceneDescriptionAfterDownload invalid mSceneAccessibilityName");
            return;
        }
        CharSequence charSequence = sceneView.getContentDescription();
        if (charSequence == null) {
            LogUtils.debug(TAG, "changeSceneDescriptionAfterDownload invalid old description char sequence");
            return;
        }
        String oldDescription = charSequence.toString();
        for (String sceneName : mSceneAccessibilityName) {
            if (oldDescription.contains(sceneName)) {
                sceneView.setContentDescription(sceneName);
                return;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes over the parent's click listener so a tap outside the items ends delete mode. Any
        // listener the parent already had is replaced.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.setOnClickListener(mOnParentViewClickListener);
        }
    }

    private View createItemView(BackgroundBean back, boolean isShowDelete) {
        // Inflated with no parent; each caller adds the returned view to mSceneLinearLayout at the
        // position it needs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.scene_item, null);
        updateSceneView(view, back, isShowDelete);
        return view;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes both listeners and closes the reminder dialog so it does not outlive the view.
        unregisterSceneStateListener();
        dismissRemindDownloadDialog();
    }

    private void deleteNewView(View sceneView) {
        if (sceneView == null) {
            LogUtils.error(TAG, "delete new view, scene view is null");
            return;
        }
        ImageView newSView = sceneView.findViewById(R.id.new_thumb);
        ViewUtils.setViewInvisible(newSView);
        mNewThumbnails.remove(getTagString(sceneView).orElse(null));
    }

    private void dismissRemindDownloadDialog() {
        // Does nothing unless the dialog is flagged as showing. The dialog's own buttons clear
        // that flag themselves.
        if (!mIsShowDialog || mRemindDownloadDialog == null) {
            return;
        }

        mRemindDownloadDialog.dismiss();
        mRemindDownloadDialog = null;
        mIsShowDialog = false;
    }

    private void downloadModelResFinished(boolean isSuccess) {
        // After the model arrives, the current item is selected again without auto download, so an
        // already downloaded scene is applied now. On failure, the retry variant of the dialog is
        // offered.
        if (isSuccess) {
            //if success, refresh scene view and select the current scene again
            refreshSceneView();
            selectSceneView(mCurrentSceneView, false);
        } else {
            showSceneDownLoadDialog(mContext, true);
        }
    }

    private void downloadResourceFinished(String thumbName, boolean isSuccess) {
        // Records the result as 1 or 0 and ends the in-flight entry before any lookup, so the
        // status is kept even when the bean or view cannot be found.
        mResourceStatus.put(thumbName, isSuccess ? 1 : 0);
        mDownloadingThumbs.remove(thumbName);

        BackgroundBean back = mBackBeanMap.get(thumbName);
        if (back == null) {
            LogUtils.error(TAG, thumbName + " bean is null");
            return;
        }
        back.setResourceStatus(isSuccess ? 1 : 0);
        View sceneView = mSceneLinearLayout.findViewWithTag(thumbName);
        if (sceneView == null) {
            LogUtils.error(TAG, thumbName + " scene view is null");
            return;
        }
        updateSceneView(sceneView, back, mIsShowDelete);
        // Clears the progress ring whichever way the download ended.
        setSceneProgressBar(sceneView, 0);
        // The scene is applied here only when the model is ready and it is still the selected one.
        // A scene that finishes in the background while another is selected just becomes
        // available.
        if (isSuccess && MediaEffectClientApi.create().isModelResReady()
            && Objects.equals(thumbName, mCurrentThumbName)) {
            setBackgroundRes(thumbName);
        }
    }

    /**
     * A null name maps to the first child, which is the no-scene item. Any other name is looked up
     * by view tag.
     */
    private Optional<View> getSceneViewByName(String thumbName) {
        if (mSceneLinearLayout == null) {
            return Optional.empty();
        }
        if (thumbName == null && mSceneLinearLayout.getChildCount() >= 1) {
            return Optional.ofNullable(mSceneLinearLayout.getChildAt(0));
        } else {
            return Optional.ofNullable(mSceneLinearLayout.findViewWithTag(thumbName));
        }
    }

    /**
     * Thumbnail and blur items carry their name as a String tag. A null view or a non-String tag
     * yields empty, and callers turn that into null, which they treat as the no-scene item.
     */
    private Optional<String> getTagString(View view) {
        if (view == null || !(view.getTag() instanceof String)) {
            return Optional.empty();
        }
        if (!(view.getTag() instanceof String)) {
            return Optional.empty();
        }
        return Optional.of((String) view.getTag());
    }

    /**
     * Falls back to thumbnails already on disk when the online list cannot be fetched. The beans
     * and the strip are rebuilt, and if the view is shown, the selected or last cached scene is
     * applied again. With no local files, it stops after clearing the bean map.
     */
    private void getThumbnailFailed() {
        mBackBeanMap.clear();
        boolean hasLocalThumbs = readLocalThumbnails();
        if (!hasLocalThumbs) {
            return;
        }
        reloadSceneView();

        refreshSceneView();
        if (!isShown()) {
            LogUtils.error(TAG, "getThumbnailFailed no shown, return");
            return;
        }
        if (mCurrentThumbName != null) {
            setSceneBackground(mCurrentThumbName);
        } else {
            // Expects setSceneEnablePolicy to have been called, since the policy is used here
            // without a check.
            String thumbName = mSceneReplacePolicy.obtainLastCacheScene();
            setSceneBackground(thumbName);
        }
    }

    private void hideDownloadView(View sceneView) {
        if (sceneView == null) {
            LogUtils.error(TAG, "hide download view, scene view is null");
            return;
        }
        // Runs when a download starts or reports progress. It restores the plain accessibility
        // name and hides the download icon and dark overlay so the progress ring is visible.
        changeSceneDescriptionAfterDownload(sceneView);
        ImageView downView = sceneView.findViewById(R.id.download);
        ViewUtils.setViewInvisible(downView);
        ImageView blackView = sceneView.findViewById(R.id.icon_black);
        ViewUtils.setViewInvisible(blackView);
    }

    private void initSceneReplaceView(Context context) {
        mSceneAccessibilityName = getResources().getStringArray(R.array.media_effect_scene_names);
        // Inflates into this view itself. The two fixed items are added here once and again by
        // every reloadSceneView.
        View view = LayoutInflater.from(context).inflate(R.layout.scene_replace_layout, this);
        mSceneView = view.findViewById(R.id.scene_scroll_view);
        mLoadingLayout = view.findViewById(R.id.scene_loading);
        mLoadingAnim = view.findViewById(R.id.scene_loading_anim);
        mSceneLinearLayout = view.findViewById(R.id.sceneLayout);
        addNoSceneView();
        addBlurSceneView();
    }

    private void loadAnimation(boolean isShow) {
        if (mLoadingAnim == null) {
            LogUtils.warn(TAG, "loadAnimation():loadingAnim is null");
            return;
        }
        // The animation is loaded once and reused; later calls only start or clear it and toggle
        // the loading layout.
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(AppHolder.getInstance().getContext(), R.anim.anim_scene_loading);
            LinearInterpolator lin = new LinearInterpolator();
            mAnimation.setInterpolator(lin);
            mLoadingAnim.setAnimation(mAnimation);
        }
        int visible = isShow ? View.VISIBLE : View.GONE;
        Optional.ofNullable(mLoadingLayout)
            .ifPresent(view -> view.setVisibility(visible));
        if (isShow) {
            mLoadingAnim.startAnimation(mAnimation);
        } else {
            mLoadingAnim.clearAnimation();
        }
    }

    private void loadModelRes() {
        // On a mobile network, the user is asked first through the reminder dialog. Otherwise the
        // model download starts at once, with this view passed as the listener.
        if (NetworkStatusManager.getInstance().isMobileNetwork()) {
            showSceneDownLoadDialog(mContext, false);
        } else {
            MediaEffectClientApi.create().downloadModelRes(this);
        }
    }

    private void loadThumbnailUrl() {
        // Only starts the request; the resulting list is handled in onDownloadThumbnailComplete
        // and onDownloadThumbFailed.
        MediaEffectClientApi.create().getThumbnailURL();
    }

    private boolean readLocalThumbnails() {
        File localThumbnailFile = new File(THUMB_DIRECTORY);
        // A missing directory is created, but it is then empty, so the listing check below returns
        // false.
        if (!localThumbnailFile.exists() && !localThumbnailFile.mkdirs()) {
            LogUtils.error(TAG, "can not make dirs");
            return false;
        }
        File[] thumbnailList = localThumbnailFile.listFiles();
        if (thumbnailList == null || thumbnailList.length == 0) {
            LogUtils.error(TAG, "list files IO error or local has no thumbnails");
            return false;
        }
        // Newest file first. This order fixes both the display order, through mBackBeanMap
        // insertion, and which accessibility name each thumbnail gets.
        Arrays.sort(thumbnailList, (o1, o2) ->
            Long.compare(o2.lastModified(), o1.lastModified()));
        int index = 0;
        boolean isStatusComplete = true;
        for (File thumbnailFile : thumbnailList) {
            try {
                String fileName = thumbnailFile.getName();
                Integer status = mResourceStatus.get(fileName);
                // A file with no known status is stored as 0 (not downloaded) and marks the status
                // set as incomplete. The full local name list is then sent to updateThumbnails
                // after the loop.
                if (status == null) {
                    // unknown thumbnail, treat it as not downloaded
                    status = 0;
                    mResourceStatus.put(fileName, status);
                    isStatusComplete = false;
                }
                BackgroundBean back = new BackgroundBean(0, fileName, status, thumbnailFile.getCanonicalPath());
                // Names are handed out in sorted order until the array runs out; later files get
                // none assigned here.
                if (mSceneAccessibilityName != null && mSceneAccessibilityName.length > index) {
                    back.setAccessibilityName(mSceneAccessibilityName[index]);
                    index++;
                }
                mBackBeanMap.put(back.getThumbnailName(), back);
            } catch (IOException e) {
                LogUtils.error(TAG, "read local getCanonicalPath failed");
                // One failing path aborts the whole read with false, leaving the beans added so
                // far in mBackBeanMap.
                return false;
            }
        }
        if (!isStatusComplete) {
            List<String> thumbNames = new ArrayList<>();
            for (File thumbnailFile : thumbnailList) {
                thumbNames.add(thumbnailFile.getName());
            }
            MediaEffectClientApi.create().updateThumbnails(thumbNames);
        }
        return true;
    }

    @Override
    public void loadSceneRes() {
        // Requests the thumbnail list only while no thumbnail item exists, so calls after a
        // successful load do nothing.
        boolean hasLoadSceneResource = mSceneLinearLayout != null
            && mSceneLinearLayout.getChildCount() > UPDATE_SCENE_COUNT;
        LogUtils.info(TAG, "loadSceneRes, hasLoadSceneResource:" + hasLoadSceneResource);
        if (!hasLoadSceneResource) {
            loadThumbnailUrl();
        }
    }

    @Override
    public void onDownloadResourceFailed(String thumbName, int reasonCode, boolean isModelRes) {
        LogUtils.error(TAG, "onDownloadResourceFailed, reason code:" + reasonCode);
        // Model failures go to the dialog path and scene failures to the per-item update. The
        // reason code is only logged.
        if (isModelRes) {
            downloadModelResFinished(false);
        } else {
            downloadResourceFinished(thumbName, false);
        }
    }

    @Override
    public void onDownloadResourceSuccess(String thumbName, boolean isModelRes) {
        //update thumbnail status
        LogUtils.info(TAG, "onDownloadResourceSuccess, thumbnail name:" + thumbName);
        if (isModelRes) {
            downloadModelResFinished(true);
        } else {
            downloadResourceFinished(thumbName, true);
        }
    }

    @Override
    public void onDownloadThumbFailed(int reasonCode) {
        LogUtils.error(TAG, "onDownloadThumbnailFailed, reason code:" + reasonCode);
        // Handled like an empty result: the strip is rebuilt from files already on disk.
        getThumbnailFailed();
    }

    @Override
    public void onDownloadThumbnailComplete(Map<String, String> fileNamePath) {
        LogUtils.info(TAG, "on download thumbnails and unzip complete");
        try {
            // A null or empty result is handled like a failed download, falling back to local
            // files.
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                LogUtils.error(TAG, "fileNamePath is null or empty");
                getThumbnailFailed();
                return;
            }
            List<String> thumbNames = new ArrayList<>(fileNamePath.keySet());
            // A selection whose thumbnail is no longer offered is cleared, so the selection stops
            // pointing at a removed scene.
            if (!thumbNames.contains(mCurrentThumbName)) {
                mCurrentThumbName = null;
            }
            MediaEffectClientApi.create().updateThumbnails(thumbNames);

            //clean the scene back map before updating from thumb files
            mBackBeanMap.clear();

            File localThumbnailFile = new File(THUMB_DIRECTORY);
            // The loop below walks the files on disk, not the map. Files absent from the map are
            // deleted there. Returning here leaves mBackBeanMap empty.
            File[] thumbnailList = localThumbnailFile.listFiles();
            if (thumbnailList == null || thumbnailList.length == 0) {
                LogUtils.error(TAG, "list files IO error or local has no thumbnails");
                return;
            }

            // The strip is updated in place rather than rebuilt: existing items keep their views
            // and only new ones are appended.
            updateLocalThumbnailFiles(thumbnailList, fileNamePath);
            refreshSceneView();
            LogUtils.debug(TAG, "update local thumbs and status");
        } catch (IOException e) {
            LogUtils.error(TAG, "on download complete IOException");
        }
    }

    @Override
    public void onGetResourceStatus(Map<String, Integer> resourceStatusMap) {
        LogUtils.debug(TAG, "onGetResourceStatus");
        if (resourceStatusMap == null) {
            LogUtils.error(TAG, "get resource status is null");
            return;
        }
        // Only the first status map is adopted; once any status is known, later maps are ignored.
        if (!mResourceStatus.isEmpty()) {
            LogUtils.debug(TAG, "mResourceStatus has already load");
            return;
        }
        // need the initial status to refresh scene view
        // when user choice scene view that resource has not loaded
        mResourceStatus = resourceStatusMap;
        // The adopted map may show scenes as finished that this view still counts as downloading,
        // and syncStatus settles those.
        syncStatus();
    }

    @Override
    public void onProgressChanged(String thumbName, int progress, boolean isFinished) {
        if (isFinished) {
            //download success, currently do nothing, deal with in download success callback function
            return;
        }
        if (thumbName == null) {
            LogUtils.error(TAG, "onProgressChanged: thumbName is null");
            return;
        }
        mDownloadingThumbs.put(thumbName, progress);
        int newProgress = Math.max(DEFAULT_PROGRESS, progress);
        View sceneView = mSceneLinearLayout.findViewWithTag(thumbName);
        // Hiding the download overlay on each update also covers items redrawn in their
        // not-downloaded look while the download ran.
        hideDownloadView(sceneView);
        setSceneProgressBar(sceneView, newProgress);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        LogUtils.debug(TAG, "onVisibilityChanged, visibility:" + visibility + ",isShown(): " + isShown());
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case VISIBLE:
                // VISIBLE for this view alone does not make it shown when an ancestor is hidden;
                // in that case nothing is refreshed.
                if (!isShown()) {
                    LogUtils.error(TAG, "onVisibilityChanged invalid visibility type");
                    break;
                }
                // if mCurrentThumbName is null,
                // which means that resource has not loaded completely and user has not chosen a scene
                if (mCurrentThumbName == null && mSceneReplacePolicy != null) {
                    String curThumb = mSceneReplacePolicy.obtainLastCacheScene();
                    mCurrentThumbName = curThumb;
                }
                // Shows the list or the spinner and requests whatever is still missing, now that
                // the view is on screen.
                refreshSceneView();
                break;
            case INVISIBLE:
            case GONE:
                // Leaving the screen closes the reminder dialog. On a later show, refreshSceneView
                // may offer it again if the model is still missing.
                dismissRemindDownloadDialog();
                break;
            default:
                LogUtils.error(TAG, "onVisibilityChanged invalid visibility type");
                break;
        }
    }

    @Override
    public void reloadSceneView() {
        if (mSceneLinearLayout == null) {
            LogUtils.error(TAG, "reLoadSceneView, mSceneLinerLayout is null");
            return;
        }
        //reset must false to clear debt from last editing
        mIsShowDelete = false;
        if (mSceneReplacePolicy != null) {
            // The selection is reset to the policy's last cached scene, so the rebuilt items mark
            // that scene as selected.
            mCurrentThumbName = mSceneReplacePolicy.obtainLastCacheScene();
        }

        // All children are removed and recreated, so item views obtained before this call are no
        // longer in the strip.
        mSceneLinearLayout.removeAllViews();

        // add no scene view
        addNoSceneView();
        addBlurSceneView();

        Collection<BackgroundBean> backBeans = mBackBeanMap.values();
        // Thumbnail items follow in bean-map insertion order, drawn with delete mode off.
        for (BackgroundBean backBean : backBeans) {
            View sceneView = createItemView(backBean, false);
            if (sceneView == null) {
                continue;
            }
            mSceneLinearLayout.addView(sceneView);
        }
        // Centers the selected item once the rebuilt strip has been laid out.
        resetSceneViewOrder();
    }

    @Override
    public void resumeNoSceneView() {
        LogUtils.info(TAG, "resumeNoSceneView");
        if (!MediaEffectClientApi.create().isSupportSceneReplace()) {
            LogUtils.error(TAG, "Not support scene replace func");
            return;
        }
        if (mSceneLinearLayout != null && mSceneLinearLayout.getChildCount() > DEFAULT_SCENE_COUNT) {
            // index 0 is no scene view
            selectSceneView(mSceneLinearLayout.getChildAt(0), false);
        }
        dismissRemindDownloadDialog();
    }

    @Override
    public void setSceneBackground(String thumbnailName) {
        LogUtils.info(TAG, "setSceneBackground thumbnailName:" + thumbnailName);
        if (!MediaEffectClientApi.create().isSupportSceneReplace() || !MediaEffectClientApi.create().isModelResReady()) {
            LogUtils.error(TAG, "Not support scene replace func yet");
            return;
        }

        View sceneView = getSceneViewByName(thumbnailName).orElse(null);
        if (sceneView == null) {
            LogUtils.error(TAG, thumbnailName + " scene view is null");
            return;
        }

        selectSceneView(sceneView, false);
    }

    private final NetworkStatusManager.NetworkStatusListener mNetworkStatusListener =
        new NetworkStatusManager.NetworkStatusListener() {
            @Override
            public void onAvailableChange(boolean isAvailable) {
            }

            @Override
            public void onNetworkTypeChange(int networkType) {
                LogUtils.debug(TAG, "onNetworkTypeChange, networkType:" + networkType);
                // When NetworkStatusManager reports type 2 while the reminder dialog is showing,
                // the dialog is closed and the cancel flag is cleared. refreshSceneView then goes
                // through loadModelRes again. Posting runs this work on the view's UI thread.
                if (networkType == 2 && mIsShowDialog
                    && mRemindDownloadDialog != null) {
                    SceneReplaceListView.this.post(() -> {
                        dismissRemindDownloadDialog();
                        mIsCancelDownloadModelRes = false;
                        refreshSceneView();
                    });
                }
            }
        };

    private void registerSceneStateListener() {
        LogUtils.debug(TAG, "registerSceneStateListener " + this);
        MediaEffectClientApi.create().addSceneStateListener(this);
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkStatusListener);
    }

    private void resetSceneViewOrder() {
        // The scroll is computed after layout, because left and width are only valid then. scrollX
        // is the item's left plus half its width minus half the strip width. For a 100 px item at
        // 300 in a 400 px strip: 300 + 50 − 200 = 150.
        if (mCurrentSceneView == null || mSceneView == null) {
            LogUtils.debug(TAG, "scene view is null.");
            return;
        }
        mCurrentSceneView.getViewTreeObserver().addOnGlobalLayoutListener
            (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mSceneView.scrollTo(mCurrentSceneView.getLeft() + mCurrentSceneView.getWidth() / 2
                        - mSceneView.getWidth() / 2, 0);
                    // Removing itself makes the scroll run once instead of on every later layout.
                    mCurrentSceneView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
    }

    /**
     * Shows delete buttons on all downloaded thumbnails. Returning true consumes the long click,
     * so no normal click follows.
     */
    private final View.OnLongClickListener mOnSceneLongClickListener = v -> {
        LogUtils.debug(TAG, "onLongClick: show delete view");
        mIsShowDelete = true;
        showAllDelete(true);
        return true;
    };

    private final View.OnClickListener mOnSceneClickListener = v -> {
        if (v == null) {
            return;
        }
        String thumbName = getTagString(v).orElse(null);
        // A tap reselects unless the item is both selected and already applied. A selected item
        // still waiting for its download is reselected, and mDownloadingThumbs stops a second
        // download from starting.
        if (!Objects.equals(thumbName, mCurrentShownThumbName)
            || !Objects.equals(thumbName, mCurrentThumbName)) {
            selectSceneView(v, true);
            return;
        }
        LogUtils.warn(TAG, "on click the same scene.");
    };

    /**
     * The delete button's tag is the thumbnail name, set in setDeleteView. Deleting marks the
     * scene as not downloaded in both the status map and its bean, and redraws the item without a
     * delete button. If it was the selected item, the no-scene item is selected, so the removed
     * background stops being applied.
     */
    private final View.OnClickListener mOnSceneDeleteClickListener = v -> {
        LogUtils.debug(TAG, "onClick: delete scene");
        String thumbName = null;
        if (v != null) {
            thumbName = getTagString(v).orElse(null);
        }
        if (thumbName != null) {
            MediaEffectClientApi.create().deleteOriginRes(thumbName);
            mResourceStatus.put(thumbName, 0);
            BackgroundBean back = mBackBeanMap.get(thumbName);
            if (back != null) {
                //set resource status, update scene view
                back.setResourceStatus(0);
                //update scene view and refresh current status
                View sceneView = mSceneLinearLayout.findViewWithTag(thumbName);
                updateSceneView(sceneView, back, false);
                if (Objects.equals(sceneView, mCurrentSceneView)) {
                    resumeNoSceneView();
                }
            }
        }
        LogUtils.debug(TAG, "delete origin resource:" + thumbName);
    };

    /**
     * Moves the selection marker and records the new selection even when nothing can be applied
     * yet. Later model or scene download results find the selection through mCurrentThumbName and
     * mCurrentSceneView.
     */
    private void selectSceneView(View sceneView, boolean isAutoDownload) {
        if (sceneView == null) {
            LogUtils.error(TAG, "resumeSceneView: sceneView is null");
            return;
        }
        String thumbName = getTagString(sceneView).orElse(null);
        View preSceneView = mCurrentSceneView;
        if (preSceneView != null) {
            preSceneView.findViewById(R.id.selectedView).setVisibility(View.INVISIBLE);
        }
        sceneView.findViewById(R.id.selectedView).setVisibility(View.VISIBLE);
        mCurrentThumbName = thumbName;
        mCurrentSceneView = sceneView;
        LogUtils.debug(TAG, "resumeSceneView: thumbnailName:" + thumbName);
        if (thumbName == null) {
            // cancel the scene
            setBackgroundRes(thumbName);
            return;
        }
        boolean modelResReady = MediaEffectClientApi.create().isModelResReady();
        // A missing model starts its download or the reminder dialog, and selection goes on, so a
        // needed scene download can start alongside it.
        if (!modelResReady) {
            // auto download model resource
            loadModelRes();
        }
        // Blur has no downloadable resource and counts as ready. Other names need a status entry;
        // without one, only the marker moves.
        Integer status = MEDIA_EFFECT_BLUR_SCENE.equals(thumbName) ? Integer.valueOf(1) : mResourceStatus.get(thumbName);
        if (status == null) {
            LogUtils.error(TAG, "resource status inconsistent");
            return;
        }
        // Status 1 with the model ready applies at once. Status 1 without the model reaches the
        // warning branch, and downloadModelResFinished later reselects the item to apply it.
        if (status == 1 && modelResReady) {
            setBackgroundRes(thumbName);
        } else if (status == 0) {
            // Only a tap (isAutoDownload) starts a scene download, and only once per name while
            // one is in flight. The item switches to its downloading look right away at the
            // minimum progress.
            if (!mDownloadingThumbs.containsKey(thumbName) && isAutoDownload) {
                Optional.ofNullable(mSceneReplacePolicy)
                    .ifPresent(policy -> policy.onClickScene(thumbName));
                // auto download scene resource
                MediaEffectClientApi.create().downloadOriginRes(thumbName);

                mDownloadingThumbs.put(thumbName, DEFAULT_PROGRESS);
                setSceneProgressBar(sceneView, DEFAULT_PROGRESS);
                hideDownloadView(sceneView);
                deleteNewView(sceneView);
            }
        } else {
            LogUtils.warn(TAG, "error status or model resource not ready");
        }
    }

    private void setBackgroundRes(String name) {
        // A disabled policy blocks applying a scene but never blocks clearing it with null. Each
        // name that passes is remembered as the shown scene and reported to the policy.
        if (name != null && mSceneReplacePolicy != null && !mSceneReplacePolicy.isSceneReplaceEnable()) {
            return;
        }
        MediaEffectClientApi.create().setBackGroundRes(name);
        mCurrentShownThumbName = name;
        if (mSceneReplacePolicy != null) {
            mSceneReplacePolicy.onSceneReplaceValidate(name);
        }
    }

    private void setDeleteView(View sceneView, View deleteView, String thumbName, boolean isShowDelete) {
        if (deleteView == null || sceneView == null) {
            LogUtils.error(TAG, "setDeleteView: null parameters");
            return;
        }
        // The no-scene item (null name) and blur never get a delete button or long-click delete
        // mode.
        if (thumbName == null || thumbName.equals(MEDIA_EFFECT_BLUR_SCENE)) {
            LogUtils.debug(TAG, "setDeleteView, default can't delete");
            return;
        }
        if (isShowDelete) {
            ViewUtils.setViewVisible(deleteView);
            deleteView.setTag(thumbName);
            deleteView.setOnClickListener(mOnSceneDeleteClickListener);
        } else {
            ViewUtils.setViewInvisible(deleteView);
            sceneView.setLongClickable(true);
            sceneView.setOnLongClickListener(mOnSceneLongClickListener);
        }
    }

    private void setSceneProgressBar(View sceneView, int progress) {
        if (sceneView == null) {
            LogUtils.error(TAG, "setSceneProgressBar: sceneView is null");
            return;
        }
        MsgRoundProgressBar progressBar = sceneView.findViewById(R.id.round_progress_bar);
        if (progressBar == null) {
            LogUtils.error(TAG, "can not find round_progress_bar");
            return;
        }
        progressBar.setProgress(progress);
    }

    private void showAllDelete(boolean isShowDelete) {
        if (mSceneLinearLayout == null) {
            return;
        }
        int childCount = mSceneLinearLayout.getChildCount();
        for (int idx = 0; idx < childCount; ++idx) {
            View sceneView = mSceneLinearLayout.getChildAt(idx);
            String thumbName = getTagString(sceneView).orElse(null);
            // Only thumbnails with a known status of 1 change; undownloaded items, the no-scene
            // item and blur keep their look.
            if (thumbName == null || !mResourceStatus.containsKey(thumbName)
                || thumbName.equals(MEDIA_EFFECT_BLUR_SCENE)) {
                continue;
            }
            if (mResourceStatus.get(thumbName) == 1) {
                ImageView deleteView = sceneView.findViewById(R.id.delete);
                setDeleteView(sceneView, deleteView, thumbName, isShowDelete);
            }
        }
    }

    @Override
    public void setSceneEnablePolicy(SceneReplacePolicy sceneReplacePolicy) {
        mSceneReplacePolicy = sceneReplacePolicy;
    }

    private void showSceneDownLoadDialog(Context context, boolean isRetryDownload) {
        // At most one dialog at a time, and only while the view is on screen; otherwise the
        // request is dropped, not queued.
        if (mIsShowDialog || !isShown()) {
            LogUtils.debug(TAG, "showSceneDownLoadDialog, not need to show again.");
            return;
        }
        if (context == null) {
            LogUtils.error(TAG, "showSceneDownLoadDialog params null");
            return;
        }
        LogUtils.info(TAG, "showSceneDownLoadDialog isRetryDownload:" + isRetryDownload);
        // The dialog theme is looked up by resource name at runtime and applied through
        // ContextThemeWrapper.
        int styleId = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(
            new ContextThemeWrapper(context, styleId))
            .setTitle(getResources().getString(isRetryDownload ? R.string.scene_plugin_download_failed_title
                : R.string.scene_plugin_download_remind_title))
            .setMessage(getResources().getString(isRetryDownload ? R.string.scene_plugin_download_failed_text
                : R.string.scene_plugin_download_remind_text))
            .setPositiveButton(getResources().getString(isRetryDownload ? R.string.retry
                : R.string.media_effect_scene_download), (dialog, which) -> {
                // Accepting starts the model download and clears the cancel flag. refreshSceneView
                // runs while mIsShowDialog is still true, so if it calls loadModelRes on a mobile
                // network, no second dialog opens. The choice is reported through
                // MediaEffectHaHelper.
                MediaEffectClientApi.create().downloadModelRes(this);
                mIsCancelDownloadModelRes = false;
                refreshSceneView();
                mIsShowDialog = false;
                MediaEffectHaHelper.reportDownloadModelRes(isRetryDownload, true);
            }).setNegativeButton(getResources().getString(R.string.hicall_cancel), (dialog, which) -> {
                // Declining sets the cancel flag, so refreshSceneView shows the list without the
                // model instead of the spinner. Selecting a scene later still calls loadModelRes.
                mIsCancelDownloadModelRes = true;
                //directly refresh because no operation behind click cancel
                refreshSceneView();
                mIsShowDialog = false;
                MediaEffectHaHelper.reportDownloadModelRes(isRetryDownload, false);
            }).setOnCancelListener(dialog -> {
                // A cancel event, such as the back key, is treated the same as the negative
                // button.
                mIsCancelDownloadModelRes = true;
                //directly refresh because no operation behind click cancel
                refreshSceneView();
                mIsShowDialog = false;
                MediaEffectHaHelper.reportDownloadModelRes(isRetryDownload, false);
            });
        AlertDialog dialog = builder.create();
        // Touches outside do not cancel, so only the buttons or a cancel event close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dialog's buttons are only available once it is shown, so their colors are set after
        // show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.hicall_theme_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.hicall_theme_color));
        mRemindDownloadDialog = dialog;
        mIsShowDialog = true;
    }

    /**
     * refresh scene view
     * load thumbnail files and scene resource
     */
    private void refreshSceneView() {
        // Nothing happens while hidden; onVisibilityChanged calls this again when the view is
        // shown.
        if (!isShown()) {
            LogUtils.debug(TAG, "refreshSceneView, no need to refresh because view not visible");
            return;
        }
        boolean hasLoadModelRes = MediaEffectClientApi.create().isModelResReady();
        boolean hasLoadSceneResource = mSceneLinearLayout != null
            && mSceneLinearLayout.getChildCount() > UPDATE_SCENE_COUNT;
        LogUtils.info(TAG, "refreshSceneView, hasLoadModelRes:" + hasLoadModelRes + ", hasLoadSceneResource:"
            + hasLoadSceneResource);
        // The list is shown when the model and thumbnails are both present, or when the model is
        // missing only because the user declined it. Otherwise each missing piece is requested and
        // the spinner replaces the list. With the model ready but only the two fixed items
        // present, only the thumbnail list is requested and the spinner runs.
        if ((hasLoadModelRes && hasLoadSceneResource) || (!hasLoadModelRes && mIsCancelDownloadModelRes)) {
            loadAnimation(false);
            ViewUtils.setViewVisible(mSceneView);
        } else {
            if (!hasLoadSceneResource) {
                loadThumbnailUrl();
            }
            if (!hasLoadModelRes) {
                loadModelRes();
            }
            loadAnimation(true);
            ViewUtils.setViewInvisible(mSceneView);
        }
    }

    private void syncStatus() {
        LogUtils.info(TAG, "syncStatus");
        // A downloading scene whose status is anything but 0, including no entry at all, is taken
        // as finished. It leaves mDownloadingThumbs and, when its bean and view exist, is marked 1
        // and redrawn. Removal goes through the iterator because the map changes while being
        // walked.
        Iterator<Map.Entry<String, Integer>> entategators = mDownloadingThumbs.entrySet().iterator();
        while (entategators.hasNext()) {
            String thumbName = entategators.next().getKey();
            Boolean isMockInconsistencyWithServer = !Objects.equals(mResourceStatus.get(thumbName), 0);
            if (isMockInconsistencyWithServer) {
                entategators.remove();
                Optional<View> sceneView = getSceneViewByName(thumbName);
                BackgroundBean back = mBackBeanMap.get(thumbName);
                if (back != null && sceneView.isPresent()) {
                    back.setResourceStatus(1);
                    updateSceneView(sceneView.get(), back, mIsShowDelete);
                }
            }
        }
    }

    /**
     * Adjusts the not-downloaded look from updateSceneView for two cases. An in-flight download
     * swaps the download icon and overlay for the progress ring at its last progress. A new
     * thumbnail shows its badge.
     */
    private void toDownloadStatusViewSpecialCases(View sceneView, ImageView downView,
                                                  ImageView newSView, ImageView blackView, String thumbName) {
        if (mDownloadingThumbs.containsKey(thumbName)) {
            ViewUtils.setViewInvisible(downView);
            int curProgress = mDownloadingThumbs.getOrDefault(thumbName, DEFAULT_PROGRESS);
            setSceneProgressBar(sceneView, curProgress);
            ViewUtils.setViewInvisible(blackView);
        }

        if (mNewThumbnails.contains(thumbName)) {
            ViewUtils.setViewVisible(newSView);
        }
    }

    private void unregisterSceneStateListener() {
        LogUtils.debug(TAG, "unregisterSceneStateListener " + this);
        MediaEffectClientApi.create().removeSceneStateListener(this);
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkStatusListener);
    }

    private void updateLocalThumbnailFiles(File[] localThumbnailList, Map<String, String> fileNamePath)
        throws IOException {
        // Sorts a copy newest-first, so the caller's array keeps its order.
        File[] thumbnailList = localThumbnailList.clone();
        Arrays.sort(thumbnailList, (o1, o2) ->
            Long.compare(o2.lastModified(), o1.lastModified()));
        int index = 0;
        for (File thumbnailFile : thumbnailList) {
            String fileName = thumbnailFile.getName();
            View sceneView = mSceneLinearLayout.findViewWithTag(fileName);
            // Files whose names are keys of fileNamePath are kept. A name never seen before gets
            // status 0 and the new badge.
            if (fileNamePath.containsKey(fileName)) {
                if (!mResourceStatus.containsKey(fileName)) {
                    mResourceStatus.put(fileName, 0);
                    mNewThumbnails.add(fileName);
                }
                BackgroundBean back = new BackgroundBean(0, fileName, mResourceStatus.get(fileName),
                    thumbnailFile.getCanonicalPath());
                // Unlike in readLocalThumbnails, the index advances for every file, deleted ones
                // included, so a name goes with the file's position in the sorted listing.
                if (mSceneAccessibilityName != null && mSceneAccessibilityName.length > index) {
                    back.setAccessibilityName(mSceneAccessibilityName[index]);
                }
                mBackBeanMap.put(fileName, back);
                // An existing item is redrawn in place; otherwise a new item is appended after the
                // current children.
                if (sceneView != null) {
                    updateSceneView(sceneView, back, mIsShowDelete);
                } else {
                    View view = createItemView(back, mIsShowDelete);
                    if (view != null) {
                        mSceneLinearLayout.addView(view);
                    }
                }
            } else {
                // A file that is not offered any more is deleted along with its status and item.
                // If a deletion fails, the method stops and the remaining files are not processed.
                if (!thumbnailFile.delete()) {
                    LogUtils.error(TAG, "delete thumbnail failed");
                    return;
                }
                mResourceStatus.remove(fileName);
                if (sceneView != null) {
                    mSceneLinearLayout.removeView(sceneView);
                }
            }
            index++;
        }
    }

    private void updateSceneView(View sceneView, BackgroundBean back, boolean isShowDelete) {
        // Redraws one item from its bean and rebinds its tag and click listener, so it serves both
        // newly inflated and existing item views.
        sceneView.setContentDescription(back.getAccessibilityName());
        ImageView sceneIView = sceneView.findViewById(R.id.icon);
        // Only the two fixed items are built without a path. They show their drawable centered on
        // the cancel background, while thumbnails load their image file.
        if (back.getPath() == null) {
            sceneIView.setScaleType(ImageView.ScaleType.CENTER);
            sceneIView.setImageDrawable(mContext.getDrawable(back.getSourceId()));
            sceneIView.setBackgroundResource(R.drawable.scene_cancel_background);
        } else {
            Uri uri = Uri.fromFile(new File(back.getPath()));
            sceneIView.setImageURI(uri);
        }
        int curStatus = back.getResourceStatus();
        String thumbName = back.getThumbnailName();
        ImageView downView = sceneView.findViewById(R.id.download);
        ImageView newSView = sceneView.findViewById(R.id.new_thumb);
        ImageView blackView = sceneView.findViewById(R.id.icon_black);
        ImageView deleteView = sceneView.findViewById(R.id.delete);
        // Status 1 turns all overlays off and sets the delete button according to delete mode.
        // Status 0 turns on the download icon and dark overlay, turns off long click, and appends
        // the download label to the accessibility text, or uses the label alone when the name is
        // empty.
        switch (curStatus) {
            case 1:
                ViewUtils.setViewInvisible(downView);
                ViewUtils.setViewInvisible(newSView);
                ViewUtils.setViewInvisible(blackView);
                setDeleteView(sceneView, deleteView, thumbName, isShowDelete);
                setSceneProgressBar(sceneView, 0);
                break;
            case 0:
                sceneView.setLongClickable(false);
                ViewUtils.setViewVisible(downView);
                String originDescription = back.getAccessibilityName();
                String newDescription = (TextUtils.isEmpty(originDescription) ? "" : (originDescription + STRING_BLANK))
                    + getResources().getString(R.string.media_effect_scene_download);
                sceneView.setContentDescription(newDescription);
                ViewUtils.setViewInvisible(deleteView);
                ViewUtils.setViewVisible(blackView);
                toDownloadStatusViewSpecialCases(sceneView, downView, newSView, blackView, thumbName);
                break;
            // Any other status hides every overlay and disables long click.
            default:
                LogUtils.error(TAG, "error status, thumbnail name:" + thumbName);
                sceneView.setLongClickable(false);
                ViewUtils.setViewInvisible(blackView);
                ViewUtils.setViewInvisible(deleteView);
                ViewUtils.setViewInvisible(downView);
                ViewUtils.setViewInvisible(newSView);
                break;
        }

        //refresh current scene view when replace view
        refreshCurrentSceneView(sceneView, thumbName);
        // This tag is what findViewWithTag, getTagString and the click handlers use to map a view
        // back to its scene.
        sceneView.setTag(thumbName);
        sceneView.setOnClickListener(mOnSceneClickListener);
    }

    /**
     * Rebinds mCurrentSceneView to a redrawn view of the selected scene and shows its marker, so
     * the selection survives item recreation.
     */
    private void refreshCurrentSceneView(View sceneView, String thumbName) {
        if (Objects.equals(thumbName, mCurrentThumbName)) {
            mCurrentSceneView = sceneView;
            sceneView.findViewById(R.id.selectedView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends delete mode on a tap outside the items. It is ignored when the view is hidden or delete
     * mode is off.
     */
    private final View.OnClickListener mOnParentViewClickListener = v -> {
        if (!isShown() || !mIsShowDelete) {
            return;
        }
        LogUtils.info(TAG, "onClick: parent view for cancel delete");
        mIsShowDelete = false;
        showAllDelete(false);
    };
}
