package com.huawei.hiai.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback that the translation service answers through (ITranslationInterface). No
 * result method of it is called in this app, which only hands the binder over and wraps a
 * received one, so none are declared here.
 */
public interface ITranslationCallback extends IInterface {
    /**
     * Binder base of a callback; asInterface wraps a received binder.
     */
    abstract class Stub extends Binder implements ITranslationCallback {
        private static final String DESCRIPTOR = "com.huawei.hiai.translation.ITranslationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Wraps a binder: the local callback when it lives in this process, else a proxy; null for
         * a null binder.
         *
         * @param binder the callback binder
         * @return the callback
         */
        public static ITranslationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITranslationCallback) {
                return (ITranslationCallback) local;
            }
            return () -> binder;
        }
    }
}
