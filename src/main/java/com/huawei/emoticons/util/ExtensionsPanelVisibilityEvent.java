package com.huawei.emoticons.util;

/**
 * This class is used for extensions panel view visibility event
 *
 */
public class ExtensionsPanelVisibilityEvent {
    /**
     * Holds a View visibility value passed through unchanged.
     */
    private int visibility;

    /**
     * constructor
     * 
     * @param visibility visibility
     */
    public ExtensionsPanelVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }

    /**
     * get visibility
     * 
     * @return visibility
     */
    public int getVisibility() {
        return visibility;
    }
}
