/*
 * Stand-in for the Honor system extension's MediaPlayerEx; it answers as the EMUI one
 * (com.huawei.android.media.MediaPlayerEx stand-in) does.
 */
package com.hihonor.android.media;

public class MediaPlayerEx extends com.huawei.android.media.MediaPlayerEx {}
