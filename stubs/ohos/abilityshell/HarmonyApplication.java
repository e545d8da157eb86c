package ohos.abilityshell;

import android.app.Application;

/**
 * Stand-in for the HarmonyOS application shell: on this host the app runs as a plain Android
 * Application, so the shell adds nothing to it.
 */
public class HarmonyApplication extends Application {
}
