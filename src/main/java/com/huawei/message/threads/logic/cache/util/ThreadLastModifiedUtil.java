/*
 * Derives the cache key: the largest last-modified value in a thread list, and the key the thread
 * LRU cache currently holds. Both use 0 to mean "no key".
 */
package com.huawei.message.threads.logic.cache.util;

import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.threads.logic.cache.ThreadLruCache;

import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

public class ThreadLastModifiedUtil {
  /**
   * 获取Timestamp
   */
  public static long getLastModified(List<ThreadItem> data) {
    // Example: values [100, 250, 180] give 250, and an empty list gives 0.
    OptionalLong lastModified = data.stream().mapToLong(threadItem -> threadItem.getLastModified())
        .max();
    if (lastModified.isPresent()) {
      return lastModified.getAsLong();
    } else {
      return 0;
    }
  }


  /**
   * Returns 0 for an empty cache, otherwise the key of the first snapshot entry. Callers read 0 as
   * "nothing cached".
   */
  public static long getCacheTimestamp(){
    if (ThreadLruCache.getInstance().size() == 0) {
      return 0;
    }
    Map<Long, List<ThreadItem>> snapshotMap = ThreadLruCache.getInstance().snapshot();
    return snapshotMap.entrySet().iterator().next().getKey();
  }



}
