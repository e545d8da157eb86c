package com.huawei.hicallmanager;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.telecom.DisconnectCause;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.telecom.TelecomManager;

import com.android.internal.telecom.IInCallAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the system telecom service for the in-call screen's tests: it makes the telecom calls that
 * the service hands to the app's InCallService, and records each command the app sends back
 * through the calls' adapter ("answerCall [id, videoState]", "disconnectCall [id]"...).
 */
final class TelecomStack {
    final List<String> commands = new ArrayList<>();

    /** The video state of each call by its id (VideoProfile.STATE_*), audio where not given. */
    final Map<String, Integer> videoStates = new HashMap<>();

    /** The calls whose number the network shows (the app then looks the caller up in the contacts). */
    final Set<String> shownNumbers = new HashSet<>();

    /** When each call went active (the wall clock), which the telecom service keeps for the call's life. */
    private final Map<String, Long> mConnectTimes = new HashMap<>();

    private final IInCallAdapter mBinder;

    private final InCallAdapter mAdapter;

    private final Phone mPhone;

    TelecomStack() throws Exception {
        mBinder = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
            new Class<?>[] {IInCallAdapter.class}, (proxy, method, args) -> {
                if ("asBinder".equals(method.getName())) {
                    return new Binder();
                }
                commands.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                return null;
            });
        mAdapter = new InCallAdapter(mBinder);
        Constructor<Phone> phone = Phone.class.getDeclaredConstructor(InCallAdapter.class, String.class, int.class);
        phone.setAccessible(true);
        mPhone = phone.newInstance(mAdapter, "com.huawei.meetime", 35);
    }

    /**
     * The telecom service's side of the calls' adapter, which it hands to the app's InCallService when it binds.
     */
    IInCallAdapter adapter() {
        return mBinder;
    }

    /**
     * A telecom call with this id, state and number, carrying the MeeTime call's intent extras.
     */
    android.telecom.Call newCall(String id, int state, String number, Bundle intentExtras) throws Exception {
        Constructor<android.telecom.Call> constructor = android.telecom.Call.class.getDeclaredConstructor(
            Phone.class, String.class, InCallAdapter.class, String.class, int.class);
        constructor.setAccessible(true);
        android.telecom.Call call = constructor.newInstance(mPhone, id, mAdapter, "com.huawei.meetime", 35);
        update(call, id, state, number, intentExtras);
        return call;
    }

    /**
     * The telecom service's update of a call: its callbacks hear the new state.
     */
    void update(android.telecom.Call call, String id, int state, String number, Bundle intentExtras)
        throws Exception {
        update(call, id, state, number, intentExtras, DisconnectCause.UNKNOWN);
    }

    /**
     * The telecom service's update of a call with the cause of its end (DisconnectCause.REMOTE...).
     */
    void update(android.telecom.Call call, String id, int state, String number, Bundle intentExtras, int cause)
        throws Exception {
        update(call, id, state, number, intentExtras, new DisconnectCause(cause));
    }

    /**
     * The telecom service's update of a call with the cause of its end and the network's reason ("BUSY"...).
     */
    void update(android.telecom.Call call, String id, int state, String number, Bundle intentExtras,
        DisconnectCause cause) throws Exception {
        if (state == android.telecom.Call.STATE_ACTIVE) {
            mConnectTimes.putIfAbsent(id, System.currentTimeMillis());
        }
        ParcelableCall parcelable = new ParcelableCall.ParcelableCallBuilder()
            .setId(id)
            .setState(state)
            .setHandle(Uri.fromParts("tel", number, null))
            .setHandlePresentation(shownNumbers.contains(id) ? TelecomManager.PRESENTATION_ALLOWED : 0)
            .setDisconnectCause(cause)
            .setCapabilities(android.telecom.Call.Details.CAPABILITY_MUTE)
            .setVideoState(videoStates.getOrDefault(id, 0))
            .setIntentExtras(intentExtras)
            .setExtras(new Bundle())
            .setConferenceableCallIds(Collections.emptyList())
            .setChildCallIds(Collections.emptyList())
            .setCannedSmsResponses(Collections.emptyList())
            .setCreationTimeMillis(System.currentTimeMillis())
            .setConnectTimeMillis(mConnectTimes.getOrDefault(id, 0L))
            .createParcelableCall();
        Method internalUpdate = android.telecom.Call.class.getDeclaredMethod("internalUpdate", ParcelableCall.class,
            Map.class);
        internalUpdate.setAccessible(true);
        internalUpdate.invoke(call, parcelable, Collections.emptyMap());
    }

    /**
     * An event of the call's connection, as the call service sends it (quality samples, the other side's video...).
     */
    void connectionEvent(android.telecom.Call call, String event, Bundle extras) throws Exception {
        Method onEvent = android.telecom.Call.class.getDeclaredMethod("internalOnConnectionEvent", String.class,
            Bundle.class);
        onEvent.setAccessible(true);
        onEvent.invoke(call, event, extras);
    }
}
