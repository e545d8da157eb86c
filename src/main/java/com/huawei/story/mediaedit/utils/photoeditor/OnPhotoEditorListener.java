package com.huawei.story.mediaedit.utils.photoeditor;

/**
 * Told by PhotoEditor of the views added over the picture and removed from it, so that the
 * editing screen can update its controls.
 */
public interface OnPhotoEditorListener {
    /**
     * A view was added.
     *
     * @param viewType kind of view
     * @param numberOfAddedViews views now over the picture
     */
    void onAddViewListener(ViewTypes viewType, int numberOfAddedViews);

    /**
     * A view was removed.
     *
     * @param numberOfAddedViews views now over the picture
     * @param viewType kind of view
     */
    void onRemoveViewListener(int numberOfAddedViews, ViewTypes viewType);

    /**
     * A view over the picture is being moved (true) or was let go (false); the screen hides or
     * shows its other controls.
     *
     * @param isClicked true while a view is moved
     */
    void onViewVisibilityListener(boolean isClicked);

    /**
     * Whether the screen shows the delete area that views can be dropped on.
     *
     * @return true when it shows
     */
    boolean isShowDeleteIconInImageFragment();
}
