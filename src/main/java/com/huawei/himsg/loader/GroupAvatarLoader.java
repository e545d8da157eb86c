/*
 * Coordinates group avatar lookups for a process-wide singleton: cached file paths are read and
 * written through GroupDiskCacheHelper, and refreshes are fetched on a background executor. A
 * refresh for a group runs only when forced or when setAvatarDownLoadReq grants it. That method
 * lets one request per group through and then refuses further ones until a five-minute countdown
 * clears the group's flag. Listeners for avatar availability are kept in a static concurrent set
 * that callers add to, remove from and read through getGroupAvatarHandler.
 */
package com.huawei.himsg.loader;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupAvatar;
import com.huawei.himsg.utils.CountDownUtil;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class GroupAvatarLoader {
    private static final String TAG = GroupAvatarLoader.class.getSimpleName();
    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000), used as the countdown length that
     * blocks repeat downloads for a group.
     */
    private static final long UPLOAD_INTERVAL = 5 * 60 * 1000;
    /**
     * Static and backed by a ConcurrentHashMap, so the set can be changed while another thread
     * iterates it; adding the same listener twice keeps one entry.
     */
    private static Set<OnGroupAvatarAvailableListener> sGroupAvatarListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    private static GroupAvatarLoader sInstance;

    /**
     * 维护对应群的会话请求状态
     */
    private Map<String, AtomicBoolean> requestMap = new ConcurrentHashMap<>();

    private GroupAvatarLoader() {}

    /**
     * 获取GroupAvatarLoader单例
     *
     * @return GroupAvatarLoader
     */
    public static synchronized GroupAvatarLoader getInstance() {
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (sInstance == null) {
            sInstance = new GroupAvatarLoader();
        }
        return sInstance;
    }

    /**
     * 增加群组头像变化监听器
     *
     * @param listener OnGroupAvatarAvailableListener
     */
    public void addGroupAvatarListener(OnGroupAvatarAvailableListener listener) {
        LogUtils.info(TAG, "addGroupAvatarListener..listener =" + listener);
        // A null listener is ignored rather than stored.
        Optional.ofNullable(listener).ifPresent(sGroupAvatarListeners::add);
    }


    /**
     * 获取群组头像路径
     *
     * @param globalGroupId  globalGroupId
     * @param type avatar type
     * @return Optional<String>
     */
    public Optional<String> getAvatarPath(String globalGroupId, int type) {
        // An empty or null id returns empty without touching the disk cache.
        if (TextUtils.isEmpty(globalGroupId)) {
            return Optional.empty();
        }
        return GroupDiskCacheHelper.getInstance().getGroupAvatarPath(globalGroupId, type);
    }

    /**
     * 获取监听器集合
     *
     * @return Set<OnGroupAvatarAvailableListener>
     */
    public Set<OnGroupAvatarAvailableListener> getGroupAvatarHandler() {
        // Returns the live set itself, so changes made through it affect every user of the loader.
        return sGroupAvatarListeners;
    }

    /**
     * 查询群聊头像
     *
     * @param globalGroupId globalGroupId
     * @param members list of avatar type
     * @param avatarRequest avatar request
     * @param isForceUpdate isForceUpdate
     */
    public void queryGroupAvatar(String globalGroupId, List<Integer> members,
            AvatarLoader.AvatarRequest avatarRequest, boolean isForceUpdate) {
        if (TextUtils.isEmpty(globalGroupId)) {
            LogUtils.info(TAG, "query failed the globalGroupId is null");
            return;
        }

        // Because || short-circuits, a forced update skips the throttle entirely and neither
        // claims nor resets the group's flag; otherwise only the call that wins the flag proceeds.
        if (isForceUpdate || GroupAvatarLoader.getInstance().setAvatarDownLoadReq(globalGroupId)) {
            LogUtils.info(TAG, "query Group Avatar globalGroupId " + globalGroupId);
            // The group lookup and fetch run on the executor so the caller's thread is not
            // blocked; members and avatarRequest are passed through unchanged.
            ThreadExecutor.getInstance().execute(() -> {
                Group group = UploadAvatarUtils.getGroupByGlobalGroupId(globalGroupId);

                GroupDiskCacheHelper.getInstance().fetchNewestGroupAvatar(group, members, avatarRequest);
            });
        }
    }

    /**
     * 移除群组头像变化监听器
     *
     * @param listener OnGroupAvatarAvailableListener
     */
    public void removeGroupAvatarHandler(OnGroupAvatarAvailableListener listener) {
        LogUtils.info(TAG, "removeGroupAvatarListener..listener =" + listener);
        Optional.ofNullable(listener).ifPresent(sGroupAvatarListeners::remove);
    }

    /**
     * 设置群聊头像请求，一段时间之内只能下载一次,时间间隔UPLOAD_INTERVAL
     *
     * @param groupId globalGroupId
     * @return true 可以发起请求
     */
    public boolean setAvatarDownLoadReq(String groupId) {
        // computeIfAbsent returns the flag stored in the map for this group, inserting one the
        // first time.
        AtomicBoolean requestFlag = requestMap.computeIfAbsent(groupId, key -> new AtomicBoolean(false));
        LogUtils.info(TAG, "set Avatar DownLoad Req global Group Id " + groupId + " req Flag " + requestFlag);

        // Only a caller that flips the flag from false to true gets true; concurrent or later
        // callers see true and are refused until the timer resets it. For example, a call at 0 s
        // succeeds, one at 120 s returns false, and one after the 300 s countdown has finished
        // succeeds again.
        boolean canRequest = requestFlag.compareAndSet(false, true);
        if (canRequest) {
            CountDownUtil.getCountDownTimer()
                    .setTotalTime(UPLOAD_INTERVAL)
                    .setCountDownInterval(1000)
                    .setFinishDelegate(() -> {
                        LogUtils.info(TAG, "initCountDown: onFinish");
                        // Reopens the group for another download request once the countdown ends.
                        requestFlag.compareAndSet(true, false);
                    }).start();
        }
        return canRequest;
    }

    /**
     * 更新群头像路径缓存
     *
     * @param groupAvatar groupAvatar
     */
    public void updateAvatarCache(GroupAvatar groupAvatar) {
        // Null avatars and avatars without a global group id are dropped, since that id is the
        // cache key.
        if (groupAvatar == null) {
            return;
        }
        if (TextUtils.isEmpty(groupAvatar.getGlobalGroupId())) {
            return;
        }
        GroupDiskCacheHelper.getInstance().cacheGroupAvatarPath(
                groupAvatar.getGlobalGroupId(),
                groupAvatar.getFilePath(),
                groupAvatar.getType()
        );
    }

    /**
     * 群组头像可用的监听器
     */
    public interface OnGroupAvatarAvailableListener {
        /**
         * 头像可用的回调
         *
         * @param groupAvatarFileName List<String>
         */
        void onAvatarAvailable(List<String> groupAvatarFileName);
    }
}
