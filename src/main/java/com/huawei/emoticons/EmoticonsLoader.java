/*
 * Process-wide singleton that owns an emoji manager and an image data manager and routes module
 * calls to them. init stores the application context and registers an EmoticonHelperImpl with the
 * helper wrapper. initData, loadLocalEmojiInfo and reset later pass that stored context to the
 * emoji manager, so init has to run before them or they receive null. Most public methods forward
 * to one manager after a null check. initCustomizedData loads image data on a background executor,
 * and resetEmoticonsData clears both managers.
 */
package com.huawei.emoticons;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.emoticons.data.ImageDataManager;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;

/**
 * 表情管理相关类
 */
public class EmoticonsLoader {
    private static final String TAG = "EmoticonsLoader";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static EmoticonsLoader sInstance = new EmoticonsLoader();

    private Context mContext;

    private ImageDataManager mImageDataManager;

    private EmojiIconsManager mEmojiManager;

    private EmoticonsLoader() {
        mEmojiManager = EmojiIconsManager.getInstance();
        mImageDataManager = new ImageDataManager();
    }

    public static EmoticonsLoader getInstance() {
        return sInstance;
    }

    private void initEmojiData() {
        mEmojiManager.init(mContext);
    }

    private void initFavoriteData() {
    }

    private void initStickerData() {
    }

    /**
     * 添加本地资源
     *
     * @param resPath 资源地址
     */
    public void addSticker(String resPath) {
        if (mImageDataManager != null) {
            mImageDataManager.addItem(resPath);
        }
    }

    /**
     * 校验用户id
     */
    public void checkUserId(String id) {
        if (mEmojiManager != null) {
            mEmojiManager.checkUserId(id);
        }
    }

    /**
     * Null until init has been called.
     */
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * 得到ImageDataManager对象
     *
     * @return ImageDataManager对象
     */
    public ImageDataManager getImageDataManager() {
        return mImageDataManager;
    }

    /**
     * 向外提供initialize方法
     *
     * @param applicationContext applicationContext
     */
    public void init(@NonNull Context applicationContext) {
        // Kept for the life of the singleton, so an application context avoids holding on to a
        // shorter-lived component.
        mContext = applicationContext;
        EmoticonHelperWrapper.getInstance().registerEmoticonHelper(new EmoticonHelperImpl());
    }

    public void initCustomizedData() {
        if (mImageDataManager != null) {
            // Runs on ThreadExecutor, so this returns before initImageData finishes and callers
            // cannot assume the image data is ready.
            ThreadExecutor.getInstance().execute(() -> mImageDataManager.initImageData());
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        LogUtils.info(TAG, "initData");
        // Only the emoji step does work; the favorite and sticker steps have empty bodies.
        initEmojiData();
        initFavoriteData();
        initStickerData();
    }

    /**
     * 加载本地emoji表情
     *
     * @param emojiPath emoji表情文件路径
     */
    public void loadLocalEmojiInfo(String emojiPath) {
        if (mEmojiManager != null) {
            mEmojiManager.loadLocalEmojiInfo(mContext, emojiPath);
        }
    }

    public void onCaasUserManagerInit() {
        if (mImageDataManager != null) {
            mImageDataManager.onCaasUserManagerInit();
        }
    }

    public void reset() {
        if (mEmojiManager != null) {
            mEmojiManager.reset(mContext);
        }
    }

    /**
     * 退出的时候情况资源
     */
    public void resetEmoticonsData() {
        if (mImageDataManager != null) {
            mImageDataManager.resetData();
        }
        if (mEmojiManager != null) {
            mEmojiManager.resetAudioEmojiData();
        }
    }
}
