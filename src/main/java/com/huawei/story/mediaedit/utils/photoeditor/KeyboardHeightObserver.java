package com.huawei.story.mediaedit.utils.photoeditor;

/**
 * Told by KeyboardHeightProvider when the soft keyboard's height changes.
 */
public interface KeyboardHeightObserver {
    /**
     * The keyboard's height changed.
     *
     * @param height height in pixels, 0 when the keyboard is hidden
     * @param orientation the screen orientation (a Configuration.ORIENTATION_* value)
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
