/*
 * Builds a reverse lookup from int message ids to constant names by reflecting over PlatformMsg.
 * The singleton is created lazily, on the first getName call, through the holder class. Its
 * constructor walks PlatformMsg and, recursively, each public nested class, registering every
 * public static int field; getName then returns that name, or null for an unknown id.
 */
package com.huawei.hiassistant.platform.base.msg;

import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 获取消息名字的工具类
 **/
public class MessageSparse {
    public static class SingletonHolder {
        private static final MessageSparse INSTANCE = new MessageSparse();

        private SingletonHolder() {
        }
    }

    public static String getName(int messageId) {
        return SingletonHolder.INSTANCE.messages.get(messageId);
    }

    private SparseArray<String> messages = new SparseArray<>();

    private MessageSparse() {
        loadResourceRecursively(PlatformMsg.class);
    }

    private void loadResourceRecursively(Class clsInfo) {
        try {
            Field[] fields = clsInfo.getFields();
            for (Field fieldInfo : fields) {
                if (Modifier.isStatic(fieldInfo.getModifiers()) &&
                        Modifier.isPublic(fieldInfo.getModifiers()) &&
                        TextUtils.equals(Integer.TYPE.getName(), fieldInfo.getType().getName())) {
                    // getInt reads the static value, ignoring the object argument for static
                    // fields; if two constants share an id, the name put later replaces the
                    // earlier one.
                    messages.put(fieldInfo.getInt(clsInfo), fieldInfo.getName());
                }
            }
            // getClasses returns only public member classes, so constants inside non-public nested
            // classes are not indexed.
            Class<?>[] classes = clsInfo.getClasses();
            for (Class<?> clazz : classes) {
                loadResourceRecursively(clazz);
            }
        } catch (IllegalAccessException e) {
            KitLog.error("MessageSparse", "IllegalAccessException");
        }
    }
}
