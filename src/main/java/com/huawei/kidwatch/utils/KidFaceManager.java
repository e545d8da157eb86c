/*
 * Turns a text message into a bracketed face name when its Sha256Util.encrypt digest matches a
 * code from the string-array resources, and otherwise returns it unchanged. The single instance
 * builds one code-to-name map in its constructor, pairing entries at equal indexes, and convertMsg
 * only reads it.
 */
package com.huawei.kidwatch.utils;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.message.R;

import java.util.HashMap;

/**
 * 表情转换类
 *
 */
class KidFaceManager {
    private static final String TAG = "KidFaceManager";

    /**
     * Guards the null check and creation in getInstance, so callers on different threads get the
     * same instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Created eagerly with the class, so the resource arrays are read and the map is filled at
     * that point.
     */
    private static KidFaceManager instance = new KidFaceManager();

    private Context managerContext;

    private String[] localFaceCodeArray;

    private String[] localFaceImageNameUiArray;

    private String[] localFullFaceCodeArray;

    private String[] localFullFaceImageNameUiArray;

    /**
     * Keys are the resource code entries, values the names at the same index; a repeated code
     * keeps only its last name.
     */
    private HashMap<String, String> allFaceCodeNameMap = new HashMap<>();

    private KidFaceManager() {
        managerContext = AppHolder.getInstance().getContext();
        initHuaweiFace(managerContext);
    }

    public static KidFaceManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new KidFaceManager();
            }
            return instance;
        }
    }

    /**
     * 初始化华为表情
     */
    private void initHuaweiFace(Context context) {
        localFaceImageNameUiArray = context.getResources().getStringArray(R.array.mt_huawei_face_image_name_ui);
        localFaceCodeArray = context.getResources().getStringArray(R.array.huawei_face_code_array_256);
        // On a length mismatch neither loop runs, so the map stays empty and convertMsg hands back
        // every input unchanged.
        if (localFaceCodeArray.length != localFaceImageNameUiArray.length) {
            LogUtils.info(TAG, "not equal, return");
            return;
        }
        int lenFaceCode = localFaceCodeArray.length;
        for (int i = 0; i < lenFaceCode; i++) {
            allFaceCodeNameMap.put(localFaceCodeArray[i], localFaceImageNameUiArray[i]);
        }

        // Full-screen pairs are added after the regular ones, so a code present in both maps to
        // the full-screen name.
        localFullFaceImageNameUiArray = context.getResources().getStringArray(R.array.mt_full_screen_image_name_ui);
        localFullFaceCodeArray = context.getResources().getStringArray(R.array.huawei_full_face_code_array_256);
        lenFaceCode = localFullFaceCodeArray.length;
        for (int i = 0; i < lenFaceCode; i++) {
            allFaceCodeNameMap.put(localFullFaceCodeArray[i], localFullFaceImageNameUiArray[i]);
        }
    }

    /**
     * 消息形式转换
     *
     * @param msg 原始消息
     * @return 匹配到表情时返回"[表情名]"，否则返回原始消息
     */
    public String convertMsg(String msg) {
        // Lookup is by digest, so the code arrays must hold values in the form Sha256Util.encrypt
        // produces, not raw text.
        String encryptMsg = Sha256Util.encrypt(msg);
        if (allFaceCodeNameMap.get(encryptMsg) != null) {
            LogUtils.info(TAG, "find input:" + msg);
            // For example, a digest mapped to "smile" yields "[smile]".
            return "[" + allFaceCodeNameMap.get(encryptMsg) + "]";
        }
        LogUtils.info(TAG, "not find input");
        return msg;
    }
}
