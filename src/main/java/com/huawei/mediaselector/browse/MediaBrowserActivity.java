/*
 * Shows media items full screen in a ViewPager, with a selection checkbox, a horizontal strip of
 * the items already selected, an optional "original" toggle and a completion button, and returns
 * the selection to the caller as JSON in the result intent. onCreate reads the mode, selection and
 * config from the intent, checks them, then builds the views. Page swipes and strip taps both go
 * through updateCurrentPosition, which keeps the checkbox, the strip highlight and the button in
 * step. In BROWSE_IN_SELECTION mode an uncheck only records the id in mTempDeleteList, and
 * backOrComplete applies those removals at the end. When the config names the story editor as the
 * next screen, checking and completing run the MediaPreviewValidator AsyncTask, which writes
 * shared validity flags and the cached mMediaPath that the toast builders and imageProcessing read
 * later on the main thread.
 */
package com.huawei.mediaselector.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.listener.NavigationBarChangeListener;
import com.huawei.hiuikit.listener.NavigationBarContentObserver;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.FolderMediaCache;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.mediaselector.bean.SelectedMedia;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.browse.logic.MediaBrowserContract;
import com.huawei.mediaselector.browse.logic.MediaBrowserPresenter;
import com.huawei.mediaselector.browse.logic.MediaBrowserView;
import com.huawei.mediaselector.event.LoaderFolderIndexEvent;
import com.huawei.mediaselector.event.QueryFolderMediaEvent;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.mediaselector.widget.TextCheckBox;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaBrowserActivity extends BaseAppCompatActivity
    implements NavigationBarChangeListener, MediaBrowserView {

    /**
     * Mode where mMedias is a copy of the current selection: unchecking is deferred through
     * mTempDeleteList rather than removed from mSelectedMedia at once.
     */
    public static final int BROWSE_IN_SELECTION = 1;
    /**
     * Mode where mMedias comes from a cached folder and checking or unchecking edits
     * mSelectedMedia directly; paging near the end asks for more folder media.
     */
    public static final int BROWSE_AND_SELECT = 2;
    // stroy activity原名
    public static final String STORY_ACTIVITY_NAME = "com.huawei.story.mediaedit.ui.StoryEditorActivity";
    // 选择多媒体浏览的模式
    public static final String BROWSE_MODE = "browse mode";
    // 是否需要显示原图按钮
    public static final String BROWSE_NEED_ORIGINAL_OPTION = "browse need original option";
    // 是否选中原图
    public static final String BROWSE_SELECT_ORIGINAL_OPTION = "browse select original option";
    // 增加是否需要删除原图
    public static final String KEY_IS_NEED_DELETE_ORIGINAL_PIC = "isNeedDeleteOriginalPic";

    /**
     * Compared against entity mime types and the decoder's outMimeType, so GIFs get no original
     * option and fail the story image check.
     */
    private static final String GIF_IMAGE = "image/gif";
    private static final int NUMBER_VALUE_TWO = 2;
    private static final int INVALID_INDEX = -1;
    // 图片大小限制10M
    private static final long LIMIT_IMAGE_SIZE = 10L;
    // 视频最长时长60秒
    private static final long STORY_VIDEO_MAX_DURATION = 60L;
    // 视频大小限制500M
    private static final long STORY_VIDEO_SIZE_LIMIT = 500L;

    private static final String TAG = MediaBrowserActivity.class.getSimpleName();

    protected Context mContext;
    protected boolean mIsFromStory;
    /**
     * Set by doInBackground for every validated item from the raw file size, and read only in the
     * long-image branch of getStoryImageMessage; mIsValidImageSize is a separate flag.
     */
    private boolean isValidImageSize;
    private Toolbar mToolbar;
    protected View mRecyclerLayout;
    private RecyclerView mRecyclerView;
    protected ViewPager mViewPager;
    protected boolean mIsNeedOriginalOption = true;
    protected boolean mIsSelectOriginalOption = false;
    protected CheckBox mOriginalSelectCheckbox;
    protected LinearLayout mOriginalSelectLayout;
    private TextView mOriginalHint;
    private LinearLayoutManager mLayoutManager;
    private MediaBrowserAdapter mMediaBrowserAdapter;
    protected BrowsePagerAdapter mMediaPageAdapter;
    protected MediaBrowserPresenter mMediaBrowserPresenter;
    /**
     * onPreExecute shows the loading label on the button. onResult runs only from imageProcessing
     * when a completion validation gave a non-empty path: it opens the story editor when
     * mIsFromStory is set, and otherwise returns a committed result.
     */
    protected HandleMediaTaskCallback mCompleteCallback = new HandleMediaTaskCallback() {

        @Override
        public void onPreExecute() {
            mCompleteBtn.setText(getResources().getString(R.string.ms_btn_loading));
        }

        @Override
        public void onResult(MediaEntity mediaEntity) {
            if (mIsFromStory) {
                CommonUtils.launchStoryEditorActivity(mediaEntity, MediaBrowserActivity.this);
            } else {
                launchMediaSelectActivity(true);
            }
        }
    };
    /**
     * 标识是否需要删除原图
     */
    private boolean mIsNeedDeleteOriginalPic = false;
    private HwButton mCompleteBtn;
    private TextCheckBox mSelectCheckBox;
    protected SelectionConfig mConfig;
    /**
     * Read from the intent; -1 when absent, which makes extractFromIntent cancel the screen.
     */
    private int mBrowseMode;
    protected SelectedMedia mSelectedMedia;
    protected List<MediaEntity> mMedias;
    /**
     * Index into mMedias, not into the selected list; the strip's positions are mapped to it in
     * updateCurrentPosition.
     */
    protected int mCurrentPosition;
    private boolean isOperationHide = false;
    /**
     * Kept so that showToast can cancel the previous toast before showing the next.
     */
    private Toast mToast;
    /**
     * Only tasks started through initMediaValidatorTask are stored here; the task started by
     * backOrComplete is not, so resetPreviewTask does not cancel it.
     */
    private MediaPreviewValidator mValidatorTask;
    /**
     * Result of the last validation: null means not validated since the last reset, and an empty
     * string means validation failed.
     */
    private String mMediaPath;
    // 标记是否为长图
    private boolean mIsLongImage;
    // 标记是否为图片
    private boolean mIsImage;
    // 标记图片为合法图片
    private boolean mIsValidImage;
    // 标记图片大小是否合法
    private boolean mIsValidImageSize;
    // 标记是否为合法视频
    private boolean mIsValidVideo;
    // 标记视频时长
    private boolean mIsValidVideoDuration;
    // 标记视频大小是否合法
    private boolean mIsValidVideoSize;
    private boolean isGifImage;
    /**
     * Ids unchecked in BROWSE_IN_SELECTION mode. The same list object is handed to the strip
     * adapter, and the effective selected count is always mSelectedMedia.getSize() minus its size.
     */
    protected List<Long> mTempDeleteList = new ArrayList<>();
    private View mViewNavigationbar;
    private NavigationBarContentObserver mNavigationBarObserver;
    private boolean mIsFromContacrs;
    private List<View> mCurveAdjustViews = new ArrayList<>();
    private RelativeLayout mlayout_bomttom;
    private View mFooterView;
    /**
     * Base label for the button; refreshActionBtn appends the count to it, so it must be set (by
     * initFooterView) before refreshActionBtn runs.
     */
    private String mCompleteBtnText;

    @NonNull
    @Override
    public MediaBrowserContract.View getContract() {
        // A new view instance is returned on each call.
        return new MediaBrowserContractViewImpl();
    }

    /**
     * Returns the localized form of getSequenceInt, which is 0 for an unselected item.
     */
    private String getSequenceStr(boolean isCurrentSelected, long mediaId) {
        return String.valueOf(ContentUtils.localizeNumber(getSequenceInt(isCurrentSelected, mediaId)));
    }

    /**
     * Chooses the first matching error in a fixed order: a GIF in story mode, an image that failed
     * to decode, a long image (size or generic text in story mode, ratio text otherwise), then an
     * oversized story image. An empty result means no error, and handleValidImage then leaves
     * state untouched.
     */
    private String getStoryImageMessage() {
        if (mContext == null) {
            LogUtils.error(TAG, "mContext is null");
            return "";
        }
        String message = "";
        if (isGifImage && mIsFromStory) {
            message = mContext.getString(R.string.im_share_to_story_gif_error);
        } else if (!mIsValidImage) {
            message = mContext.getString(R.string.st_edit_corrupted_image_type);
        } else if (mIsLongImage) {
            if (mIsFromStory) {
                if (!isValidImageSize) {
                    message = mContext.getString(R.string.msg_long_image_limit_error,
                        SelectUtils.formatSize(LIMIT_IMAGE_SIZE));
                } else {
                    message = mContext.getString(R.string.msg_long_image_error);
                }
            } else {
                message = mContext.getString(R.string.st_edit_ratio_image_type);
            }
        } else if (mIsFromStory && !mIsValidImageSize) {
            message = mContext.getString(R.string.msg_image_size_exceed,
                SelectUtils.formatSize(LIMIT_IMAGE_SIZE));
        } else {
            LogUtils.info(TAG, "image is valid");
        }
        return message;
    }

    /**
     * Checks in order: invalid video, duration over 60 seconds (a plural string with quantity 60
     * in story mode, plain text otherwise), then size over the limit. An empty result means the
     * video passed every check.
     */
    private String getStoryVideoMessage() {
        if (mContext == null) {
            LogUtils.error(TAG, "mContext is null");
            return "";
        }
        String message = "";
        if (!mIsValidVideo) {
            message = mContext.getString(R.string.st_edit_corrupted_video_type);
        } else if (!mIsValidVideoDuration) {
            if (mIsFromStory) {
                message = mContext.getResources().getQuantityString(
                    R.plurals.msg_video_duration_exceed,
                    (int) STORY_VIDEO_MAX_DURATION,
                    ContentUtils.localizeNumber(STORY_VIDEO_MAX_DURATION));
            } else {
                message = mContext.getString(
                    R.string.ms_toast_video_cannot_exceed_time,
                    String.valueOf(STORY_VIDEO_MAX_DURATION));
            }
        } else if (!mIsValidVideoSize) {
            message = mContext.getString(R.string.ms_toast_all_cannot_exceed_size,
                SelectUtils.formatSize(STORY_VIDEO_SIZE_LIMIT));
        } else {
            LogUtils.info(TAG, "video is valid");
        }
        if (message == null) {
            LogUtils.error(TAG, "message is null");
        }
        return message;
    }

    /**
     * Runs when validation produced an empty path, so in practice it reports a failure. If the
     * message builder finds no error it returns without changing anything. Otherwise it shows the
     * toast, restores the plain "complete" label, and unchecks and deselects the current item. A
     * non-story video gets no toast (message stays empty) but is still deselected and the button
     * disabled.
     */
    private void handleValidImage() {
        String message = "";
        if (mIsImage) {
            message = getStoryImageMessage();
            if (TextUtils.isEmpty(message)) {
                LogUtils.error(TAG, "storyMessage is null");
                return;
            }
        } else if (mIsFromStory) {
            // is video
            message = getStoryVideoMessage();
            if (TextUtils.isEmpty(message)) {
                LogUtils.error(TAG, "storyVideoMessage is null");
                return;
            }
        }
        showToast(message);
        mCompleteBtn.setText(getResources().getString(R.string.ms_btn_complete));
        // 短视频需求，视频在合法性校验之后判断是否可以被选中
        if (mIsFromStory) {
            mCompleteBtn.setEnabled(true);
        } else {
            mCompleteBtn.setEnabled(false);
        }
        mSelectCheckBox.setChecked(false);
        unSelectCurrent();
    }

    /**
     * Called from onPostExecute and directly from onSelectCheckBoxClicked with a cached path. The
     * activity may already be finishing when the task ends, so the UI is left alone in that case.
     */
    private void imageProcessing(String path, boolean isNeedHandleResult,
        HandleMediaTaskCallback callback, MediaEntity entity) {
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        // 将预览勾选按钮可以点击
        mSelectCheckBox.setClickable(true);
        if (mIsFromStory) {
            long fileSizeByPath = FileUtils.getFileSize(path);
            mIsValidImageSize = fileSizeByPath > 0 && fileSizeByPath <= 10 * 1000 * 1000;
        }
        // An empty path marks a failed check; handleValidImage reads the flags set during
        // validation to pick the message.
        if (TextUtils.isEmpty(path)) {
            handleValidImage();
            return;
        }

        // A completion request hands the entity to the callback; a checkbox request instead checks
        // the item and refreshes the strip and button label.
        if (isNeedHandleResult && callback != null) {
            // 单击底部完成按钮执行
            callback.onResult(entity);
        } else {
            mSelectCheckBox.setChecked(true);
            selectCurrent();
            updateSelectedBrowser();
            refreshActionBtn();
        }
    }

    /**
     * Needs mConfig non-null, which isValidInput has ensured before initView calls this. Cancel
     * goes back without committing, while the complete button commits.
     */
    private void initFooterView() {
        mFooterView = findViewById(R.id.browse_footer);
        ((ImageView) findViewById(R.id.cancel_media_preview))
            .setOnClickListener(view -> backOrComplete(false));
        mSelectCheckBox = findViewById(R.id.checkbox);
        mCompleteBtn = findViewById(R.id.browse_complete_btn);
        mCompleteBtn.setOnClickListener(view -> backOrComplete(true));
        mCompleteBtnText = TextUtils.isEmpty(mConfig.getCompletionText())
            ? getResources().getString(R.string.ms_btn_complete) : mConfig.getCompletionText();
        mCompleteBtn.setText(mCompleteBtnText);
    }

    /**
     * The button is enabled if at least one item stays selected after pending removals, or if the
     * current item itself would be a valid selection. Example: 2 selected and 1 pending removal
     * gives 1 > 0, so it is enabled. A selected item that breaks the moment rules disables it, and
     * for a video the whole selection is cleared as well.
     */
    private boolean isEditMediaEnable(MediaEntity entity) {
        // 已选数量大于0时可用；等于0，则判断当前媒体是否为有效选择
        int sizeGreaterThanZero = 0;
        boolean isEnable = mSelectedMedia.getSize() - mTempDeleteList.size() > sizeGreaterThanZero
            || SelectUtils.isValidSelection(this, entity, mConfig, false, mSelectedMedia);

        // 当前页面图片或视频已经被选中并且当前 selectedMedia 数据不合法时设置 disable
        if (mSelectedMedia.getSelectedMedia().contains(entity)
            && isMomentSelectInValid(entity)) {
            isEnable = false;
            if (entity.isVideo()) {
                mSelectedMedia.clear();
                updateSelectCheckBox(entity.getId());
                refreshActionBtn();
            }
        }

        return isEnable;
    }

    /**
     * True only when the config's next-activity name equals STORY_ACTIVITY_NAME; the
     * original-option row is hidden in that case.
     */
    private boolean isMediaBrowseForStoryActivity() {
        if (mConfig != null) {
            Pair pair = mConfig.getNextActivityName();
            if (pair != null && !TextUtils.isEmpty((CharSequence) pair.first)
                && TextUtils.equals((CharSequence) pair.first, STORY_ACTIVITY_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断添加当前 entity 后，数据是否超过 size 限制
     * @param entity entity
     */
    private boolean isMomentSelectedOverSize(MediaEntity entity) {
        // 超过最大限制选择总文件大小
        return isMediaEditMoment() && mConfig.getLimitSize() > 0
            && mSelectedMedia.getSelectedTotalSize() + entity.getSize() > mConfig.getLimitSize() * 1000000L
            && !mSelectedMedia.getSelectedMedia().contains(entity);
    }

    /**
     * 朋友圈需求，视频和图片不能同时选中
     * @param entity 判断需要 entity
     * @return isSelectInValid 是否不可选
     */
    private boolean isMomentSelectedPhotoOrVideo(MediaEntity entity) {
        // Because && binds tighter than ||, the guard is (exactly one item selected and it is a
        // video) or (the entity is a video and anything is selected).
        final int selectedSize = 1;
        boolean isSelectInValid = false;
        if (mSelectedMedia.getSize() == selectedSize
            && mSelectedMedia.getSelectedMedia().get(0).isVideo()
            || (entity != null && entity.isVideo() && mSelectedMedia.getSize() > 0)) {
            // Even then, an entity already in the selection is allowed, and the rule applies only
            // in moment-edit mode. Example: one video selected and an unselected image as entity
            // gives true.
            isSelectInValid = !mSelectedMedia.getSelectedMedia().contains(entity)
                && isMediaEditMoment();
        }
        return isSelectInValid;
    }

    /**
     * Returns the selection JSON, a commit flag and the original option to the caller, then
     * finishes without animation. isShow is true for completion and false for back or cancel.
     */
    private void launchMediaSelectActivity(boolean isShow) {
        Bundle bundle = new Bundle();
        bundle.putString("selected media", JsonUtils.toJson(mSelectedMedia));
        bundle.putBoolean("if commit media", isShow);
        bundle.putBoolean(BROWSE_SELECT_ORIGINAL_OPTION, mIsSelectOriginalOption);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("is_form_contacts", mIsFromContacrs);
        setResult(RESULT_OK, intent);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    /**
     * A page swipe makes that page current, then re-evaluates the story completion button for it.
     */
    private void onEventListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateCurrentPosition(position, true);
                updateCompleteButtonByPosition(position);
            }
        });
        mOriginalSelectCheckbox.setOnClickListener(view -> originalSelectCheckboxOnClickEvent());
    }

    /**
     * Cancels a stored validation task and clears the cached path and type flags, so the next
     * check or completion validates the new item again.
     */
    private void resetPreviewTask() {
        if (mValidatorTask != null && !mValidatorTask.isCancelled()) {
            mValidatorTask.cancel(true);
            mValidatorTask = null;
        }
        mMediaPath = null;
        mIsLongImage = false;
        mIsImage = false;
        mIsValidVideo = false;
    }

    /**
     * In BROWSE_IN_SELECTION mode the item is already in mSelectedMedia, so selecting it only
     * cancels a pending removal; in the other mode it is added and highlighted in the strip.
     */
    private void selectCurrent() {
        Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (mediaOptional != null && mediaOptional.isPresent()) {
            MediaEntity selectedAdded = mediaOptional.get();
            long mediaId = selectedAdded.getId();
            if (mBrowseMode == BROWSE_IN_SELECTION) {
                if (mTempDeleteList.contains(mediaId)) {
                    // The long argument is boxed to Long, so this removes by value rather than by
                    // index.
                    mTempDeleteList.remove(mediaId);
                }
                mMediaBrowserAdapter.updateTempDeleteList(mTempDeleteList);
            } else {
                mSelectedMedia.selectMedia(selectedAdded);
                mMediaBrowserAdapter.updateData(mSelectedMedia.getSelectedMedia());
                mMediaBrowserAdapter.updateSelectedPosition(mSelectedMedia.getIndex(mediaId));
            }

            mSelectCheckBox.setText(getSequenceStr(true, mediaId));
            mSelectCheckBox.setContentDescription(getSequenceStr(true, mediaId));
        }
    }

    /**
     * Tap-to-hide: hides or shows the footer, the bottom layout and the selected strip together.
     */
    private void showOperation(boolean isHide) {
        int visibility = isHide ? View.GONE : View.VISIBLE;
        mFooterView.setVisibility(visibility);
        mlayout_bomttom.setVisibility(visibility);
        setSelectMediasVisibility(!isHide);
    }

    /**
     * Mirror of selectCurrent: in BROWSE_IN_SELECTION mode it only records a pending removal, so
     * the strip still lists the item, marked through the shared temp list.
     */
    private void unSelectCurrent() {
        Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (mediaOptional != null && mediaOptional.isPresent()) {
            MediaEntity unSelectedAdded = mediaOptional.get();
            long mediaId = unSelectedAdded.getId();
            if (mBrowseMode == BROWSE_IN_SELECTION) {
                if (!mTempDeleteList.contains(mediaId)) {
                    mTempDeleteList.add(mediaId);
                }
                mMediaBrowserAdapter.updateTempDeleteList(mTempDeleteList);
            } else {
                if (mSelectedMedia.isSelect(mediaId)) {
                    mSelectedMedia.unSelectMedia(mediaId);
                }
                mMediaBrowserAdapter.updateData(mSelectedMedia.getSelectedMedia());
            }

            mSelectCheckBox.setText(getSequenceStr(false, mediaId));
            mSelectCheckBox.setContentDescription(getSequenceStr(false, mediaId));
        }
    }

    /**
     * Story mode only. It recomputes the long-image flag and clears the cached path, so completing
     * on this page validates again. A disabled button is re-enabled only when the media type
     * equals 1.
     */
    private void updateCompleteButtonByPosition(int currentPosition) {
        if (mIsFromStory) {
            Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, currentPosition);
            if (!mediaOptional.isPresent()) {
                LogUtils.error(TAG, "mediumOptional is null");
                return;
            }

            MediaEntity medium = mediaOptional.get();
            mIsLongImage = CommonUtils.isLongPhoto(medium);
            mMediaPath = null;
            if (mCompleteBtn != null && !mCompleteBtn.isEnabled()) {
                // 选择图片时，更新底部完成按钮为可点击状态
                if (medium.getMediaType() == 1) {
                    mCompleteBtn.setText(getResources().getString(R.string.ms_btn_complete));
                    mCompleteBtn.setEnabled(true);
                }
            }
        }
    }

    /**
     * Target of onQueryFolderMediaFinish. It leaves mMedias as is, so a larger folder reaches the
     * pager through onFolderMediaFetched.
     */
    public void addMedia(List<MediaEntity> medias) {
        // reserve.
    }

    /**
     * Pending removals are applied to mSelectedMedia first, so both back and complete return the
     * pruned selection.
     */
    public void backOrComplete(boolean isShow) {
        for (Long id : mTempDeleteList) {
            mSelectedMedia.unSelectMedia(id);
        }

        if (isShow) {
            LinkedHashMap<String, String> lhm = new LinkedHashMap<>();
            lhm.put("sourceType", mConfig.getSourceType());
            lhm.put("count", String.valueOf(mSelectedMedia.getImageCount()));
            HaHelper.onEvent("1027", lhm);
            // For the story editor the item sent is the current page if nothing is selected (it is
            // selected first), or else the first selected item. Validation then runs with
            // isNeedHandleResult true, and the callback finishes the flow, so this path returns
            // before launchMediaSelectActivity.
            Pair pair = mConfig.getNextActivityName();
            if (pair != null && ((String) pair.first).equals(STORY_ACTIVITY_NAME)) {
                Optional<MediaEntity> mediaOptional;
                if (mSelectedMedia.getSelectedMedia().size() == 0) {
                    mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
                    mediaOptional.ifPresent(medium -> mSelectedMedia.selectMedia(medium));
                } else {
                    mediaOptional = CollectionHelper.getValueFromList(mSelectedMedia.getSelectedMedia(), 0);
                }

                if (mediaOptional == null || !mediaOptional.isPresent()) {
                    return;
                }
                MediaEntity item = mediaOptional.get();
                if (item != null) {
                    // 点击发送按钮时做合法性判断
                    new MediaPreviewValidator(true, mCompleteCallback).execute(item);
                    return;
                }
            } else if (mSelectedMedia.getSelectedMedia().size() == 0) {
                CollectionHelper.getValueFromList(mMedias, mCurrentPosition)
                    .ifPresent(medium -> mSelectedMedia.selectMedia(medium));
            }
        }
        // 短视频返回不在这里返回，在合法性校验以后返回
        launchMediaSelectActivity(isShow);
    }

    @Override
    public void bindPresenter() {
        // Uses the application context, so the presenter does not hold this activity's context.
        mMediaBrowserPresenter = new MediaBrowserPresenter(AppHolder.getInstance().getContext());
        mMediaBrowserPresenter.bindView(this);
    }

    /**
     * Only shows a hint when the selection already exceeds the moment size limit; it changes no
     * state.
     */
    public void checkMomentCurrentSelectedSize() {
        if (isMediaEditMoment() && mConfig.getLimitSize() > 0
            && mSelectedMedia.getSelectedTotalSize() > mConfig.getLimitSize() * 1000000L) {
            String mediaTypeName = SelectUtils.formatSize(mConfig.getLimitSize());
            SelectUtils.show(this, R.string.mt_discovery_share_not_support_Content_limit, mediaTypeName);
        }
    }

    /**
     * Browse mode and selected-media JSON are required. Without them the result is cancelled and
     * finish is requested, but onCreate still continues until isValidInput sees the null fields
     * and returns.
     */
    public void extractFromIntent() {
        final int invalidInput = -1;
        Optional<Bundle> bundleOptional = IntentHelper.getExtras(getIntent());
        if (bundleOptional != null && bundleOptional.isPresent()) {
            Bundle bundle = bundleOptional.get();
            mBrowseMode = BundleHelper.getInt(bundle, BROWSE_MODE, invalidInput);
            String selectedMediaJson = BundleHelper.getString(bundle, "selected media", "");
            mIsNeedOriginalOption = BundleHelper.getBoolean(bundle, BROWSE_NEED_ORIGINAL_OPTION, false);
            mIsFromContacrs = BundleHelper.getBoolean(bundle, "is_form_contacts", false);
            if (mBrowseMode == invalidInput || TextUtils.isEmpty(selectedMediaJson)) {
                setResult(RESULT_CANCELED, null);
                ActivityHelper.finishActivityNotAnimate(this);
                return;
            }

            mSelectedMedia = JsonUtils.fromJson(selectedMediaJson, SelectedMedia.class);
            // In BROWSE_AND_SELECT mode the pages are a copy of a cached folder's media. If the
            // folder index is missing or out of range, mMedias stays null and isValidInput rejects
            // the input.
            if (mBrowseMode == BROWSE_AND_SELECT) {
                // 设置索引
                int folderPosition = BundleHelper.getInt(bundle, " folder position", -1);
                if (folderPosition != invalidInput) {
                    Optional<MediaFolder> folderOptional = CollectionHelper.getValueFromList(
                        FolderMediaCache.getInstance().getFolders(), folderPosition);
                    folderOptional.ifPresent(folder -> {
                        mMedias = CollectionHelper.isEmpty(folder.getMediaEntities()) ? Collections.emptyList()
                            : new ArrayList<>(folder.getMediaEntities());
                        mCurrentPosition = BundleHelper.getInt(bundle,
                            "position in current browse folder", invalidInput);
                    });
                }
            } else {
                Optional.ofNullable(mSelectedMedia).ifPresent(selectedMedia ->
                    mMedias = new ArrayList<>(selectedMedia.getSelectedMedia()));
                mCurrentPosition = 0;
            }

            String configJson = BundleHelper.getString(bundle, "selection config", "");
            mConfig = JsonUtils.fromJson(configJson, SelectionConfig.class);
            // mIsFromStory depends on the config flag, while the story-editor branches elsewhere
            // compare the next-activity name; the two can differ.
            mIsFromStory = mConfig != null && mConfig.isSupportStoryEdit();
            mIsSelectOriginalOption = BundleHelper.getBoolean(bundle, MediaBrowserActivity.BROWSE_SELECT_ORIGINAL_OPTION, false);
            // 是否需要删除原图
            mIsNeedDeleteOriginalPic = BundleHelper.getBoolean(bundle, KEY_IS_NEED_DELETE_ORIGINAL_PIC, false);
            LogUtils.debug(TAG, "mIsNeedDeleteOriginalPic= " + mIsNeedDeleteOriginalPic);
        } else {
            setResult(RESULT_CANCELED, null);
            ActivityHelper.finishActivityNotAnimate(this);
        }
    }

    /**
     * Gives the badge number for a selected item, skipping pending removals that come before it.
     * Example: selection [A, B, C] with B pending removal and a sequence of 3 for C scans indices
     * 0 to 2, finds B, and returns 3 - 1 = 2. Unselected items give 0.
     */
    public int getSequenceInt(boolean isCurrentSelected, long mediaId) {
        int sequence = 0;
        if (isCurrentSelected) {
            int selectSequence = mSelectedMedia.getSequence(mediaId);
            if (mTempDeleteList.size() == 0) {
                sequence =  selectSequence;
            } else {
                int count = 0;
                List<MediaEntity> selectedMedia = mSelectedMedia.getSelectedMedia();
                for (int index = 0; index < selectSequence; index++) {
                    Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(selectedMedia, index);
                    if (mediaOptional != null && mediaOptional.isPresent()) {
                        MediaEntity iterator = mediaOptional.get();
                        if (mTempDeleteList.contains(iterator.getId())) {
                            count++;
                        }
                    }
                }
                sequence =  selectSequence - count;
            }
        }
        return sequence;
    }

    @Override
    public Activity getViewActivity() {
        return this;
    }

    /**
     * The task is stored so that resetPreviewTask can cancel it on a page change or on destroy.
     */
    public void initMediaValidatorTask(MediaEntity mediaEntity, boolean isNeedHandleResult) {
        mValidatorTask = new MediaPreviewValidator(isNeedHandleResult, mCompleteCallback);
        mValidatorTask.execute(mediaEntity);
    }

    /**
     * The delete-original flag always hides the row, whatever the intent asked for.
     */
    public void initOriginalLayoutVisibility() {
        mOriginalSelectLayout.setVisibility(mIsNeedOriginalOption ? View.VISIBLE : View.GONE);
        if (mIsNeedDeleteOriginalPic) {
            mOriginalSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the checkbox for the starting page. The click listener reports checkbox changes, and
     * the accessibility delegate reads the checked state live, for the id captured here.
     */
    public void initSelectedCheckedBox() {
        updateCompleteBtnState();
        checkMomentCurrentSelectedSize();
        Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (mediaOptional != null && mediaOptional.isPresent()) {
            MediaEntity media = mediaOptional.get();
            long id = media.getId();
            boolean isCheck = isChecked(id);
            mSelectCheckBox.setChecked(isCheck);
            mSelectCheckBox.setText(getSequenceStr(isCheck, id));
            mSelectCheckBox.setContentDescription(getSequenceStr(isCheck, id));
            // An already checked item stays enabled so it can be unchecked even when the selection
            // is full.
            boolean isAllowSelectMore = isCheck || isAllowSelectMore();
            mSelectCheckBox.setEnabled(isAllowSelectMore);
            mSelectCheckBox.setSelectListener(flag -> onSelectCheckBoxClicked(flag, true));
            mSelectCheckBox.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    if (host == null || info == null) {
                        return;
                    }
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(true);
                    info.setChecked(isChecked(id));
                    info.setContentDescription(getSequenceStr(isCheck, id));
                }
            });
        }
    }

    /**
     * Must run after extractFromIntent, because it reads mConfig, mSelectedMedia, mMedias and
     * mCurrentPosition.
     */
    public void initView() {
        mToolbar = findViewById(R.id.media_selector_hwtoolbar);
        mRecyclerLayout = findViewById(R.id.media_browse_recycler_layout);
        mRecyclerView = findViewById(R.id.media_browse_recycler_view);
        mViewPager = findViewById(R.id.media_browser_vp);
        mOriginalSelectCheckbox = findViewById(R.id.select_original_checkbox);
        mOriginalSelectLayout = findViewById(R.id.select_original_layout);
        mOriginalHint = findViewById(R.id.select_original_hint);
        mViewNavigationbar = findViewById(R.id.view_navigationbar);
        mlayout_bomttom = findViewById(R.id.rl_layout_bom);
        if (getWindow() != null) {
            UiUtils.setWindowFitScreen(this, getWindow());
        }
        // The toolbar is pushed below the status bar only outside multi-window mode.
        if (mToolbar != null && !UiUtils.isInMultiWindowMode(this)) {
            final int heightDefault = 0;
            mToolbar.setPadding(heightDefault, AppUtils.getStatusBarHeight(this), heightDefault, heightDefault);
        }

        initFooterView();

        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        initOriginalLayoutVisibility();
        // 隐藏原图选项
        boolean isFirstImageViewGone = IntentHelper.getBooleanExtra(getIntent(), "if first image view is gone",
            false);
        if (isFirstImageViewGone) {
            mOriginalSelectLayout.setVisibility(View.GONE);
        }
        // The strip reports taps through updateCurrentPosition with isCurrent false and shares
        // mTempDeleteList by reference.
        mMediaBrowserAdapter = new MediaBrowserAdapter(MediaBrowserActivity.this, this::updateCurrentPosition, mTempDeleteList);
        mRecyclerView.setAdapter(mMediaBrowserAdapter);
        mMediaBrowserAdapter.updateData(mSelectedMedia.getSelectedMedia());
        updateSelectedBrowser();
        mMediaPageAdapter = new BrowsePagerAdapter(
            this, mMedias, v -> {
            if (mToolbar != null) {
                isOperationHide = !isOperationHide;
                if (isOperationHide) {
                    UiUtils.exitAnimation(mToolbar , MediaBrowserActivity.this);
                    showOperation(true);
                } else {
                    UiUtils.enterAnimation(mToolbar , MediaBrowserActivity.this);
                    showOperation(false);
                }
            }
        });
        mViewPager.setAdapter(mMediaPageAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        mOriginalHint.setTextColor(getResources().getColor(android.R.color.white, null));
        mCurveAdjustViews.add(mlayout_bomttom);
        mCurveAdjustViews.add(mToolbar);
        // The bottom layout and toolbar get safe-area padding on curved or cut-out screens.
        BaseWindow.Companion.setWholeViewSafePadding(this, mCurveAdjustViews);
        onEventListener();
    }

    /**
     * The media may be null when the position is out of range; moment mode and other modes use
     * different SelectUtils rules.
     */
    public boolean isAllowSelectMore() {
        MediaEntity media = CollectionHelper.getValueFromList(mMedias, mCurrentPosition).orElse(null);
        return isMediaEditMoment() ? SelectUtils.isMomentAllowSelectMore(media, mSelectedMedia, mConfig) :
            SelectUtils.isAllowSelectMore(media, mSelectedMedia, mConfig);
    }

    /**
     * The item at the current position, not mediaId, decides the moment override: a selected item
     * that now breaks the moment rules shows as unchecked. Otherwise the item is checked when
     * selected and not pending removal.
     */
    public boolean isChecked(long mediaId) {
        boolean isCheck = false;
        Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (mediaOptional != null && mediaOptional.isPresent()) {
            MediaEntity medium = mediaOptional.get();
            if (mSelectedMedia.getSelectedMedia().contains(medium) && isMomentSelectInValid(medium)) {
                return false;
            }
        }

        if (mSelectedMedia.isSelect(mediaId) && !mTempDeleteList.contains(mediaId)) {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * Dereferences mConfig, so it assumes isValidInput has passed.
     */
    public boolean isMediaEditMoment() {
        return mConfig.getMediaEditSource() == SelectionConfig.MediaEditSource.MOMENT_EDIT;
    }

    /**
     * Parsed as (moment mode and not a valid selection) or the mixed photo/video rule.
     */
    public boolean isMomentSelectInValid(MediaEntity entity) {
        return isMediaEditMoment() && !SelectUtils.isValidSelection(this, entity, mConfig, false, mSelectedMedia)
            || isMomentSelectedPhotoOrVideo(entity);
    }

    /**
     * Gate run in onCreate before any view setup. The position check accepts values from 0 up to
     * and including mMedias.size().
     */
    public boolean isValidInput() {
        if (mMedias == null || mMedias.size() == 0) {
            LogUtils.info(TAG, "isValidInput: invalid mMedias");
            return false;
        }

        if (mCurrentPosition < 0 || mCurrentPosition > mMedias.size()) {
            LogUtils.info(TAG, "isValidInput: invalid position");
            return false;
        }

        if (mConfig == null) {
            LogUtils.info(TAG, "isValidInput: invalid mConfig");
            return false;
        }

        if (mSelectedMedia == null) {
            LogUtils.info(TAG, "isValidInput: invalid select media");
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default handling finishes the activity.
        backOrComplete(false);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /* *************************** Activity life ******************************* */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the presenter and observer exist before any early return, input is
        // validated before registration and view setup, and a saved selection replaces the
        // intent's one after recreation.
        LogUtils.info(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        mContext = this;
        bindPresenter();
        mNavigationBarObserver = new NavigationBarContentObserver(
            new Handler(Looper.getMainLooper()), this);
        setContentView(R.layout.ms_media_browser_activity);
        extractFromIntent();
        if (!isValidInput()) {
            LogUtils.info(TAG, "onCreate: invalid input");
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
        if (savedInstanceState != null) {
            String selectedMediaJson = BundleHelper.getString(savedInstanceState,
                "selected media", "");
            SelectedMedia tempSelectedMedia = JsonUtils.fromJson(selectedMediaJson, SelectedMedia.class);
            if (tempSelectedMedia != null) {
                mSelectedMedia = tempSelectedMedia;
            }
        }
        EventUtils.eventBusRegister(this);
        // 初始化Fresco
        if (!Fresco.hasBeenInitialized()) {
            // Fresco is initialized only once per process, with a SimpleImageTranscoderFactory of
            // 2048.
            Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this).setImageTranscoderFactory(
                    new SimpleImageTranscoderFactory(2048)).build());
        }
        initView();
        initSelectedCheckedBox();
        refreshActionBtn();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy: ");
        unbindPresenter();
        EventBus.getDefault().unregister(this);
        // Cancels a stored validation task so it does not report to a destroyed screen.
        resetPreviewTask();
        super.onDestroy();
    }

    /**
     * Runs on the main thread. It replaces the pages only when the cached folder at the event's
     * index is non-empty and its size differs from the current list; mCurrentPosition is kept as
     * it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderMediaFetched(LoaderFolderIndexEvent event) {
        if (event == null) {
            return;
        }
        LogUtils.info(TAG, "onFolderMediaFetched: " + event.getIndex());
        CollectionHelper.getValueFromList(FolderMediaCache.getInstance().getFolders(), event.getIndex())
                .filter(folder -> !CollectionHelper.isEmpty(folder.getMediaEntities())
                        && folder.getMediaEntities().size() != mMedias.size())
                .ifPresent(folder -> {
                    mMedias = new ArrayList<>(folder.getMediaEntities());
                    LogUtils.info(TAG, "onFolderMediaFetched: update:" + mMedias.size());
                    mMediaPageAdapter.updateData(mMedias);
                });
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        if (mViewNavigationbar != null) {
            if (AppUtils.isNavigationBarExist(this) && !isInMultiWindowMode) {
                mViewNavigationbar.setVisibility(View.VISIBLE);
                NavigationBarUtil.setViewLayoutParams(mViewNavigationbar, ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getNavigationHeight(this, false));
            } else {
                mViewNavigationbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNavigationBarChanged() {
        if (mViewNavigationbar != null) {
            if (AppUtils.isNavigationBarExist(this) && !isInMultiWindowMode()) {
                mViewNavigationbar.setVisibility(View.VISIBLE);
                NavigationBarUtil.setViewLayoutParams(mViewNavigationbar, ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getNavigationHeight(this, false));
            } else {
                mViewNavigationbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "onPause: ");
        super.onPause();
    }

    /**
     * Only after initFooterView has set mCompleteBtnText, and only for story edit, the label is
     * re-read from the config on each resume.
     */
    @Override
    public void onResume() {
        // 根据传递参数的变化 修改完成按钮的文本
        if (mCompleteBtnText != null && mConfig != null && mConfig.isSupportStoryEdit()) {
            mCompleteBtnText = TextUtils.isEmpty(mConfig.getCompletionText())
                ? getResources().getString(R.string.ms_btn_complete)
                : mConfig.getCompletionText();
            mCompleteBtn.setText(mCompleteBtnText);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selection is saved; mTempDeleteList and the browse position are not.
        outState.putString("selected media", JsonUtils.toJson(mSelectedMedia));
    }

    /**
     * Returns whether the checkbox may take the new state. A false return leaves the box as it
     * was, and story mode never toggles it here.
     */
    public boolean onSelectCheckBoxClicked(boolean isChecked, boolean isSelectCheck) {
        if (mIsFromStory) {
            // 短视频模式下不响应勾选
            return false;
        }

        boolean success = false;
        Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (mediaOptional != null && mediaOptional.isPresent()) {
            MediaEntity medium = mediaOptional.get();
            // Under the MIOV limit type, a user check is rejected with a toast when it mixes
            // photos and videos or exceeds the total size.
            if (isSelectCheck && mConfig.getLimitType() == SelectionConfig.LimitType.MIOV) {
                if (isMomentSelectedPhotoOrVideo(medium)) {
                    HiToast.makeHiText(this, R.string.mt_share_not_support_image_and_video,
                        Toast.LENGTH_SHORT).show();
                    return false;
                } else if (isMomentSelectedOverSize(medium)) {
                    String mediaTypeName = SelectUtils.formatSize(mConfig.getLimitSize());
                    SelectUtils.show(this, R.string.mt_discovery_share_not_support_Content_limit,
                        mediaTypeName);
                    return false;
                }
            }

            if (isChecked) {
                // The validity check runs with its toast flag true, so a rejected item explains
                // itself.
                if (isSelectCheck && !SelectUtils.isValidSelection(this, medium, mConfig, true, mSelectedMedia)) {
                    return false;
                }
                Pair pair = mConfig.getNextActivityName();
                // The story-editor target defers the check: the box is locked, validation runs or
                // reuses the cached path, and imageProcessing checks the box later if it passes.
                if (pair != null && ((String) pair.first).equals(STORY_ACTIVITY_NAME)) {
                    mSelectCheckBox.setClickable(false);
                    // 未缓存有效路径时重新校验
                    if (TextUtils.isEmpty(mMediaPath) || (!mIsImage && !mIsValidVideo)) {
                        initMediaValidatorTask(medium, false);
                    } else {
                        // 图片预览勾选逻辑
                        imageProcessing(mMediaPath, false, mCompleteCallback, medium);
                    }
                    return false;
                }
                selectCurrent();
            } else {
                // Unchecking unlocks the box in case a pending validation left it unclickable.
                mSelectCheckBox.setClickable(true);
                unSelectCurrent();
            }
            updateSelectedBrowser();
            refreshActionBtn();
            success = true;
        }
        return success;
    }

    /**
     * 注册导航栏监听
     */
    @Override
    public void onStart() {
        // The observer is registered while visible, and the spacer is updated at once so it does
        // not wait for a change.
        super.onStart();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.registerObserver(this, mNavigationBarObserver);
            onNavigationBarChanged();
        }
    }

    @Override
    public void onStop() {
        LogUtils.info(TAG, "onStop: ");
        super.onStop();
        if (mNavigationBarObserver != null) {
            NavigationBarUtil.unRegisterObserver(this, mNavigationBarObserver);
        }
    }

    /**
     * The checkbox's own state is synced from this flag in updateSelectedBrowser.
     */
    public void originalSelectCheckboxOnClickEvent() {
        mIsSelectOriginalOption = !mIsSelectOriginalOption;
    }

    /**
     * Example: 3 selected with 1 pending removal gives a count of 2, so the label is the base text
     * plus getCountNum(2); a count of 0 shows the base text alone.
     */
    public void refreshActionBtn() {
        String text = mCompleteBtnText;
        StringBuilder builder = new StringBuilder(text);
        int count = mSelectedMedia.getSize() - mTempDeleteList.size();
        final int countSupportZero = 0;
        if (count > countSupportZero) {
            builder.append(SelectUtils.getCountNum(count));
        }
        setSelectMediasVisibility(true);
        mCompleteBtn.setText(builder.toString());
    }

    public void setOriginalSelectLayoutVisibility(MediaEntity medium) {
        if (medium == null) {
            return;
        }
        // INVISIBLE keeps the row's space while hiding it, unlike the GONE used at startup.
        // Videos, GIFs and story-editor targets never show it.
        if (mIsNeedOriginalOption && !medium.isVideo() && !GIF_IMAGE.equals(medium.getMimeType())
                && !isMediaBrowseForStoryActivity()) {
            mOriginalSelectLayout.setVisibility(View.VISIBLE);
        } else {
            mOriginalSelectLayout.setVisibility(View.INVISIBLE);
        }
        if (mIsNeedDeleteOriginalPic) {
            mOriginalSelectLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectMediasVisibility(boolean isShow) {
        if (mRecyclerLayout == null || mSelectedMedia == null) {
            LogUtils.warn(TAG, "setSelectMediasVisibility: params is null.");
            return;
        }
        // Visibility follows the raw selection size, so items pending removal still keep the strip
        // shown.
        if(isShow) {
            mRecyclerLayout.setVisibility(mSelectedMedia.getSize() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mRecyclerLayout.setVisibility(View.GONE);
        }
    }

    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Cancelling first keeps quick successive messages from queuing up.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = HiToast.makeHiText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void unbindPresenter() {
        if (mMediaBrowserPresenter != null) {
            mMediaBrowserPresenter.unBindView();
            mMediaBrowserPresenter = null;
        }
    }

    public void updateCompleteBtnState() {
        // In story mode the button is managed by the validator flow and
        // updateCompleteButtonByPosition instead.
        if (mIsFromStory) {
            return;
        }

        CollectionHelper.getValueFromList(mMedias, mCurrentPosition).ifPresent(
            entity -> mCompleteBtn.setEnabled(isEditMediaEnable(entity)));
    }

    /**
     * isCurrent true means position indexes mMedias (a page swipe); false means it indexes the
     * selected strip and is mapped to mMedias.
     */
    public void updateCurrentPosition(int position, boolean isCurrent) {
        if (isCurrent) {
            mCurrentPosition = position;
            // Near the end of a folder an event requests the next page of media.
            if (mBrowseMode == BROWSE_AND_SELECT && SelectUtils.isQueryNextPage(mCurrentPosition, mMedias.size())) {
                EventBus.getDefault().post(new QueryFolderMediaEvent());
            }
            updateSelectedBrowser();
            Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
            if (mediaOptional == null || !mediaOptional.isPresent()) {
                return;
            }
            updateSelectCheckBox(mediaOptional.get().getId());
        } else {
            Optional<MediaEntity> mediaOptional = CollectionHelper.getValueFromList(mSelectedMedia.getSelectedMedia(), position);
            if (mediaOptional != null && mediaOptional.isPresent()) {
                MediaEntity medium = mediaOptional.get();
                int index = mMedias.indexOf(medium);
                // A selected item that is not among the pages is ignored. Otherwise the pager
                // jumps to it, which fires onPageSelected when the page changes.
                if (index != INVALID_INDEX) {
                    mCurrentPosition = index;
                    mViewPager.setCurrentItem(mCurrentPosition);
                    updateSelectCheckBox(medium.getId());
                }
            }
        }
        // Any earlier validation belongs to another item, so it is dropped before the button is
        // re-evaluated.
        resetPreviewTask();
        updateCompleteBtnState();
    }

    public void updateMedia(List<MediaEntity> mediaEntities, List<MediaEntity> selectedEntities) {
        // reserve.
    }

    /**
     * An already checked item stays enabled even when no more can be selected.
     */
    public void updateSelectCheckBox(long mediaId) {
        boolean isCheck = isChecked(mediaId);
        mSelectCheckBox.setChecked(isCheck);
        mSelectCheckBox.setText(getSequenceStr(isCheck, mediaId));
        mSelectCheckBox.setContentDescription(getSequenceStr(isCheck, mediaId));
        boolean isAllowSelectMore = isCheck || isAllowSelectMore();
        mSelectCheckBox.setEnabled(isAllowSelectMore);
    }

    /**
     * 将当前位置的媒体选择情况同步到媒体浏览列表
     * @return 当前媒体
     */
    public Optional<MediaEntity> updateSelectedBrowser() {
        Optional<MediaEntity> mediaEntityOptional = CollectionHelper.getValueFromList(mMedias, mCurrentPosition);
        if (mediaEntityOptional == null || !mediaEntityOptional.isPresent()) {
            return Optional.empty();
        }
        MediaEntity media = mediaEntityOptional.get();
        final long id = media.getId();
        if (mSelectedMedia.isSelect(id)) {
            int index = mSelectedMedia.getIndex(id);
            int screenWidthWithoutSideWidth = UiUtils.getScreenWidth(this);
            if (UiUtils.isInMagicWindow(this)) {
                screenWidthWithoutSideWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(this);
            }
            // 要定位到屏幕中间
            final int nubValueTwo = 2;
            int offsetX = (screenWidthWithoutSideWidth - mMediaBrowserAdapter.getMediaItemWidth())
                    / nubValueTwo;
            mLayoutManager.scrollToPositionWithOffset(index, offsetX);
            mMediaBrowserAdapter.updateSelectedPosition(index);
        } else {
            mMediaBrowserAdapter.updateSelectedPosition(-1);
        }
        mOriginalSelectCheckbox.setChecked(mIsSelectOriginalOption);
        setOriginalSelectLayoutVisibility(media);
        return mediaEntityOptional;
    }

    /**
     * onPreExecute runs on the main thread before validation, and onResult runs after a completion
     * request passes.
     */
    public interface HandleMediaTaskCallback {
        void onPreExecute();
        void onResult(MediaEntity medium);
    }

    /**
     * Background check of one entity: the result is its path when valid, or an empty string when
     * not. It writes outer validity fields from the worker thread, which the main thread reads in
     * onPostExecute and the message builders.
     */
    public class MediaPreviewValidator extends AsyncTask<MediaEntity, Void, String> {
        private MediaEntity mediaEntity;
        private HandleMediaTaskCallback callback;
        private boolean isNeedHandleResult;

        public MediaPreviewValidator(boolean isNeedHandleResult, HandleMediaTaskCallback callback) {
            this.isNeedHandleResult = isNeedHandleResult;
            this.callback = callback;
        }

        /**
         * Story mode adds size and duration checks; a failure blanks the path so the error branch
         * of imageProcessing runs, with a flag recording which check failed.
         */
        private String handleErrorIfSupportStoryEdit(String path) {
            if (!mIsFromStory) {
                return path;
            }
            if (mIsImage) {
                long fileSizeByPath = FileUtils.getFileSize(path);
                mIsValidImageSize = fileSizeByPath > 0 && fileSizeByPath <= 10 * 1000 * 1000;
                if (!mIsValidImageSize) {
                    // 图片大小超过10M，复用前面逻辑
                    path = "";
                }
            } else {
                // video
                // 校验视频时长
                int duration = VideoUtils.getLocalVideoDuration(path);
                // 设置是否为合法的视频时长标记
                mIsValidVideoDuration = duration > 0 && (duration / 1000) <= STORY_VIDEO_MAX_DURATION;
                if (!mIsValidVideoDuration) {
                    // 视频时长超过60秒,复用前面的逻辑
                    path = "";
                } else {
                    mediaEntity.setDuration(duration);
                    // 校验视频文件大小
                    long size = FileUtils.getFileSize(path);
                    mIsValidVideoSize = size > 0 && size <= STORY_VIDEO_SIZE_LIMIT * 1000000;
                    if (!mIsValidVideoSize) {
                        // 视频大小超过500M，复用前面的逻辑
                        path = "";
                    }
                }
            }
            return path;
        }

        @Override
        public String doInBackground(MediaEntity... params) {
            if (params != null && params.length > 0) {
                mediaEntity = params[0];
                // 有效path已缓存时直接返回，不再重复处理
                if (isNeedHandleResult && !TextUtils.isEmpty(mMediaPath) && (mIsValidVideo || mIsImage)) {
                    return mMediaPath;
                }
                String path = "";
                // 文件不存在或者不合法的filepath，返回一个空路径。
                mIsImage = CaptureUtils.isCheckImage(mediaEntity);
                isGifImage = CommonUtils.isGifFile(mediaEntity.getPath());
                long fileSizeByPath = FileUtils.getFileSize(mediaEntity.getPath());
                isValidImageSize = fileSizeByPath > 0 && fileSizeByPath <= 10 * 1000 * 1000;
                if (mIsImage) {
                    path = mediaEntity.getPath();
                    mIsValidImage = !TextUtils.isEmpty(path) && CommonUtils.isValidLocalPath(path);
                    if (mIsValidImage) {
                        // The full bitmap is decoded to prove the file is readable, and
                        // outMimeType rejects GIFs. Long images fail even when they decode.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        Bitmap originBmp = BitmapFactory.decodeFile(path, opts);
                        mIsLongImage = CommonUtils.isLongPhoto(mediaEntity);
                        mIsValidImage = originBmp != null && !TextUtils.equals(opts.outMimeType, GIF_IMAGE);
                        if (originBmp == null || !mIsValidImage || mIsLongImage) {
                            // 图片二次校验不合法或者对长图直接做出错误提示
                            return "";
                        }
                        return handleErrorIfSupportStoryEdit(path);
                    }
                    // An image whose path is empty or not a valid local path comes back as "".
                    // This ends in the error branch, and
                    // getStoryImageMessage reports it as corrupted because mIsValidImage is false.
                    return "";
                }

                boolean isVideo = CaptureUtils.isCheckVideo(mediaEntity);
                path = mediaEntity.getPath();
                // The validity flag is set for any entity reaching here, but only an entity that
                // is a video and valid gets a thumbnail and a path.
                mIsValidVideo = !TextUtils.isEmpty(path) && CommonUtils.isValidVideo(path)
                        && VideoUtils.isValidVideoStoryType(path);
                // 更新视频缩略图
                if (isVideo && mIsValidVideo) {
                    updateThumbInMediaEntity(mediaEntity);
                    return handleErrorIfSupportStoryEdit(path);
                }
            }
            return "";
        }

        // 根据视频文件获取缩略图
        private String updateThumbInMediaEntity(MediaEntity medium) {
            VideoUtils.getThumbNailFromVideo(medium.getPath())
                .flatMap(CaptureUtils::getImageFromBitmapForStory)
                .ifPresent(medium::setThumbPath);
            return medium.getThumbPath();
        }

        @Override
        public void onPostExecute(String path) {
            // Caching an empty path makes a later checkbox tap validate again rather than reuse
            // it.
            mMediaPath = path;
            imageProcessing(path, isNeedHandleResult, callback, mediaEntity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Lets the caller show its loading state before the background work starts.
            if (callback != null) {
                callback.onPreExecute();
            }
        }
    }

    /**
     * MVP的View实现，主要用于将query结果驱动界面刷新
     */
    public class MediaBrowserContractViewImpl implements MediaBrowserContract.View {
        private MediaBrowserContractViewImpl() {
        }

        @Override
        public void onQueryFolderMediaFinish(List<MediaEntity> folderEntities) {
            addMedia(folderEntities);
        }

        @Override
        public void onQuerySelectedMediaFinish(List<MediaEntity> selectedEntities, List<MediaEntity> folderEntities) {
            updateMedia(selectedEntities, folderEntities);
        }
    }
}
