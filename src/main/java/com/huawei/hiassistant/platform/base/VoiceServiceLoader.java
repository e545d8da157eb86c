/*
 * Builds instances of one interface type from class names. The names come from a fixed list
 * followed by the lines of named asset files. Each line is cut at '#', trimmed and skipped if
 * blank. The class is then loaded through the best class loader available, checked against the
 * interface and created with its no-argument constructor. A name that fails at any step is logged
 * and left out of the result, so one bad entry never stops the rest.
 */
package com.huawei.hiassistant.platform.base;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 查找模块接口实现的工具类
 *
 */
public class VoiceServiceLoader<S> {
    private static final String TAG = "VoiceServiceLoader";
    /**
     * Used both to check that a loaded class implements the interface and to cast the new instance
     * to it.
     */
    private Class<S> service;

    public VoiceServiceLoader(Class<S> service) {
        this.service = service;
    }

    private Optional<S> createServiceInstance(Context context, String serviceClassName) {
        try {
            KitLog.debug(TAG, "createService " + serviceClassName);
            ClassLoader classLoader = getClassLoader(context);
            if (classLoader == null) {
                KitLog.warn(TAG, "cannt get ClassLoader");
                return Optional.empty();
            }
            // The class is loaded without being initialised, so a class that fails the
            // assignability check never runs its static initialisers.
            Class<?> serviceClass = Class.forName(serviceClassName, false, classLoader);
            if (this.service.isAssignableFrom(serviceClass)) {
                S s = this.service.cast(serviceClass.newInstance());
                return Optional.ofNullable(s);
            } else {
                KitLog.error(TAG, "can not cast " + serviceClassName);
            }
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "ClassNotFoundException, cant create class " + serviceClassName);
        } catch (IllegalAccessException e) {
            KitLog.error(TAG, "IllegalAccessException, cant create instance of " + serviceClassName);
        } catch (InstantiationException e) {
            KitLog.error(TAG, "InstantiationException, cant create instance of " + serviceClassName);
        } catch (Throwable e) {
            KitLog.error(TAG, "failed to createServiceInstance with " + serviceClassName);
        }
        return Optional.empty();
    }

    /**
     * Tries the context's loader, then the thread context loader, then the system loader. A null
     * context simply skips the first step.
     */
    private ClassLoader getClassLoader(Context context) {
        ClassLoader result = null;
        if (context != null) {
            result = context.getClassLoader();
        }

        if (result == null) {
            result = Thread.currentThread().getContextClassLoader();
        }

        if (result == null) {
            result = ClassLoader.getSystemClassLoader();
        }
        return result;
    }

    /**
     * Drops everything from the first '#' onward and trims the rest. Example: "com.x.Foo  # note"
     * becomes "com.x.Foo", and "# note" becomes "", which the caller then filters out.
     */
    private static String removeHash(String name) {
        int hash = name.indexOf('#');
        String result = hash >= 0 ? name.substring(0, hash) : name;
        return result.trim();
    }

    /**
     * 获取目标实例列表
     *
     * @param context 上下文参数
     * @param assetsNameList 资产路径
     * @param hardCodeNameList 默认常量路径
     * @return 返回文件实例列表
     */
    public List<S> getServiceList(Context context, List<String> assetsNameList, List<String> hardCodeNameList) {
        // Both lists must be non-null. The fixed names come first, so results keep that order,
        // followed by each asset in list order. Duplicate names give separate instances.
        List<String> lines = new ArrayList<>();
        lines.addAll(hardCodeNameList);
        for (String assertsName : assetsNameList) {
            String allContents = Utils.getContentsFromAssets(context, assertsName, "UTF-8");
            if (!TextUtils.isEmpty(allContents)) {
                // Splitting on an optional carriage return handles both LF and CRLF asset files.
                // Missing or empty asset content adds no lines.
                lines.addAll(Arrays.asList(allContents.split("\\r?\\n")));
            }
        }

        // The first filter drops null or empty lines before removeHash, which would fail on null.
        // The second filter drops lines that held only a comment or whitespace.
        List<S> serviceList = lines.stream().filter((line) -> !TextUtils.isEmpty(line))
                .map((String line) -> removeHash(line))
                .filter((line) -> !TextUtils.isEmpty(line))
                .map((String line) -> createServiceInstance(context, line))
                .filter((maybe) -> maybe.isPresent())
                .map((maybe) -> maybe.get()).collect(Collectors.toList());

        return serviceList;
    }
}
