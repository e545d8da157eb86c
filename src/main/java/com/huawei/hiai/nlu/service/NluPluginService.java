package com.huawei.hiai.nlu.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hiai.pdk.interfaces.nlu.INLUPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Client of the AI engine's NLU plugin. It binds the engine's plugin service (as the ASR and TTS
 * clients do), takes the NLU plugin's binder from it and calls the plugin: init, analysis (result
 * through an INLUPluginCallback), sub-text VAD, feature check and destroy. Without the engine app
 * the bind fails and connectService reports false.
 */
public class NluPluginService {
    private static final String TAG = "NluPluginService";

    private static final String PKG_NAME = "com.huawei.hiai";

    private static final String PLUGIN_SERVICE = "com.huawei.hiai.plugin.PluginService";

    private static final String DESCRIPTOR = "com.huawei.hiai.pdk.interfaces.nlu.INLUPluginService";

    /**
     * Ability id of the NLU plugin, numbered beside ASR (65536) and TTS (524288).
     */
    private static final int NLU_PLUGIN_ID = 131072;

    private static final int CODE_INIT = IBinder.FIRST_CALL_TRANSACTION;

    private static final int CODE_ANALYZE = IBinder.FIRST_CALL_TRANSACTION + 1;

    private static final int CODE_VAD = IBinder.FIRST_CALL_TRANSACTION + 2;

    private static final int CODE_FEATURES = IBinder.FIRST_CALL_TRANSACTION + 3;

    private static final int CODE_DESTROY = IBinder.FIRST_CALL_TRANSACTION + 4;

    private final Context context;

    private volatile IBinder nluBinder;

    private ServiceConnection connection;

    private NluPluginService(Context context) {
        this.context = context;
    }

    /**
     * Creates the client.
     *
     * @param context a context
     * @return the client, or null without a context
     */
    public static NluPluginService createNLuService(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "createNLuService context is null");
            return null;
        }
        return new NluPluginService(context);
    }

    /**
     * Binds the plugin service; the consumer gets true once the NLU plugin's binder is there,
     * false when binding or the plugin fails.
     *
     * @param consumer told whether the connection succeeded
     */
    public synchronized void connectService(Consumer<Boolean> consumer) {
        if (nluBinder != null) {
            consumer.accept(true);
            return;
        }
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "unbind failed");
            }
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IBinder binder = null;
                try {
                    IPluginService pluginService = IPluginService.Stub.asInterface(service);
                    binder = pluginService == null ? null : pluginService.getSplitBinder(NLU_PLUGIN_ID);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getSplitBinder failed");
                }
                nluBinder = binder;
                consumer.accept(binder != null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                nluBinder = null;
            }
        };
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PKG_NAME, PLUGIN_SERVICE));
        boolean isBound;
        try {
            isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            isBound = false;
        }
        if (!isBound) {
            HiAILog.e(TAG, "bind plugin service failed");
            connection = null;
            consumer.accept(false);
        }
    }

    private Optional<Parcel> call(int code, Parcel data) {
        IBinder binder = nluBinder;
        Parcel reply = Parcel.obtain();
        try {
            if (binder == null) {
                HiAILog.e(TAG, "nlu plugin not connected");
                reply.recycle();
                return Optional.empty();
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return Optional.of(reply);
        } catch (RemoteException | RuntimeException e) {
            HiAILog.e(TAG, "nlu plugin call " + code + " failed");
            reply.recycle();
            return Optional.empty();
        } finally {
            data.recycle();
        }
    }

    private static Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Initialises the NLU assistant engine.
     *
     * @return true when the plugin is ready
     */
    public boolean initAssistant() {
        return call(CODE_INIT, start()).map(reply -> {
            boolean isOk = reply.readInt() != 0;
            reply.recycle();
            return isOk;
        }).orElse(false);
    }

    /**
     * Analyses a request; the result comes to the callback. Without the plugin the callback gets
     * a null result.
     *
     * @param param the request, JSON
     * @param callback receives the result
     */
    public void analyzeAssistant(String param, INLUPluginCallback callback) {
        Parcel data = start();
        data.writeString(param);
        data.writeStrongBinder(callback == null ? null : callback.asBinder());
        Optional<Parcel> reply = call(CODE_ANALYZE, data);
        if (reply.isPresent()) {
            reply.get().recycle();
        } else if (callback != null) {
            try {
                callback.onNluResult(null);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "onNluResult failed");
            }
        }
    }

    /**
     * Sub-text analysis (voice activity of the partial text).
     *
     * @param param the request, JSON
     * @return the answer, empty without the plugin
     */
    public String vad(String param) {
        Parcel data = start();
        data.writeString(param);
        return call(CODE_VAD, data).map(reply -> {
            String result = reply.readString();
            reply.recycle();
            return result == null ? "" : result;
        }).orElse("");
    }

    /**
     * Asks which of the given features the plugin supports.
     *
     * @param parameters the features
     * @return the answer, empty without the plugin
     */
    public Optional<Bundle> isFeatureSupport(Bundle parameters) {
        Parcel data = start();
        data.writeBundle(parameters);
        return call(CODE_FEATURES, data).map(reply -> {
            Bundle result = reply.readBundle(getClass().getClassLoader());
            reply.recycle();
            return result;
        });
    }

    /**
     * Destroys the engine and unbinds.
     */
    public synchronized void destroy() {
        call(CODE_DESTROY, start()).ifPresent(Parcel::recycle);
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                HiAILog.e(TAG, "unbind failed");
            }
            connection = null;
        }
        nluBinder = null;
    }
}
