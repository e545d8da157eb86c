/*
 * Supplies the quick-send message templates, either from encrypted sort and message JSON files on
 * disk or from built-in string resources, and schedules downloads of newer template files.
 * getSendMsgResource takes the highest locally recorded version, reads and decrypts both files for
 * it, and orders the messages by the ids in the sort file. When a file is missing or invalid,
 * processSendResourceNoAchieve deletes that version's files, starts a background user-triggered
 * sync and returns the built-in defaults. syncSendResource picks the download scenario from a
 * stored refresh timestamp and drops calls that come within one second of the last download.
 */
package com.huawei.meetime.hismc.framework.templateresource;

import android.content.Context;
import android.os.SystemClock;

import app.smc2.HidscaPreferences;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hismc.framework.R;
import com.huawei.meetime.util.Encryptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class SendResourceManager {
    private static final String TAG = "SendResourceManager";

    private static final long MILLS_OF_ONE_DAY = 24 * 60 * 60 * 1000L;

    private static volatile SendResourceManager instance;

    private static final Object LOCK = new Object();

    /**
     * Minimum gap, in uptime milliseconds, between two accepted download requests in
     * syncSendResource.
     */
    private static final long SYNC_RESOURCE_INTERVALI = 1000L;

    /**
     * Uptime of the last accepted download request, shared by every caller of syncSendResource;
     * zero until the first one.
     */
    private static long lastSyncResourceTime = 0;

    // 第一次拉取模板资源；
    private static final int SCENARIO_FIRST_QUERY = 1;
    // 超过24小时触发拉取模板资源
    private static final int SCENARIO_REFRESH_QUERY = 2;
    // 用户主动拉取
    private static final int SCENARIO_USER_TRIGGER = 3;

    /**
     * Message file name built from version then locale, e.g. version 3 and locale "en" give
     * "send_3_en.json".
     */
    private static final String SEND_MSG_FILE_NAME_FORMAT = "send_%s_%s.json";
    /**
     * Matches the message files of one version for any locale: for version 3 it accepts
     * "send_3_en.json" and "send_3_zh-CN.json" but not "send_31_en.json".
     */
    private static final String SEND_MSG_FILE_NAME_REGULAR_FORMAT = "^(send_%s_\\S+)(.json)$";
    private static final String SEND_SORT_FILE_NAME_FORMAT = "sortById_%s.json";

    /**
     * Ids given to the built-in messages by position, so it needs at least as many entries as
     * DEFAULT_SEND_MSG_LIST (both hold 21). The message at position 11 gets id "17", while
     * position 17 gets id "16".
     */
    private static final int[] DEFFAULT_SORT
            = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 11, 12, 13,
        14, 15, 16, 18, 19, 20};
    private static final int DEFAULT_SEND_TEMPLATE_VERSION = 0;

    /**
     * Built-in message strings in display order; getDefaultSendMsgResource pairs each one with the
     * id at the same index of DEFFAULT_SORT.
     */
    private static final List<Integer> DEFAULT_SEND_MSG_LIST = new ArrayList<Integer>() {
        {
            add(R.string.im_smc_quick_msg_test_message);
            add(R.string.im_smc_quick_msg_dont_worry_of_normal);
            add(R.string.im_smc_quick_msg_dont_worry_of_arrived);
            add(R.string.im_smc_quick_msg_fine_of_help_climb_the_top);
            add(R.string.im_smc_quick_msg_fine_of_climbing);
            add(R.string.im_smc_quick_msg_fine_of_hiking);
            add(R.string.im_smc_quick_msg_fine_of_driving);
            add(R.string.im_smc_quick_msg_fine_of_camping);
            add(R.string.im_smc_quick_msg_fine_of_voyaging);
            add(R.string.im_smc_quick_msg_fine_of_reset_here);
            add(R.string.im_smc_quick_msg_recommended_of_beautiful_scenery);
            add(R.string.smc_quick_reply_msg_num21);
            add(R.string.im_smc_quick_msg_help_of_feel_not_well);
            add(R.string.im_smc_quick_msg_help_of_trapped);
            add(R.string.im_smc_quick_msg_help_of_lost);
            add(R.string.im_smc_quick_msg_help_of_car_accident);
            add(R.string.im_smc_quick_msg_help_of_bad_weather);
            add(R.string.im_smc_quick_msg_help_of_natural_disaster);
            add(R.string.smc_quick_reply_msg_num22);
            add(R.string.smc_quick_reply_msg_num23);
            add(R.string.smc_quick_reply_msg_num24);
        }
    };

    private SendResourceManager() {
    }

    /**
     * Builds the fallback resource at version 0 from the app's string resources. Returns null when
     * the application context is not available, so callers of getSendMsgResource may receive null.
     */
    private TemplateSendResource getDefaultSendMsgResource() {
        List<SmcMsgResourceItem> smcMsgResourceItems = new ArrayList<>();

        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "getSendMsgResource context is null");
            return null;
        }
        // The loop runs over the message list's size, so adding an entry to DEFAULT_SEND_MSG_LIST
        // without a matching DEFFAULT_SORT entry throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < DEFAULT_SEND_MSG_LIST.size(); index++) {
            smcMsgResourceItems.add(new SmcMsgResourceItem(String.valueOf(DEFFAULT_SORT[index]),
                    context.getResources().getString(DEFAULT_SEND_MSG_LIST.get(index))));
        }
        TemplateSendResource templateSendResource = new TemplateSendResource();
        templateSendResource.setSendTemplateVersion(DEFAULT_SEND_TEMPLATE_VERSION);
        templateSendResource.setSmcMsgResourceItems(smcMsgResourceItems);
        return templateSendResource;
    }

    public static synchronized SendResourceManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SendResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fallback for a version whose files cannot be used. It deletes that version's sort file and
     * all of its message files, starts a user-triggered sync on a background thread, and returns
     * the built-in defaults at once without waiting for the download.
     */
    private TemplateSendResource processSendResourceNoAchieve(int latestVersion) {
        LogUtils.info(TAG, "process resource noAchieve for version:" + latestVersion);
        String sortFileName = String.format(SEND_SORT_FILE_NAME_FORMAT, latestVersion);
        FileUtils.deleteFile("/sdcard/android/data/com.huawei.meetime/files/beidou/send" + File.separator
                + sortFileName);
        // 删除本地的发送消息资源文件；
        File fileDir = new File("/sdcard/android/data/com.huawei.meetime/files/beidou/send");
        // list() returns null when the directory is absent or unreadable, hence the check before
        // matching names.
        String[] existFiles = fileDir.list();
        if (existFiles != null && existFiles.length > 0) {
            String fileRegex = String.format(SEND_MSG_FILE_NAME_REGULAR_FORMAT, latestVersion);
            for (String existFileName : existFiles) {
                if (existFileName.matches(fileRegex)) {
                    FileUtils.deleteFile(
                            "/sdcard/android/data/com.huawei.meetime/files/beidou/send" + File.separator
                                    + existFileName);
                }
            }
        }
        // Passing true selects the user-trigger scenario, which skips the once-a-day check but
        // still obeys the one-second throttle.
        ThreadExecutor.getInstance().execute(() -> syncSendResource(true));
        return getDefaultSendMsgResource();
    }

    /**
     * 需要从磁盘读取对应的文件，解密、解析并转换成映射对象 需要根据当前的sort版本号进行读取发送消息的资源文件；
     *
     * @param locale code
     * @return TemplateSendResource
     */
    public TemplateSendResource getSendMsgResource(String locale) {
        // An empty set of local versions leads to cleanup of version 0 files, a background sync
        // and the built-in defaults.
        Set<Integer> localVerSet = TemplateResourceUtils.getResourceVerSet("302");
        if (CollectionHelper.isEmpty(localVerSet)) {
            LogUtils.info(TAG, "getSendMsgResource but no resource version");
            return processSendResourceNoAchieve(DEFAULT_SEND_TEMPLATE_VERSION);
        }
        String sortFilePath;
        String msgFilePath;
        // Only the highest version is read, e.g. {1, 4, 2} gives 4.
        int latestVerOfSet = Collections.max(localVerSet);
        LogUtils.info(TAG, "getSendMsgResource latestVersion:" + latestVerOfSet);
        String sortFileName = String.format(SEND_SORT_FILE_NAME_FORMAT, latestVerOfSet);
        sortFilePath = "/sdcard/android/data/com.huawei.meetime/files/beidou/send" + File.separator + sortFileName;

        String msgFileName = String.format(SEND_MSG_FILE_NAME_FORMAT, latestVerOfSet, locale);

        msgFilePath = "/sdcard/android/data/com.huawei.meetime/files/beidou/send" + File.separator + msgFileName;
        // Both the message file for this locale and the sort file must exist. If either is
        // missing, the whole version goes through cleanup, so one absent locale file also deletes
        // that version's files for other locales.
        if (!FileUtils.isFile(msgFilePath)) {
            return processSendResourceNoAchieve(latestVerOfSet);
        }

        if (!FileUtils.isFile(sortFilePath)) {
            return processSendResourceNoAchieve(latestVerOfSet);
        }
        try {
            String sortJsonStr = new StringBuilder(new String(
                    Files.readAllBytes(Paths.get(sortFilePath)),
                    StandardCharsets.UTF_8)).toString();
            sortJsonStr = Encryptor.decrypt(sortJsonStr);

            String replyMsgStr = new String(Files.readAllBytes(
                    Paths.get(msgFilePath)), StandardCharsets.UTF_8);
            replyMsgStr = Encryptor.decrypt(replyMsgStr);

            // The message file must hold a non-empty list and the sort file a comma-separated
            // digit list. Failing either check reports an event and falls back the same way as a
            // missing file.
            SmcMsgResource replySortMap = JsonUtils.fromJson(sortJsonStr, SmcMsgResource.class);
            SmcMsgResource resourceMap = JsonUtils.fromJson(replyMsgStr, SmcMsgResource.class);
            if (!SmcMsgResource.isMsgValid(resourceMap) || !SmcMsgResource.isSortValid(
                    replySortMap)) {
                LogUtils.error(TAG, "decrypt or parse replyMsg jsonStr failed");
                TemplateResourceUtils.reportTemplateEvent("1", "302");
                return processSendResourceNoAchieve(latestVerOfSet);
            }
            // Maps id to text. Null texts become "" because Collectors.toMap rejects null values,
            // and a duplicate id keeps the later entry's text.
            Map<String, String> replyMap = resourceMap.getString().stream().collect(Collectors.toMap(
                    SmcMsgResourceItem::getId,
                    smcMsgResourceItem -> smcMsgResourceItem.getValue() == null ? ""
                            : smcMsgResourceItem.getValue(), (key1, key2) -> key2));
            SmcMsgResourceItem smcMsgResourceItem;
            List<SmcMsgResourceItem> smcMsgResourceItems = new ArrayList<>();
            // The sort string fixes both order and membership: "3,1,2" yields items for ids 3, 1
            // and 2 in that order. Messages whose ids are not listed are dropped, and a listed id
            // with no message gets a null value.
            String[] sortArr = replySortMap.getSort().split(",");
            for (String id : sortArr) {
                smcMsgResourceItem = new SmcMsgResourceItem(id, replyMap.get(id));
                smcMsgResourceItems.add(smcMsgResourceItem);
            }
            TemplateSendResource templateSendResource = new TemplateSendResource();
            templateSendResource.setSendTemplateVersion(latestVerOfSet);
            templateSendResource.setSmcMsgResourceItems(smcMsgResourceItems);
            return templateSendResource;
        } catch (IOException e) {
            LogUtils.error(TAG, "read from reply resource fail");
            return getDefaultSendMsgResource();
        }
    }

    /**
     * 调用下载接口请求资源文件；判断当前的时间是否需要进行重新拉取； 如果超过一天还没有拉取，则重新拉取；否则忽略该次拉取
     */
    public void syncSendResource(boolean isUserSync) {
        LogUtils.info(TAG, "sync send Resource");
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        // Scenario stays 1 only when the call is not user-triggered and no refresh time has been
        // stored yet.
        int scenario = SCENARIO_FIRST_QUERY;
        if (isUserSync) {
            LogUtils.info(TAG, "user sync to get send resource");
            scenario = SCENARIO_USER_TRIGGER;
        } else {
            long refreshTime = HidscaPreferences.getSendResourceRefreshTime(context);
            if (refreshTime == 0) {
                LogUtils.info(TAG, "first time to get send resource");
            } else {
                long currentTime = System.currentTimeMillis();
                // With the last refresh at time T, a call at T plus 23 hours returns without
                // downloading, while a call at T plus 25 hours uses the refresh scenario.
                if (currentTime - refreshTime > MILLS_OF_ONE_DAY) {
                    LogUtils.info(TAG, "refresh send resource");
                    scenario = SCENARIO_REFRESH_QUERY;
                } else {
                    return;
                }
            }
        }

        // Uptime counts from boot and ignores wall-clock changes, unlike the refresh check above;
        // it does not advance during deep sleep.
        long elapsedRealtime = SystemClock.uptimeMillis();
        if (elapsedRealtime - lastSyncResourceTime < SYNC_RESOURCE_INTERVALI) {
            LogUtils.warn(TAG, "sync resource too fast and drop");
            return;
        }
        // Set before the download starts, so any call within the next second is dropped.
        lastSyncResourceTime = elapsedRealtime;
        TemplateResourceUtils.downloadTemplateResource("302", scenario);

        // Written after the download call returns, whatever its outcome, and starts the next
        // 24-hour window.
        HidscaPreferences.setSendResourceRefreshTime(AppHolder.getInstance().getContext(),
                System.currentTimeMillis());
    }

}
