/*
 * Keeps a list of conversation threads in an LRU cache keyed by the newest last-modified value,
 * and finds cached threads whose shown name or stranger state no longer matches current friend,
 * group or device data. setThreadCache stores a list under its largest timestamp. isNeedUpdateList
 * reads the entry that ThreadLastModifiedUtil reports and runs each thread through
 * getChangeThreadItems and otherDeviceChange to collect stale items. mergeThreadItemCache folds
 * fresh items into that cached list by id.
 */
package com.huawei.message.threads.logic.cache.util;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.threads.logic.cache.ThreadLruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadCacheUtil {

  private static final String TAG = "ThreadCacheUtil";
  /**
   * A thread whose id equals this value never counts as a single chat in isSingleChat.
   */
  public static final long THREAD_ID_SMS = Long.MAX_VALUE;
  public static final int TAG_MESSAGE_MAIN_ON_RESUME = 1;
  public static final int TAG_MESSAGE_MAIN_ON_SHIELD = 2;
  public static final int TAG_MESSAGE_MAIN_ON_CHANGE = 3;
  public static final int TAG_MESSAGE_UPDATE_DRAFT_LIST = 1;
  public static final int TAG_MESSAGE_UPDATE_DRAFT_STRANGER_LIST = 2;
  public static final int TAG_MESSAGE_UPDATE_DRAFT_HARMONY_LIST = 3;
  public static final Object LOCK_UPDATE_CACHE_LIST = new Object();

  public static Member findDevice(ThreadItem thread) {
    if (thread == null) {
      return null;
    }
    // The lookup goes by recipient id, and an empty result becomes null.
    return ChatUtils.getDevice(thread.getRecipientId(), false).orElse(null);
  }

  public static User findUser(ThreadItem thread, Map<String, User> friendMap) {
    if (thread == null) {
      return null;
    }
    // Any thread that fails isSingleChat, such as a sub-entry, a stranger entry or the thread with
    // THREAD_ID_SMS, is looked up as a group user.
    boolean isGroupUser = !isSingleChat(thread);
    return ChatUtils.getUser(
        thread.getAccountId(),
        thread.getPhoneNumber(),
        friendMap,
        isGroupUser,
        false
    ).orElse(null);
  }
  /**
   * Appends each stale thread to cacheChangeList and returns that same list, setting isChange
   * whenever it appends. The checks are independent, so one item can be appended more than once
   * and the result may hold duplicates.
   */
  private static List<ThreadItem> getChangeThreadItems(Map<String, User>friendMap, ConcurrentHashMap<String, Group> groupList, List<ThreadItem>cacheChangeList, AtomicBoolean isChange,
      List<ThreadItem>cacheList){
    cacheList.forEach(item->{
      if (isSingleChat(item)) {
        User userByRecipientId = findUser(item, friendMap);
        // The stranger check skips threads owned by the current account. Example: a cached thread
        // flagged stranger for which a friend is now found counts as changed.
        if (isStrangerChange(item, userByRecipientId) && !TextUtils.equals(item.getAccountId(),AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
          LogUtils.info(TAG,"item isChange:,id:"+item.getId());
          isChange.set(true);
          cacheChangeList.add(item);
        }
        if (userByRecipientId != null&& !TextUtils.equals(item.getContactName(),userByRecipientId.getName())){
          LogUtils.info(TAG,"item2 isChange:,id:"+item.getId());
          isChange.set(true);
          cacheChangeList.add(item);
        }
      }else if(item.getType()!=null && item.getType()==  10){
        Group group= groupList.get(item.getRecipientId());
        if (group!=null){
          String name="";
          // When the group name is empty the local name is compared instead: name "" with local
          // name "Team" compares the thread against "Team".
          if (TextUtils.isEmpty(group.getName())) {
            name = group.getLocalName();
          } else {
            name = group.getName();
          }
          if (!TextUtils.equals(item.getContactName(),name)){
            isChange.set(true);
            cacheChangeList.add(item);
          }
        }
      }else if(item.getType()!=null&&(item.getType()==  50||item.getType() == 70)){
        // For types 50 and 70, a thread whose account id equals the stored HMS info compares
        // against the DeviceInfoCache nickname, and an absent device means no change. Any other
        // such thread goes to otherDeviceChange.
        if (TextUtils.equals(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()),item.getAccountId())){
          DeviceInfoCache.getInstance().getDeviceByComId(item.getRecipientId()).ifPresent(
              device -> {
                if (!TextUtils.equals(item.getContactName(),device.getDeviceNickName())){
                  isChange.set(true);
                  cacheChangeList.add(item);
                }
              }
          );
        }else {
          otherDeviceChange(friendMap, cacheChangeList, isChange, item);
        }
      }
    });
    return cacheChangeList;
  }

  /**
   * Returns the list of the first snapshot entry, so the cache must not be empty: next() on an
   * empty iterator throws NoSuchElementException.
   */
  public static List<ThreadItem> getThreadCache() {
    Map<Long, List<ThreadItem>> snapshotMap = ThreadLruCache.getInstance().snapshot();
    Iterator<Map.Entry<Long, List<ThreadItem>>> iterator = snapshotMap.entrySet().iterator();
    return iterator.next().getValue();
  }

  /**
   * Returns an empty list when nothing is cached (timestamp 0) or when the entry for that
   * timestamp is gone.
   */
  public static List<ThreadItem> isNeedUpdateList(Map<String, User> friendMap, ConcurrentHashMap<String, Group> groupList) {
    long cacheTimestamp = ThreadLastModifiedUtil.getCacheTimestamp();
    List<ThreadItem> cacheChangeList = new ArrayList<>();
    if (cacheTimestamp == 0) {
      return cacheChangeList;
    }
    List<ThreadItem> cacheList = ThreadLruCache.getInstance().get(cacheTimestamp);
    if (cacheList == null){
      return cacheChangeList;
    }
    AtomicBoolean isChange = new AtomicBoolean(false);
    // The loop walks a copy, so it does not depend on later changes to the cached list, such as
    // additions made by mergeThreadItemCache.
    List<ThreadItem> cacheListCopy=new ArrayList<>(cacheList);
    LogUtils.info(TAG,"isNeedUpdateList cacheList:"+cacheList.size());
    return getChangeThreadItems(friendMap, groupList, cacheChangeList, isChange, cacheListCopy);
  }

  /**
   * True only for type 0 threads that are not sub-entries, not stranger entries and not
   * THREAD_ID_SMS. A null thread or a null type gives false.
   */
  public static boolean isSingleChat(ThreadItem thread) {
    return thread != null && thread.getType() != null && (
        thread.getType() == 0)
        && !thread.isThreadSubEntry() && !thread.isStrangerEntry() && thread.getId() != THREAD_ID_SMS;
  }

  private static boolean isStrangerChange(ThreadItem threadObjExtCopy, User user) {
    // True when the stranger flag disagrees with the lookup: flagged stranger but a user is found,
    // or not flagged but no user is found. && binds tighter than ||.
    return threadObjExtCopy.isStranger()&&user!=null ||  !threadObjExtCopy.isStranger()&&user==null;
  }

  /**
   * Replaces cached items by matching id and appends unmatched ones, changing the cached list in
   * place. It then refills the caller's list with the merged result. Example: cache ids [1,2] and
   * input [2',3] give [1,2',3] in both lists. A null input or timestamp 0 returns the input
   * untouched.
   */
  public static List<ThreadItem> mergeThreadItemCache(Long timestamp,
      List<ThreadItem> threadObjExtList) {
    if (threadObjExtList == null){
      return threadObjExtList;
    }
    if(timestamp==0){
      return threadObjExtList;
    }
    LogUtils.info(TAG,"get Cache threadObjExtList:"+threadObjExtList.size()+",cache:"+ThreadLruCache.getInstance().get(timestamp).size());
    List<ThreadItem> threadObjExts = ThreadLruCache.getInstance().get(timestamp);

    for (ThreadItem item : threadObjExtList){
      boolean isFound = false;
      // Linear scan per input item, so the cost grows with cache size times input size.
      for (int i = 0; i < threadObjExts.size(); i++) {
        if (Objects.equals(threadObjExts.get(i).getId(), item.getId())) {
          threadObjExts.set(i, item);
          isFound = true;
          break;
        }
      }
      if (!isFound) {
        threadObjExts.add(item);
      }
    }
    threadObjExtList.clear();
    threadObjExtList.addAll(threadObjExts);
    return threadObjExts;
  }

  /**
   * A device member found for a thread flagged stranger counts as a change; otherwise
   * isStrangerChange decides. The names are then compared with the device nickname and the user
   * name. The last check repeats the user-name test when no member is found, so the item can be
   * appended twice.
   */
  private static void otherDeviceChange(Map<String, User> friendMap, List<ThreadItem> cacheChangeList, AtomicBoolean isChange,
      ThreadItem item) {
    Member memberByRecipientId = findDevice(item);
    User userByRecipientId = findUser(item, friendMap);
    LogUtils.info(TAG, "otherDeviceChange cacheChangeList:" + cacheChangeList.size()
            + ",member:" + memberByRecipientId + ",user:" + userByRecipientId);
    if (memberByRecipientId != null && item.isStranger()) {
      isChange.set(true);
      cacheChangeList.add(item);
    } else if (isStrangerChange(item, userByRecipientId)) {
      isChange.set(true);
      cacheChangeList.add(item);
    }
    if (memberByRecipientId != null && !TextUtils.equals(item.getContactName(), memberByRecipientId.getDeviceNickName())) {
      isChange.set(true);
      cacheChangeList.add(item);
    }
    if (userByRecipientId != null && !TextUtils.equals(item.getContactName(), userByRecipientId.getName())) {
      isChange.set(true);
      cacheChangeList.add(item);
    }

    if (memberByRecipientId == null && userByRecipientId != null && !TextUtils.equals(
            item.getContactName(), userByRecipientId.getName())) {
      isChange.set(true);
      cacheChangeList.add(item);
    }
    LogUtils.info(TAG, "otherDeviceChange cacheChangeList:" + cacheChangeList.size());
  }

  /**
   * An empty list gives lastModified 0, and nothing is stored.
   */
  public static void setThreadCache(List<ThreadItem> threadObjExts) {
    long lastModified = ThreadLastModifiedUtil.getLastModified(threadObjExts);
    if (lastModified != 0) {
      ThreadLruCache.getInstance().put(lastModified, threadObjExts);
    }
  }

}
