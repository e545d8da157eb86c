/*
 * Holds one loaded background, either a still Bitmap or a MediaPlayer, with a type code that tells
 * readers which getter returns a value. releaseResource frees whichever one is held.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

/**
 * BackGround Resource
 */
public class BackGroundRes {
    public static final int STATIC_BACKGROUND = 1;

    public static final int MEDIA_BACKGROUND = 2;

    /**
     * Set only by the constructors: STATIC_BACKGROUND for the Bitmap form and MEDIA_BACKGROUND for
     * the MediaPlayer form. The getter for the other form returns null.
     */
    private int mBackGroundType;

    private Bitmap mBackGroundPic;

    private MediaPlayer mBackGroundMedia = null;

    public BackGroundRes(Bitmap backGroundPic) {
        mBackGroundType = STATIC_BACKGROUND;
        mBackGroundPic = backGroundPic;
    }

    public BackGroundRes(MediaPlayer backGroundMedia) {
        mBackGroundType = MEDIA_BACKGROUND;
        mBackGroundMedia = backGroundMedia;
    }

    public MediaPlayer getBackGroundMedia() {
        return mBackGroundMedia;
    }

    public int getBackGroundPicType() {
        return mBackGroundType;
    }

    public Bitmap getStaticBackGroundPic() {
        return mBackGroundPic;
    }

    /**
     * After this call the held Bitmap or player must not be used again.
     */
    public void releaseResource() {
        if (mBackGroundPic != null) {
            mBackGroundPic.recycle();
        }
        if (mBackGroundMedia != null) {
            mBackGroundMedia.release();
        }
    }
}
