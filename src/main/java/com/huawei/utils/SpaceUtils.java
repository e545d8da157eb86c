/*
 * Classifies media paths as story cache, story original or story storage by matching lowercased
 * substrings against the three marker strings. It also copies selected MediaEntity fields into a
 * fresh entity and keeps one shared image path. setShareImageBytes saves the incoming data through
 * FileUtils, records the returned path and pushes it to the SpaceThirdAppListenerHelper listener.
 * getShareImageBytes and getShareImagePath read that path until cleanShareImageBytes resets it to
 * empty.
 */
package com.huawei.utils;

import android.text.TextUtils;

import com.huawei.base.utils.MathUtils;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.Locale;

/**
 * Space Utils
 */
public class SpaceUtils {
    private static final String STORY_STRING = "story";
    private static final String CACHE_STRING = "story_lru_cache";
    private static final String FILES_STRING = "files";
    private static final int INVALID_INDEX = -1;

    /**
     * An empty string means no shared image; the field is static, so all callers share one value.
     */
    private static String mImagePath = "";

    private SpaceUtils() {}

    /**
     * 创建对象的深拷贝
     *
     * @param in in
     * @return MediaEntity
     */
    public static MediaEntity buildMediaEntity(MediaEntity in) {
        // in must be non-null. If the builder yields null, the input itself is returned, so
        // callers may get the same object back. Only the fields set below are copied, and width
        // and height go through MathUtils.max with 0.
        MediaEntity out = new MediaEntity.Builder().build();
        if (out == null) {
            return in;
        }
        out.setId(in.getId());
        out.setMsgId(in.getMsgId());
        out.setMediaType(in.getMediaType());
        out.setMimeType(in.getMimeType());
        out.setPath(in.getPath());
        out.setWidth(MathUtils.max(in.getWidth(), 0));
        out.setStoryOriginalPath(in.getStoryOriginalPath());
        out.setHeight(MathUtils.max(in.getHeight(), 0));
        out.setThumbPath(in.getThumbPath());
        out.setStoryOriginalThumbPath(in.getStoryOriginalThumbPath());
        out.setMediaType(in.getMediaType());
        out.setVideo(in.isVideo());
        out.setMediaId(in.getMediaId());
        out.setPrivatePolicy(in.getPrivatePolicy());
        return out;
    }

    /**
     * 检测raw是否是story cache中的图片
     *
     * @param entity 图片
     * @return boolean
     */
    public static boolean checkIsStoryCachePath(MediaEntity entity) {
        if (null == entity) {
            return false;
        }
        // The main path wins. When it is non-empty, the thumbnail path is never consulted, even if
        // the main path fails the checks.
        String path = entity.getPath();
        if (!TextUtils.isEmpty(path)) {
            String lowPath = path.toLowerCase(Locale.ENGLISH);
            if (!lowPath.contains(CACHE_STRING)) {
                // 不是story cache中的
                return false;
            }
            if (!lowPath.contains(STORY_STRING)) {
                // 这个图片不是story中的
                return false;
            }
            return true;
        }
        // Example: an empty path with a thumbnail of ".../Story_LRU_Cache/a.jpg" lowercases to
        // contain both markers and returns true.
        path = entity.getThumbPath();
        if (!TextUtils.isEmpty(path)) {
            String lowPath = path.toLowerCase(Locale.ENGLISH);
            if (!lowPath.contains(CACHE_STRING)) {
                // 不是story cache中的
                return false;
            }
            if (!lowPath.contains(STORY_STRING)) {
                // 这个图片不是story中的
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 检测图片是否是原始图，即keepOriginal=true 时
     *
     * @param entity 图片
     * @return boolean
     */
    public static boolean checkIsStoryOriginalPath(MediaEntity entity) {
        if (null == entity) {
            return false;
        }

        // Only the main path is checked, so an entity with just a thumbnail path returns false.
        // ".../files/story/a.jpg" is true, while ".../files/story_lru_cache/a.jpg" is false
        // because of the cache marker.
        String path = entity.getPath();
        if (!TextUtils.isEmpty(path)) {
            String lowPath = path.toLowerCase(Locale.ENGLISH);
            if (!lowPath.contains(FILES_STRING)) {
                // 不是原始图中的
                return false;
            }
            if (!lowPath.contains(STORY_STRING)) {
                // 这个图片不是story中的
                return false;
            }
            if (lowPath.contains(CACHE_STRING)) {
                // story cache中的图片时压缩的
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 检测raw路径是否story图片的raw路径
     *
     * @param raw 图片路径
     * @return boolean
     */
    public static boolean checkIsStoryPath(String raw) {
        if (TextUtils.isEmpty(raw)) {
            // raw 非法
            return false;
        }
        String lowRaw = raw.toLowerCase(Locale.ENGLISH);
        // Either directory marker is enough, but "story" must also appear, so
        // ".../files/chat/a.jpg" is false.
        if (!lowRaw.contains(FILES_STRING) && !lowRaw.contains(CACHE_STRING)) {
            // files/ cache/ 目录中都不存在
            // 不是chat、story 或 cache的图片
            return false;
        }

        if (!lowRaw.contains(STORY_STRING)) {
            // story文件夹下不存在
            // 不是story模块中图片
            return false;
        }

        return true;
    }

    /**
     * 获取文件名去掉扩展名后的文件名。
     *
     * @param fileName 文件名
     * @return 文件名
     * */
    public static String getFileNameWithoutEx(String fileName) {
        String result = fileName;
        if (!TextUtils.isEmpty(result)) {
            int pos = result.lastIndexOf('.');
            // Cuts at the last dot: "a.b.jpg" gives "a.b" and ".nomedia" gives an empty string. A
            // name without a dot, null or empty comes back unchanged.
            if ((pos > INVALID_INDEX) && (pos < result.length())) {
                result = fileName.substring(0, pos);
            }
        }
        return result;
    }

    /**
     * 获取分享图片的字节数组
     *
     * @return 图片
     */
    public static byte[] getShareImageBytes() {
        if (TextUtils.isEmpty(mImagePath)) {
            // Returns an empty array rather than null when no image is recorded.
            return new byte[0];
        }
        return FileUtils.image2Bytes(mImagePath);
    }

    public static String getShareImagePath() {
        return mImagePath;
    }

    /**
     * 将外部相册传入的图片保存到本地并记录路径
     *
     * @param imgBytes 图片数据
     */
    public static void setShareImageBytes(String imgBytes) {
        // The path is stored before the listener is called, so the listener can already read it
        // through getShareImagePath.
        mImagePath = FileUtils.saveImage2Local(imgBytes);
        // 通知第三方长图预览地址
        SpaceThirdAppListenerHelper.getInstance().saveLongVideoLocalPath(mImagePath);
    }

    /**
     * 清空分享图片路径
     */
    public static void cleanShareImageBytes() {
        // Only the recorded path is reset; the saved file is not touched here.
        mImagePath = "";
    }
}
