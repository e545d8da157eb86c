/*
 * Holds callback event name strings in four nested groups: device discovery, general results,
 * network configuration and sessions. Several groups repeat the same string, such as onFailure, as
 * independent literals, so changing one copy leaves the others as they are.
 */
package weldefen.ipc.constants;

public final class CallbackNames {
    public static final class DiscoveryCallbackNames {
        public static final String ON_SESSION_CREATED = "onSessionCreated";
        public static final String ON_DEVICE_DISCOVERED = "onDeviceDiscovered";
        public static final String ON_FAILURE = "onFailure";
        public static final String ON_DEVICE_DISCOVERY_FINISHED = "onDeviceDiscoveryFinished";
    }
    
    public static class CallbackConstants {
        public static final String ON_CREATE_SESSION_SUCCESS = "onCreateSessionSuccess";
        public static final String ON_STATUS = "onStatus";
        public static final String ON_WRITE_VERIFY_CODE_SUCCESS = "onWriteVerifyCodeSuccess";
        public static final String ON_GET_VERIFY_CODE_SUCCESS = "onGetVerifyCodeSuccess";
        public static final String ON_SUCCESS = "onSuccess";
        public static final String ON_FAILURE = "onFailure";
        public static final String ON_DATA = "onData";
    }
    
    /**
     * Inherits every CallbackConstants field, so NetworkConfigCallbackNames.ON_SUCCESS resolves to
     * the parent's value; CallbackConstants is left non-final so it can be extended this way.
     */
    public static final class NetworkConfigCallbackNames extends CallbackConstants {
        public static final String ON_NETWORK_CONFIG_SUCCESS = "onNetworkConfigSuccess";
    }
    
    public static final class SessionCallbackNames {
        public static final String ON_STATUS = "onStatus";
        public static final String ON_FAILURE = "onFailure";
        public static final String ON_SUCCESS = "onSuccess";
    }
}
