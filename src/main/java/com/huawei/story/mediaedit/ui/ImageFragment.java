/*
 * Shows one photo of the story editor and lets the user draw text, emoji stickers and brush
 * strokes over it through a PhotoEditor built in onCreateView. Every button click goes through
 * onClick, which opens the text editor, toggles the emoji panel or the brush, or hands location
 * and link work to the parent fragment or the host activity. The PhotoEditor reports added and
 * removed views back through the listener methods, and this page keeps per-type counts that
 * isTextAdded, isEmojiAdded and numberOfEmojiAdded read. Whenever the text editor or emoji panel
 * opens, the caption and publish panel of the host is hidden, and it is shown again when they
 * close.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.story.R;
import com.huawei.story.mediaedit.model.StoryTextProperty;
import com.huawei.story.mediaedit.utils.photoeditor.BrushDrawingView;
import com.huawei.story.mediaedit.utils.photoeditor.OnPhotoEditorListener;
import com.huawei.story.mediaedit.utils.photoeditor.PhotoEditor;
import com.huawei.story.mediaedit.utils.photoeditor.ViewTypes;
import com.huawei.story.utils.StoryCommonUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * One photo page of the story editor: the picture, with text, emoji stickers and brush strokes
 * drawn over it through the PhotoEditor, and the buttons that add them. The location and link
 * live in the parent MediaEditorFragment; this page opens the map for it.
 */
public class ImageFragment extends Fragment implements View.OnClickListener, OnPhotoEditorListener,
        StoryTextEditorFragment.StoryTextCallback {
    private static final String TAG = "ImageFragment";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_MEDIA_ENTITY = "media_entity";
    /**
     * Request code of the map screen, as StoryLocation starts it.
     */
    private static final int REQUEST_CODE_LOCATION = 106;
    private static final String TAG_TEXT_EDITOR = "story_text_editor";

    private String mSource;
    private MediaEntity mMediaEntity;
    private Map<String, Boolean> mShowOptions;
    private Map<String, Long> mLimitOptions;
    private StoryEditorViewHandling mStoryEditorViewHandling;
    /**
     * Number of overlays of each type now on the picture; a type's key exists only while its count
     * is at least one, so containsKey means "at least one is present".
     */
    private final Map<ViewTypes, Integer> mAddedViewCounts = new EnumMap<>(ViewTypes.class);

    private PhotoEditor mPhotoEditor;
    private BrushDrawingView mBrushView;
    private View mAddText;
    private View mAddEmoji;
    private View mAddBrush;
    private View mBackImage;
    private View mAddLocation;
    private View mAddLinkContainer;
    private View mEmojiPanel;
    private View mDeleteView;

    /**
     * What the editor screen does when a page hides or shows the caption and publish panel.
     */
    public interface StoryEditorViewHandling {
        void hideShowCaptionPublishPanel(int visibility);

        void hideShowCaptionPublishPanelWithAnimation(int visibility);
    }

    /**
     * Creates the page of one picture. The options and the handling are held in fields; a page the
     * system recreates gets them again from its adapter.
     */
    public static ImageFragment newInstance(String source, Map<String, Boolean> showOptions,
            Map<String, Long> limitOptions, MediaEntity mediaEntity, StoryEditorViewHandling handling) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SOURCE, source);
        args.putParcelable(KEY_MEDIA_ENTITY, mediaEntity);
        fragment.setArguments(args);
        // These three values are not written to the arguments bundle, so a page the system
        // recreates starts with them null until its adapter sets them; isOptionHidden then treats
        // every option as shown.
        fragment.mShowOptions = showOptions;
        fragment.mLimitOptions = limitOptions;
        fragment.mStoryEditorViewHandling = handling;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSource = args.getString(KEY_SOURCE);
            mMediaEntity = args.getParcelable(KEY_MEDIA_ENTITY);
        }
        // When no handling was passed in, the host activity is used if it implements the
        // interface; otherwise the panel calls below are skipped.
        if (mStoryEditorViewHandling == null && getActivity() instanceof StoryEditorViewHandling) {
            mStoryEditorViewHandling = (StoryEditorViewHandling) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.st_edit_story_image_fragment, container, false);
        RelativeLayout editorRoot = view.findViewById(R.id.st_image_editor_root);
        ImageView imageView = view.findViewById(R.id.st_image_editor_image);
        mBrushView = view.findViewById(R.id.st_image_editor_brush);
        mDeleteView = view.findViewById(R.id.trash_image_view);
        mBackImage = view.findViewById(R.id.img_back_layout);
        mAddText = view.findViewById(R.id.st_image_add_text);
        mAddEmoji = view.findViewById(R.id.st_image_add_emoji);
        mAddBrush = view.findViewById(R.id.st_image_add_brush);
        mAddLocation = view.findViewById(R.id.st_image_add_location);
        mAddLinkContainer = view.findViewById(R.id.img_add_link_container);
        mEmojiPanel = view.findViewById(R.id.emoji_layout);
        // All six buttons share this fragment as listener, and onClick tells them apart by
        // identity.
        for (View option : new View[] {mBackImage, mAddText, mAddEmoji, mAddBrush, mAddLocation, mAddLinkContainer}) {
            option.setOnClickListener(this);
        }
        // The location button goes away when location is disabled app-wide or when the options map
        // explicitly switches it off.
        if (StoryCommonUtil.isLocationDisabled() || isOptionHidden("IS_SHOW_LOCATION_OPTION")) {
            mAddLocation.setVisibility(View.GONE);
        }
        if (isOptionHidden("IS_SHOW_URL_OPTION")) {
            mAddLinkContainer.setVisibility(View.GONE);
        }
        // The editor is given the layout root, the base image, the trash view and the brush view;
        // registering this page as its listener is what feeds the overlay counts.
        mPhotoEditor = new PhotoEditor.PhotoEditorBuilder(inflater.getContext())
                .parentView(editorRoot)
                .childView(imageView)
                .deleteView(mDeleteView)
                .brushDrawingView(mBrushView)
                .buildPhotoEditor();
        mPhotoEditor.setOnPhotoEditorListener(this);
        // An empty path skips the Glide load and leaves the image view blank.
        String path = getImagePath();
        if (!path.isEmpty()) {
            Glide.with(this).load(path).into(imageView);
        }
        return view;
    }

    private boolean isOptionHidden(String option) {
        // Only an explicit FALSE hides an option: a null map, a missing key or TRUE all leave it
        // shown, so {"IS_SHOW_URL_OPTION"=false} hides only the link button.
        return mShowOptions != null && Boolean.FALSE.equals(mShowOptions.get(option));
    }

    @Override
    public void onClick(View view) {
        if (view == mBackImage) {
            showDiscardDialog();
        } else if (view == mAddText) {
            showTextEditor();
        } else if (view == mAddEmoji) {
            showEmojiPanel(mEmojiPanel.getVisibility() != View.VISIBLE);
        } else if (view == mAddBrush) {
            // Toggles the brush: the current mode is read and flipped, and the button's selected
            // state follows so its look matches the mode.
            boolean isDrawing = !mPhotoEditor.getDrawingMode();
            mPhotoEditor.setBrushDrawingMode(isDrawing);
            mAddBrush.setSelected(isDrawing);
        } else if (view == mAddLocation) {
            // The location object belongs to the parent MediaEditorFragment; outside that parent
            // it is null and the click does nothing.
            StoryLocation storyLocation = getStoryLocation();
            if (storyLocation != null) {
                storyLocation.checkWithLocationPermission(this);
            }
        } else if (view == mAddLinkContainer) {
            // The link dialog exists only on StoryEditorActivity, so under any other host this
            // click has no effect.
            Activity activity = getActivity();
            if (activity instanceof StoryEditorActivity) {
                ((StoryEditorActivity) activity).showDialogMediaEditorFragment();
            }
        } else {
            LogUtils.info(TAG, "no handler for the click");
        }
    }

    private void showTextEditor() {
        // The child fragment manager needs an attached fragment, so the editor is not shown after
        // the page is detached.
        if (!isAdded()) {
            return;
        }
        if (mStoryEditorViewHandling != null) {
            // The caption panel stays hidden while the text editor is open; both
            // onClickDoneListener and onDismissedClickListener show it again.
            mStoryEditorViewHandling.hideShowCaptionPublishPanel(View.GONE);
        }
        StoryTextEditorFragment.newInstance(this).show(getChildFragmentManager(), TAG_TEXT_EDITOR);
    }

    private void showEmojiPanel(boolean isShow) {
        if (mEmojiPanel == null || !isAdded()) {
            return;
        }
        // The sticker fragment is created only on the first show and then kept in the container,
        // so later toggles only change visibility.
        if (isShow && getChildFragmentManager().findFragmentById(R.id.emoji_layout) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.emoji_layout, StoryEmojiStickerFragment.newInstance(this))
                    .commitAllowingStateLoss();
        }
        mEmojiPanel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mStoryEditorViewHandling != null) {
            // The caption panel always takes the opposite visibility of the emoji panel, animated.
            mStoryEditorViewHandling.hideShowCaptionPublishPanelWithAnimation(isShow ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClickDoneListener(StoryTextProperty storyTextProperty, View inputTextView) {
        // A new text comes with no view to replace (inputTextView null): addText then only adds it.
        if (storyTextProperty != null) {
            // A null property adds nothing, but the caption panel below is still restored.
            mPhotoEditor.addText(storyTextProperty, inputTextView);
        }
        if (mStoryEditorViewHandling != null) {
            mStoryEditorViewHandling.hideShowCaptionPublishPanel(View.VISIBLE);
        }
    }

    @Override
    public void onDismissedClickListener(View dismissView) {
        if (mStoryEditorViewHandling != null) {
            mStoryEditorViewHandling.hideShowCaptionPublishPanel(View.VISIBLE);
        }
    }

    /**
     * Puts the chosen emoji sticker in the middle of the picture and closes the panel.
     */
    public void addEmoticon(int resId) {
        if (mPhotoEditor != null) {
            mPhotoEditor.addEmoji(resId);
        }
        // The panel closes even when the editor does not exist yet.
        showEmojiPanel(false);
    }

    @Override
    public void onAddViewListener(ViewTypes viewType, int numberOfAddedViews) {
        // Counts up by one per added view, starting from one: two emoji added give EMOJI=2.
        mAddedViewCounts.merge(viewType, 1, Integer::sum);
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews, ViewTypes viewType) {
        // Returning null removes the key, so from EMOJI=1 a removal drops the entry and
        // isEmojiAdded turns false; a type not in the map is left alone.
        mAddedViewCounts.computeIfPresent(viewType, (type, count) -> count > 1 ? count - 1 : null);
    }

    @Override
    public void onViewVisibilityListener(boolean isClicked) {
        // While an overlay is being touched the buttons turn INVISIBLE, keeping their layout space
        // so nothing shifts, and come back when the touch ends.
        hideOrShowBackgroundViews(isClicked ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean isShowDeleteIconInImageFragment() {
        // True once onCreateView has found the trash view.
        return mDeleteView != null;
    }

    /**
     * Opens the map at the chosen location, to change it.
     */
    public void launchMapWithAddress() {
        StoryLocation storyLocation = getStoryLocation();
        if (storyLocation != null) {
            storyLocation.launchMapFromLocationData(this);
        }
    }

    /**
     * Sets the map's starting point; zero coordinates mean no location.
     */
    public void setDefaultInitialization(double latitude, double longitude) {
        StoryLocation storyLocation = getStoryLocation();
        if (storyLocation != null) {
            storyLocation.setDefaultMapInitialization(latitude, longitude);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the map screen updates the location; a cancelled one
        // leaves the earlier choice in place.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == Activity.RESULT_OK) {
            StoryLocation storyLocation = getStoryLocation();
            if (storyLocation != null) {
                storyLocation.handleLocationResult(data);
            }
        }
    }

    private StoryLocation getStoryLocation() {
        Fragment parent = getParentFragment();
        // Null whenever the parent is missing or of another type, which every caller checks.
        return parent instanceof MediaEditorFragment ? ((MediaEditorFragment) parent).getStoryLocation() : null;
    }

    /**
     * Asks whether to drop the edited story.
     */
    public void showDiscardDialog() {
        FragmentActivity activity = getActivity();
        // Under StoryEditorActivity a confirmation dialog decides; under any other host the page
        // simply goes back.
        if (activity instanceof StoryEditorActivity) {
            ((StoryEditorActivity) activity).showStoryDiscardDialog();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * A touch outside the emoji panel closes it.
     */
    public void hideBottomSheetFromOutSide(MotionEvent event) {
        // Nothing to do unless there is an event and the panel is on screen.
        if (event == null || mEmojiPanel == null || mEmojiPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect panelRect = new Rect();
        mEmojiPanel.getGlobalVisibleRect(panelRect);
        // The raw touch point is tested against the panel's global visible rectangle; any point
        // outside it closes the panel.
        if (!panelRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            showEmojiPanel(false);
        }
    }

    /**
     * Shows or hides the editing buttons over the picture.
     */
    public void hideOrShowBackgroundViews(int visibility) {
        for (View option : new View[] {mBackImage, mAddText, mAddEmoji, mAddBrush}) {
            if (option != null) {
                option.setVisibility(visibility);
            }
        }
        // Location and link reuse the conditions from onCreateView, so an option hidden there is
        // never made visible here.
        if (mAddLocation != null && !StoryCommonUtil.isLocationDisabled() && !isOptionHidden("IS_SHOW_LOCATION_OPTION")) {
            mAddLocation.setVisibility(visibility);
        }
        if (mAddLinkContainer != null && !isOptionHidden("IS_SHOW_URL_OPTION")) {
            mAddLinkContainer.setVisibility(visibility);
        }
    }

    /**
     * Hides the editing buttons once they have faded out before publishing.
     */
    public void prepareForAnimation() {
        // Also closes the emoji panel so it does not remain over the picture.
        hideOrShowBackgroundViews(View.INVISIBLE);
        showEmojiPanel(false);
    }

    public View getAddText() {
        return mAddText;
    }

    public View getAddEmoji() {
        return mAddEmoji;
    }

    public View getAddBrush() {
        return mAddBrush;
    }

    public View getBackImage() {
        return mBackImage;
    }

    public View getAddLocation() {
        return mAddLocation;
    }

    public View getAddLinkContainer() {
        return mAddLinkContainer;
    }

    public boolean isDrawingAdded() {
        // Brush strokes are counted by the brush view itself, not by the overlay counts.
        return mBrushView != null && mBrushView.getNoOfAddedBrushViews() > 0;
    }

    public boolean isTextAdded() {
        return mAddedViewCounts.containsKey(ViewTypes.TEXT);
    }

    public boolean isEmojiAdded() {
        return mAddedViewCounts.containsKey(ViewTypes.EMOJI);
    }

    /**
     * @return how many emoji stickers are on the picture
     */
    public int numberOfEmojiAdded() {
        // Zero when no emoji is present, because the key is removed at that point.
        return mAddedViewCounts.getOrDefault(ViewTypes.EMOJI, 0);
    }

    public boolean isImageModified() {
        return mPhotoEditor != null && mPhotoEditor.isImageModified();
    }

    /**
     * @return the path of the picture, empty when there is none
     */
    public String getImagePath() {
        // A missing entity and a null path both give an empty string, which onCreateView uses to
        // skip loading.
        String path = mMediaEntity == null ? null : mMediaEntity.getPath();
        return path == null ? "" : path;
    }
}
