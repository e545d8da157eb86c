/*
 * Packs a fragment's protocol object, module name and injection bindings into one Bundle, and
 * rebuilds them on the receiving side. setProtocol encodes the object and the registry into the
 * bundle. getProtocol creates an instance of the declared protocol type, decodes the bundle into
 * it, then injects using the registry decoded from that same bundle.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Bundle;

import com.huawei.hmf.annotation.FragmentDefine;
import com.huawei.hmf.services.codec.MessageCodec;
import com.huawei.hmf.services.inject.InjectBindingRegistry;
import com.huawei.hmf.services.inject.ModuleInjection;

public class FragmentData {

    private Bundle mBundle;
    private InjectBindingRegistry mInjectBindingRegistry;

    public FragmentData(InjectBindingRegistry registry, String moduleName) {
        this(new Bundle());
        mBundle.putString("__ModuleName__", moduleName);
        mInjectBindingRegistry = registry;
    }

    public FragmentData(Bundle bundle) {
        this.mBundle = bundle;
    }

    private Object inject(Object protocol) {
        Bundle injectBundle = mBundle == null
                ? null
                : mBundle.getBundle(InjectBindingRegistry.class.getName());

        MessageCodec messageCodec = new MessageCodec();
        // Replaces any registry given to the constructor with the one decoded from the bundle.
        mInjectBindingRegistry = messageCodec.decode(injectBundle, new InjectBindingRegistry());

        return new ModuleInjection(mInjectBindingRegistry).inject(protocol);
    }

    public String getModuleName() {
        return mBundle == null ? null : mBundle.getString("__ModuleName__");
    }

    @SuppressWarnings("unchecked")
    public <T> T getProtocol(FragmentDefine fragmentDefine) {
        Object clazzImplements = null;
        // Interfaces cannot be instantiated, so they are backed by a PojoGenerator, which is
        // unwrapped with get() after decoding and injection.
        if (fragmentDefine.protocol().isInterface()) {
            clazzImplements =
                    new PojoGenerator<>((Class) fragmentDefine.protocol());
        } else {
            try {
                clazzImplements = fragmentDefine.protocol().newInstance();
            } catch (Exception e) {
                // Returns null when the class has no accessible no-argument constructor or its
                // construction throws.
                return null;
            }
        }
        MessageCodec messagerCodec = new MessageCodec();
        messagerCodec.decode(mBundle, clazzImplements);

        clazzImplements = inject(clazzImplements);
        if (clazzImplements instanceof PojoGenerator) {
            return ((PojoGenerator<T>) clazzImplements).get();
        }
        return (T) clazzImplements;
    }

    public void setProtocol(Object object) {
        MessageCodec messagerCodec = new MessageCodec();
        if (object != null) {
            messagerCodec.encode(object, mBundle);
        }
        // The registry is stored under its class name, which is the key inject reads it back from.
        mBundle.putBundle(InjectBindingRegistry.class.getName(),
                messagerCodec.encode(mInjectBindingRegistry, new Bundle()));
    }

    public Bundle toBundle() {
        return mBundle;
    }

}
