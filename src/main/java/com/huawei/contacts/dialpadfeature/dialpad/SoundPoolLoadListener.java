package com.huawei.contacts.dialpadfeature.dialpad;

import android.media.SoundPool;

import java.util.ArrayList;

/**
 * SoundPool Load Listener interface
 *
 */
public interface SoundPoolLoadListener {
    /**
     * SoundPool Load loaded
     */
    void onSoundPoolLoadFinished(SoundPool soundPool, ArrayList<Integer> soundIds);

    /**
     * SoundPool Load canceled
     */
    void onSoundPoolLoadCanceled(SoundPool soundPool, ArrayList<Integer> soundIds);
}
