package com.huawei.story.mediaedit.utils.photoeditor;

/**
 * Kinds of view the photo editor places over the picture.
 */
public enum ViewTypes {
    TEXT,
    EMOJI,
    STICKER
}
