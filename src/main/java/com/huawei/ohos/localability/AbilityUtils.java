package com.huawei.ohos.localability;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Optional;

/**
 * Stands in for the HarmonyOS local ability bridge (com.huawei.ohos.localability): there are no HarmonyOS abilities on Android, so starting or connecting one fails.
 */
public class AbilityUtils {
    /**
     * Starts an ability.
     *
     * @param context context
     * @param intent the ability
     * @throws IllegalStateException always: no HarmonyOS abilities here
     */
    public static void startAbility(Context context, Intent intent) {
        throw new IllegalStateException("no HarmonyOS ability runtime");
    }

    /**
     * Starts an ability for a result.
     *
     * @param context context
     * @param intent the ability
     * @param requestCode request code of the result
     * @throws IllegalStateException always: no HarmonyOS abilities here
     */
    public static void startAbilityForResult(Context context, Intent intent, int requestCode) {
        throw new IllegalStateException("no HarmonyOS ability runtime");
    }

    public static boolean connectAbility(Context context, Intent intent, ServiceConnection connection) {
        return false;
    }

    public static void disconnectAbility(Context context, ServiceConnection connection) {
    }

    public static Optional<String> getDeviceUDID() {
        return Optional.empty();
    }
}
