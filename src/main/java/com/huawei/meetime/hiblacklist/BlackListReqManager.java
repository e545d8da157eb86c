/*
 * Keeps a user's contact block list in step across three places: the cloud service reached through
 * the CaaS register service, the local black list database behind BlacklistApi, and the phone
 * manager block list reached through MeetimeBlacklistCommonUtils. Cloud adds go out in batches
 * through addContactBlockListToCloud, cloud deletes through deleteContactBlockListToCloud, and
 * local user operations through updateUserOpBlockListToDb. queryContactBlockListFormCloud asks for
 * changes since the saved update times and reassembles the sliced reply. It then hands the reply
 * to updateBlackListToDbFormCloud, which saves the new times and runs UpdateBlackRunnable on
 * ThreadExecutor to rebuild the database. startBlackDeleteThread must run before startDeleteBlack
 * can queue delete requests.
 */
package com.huawei.meetime.hiblacklist;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hiblacklist.external.MeetimeBlacklistCommonUtils;
import com.huawei.meetime.hiblacklist.model.BlackMemberAddReqBody;
import com.huawei.meetime.hiblacklist.model.BlackMemberDeleteReqBody;
import com.huawei.meetime.hiblacklist.model.BlackMemberQueryReqBody;
import com.huawei.meetime.hiblacklist.model.BlackMemberResultEntity;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.hiblacklist.utils.BlackListSharedPreferencesHelper;
import com.huawei.meetime.hiblacklist.utils.SliceResult;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BlackListReqManager {
  /**
   * Largest number of entries sent in one cloud add request; addContactBlockListToCloud cuts
   * longer lists at this size.
   */
  public static final int BLOCK_LIST_UPDATE_COUNT = 90;
  /**
   * Largest number of rows UpdateBlackRunnable writes to the local database in one
   * addOrUpdateBlackList call.
   */
  private static final int BLOCK_LIST_UPDATE_DB_COUNT = 500;
  public static final String EMPTY_STRING = "";
  public static final String URL_ADD_DETAIL = "/dsc-user-service/v1/addContactBlocklist";
  public static final String URL_QUERY_DETAIL = "/dsc-user-service/v1/queryContactBlocklist";
  public static final String URL_DELETE_DETAIL = "/dsc-user-service/v1/deleteContactBlocklist";
  public static final String KEY_USERID = "userId";
  private static final String TAG = "BlackListReqManager";
  private static final String BLACK_RESULT_KEY = "result";
  /**
   * Volatile so that the double-checked locking in getsInstance never hands out a partly built
   * instance; the second null check inside the lock stops two threads that both passed the first
   * check from creating two instances.
   */
  private static volatile BlackListReqManager sInstance;
  private static final Object INSTANCE_LOCK = new Object();

  /**
   * Worker thread and handler for delete requests; both stay null until startBlackDeleteThread
   * runs, and both are replaced if the thread has died.
   */
  private HandlerThread mHandlerThread;
  private BlackDeleteHandler blackDeleteHandler;
  private static final int BLACKLIST_DELETE_SLEEP = 10;

  private BlackListReqManager() {
  }

  public static BlackListReqManager getsInstance() {
    if (sInstance == null) {
      synchronized (INSTANCE_LOCK) {
        if (sInstance == null) {
          sInstance = new BlackListReqManager();
        }
      }
    }
    return sInstance;
  }


  /**
   * add numbers to the phone manager block list.
   */
  public void addBlockListToManager(SystemNoticeBlackListEntity blockListEntity) {
    // blockListEntity must not be null, since its list is read first. Only notices with event type
    // BLOCK_LIST_UPDATE are applied and any other type returns unchanged; each phone number goes
    // to the phone manager with 0, the value used on this add path, while the remove path uses 1.
    LogUtils.info(TAG, "add blockList to phone manager.");
    List<SystemNoticeBlackListEntity.ContactInfo> blockList =
        blockListEntity.getAccountInfoList();
    if (TextUtils.equals(blockListEntity.getEventType(),
        "BLOCK_LIST_UPDATE") == false) {
      return;
    }
    if (blockList != null && blockList.size() > 0) {
      for (SystemNoticeBlackListEntity.ContactInfo blocktInfo: blockList) {
        MeetimeBlacklistCommonUtils.handleNumberBlockList(
          blocktInfo.getPhoneNumber(), 0);
      }
    }
  }

  /**
   * cloud add number.
   *
   * @param blackNumberList blackNumberList.
   * @param scenario Source of user operations.
   * @param callback HwResponseCallback.
   */
  public void addContactBlockList(List<BlackMemberEntity> blackNumberList, int scenario,
      BlackListUpdateCallback callback) {
    // Sends one cloud add request for the whole list, so lists longer than 90 should go through
    // addContactBlockListToCloud. A null callback or list returns without sending, and a missing
    // register service also returns without calling the callback.
    LogUtils.info(TAG, "addContactBlockList, scenario: " + scenario);
    if (callback == null) {
      LogUtils.info(TAG, "callback is null.");
      return;
    }
    if (blackNumberList == null) {
      LogUtils.info(TAG, "blackNumberList is null.");
      return;
    }
    LogUtils.info(TAG, "addContactBlockList blackNumberList:" + blackNumberList.size());
    // Drops duplicates by BlackMemberEntity.equals, keeping first-seen order, so the same entity
    // is not sent twice in one request.
    List<BlackMemberEntity> blackNumbers = blackNumberList
        .stream().distinct().collect(Collectors.toList());
    String bodyStr = getRequestBody(blackNumbers, scenario);
    ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
        .getRegisterService();
    if (caasRegisterService == null) {
      LogUtils.error(TAG, "addContactBlockList: addContactBlockList fail for caasRegisterService is"
          + " null");
      return;
    }
    try {
      caasRegisterService.userCommonRequest(URL_ADD_DETAIL, bodyStr, TAG, callback);
    } catch (RemoteException e) {
      LogUtils.error(TAG, "addContactBlockList RemoteException");
      // The binder failure reaches the callback through error with code 0, called directly rather
      // than through processCallback.
      callback.error(0, "addContactBlockList fail RemoteException");
    }
  }

  /**
   * Add black number to cloud.
   *
   * @param finalBlackNumbers need to add blacknumberlist.
   * @param scenario add scenario from user.
   * @param callback cloud callback.
   */
  public void addContactBlockListToCloud(List<BlackMemberEntity> finalBlackNumbers, int scenario,
      BlackListUpdateCallback callback) {
    if (finalBlackNumbers == null) {
      LogUtils.error(TAG, "addContactBlockListToCloud finalBlackNumbers is null");
      return;
    }
    // Cuts the list into requests of at most 90 entries that all share the same callback. For 200
    // entries, the first turn sends 0..89 and keeps 110, the second sends the next 90 and keeps
    // 20, and the loop stops because 20 is not above 90. The last 20 go in the call below, for
    // three requests in all.
    while (finalBlackNumbers.size() > BLOCK_LIST_UPDATE_COUNT) {
      List<BlackMemberEntity> onceBlackList =
          finalBlackNumbers.subList(0, BLOCK_LIST_UPDATE_COUNT);
      finalBlackNumbers =
          finalBlackNumbers.subList(BLOCK_LIST_UPDATE_COUNT, finalBlackNumbers.size());
      getsInstance().addContactBlockList(onceBlackList, scenario,
          callback);
    }
    // The loop leaves 1 to 90 entries unless the input was empty, so this check only skips the
    // request for an empty list.
    if (!finalBlackNumbers.isEmpty()) {
      getsInstance().addContactBlockList(finalBlackNumbers, scenario,
          callback);
    }
  }

  /**
   * add blacknumber to local db.
   *
   * @param finalBlackNumbers black number.
   * @param opType OP type of black member.
   */
  public void updateUserOpBlockListToDb(List<BlackMemberEntity> finalBlackNumbers, String opType) {
    // The numbers are wrapped in a BLOCK_LIST_UPDATE notice so that addBlockListToManager and
    // delBlockListToManager accept it. ADD then updates the phone manager and inserts or updates
    // the database rows, DELETE removes from both, and any other opType changes nothing; only each
    // entity's blocked number reaches the phone manager, while the database calls get the full
    // entities.
    LogUtils.info(TAG, "updateBlockListToDb, opType = " + opType);
    if (finalBlackNumbers == null) {
      LogUtils.info(TAG, "updateUserOpBlockListToDb null.");
      return;
    }
    SystemNoticeBlackListEntity noticeBlackListEntity = new SystemNoticeBlackListEntity();
    List<SystemNoticeBlackListEntity.ContactInfo> contactInfoList = new ArrayList<>();
    noticeBlackListEntity.setEventType("BLOCK_LIST_UPDATE");
    noticeBlackListEntity.setOpType(opType);
    for (BlackMemberEntity entity : finalBlackNumbers) {
      SystemNoticeBlackListEntity.ContactInfo info =
          new SystemNoticeBlackListEntity.ContactInfo();
      info.setPhoneNumber(entity.getBlockedNumber());
      contactInfoList.add(info);
    }
    noticeBlackListEntity.setAccountInfoList(contactInfoList);
    LogUtils.info(TAG, "updateUserOpBlockList = " + finalBlackNumbers.size());
    if (TextUtils.equals(opType, "ADD")) {
      addBlockListToManager(noticeBlackListEntity);
      BlacklistApi.addOrUpdateBlackList(finalBlackNumbers);
    } else if (TextUtils.equals(opType, "DELETE")) {
      delBlockListToManager(noticeBlackListEntity);
      BlacklistApi.deleteBlackList(finalBlackNumbers);
    } else {
      LogUtils.info(TAG, "The op_type are the same.");
    }
  }

  /**
   * save qurery result data to local and save black member to data base.
   *
   * @param blackListResult qurery result.
   * @param context context.
   */
  private void updateBlackListToDbFormCloud(BlackMemberResultEntity blackListResult,
      Context context) {
    // Builds entities owned by the current account: blocked entries get relationShip 0 with number
    // and account id, and accounts that blocked this user get relationShip 1 with an empty number.
    // A null context or a null result returns before any update time is saved.
    LogUtils.info(TAG, "addOrUpdateBlackListForDb.");
    if (context == null) {
      LogUtils.error(TAG, "context is null.");
      return;
    }
    String userId = SharedPreferencesUtils.getHmsInfo(context);
    List<BlackMemberEntity> blackNumberList = new ArrayList<>();
    List<BlackMemberEntity> beBlackNumberList = new ArrayList<>();
    if (blackListResult == null) {
      return;
    }
    List<BlackMemberResultEntity.BlockInfo> blockList = blackListResult.getBlockList();
    if (blockList != null && blockList.size() > 0) {
      LogUtils.info(TAG, "blockList = " + blockList.size());
      for (BlackMemberResultEntity.BlockInfo blockInfo : blockList) {
        BlackMemberEntity blackNumber = new BlackMemberEntity.Builder()
            .ownerAccountId(userId)
            .blockedNumber(blockInfo.getPhoneNumber())
            .blockedAccountId(blockInfo.getAccountId())
            .relationShip(0)
            .build();
        blackNumberList.add(blackNumber);
      }
    } else {
      LogUtils.info(TAG, "blockList is 0.");
    }
    List<String> beBlockList = blackListResult.getBeBlockedList();
    if (beBlockList != null && beBlockList.size() > 0) {
      LogUtils.info(TAG, "beBlockedList = " + beBlockList.size());
      for (String accountId : beBlockList) {
        BlackMemberEntity blackNumber = new BlackMemberEntity.Builder()
            .ownerAccountId(userId)
            .blockedNumber("")
            .blockedAccountId(accountId)
            .relationShip(1)
            .build();
        beBlackNumberList.add(blackNumber);
      }
    } else {
      LogUtils.info(TAG, "beBlockedList is 0.");
    }
    // The returned times are saved before the rebuild runs, and even when neither flag is set, so
    // the next query asks only for changes after them.
    BlackListSharedPreferencesHelper.saveUpdateTime(blackListResult.getUpdateTime(),
        blackListResult.getBeupdateTime());
    // The rebuild runs off the calling thread and only when at least one side changed; both lists
    // are passed even if only one is used.
    if (blackListResult.isUpdated() || blackListResult.isBeupdated()) {
      ThreadExecutor.getInstance().execute(
              new UpdateBlackRunnable(blackNumberList, beBlackNumberList, blackListResult));
    } else {
      LogUtils.info(TAG, "nothing update");
    }
  }


  /**
   * Rebuilds the local black list from a cloud result. For each relation, the cloud list replaces
   * the local rows when its flag is set; otherwise the existing local rows of that relation are
   * written back after the wipe. Numbers dropped from an updated cloud block list are then taken
   * off the phone manager.
   */
  public static class UpdateBlackRunnable implements Runnable {
    private List<BlackMemberEntity> blockNumList;
    private List<BlackMemberEntity> beBlockNumList;
    private List<BlackMemberEntity> blackNumberList = new ArrayList<>();
    private BlackMemberResultEntity mResultMode;

    public UpdateBlackRunnable(List<BlackMemberEntity> blockNumList,
        List<BlackMemberEntity> beBlockNumList, BlackMemberResultEntity resultMode) {
      this.blockNumList = blockNumList;
      this.beBlockNumList = beBlockNumList;
      this.mResultMode = resultMode;
    }

    @Override
    public void run() {
      Context context = AppHolder.getInstance().getContext();
      String userId = SharedPreferencesUtils.getHmsInfo(context);
      // Both relations are read before deleteAllBlackList below; without this, the side whose flag
      // is false would be lost by the wipe.
      List<BlackMemberEntity> blockList = BlacklistApi.queryBlackListByRelation(
          userId, 0);
      List<BlackMemberEntity> beBlockList = BlacklistApi.queryBlackListByRelation(
          userId, 1);
      // update all blockList.
      if (mResultMode.isUpdated()) {
        blackNumberList.addAll(blockNumList);
      } else {
        blackNumberList.addAll(blockList);
      }
      // update all beBlockList.
      if (mResultMode.isBeupdated()) {
        blackNumberList.addAll(beBlockNumList);
      } else {
        blackNumberList.addAll(beBlockList);
      }
      List<BlackMemberEntity> blackNumberJustMeetime = new ArrayList<>();
      // Collects old relation-0 rows that an updated cloud list no longer contains, compared by
      // BlackMemberEntity.equals; when isUpdated is false nothing is collected. For example, local
      // {A, B} against cloud {B, C} gives {A}.
      for (BlackMemberEntity entity : blockList) {
        if (mResultMode.isUpdated() && !blockNumList.contains(entity)) {
          blackNumberJustMeetime.add(entity);
        }
      }
      LogUtils.info(TAG, "delete manager blackNumberJustMeetime size:" +
              blackNumberJustMeetime.size());
      // clear before all db.
      BlacklistApi.deleteAllBlackList();
      // Writes in chunks of at most 500 rows, each turn moving blackNumberList to its tail
      // subList; 1200 rows go as 500, then 500, and the last 200 in the call below.
      while (blackNumberList.size() > BLOCK_LIST_UPDATE_DB_COUNT) {
        List<BlackMemberEntity> onceBlackList =
            blackNumberList.subList(0, BLOCK_LIST_UPDATE_DB_COUNT);
        blackNumberList =
            blackNumberList.subList(BLOCK_LIST_UPDATE_DB_COUNT, blackNumberList.size());
        BlacklistApi.addOrUpdateBlackList(onceBlackList);
      }
      // add blockList.
      if (!blackNumberList.isEmpty()) {
        BlacklistApi.addOrUpdateBlackList(blackNumberList);
      }
      // del meetime phone number.
      BlackListReqManager.getsInstance().updateUserOpBlockListToDb(
          blackNumberJustMeetime, "DELETE");
      // After the dropped numbers have gone through the DELETE path (phone manager removal and
      // BlacklistApi.deleteBlackList), every phone number of the cloud block list is passed to the
      // phone manager with 0.
      BlackListReqManager.delegateUpdateBlockListToManager(
          BlackListReqManager.getsInstance(), mResultMode);
    }
  }

  /**
   * Static entry points to the private update methods; the query callback and UpdateBlackRunnable
   * reach them through these with the shared instance.
   */
  public static void delegateUpdateBlockListToManager(BlackListReqManager inctance,
      BlackMemberResultEntity resultMode) {
    inctance.updateBlockListToManager(resultMode);
  }

  public static void delegateUpdateBlackListToDbFromCloud(BlackListReqManager instance,
      BlackMemberResultEntity blackListResult, Context context) {
    instance.updateBlackListToDbFormCloud(blackListResult, context);
  }

  /**
   * Passes every phone number in the result's block list to the phone manager with 0; a null or
   * empty block list does nothing. resultMode must not be null, and there is no event type check
   * as in addBlockListToManager.
   */
  private void updateBlockListToManager(BlackMemberResultEntity resultMode) {
    LogUtils.info(TAG, "update blockList to phone manager.");
    List<BlackMemberResultEntity.BlockInfo> blockList = resultMode.getBlockList();
    if (blockList != null && blockList.size() > 0) {
      for (BlackMemberResultEntity.BlockInfo blocktInfo: blockList) {
        MeetimeBlacklistCommonUtils.handleNumberBlockList(
          blocktInfo.getPhoneNumber(),
          0);
      }
    }
  }

  /**
   * remove numbers from the phone manager block list.
   */
  public void delBlockListToManager(SystemNoticeBlackListEntity blockListEntity) {
    // Same BLOCK_LIST_UPDATE check as addBlockListToManager, but each number is passed with 1 to
    // take it off the phone manager list.
    LogUtils.info(TAG, "del blockList to phone manager.");
    if (TextUtils.equals(blockListEntity.getEventType(),
        "BLOCK_LIST_UPDATE") == false) {
      return;
    }
    List<SystemNoticeBlackListEntity.ContactInfo> blockList =
        blockListEntity.getAccountInfoList();
    if (blockList != null && blockList.size() > 0) {
      for (SystemNoticeBlackListEntity.ContactInfo blocktInfo: blockList) {
        MeetimeBlacklistCommonUtils.handleNumberBlockList(
          blocktInfo.getPhoneNumber(),
          1);
      }
    }
  }

  /**
   * del black member from cloud.
   *
   * @param blackNumberList blackNumberList.
   * @param callback HwResponseCallback.
   */
  public void deleteContactBlockList(List<String> blackNumberList,
      BlackListUpdateCallback callback) {
    // Sends one delete request holding the account id, device id, device type and the given
    // numbers. The list is not checked here, so deleteContactBlockListToCloud is the guarded
    // entry; a missing register service or a binder failure is reported through callback.error
    // with code 0.
    Context context = AppHolder.getInstance().getContext();
    if (callback == null) {
      LogUtils.info(TAG, "deleteContactBlockList mHandler is null.");
      return;
    }
    BlackMemberDeleteReqBody deleteReqBody = new BlackMemberDeleteReqBody();
    deleteReqBody.setAccountId(SharedPreferencesUtils.getHmsInfo(context));
    deleteReqBody.setDeviceId(TelephonyUtil.getDeviceId());
    deleteReqBody.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
    deleteReqBody.setPhoneNumberList(blackNumberList);
    String bodyStr = GsonUtils.parseJsonString(deleteReqBody);
    ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance()
        .getRegisterService();
    if (caasRegisterService == null) {
      LogUtils.info(TAG, "deleteContactBlockList fail for caasRegisterService is null");
      callback.error(0, "deleteContactBlockList fail for caasRegisterService is null");
      return;
    }
    try {
      caasRegisterService.userCommonRequest(URL_DELETE_DETAIL, bodyStr, TAG, callback);
    } catch (RemoteException e) {
      LogUtils.error(TAG, "deleteContactBlockList RemoteException!");
      callback.error(0, "deleteContactBlockList fail RemoteException");
    }
  }

  /**
   * Delete black members to the cloud.
   *
   * @param blackNumbers blackNumbers to delete.
   * @param callback callback.
   */
  public void deleteContactBlockListToCloud(List<String> blackNumbers,
      BlackListUpdateCallback callback) {
    // A null or empty list, or a null callback, returns without any request and without calling
    // anything back.
    if (blackNumbers == null || blackNumbers.isEmpty()) {
      LogUtils.warn(TAG, "deleteContactBlockListToCloud blackNumbers null");
      return;
    }
    if (callback == null) {
      LogUtils.warn(TAG, "deleteContactBlockListToCloud callback null");
      return;
    }
    getsInstance().deleteContactBlockList(blackNumbers,
        callback);
  }

  /**
   * delete the local black list rows of the given account.
   */
  public static void clearBlackListDb(String accountId) {
    // Deletes through the content resolver with BlacklistApi's selection and the account id as its
    // only argument, so only that account's rows are matched. A null URI deletes nothing, and any
    // exception is logged and swallowed, so callers get no failure signal.
    if (TextUtils.isEmpty(accountId)) {
      LogUtils.warn(TAG, "clearBlackListDb accountId is empty");
      return;
    }
    Context context = AppHolder.getInstance().getContext();
    Uri uri = BlacklistApi.getBlackDbUri();
    if (uri != null) {
      try {
        String querySection = BlacklistApi.buildQuerySelection();
        String[] selectionArg = new String[]{accountId};
        int delRet = context.getContentResolver().delete(uri, querySection, selectionArg);
        LogUtils.info(TAG, "clearBlackListDb delete: " + delRet);
      } catch (SQLiteException | IllegalArgumentException | SecurityException ourException) {
        LogUtils.error(TAG, "clearBlackListDb delete failed.");
      } catch (Exception e) {
        LogUtils.error(TAG, "clearBlackListDb failed");
      }
    }
  }

  /**
   * query black member from cloud.
   *
   * @param scenario Source of user operations.
   */
  public void queryContactBlockListFormCloud(int scenario) {
    LogUtils.info(TAG, "queryContactBlockList, scenario: " + scenario);
    final Context context = AppHolder.getInstance().getContext();
    // Index 0 is the block list update time and index 1 the be-blocked update time, the pair saved
    // by the last applied query result.
    long[] blackListUpdateTime = BlackListSharedPreferencesHelper.getBlackListUpdateTime();
    BlackMemberQueryReqBody queryReq = new BlackMemberQueryReqBody();
    queryReq.setAccountId(SharedPreferencesUtils.getHmsInfo(context));
    queryReq.setDeviceId(TelephonyUtil.getDeviceId());
    queryReq.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
    // query since the last saved update times.
    queryReq.setQueryType(2);
    queryReq.setUpdateTime(blackListUpdateTime[0]);
    queryReq.setBeupdateTime(blackListUpdateTime[1]);
    queryReq.setScenario(scenario);
    String bodyStr = GsonUtils.parseJsonString(queryReq);
    ICaasRegisterService caasRegisterService =
        CaasServicePoolAdapter.getInstance().getRegisterService();
    if (caasRegisterService == null) {
      LogUtils.error(TAG, "queryContactBlockList: queryContactBlockList fail for caasRegisterService"
          + " is null");
      return;
    }
    // for deal with slice result.
    final SliceResult sliceResult = new SliceResult();
    try {
      // query black list form cloud.
      caasRegisterService.userSliceRequest(URL_QUERY_DETAIL, bodyStr, TAG,
          new IHwResponseCallback.Stub() {
        @Override
        public void onRequestCallback(int resultCode, String errMsg, Bundle bundle) {
          LogUtils.info(TAG, "query resultCode = " + resultCode);
          // A non-zero result code or a null bundle is ignored: nothing is parsed, no times are
          // saved and no error reaches the caller.
          if (resultCode != 0 || bundle == null) {
            return;
          }
          // These values, defaulting to 1, are only logged; the whole bundle is handed to
          // SliceResult.
          int sliceNum = bundle.getInt("sliceNum", 1);
          int resultIndex = bundle.getInt("resultIndex", 1);
          LogUtils.info(TAG, "query sliceNum = " + sliceNum
              + " query resultIndex = " + resultIndex);
          sliceResult.createResults(bundle);
          // The joined result is parsed and applied only once the collected count equals the
          // expected slice count; with 3 slices, the first two callbacks just store data and the
          // third triggers the update.
          if (sliceResult.getCount() == sliceResult.getSliceNum()) {
            BlackMemberResultEntity resultMode = GsonUtils.parseObject(
                sliceResult.getResult(),
                BlackMemberResultEntity.class);
            BlackListReqManager.delegateUpdateBlackListToDbFromCloud(
                BlackListReqManager.this, resultMode, context);
          }
        }
      });
    } catch (RemoteException e) {
      // A binder failure is only logged; there is no retry and no callback to tell the caller.
      LogUtils.error(TAG, "queryContactBlockList RemoteException!");
    }
  }

  /**
   * Each entity becomes one contact entry with its blocked account id and a one-element phone
   * number list. If GsonUtils returns null, the empty string is sent instead.
   */
  private String getRequestBody(List<BlackMemberEntity> blackNumberList, int scenario) {
    Context context = AppHolder.getInstance().getContext();
    BlackMemberAddReqBody reqBody = new BlackMemberAddReqBody();
    reqBody.setAccountId(SharedPreferencesUtils.getHmsInfo(context));
    reqBody.setDeviceId(TelephonyUtil.getDeviceId());
    reqBody.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
    reqBody.setScenario(scenario);
    List<BlackMemberAddReqBody.ContactInfo> contactInfoList = new ArrayList<>();
    for (BlackMemberEntity blackNumber : blackNumberList) {
      BlackMemberAddReqBody.ContactInfo info = new BlackMemberAddReqBody.ContactInfo();
      ArrayList<String> phoneNumberList = new ArrayList<>();
      info.setAccountId(blackNumber.getBlockedAccountId());
      phoneNumberList.add(blackNumber.getBlockedNumber());
      info.setPhoneNumberList(phoneNumberList);
      contactInfoList.add(info);
    }
    reqBody.setContactInfoList(contactInfoList);
    String bodyStr = GsonUtils.parseJsonString(reqBody);
    if (bodyStr == null) {
      LogUtils.info(TAG, "add request bodyStr is null.");
      bodyStr = EMPTY_STRING;
    }
    return bodyStr;
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * Creates the worker thread and its handler when none exists or the old thread has stopped; it
   * must run before startDeleteBlack.
   */
  public void startBlackDeleteThread() {
    if (mHandlerThread == null || !mHandlerThread.isAlive()) {
      mHandlerThread = new HandlerThread("BlackDelete");
      mHandlerThread.start();
      blackDeleteHandler = new BlackDeleteHandler(mHandlerThread.getLooper());
    }
  }

  /**
   * Queues the numbers and the reply handler as one BlackListReq, in a message with what set to 1,
   * on the worker handler. Without a reply handler, or before startBlackDeleteThread has run, the
   * request is dropped with an error log.
   */
  public void startDeleteBlack(List<String> blackLists, Handler handler) {
    if (handler == null) {
      Log.error(TAG, "startDeleteBlack mHandler is null.");
      return;
    }
    if (blackDeleteHandler == null) {
      Log.error(TAG, "startDeleteBlack blackDeleteHandler is null.");
      return;
    }
    BlackListReq reqDetail = new BlackListReq();
    reqDetail.setBlackLists(blackLists);
    reqDetail.setHandler(handler);
    Message msg = new Message();
    msg.what = 1;
    msg.obj = reqDetail;
    blackDeleteHandler.sendMessage(msg);
  }
}
