/*
 * Keeps each user's audio emoji data in local storage and unpacks downloaded resource zips into
 * it. The store directory is the app files directory, then the user id, then "emoticons", created
 * on demand. In it, config.json holds the JSON list of AudioEmojiBean and
 * EmojiToAudioemojiMap.json holds the emoji-to-audio-emoji mapping items. parseAudioEmoji unzips a
 * package, deletes the zip, reads the package's config.json into a bean, hands the mapping list to
 * EmojiIconsManager and fills in thumbnail paths. parseAudioEmojiItem later fills image and audio
 * paths for one item from a second zip. The two update methods share the class lock so their
 * writes do not interleave, while the load methods read without locking.
 */
package com.huawei.emoticons.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.AudioEmojiBean;
import com.huawei.emoticons.entity.EmojiToAudioEmojiMappingItemBean;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地存储工具类
 *
 */
public class EmoticonsUtils {
    /**
     * 文件存在目录常量
     */
    public static final String EMOTICONS = "emoticons";

    private static final String TAG = EmoticonsUtils.class.getSimpleName();

    /**
     * The same file name is the key of the list inside a downloaded zip's unzip map and also the
     * name of the stored list file in the user's store directory.
     */
    private static final String DEFALUT_CONFIG = "config.json";

    /**
     * Together with PNG_SUFFIX, this classifies unzipped files in parseAudioEmojiItem: a .png path
     * becomes the item's image and an .ogg path becomes its audio.
     */
    private static final String OGG_SUFFIX = ".ogg";

    private static final String PNG_SUFFIX = ".png";

    private static final String EMPTY_VALUE = "";

    /**
     * Like DEFALUT_CONFIG, this is both the zip entry key looked up in the unzip map and the name
     * of the stored mapping file.
     */
    private static final String EMOJI_TO_AUDIOEMOJI_MAPPING_CONFIG = "EmojiToAudioemojiMap.json";

    private EmoticonsUtils() {
    }

    /**
     * 获取表情对应语音表情映射关系文件内容
     * 
     * @param context 上下文信息
     * @param userId 用戶 id
     * @return 映射关系文件内容
     */
    public static String loadEmojiToAudioEmojiMappingConfigInfo(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn(TAG, "loadEmojiToAudioEmojiMappingConfigInfo: user id is null.");
            return "";
        }
        // Resolving the directory also creates it when missing, so even a read can leave an empty
        // user/emoticons tree behind.
        String storeDir = obtainLocalAudioEmojiStoreDir(context, userId);
        if (TextUtils.isEmpty(storeDir)) {
            LogUtils.warn(TAG, "loadEmojiToAudioEmojiMappingConfigInfo: obtain dir failed.");
            return "";
        }
        // 文件路径
        String configFilePath = storeDir + File.separator + EMOJI_TO_AUDIOEMOJI_MAPPING_CONFIG;
        // readFileContent returns an empty string for a missing, unreadable or over-1 MiB file, so
        // callers cannot tell "no file" from "empty file".
        return FileUtils.readFileContent(configFilePath);
    }

    /**
     * 加载本地语音表情信息列表
     *
     * @param context 上下文信息
     * @param userId 用戶 id
     * @return 语音表情信息列表
     */
    public static String loadLocalAudioEmojiListInfo(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn(TAG, "loadLocalAudioEmojiListInfo: user id is null.");
            return "";
        }
        String storeDir = obtainLocalAudioEmojiStoreDir(context, userId);
        if (TextUtils.isEmpty(storeDir)) {
            LogUtils.warn(TAG, "loadLocalAudioEmojiListInfo: obtain dir failed.");
            return "";
        }
        // 文件路径
        String configFilePath = storeDir + File.separator + DEFALUT_CONFIG;
        // The text is the JSON written by updateLocalAudioEmojiListInfo, read back with its line
        // breaks removed, because readFileContent joins lines without separators.
        return FileUtils.readFileContent(configFilePath);
    }

    /**
     * 获取本地存储语音表情文件目录
     * 
     * @param context 上下文信息
     * @param userId 用戶 id
     * @return 本地语音表情存储目录
     */
    public static String obtainLocalAudioEmojiStoreDir(Context context, String userId) {
        // Both a context and a user id are needed because the path is app files directory / userId
        // / emoticons.
        if (context == null || TextUtils.isEmpty(userId)) {
            LogUtils.warn(TAG, "obtainLocalAudioEmojiStoreDir: obtain failed.");
            return "";
        }

        // 应用私有目录
        String appPath = FileUtils.getAppPath(context);
        // 当前用户表情分发存储路径
        String emojiUserStorePath = appPath + File.separator + userId;
        // obtainDirFile returns the directory if it already exists, otherwise creates it with any
        // missing parents; it gives null only when creation fails. For example, files dir
        // ".../files" and user "u1" give ".../files/u1".
        File emojiUserFile = FileUtils.obtainDirFile(emojiUserStorePath);
        if (emojiUserFile == null) {
            LogUtils.warn(TAG, "obtainLocalAudioEmojiStoreDir: obtain failed, about current user emoji store dir.");
            return "";
        }
        // 表情文件存储路径
        String emojiStorePath = emojiUserStorePath + File.separator + EMOTICONS;
        // The second level is created separately, so ".../files/u1/emoticons" exists on return;
        // the caller gets the path string, not the File.
        File emojiPathFile = FileUtils.obtainDirFile(emojiStorePath);
        if (emojiPathFile == null) {
            return "";
        }
        return emojiStorePath;
    }

    /**
     * 解析语音表情包名集合和表情对应语音表情映射项集合
     * 
     * @param emojiType 语音表情/表情类型
     * @param resp 下载资源回调参数封装
     * @return 语音表情包名集合
     */
    public static AudioEmojiBean parseAudioEmoji(int emojiType, DownloadUserResourceFileResp resp) {
        if (resp == null) {
            return null;
        }
        // 解压zip包并保存资源文件到本地，并返回资源文件路径Map
        Map<String, String> unzipFilePathMap = com.huawei.base.utils.FileUtils.unZipFile(resp.getFilePath());
        // 任务完成后删除zip压缩包
        com.huawei.base.utils.FileUtils.deleteFile(resp.getFilePath());
        // The zip has already been deleted at this point, so a failed unzip still removes the
        // downloaded package.
        if (unzipFilePathMap == null) {
            return null;
        }
        // 获取config.json
        String defaultJsonPath = unzipFilePathMap.get(DEFALUT_CONFIG);
        // Entries are looked up by bare file name; if the zip holds no config.json, the path is
        // null and readFileContent returns an empty string.
        AudioEmojiBean audioEmojiBean = JsonUtils.fromJson(FileUtils.readFileContent(defaultJsonPath),
            AudioEmojiBean.class);

        // 映射项bean集合
        List<EmojiToAudioEmojiMappingItemBean> mappingItemBeanList = parseMappingJson(unzipFilePathMap);
        // The mapping is saved before the bean is null-checked or type-checked, so it is stored
        // even when config.json fails to parse or its type differs; the list may be null when the
        // zip holds no mapping file.
        boolean result = EmojiIconsManager.getInstance().saveMappingInfo(unzipFilePathMap, mappingItemBeanList);
        LogUtils.info(TAG, "save mapping info result: " + result);
        
        // 任务完成后删除配置文件
        com.huawei.base.utils.FileUtils.deleteFile(defaultJsonPath);

        // The extracted config.json was deleted just above; a bean that failed to parse is
        // returned as null.
        if (audioEmojiBean == null) {
            return audioEmojiBean;
        }

        // 确保类型一致
        if (emojiType != audioEmojiBean.getType()) {
            // On a type mismatch the bean comes back without the version correction or thumbnail
            // paths, so the caller gets the raw parsed data.
            LogUtils.warn(TAG, "parseAudioEmoji: emojiType = " + emojiType + ", type = " + audioEmojiBean.getType());
            return audioEmojiBean;
        }

        LogUtils.info(TAG, "resp version: " + resp.getVersion() + " DEFALUT_CONFIG version: "
            + audioEmojiBean.getVersion());
        // 修正数据结构中的版本信息
        audioEmojiBean.setVersion(resp.getVersion());

        // The version from the download response has replaced the one inside config.json before
        // the items are walked.
        List<AudioEmojiItemBean> beanItems = audioEmojiBean.getEmoticons();
        if (beanItems == null) {
            return audioEmojiBean;
        }
        int size = beanItems.size();
        LogUtils.info(TAG, "parseAudioEmoji: beanItems size:" + size);
        for (int i = 0; i < size; i++) {
            // Items are read through an Optional, so null entries are skipped rather than
            // throwing.
            AudioEmojiItemBean beanItem = CollectionHelper.getValueFromList(beanItems, i).orElse(null);
            if (beanItem == null) {
                continue;
            }
            String thumbName = beanItem.getThumbName();
            if (TextUtils.isEmpty(thumbName)) {
                continue;
            }
            // 获取对应小图
            String thumb = unzipFilePathMap.get(thumbName);
            // thumbName is a zip entry name; the map turns it into the extracted file's local
            // path. Items whose thumbnail is not in the zip keep their current thumbImage.
            if (TextUtils.isEmpty(thumb)) {
                LogUtils.error(TAG, "thumbImage is null. thumbName:" + thumbName);
                continue;
            }
            beanItem.setThumbImage(thumb);
        }
        return audioEmojiBean;
    }

    /**
     * 解析特殊语音表情包
     *
     * @param resp 下载资源回调参数封装
     * @param thumb 小图名称
     * @param emojiBean 语音表情包信息
     */
    public static void parseAudioEmojiItem(DownloadUserResourceFileResp resp, String thumb, AudioEmojiBean emojiBean) {
        // All three inputs are needed: the zip to unpack, the bean to update, and the thumbnail
        // name that picks the item.
        if (resp == null || emojiBean == null || TextUtils.isEmpty(thumb)) {
            return;
        }
        // 解压zip包并保存资源文件到本地，并返回资源文件路径Map
        Map<String, String> unzipFilePathMap = com.huawei.base.utils.FileUtils.unZipFile(resp.getFilePath());
        // 任务完成后删除zip压缩包
        com.huawei.base.utils.FileUtils.deleteFile(resp.getFilePath());
        // An empty or failed unzip returns with the zip already deleted and the bean unchanged.
        if (unzipFilePathMap == null || unzipFilePathMap.size() <= 0) {
            return;
        }
        List<AudioEmojiItemBean> beanItems = emojiBean.getEmoticons();
        if (beanItems == null) {
            return;
        }
        int size = beanItems.size();
        for (int i = 0; i < size; i++) {
            AudioEmojiItemBean beanItem = CollectionHelper.getValueFromList(beanItems, i).orElse(null);
            if (beanItem == null) {
                continue;
            }
            // The item is matched by thumbnail name; only the first match is updated, because the
            // loop returns after handling it.
            if (!thumb.equals(beanItem.getThumbName())) {
                continue;
            }

            // 遍历解压文件，设置大图和音频路径
            Iterator<Map.Entry<String, String>> iterator = unzipFilePathMap.entrySet().iterator();
            if (iterator == null) {
                return;
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Every .png entry overwrites the image and every .ogg entry the audio, so when a
                // zip holds several of one kind the one iterated last is kept.
                if (key.endsWith(PNG_SUFFIX)) {
                    beanItem.setImage(entry.getValue());
                } else if (key.endsWith(OGG_SUFFIX)) {
                    beanItem.setAudio(entry.getValue());
                }
            }
            return;
        }
    }

    /**
     * 对应语音表情映射项集合
     * 
     * @param unzipFilePathMap 本地资源文件路径map
     * @return 映射项集合
     */
    private static List<EmojiToAudioEmojiMappingItemBean> parseMappingJson(Map<String, String> unzipFilePathMap) {
        // Stays null when the zip holds no mapping file, and that null is what saveMappingInfo
        // receives.
        List<EmojiToAudioEmojiMappingItemBean> mappingJsonBeanList = null;
        // 获取对应语音表情映射关系配置文件名称
        String mappingName = EMOJI_TO_AUDIOEMOJI_MAPPING_CONFIG;
        String jsonPath = unzipFilePathMap.get(mappingName);
        if (!TextUtils.isEmpty(jsonPath)) {
            // The mapping file is a JSON array parsed into one bean per emoji-to-audio-emoji
            // entry.
            mappingJsonBeanList = JsonUtils.fromJsonArray(FileUtils.readFileContent(jsonPath),
                EmojiToAudioEmojiMappingItemBean.class);
        } else {
            LogUtils.info(TAG, "there is not have mapping file in zip.");
        }

        return mappingJsonBeanList;
    }

    /**
     * 更新本地语音表情信息列表
     * 
     * @param context 上下文信息
     * @param userId userId
     * @param emoticonsameno List<AudioEmojiBean> 语音表情信息列表
     * @param isAppend 为true时允许写入空列表
     * @return 是否更新成功
     */
    public synchronized static boolean updateLocalAudioEmojiListInfo(Context context, String userId,
            List<AudioEmojiBean> emoticonsameno, boolean isAppend) {
        // A null list is rejected even in append mode.
        if (emoticonsameno == null) {
            return false;
        }
        // 非追加模式下不写入空列表
        if (!isAppend && emoticonsameno.size() == 0) {
            // With isAppend false an empty list returns false and leaves the stored file
            // untouched; with isAppend true the empty list goes on to be serialized and written
            // over the stored one.
            return false;
        }
        // The directory is created here if missing, so the write target's parent exists.
        String storeDir = obtainLocalAudioEmojiStoreDir(context, userId);
        if (TextUtils.isEmpty(storeDir)) {
            LogUtils.warn(TAG, "updateLocalAudioEmojiListInfo: emoji dir path is not exist.");
            return false;
        }

        // 文件路径
        String configFilePath = storeDir + File.separator + DEFALUT_CONFIG;
        // 直接从缓存列表中向手机配置文件写入数据
        return FileUtils.writeString2File(JsonUtils.toJson(emoticonsameno), configFilePath);
    }

    /**
     * 更新本地映射关系文件
     * 
     * @param filePath 本地资源文件路径map
     * @param context 上下文信息
     * @param userId 用戶 id
     * @param mappingItemBeanList 映射项集合
     * @return 是否更新成功
     */
    public synchronized static boolean updateLocalMappingJson(Map<String, String> filePath, Context context,
        String userId, List<EmojiToAudioEmojiMappingItemBean> mappingItemBeanList) {
        // A null mapping list is rejected before any file is touched, including the extracted
        // copy.
        if (mappingItemBeanList == null) {
            LogUtils.info(TAG, "mappingItemBeanList == null");
            return false;
        }
        String storeDir = obtainLocalAudioEmojiStoreDir(context, userId);
        if (TextUtils.isEmpty(storeDir)) {
            LogUtils.warn(TAG, "updateLocalMappingJson: emoji dir path is not exist.");
            return false;
        }

        // 文件路径
        String configFilePath = storeDir + File.separator + EMOJI_TO_AUDIOEMOJI_MAPPING_CONFIG;

        // 删除解压得到的映射关系文件
        String fileName = EMOJI_TO_AUDIOEMOJI_MAPPING_CONFIG;
        // The extracted mapping file is deleted by its key in the unzip map before the write, so
        // it is gone even if the write below fails; the map must not be null.
        com.huawei.base.utils.FileUtils.deleteFile(filePath.get(fileName));

        // The whole list is written as JSON, replacing the stored mapping file.
        return FileUtils.writeString2File(JsonUtils.toJson(mappingItemBeanList), configFilePath);
    }
}
