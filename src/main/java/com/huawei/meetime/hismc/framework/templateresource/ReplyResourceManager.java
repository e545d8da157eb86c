/*
 * Serves quick-reply text through one shared instance. Per-version message maps and their display
 * order are read from encrypted JSON files in a fixed reply directory, then decrypted, parsed into
 * SmcMsgResource and validated. A missing or invalid file makes the manager delete every file of
 * that version and start a user-scenario sync, and the caller gets an empty result until a later
 * read. syncReplyResource chooses a first-time, daily or user scenario, drops calls less than one
 * second apart, and stores the refresh time. Change listeners are notified on demand, and built-in
 * string resources give a default list.
 */
package com.huawei.meetime.hismc.framework.templateresource;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hismc.framework.R;
import com.huawei.meetime.util.Encryptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.smc2.HidscaPreferences;

/**
 * 快速回复资源管理
 *
 */

public class ReplyResourceManager {
    /**
     * 回复资源文件名格式 eg:reply_1_en_US.json（表示回复资源的版本为1，语言编码为en_US）
     */
    private static final String REPLY_MSG_FILE_NAME_FORMAT = "reply_%s_%s.json";

    /**
     * Formatted with a version, so version 5 gives a pattern that matches reply_5_en_US.json but
     * not reply_52_en_US.json, because the underscore must directly follow the digits.
     */
    private static final String REPLY_MSG_FILE_NAME_REGULAR_FORMAT = "^(reply_%s_\\S+)(.json)$";

    /**
     * 排序资源文件名格式 eg:sortById_1.json
     */
    private static final String REPLY_SORT_FILE_NAME_FORMAT = "sortById_%s.json";

    /**
     * 最大支持的更新回复资源版本
     */
    private static final int MAX_REPLAY_VERSION = 63;

    /**
     * 回复资源存放的路径
     */
    private static final String SMC_REPLY_RESOURCE_PATH = "/sdcard/android/data/com.huawei.meetime/files/beidou/reply";

    private static final String TAG = ReplyResourceManager.class.getSimpleName();

    /**
     * 快速回复默认模板ID
     */
    private static final List<Integer> DEFAULT_REPLY_MSG_LIST = new ArrayList<Integer>() {{
        // Order here is the display order. The ids run num1 to num16 and then num20, giving 17
        // entries, so valid positions are 0 to 16.
        add(R.string.smc_quick_reply_msg_num1);
        add(R.string.smc_quick_reply_msg_num2);
        add(R.string.smc_quick_reply_msg_num3);
        add(R.string.smc_quick_reply_msg_num4);
        add(R.string.smc_quick_reply_msg_num5);
        add(R.string.smc_quick_reply_msg_num6);
        add(R.string.smc_quick_reply_msg_num7);
        add(R.string.smc_quick_reply_msg_num8);
        add(R.string.smc_quick_reply_msg_num9);
        add(R.string.smc_quick_reply_msg_num10);
        add(R.string.smc_quick_reply_msg_num11);
        add(R.string.smc_quick_reply_msg_num12);
        add(R.string.smc_quick_reply_msg_num13);
        add(R.string.smc_quick_reply_msg_num14);
        add(R.string.smc_quick_reply_msg_num15);
        add(R.string.smc_quick_reply_msg_num16);
        add(R.string.smc_quick_reply_msg_num20);
    }};

    /**
     * 更新快速回复资源的远端需求场景：首次安装更新
     */
    private static final int SCENARIO_FIRST_QUERY = 1;

    /**
     * 更新快速回复资源的远端需求场景：周期性更新
     */
    private static final int SCENARIO_REFRESH_QUERY = 2;

    /**
     * 更新快速回复资源的远端需求场景：用户触发
     */
    private static final int SCENARIO_USER_TRIGGER = 3;

    /**
     * 同步资源的间隔
     */
    private static final long SYNC_RESOURCE_INTERVALI = 1000;

    /**
     * 86,400,000 ms, compared against the wall-clock gap in syncReplyResource.
     */
    private static final long MILLS_OF_ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Copy-on-write, so the notify loop iterates over a snapshot even while listeners are added or
     * removed during callbacks.
     */
    private final List<ReplyResourceChangeListener> replyResourceChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Static and measured in uptime milliseconds, so it resets with the process; starting at 0
     * lets the first sync pass unless uptime is under one second.
     */
    private static long lastSyncResourceTime = 0;

    /**
     * Returns the static list field itself, so a caller that changes it changes the defaults for
     * every later caller.
     */
    public List<Integer> getDefaultReplyMsg() {
        return DEFAULT_REPLY_MSG_LIST;
    }

    /**
     * get defaultReplyMessage by position
     *
     * @param position position
     * @return quick reply msg
     */
    public String getDefaultReplyMsg(int position) {
        // Without a context there are no resources to read, so an empty string is returned in
        // place of the message.
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return "";
        }

        Resources res = context.getResources();
        if (res == null) {
            LogUtils.error(TAG, "res is null");
            return "";
        }

        // position must be 0 to 16; any other value makes List.get throw
        // IndexOutOfBoundsException, which is not caught here.
        return res.getString(DEFAULT_REPLY_MSG_LIST.get(position));
    }


    /**
     * 常量声明
     */
    private static final Object LOCK = new Object();

    /**
     * volatile so that a thread seeing a non-null instance also sees it fully constructed.
     */
    private static volatile ReplyResourceManager instance;

    private ReplyResourceManager() {
    }

    /**
     * 获取ReplyResourceManager的单例对象
     *
     * @return ReplyResourceManager
     */
    public static synchronized ReplyResourceManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // The second null check under LOCK keeps a thread that waited on the lock from
                // building a second instance.
                if (instance == null) {
                    instance = new ReplyResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 资源不可用时使缓存资源无效
     *
     * @param resourceVersion 资源版本
     */
    private void processResourceNoAchieve(int resourceVersion) {
        LogUtils.info(TAG, "process resource noAchieve for version:" + resourceVersion);
        //删除排序资源文件
        String sortFileName = String.format(REPLY_SORT_FILE_NAME_FORMAT, resourceVersion);
        String sortPath = SMC_REPLY_RESOURCE_PATH + File.separator + sortFileName;
        FileUtils.deleteFile(sortPath);
        //删除回复资源文件
        File replyFile = new File(SMC_REPLY_RESOURCE_PATH);
        // list() returns null for a missing or unreadable directory, so that case and an empty
        // directory both skip the loop.
        String[] replyFileNames = replyFile.list();
        if (replyFileNames != null && replyFileNames.length > 0) {
            String fileNameReg = String.format(REPLY_MSG_FILE_NAME_REGULAR_FORMAT, resourceVersion);
            for (String fileName : replyFileNames) {
                // Deletes every language of this version, for example reply_3_en_US.json and
                // reply_3_zh_CN.json.
                if (fileName.matches(fileNameReg)) {
                    String path = SMC_REPLY_RESOURCE_PATH + File.separator + fileName;
                    FileUtils.deleteFile(path);
                }
            }
        }
        // User-triggered, so the one-day wait does not apply, but the one-second throttle can
        // still drop it when two reads purge in quick succession.
        syncReplyResource(true);
    }

    /**
     * 从文本中加载出列表
     *
     * @param situation 资源版本
     * @return 标签列表
     */
    public Map<String, String> getReplyMsgResource(int situation, String language) {
        Map<String, String> resourcesMap = new HashMap<>();
        // Only versions 0 to 63 are read; 64 or -1 return at once without touching files or
        // starting a sync.
        if (situation < 0 || situation > MAX_REPLAY_VERSION) {
            LogUtils.error(TAG, "invalid invalid:" + situation);
            return resourcesMap;
        }
        if (TextUtils.isEmpty(language)) {
            LogUtils.error(TAG, "language is empty!");
            return resourcesMap;
        }
        LogUtils.info(TAG, "[getReplyMsgResource] version:" + situation + " ,languageCountry:" + language);
        //获取文件名：eg:reply_26_en_US.json
        String fileName = String.format(REPLY_MSG_FILE_NAME_FORMAT, situation, language);
        String replyPath = SMC_REPLY_RESOURCE_PATH + File.separator + fileName;
        // The purge and sync start here, but this call still returns empty, so callers must read
        // again later to get new data.
        if (!FileUtils.isFile(replyPath)) {
            //模板资源场景值映射的template_id异常处理
            processResourceNoAchieve(situation);
            return resourcesMap;
        }
        try {
            // The file holds ciphertext stored as UTF-8 text, which decrypt turns back into JSON
            // before parsing.
            byte[] encryptedStr = Files.readAllBytes(Paths.get(replyPath));
            String strJson = Encryptor.decrypt(new String(encryptedStr, StandardCharsets.UTF_8));
            SmcMsgResource resource = JsonUtils.fromJson(strJson, SmcMsgResource.class);
            // One check covers both a failed decryption and malformed JSON; either case is
            // reported and purged like a missing file.
            if (!SmcMsgResource.isMsgValid(resource)) {
                LogUtils.error(TAG, "decrypt or parse replyMsg jsonStr failed");
                TemplateResourceUtils.reportTemplateEvent("1", "301");
                processResourceNoAchieve(situation);
                return resourcesMap;
            }
            List<SmcMsgResourceItem> list = resource.getString();
            // Null values become empty strings because Collectors.toMap throws on a null value; a
            // repeated id keeps the later item, so ids 1,1 with values a,b give {1=b}.
            return list.stream().collect(Collectors.toMap(SmcMsgResourceItem::getId, it -> it.getValue() == null ? "" : it.getValue(), (v1, v2) -> v2));
        } catch (IOException e) {
            LogUtils.error(TAG, "read from reply resource fail");
        }
        return resourcesMap;
    }

    /**
     * 从文本中加载出列表
     *
     * @param situation 资源版本
     * @return 某个标签内容
     */
    public String getReplyMsgResource(int situation, String language, int tagCode) {
        String result = null;
        Map<String, String> replyResourceMap = getReplyMsgResource(situation, language);
        // An empty map and an unknown tagCode both give null.
        if (CollectionHelper.isEmpty(replyResourceMap)) {
            LogUtils.error(TAG, "[getReplyResource] replyResourceMap is empty");
            return result;
        }
        // The tag is looked up as its decimal string, so 12 finds the key "12".
        return replyResourceMap.get(String.valueOf(tagCode));
    }

    /**
     * 从文本中加载出列表
     *
     * @param situation 资源版本
     * @return 根据排序字段获取的标签列表
     */
    public List<String> getSortReplyMsgResource(int situation, String language) {
        Map<String, String> replyResourceMap = getReplyMsgResource(situation, language);
        // Runs even when the map read failed, so one missing version can start two purge-and-sync
        // passes.
        String replySortStr = getReplySortStr(situation);
        List<String> result = new ArrayList<>();
        if (CollectionHelper.isEmpty(replyResourceMap) || TextUtils.isEmpty(replySortStr)) {
            LogUtils.error(TAG, "[getSortReplyResource] replyResourceMap or replySortStr is empty");
            return result;
        }
        // Comma-separated ids, so "3,1,2" yields the messages for ids 3, 1 and 2 in that order;
        // spaces are not trimmed, and an id missing from the map adds a null entry.
        String[] sortStrings = replySortStr.split(",");
        for (String temp : sortStrings) {
            String str = replyResourceMap.get(temp);
            result.add(str);
        }
        return result;
    }

    /**
     * 从文本中加载快速回复资源的排序字段
     *
     * @param situation 资源版本
     * @return sortStr
     */
    public String getReplySortStr(int situation) {
        String sortString = "";
        // An out-of-range version returns an empty string without purging anything.
        if (situation < 0 || situation > MAX_REPLAY_VERSION) {
            LogUtils.error(TAG, "invalid version:" + situation);
            return sortString;
        }
        //获取文件名：eg:sortById_1.json
        String fileName = String.format(REPLY_SORT_FILE_NAME_FORMAT, situation);
        String sortPath = SMC_REPLY_RESOURCE_PATH + File.separator + fileName;
        if (!FileUtils.isFile(sortPath)) {
            //模板资源场景值映射的template_id异常处理
            processResourceNoAchieve(situation);
            return sortString;
        }
        try {
            byte[] encryptedStr = Files.readAllBytes(Paths.get(sortPath));
            String strJson = Encryptor.decrypt(new String(encryptedStr, StandardCharsets.UTF_8));
            SmcMsgResource resource = JsonUtils.fromJson(strJson, SmcMsgResource.class);
            // Bad sort data purges the whole version, reply files included.
            if (!SmcMsgResource.isSortValid(resource)) {
                LogUtils.error(TAG, "replySortResource is InValid");
                TemplateResourceUtils.reportTemplateEvent("1", "301");
                processResourceNoAchieve(situation);
                return "";
            }
            sortString = resource.getSort();
        } catch (IOException e) {
            LogUtils.error(TAG, "read from reply resource fail");
        }
        return sortString;
    }

    /**
     * 回复资源改变监听
     */
    public interface ReplyResourceChangeListener {
        /**
         * 回复资源改变回调
         */
        void onReplyResourceChanged();
    }

    /**
     * 添加模板资源更新监听
     *
     * @param listener 监听器
     */
    public void addReplyResourceChangeListener(ReplyResourceChangeListener listener) {
        LogUtils.debug(TAG, "addReplyResourceChangeListener " + listener);
        // Null is ignored and each listener is held at most once, so adding it twice still gives
        // one callback.
        if (listener != null && !replyResourceChangeListeners.contains(listener)) {
            replyResourceChangeListeners.add(listener);
        }
    }


    /**
     * 通知模板资源监听者回复资源更新了
     */
    public void notifyReplyResourceChange() {
        if (replyResourceChangeListeners.isEmpty()) {
            return;
        }
        // Callbacks run on the calling thread in registration order, and an exception from one
        // skips the rest.
        for (ReplyResourceChangeListener listener : replyResourceChangeListeners) {
            LogUtils.info(TAG, "notify reply resource change for listener:" + listener);
            listener.onReplyResourceChanged();
        }
    }

    /**
     * 删除监听器
     *
     * @param listener 待删除监听器
     */
    public void removeReplyResourceChangeListener(ReplyResourceChangeListener listener) {
        LogUtils.debug(TAG, "removeReplyResourceChangeListener " + listener);
        if (listener != null) {
            // Removing a listener that was never added changes nothing.
            replyResourceChangeListeners.remove(listener);
        }
    }

    /**
     * 同步回复资源
     *
     * @param isUserTrigger 是否用户触发同步模板资源
     */
    public void syncReplyResource(boolean isUserTrigger) {
        LogUtils.info(TAG, "sync reply Resource");
        Context context = AppHolder.getInstance().getContext();
        // Without a context the preferences cannot be read, so the stored refresh time stays
        // unchanged.
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        int scenario;
        if (isUserTrigger) {
            LogUtils.info(TAG, "user sync to get reply resource");
            scenario = SCENARIO_USER_TRIGGER;
        } else {
            long lastSyncTime = HidscaPreferences.getReplyResourceRefreshTime(context);
            // 从未同步过
            if (lastSyncTime == 0) {
                LogUtils.info(TAG, "first time to get reply resource");
                scenario = SCENARIO_FIRST_QUERY;
            } else {
                long currentTime = System.currentTimeMillis();
                // 距离上次更新不满一天不进行更新
                if (currentTime - lastSyncTime <= MILLS_OF_ONE_DAY) {
                    return;
                }
                LogUtils.info(TAG, "refresh reply resource");
                scenario = SCENARIO_REFRESH_QUERY;
            }
        }

        // 防止资源更新过快，需要间隔一秒
        long currentTime = SystemClock.uptimeMillis();
        // Uses the uptime clock, which ignores wall-clock changes; calls at 5000 ms and 5600 ms
        // drop the second, while a call at 6000 ms passes.
        if (currentTime - lastSyncResourceTime < SYNC_RESOURCE_INTERVALI) {
            LogUtils.warn(TAG, "sync resource too fast and drop");
            return;
        }
        // Stamped before the download, so any call arriving within the next second is dropped.
        lastSyncResourceTime = currentTime;
        // 下载模板信息和默认模板资源
        TemplateResourceUtils.downloadTemplateResource("301", scenario);
        // Saved once the download call returns, with no check here of its outcome, so the next
        // automatic refresh waits another day.
        HidscaPreferences.setReplyResourceRefreshTime(AppHolder.getInstance().getContext(), System.currentTimeMillis());
    }
}
