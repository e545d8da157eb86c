/*
 * Exposes one shared instance whose only lookup passes a key and a target class to the platform
 * SDK context singleton and returns that call's Optional unchanged; it keeps no parameters of its
 * own.
 */
package com.huawei.hiassistant.voice.common;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;

import java.util.Optional;

/**
 * 构造VoiceKitContext对象，用于存储SDK的公共参数缓存
 */
public class VoiceKitContext {
    /**
     * Returns the same object on every call; the holder's static field creates it when the holder
     * class is first initialized.
     */
    public static VoiceKitContext getInstance() {
        return VoiceKitContext.InstanceHolder.get2();
    }

    /**
     * 根据本地存储的key获取对应键值对的值，value用指定的类类型classOfT
     * 进行反序列化，若本地不存在则返回无效值
     *
     * @param target   key
     * @param classOfT value的类类型
     * @param <M>      value的类类型
     * @return optional value
     */
    @Deprecated
    public <M> Optional<M> get(String target, Class<M> classOfT) {
       return VoiceKitSdkContext.getInstance().get(target, classOfT);
    }

    public static class InstanceHolder {
        private static final VoiceKitContext instance = new VoiceKitContext();

        public static VoiceKitContext get2() {
            return instance;
        }
    }
}
