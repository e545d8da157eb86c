/*
 * Gives callers one process-wide entry point to the transfer-record database and picks a per-user
 * database helper from the current local comId. Each public call reads the comId from preferences,
 * hashes it with SHA-256, and looks up or creates the TransferDataBaseHelper for that hash. It
 * then delegates the insert, update, delete or find to that helper. Helpers are cached by hash, so
 * a change of stored comId switches to another helper without closing earlier ones.
 */
package com.huawei.caas.hitrans.provider;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.common.utils.SharedPreferencesUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HiTrans Manager单例
 */
public class HiTransDataBaseManager {
    private static final String TAG = HiTransDataBaseManager.class.getSimpleName();

    /**
     * HiTransDataBaseManager单例
     */
    private static volatile HiTransDataBaseManager sInstance = null;

    /**
     * Keyed by the hashed comId, and nothing here removes entries.
     */
    private Map<String, TransferDataBaseHelper> mHelperMap = new ConcurrentHashMap<>();

    private HiTransDataBaseManager() {
    }

    /**
     * The hashed comId also names the helper's database directory, and an empty result makes
     * getHelper return null.
     */
    private String getEncryptId() {
        String comId = SharedPreferencesUtils.getComId(HwCaasEngine.getContext());
        return Sha256Util.encrypt(comId);
    }

    /**
     * Recomputes the hash on every call, so the helper always follows the comId currently stored.
     */
    private synchronized TransferDataBaseHelper getHelper() {
        String encryptComId = getEncryptId();
        if (TextUtils.isEmpty(encryptComId)) {
            Log.e(TAG, "get encryptId error, get helper fail");
            return null;
        }
        // containsKey then get then put runs under the manager lock, so only one helper is built per comId.
        if (mHelperMap.containsKey(encryptComId)) {
            return mHelperMap.get(encryptComId);
        }
        TransferDataBaseHelper transferDataBaseHelper
                = new TransferDataBaseHelper(HwCaasEngine.getContext(), encryptComId);
        mHelperMap.put(encryptComId, transferDataBaseHelper);
        return transferDataBaseHelper;
    }

    /**
     * 创建 HiTransDataBaseManager实例
     *
     * @return HiTransDataBaseManager
     */
    public static HiTransDataBaseManager getInstance() {
        // Volatile sInstance lets this unlocked check see a fully built instance, and the locked
        // recheck stops two threads from both constructing one.
        if (sInstance == null) {
            synchronized (HiTransDataBaseManager.class) {
                if (sInstance == null) {
                    Log.d(TAG, "init");
                    sInstance = new HiTransDataBaseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 删除实体文件
     *
     * @param entry 传输文件的实体类
     * @return 删除结果
     */
    public int deleteFtsFileSync(CaasFtsFile entry) {
        TransferDataBaseHelper helper = getHelper();
        if (helper == null) {
            Log.e(TAG, "insert Fts File Sync get helper fail");
            // Without a helper the int methods return 1 and find returns null, the same failure
            // values the helper itself uses.
            return 1;
        }
        return helper.deleteFtsFileSync(entry);
    }

    /**
     * 查找caas文件逻辑
     *
     * @param entry 传输文件实体类
     * @return CaasFtsFile
     */
    public CaasFtsFile findCaasFileSync(FindFtsFileEntity entry) {
        TransferDataBaseHelper helper = getHelper();
        if (helper == null) {
            Log.e(TAG, "find caas file sync get helper fail");
            return null;
        }
        return helper.findCaasFileSync(entry);
    }

    /**
     * 插入实体文件
     *
     * @param entry 传输文件的实体类
     * @return 插入结果
     */
    public int insertFtsFileSync(CaasFtsFile entry) {
        TransferDataBaseHelper helper = getHelper();
        if (helper == null) {
            Log.e(TAG, "insert Fts File Sync get helper fail");
            return 1;
        }
        return helper.insertFtsFileSync(entry);
    }

    /**
     * 更新实体文件
     *
     * @param entry 传输文件的实体类
     * @return 更新结果
     */
    public int updateFtsFileSync(CaasFtsFile entry) {
        TransferDataBaseHelper helper = getHelper();
        if (helper == null) {
            Log.e(TAG, "update fts file sync get helper fail");
            return 1;
        }
        return helper.updateFtsFileSync(entry);
    }

}
