package com.huawei.message.threads.logic;

import android.util.Pair;

import com.huawei.base.utils.LogUtils;

import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 阻塞查询类
 */
public class BlockQuery {

    /**
     * 最大请求延时
     */
    public static final long UPDATE_REQUEST_MAX_DELAY_MILLISECONDS = 30000L;

    /**
     * 是否存在阻塞原因的查询
     */
    private volatile boolean isBlockQuery = false;

    /**
     * 正在被阻塞命令原因,及超时处理方法集合
     */
    private volatile ConcurrentHashMap<BlockReason, Pair<Long, BlockOverTimeHandler>> blockQueryMap = new ConcurrentHashMap<>();

    /**
     * 添加阻塞原因
     *
     * @param reason 阻塞原因
     */
    public void addBlockQuery(BlockReason reason) {
        if (reason != null) {
            // This overload stores no handler; like the other one it recounts the blocked flag.
            blockQueryMap.put(reason, Pair.create(System.currentTimeMillis(), null));
            onBlockQueryChange(blockQueryMap.size());
        }
    }

    /**
     * 添加阻塞信息和超时的参数
     *
     * @param reason    阻塞原因
     * @param time      设置阻塞请求的时间
     * @param overtime  超时回调
     */
    public void addBlockQuery(BlockReason reason, long time, BlockOverTimeHandler overtime) {
        if (reason != null) {
            blockQueryMap.put(reason, Pair.create(time, overtime));
            // Recounts the flag, so any earlier single-argument entries count here too.
            onBlockQueryChange(blockQueryMap.size());
        }

    }

    /**
     * 阻塞队列信息改变
     *
     * @param size 阻塞命令大小值
     */
    private void onBlockQueryChange(int size) {
        isBlockQuery = size != 0;
    }

    /**
     * 处理阻塞命令
     */
    public void handleBlockReason() {
        // An entry expires once more than 30000 ms have passed since its time; for example, a time
        // of 1000 expires when now is 31001 or later.
        long now = System.currentTimeMillis();
        Iterator<BlockReason> it = blockQueryMap.keySet().iterator();
        while (it.hasNext()) {
            BlockReason reason = it.next();
            Pair<Long, BlockOverTimeHandler> info = blockQueryMap.get(reason);
            // A null time is taken as 0, so such an entry expires on the first check.
            long logTime = info.first == null ? 0L : info.first;
            long pass = now - logTime;
            if (pass > UPDATE_REQUEST_MAX_DELAY_MILLISECONDS) {
                Optional.ofNullable(info.second).ifPresent(handler -> {
                    handler.handlerBlockReason();
                });
                // Expiry removes the entry; the flag is recounted once all entries
                // have been checked.
                it.remove();
            }
        }
        onBlockQueryChange(blockQueryMap.size());
    }

    /**
     * 判断是否存在查询
     *
     * @return 结果
     */
    public boolean isBlockQuery() {
        return isBlockQuery;
    }

    /**
     * 打印日志
     *
     * @param tag 日志标签
     */
    public void logReason(String tag) {
        LogUtils.info(tag, "blocked because " + blockQueryMap.keySet().toString());
    }

    /**
     * 移除全部阻塞原因
     */
    public void removeAllBlockQuery() {
        blockQueryMap.clear();
        onBlockQueryChange(0);
    }

    /**
     * 取消指定的阻塞请求
     *
     * @param reason 阻塞对象
     */
    public void removeBlockQuery(BlockReason reason) {
        if (reason != null) {
            // A reason that is not present still recounts the flag below.
            if (blockQueryMap.containsKey(reason)) {
                blockQueryMap.remove(reason);
            }
            onBlockQueryChange(blockQueryMap.size());
        }
    }

    /**
     * 阻塞超时处理
     */
    public interface BlockOverTimeHandler {
        /**
         * 处理阻塞原因
         */
        void handlerBlockReason();
    }

    public enum BlockReason {
        FLING,
        CONTEXT_MENU}
}
