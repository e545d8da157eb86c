/*
 * Stand-in for the Honor system extension's AudioManagerEx; it answers as the EMUI one
 * (com.huawei.android.media.AudioManagerEx stand-in) does.
 */
package com.hihonor.android.media;

public class AudioManagerEx extends com.huawei.android.media.AudioManagerEx {}
