package com.huawei.story.view.ui.comments;

/**
 * Empty marker class.
 */
public final class InputBarEmptyTokenP {
}
