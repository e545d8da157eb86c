/*
 * Holds Bundle key names, two of which VelriTraServiceManager uses to send its client version and
 * callback binder, plus IPC version numbers 0 to 4.
 */
package weldefen.ipc.constants;

public class IpcConstants {
    public static class BinderKeys {
        public static final String CLIENT_VERSION_KEY = "clientVersion";

        public static final String SCOPE = "scope";

        public static final String CLIENT_BINDER = "clientBinder";
    }
    
    public static class IpcVersions {
        public static final int VERSION_0 = 0;
        public static final int VERSION_1 = 1;
        public static final int VERSION_2 = 2;
        public static final int VERSION_3 = 3;
        public static final int VERSION_4 = 4;
    }
}
