/*
 * Loads a scene background picture or video and draws it into textures through a queue of 16
 * entries that both the loader and the renderer hold. setBackGroundRes resolves a thumbnail key
 * through the scene database to a local file, then hands the file to the loader, which fills the
 * queue asynchronously. The renderer is created lazily by initRender and drains the same queue
 * when drawBackGround is called. If the file is not on disk yet, a download is started and nothing
 * is loaded. unInit drops the renderer, and initRender can build a new one.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace;

import android.content.Context;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.cloudpush.ResourceDownloader;
import com.huawei.hicaas.mediaeffect.database.SceneResourceEntity;
import com.huawei.hicaas.mediaeffect.database.SceneTableOperator;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit.BackGroundLoad;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit.BackGroundRes;
import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit.IGraphicsKitBackGroundRender;
import com.huawei.hicaas.mediaeffect.util.ResourceFileUtil;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Background Image/video rendering
 */
public class BackGroundRender {
    private static final String TAG = "Media_effect:" + BackGroundRender.class.getSimpleName();

    private static final int QUEUE_MAX_SIZE = 16;
    private IBackGroundDrawCallback mBackGroundDrawCallback;
    private Context mContext;
    private String mThumbnail;
    private BackGroundLoad mBackGroundLoad;
    private int mWidth;
    private int mHeight;
    private int mRotation;
    private int mScensorOrientation;
    /**
     * Both mBackGroundLoad and iGraphicsKitRender receive this same instance, so loaded resources
     * pass from the loader to the renderer here.
     */
    private ArrayBlockingQueue<BackGroundRes> mPictureQueue = new ArrayBlockingQueue<>(QUEUE_MAX_SIZE);

    /**
     * Null until initRender and again after unInit; drawBackGround, setCaptureSize and
     * setBackGroundDrawCallback all check it.
     */
    private IGraphicsKitBackGroundRender iGraphicsKitRender;

    public BackGroundRender(Context context, int rotation, int scensorOrientation, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
        mScensorOrientation = scensorOrientation;
        // The loader exists from construction, so resources can be queued before any renderer is
        // created.
        mBackGroundLoad = new BackGroundLoad(mPictureQueue, mContext);
    }

    /**
     * Starts downloading the original resource if it is not present locally.
     *
     * @param thumbnail thumbnail key of the scene resource
     * @param fileName name of the original resource file
     * @return true if the resource is missing and the caller should stop
     */
    private boolean checkOriginalRes(String thumbnail, String fileName) throws MediaEffectException {
        boolean isNeedReturn = false;
        // Returns true only when the file is missing, so the caller stops without recording the
        // thumbnail.
        if (!ResourceFileUtil.isOriginalResourceExist(mContext, fileName)) {
            isNeedReturn = true;
            Log.w(TAG, "original resource does not exist, try to download.");
            ResourceDownloader.getInstance().queryOriginalResUrlInternal(thumbnail);
        }
        return isNeedReturn;
    }


    public int drawBackGround(int[] texture) {
        if (iGraphicsKitRender != null) {
            return iGraphicsKitRender.drawToTexture(texture);
        }
        // Without a renderer no drawing happens, and -1 is returned in place of the renderer's
        // result.
        return -1;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void initRender() {
        // Repeated calls keep the existing renderer, and the sizes passed to create are the latest
        // ones set by setCaptureSize.
        if (iGraphicsKitRender == null) {
            iGraphicsKitRender = new IGraphicsKitBackGroundRender(mPictureQueue, mRotation, mScensorOrientation);
            iGraphicsKitRender.create(mContext, mWidth, mHeight);
            iGraphicsKitRender.initSensorHandler();
            if (mBackGroundDrawCallback != null) {
                iGraphicsKitRender.setBackGroundDrawCallback(mBackGroundDrawCallback);
            }
        }
    }

    /**
     * The callback is stored here and forwarded to the current renderer; a renderer created later
     * by initRender also receives it.
     */
    public void setBackGroundDrawCallback(IBackGroundDrawCallback callback) {
        mBackGroundDrawCallback = callback;
        if (iGraphicsKitRender != null) {
            iGraphicsKitRender.setBackGroundDrawCallback(mBackGroundDrawCallback);
        }
    }

    public void setBackGroundLoadCallback(IBackGroundLoadCallback callback) {
        mBackGroundLoad.setBackGroundLoadCallback(callback);
    }

    public void setBackGroundRes(String thumbnail) throws MediaEffectException {
        Log.i(TAG, "setBackGroundRes, thumbnail" + thumbnail);
        // A repeated key returns before any database query, and passing null twice also ends here.
        if (Objects.equals(mThumbnail, thumbnail)) {
            Log.w(TAG, "setBackGroundRes thumbnail equals.");
            return;
        }
        if (thumbnail == null) {
            // Only the key is cleared; the queue and the renderer are left as they are.
            mThumbnail = null;
            return;
        }
        SceneResourceEntity sceneResourceEntity = SceneTableOperator.getInstance().queryByKey(thumbnail);
        if (sceneResourceEntity == null) {
            Log.e(TAG, "thumb does not exist in database.");
            throw new MediaEffectException(
                    "setBackGroundRes:thumb does not exist in database.");
        }
        String fileName = sceneResourceEntity.getResourceName();
        String path = ResourceFileUtil.getOriginalResourcePath(mContext, fileName);
        boolean isNeedReturn = checkOriginalRes(thumbnail, fileName);
        // mThumbnail stays unchanged here, so calling again with the same key after the download
        // retries instead of stopping at the equality check.
        if (isNeedReturn) {
            return;
        }
        // Pictures are loaded with mode 1 and videos with mode 2; any other type loads nothing but
        // still records the key below.
        if (sceneResourceEntity.getResourceType() == SceneResourceEntity.ResourceType.PICTURE.ordinal()) {
            mBackGroundLoad.loadBackGroundResAsync(path, 1);
        } else if (sceneResourceEntity.getResourceType() == SceneResourceEntity.ResourceType.VIDEO.ordinal()) {
            mBackGroundLoad.loadBackGroundResAsync(path, 2);
        }

        mThumbnail = thumbnail;
    }

    public void setCaptureSize(int width, int height) {
        // The size is stored even without a renderer, so a later initRender creates one at this
        // size.
        mWidth = width;
        mHeight = height;
        if (iGraphicsKitRender == null) {
            Log.e(TAG, "need to resize, but sceneRepalceRenderer = null");
            return;
        }
        Log.i(TAG, "need to resize");
        iGraphicsKitRender.resize(width, height);
    }

    public void unInit() {
        if (iGraphicsKitRender != null) {
            iGraphicsKitRender.destroyResources();
            iGraphicsKitRender = null;
        }
    }
}
